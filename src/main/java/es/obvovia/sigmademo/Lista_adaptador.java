package es.obvovia.sigmademo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of entries. Each row is inflated from layoutId and filled by
 * onEntrada, which the caller writes.
 */
public abstract class Lista_adaptador extends BaseAdapter {

	private ArrayList<?> entradas;
	private int R_layout_IdView;
	private Context contexto;

	public Lista_adaptador(Context contexto, int R_layout_IdView, ArrayList<?> entradas) {
		super();
		this.contexto = contexto;
		this.entradas = entradas;
		this.R_layout_IdView = R_layout_IdView;
	}

	@Override
	public View getView(int posicion, View view, ViewGroup pariente) {
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R_layout_IdView, null);
		}
		onEntrada(entradas.get(posicion), view);
		return view;
	}

	@Override
	public int getCount() {
		return entradas.size();
	}

	@Override
	public Object getItem(int posicion) {
		return entradas.get(posicion);
	}

	@Override
	public long getItemId(int posicion) {
		return posicion;
	}

	/** Fills the row view with the entry. */
	public abstract void onEntrada(Object entrada, View view);
}
