/*
 * Screen for entering a train (number, origin, destination, type, speed, stops, departure time and
 * dwell), saving it through DatabaseHandler and then writing a per-stop timetable into the
 * horarios table. onCreate reads the rango and coef preferences and the launching Intent's extras,
 * then fills the spinners from the estaciones and cantones tables. The two time pickers write
 * zero-padded "HH:MM" text into the departure and dwell fields. The save button runs
 * verificarCampoNumTren, then insertarNuevoTren, then finish. The timetable loop carries cc1, cc2,
 * velcc and para in fields from one stop to the next.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Trens;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.ArrayList;
import java.util.Calendar;

public class EditarTren extends Activity {

	/**
	 * Used only for the 500 ms buzz after the train row is stored.
	 */
	Vibrator vibrator;
	private DatabaseHandler baseDatos;
	private Button botonGuardarTrens;
	private Button botonLimpiarTrens;
	private EditText editTextNumTren;
	private EditText editTextTipoTren;
	private TextView editTextH_sal;
	private TextView editTextNumTren0;
	private EditText editTextVelocidad;
	private EditText editTextH_lleg;
	/**
	 * Stations the train calls at; its selected-items text drives the timetable loop, one horarios
	 * row per entry.
	 */
	private MultiSelectionSpinner editTextParadas;
	private Mensaje mensaje;
	SQLiteDatabase my; 
	SQLiteDatabase mydb;
	SQLiteDatabase mydb4;
	/**
	 * Kilometre point (pk) of the stop being processed; it keeps its old value when a stop name
	 * has no match in estaciones.
	 */
	public Double cc1 = 0.0;
	/**
	 * Holds the previous stop's pk between iterations; it starts at 0.0 before the first stop.
	 */
	public Double cc2 = 0.0;
	/**
	 * Speed cap read from the stop's ref column; the lower of this and the typed speed is used for
	 * the leg.
	 */
	public int velcc;
	public String cc;
	/**
	 * Read from preferences as text and parsed with Integer.parseInt in the time formula, so it
	 * must hold an integer string.
	 */
	public String rango;
	public String coef;
	/**
	 * Dwell minutes at intermediate stops, parsed from editTextH_lleg.
	 */
	public int para;
	public String h_sal;
	public String h_lleg;
	public String hora01;
	public String minuto01;
	public String hora11;
	public String minuto11;
	public String hora21;
	public String minuto21;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog: one for departure, one
	 * for dwell.
	 */
	static final int TIME_DIALOG_ID=888;
	static final int TIME_DIALOG_LL=777;
	private Spinner spinner1, spinner2, spinnerSit, spinnerSit2;

	/**
	 * Absolute path that every openOrCreateDatabase call here uses, apart from the train row,
	 * which goes through DatabaseHandler.
	 */
	@SuppressLint("SdCardPath") 
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults "6" and "575" apply only when the key is absent; a stored value replaces them
		// as is.
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		if (prefs.contains("rango")) {
			rango = prefs.getString("rango", rango);
		}else rango = "6";	
		if (prefs.contains("coef")) {
			coef = prefs.getString("coef", coef);
		}else coef = "575";			
		setContentView(R.layout.editar_tren);  
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mensaje = new Mensaje(getApplicationContext());
		botonGuardarTrens = (Button) findViewById(R.id.botonGuardarTrens);
		botonLimpiarTrens = (Button) findViewById(R.id.botonLimpiarTrens);
		editTextNumTren = (EditText) findViewById(R.id.editTextNumTren); 
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		editTextTipoTren = (EditText) findViewById(R.id.editTextTipoTren); 
		editTextParadas = (MultiSelectionSpinner) findViewById(R.id.editTextParadas);
		editTextVelocidad = (EditText) findViewById(R.id.editTextVelocidad); 
		editTextH_sal = (TextView) findViewById(R.id.editTextH_sal); 
		editTextH_lleg = (EditText) findViewById(R.id.editTextH_lleg); 
		spinnerSit = (Spinner) findViewById(R.id.spinnerSit);
		spinnerSit2 = (Spinner) findViewById(R.id.spinnerSit2); 
		editTextNumTren0 = (TextView) findViewById(R.id.editTextNumTren0);
		editTextNumTren0.setText(getString(R.string.editTextNumTrenPar));	
		// Must be set before the getTableValues calls below, because each one chooses its first
		// spinner entry by whether extras is null.
		extras = getIntent().getExtras();   
		botonGuardarTrens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The train is inserted before finish, so the timetable rows are written while the
				// activity is still alive.
				if (verificarCampoNumTren() ) {
					insertarNuevoTren();			     	
					finish();
				} else if(editTextNumTren.getText().toString().equals("")) {
					mensaje.mostrarMensajeCorto(getString(R.string.introtren));
				}
			}
		});
		botonLimpiarTrens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				limpiarCampos();
			}
		});
		// This local shadows the field of the same name but finds the same view, so
		// insertarNuevoTren reads what the user picks here.
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		ArrayList<String> nombre_array = new ArrayList<String>();
		nombre_array = getTableValues();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombre_array);
		spinner1.setAdapter(adapter);
		Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
		ArrayList<String> nombre_array2 = new ArrayList<String>();
		nombre_array2 = getTableValues2();
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombre_array2);
		spinner2.setAdapter(adapter2);			
		editTextParadas = (MultiSelectionSpinner) findViewById(R.id.editTextParadas);
		ArrayList<String> nombre_array0 = new ArrayList<String>();
		nombre_array0= getTableValues4();
		String[] array = nombre_array0.toArray(new String[nombre_array0.size()]);
		editTextParadas.setItems(array);

		// Final local that shadows the field. Its listener does nothing, so the selection is only
		// read when the train is saved.
		final Spinner spinnerSit = (Spinner) findViewById(R.id.spinnerSit);
		ArrayList<String> sit_array = new ArrayList<String>();
		sit_array = getTableValuesSit();
		final ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sit_array);
		spinnerSit.setAdapter(adapter0);
		spinnerSit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {}
			public void onNothingSelected(AdapterView<?> parent) {}				
		});
		final Spinner spinnerSit2 = (Spinner) findViewById(R.id.spinnerSit2);
		ArrayList<String> sit_array2 = new ArrayList<String>();
		sit_array2 = getTableValuesSit();
		final ArrayAdapter<String> adapter02 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sit_array2);
		spinnerSit2.setAdapter(adapter02);
		spinnerSit2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {}
			public void onNothingSelected(AdapterView<?> parent) {}				
		});
	}
	
	/**
	 * The View parameter matches the click-handler signature; showDialog routes the id to
	 * onCreateDialog.
	 */
	public void lanzoHoraSal(View v){
		showDialog(TIME_DIALOG_ID);		
	}
	public void lanzoHoraLleg(View v){ 
		showDialog(TIME_DIALOG_LL);
	} 
	/**
	 * Pads hour and minute to two digits. The four branches cover every combination, for example
	 * 7:5 gives "07:05" and 14:30 gives "14:30".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {	        
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {   
			int mHour=hourOfDay;
			int mMinute=minute;
			if(mHour<=9 && mMinute<=9){
				editTextH_sal.setText(new StringBuilder().append("0").append(mHour).append(":").append(0).append(mMinute));
			}
			if(mHour>=10 && mMinute<=9){
				editTextH_sal.setText(new StringBuilder().append(mHour).append(":").append(0).append(mMinute));
			}
			if(mHour<=9 && mMinute>=10){
				editTextH_sal.setText(new StringBuilder().append("0").append(mHour).append(":").append(mMinute));
			}
			if(mHour>=10 && mMinute>=10){
				editTextH_sal.setText(new StringBuilder().append(mHour).append(":").append(mMinute));			
			}               
		}                
	};            
	/**
	 * Same padding, written to the dwell field; the timetable loop reads "HH:MM" back as hours*60
	 * + minutes.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {	        
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {   
			int mHour2=hourOfDay;
			int mMinute2=minute;
			if(mHour2<=9 && mMinute2<=9){
				editTextH_lleg.setText(new StringBuilder().append("0").append(mHour2).append(":").append(0).append(mMinute2));
			}
			if(mHour2>=10 && mMinute2<=9){
				editTextH_lleg.setText(new StringBuilder().append(mHour2).append(":").append(0).append(mMinute2));
			}
			if(mHour2<=9 && mMinute2>=10){
				editTextH_lleg.setText(new StringBuilder().append("0").append(mHour2).append(":").append(mMinute2));
			}
			if(mHour2>=10 && mMinute2>=10){
				editTextH_lleg.setText(new StringBuilder().append(mHour2).append(":").append(mMinute2));			
			}               
		}                
	};

	/**
	 * Shows the selected stops as a comma-separated toast.
	 */
	public void onClick(View v){
		String text = editTextParadas.getSelectedItemsAsString();
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}  

	private Bundle extras;
	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast") public ArrayList<String> getTableValues4(){
		ArrayList<String> array = new ArrayList<String>();
		try{			 
			mydb4 = openOrCreateDatabase(DBNAME, MODE_PRIVATE,   null);
			Cursor cursorPar = mydb4.rawQuery("SELECT distinct nombre FROM estaciones order by pk desc", null);
			if (cursorPar.moveToFirst()) {
				if (extras == null)
				{
					array.add(getString(R.string.paradas));
				} else {
					String Paradas= extras.getString("Paradas");		   		 
					array.add(Paradas);
				}
				do {
					String  nombreEst =cursorPar.getString(0);
					array.add(nombreEst);		    
				} while(cursorPar.moveToNext());}
			cursorPar.close();
			mydb4.close();
		}catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
		}
		return array;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast") public ArrayList<String> getTableValues(){
		ArrayList<String> my_array = new ArrayList<String>();
		try{			 
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE,   null);
			Cursor cursorEst = mydb.rawQuery("SELECT distinct nombre FROM estaciones order by pk desc", null);
			if (cursorEst.moveToFirst()) {
				if (extras == null)
				{
					my_array.add(getString(R.string.origen));
					my_array.add("");
				} else {
					String Origen = extras.getString("origen");		   		 
					my_array.add(Origen);
					my_array.add("");
				}
				do {
					String nombre = cursorEst.getString(0);
					my_array.add(nombre);
				} while (cursorEst.moveToNext());}
			cursorEst.close();
			mydb.close();
		}catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
		}
		return my_array;
	}


	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast") public ArrayList<String> getTableValues2(){
		ArrayList<String> my_array2 = new ArrayList<String>();
		try{			 
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE,   null);
			Cursor cursorEst2 = mydb.rawQuery("SELECT distinct nombre FROM estaciones order by pk desc", null);
			if (cursorEst2.moveToFirst()) {
				if (extras == null)
				{	
					my_array2.add(getString(R.string.destino));
					my_array2.add("");
				} else {
					String Destino= extras.getString("destino");		   		 
					my_array2.add(Destino);
					my_array2.add("");
				}
				do {
					String nombre2 = cursorEst2.getString(0);
					my_array2.add(nombre2);
				} while (cursorEst2.moveToNext());}
			cursorEst2.close();
			mydb.close();
		}catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
		}
		return my_array2;
	}

	/**
	 * Reads column 1 (nombre) of cantones under a fixed header entry. Both situation spinners get
	 * separate lists built by this method.
	 */
	public ArrayList<String> getTableValuesSit(){
		ArrayList<String> my_array2 = new ArrayList<String>();
		try{			 
			mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE,   null);	

			Cursor allrows2 = mydb.rawQuery("SELECT _id,nombre,titular FROM cantones", null);
			System.out.println("Situacion. Hay : "+allrows2.getCount());
			if (allrows2.moveToFirst()) {
				my_array2.add(getString(R.string.BCFViaSalida));
				do {
					String tipo = allrows2.getString(1);
					my_array2.add(tipo);
				} while (allrows2.moveToNext());}	
			allrows2.close();
			mydb.close();
		}catch(Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT); 
			toast.show();
		}
		return my_array2;

	}		


	/**
	 * Requires train number, speed, departure time and a non-null stop selection. The dwell field
	 * is optional because an empty one gives para = 0.
	 */
	private boolean verificarCampoNumTren() {
		boolean retorno = true;		

		if (editTextNumTren.getText().toString().equals("")
				|| editTextVelocidad.getText().toString().equals("")
				|| editTextH_sal.getText().toString().equals("")	
				|| editTextParadas.mSelection == null ) 
		{		
			retorno = false;		
			mensaje.mostrarMensajeCorto(getString(R.string.introtren));
			}
		return retorno;		
	}

	/**
	 * Clears only the train number; the other fields keep their values.
	 */
	private void limpiarCampos() {	
		editTextNumTren.setText("");	
	}

	/**
	 * The Trens row comes first. If it fails, the early return skips all horarios rows, and the
	 * finally block still closes the handler.
	 */
	private void insertarNuevoTren() {
		baseDatos = new DatabaseHandler(this);

		try {
			Trens tren = new Trens(editTextNumTren.getText().toString(),							
					spinner1.getSelectedItem().toString(),
					spinner2.getSelectedItem().toString(),
					editTextTipoTren.getText().toString(),
					editTextVelocidad.getText().toString(),
					editTextParadas.getSelectedItem().toString(),
					editTextH_sal.getText().toString(),
					editTextH_lleg.getText().toString(),
					spinnerSit.getSelectedItem().toString(),
					spinnerSit2.getSelectedItem().toString());
			baseDatos.insertarTren( tren );
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			vibrator.vibrate(500);			
		} catch (Exception e) {	                
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();		  
			return;
		} finally {		  
			baseDatos.cerrar();
		}
		/*Horarios*/

		String horariosTren0 = editTextParadas.getSelectedItem().toString();
		// Normalises "A, B, C" to "A,B,C" so that split yields the bare station names looked up by
		// LIKE.
		String horariosTren1 = horariosTren0.replace(", ", ",");	
		String Array[] = horariosTren1.split(",");

		// the calendar carries the running time from one stop to the next
		Calendar c = Calendar.getInstance();
		
		for (int i = 0; i < Array.length; ++i) {
			int p = Array.length;
			String Nombre = Array[i];
			String Query ="SELECT pk,ref FROM estaciones where nombre like ?";
			my = openOrCreateDatabase(DBNAME, MODE_PRIVATE,   null);
			Cursor cursor = my.rawQuery(Query, new String[] { Nombre });
			if (cursor != null && cursor.moveToFirst()==true) {
				cc = cursor.getString(0);
				String velcc0 = cursor.getString(1);
				velcc = Integer.parseInt(velcc0);					
				cc1 = Double.parseDouble(cc);
			}
			cursor.close();
			my.close();
			// diferencia comes out as previous pk minus current pk, rounded to two decimals; for
			// 120.5 then 110.25 it is 10.25. It is positive only when pk falls along the route.
			cc2 = cc1 - cc2;
			Double diferencia0 = cc2 *-1;
			Double diferencia = Math.round(diferencia0 * Math.pow(10, 2))/Math.pow(10, 2) ;
			Double tipo = Math.round(velcc * Math.pow(10, 2))/Math.pow(10, 2) ;
			cc2 = cc1;	
			Double velocidad= Double.parseDouble(editTextVelocidad.getText().toString());
			Double tiempo;
			int tipoTren;
			// The leg speed is the lower of the typed speed and the stop's cap. With distance
			// 10.25, coef 575, rango 6 and speed 100: 10.25*575*6/100 = 353.625, and /60 rounds to
			// 6 minutes.
			if (velocidad<=tipo)
			{tiempo = ((diferencia*Integer.parseInt(coef))*Integer.parseInt(rango))/velocidad;
			tipoTren = velocidad.intValue();
			} else {
				tiempo = ((diferencia*Integer.parseInt(coef))*Integer.parseInt(rango))/tipo;
				tipoTren = tipo.intValue();
			}
			System.out.println("tipo= "+tipoTren);
			tiempo = Math.round((tiempo/60) * Math.pow(10, 0))/Math.pow(10, 0) ;
			// At i == 0 the computed time is unused, since the first stop only fixes the clock at
			// the departure time.
			int tiempo_concedido = (int) Math.floor(tiempo); 

			// The calendar keeps today's date and takes hour and minute from the "HH:MM"
			// departure, so later additions past midnight roll into the next day.
			if (i == 0)	{	
				String Array2[] = editTextH_sal.getText().toString().split(":");
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Array2[0]));
				c.set(Calendar.MINUTE, Integer.parseInt(Array2[1])); 
				int hora1 = c.get(Calendar.HOUR_OF_DAY);
				int minuto1 = c.get(Calendar.MINUTE);
				if(hora1<=9) 
					hora01 = "0"+hora1;
				else 
					hora01 = String.valueOf(hora1);
				if(minuto1<=9) 
					minuto01 = "0"+minuto1;
				else 
					minuto01 = String.valueOf(minuto1);
				h_sal = hora01+":"+minuto01;	
				h_lleg = " ";
			}

			// Each later stop gets arrival = clock + leg time. For 08:00, a 6-minute leg and a
			// 2-minute dwell, that is arrival 08:06 and departure 08:08.
			if (i>= 1){
				// editTextH_lleg holds the dwell at each intermediate stop: whole minutes, or "HH:MM"
				// as the picker writes it. At i == 0 para keeps whatever value it already had.
				String[] espera = editTextH_lleg.getText().toString().split(":");
				para = editTextH_lleg.getText().toString().trim().isEmpty() ? 0 : (espera.length > 1 ? Integer.parseInt(espera[0]) * 60 + Integer.parseInt(espera[1]) : Integer.parseInt(espera[0]));
				c.add(Calendar.MINUTE, tiempo_concedido); 
				int hora1 = c.get(Calendar.HOUR_OF_DAY);
				int minuto1 = c.get(Calendar.MINUTE);
				if(hora1<=9) 
					hora01 = "0"+hora1;
				else 
					hora01 = String.valueOf(hora1);
				if(minuto1<=9) 
					minuto01 = "0"+minuto1;
				else 
					minuto01 = String.valueOf(minuto1);
				h_lleg = hora01+":"+minuto01;

				// The last stop gets a blank departure and no dwell is added to the clock.
				if (i>=(p-1)){
					h_sal = " ";
				} else {
					c.add(Calendar.MINUTE, para);						
					int hora2 = c.get(Calendar.HOUR_OF_DAY);
					int minuto2 = c.get(Calendar.MINUTE);
					if(hora2<=9) 
						hora21 = "0"+hora2;
					else 
						hora21 = String.valueOf(hora2);
					if(minuto2<=9) 
						minuto21 = "0"+minuto2;
					else 
						minuto21 = String.valueOf(minuto2);
					h_sal = hora21+":"+minuto21;
					
				}
			}
			
			System.out.println("cc="+cc+" cc1="+cc1+" cc2="+cc2+"   i= "+i+" pk(cc) = "+cc+ " Distancia : "+diferencia+" T.Conc : "+tiempo+" LLEGA : "+h_lleg+ " SALE : "+h_sal);


			// open a writable database to insert new records
			my = openOrCreateDatabase(DBNAME, MODE_PRIVATE,  null);
			// initialize a content values managerment
			ContentValues valores = new ContentValues();
			// insert parameters values into DB table
			
			valores.put("h_sal", h_sal);
			// The velocidad column stores the capped leg speed as an int, not the typed speed.
			valores.put("para", para);
			valores.put("h_lleg", h_lleg);
			valores.put("paradas", Array[i]);
			valores.put("pk", cc);
			valores.put("velocidad", tipoTren);
			valores.put("numtren",editTextNumTren.getText().toString());
			// One row per selected stop, keyed to the train by numtren. The database is reopened
			// and closed for each stop.
			my.insert("horarios", //table name 
					null, //nullColumnHack 
					valores); //ContentValues	

			// close the database 
			my.close();
		}/*FIN FOR INSERTA TABLA HORARIOS*/


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Both pickers open at the current time in 24-hour mode; ids other than the two constants
		// return null.
		final Calendar cal = Calendar.getInstance();
		int mHour   = cal.get(Calendar.HOUR_OF_DAY);
		int mMinute = cal.get(Calendar.MINUTE); 

		int mHour2   = cal.get(Calendar.HOUR_OF_DAY);
		int mMinute2 = cal.get(Calendar.MINUTE); 

		switch (id) {

		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this,mTimeSetListener, mHour, mMinute,true);
			break;
		case TIME_DIALOG_LL:
			dialog = new TimePickerDialog(this,mTimeSetListener2, mHour2, mMinute2,true);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
		// Only defers to the superclass; this screen takes no results from other activities.
		super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {	       
		// The up button returns to Tren, clearing activities above it, and closes this screen
		// without saving.
		case android.R.id.home:
			Intent intent = new Intent(this, Tren.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
