/*
 * Shows one station whose fields arrive as intent extras: name, code, position, reference and
 * description, the cantones rows whose titular matches the name, and two images loaded from file
 * paths. Each image can be replaced through a gallery picker: ventanaImagen or ventanaImagen2
 * starts the pick, and onActivityResult reads the result by request code, shows the image and
 * stores its path in ruta_imagen or ruta_imagen2. verEstacion writes the text fields and both
 * paths back through DatabaseHandler. When the company name preference is set, tapping its label
 * runs Captura. Captura saves the widget1 panel as a PNG on external storage and offers it through
 * a share chooser. The extras bundle read in onCreate is shared by all these steps.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import es.obvovia.sigmademo.modelos.Estaciones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

@SuppressLint("SdCardPath")
public class VerEstacion extends Activity {
	private static final int FECHA_DIALOGO_ID = 0;
	/**
	 * The two request codes tell onActivityResult which image slot a picker result belongs to;
	 * they must differ.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	private int SELECCIONAR_IMAGEN2 = 237488;
	private Mensaje mensaje;
	private TextView textViewNombre, textViewSiglas,textViewPk,textViewRef,
					textViewDescrip,textViewHokan,textViewVias;
	private Bundle extras;
	private DatabaseHandler baseDatos;
	private ImageView imagenEstacion,imagenEstacion2;
	/**
	 * File paths of the shown images; onActivityResult replaces a path only after the new image
	 * has been decoded and displayed, and verEstacion saves these paths.
	 */
	private String ruta_imagen,ruta_imagen2;
	public String via;
	private View widget1;
	SQLiteDatabase mydb;
	/**
	 * Absolute path opened by obtenerVias; mydb is opened and closed again on each call.
	 */
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_estacion);
		
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
        String nombre = prefs.getString("nombre_empresa", "Hokan Central");  
           
        
        // The label is filled and made clickable only when the key is stored, so the default value
        // above is used only as a fallback and never shown here.
        if (prefs.contains("nombre_empresa")) {
        	TextView Hokan = (TextView) findViewById(R.id.textViewHokan);
        	Hokan.setText(nombre);
        	
            Hokan.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			Captura();
            		}
            });
        }
        
        widget1 = (View) findViewById(R.id.widget1);
        
        
        
		textViewNombre = (TextView) findViewById(R.id.textViewNombre);
		textViewSiglas = (TextView) findViewById(R.id.textViewSiglas);
		textViewPk = 	(TextView) findViewById(R.id.textViewPk);
		textViewRef = 	(TextView) findViewById(R.id.textViewRef);
		textViewDescrip = 	(TextView) findViewById(R.id.textViewDescrip);
		textViewVias = 	(TextView) findViewById(R.id.textViewVias);
		imagenEstacion = (ImageView) findViewById(R.id.imagenEstacion);
		imagenEstacion2 = (ImageView) findViewById(R.id.imagenEstacion2);
		
		// The panel's height is set to follow its content, and Captura captures the panel at this
		// laid-out size.
		ViewGroup.LayoutParams params = widget1.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		widget1.setLayoutParams(params);
		
		extras = getIntent().getExtras();
		
		// Without extras no field or image is filled, and Captura and obtenerVias also read from
		// this bundle.
		if(estadoVerEstacion() == true){
			textViewNombre.setText(extras.getString("nombre"));
			textViewSiglas.setText(extras.getString("siglas"));
			textViewPk.setText(extras.getString("pk"));
			textViewRef.setText(extras.getString("ref"));
			textViewDescrip.setText(extras.getString("descrip"));
			textViewVias.setText(String.valueOf(obtenerVias()));
			
			ruta_imagen = extras.getString("ruta_imagen");
			Bitmap bitmap = getBitmap(ruta_imagen);
	        // A failed decode yields null, which gives sizes of 0, skips scaling and leaves the
	        // view empty.
	        int bmwidth = bitmap == null ? 0 : bitmap.getWidth();
	        int bmheight = bitmap == null ? 0 : bitmap.getHeight();
	        // Scaling only runs when either side reaches 2048; smaller bitmaps are shown as
	        // decoded, without resizing. The longer side becomes 2048 and the ratio is kept.
	        if (bmheight >= 2048 || bmwidth >= 2048) {
		        bitmap = Imagen_Fila.reducir(bitmap);
	        }
	        imagenEstacion.setImageBitmap(bitmap);
	        
	        
	        ruta_imagen2 = extras.getString("ruta_imagen2");
	        Bitmap bitmap2 = getBitmap(ruta_imagen2);
	        int bmwidth2 = bitmap2 == null ? 0 : bitmap2.getWidth();
	        int bmheight2 = bitmap2 == null ? 0 : bitmap2.getHeight();
	        if (bmheight2 >= 2048 || bmwidth2 >= 2048) {
		        bitmap2 = Imagen_Fila.reducir(bitmap2);
	        }
	        imagenEstacion2.setImageBitmap(bitmap2);
		}
	}
	
	/**
	 * Concatenates one line per cantones row whose titular equals the name extra, for example "C1
	 * long: 350\n"; no matching rows give an empty string. The local via hides the public field,
	 * so the field is not changed.
	 */
	public String obtenerVias(){
		String via="";
		mydb = openOrCreateDatabase(DBNAME,MODE_PRIVATE,null);
		 Cursor allrows= mydb.rawQuery("SELECT nombre,longitud FROM cantones where titular = ?",
		 new String[] { String.valueOf(extras.getString("nombre")) });
		 if (allrows.moveToFirst() )
	        {
	        	  do
	        	  {
                      String nombre = allrows.getString(0);
                      String longitud = allrows.getString(1);
                      via += nombre + "          long: " + longitud + "\n";
                 }
	        	  while (allrows.moveToNext());
	        }
		 // The cursor and the database are both closed before returning, so every call opens a
		 // fresh connection.
		 allrows.close();
         mydb.close();
         return via;
	}
	
	/**
	 * Builds an Estaciones from the current text of the views and the two stored paths, then
	 * updates the row whose id is the "id" extra; the success or failure message is chosen by
	 * whether an exception is thrown.
	 */
	private void verEstacion() {
		baseDatos = new DatabaseHandler(this);
		try {
			int id = extras.getInt("id");
			Estaciones estaciones = new Estaciones(id,
					textViewNombre.getText().toString(),
					textViewSiglas.getText().toString(),
					textViewPk.getText().toString(), 
					textViewRef.getText().toString(),
					textViewDescrip.getText().toString(), 
					ruta_imagen,ruta_imagen2);
			baseDatos.actualizarRegistrosEst(id, estaciones.getNombre(),
					estaciones.getSiglas(), estaciones.getPk(),
					estaciones.getRef(), estaciones.getDescrip(),
					estaciones.getRutaImagen(),estaciones.getRutaImagen2());
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		} finally {
			// Runs after both the success path and the failure path, so the handler is closed on
			// either outcome.
			baseDatos.cerrar();
		}
	}

	/**
	 * True exactly when the starting intent carried extras.
	 */
	public boolean estadoVerEstacion() {
		if (extras != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists two choices; the first one opens the gallery picker with SELECCIONAR_IMAGEN, so its
	 * result updates the first image.
	 */
	private void ventanaImagen() {
		try {
			CharSequence[] items = {  getString(R.string.textomat10),
																getString(R.string.textomat12)};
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
          					startActivityForResult(intentSeleccionarImagen,SELECCIONAR_IMAGEN);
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
	 * Same dialog as ventanaImagen, but the pick is tagged SELECCIONAR_IMAGEN2 so its result fills
	 * the second image.
	 */
	private void ventanaImagen2() {
		try {
			CharSequence[] items2 = {  getString(R.string.textomat10),
																getString(R.string.textomat12)};
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(getString(R.string.textomat14));
			builder2.setItems(items2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
						case 0:
							Intent intentSeleccionarImagen = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.INTERNAL_CONTENT_URI);
          					intentSeleccionarImagen.setType("image/*");
          					startActivityForResult(intentSeleccionarImagen,SELECCIONAR_IMAGEN2);
							break;
					}
				}
			});
			AlertDialog alert2 = builder2.create();
			alert2.show();
		} catch (Exception e) {
			mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		}
	}
	
	/**
	 * Two separate try blocks, so an error while handling one request code is shown as a toast
	 * without stopping the check for the other.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  
	  try {
		  if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK)
	      {
	          Uri selectedImage = data.getData();
	          // Turns the picked content URI into a file path, because getBitmap and the stored
	          // path both need a file path.
	          String ruta = obtieneRuta(selectedImage);
	          Bitmap bitmap = getBitmap(ruta);
	          int bmwidth = bitmap.getWidth();
	          int bmheight = bitmap.getHeight();
	          // Large images are shown reduced; smaller ones are loaded directly from the URI
	          // rather than from the decoded bitmap.
	          if (bmheight >= 2048 || bmwidth >= 2048) {
			        bitmap = Imagen_Fila.reducir(bitmap);
			        imagenEstacion.setImageBitmap(bitmap);
		        }else{
		        	 imagenEstacion.setImageURI(selectedImage);
		        }
	          // Set last, so a failed decode or lookup keeps the previous path.
	          ruta_imagen = ruta;
	      }	  
	  }
	  catch (Exception e) {
		  Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	  }
	  
	  try {
		  if (requestCode == SELECCIONAR_IMAGEN2 && resultCode == RESULT_OK)
	      {
	          Uri selectedImage2 = data.getData();
	          String ruta2 = obtieneRuta(selectedImage2);
	          Bitmap bitmap2 = getBitmap(ruta2);
	          int bmwidth2 = bitmap2.getWidth();
	          int bmheight2 = bitmap2.getHeight();
	          if (bmheight2 >= 2048 || bmwidth2 >= 2048) {
			  bitmap2 = Imagen_Fila.reducir(bitmap2);
			  imagenEstacion2.setImageBitmap(bitmap2);
		        }else{
		        	 imagenEstacion2.setImageURI(selectedImage2);
		        }
	          ruta_imagen2 = ruta2;
	      }	  
	  }
	  catch (Exception e) {
		  Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	  }
	
	}
	
	/**
	 * Decodes the file at the given path; if no file exists there, a fixed placeholder image from
	 * external storage is decoded instead. The result is null whenever the chosen file cannot be
	 * decoded.
	 */
	private Bitmap getBitmap(String ruta_imagen) {
		File imagenArchivo = new File(ruta_imagen);
		Bitmap bitmap;
		if (imagenArchivo.exists()) {
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			// Importa como imagen defecto si no existe
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/Hokan/Imagenes/hokan_no_imagen.png");
		}

		return bitmap;
	}
	
	private String obtieneRuta(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
		// here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The result of moveToFirst is ignored; on an empty result the following read throws, and
		// the caller's catch turns it into a toast.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean lanzado = true;
		switch(item.getItemId()){
			case android.R.id.home:
				Intent intent = new Intent(this, Material.class);
				// CLEAR_TOP returns to an existing Material screen on the back stack instead of
				// stacking a new one, and finish then removes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
				break;
			default:
				lanzado = super.onOptionsItemSelected(item);
				break;
		}	
		return lanzado;
	}
	
	/**
	 * Returns a new bitmap that is larger by borderSize on every side and filled red, with the
	 * original drawn at the centre. For example, 100x200 with a border of 1 gives 102x202 with a
	 * one-pixel red frame.
	 */
	private Bitmap addBorder(Bitmap bmp, int borderSize) {
	    Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight()
	                + borderSize * 2, bmp.getConfig());
	    Canvas canvas = new Canvas(bmpWithBorder);
	    canvas.drawColor(Color.RED); 
	    canvas.drawBitmap(bmp, borderSize, borderSize, null);
	    return bmpWithBorder;
	}
	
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
	    // The bitmap is placed centred at (middleX, middleY) and the matrix scales about that same
	    // point, so it stretches to fill the target. For example, 102x202 into 150x213 is drawn at
	    // x=24, and scaling by 150/102 moves that edge to 0.
	    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

	    return scaledBitmap;

	}
	
	
	/**
	 * Copies widget1's drawing cache into a bordered bitmap, writes it as PNG to Hokan/Fichas
	 * under external storage, and on success opens a share chooser with the file.
	 */
	public void Captura(){
		//activamos la cache de dibujo de la view que queremos capturar
		 widget1.setDrawingCacheEnabled(true);
		//obtenemos el background de la view y el texto
		 Bitmap b = widget1.getDrawingCache();
		 
		 
		 // addBorder copies the cached pixels into a new bitmap, so c stays usable after the
		 // drawing cache is disabled further down. The bordered bitmap c is what gets written to
		 // the file.
		 Bitmap c = addBorder(b,1);
		 BITMAP_RESIZER(c,150,213);
		 
		 
		
		 
		 
		 File folder = new File(Environment.getExternalStorageDirectory()+"/Hokan/Fichas/");
		 if(!folder.exists()){
		      folder.mkdirs();//si no existe la creamos
		 }
		   
		
		   //ruta y nombre del archivo; si ya existe se sobreescribe
		   String ruta = Environment.getExternalStorageDirectory()+"/Hokan/Fichas/";
		   // The file name includes the station name, so each station has its own sheet and a
		   // repeated capture replaces it.
		   String archivo = "Ficha_"+extras.getString("nombre")+".png";
		   File f = new File(ruta+archivo);
		   File sd = Environment.getExternalStorageDirectory();
		   boolean grabada = false;
		   try{
		    
		    // If storage is not writable, nothing is written, grabada stays false and the error
		    // toast is shown.
		    if(sd.canWrite()) {
		    	//creamos el archivo
		    	f.createNewFile();
		    	//guardamos el archivo en el directorio creado
		    	OutputStream os = new FileOutputStream(f);
		    	//comprimimos el bitmap en formato png y con el nivel 100 de calidad maxima
		    	c.compress(Bitmap.CompressFormat.PNG, 100, os);
		    	//cerramos el archivo
		    	os.close();      
		    	// Set only after the stream has been closed, so an exception during writing leaves
		    	// the capture reported as failed.
		    	grabada = true;
		    }
		   }catch(FileNotFoundException e){
		    e.printStackTrace();
		   }catch(IOException e){
		    e.printStackTrace();
		   }
		   
		  //Desactivamos el cache
		  widget1.setDrawingCacheEnabled(false);
		  // Returns before sharing, so the chooser is offered only for a file that was actually
		  // written.
		  if (!grabada) {
			  Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
			  return;
		  }
		  Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT).show();
		 
		   //lanzamos un intent para enviar la imagen
		   Intent intento = new Intent();  
		   intento.setAction (Intent.ACTION_SEND);
		   // The share intent points at the saved file through a file URI, and its subject repeats
		   // the file name.
		   intento. putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		   intento. setType("image/png");
		   intento. putExtra(Intent.EXTRA_SUBJECT, "Sigma: " + archivo);
		   startActivity (Intent.createChooser(intento, getString(R.string.compartir)));
	}

}
