/*
 * Draws a train timetable chart: each train in the horarios table becomes one line on an
 * androidplot XYPlot, with clock time in seconds on the X axis and P.K. on the Y axis. Each
 * station from estaciones becomes a labelled horizontal marker at its P.K. All of the work happens
 * in onCreate, which opens the SQLite file at DBNAME once per query block. In order, it reads the
 * day's hour span, sets the logo from shared preferences, builds and colours one series per train
 * by its number, adds the station markers and styles the axes. Captura saves the drawn plot as a
 * PNG on external storage and is run from onDestroy, so the image is written when the activity
 * goes away.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.androidplot.xy.YValueMarker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Single screen holding the plot; the array fields below are refilled for each train while
 * onCreate runs, so afterwards they hold the values of the last train processed.
 */
@SuppressLint("SimpleDateFormat")
public class Malla extends Activity  {
	private XYPlot plot1;
	private View xyPlot0;
	protected static final String TAG = null;
	/**
	 * Hour of the earliest departure that is not a single space, taken from the first query in
	 * onCreate.
	 */
	int in;
	/**
	 * One more than the hour of the latest arrival, so a last arrival of "22:40" gives 23.
	 */
	int out;
    /**
     * Absolute path of the app's SQLite file; onCreate opens it three times in sequence, once for
     * each query block.
     */
    @SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * Reassigned by each of those openings in onCreate.
	 */
	SQLiteDatabase mydb2;
    /**
     * Value of the paradas column for each point of the current train, parallel to horarios and
     * punto_pk: two entries per timetable row.
     */
    String[] serie = null;
    /**
     * Y values (P.K.) of the current train's series, two equal entries per row, one for the
     * arrival point and one for the departure point.
     */
    Number[] punto_pk = null;
    String[] serie2 = null;
    /**
     * One P.K. per used row of the current train, filled with an index of its own (iii) alongside
     * punto_pk.
     */
    Number[] punto_pk2;
    Number[] pks;
    Number[] pks2;
        
