/*
 * Displays one industry record from Intent extras and adds the cantones rows whose titular equals
 * the record's nombre, read straight from the app database. onCreate fills the text views, calls
 * obtenerVias for the vias field and decodes the image. It falls back to a placeholder and shrinks
 * any image with a side of 2048 pixels or more. ruta_imagen is shared between that first load, the
 * gallery-pick result in onActivityResult and the database update in verIndustria. When the
 * nombre_empresa preference is set, tapping the header runs Captura, which saves a bordered
 * snapshot of widget1 to Hokan/Fichas and offers it through a share chooser.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Industrias;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

/********************************************************************************
 * Ver, editar y compartir una industria.
 * 
 ********************************************************************************/
@SuppressLint("SdCardPath")
public class VerIndustria extends Activity {

	private TextView textViewNombre, textViewSiglas, textViewPk,
	textViewDescrip, textViewVias, textViewHokan;

	private ImageView imagenIndustria;
	private Mensaje mensaje;
	private View widget1;
	/**
	 * Request code used by ventanaImagen when starting the picker and checked in onActivityResult;
	 * the two uses must agree.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	/**
	 * Absolute path of the database that obtenerVias() opens directly, apart from DatabaseHandler.
	 */
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	
	// Instacia para la BD

	private DatabaseHandler baseDatos;
	
	/**
	 * Reopened on every obtenerVias() call and closed before it returns.
	 */
	SQLiteDatabase mydb;

