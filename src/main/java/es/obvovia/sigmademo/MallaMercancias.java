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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time-distance chart of the trains in the horarios table: x is the time of day in seconds, y is
 * the pk, and each station is drawn as a horizontal marker at its pk. The chart is saved as a PNG
 * when the activity is destroyed.
 */
@SuppressLint("SimpleDateFormat") public class MallaMercancias extends Activity  {
	private XYPlot plot1;
	private View xyPlot0;
	String[] serie= null;
	Number[] pks; 
	Number[] pks2; 
	SQLiteDatabase mydb2;
	protected static final String TAG = null;
	
	@SuppressLint("SdCardPath") String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	
	//Rango de Horas
	int in,out;
	Number[] punto_pk= null;
	Double pk_final;
	Number[] punto_pk2;
	String[] serie2=null;
	

	@SuppressLint("SdCardPath") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_malla);

		plot1 = (XYPlot) findViewById(R.id.xyPlot);
		xyPlot0 = findViewById(R.id.xyPlot0);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		
		
		
		//2. RANGO DE HORAS
				mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
				// Expects times as "HH:MM". in is the hour of the earliest non-blank departure,
				// and out is one hour after the latest arrival, e.g. "21:40" gives 22.
				String jornada0 = "select (select min(h_sal) from horarios where h_sal !=' '),max(h_lleg) from horarios";
				Cursor jornada = mydb2.rawQuery(jornada0, null);
				if (jornada != null) 
				{
					if  (jornada.moveToFirst()) 
					{
						String in1 = jornada.getString(0);
						String out1 = jornada.getString(1);
						if (in1 != null && out1 != null) {
						String[] h_in = in1.split(":");
						String[] h_out = out1.split(":");
						in = Integer.parseInt(h_in[0]);//Hora mínima
						int out0 = Integer.parseInt(h_out[0]);//Hora máxima
						out = out0 + 1;//Una hora más que la hora máxima de llegada
						}
						jornada.close();
						mydb2.close();
					}
				}
		
		
		/////////// Añadir logotipo ///////////////////
		
				//Objeto sharedPreferences: leemos el logotipo deseado por el usuario
				SharedPreferences prefs = this.getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
				String fondo = prefs.getString("logotipo", "hokan");
				// A missing preference or the value "fondo" shows the built-in drawable. Any other
				// value is loaded as an image URI.
				if (prefs.contains("logotipo")) {
					if (fondo.equals("fondo")) {
						logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
					} else {
						logo.setImageURI(Uri.parse(fondo));
					}
				} else {
					logo.setImageDrawable(getResources().getDrawable(R.drawable.hokan));
				}
				//////////////////////////////////////////
		
		//Obtener la lista de trenes
				
				String Query0 = "SELECT distinct numtren FROM horarios where numtren >= '500' ";//Número de Tren
				mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
				Cursor cursortren = mydb2.rawQuery(Query0, null);
				if (cursortren != null) {
					if (cursortren.moveToFirst()) {
						
		do {
			
			
			//Obtener numtren
			String numtren = cursortren.getString(0);
	
			//Definir consulta 
			String Query = "SELECT _id,h_lleg,h_sal,pk,paradas FROM horarios where numtren = ?";
			Number[] horarios = null;
			
			Cursor cursor0 = mydb2.rawQuery(Query, new String[] { numtren });
			if (cursor0 != null) {
				if (cursor0.moveToFirst()) {
					
						int num0 = cursor0.getCount();
						//X2 para las horas de llegada y de salida
						horarios = new Number[num0*2];
						punto_pk = new Number[num0*2];
						punto_pk2 = new Number[num0];
						serie = new String[num0*2];
						
						int ii=0;
						int iii=0;
						int cx=0;
						do {
							//Variables Bucle cursor
							
							String lle = cursor0.getString(1);
							String sal = cursor0.getString(2);
							String pk = cursor0.getString(3);
							
					/////////////////Rutina para controlar registros que tienen null en el campo de horario////////////////////
					if (lle != null){lle.equals(lle);}else{lle = " ";}
					if (sal != null){sal.equals(sal);}else{sal = " ";}
					if (lle.trim().length() == 0 && sal.trim().length() == 0){continue;}
					if (lle.equals(" ")){lle=sal;}
					if (sal.equals(" ")){sal=lle;}
					//////////////////Fin de Rutina/////////////////////////////////////////////////////////
					String[] llega = lle.split(":");
					// Converts "HH:MM" to seconds since midnight, e.g. "08:30" gives 8*3600 + 30*60
					// = 30600. The axis formatter prints these seconds in UTC, so the label is the
					// clock time in any device time zone.
					int llega0 = (Integer.parseInt(llega[0]) * 3600)+ (Integer.parseInt(llega[1]) * 60);

					String[] sale = sal.split(":");
					int sale0 = (Integer.parseInt(sale[0]) * 3600)+ (Integer.parseInt(sale[1]) * 60);
					// A time earlier than the one before it has passed midnight: a departure after
					// midnight moves one day (86400 s) on, and so do the rows from there (cx 1).
					if (cx == 0 && ii > 0 && llega0 < horarios[ii-1].intValue()){cx = 1;}
					if (sale0 < llega0){sale0 += 86400;}
					
					
					if (cx == 1){
						horarios[ii] = llega0 + (3600*24);
					punto_pk[ii] = Double.valueOf(pk);
					serie[ii] = cursor0.getString(4);
					
					ii+=1;
					horarios[ii] = sale0 + (3600*24);
					punto_pk[ii] = Double.valueOf(pk);
					serie[ii] = cursor0.getString(4);
					ii+=1;
					
					punto_pk2[iii] = Double.valueOf(pk);
					iii+=1;}
					
					else{
					
					horarios[ii] = llega0;
					punto_pk[ii] = Double.valueOf(pk);
					serie[ii] = cursor0.getString(4);
					
					ii+=1;
					horarios[ii] = sale0;
					punto_pk[ii] = Double.valueOf(pk);
					serie[ii] = cursor0.getString(4);
					ii+=1;
					punto_pk2[iii] = Double.valueOf(pk);
					iii+=1;
					}
					}
						while ((cursor0.moveToNext() == true));
						
						cursor0.close();
					
				}
			
			
			}
			
			
			// Crear series de datos a partir de los pares x/y (horarios/pks).
			XYSeries TREN = new SimpleXYSeries(Arrays.asList(horarios), Arrays.asList(punto_pk), numtren);
			
			
			//Formato etiqueta de la serie (número de tren)
			PointLabelFormatter plf = new PointLabelFormatter();
			plf.getTextPaint().setTextSize(20);
			plf.getTextPaint().setFakeBoldText(true);
			
			plf.getTextPaint().setColor(Color.BLACK);
			
			
			//Formato de color para puntos y lineas (tren de mercancía)
			LineAndPointFormatter formato_merc = new LineAndPointFormatter(Color.rgb(146,  43, 33) , null, null, null);
			formato_merc.getLinePaint().setStrokeWidth( 8);
			formato_merc.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
			//Formato de color para puntos y lineas (sin usos y de pasajeros)
			LineAndPointFormatter formato_sp = new LineAndPointFormatter(Color.GREEN, null, null, null);
			formato_sp.getLinePaint().setStrokeWidth(8);
			formato_sp.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
			//Formato de color para puntos y lineas (otros trenes)
			LineAndPointFormatter formato_otros = new LineAndPointFormatter(Color.GREEN, null, null, null);
			formato_otros.getLinePaint().setStrokeWidth(8);
			formato_otros.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
			
			try{
				int numero = Integer.parseInt(numtren);
			
			//Número de tren de mercancias obtenido de la BD (campo horario.numtren)
			//Comprobar si numtren está en el rango
			
					if(Integer.valueOf(numtren) >=500 && Integer.valueOf(numero) <= 599 ){
						final String numtren0 = numtren; 
						formato_merc.setPointLabeler(new PointLabeler(){
							@Override
							public String getLabel(XYSeries series, int index) {
								String nt = "";
								// Points alternate arrival and departure, so index 2 is the
								// arrival at the second stop. The train number is written there,
								// and every other point gets an empty label.
								if (index == 2){
									nt = numtren0; 
								}
								return nt;
							}
						});
						formato_merc.setPointLabelFormatter(plf);
						plot1.addSeries(TREN, formato_merc);
					}//FIN numtren de conjunto
					
					else if  (Integer.valueOf(numtren) >= 600 && Integer.valueOf(numero) <= 99999 ){
						final String numtren0 = numtren; 
						formato_sp.setPointLabeler(new PointLabeler(){
							@Override
							public String getLabel(XYSeries series, int index) {
								String nt = "";
								if (index == 2){
									nt = numtren0; 
								}
								return nt;
							}
						});
						formato_sp.setPointLabelFormatter(plf);
						plot1.addSeries(TREN, formato_sp);
					}
					
					//fin numero mayor de 600
					else{
						final String numtren0 = numtren; 
						formato_otros.setPointLabeler(new PointLabeler(){
							@Override
							public String getLabel(XYSeries series, int index) {
								String nt = "";
								if (index == 0){
									nt = numtren0; 
								}
								return nt;
							}
						});
						formato_otros.setPointLabelFormatter(plf);
						plot1.addSeries(TREN, formato_otros);
						} 
					}catch (NumberFormatException e1) {
						plot1.addSeries(TREN, formato_otros);
					}
			
			 } while ((cursortren.moveToNext() == true));
			
		}
		cursortren.close();
			mydb2.close();
		}
		
		
		//Datos de estaciones
		
		
		//1. Importar datos de estaciones---------------------------------------------------------------------
		String Queryz = "SELECT pk,nombre FROM estaciones order by pk asc";
		//Conexión con la BD
		mydb2 = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
		Cursor cursorz = mydb2.rawQuery(Queryz, null);
		
			if (cursorz != null) {
				if (cursorz.moveToFirst()) {
		
		// Both slots get the same pk and name, one per station row. The local array hides the
		// field of the same name.
		Number[] pks2 = new Number[2];
		serie2 = new String[2];
		do {
		
				String pk = cursorz.getString(0);
				pks2[0] = Double.valueOf(pk);
				serie2[0] = cursorz.getString(1);
				pks2[1] = Double.valueOf(pk);
				serie2[1] = cursorz.getString(1);

				Double d1 = Double.valueOf(pk) * 1000;
				// 2. Añadimos una marca por estación -------------------------
				Double temp = d1 / 1000;
				
				YValueMarker YVM = new YValueMarker(temp, serie2[0]);

				YVM.setTextMargin(3);
				YVM.getTextPaint().setTextSize(20);
				YVM.getTextPaint().setColor(Color.BLACK);
				plot1.addMarker(YVM);
				
				System.out.println("pk2   = " + pks2[0]);
				System.out.println("serie2= " + serie2[0]);
		
		} while ((cursorz.moveToNext() == true));
		
		
		YValueMarker YVM = new YValueMarker(Double.valueOf(50), " ");

		YVM.setTextMargin(3);
		YVM.getTextPaint().setTextSize(20);
		YVM.getTextPaint().setColor(Color.BLACK);
		plot1.addMarker(YVM);
				}
		cursorz.close();
		mydb2.close();
				}
			
			
		///config main
		plot1.setRangeLabel("P.K.");
		// One range label every 3 pk units. The time axis is split into 32 divisions.
		plot1.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 3);
		plot1.setTicksPerRangeLabel(1);//ponerPK

		///////////////divisiones marco horizontal
		plot1.setDomainStep(XYStepMode.SUBDIVIDE, 32);
		SizeMetrics sm = new SizeMetrics(0,SizeLayoutType.FILL,0,SizeLayoutType.FILL);
		plot1.getGraphWidget().setSize(sm);
		plot1.getGraphWidget().setPaddingLeft(0);
		plot1.getGraphWidget().setPaddingTop(0);
		// / Numeros de los PK´s (eje vertical)
		plot1.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		plot1.getGraphWidget().getRangeOriginLinePaint().setColor(Color.RED);
		plot1.getGraphWidget().getRangeOriginLabelPaint().setTextSize(20);
		
		// Margenes
		plot1.getGraphWidget().setMarginLeft(5);
		plot1.getGraphWidget().setMarginTop(10);
		plot1.getGraphWidget().setMarginBottom(20);
		// Todos los colores
		
		// Color de fondo de la rejilla del grafico
		plot1.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		// Color de las lineas verticales
		
		plot1.getGraphWidget().getDomainGridLinePaint().setColor(Color.BLACK);
		
		// Color de las lineas horizontales
		plot1.getGraphWidget().getRangeGridLinePaint().setColor(Color.WHITE);
		//Origen horizontal
		plot1.getGraphWidget().getDomainOriginLinePaint().setColor(Color.WHITE);
		plot1.getGraphWidget().setDomainLabelOrientation(-45);
		plot1.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);

		// / Color de Fondo del Layout
		plot1.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);

		// / Borrar leyenda y textos laterales
		plot1.getLayoutManager().remove(plot1.getLegendWidget());

		
		plot1.getLayoutManager().remove(plot1.getRangeLabelWidget());

		plot1.getTitleWidget().getLabelPaint().setColor(Color.BLACK);

		
		// / Color de lo nombres (numero tren) en el gráfico
		plot1.getLegendWidget().getTextPaint().setColor(Color.BLACK);


		plot1.getLegendWidget().setWidth(0, SizeLayoutType.FILL);
		plot1.getRangeLabelWidget().setHeight(0, SizeLayoutType.FILL);
		plot1.getLegendWidget().getHeightPix(20);

		// / Fondo del gráfico
		plot1.getBackgroundPaint().setColor(Color.WHITE);

		// / Formato de horas en el eje horizontal
		plot1.setDomainValueFormat(new java.text.Format() {
			// "kk" prints hours 1–24, so midnight shows as 24:00.
			private SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");
			{ dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }

			@Override
			public StringBuffer format(Object obj, StringBuffer toAppendTo,
					FieldPosition pos) {
				// Domain values are in seconds. Date needs milliseconds.
				long timestamp = ((Number) obj).longValue() * 1000;
				Date date = new Date(timestamp);
				return dateFormat.format(date, toAppendTo, pos);
			}

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				// Labels are only formatted, never parsed back.
				return null;
			}
		});

		
	}
	
	
	//Exportar imagen a png
	public void Captura() {
    
    	// The drawing cache must be enabled before getDrawingCache() can return the rendered plot.
    	// The bitmap is taken before the cache is disabled again.
    	plot1.setDrawingCacheEnabled(true);
    	int width = plot1.getWidth();
    	int height = plot1.getHeight();
    	plot1.measure(width, height);
    	Bitmap b = Bitmap.createBitmap(plot1.getDrawingCache());
    	plot1.setDrawingCacheEnabled(false); //clear drawing cache
    /*Guardar el BITMAP b en la sd card */
    String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Documentos/";
    String archivo = "MallaMercancias.png";
    
	
	File f = new File(ruta+archivo);
    File sd = Environment.getExternalStorageDirectory();
    try {

        // When external storage is not writable, nothing is saved and no error is reported.
        // createNewFile and FileOutputStream need the Hokan/Documentos folder to exist already, or
        // an IOException is printed. An existing file with this name is overwritten.
        if (sd.canWrite()) {

            f.createNewFile();
        	OutputStream os = new FileOutputStream(f);

            // PNG is lossless, so the quality value 90 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 90,os);

            os.close();
            Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada),Toast.LENGTH_SHORT).show();
        }

    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }

}
	
	
	//guardar gráfica al cerrar actividad
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The capture runs while the plot view still holds its last rendering.
		Captura();	
	}
	
	
}
