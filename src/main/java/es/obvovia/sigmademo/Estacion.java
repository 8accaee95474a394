/*
 * Shows every station stored by DatabaseHandler in a ListView and lets the user add, view, edit or
 * delete one. recuperarTodosEstaciones binds a database cursor to the list through
 * Imagen_Estacion. A long press opens a context menu whose choice takes the row id and either
 * starts EditarEstacion or VerEstacion with the record copied into intent extras, or asks for
 * confirmation before deleting. The list reloads when a started screen returns, after each context
 * choice and from the delete dialog. Each reload replaces the baseDatos field, and the view, edit
 * and delete paths use whatever handler the last reload left there, so a reload must run first, as
 * onCreate ensures.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Estaciones;
import es.obvovia.sigmademo.utilitarios.Imagen_Estacion;
import es.obvovia.sigmademo.utilitarios.Mensaje;

public class Estacion extends Activity {

	private ListView listViewEstaciones;
	private Imagen_Estacion cursorAdapter;
	/**
	 * Replaced on every reload and closed at the end of it; the view, edit and delete paths call
	 * this field rather than creating their own handler.
	 */
	private DatabaseHandler baseDatos;
	private Mensaje mensaje;
	/**
	 * Both request codes are 0, so onActivityResult cannot tell an edit return from a view return;
	 * it does not need to, since it reloads in every case.
	 */
	private int CODIGO_RESULT_EDITAR_ESTACION = 0, CODIGO_RESULT_VER_ESTACION = 0;
	public String v_nombre;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_alta_estacion, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getMenuInfo();
		switch (item.getItemId()) {
		// Id 0 marks a new station, so editarEstacion starts the editor with no extras.
		case R.id.menu_contextual_alta_estacion:
			editarEstacion(0);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opciones_estaciones, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int id_estacion;
		switch (item.getItemId()) {
		case R.id.menu_contextual_ver_estacion:
			// info.id is the adapter's id for the pressed row, narrowed to int and used as the
			// station key for the database lookup.
			id_estacion = (int) info.id;
			verEstacion(id_estacion);
			break;
		case R.id.menu_contextual_editar_estacion:
			id_estacion = (int) info.id;
			editarEstacion(id_estacion);
			break;
		case R.id.menu_contextual_eliminar_estacion:
			id_estacion = (int) info.id;
			// The dialog's show() does not wait for the user, so the reload below runs before the
			// deletion is confirmed; the OK button reloads again afterwards.
			eliminarEstacion(id_estacion);
			break;
		}
		// The list is reloaded after every context choice, right away, and again in onActivityResult
		// when the started screen finishes.
		recuperarTodosEstaciones();
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * No reload happens here: the list refreshes only in onCreate, on a returned result, after a
	 * context choice and from the delete dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	// Carga todas las estaciones de la base de datos en la lista
	private void recuperarTodosEstaciones() {
		try {
			baseDatos = new DatabaseHandler(this);
			Cursor cursor = baseDatos.obtenerTodosEstaciones();

			// desde and hacia pair up by index, so column "nombre" fills TextViewNombre and
			// "ruta_imagen" feeds thumb_vehiculo; both arrays must keep the same length and order.
			String[] desde = { "nombre", "pk",
					"ref", "descrip",
					"ruta_imagen" };
			int[] hacia = { R.id.TextViewNombre, R.id.TextViewPk,
					R.id.TextViewRef, R.id.TextViewDescrip,
					R.id.thumb_vehiculo };
			cursorAdapter = new Imagen_Estacion(this, cursor, desde, hacia);

			// listViewEstaciones must already be set by onCreate; if it is null this throws, and
			// the catch only logs the error.
			listViewEstaciones.setAdapter(cursorAdapter);
		} catch (final Exception e) {

			Log.d("Error", "El error es: " + e.getMessage());
		} finally {
			baseDatos.cerrar();
		}
	}

	public void editarEstacion(int v_id) {
		// A zero id opens an empty editor for a new station; any other id is loaded first so the
		// editor can receive its fields.
		if (v_id == 0) {
			Intent actividad_editarEstacion = new Intent(this,
					EditarEstacion.class);
			startActivityForResult(actividad_editarEstacion,
					CODIGO_RESULT_EDITAR_ESTACION);
		} else {
			try {

				Estaciones estacion = baseDatos.getEstacion(v_id);
				Intent actividad_editarEstacion = new Intent(this,
						EditarEstacion.class);

				// Each field of the loaded record travels as its own extra under a fixed key,
				// eight in all, including the row id.
				actividad_editarEstacion.putExtra("id", v_id);
				actividad_editarEstacion.putExtra("nombre",
						estacion.getNombre());
				actividad_editarEstacion.putExtra("siglas",
						estacion.getSiglas());
				actividad_editarEstacion.putExtra("pk",
						estacion.getPk());
				actividad_editarEstacion.putExtra("ref",
						estacion.getRef());
				actividad_editarEstacion.putExtra("ruta_imagen",
						estacion.getRutaImagen());
				actividad_editarEstacion.putExtra("descrip",
						estacion.getDescrip());
				actividad_editarEstacion.putExtra("ruta_imagen2",
						estacion.getRutaImagen2());

				startActivityForResult(actividad_editarEstacion,
						CODIGO_RESULT_EDITAR_ESTACION);

			} catch (Exception e) {
				// Any failure while loading the record or building the intent only shows a short
				// error, and no screen opens.
				Toast.makeText(getApplicationContext(),getString(R.string.error),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}
		}
	}

	private void eliminarEstacion(int id_estacion) {
		AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
		// A final copy lets the anonymous listener below capture the id.
		final int v_id_estacion = id_estacion;
		mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
		mensaje_dialogo.setMessage(R.string.textomsgSeguro);
		// The user cannot dismiss the dialog with Back or by tapping outside it, so one of the two
		// buttons must be pressed.
		mensaje_dialogo.setCancelable(false);
		mensaje_dialogo.setPositiveButton(getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						try {
							baseDatos.eliminaEstacion(v_id_estacion);
							mensaje.mostrarMensajeCorto(getString(R.string.borrado));
							recuperarTodosEstaciones();

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),getString( R.string.error),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} finally {
							baseDatos.cerrar();

						}

					}

				});
		mensaje_dialogo.setNegativeButton( getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						recuperarTodosEstaciones();
					}
				});
		mensaje_dialogo.show();
	}

	public void verEstacion(int v_id) {
		// Uses the same zero-id rule as editarEstacion: zero opens VerEstacion with no extras, and
		// any other id sends the record in the same eight extras.
		if (v_id == 0) {
			Intent actividad_verEstacion = new Intent(this,
					VerEstacion.class);
			startActivityForResult(actividad_verEstacion,
					CODIGO_RESULT_VER_ESTACION);
		} else {
			try {

				Estaciones estaciones = baseDatos.getEstacion(v_id);
				Intent actividad_verEstacion = new Intent(this,
						VerEstacion.class);

				actividad_verEstacion.putExtra("id", v_id);
				actividad_verEstacion.putExtra("nombre",
						estaciones.getNombre());
				actividad_verEstacion.putExtra("siglas",
						estaciones.getSiglas());
				actividad_verEstacion.putExtra("pk",
						estaciones.getPk());
				actividad_verEstacion.putExtra("ref",
						estaciones.getRef());
				actividad_verEstacion.putExtra("ruta_imagen",
						estaciones.getRutaImagen());
				actividad_verEstacion.putExtra("descrip",
						estaciones.getDescrip());
				actividad_verEstacion.putExtra("ruta_imagen2",
						estaciones.getRutaImagen2());

				startActivityForResult(actividad_verEstacion,
						CODIGO_RESULT_VER_ESTACION);

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),getString(R.string.error),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request and result code, cancelled returns included, so changes saved in
		// the started screen appear in the list.
		recuperarTodosEstaciones();

	}

	/**
	 * mensaje is built before its first toast, and the layout is set before findViewById.
	 * findViewById must run before recuperarTodosEstaciones uses the list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preparo la utilidad Mensaje::
		mensaje = new Mensaje(getApplicationContext());

		setContentView(R.layout.activity_estacion);



		listViewEstaciones = (ListView) findViewById(R.id.listViewEstaciones);

		registerForContextMenu(listViewEstaciones);

		recuperarTodosEstaciones();

		mensaje.mostrarMensajeCorto(getString(R.string.textomsgClick));

	}
}
