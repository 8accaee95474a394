/*
 * Shows the sheet for one train and lets the user drop off its wagon shipments, scoring each
 * action. onCreate reads the saved score state from shared preferences and picks the train from
 * the intent extras or from the saved train. It fills the header and the shipment list through
 * DatabaseHandler, and builds a station spinner whose order follows the parity of the train
 * number. A broadcast receiver shows a fast-clock time and tracks it in minutes, which onPause
 * adds to the accumulated minutes. The long-press menu edits the cartaporte, sacim and sesiones
 * tables and then restarts the activity; when no sesiones rows remain it stops the clock service,
 * turns minutes into bonus points and stores the score.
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
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Maquinista extends Activity {
	/**
	 * Text of the station spinner's last selected entry.
	 */
	public String v_carga;
	SQLiteDatabase mydb;
	SQLiteDatabase mydb2;
	TextView HH;
	String Man;
	int Horas;
	int mins;
	/**
	 * Session count loaded from the num_ses preference; zero skips the end-of-game congratulation
	 * and bonus.
	 */
	int sesi;
	private View widget1;
	/**
	 * 1 when the train number's last digit is even, 0 when odd; valoresTabla5 reads it for the
	 * station order, so it must be set before that call.
	 */
	int par;
	String dest;

	public Spinner spinnerestacion;
	String carg1, carg2, carg3;
	/**
	 * Shipment rows of the current train from filtrarBCF, kept open because the context menu and
	 * lanzatren read it by position: column 2 is the shipment number, 6 its destination and 7 its
	 * kind.
	 */
	Cursor cursor2;

	protected static final int REQUEST_CODE = 10;
	private Imagen_Tren adapter;
	String nombrepuntos;
	int nombrepuntos0;
	String fact2;
	String num_exp, num_exp0, est;
	TextView bcfTren;
	String tren = "00";
	String valor, columna;
	/**
	 * Stores the clock service in s while bound through doBindService, and clears it on an
	 * unexpected disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			s = ((ServicioFastClock.MyBinder) service).getService();
		}

		// Called when the connection with the service disconnects unexpectedly
		@Override
		public void onServiceDisconnected(ComponentName className) {
			s = null;
		}
	};

	private void textoToast(String s, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), s, duration);
		toast.show();
	}

	IntentFilter intentFilter;

	/**
	 * Handles the "entrada" broadcasts; each getIntExtra defaults to the current field, so a
	 * missing extra keeps the previous value.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			mins = intent.getIntExtra("mins", mins);
			horas = intent.getIntExtra("horas", horas);
			horasreloj = intent.getIntExtra("horasreloj", horasreloj);
			// An hour of 24 is shown as 00.
			if (horasreloj == 24) {
				horasreloj = 0;
			}
			// Exactly one of the four branches matches, each padding a part below 10 with a zero,
			// e.g. hour 7 and minute 5 show 07:05.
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
			// Minutes since midnight, e.g. 10:45 gives 645; h1 is read by onPause and the
			// end-of-game bonus, h01 marks where the next count starts.
			h0 = (horasreloj * 60 + mins);
			h1 = (horasreloj * 60 + mins);
			// The first broadcast the sheet receives is the clock time it starts at.
			if (!horaInicial) {
				h01 = h0;
				horaInicial = true;
			}

		}
	};
	String ses;
	int horas;
	int horasreloj;
	/**
	 * Accumulated clock minutes across sheets, saved under "mas".
	 */
	int mas;
	/**
	 * Running score, saved under "puntuacion" in onPause and reset to zero when the game ends.
	 */
	int puntuacion;
	String puntu;
	private ListView listViewBCF;
	int h0, h01, h1;
	/**
	 * False in each new instance until its first broadcast sets h01.
	 */
	boolean horaInicial;
	Intent entrada;
	String ma;
	String ejes;
	String tara;
	String longitud;
	String peso;
	private DatabaseHandler baseDatos;
	String vehiculos;
	int xx;
	int numeropuntos;
	Bundle extras;
	public ServicioFastClock s;
	public BroadcastReceiver mReciever;
	/**
	 * Absolute path of the app's database, opened directly for the queries and updates that do not
	 * go through DatabaseHandler.
	 */
	@SuppressLint("SdCardPath") String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String foto;

	/**
	 * The order of steps matters: par is derived from the train number before valoresTabla5 builds
	 * the spinner, and listViewBCF is found before recuperarTodosBCF binds it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcf_maqui);

		// ***boton de captura de imagen de pantalla
		widget1 = findViewById(R.id.widget1);
		SharedPreferences prefs = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		// Numbers are stored as strings and parsed back; a stored value that is not a number
		// throws here.
		if (prefs.contains("puntuacion")) {
			puntu = prefs.getString("puntuacion", puntu);
			puntuacion = Integer.valueOf(puntu);
		}
		if (prefs.contains("nombrepuntos")) {
			nombrepuntos = prefs.getString("nombrepuntos", nombrepuntos);
		}
		if (prefs.contains("mas")) {
			ma = prefs.getString("mas", ma);
			mas = Integer.valueOf(ma);
		}
		if (prefs.contains("num_ses")) {
			ses = prefs.getString("num_ses", ses);
			sesi = Integer.valueOf(ses);
		}
		if (prefs.contains("tren")) {
			tren = prefs.getString("tren", tren);
		}
		//Se pone el nombre de la empresa guardada en preferencias
		String nombre = prefs.getString("nombre_empresa", "Hokan Central");
		ImageView logo = (ImageView) findViewById(R.id.logo);
		String fondo = prefs.getString("logotipo", "hokan");
		//Se pone la imagen almacenada en preferencias
		if (prefs.contains("logotipo")) {
			// The value "fondo" selects the bundled logo; any other stored value is treated as an
			// image URI.
			if (fondo.equals("fondo")) {
				logo.setImageDrawable(getResources().getDrawable(
						R.drawable.hokan));
			} else {
				logo.setImageURI(Uri.parse(fondo));
			}
		} else {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
		}
		if (prefs.contains("nombre_empresa")) {
			TextView nombre_empresa = (TextView) findViewById(R.id.nombre_empresa);
			nombre_empresa.setText(nombre);
		}

		extras = getIntent().getExtras();

		// Without extras the sheet uses the train saved by onPause, matched on numtren; if that
		// preference is also absent, columna and valor stay null.
		if (extras == null) {

			if (prefs.contains("tren")) {
				columna = "numtren";
				valor = prefs.getString("tren", tren);
			}

		} else {
			columna = extras.getString("columna");
			valor = extras.getString("valor");
		}

		intentFilter = new IntentFilter("entrada");
		// The receiver stays registered until the end-of-game branch of onContextItemSelected
		// or onDestroy unregisters it.
		registerReceiver(mReceiver, intentFilter);

		HH = (TextView) findViewById(R.id.HH);

		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Captura();
			}
		});

		TextView bcfTren = (TextView) findViewById(R.id.bcfTren);
		TextView bcfVelocidad = (TextView) findViewById(R.id.bcfVelocidad);
		TextView bcfTipo = (TextView) findViewById(R.id.bcfTipo);
		TextView bcfOrigen = (TextView) findViewById(R.id.bcfOrigen);
		TextView bcfDestino = (TextView) findViewById(R.id.bcfDestino);
		TextView bcfLongitud = (TextView) findViewById(R.id.bcfLongitud);
		TextView bcfVehiculos = (TextView) findViewById(R.id.bcfVehiculos);
		TextView bcfTara = (TextView) findViewById(R.id.bcfTara);
		TextView bcfEjes = (TextView) findViewById(R.id.bcfEjes);

		// Abrimos la base de datos
		baseDatos = new DatabaseHandler(this);

		// Recuperamos solo los trenes que cumplen la condición
		Cursor cursor = baseDatos.filtrarTren(columna, valor);
		// Only the first matching train is shown; columns 1 to 5 are number, origin, destination,
		// type and speed.
		if (cursor.moveToFirst()) {
			// mostramos los datos del primer tren en los cuadros de textos
			bcfTren.setText(cursor.getString(1));
			bcfVelocidad.setText(cursor.getString(5));
			bcfTipo.setText(cursor.getString(4));
			bcfOrigen.setText(cursor.getString(2));
			bcfDestino.setText(cursor.getString(3));
			tren = cursor.getString(1);
		} else {
			// sin resultados, limpiamos los cuadros de textos
			bcfTren.setText("");
			bcfVelocidad.setText("");
			bcfTipo.setText("");
			bcfOrigen.setText("");
			bcfDestino.setText("");
			tren = "";
		}
		cursor.close();
		baseDatos.cerrar();
		// A missing or empty train number becomes "00", which the parity check reads as even.
		if (tren == null) {
			tren = "00";
		}
		if (tren == "") {
			tren = "00";
		}
		// The last character must be a digit or parseInt throws. A digit's character code has the
		// same parity as the digit, so train 1234 ends in '4' (code 52) and gives par = 1.
		char par0 = tren.charAt(tren.length() - 1);
		xx = (Integer.parseInt(String.valueOf(par0)));
		System.out.println("par= " + xx);
		if (par0 % 2 == 0) {
			par = 1;

		} else {
			par = 0;
		}

		System.out.println("par0= " + par0 + "par= " + par);

		baseDatos = new DatabaseHandler(this);
		Cursor cursor3 = baseDatos.filtrarTren2(columna, valor);
		if (cursor3.moveToFirst()) {
			// The sheet shows one less than the first column, e.g. 5 becomes 4; the other columns
			// are length, tare and axles.
			String n = String
					.valueOf(Integer.parseInt(cursor3.getString(0)) - 1);
			bcfVehiculos.setText(n);
			bcfLongitud.setText(cursor3.getString(1));
			bcfTara.setText(cursor3.getString(2));
			bcfEjes.setText(cursor3.getString(3));
		}
		cursor3.close();
		baseDatos.cerrar();

		listViewBCF = (ListView) findViewById(R.id.listViewBCF);
		registerForContextMenu(listViewBCF);
		recuperarTodosBCF(columna, valor);
		// pulsación normal sobre los elemento de la lista BCF
		listViewBCF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posicion, long id) {
				CharSequence texto = getString(R.string.textomsgClick);
				Toast toast = Toast.makeText(Maquinista.this, texto,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		spinnerestacion = (Spinner) findViewById(R.id.spinnerEstacion);

		ArrayList<String> pre5_array = new ArrayList<String>();

		pre5_array = valoresTabla5();

		ArrayAdapter<String> pre5_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_bcf, pre5_array);
		spinnerestacion.setAdapter(pre5_adapter);

		spinnerestacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				v_carga = adapterView.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				est = cursor2.getString(6);
			}
		});

	}

	public void regulador(View v) {
		ComponentName toLaunch = new ComponentName("net.rocrail.androc",
				"net.rocrail.androc.activities.ActThrottle");
		Intent intent = new Intent();
		intent.setComponent(toLaunch);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Lists the destino placeholder first, then each station name ordered by pk, descending when
	 * par is 1. With no stations the list stays empty, placeholder included; after an exception a
	 * toast appears and the entries collected so far are returned.
	 */
	public ArrayList<String> valoresTabla5() {
		ArrayList<String> my_array5 = new ArrayList<String>();
		try {

			String tipo;

			mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			Cursor allrows5;
			if (par == 1) {
				allrows5 = mydb2.rawQuery(
						"SELECT nombre FROM estaciones order by pk desc", null);

			} else {
				allrows5 = mydb2.rawQuery(
						"SELECT nombre FROM estaciones order by pk asc", null);
			}

			if (allrows5.moveToFirst()) {
				my_array5.add(getString(R.string.destino));
				do {
					tipo = allrows5.getString(0);

					my_array5.add(tipo);

				} while (allrows5.moveToNext());
			}
			allrows5.close();
			mydb2.close();
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Error.",
					Toast.LENGTH_SHORT);
			toast.show();
		}
		return my_array5;
	}

	/**
	 * Opens the timetable screen for the same filter; does nothing when valor is null or empty.
	 */
	public void lanzahorario(View v) {
		if (valor != null && !valor.equals("")) {
			try {
				Intent lh = new Intent(this, Fila_horarios.class);
				lh.putExtra("columna", columna);
				lh.putExtra("valor", valor);
				startActivityForResult(lh, REQUEST_CODE);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.textomsgError), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}
		}

	}

	/**
	 * Binds the train's shipments to the list. With none, six blank rows are shown instead while
	 * cursor2 stays empty, so a long press on them fails the moveToPosition check in
	 * onContextItemSelected.
	 */
	private void recuperarTodosBCF(String columna, String valor) {

		baseDatos = new DatabaseHandler(this);
		cursor2 = baseDatos.filtrarBCF(columna, valor);
		int col = cursor2.getCount();
		System.out.println("COLUMNAS--->" + col);

		String[] from = { "num_exp",
				"numvags", "tipo",
				"origen", "destino",
				"cargamento", "longitud",
				"tara", "ejes" };

		String[] columns = { "_id", "1", "2", "3", "4", "5", "6", "7", "8" };
		@SuppressWarnings("deprecation")

		MatrixCursor cursor22 = new MatrixCursor(columns);
		// Ties the blank-row cursor to this activity's lifecycle.
		startManagingCursor(cursor22);
		int x;
		// Filas vacías para cuando el tren no lleva composición
		for (x = 1; x <= 6; x++) {

			cursor22.addRow(new Object[] { x, " ", " ", " ", " ", " ", " ", " ",
					" " });

			listViewBCF.setAdapter(adapter);
		}
		int[] to = new int[] { R.id.bcfNumExp0, R.id.bcfNumVag0,
				R.id.bcfTipoVg0, R.id.bcfOrigenCarga0, R.id.bcfDestinoCarga0,
				R.id.bcfCarga0 };

		try {
			if (col == 0) {
				adapter = new Imagen_Tren(this, cursor22, columns, to);
				listViewBCF.setAdapter(adapter);
			} else {
				adapter = new Imagen_Tren(this, cursor2, from, to);
				listViewBCF.setAdapter(adapter);
			}
		} catch (Exception e) {
			Log.d("Error", "Error: " + e.getMessage());
		}

		baseDatos.cerrar();
	}

	@Override
	protected void onStart() {
		super.onStart();

		System.out.println("on start puntos : " + puntuacion + " mas=" + mas
				+ " nombre=" + nombrepuntos + " ");

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered at the end of the game.
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saved on pause, so a sheet restarted after anular/segregar reads them in its onCreate.
		// Adds the minutes between h01 and the last broadcast time, e.g. h1 = 645 and h01 = 600
		// add 45; h01 then moves on, so a later pause adds only the minutes since.
		mas += (h1 - h01);
		h01 = h1;
		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

		// Read back as valor in onCreate, matched on numtren, when the sheet starts without
		// extras.
		editor.putString("tren", valor);
		puntu = Integer.toString(puntuacion);
		editor.putString("puntuacion", puntu);
		ma = Integer.toString(mas);
		editor.putString("mas", ma);
		editor.putString("nombrepuntos", nombrepuntos);
		// commit writes synchronously, so the values are stored when this call returns.
		editor.commit();

		System.out.println("puntos : " + puntuacion + " " + mas + " "
				+ nombrepuntos + " ");
	}

	/**
	 * Returns true without adding items, so the options menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Utilizamos el inflater para añadir el XML del menú contextual
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opciones_maquinista, menu);

	}

	/**
	 * cursor2 is first moved to the long-pressed row; if it has no such row, the call goes
	 * straight to the superclass. Both actions finish and restart the activity, and the onPause on
	 * the way out saves the changed score.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (!cursor2.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position)) {
			return super.onContextItemSelected(item);
		}
		int itemID = item.getItemId();
		// Cancelling sets fact1 to 3 for each of the shipment's wagons in sacim, and estado 3 with
		// no train in cartaporte; it awards no points and skips the end-of-game check.
		if (itemID == R.id.menu_contextual_anular) {
			num_exp = cursor2.getString(2);
			ContentValues anular_exped = new ContentValues();
			ContentValues anular_cartaporte = new ContentValues();
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			anular_exped.put("fact1", "3");
			anular_cartaporte.put("estado", "3");
			anular_cartaporte.put("tren", "");
			Cursor vagones = mydb
					.rawQuery(
							"SELECT idvag FROM cartaporte where num_exp=?",
							new String[] { num_exp });
			System.out.println("Vag. Hay : " + vagones.getCount());
			if (vagones.moveToFirst()) {
				do {
					String idvag = vagones.getString(0);
					mydb.update("sacim", anular_exped, "idvag=?",
							new String[] { idvag });
					mydb.update("cartaporte", anular_cartaporte, "num_exp=?",
							new String[] { num_exp });
				} while (vagones.moveToNext());
			}
			vagones.close();
			mydb.close();
			Intent data = new Intent(this, Maquinista.class);

			super.finish();

			startActivity(data);
		}
		if (itemID == R.id.menu_contextual_segregar) {
			Man = cursor2.getString(7);
			String Man0 = getString(R.string.maniobra);
			System.out.println("Man = " + Man);
			System.out.println("String = " + Man0);
			// With the spinner still on the placeholder, the shipment is dropped at its own
			// destination from column 6; otherwise it is dropped at the chosen station.
			if (spinnerestacion.getSelectedItem().equals(getString(R.string.destino))) {
				// When column 7 equals the maniobra text, the cartaporte row stays with estado 4,
				// and its cargo, desde and hasta are taken from the facturaciones row whose _id is
				// the shipment number.
				if (Man.equals(Man0)) {
					ContentValues valores = new ContentValues();
					ContentValues valoresSacim = new ContentValues();
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,
							null);
					dest = cursor2.getString(6);
					num_exp = cursor2.getString(2);
					Cursor carg = mydb.rawQuery(
							"SELECT cargamento,desde,hasta FROM facturaciones where _id =?",
							new String[] { num_exp });
					// If no facturaciones row matches, carg1 to carg3 keep the values from an
					// earlier call, or null on the first.
					if (carg.moveToFirst()) {
						carg1 = carg.getString(0);
						carg2 = carg.getString(1);
						carg3 = carg.getString(2);
					}
					valores.put("estado", "4");
					valores.put("desde", carg2);
					valores.put("idsit", dest);
					valores.put("hasta", carg3);
					valores.put("cargamento", carg1);
					valores.put("tren", "");
					valoresSacim.put("estado", "3");
					valoresSacim.put("idsit", dest);
					valoresSacim.put("fact1", "3");
					valoresSacim.put("fact2", carg1);
					mydb.update("cartaporte", valores,
							"num_exp=?", new String[] { cursor2.getString(2) });

					Cursor vagones = mydb
							.rawQuery(
									"SELECT idvag FROM cartaporte where num_exp=?",
									new String[] { num_exp });
					if (vagones.moveToFirst()) {
						do {
							String idvag = vagones.getString(0);
							mydb.update("sacim", valoresSacim, "idvag=?",
									new String[] { idvag });
						} while (vagones.moveToNext());
					}
					vagones.close();
					mydb.close();
					// The new score lives only in the field until onPause saves it.
					puntuacion = puntuacion + 300;
					System.out.println("puntos : " + puntuacion);
				} else {
					// The wagons get estado 2 and fact1 and fact2 of 1, and the shipment's
					// cartaporte and sesiones rows are deleted. Deleting from sesiones is what
					// lets the count below reach zero.
					ContentValues valoresSacim = new ContentValues();
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,
							null);
					dest = cursor2.getString(6);
					num_exp = cursor2.getString(2);
					valoresSacim.put("estado", "2");
					valoresSacim.put("fact1", "1");
					valoresSacim.put("fact2", "1");
					valoresSacim.put("idsit", dest);

					Cursor vagones = mydb
							.rawQuery(
									"SELECT idvag FROM cartaporte where num_exp=?",
									new String[] { num_exp });
					if (vagones.moveToFirst()) {
						do {
							String idvag = vagones.getString(0);
							mydb.update("sacim", valoresSacim, "idvag=?",
									new String[] { idvag });
						} while (vagones.moveToNext());
					}
					vagones.close();
					mydb.delete("cartaporte", "num_exp=?",
							new String[] { num_exp });
					mydb.delete("sesiones", "fact=?",
							new String[] { num_exp });

					mydb.close();

					puntuacion = puntuacion + 300;
					System.out.println("puntos : " + puntuacion);
				}

			} else {
				// The chosen station becomes the wagons' location and the shipment's new origin,
				// and the old destination is kept as hasta with estado 6. This scores 1000.
				dest = spinnerestacion.getSelectedItem().toString();
				num_exp = cursor2.getString(2);

				ContentValues valoresSacim = new ContentValues();
				ContentValues valoresCartaporte = new ContentValues();
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				valoresSacim.put("idsit", dest);
				valoresSacim.put("fact1", "3");
				valoresCartaporte.put("idsit", dest);
				valoresCartaporte.put("desde", dest);
				valoresCartaporte.put("hasta", cursor2.getString(6));
				valoresCartaporte.put("estado", "6");
				valoresCartaporte.put("tren", "");
				System.out.println("Man alternativo " + Man);

				Cursor vagones = mydb
						.rawQuery(
								"SELECT idvag FROM cartaporte where num_exp=?",
								new String[] { num_exp });
				System.out.println("Vag. Hay : " + vagones.getCount());
				if (vagones.moveToFirst()) {
					do {
						String idvag = vagones.getString(0);
						mydb.update("sacim", valoresSacim, "idvag=?",
								new String[] { idvag });
						mydb.update("cartaporte", valoresCartaporte,
								"idvag=?", new String[] { idvag });
					} while (vagones.moveToNext());
				}
				vagones.close();

				mydb.close();
				puntuacion = puntuacion + 1000;
				System.out.println("puntos : " + puntuacion);
			}

			// Si ya no quedan sesiones se cierra la partida y se guarda la puntuación
			mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// count(*) always returns one row, so the game ends exactly when the table is empty.
			Cursor miro = mydb.rawQuery("SELECT count(*) FROM sesiones", null);
			boolean hayResultado = miro.moveToFirst();
			if(hayResultado ==true)
			{
			if (miro.getInt(0) == 0) {
				if (sesi > 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.enhorabuena),
							Toast.LENGTH_LONG).show();
				}
				SharedPreferences preferencias = getSharedPreferences(
						"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();
				Intent svc = new Intent(this, ServicioFastClock.class);

				// The receiver is removed here, which is why onDestroy catches the exception from
				// a second unregister.
				stopService(svc);
				unregisterReceiver(mReceiver);
				editor.putString("horasFC", String.valueOf(horas));
				editor.putString("minsFC", String.valueOf(mins));
				editor.putString("horasreloj", String.valueOf(horasreloj));
				editor.commit();
				if (sesi >= 1) {
					// This uses integer division, evaluated left to right. For example, mas = 95
					// and sesi = 2 give 95 / 2 = 47, so 470 points are added. The sesi >= 1 guard
					// prevents a division by zero. The open sheet's minutes are added first, as in
					// onPause.
					mas += (h1 - h01);
					puntuacion = puntuacion + mas / sesi * 10;
					guardarPuntuacion(puntuacion, nombrepuntos, mas);
					ver_puntos();
				}

				// Moving h01 to h1 makes the following onPause add zero minutes, so mas is saved
				// as 0.
				puntuacion = 0;
				mas = 0;
				h01 = h1;
				puntu = Integer.toString(0);
				editor.putString("puntuacion", puntu);
				ma = Integer.toString(0);
				editor.putString("mas", ma);
				ses = Integer.toString(0);
				editor.putString("num_ses", ses);
				editor.putString("nombrepuntos", nombrepuntos);
				editor.commit();
				System.out.println("3 puntos : " + puntuacion + " " + mas + " "
						+ nombrepuntos + " ");
			}
		}
			miro.close();
			mydb.close();
			// Every segregar choice restarts the sheet, whether or not the game ended.
			Intent data = new Intent(this, Maquinista.class);

			super.finish();

			startActivity(data);
		}

		return super.onContextItemSelected(item);
	}

	public void ver_puntos() {
		Intent i = new Intent(this, Puntuaciones.class);
		startActivity(i);

	}

	/**
	 * The aggregate query always returns one row, and its count tells whether the name exists. A
	 * count of 0 inserts the score and minutes. Otherwise only the score is raised, e.g. 1200
	 * stored plus 800 gives 2000, and mas is left unchanged.
	 */
	public void guardarPuntuacion(int puntuaciones, String nombrepuntos,
			int mas) {
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor quien = mydb
				.rawQuery(
						"SELECT puntuaciones,count(nombrepuntos) FROM puntuaciones where nombrepuntos=? ",
						new String[] { String.valueOf(nombrepuntos) });
		if (quien.moveToFirst()) {
			numeropuntos = quien.getInt(0);
			nombrepuntos0 = quien.getInt(1);
		}
		quien.close();
		ContentValues valores = new ContentValues();

		valores.put("puntuaciones", puntuaciones);
		valores.put("nombrepuntos", nombrepuntos);
		valores.put("mas", mas);
		int acumula = numeropuntos + puntuaciones;
		ContentValues valores2 = new ContentValues();
		valores2.put("puntuaciones", acumula);
		if (nombrepuntos0 == 0) {
			mydb.insert("puntuaciones", null, valores);
		} else {
			mydb.update("puntuaciones", valores2, "nombrepuntos=?",
					new String[] { String.valueOf(nombrepuntos) });
		}
		mydb.close();
	}

	/**
	 * Passes the filter, the train and the shipment number at cursor2's current row; any exception
	 * shows the error toast.
	 */
	public void lanzatren(View v) {

		try {
			Intent lt = new Intent(this, Fila_tren_maniobras.class);
			lt.putExtra("columna", columna);
			lt.putExtra("valor", valor);
			lt.putExtra("tren", tren);
			lt.putExtra("num_exp", cursor2.getString(2));
			startActivityForResult(lt, REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.textomsgError), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}

	}

	/**
	 * Creates the clock service if needed; mConnection then stores it in s.
	 */
	void doBindService() {
		bindService(new Intent(this, ServicioFastClock.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * The new bitmap is borderSize larger on every side, e.g. 100 by 50 with a border of 2 gives
	 * 104 by 54, and the original is drawn at that offset over red.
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
	 * Saves a capture of the sheet as a PNG named after valor in a fixed folder on external
	 * storage, then offers it through a share chooser. If storage is not writable or writing
	 * fails, an error toast appears and nothing is shared.
	 */
	public void Captura() {
		// create bitmap screen capture

		widget1.setDrawingCacheEnabled(true);

		Bitmap b = widget1.getDrawingCache();
		Bitmap b1 = addBorder(b, 2);
		String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Bcf/";
		String archivo = "BCF_" + valor + ".png";
		File f = new File(ruta + archivo);
		File sd = Environment.getExternalStorageDirectory();
		boolean grabada = false;

		try {
			File folder = new File(ruta);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			if (sd.canWrite()) {
				f.createNewFile();
				OutputStream os = new FileOutputStream(f);
				// PNG is lossless, so the quality value 90 is ignored.
				b1.compress(Bitmap.CompressFormat.PNG, 90, os);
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
		Toast.makeText(getApplicationContext(),
				getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT)
				.show();
		Intent intento = new Intent();
		intento.setAction(Intent.ACTION_SEND);
		intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		intento.setType("image/png");
		intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: " + archivo);
		startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
	}
}
