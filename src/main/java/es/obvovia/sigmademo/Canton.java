/*
 * Lists cantons from the database in a ListView, with an options-menu entry to add one and a
 * per-row context menu to view, edit or delete. Viewing and editing load the record through the
 * database handler and pass its fields as intent extras to VerCanton or EditarCanton, started for
 * a result. Any returning result, and every delete or cancel, calls recuperarTodosCantones, which
 * rebinds the list to a fresh cursor. baseDatos always holds the handler created by the latest
 * reload, and the other methods use it and then call cerrar.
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
import es.obvovia.sigmademo.modelos.Cantones;
import es.obvovia.sigmademo.utilitarios.Imagen_Canton;
import es.obvovia.sigmademo.utilitarios.Mensaje;

public class Canton extends Activity {

	private DatabaseHandler baseDatos;
	private Imagen_Canton cursorAdapter;
	private Cursor cursorCantones;
	public String v_nombre;
	private ListView listViewCantones;
	private Mensaje mensaje;

	/**
	 * Both request codes are 0, so onActivityResult cannot tell the two activities apart; it
	 * reloads the list for either.
	 */
	private int CODIGO_RESULT_EDITAR_CANTON = 0;
	private int CODIGO_RESULT_VER_CANTON = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mensaje = new Mensaje(getApplicationContext());
		setContentView(R.layout.activity_canton);

		listViewCantones = (ListView) findViewById(R.id.listViewCantones);
		registerForContextMenu(listViewCantones);
		recuperarTodosCantones();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_alta_canton, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		item.getMenuInfo();

		// Adding calls editarCanton with id 0, which opens the editor without extras; other items
		// fall back to the superclass context-menu handler.
		if (item.getItemId() == R.id.menu_contextual_alta_canton) {
			editarCanton(0);
			return true;
		} else
			return super.onContextItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.opciones_cantones, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the adapter's item id for the long-pressed row, narrowed to int before it is
		// used as the canton id.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.menu_contextual_ver_canton:
			verCanton((int) info.id);
			break;
		case R.id.menu_contextual_editar_canton:
			editarCanton((int) info.id);
			break;
		case R.id.menu_contextual_eliminar_canton:
			// eliminarCanton only shows the confirmation dialog and returns at once, so this
			// reload runs before the user answers; the dialog buttons reload again afterwards.
			eliminarCanton((int) info.id);
			recuperarTodosCantones();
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
	 * Each reload creates a new DatabaseHandler, queries all cantons and binds them with the
	 * column-to-view mapping below, for example the pk column into TextViewPk. The handler is
	 * closed in finally whether the query worked or not.
	 */
	private void recuperarTodosCantones() {

		try {
			baseDatos = new DatabaseHandler(this);

			Cursor cursor = baseDatos.obtenerTodosCantones();

			String[] from = new String[] { "nombre", "titular", "longitud",
					"descrip", "pk" };

			cursorAdapter = new Imagen_Canton(this, cursor, from, new int[] {
					R.id.TextViewNombreCanton, R.id.TextViewTitular,
					R.id.TextViewLongitud, R.id.TextViewDescrip,
					R.id.TextViewPk });

			listViewCantones.setAdapter(cursorAdapter);

			// The old cursor is closed only after the list already uses the new adapter, so the
			// list never points at a closed cursor; the identity check avoids closing the cursor
			// that was just bound.
			if (cursorCantones != null && cursorCantones != cursor) {
				cursorCantones.close();
			}
			cursorCantones = cursor;

		} catch (Exception e) {

			// On failure the error is logged and shown as a toast, and the list keeps whatever
			// adapter it had.
			Log.d("Error", "El error es: " + e.getMessage());
			Toast.makeText(getApplicationContext(),
					getString(R.string.textomsgError), Toast.LENGTH_SHORT)
					.show();

		} finally {

			baseDatos.cerrar();
		}
	}

	/**
	 * An id of 0 means a new canton and starts the editor with no extras. Any other id is looked
	 * up with getCanton, and its fields travel as extras, e.g. id 7 sends id=7 along with nombre,
	 * titular, longitud, ruta_imagen, descrip and pk.
	 */
	public void editarCanton(int v_id) {

		Intent actividad_editarCanton;
		if (v_id == 0) {
			actividad_editarCanton = new Intent(this, EditarCanton.class);
			startActivityForResult(actividad_editarCanton,
					CODIGO_RESULT_EDITAR_CANTON);
		} else {
			try {
				Cantones canton = baseDatos.getCanton(v_id);
				actividad_editarCanton = new Intent(this, EditarCanton.class);
				actividad_editarCanton.putExtra("id", v_id);
				actividad_editarCanton.putExtra("nombre", canton.getNombre());
				actividad_editarCanton
						.putExtra("titular", canton.getTitular());
				actividad_editarCanton.putExtra("longitud",
						canton.getLongitud());
				actividad_editarCanton.putExtra("ruta_imagen",
						canton.getRutaImagen());
				actividad_editarCanton.putExtra("descrip", canton.getDescrip());
				actividad_editarCanton.putExtra("pk", canton.getPk());
				startActivityForResult(actividad_editarCanton,
						CODIGO_RESULT_EDITAR_CANTON);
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

	private void eliminarCanton(final int id_canton) {
		AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
		final int v_id_canton = id_canton;
		mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
		mensaje_dialogo.setMessage(getString(R.string.textomsgSeguro));
		// Not cancelable, so the dialog closes only through one of its two buttons.
		mensaje_dialogo.setCancelable(false);
		mensaje_dialogo.setPositiveButton(getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						try {
							// Deletes by the id captured when the dialog was built, then shows a
							// short notice and reloads the list.
							baseDatos.eliminaCanton(v_id_canton);
							mensaje.mostrarMensajeCorto(getString(R.string.eliminado));
							recuperarTodosCantones();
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
						// Cancelling deletes nothing but still reloads the list.
						recuperarTodosCantones();
					}
				});
		mensaje_dialogo.show();
	}

	/**
	 * Same pattern as editarCanton: id 0 opens VerCanton with no extras, any other id sends the
	 * stored record's fields.
	 */
	public void verCanton(int v_id) {

		Intent actividad_verCanton;
		if (v_id == 0) {
			actividad_verCanton = new Intent(this, VerCanton.class);
			startActivityForResult(actividad_verCanton, CODIGO_RESULT_VER_CANTON);
		} else {
			try {
				Cantones cantones = baseDatos.getCanton(v_id);
				actividad_verCanton = new Intent(this, VerCanton.class);
				actividad_verCanton.putExtra("id", v_id);
				actividad_verCanton.putExtra("nombre", cantones.getNombre());
				actividad_verCanton.putExtra("titular", cantones.getTitular());
				actividad_verCanton
						.putExtra("longitud", cantones.getLongitud());
				actividad_verCanton.putExtra("descrip", cantones.getDescrip());
				actividad_verCanton.putExtra("pk", cantones.getPk());
				actividad_verCanton.putExtra("ruta_imagen",
						cantones.getRutaImagen());
				startActivityForResult(actividad_verCanton, CODIGO_RESULT_VER_CANTON);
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
	 * The list is reloaded for every returning activity, whatever requestCode and resultCode are,
	 * so edits made in the other screen show up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		recuperarTodosCantones();
	}

}
