/*
 * Shows a form for creating or editing one billing record. Whether the Intent carries any extras
 * decides the mode, and the same test drives what the form is prefilled with and which database
 * call the save button makes. The three spinners are filled from direct SQLite queries against the
 * file at DBNAME, while inserts and updates go through DatabaseHandler. A picture can come from
 * the gallery or the camera; onActivityResult turns either result into the path kept in
 * ruta_imagen, and that path is saved with the record.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Facturaciones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

@SuppressLint("ShowToast")
public class EditarFacturacion extends Activity {

	// ACCEDEMOS A LOS DATOS
	@SuppressLint("SdCardPath")
    private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * Shared by the three spinner loaders; each one opens the file at DBNAME itself, reads from it
	 * and closes it again before returning.
	 */
	SQLiteDatabase mydb;

	// Código para la galería
	private int SELECCIONAR_IMAGEN = 237487;

	// BOTONES
	private Button botonGuardarFacturaciones;
	private Button botonLimpiarFacturaciones;
	private Button botonImagenFacturacion;

	// ELEMENTOS DEL FORMULARIO
	private EditText editTextNombreFacturacion;
	private EditText editTextDescrip;
	private EditText editTextNumVags;
	private ImageView imagenFacturacion;
	private EditText editTextDesde;
	private EditText editTextHasta;
	private Spinner spinner4, spinner5;
	private TextView editTextTipov;
	private Spinner spinnerCarga;

	// CONTENEDOR DE DATOS DE LA BBDD
	private Bundle extras;

	// BASE DE DATOS
	private Mensaje mensaje;
	private DatabaseHandler baseDatos;

	// IMÁGEN
	private String ruta_imagen;
	/**
	 * Camera target: mi_foto is created at the path held in foto just before the capture intent is
	 * sent, and uri is its file Uri, which onActivityResult reads back and onSaveInstanceState
	 * keeps if the activity is recreated.
	 */
	File mi_foto;
	Uri uri;

	// VIBRACIÓN
	Vibrator vibrator;

	// RUTA LOCAL DE LAS FOTOS
	final String ruta_fotos = (Environment.getExternalStorageDirectory()
			+ "/Hokan/Imagenes/");
	File file = new File(ruta_fotos);

	// NOMBRE DE LA FOTO TOMADA
	private String foto;

	// ON CREATE
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_facturacion);

		// LLAMAMOS A LA VIBRACIÓN
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// GUARDAR UNA FOTO LOCAL
		// LA RUTA DE LAS IMÁGENES
		foto = Environment.getExternalStorageDirectory()
				+ "/Hokan/Imagenes/" + getCode() + ".png";

		// BOTONES
		botonGuardarFacturaciones = (Button) findViewById(R.id.botonGuardarFacturaciones);
		botonLimpiarFacturaciones = (Button) findViewById(R.id.botonLimpiarFacturaciones);

		// CUADROS DE TEXTO
		editTextNombreFacturacion = (EditText) findViewById(R.id.editTextNombreFacturacion);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		spinner5 = (Spinner) findViewById(R.id.spinner5);
		editTextDescrip = (EditText) findViewById(R.id.editTextDescrip);
		editTextNumVags = (EditText) findViewById(R.id.editTextNumVags);
		spinnerCarga = (Spinner) findViewById(R.id.spinnerCarga);
		editTextTipov = (TextView) findViewById(R.id.editTextTipov);
		TextView editTextNombreTipo = (TextView) findViewById(R.id.editTextNombreTipo);

		// BOTÓN PARA AÑADIR IMÁGENES
		botonImagenFacturacion = (Button) findViewById(R.id.botonAgregarImagenFacturacion);
		imagenFacturacion = (ImageView) findViewById(R.id.imagenFacturacion);

		// OCULTAMOS LOS CAMPOS DE LA BBDD
		editTextNombreTipo.setVisibility(View.GONE);
		editTextTipov.setVisibility(View.GONE);

		// INICIALIZAMOS EL MENSAJE
		mensaje = new Mensaje(getApplicationContext());

		// EVENTOS DEL BOTÓN DE IMÁGEN
		botonImagenFacturacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ventanaImagen();
			}
		});

		// OBTENER EL REGISTRO SI EXISTE
		extras = getIntent().getExtras();

		// In edit mode only the text fields and the image are set here; the spinners get the saved
		// desde, hasta and carga values as their first entries from the loaders further down. A
		// stored image with either side of 2048 or more goes through Imagen_Fila.reducir before it
		// is shown.
		if (estadoEditarFacturacion()) {
			editTextNombreFacturacion.setText(extras.getString("cargamento"));
			editTextDescrip.setText(extras.getString("descrip"));
			ruta_imagen = extras.getString("ruta_imagen");
			// A null path gives a null bitmap, and setImageBitmap(null) leaves the image view
			// empty.
			Bitmap bitmap = ruta_imagen == null ? null : getBitmap(ruta_imagen);
			if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {
				Bitmap resize = Imagen_Fila.reducir(bitmap);
				bitmap = resize;
			}
			imagenFacturacion.setImageBitmap(bitmap);
			editTextNumVags.setText(extras.getString("num_vags"));
			// editTextTipov is hidden but its text is saved as the record's tipo; it is only
			// filled here, from "tipo".
			editTextTipov.setText(extras.getString("tipo"));
		}

		// BOTÓN PARA GUARDAR
		botonGuardarFacturaciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both text fields must be non-empty to save. finish() then runs even if the save
				// failed, because the insert and edit methods catch their own exceptions and only
				// show a message.
				if (verificarCampoNombre() && verificarCampoDescrip()) {
					if (estadoEditarFacturacion()) {
						// EDITAR FACTURACIÓN
						editarFacturacion();
					} else {
						// AÑADIR FACTURACIÓN
						insertarNuevoFacturacion();
					}
					finish();
				} else {
					// The two checks are independent, so when both fields are empty two short
					// messages are shown one after the other.
					if (editTextNombreFacturacion.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.intronombre));
					}
					if (editTextDescrip.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.introdescrip));
					}
				}
			}
		});

		// BOTÓN PARA LIMPIAR CAMPOS
		botonLimpiarFacturaciones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limpiarCampos();
			}
		});

		// spinner4------------------------------------------------------------------
		Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);
		ArrayList<String> nombre_array4 = new ArrayList<String>();

		// getTableValues4 reads extras to choose its first entry, so it has to run after extras is
		// assigned above.
		nombre_array4 = getTableValues4();

		ArrayAdapter<String> spinnerArrayAdapter4 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, nombre_array4);

		spinner4.setAdapter(spinnerArrayAdapter4);

		// spinner5-------------------------------------------------------------------
		Spinner spinner5 = (Spinner) findViewById(R.id.spinner5);
		ArrayList<String> nombre_array5 = new ArrayList<String>();

		nombre_array5 = getTableValues5();

		ArrayAdapter<String> spinnerArrayAdapter5 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, nombre_array5);

		spinner5.setAdapter(spinnerArrayAdapter5);

		// spinnerCarga--------------------------------------------------------------
		Spinner spinnerCarga = (Spinner) findViewById(R.id.spinnerCarga);
		ArrayList<String> nombre_arrayCarga = new ArrayList<String>();

		nombre_arrayCarga = getTableValuesCarga();

		ArrayAdapter<String> spinnerArrayAdapterCarga = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, nombre_arrayCarga);

		spinnerCarga.setAdapter(spinnerArrayAdapterCarga);
	}

	// spinnerEstacion-----------------------------------------------------------
	@SuppressWarnings({ "resource", "unused" })
	public ArrayList<String> getTableValues4() {
		// Builds the list in this order: one leading entry (the asociar text for a new record, or
		// the record's "desde" value in edit mode), then each distinct station name, then the
		// indust label, then each distinct industry name. Because position 0 is selected by
		// default, edit mode shows the saved value without setting the selection.
		ArrayList<String> my_array4 = new ArrayList<String>();
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor rowsEst = mydb
					.rawQuery(
							"SELECT distinct nombre FROM estaciones",
							null);
			Cursor rowsInd = mydb
					.rawQuery(
							"SELECT distinct nombre FROM industrias",
							null);

			// The leading entry is added only when estaciones has at least one row. With no
			// stations the list starts at the indust label, and with both tables empty it is
			// empty.
			if (rowsEst.moveToFirst()) {
				if(extras == null){
					my_array4.add(getString(R.string.asociar));
				}else{
					my_array4.add(extras.getString("desde"));
				}
				do {
					String nombre = rowsEst.getString(0);
					my_array4.add(nombre);
				}

				while (rowsEst.moveToNext());
			}
			rowsEst.close();
			// The indust label is an ordinary item, so if it is picked it is saved like any name.
			if (rowsInd.moveToFirst()) {
				my_array4.add(getString(R.string.indust));
				do {
					String nombre = rowsInd.getString(0);
					my_array4.add(nombre);
				}

				while (rowsInd.moveToNext());
			}
			rowsInd.close();
			mydb.close();
		}
		catch (Exception e){
			// On any failure the entries gathered so far are returned and a generic toast is
			// shown. The close is guarded so that a database that never opened is not closed.
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
			if (mydb != null && mydb.isOpen()) mydb.close();
		}
		return my_array4;
	}

	// spinnerEstacion-----------------------------------------------------------
		@SuppressWarnings({ "resource", "unused" })
		public ArrayList<String> getTableValues5() {
			// Same as getTableValues4, but the leading entry in edit mode comes from "hasta", and
			// the list feeds spinner5.
			ArrayList<String> my_array5 = new ArrayList<String>();
			try {
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				Cursor rowsEst = mydb
						.rawQuery(
								"SELECT distinct nombre FROM estaciones",
								null);
				Cursor rowsInd = mydb
						.rawQuery(
								"SELECT distinct nombre FROM industrias",
								null);

				if (rowsEst.moveToFirst()) {
					if(extras == null){
						my_array5.add(getString(R.string.asociar));
					}else{
						my_array5.add(extras.getString("hasta"));
					}
					do {
						String nombre = rowsEst.getString(0);
						my_array5.add(nombre);
					}

					while (rowsEst.moveToNext());
				}
				rowsEst.close();
				if (rowsInd.moveToFirst()) {
					my_array5.add(getString(R.string.indust));
					do {
						String nombre = rowsInd.getString(0);
						my_array5.add(nombre);
					}

					while (rowsInd.moveToNext());
				}
				rowsInd.close();
				mydb.close();
			}
			catch (Exception e){
				Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
				if (mydb != null && mydb.isOpen()) mydb.close();
			}
			return my_array5;
		}

	// spinnerCarga--------------------------------------------------------------
	@SuppressWarnings({ "resource", "unused" })
	public ArrayList<String> getTableValuesCarga() {
		ArrayList<String> my_arrayCarga = new ArrayList<String>();
		try {
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// Names are sorted alphabetically. vagser is read into tipo but never added to the
			// list, so only the names reach the spinner.
			Cursor rowsCarga = mydb
					.rawQuery(
							"SELECT nombre,vagser FROM cargas order by nombre asc",
							null);

			if (rowsCarga.moveToFirst()) {
				// As in the station loaders, the leading entry is the asociar text or the saved
				// "carga" value, and it appears only if cargas has at least one row.
				if(extras == null){
					my_arrayCarga.add(getString(R.string.asociar));
				}else{
					my_arrayCarga.add(extras.getString("carga"));
				}
				do {
					String nombre = rowsCarga.getString(0);
					String tipo = rowsCarga.getString(1);
					my_arrayCarga.add(nombre);
				}
				while (rowsCarga.moveToNext());
			}
			rowsCarga.close();
			mydb.close();
		}
		catch (Exception e){
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
			if (mydb != null && mydb.isOpen()) mydb.close();
		}
		return my_arrayCarga;
	}

	// MÉTODO PARA LIMPIAR CAMPOS
	private void limpiarCampos() {
		// Only the three text fields are cleared; the spinner selections, the shown image and
		// ruta_imagen keep their values.
		editTextNombreFacturacion.setText("");
		editTextDescrip.setText("");
		editTextNumVags.setText("");
	}

	// MÉTODO PARA VERIFICAR CAMPOS ESENCIALES
	private boolean verificarCampoNombre() {
		// An exact comparison with the empty string, so a name made only of spaces passes.
		return !editTextNombreFacturacion.getText().toString().equals("");
	}

	private boolean verificarCampoDescrip() {
		return !editTextDescrip.getText().toString().equals("");
	}

	// MÉTODO QUE AGREGA UN NUEVO FACTURACIÓN AL SISTEMA
	private void insertarNuevoFacturacion() {
		// INICIAR LA CONEXIÓN CON LA BBDD
		baseDatos = new DatabaseHandler(this);
		try {
			// The spinner values are the displayed strings of the selected items. If a spinner's
			// list is empty, getSelectedItem() returns null, toString() throws, and the catch
			// below shows textomsg6n instead of saving.
			Facturaciones facturacion = new Facturaciones(
					editTextNombreFacturacion.getText().toString(),
					spinner4.getSelectedItem().toString(),
					spinner5.getSelectedItem().toString(),
					editTextDescrip.getText().toString(), ruta_imagen,
					editTextNumVags.getText().toString(),
					spinnerCarga.getSelectedItem().toString(),
					editTextTipov.getText().toString());

			// INSERTAR NUEVO FACTURACIÓN
			baseDatos.insertarFacturacion(facturacion);
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			vibrator.vibrate(500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		} finally {
			// The handler is closed whether the insert succeeded or threw.
			baseDatos.cerrar();
		}
	}

	// MÉTODO UTILIZADO PARA EDITAR UN REGISTRO
	private void editarFacturacion() {
		// INICIAR LA CONEXIÓN CON LA BBDD
		baseDatos = new DatabaseHandler(this);
		try {
			// getInt returns 0 when the bundle has no "id" key.
			int id = extras.getInt("id");
			// The object is built only to be read back through its getters, in the same field
			// order, as arguments for actualizarFacturaciones.
			Facturaciones facturaciones = new Facturaciones(
					id,
					editTextNombreFacturacion.getText().toString(),
					spinner4.getSelectedItem().toString(),
					spinner5.getSelectedItem().toString(),
					editTextDescrip.getText().toString(), ruta_imagen,
					editTextNumVags.getText().toString(),
					spinnerCarga.getSelectedItem().toString(),
					editTextTipov.getText().toString());
			// EDITAR ELEMENTO
			baseDatos.actualizarFacturaciones(id, facturaciones.getCargamento(),
					facturaciones.getDesde(), facturaciones.getHasta(),
					facturaciones.getDescrip(), facturaciones.getRutaImagen(),
					facturaciones.getNum_vags(), facturaciones.getCarga(),
					facturaciones.getTipo());
			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
			vibrator.vibrate(500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	// MÉTODO QUE VALIDA SI SE EDITA O AGREGA UNA FACTURACIÓN
	public boolean estadoEditarFacturacion() {
		// Edit mode is chosen whenever the Intent carries any extras bundle, whatever keys it
		// holds.
		boolean estado = false;
		if (extras != null) {
			estado = true;
		}
		return estado;
	}

	// NOMBRE DEL ARCHIVO DE LA FOTO
	@SuppressLint("SimpleDateFormat")
	private String getCode() {
		String code = "";
		// The pattern gives a 14-digit timestamp with one-second resolution, so the name is
		// "sigma" followed by 14 digits. It is computed once in onCreate, so every capture made in
		// one instance of the activity targets the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		code = dateFormat.format(date);
		String photoCode = "sigma" + code;
		return photoCode;
	}

	// MÉTODO QUE ABRE UNA VENTANA PARA AGREGAR IMÁGENES
	private void ventanaImagen() {
		try {
			// Se abre un diálogo con dos elementos
			final CharSequence[] items = { getString(R.string.textomat10),
					getString(R.string.textomat12) };
			// Se crea un constructor de AlertDialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Se establece el título del AlertDialog
			builder.setTitle(getString(R.string.textomat14));
			// Se establece un listener en el método setItems del constructor
			builder.setItems(items, new DialogInterface.OnClickListener() {
				// Este método es llamado al hacer click sobre un elemento
				public void onClick(DialogInterface dialog, int item) {
					// The position matches the items array: 0 is the gallery entry (textomat10)
					// and 1 is the camera entry (textomat12).
					switch (item) {
						case (0):
							// Se abre la galería para seleccionar la imagen
							Intent intentSeleccionarImagen = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.INTERNAL_CONTENT_URI);
							intentSeleccionarImagen.setType("image/*");
							startActivityForResult(intentSeleccionarImagen,
									SELECCIONAR_IMAGEN);
							break;
						case (1):
							// Se abre la cámara para tomar la foto
							try {
								// createNewFile returns false without throwing if the file already
								// exists. An IOException, for example when the parent folder does
								// not exist, is only logged, and the capture intent is still sent
								// with whatever uri holds.
								mi_foto = new File(foto);
								mi_foto.createNewFile();
								uri = Uri.fromFile(mi_foto);
							} catch (IOException ex) {
								Log.e("ERROR ", "Error:" + ex);
							}
							StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
							StrictMode.setVmPolicy(builder.build());
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Asks the camera app for at most 1024 × 256 = 262144 bytes.
							cameraIntent.putExtra(
									MediaStore.EXTRA_SIZE_LIMIT,
									(1024 * 256L));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							// Request code 1 is the value onActivityResult checks for the camera
							// result.
							startActivityForResult(cameraIntent, 1);
							break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		}
	}

	// MÉTODO QUE OBTIENE LA RUTA DE LA IMAGEN
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == SELECCIONAR_IMAGEN
					&& resultCode == RESULT_OK) {
				// Se obtiene la ruta de la imagen seleccionada como un URI
				Uri selectedImage = data.getData();
				// obtieneRuta turns the gallery's content Uri into a file path. The path is kept
				// so that the saved record can later be decoded again by getBitmap.
				ruta_imagen = obtieneRuta(selectedImage);
				// getBitmap falls back to the hokan_no_imagen.png placeholder when the path does
				// not exist as a file.
				Bitmap bitmap = getBitmap(ruta_imagen);
				// Images with either side at 2048 or more are rescaled so that the longer side is
				// 2048, keeping the aspect ratio. Smaller ones are shown straight from the content Uri.
				if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048) {
					Bitmap resize = Imagen_Fila.reducir(bitmap);
					imagenFacturacion.setImageBitmap(resize);
				} else {
					imagenFacturacion.setImageURI(selectedImage);
				}
			}

			// The camera writes straight to the file behind uri, so its result Intent is not read;
			// the path comes from uri, which onRestoreInstanceState restores if the activity was
			// recreated while the camera was open.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				ruta_imagen = uri.toString();
				ruta_imagen = ruta_imagen.substring(7);

				try {
					// Notifies observers of uri that its content changed, then decodes the full
					// bitmap through the resolver and shows it, with no 2048 size check in this
					// branch. A failure here is only printed, and ruta_imagen keeps the new path.
					getContentResolver()
							.notifyChange(uri, null);
					ContentResolver cr = getContentResolver();
					Bitmap bitmap;
					bitmap = android.provider.MediaStore.Images.Media
							.getBitmap(cr, uri);

					imagenFacturacion.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			mensaje.mostrarMensajeCorto("Error: " + ex.getMessage());

		}
	}

	private Bitmap getBitmap(String ruta_imagen) {
		Bitmap bitmap = null;
		File imagenArchivo = new File(ruta_imagen);
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, so the result can
		// be null in either branch.
		if (imagenArchivo.exists()) {
			String path = imagenArchivo.getAbsolutePath();
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/Hokan/Imagenes/hokan_no_imagen.png");
		}
		return bitmap;
	}

	// MÉTODO QUE OBTIENE LA RUTA COMPLETA DE UNA IMAGEN COMO UN STRING
	private String obtieneRuta(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle. The first row's DATA column
		// holds the file path.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// MÉTODO QUE CONTROLA EL BOTÓN RETROCEDER
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// FLAG_ACTIVITY_CLEAR_TOP brings a running Canton instance forward and removes the
				// activities above it in the task; finish() then also closes this form.
				Intent intent = new Intent(this, Canton.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				resultado = true;
				break;
			default:
				resultado = super.onOptionsItemSelected(item);
				break;
		}
		return resultado;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// uri is set only after a camera capture was started, so the key is written only in that
		// case.
		if (uri != null) {
			outState.putString("Uri", uri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key is read back only if onSaveInstanceState wrote it, leaving uri null otherwise.
		if (savedInstanceState.containsKey("Uri")) {
			uri = Uri.parse(savedInstanceState.getString("Uri"));
		}
	}
}
