/*
 * Runs an Inglenook shunting game screen: vehicle photos from a local SQLite database are drawn
 * into two rows, a move counter counts taps, and a fast clock service supplies the game time
 * through "entrada" broadcasts. onCreate first seeds or reloads the game tables in generoJuego,
 * then ensenoJuego draws the locomotive and the train, and its fallback reads the juego rows that
 * generoJuego wrote, so that order matters. The drawing helpers take their input from the shared
 * fields foto, fotomq and idvag rather than from parameters, so each caller sets those fields just
 * before the call. Stopping the clock after at least ten moves asks for a name and stores a score
 * row.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class Inglenook extends Activity {
	final Context context = this;

	Bundle extras;

	Intent entrada;

	/**
	 * foto, idvag and longitud hold the current cursor row; ponerImagen and ponerImagen3 read foto
	 * and idvag from here, so they must be set before each call.
	 */
	String vehiculos, v_id, idvag, ejes, longitud, peso, foto, numeracion;
	String fotomq;
	Vibrator vibrator;
	public ServicioFastClock s;
	TextView Contador;
	ViewGroup layout, layout_bcf, layout3;
	TextView Nombre, HH;
	View promptsView;
	EditText userInput;
	public String v_carga, columna, tren, valor, num_exp;
	int num_vag, num_vag0, horas, mins, Horas, horasreloj;
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	IntentFilter intentFilter;

	/**
	 * Each method opens its own handle into this field and closes it before it returns, so no
	 * handle stays open between calls.
	 */
	SQLiteDatabase mydb;


	/**
	 * Move counter raised by suma; onClick compares it with 10 and saves it as movimientos.
	 */
	int Suma = 0;
	int largoVia = 0;
	int dispongo = 0;

	public BroadcastReceiver mReciever;

	/**
	 * Sets s to the bound service once binding succeeds and back to null when the service drops,
	 * so s can be null; only doBindService uses this connection.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		/*this is the callback method that Android call when the service is bounded successfull
		IBinder service object is used to communicate bound service
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			//converting the IBinder binder object to class object
			s = ((ServicioFastClock.MyBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			s = null;
		}
	};

	/**
	 * getIntExtra falls back to the current field value, so a broadcast that lacks one of the
	 * extras keeps the previous hour or minute.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mins = intent.getIntExtra("mins", mins);
			horasreloj = intent.getIntExtra("horasreloj", horasreloj);
			// Hour 24 is shown as 0.
			if (horasreloj == 24) {
				horasreloj = 0;
			}

			// The four checks zero-pad each part below 10 on its own, so hour 7 and minute 5 give
			// "07:05" and hour 14 and minute 3 give "14:03"; for any hour and minute from 0 upward
			// exactly one branch matches.
			if (horasreloj <= 9 && mins <= 9) {
				HH.setText("0" + horasreloj + ":0" + mins);
			}
			if (horasreloj >= 10 && mins <= 9) {
				HH.setText(horasreloj + ":0" + mins);
			}
			if (horasreloj <= 9 && mins >= 10) {
				HH.setText("0" + horasreloj + ":" + mins);
			}
			if (horasreloj >= 10 && mins >= 10) {
				HH.setText(horasreloj + ":" + mins);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fila_juego_inglenook);
		layout3 = (ViewGroup) findViewById(R.id.content3);
		layout = findViewById(R.id.content);
		Nombre = findViewById(R.id.Nombre);
		Contador = findViewById(R.id.cont);

		Nombre.setMovementMethod(LinkMovementMethod.getInstance());

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// Only broadcasts with action "entrada" reach mReceiver, and onDestroy unregisters it.
		intentFilter = new IntentFilter("entrada");

		registerReceiver(mReceiver, intentFilter);

		HH = findViewById(R.id.HH);


		// generoJuego must run before ensenoJuego because the fallback in ensenoJuego copies rows
		// from juego; ver_puntos then opens the score screen on top of this one each time the
		// activity is created.
		generoJuego();
		ensenoJuego();
		ver_puntos();
	}

	/**
	 * If juego already has rows they are redrawn as they are. Otherwise juego is seeded with all
	 * tipo '10' vehicles in random order, ids 1..n, and five random ones with id up to 8 replace
	 * the rows of trenInglenook, positions 1..5.
	 */
	private void generoJuego() {
		layout3.removeAllViews();
		layout.removeAllViews();

		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);

		String sql = "SELECT ruta_imagen,numeracion,longitud FROM juego ";
		final Cursor vagonesjuego = mydb.rawQuery(sql, null);


		if (vagonesjuego.moveToFirst()) {

			do {
				foto = vagonesjuego.getString(0);
				idvag = vagonesjuego.getString(1);
				longitud = vagonesjuego.getString(2);

				if (foto != null) {
					ponerImagen(true);
				}

			} while (vagonesjuego.moveToNext());


			vagonesjuego.close();
		} else {
			vagonesjuego.close();
			String sql_02 = "SELECT * FROM vehiculos where tipo ='10'";
			final Cursor tengovagones = mydb.rawQuery(sql_02, null);
			tengovagones.close();
			String sql3 = "SELECT ruta_imagen,numeracion,longitud FROM vehiculos where tipo ='10' order by random()";
			final Cursor vagonestren = mydb.rawQuery(sql3, null);
			if (vagonestren.moveToFirst()) {
				// x becomes the juego _id, so the first shuffled vehicle gets 1, the second 2, and
				// so on.
				int x = 1;
				do {
					foto = vagonestren.getString(0);
					idvag = numeracion = vagonestren.getString(1);
					longitud = vagonestren.getString(2);
					mydb.execSQL("INSERT INTO juego VALUES (?,?,?,?)", new Object[]{x, foto, numeracion, longitud});

					if (foto != null) {
						ponerImagen(true);
					}
					x++;
				} while (vagonestren.moveToNext());
			}
			vagonestren.close();

			// trenInglenook is emptied first so rows from an earlier game cannot remain beside the
			// new ones.
			mydb.execSQL("DELETE FROM trenInglenook");
			// Candidates are limited by _id and at most five are taken, so the train is shorter
			// when fewer rows qualify.
			String sql_03 = "SELECT ruta_imagen,numeracion,longitud FROM juego where _id <= '8'  order by random() limit 5";
			final Cursor vagonesjuego3 = mydb.rawQuery(sql_03, null);
			if (vagonesjuego3.moveToFirst()) {
				int x = 1;
				do {
					String imagen = vagonesjuego3.getString(0);
					String nume = vagonesjuego3.getString(1);
					mydb.execSQL("INSERT INTO trenInglenook VALUES (?,?,?)", new Object[]{x, imagen, nume});
					x++;
				} while (vagonesjuego3.moveToNext());
			}

			vagonesjuego3.close();
		}

		mydb.close();
	}

	/**
	 * Rebuilds layout3: the locomotive is drawn first, then each train vehicle in query order.
	 */
	private void ensenoJuego() {

		layout3.removeAllViews();
		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		String sqlmq3 = "SELECT ruta_imagen,numeracion,longitud FROM vehiculos where servicio = 'Inglenook'";
		final Cursor mqjuego3 = mydb.rawQuery(sqlmq3, null);
		// Only the first matching row is drawn; with no match no locomotive appears.
		if (mqjuego3.moveToFirst()) {
			fotomq = mqjuego3.getString(0);
			idvag = mqjuego3.getString(1);
			ponerImagenMq(true);
		}
		mqjuego3.close();

		String sql3 = "SELECT imagen,numeracion FROM trenInglenook";
		final Cursor vagonesjuego3 = mydb.rawQuery(sql3, null);
		if (vagonesjuego3.moveToFirst()) {

			do {
				foto = vagonesjuego3.getString(0);
				idvag = vagonesjuego3.getString(1);


				if (foto != null) {
					ponerImagen3(true);
				}

			} while (vagonesjuego3.moveToNext());
			vagonesjuego3.close();

		} else {
			vagonesjuego3.close();
			// This branch only runs when trenInglenook is empty while juego has rows. The juego
			// rows, shuffled, become the train in trenInglenook (ids from 1000001 up), so the next
			// opening shows the same train.
			String sql33 = "SELECT ruta_imagen,numeracion,longitud FROM juego order by random()";
			final Cursor vagonestren3 = mydb.rawQuery(sql33, null);
			// Starting at 1000000 and incrementing before each insert gives ids 1000001, 1000002
			// and so on.
			int x = 1000000;
			if (vagonestren3.moveToFirst()) {
				do {
					x++;
					foto = vagonestren3.getString(0);
					idvag = numeracion = vagonestren3.getString(1);
					longitud = vagonestren3.getString(2);

					mydb.execSQL("INSERT INTO trenInglenook VALUES (?,?,?)", new Object[]{x, foto, numeracion});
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
	 * Inflates one foto_tren cell with the image at foto and the label idvag and appends it to
	 * layout3, the train row.
	 */
	private void ponerImagen3(boolean vagon) {

		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
		RelativeLayout imagelayout3 = (RelativeLayout) inflater.inflate(R.layout.foto_tren, null, false);
		ImageView imagemaqui3 = (ImageView) imagelayout3.findViewById(R.id.imagemaqui);
		Bitmap bitmap3 = getBitmap(foto);
		TextView tex = (TextView) imagelayout3.findViewById(R.id.tex);

		imagemaqui3.setImageBitmap(bitmap3);
		tex.setText(idvag);
		layout3.addView(imagelayout3);
	}

	/**
	 * Draws fotomq, labelled with idvag, which ensenoJuego sets to the locomotive's numeracion.
	 */
	private void ponerImagenMq(boolean vagon) {

		LayoutInflater inflater3 = (LayoutInflater) LayoutInflater.from(this);
		RelativeLayout imagelayout3 = (RelativeLayout) inflater3.inflate(R.layout.foto_tren, null, false);
		ImageView imagemaqui3 = (ImageView) imagelayout3.findViewById(R.id.imagemaqui);
		Bitmap bitmap3 = getBitmap(fotomq);
		TextView tex = (TextView) imagelayout3.findViewById(R.id.tex);

		imagemaqui3.setImageBitmap(bitmap3);
		tex.setText(idvag);
		layout3.addView(imagelayout3);
	}

	/**
	 * Builds the same cell as ponerImagen3 but appends it to layout, the row filled by
	 * generoJuego.
	 */
	private void ponerImagen(boolean vagon) {

		LayoutInflater inflater2 = (LayoutInflater) LayoutInflater.from(this);
		RelativeLayout imagelayout2 = (RelativeLayout) inflater2.inflate(R.layout.foto_tren, null, false);
		ImageView imagemaqui2 = (ImageView) imagelayout2.findViewById(R.id.imagemaqui);
		Bitmap bitmap3 = getBitmap(foto);
		TextView tex = (TextView) imagelayout2.findViewById(R.id.tex);

		imagemaqui2.setImageBitmap(bitmap3);
		tex.setText(idvag);
		layout.addView(imagelayout2);
	}

	//Método que recibe ruta de archivo y genera BitMap para imagen..
	private Bitmap getBitmap(String ruta_imagen) {
		// new File throws NullPointerException on a null path; the vehicle drawing loops skip rows
		// whose image is null.
		File imagenArchivo = new File(ruta_imagen);
		Bitmap bitmap;

		// An existing path is decoded directly; otherwise a placeholder image under external
		// storage is decoded instead.
		if (imagenArchivo.exists()) {
			bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
		} else {
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +
					"/Hokan/Imagenes/hokan_no_imagen.png");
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

		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Toggles the clock service: if it is running it is stopped and, with ten or more moves, a
	 * name prompt that cannot be dismissed by tapping outside appears; otherwise the service is
	 * started.
	 */
	public void onClick(View view) {

		Intent svc = new Intent(this, ServicioFastClock.class);

		if (isMyServiceRunning(ServicioFastClock.class)) {
			stopService(svc);
			if (Suma >= 10) {
				LayoutInflater li = LayoutInflater.from(context);

				promptsView = li.inflate(R.layout.prompt, null);

				userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);
				// set dialog message
				alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ContentValues valores = new ContentValues();
								valores.put("nombre", userInput.getText().toString());
								// tiempo is not padded, so 7:05 on the clock is stored as "7:5".
								valores.put("tiempo", String.valueOf(horasreloj + ":" + mins));
								valores.put("movimientos", String.valueOf(Suma));
								// A fresh handle is opened here because generoJuego and
								// ensenoJuego closed theirs.
								mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
								mydb.insert("puntuInglenook", null, valores);
								mydb.close();
								vibrator.vibrate(300);
							}
						})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();

			}
		} else {
			startService(svc);
			vibrator.vibrate(300);
		}
	}

	/**
	 * Counts one move per call, shows the new total and vibrates for 300 ms.
	 */
	public void suma(View view) {

		Suma++;

		Contador.setText(String.valueOf(Suma));
		vibrator.vibrate(300);
	}

	/**
	 * Matches by full class name among the services that ActivityManager reports; returns false
	 * when none matches.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void ver_puntos() {

		Intent i = new Intent(this, PuntuacionesInglenook.class);
		startActivity(i);
	}


	/**
	 * Binds through mConnection so that s is set once the service connects.
	 */
	void doBindService() {
		bindService(new Intent(this, ServicioFastClock.class), mConnection, Context.BIND_DEBUG_UNBIND);
	}

}
