/*
 * Lists one folder of the Hokan tree on external storage at a time and lets the user walk it.
 * llenar rebuilds the whole list for a given folder. onListItemClick either calls llenar again,
 * for a folder or the up row, or hands a file to another app. raiz fixes the top of the walk and
 * is compared on every llenar call. Each call replaces the adapter, so the list shows the folder
 * as it was at that call. A context menu is inflated on long presses over the list.
 */
package es.obvovia.sigmademo;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Explorador de la carpeta Hokan de la tarjeta, donde la aplicación escribe sus documentos.
 * Tocar una carpeta entra en ella, "Carpeta superior" sube, y tocar un archivo lo abre con
 * ACTION_VIEW y su tipo MIME.
 */
public class Documentos extends ListActivity {

	/**
	 * Top of the tree; llenar adds the up row only for folders other than this one, so that row
	 * never leads above it.
	 */
	private File raiz;
	/**
	 * Folder on screen, set at the start of every llenar call.
	 */
	private File actual;
	private FileArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docum);
		raiz = new File(Environment.getExternalStorageDirectory() + "/Hokan");
		// Registering the list makes long presses call onCreateContextMenu.
		registerForContextMenu(getListView());
		llenar(raiz);
	}

	private void llenar(File carpeta) {
		actual = carpeta;
		setTitle(getString(R.string.Carpetaactual) + ": " + carpeta.getName());
		// listFiles gives null when the folder is missing or unreadable; the empty array then
		// yields an empty list, still with the up row below raiz.
		File[] contenido = carpeta.listFiles();
		if (contenido == null) {
			contenido = new File[0];
		}
		// Case-insensitive name order is applied before the split below, so folders and files each
		// keep it.
		Arrays.sort(contenido, new Comparator<File>() {
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		// One formatter serves every row of this listing.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		List<FileArrayAdapter.Opcion> carpetas = new ArrayList<FileArrayAdapter.Opcion>();
		List<FileArrayAdapter.Opcion> archivos = new ArrayList<FileArrayAdapter.Opcion>();
		for (File f : contenido) {
			String fecha = formato.format(new Date(f.lastModified()));
			if (f.isDirectory()) {
				carpetas.add(new FileArrayAdapter.Opcion(f.getName(), getString(R.string.opciondir),
						fecha, f.getAbsolutePath(), FileArrayAdapter.Opcion.CARPETA));
			} else {
				archivos.add(new FileArrayAdapter.Opcion(f.getName(), f.length() + " bytes",
						fecha, f.getAbsolutePath(), FileArrayAdapter.Opcion.ARCHIVO));
			}
		}
		// Folders go first, then files: sorted [a.pdf, Docs, z.png] becomes Docs, a.pdf, z.png.
		carpetas.addAll(archivos);
		// File.equals compares paths. The up row goes to index 0 and carries the parent path.
		if (!carpeta.equals(raiz)) {
			carpetas.add(0, new FileArrayAdapter.Opcion(getString(R.string.Carpetasuperior), "", "",
					carpeta.getParent(), FileArrayAdapter.Opcion.SUBIR));
		}
		adapter = new FileArrayAdapter(this, carpetas);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		FileArrayAdapter.Opcion o = adapter.getItem(position);
		// Both SUBIR and CARPETA rows hold a folder path, so both re-list.
		if (o.tipo != FileArrayAdapter.Opcion.ARCHIVO) {
			llenar(new File(o.ruta));
		} else {
			File archivo = new File(o.ruta);
			String nombre = archivo.getName();
			// The text after the last dot, lowercased: "Informe.PDF" gives "pdf". With no dot,
			// lastIndexOf is -1 and the whole name is used, so "LEEME" gives "leeme".
			String extension = nombre.substring(nombre.lastIndexOf('.') + 1).toLowerCase();
			String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (tipo == null) {
				tipo = "*/*";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(archivo), tipo);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No hay aplicación para abrir este archivo", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.opciones_docum, menu);
	}
}