	/**
	 * Runs every step on the UI thread in a fixed order: the plot views must be found before any
	 * series or marker is added, and each query block opens the database again after the block
	 * before it has closed it.
	 */
	@SuppressLint("SdCardPath")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malla);
        
		plot1 = (XYPlot) findViewById(R.id.xyPlot);
		xyPlot0 = findViewById(R.id.xyPlot0);
	    final ImageView logo = (ImageView)findViewById(R.id.logo);  


        // Read-write open of the file at DBNAME; this first block reads the span of the working
        // day.
        mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
    	
    	// The inner select skips departures stored as a single space, so a row with no departure
    	// time cannot become the minimum. min and max compare the stored values, so "HH:MM" text
    	// orders by time only when hours have two digits.
    	String jornada0 ="select (select min(h_sal) from horarios where h_sal !=' '),max(h_lleg) from horarios";
    	Cursor jornada;

    	jornada = mydb2.rawQuery(jornada0, null);

    	 if (jornada != null)
    	 {
    				 if (jornada.moveToFirst()) 
    	               {
    	    		      String in1 = jornada.getString(0);
    	    	    		  String out1 = jornada.getString(1);
    	    	    		  // Either column is null when the table has no usable rows; then in
    	    	    		  // and out keep their default of 0.
    	    	    		  if (in1 != null && out1 != null) {
    					  String[] h_in = in1.split(":");
    					  String[] h_out = out1.split(":");
    	
    				    in = Integer.parseInt(h_in[0]);
    				    // Only the hour before the colon is used: "07:15" as the first departure
    				    // gives in = 7.
    				    out = Integer.parseInt(h_out[0]) + 1 ;
    	    	    		  }
        			jornada.close();
        			mydb2.close();
    	    	    	  }
    	 }
    	
    
    	
     	    	// The logotipo preference holds either the word fondo, meaning the bundled hokan
     	    	// image, or a URI string to load the logo from. When the key is absent the bundled
     	    	// image is used as well.
     	    	final SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);  
    		        //Imagen de Fondo

    		        final String fondo = prefs.getString("logotipo", "hokan");
    		    	if (prefs.contains("logotipo")) { 
    		    	if (fondo.equals("fondo")) { logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan)); } else { logo.setImageURI( Uri.parse( fondo) ); }
    		    	}
    		    	else
    		    	{ logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan)); }
    		    	
            
                   // Each distinct train number that passes the '9998' limit yields one series on
                   // the plot.
                   String Query0 = "SELECT distinct numtren FROM horarios where numtren <= '9998' ";

                   mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
                   Cursor cursortren = mydb2.rawQuery(Query0, null);
                   
                   
                   if ( cursortren != null )
                    {
                        // Each pass of this loop builds one train's series and adds it to plot1.
                        // The formatters below are created anew on each pass, so each point
                        // labeler captures its own train number.
                        if ( cursortren.moveToFirst() )
                        {                   
                        	do {
                    	       int cx;
                              String numtren = cursortren.getString(0);           
                              // Rows are read without ORDER BY, so the points follow the order in
                              // which SQLite returns them.
                              String Query = "SELECT _id,h_lleg,h_sal,pk,paradas FROM horarios where numtren = ?";
                              int num0;
                              int num;
                              Number[] horarios = null; 
                               Cursor cursor0 = mydb2.rawQuery(Query, new String[] { numtren });
                               if ( cursor0 != null )
                               
                               {
                   	              if (cursor0.moveToFirst())
                              {
                   	                  
                                    	// Two points per row, arrival then departure, so the
                                    	// arrays hold twice the row count: a train with 3 rows
                                    	// gets 6 slots. Rows skipped below leave the trailing
                                    	// slots unfilled.
                                    	num0 = cursor0.getCount(); 
                                    	num = num0 * 2;
                                    	
                                    	
                                    	
                                    	horarios = new Number[num]; 
                                    	punto_pk = new Number[num];
                                    	
                                        punto_pk2 = new Number[num0];
                                    	
                                   
                                        	  serie = new String[num];
                                        	
                                        // cx flags that the train has passed midnight; ii indexes
                                        // the two-per-row arrays and iii the one-per-row
                                        // punto_pk2.
                                        cx = 0;
                                        int ii = 0;
                                        int iii = 0;
                                    
                                    do {
                              
                                        String lle = cursor0.getString(1);        
                                        String sal = cursor0.getString(2);  
                                        String pk = cursor0.getString(3);
                                        
                                        // A null time becomes a single space, so the checks below
                                        // treat a missing time like a blank one.
                                        if (lle != null) { boolean nulo1  = lle.equals(lle); }
                                        else  { lle = " "; }  
                                        
                                        if (sal != null) { boolean nulo2  = sal.equals(sal); }
                                        else  { sal = " "; } 
                                       
                                        	// A row with neither time adds no point. continue
                                        	// inside a do-while still evaluates moveToNext, so the
                                        	// loop goes on to the next row.
                                        	if (lle.trim().length() == 0 && sal.trim().length() == 0) { continue; }
                                        	// A row with only one time uses it for both, giving a
                                        	// zero-length stop: arrival "10:05" with a blank
                                        	// departure yields two points at 36300.
                                        	if (lle.equals(" ")) { lle = sal; }                                        
                                        	if (sal.equals(" ")) { sal = lle; }
                                        	 
                                        	 // Times must hold hours, a colon and minutes; both
                                        	 // parts are parsed as integers.
                                        	 String[] llega = lle.split(":");
                                           
                                             // Seconds for the arrival time since midnight:
                                             // "08:30" gives 8*3600 + 30*60 = 30600. Seconds in
                                             // the time string are ignored.
                                             int llega0 = Integer.parseInt(llega[0]) * 3600 + Integer.parseInt(llega[1]) * 60;
                                        	 
                                        	 String[] sale = sal.split(":");
                                        	 
                                             int sale0 = (Integer.parseInt(sale[0]) * 3600 + Integer.parseInt(sale[1]) * 60 );
                                             // A time earlier than the one before it has passed
                                             // midnight: a departure after midnight moves one day
                                             // (86400 s) on, and so do the rows from there (cx 1).
                                             if (cx == 0 && ii > 0 && llega0 < horarios[ii-1].intValue()) { cx = 1; }
                                             // A departure before its own arrival means the stop
                                             // spans midnight: arrival 23:58 (86280) with
                                             // departure 00:02 (120) gives 120 + 86400 = 86520.
                                             if (sale0 < llega0) { sale0 += 86400; }
                               	    	 
                              
                               	    	 
                               	    	 // Once cx is set, every later row is shifted by a day.
                               	    	 // After a previous departure of 86520, an arrival at
                               	    	 // 00:10 (600) sets cx, so that point becomes 87000 and X
                               	    	 // keeps rising.
                               	    	 if (cx == 1) {
                               	    	 // Both points of a row take the row's P.K. and its
                               	    	 // paradas value, so the line is flat for the length of a
                               	    	 // stop.
                               	    	 horarios[ii++] = 86400 + llega0; punto_pk[ii-1] = Double.valueOf(pk);  serie[ii-1] = cursor0.getString(4);
                               	    	 horarios[ii++] = 86400 + sale0;  punto_pk[ii-1] = Double.valueOf(pk);  serie[ii-1] = cursor0.getString(4);
                                             punto_pk2[iii++] = Double.valueOf(pk);                            
                                             }
                               	    	 	 else {  
                                        	 horarios[ii++] = llega0; punto_pk[ii-1] = Double.valueOf(pk);  serie[ii-1] = cursor0.getString(4);
                                             horarios[ii++] = sale0;  punto_pk[ii-1] = Double.valueOf(pk);  serie[ii-1] = cursor0.getString(4);
                                             punto_pk2[iii++] = Double.valueOf(pk);                            
                                                 }
                                        
                               	     } while (cursor0.moveToNext());
                               	    	
                       
                                   cursor0.close();
                                 }  // fin cursor0
                               }   // fin cursor0

                   
                            // X values are the seconds in horarios and Y values the P.K. in
                            // punto_pk, paired by index; the train number is the series title.
                            XYSeries TREN = new SimpleXYSeries( Arrays.asList(horarios) , Arrays.asList(punto_pk) , numtren);

                            // Shared style for this train's point labels: bold black text of size
                            // 20.
                            PointLabelFormatter plf = new PointLabelFormatter();
                            plf.getTextPaint().setTextSize(20); 
                            plf.getTextPaint().setFakeBoldText(true); 
                            plf.getTextPaint().setColor(Color.BLACK);
                        
                            // create formatters to use for drawing a series using LineAndPointRenderer
                            LineAndPointFormatter formato_ave   = new LineAndPointFormatter(Color.MAGENTA,   null, 2, plf);
                        	// Every formatter draws 8-pixel lines with bevelled joins; the line
                        	// colour is what tells the train types apart.
                        	formato_ave.getLinePaint().setStrokeWidth(8);
                        	formato_ave.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                        	  
                        	LineAndPointFormatter formato_md   = new LineAndPointFormatter(Color.BLUE,   null, null, null);
                        	formato_md.getLinePaint().setStrokeWidth(8);
                        	formato_md.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                            
                        	LineAndPointFormatter formato_reg   = new LineAndPointFormatter(Color.rgb(255, 102, 0),   null, null, null);
                        	formato_reg.getLinePaint().setStrokeWidth(8);
                            formato_reg.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                            
                        	LineAndPointFormatter formato_cerc   = new LineAndPointFormatter(Color.RED,   null, null, null);
                        	formato_cerc.getLinePaint().setStrokeWidth(8);
                        	formato_cerc.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                        	
                           	LineAndPointFormatter formato_merc   = new LineAndPointFormatter( Color.rgb(146, 43, 33), null, null, null);
                        	formato_merc.getLinePaint().setStrokeWidth(8);
                        	formato_merc.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                        	
                           	
                        	LineAndPointFormatter formato_sp   = new LineAndPointFormatter(Color.GREEN,   null, null, null);
                        	formato_sp.getLinePaint().setStrokeWidth(8);
                            formato_sp.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                        
                            LineAndPointFormatter formato_otros   = new LineAndPointFormatter(Color.GREEN,   null, null, null);
                        	formato_otros.getLinePaint().setStrokeWidth(8); 
                        	formato_otros.getLinePaint().setStrokeJoin(Paint.Join.BEVEL); 
                        	
                                    
                            // The train number picks the colour: 100–199 magenta, 200–299 blue,
                            // 300–399 orange, 400–499 red, 500–599 brown, 600–899 green, and any
                            // other integer green as well.
                            try  
                            { 
                                    int numero = Integer.parseInt(numtren);
                                    if (Integer.valueOf(numtren) >= 100 && Integer.valueOf(numero) <=199) {  
                                    	final String numtren0 = numtren;
                                    	// The labeler returns the train number only for the point
                                    	// at index 2, the arrival of the second used row, and an
                                    	// empty string for every other point, so the line carries
                                    	// at most one label.
                                    	formato_ave.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_ave.setPointLabelFormatter(plf);                       	
                                        plot1.addSeries(TREN, formato_ave); 
                                        }
                                    else if (Integer.valueOf(numtren) >= 200 && Integer.valueOf(numero) <=299) {
                                    	final String numtren0 = numtren;
                                    	formato_md.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_md.setPointLabelFormatter(plf);               	
                                        plot1.addSeries(TREN, formato_md); 
                                            }
                                    else if (Integer.valueOf(numtren) >= 300 && Integer.valueOf(numero) <=399) { 
                                    	final String numtren0 = numtren;
                                    	formato_reg.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_reg.setPointLabelFormatter(plf);                      	
                                        plot1.addSeries(TREN, formato_reg); 
                                        }
                                        
                                    else if (Integer.valueOf(numtren) >= 400 && Integer.valueOf(numero) <=499) { 
                                    	final String numtren0 = numtren;
                                    	formato_cerc.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_cerc.setPointLabelFormatter(plf);                        	
                                        plot1.addSeries(TREN, formato_cerc); 
                                        }
                                    else if (Integer.valueOf(numtren) >= 500 && Integer.valueOf(numero) <=599) { 
                                    	final String numtren0 = numtren;
                                    	formato_merc.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_merc.setPointLabelFormatter(plf);                       	
                                        plot1.addSeries(TREN, formato_merc); 
                                        } 
                                    else if (Integer.valueOf(numtren) >= 600 && Integer.valueOf(numero) <=899) { 
                                    	final String numtren0 = numtren;
                                    	formato_sp.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 2) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_sp.setPointLabelFormatter(plf);                       	
                                        plot1.addSeries(TREN, formato_sp); 
                                        }
                                    else
                                    {                
                                    	final String numtren0 = numtren;
                                    	// Trains outside the numbered ranges are labelled at index
                                    	// 0, their first arrival point, instead of at index 2.
                                    	formato_otros.setPointLabeler(new PointLabeler() { 
                                    	    @Override
                                    	    public String getLabel(XYSeries plot1, int i) { String nt = ""; if (i == 0) {nt = String.valueOf(numtren0);} return nt;   } });
                                        formato_otros.setPointLabelFormatter(plf);                       	
                                        plot1.addSeries(TREN, formato_otros); 
                                        }
                                    } //Try numtren Number
                                catch(NumberFormatException e)
                                { //Not an integer
                                	// A train number that is not an integer, such as one with
                                	// letters, still gets a green line. It has no labeler, because
                                	// this pass's new formato_otros was never given one.
                                	plot1.addSeries(TREN, formato_otros); 
                                }
                            
                       	    	
                   	       } while (cursortren.moveToNext());
                   	    	 
               
                           // The database is closed after all trains so that the station block can
                           // open it again.
                           cursortren.close();
                           mydb2.close();
             
                        } else {
                            cursortren.close();
                            mydb2.close();
                        } // fin cursortren valido
                      }  // fin cursortren
                   
   					
   		    // Stations are read in ascending P.K.; each becomes a horizontal marker line at its
   		    // P.K., labelled with its name.
   		    String Queryz = "SELECT pk,nombre FROM estaciones order by pk asc";   
            mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);

            Cursor cursorz = mydb2.rawQuery(Queryz, null);
            if ( cursorz != null )
             {
                 if ( cursorz.moveToFirst() )
                 {
                		                                                 
                    // Both slots of this local pks2 and of serie2 get the same station, and only
                    // slot 0 is read below. This local hides the field of the same name.
                    Number[] pks2 = new Number[2];
                     serie2 = new String[2];
                     do {
                        //Lectura de pk y nombre de la tabla estaciones para cada estacion
                        String pk = cursorz.getString(0);
                        
                        pks2[0] = Double.valueOf(pk);
                        serie2[0] = cursorz.getString(1);
                        pks2[1] = Double.valueOf(pk);
                        serie2[1] = cursorz.getString(1);
                        
                        // Multiplying by 1000 and then dividing by 1000 gives back the P.K. as
                        // read: 12.5 stays 12.5.
                        Double d = Double.valueOf(pk) * 1000/1000 ;
	                       	
	                	// The marker's text is the station name; text margin 3 and size 20 match
	                	// the point labels.
	                	YValueMarker YVM = new YValueMarker(d, serie2[0]);
                        YVM.setTextMargin(3);
                        YVM.getTextPaint().setTextSize(20);
	                	YVM.getTextPaint().setColor(Color.BLACK);
	                	plot1.addMarker(YVM); 
                	                	
	                	// Debug output to standard out, two lines per station.
	                	System.out.println("pk2" + " = " + pks2[0]);
	                	System.out.println("serie2" + "= " + serie2[0]);
 
                                     } while (cursorz.moveToNext());
                     
                     	// After all the stations, one more marker is added at P.K. 50 with a blank
                     	// label.
                     	YValueMarker YVM = new YValueMarker(Double.valueOf(50), " ");
                     	YVM.setTextMargin(3);
                         YVM.getTextPaint().setTextSize(20);
                     	YVM.getTextPaint().setColor(Color.BLACK);
                     	plot1.addMarker(YVM); 
                                     
                               cursorz.close();
                               mydb2.close();
                 
                           
      				} else {
                               cursorz.close();
                               mydb2.close();
      				} // fin cursorz
              } // fin cursorz


    	// Ejes Range ( Y ) Options
    plot1.setRangeLabel("P.K.");
    
	 // One range tick every 3 P.K. units, each tick labelled: a track from 0 to 30 gets 11 ticks.
	 plot1.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 3); 

    plot1.setTicksPerRangeLabel(1);
	
  	// The graph widget fills the whole plot area in width and height.
  	SizeMetrics sm = new SizeMetrics(0, SizeLayoutType.FILL,0, SizeLayoutType.FILL);
    plot1.getGraphWidget().setSize(sm);
    
    plot1.getGraphWidget().setPaddingLeft(0);
    plot1.getGraphWidget().setPaddingTop(0);

    plot1.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
    plot1.getGraphWidget().getRangeOriginLinePaint().setColor(Color.RED);
    plot1.getGraphWidget().getRangeOriginLabelPaint().setTextSize(20);
    
    plot1.getGraphWidget().setMarginLeft(5);
    plot1.getGraphWidget().setMarginTop(10);
    plot1.getGraphWidget().setMarginBottom(20);
    
    plot1.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
	
    // Only the vertical time gridlines show: domain lines are black, while the range lines and the
    // domain origin line are white like the grid background.
    plot1.getGraphWidget().getDomainGridLinePaint().setColor(Color.BLACK);
    
    plot1.getGraphWidget().getRangeGridLinePaint().setColor(Color.WHITE);

    plot1.getGraphWidget().getDomainOriginLinePaint().setColor(Color.WHITE);
    plot1.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);

	
	plot1.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
	
	// The legend and the range title are taken out of the layout; the calls below still set their
	// properties.
	plot1.getLayoutManager().remove(plot1.getLegendWidget());
	plot1.getLayoutManager().remove(plot1.getRangeLabelWidget());
	
    plot1.getTitleWidget().getLabelPaint().setColor(Color.BLACK);
	plot1.getLegendWidget().getTextPaint().setColor(Color.BLACK);
	plot1.getLegendWidget().setWidth(0, SizeLayoutType.FILL);

	
	
	plot1.getRangeLabelWidget().setHeight(0, SizeLayoutType.FILL);
	
	plot1.getLegendWidget().getHeightPix(20);
	
	plot1.getBackgroundPaint().setColor(Color.WHITE);
    
    // X values are the seconds built above. Each is multiplied by 1000 and shown as "kk:mm" in
    // UTC, so the label is the timetable's clock time in any device time zone. "kk" runs 1–24, so
    // midnight prints as 24:00.
    plot1.setDomainValueFormat(new Format() {

	    // create a simple date format that draws the hour and minute of our timestamp.
	    private SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");
	    { dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }
	    
	    // Example: 30600 s becomes 30600000 ms and prints as 08:30; the post-midnight value 87000
	    // falls on the next UTC day at 00:10 and prints as 24:10.
	    @Override
	    public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
	        // because our timestamps are in seconds and SimpleDateFormat expects milliseconds
	        // we multiply our timestamp by 1000:
	        long timestamp = ((Number) object).longValue() * 1000L;
	        Date date = new Date(timestamp);
	        return dateFormat.format(date, buffer, field);
	    }
	    
		@Override
	    public Object parseObject(String string, ParsePosition position) {
	        // Labels are only formatted, never parsed back, so parsing returns null.
	        return null;  // We don't use this so just return null for now. 
	    }
	});
    }
	

