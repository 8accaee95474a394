/*
 * Builds a form for creating or editing an industry record, with name, acronym and description
 * fields, a spinner of station names read from the estaciones table, and an image. Edit mode is
 * decided only by whether the launching intent carries extras; in that mode the fields and image
 * are prefilled from the extras, and saving updates the row with the extra "id" instead of
 * inserting. The image comes either from a gallery pick or from a camera capture, and
 * onActivityResult stores its path in ruta_imagen, which the save methods then persist. The
 * camera's output uri is kept in the instance state so it survives a recreation of the activity
 * while the camera app is open.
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
import es.obvovia.sigmademo.modelos.Industrias;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

public class EditarIndustria extends Activity {
	private EditText editTextNombre, editTextSiglas, editTextDescrip;
	private Spinner editTextPk;
	private Button botonGuardarIndustrias, botonLimpiarIndustrias, botonImagenIndustria;
	private DatabaseHandler baseDatos;
	private Bundle extras;
	private ImageView imagenIndustria;
	private Mensaje mensaje;
	/**
	 * foto is the file the camera writes to, and its name is fixed once in onCreate, so repeated
	 * captures in the same instance reuse it; ruta_imagen is the path that gets saved with the
	 * record and stays null in insert mode until an image is chosen.
	 */
	private String foto, ruta_imagen;
	/**
	 * Request code matched in onActivityResult for gallery picks; camera captures use the literal
	 * 1 instead.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	Vibrator vibrator;
    Uri uri;
    File mi_foto;
    
    @SuppressLint("SdCardPath")
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    SQLiteDatabase mydb;
    final String ruta_fotos = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/";
	File file = new File(ruta_fotos);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_industria);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Computed once per activity instance from getCode.
		foto = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/" + getCode() + ".png";
		
		botonGuardarIndustrias = (Button) findViewById(R.id.botonGuardarIndustrias);
		botonLimpiarIndustrias = (Button) findViewById(R.id.botonLimpiarIndustrias);
		
		editTextNombre = (EditText) findViewById(R.id.editTextNombre);
		editTextSiglas = (EditText) findViewById(R.id.editTextSiglas);
		this.editTextPk = (Spinner) findViewById(R.id.editTextPk);		
		editTextDescrip = (EditText) findViewById(R.id.editTextDescrip);
		botonImagenIndustria = (Button) findViewById(R.id.botonAgregarImagenIndustria);
		imagenIndustria = (ImageView) findViewById(R.id.imagenIndustria);

		mensaje = new Mensaje(getApplicationContext());
		
		// Local variable that shadows the field but looks up the same view, so the adapter set
		// here is the one the save methods read.
		Spinner editTextPk = (Spinner) findViewById(R.id.editTextPk);
		ArrayList<String> nombre_array = new ArrayList<String>();
		// extras is read first, so in edit mode the list starts with the stored pk.
		extras = getIntent().getExtras();
		nombre_array = getTableValues();	
		editTextPk.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, nombre_array));
		/******************/
        /*** Imagenes  ***/
		// Metodo para agregar imagenes a la actividad
		  botonImagenIndustria.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ventanaImagen();
				}
				
			});
		
		/*** Fin imagenes ***/
		
		extras = getIntent().getExtras();
		
		// Any extras at all switch the screen to edit mode, so the keys read below must be
		// supplied by the caller.
		if (estadoEditarIndustria() == true) {		
			editTextNombre.setText(extras.getString("nombre"));
			editTextSiglas.setText(extras.getString("siglas"));
			editTextDescrip.setText(extras.getString("descrip"));
			ruta_imagen = extras.getString("ruta_imagen");
			/*** Imagenes  ***/
			Bitmap bitmap = getBitmap(ruta_imagen);			
			// The longer side is scaled to 2048 and the other by the same factor, so the aspect
			// ratio is kept. For example, 4000x1000 becomes 2048x512.
			if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)){
			    bitmap = Imagen_Fila.reducir(bitmap);
			}  
			imagenIndustria.setImageBitmap(bitmap);
			/*** Fin imagenes ***/
		}
		
		botonGuardarIndustrias.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both checks run before choosing insert or update; the activity closes only after
				// a valid save attempt, even if that attempt failed and showed its error toast.
				if (verificarCampoNombre() && verificarCampoDescrip()) {
					if (estadoEditarIndustria() == true) {
						editarIndustria();
					}
					else {
						insertarNuevoIndustria();
					}
					finish();
				}
				else {
					//Mensaje de error del primer campo nombre
					if (editTextNombre.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.intronombre));
					}
					//Mensaje de error de la descripción
					if (editTextDescrip.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.introdescrip));
					}
				}
			}
		});
		
		botonLimpiarIndustrias.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limpiarCampos();
			}
		});
		
	}
	
	/**
	 * Returns a header entry (the "asociar" text in insert mode or the stored pk in edit mode),
	 * then a blank entry, then each distinct station name. With no station rows moveToFirst is
	 * false and the list is empty, without even the header; any exception is swallowed and the
	 * partly filled list is returned.
	 */
	public ArrayList<String> getTableValues()
	{
		ArrayList<String> my_array = new ArrayList<String>();	  
	    String nombre ;
	    Cursor rowsEst = null;
	    try
	    {      
	        mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
	        rowsEst = mydb.rawQuery("SELECT distinct nombre FROM estaciones",null);
	 
	        if (rowsEst.moveToFirst()) {
				if (extras == null)	{
					my_array.add(getString(R.string.asociar));
					my_array.add("");
				}
				else
				{
					my_array.add(extras.getString("pk"));
					my_array.add("");	
				}
	            do {      
	            	nombre = rowsEst.getString(0);
	            	my_array.add(nombre);
	            } while (rowsEst.moveToNext());
	        }
	 
	    } catch(Exception e){}
	    finally {
	        // Cursor and database are closed here whether the query succeeded or threw.
	        if (rowsEst != null && !rowsEst.isClosed())
	            rowsEst.close();
	        if (mydb != null && mydb.isOpen())
	            mydb.close();
	    }
	    
	    return my_array;
	}
	
	private void limpiarCampos() {
		editTextNombre.setText("");
		editTextSiglas.setText("");
		editTextDescrip.setText("");
	}

	// Verificar si hay un nombre escrito
	private boolean verificarCampoNombre() {
		if (editTextNombre.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	// Verificar si hay una descripcion escrita
	private boolean verificarCampoDescrip() {
		if (editTextDescrip.getText().toString().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	//Inserta nueva industria
	private void insertarNuevoIndustria() {
		// A new handler is opened for each save and closed in the finally block, even when the
		// insert throws.
		baseDatos = new DatabaseHandler(this);
		try {
			Industrias industria = new Industrias(
					editTextNombre.getText().toString(),
					editTextSiglas.getText().toString(), 
					editTextPk.getSelectedItem().toString(),
					editTextDescrip.getText().toString(), 
					ruta_imagen);
			
			baseDatos.insertarIndustria(industria);
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
	        // Vibrar dispositivo
	        vibrator.vibrate(500);			
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		} finally {

			baseDatos.cerrar();

		}

	}
	//Editar industrias
	private void editarIndustria() {
		baseDatos = new DatabaseHandler(this);
		try {
			// getInt yields 0 when the extra is missing, so the update targets id 0 in that case.
			int id = extras.getInt("id");
			Industrias industrias = new Industrias(
					id,
					editTextNombre.getText().toString(),
					editTextSiglas.getText().toString(), 
					editTextPk.getSelectedItem().toString(),
					editTextDescrip.getText().toString(), 
					ruta_imagen);
			
			baseDatos.actualizarIndustrias(id,industrias.getNombre(), industrias.getSiglas(), industrias.getPk(),industrias . getDescrip(),industrias.getRutaImagen() );
			
			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
	        // Vibrar dispositivo
	        vibrator.vibrate(500);	
			
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {

			baseDatos.cerrar();

		}

	}
	
	/**
	 * Read both in onCreate and in the save listener, so the mode cannot change between prefilling
	 * and saving.
	 */
	public boolean estadoEditarIndustria() {
		if (extras != null) {
			return true;
		} else {
			return false;
		}

	}

	/*** Imagenes ***/
	@SuppressLint("SimpleDateFormat")
	private String getCode() {
		//generamos un nombre unico para cada nueva imagen con "sigma" seguido de la fecha y hora
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	    // The pattern gives 14 digits, so names look like "sigma" plus 14 digits and differ only
	    // when created in different seconds.
	    String date = dateFormat.format(new Date());
	    String photoCode = "sigma" + date;
	    return photoCode;
	}

	private void ventanaImagen(){
		
		try {
			
			// Item order matters: index 0 opens the gallery and index 1 the camera in the switch
			// below.
			final CharSequence[] items = {getString(R.string.textomat10),getString(R.string.textomat12)};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(EditarIndustria.this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						// Ir a galeria
						final Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");						
						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN);
						break;
					case 1:
						// Ir a camara
	                    try {
	                        // Creates the empty target file before the camera writes to it; on
	                        // IOException the error is only logged and uri keeps its previous
	                        // value, which may be null.
	                        mi_foto = new File(foto);
	                        mi_foto.createNewFile();
	                        uri = Uri.fromFile(mi_foto);
	                    } catch (IOException ex) {
	                        Log.e("ERROR ", "Error:" + ex);
	                    }
	                    // camara
	                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                    //establecemos un limite en el tamaño del fichero
	                    cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 262144L);
	                    // 262144 bytes is 256 KiB, passed as the size limit just above;
	                    // EXTRA_OUTPUT makes the camera write the full image to the file behind
	                    // uri.
	                    cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
	                    // The literal 1 is the camera request code checked in onActivityResult.
	                    startActivityForResult(cameraIntent, 1);
						break;

					default:
						break;
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show(); 
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
			return;
		}				
		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// For gallery picks the path is taken from the MediaStore DATA column; if getBitmap
			// returns null, the size check throws and the outer catch shows the message as a
			// toast.
			if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				ruta_imagen = obtieneRuta(selectedImage);
				Bitmap bitmap = getBitmap(ruta_imagen);
				// Large images are reduced before display; smaller ones are shown straight from
				// the picked uri.
				if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048 ){
				    bitmap = Imagen_Fila.reducir(bitmap);
				    imagenIndustria.setImageBitmap(bitmap);
				}
				else
				{
				    imagenIndustria.setImageURI(selectedImage);
				}				
			}
			if (requestCode == 1 && resultCode == RESULT_OK) {
				// quita el prefijo "file://" de la uri
				ruta_imagen = uri.toString();
				ruta_imagen = ruta_imagen.substring(7);
	            try {
	                getContentResolver().notifyChange(uri, null);
	                ContentResolver cr = getContentResolver();
	                Bitmap bitmap;
	                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
	                imagenIndustria.setImageBitmap(bitmap);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
			}
			
			
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		}

	}
	
	/**
	 * Decodes the file at the given path, or, when the path is null or the file is missing, the
	 * placeholder image in the Hokan/Imagenes folder; it can still return null if decoding fails.
	 */
	private Bitmap getBitmap(String ruta_imagen) {
		File imagenArchivo = (ruta_imagen != null) ? new File(ruta_imagen) : null;
		Bitmap bitmap;
		if (imagenArchivo != null && imagenArchivo.exists()) {
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/Hokan/Imagenes/hokan_no_imagen.png");
		}
		return bitmap;
	}

	private String obtieneRuta(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		// Only the first row is read, and the column must exist or getColumnIndexOrThrow throws,
		// which onActivityResult catches and reports.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
    //gestiona las opciones del menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP brings an existing Canton instance to the top and removes the
                // activities above it; this one is then finished.
                Intent intent = new Intent(EditarIndustria.this, Canton.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                EditarIndustria.this.finish();
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
                break;
        }
        return resultado;
    }	
	

    /**
     * uri is set only when the camera is launched, so without saving it here a recreated activity
     * would have a null uri when the camera result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current data to bundle
        if (uri != null)
            outState.putString("Uri", uri.toString());
    }



    /**
     * Restores the camera uri before onActivityResult runs, so the path derived from it in the
     * camera branch is rebuilt from the saved value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore all the saved data here
        if ((savedInstanceState).containsKey("Uri"))
            uri = Uri.parse(savedInstanceState.getString("Uri"));
    }
    
}
