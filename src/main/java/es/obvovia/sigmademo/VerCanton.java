/*
 * Shows one canton record received through the launching intent's extras: five text values fill
 * TextViews, and the image at ruta_imagen is decoded, shrunk when large and displayed. The extras
 * bundle and ruta_imagen are shared by several methods. verCanton writes the shown text and path
 * back to the database under the extras id, and a gallery pick started from ventanaImagen replaces
 * ruta_imagen in onActivityResult. When a company name is stored in preferences, tapping the
 * header label runs Captura, which snapshots the widget1 panel with a red border, saves it as PNG
 * on external storage and opens a share chooser.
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
import es.obvovia.sigmademo.modelos.Cantones;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

public class VerCanton extends Activity {
	
	private DatabaseHandler baseDatos;
	private TextView textViewNombreCanton;
	private TextView textViewTitular;
	private TextView textViewLongitud;
	private TextView textViewDescrip;
	private TextView textViewPk;
	private ImageView imagenCanton;
	/**
	 * Path of the image on display: it is taken from the extras in onCreate, replaced after a
	 * gallery pick, and saved by verCanton.
	 */
	private String ruta_imagen;
	private Mensaje mensaje;
	private static final int FECHA_DIALOGO_ID = 0;
	private int SELECCIONAR_IMAGEN = 237487;
	/**
	 * This is null when the activity was started without extras; estadoVerCanton reports that, and
	 * verCanton and Captura rely on it being set.
	 */
	private Bundle extras;
	private TextView textViewHokan;
	/**
	 * Captura snapshots this panel; onCreate sets its height to WRAP_CONTENT, so the capture
	 * matches the content height.
	 */
	private View widget1;
	
	 @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.ver_canton);
	      
	      SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
	      String nombre = prefs.getString("nombre_empresa", "Hokan Central");
	      // The default read above is never shown: the label text and tap handler are set only
	      // when the key exists, so without it the layout text stays and tapping does nothing.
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
	      textViewNombreCanton = (TextView) findViewById(R.id.textViewNombreCanton);
	      textViewTitular = (TextView) findViewById(R.id.textViewTitular);
	      textViewLongitud = (TextView) findViewById(R.id.textViewLongitud);
	      textViewDescrip = (TextView) findViewById(R.id.textViewDescrip);
	      textViewPk = (TextView) findViewById(R.id.textViewPk);
	      imagenCanton = (ImageView) findViewById(R.id.imagenCanton);
	      mensaje = new Mensaje(getApplicationContext());
			ViewGroup.LayoutParams params=widget1.getLayoutParams();
			 params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
		        widget1.setLayoutParams(params);

	      extras = getIntent().getExtras();
	      if (estadoVerCanton()) {
		    	textViewNombreCanton.setText(extras.getString("nombre"));
		    	textViewTitular.setText(extras.getString("titular"));
		    	textViewLongitud.setText(extras.getString("longitud"));
		    	textViewDescrip.setText(extras.getString("descrip"));
		    	textViewPk.setText(extras.getString("pk"));

		    	//Tameña imagen en memoria----------------------------------------------------------------------------------------
				ruta_imagen=extras.getString("ruta_imagen");
				// getBitmap returns the decoded file, a placeholder when the file is absent, or
				// null when decoding fails, hence the null check below.
				Bitmap bitmap = getBitmap(ruta_imagen);
				// The longer side is scaled to 2048 and the other by the same factor, so the aspect
				// ratio is kept. A 3000x1500 image becomes 2048x1024, and 1000x1000 stays as decoded.
				if(bitmap != null && (bitmap.getHeight()>=2048 || bitmap.getWidth() >= 2048)) {
					bitmap = Imagen_Fila.reducir(bitmap);
				}
	        	imagenCanton.setImageBitmap(bitmap);
		    }
	 }
	
	/**
	 * Rebuilds a Cantones model from the text on screen, the id extra and ruta_imagen, then
	 * updates that database row. It shows a success or failure message and closes the handler in
	 * finally; getInt yields 0 if there is no id extra.
	 */
	private void verCanton() {
		baseDatos = new DatabaseHandler(this);
		try {
			int id = extras.getInt("id");
			
			Cantones cantones=new Cantones
					(
							id,
							textViewNombreCanton.getText().toString(),
							textViewTitular.getText().toString(),
							textViewLongitud.getText().toString(),
							textViewDescrip.getText().toString(),
							textViewPk.getText().toString(),
							ruta_imagen
							);
			baseDatos.actualizarCantones(id, cantones.getNombre(), cantones.getTitular(), cantones.getLongitud(), cantones.getDescrip(), cantones.getPk(), cantones.getRutaImagen());
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
		}catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		}finally {
			baseDatos.cerrar();
		}
	}
	 
	 public boolean estadoVerCanton () {
	    	return (extras!=null);
	    }
	
	/**
	 * Offers a titled list of two string-resource choices. Choosing the first launches a pick of
	 * images from internal media storage, and the chosen image comes back through onActivityResult
	 * under SELECCIONAR_IMAGEN.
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
					switch(item) {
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
				mensaje.mostrarMensajeCorto("Error: "+e.getMessage());
		}
	}
	
	/**
	 * Ignores other request codes and cancelled picks. For a picked image, the URI is turned into
	 * a file path, stored in ruta_imagen and decoded. If either side is 2048 or more, the reduced
	 * bitmap is shown; otherwise the view loads the original URI. So 2048x900 is reduced, while
	 * 2047x2047 is shown as is.
	 */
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
						 imagenCanton.setImageBitmap(bitmap);
						 
					 } else { imagenCanton.setImageURI(selectedImage); }
				}
			}
		 } catch (Exception e) {
			 mensaje.mostrarMensajeCorto("Error: "+e.getMessage());
		 }
	}
	
	/**
	 * Decodes the file at the given path if it exists, otherwise a placeholder image on external
	 * storage. BitmapFactory.decodeFile returns null when a file cannot be decoded, so callers can
	 * receive null.
	 */
	private Bitmap getBitmap(String ruta_imagen) {
		Bitmap bitmap = null;
		File imagenArchivo = new File(ruta_imagen);
		
		if(imagenArchivo.exists()) {
            bitmap = BitmapFactory .decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+
					"/Hokan/Imagenes/hokan_no_imagen.png");
		}
		
		return bitmap;
	}
	
	/**
	 * Queries the MediaStore DATA column for the URI and reads the path from the first row;
	 * managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
	 */
	private String obtieneRuta (Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);//ESTA DEPRECATED
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Up/home starts Material with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
	 * existing Material in the task, and finish ends this one. Other items get the default
	 * handling.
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
	 * Returns a new bitmap larger by twice borderSize in each dimension, filled red, with the
	 * source drawn at (borderSize, borderSize) so a red frame remains. For example, 300x200 with
	 * border 1 becomes 302x202.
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
	 * Scales each axis on its own, so proportions are not kept: the source is centred in the
	 * target and the matrix scales about the centre to fill exactly newWidth x newHeight. For
	 * 302x202 into 150x213, ratioX is about 0.497 and ratioY about 1.054.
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
	public void Captura() {
		// With the drawing cache enabled, getDrawingCache returns a bitmap of the view as
		// currently drawn; the cache is disabled again after the write attempt.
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
		// The name comes from the nombre extra, so extras must be set. A second capture for the
		// same name replaces the file, since createNewFile just returns false and FileOutputStream
		// truncates it.
		String archivo = "Ficha_"+extras.getString("nombre")+".png";
		File f = new File(ruta + archivo);
		File sd = Environment.getExternalStorageDirectory();
		OutputStream os;
		boolean grabada = false;
		try {
			// If external storage is not writable, nothing is written and grabada stays false.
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
		// ACTION_SEND carries the file URI as the stream and a subject built from the file name;
		// the chooser lets the user pick the receiving app.
		Intent intento = new Intent();  
	    intento.setAction(Intent.ACTION_SEND);
	    intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	    intento.setType("image/png");
	    intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: "+archivo);
	    
	    startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
	    
	}
}
