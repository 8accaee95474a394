/*
 * Lists cargas from the database in a ListView, with an options-menu entry to add one and a
 * per-row context menu to view, edit or delete. Viewing and editing fetch the record and pass its
 * fields as extras to VerCarga or EditarCarga, started for a result, and any result reloads the
 * list through recuperarTodosCargas. That method creates a new DatabaseHandler each time and
 * leaves it in baseDatos, which the other methods then use and close with cerrar.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Cargas;
import es.obvovia.sigmademo.utilitarios.Imagen_Carga;
import es.obvovia.sigmademo.utilitarios.Mensaje;

public class Carga extends Activity {

	private DatabaseHandler baseDatos;
	private Imagen_Carga cursorAdapter;
	private Cursor cursorCargas;
	public String v_nombre;
	private ListView listViewCargas;
	private Mensaje mensaje;

	/**
	 * Both request codes are 0, so results from the viewer and the editor are handled the same
	 * way.
	 */
	private int CODIGO_RESULT_EDITAR_CARGA = 0;
	private int CODIGO_RESULT_VER_CARGA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mensaje = new Mensaje(getApplicationContext());
		// The long message is shown every time the activity is created, before its layout is set.
		mensaje.mostrarMensajeLargo(getString(R.string.textomsgClick));
		setContentView(R.layout.activity_carga);

		listViewCargas = (ListView) findViewById(R.id.listViewCargas);
		registerForContextMenu(listViewCargas);
		recuperarTodosCargas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_alta_carga, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		item.getMenuInfo();

		// Adding calls editarCarga with id 0; afterwards, whether or not that item matched, the
		// call falls through to the superclass context-menu handler.
		if (item.getItemId() == R.id.menu_contextual_alta_carga) {
			editarCarga(0);
		}
		return super.onContextItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.opciones_cargas, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the adapter's item id of the long-pressed row, narrowed to int and used as
		// the carga id.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.menu_contextual_ver_carga:
			verCarga((int) info.id);
			break;
		case R.id.menu_contextual_editar_carga:
			editarCarga((int) info.id);
			break;
		case R.id.menu_contextual_eliminar_carga:
			// eliminarCarga returns as soon as the dialog is shown, so this reload happens before
			// the user decides; both buttons reload again.
			eliminarCarga((int) info.id);
			recuperarTodosCargas();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates a new handler, queries all cargas and binds four columns to the row views, e.g.
	 * vagser into textViewVagser; the handler is closed in finally on success or failure.
	 */
	private void recuperarTodosCargas() {

		try {
			baseDatos = new DatabaseHandler(this);

			Cursor cursor = baseDatos.obtenerTodosCargas();

			String[] from = new String[] { "nombre", "asoc", "vagser",
					"descrip" };

			cursorAdapter = new Imagen_Carga(this, cursor, from, new int[] {
					R.id.textViewNombreCarga, R.id.textViewAsoc,
					R.id.textViewVagser, R.id.TextViewDescrip });

			listViewCargas.setAdapter(cursorAdapter);
			// The previous cursor is closed only after the new adapter is in place, so the list
			// never reads a closed cursor.
			if (cursorCargas != null) {
				cursorCargas.close();
			}
			cursorCargas = cursor;

		} catch (Exception e) {

			// On failure the error is logged and shown as a toast; the previously bound list stays
			// as it was.
			Log.d("Error", "El error es: " + e.getMessage());
			Toast.makeText(getApplicationContext(),
					getString(R.string.textomsgError), Toast.LENGTH_SHORT)
					.show();

		} finally {

			baseDatos.cerrar();
		}
	}

	/**
	 * An id of 0 opens the editor empty for a new carga. Any other id is fetched with getCarga and
	 * its nombre, asoc, vagser, ruta_imagen and descrip are sent as extras together with the id,
	 * e.g. id 3 sends id=3.
	 */
	public void editarCarga(int v_id) {

		Intent actividad_editarCarga;
		if (v_id == 0) {
			actividad_editarCarga = new Intent(this, EditarCarga.class);
			startActivityForResult(actividad_editarCarga,
					CODIGO_RESULT_EDITAR_CARGA);
		} else {
			try {
				Cargas carga = baseDatos.getCarga(v_id);
				actividad_editarCarga = new Intent(this, EditarCarga.class);
				actividad_editarCarga.putExtra("id", v_id);
				actividad_editarCarga.putExtra("nombre", carga.getNombre());
				actividad_editarCarga.putExtra("asoc", carga.getAsoc());
				actividad_editarCarga.putExtra("vagser", carga.getVagser());
				actividad_editarCarga
						.putExtra("ruta_imagen", carga.getRutaImagen());
				actividad_editarCarga.putExtra("descrip", carga.getDescrip());
				startActivityForResult(actividad_editarCarga,
						CODIGO_RESULT_EDITAR_CARGA);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.textomsgError), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}
		}
	}

	private void eliminarCarga(final int id_carga) {
		AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
		final int v_id_carga = id_carga;
		mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
		mensaje_dialogo.setMessage(getString(R.string.textomsgSeguro));
		// Not cancelable, so only the accept or cancel button closes the dialog.
		mensaje_dialogo.setCancelable(false);
		mensaje_dialogo.setPositiveButton(getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						try {
							// Deletes by the id captured when the dialog was built, then shows a
							// short notice and reloads the list.
							baseDatos.eliminaCarga(v_id_carga);
							mensaje.mostrarMensajeCorto(getString(R.string.eliminado));
							recuperarTodosCargas();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.textomsgError),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} finally {
							baseDatos.cerrar();
						}
					}
				});

		mensaje_dialogo.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						// Cancelling leaves the record in place but still reloads the list.
						recuperarTodosCargas();
					}
				});
		mensaje_dialogo.show();
	}

	/**
	 * Mirrors editarCarga, opening VerCarga instead: id 0 sends no extras, any other id sends the
	 * stored record's fields.
	 */
	public void verCarga(int v_id) {

		Intent actividad_verCarga;
		if (v_id == 0) {
			actividad_verCarga = new Intent(this, VerCarga.class);
			startActivityForResult(actividad_verCarga, CODIGO_RESULT_VER_CARGA);
		} else {
			try {
				Cargas cargas = baseDatos.getCarga(v_id);
				actividad_verCarga = new Intent(this, VerCarga.class);
				actividad_verCarga.putExtra("id", v_id);
				actividad_verCarga.putExtra("nombre", cargas.getNombre());
				actividad_verCarga.putExtra("asoc", cargas.getAsoc());
				actividad_verCarga.putExtra("vagser", cargas.getVagser());
				actividad_verCarga.putExtra("ruta_imagen", cargas.getRutaImagen());
				actividad_verCarga.putExtra("descrip", cargas.getDescrip());
				startActivityForResult(actividad_verCarga, CODIGO_RESULT_VER_CARGA);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.textomsgError), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}
		}
	}
	
	/**
	 * Reloads the list whatever the request and result codes, so changes made in the viewer or
	 * editor appear on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		recuperarTodosCargas();
	}

}
