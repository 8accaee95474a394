/*
 * Displays one carga record handed over in the starting intent's extras: the nombre, asoc, vagser
 * and descrip values fill four TextViews, and the picture at ruta_imagen is decoded, reduced if
 * large and shown. The extras bundle and ruta_imagen are state shared between methods. verCarga
 * saves the visible text and that path to the database row named by the id extra, while
 * onActivityResult swaps in ruta_imagen after the gallery pick offered by ventanaImagen. If
 * preferences hold a company name, the header label shows it, and a tap on it calls Captura.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.AlertDialog;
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
import es.obvovia.sigmademo.modelos.Cargas;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

public class VerCarga extends Activity {
	
	private DatabaseHandler baseDatos;
	private TextView textViewNombreCarga;
	private TextView textViewAsoc;
	private TextView textViewVagser;
	private TextView textViewDescrip;
	private ImageView imagenCarga;
	/**
	 * Image path now on screen: it is filled from extras at start, overwritten by a successful
	 * pick, and persisted by verCarga.
	 */
	private String ruta_imagen;
	private Mensaje mensaje;
	private static final int FECHA_DIALOGO_ID = 0;
	private int SELECCIONAR_IMAGEN = 237487;
	/**
	 * This stays null if the intent had no extras; estadoVerCarga tests this, while verCarga and
	 * Captura assume a bundle is present.
	 */
	private Bundle extras;
	private TextView textViewHokan;
	/**
	 * Snapshot source for Captura; its height is set to WRAP_CONTENT in onCreate, so the saved
	 * image is only as tall as the content.
	 */
	private View widget1;
	
	 @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.ver_carga);
	      
	      SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
	      String nombre = prefs.getString("nombre_empresa", "Hokan Central");
	      // Only a stored name changes the label and wires the tap; otherwise the label keeps its
	      // layout text and taps do nothing.
	      if (prefs.contains("nombre_empresa")) {
	    	  TextView Hokan = (TextView) findViewById(R.id.textViewHokan);
	    	  Hokan.setText(nombre);
	    	  Hokan.setOnClickListener(new View.OnClickListener() {      
					public void onClick(View v) {
						Captura();
					}
				});
	      }
	      
	      widget1 = (View) findViewById(R.id.widget1);
	      textViewNombreCarga = (TextView) findViewById(R.id.textViewNombreCarga);
	      textViewAsoc = (TextView) findViewById(R.id.textViewAsoc);
	      textViewVagser = (TextView) findViewById(R.id.textViewVagser);
	      textViewDescrip = (TextView) findViewById(R.id.textViewDescrip);
	      imagenCarga = (ImageView) findViewById(R.id.imagenCarga);
	      mensaje = new Mensaje(getApplicationContext());
	      ViewGroup.LayoutParams params=widget1.getLayoutParams();
          params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
          widget1.setLayoutParams(params);

	      extras = getIntent().getExtras();
	      if (estadoVerCarga()) {
		    	textViewNombreCarga.setText(extras.getString("nombre"));
		    	textViewAsoc.setText(extras.getString("asoc"));
		    	textViewVagser.setText(extras.getString("vagser"));
		    	textViewDescrip.setText(extras.getString("descrip"));

		    	//Tameña imagen en memoria----------------------------------------------------------------------------------------
				ruta_imagen=extras.getString("ruta_imagen");
				// Null is possible here, because getBitmap passes on decodeFile's null when the
				// chosen file or placeholder does not decode.
				Bitmap bitmap = getBitmap(ruta_imagen);
				// The longer side is scaled to 2048 and the other by the same factor, so proportions
				// are kept. A 1000x4000 image becomes 512x2048, while 800x600 is left as decoded.
				if(bitmap != null && (bitmap.getHeight()>=2048 || bitmap.getWidth() >= 2048)) {
					bitmap = Imagen_Fila.reducir(bitmap);
				}
				imagenCarga.setImageBitmap(bitmap);
		    }
	 }
	
	/**
	 * Collects the displayed text, the id extra and ruta_imagen into a Cargas object and writes it
	 * with actualizarCargas. An exception swaps the success message for the failure one, and
	 * finally closes the handler either way. A missing id extra reads as 0.
	 */
	private void verCarga() {
		baseDatos = new DatabaseHandler(this);
		try {
			int id = extras.getInt("id");
			
			Cargas cargas=new Cargas
					(
							id,
							textViewNombreCarga.getText().toString(),
							textViewAsoc.getText().toString(),
							textViewVagser.getText().toString(),
							textViewDescrip.getText().toString(),
							ruta_imagen
							);
			baseDatos.actualizarCargas(id, cargas.getNombre(), cargas.getAsoc(), cargas.getVagser(), cargas.getDescrip(), cargas.getRutaImagen());
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
		}catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		}finally {
			baseDatos.cerrar();
		}
	}
	 
	 public boolean estadoVerCarga () {
	    	return (extras!=null);
	 }
	
	/**
	 * Builds a two-entry dialog from string resources. Index 0 starts ACTION_PICK over internal
	 * image media with SELECCIONAR_IMAGEN as request code, so the answer arrives in
	 * onActivityResult.
	 */
	private void ventanaImagen() {
		
     try {
        final CharSequence[] items = 
				{
					getString(R.string.textomat10), 
					getString(R.string.textomat12)
				};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.textomat14));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, 
						android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");
						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN);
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
		final int tamanoMaximo = 2048;
		super.onActivityResult(requestCode, resultCode, data);
		try {
     		if (requestCode==SELECCIONAR_IMAGEN){
	    		if(resultCode == Activity.RESULT_OK) {
	    			Uri selectedImage=data.getData();
	    			ruta_imagen=obtieneRuta(selectedImage);

	    			Bitmap bitmap = getBitmap(ruta_imagen);

	    			if(bitmap.getHeight()>=tamanoMaximo || bitmap.getWidth() >= tamanoMaximo) {
						bitmap = Imagen_Fila.reducir(bitmap);
						imagenCarga.setImageBitmap(bitmap);
					}else{imagenCarga.setImageURI(selectedImage);}
	    		}
     		}
		 } catch (Exception e) {
			 mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
		 }
	}
	
	/**
	 * Falls back to a placeholder file under external storage when the path does not exist; the
	 * result is null whenever BitmapFactory cannot decode the file it is given.
	 */
	private Bitmap getBitmap(String ruta_imagen) {
		Bitmap bitmap = null;
		File imagenArchivo = new File(ruta_imagen);
		
		if(imagenArchivo.exists()) {
            bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+
					"/Hokan/Imagenes/hokan_no_imagen.png");
		}
		
		return bitmap;
	}
	
	/**
	 * Resolves a content URI to a filesystem path by reading the DATA column of the first cursor
	 * row; the managed cursor is left for the activity to close.
	 */
	private String obtieneRuta (Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Home/up starts Material with FLAG_ACTIVITY_CLEAR_TOP, removing activities stacked above an
	 * existing Material, then finishes this screen; anything else goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean resultado;
    	switch (item.getItemId()) {
	    	case android.R.id.home:
	    		Intent intent = new Intent(this, Material.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
	    		finish();
	    		resultado=true;
	    	break;
	    	
            default: 
            	resultado = super.onOptionsItemSelected(item);
    	}
    	
    	return resultado;
	}
	/**
	 * Pads the bitmap by borderSize on every side: the larger canvas is painted red and the
	 * original is drawn offset by borderSize. With borderSize 1, 480x320 gives 482x322.
	 */
	private Bitmap addBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth()
				+ borderSize * 2, bmp.getHeight() + borderSize * 2,
				bmp.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.RED);
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}
	
	/**
	 * Stretches to exactly newWidth x newHeight, scaling x and y independently about the centre,
	 * so the aspect ratio can change. For example, 482x322 into 150x213 gives ratioX about 0.311
	 * and ratioY about 0.661.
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
	      canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
	      return scaledBitmap;
	    }
	/**
	 * Takes a snapshot of widget1 with a border, writes it as Ficha_<nombre>.png and, once written,
	 * opens a share chooser. The name is read from extras, so they must be present.
	 */
	public void Captura() {
		// getDrawingCache only returns a bitmap of the view while the drawing cache is on; it is
		// turned off again after the write attempt.
		widget1.setDrawingCacheEnabled(true);
	    Bitmap b=widget1.getDrawingCache();
	    Bitmap c=addBorder(b,1);
	    BITMAP_RESIZER(c,150,213);
	    File folder = new File(Environment.getExternalStorageDirectory() +
	    "/Hokan/Fichas/");
		   if(!folder.exists()){
			  // mkdirs also creates the Hokan directory above Fichas when it is missing.
			  folder.mkdirs();
		   }
	    String ruta=Environment.getExternalStorageDirectory()+"/Hokan/Fichas/";
		// An earlier file with this name is overwritten: createNewFile returns false for an
		// existing file, and FileOutputStream truncates it.
		String archivo = "Ficha_"+extras.getString("nombre")+".png";
		File f = new File(ruta + archivo);
		File sd = Environment.getExternalStorageDirectory();
		OutputStream os;
		boolean grabada = false;
		try {
			// On non-writable external storage no write happens, leaving grabada false and leading
			// to the error toast.
			if (sd.canWrite()) {
		    f.createNewFile();
			os = new FileOutputStream(f);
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
		if (!grabada) {
			Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT).show();
		// The share intent sends the saved file's URI as EXTRA_STREAM with type image/png and a
		// subject naming the file; createChooser asks which app to use.
		Intent intento = new Intent();  
	    intento.setAction(Intent.ACTION_SEND);
	    intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	    intento.setType("image/png");
	    intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: "+archivo);
	    
	    startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
	    
	}
}
