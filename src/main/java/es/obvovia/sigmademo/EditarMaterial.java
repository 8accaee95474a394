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

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Vehiculo;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

public class EditarMaterial extends Activity{

	private EditText editTextSerie, editTextNumeracion, editTextLongitud,
	editTextEjes, editTextTara, editTextMarca, editTextRef, editTextDcc,
	editTextServicio,editTextPesoIdeal,editTextDecoder,editTextCv02,editTextCv03,editTextCv04,editTextCv05
	,editTextCv06,editTextCv29,editTextCv33,editTextCv34,editTextCv35;
	private TextView tvPesoIdeal;
	private Spinner editTextTipo,spinnerSit;
	private Bundle extras;
	private DatabaseHandler baseDatos;
	private Button butonGuardar, butonLimpiar, botonImagenVehiculo;
	private Mensaje mensaje;
	private ImageView imagenVehiculo;
	private String ruta_imagen;
	private int SELECCIONAR_IMAGEN = 237487;
	private String foto;
	@SuppressLint("SdCardPath")
	private static String DBNAME="/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	File mi_foto;
	Uri uri;
	SQLiteDatabase mydb,mydb1;
	Vibrator vibrator;
	final String ruta_fotos = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/";
	File file = new File(ruta_fotos);
	String longitud,sitio;

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_vehiculo);
		// The photo file name is fixed once per screen as "sigma" followed by 14 digits
		// (yyyyMMddHHmmss). Every camera capture in this screen therefore writes to the same file.
		foto=  Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/" + getCode() + ".png";
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		butonGuardar = (Button)findViewById(R.id.botonGuardar);
		butonLimpiar = (Button)findViewById(R.id.botonLimpiar);
		editTextTipo = (Spinner)findViewById(R.id.editTextTipo);
		editTextSerie = (EditText)findViewById(R.id.editTextSerie);
		editTextNumeracion = (EditText)findViewById(R.id.editTextNumeracion);
		editTextLongitud = (EditText)findViewById(R.id.editTextLongitud);
		editTextEjes = (EditText)findViewById(R.id.editTextEjes);
		editTextTara = (EditText)findViewById(R.id.editTextTara);
		editTextMarca = (EditText)findViewById(R.id.editTextMarca);
		editTextRef = (EditText)findViewById(R.id.editTextRef);
		editTextDcc= (EditText)findViewById(R.id.editTextDcc);
		editTextServicio= (EditText)findViewById(R.id.editTextServicio);
		editTextPesoIdeal= (EditText)findViewById(R.id.editTextPesoIdeal);
		tvPesoIdeal= (TextView)findViewById(R.id.tvPesoIdeal);
		// Hidden: a save works the ideal weight out again from the length.
		editTextPesoIdeal.setVisibility(View.GONE);
		tvPesoIdeal.setVisibility(View.GONE);
		editTextDecoder= (EditText)findViewById(R.id.editTextDecoder);
		editTextCv02= (EditText)findViewById(R.id.editTextCv02);
		editTextCv03= (EditText)findViewById(R.id.editTextCv03);
		editTextCv04= (EditText)findViewById(R.id.editTextCv04);
		editTextCv05= (EditText)findViewById(R.id.editTextCv05);
		editTextCv06= (EditText)findViewById(R.id.editTextCv06);
		editTextCv29= (EditText)findViewById(R.id.editTextCv29);
		editTextCv33= (EditText)findViewById(R.id.editTextCv33);
		editTextCv34= (EditText)findViewById(R.id.editTextCv34);
		editTextCv35= (EditText)findViewById(R.id.editTextCv35);
		spinnerSit= (Spinner)findViewById(R.id.spinnerSit);
		botonImagenVehiculo = (Button)findViewById(R.id.botonAgregarImagen);
		imagenVehiculo = (ImageView)findViewById(R.id.imagenVehiculo);
		mensaje = new Mensaje(getApplicationContext());

		/* Rellenamos el Spinner del Tipo */
		Spinner editTextTipo= (Spinner)findViewById(R.id.editTextTipo);
		ArrayList<String> arrayTipo = new ArrayList<String>();
		arrayTipo = valoresTipo();
		editTextTipo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,arrayTipo));

		/* Calculamos un ID unico para fabricar el numero de vehiculo */
		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		// Proposes the next number as the highest numeric numeracion plus one, so 41 becomes 42.
		// On an empty table max() is NULL, getString returns null, and the field is left empty. In
		// edit mode the value is overwritten from the extras.
		Cursor rowNum=mydb.rawQuery("select max(cast(numeracion as number))+1 from vehiculos",null);
		rowNum.moveToFirst();
		this.editTextNumeracion.setText(rowNum.getString(0));
		rowNum.close();
		mydb.close();

		/* Rellenamos el Spinner de Sit */
		Spinner spinnerSit= (Spinner)findViewById(R.id.spinnerSit);
		ArrayList<String> nombre_arraySit = new ArrayList<String>();
		nombre_arraySit = getTableValuesSit();
		spinnerSit.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,nombre_arraySit));

		/* Listener para el boton de seleccionar imagen */
		botonImagenVehiculo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vistaClick) {
				ventanaImagen();
			}
		});

		extras = getIntent().getExtras();
		// Any extras at all make the screen an edit. A new vehicle must be started with no extras.
		if(estadoEditarVehiculo()) {
			editTextTipo.setSelection(Integer.parseInt(extras.getString("tipo")));
			editTextSerie.setText(extras.getString("serie"));
			editTextNumeracion.setText(extras.getString("numeracion"));
			editTextLongitud.setText(extras.getString("longitud"));
			editTextEjes.setText(extras.getString("ejes"));
			editTextTara.setText(extras.getString("tara"));
			editTextMarca.setText(extras.getString("marca"));
			editTextRef.setText(extras.getString("ref"));
			editTextDcc.setText(extras.getString("dcc"));
			editTextServicio.setText(extras.getString("servicio"));
			editTextPesoIdeal.setText(extras.getString("pesoideal"));
			editTextDecoder.setText(extras.getString("decoder"));
			editTextCv02.setText(extras.getString("cv02"));
			editTextCv03.setText(extras.getString("cv03"));
			editTextCv04.setText(extras.getString("cv04"));
			editTextCv05.setText(extras.getString("cv05"));
			editTextCv06.setText(extras.getString("cv06"));
			editTextCv29.setText(extras.getString("cv29"));
			editTextCv33.setText(extras.getString("cv33"));
			editTextCv34.setText(extras.getString("cv34"));
			editTextCv35.setText(extras.getString("cv35"));
			spinnerSit.setVisibility(View.GONE);

			ruta_imagen = extras.getString("ruta_imagen");

			Bitmap bitmap = getBitmap(ruta_imagen);

			// When either side is 2048 or more, the longer side is scaled to 2048 and the other by
			// the same factor, so the aspect ratio is kept.
			if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)){

				bitmap = Imagen_Fila.reducir(bitmap);

			} 

			imagenVehiculo.setImageBitmap(bitmap);
		} 

		butonGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty string fails these checks; a field holding spaces passes. On
				// failure, one message is shown for each empty required field.
				if (verificarCampoSerie() && verificarCampoNumeracion() && verificarCampoLongitud() && verificarCampoTara()) {
					if(estadoEditarVehiculo() == true){
						editarVehiculo();
					} else {
						insertarNuevoVehiculo();
					}
					// The screen closes after any save attempt, including one that ended in an
					// error message.
					finish();
				} else {
					if(editTextSerie.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.textomat2));
					}
					if(editTextNumeracion.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.textomat3));
					}
					if(editTextLongitud.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.textomat4));
					}
					if(editTextTara.getText().toString().equals("")){
						mensaje.mostrarMensajeCorto(getString(R.string.textomat5));
					}
				}
			}
		});

		butonLimpiar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limpiarCampos();
			}
		});
	}

	/**
	 * Metodo para limpiar todos los campos de la actividad
	 */
	private void limpiarCampos(){
		editTextSerie.setText("");
		editTextNumeracion.setText("");
		editTextLongitud.setText("");
		editTextEjes.setText("");
		editTextTara.setText("");
		editTextMarca.setText("");
		editTextRef.setText("");
		editTextDcc.setText("");
		editTextServicio.setText("");
		editTextPesoIdeal.setText("");
		editTextDecoder.setText("");
		editTextCv02.setText("");
		editTextCv03.setText("");
		editTextCv04.setText("");
		editTextCv05.setText("");
		editTextCv06.setText("");
		editTextCv29.setText("");
		editTextCv33.setText("");
		editTextCv34.setText("");
		editTextCv35.setText("");
	}

	/**
	 * Se rellena un ArrayList con los literales que componen los tipos de material
	 * @return ArrayList
	 */
	@SuppressLint("ShowToast") public ArrayList<String> valoresTipo() {
		ArrayList<String> my_array = new ArrayList<String>();
		my_array.add(getString(R.string.material));
		/** VagonesCarga */
		my_array.add(getString(R.string.vago));
		/** VagonesPasaje */
		my_array.add(getString(R.string.coche));
		/** Locomotoras */
		my_array.add(getString(R.string.locomotora));
		my_array.add(getString(R.string.cercanias));		
		my_array.add(getString(R.string.regional));
		my_array.add(getString(R.string.automotor));
		my_array.add(getString(R.string.larga_distancia));
		my_array.add(getString(R.string.alta_velocidad));		
		/** Mantenimiento */
		my_array.add(getString(R.string.mantenimiento));
		/** Inglenook */
		my_array.add("Inglenook");		
		return my_array;
	}

	/**
	 * Funcion para obtener la denominacion de los puestos de mando y los cantones
	 * @return ArrayList
	 */
	public ArrayList<String> getTableValuesSit(){
		ArrayList<String> my_arraySit = new ArrayList<String>();
		try{
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			Cursor rowsSit = mydb.rawQuery("SELECT _id,nombre,titular FROM cantones", null);
			// The leading entry is added even when cantones is empty, so getSelectedItem never
			// returns null. Any exception is swallowed and the list built so far is returned.
			if(extras == null){
				my_arraySit.add(getString(R.string.localizacion));
			} else {
				my_arraySit.add(extras.getString("idsit", getString(R.string.localizacion)));
			}		
			if (rowsSit.moveToFirst()) {
				do{
					String nombre = rowsSit.getString(1);
					String nombresitio = rowsSit.getString(2);
					my_arraySit.add(nombre+" ("+nombresitio+")");				
				} while (rowsSit.moveToNext());
			}
			rowsSit.close();
			mydb.close();
		}
		catch (Exception e) {
			if (mydb != null && mydb.isOpen()) mydb.close();
		} 
		return my_arraySit;
	}

	/**
	 * Verifica que el campo Serie tenga algun valor
	 * @return true-valor / false-vacio
	 */
	private boolean verificarCampoSerie(){
		return !(this.editTextSerie.getText().toString().equals(""));
	}

	/**
	 * Verifica que el campo Numeracion tenga algun valor
	 * @return true-valor / false-vacio
	 */
	private boolean verificarCampoNumeracion(){
		return !(this.editTextNumeracion.getText().toString().equals(""));
	}

	/**
	 * Verifica que el campo Longitud tenga algun valor
	 * @return true-valor / false-vacio
	 */
	private boolean verificarCampoLongitud(){
		return !(this.editTextLongitud.getText().toString().equals(""));
	}

	/**
	 * Verifica que el campo Tara tenga algun valor
	 * @return true-valor / false-vacio
	 */
	private boolean verificarCampoTara(){
		return !(this.editTextTara.getText().toString().equals(""));
	}

	/**
	 * Funcion para insertar un nuevo vehiculo en la BD
	 */
	private void insertarNuevoVehiculo() {
		baseDatos = new DatabaseHandler(this);
		try {
			longitud = this.editTextLongitud.getText().toString();
			double l = Double.parseDouble(longitud);
			double pendiente = 0.17;
			// Ideal weight is (length - 10) * 0.17 + 14, formatted with three digits and no
			// decimals. For example, length 100 gives 90 * 0.17 + 14 = 29.3, stored as "029". A
			// length that is not numeric throws here, so the textomat7 message is shown and
			// nothing is inserted.
			double pesoIdeal = l - 10;
			pesoIdeal = pesoIdeal * pendiente;
			pesoIdeal += 14;
			final DecimalFormat df = new DecimalFormat("000");
			String pesoIdea = df.format(pesoIdeal);
			// The spinner position is stored as the type code, and onCreate turns it back into a
			// selection with Integer.parseInt. Because of this, the order of the entries in
			// valoresTipo is part of the stored data: reordering or inserting entries changes the
			// meaning of rows already saved.
			String tipo = (Integer.toString(this.editTextTipo.getSelectedItemPosition()));
			Vehiculo vehiculo = new Vehiculo(tipo, 
					this.editTextSerie.getText().toString(), 
					this.editTextNumeracion.getText().toString(), 
					this.editTextLongitud.getText().toString(), 
					this.editTextEjes.getText().toString(), 
					this.editTextTara.getText().toString(), 
					this.editTextMarca.getText().toString(), 
					this.editTextRef.getText().toString(),
					this.editTextDcc.getText().toString(),
					ruta_imagen,
					this.editTextServicio.getText().toString(),
					pesoIdea,
					this.editTextDecoder.getText().toString(),
					this.editTextCv02.getText().toString(),
					this.editTextCv03.getText().toString(),
					this.editTextCv04.getText().toString(),
					this.editTextCv05.getText().toString(),
					this.editTextCv06.getText().toString(),
					this.editTextCv29.getText().toString(),
					this.editTextCv33.getText().toString(),
					this.editTextCv34.getText().toString(),
					this.editTextCv35.getText().toString()
					);
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			/*************************LOCALIZACION**************************************/		 
			Cursor cu = mydb.rawQuery("INSERT into 'sacim' values(null,?,?,'1','1','1')", new String[]{this.editTextNumeracion.getText().toString(), spinnerSit.getSelectedItem().toString()});
			// rawQuery only runs its statement when the cursor is first moved, so this moveToFirst
			// is what actually performs the INSERT. Removing it leaves the row unwritten.
			cu.moveToFirst();
			cu.close();
			mydb.close(); 
			/***************************************************************************/
			baseDatos.insertarVehiculo(vehiculo);
			mensaje.mostrarMensajeCorto(getString(R.string.textomat6));
			vibrator.vibrate(500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat7));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	/**
	 * Funcion para editar un vehiculo existente en la BD
	 */
	private void editarVehiculo() {
		baseDatos = new DatabaseHandler(this);
		try {
			// As an insert does, the ideal weight is worked out again from the edited length.
			int id = extras.getInt("id");
			String tipo = (Integer.toString(this.editTextTipo.getSelectedItemPosition()));
			Vehiculo vehiculo = new Vehiculo(
					id,
					tipo,
					this.editTextSerie.getText().toString(), 
					this.editTextNumeracion.getText().toString(), 
					this.editTextLongitud.getText().toString(), 
					this.editTextEjes.getText().toString(), 
					this.editTextTara.getText().toString(), 
					this.editTextMarca.getText().toString(), 
					this.editTextRef.getText().toString(), 
					this.editTextDcc.getText().toString(), 
					ruta_imagen,
					this.editTextServicio.getText().toString(), 
					new DecimalFormat("000").format((Double.parseDouble(this.editTextLongitud.getText().toString()) - 10) * 0.17 + 14),
					this.editTextDecoder.getText().toString(),
					this.editTextCv02.getText().toString(),
					this.editTextCv03.getText().toString(),
					this.editTextCv04.getText().toString(),
					this.editTextCv05.getText().toString(),
					this.editTextCv06.getText().toString(),
					this.editTextCv29.getText().toString(),
					this.editTextCv33.getText().toString(),
					this.editTextCv34.getText().toString(),
					this.editTextCv35.getText().toString()
					);
			baseDatos.actualizarRegistros(id, 
					vehiculo.getTipo(), 
					vehiculo.getSerie(), 
					vehiculo.getNumeracion(), 
					vehiculo.getLongitud(), 
					vehiculo.getEjes(), 
					vehiculo.getTara(), 
					vehiculo.getMarca(),
					vehiculo.getRef(),
					vehiculo.getDcc(),
					vehiculo.getRutaImagen(),
					vehiculo.getServicio(),
					vehiculo.getPesoIdeal(),
					vehiculo.getDecoder(),
					vehiculo.getCv02(),
					vehiculo.getCv03(),
					vehiculo.getCv04(),
					vehiculo.getCv05(),
					vehiculo.getCv06(),
					vehiculo.getCv29(),
					vehiculo.getCv33(),
					vehiculo.getCv34(),
					vehiculo.getCv35());
			/*************************LOCALIZACION**************************************/
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			// The location row follows the vehicle to its new number. Only a vehicle that had no
			// row gets a new one.
			mydb.execSQL("UPDATE sacim SET idvag=? WHERE idvag=?", new Object[]{editTextNumeracion.getText().toString(), extras.getString("numeracion")});
			Cursor cu0 = mydb.rawQuery("SELECT estado FROM sacim WHERE idvag=?", new String[]{editTextNumeracion.getText().toString()});
			if(cu0.moveToFirst()==false){
				// In edit mode spinnerSit is hidden, so the user cannot change it and its first
				// entry is the one used here.
				Cursor cu = mydb.rawQuery("INSERT into 'sacim' values(null,?,?,'1','1','1')", new String[]{this.editTextNumeracion.getText().toString(), spinnerSit.getSelectedItem().toString()});
				cu.moveToFirst();
				cu.close();
			}
			cu0.close();
			mydb.close();
			/*************************************************************************/
			mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
			vibrator.vibrate(500);
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomat9));
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}
	}

	/**
	 * Verificamos si el parametro es distinto de null de modo que es una
	 * edicion de un vehiculo ya existente o es un registro nuevo
	 * @return true-edicion / false-nuevo-registro
	 */
	public boolean estadoEditarVehiculo(){
		return extras != null;
	}

	/**
	 * Generamos un codigo unico onCreate para darle el nombre al archivo de la foto de la camara
	 * @return codigo basado en la fecha y hora actuales
	 */
	@SuppressLint("SimpleDateFormat") private String getCode() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String date_ = dateFormat.format(date);
		String photoCode = "sigma" + date_; 
		return photoCode;
	}

	/**
	 * Muestra y gestiona la ventanita para elegir la imagen desde la galeria o la camara
	 */
	private void ventanaImagen(){
		try {
			final CharSequence[] items = { getString(R.string.textomat10), getString(R.string.textomat12)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {

					case 0: //ABRIMOS LA GALERIA DE IMAGENES
						Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					intentSeleccionarImagen.setType("image/*");
					startActivityForResult(intentSeleccionarImagen,SELECCIONAR_IMAGEN);
					break;

					case 1: //ABRIMOS LA CAMARA PARA TOMAR IMAGENES
						try {
							/**
							 * Generamos un archivo con el nombre que nos interesa
							 */
							mi_foto = new File(foto);
							mi_foto.createNewFile();
							uri = Uri.fromFile(mi_foto);
						} catch (IOException ex) { 
							Log.e("ERROR ", "Error:" + ex);
						}

						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// 1024*256 = 262144 bytes, a 256 KiB limit suggested to the camera app.
						cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*256L);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Request code 1 identifies the camera result in onActivityResult,
						// separate from SELECCIONAR_IMAGEN for the gallery.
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

	/**
	 * Gestionamos la respuesta de la galeria y de la camara
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK) {
				final Uri selectedImage = data.getData();

				ruta_imagen = obtieneRuta(selectedImage);

				Bitmap bitmap = getBitmap(ruta_imagen);

				// Large images are shown from the scaled bitmap. Smaller ones are loaded straight
				// from the picked Uri.
				if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048){

					bitmap = Imagen_Fila.reducir(bitmap);

					imagenVehiculo.setImageBitmap(bitmap);

				} else {
					imagenVehiculo.setImageURI(selectedImage);
				}

			}

			if (requestCode == 1 && resultCode == RESULT_OK) {
				// Relies on uri still holding the file created before the camera was launched.
				// onSaveInstanceState and onRestoreInstanceState keep it across a recreation of
				// this activity.
				ruta_imagen = uri.toString();
				ruta_imagen = ruta_imagen.substring(7);
				try {
					getContentResolver().notifyChange(uri, null);
					ContentResolver cr = getContentResolver();
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
					imagenVehiculo.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}    

			}
		}catch (Exception e){
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());

		}
	}

	/**
	 * Obtenemos un mapa de bits a partir de la ruta de la imagen
	 * @param ruta_imagen
	 * @return Bitmap
	 */
	private Bitmap getBitmap(String ruta_imagen){
		Bitmap bitmap;
		File imagenArchivo = ruta_imagen == null ? null : new File(ruta_imagen);
		if(imagenArchivo != null && imagenArchivo.exists()){
			bitmap = BitmapFactory.decodeFile(imagenArchivo.
					getAbsolutePath());
		}else{
			// When the stored path does not exist, a fixed placeholder image is decoded instead.
			// decodeFile returns null if that file is missing too.
			bitmap = BitmapFactory.decodeFile(Environment.
					getExternalStorageDirectory()+"/Hokan/Imagenes/hokan_no_imagen.png");
		}
		return bitmap;
	}

	/**
	 * Obtenemos la ruta de una imagen desde la galeria del telefono
	 * @param uri
	 * @return string
	 */
	private String obtieneRuta(Uri uri) { 
		String[] projection = { MediaStore.Images.Media.DATA };
		// Returns the DATA column of the first row, the file path of the picked image.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Metodo on para responder a las acciones del boton up de la app
	 * vuelve a la Canton
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retornar = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, Canton.class);
			// CLEAR_TOP returns to an existing Canton instance and removes the screens above it
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			retornar = true;
			break;
		default:
			retornar = super.onOptionsItemSelected(item);
			break;
		}
		return retornar;
	}

	/**
	 * Salvamos la URI para las imagenes que recojemos desde la camara
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Guardamos la imagen actual (Uri)
		super.onSaveInstanceState(outState);
		// Saved so that the camera result can still find the output file if the activity is
		// recreated while the camera is open.
		if (uri!=null)
			outState.putString("Uri", uri.toString());
	}

	/**
	 * Recogemos la URI para las imagenes que recojemos desde la camara
	 * @param savedInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Recupera la imagen actual
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("Uri"))
			uri=Uri.parse(savedInstanceState.getString("Uri"));
	}


}
