package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for the waybills of the driver's sheet (Maquinista) on fila_bcf_maqui.
 */
class Imagen_Tren extends SimpleCursorAdapter {
	public Imagen_Tren(Context contexto, Cursor cursor, String[] from, int[] to) {
		super(contexto, R.layout.fila_bcf_maqui, cursor, from, to);
	}
}
