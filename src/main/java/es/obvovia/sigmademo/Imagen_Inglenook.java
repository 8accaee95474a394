package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Adapter of the Inglenook scores: one row of elemento_lista_inglenook per puntuInglenook row,
 * with its nombre, tiempo and movimientos.
 */
class Imagen_Inglenook extends SimpleCursorAdapter {
	public Cursor cursor;

	public Imagen_Inglenook(Context contexto, Cursor cursor, String[] from, int[] to) {
		super(contexto, R.layout.elemento_lista_inglenook, cursor, from, to);
		this.cursor = cursor;

	}
}
