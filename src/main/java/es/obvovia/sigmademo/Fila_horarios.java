/*
 * Shows the timetable of one train and can save it as an image. onCreate takes the train number
 * from the "valor" intent extra, or from the "tren" preference when there are no extras. It fills
 * the header from the trenes table and loads the station rows into the list through
 * DatabaseHandler and Imagen_Horarios. onResume and onDestroy write the number back to "tren", so
 * reopening without extras shows the same train. onStart logs every station with its times, and
 * tapping the second train-number label saves widget1 as a PNG under Hokan/Horarios.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Fila_horarios extends Activity {
	private DatabaseHandler baseDatos;
	private ListView listViewHora;
	private Imagen_Horarios cursorAdapter;
	TextView HoraTren;
	private View widget1;
	public String valor, estacion, paradas, columna, HoraVel, Horah_sal, Horah_lleg;
	String tren;
	Bundle extras;
	SQLiteDatabase mydb;
	/**
	 * Set by Captura and read right afterwards by the click listener to decide whether to show the
	 * toast.
	 */
	private boolean imagenGrabada;

	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fila_horarios);
		TextView HoraTren = (TextView) findViewById(R.id.HoraTren);
		TextView HoraOrigen = (TextView) findViewById(R.id.HoraOrigen);
		TextView HoraDestino = (TextView) findViewById(R.id.HoraDestino);
		TextView HoraTren00 = (TextView) findViewById(R.id.HoraTren00);
		TextView HoraClaseTren = (TextView) findViewById(R.id.HoraClaseTren);
		TextView HoraTipo = (TextView) findViewById(R.id.HoraTipo);

		widget1 = findViewById(R.id.widget1);
		
		SharedPreferences SP = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
		// Without the key, tren stays null; the "204" default is only passed when the key exists,
		// so it is never returned.
		if (SP.contains("tren")) {
			String valorSP = SP.getString("tren", "204");
			tren = valorSP;
		}
		
		extras = getIntent().getExtras();
		if (extras == null) {
			// With no extras and no saved train, valor is null, the trenes query below runs with
			// the text "null", and the list is not loaded.
			valor = tren;
		} else {
			valor = extras.getString("valor");
		}
		HoraTren.setText(valor);
		HoraTren00.setText(valor);
       
		HoraTren00.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					Captura();
 					
 	                if (imagenGrabada) Toast.makeText(getApplicationContext(), getString(R.string.Imagen_Grabada), Toast.LENGTH_SHORT).show();
 				}

 				});

		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
       	Cursor allrows1 = mydb.rawQuery("SELECT origen,destino,tipo,velocidad,h_sal,h_lleg,paradas FROM trenes where numtren = ?", new String[] { String.valueOf(valor) });
       	
		// Only the first matching train row is read; with no match the header views keep their
		// layout text. Column 3 fills both HoraTipo and HoraVel.
		if(allrows1.moveToFirst()) 
		{
			HoraOrigen.setText(allrows1.getString(0));
			HoraDestino.setText(allrows1.getString(1));
			HoraClaseTren.setText(allrows1.getString(2));
			HoraTipo.setText(allrows1.getString(3));
			HoraVel = allrows1.getString(3);
			Horah_sal = allrows1.getString(4);
			Horah_lleg = allrows1.getString(5);
			paradas = allrows1.getString(6);
		}
		allrows1.close();
  		mydb.close();

		/** LISTVIEW */
		listViewHora = (ListView) findViewById(R.id.listViewHora);
		registerForContextMenu(listViewHora);

		if (valor != null) {			
			recuperarTodosHorarios(valor);
		}
	}

	/**
	 * Each pass builds a new adapter over the same cursor and sets it on the list, so the last one
	 * stays; the loop advances the cursor until moveToNext returns false.
	 */
	private void recuperarTodosHorarios(String valor) {

		baseDatos = new DatabaseHandler(this);
		Cursor cursor = baseDatos.obtenerHorarioTren(valor);
		do {
			//columnas a mostrar
			String[] from = new String[] { "pk", "velocidad", "nombre", "llega", "sale" };
			//campos en el layout
			int[] to = new int[] { R.id.HoraPk, R.id.HoraVelocidad, R.id.HoraEstacion, R.id.HoraLlega, R.id.HoraSale };
			cursorAdapter = new Imagen_Horarios(this, cursor, from, to);
			listViewHora.setAdapter(cursorAdapter);
		} while(cursor.moveToNext());
		baseDatos.cerrar();
	}

	/**
	 * Returns station names in pk order, and prints each station's trains with their arrival and
	 * departure times to standard output.
	 */
	public String [] estaciones() {
		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		Cursor allRows  = mydb.rawQuery("SELECT nombre FROM estaciones order by pk", null);
		allRows.moveToFirst();
		ArrayList<String> names = new ArrayList<String>();
		while(!allRows.isAfterLast()) {
			System.out.println(allRows.getString(allRows.getColumnIndex("nombre")));
			Cursor vrows  = mydb.rawQuery("SELECT numtren,llega,sale FROM horariotren where nombre=?", new String[] { String.valueOf(allRows.getString(allRows.getColumnIndex("nombre"))) });
			// una estación sin horarios no tiene filas que leer
			if (vrows.moveToFirst()) {
				do {
					String numtren = vrows.getString(0);
					String llega = vrows.getString(1); 
					String sale = vrows.getString(2); 
					System.out.println(numtren+llega+sale);
				} while(vrows.moveToNext());
			}
			vrows.close();

			names.add(allRows.getString(allRows.getColumnIndex("nombre")));allRows.moveToNext();
		}allRows.close();
		mydb.close();
		return names.toArray(new String[names.size()]);
	}

	@Override
	protected void onStart() {super.onStart();System.out.println("estaciones = "+Arrays.toString(estaciones()));}
	@Override
	protected void onResume() {super.onResume();

		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		// Saved on every resume, so the last train shown becomes the default for the next launch
		// without extras.
		editor.putString("tren", valor);
		editor.commit();

	}
	@Override
	public void onDestroy() {super.onDestroy();
	    SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("tren", valor);
		editor.commit();
	}

    /**
     * Adds borderSize on each side plus 500 extra pixels of height, all white, with the image at
     * the top; a 300x200 capture with border 1 becomes 302x702.
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight()+500 + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

	/**
	 * Same frame in red and without the extra height; after addBorder, 302x702 becomes 304x704
	 * with a 1-pixel red outline.
	 */
	private Bitmap addBorder2(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.RED);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    public void Captura() {

        // Sets widget1 to wrap its content in height; the new height applies on the next layout
        // pass.
        ViewGroup.LayoutParams params = widget1.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        widget1.setLayoutParams(params);

        widget1.setDrawingCacheEnabled(true);
        Bitmap b = widget1.getDrawingCache();
        
	    Bitmap b1 = addBorder(b, 1);
	    Bitmap d = addBorder2(b1, 1);
        
		String path = Environment.getExternalStorageDirectory() + "/Hokan/Horarios/";
		String archivo = "Horario_Tren_" + valor + ".png";
		// One file per train number, for example Horario_Tren_204.png; saving the same train again
		// overwrites it.
		File f = new File(path + archivo);
		
        File sd = Environment.getExternalStorageDirectory();
        // Reset first so that a failed or skipped write leaves it false and no toast appears.
        imagenGrabada = false;

		try {
			// Nothing is written when storage is not writable, and the caller then shows no
			// toast.
			if (sd.canWrite()) {
				File carpeta= new File(path);
				// mkdirs also creates /Hokan when it is missing.
				if (!carpeta.exists()) {carpeta.mkdirs();}
				f.createNewFile();
				OutputStream os = new FileOutputStream(f);
	            d.compress(Bitmap.CompressFormat.PNG, 100, os);
	            os.close();	
	            imagenGrabada = true;
				}
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		// Turning the cache off makes the next capture draw the view again.
		widget1.setDrawingCacheEnabled(false);
    }
}
