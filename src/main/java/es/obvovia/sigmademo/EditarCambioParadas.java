/*
 * Lets the user change how long one train stops at a station and then recomputes and redraws that
 * train's timetable. onCreate reads two tuning values from shared preferences, fills a train
 * spinner, and plots every train in the horarios table as time of day in seconds against P.K.,
 * with a marker for each station on the P.K. axis. Picking a train fills the stop spinner through
 * load. Pressing the button checks the minutes field, and ins stores the new para, rewrites the
 * train's arrival and departure times stop by stop, and relaunches this screen for the same train.
 * The fields numtren, tren, rango, coef and cc2 carry values between onCreate, the listeners and
 * ins.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.androidplot.xy.YValueMarker;

import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class EditarCambioParadas extends Activity {
protected static final String TAG = null;
@SuppressLint("SdCardPath")
private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
private Spinner spinner3;
private EditText editTextPara;
private Button botonGuardarParadas;
private XYPlot plot1;
/**
 * Request code for the relaunches in verificarCampo and ins; onActivityResult only forwards to
 * super, so the result is never read.
 */
private int S = 2;
private Bundle extras;
public String tren;
/**
 * tren is the train passed in the intent under "valor" and gets the highlighted series. rango is
 * preference text that ins parses as an integer factor of running time.
 */
public String rango;
private Spinner Tren;
/**
 * Train being edited: it starts as the intent value, and each spinner selection replaces it. load,
 * ins and the relaunch intent all read it.
 */
public String numtren;String vel;
int in,out,para;
SQLiteDatabase mydb2;
/**
 * While ins walks the rows, this holds the P.K. of the previous row. It starts at 0.0, so the
 * first row just seeds it.
 */
Double cc2 = 0.0;
String[] serie = null;
Number[] punto_pk = null; 
/**
 * One P.K. per row of the last train plotted; its length becomes the range step of the plot.
 */
Number[] punto_pk2 ;
String[] serie2 = null; 
SQLiteDatabase mydb;
String id,lle,par,sal;
String cc;Double cc1;
String[] hora_salida;
String hora01,minuto01;
String hora11,minuto11;
String hora21,minuto21;
int hora2,minuto2;
String h_lleg,h_sal;
int paro;int paradas0;
Double pk_final;Number[] pks;Number[] pks2;
Double diferencia;
/**
 * Preference text parsed as an integer in ins; it multiplies the distance in the running-time
 * formula.
 */
String coef;
Vibrator vibrator; 


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.editar_cambio_paradas);
	vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);

    plot1 = (XYPlot) findViewById(R.id.xyPlot);
	
	 // Missing keys fall back to rango "6" and coef "575". Both must hold integer text, because
	 // ins parses them with Integer.parseInt.
	 SharedPreferences sharedPref = getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);
	  if (sharedPref.contains("rango")){
		  String retrievedText0 = sharedPref. getString ("rango", rango);
		  rango=retrievedText0; }
		else 
		  {rango="6";}
		  
		  if (sharedPref.contains("coef")){
			  String retrievedText0 = sharedPref. getString ("coef", coef);
			  coef=retrievedText0; }
			else 
			  {coef="575";}
			  
	botonGuardarParadas = (Button) findViewById(R.id.botonGuardarParadas);
	// The button is relabelled in code, whatever its layout text.
	botonGuardarParadas.setText("Act");
	
	spinner3 = (Spinner) findViewById(R.id.spinner3);
	Tren = (Spinner) findViewById(R.id.Tren);
	editTextPara = (EditText) findViewById(R.id.editTextPara);
	    
