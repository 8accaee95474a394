/*
 * Displays one billing record whose text fields and image path arrive as Intent extras, and lets
 * the user export the on-screen card as a shareable PNG. onCreate copies the extras into the text
 * views and decodes the image. It falls back to a placeholder under external storage and shrinks
 * the image through Imagen_Fila.reducir when either side reaches 2048 pixels. The field
 * ruta_imagen is shared by that first load, by the gallery-pick result in onActivityResult and by
 * verFacturacion, which rebuilds the record from the text views and writes it to the database.
 * When the nombre_empresa preference is set, tapping the header runs Captura, which saves a
 * bordered snapshot of widget1 to Hokan/Fichas and opens a send chooser.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import es.obvovia.sigmademo.modelos.Facturaciones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

/********************************************************************************
 * Ver, editar y compartir una facturacion.
 * 
 ********************************************************************************/

public class VerFacturacion extends Activity {

	private static final int FECHA_DIALOGO_ID = 0;

	private TextView textViewNombreFacturacion, textViewDesde, textViewHasta,
	textViewDescrip, textViewNumVags, textViewCarga, textViewHokan,	textViewTipov;

	private ImageView imagenFacturacion;
	private Mensaje mensaje;
	private View widget1;
	/**
	 * Request code passed to startActivityForResult in ventanaImagen and matched in
	 * onActivityResult; both must use this same value for a picked image to be handled.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	
	// Instacia para la BD
	private DatabaseHandler baseDatos;
	// Bundle
	private Bundle extras;
	// Ruta, donde se guarda la imagen
	private String ruta_imagen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_facturacion);

		// The default "Hokan Central" below is never displayed, because the header text is only
		// set when the key exists.
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",
				Context.MODE_PRIVATE);
		String nombre = prefs.getString("nombre_empresa", "Hokan Central");
		//Preguntar si existe nombre_empresa en las preferencias, si no existe no mostrara nada
		if (prefs.contains("nombre_empresa")){
			TextView Hokan = (TextView) findViewById(R.id.textViewHokan);
			Hokan.setText(nombre);
			// Within this class, tapping the company header is the only path to Captura, so
			// without the preference no card is exported.
			Hokan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Captura();
				}
			});

		}
		// Encontramos las vistas
		widget1	    = findViewById(R.id.widget1);
		textViewNombreFacturacion    = (TextView) findViewById(R.id.textViewNombreFacturacion);
		textViewDesde	 = (TextView) findViewById(R.id.textViewDesde);
		textViewHasta	 = (TextView) findViewById(R.id.textViewHasta);
		textViewDescrip  = (TextView) findViewById(R.id.textViewDescrip);
		textViewNumVags  = (TextView) findViewById(R.id.textViewNumVags);
		textViewCarga 	 = (TextView) findViewById(R.id.textViewCarga);
		textViewTipov    = (TextView) findViewById(R.id.textViewTipov);
		imagenFacturacion	 = (ImageView) findViewById(R.id.imagenFacturacion);
		mensaje 	 = new Mensaje(getApplicationContext());
		
		// Captura snapshots this view's drawing cache, which has the view's size, so this
		// wrap-content height decides the height of the exported image.
		ViewGroup.LayoutParams params = widget1.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		widget1.setLayoutParams(params);

		// Obtenemos el bundle

		extras 	= getIntent().getExtras();
		// Si no esta vacio nos traemos los datos que necesitamos
		if(estadoVerFacturacion()){
			// With no extras the views keep their layout defaults and ruta_imagen stays null.
			textViewNombreFacturacion.setText(extras.getString("cargamento"));
			textViewDesde.setText(extras.getString("desde"));
			textViewHasta.setText(extras.getString("hasta"));
			textViewDescrip.setText(extras.getString("descrip"));
			textViewNumVags.setText(extras.getString("num_vags"));
			textViewCarga.setText(extras.getString("carga"));
			textViewTipov.setText(extras.getString("tipo"));
			// Kept in the field so verFacturacion writes the same path back unless a gallery pick
			// has replaced it.
			ruta_imagen = extras.getString("ruta_imagen");
			Bitmap bitmap = getBitmap(ruta_imagen);
			// Example: a 3000x1500 bitmap meets the limit on its width and is reduced, while a
			// 2047x2047 one is shown as decoded.
			final int TAMANO_MAXIMO = 2048; // tamaño máximo en pixeles

			// The null check covers the case where neither the path nor the placeholder decodes;
			// setImageBitmap(null) then leaves the view empty.
			if (bitmap != null && (bitmap.getHeight() >= TAMANO_MAXIMO || bitmap.getWidth() >= TAMANO_MAXIMO)) {
				// Redimensionar.
				bitmap = Imagen_Fila.reducir(bitmap); 
			} 
			imagenFacturacion.setImageBitmap(bitmap);
		}

	}

	/****************************************************
	 * Metodo para actualizar la ficha que se muestra en pantalla
	 ****************************************************/