	// Bundle
	private Bundle extras;
	// Ruta, donde se guarda la imagen
	private String ruta_imagen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_industria);

		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",
				Context.MODE_PRIVATE);
		// The fallback "Hokan Central" is never shown, since the header is only filled inside the
		// contains check.
		String nombre = prefs.getString("nombre_empresa", "Hokan Central");
		//Preguntar si existe nombre_empresa en las preferencias, si no existe no mostrara nada
		if (prefs.contains("nombre_empresa")){
			TextView Hokan = (TextView) findViewById(R.id.textViewHokan);
			Hokan.setText(nombre);
			// In this class, the header tap is the only caller of Captura, so the card can only be
			// exported when the preference exists.
			Hokan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Captura();
				}
			});

		}
		// Encontramos las vistas
		widget1	    	 = findViewById(R.id.widget1);
		textViewNombre   = (TextView) findViewById(R.id.textViewNombreIndustria);
		textViewSiglas	 = (TextView) findViewById(R.id.textViewSiglas);
		textViewPk	 = (TextView) findViewById(R.id.textViewPk);
		textViewDescrip  = (TextView) findViewById(R.id.textViewDescrip);
		textViewVias     = (TextView) findViewById(R.id.textViewVias);
		imagenIndustria	 = (ImageView) findViewById(R.id.imagenIndustria);
		mensaje 	 = new Mensaje(getApplicationContext());
		
		// The drawing cache read in Captura has this view's size, so wrapping its content sets the
		// exported image height.
		ViewGroup.LayoutParams params = widget1.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		widget1.setLayoutParams(params);
		

		// Obtenemos el bundle

		extras 	= getIntent().getExtras();
		// Si no esta vacio nos traemos los datos que necesitamos
		if(estadoVerIndustria()){
			// These lines only run with a non-null bundle; keys that are missing give null, shown
			// as empty text.
			textViewNombre.setText(extras.getString("nombre"));
			textViewSiglas.setText(extras.getString("siglas"));
			textViewPk.setText(extras.getString("pk"));
			textViewDescrip.setText(extras.getString("descrip"));
			// obtenerVias needs the nombre extra, so it has to run after extras is read; with no
			// matching rows the field stays empty.
			textViewVias.setText(String.valueOf(obtenerVias()));

			// Stored so verIndustria saves the same path unless a gallery pick has replaced it.
			ruta_imagen = extras.getString("ruta_imagen");
			Bitmap bitmap = getBitmap(ruta_imagen);
			final int TAMANO_MAXIMO = 2048; // tamaño máximo en pixeles

			// Example: 2048x1000 is reduced because its width meets the limit, while 2047x1000 is
			// shown as decoded; null skips the check.
			if (bitmap != null && (bitmap.getHeight() >= TAMANO_MAXIMO || bitmap.getWidth() >= TAMANO_MAXIMO)) {
				// Redimensionar.
				bitmap = Imagen_Fila.reducir(bitmap); 
			}
			imagenIndustria.setImageBitmap(bitmap);
		}

	}

	/****************************************************
	 * obtener las vias de una industria
	 * @return linea String
	 ****************************************************/
	public String obtenerVias(){
		// Opens the database file at DBNAME directly rather than through DatabaseHandler; rawQuery
		// throws if that file has no cantones table.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String via = "";
		// The bound parameter matches titular exactly against the nombre extra; String.valueOf
		// turns a missing extra into the text "null".
		Cursor allrows  = mydb.rawQuery("SELECT nombre,longitud FROM cantones where titular=?",
				new String[] { String.valueOf(extras.getString("nombre")) });
		if (allrows.moveToFirst() ){
			do {
				String nombre  = allrows.getString(0);
				String longitud = allrows.getString(1);
				// Each row adds one line. Example: rows (V1, 120) and (V2, 85) give "V1
				// long: 120\nV2          long: 85\n", ending with a newline.
				via = via + nombre+"          long: " + longitud+"\n";
			}while (allrows.moveToNext());
		}
		// Both cursor and database are closed before returning, so each call opens its own
		// connection.
		allrows.close();
		mydb.close();
		return via;
	}
	/****************************************************
	 * Metodo para actualizar la ficha que se muestra en pantalla
	 ****************************************************/

	private void verIndustria() {
		// Each call creates its own handler, which the finally block closes on success and on
		// failure.
		baseDatos = new DatabaseHandler(this);
		try {
			// Without an id extra getInt yields 0, and the update is aimed at id 0.
			int id = extras.getInt("id"); 
			// Obtenemos los datos de las cajas de texto
			Industrias industrias = new Industrias(id, textViewNombre.getText().toString(),
					textViewSiglas.getText().toString(), textViewPk.getText().toString(),
					textViewDescrip.getText().toString(), ruta_imagen);

			// Actualizamos la BD
			baseDatos.actualizarIndustrias(id, industrias.getNombre(),
					industrias.getSiglas(), industrias.getPk(),
					industrias.getDescrip(),	industrias.getRutaImagen());
			// Mostramos el mensaje de exito
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));		
		} catch (Exception e) {
			// Mostramos el mensaje de error
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
		// A null extras bundle or a database error both end here with only the short error toast.
		e.printStackTrace();
		} finally {
			// Al finalizar, cerramos la conexión
			baseDatos.cerrar();
		}
	}

	/****************************************************
	 * True si hay extras
	 * @return
	 ****************************************************/

	public boolean estadoVerIndustria(){
		// Checks only that a bundle was passed, not that it holds the expected keys.
		if(extras != null)
			return true;
		else
			return false;
	}

	/**********************************************
	 * Función para cargar la imagen desde la galeria 
	 **********************************************/
	private void ventanaImagen(){
		try{
			// The listener below relies on this order: index 0 opens the gallery and index 1 does
			// nothing.
			CharSequence[] items = {getString(R.string.textomat10), 
					getString(R.string.textomat12)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			// Accion para el AlertDialog
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						// Browses the internal-storage image collection; the choice returns
						// through onActivityResult with SELECCIONAR_IMAGEN.
						Intent intentSeleccionarImagen = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");

						startActivityForResult(intentSeleccionarImagen,
								SELECCIONAR_IMAGEN);
						break;
					case 1:
						break;
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: "+e.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intentSeleccionarImagen) {
		super.onActivityResult(requestCode, resultCode, intentSeleccionarImagen);
		try{
			// Anything other than a successful pick for this request code is ignored, leaving
			// ruta_imagen unchanged.
			if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK) {
				Uri imagenSeleccionada = intentSeleccionarImagen.getData();
				// Converts the content Uri into a file path for getBitmap and for the later
				// database update.
				ruta_imagen 	 	= obtieneRuta(imagenSeleccionada);
				Bitmap bitmap = getBitmap(ruta_imagen);

				final int TAMANO_MAXIMO = 2048; // tamaño máximo en pixeles

				// Same 2048-pixel limit as onCreate: oversized images are displayed reduced, and
				// the rest are loaded directly from the Uri.
				if (bitmap.getHeight() >= TAMANO_MAXIMO || bitmap.getWidth() >= TAMANO_MAXIMO) {
					// Redimensionar.
					bitmap = Imagen_Fila.reducir(bitmap); 

					imagenIndustria.setImageBitmap(bitmap);
				} else{
					// Si el bitmap no es muy grande
					imagenIndustria.setImageURI(imagenSeleccionada);
				}

			}
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: "+e.getMessage());
		}
	}

	/**
	 * Returns the decoded file, or the hokan_no_imagen.png placeholder from Hokan/Imagenes when
	 * the file is absent; the result is null if BitmapFactory cannot decode it.
	 */
	private Bitmap getBitmap(String ruta_imagen){
		Bitmap bitmap;
		File imagenArchivo = new File(ruta_imagen);
		// Comprobamos si ese archivo existe
		if(imagenArchivo.exists()){
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		}else{
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/hokan_" +
					"no_imagen"+".png");
		}
		return bitmap;
	}
	/**
	 * Returns the DATA column of the first row, the image's file path; the managed cursor follows
	 * the activity lifecycle and is not closed here.
	 */
	private String obtieneRuta(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(columnIndex);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado;
		switch (item.getItemId()) {
		// Up navigation goes back to Material, clearing activities above an existing instance, and
		// closes this screen.
		case android.R.id.home:
			Intent intent = new Intent(this, Material.class);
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

	/**
	 * Builds a canvas bigger by borderSize on every side, paints it red, then draws the source
	 * inset by borderSize. Example: a 480x640 view with border 1 becomes 482x642.
	 */
	private Bitmap addBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize
				* 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.RED);
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}

	/**
	 * Scales the source to fill newWidth x newHeight exactly, so the aspect ratio can change. The
	 * image is placed centred on the target before the matrix scales it about the centre. Example:
	 * 482x642 to 150x213 gives ratios 0.311 and 0.332 and a draw offset of (-166, -214.5), which
	 * maps the source edges onto 0 and 150.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// Integer halves of the source size mean an odd width or height places the image half a
		// pixel off centre.
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	public void Captura() {
		// The cache is enabled only for the duration of this snapshot and disabled again before
		// either return below.
		widget1.setDrawingCacheEnabled(true);
		Bitmap b = widget1.getDrawingCache();
		// The framed copy c is what gets compressed to the PNG and shared.
		Bitmap c = addBorder(b, 1);
		BITMAP_RESIZER(c, 150, 213);

		File folder = new File(Environment.getExternalStorageDirectory()+ "/Hokan/Fichas/");

			if (!folder.exists()) {
				// mkdirs also creates Hokan when it is missing.
				folder.mkdirs();
			}

		String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Fichas/";
		// The file is named after the nombre extra, so repeated saves of the same industry
		// overwrite one file; a missing extra gives Ficha_null.png.
		String archivo = "Ficha_" + extras.getString("nombre") + ".png";

		File f = new File(ruta + archivo);
		File sd = Environment.getExternalStorageDirectory();
		OutputStream os;
		boolean grabada = false;
		try {
			// With unwritable external storage the write is skipped, grabada stays false and the
			// error toast appears.
			if (sd.canWrite()) {
				f.createNewFile();
				os = new FileOutputStream(f);
				// For PNG, which is lossless, the quality argument 100 has no effect.
				c.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				grabada = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		widget1.setDrawingCacheEnabled(false);
		// The share intent is only built once the file has actually been written.
		if (!grabada) {
			Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada),Toast.LENGTH_SHORT).show();

		//Creamos el Intent de envio de la imagen
		Intent intento = new Intent();
		intento.setAction(Intent.ACTION_SEND);
		// Shares a file Uri for the saved PNG, with the file name as the subject.
		intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		intento.setType("image/png");
		intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: "+ archivo);
		startActivity(Intent.createChooser(intento, getString(R.string.compartir)));

	}

}
