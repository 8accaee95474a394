/*
 * Lets the user enter a train and generates its timetable. onCreate reads the coef and rango
 * preferences, fills the origin, destination, stop and section pickers from the estaciones and
 * cantones tables, and wires the save and clear buttons. Saving validates the fields and writes a
 * Trens record through DatabaseHandler. It then walks the selected stops in order and derives each
 * leg's running time from the pk difference between stops, the speed and the two preferences.
 * Last, it inserts one horarios row per stop. The two time pickers fill the departure and
 * stop-time fields that this calculation reads.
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

public class EditarTrenImpar  extends Activity {
	private Button botonGuardarTrens, botonLimpiarTrens;
	private EditText editTextNumTren;
	private EditText editTextTipoTren;
	private EditText editTextH_lleg;
	private EditText editTextVelocidad;
	private TextView editTextH_sal;
	private MultiSelectionSpinner editTextParadas;
	Vibrator vibrator;
	private Mensaje mensaje;
	/**
	 * Preference strings; both must parse as integers when the timetable is computed, since they
	 * multiply each leg's pk distance.
	 */
	public String coef;
	public String rango;
	private Bundle extras;
	private TextView editTextNumTren0;
	SQLiteDatabase mydb,my;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinnerSit;
	private Spinner spinnerSit2;
	private DatabaseHandler baseDatos;
	
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * cc1 holds the pk of the current stop and cc2 the pk of the previous one; cc2 starts at 0.0,
	 * so the first stop's computed distance equals its own pk.
	 */
	public Double cc1 = 0.0, cc2 = 0.0;
	/**
	 * velcc is the ref column of the current stop, used as the speed cap for the leg; para is the
	 * stop time in minutes written to each horarios row.
	 */
	public int velcc,para;
	/**
	 * Scratch strings reused by every loop pass: cc keeps the pk text as read, h_sal and h_lleg
	 * the formatted times, and the hora/minuto pairs their zero-padded parts.
	 */
	public String cc, h_sal, h_lleg, hora01, minuto01, hora11, minuto11, hora21, minuto21;
	SQLiteDatabase mydb4;

	
	
		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
// Cargo Preferencias	
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
		// A stored value is used as is; missing keys fall back to 6 and 575.
		if (prefs.contains("rango")) {
			rango = prefs.getString("rango", rango);
		} else {
			rango="6";
		}
		if (prefs.contains("coef")) {
			coef = prefs.getString("coef", coef);
		} else {
			coef="575";
		}		
		
	setContentView(R.layout.editar_tren);

	this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

	this.mensaje = new Mensaje(getApplicationContext());
		
	this.botonGuardarTrens =  (Button) findViewById(R.id.botonGuardarTrens);
	this.botonLimpiarTrens =  (Button) findViewById(R.id.botonLimpiarTrens);
	this.editTextNumTren  =  (EditText) findViewById(R.id.editTextNumTren);
	this.spinner1 = (Spinner) findViewById(R.id.spinner1);
	this.spinner2 = (Spinner) findViewById(R.id.spinner2);
	this.editTextTipoTren = (EditText) findViewById(R.id.editTextTipoTren);
	this.editTextParadas =  (MultiSelectionSpinner) findViewById(R.id.editTextParadas);
	this.editTextVelocidad = (EditText) findViewById(R.id.editTextVelocidad);
	this.editTextH_sal =  (TextView) findViewById(R.id.editTextH_sal);
	this.editTextH_lleg =  (EditText) findViewById(R.id.editTextH_lleg);
	this.spinnerSit = (Spinner) findViewById(R.id.spinnerSit);
	this.spinnerSit2 = (Spinner) findViewById(R.id.spinnerSit2);
	this.editTextNumTren0 =  (TextView) findViewById(R.id.editTextNumTren0);
	this.editTextNumTren0.setText(getString(R.string.editTextNumTrenImpar));
	// When present, the extras supply the origin, destination and stops shown first in the lists
	// built below; when null, the lists start with default labels instead.
	this.extras = getIntent().getExtras();

		
	
	botonGuardarTrens.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// verificarCampoNumTren shows its own prompt on failure. On success the activity
	        	// closes after insertarNuevoTren returns, even if the Trens insert failed, since
	        	// that method catches its own failure.
	        	if(verificarCampoNumTren()){
	        		insertarNuevoTren();
	        		finish();
	        	} else{
	        		if (editTextNumTren.getText().toString().equals("")) {
        				mensaje.mostrarMensajeCorto(getString(R.string.introtren));
        			}	        		 
	        	}
	        }
		});
		
		botonLimpiarTrens.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {				
	        	limpiarCampos();
			}
		});
		
		 // This lookup returns the same view as the spinner1 field, so the adapter set here is
		 // what insertarNuevoTren reads from.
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
     
     this.editTextParadas =  (MultiSelectionSpinner) findViewById(R.id.editTextParadas);
	 ArrayList<String> nombre_array4 = new ArrayList<String>();
	 nombre_array4 = getTableValues4();
	 // setItems takes an array, so the list is copied into one of matching size.
	 String[] array = nombre_array4.toArray(new String[nombre_array4.size()]);
   editTextParadas.setItems(array);
   
   Spinner spinnerSit = (Spinner) findViewById(R.id.spinnerSit);
   ArrayList<String> sit_array = new ArrayList<String>();
 sit_array = getTableValuesSit();
   ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sit_array);
 spinnerSit.setAdapter(adapter5);
 // The selection is read only at save time, so this listener does nothing.
 spinnerSit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
		public 
	    void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
	    }

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});

 Spinner spinnerSit2 = (Spinner) findViewById(R.id.spinnerSit2);
 ArrayList<String> sit_array2 = new ArrayList<String>();
