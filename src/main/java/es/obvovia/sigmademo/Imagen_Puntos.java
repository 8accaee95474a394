package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

class Imagen_Puntos extends SimpleCursorAdapter {
	private Cursor cursor;

	public Imagen_Puntos(Context contexto, Cursor cursor, String[] from, int[] to) {
		super(contexto, R.layout.elemento_lista, cursor, from, to);
		this.cursor = cursor;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView positions the cursor on this row before the score is read.
		View row = super.getView(position, convertView, parent);
		ImageView icono = (ImageView) row.findViewById(R.id.icono);

		// Controlamos la imagen de la gorra dependiendo de los puntos
		String puntuaciones = cursor.getString(cursor.getColumnIndex("puntuaciones"));

		// A null or non-numeric score throws NumberFormatException here.
		int puntos = Integer.valueOf(puntuaciones);

		// Bands: 10–10000 is gorra0, 10001–20000 is gorra3, 20001–30000 is gorra4, and 30001 and
		// up is gorra2. Below 10 the image is cleared, so a recycled view shows no badge.
		if (puntos < 10) {
			icono.setImageDrawable(null);
		}
		if ((puntos <= 10000) & (puntos >= 10)) {
			icono.setImageResource(R.drawable.gorra0);
		}

		if ((puntos <= 20000) & (puntos >= 10001)) {
			icono.setImageResource(R.drawable.gorra3);
		}
		if ((puntos <= 30000) & (puntos >= 20001)) {
			icono.setImageResource(R.drawable.gorra4);
		}

		if (puntos >= 30001) {
			icono.setImageResource(R.drawable.gorra2);
		}

		return row;
	}
}