new Mensaje(getApplicationContext());
	  extras = getIntent().getExtras();
	  
	  // numtren and tren both start as the same "valor" extra; only numtren later follows the
	  // spinner.
	  if(extras !=null){
		  numtren= extras.getString("valor");
		 tren= extras.getString("valor"); }
	  
	  ArrayList<String> nombre_arrayTren = new ArrayList<String>();

		  
		  // With a train in the extras, the list starts with that train and a "===" separator, so
		  // the spinner opens on it. Choosing "===" loads no stops.
		  nombre_arrayTren = getTableValuesTren();
		  ArrayAdapter<String> elAdaptador = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, nombre_arrayTren);
	      Tren.setAdapter(elAdaptador);

          Tren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // Selecting a train, including the automatic first selection, refills the stop
                 // spinner for it.
                 numtren = Tren.getItemAtPosition(position).toString();
          	  load(numtren);
              }
              // With no selection, the stops of the intent's train are loaded, or those of the
              // current numtren when there are no extras.
              public void onNothingSelected(AdapterView<?> parent) {
             	 if (extras != null) {
	    			   numtren = extras.getString("valor");}

                 load(numtren);
              }
	});
		 
			botonGuardarParadas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ins relaunches this screen and finishes on its own. When the field is empty,
					// verificarCampo relaunches instead and ins is skipped.
					if(verificarCampo()){                    //si ha rellenado todos los campos ....

						ins(v);

				         finish();
				    
					}}});
 
// HORA INICIAL Y FINAL DE LA JORNADA
			 mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			    // Blank departures (' ') are excluded from the minimum. Times are zero-padded
			    // "HH:MM" text, so min and max on strings give the earliest and latest.
			    String jornada0 = "select (select min(h_sal) from horarios where h_sal !=' '),max(h_lleg) from horarios";
			     Cursor jornada = mydb2.rawQuery(jornada0, null); 
			      
			      if(jornada != null && jornada.moveToFirst()){
			  String  in1 = jornada.getString(0);
			  String out1 = jornada.getString(1);
			  
			  String[] h_in = in1.split(":");
			  String[] h_out = out1.split(":");
			  
       in = Integer.parseInt(h_in[0]);
       // Only the hour is kept; out is rounded up by one. For example, "06:30" and "22:10" give
       // in=6 and out=23.
       out = Integer.parseInt(h_out[0])+1;

  	 System.out.println("in y out = "	+in+" "+out);  
			  jornada.close();
			  mydb2.close();}