/**
 * Copies plot1's current drawing into a bitmap and writes it as MallaTrenes.png under
 * Hokan/Documentos on external storage. Each call replaces the content of the same file, because
 * FileOutputStream truncates an existing file.
 */
public void Captura() {
	  plot1.setDrawingCacheEnabled(true);
	  int width = plot1.getWidth();
	  int height = plot1.getHeight();
	  plot1.measure(width,height);
	  // Bitmap.createBitmap copies the cache, so the copy stays valid after the cache is switched
	  // off on the next line.
	  Bitmap b = Bitmap.createBitmap(plot1.getDrawingCache());
	  
	  plot1.setDrawingCacheEnabled(false);
	  
	      String ruta = Environment.getExternalStorageDirectory()+"/Hokan/Documentos/";
	      
	      String archivo = "MallaTrenes.png";
	      OutputStream os = null;
	      
	      File f = new File(ruta+archivo);

	      File sd = Environment.getExternalStorageDirectory();
	      
	      try {
	          // Nothing is written and no toast is shown when the storage root is not writable.
	          // The folder must already exist, or createNewFile throws an IOException that is
	          // caught below.
	          if (sd.canWrite()) {
	          f.createNewFile();
	          os = new FileOutputStream(f);
	          
	          // PNG is lossless, so the quality value 90 has no effect on the output.
	          b.compress(Bitmap.CompressFormat.PNG, 90,  os);
	          // The stream is closed and the success toast shown only when the write completes;
	          // exceptions are only printed.
	          os.close();
	          Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT).show();
	          
	          }
	      } 
	            catch (FileNotFoundException e) {
	          e.printStackTrace();
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	  }

@Override
protected void onDestroy() {
	super.onDestroy();
	  // The image is saved each time the activity is destroyed, after the superclass call has run.
	  Captura();
}

}
