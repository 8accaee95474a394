/*
 * Renders the Opcion values that Documentos builds as file_view rows. Each Opcion carries a shown
 * name, a detail text, a date text, an absolute path and a kind. getView picks the icon from the
 * kind and, for files, from the lowercased end of the name. It then fills the three texts, reusing
 * a recycled row when one is passed in.
 */
package es.obvovia.sigmademo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Filas de Documentos sobre R.layout.file_view: icono según el tipo, nombre, tamaño y fecha.
 */
public class FileArrayAdapter extends ArrayAdapter<FileArrayAdapter.Opcion> {

	/**
	 * Una carpeta o un archivo de la lista. La fila "Carpeta superior" lleva la ruta de la carpeta
	 * padre y el tipo SUBIR.
	 */
	public static class Opcion {
		/**
		 * Documentos re-lists for any kind other than ARCHIVO and opens the file only for ARCHIVO.
		 */
		public static final int SUBIR = 0, CARPETA = 1, ARCHIVO = 2;
		/**
		 * datos is the second line: a size text for files, a string resource for folders, empty
		 * for the up row. ruta is the path used when the row is tapped.
		 */
		String nombre, datos, fecha, ruta;
		int tipo;

		public Opcion(String nombre, String datos, String fecha, String ruta, int tipo) {
			this.nombre = nombre;
			this.datos = datos;
			this.fecha = fecha;
			this.ruta = ruta;
			this.tipo = tipo;
		}
	}

	public FileArrayAdapter(Context contexto, List<Opcion> opciones) {
		super(contexto, R.layout.file_view, opciones);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.file_view, parent, false);
		}
		Opcion o = getItem(position);
		ImageView icono = (ImageView) fila.findViewById(R.id.fd_Icon1);
		// Lowercased, so "MAPA.PNG" still matches ".png".
		String nombre = o.nombre.toLowerCase();
		// The kind is tested before the name, so a folder called "x.pdf" keeps the folder icon.
		if (o.tipo == Opcion.SUBIR) {
			icono.setImageResource(R.drawable.directory_up);
		} else if (o.tipo == Opcion.CARPETA) {
			icono.setImageResource(R.drawable.directory_icon);
		} else if (nombre.endsWith(".pdf")) {
			icono.setImageResource(R.drawable.pdf_icon);
		} else if (nombre.endsWith(".png")) {
			icono.setImageResource(R.drawable.png_icon);
		} else {
			icono.setImageResource(R.drawable.file_icon);
		}
		((TextView) fila.findViewById(R.id.TextView01)).setText(o.nombre);
		((TextView) fila.findViewById(R.id.TextView02)).setText(o.datos);
		((TextView) fila.findViewById(R.id.TextViewDate)).setText(o.fecha);
		return fila;
	}
}
