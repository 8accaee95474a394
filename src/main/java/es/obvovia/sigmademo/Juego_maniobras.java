/*
 * Builds a two-row wagon puzzle from the local SQLite database and shows a fast-clock time.
 * generoJuego fills the top row from the saved rows of table juego. When there are none, it picks
 * type '1' vehicles in random order until their summed lengths would pass the track length from
 * preferences, and saves the ones that fit. ensenoJuego then fills the lower row with a shuffled
 * copy of those rows, marked 'juego' in the longitud column. Both hand each row to the image
 * builders through the shared foto and idvag fields. A broadcast receiver writes incoming clock
 * ticks into HH, and onClick starts or stops ServicioFastClock.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Juego_maniobras extends Activity {

	/**
	 * Absolute database path; generoJuego and ensenoJuego each open it afresh and close it before
	 * returning.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	SQLiteDatabase mydb;
	int num_vag;
	String vehiculos;
	String peso;
	String ejes;
	String numeracion;
	/**
	 * Values of the row being processed, set just before ponerImagen or ponerImagen3 runs; those
	 * methods read these fields instead of taking arguments.
	 */
	String foto;
	String idvag;
	String longitud;
	public String columna;
	Vibrator vibrator;
	TextView HH;
	int Horas;
	Intent entrada;
	Bundle extras;
	int horas;
	int mins;
	int horasreloj;
	public String num_exp;
	public String v_carga;
	public String tren;
	public String valor;
	String v_id;
	/**
	 * Track length taken from the "largoVia" preference; it stays 0 when the key is absent, and
	 * then no wagon with a positive length fits.
	 */
	int largoVia=0;
	int num_vag0;
	/**
	 * Running sum of the lengths of every vehicle generoJuego examines, skipped ones included;
	 * only onCreate calls generoJuego, so the sum starts at 0 for that single pass.
	 */
	int dispongo=0;
	
	IntentFilter intentFilter;
	/**
	 * Set when the binding made by doBindService connects, and null again after a disconnect.
	 */
	public ServicioFastClock s;
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			s = ((ServicioFastClock.MyBinder) binder).getService();
			
		}

		public void onServiceDisconnected(ComponentName className) {
			s = null;
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra keeps the previous value, so a broadcast carrying only one of the
			// two updates only that part.
			mins = intent.getIntExtra("mins", mins);
			horasreloj = intent.getIntExtra("horasreloj", horasreloj);
			if (horasreloj == 24) horasreloj = 0; 
			// Each value is split at 9/10 and single digits get a leading 0: hour 7, minute 5
			// gives "07:05"; hour 13, minute 5 gives "13:05". For non-negative values exactly one
			// of the four checks matches.
			if (horasreloj <= 9 && mins <= 9)
				HH.setText("0" + horasreloj + ":0" + mins);
			if (horasreloj >= 10 && mins <= 9)
				HH.setText(horasreloj + ":0" + mins);
			if (horasreloj <= 9 && mins >= 10)
				HH.setText("0" + horasreloj + ":" + mins);
			if (horasreloj >= 10 && mins >= 10)
				HH.setText(horasreloj + ":" + mins);

		}
	};
	
	public BroadcastReceiver mReciever;

	ViewGroup layout;
	ViewGroup layout3;
	ViewGroup layout_bcf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fila_juego_maniobras);

		layout = (ViewGroup) findViewById(R.id.content);
		layout3 = (ViewGroup) findViewById(R.id.content3);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// largoVia is stored as text and parsed, so "500" gives 500; text that is not a number
		// makes Integer.valueOf throw and aborts onCreate.
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		if (prefs.contains("largoVia")) {
		String largoVia0 = prefs.getString("largoVia", "500");
		largoVia = Integer.valueOf(largoVia0);
		}
		if (prefs.contains("puntuacion")) {
		}

		// Listens for broadcasts with action "entrada" carrying the clock extras; onDestroy
		// unregisters it.
		intentFilter = new IntentFilter("entrada");
		registerReceiver(mReceiver, intentFilter);
		HH = (TextView) findViewById(R.id.HH);
		// A NoSuchAlgorithmException is only printed, and ensenoJuego still runs on whatever juego
		// holds.
		try {
			generoJuego();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Must follow generoJuego, because its first-time branch copies the rows generoJuego has
		// just inserted.
		ensenoJuego();
		// Opens Puntuaciones on top as soon as both rows are built.
		ver_puntos();

	}

	private void generoJuego() throws NoSuchAlgorithmException {
		layout.removeAllViews();
		layout3.removeAllViews();
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// Rows whose longitud is not the 'juego' marker form the saved train; when any exist, the
		// train is redrawn and vehiculos is not read.
		Cursor vagonesjuego = mydb
                .rawQuery("SELECT ruta_imagen,numeracion,longitud FROM juego where longitud !='juego'", null);
		if (vagonesjuego.moveToFirst()) {
			do {
				foto = vagonesjuego.getString(0);
				idvag = vagonesjuego.getString(1);
				longitud = vagonesjuego.getString(2);
				// A row with a null image path gets no view, since getBitmap cannot build a File
				// from null.
				if (foto != null) {
					ponerImagen(true);
				}
			} while (vagonesjuego.moveToNext());
			vagonesjuego.close();
		} else {

			vagonesjuego.close();
			Cursor tengovagones = mydb.rawQuery("SELECT * FROM vehiculos where tipo ='1'", null);
			int tengo = tengovagones.getCount();
			System.out.println("Largo de la Via = "+largoVia);
			tengovagones.close();
			// Este trozo es para generar un numero al azar extraido de
			// vehiculos aptos
			SecureRandom generador = SecureRandom.getInstance("SHA1PRNG");
			int num_ses = tengo > 0 ? Math.abs(generador.nextInt() % tengo) : 0;
			if (num_ses == 0)
				num_ses = 1;

			// este otro es para sacar dysponiendo de los vagones aptos
			Cursor vagonestren = mydb
					.rawQuery(
                            "SELECT ruta_imagen,numeracion,longitud FROM vehiculos where tipo ='1' order by random()",
							null);

			if (vagonestren.moveToFirst()) {
				int x = 1;
				do {
					foto = vagonestren.getString(0);
					idvag = numeracion = vagonestren.getString(1);
					longitud = vagonestren.getString(2);
					// The length is added before the check, including for vehicles that get
					// skipped, so with positive lengths no later vehicle fits once one does not.
					// Example: largoVia 500 and lengths 200, 250, 100 give totals 200, 450, 550;
					// the first two are inserted with ids 1 and 2 and the third is skipped. A
					// longitud that is null or not a number makes parseInt throw.
					dispongo = dispongo + Integer.parseInt(longitud);
					if (largoVia >= dispongo) {
					// x counts only the inserted rows, starting at 1.
					mydb.execSQL("INSERT INTO juego VALUES (?,?,?,?)", new Object[] { x,
							String.valueOf(foto), String.valueOf(numeracion), longitud });
					x++;
					System.out.println("foto = " + x + foto+ " dispongo = " + dispongo);
					if (foto != null) {
						ponerImagen(true);
					}
					}
				} while (vagonestren.moveToNext());		
		}

			vagonestren.close();

	}
		mydb.close();
}
	
	/**
	 * Fills layout3 with the shuffled copy. It reuses rows already marked 'juego'; otherwise it
	 * copies every juego row in random order and shows each copy as it is inserted.
	 */
	private void ensenoJuego() {
		layout3.removeAllViews();
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor vagonesjuego3 = mydb
				.rawQuery(
                        "SELECT ruta_imagen,numeracion,longitud FROM juego where longitud='juego'",
						null);
		if (vagonesjuego3.moveToFirst()) {
			do {
				foto = vagonesjuego3.getString(0);
				idvag = vagonesjuego3.getString(1);
				longitud = vagonesjuego3.getString(2);
				if (foto != null) {
					ponerImagen3(true);
				}
			} while (vagonesjuego3.moveToNext());
			vagonesjuego3.close();

		} else {

			vagonesjuego3.close();
			// At this point juego holds no marked rows, so this reads the train stored by
			// generoJuego; if juego is empty, the lower row stays empty.
			Cursor vagonestren3 = mydb
					.rawQuery(
							"SELECT ruta_imagen,numeracion,longitud FROM juego order by random()",
							null);
			if (vagonestren3.moveToFirst()) {
				// Copies are numbered from 1000000, apart from the train ids that start at 1.
				int x = 1000000;
				do {
					foto = vagonestren3.getString(0);
					idvag = numeracion = vagonestren3.getString(1);
					longitud = vagonestren3.getString(2);
					mydb.execSQL("INSERT INTO juego VALUES (?,?,?,?)", new Object[] { x,
							String.valueOf(foto), String.valueOf(numeracion), "juego" });
					x++;
					if (foto != null) {
						ponerImagen3(true);
					}

				} while (vagonestren3.moveToNext());
			}

			vagonestren3.close();
		}
		mydb.close();
	}

	/**
	 * Inflates one foto_tren card with the bitmap for foto and the caption idvag, and appends it
	 * to the top row.
	 */
	private void ponerImagen(boolean vagon) {

		Bitmap bitmap;
		LayoutInflater inflater = LayoutInflater.from(this);
		int id = R.layout.foto_tren;
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(id,
				null, false);
		ImageView imagemaqui = (ImageView) relativeLayout
				.findViewById(R.id.imagemaqui);
		bitmap = getBitmap(foto);
		TextView tex = (TextView) relativeLayout.findViewById(R.id.tex);

		imagemaqui.setImageBitmap(bitmap);
		tex.setText(idvag);

		layout.addView(relativeLayout);
	}

	/**
	 * Builds the same card as ponerImagen but appends it to layout3.
	 */
	private void ponerImagen3(boolean vagon) {

		Bitmap bitmap;
		LayoutInflater inflater = LayoutInflater.from(this);
		int id = R.layout.foto_tren;
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(id,
				null, false);
		ImageView imagemaqui = (ImageView) relativeLayout
				.findViewById(R.id.imagemaqui);
		bitmap = getBitmap(foto);
		TextView tex = (TextView) relativeLayout.findViewById(R.id.tex);

		imagemaqui.setImageBitmap(bitmap);
		tex.setText(idvag);

		layout3.addView(relativeLayout);

	}

	/**
	 * Decodes the file at the path, or a placeholder image from external storage when no file
	 * exists there; BitmapFactory.decodeFile returns null when decoding fails, and that null
	 * reaches setImageBitmap.
	 */
	private Bitmap getBitmap(String ruta_imagen) {
		Bitmap bitmap;
		File imagenArchivo = new File(ruta_imagen);
		if (imagenArchivo.exists()) {
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/Hokan/Imagenes/" + "hokan_no_imagen.png");
		}
		return bitmap;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	public void ver_puntos() {

		Intent i = new Intent(this, Puntuaciones.class);
		startActivity(i);
	}

	// comprueba si ya existe una instancia iniciada del servicio
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running services, compares them by full class name and returns true on the
		// first match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without BIND_AUTO_CREATE this does not create the service; mConnection fills s only while
	 * the service runs.
	 */
	void doBindService() {
		bindService(new Intent(this, ServicioFastClock.class), mConnection,
				Context.BIND_DEBUG_UNBIND);
	}

	// Boton para iniciar o terminar el servicio
	public void onClick(View view) {
		Intent svc = new Intent(this, ServicioFastClock.class);
		// Toggles the service, stopping it if it is running and starting it otherwise, with a 300
		// ms vibration either way.
		if (isMyServiceRunning(ServicioFastClock.class)) {
			stopService(svc);
			vibrator.vibrate(300);

		} else {
			startService(svc);
			vibrator.vibrate(300);

		}

	}


}
