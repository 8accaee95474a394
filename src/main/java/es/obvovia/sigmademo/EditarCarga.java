/*
 * Form screen that creates or updates a Cargas record from a name, a description, two spinners
 * filled from SQLite tables and an image. The image comes either from the gallery or from the
 * camera. Edit mode is chosen whenever the launching intent carries extras: the fields are then
 * prefilled from those extras, and saving calls actualizarCargas with the extras' id; otherwise
 * insertarCarga adds a new row. The image path lives in ruta_imagen, set from the extras, from a
 * gallery lookup, or from the camera file uri. The camera's target file name is fixed once in
 * onCreate, and uri is kept across recreation through the saved instance state so the capture
 * result can still be read.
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
import es.obvovia.sigmademo.modelos.Cargas;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

public class EditarCarga extends Activity {
	File mi_foto;
	Uri uri;
	// Banco
	private DatabaseHandler baseDatos;
	// Instanciar componentes Layout	
	private EditText editTextNombreCarga;
	private EditText editTextDescrip;
	private Button botonGuardarCargas;
	private Button botonLimpiarCargas;
	private Button botonImagenCarga;
	private ImageView imagenCarga;
	private Spinner spinner1;
	private Spinner spinner2;
	// Instanciar Mensaje
	private Mensaje mensaje;	
	/**
	 * Request code for the gallery pick; the camera uses 1, and onActivityResult tells the two
	 * results apart only by these values.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	private String foto;
	private String ruta_imagen;
	/**
	 * Same directory used by foto for camera captures and by getBitmap for its placeholder image.
	 */
	final String ruta_fotos = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/";
	File file = new File(ruta_fotos);
	// Bundle
	private Bundle extras;
	// Vibrar
	Vibrator vibrator;
	// Instancia para SqlLiteDatabase
	SQLiteDatabase mydb;

	/**
	 * Absolute path opened directly by the two spinner loaders, separately from the
	 * DatabaseHandler used for inserts and updates.
	 */
	@SuppressLint("SdCardPath")
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_carga);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		botonGuardarCargas = (Button) findViewById(R.id.botonGuardarCargas);
		botonLimpiarCargas = (Button) findViewById(R.id.botonLimpiarCargas);
		editTextNombreCarga = (EditText) findViewById(R.id.editTextNombreCarga);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
		editTextDescrip = (EditText) findViewById(R.id.editTextDescrip);
		botonImagenCarga = (Button) findViewById(R.id.botonAgregarImagenCarga);
		imagenCarga = (ImageView) findViewById(R.id.imagenCarga);

		mensaje = new Mensaje(getApplicationContext());

		botonImagenCarga.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ventanaImagen();
			}
		});

		extras = getIntent().getExtras();
		// Any extras at all switch the screen into edit mode, not just a present id.
		if (estadoEditarCarga()) {
			editTextNombreCarga.setText(extras.getString("nombre"));
			editTextDescrip.setText(extras.getString("descrip"));
			ruta_imagen = extras.getString("ruta_imagen");
			// A null path is swapped before new File is called, since File rejects null; a path
			// with no file makes getBitmap fall back to the placeholder image.
			Bitmap bitmap = getBitmap(ruta_imagen != null ? ruta_imagen : "");
			// If either side is 2048 or more, the image is reduced before display: 3000x1500 is
			// reduced, while 2000x1500 is shown as decoded.
			if(bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)){
				bitmap = Imagen_Fila.reducir(bitmap);	
			}
			
			imagenCarga.setImageBitmap(bitmap);						
		}

		botonGuardarCargas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// finish runs after either save path, even when that save's catch has shown its
				// failure message.
				if (verificarCampoNombre() && verificarCampoDescrip()) {
					if (estadoEditarCarga()) {
						editarCarga();
					} else {
						insertarNuevoCarga();
					}
					finish();
				} else {
					// Two separate checks, so both messages appear when both fields are empty.
					if (editTextNombreCarga.getText().toString().equals("")) {
						mensaje.mostrarMensajeCorto(getString(R.string.intronombre));
					}
					if (editTextDescrip.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.introdescrip));
					}
				}
			}
		});

		botonLimpiarCargas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				limpiarCampos();

			}
		});

		// This local shadows the field but finds the same view, so insertarNuevoCarga and
		// editarCarga read the selection from the adapter set here.
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		ArrayList<String> estaciones = new ArrayList<String>(); 
		estaciones = getTableValues();
		spinner1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, estaciones));
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		ArrayList<String> series = new ArrayList<String>();
		series = getTableValues2();
		spinner2.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, series));

		// Computed once per onCreate, so every camera capture in this activity instance reuses the
		// same file name: "sigma" plus a 14-digit timestamp, plus ".png".
		foto = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/"
				+ getCode() + ".png";

	}

	/**
	 * Builds the first spinner's list: a header entry, a blank entry, then station names, then the
	 * indust label followed by industry names. In edit mode the header is the stored "asoc" value,
	 * so the spinner's default first selection keeps the current association. Any exception
	 * returns whatever was added before it failed.
	 */
	public ArrayList<String> getTableValues() {
		
		ArrayList<String> my_array = new ArrayList<String>();
		try {       
	  
			// Open your database
			mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);	
			
			Cursor rowsEst = mydb.rawQuery("SELECT distinct nombre FROM estaciones",null); 
			Cursor rowsInd = mydb.rawQuery("SELECT distinct nombre FROM industrias",null); 
			
			// The header and blank entry are added only when estaciones has rows; with no
			// stations, the list starts at the industry label.
			if(rowsEst.moveToFirst()){
				if(extras == null){
					my_array.add(getString(R.string.asociar));
					my_array.add("");
				}else{
					my_array.add(extras.getString("asoc"));
					my_array.add("");
				}
	
				//Loop through rows and add to the ArrayList
				do{
					String nombre = rowsEst.getString(0);
					my_array.add(nombre);
			    }while(rowsEst.moveToNext());
			
			}
			rowsEst.close();
			// The industry label is added only if industrias has at least one row.
			if(rowsInd.moveToFirst()){
				my_array.add(getString(R.string.indust));

				//Loop through rows and add to the ArrayList
				do{
					String nombre = rowsInd.getString(0);
					my_array.add(nombre);
			    }while(rowsInd.moveToNext());
			
			}
			rowsInd.close();
			
			//Close the database
			mydb.close();    
	    
		}catch(Exception e){ if (mydb != null && mydb.isOpen()) mydb.close(); }
		
		return my_array;
		
	}
	
	/**
	 * Same pattern for the second spinner: the header (the label, or the stored "vagser" in edit
	 * mode) comes first, then distinct vehicle series; an empty vehicles table yields an empty
	 * list.
	 */
	public ArrayList<String> getTableValues2() {
		
		ArrayList<String> my_array2 = new ArrayList<String>();
		try {       
	  
			// Open your database
			mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);	
			
			Cursor rowsVag = mydb.rawQuery("SELECT distinct serie FROM vehiculos",null); 
			
			if(rowsVag.moveToFirst()){
				if(extras == null){
				my_array2.add(getString(R.string.vagonserie));
				}else{
					my_array2.add(extras.getString("vagser"));
				}
								
				//Loop through rows and add to the ArrayList
				do{
				String serie = rowsVag.getString(0);
				my_array2.add(serie);
			    }while(rowsVag.moveToNext());
			}
			
			rowsVag.close();			
			//Close the database
			mydb.close();    
	    
		}catch(Exception e){ if (mydb != null && mydb.isOpen()) mydb.close(); }
		
		return my_array2;
		
	}

	private void limpiarCampos() {
		editTextNombreCarga.setText("");
		editTextDescrip.setText("");
	}

	private boolean verificarCampoNombre() {
		return !editTextNombreCarga.getText().toString().equals("");	
	}
	
	private boolean verificarCampoDescrip() {
		return !editTextDescrip.getText().toString().equals("");	
	}

	/**
	 * Builds a Cargas from the form and inserts it. An empty spinner makes getSelectedItem return
	 * null, so toString throws and the failure message is shown instead.
	 */
	private void insertarNuevoCarga() {

		baseDatos = new DatabaseHandler(this);

		try {
			Cargas carga = new Cargas(editTextNombreCarga.getText().toString(),
                    spinner1.getSelectedItem().toString(),
                    spinner2.getSelectedItem().toString(),
                    editTextDescrip.getText().toString(),
					ruta_imagen);
			baseDatos.insertarCarga(carga);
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

	private void editarCarga() {
		baseDatos = new DatabaseHandler(this);
		try {

			// getInt yields 0 when the extras carry no "id".
			int id = extras.getInt("id");

			Cargas cargas = new Cargas(id,
					editTextNombreCarga.getText().toString(),
                    spinner1.getSelectedItem().toString(),
                    spinner2.getSelectedItem().toString(),
                    editTextDescrip.getText().toString(),
					ruta_imagen);

			baseDatos.actualizarCargas(id, cargas.getNombre(),cargas.getAsoc(), cargas.getVagser(), cargas.getDescrip(), cargas.getRutaImagen());

			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
			vibrator.vibrate(500);

		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	
	public boolean estadoEditarCarga() {
		if (extras == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getCode() {
		// Second-level resolution, so two calls within the same second give the same code.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());// Devuelve una
																// fecha con el
																// formato anterior
		String photoCode = "sigma" + date;  // la foto se guarda en la direccion anterior con el nombre

		return photoCode;
	}

	private void ventanaImagen() {
		try {
			
			// Item order fixes the switch below: index 0 is the gallery, index 1 is the camera.
			final CharSequence[] items = {
					getString(R.string.textomat10),
					getString(R.string.textomat12) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case 0:
						Intent intentSeleccionarImagen = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");

						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN);
						break;
					case 1:
						// Realizar captura de Imagen
			            try {
			            	
			                mi_foto = new File(foto);
			                // An empty file is created first so that uri points at an existing
			                // file. On IOException only a log entry is written, and uri keeps
			                // whatever value it had before.
			                mi_foto.createNewFile();
			                uri = Uri.fromFile(mi_foto);
			                
			                
			            } catch (IOException ex) {
			                Log.e("ERROR ", "Error:" + ex);
			            }
			            
			            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			            StrictMode.setVmPolicy(builder.build());

			            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			            cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 512); 
			            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			            // Request code 1 is matched by the camera branch of onActivityResult.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {
			
			if (requestCode == SELECCIONAR_IMAGEN
					&& resultCode == Activity.RESULT_OK) {

				
				Uri selectedImage = data.getData();
				// Resolves the gallery uri to a filesystem path, which is what gets stored with
				// the record.
				ruta_imagen = obtieneRuta(selectedImage);
				Bitmap bitmap = getBitmap(ruta_imagen);
				
				// An undecodable image makes bitmap null, and the resulting exception is caught
				// below and shown as an error message.
				if(bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048){
					bitmap = Imagen_Fila.reducir(bitmap);	
					imagenCarga.setImageBitmap(bitmap);		
				}
				else{
					// Smaller images are shown from the uri directly rather than from the decoded
					// bitmap.
					imagenCarga.setImageURI(selectedImage);	
				}					

		 }
			
		 if(requestCode == 1 && resultCode == Activity.RESULT_OK){
		      
			    ruta_imagen = uri.toString();
			    ruta_imagen = ruta_imagen.substring(7);
				
		        try {
		            getContentResolver().notifyChange(uri, null);
		            ContentResolver cr = getContentResolver();
		            // Decodes the captured image from the uri that was passed as EXTRA_OUTPUT.
		            Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, uri);
			          
		            imagenCarga.setImageBitmap(bitmap);          
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }	 
	      } catch (Exception e) {
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
			
		}
	}

	/**
	 * Returns null when the file, or the placeholder, cannot be decoded; callers check for null
	 * only in onCreate.
	 */
	private Bitmap getBitmap(String ruta_imagen){
		File imagenArchivo = new File(ruta_imagen);
		Bitmap bitmap;
		if(imagenArchivo.exists()){
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		}else{
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png");
		}
		
		return bitmap;
	}
	
	/**
	 * Looks up the DATA column for the uri. If the cursor has no row, getString throws, and the
	 * catch in onActivityResult reports it.
	 */
	private String obtieneRuta(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	
	// Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP returns to an existing Canton instance, removing the screens above it
			// instead of stacking a new one.
			Intent intent = new Intent(this, Canton.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // Keeps the camera target so that, if the activity is recreated while the camera is open,
	    // the result branch still has a uri to read.
	    if (uri != null) {
	        outState.putString("Uri", uri.toString());
	    }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    if (savedInstanceState.containsKey("Uri")) {
	    	uri = Uri.parse(savedInstanceState.getString("Uri"));
	    }
	}

}
