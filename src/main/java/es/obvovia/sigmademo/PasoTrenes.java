/*
 * Shows and edits the train passing table of one station, kept in the PasoTrenes table of
 * sigmademo.db. Each row holds a train number, put in tren_p or tren_i by the parity of its last
 * character, plus arrival and departure times and ten further fields from l_ll to v_sa. onCreate
 * shows the stored rows of the station remembered under the estacion_pt preference; otherwise it
 * takes the first station and builds its rows from the salidas and llegadas timetables, inserting
 * them when PasoTrenes has none; the spinner repeats that choice for each selection. graba writes
 * edited row views back and borra deletes the station's rows. The field v_fact1 carries the
 * current station through all of them and into estacion_pt on resume, destroy, save and logo tap,
 * while a broadcast receiver writes the clock time sent with action "entrada" into HH.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.modelos.Paso;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class PasoTrenes extends Activity {
	
	// Empty list given to the first adapter in onCreate; the rows actually shown come from the
	// lists built by the two consultar methods.
	private ArrayList<Paso> pasoList = new ArrayList<Paso>();
	ArrayList<Lista_entrada_paso_trenes> datos;
	ArrayList<Adaptador_paso_trenes> datosShared;
	// nombre_empresa first shows the company name from preferences and is then overwritten with
	// the station name by whichever consultar method runs; HH shows the clock time set by the
	// receiver.
	TextView nombre_empresa,HH;
    public ListView list;
    // Absolute path of the app database; methods open their own handle with openOrCreateDatabase,
    // and mydb and mydb2 only keep the latest one.
    String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	SQLiteDatabase mydb,mydb2;
	Adaptador_paso_trenes pasoAdapter;
	ArrayAdapter<String> adapter;
	// v_fact1 is the station currently shown, set in onCreate and by the spinner and read by
	// graba, borra, the logo listener and the lifecycle methods; v_fact1b is loaded from
	// estacion_pt and cleared by borra.
	public String v_fact1,v_fact1b,v_carga,v_fact2;
	String vagon_incluir2 = "",vagon_carga = "", label, tren,llega,sale,l_ll,l_sa,
			m_ll, m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa,tren_p,tren_i,Est;
	Intent entrada;
	Bundle extras;
	int Horas,horas,mins;
    IntentFilter intentFilter;
    int horasreloj ;
    private ClipboardManager clipboard;
    Vibrator vibrator; private View widget0;
    // Column and row counts of the latest query; graba uses y as the width of tabla_ptren and
    // prints z.
    int y, z;
	private static final int REQUEST_CODE = 13;
	public BroadcastReceiver mReciever;

	private Mensaje mensaje;
    
    // Grid filled by graba, one String array per row view in the column order of the PasoTrenes
    // select.
    String[][] tabla_ptren;
    
    
	private void textoToast(String label, int duracion){
		//toast en pantalla
		Toast toast=Toast.makeText(getApplicationContext(),label,duracion);
		toast.show();
	}
	
	@Override
     public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@SuppressLint("NewApi")
	@Override
     public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	   menu.add(0, v.getId(), 0, getString(R.string.Copiar));
	   TextView TextView1;
	   TextView1 = (TextView) v;
	   // Below API 11 only the android.text clipboard exists, so the text goes through setText;
	   // later levels use ClipData with no label.
	   if (Build.VERSION.SDK_INT < 11) {
		   ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		   clipboard.setText(TextView1.getText());
		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	   }
	   else {
		   android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		   ClipData clip = android.content.ClipData.newPlainText(null, TextView1.getText());
           clipboard.setPrimaryClip(clip);
           InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
           imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
       } 
	   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pasotrenes);
	    list = (ListView) findViewById(R.id.list);	
	    Spinner pre1_spinner = (Spinner) findViewById(R.id.spinnerPasoTrenes);
		// para vibrar en android
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		widget0 = (View) findViewById(R.id.widget0);
		mensaje = new Mensaje(getApplicationContext());
        pasoAdapter = new Adaptador_paso_trenes(this, R.layout.fila_paso_trenes, pasoList);
        // setListAdapter has an empty body, so this attaches nothing; the ListView gets its
        // adapter inside consultarPasoTrenes or consultarPasoTrenesShared.
        setListAdapter(pasoAdapter);

		// Keeps the soft keyboard closed on entry, since the list rows contain editable fields.
		super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Same file name PreferenceManager uses for this package's default preferences;
		// estacion_pt, nombre_empresa and logotipo are all read from it.
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
		final String nombre = prefs.getString("nombre_empresa", "Hokan Central");
		final ImageView logo = (ImageView) findViewById(R.id.logo);
		String fondo = prefs.getString("logotipo", "hokan");
		// A logotipo of "fondo", or none at all, selects the bundled drawable; any other value is
		// parsed as an image URI.
		if (prefs.contains("logotipo")) {
			if (fondo.equals("fondo")){
				logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
			} else {
				logo.setImageURI(Uri.parse(fondo));
			}
		} else logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
		nombre_empresa = (TextView) findViewById(R.id.nombre_empresa);
		if (prefs.contains("nombre_empresa")){
			nombre_empresa.setText(nombre);
		}
		//comprueba la estación y si existe el paso en la base de datos 
		if (prefs.contains("estacion_pt")) {
			v_fact1 = prefs.getString("estacion_pt", "");
			v_fact1b = prefs.getString("estacion_pt", "");
			// With a remembered station the stored rows are shown as they are; if PasoTrenes has
			// none for it, only the four blank rows appear.
			consultarPasoTrenesShared(v_fact1);
		} else {
			SQLiteDatabase mydb2 = openOrCreateDatabase(DBNAME,Context.MODE_PRIVATE, null);
			// An aggregate without GROUP BY yields a single row and SQLite takes nombre from the
			// row with the smallest _id, so the ORDER BY has no effect; with no stations both
			// columns are null.
			Cursor allrows5 = mydb2.rawQuery("SELECT min(_id),nombre FROM estaciones order by pk asc", null);
			allrows5.moveToFirst();
			v_fact1 = allrows5.getString(1);
			consultarPasoTrenes(v_fact1);
			allrows5.close();
			mydb2.close(); 
		}
		
			// Lleno los array con las estaciones guardadas en sigmademo.db
			ArrayList<String> pre1_array = new ArrayList<String>();
			pre1_array = valoresTabla();
			// pre1_spinner
			pre1_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, pre1_array));
			pre1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					v_fact1 = arg0.getItemAtPosition(arg2).toString();
					System.out.println("v_fact1 = "+v_fact1);
					mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					// Rows found means the saved path; none means the timetable build, which also
					// inserts them, so the next selection of the same station takes the saved
					// path.
					Cursor compruebaestacion = mydb.rawQuery("select paradas from PasoTrenes where paradas=?", new String[] { String.valueOf(v_fact1) });
					if (compruebaestacion.getCount() >= 1) {
						consultarPasoTrenesShared(v_fact1);
					}
					else {
						consultarPasoTrenes(v_fact1);
					}
				}
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

		//listener del logo. Entra en el paso en formato pdf
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PasoTrenesEnPdf reads the station from estacion_pt: the one on screen.
				prefs.edit().putString("estacion_pt", v_fact1).commit();
				Intent h = new Intent(getApplicationContext(), PasoTrenesEnPdf.class);
				startActivity(h);
			}
		});
		
		// onReceive runs on the main thread, and HH is looked up later in this same onCreate, so
		// it is set before any broadcast is handled.
		intentFilter = new IntentFilter("entrada");
		registerReceiver(mReceiver, intentFilter);
		
		HH = (TextView) findViewById(R.id.HH);
		// Long-pressing HH opens the context menu that copies the clock text.
		registerForContextMenu(HH);

		Toast toast=Toast.makeText(getApplicationContext(),getString(R.string.copypastepasotrenes),Toast.LENGTH_LONG);
		toast.show();
		
	}

	private void setListAdapter(Adaptador_paso_trenes pasoAdapter) { }
	
    // Builds the spinner items: the current station or the estaciones prompt, a separator, every
    // station name in pk order, and a closing separator. With stations A and B and A current it
    // returns [A, ---------, A, B, ---------]. On a database error only the first two items remain
    // and a toast is shown.
    public ArrayList<String> valoresTabla() {
    	//"_id","nombre"
    	ArrayList<String> my_array5 = new ArrayList<String>();
    	// With no stations v_fact1 is null, and the list starts with the prompt.
    	if (v_fact1 == null || v_fact1.equals("")) {
    		my_array5.add(getString(R.string.estaciones));
    		my_array5.add("---------");
    	}
    	else {
    		my_array5.add(v_fact1);
			my_array5.add("---------");
    	}
    	try {
			mydb2 = openOrCreateDatabase(DBNAME,
					Context.MODE_PRIVATE, null);
			Cursor allrows5 = mydb2.rawQuery("SELECT nombre FROM estaciones order by pk asc", null);
			if (allrows5.moveToFirst()){
			 do {
				String nombre = allrows5.getString(0);
				my_array5.add(nombre);
			 } while (allrows5.moveToNext());
			}
			my_array5.add("---------");
			allrows5.close();
			mydb2.close();
		} catch (Exception e) {
			Toast toast=Toast.makeText(getApplicationContext(),"Error.",Toast.LENGTH_SHORT);
			toast.show();
    	}
    	return my_array5; 
    }

    // Each matching pair of salidas and llegadas rows for the station gives one list row with its
    // times and the ten other fields set to two spaces. If PasoTrenes held no row for the station
    // before the call, every row is also inserted there, so later loads go through
    // consultarPasoTrenesShared. Finally the header shows the station and the list gets an adapter
    // over the new rows.
    private void consultarPasoTrenes(String v_fact1) {
    	ArrayList<Lista_entrada_paso_trenes0> datos = new ArrayList<Lista_entrada_paso_trenes0>();
    	mydb2 = openOrCreateDatabase(DBNAME,Context.MODE_PRIVATE, null);
		Cursor comprueba = mydb2.rawQuery("select paradas from PasoTrenes where paradas=?", new String[] { String.valueOf(v_fact1) });
		// Counted once before the loop, so the inserts made inside it do not switch later rows to
		// the existing case.
		int existe = comprueba.getCount();
		try {
			Cursor cursor = mydb2
					.rawQuery(
							"select salidas.numtren,llegadas.h_lleg,salidas.h_sal from salidas,llegadas where salidas.paradas=? "
									+ "and llegadas.paradas=? "
									+ "and salidas.numtren = llegadas.numtren "
									+ "order by max(llegadas.h_lleg,salidas.h_sal) asc",
							new String[] { String.valueOf(v_fact1), String.valueOf(v_fact1) });
			y = cursor.getColumnCount();
			z = cursor.getCount();
			if (cursor.moveToFirst()) {
				do {
					String tren = cursor.getString(0);
					String llega = cursor.getString(1);
					String sale = cursor.getString(2);
					String l_ll = "  ",l_sa = "  ", m_ll = "  ";
					String m_sa = "  ", x_ll = "  ",x_sa = "  ",j_ll = "  ",j_sa = "  ",v_ll = "  ",v_sa = "  ";
					datos.add(new Lista_entrada_paso_trenes0(tren, llega, sale,
							l_ll, l_sa, m_ll, m_sa, x_ll, x_sa, j_ll, j_sa,
							v_ll, v_sa));
					// Si no existe el paso en la base de datos, se crea
					if (existe == 0) {
						ContentValues datos0 = new ContentValues();
						// Parity comes from the character code of the last character, which for a
						// digit matches the digit: "1234" ends in '4' (code 52) and goes to
						// tren_p, "1235" ends in '5' (code 53) and goes to tren_i. An empty train
						// number throws here, and the catch ends the method before the adapter is
						// set.
						int n = tren.length();
						Character car = tren.charAt(n - 1);
						String tren_p;
						String tren_i;
						if (car % 2 == 0) {
							tren_p = tren;
							tren_i = "";
						} else {
							tren_i = tren;
							tren_p = "";
						}
						datos0.put("paradas", v_fact1);
						datos0.put("tren_p", tren_p);
						datos0.put("tren_i", tren_i);
						datos0.put("llega", llega);
						datos0.put("sale", sale);
						datos0.put("l_ll", l_ll);
						datos0.put("l_sa", l_sa);
						datos0.put("m_ll", m_ll);
						datos0.put("m_sa", m_sa);
						datos0.put("x_ll", x_ll);
						datos0.put("x_sa", x_sa);
						datos0.put("j_ll", j_ll);
						datos0.put("j_sa", j_sa);
						datos0.put("v_ll", v_ll);
						datos0.put("v_sa", v_sa);
						mydb2.insert("PasoTrenes", null, datos0);
					}
				} while (cursor.moveToNext());
			}
			comprueba.close();
			cursor.close();
			mydb2.close();
			nombre_empresa.setText(v_fact1);
			list.setAdapter(new Lista_adaptador(this, R.layout.fila_paso_trenes,
					datos) {
				@Override
				public void onEntrada(Object fila_paso_trenes, View view) {
					if (fila_paso_trenes != null) {
						int n = ((Lista_entrada_paso_trenes0) fila_paso_trenes)
								.get_tren().length();
						Character car = ((Lista_entrada_paso_trenes0) fila_paso_trenes)
								.get_tren().charAt(n - 1);
						EditText tren_p = (EditText) view
								.findViewById(R.id.tren_p);
						EditText tren_i = (EditText) view
								.findViewById(R.id.tren_i);
						if (car % 2 == 0) {
							tren_p.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_tren());
							tren_i.setText("");
						} else {
							tren_p.setText("");
							tren_i.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_tren());
						}
						EditText llega = (EditText) view
								.findViewById(R.id.llega);
						llega.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
								.get_llega());
						EditText sale = (EditText) view.findViewById(R.id.sale);
						sale.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
								.get_sale());
						EditText l_ll = (EditText) view.findViewById(R.id.l_ll);
						// findViewById returns null when the row layout lacks a field, which is
						// why each of these is guarded.
						if (l_ll != null) {
							l_ll.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_l_ll());
						}
						EditText l_sa = (EditText) view.findViewById(R.id.l_sa);
						if (l_sa != null) {
							l_sa.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_l_sa());
						}
						EditText m_ll = (EditText) view.findViewById(R.id.m_ll);
						if (m_ll != null) {
							m_ll.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_m_ll());
						}
						EditText m_sa = (EditText) view.findViewById(R.id.m_sa);
						if (m_sa != null) {
							m_sa.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_m_sa());
						}
						EditText x_ll = (EditText) view.findViewById(R.id.x_ll);
						if (x_ll != null) {
							x_ll.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_x_ll());
						}
						EditText x_sa = (EditText) view.findViewById(R.id.x_sa);
						if (x_sa != null) {
							x_sa.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_x_sa());
						}
						EditText j_ll = (EditText) view.findViewById(R.id.j_ll);
						if (j_ll != null) {
							j_ll.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_j_ll());
						}
						EditText j_sa = (EditText) view.findViewById(R.id.j_sa);
						if (j_sa != null) {
							j_sa.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_j_sa());
						}
						EditText v_ll = (EditText) view.findViewById(R.id.v_ll);
						if (v_ll != null) {
							v_ll.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_v_ll());
						}
						EditText v_sa = (EditText) view.findViewById(R.id.v_sa);
						if (v_sa != null) {
							v_sa.setText(((Lista_entrada_paso_trenes0) fila_paso_trenes)
									.get_v_sa());
						}
					}
				}// Entrada close
			});// list close
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT);
		}
    }
		
    // Shows the rows saved in PasoTrenes for the station, in the same max(llega, sale) order as
    // the timetable query, then four empty rows, through a new Adaptador_paso_trenes that replaces
    // pasoAdapter. Cells come straight from the cursor, so a NULL column reaches Paso as null.
    private void consultarPasoTrenesShared(String v_fact1) {
    	mydb = openOrCreateDatabase(DBNAME,Context.MODE_PRIVATE, null);
    	ArrayList<Paso> datosShared = new ArrayList<Paso>();
		try {
		// Set before the query, so the header changes even when the query fails.
		nombre_empresa.setText(v_fact1);
		Cursor cursor = mydb.rawQuery("select tren_p,tren_i,llega,sale,l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa from PasoTrenes where paradas=? "+"order by max(llega,sale) asc",new String[] { String.valueOf(v_fact1) });
		y = cursor.getColumnCount();
		z = cursor.getCount();
		if (cursor.moveToFirst()) {
					 do {
						String tren_p = cursor.getString(0);
   						String tren_i = cursor.getString(1);
   						String llega = cursor.getString(2);
   						String sale = cursor.getString(3);
   						String l_ll = cursor.getString(4);
   						String l_sa = cursor.getString(5);
   						String m_ll = cursor.getString(6);
   						String m_sa = cursor.getString(7);
   						String x_ll = cursor.getString(8);
   						String x_sa = cursor.getString(9);
   						String j_ll = cursor.getString(10);
   						String j_sa = cursor.getString(11);
   						String v_ll = cursor.getString(12);
   						String v_sa = cursor.getString(13);
   						datosShared.add(new Paso(tren_p,tren_i,llega,sale,l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa));
					 } while (cursor.moveToNext());
		     }
			
			cursor.close(); 
			// Blank rows after the stored trains; graba reads them like the others while their
			// views are attached.
			datosShared.add(new Paso("","","","","","","","","","","","","",""));
			datosShared.add(new Paso("","","","","","","","","","","","","",""));
			datosShared.add(new Paso("","","","","","","","","","","","","",""));
			datosShared.add(new Paso("","","","","","","","","","","","","",""));
			mydb.close();
			pasoAdapter = new Adaptador_paso_trenes(this,R.layout.fila_paso_trenes,datosShared);
			list.setAdapter(pasoAdapter);
			pasoAdapter.notifyDataSetChanged();
    	} catch (Exception e) {
    		Toast toast=Toast.makeText(getApplicationContext(),"Error.",Toast.LENGTH_SHORT);
		}
	}
 // Binds ServicioFastClock through mConnection; s is usable only between onServiceConnected and
 // onServiceDisconnected.
 void doBindService() {
	    bindService(new Intent(this, ServicioFastClock.class), mConnection, Context.BIND_DEBUG_UNBIND);
	}
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			s = ((ServicioFastClock.MyBinder) binder).getService();
			//servicio conectado
		}

		public void onServiceDisconnected(ComponentName className) {
			s = null;
			//el servicio se ha cerrado inesperadamente
		}
	};


	
	 // Service taken from the binder; null before the connection and after an unexpected
	 // disconnect.
	 public ServicioFastClock s;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// Writes the clock as HH:MM with a leading zero on each part below 10, showing hour 24 as
		// 00: 24 and 5 give "00:05", 7 and 42 give "07:42".
		public void onReceive(Context context, Intent intent) {

			// Each extra defaults to the value already held, so a broadcast carrying only one of
			// them keeps the other from before.
			mins = intent.getIntExtra("mins", mins);
			horasreloj = intent.getIntExtra("horasreloj", horasreloj);
			if (horasreloj == 24) {
				horasreloj = 0;
			}
			// The four tests cover each pairing of one- and two-digit hour and minute, so for
			// values from 0 upward exactly one setText runs.
			if (horasreloj <= 9 && mins <= 9) {
				HH.setText("0"+horasreloj+":0"+mins);
			}
			if (horasreloj >= 10 && mins <= 9) {
				HH.setText(horasreloj+":0"+mins);
			}
			if (horasreloj <= 9 && mins >= 10) {
				HH.setText("0"+horasreloj+":"+ mins);
			}
			if (horasreloj >= 10 && mins >= 10) {
				HH.setText(horasreloj+ ":"+mins);
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
	     super.onStart();
	    
	}

	@Override
	protected void onResume() {
		// Storing the station on each resume makes the next onCreate take the saved-rows path for
		// it.
		super.onResume();
		SharedPreferences preferencias=getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("estacion_pt", v_fact1);	
		editor.commit();


	}

	@Override
	public void onDestroy() {
		// Repeats the store on destroy, so a station picked after the last resume is also
		// remembered.
		super.onDestroy();
		SharedPreferences preferencias=getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("estacion_pt", v_fact1);	
		editor.commit();

	}
	
	// Copies the text of each attached row view into tabla_ptren and updates the PasoTrenes row of
	// the current station whose tren_p and tren_i equal the shown ones; nothing is inserted, so a
	// row with no stored match changes nothing. It then stores the station under estacion_pt,
	// shows the saved message and vibrates for 500 ms.
	public void graba(View v) {
    	 mydb = openOrCreateDatabase(DBNAME,
 				Context.MODE_PRIVATE, null);
        int linlv = list.getCount();
        // getChildCount counts only the row views the ListView has attached: with 10 rows of which
        // 8 fit on screen, t is 8 and the two unattached rows keep their stored values.
        int t = list.getChildCount();
        // Run only to read its column count into y, which is 14 from the column list.
        Cursor cursor = mydb.rawQuery("select tren_p,tren_i,llega,sale,l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa from PasoTrenes where paradas=? order by max(llega,sale) asc",new String[] { String.valueOf(v_fact1) });
        y = cursor.getColumnCount();
        // One array row per attached row view (stored rows and blank lines), with 14 columns in
        // the same order as the select.
        tabla_ptren = new String[t][y];
            	System.out.println ("Child= " + t + " Lineas lv="+linlv + " z="+z+" tabla_ptren.length="+tabla_ptren.length);
                int x=0;
                for (x = 0; x < t; x++) {
                	TextView tren_p = (TextView) list.getChildAt(x).findViewById(R.id.tren_p);
					TextView tren_i = (TextView) list.getChildAt(x).findViewById(R.id.tren_i);
				    TextView llega = (TextView) list.getChildAt(x).findViewById(R.id.llega);
					TextView sale = (TextView) list.getChildAt(x).findViewById(R.id.sale);
					TextView l_ll =(TextView) list.getChildAt(x).findViewById(R.id.l_ll);
					TextView l_sa =(TextView) list.getChildAt(x).findViewById(R.id.l_sa);
					TextView m_ll =(TextView) list.getChildAt(x).findViewById(R.id.m_ll);
					TextView m_sa =(TextView) list.getChildAt(x).findViewById(R.id.m_sa);
					TextView x_ll =(TextView) list.getChildAt(x).findViewById(R.id.x_ll);
					TextView x_sa =(TextView) list.getChildAt(x).findViewById(R.id.x_sa);
					TextView j_ll =(TextView) list.getChildAt(x).findViewById(R.id.j_ll);
					TextView j_sa =(TextView) list.getChildAt(x).findViewById(R.id.j_sa);
					TextView v_ll =(TextView) list.getChildAt(x).findViewById(R.id.v_ll);
					TextView v_sa =(TextView) list.getChildAt(x).findViewById(R.id.v_sa);
					tabla_ptren[x][0]= tren_p.getText().toString();
	                tabla_ptren[x][1]= tren_i.getText().toString();
	                tabla_ptren[x][2]= llega.getText().toString();
	                tabla_ptren[x][3]= sale.getText().toString();
	                tabla_ptren[x][4]= l_ll.getText().toString();
	                tabla_ptren[x][5]= l_sa.getText().toString();
	                tabla_ptren[x][6]= m_ll.getText().toString();
	                tabla_ptren[x][7]= m_sa.getText().toString();
	                tabla_ptren[x][8]= x_ll.getText().toString();
	                tabla_ptren[x][9]= x_sa.getText().toString();
	                tabla_ptren[x][10]= j_ll.getText().toString();
	                tabla_ptren[x][11]= j_sa.getText().toString();
	                tabla_ptren[x][12]= v_ll.getText().toString();
	                tabla_ptren[x][13]= v_sa.getText().toString();
					ContentValues valores = new ContentValues();
					valores.put("paradas", v_fact1);
					// Each cell is assigned again from its view as the value is put, so
					// tabla_ptren and the update hold the same text.
					valores.put("tren_p", tabla_ptren[x][0] = tren_p.getText().toString());
					valores.put("tren_i", tabla_ptren[x][1] = tren_i.getText().toString());
					valores.put("llega", tabla_ptren[x][2] = llega.getText().toString());
					valores.put("sale", tabla_ptren[x][3] = sale.getText().toString());
					valores.put("l_ll", tabla_ptren[x][4] = l_ll.getText().toString());
					valores.put("l_sa", tabla_ptren[x][5] = l_sa.getText().toString());
					valores.put("m_ll", tabla_ptren[x][6] = m_ll.getText().toString());
					valores.put("m_sa", tabla_ptren[x][7] = m_sa.getText().toString());
					valores.put("x_ll", tabla_ptren[x][8] = x_ll.getText().toString());
					valores.put("x_sa", tabla_ptren[x][9] = x_sa.getText().toString());
					valores.put("j_ll", tabla_ptren[x][10] = j_ll.getText().toString());
					valores.put("j_sa", tabla_ptren[x][11] = j_sa.getText().toString());
					valores.put("v_ll", tabla_ptren[x][12] = v_ll.getText().toString());
					valores.put("v_sa", tabla_ptren[x][13] = v_sa.getText().toString());
				 // The key uses the train fields read from the same row, so editing tren_p or
				 // tren_i finds no stored row; only the times and the ten other fields can be
				 // changed this way.
				 mydb.update("PasoTrenes",valores,"paradas=? and tren_p=? and tren_i=?",new String[] { String.valueOf(v_fact1), tabla_ptren[x][0], tabla_ptren[x][1] });
				
                }// multiArray
                mydb.close();
                // Dumps the saved grid to standard output, one row per line.
                System.out.println("<<<<<<<<<<<"+v_fact1+"<<<<<<<<<<<<<<<");
                System.out.println(Arrays.deepToString(tabla_ptren).replaceAll("\\],","\\],\r\n"));
                System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    	SharedPreferences preferencias=getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("estacion_pt", v_fact1);
		editor.commit();
		mensaje.mostrarMensajeCorto(getString(R.string.guardado));
		vibrator.vibrate(500);
	}
	
	// Forgets the remembered station and deletes all its PasoTrenes rows without reloading the
	// list, so the old rows stay on screen. Afterwards, selecting the station in the spinner finds
	// no stored rows and rebuilds and inserts them from salidas and llegadas, although onResume
	// writes estacion_pt again.
	public void borra(View v) {
		SharedPreferences preferencias=getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit().remove("estacion_pt");	
		editor.commit();
		v_fact1b = "";
		mydb = openOrCreateDatabase(DBNAME,Context.MODE_PRIVATE, null);
		mydb.delete("PasoTrenes", "paradas=?", new String[] { String.valueOf(v_fact1) });
		mydb.close();
		mensaje.mostrarMensajeCorto(getString(R.string.borrado));
		vibrator.vibrate(500);
		}
	
    // Opens Sesiones_ver for a result with REQUEST_CODE; onActivityResult only hands the result to
    // the superclass.
    public void lanzasesion(View v){
	     Intent ls = new Intent(this,Sesiones_ver.class);
	     startActivityForResult(ls,REQUEST_CODE);    
    	}

	}