// Both section spinners list the same cantones names, read in two separate queries.
sit_array2 = getTableValuesSit();
 ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sit_array2);
spinnerSit2.setAdapter(adapter6);
spinnerSit2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   @Override
public 
   void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
   }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

});
	 
}

	
	/**
	 * Dialog id passed to showDialog; onCreateDialog maps it to the departure picker.
	 */
	static final int TIME_DIALOG_ID = 888;

	public void lanzoHoraSal(View v) {
		    showDialog(TIME_DIALOG_ID);
		}
	

	
	/**
	 * Dialog id for the stop-time picker, which writes into editTextH_lleg.
	 */
	static final int TIME_DIALOG_LL = 777;

	public void lanzoHoraLleg(View v) {
		    showDialog(TIME_DIALOG_LL);
		}
	
	/**
	 * Shows the stops currently chosen as a short toast.
	 */
	public void onClick(View v){
	    String s = editTextParadas.getSelectedItemsAsString();
	    	Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
		}
	
	@SuppressLint("ShowToast")
	public 
	ArrayList<String> getTableValues4()  
    {	
           ArrayList<String> array = new ArrayList<String>();
           try{
        	   mydb4 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
        
             // Rows come back by ascending pk, which is the order the stops appear in the picker.
             String sql5 = "SELECT distinct nombre FROM estaciones order by pk asc";
             Cursor rowsPar = mydb4.rawQuery(sql5, null);
                // With no stations the list stays empty and does not even hold the placeholder.
                if (rowsPar.moveToFirst() )
                {
                if (extras == null) {
                    array.add(getString(R.string.paradas));
                } else {
                	// When launched with extras, the saved stop text goes first in place of the
                	// placeholder label.
                	String Paradas_aux = extras.getString("Paradas");
                    array.add(Paradas_aux);
                }
             do
             {
                String acci08 = rowsPar.getString(0);
                array.add(acci08);
             } while (rowsPar.moveToNext());
         }
           rowsPar.close();
         mydb4.close();
         }catch (Exception e){	    		   
      	   Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
         }
                      return array;     
       }
	
 
@SuppressLint("ShowToast")
	public 
	ArrayList<String> getTableValues()  
    {	
        ArrayList<String> my_array = new ArrayList<String>();
        try{
     	   mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
     
          String sql5 = "SELECT distinct nombre FROM estaciones order by pk asc";
          Cursor rowsEst = mydb.rawQuery(sql5, null);
             if (rowsEst.moveToFirst() )
             {
             // Item 0 is the given origin or a label, item 1 a blank entry, then the station names
             // in pk order.
             if (extras == null) {
          my_array.add(getString(R.string.origen));
          my_array.add("");
             } else {
            	 my_array.add(extras.getString("origen"));
          		my_array.add("");
             }
          do
          {
             String acci08 = rowsEst.getString(0);
             my_array.add(acci08);
          } while (rowsEst.moveToNext());
      }
        rowsEst.close();
      mydb.close();
      }catch (Exception e){	    		   
   	   Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
      }
                   return my_array;     
    }
     
