package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for the shunting orders (maniobra rows) on fila_maniobra.
 */
class Imagen_Maniobras extends SimpleCursorAdapter {
	public Imagen_Maniobras(Context contexto, Cursor cursor, String[] from, int[] to) {
		super(contexto, R.layout.fila_maniobra, cursor, from, to);
	}
}
