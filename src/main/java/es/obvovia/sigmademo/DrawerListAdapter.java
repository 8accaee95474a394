/*
 * Feeds the side menu of Principal. Each DrawerItem's icon resource and name go into a
 * drawer_list_item row, and a recycled row is reused when the list passes one in.
 */
package es.obvovia.sigmademo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Filas del menú lateral de Principal sobre R.layout.drawer_list_item: icono y texto.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

	public DrawerListAdapter(Context contexto, ArrayList<DrawerItem> entradas) {
		super(contexto, R.layout.drawer_list_item, entradas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		// Inflate only when nothing is recycled. Passing parent with false applies its layout
		// params without attaching the row, which the list does itself.
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
		}
		DrawerItem item = getItem(position);
		((ImageView) fila.findViewById(R.id.icondrawer)).setImageResource(item.getImagen());
		((TextView) fila.findViewById(R.id.text1)).setText(item.getNombre());
		return fila;
	}
}
