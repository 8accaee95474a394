/*
 * Screen that adds a new station record or edits an existing one, with name, abbreviation, PK,
 * reference and description fields plus two photos. Whether it edits depends on whether the
 * launching Intent carried any extras; if so, onCreate pre-fills the fields and shows both stored
 * images. Each photo slot has its own dialog, gallery request code and camera request code, and
 * onActivityResult routes each result into ruta_imagen or ruta_imagen2 and the matching ImageView.
 * Saving passes both path fields to DatabaseHandler as either an insert or an update keyed by the
 * "id" extra, then closes the screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Estaciones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class EditarEstacion extends Activity{

	/**
	 * Form inputs, bound once in onCreate from the editar_estacion layout; every save, clear and
	 * validation reads them directly.
	 */
	private EditText edicionNombre, edicionDescrip, editTextSiglas, editTextPk, editTextRef;
	private Bundle extras;
	private DatabaseHandler baseDatos;
	private Mensaje mensaje;
	private Button botonGuardarEstaciones, botonLimpiarEstaciones, botonImagenEstacion, botonImagenEstacion2;
	/**
	 * File paths for the two photos that are written to the database; they come from the edit
	 * extras, a gallery pick or a camera capture, and stay null on a new station until an image is
	 * chosen.
	 */
	private String ruta_imagen, ruta_imagen2;
	private ImageView imagenEstacion, imagenEstacion2;
	Vibrator vibrator;

	/**
	 * Request code for a gallery pick in the first slot; the camera uses 1 for this slot, so
	 * onActivityResult tells the two sources apart by code.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	private String foto;
	/**
	 * Base folder on external storage that the camera target files below are built from.
	 */
	final String ruta_fotos = Environment.getExternalStorageDirectory()+ "/Hokan/Imagenes/";
	File mi_foto, file = new File(ruta_fotos);
	Uri uri;

	/**
	 * Gallery request code for the second slot; its camera counterpart is request code 2.
	 */
	private int SELECCIONAR_IMAGEN2 = 237488;
	private String foto2;
	final String ruta_fotos2 = Environment.getExternalStorageDirectory()+ "/Hokan/Imagenes/"; 
	File mi_foto2, file2 = new File(ruta_fotos2);
	Uri uri2;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.editar_estacion);
		
		vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		// Both camera targets are named once here from the creation time, so every capture into a
		// slot during this instance writes to the same file.
		foto = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/" + getCode() + ".png";
		foto2 = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/" + getCode() + "_2.png";

		botonGuardarEstaciones = (Button) findViewById(R.id.botonGuardarEstaciones);
		botonLimpiarEstaciones = (Button) findViewById(R.id.botonLimpiarEstaciones);
		edicionNombre = (EditText) findViewById(R.id.editTextNombre);
		editTextSiglas = (EditText) findViewById(R.id.editTextSiglas);
		editTextPk = (EditText) findViewById(R.id.editTextPk);
		editTextRef = (EditText) findViewById(R.id.editTextRef);
		edicionDescrip = (EditText) findViewById(R.id.editTextDescrip);
		
		botonImagenEstacion = (Button)findViewById(R.id.botonAgregarImagenEstacion);
		imagenEstacion = (ImageView)findViewById(R.id.imagenEstacion);
		
		botonImagenEstacion2 = (Button)findViewById(R.id.botonAgregarImagenEstacion2);
		imagenEstacion2 = (ImageView)findViewById(R.id.imagenEstacion2);

		mensaje = new Mensaje(getApplicationContext());

		botonImagenEstacion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ventanaImagen();
			}
		});
		
		botonImagenEstacion2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ventanaImagen2();
			}
		});

		// getExtras returns null when the Intent has no extras, which is what estadoEditarEstacion
		// treats as "new station".
		extras = getIntent().getExtras();

		// In edit mode each field is filled from its extra; a missing key yields null, which
		// setText shows as an empty field.
		if (estadoEditarEstacion() == true) {
			edicionNombre.setText(extras.getString("nombre"));
			editTextSiglas.setText(extras.getString("siglas"));
			editTextPk.setText(extras.getString("pk"));
			editTextRef.setText(extras.getString("ref"));
			edicionDescrip.setText(extras.getString("descrip"));
			ruta_imagen = extras.getString("ruta_imagen");
			Bitmap bitmap = getBitmap(ruta_imagen);
			imagenEstacion.setImageBitmap(bitmap);
			ruta_imagen2 = extras.getString("ruta_imagen2");
			Bitmap bitmap2 = getBitmap2(ruta_imagen2);
			imagenEstacion2.setImageBitmap(bitmap2);
		}
		botonGuardarEstaciones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both name and description must be non-empty; the other three fields may be
				// blank.
				if (verificarCampoNombre() == true && verificarCampoDescrip() == true) {
					if (estadoEditarEstacion() == true) {
						editarEstacion();
					} else {
						insertarNuevoEstacion();
					}
					
					// Reached after insert or edit whether or not the database call succeeded,
					// since both methods catch their own failures and only show a message.
					finish();
				} else {
					// The two checks are independent, so when both fields are empty the two
					// messages are shown one after the other.
					if (edicionNombre.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.intronombre));
					}
					if (edicionDescrip.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.introdescrip));
					}
				}
			}
		});

		botonLimpiarEstaciones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				limpiarCampos();
			}
		});
	}

	/**
	 * Only the five text fields are cleared; the chosen image paths and previews stay and are
	 * saved with the next record.
	 */
	private void limpiarCampos() {
		edicionNombre.setText("");
		editTextSiglas.setText("");
		editTextPk.setText("");
		editTextRef.setText("");
		edicionDescrip.setText("");
	}

	private boolean verificarCampoNombre() {
		String nombre = edicionNombre.getText().toString();
		if (nombre.equals("")) {
			return false;
		}
		return true;
	}

	private boolean verificarCampoDescrip() {
		String descrip = edicionDescrip.getText().toString();
		if (descrip.equals("")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Opens a fresh DatabaseHandler for this one insert and closes it in finally, so the
	 * connection is released even when the insert throws.
	 */
	private void insertarNuevoEstacion() {
		baseDatos = new DatabaseHandler(this);
		try {
			// The constructor without an id is used here, leaving the key to the database, while
			// editarEstacion passes the existing id.
			Estaciones estacion = new Estaciones(
					edicionNombre.getText().toString(), 
					editTextSiglas.getText().toString(),
					editTextPk.getText().toString(),
					editTextRef.getText().toString(),
					edicionDescrip.getText().toString(),
					ruta_imagen, ruta_imagen2);
			baseDatos.insertarEstacion(estacion);
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			vibrator.vibrate (500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	/**
	 * Updates the row whose id came with the launching extras; Bundle.getInt returns 0 when the
	 * "id" key is absent.
	 */
	private void editarEstacion() {
		baseDatos = new DatabaseHandler(this);
		try {
			int id = extras.getInt("id");
			Estaciones estacion = new Estaciones(id,
					edicionNombre.getText().toString(),
					editTextSiglas.getText().toString(),
					editTextPk.getText().toString(),
					editTextRef.getText().toString(),
					edicionDescrip.getText().toString(),
					ruta_imagen, ruta_imagen2);
			// The Estaciones object only carries the values; the update is passed field by field
			// through its getters.
			baseDatos.actualizarRegistrosEst(id, estacion.getNombre(), 
					estacion.getSiglas(), estacion.getPk(), 
					estacion.getRef(), estacion.getDescrip(),
					estacion.getRutaImagen(), estacion.getRutaImagen2());
			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
			vibrator.vibrate (500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	/**
	 * True whenever the Intent carried any extras at all, not only a station's data.
	 */
	public boolean estadoEditarEstacion() {
		if (extras == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getCode() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());
		String photoCode = "sigma" + date;
		return photoCode;
	}

	/**
	 * Shows a two-item chooser for the first photo: item 0 opens the gallery, item 1 opens the
	 * camera writing into the file named by foto.
	 */
	private void ventanaImagen() {
		try{
			final CharSequence[] items = { (getString(R.string.textomat10)), (getString(R.string.textomat12))};
			AlertDialog.Builder builder = new AlertDialog.Builder(EditarEstacion.this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						// The pick is limited to images on the internal MediaStore volume; the
						// result comes back under SELECCIONAR_IMAGEN.
						Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");
						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN);
						break;

					case 1:
						try
						{
							mi_foto = new File( foto );
							// createNewFile leaves an existing file in place and returns false, so
							// a repeated capture reuses the same target file.
							mi_foto.createNewFile();
							// uri is a field so onActivityResult can read the same target later;
							// onSaveInstanceState keeps it if the activity is recreated meanwhile.
							uri = Uri.fromFile( mi_foto );
						}catch (IOException ex){
							Log.e("ERROR ", "Error:" + ex);
						}
						// Allow passing a file:// Uri to the camera app
						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());

						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// Size limit and output location are passed as extras; the camera app
						// writes the picture into uri rather than returning it in the result
						// Intent.
						cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0x40000L);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						
						startActivityForResult(cameraIntent, 1);
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		}	
	}
	
	/**
	 * Same chooser as ventanaImagen for the second slot, using foto2, uri2, SELECCIONAR_IMAGEN2
	 * and camera request code 2.
	 */
	private void ventanaImagen2() {
		try{
			final CharSequence[] items = { (getString(R.string.textomat10)), (getString(R.string.textomat12))};
			AlertDialog.Builder builder = new AlertDialog.Builder(EditarEstacion.this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");
						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN2);
						break;

					case 1:
						try
						{
							mi_foto2 = new File( foto2 );
							mi_foto2.createNewFile();
							uri2 = Uri.fromFile( mi_foto2 );
						}catch (IOException ex){
							Log.e("ERROR ", "Error:" + ex);
						}
						// Allow passing a file:// Uri to the camera app
						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());

						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0x40000L);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
						startActivityForResult(cameraIntent, 2);
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		}	
	}

	/**
	 * Each request code is checked separately, and anything that is not RESULT_OK is ignored, so a
	 * cancelled pick or capture leaves the previous path and preview unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if(requestCode == SELECCIONAR_IMAGEN && resultCode == Activity.RESULT_OK){
			    // A gallery result carries a content Uri; obtieneRuta turns it into a file path
			    // for storage, while the preview loads straight from the Uri.
			    Uri selectedImage = data.getData();
			    ruta_imagen = obtieneRuta(selectedImage);
	            imagenEstacion.setImageURI(selectedImage);
			}
			if(requestCode == SELECCIONAR_IMAGEN2 && resultCode == Activity.RESULT_OK){
			    Uri selectedImage2 = data.getData();
			    ruta_imagen2 = obtieneRuta(selectedImage2);
	            imagenEstacion2.setImageURI(selectedImage2);
			}
			if (requestCode == 1 && resultCode == RESULT_OK){
				// A camera result carries no data of interest; the photo is read back from the
				// file target kept in uri.
				ruta_imagen = uri.toString();

				// Strip the "file://" prefix
				ruta_imagen = ruta_imagen.substring(7);

				try{
					// The preview is decoded from the file through the ContentResolver; a decode
					// failure is only logged and the path is still kept.
					getContentResolver().notifyChange( uri, null );
					ContentResolver cr = getContentResolver();
					Bitmap bitmap;

					bitmap = MediaStore.Images.Media.getBitmap( cr, uri );
					imagenEstacion.setImageBitmap( bitmap );
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if (requestCode == 2 && resultCode == RESULT_OK){
				ruta_imagen2 = uri2.toString();

				ruta_imagen2 = ruta_imagen2.substring(7);

				try{
					getContentResolver().notifyChange( uri2, null );
					ContentResolver cr = getContentResolver();
					Bitmap bitmap;

					bitmap = MediaStore.Images.Media.getBitmap( cr, uri2 );
					imagenEstacion2.setImageBitmap( bitmap );
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
			
		}
	}

	/**
	 * Decodes the stored file if it exists, otherwise a fixed placeholder image from the same
	 * external folder; decodeFile returns null when a file cannot be decoded, leaving the view
	 * empty.
	 */
	private Bitmap getBitmap(String ruta){
		File imagenArchivo = new File(ruta);
		Bitmap bitmap;
		if(imagenArchivo.exists()){
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		}else{
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png");
		}
		return bitmap;
	}
	
	/**
	 * Same as getBitmap, used for the second stored image.
	 */
	private Bitmap getBitmap2(String ruta2){
		File imagenArchivo2 = new File(ruta2);
		Bitmap bitmap2;
		if(imagenArchivo2.exists()){
			bitmap2 = BitmapFactory.decodeFile(imagenArchivo2.getAbsolutePath());
		}else{
			bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png");
		}
		return bitmap2;
	}
	
	/**
	 * Looks up the MediaStore DATA column of the picked image and returns the first row's value as
	 * a file path; managedQuery ties the cursor to this activity's lifecycle.
	 */
	private String obtieneRuta(Uri uri) {                                
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
	}
	
	/**
	 * Home goes back to the Canton screen; CLEAR_TOP removes activities above an existing Canton
	 * instance, and finish closes this form without saving.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {           
                // Respond to the action bar's up button
                case android.R.id.home:
                	Intent intent = new Intent(this, Canton.class);
                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
        			finish();
                    
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
        }
    }
	
	  /**
	   * Keeps both camera targets across recreation so a result for request code 1 or 2 can still
	   * read uri or uri2.
	   */
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	            if (uri != null) {
	                outState.putString("Uri", uri.toString());
	            }
	            if (uri2 != null) {
	                outState.putString("Uri2", uri2.toString());
	            }
	    }

	    /**
	     * Restores the camera target Uris saved by onSaveInstanceState so a capture result
	     * arriving after recreation can still read uri or uri2.
	     */
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        
	        // Keys are only present when a target existed at save time, so an absent key leaves
	        // the field null.
	        if ( savedInstanceState.containsKey("Uri")) {
	            uri = Uri.parse(savedInstanceState.getString("Uri"));
	        }
	        if ( savedInstanceState.containsKey("Uri2")) {
	            uri2 = Uri.parse(savedInstanceState.getString("Uri2"));
	        }
	    }

	
}
