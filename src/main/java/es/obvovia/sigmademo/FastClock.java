/*
 * Shows an analog clock in an Activity whose second, minute, hour and alarm hands are ImageViews
 * rotated to angles taken from integer step counts. Once started from the menu, ServicioFastClock
 * sends "entrada" broadcasts, and mReceiver copies their extras into the step fields before
 * redrawing the three hands. Start positions and the speed divider rango come from the shared
 * preferences file. The stop, reset and sync menu actions write these back there for the next
 * onCreate. Sync reads a few lines of XML from a socket server into a private file, parses the
 * hour, minute and divider from it, saves them and starts the service.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Calendar;

import javax.net.SocketFactory;

import org.xmlpull.v1.XmlPullParser;

public class FastClock extends Activity {

	// variables
	
	int hora;
	/**
	 * Start minute read from the mins preference; together with hora it is converted to hand steps
	 * in onCreate when no running position is saved.
	 */
	int min;
	int secs;
	int mins;
	/**
	 * Hour hand position in sixtieths of a turn: hour times 5 plus one step per 12 minutes, so
	 * each step draws 6 degrees.
	 */
	int horas;
	/**
	 * Animation duration in milliseconds for every hand, computed once in onCreate as 1000 /
	 * rango.
	 */
	int velocidad;
	int horaALARMA;
	int minsALARMA;
	/**
	 * Speed divider from the rango preference, default 6, and replaced by the divider attribute on
	 * sync.
	 */
	int rango;
	int suma;
	/**
	 * Hour value received from the service and saved under horasreloj; on stop it is also saved as
	 * the start hour.
	 */
	int horasreloj;
	Vibrator vibrator;
	public TextView ct;
	public String rangos;
	/**
	 * Set true in onCreate, on configuration change and on stop, and false when the service is
	 * started.
	 */
	public boolean ss = false;
	int mHour;
	int mMinute;
	String Host;
	String Port;
	String CtrlCode;
	Intent entrada;
	/**
	 * Service instance taken from the binder while bound, cleared on disconnect.
	 */
	public ServicioFastClock s;
	int mins1;
	boolean alarma = false;
	MediaPlayer alarmaSonido;
	/**
	 * Alarm hand position in the same hour-step units as horas, derived from horaALARMA and
	 * minsALARMA.
	 */
	int horaALARM;
	int minsALARM;
	int horaA;
	int minA;
	int sumaA;
	public BroadcastReceiver mReciever;
		
	// defino servicios

	IntentFilter intentFilter;

	/**
	 * On connect it keeps the service and registers mReceiver; on disconnect it drops the service
	 * and saves the current hand steps as the running position so the next onCreate restores them.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	public void onServiceConnected(ComponentName className, IBinder binder) {
		s = ((ServicioFastClock.MyBinder) binder).getService();
		registerReceiver(mReceiver, intentFilter);
	}

	public void onServiceDisconnected(ComponentName className) {
		s = null;
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",
				Activity.MODE_PRIVATE);
		Editor editor = preferencias.edit();
        editor.putString("horasFC", String.valueOf(horas));
		editor.putString("minsFC", String.valueOf(mins));
		editor.putString("horasreloj", String.valueOf(horasreloj));
		editor.commit();
		}
	};
	
	// creo el BroadcastReceiver para entrada

		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Each extra falls back to the field's current value, so a broadcast carrying only some
		// extras leaves the other hands where they were. Only the three time hands are redrawn;
		// the alarm hand does not move with time.
		public void onReceive(Context context, Intent intent) {
			secs = intent.getIntExtra("secs", secs);
			mins = intent.getIntExtra("mins", mins);
			horas = intent.getIntExtra("horas", horas);
			horasreloj = intent.getIntExtra("horasreloj", horasreloj);
			mins1 = intent.getIntExtra("mins1", mins1);
			rotarseg();
			rotarmin();
			rotarhora();
			}
		};

		/**
		 * Swaps the crystal overlay to the cristal image and plays the cristales sound; the player
		 * releases itself once playback finishes.
		 */
		public void onConfigurationChanged(Configuration newConfig) {

			super.onConfigurationChanged(newConfig);
			ss = true;
			ImageView cristalfastclock = (ImageView) findViewById(R.id.cristalfastclock);
			cristalfastclock.setImageDrawable(getResources().getDrawable(
					R.drawable.cristal));
			final MediaPlayer reproSonido = MediaPlayer.create(this,
					R.raw.cristales);
			reproSonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			reproSonido.start();
		}

		/**
		 * Only ACTION_DOWN is consumed: it switches the crystal to cristal2 and, while alarma is
		 * true, resets the alarm player to stop its sound. Every other action goes to the default
		 * Activity handling.
		 */
		public boolean onTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		boolean  salida = false;
		switch (action) {
			case (MotionEvent.ACTION_DOWN):
				ImageView cristalfastclock = (ImageView) findViewById(R.id.cristalfastclock);
				cristalfastclock.setImageDrawable(getResources().getDrawable(
								R.drawable.cristal2));
				if (alarma) {
					alarmaSonido.reset();
					alarma = false;
				}
				salida = true;
					break;
			default:
				salida = super.onTouchEvent(ev);
		 }
		return salida;
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Allows network access on the UI thread; ejecutaCliente itself runs on a thread of its
		// own (btSinc).
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        setContentView(R.layout.activity_fastclock);
		intentFilter = new IntentFilter("entrada");
		registerReceiver(mReceiver, intentFilter);
		ss = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		SharedPreferences prefs = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Activity.MODE_PRIVATE);
		
		int x;
		// The stored value is a string, so it is parsed here; both branches yield 6 when the key
		// is absent.
		String xx = prefs.getString("rango", "6");
		x = Integer.parseInt(xx);
		if (prefs.contains("rango")) {
			rango = x;
		} else {
			rango = 6;
		}
		// Example: rango 6 gives 1000 / 6 = 166 ms by integer division; a larger divider shortens
		// the animations.
		velocidad = 1000 / rango;
		rangos = "rango= " + rango + " velocidad=" + velocidad;
		
		Host = prefs.getString("host", "rocrail.dyndns.org");
		Port = prefs.getString("port", "8051");
		CtrlCode = prefs.getString("ctrlcode", "");
		
		String xxx = prefs.getString("alarma_horas", "0");
		int horas_alarma = Integer.parseInt(xxx);
		String xxxx = prefs.getString("alarma_mins", "0");
		int mins_alarma = Integer.parseInt(xxxx);
		// An alarm hour of 0 counts as no alarm: the alarm image is not set and horaALARMA and
		// minsALARMA keep 0.
		if (horas_alarma != 0) {
			ImageView alarmafastclock = (ImageView) findViewById(R.id.manillaAlarma);
			alarmafastclock.setImageDrawable(getResources().getDrawable(
					R.drawable.alarma));
				horaALARMA = horas_alarma;
				minsALARMA = mins_alarma;
		}
		
		// horasFC and minsFC hold a saved running position already in hand steps, while horas and
		// mins hold a start time in hours and minutes.
		String horasxxFC = prefs.getString("horasFC", "0");
		int horasxFC = Integer.parseInt(horasxxFC);
		String minsxxFC = prefs.getString("minsFC", "00");
		int minsxFC = Integer.parseInt(minsxxFC);
		String horasxxreloj = prefs.getString("horasreloj", "0");
		horasreloj = Integer.parseInt(horasxxreloj);
		
		// A nonzero saved hour step wins; otherwise the start time is converted below. After a
		// reset both are 0, giving hands at 12:00.
		if (horasxFC != 0) {
			horas = horasxFC;
			mins = minsxFC;
		} else {
				 int horasx;
				String horasxx = prefs.getString("horas", "0");
				horasx = Integer.parseInt(horasxx);
				if (prefs.contains("horas")) {
					hora = horasx;
				} else {
					hora = 0;
				}
				String minsx = prefs.getString("mins", "00");
				min = Integer.parseInt(minsx);
				if (prefs.contains("mins")) {
						} else {
							min = 0;
						}
		mHour = hora;
		mMinute = min;
			// The minute picks which fifth of the hour the hour hand has passed. Example: 3:30
			// gives suma 2 and horas 3 * 5 + 2 = 17, or 102 degrees, near the 105 of a smooth
			// hand.
			if (min <= 11)
				suma = 0;
				if (min >= 12 && min <= 23)
					suma = 1;
				if (min >= 24 && min <= 35)
					suma = 2;
				if (min >= 36 && min <= 47)
					suma = 3;
				if (min >= 48 && min <= 60)
					suma = 4;
				horas = mHour * 5 + suma;
				mins = mMinute;
				}
		
		// The alarm time goes through the same conversion into hour steps for the alarm hand.
		int mHourA = horaALARMA;
		int minA = minsALARMA;
	
		if (minA <= 11)
			sumaA = 0;
			if (minA >= 12 && minA <= 23)
				sumaA = 1;
			if (minA >= 24 && minA <= 35)
				sumaA = 2;
			if (minA >= 36 && minA <= 47)
				sumaA = 3;
			if (minA >= 48 && minA <= 60)
				sumaA = 4;
		
		horaALARM = mHourA * 5 + sumaA;
		minsALARM = minA;

		// Hands are placed right away from the loaded position, before any broadcast arrives.
		rotarhora();
		rotarmin();
		rotarhoraalarma();
			
		ImageView fondofastclock = (ImageView) findViewById(R.id.fondoReloj);
		// The value fondo selects the bundled dial image; any other stored value is treated as the
		// URI of a chosen picture.
		String fondo = prefs.getString("fondo_reloj", "reloj_hokan");
		if (prefs.contains("fondo_reloj")) {
			if (fondo.equals("fondo")) {
				fondofastclock.setImageDrawable(getResources().getDrawable(
						R.drawable.reloj_hokan));
					} else {
						fondofastclock.setImageURI(Uri.parse(fondo));
					}
		} else {
			fondofastclock.setImageDrawable(getResources().getDrawable(
					R.drawable.reloj_hokan));

		}
		
		Toast.makeText(getApplicationContext(), getString(R.string.toque), Toast.LENGTH_LONG).show();
	
	}

	/**
	 * When the screen size class is above large, the configuration is marked large for the menu
	 * call and then set back, so the menu opens as on a large screen.
	 */
	public void openOptionsMenu(View v) {
	super.openOptionsMenu();
	Configuration config = getResources().getConfiguration();
	if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
		int originalScreenLayout = config.screenLayout;
		config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		super.openOptionsMenu();
		// Restore the original layout size
		config.screenLayout = originalScreenLayout;
	} else {
		super.openOptionsMenu();
	}
	}

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fastclock, menu);
			return super.onCreateOptionsMenu(menu);
		}

	/**
	 * The stop action unregisters the receiver, so this call can throw and is caught.
	 */
	public void onDestroy() {
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// ya no estaba registrado
		}
		super.onDestroy();
	}

	/**
	 * Binds without starting the service; the receiver is registered in onServiceConnected once
	 * the binding is up.
	 */
	void doBindService() {
		bindService(new Intent(this, ServicioFastClock.class), mConnection,
		Context.BIND_DEBUG_UNBIND);
	}	
		
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		item.getMenuInfo();
		Intent svc = new Intent(this, ServicioFastClock.class);
		int id = item.getItemId();
			// Starts the running clock: the receiver is registered before the service so its first
			// broadcasts reach the hands.
			if (id == R.id.btHora) {
				ss = false;
				registerReceiver(mReceiver, intentFilter);
				startService(svc);
				vibrator.vibrate(300);
				} else if (id == R.id.btParar) {
				ss = true;
				// Registering just before unregistering means the receiver is registered when
				// unregisterReceiver runs, so that call does not throw.
				registerReceiver(mReceiver, intentFilter);
				unregisterReceiver(mReceiver);
				stopService(svc);
				SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",
					Activity.MODE_PRIVATE);
				Editor editor = preferencias.edit();
		        // Hand steps are saved so the next onCreate resumes from this position rather than
		        // from the start time.
		        editor.putString("horasFC", String.valueOf(horas));
				editor.putString("minsFC", String.valueOf(mins));
				// The current hand steps are saved as the running position, and the current time
				// (hour, minute) as the start position.
				editor.putString("horas", String.valueOf(horasreloj));
				editor.putString("mins", String.valueOf(mins));
				editor.putString("horasreloj", String.valueOf(horasreloj));
				editor.commit();
				vibrator.vibrate(300);
			} else if (id == R.id.btSinc) {
				// The connection and its reads wait for the clock server off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							ejecutaCliente();
						} catch (final IOException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(FastClock.this, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			} else if (id == R.id.btReset) {
				SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",
					Activity.MODE_PRIVATE);
				Editor editor = preferencias.edit();
				// All positions become 0, so the next onCreate falls back to a 12:00 start.
				editor.putString("horas", "0");
				editor.putString("mins", "0");
				editor.putString("horasreloj", "0");
		        editor.putString("horasFC", "0");
				editor.putString("minsFC", "0");
				editor.commit();
				vibrator.vibrate(300);
			}
		return super.onContextItemSelected(item);
		}
			
	// roto las manillas (6 grados por unidad)

	 public void rotarseg() {
		 	ImageView imgRotate1 = (ImageView)findViewById(R.id.manillaSegundos);
		    // Start and end angles are equal, so the hand jumps to the angle instead of sweeping,
		    // and fillAfter keeps it there after the animation ends; the pivot is the image
		    // centre. Example: secs 15 gives 90 degrees.
		    RotateAnimation rotateAnimation = new RotateAnimation(secs*6, secs*6,
		    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		    	rotateAnimation.setInterpolator(new LinearInterpolator());
		    	rotateAnimation.setDuration(velocidad);
		    	rotateAnimation.setFillAfter(true);
		    	imgRotate1.startAnimation(rotateAnimation);
		    }
	 public void rotarmin() {
		 ImageView imgRotate2 = (ImageView)findViewById(R.id.manillaMinutos);
		 // Minutes map straight to degrees: mins 45 gives 270 degrees.
		 RotateAnimation rotateAnimation = new RotateAnimation(mins*6, mins*6,
		 Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		    	rotateAnimation.setInterpolator(new LinearInterpolator());
		    	rotateAnimation.setDuration(velocidad);
		    	rotateAnimation.setFillAfter(true);
		    	imgRotate2.startAnimation(rotateAnimation);
		    }
	
	public void rotarhora() {
		 ImageView imgRotate3 = (ImageView)findViewById(R.id.manillaHoras);
		 // horas counts fifths of an hour, so one full turn is 60 steps or 12 hours; values above
		 // 59 go past 360 degrees and land on the same dial angle.
		 RotateAnimation rotateAnimation = new RotateAnimation(horas*6, horas*6,
		 Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		    	rotateAnimation.setInterpolator(new LinearInterpolator());
		    	rotateAnimation.setDuration(velocidad);
		    	rotateAnimation.setFillAfter(true);
		    	imgRotate3.startAnimation(rotateAnimation);
		    }
	
	public void rotarhoraalarma() {
		 ImageView imgRotate4 = (ImageView)findViewById(R.id.manillaAlarma);
			// horaALARM is assigned only in onCreate, so the alarm hand moves only when the
			// activity is created again.
			RotateAnimation rotateAnimationA = new RotateAnimation(horaALARM*6, horaALARM*6,
	                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			    	rotateAnimationA.setInterpolator(new LinearInterpolator());
			    	rotateAnimationA.setDuration(velocidad);
			    	rotateAnimationA.setFillAfter(true);
			    	imgRotate4.startAnimation(rotateAnimationA);
		    }	

	private void ejecutaCliente() throws IOException {
		
		// Connects to the host and port from preferences; nothing is sent, the code only reads
		// from the server.
		int Port0 =	Integer.valueOf(Port);
		Socket sk = SocketFactory.getDefault().createSocket(Host, Port0);
		FileOutputStream fileOutputStream = null;
		try {
		System.out.println(" conectado: " + sk.isConnected());
		// The reply goes to HoraRocrail.xml in the app's private files directory, overwritten on
		// each sync, for leerXML to parse.
		File file = new File(getFilesDir(), "HoraRocrail.xml");
		fileOutputStream = new FileOutputStream(file);
		DataInputStream dataInputStream = new DataInputStream(sk.getInputStream());
		BufferedReader fin = new BufferedReader(new InputStreamReader(dataInputStream));
		OutputStreamWriter fout = new OutputStreamWriter(fileOutputStream);
		StringBuilder sb = new StringBuilder();
		// Four lines are read and joined with no separators; readLine blocks until each arrives,
		// which is why this runs on a worker thread.
		sb.append(fin.readLine());
		sb.append(fin.readLine());
		sb.append(fin.readLine());
		sb.append(fin.readLine());
		fout.write(sb.toString());
		fout.close();
		System.out.println(sb);
		fin.close();
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			sk.close();
		}
		// Reached only when the read succeeded; an exception skips parsing and goes to the
		// caller's toast.
		runOnUiThread(new Runnable() {
			public void run() {
				leerXML();
			}
		});
		}

	/**
	 * Scans every start tag of the saved file and keeps the last divider, hour and minute
	 * attributes seen, so later tags override earlier ones. d starts from the current rango, so a
	 * file without a divider keeps the speed.
	 */
	private void leerXML() {
		
		String t = null;
		String th = null;
		String tm = null;
		int sumas = 0;
		int mHour;
		int mMinute;
		String d = String.valueOf(rango);
		XmlPullParser parser = Xml.newPullParser();
		Calendar.getInstance();
		
		FileInputStream fis = null;
		try {
			fis = this.openFileInput("HoraRocrail.xml");
			parser.setInput(fis, null);
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				if (parser.getAttributeName(i).equals("divider")) {
					d = parser.getAttributeValue(i);
						System.out.println(d);
					}// tengo el dato divisor
						if (parser.getAttributeName(i).equals("time")) {
					t = parser.getAttributeValue(i);
						// tengo el dato tiempo
						System.out.println(t);
				// time is only parsed as a long and the result is dropped; a non-numeric value
				// throws and ends the scan through the catch below.
				Long.parseLong(t);
						}
						if (parser.getAttributeName(i).equals("hour")) {
						th = parser.getAttributeValue(i);
						// tengo el dato hora
						System.out.println(th);
						}
						if (parser.getAttributeName(i).equals("minute")) {
						tm = parser.getAttributeValue(i);
						// tengo el dato minuto
						System.out.println(tm);
					}

				}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any file or parse error shows its message and keeps the values read so far.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If the file lacked hour or minute attributes, or parsing failed, th or tm is still null
		// and the sync stops here.
		if (th == null || tm == null) {
			return;
		}
		mHour = Integer.valueOf(th);
		mMinute = Integer.valueOf(tm);

		Toast.makeText(this, R.string.sincroniza, Toast.LENGTH_LONG).show();
		// Example: hour 14, minute 50 gives sumas 4 and mHour2 74, that is 444 degrees, the same
		// as 84 on the dial.
		if (mMinute <= 11)
			sumas = 0;
		if (mMinute >= 12 && mMinute <= 23)
			sumas = 1;
		if (mMinute >= 24 && mMinute <= 35)
			sumas = 2;
		if (mMinute >= 36 && mMinute <= 47)
			sumas = 3;
		if (mMinute >= 48 && mMinute <= 60)
			sumas = 4;

		int mHour2 = mHour * 5 + sumas;
		
		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Activity.MODE_PRIVATE);
		Editor editor = preferencias.edit();
		// The divider becomes the new rango; velocidad is computed from it only in onCreate, so
		// the running activity keeps its current duration.
		editor.putString("rango", d);
		editor.putString("horasreloj", String.valueOf(mHour));
		editor.putString("horas", String.valueOf(mHour));
		editor.putString("mins", String.valueOf(mMinute));
		editor.putString("horasFC", String.valueOf(mHour2));
		editor.putString("minsFC", String.valueOf(mMinute));
		editor.commit();

		// The service is started with the receiver registered, as for the start menu item.
		Intent svc = new Intent(this, ServicioFastClock.class);
		ss = false;
		registerReceiver(mReceiver, intentFilter);
		startService(svc);
		vibrator.vibrate(300);
			}
		
}
