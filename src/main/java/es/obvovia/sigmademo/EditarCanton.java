/*
 * A form screen that creates a new record or edits an existing one. It decides the mode from
 * whether the launching intent carried extras, and saves name, longitude, description, pk, the
 * title picked in the spinner and an image path through DatabaseHandler. The spinner is filled by
 * reading two tables straight from the app's SQLite file. The image comes from the gallery or the
 * camera through startActivityForResult, and onActivityResult stores its path in ruta_imagen,
 * which the later save writes out. The camera output Uri is kept across activity recreation
 * through the saved instance state.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Cantones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "InlinedApi", "SdCardPath", "NewApi" })
@SuppressWarnings("deprecation")
public class EditarCanton extends Activity {

	@SuppressLint("SdCardPath")
	private static String DBNAME ="/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

	private Button botonGuardarCantones, botonLimpiarCantones, botonImagenCanton;
	private EditText editTextNombreCanton, editTextLongitud,
			editTextDescrip, editTextPk;

	private DatabaseHandler baseDatos;
	private Mensaje mensaje;
	private ImageView imagenCanton;
	// Request code for the gallery pick; the camera uses 1, so onActivityResult can tell the two
	// results apart.
	private int SELECCIONAR_IMAGEN = 2;
	private Spinner spinner3;
	// Null when the screen is opened for a new record; any non-null bundle switches the screen to
	// edit mode.
	private Bundle extras;
	File mi_foto;
	// Target file for camera captures, fixed once in onCreate, so every capture in one activity
	// instance writes to the same file.
	String foto;
	Uri uri;
	Vibrator vibrator;
	// Image path saved with the record; it stays null on insert until an image is picked or taken.
	String ruta_imagen;
	SQLiteDatabase mydb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_canton);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		botonGuardarCantones = (Button) findViewById(R.id.botonGuardarCantones);
		botonLimpiarCantones = (Button) findViewById(R.id.botonLimpiarCantones);
		editTextNombreCanton = (EditText) findViewById(R.id.editTextNombreCanton);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		editTextLongitud = (EditText) findViewById(R.id.editTextLongitud);
		editTextDescrip = (EditText) findViewById(R.id.editTextDescrip);
		editTextPk = (EditText) findViewById(R.id.editTextPk);

		botonImagenCanton = (Button) findViewById(R.id.botonAgregarImagenCanton);
		
		imagenCanton = (ImageView) findViewById(R.id.imagenCanton);

		mensaje = new Mensaje(getApplicationContext());

		botonImagenCanton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ventanaImagen();
			}
		});

		extras = getIntent().getExtras();

		// Edit mode fills the fields from the extras and shows the stored image.
		if (estadoEditarCanton()) {
			editTextNombreCanton.setText(extras.getString("nombre"));
			editTextLongitud.setText(extras.getString("longitud"));
			editTextDescrip.setText(extras.getString("descrip"));
			editTextPk.setText(extras.getString("pk"));
			// A null or missing path makes getBitmap fall back to the placeholder image.
			ruta_imagen = extras.getString("ruta_imagen");

			// Limit each dimension to 2048 px
			Bitmap nuevoBitmap = getBitmap(ruta_imagen);
			// A null bitmap yields 0x0, which skips scaling, and setImageBitmap(null) then leaves
			// the view empty.
			int altura = nuevoBitmap != null ? nuevoBitmap.getHeight() : 0;
			int anchura = nuevoBitmap != null ? nuevoBitmap.getWidth() : 0;
			// Each side is clamped on its own, so the aspect ratio is not kept: 3000x1500 becomes
			// 2048x1500. Because the test is >=, an image of exactly 2048 also goes through
			// createScaledBitmap at its unchanged size.
			if (anchura >= 2048 || altura >= 2048) {
				if (anchura >= 2048 && altura >= 2048) {
					altura = 2048;
					anchura = 2048;
				}

				if (altura >= 2048) {
					altura = 2048;
				}

				if (anchura >= 2048) {
					anchura = 2048;
				}
				int newHeight = altura;
				int newWidth = anchura;
				nuevoBitmap = Bitmap.createScaledBitmap(nuevoBitmap, newWidth,
						newHeight, true);
			}

			imagenCanton.setImageBitmap(nuevoBitmap);

		}
		botonGuardarCantones.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only name and description are required; longitude and pk may be empty. The
				// activity finishes after the save attempt whether or not the database call
				// succeeded, and a toast reports the result.
				if (verificarCampoNombre() && verificarCampoDescrip()) {
					if (estadoEditarCanton()) {
						editarCanton();
					} else {
						insertarNuevoCanton();
					}
					finish();
				} else {
					// Each empty field gets its own short message, so up to three can show one
					// after another.
					if (editTextNombreCanton.getText().toString().equals("")) {
						mensaje
						.mostrarMensajeCorto(getString(R.string.intronombre));
					}
					if (editTextDescrip.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.introdescrip));

					}
					if (editTextPk.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto("Long?");

					}
				}
			}
		});

		botonLimpiarCantones.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				limpiarCampos();
			}
		});

		// This local hides the field but finds the same view, so insert and edit, which read the
		// field, see the adapter set here.
		Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
		ArrayList<String> nombre_array3 = new ArrayList<String>();
		nombre_array3 = getTableValues3();
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, nombre_array3);
		spinner3.setAdapter(adapter3);

		// The name is "sigma" followed by a 14-digit timestamp to the second.
		foto = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/"
				+ getCode() + ".png";
	}
	
	// Builds the spinner items from distinct names in estaciones and then industrias. A header
	// comes before each group, but only when that group has rows. With estaciones {A, B}, an empty
	// industrias table and no extras, the result is [trayecto, A, B]. On an exception it returns
	// whatever was collected so far.
	public ArrayList<String> getTableValues3() {
        ArrayList<String> my_array = new ArrayList<String>();
        try {
            mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);

            Cursor rowsEst = mydb.rawQuery("SELECT distinct nombre FROM estaciones", null);
            Cursor rowsInd = mydb.rawQuery("SELECT distinct nombre FROM industrias", null);
            if (rowsEst.moveToFirst()) {

                // In edit mode the stored title becomes item 0, which the spinner selects by
                // default, so saving without touching the spinner keeps the current value.
                if (extras == null) {
                    my_array.add(this.getString(R.string.trayecto));
                } else {
                    my_array.add(extras.getString("titular"));
                }

                do {
                    String nombre = rowsEst.getString(0);
                    my_array.add(nombre);
                } while (rowsEst.moveToNext());
            }
            rowsEst.close();

            if (rowsInd.moveToFirst()) {
                my_array.add(this.getString(R.string.indust));
                do {
                    String nombre = rowsInd.getString(0);
                    my_array.add(nombre);
                } while (rowsInd.moveToNext());
            }
            rowsInd.close();
            mydb.close();
        } catch (Exception ex) {
            // Closes the database on failure so the handle is not left open.
            if (mydb != null && mydb.isOpen()) mydb.close();
        }
        return my_array;
    }

	private void limpiarCampos() {
		editTextNombreCanton.setText("");
		editTextLongitud.setText("");
		editTextDescrip.setText("");
		editTextPk.setText("");
	}

	private boolean verificarCampoNombre() {
		return !editTextNombreCanton.getText().toString().equals("");
	}
	
	private boolean verificarCampoDescrip() {
		return !editTextDescrip.getText().toString().equals("");
	}

	// Opens a fresh DatabaseHandler per call and closes it in finally. If the spinner is empty,
	// getSelectedItem() returns null, the toString() throws, and the failure message is shown
	// instead.
	private void insertarNuevoCanton() {
		baseDatos = new DatabaseHandler(this);
		try {
			Cantones canton = new Cantones(
					editTextNombreCanton.getText().toString(),
					spinner3.getSelectedItem().toString(),
					editTextLongitud.getText().toString(),
					editTextDescrip.getText().toString(),
					editTextPk.getText().toString(), ruta_imagen);
				baseDatos.insertarCanton(canton);
			
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			// A 500 ms vibration is given only on success, after the confirmation toast.
			vibrator.vibrate(500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	// Updates the row whose id came in the extras; Bundle.getInt returns 0 when the "id" key is
	// absent.
	private void editarCanton() {
		baseDatos = new DatabaseHandler(this);
		try {
			int id = extras.getInt("id");

			Cantones cantones = new Cantones(id,
					editTextNombreCanton.getText().toString(),
					spinner3.getSelectedItem().toString(),
					editTextLongitud.getText().toString(),
					editTextDescrip.getText().toString(),
					editTextPk.getText().toString(),ruta_imagen);
			// The values pass through the Cantones object and are handed back to
			// actualizarCantones as separate arguments.
			baseDatos.actualizarCantones(id, cantones.getNombre(), cantones.getTitular(),
					cantones.getLongitud(), cantones.getDescrip(), cantones.getPk(), cantones.getRutaImagen());
			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
			vibrator.vibrate(500);
		} catch (Exception e) {

			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	// Edit mode depends only on the bundle being non-null, not on which keys it holds.
	public boolean estadoEditarCanton() {
		boolean estado = false;
		if (extras != null) {
			estado = true;
		}
		return estado;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private String getCode() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());
		String photoCode = "sigma" + date;
		return photoCode;
	}

	// Shows a two-item chooser: item 0 opens the gallery and item 1 the camera. Exceptions while
	// building the dialog become a toast.
	private void ventanaImagen() {

		try {

			final CharSequence[] items = {
					getString(R.string.textomat10),
					getString(R.string.textomat12) };

			// Creating and Building the Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items,
					new DialogInterface.OnClickListener() {
						@SuppressLint({ "NewApi", "InlinedApi" })
						public void onClick(DialogInterface dialog, int item) {

							switch (item) {
							case 0:
								/* Cargamos imagen desde la galeria */
								final Intent galleryIntent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.INTERNAL_CONTENT_URI);
								galleryIntent.setType("image/*");
								startActivityForResult(galleryIntent,
										SELECCIONAR_IMAGEN);
								break;

							case 1:
								/* Sacamos foto con la camara del dispositivo */
								try {
									// Creamos el archivo donde se guardara la
									// imagen
									mi_foto = new File(foto);
									// Creates the empty target file if it does not exist. On
									// IOException only a log line is written, and uri keeps its
									// previous value.
									mi_foto.createNewFile();
									uri = Uri.fromFile(mi_foto);
								} catch (IOException error) {
									Log.e("ERROR ", "Error:" + error);
								}
								// Abrimos la camara para tomar la foto
								StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
								StrictMode.setVmPolicy(builder.build());
								// Requests a size limit of 60000 bytes from the capture app.
								final long reduceSize = 60000;
								Intent cameraIntent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								cameraIntent.putExtra(
										MediaStore.EXTRA_SIZE_LIMIT,
										reduceSize);
								// The photo is written to the file behind uri, so the result
								// intent itself carries no image data.
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										uri);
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

	// Gallery results resolve a file path, decode it and clamp each side to 2048 as in onCreate;
	// smaller images are shown straight from the content Uri. Camera results take the path from
	// the stored uri. Any exception becomes a toast.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			if (requestCode == SELECCIONAR_IMAGEN
					&& resultCode == RESULT_OK) {
				// Obtenemos la URI del contenido seleccionado
				Uri selectedImage = data.getData();
				// The resolved file path, not the content Uri, is what gets saved with the record.
				ruta_imagen = obtieneRuta(selectedImage);

				Bitmap nuevoBitmap = getBitmap(ruta_imagen);

				int altura = nuevoBitmap.getHeight();
				int anchura = nuevoBitmap.getWidth();

				if (anchura >= 2048 || altura >= 2048) {
					if (anchura >= 2048 && altura >= 2048) {
						altura = 2048;
						anchura = 2048;
					}

					if (altura >= 2048) {
						altura = 2048;
					}

					if (anchura >= 2048) {
						anchura = 2048;
					}

					Bitmap ReSizeImage = Bitmap.createScaledBitmap(nuevoBitmap,
							anchura, altura, true);

					imagenCanton.setImageBitmap(ReSizeImage);

				} else {
					// mostramos la imagen seleccionada
					imagenCanton.setImageURI(selectedImage);
				}

			}

			if (requestCode == 1 && resultCode == RESULT_OK) {

				// Quitamos el prefijo "file://"
				ruta_imagen = uri.toString();
				ruta_imagen = ruta_imagen.substring(7);
				try {
					// Tells observers of this Uri that its content changed before the bitmap is
					// read through the ContentResolver.
					getContentResolver().notifyChange(uri, null);

					ContentResolver cr = getContentResolver();

					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);

					imagenCanton.setImageBitmap(bitmap);

				} catch (Exception e) {
					e.printStackTrace();
					mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
				}
			}
		} catch (Exception ex) {
			mensaje.mostrarMensajeCorto("Error: " + ex.getMessage());
		}
	}

	// Decodes the given file if it exists; otherwise it decodes a placeholder from the external
	// storage image folder. BitmapFactory returns null when the file cannot be decoded.
	private Bitmap getBitmap(String ruta_imagen) {
		Bitmap bitmap;
		File imagenArchivo = ruta_imagen != null ? new File(ruta_imagen) : null;

		if (imagenArchivo != null && imagenArchivo.exists()) {
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());

		} else {

			bitmap = BitmapFactory
					.decodeFile(Environment.getExternalStorageDirectory()
							+ "/Hokan/Imagenes/" + "hokan_no_imagen.png");

		}

		return bitmap;
	}
	// Looks up the MediaStore DATA column for the content Uri and returns the first row's value.
	// managedQuery ties the cursor's lifecycle to this activity.
	private String obtieneRuta(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado;
		switch (item.getItemId()) {
		case android.R.id.home:

			// Returns to the list activity, clearing any activities above it in the task, then
			// closes this one.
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

		// Keeps the camera output Uri so a result arriving after recreation can still locate the
		// photo file.
		if (uri != null) {
			outState.putString("Uri", uri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Only restores the Uri when one was saved; otherwise uri stays null.
		if (savedInstanceState.containsKey("Uri")) {
			uri = Uri.parse(savedInstanceState.getString("Uri"));
		}
	}
}