	private void verFacturacion() {
		// A new handler is made on each call, and the finally block closes it whether the update
		// succeeds or throws.
		baseDatos = new DatabaseHandler(this);
		try {
			// Bundle.getInt returns 0 when the id extra is absent, so the update then targets id
			// 0.
			int id = extras.getInt("id"); 
			// Obtenemos los datos de las cajas de texto
			Facturaciones facturaciones = new Facturaciones(id, textViewNombreFacturacion.getText().toString(),
				textViewDesde.getText().toString(), textViewHasta.getText().toString(),
				textViewDescrip.getText().toString(), ruta_imagen,
				textViewNumVags.getText().toString(), textViewCarga.getText().toString(),
				textViewTipov.getText().toString());

			// Actualizamos la BD
			baseDatos.actualizarFacturaciones(id, facturaciones.getCargamento(),
					facturaciones.getDesde(), facturaciones.getHasta(),
					facturaciones.getDescrip(),	facturaciones.getRutaImagen(),
					facturaciones.getNum_vags(), facturaciones.getCarga(),
					facturaciones.getTipo());
			// Mostramos el mensaje de exito
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));		
		} catch (Exception e) {
			// Mostramos el mensaje de error
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
		// Any failure ends here, including a null extras bundle; the user sees only the short
		// error message.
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

	public boolean estadoVerFacturacion(){
		// Only the bundle's presence is checked, not its keys; a missing key makes getString
		// return null and the TextView shows empty text.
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
			// The switch below depends on this order: position 0 starts the gallery pick and
			// position 1 just closes the dialog.
			CharSequence[] items = {getString(R.string.textomat10), 
					getString(R.string.textomat12)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			// Accion para el AlertDialog
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						// Picks from the internal-storage image collection; the result comes back
						// to onActivityResult under SELECCIONAR_IMAGEN.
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
			// Cancelled picks and other request codes are ignored, and ruta_imagen keeps its
			// previous value.
			if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK) {
				Uri imagenSeleccionada = intentSeleccionarImagen.getData();
				// The content Uri is turned into a file path so getBitmap can decode it and
				// verFacturacion can store it.
				ruta_imagen 	 	= obtieneRuta(imagenSeleccionada);
				Bitmap bitmap = getBitmap(ruta_imagen);

				final int TAMANO_MAXIMO = 2048; // tamaño máximo en pixeles

				// Applies the same 2048-pixel rule as onCreate: large images are shown reduced,
				// smaller ones are loaded straight from the Uri.
				if (bitmap.getHeight() >= TAMANO_MAXIMO || bitmap.getWidth() >= TAMANO_MAXIMO) {
					// Redimensionar.
					bitmap = Imagen_Fila.reducir(bitmap); 

					imagenFacturacion.setImageBitmap(bitmap);
				} else{
					// Si el bitmap no es muy grande
					imagenFacturacion.setImageURI(imagenSeleccionada);
				}

			}
		}catch(Exception e){
			mensaje.mostrarMensajeCorto("Error: "+e.getMessage());
		}
	}

	/**
	 * Decodes the file at the given path, or the hokan_no_imagen.png placeholder in Hokan/Imagenes
	 * when that file does not exist; BitmapFactory returns null when decoding fails.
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
	 * Reads the MediaStore DATA column of the first row for the Uri, which holds the file path;
	 * managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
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
		// The Up button returns to Material; CLEAR_TOP drops any activities stacked above an
		// existing Material, and finish removes this one.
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
	 * Returns a new bitmap larger by twice borderSize in each dimension, filled red with the
	 * source drawn at offset borderSize, leaving a red frame of that width. Example: 300x400 with
	 * borderSize 1 gives 302x402.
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
	 * Stretches bitmap to exactly newWidth x newHeight without keeping the aspect ratio: the
	 * source is drawn centred on the target and the matrix scales about the centre. Example:
	 * 302x402 to 150x213 gives ratios 0.497 and 0.530 and a draw offset of (75-151, 106.5-201) =
	 * (-76, -94.5), so the scaled edges land at x 0 and 150.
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
		// getWidth()/2 and getHeight()/2 are integer divisions, so an odd source size shifts the
		// drawing by half a pixel.
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	public void Captura() {
		// The drawing cache is switched on only for this snapshot and switched off again before
		// either return below.
		widget1.setDrawingCacheEnabled(true);
		Bitmap b = widget1.getDrawingCache();
		// c, the snapshot with a one-pixel red frame, is the bitmap that gets saved and shared.
		Bitmap c = addBorder(b, 1);
		BITMAP_RESIZER(c, 150, 213);

		File folder = new File(Environment.getExternalStorageDirectory()+ "/Hokan/Fichas/");

			if (!folder.exists()) {
				// mkdirs also creates Hokan when it is missing.
				folder.mkdirs();
			}

		String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Fichas/";
		// The name comes from the cargamento extra, so saving the same record again overwrites its
		// earlier card; a missing extra yields Ficha_null.png.
		String archivo = "Ficha_" + extras.getString("cargamento") + ".png";

		File f = new File(ruta + archivo);
		File sd = Environment.getExternalStorageDirectory();
		OutputStream os;
		boolean grabada = false;
		try {
			// If external storage is not writable nothing is written, grabada stays false and the
			// error toast is shown.
			if (sd.canWrite()) {
				f.createNewFile();
				os = new FileOutputStream(f);
				// The quality value 100 has no effect for lossless PNG.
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
		// Sharing only starts after a successful write, so the chooser is not opened for a file
		// that failed to save.
		if (!grabada) {
			Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada),Toast.LENGTH_SHORT).show();

		//Creamos el Intent de envio de la imagen
		Intent intento = new Intent();
		intento.setAction(Intent.ACTION_SEND);
		// Shares a file Uri pointing at the saved PNG; the subject carries the file name.
		intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		intento.setType("image/png");
		intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: "+ archivo);
		startActivity(Intent.createChooser(intento, getString(R.string.compartir)));

	}

}