// =============================================FORMATOS DE RUTAS Y ESTACIONES=======================================================
LineAndPointFormatter formato_ave = new LineAndPointFormatter(Color.CYAN, null,null, null);	
		formato_ave.getLinePaint().setStrokeWidth(5);
	 	formato_ave.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
	 	 	
	 LineAndPointFormatter formato_reg = new LineAndPointFormatter(Color.BLUE, null,null, null);	
			 formato_reg.getLinePaint().setStrokeWidth(5);
		 	formato_reg.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
		 	 	
		 LineAndPointFormatter formato_md = new LineAndPointFormatter(Color.MAGENTA, null,null, null);	
				 formato_md.getLinePaint().setStrokeWidth(5);
			 	formato_md.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);

				 LineAndPointFormatter formato_cerc = new LineAndPointFormatter(Color.RED, null,null, null);	
						 formato_cerc.getLinePaint().setStrokeWidth(5);
					 	formato_cerc.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);	

						 LineAndPointFormatter formato_merc = new LineAndPointFormatter(Color.GREEN, null,null, null);	
								 formato_merc.getLinePaint().setStrokeWidth(5);
							 	formato_merc.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);	
								 	
							 	 LineAndPointFormatter formato_sp = new LineAndPointFormatter(Color.GREEN, null,null, null);	
							 			 formato_sp.getLinePaint().setStrokeWidth(5);
							 		 	formato_sp.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
							 		
						
	// Each colour channel is 35 + floor(random·221), so 35 to 255. It is drawn once per onCreate,
	// so every train given this format shares one colour per launch.
	LineAndPointFormatter formato_otros = new LineAndPointFormatter(Color.rgb((int)(35 + Math.floor(Math.random() * 221)), (int)(35 + Math.floor(Math.random() * 221)), (int)(35 + Math.floor(Math.random() * 221))), null,null, null);	
			formato_otros.getLinePaint().setStrokeWidth(5);
		 	formato_otros.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);	

		 	LineAndPointFormatter formato_activo = new LineAndPointFormatter(Color.BLACK, null,null, null);	
					// The train being edited is drawn thicker, 8 against 5, in black.
					formato_activo.getLinePaint().setStrokeWidth(8);
				 	formato_activo.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
			 		
	// Builds one series per distinct train. horarios supplies times as "HH:MM" text, the P.K. as
	// numeric text and the stop name in paradas.
	String Query0 ="SELECT distinct numtren FROM horarios";	
		mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);  
		Cursor cursortren = mydb2.rawQuery(Query0, null);   
		        if(cursortren != null && cursortren.moveToFirst()){ 
		       	 do { 
		       		 String numtren = cursortren.getString(0);

		        	 String Query = "SELECT _id,h_lleg,h_sal,pk,paradas FROM horarios where numtren = ?";
		        	 Number[] horarios = null;

		              Cursor cursor0 = mydb2.rawQuery(Query, new String[]{String.valueOf(numtren)});   
		              if(cursor0 != null && cursor0.moveToFirst()){
		            	int num0 = cursor0.getCount();
		            	// Each stop yields two points, arrival and departure, at the same P.K., so
		            	// a dwell shows as a horizontal step.
		            	int num = num0*2;
		            	horarios = new Number[num];
		            	punto_pk = new Number[num];
		            	punto_pk2 = new Number[num0];
		            	serie = new String[num];
		            	int i =0;
		            	int j =0;
		            	do{
		            		String lle = cursor0.getString(1);
		            		String sal = cursor0.getString(2);
			            	 String pk = cursor0.getString(3); 
			            	 if(lle==null){lle=" ";} 
			            	 if(sal==null){sal=" ";} 
			            	 System.out.println("LLE="+lle+" - SAL="+sal);
			            	 // A stop with both times blank adds no points.
			            	 if(lle.trim().length()==0 && sal.trim().length()==0){continue;}
			            	 // Text of two characters or fewer counts as blank and takes the other
			            	 // time. A first stop with arrival " " therefore gets arrival equal to
			            	 // departure, and the same goes for a last stop with a blank
			            	 // departure.
			            	 if(lle.length()<=2){lle=sal;} if(sal.length()<=2){sal=lle;  } 
		            		  String[] llega = lle.split(":");
		            			// The time becomes seconds as hour*3600 + minute*60, with
		            			// seconds of the clock dropped. For example "08:15" gives
		            			// 8*3600+900 = 29700.
		            			int llega0 = (Integer.parseInt(llega[0])*3600+Integer.parseInt(llega[1])*60);
		            		  String[] sale = sal.split(":");
		            			int sale0 = (Integer.parseInt(sale[0])*3600+Integer.parseInt(sale[1])*60);

		            			horarios[i] = llega0; punto_pk[i] = Double.valueOf(pk); serie[i] = cursor0.getString(4); i ++;  
		            			horarios[i] = sale0;  punto_pk[i] = Double.valueOf(pk);  serie[i] = cursor0.getString(4); i ++; 
		            			// j counts stops, so punto_pk2 holds one P.K. per row of this
		            			// train.
		            			punto_pk2[j] = Double.valueOf(pk); j ++;
		            			
		            		}while (cursor0.moveToNext());cursor0.close();
		            		}

			              // x values are seconds of the day and y values are P.K.; the series is
			              // titled with the train number.
			              XYSeries TREN = new SimpleXYSeries(Arrays.asList(horarios),Arrays.asList(punto_pk), numtren);

// FORMATO POR TIPO DE TREN
			              	try {
			                    int numero= Integer.parseInt(numtren);

			                    // The train passed in the intent gets the black thick format.
			                    // Integer.valueOf on a non-numeric or null tren throws
			                    // NumberFormatException, which falls to the catch.
			                    if (numero==Integer.valueOf(tren))    plot1.addSeries(TREN, formato_activo);
			            // The number range picks the colour: 100–199 cyan, 200–299 blue, 300–399
			            // magenta, 400–499 red, 500–599 and 600–899 green.
			            if (Integer.valueOf(numtren)>=100 && Integer.valueOf(numero)<=199  )plot1.addSeries(TREN, formato_ave); 	
			            if (Integer.valueOf(numtren)>=200 && Integer.valueOf(numero)<=299 )plot1.addSeries(TREN, formato_reg);	
			            if (Integer.valueOf(numtren)>=300 && Integer.valueOf(numero)<=399 )plot1.addSeries(TREN, formato_md);
			            if (Integer.valueOf(numtren)>=400 && Integer.valueOf(numero)<=499 )plot1.addSeries(TREN, formato_cerc);
			            if (Integer.valueOf(numtren)>=500 && Integer.valueOf(numero)<=599 )plot1.addSeries(TREN, formato_merc);            
			            if (Integer.valueOf(numtren)>=600 && Integer.valueOf(numero)<=899 )plot1.addSeries(TREN, formato_sp);
			            else {plot1.addSeries(TREN, formato_otros);}
			            	} catch (NumberFormatException nfe) {plot1.addSeries(TREN, formato_otros);}

		       	 } while (cursortren.moveToNext()); cursortren.close();mydb2.close();}
		       	
		    // marcadores de estaciones en el eje de P.K.

		        String Queryz ="SELECT pk,nombre FROM estaciones order by pk ";	
				mydb2 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);  
				Cursor cursorz = mydb2.rawQuery(Queryz, null);   
				        if(cursorz != null && cursorz.moveToFirst()){ 	

					    	Number[] pks2 = new Number[2];
					    	serie2 = new String[2];
				       	 do { 
				       		 String pk = cursorz.getString(0); 

				       		 pks2[0] = Double.valueOf(pk);
				        		 serie2[0] = cursorz.getString(1);
				        		 pks2[1] = Double.valueOf(pk);
				        		 serie2[1] = cursorz.getString(1);

						          // The scaling factors cancel (×1000/1000, ×1/1), leaving the
						          // station's P.K. as the marker height.
						          Double d = (double) Double.valueOf(pk)*1000/1000*Math.pow(10, 0)/Math.pow(10, 0);

						          YValueMarker YVM = new YValueMarker(d, serie2[0]);
								  YVM.setTextMargin(0);
					           	    plot1.addMarker(YVM);

				       	 } while (cursorz.moveToNext());}
				        cursorz.close();mydb2.close();
		       	
        plot1.setRangeLabel("P.K.");
        // The range step equals the number of rows of the last train plotted, not a P.K. distance.
        plot1.setRangeStep(XYStepMode.INCREMENT_BY_VAL, punto_pk2.length);
        plot1.setTicksPerRangeLabel(1);
	                
	        // Zero with FILL makes the graph widget take the whole plot area.
	        SizeMetrics sm = new SizeMetrics(0, SizeLayoutType.FILL, 
	                0, SizeLayoutType.FILL);
	        plot1.getGraphWidget().setSize(sm);

	            plot1.getGraphWidget().setPaddingLeft(0);
	            plot1.getGraphWidget().getRangeLabelPaint().setColor(Color.RED);
	            plot1.getGraphWidget().getRangeOriginLinePaint().setColor(Color.RED);

	          plot1.getGraphWidget().setMarginLeft(5);
	            plot1.getGraphWidget().setMarginBottom(20);
	            
	            
	            plot1.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
	            plot1.getGraphWidget().getDomainGridLinePaint().setColor(Color.BLACK);
	            plot1.getGraphWidget().getRangeGridLinePaint().setColor(Color.WHITE);
	            plot1.getGraphWidget().getDomainOriginLinePaint().setColor(Color.WHITE);
	            plot1.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
	            plot1.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
	            // eliminar la leyenda inferior      
	          plot1.getLayoutManager().remove(plot1.getLegendWidget());
	          // The range label set above is removed from the layout, so "P.K." is not shown.
	          plot1.getLayoutManager().remove(plot1.getRangeLabelWidget());
	             
	            plot1.getTitleWidget().getLabelPaint().setColor(Color.BLACK);
	            plot1.getLegendWidget().getTextPaint().setColor(Color.BLACK);
	              // ajustar tamaño de leyenda
	           plot1.getLegendWidget().setWidth(0, SizeLayoutType.FILL);
	           plot1.getLegendWidget().getHeightPix(20);
	          plot1.getBackgroundPaint().setColor(Color.WHITE);
			        
	        // formato de hora en el eje de tiempos
	        plot1.setDomainValueFormat(new Format() {
	            @SuppressLint("SimpleDateFormat")
	            private static final long serialVersionUID = 1L;
	            @SuppressLint("SimpleDateFormat")
	            private SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");//Clock hour
	            { dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }

	            @Override
	            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
	                // Domain values are seconds, converted here to milliseconds. "kk" prints hours
	                // 1–24 in UTC, whatever the device time zone, so midnight shows as 24.
	                long timestamp = ((Number) obj).longValue() * 1000;
	                Date date = new Date(timestamp);
	                return dateFormat.format(date, toAppendTo, pos);
	            }

	            @Override
	            public Object parseObject(String source, ParsePosition pos) {
	                return null;
	            }
	        });
	 
	}
	
	
	/**
	 * An empty minutes field relaunches this screen for the same train and closes this one, so the
	 * user gets a fresh form, and returns false so nothing is saved.
	 */
	private boolean verificarCampo() {
		
		if (editTextPara.getText().toString().equals("")) {

			Intent i = new Intent(this, EditarCambioParadas.class);
			i.putExtra("valor",numtren); 
			
			startActivityForResult(i, S);
			
			finish();
			return false;

		} else {
			return true;
		}

	}

	/**
	 * ins does nothing when the stop spinner is empty. Otherwise it saves para for the selected
	 * stop, then walks all rows of the train, carrying the clock in one Calendar: the first stop
	 * sets its start, and each later stop adds running time and then its dwell.
	 */
	public void ins(View view) {
	if (spinner3.getSelectedItem() == null) { return; }

	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	// The first stop's para before this save, already counted in its stored departure.
	Cursor antes = mydb.rawQuery("SELECT para FROM horarios where numtren=? and h_lleg=?", new String[]{String.valueOf(numtren), " "});
	int paraAntes = antes.moveToFirst() ? antes.getInt(0) : 0; antes.close();
	ContentValues valores = new ContentValues();       

	valores.put("para", editTextPara.getText().  toString());

	// Every row of this train whose stop name equals the selection gets the new para. A duplicated
	// stop name updates all its rows.
	mydb.update("horarios", valores, "numtren=? and paradas=?", new String[]{String.valueOf(numtren), spinner3.getSelectedItem().toString()});
	mydb.close();

	System.out.println("ACTUALIZAR "+valores + " numtren='"+numtren+"' and paradas='" + spinner3.getSelectedItem().toString()+"'");

	Calendar calendar = Calendar.getInstance();
	int g = 0;
	String Query = "SELECT _id,h_lleg,para,h_sal,pk,velocidad,paradas FROM horarios where numtren = ?";
	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);   
	Cursor cursor0 = mydb.rawQuery(Query, new String[]{String.valueOf(numtren)});   

	if(cursor0 != null && cursor0.moveToFirst()){


	 int num = cursor0.getCount();
	do{
		id = cursor0.getString(0);
		lle = cursor0.getString(1);
		par = cursor0.getString(2);
		sal = cursor0.getString(3);
		cc = cursor0.getString(4);
		// The P.K. must be numeric text; a null or malformed value throws here.
		cc1 =Double.parseDouble(cc);
		vel = cursor0.getString(5);
		String est = cursor0.getString(6);  

		// A row whose arrival is exactly " " is taken as the first stop. Only its departure is
		// rewritten, in horarios and in the train's row in trenes.
		if(lle.equals(" ")){// si lle==" " os es la primera parada
			cc2 = cc1 - cc2;
			// diferencia is the absolute P.K. gap rounded to two decimals. For example, a move
			// from 10.0 to 7.5 gives cc2 -2.5 and diferencia 2.5.
			if(cc2<0)	{ diferencia = Math.round(Double.valueOf(cc2*-1)*Math.pow(10, 2))/Math.pow(10, 2); }
			if(cc2>=0)	{ diferencia = Math.round(Double.valueOf(cc2*1)*Math.pow(10, 2))/Math.pow(10, 2);}
			cc2 = cc1;
			h_sal = sal;      

			 hora_salida = sal.split(":"); //obtenemos un array con las horas y minutos
			 calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hora_salida[0]));
			 calendar.set(Calendar.MINUTE,Integer.parseInt(hora_salida[1]));
		     // The first departure moves by the change in the stop's para minutes. For example
		     // "08:15" with par "0" changed to "2" gives "08:17", and saving "2" again keeps it.
		     // Only hour and minute are read back, so times past midnight wrap to 00:xx.
		     calendar.add(Calendar.MINUTE, Integer.valueOf(par) - paraAntes);
			 int hora1=calendar.get(Calendar.HOUR_OF_DAY);
			 int minuto1=calendar.get(Calendar.MINUTE);
			String hora01;
			String minuto01;
			if(hora1<=9){hora01= "0"+hora1;} else { hora01 = String.valueOf(hora1);}
			if(minuto1<=9){minuto01= "0"+minuto1;} else {minuto01 = String.valueOf(minuto1);}
			h_sal = String.valueOf(hora01)+":"+String.valueOf(minuto01);

////////////////////////// ESCRIBIR DATOS ENPRIMERA PARADAS
	    	 ContentValues valores0 = new ContentValues();          
    	     valores0.put("h_sal",h_sal);
    		 mydb.update("horarios", valores0, "numtren=? and _id=?", new String[]{String.valueOf(numtren), String.valueOf(id)});
    		 mydb.update("trenes", valores0, "numtren=?", new String[]{String.valueOf(numtren)});

			 System.out.println("Primera--> "+   "est="+est+" cc="+cc + " cc1="+cc1 + " cc2="+cc2+ " h_sal="+sal);

		 // The first stop bumps g here and again below the branch, so when it comes first, g
		 // equals num on the last row.
		 g++;
		}		else{//parada normal no la primera
			cc2 = cc1 - cc2;	
			if(cc2<0)	{ diferencia = Math.round(Double.valueOf(cc2*-1)*Math.pow(10, 2))/Math.pow(10, 2); }
			if(cc2>=0)	{ diferencia = Math.round(Double.valueOf(cc2*1)*Math.pow(10, 2))/Math.pow(10, 2);}
			cc2 = cc1;
			 Double velocidad = Double.parseDouble(vel.toString()) ;

			// Running time in minutes is diferencia·coef·rango/velocidad/60, rounded to the
			// nearest minute. For example, 10·575·6/120 = 287.5, /60 = 4.79, giving 5 minutes. A
			// speed of zero makes it infinite or NaN.
			int tiempo_concedido = (int) (Math.floor(Double.valueOf((Math.round(Double.valueOf((diferencia*Integer.parseInt(coef)*Integer.parseInt(rango))/velocidad)/60*Math.pow(10, 0))/Math.pow(10, 0)))));

			 // Arrival is the previous stop's departure plus the running time, still in the same
			 // Calendar, so errors and wraps past midnight carry forward.
			 calendar.add(Calendar.MINUTE, tiempo_concedido);
			 int hora2=calendar.get(Calendar.HOUR_OF_DAY);
			 int minuto2=calendar.get(Calendar.MINUTE);


			 calendar.set(Calendar.HOUR_OF_DAY,hora2);
			 calendar.set(Calendar.MINUTE,minuto2);
			 int hora1=calendar.get(Calendar.HOUR_OF_DAY);
			 int minuto1=calendar.get(Calendar.MINUTE);


			String hora01;
			String minuto01;
			if(hora1<=9){hora01= "0"+hora1;} else { hora01 = String.valueOf(hora1);}
			if(minuto1<=9){minuto01= "0"+minuto1;} else {minuto01 = String.valueOf(minuto1);}
			h_lleg = String.valueOf(hora01)+":"+String.valueOf(minuto01);
     		       
			 // Departure is arrival plus this stop's para minutes, which must be integer text.
			 calendar.add(Calendar.MINUTE,Integer.valueOf(par));
			     hora2=calendar.get(Calendar.HOUR_OF_DAY);
				 minuto2=calendar.get(Calendar.MINUTE);
				 
				 String hora02;
				 String minuto02;
				 if(hora2<=9){hora02= "0"+hora2;} else { hora02 = String.valueOf(hora2);}
					if(minuto2<=9){minuto02= "0"+minuto2;} else {minuto02 = String.valueOf(minuto2);}
					 // On the last row when the first stop came first, g reaches num and the
					 // departure is written as " ", the blank marker used for a final stop.
					 if(g>=num){h_sal=" ";} else {h_sal = String.valueOf(hora02)+":"+String.valueOf(minuto02);}
				 
////////////////////////// ESCRIBIR DATOS
	
	    	 ContentValues valores0 = new ContentValues();          
				    valores0.put("h_sal",h_sal);
				    valores0.put("h_lleg",h_lleg);
				    mydb.update("horarios", valores0, "numtren=? and _id=?", new String[]{String.valueOf(numtren), String.valueOf(id)});

				    System.out.println("est="+est+ "tiempo_concedido="+tiempo_concedido +" cc2="+cc2 + " id="+id + " lle="+h_lleg + " par="+par + " para="+para + " sal="+h_sal);

			              }//no la primera parada
					 
					    this.hora2=calendar.get(Calendar.HOUR_OF_DAY);
					    this.minuto2=calendar.get(Calendar.MINUTE);
					    g++;

	} while (cursor0.moveToNext());}
	mydb.close();cursor0.close();

	// Relaunching with the same train rebuilds the plot from the updated table; finish closes the
	// old copy.
	Intent i = new Intent(this, EditarCambioParadas.class);
	i.putExtra("valor",numtren); 
	
	startActivityForResult(i, S);
	
	finish();

	}

	
	/**
	 * Exceptions are swallowed, so a database error returns whatever was collected, possibly an
	 * empty list. Distinct train numbers are ordered by departure text.
	 */
	public ArrayList<String> getTableValuesTren() {

	ArrayList<String> my_arrayTren = new ArrayList<String>();
	try{
	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor rowsEst = mydb.rawQuery("SELECT distinct numtren FROM horarios order by h_sal ",null);
		if(numtren!=null){

			// This reads extras directly and relies on numtren being non-null only when extras
			// exist. That holds here because the spinner adapter is not yet set.
			String nombre= extras.getString("valor");
			my_arrayTren.add(nombre);
			my_arrayTren.add("===");}

		if (rowsEst.moveToFirst()) {
			String nombre;				
			do { nombre= rowsEst.getString(0);
			my_arrayTren.add(nombre);
			} while (rowsEst.moveToNext());
			rowsEst.close();
		}
		mydb.close();	}catch (Exception e) {}
		return my_arrayTren;	}
	
	
	/**
	 * Fills the stop spinner with the paradas of the given train in query order. A failure or an
	 * unknown train, such as "===", leaves it empty, and ins then returns early.
	 */
	private void load(String numtren) {
		 ArrayList<String> my_array = new ArrayList<String>();
		 try{
		 mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);	
			Cursor rowsEst = mydb.rawQuery("SELECT paradas FROM horarios where numtren=?", new String[]{String.valueOf(numtren)});
			if (rowsEst.moveToFirst()) {
				String nombre;
				do { 
					nombre= rowsEst.getString(0);
					my_array.add(nombre);	} 
				while (rowsEst.moveToNext());
				}
				rowsEst.close();
				mydb.close();}catch (Exception e) {}
			ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, my_array);
		     // A fresh adapter resets the stop selection to the first stop each time a train is
		     // picked.
		     adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		     spinner3.setAdapter(adaptador);  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
				 
}
