/*
 * Binds list rows from a cursor into the fila_hora_tren layout and restyles two cells of each row.
 * The station cell is highlighted when the row's nombre value appears inside its paradas text.
 */
package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class Imagen_Horarios extends SimpleCursorAdapter {
	private Cursor cursor;
	String estacion;
	String paradas;

	public Imagen_Horarios(Context contexto, Cursor cursor, String[] from, int[] to) {
		super(contexto, R.layout.fila_hora_tren, cursor, from, to);
		this.cursor = cursor;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		TextView vel = (TextView) row.findViewById(R.id.HoraVelocidad);
		TextView est = (TextView) row.findViewById(R.id.HoraEstacion);


			// super.getView has already moved the shared cursor to this position, so these reads
			// return this row's columns. These locals shadow the fields of the same names.
			String estacion=cursor.getString(cursor.getColumnIndex("nombre"));
			String paradas=cursor.getString((cursor.getColumnIndex("paradas")));

			// Si la estacion esta en las paradas coloreamos
			if (paradas.indexOf(estacion)!= -1){

				// Both branches set every style, so a reused row never keeps the last row's look.
				// indexOf is a substring test: nombre "Sol" inside paradas "Solana,Centro" counts
				// as a match.
				vel.setTextColor(Color.parseColor("#000000"));
				vel.setBackgroundColor(Color.parseColor("#c0c0c0"));
				est.setTextColor(Color.parseColor("#ffffff"));
				est.setBackgroundResource(R.drawable.borde_bcf_1dp_blanco);
			}else{
				vel.setTextColor(Color.parseColor("#000000"));
				vel.setBackgroundColor(Color.parseColor("#c0c0c0"));
				est.setTextColor(Color.parseColor("#000000"));
				est.setBackgroundResource(R.drawable.borde_bcf_1dp);
			}

		return row;
	}
}