@SuppressLint("ShowToast")
public 
ArrayList<String> getTableValues2()  
{	
    ArrayList<String> my_array2 = new ArrayList<String>();
    try{
 	   mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
 
      String sql5 = "SELECT distinct nombre FROM estaciones order by pk asc";
      Cursor rowsEst2 = mydb.rawQuery(sql5, null);
         if (rowsEst2.moveToFirst() )
         {
         if (extras == null) {
      // Same layout as getTableValues, using a literal label when there are no extras and the
      // destino extra when there are.
      my_array2.add("Destino");
      my_array2.add("");
         } else {
      		my_array2.add(extras.getString("destino"));
      		my_array2.add("");
         }
      do
      {
         String acci082 = rowsEst2.getString(0);
         my_array2.add(acci082);
      } while (rowsEst2.moveToNext());
  }
    rowsEst2.close();
  mydb.close();
  }catch (Exception e){	    		   
	   Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
  }
               return my_array2;     
}

public 
ArrayList<String> getTableValuesSit()  
{	
    ArrayList<String> my_array2 = new ArrayList<String>();
    try{
      mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
      // Only the nombre column, index 1, is added to the list.
      Cursor allrows2  = mydb.rawQuery("SELECT _id,nombre,titular FROM cantones", null); 
      System.out.println("Situacion. Hay : " + allrows2.getCount());
if (allrows2.moveToFirst())
{
	// The list starts with a label, followed by the section names.
	my_array2.add(getString(R.string.BCFViaSalida));
    do
    {
       String tipo  = allrows2.getString(1);
       
       my_array2.add( tipo);
       } while (allrows2.moveToNext());
    
}
allrows2.close();
      mydb.close();
    }catch (Exception e){
		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT );
    	toast.show();
    }
	return my_array2;
}
    
	private boolean verificarCampoNumTren(){
		// Checks the number, speed, departure time and whether the stop selection is set, in that
		// order; the first failure shows the prompt and returns false. Type, origin, destination
		// and stop time are not checked.
		boolean camposNumTren = false;
		if (editTextNumTren.getText().toString().equals("")) {
			mensaje.mostrarMensajeCorto(getString(R.string.introtren));
		} else if (editTextVelocidad.getText().toString().equals("")) {
			mensaje.mostrarMensajeCorto(getString(R.string.introtren));
		} else if (editTextH_sal.getText().toString().equals("")) {
			mensaje.mostrarMensajeCorto(getString(R.string.introtren));
		} else if (editTextParadas.mSelection == null) {
			mensaje.mostrarMensajeCorto(getString(R.string.introtren));
		} else {
			camposNumTren = true;
		} 
		return camposNumTren;
	}
	
	private void limpiarCampos() {
		// Only the train number is cleared; the other fields keep their values.
		editTextNumTren.setText("");
	}
	
	/**
	 * Saves the Trens record, then builds the timetable. No timetable row is written if the
	 * Trens insert failed.
	 */
	private void insertarNuevoTren() {
		baseDatos = new DatabaseHandler(this);
		try {
			Trens tren = new Trens(
					editTextNumTren.getText().toString(), 
					spinner1.getSelectedItem().toString(), 
					spinner2.getSelectedItem().toString(), 
					editTextTipoTren.getText().toString(), 
					editTextVelocidad.getText().toString(), 
					editTextParadas.getSelectedItem().toString(), 
					editTextH_sal.getText().toString(), 
					editTextH_lleg.getText().toString(), 
					spinnerSit.getSelectedItem().toString(), 
					spinnerSit2.getSelectedItem().toString() 
					);
				baseDatos.insertarTren(tren);	
				mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
				vibrator.vibrate(500);
			} catch (Exception e) {
				mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
				e.printStackTrace();
				return;
			} finally {
				// finally closes the handler even on the early return after a failed insert.
				baseDatos.cerrar();
			}
		
		
		// The stop selection is treated as names joined by commas; dropping the space after each
		// comma keeps the names exact for the LIKE lookup.
		String horariosTren0 = editTextParadas.getSelectedItem().toString();
		horariosTren0 = horariosTren0.replace(", ", ",");
	    String[] horariosTren = horariosTren0.split(",");
	    // numParadas marks the last stop, which gets no departure time.
	    int numParadas = horariosTren.length;

	    // One calendar carries the running clock across all stops: it is set at the first stop,
	    // then advanced by each leg and by each stop time after that.
	    Calendar calendar = Calendar.getInstance();
	    for(int i=0;i<horariosTren.length;i++) {
			System.out.print(" Tren : " +  editTextNumTren.getText().toString());

    	    String Query = "SELECT pk,ref FROM estaciones where nombre like ?";
            my = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
    		// If several rows match, the last one's pk and ref are kept; with none, cc, cc1 and
    		// velcc keep the previous stop's values.
    		Cursor cursor = my.rawQuery(Query, new String[] { horariosTren[i] });
    		if ((cursor != null) && (cursor.moveToFirst())) {
    	         do {
    	      cc = cursor.getString(0);
    	      cc1 = Double.parseDouble (cc);
    	      String velcc0 = cursor.getString(1);
        	  velcc = Integer.parseInt (velcc0);
    	         } while (cursor.moveToNext());
    		    			}    
    	    		cursor.close();
    	    		my.close();

    		double diferencia;
    		int tipo, tiempo_concedido;
    		double velocidad;
    		double tiempo;
    		int tipoTren;

    				// cc2 still holds the previous stop's pk, so diferencia is current minus
    				// previous, rounded to two decimals. Example: previous pk 10.5 and current
    				// 22.5 give cc2 = -12 and diferencia = 12.
    				cc2 = cc2 - cc1;
    				diferencia = cc2 * (-1);
    				diferencia = Math.round(diferencia * Math.pow(10,2)) / Math.pow(10,2);
    				// velcc is already an int, so this leaves its value unchanged.
    				tipo = (int) (Math.round(velcc * Math.pow(10,2)) / Math.pow(10,2));

    				cc2 = cc1;

    				velocidad = Double.parseDouble(editTextVelocidad.getText().toString());

    				// The leg runs at the lower of the entered speed and the stop's ref value,
    				// which is also what gets stored. Example: diferencia 12, coef 575, rango 6
    				// and speed 100 under ref 120 give 12*575*6/100 = 414 and 414/60 = 6.9, which
    				// rounds to 7 minutes.
    				if (velocidad <= tipo){
    					tiempo = (diferencia * Integer.parseInt(coef) * Integer.parseInt(rango)) / velocidad;
    					tipoTren=(int) velocidad;
    				} else {
    					tiempo = (diferencia * Integer.parseInt(coef) * Integer.parseInt(rango)) / tipo;
    					tipoTren=tipo;
    				}
    				tiempo = tiempo / 60;
    				// Rounds to whole minutes; floor then only converts the value to int.
    				tiempo = Math.round(tiempo * Math.pow(10,0)) / Math.pow(10,0);
    				tiempo_concedido = (int) Math.floor(tiempo);
    				
    				// The first stop takes the entered departure time and has no arrival; the leg
    				// time computed for it is not added to the clock.
    				if(i==0){
    					String[] hora_salida = editTextH_sal.getText().toString().split(":");
    				    // split(":") expects HH:MM, as the departure picker writes it.
    				    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora_salida[0]));
    				    calendar.set(Calendar.MINUTE, Integer.parseInt(hora_salida[1]));
    					int hora1 = calendar.get(Calendar.HOUR_OF_DAY); 
    					int minuto1 = calendar.get(Calendar.MINUTE);
    						if(hora1<=9){
    							hora01 = "0" + hora1;	
    							} else {
    								hora01 = String.valueOf(hora1);
    								}
    						if(minuto1<=9){
    							minuto01 = "0" + minuto1;
    							} else{
    								minuto01 = String.valueOf(minuto1);
    								}	
    				   		 h_sal = hora01 + ":" + minuto01 ;
    				   		h_lleg = " ";
    			}
    				if(i>=1){
        					// The stop time is whole minutes, or "HH:MM" as the picker writes it. A
        					// blank field is 0 minutes; other text throws here and is not caught.
        					String[] espera = editTextH_lleg.getText().toString().split(":");
        					para = editTextH_lleg.getText().toString().trim().isEmpty() ? 0 : (espera.length > 1 ? Integer.parseInt(espera[0]) * 60 + Integer.parseInt(espera[1]) : Integer.parseInt(espera[0]));
        					// Arrival is the previous departure plus this leg's minutes.
        					// Continuing the example, a departure of 08:00 gives an arrival of
        					// 08:07; Calendar rolls past midnight, so hours stay within 0–23.
        					calendar.add(Calendar.MINUTE,tiempo_concedido);
        					int hora1 = calendar.get(Calendar.HOUR_OF_DAY); 
        					int minuto1 = calendar.get(Calendar.MINUTE);
        						if(hora1<=9){
        							hora01 = "0" + hora1;	
        							} else {
        								hora01 = String.valueOf(hora1);
        								}
        						if(minuto1<=9){
        							minuto01 = "0" + minuto1;
        							} else{
        								minuto01 = String.valueOf(minuto1);
        								}	
        						h_lleg = hora01 + ":" + minuto01 ;
        						
        						// The last stop gets a blank departure; every other stop leaves
        						// after para minutes, so a stop time of 00:02 turns an 08:07
        						// arrival into an 08:09 departure.
        						if(i>=numParadas-1){
        							h_sal = " ";
            					} else{
            					calendar.add(Calendar.MINUTE,para);
            					int hora2 = calendar.get(Calendar.HOUR_OF_DAY); 
            					int minuto2 = calendar.get(Calendar.MINUTE);
            						if(hora2<=9){
            							hora21 = "0" + hora2;	
            							} else {
            								hora21 = String.valueOf(hora2);
            								}
            						if(minuto2<=9){
            							minuto21 = "0" + minuto2;
            							} else{
            								minuto21 = String.valueOf(minuto2);
            								}	
            				   		h_sal = hora21 + ":" + minuto21 ;
            					}
						}
    				
    				
    			    // Debug trace of each leg's inputs and results to standard output.
    			    System.out.println("cc="+ cc +" "+"cc1="+ cc1 + " " + "cc2=" + cc2 + "   i= "+i +" " +"pk(cc) = " + cc + " Distancia : "+ diferencia + " T.Conc : " + tiempo+ " LLEGA : "+ h_lleg + " SALE : "+ h_sal);
    			    
           my = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);   
 	       ContentValues valores = new ContentValues();
 	       valores.put("h_sal", h_sal);
 	       // At the first stop para is not recomputed, so the row takes the field's current value,
 	       // which is 0 unless set earlier.
 	       valores.put("para" , para);
 	       valores.put("h_lleg",h_lleg);
 	       valores.put("paradas",horariosTren[i]);   
 	       // pk is written as the text read from the row, not as the parsed double.
 	       valores.put("pk",cc);
 	       valores.put("velocidad",tipoTren);
 	       valores.put("numtren",editTextNumTren.getText().toString());
 	       // Each stop opens and closes its own connection and adds one row, tied to the train by
 	       // the number text.
 	       my.insert("horarios", null, valores);
 	       my.close();

    	    }
	}

    /**
     * The four branches cover each mix of one- or two-digit hour and minute, so exactly one writes
     * a zero-padded HH:MM departure; for example, 7 and 5 give 07:05.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	int mHour = hourOfDay;
            int mMinute = minute;
            if(mHour<=9 && mMinute<=9){
        	editTextH_sal.setText(new StringBuilder().append("0").append(mHour).append(":")
        			  .append("0").append(mMinute));
            }
            if(mHour>=10 && mMinute<=9){
            	editTextH_sal.setText(new StringBuilder().append(mHour).append(":")
            			  .append("0").append(mMinute));	
            	}
            if(mHour<=9 && mMinute>=10){
            	editTextH_sal.setText(new StringBuilder().append("0").append(mHour).append(":")
            			  .append(mMinute));
            	}
            if(mHour>=10 && mMinute>=10){
            	editTextH_sal.setText(new StringBuilder().append(mHour).append(":")
            			  .append(mMinute));
            	}
        }
    };
    /**
     * Writes the stop-time field in the same HH:MM form; the save loop reads it as hours and
     * minutes, so 00:05 means a five-minute stop.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener2 =
            new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	int mHour2 = hourOfDay;
            int mMinute2 = minute;
            if(mHour2<=9 && mMinute2<=9){
            	editTextH_lleg.setText(new StringBuilder().append("0").append(mHour2).append(":")
              			  .append("0").append(mMinute2));
            }
            if(mHour2>=10 && mMinute2<=9){
                	editTextH_lleg.setText(new StringBuilder().append(mHour2).append(":")
                			  .append("0").append(mMinute2));	
                	}
            if(mHour2<=9 && mMinute2>=10){
                	editTextH_lleg.setText(new StringBuilder().append("0").append(mHour2).append(":")
                			  .append(mMinute2));
                	}
            if(mHour2>=10 && mMinute2>=10){
                	editTextH_lleg.setText(new StringBuilder().append(mHour2).append(":")
                			  .append(mMinute2));
                	}
        }
    };
    
    @Override
    @SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
    	// Both pickers open at the current time in 24-hour mode; showDialog builds each dialog
    	// only on first use and reuses it after that.
    	final Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
        int mHour2 = c.get(Calendar.HOUR_OF_DAY);
		int mMinute2 = c.get(Calendar.MINUTE);
        TimePickerDialog timer = null;
        switch (id) {
        case TIME_DIALOG_ID:
            // set time picker as current time
            timer = new TimePickerDialog(this,mTimeSetListener, mHour, mMinute, true);
            break;
        case TIME_DIALOG_LL:
            // set time picker as current time
            timer = new TimePickerDialog(this,mTimeSetListener2, mHour2, mMinute2, true);
            break;
		}
        // Any other id returns null.
        return timer;
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Only delegates; this activity starts nothing for a result.
         super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home returns to Tren, clearing the activities above it, and closes this one.
			Intent intent = new Intent(this, Tren.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
