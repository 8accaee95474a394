/*
 * Shows the pending maniobra rows from the local database in a list, lets the user mark a row as
 * done or added, shows a fast-clock time and can save and share a screenshot. onCreate reads saved
 * preferences and the launching extras, registers the clock receiver and fills the list through
 * recuperarTodasManiobras. The long-press menu writes to the cartaporte, sacim and maniobra
 * tables, lowers the in-memory score and refills the list. onDestroy writes the train, score and
 * time values back to the same preferences file that onCreate reads.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Maniobras extends Activity {

	String fact2, tara, peso, longitud, ejes, vehiculos, texto;
	/**
	 * Set only by mConnection once the fast-clock service is bound, and reset to null when it
	 * disconnects.
	 */
	public ServicioFastClock s;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			s = ((ServicioFastClock.MyBinder) binder).getService();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			s = null;
		}
	};
	Intent entrada;
	Bundle extras; 
    String columna, valor, nombrepuntos, linea, ma, puntu, foto;
    public String v_carga;
    public BroadcastReceiver mReciever;
    private View widget1;
    TextView textViewSalida;
    private DatabaseHandler baseDatos;
    Cursor cursor;
    SQLiteDatabase mydb, mydb2;
    private Imagen_Maniobras cursorAdapter;
    TextView bcfTren;
    private ListView listViewBCF;
	protected static final int REQUEST_CODE = 10;
	/**
	 * Absolute path of the app's database file, which the context-menu handlers open directly
	 * instead of going through DatabaseHandler.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    
	int horas;
    int horasreloj;
    int mins = 0;
    /**
     * puntuacion starts from the saved "puntuacion" preference and drops by 100 for each maniobra
     * marked done or added.
     */
    int puntuacion, mas, h0, h01, h1, Horas;
    TextView HH;
    IntentFilter  intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maniobras);
		widget1 = (View) findViewById(R.id.widget1);
		textViewSalida = (TextView) findViewById(R.id.cadaagente);
		// Uses the same preference file name that onDestroy writes, so values saved on exit are
		// read back here.
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		String nombre = preferencias.getString("nombre_empresa", "Hokan Central");
		final ImageView logo = (ImageView) findViewById(R.id.logo);
		final String fondo = preferencias.getString("logotipo", "hokan");
		// Stored as strings; Integer.valueOf throws if a saved value is not a number.
		if(preferencias.contains("puntuacion")){
			puntu = preferencias.getString("puntuacion", puntu);
			puntuacion = Integer.valueOf(puntu);
		}
		if(preferencias.contains("nombrepuntos")){
			nombrepuntos = preferencias.getString("nombrepuntos", nombrepuntos);
		}
		if(preferencias.contains("mas")){
			ma = preferencias.getString("mas", ma);
			mas = Integer.valueOf(ma);
		}
		// A saved logo value of "fondo" means the built-in drawable; any other saved value is
		// parsed as an image URI.
		if(preferencias.contains("logotipo")){
			if ( fondo.equals ( "fondo" ) ) {
				logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
	        }else{
	        	logo.setImageURI(Uri.parse(fondo));
	        }	
		}else{
			logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
		}
		if(preferencias.contains("nombre_empresa")){
			TextView Hokan = (TextView) findViewById(R.id.nombre_empresa);    
			Hokan.setText ( nombre );
		}
		// Tapping the logo takes and shares a screenshot.
		logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Captura();
			}
		});
		
		// mReceiver is a field initialiser, so it already exists when it is registered here; it is
		// unregistered in onDestroy.
		intentFilter = new IntentFilter("entrada");
		registerReceiver(mReceiver , intentFilter);
		HH = (TextView) findViewById(R.id.HH);
		
		// Without extras, the list context falls back to the train number saved on the last exit;
		// with extras, both values come from the caller and may be null.
		extras = getIntent().getExtras(); 
        if(extras == null) {
          if(preferencias.contains("tren")){
				columna = "numtren";
				valor = preferencias.getString("tren", "");
			}
        } 
        else {
          columna = extras.getString("columna");
		  valor = extras.getString("valor");
        }
        listViewBCF = (ListView) findViewById(R.id.listViewBCF);
		// Long-pressing a row opens the menu handled by onContextItemSelected.
		registerForContextMenu(listViewBCF);
		recuperarTodasManiobras();
		// A plain tap only shows a hint toast.
		listViewBCF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				CharSequence texto = getString(R.string.textomsgClick);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(Maniobras.this, texto, duration);
				toast.show();
			}
		});
	}

	/**
	 * Rebuilds the adapter from a fresh query and is called again after every context-menu change,
	 * so the list shows the rows that remain in the table.
	 */
	private void recuperarTodasManiobras() {
		try {
		    baseDatos = new DatabaseHandler(this);
		    // The previous cursor is closed only after the new adapter is set, so the list is
		    // never bound to a closed cursor.
		    Cursor anterior = cursor;
		    cursor = baseDatos.obtenerTodasManiobras();
		    String[] from = new String[] { 
		            "num_exp", 
		            "idvag",
		            "tipo", 
		            "de", 
		            "a", 
		            "fact2"
		    };
		    int[] to = new int[] {
		            R.id.bcfnum_exp,
		            R.id.bcfidvag,
		            R.id.bcftipo,
		            R.id.bcfde,
		            R.id.bcfa,
		            R.id.bcffact2
		    };
		    cursorAdapter = new Imagen_Maniobras(this, cursor, from, to);
		    listViewBCF.setAdapter(cursorAdapter);
		    if (anterior != null) {
		        anterior.close();
		    }

		} catch (Exception e) {
			// A failed query is only logged, and the list keeps whatever adapter it had.
			Log.d("Error", "El error es: " + e.getMessage());
		} finally {
			// Runs even after an exception; the new cursor stays in the field for the adapter and
			// for the context menu.
			baseDatos.cerrar();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opciones_maniobras, menu);
	}

	/**
	 * The shared cursor is first moved to the long-pressed row, and every value is read from it.
	 * Column 2 is idvag, which keys every update and delete. Columns 1 to 6 line up with num_exp,
	 * idvag, tipo, de, a and fact2.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		cursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		int idvagon = item.getItemId();
		if (idvagon == R.id.menu_contextual_hecho) {
			ContentValues valoresCartaporte = new ContentValues();
			valoresCartaporte.put("estado", "3");
			// For a done row, idsit is set to column 5, the "a" (destination) value.
			valoresCartaporte.put("idsit", cursor.getString(5));
			ContentValues valoresSacim = new ContentValues();
			valoresSacim.put("idsit", cursor.getString(5));
			valoresSacim.put("fact1", "3");
			valoresSacim.put("estado", "3");
			ContentValues valores10 = new ContentValues();
			valores10.put("num_exp", cursor.getString(1));
			valores10.put("idvag", cursor.getString(2));
			valores10.put("tipo", cursor.getString(3));
			valores10.put("de", cursor.getString(4));
			valores10.put("a", cursor.getString(5));
			valores10.put("fact2", cursor.getString(6));
			mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// All three statements are keyed by idvag, so every row that shares that wagon id is
			// updated or deleted.
			mydb2.update("cartaporte", valoresCartaporte, "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });
			mydb2.update("sacim", valoresSacim, "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });
			// Example: a saved score of 500 becomes 400 here; the new value is saved only in
			// onDestroy.
			puntuacion = puntuacion-100;
			System.out.println ( "puntos : " + String.valueOf ( puntuacion ) );
			mydb2.delete("maniobra", "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });
			mydb2.close();
			Toast.makeText(
					this,
					new StringBuilder(getString(R.string.vagon)).append(" ").append(cursor.getString(2).toString()).append(" ")
							.append(getString(R.string.opcion_hecho).toString()).toString(),
					Toast.LENGTH_SHORT).show();
			recuperarTodasManiobras();
		}
		if (idvagon == R.id.menu_contextual_agregado) {
			ContentValues valoresCartaporte = new ContentValues();
			valoresCartaporte.put("estado", "3");
			valoresCartaporte.put("cargamento", getString(R.string.maniobra));
			valoresCartaporte.put("desde", cursor.getString(4));
			valoresCartaporte.put("hasta", cursor.getString(5));
			// For an added row, idsit is set to column 4, the "de" (origin) value, and the cargo
			// text and both ends of the route are also written.
			valoresCartaporte.put("idsit", cursor.getString(4));
			ContentValues valoresSacim = new ContentValues();
			valoresSacim.put("idsit", cursor.getString(4));
			valoresSacim.put("fact1", "3");
			valoresSacim.put("estado", "3");
			mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			mydb2.update("cartaporte", valoresCartaporte, "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });
			mydb2.update("sacim", valoresSacim, "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });	
			mydb2.delete("maniobra", "idvag = ?", new String[] { String.valueOf(cursor.getString(2)) });
			mydb2.close();
			puntuacion = puntuacion-100;
			System.out.println ( "puntos : " + String.valueOf ( puntuacion ) );
			Toast.makeText(
					this,
					new StringBuilder(getString(R.string.vagon)).append(" ").append(cursor.getString(2).toString()).append(" ")
							.append(getString(R.string.agregado).toString()).toString(),
					Toast.LENGTH_SHORT).show();
			recuperarTodasManiobras();
		}
		// Both branches fall through to the superclass, whose result is returned.
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver( mReceiver );
        if (cursor != null) {
            cursor.close();
        }
        // Example: with the clock at 10:05, h1 is 605; with h01 at 0, "mas" is saved as "605".
        int mas = h1 - h01;
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("tren", valor);
		// The score is stored as a string, which is the form onCreate parses back.
		puntu = Integer.toString(puntuacion);
		editor.putString("puntuacion", puntu);
		ma = Integer.toString(mas);
		editor.putString("mas", ma);
		editor.putString("nombrepuntos", nombrepuntos);
		editor.commit();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/**
	 * Binding triggers mConnection, which stores the service in s.
	 */
	void doBindService() {
		bindService(new Intent(this, ServicioFastClock.class), mConnection,
				Context.BIND_DEBUG_UNBIND);
	}

	// Receives the fast clock time and shows it as HH:MM
	private BroadcastReceiver mReceiver = new BroadcastReceiver()   {
		   @Override
		   public void onReceive(Context c, Intent i)   {
		       // Each extra keeps its previous value when the broadcast does not carry it.
		       mins = i.getIntExtra("mins",mins);
		       horasreloj = i.getIntExtra("horasreloj",horasreloj);
		       // An hour of 24 is shown as 0, so 24:05 is displayed as 00:05.
		       if (horasreloj == 24) {
		    		horasreloj = 0;
		       }
		      
				// The four branches zero-pad each part below 10; for example, hour 7 and minute 3
				// give "07:03".
				if (horasreloj <=9 && mins <=9 ) { 
						HH.setText("0" + horasreloj + ":"  + "0" + mins);
					}
					if (horasreloj >= 10 && mins <=9 ) { 
						HH.setText(horasreloj + ":" + "0" + mins);
					}
					if (horasreloj <=9 && mins >= 10 ) { 
						HH.setText("0" + horasreloj + ":" + mins);
					}
					if (horasreloj >= 10 && mins >= 10 ) { 
							HH.setText(horasreloj + ":" + mins);
						}
		       // Both fields hold the time as minutes since midnight; for example, 10:05 gives
		       // 605.
		       h0 = horasreloj * 60 + mins;
		       h1 = horasreloj * 60 + mins;
		   }
	};
	
	/**
	 * Starts a fixed activity in another package; FLAG_ACTIVITY_SINGLE_TOP reuses that activity if
	 * it is already on top.
	 */
	public void regulador (View v) {
	   	ComponentName toLaunch = new ComponentName("net.rocrail.androc","net.rocrail.androc.activities.ActThrottle");
	   	Intent intent = new Intent();
	   	intent.setComponent(toLaunch);
	   	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	   	startActivity(intent);
	}
	
	// Saves a screenshot of the view as PNG and offers to share it
	public void Captura()
	   {
	     File f;
	     // The drawing cache provides the bitmap and is switched off again after the write,
	     // whether or not it succeeded.
	     widget1.setDrawingCacheEnabled(true);
	     Bitmap b = widget1.getDrawingCache();
         String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Documentos/";
	     // The file name includes the current train value; a null value gives "Orden_19_null.png".
	     String nombre = "Orden_19_" + valor + ".png";
	     f = new File(ruta+nombre);
	     File sd = Environment.getExternalStorageDirectory();
	     boolean grabada = false;
	     try {
	       if(sd.canWrite()) {
	         // The Hokan/Documentos folder is created first if it is absent.
	         new File(ruta).mkdirs();
	         // createNewFile does nothing if the file already exists, and the stream then
	         // overwrites it.
	         f.createNewFile();
	         OutputStream os = new FileOutputStream(f);
	         b.compress(Bitmap.CompressFormat.PNG,90,os);
	         os.close();
	         grabada = true;
	         }
	     } catch (FileNotFoundException e) {
	       e.printStackTrace();
	     } catch (IOException e) {
	       e.printStackTrace();
	       }
	
	     widget1.setDrawingCacheEnabled(false);
	     // grabada stays false when external storage cannot be written or an IO error occurs, and
	     // the user then sees only an error toast.
	     if (!grabada) {
	       Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
	       return;
	     }
	     Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT).show();
	     // Offers the saved PNG to any app that accepts a shared image, with the file name in the
	     // subject.
	     Intent intento = new Intent();
	     intento.setAction(Intent.ACTION_SEND);
	     intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	     intento.setType("image/png");
	     intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: "+ nombre);
	     startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
	   }

	
	}
