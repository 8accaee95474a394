/*
 * Shows the trains stored in the app database in a multi-choice list and starts the screens and
 * exports that work on them. onCreate builds the list through recuperarTodosTrens, which also
 * creates the DatabaseHandler kept in baseDatos. The per-train launchers, editarTren and the
 * delete dialog reuse that handler and call cerrar when they finish. The context menu passes the
 * long-pressed row id to those launchers, which look up the train and start another activity with
 * its number; some of them also save that number under the "tren" preference. The options menu
 * starts the new-train editors, the PDF screens and two exports, escribirXML and HorariosHTML,
 * which open the database file directly in mydb, write a file to external storage and offer it
 * through a share chooser.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Trens;
import es.obvovia.sigmademo.utilitarios.Imagen_Tren;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

public class Tren extends Activity{

	/**
	 * Created in recuperarTodosTrens, which onCreate runs before any menu can be used. The
	 * launchers, editarTren and the delete dialog reuse this handler and call cerrar on it in
	 * their finally blocks.
	 */
	private DatabaseHandler baseDatos;
	private ListView listViewTrens;
	private Imagen_Tren cursorAdapter;
	/**
	 * Holds 10, the same value as REQUEST_CODE. Results from the edit screens therefore also enter
	 * the REQUEST_CODE branch of onActivityResult.
	 */
	private int CODIGO_RESULT_EDITAR_TREN = 10;
	/**
	 * Request code for most screens started from here. onActivityResult reloads the list for any
	 * code, and for this one it also writes valor to the preferences.
	 */
	protected static final int REQUEST_CODE = 10;
	public TextView textViewNumTren;
    /**
     * Toast helper built from the application context in onCreate. It shows the start hint and the
     * deletion notice.
     */
    private Mensaje mensaje;
    String columna;
    /**
     * Read by onResume and onActivityResult, which write it under the "tren" preference only when
     * it is non-null.
     */
    String valor;
	/**
	 * Connection opened straight on DBNAME by escribirXML and HorariosHTML, separate from
	 * baseDatos. Each of them closes it at its end.
	 */
	SQLiteDatabase mydb;
	/**
	 * Company name from preferences, placed in the title and heading of the HTML timetable.
	 */
	String nombreempresa;
	/**
	 * Absolute path of the app's SQLite file, passed to openOrCreateDatabase by both exports.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * Page text built up by HorariosHTML. Its first assignment resets it on each call, and the
	 * whole text is written to the file in one piece at the end.
	 */
	String html;
	String html2;
	public String v_numtren;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launchers, onResume and onActivityResult use this same preferences file for the
		// "tren" key. "nombre_empresa" falls back to a default name when it is unset.
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE); 
		nombreempresa = preferencias.getString("nombre_empresa", "Hokan Central");
		mensaje = new Mensaje(getApplicationContext());
		mensaje.mostrarMensajeCorto(getString(R.string.textomsgClick));
		setContentView(R.layout.activity_tren);
		listViewTrens = (ListView) findViewById(R.id.listViewTrens);
		// A long press on a row now calls onCreateContextMenu, and the chosen item reaches
		// onContextItemSelected with that row's AdapterContextMenuInfo.
		registerForContextMenu(listViewTrens);
		// Must follow findViewById because it sets the adapter on listViewTrens. It also creates
		// baseDatos, which the launchers, editarTren and the delete dialog need.
		recuperarTodosTrens();
		listViewTrens.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_alta_tren, menu);
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

			item.getMenuInfo();
		int id = item.getItemId();
		// Arguments 0 and 1 are not train ids here. editarTren reads them as requests for a blank
		// even or odd train form.
		if (id == R.id.menu_contextual_alta_tren__par)
		{
			editarTren(0);
		}
		else if (id == R.id.menu_contextual_alta_tren_impar)
		{
			editarTren(1);
		}
		else if (id == R.id.menu_contextual_horariosRocrail)
		{
			// escribirXML catches exceptions raised while writing and shows them in a toast. This
			// catch only prints the stack trace of the declared FileNotFoundException.
			try {
				escribirXML();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if (id == R.id.menu_contextual_horarios)
		{
			// The same item id opens HorariosCerca when it is chosen from the context menu. From
			// the options menu it writes the HTML timetable.
			try {
				HorariosHTML();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if (id == R.id.menu_contextual_bcfPdf)
		{
			bcf();
		}
		else if (id == R.id.menu_contextual_horariosPdf)
		{
			pdf();
		}
		return super.onContextItemSelected(item);	
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.opciones_trens,menu);
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//Recogemos el id del tren seleccionado
		AdapterContextMenuInfo info=(AdapterContextMenuInfo)item.getMenuInfo(); 
		// info.id is the adapter's row id for the long-pressed item. It is narrowed to int and
		// used by the launchers as the key for baseDatos.getTren.
		int id=item.getItemId();
		if (id == R.id.menu_contextual_hoja_tren)
		{
			lanzoBCF((int)info.id);
		} 
		else if (id == R.id.menu_contextual_horario_tren)			
		{
			lanzoHorario((int)info.id);
		} 
		else if (id == R.id.menu_contextual_cambia_horario)
		{
			lanzoCambioHorario((int)info.id);	
		} 
		else if (id == R.id.menu_contextual_horarios)
		{
			// Unlike the other context entries, this one ignores the selected row.
			Intent ho = new Intent(this, HorariosCerca.class);			        			
			startActivity(ho);	
		} 
		else if (id == R.id.menu_contextual_eliminar_tren)			
		{
			eliminarTren((int)info.id);
		}
 		else if (id == R.id.menu_contextual_foto_tren)			
		{	
 			lanzatren((int)info.id);
		}
		else if(id == R.id.menu_contextual_malla)
		{
			malla();
		}
		else if (id == R.id.menu_contextual_mallamercancias)
		{
			mallamercancias();
		}
		
		return super.onContextItemSelected(item);
	}

	
	
	//cambios en el horario, cancelaciones y retrasos
	public void lanzoCambioHorario(int v_id) {
		// Like lanzoHorario, lanzoBCF and lanzatren, this passes "columna" naming the numtren
		// column, "id" with the row id and "valor" with the train number. If getTren gives no
		// train, tren.getNumtren throws, the catch shows the error toast and no screen opens.
		// cerrar runs on both paths.
		try {	
			Trens tren = baseDatos.getTren(v_id);
			Intent i = new Intent(this, EditarCambioParadas.class);  
			i.putExtra("columna", "numtren");
			i.putExtra("id", v_id);
			i.putExtra("valor", tren.getNumtren());
			startActivityForResult(i, REQUEST_CODE);             		
		    
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}		
	}
	
	//listado de las horas de salida y llegada de las paradas
	public void lanzoHorario(int v_id) {
		// Same lookup and extras as lanzoCambioHorario, but opens Fila_horarios.
		try {	
			Trens tren = baseDatos.getTren(v_id);
			Intent i = new Intent(this, Fila_horarios.class);  
			i.putExtra("columna", "numtren");
			i.putExtra("id", v_id);
			i.putExtra("valor", tren.getNumtren());
			startActivityForResult(i, REQUEST_CODE);             		
		    
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}		
	}
	
	//malla completa de trenes de viajeros
	public void malla()
	{
		Intent mt = new Intent(this, Malla.class);			        			
		startActivity(mt);
	}

	
	//malla completa de trenes de mercancias
	public void mallamercancias()
	{
		Intent mt = new Intent(this, MallaMercancias.class);			        			
		startActivity(mt);
	}

	
	//bcf, cartilla del maquinista, hoja de circulación de trenes.
	public void lanzoBCF(int v_id) {
		try {	
			Trens tren = baseDatos.getTren(v_id);
			Intent i = new Intent(this, Maquinista.class);
			i.putExtra("columna", "numtren");
			i.putExtra("id", v_id);
			i.putExtra("valor", tren.getNumtren());
			startActivityForResult(i, REQUEST_CODE);
			// The train number is saved under "tren" after the launch is requested. commit writes
			// it synchronously before this method returns.
			SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE); 
		 	Editor editor = preferencias.edit(); 
			editor.putString("tren",tren.getNumtren()); 
			editor.commit(); 
		    
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}		
	}

	
	//recoge la ruta de las imagenes del tren
	public void lanzatren(int v_id) {
		try {	
			Trens tren = baseDatos.getTren(v_id);
			Intent lt = new Intent(this, Fila_tren_maniobras.class);
			lt.putExtra("columna", "numtren");
			lt.putExtra("id", v_id);
			// The row id is sent a second time as an int under "tren", besides "id". The
			// preferences, by contrast, get the train number under the same key name.
			lt.putExtra("tren",v_id);
			lt.putExtra("valor", tren.getNumtren());
			startActivityForResult(lt, REQUEST_CODE);
			SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE); 
		 	Editor editor = preferencias.edit(); 
			editor.putString("tren",tren.getNumtren()); 
			editor.commit(); 
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			baseDatos.cerrar();
		}		
	}
	
	
	private void recuperarTodosTrens() {
		try {
			// A new handler replaces the previous one each time the list is reloaded, which
			// happens after a deletion, after a cancelled deletion and after every activity
			// result.
			baseDatos = new DatabaseHandler(this);
			// The cursor stays with the adapter and is not closed here.
			Cursor cursor = baseDatos.obtenerTodosTrens();
			String[] from = { 
					"numtren",
					"origen",
					"destino",
					"tipo",
					"velocidad",
					"paradas",
					"h_sal",
					"h_lleg",
					"viaSalida"};
			int[] to = new int[] { R.id.textViewNumTren, R.id.TextViewDesde,R.id.textViewHasta,R.id.TextViewTipoTren, R.id.textViewVelocidad, R.id.textViewParadas,R.id.TextViewH_sal};
			cursorAdapter = new Imagen_Tren(this, cursor, from, to);
			listViewTrens.setAdapter(cursorAdapter);
			
		} catch (Exception e) {
			// A failure is only logged. It leaves the previous adapter in place, or no adapter on
			// the first call.
			Log.d("Error", "El error es: " + e.getMessage());
		} finally {
			baseDatos.cerrar();
		}
	}

	public void editarTren(int v_id) {
		System.out.println("Tren v_id = " + v_id);
		Intent actividad_editarTren = null;
		// 0 and 1 open empty even and odd forms without touching the database. Any other value is
		// treated as a train row id, and that train's fields are copied into extras for
		// EditarTren.
		if (v_id==0){ 
			actividad_editarTren = new Intent(Tren.this,EditarTren.class);	    		
			startActivityForResult(actividad_editarTren, CODIGO_RESULT_EDITAR_TREN);
			return;
		}
		else if (v_id == 1) {
			
				actividad_editarTren = new Intent(Tren.this,EditarTrenImpar.class);
			    startActivityForResult(actividad_editarTren, CODIGO_RESULT_EDITAR_TREN);
		     return;
		   }
		else
		{
			Trens tren;
			try {	
				// When getTren fails or gives no train, the error toast is shown and no screen
				// opens.
				tren = baseDatos.getTren(v_id);
				actividad_editarTren = new Intent(Tren.this,EditarTren.class);
				actividad_editarTren.putExtra("id", v_id);
				actividad_editarTren.putExtra("numtren", tren.getNumtren());
				actividad_editarTren.putExtra("origen", tren.getOrigen());
				actividad_editarTren.putExtra("destino", tren.getDestino());
				actividad_editarTren.putExtra("tipo", tren.getTipo());
				actividad_editarTren.putExtra("velocidad", tren.getVelocidad());				
				actividad_editarTren.putExtra("Paradas", tren.getParadas());
				actividad_editarTren.putExtra("h_sal", tren.getH_sal());
				actividad_editarTren.putExtra("h_lleg", tren.getH_lleg());
				actividad_editarTren.putExtra("viaSalida", tren.getViaSalida());
				startActivityForResult(actividad_editarTren, CODIGO_RESULT_EDITAR_TREN);			    
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				baseDatos.cerrar();
			}		
		}		
	}	
	
	
	private void eliminarTren(final int id_tren) {

		AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
		final int v_id_tren = id_tren;
		mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
		mensaje_dialogo.setMessage(getString(R.string.textomsgSeguro));
		// Nothing is deleted until the user confirms. Because the dialog is not cancelable, back
		// and outside touches do not dismiss it.
		mensaje_dialogo.setCancelable(false);
		mensaje_dialogo.setPositiveButton(getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
			// These field initialisers run when the listener is built, which is while the dialog
			// is being set up. The train and its number are therefore read before the user
			// answers.
			Trens tren = baseDatos.getTren(v_id_tren);
			String numtren = tren.getNumtren();
					
					@Override
					public void onClick(DialogInterface dialogo1, int id) {		

						try {
							// The train row is removed first, then its horarios rows, keyed by the
							// number captured above. The list is then reloaded so the deleted row
							// disappears.
							baseDatos.eliminaTren(v_id_tren);
							baseDatos.eliminaHorariosTren(numtren);
							mensaje.mostrarMensajeCorto(getString(R.string.eliminado)+" "+numtren);
							recuperarTodosTrens();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.textomsgError)+" "+numtren, Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						} finally {
							baseDatos.cerrar();
						}}
				});
		mensaje_dialogo.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogo1, int id) {
						// Cancel also rebuilds the list and the handler.
						recuperarTodosTrens();
						return;
					}

					
				});
		mensaje_dialogo.show();		
	}	

		@Override 
		public void onDestroy()
		{
			super.onDestroy();
			
		}

		@Override 
		protected void onStart()
		{
			super.onStart();
			
		}
		
		@Override 
		protected void onResume()
			{
			super.onResume();
					// valor is written under "tren" only when it is set. commit is called even
					// when nothing was put.
					SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE); 
					Editor editor = preferencias.edit(); 
					if (valor != null) editor.putString("tren",valor); 
					editor.commit();
	
			}
			
		@Override 
			protected void onActivityResult (int requestCode, int resultCode, Intent data){ 
				super.onActivityResult(requestCode, resultCode, data); 
				// Runs for every result, whatever the request or result code, so edits and
				// deletions made in the started screen show up in the list.
				recuperarTodosTrens();
				if(requestCode == REQUEST_CODE) 
				{ 
					SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE); 
				 	Editor editor = preferencias.edit(); 
					if (valor != null) editor.putString("tren",valor); 
					editor.commit();
				} 
			}
				
		/**
		 * Writes HorariosRocrail.xml with a hokan root. The root holds an sclist with one sc per
		 * train number found in horarios, and an aclist with one timed ac per row of trenes. Each
		 * sc lists the train's stops as scentry elements. Between consecutive stops it adds an
		 * scentry for each canton whose pk lies between them. The file is then offered through a
		 * share chooser.
		 */
		@SuppressLint({ "SdCardPath", "WorldWriteableFiles" })
		private void escribirXML() throws FileNotFoundException{
			
			StrictMode.VmPolicy.Builder builder;
			builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		
		XmlSerializer serializer = Xml.newSerializer();
		
		// The directory is not created here. If it is missing, the FileOutputStream below fails
		// and the catch shows the error in a toast.
		File HoraXml = new File ("/sdcard/Hokan/Documentos/");
		File outputFile = new File (HoraXml, "HorariosRocrail.xml");
		// Declared outside the try so the catch can close whatever was opened before a failure.
		Cursor viasalida = null;
		Cursor rowsp = null;
		Cursor rows4 = null;
		Cursor rows3 = null;
		Cursor rows2 = null;
		FileOutputStream fout = null;

		// Closed after the try/catch, on both the success and the error path.
		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
				
		try {
			
			fout = new FileOutputStream(outputFile);
	
			serializer.setOutput(fout, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "hokan");	//Abre Etiqueta hokan
			serializer.startTag(null, "sclist");	//Abre Etiqueta sclist
			// numtren is an INTEGER column, so it is compared and sorted as a number: "9" sorts
			// before "10", and the >= '1' filter drops trains numbered below 1.
			rowsp = mydb.rawQuery("select distinct numtren from horarios where numtren >= '1' order by numtren asc", null);
			// When horarios has no qualifying rows, an empty sclist is still written.
			if (rowsp.moveToFirst()) {
				do{
					String numtren=rowsp.getString(0);
					
					System.out.println("Tren= " +numtren);
					// Every attribute of sc has to be added before its first child scentry starts,
					// which is why all of them follow startTag directly.
					serializer.startTag(null, "sc");//Abre Etiqueta sc
//					<sc id="4103D" prev_id="4103D" timeframe="1" timeprocessing="0" fromhour="0" tohour="0" cycles="0" scaction="0" maxdelay="1440" trainid="" group="Local" class="S120" followuponenter="false" weekdays="127" blockexitside="0">
					serializer.attribute(null, "id", numtren);
					serializer.attribute(null, "prev_id", numtren);
					serializer.attribute(null, "timeframe", "1");
					serializer.attribute(null, "timeprocessing", "0");
					serializer.attribute(null, "fromhour", "0");
					serializer.attribute(null, "tohour", "0");
					serializer.attribute(null, "cycles", "0");
					serializer.attribute(null, "scaction", "0");
					serializer.attribute(null, "maxdelay", "1440");
					serializer.attribute(null, "trainid", numtren);
					serializer.attribute(null, "group", "");
					serializer.attribute(null, "class", "");
					serializer.attribute(null, "followuponenter", "false");
					serializer.attribute(null, "weekdays", "127");
					serializer.attribute(null, "blockexitside", "0");
					serializer.attribute(null, "recordtime", "false");
					
					
					
					
					// Fetched without ORDER BY. contador below numbers the rows in cursor order,
					// and numparadas, the row count, identifies the last one.
					rows2 = mydb.rawQuery("select pk,paradas,h_sal,h_lleg from horarios where numtren=?", new String[] { numtren });
					int numparadas=rows2.getCount();
					int contador=1;
					if (rows2.moveToFirst()) {
						do{
							String pk=rows2.getString(0);
							String paradas=rows2.getString(1);
							String h_sal=rows2.getString(2);
							String h_lleg=rows2.getString(3);
							String [] spliLleg;
							String[] spliSal;
							// sin hora de llegada o de salida se toma la otra
							if ((h_lleg.equals(" "))||(h_lleg.equals("")))
							{
								spliLleg = h_sal.split(":");
									System.out.println("0sale= "+h_lleg);
							}else  {
								spliLleg = h_lleg.split(":");
								System.out.println("1sale= "+ h_sal);
							}
							if ((h_sal.equals(" ")) ||(h_sal.equals("")))
							{
								spliSal = h_lleg.split(":");
									System.out.println("0sale= "+h_lleg);
							}else  {
								spliSal = h_sal.split(":");
								System.out.println("1sale= "+ h_sal);
							}
							// Each time must contain a colon: "23:13" splits into "23" and "13". A
							// value without a colon, or null in either column, throws and sends
							// the whole export to the catch, leaving the file unfinished.
							String llhora = spliLleg[0];
							String llminutos = spliLleg[1];
							String hora = spliSal[0];
							String minutos = spliSal[1];
							
						
//							<scentry location="Antequera" ahour="23" aminute="13" hour="23" minute="15" swap="false" free2go="false" indelay="0" block="" />
							serializer.startTag(null, "scentry");
							serializer.attribute(null, "location", paradas);
							serializer.attribute(null, "ahour", llhora);
							serializer.attribute(null, "aminute", llminutos);
							serializer.attribute(null, "hour", hora);
							serializer.attribute(null, "minute", minutos);
							serializer.attribute(null, "swap", "false");
							serializer.attribute(null, "free2go", "false");
							serializer.attribute(null, "indelay", "0");
							serializer.attribute(null, "block", "");
							// Hours and minutes are compared. A stop whose arrival and departure
							// differ gets minwait and regularstop.
							if (!llminutos.equals(minutos) || !llhora.equals(hora))
							{
								// For arrival "23:13" and departure "23:15" the minutes differ, so
								// the stop gets a two-minute minwait. A pass-through with both
								// times "23:13" gets neither attribute. The test compares text, so
								// "8:05" and "08:05" count as different.
								serializer.attribute(null, "minwait", "2");
								serializer.attribute(null, "regularstop", "true");
							}
								
							// The first stop carries a departure text and an anuncio_horarios
							// actionctrl. With a single stop, contador is 1 and also equals
							// numparadas, so only this first branch runs.
							if (contador==1)
							{
								System.out.println("contador= " +contador);
								// text has to be set on scentry before actionctrl starts, because
								// attributes can no longer be added to an element once a child has
								// opened.
								serializer.attribute(null, "text", "Salida de tren "+numtren);
								
								//<actionctrl id="P" lcid="" reset="false" allconditions="true" desc="" atcmd="false" atevt="false" auto="true" manual="true" state="1" substate="1" duration="0" timer="0" callerid="4101" callertext="S" />
								serializer.startTag(null, "actionctrl");
								serializer.attribute(null, "id", "anuncio_horarios");
								serializer.attribute(null, "lcid", "");
								serializer.attribute(null, "reset", "true");
								serializer.attribute(null, "allconditions", "true");
								serializer.attribute(null, "desc", "");
								serializer.attribute(null, "atcmd", "false");
								serializer.attribute(null, "atevt", "false");
								serializer.attribute(null, "auto", "true");
								serializer.attribute(null, "manual", "true");
								serializer.attribute(null, "state", "");
								serializer.attribute(null, "substate", "");
								serializer.attribute(null, "duration", "0");
								serializer.attribute(null, "timer", "0");
								serializer.attribute(null, "callerid", numtren);
								serializer.attribute(null, "callertext", "Salida de tren "+numtren);
								
								serializer.endTag(null, "actionctrl");
							}
							else
							if (contador==numparadas)
							{
								System.out.println("contador= " +contador);
								// The last stop gets the arrival text and an
								// anuncio_llegada_horarios actionctrl. Unlike the departure
								// actionctrl, this one has no callerid or callertext.
								serializer.attribute(null, "text", "Finaliza recorrido tren "+numtren);
								serializer.startTag(null, "actionctrl");
								serializer.attribute(null, "id", "anuncio_llegada_horarios");
								serializer.attribute(null, "lcid", "");
								serializer.attribute(null, "reset", "true");
								serializer.attribute(null, "allconditions", "true");
								serializer.attribute(null, "desc", "");
								serializer.attribute(null, "atcmd", "false");
								serializer.attribute(null, "atevt", "false");
								serializer.attribute(null, "auto", "true");
								serializer.attribute(null, "manual", "true");
								serializer.attribute(null, "state", "");
								serializer.attribute(null, "substate", "");
								serializer.attribute(null, "duration", "0");
								serializer.attribute(null, "timer", "0");
								serializer.endTag(null, "actionctrl");
								
							}
							else
							{
								System.out.println("contador= " +contador);
								// Intermediate stops carry an empty text attribute and no
								// actionctrl.
								serializer.attribute(null, "text", "");
							}
							serializer.endTag(null, "scentry");
							// siguiente parada: trenes pares en pk descendente, impares en ascendente
							if (Integer.valueOf(numtren) % 2 == 0)
							{
								 // Example: for an even train at pk 30, this picks the largest pk
								 // below 30 on its timetable, and an odd train picks the smallest
								 // pk above it. Integer.valueOf throws on a non-numeric train
								 // number, which ends the export in the catch.
								 rows4 = mydb.rawQuery("select pk,paradas from horarios where numtren=? and pk < ? order by pk desc LIMIT 1", new String[] { numtren, String.valueOf(pk) });
							}
							else
							{
								 rows4 = mydb.rawQuery("select pk,paradas from horarios where numtren=? and pk > ? order by pk asc LIMIT 1", new String[] { numtren, String.valueOf(pk) });
								
							}
							// Both stay as the empty literal when there is no next stop, as at the
							// last stop in the travel direction.
							String pk2= "",nom="";
							if (rows4.moveToFirst())
							{
							    pk2=(rows4.getString(0));
							    nom=rows4.getString(1);
								
							}
							// Closed at once because a new rows4 is opened for every stop.
							rows4.close();
							System.out.println("pk = "+pk+" pk2 = "+pk2 +" "+nom);
							// cantones entre la parada actual y la siguiente
							if (Integer.valueOf(numtren) % 2 == 0)
							{
								 // Example: an even train going from pk 30 to pk2 22 gets the
								 // cantones with 22 < pk < 30, highest first. Cantones whose
								 // descrip contains "Anexo" are skipped. The bounds are exclusive,
								 // so cantones at the stops' own pk are not listed.
								 rows3 = mydb.rawQuery( "SELECT nombre FROM cantones WHERE descrip NOT LIKE '%Anexo%' and pk < ? and pk > ? order by pk desc", new String[] { String.valueOf(pk), String.valueOf(pk2) });
							}
							else
							{
								 rows3 = mydb.rawQuery( "SELECT nombre FROM cantones WHERE descrip NOT LIKE '%Anexo%' and pk > ? and pk < ? order by pk asc", new String[] { String.valueOf(pk), String.valueOf(pk2) });
							}
							// When no next stop was found, nom is still the interned "" literal
							// from above. nom != "" is then false, so no canton entries follow
							// that stop.
							if (rows3.moveToFirst() && nom != "" && pk != "") {
								do{
									String bloque=rows3.getString(0);
									
									// Canton entries carry only a block name, with zero times and
									// no location. They sit between the two stop entries they
									// connect.
									serializer.startTag(null, "scentry");
								//	<scentry block="E9207" hour="0" minute="0" regularstop="false" swap="false" free2go="false" indelay="0" location="" text=""/>

									serializer.attribute(null, "block", bloque);
									serializer.attribute(null, "hour", "0");
									serializer.attribute(null, "minute", "0");
									serializer.attribute(null, "regularstop", "false");
									serializer.attribute(null, "swap", "false");
									serializer.attribute(null, "free2go", "false");
									serializer.attribute(null, "indelay", "0");
									serializer.attribute(null, "location", "");
									serializer.attribute(null, "text", "");
									
									serializer.endTag(null, "scentry");
									
									serializer.flush();
									System.out.println("Canton: " +bloque);
								}while (rows3.moveToNext());
							}
								// contador advances once per stop, after that stop's canton
								// entries, so it keeps matching the stop count used for the first
								// and last tests.
								contador=contador+1;
								rows3.close();
						}while(rows2.moveToNext());
					}
					rows2.close();
					serializer.endTag(null, "sc");
				}while (rowsp.moveToNext());
			}
			rowsp.close();
			serializer.endTag(null, "sclist");	//Cierra Etiqueta sclist
		    serializer.startTag(null, "aclist");	//Abre Etiqueta aclist
			String viasal="";
			// One ac per row of trenes, ordered by numtren, independent of which numbers appeared
			// in horarios above.
			viasalida = mydb.rawQuery("select _id,numtren,h_sal,viaSalida from trenes order by numtren asc", null);
			if (viasalida.moveToFirst()) {
				do{
					String cadena2= viasalida.getString(1);
					String hors=viasalida.getString(2);
					String [] paso2;
					// h_sal must be "hh:mm". A blank or colonless value throws and ends the export
					// in the catch.
					paso2 = hors.split(":");
					
					
					String hora= paso2[0];
					String minuto= paso2[1];
					// la accion se programa dos minutos antes de la salida
					int horai=Integer.valueOf(hora);
					int minutoi=Integer.valueOf(minuto)-2;
					
					// Borrows one hour when subtracting the two minutes drops below zero. Only one
					// hour is taken, and horai wraps from -1 to 23.
					if (minutoi<0)
					{
						// Example: h_sal "06:00" gives 6 and -2, which becomes 5:58, while "06:15"
						// simply becomes 6:13.
						minutoi=minutoi + 60;
						horai=horai-1;
						if (horai<0) horai=horai+24;
					}
					viasal=viasalida.getString(3);
					
					System.out.println("ACTren= " +cadena2);
//					<ac id="ACMT 406" prev_id="ACMT 406" desc="" timed="true" activated="false" random="false" every="false" hour="4" min="14" sec="0" cmd="schedule" oid="y-0_0" suboid="" actiontime="0" param="406" timer="0" doublequote="true" async="true" type="bk" iid="" bus="0" addr="0" port="0"/>
//					Aquí ponemos las Acciones
					serializer.startTag(null, "ac");
					serializer.attribute(null, "id", "AC"+cadena2);
					serializer.attribute(null, "prev_id", "AC"+cadena2);
					serializer.attribute(null, "desc", "");
					serializer.attribute(null, "timed", "true");
					serializer.attribute(null, "activated", "false");
					serializer.attribute(null, "random", "false");
					serializer.attribute(null, "every", "false");
					// Written without zero padding, so 5:08 appears as hour "5" and min "8".
					serializer.attribute(null, "hour", String.valueOf(horai));
					serializer.attribute(null, "min", String.valueOf(minutoi));
					serializer.attribute(null, "sec", "0");
					serializer.attribute(null, "cmd", "schedule");
					// oid takes the train's viaSalida value and param repeats its number, so each
					// action is tied to that train.
					serializer.attribute(null, "oid", viasal);
					serializer.attribute(null, "suboid", "");
					serializer.attribute(null, "actiontime", "0");
					serializer.attribute(null, "param", cadena2);
					serializer.attribute(null, "timer", "0");
					serializer.attribute(null, "doublequote", "true");
					serializer.attribute(null, "async", "true");
					serializer.attribute(null, "type", "bk");
					serializer.attribute(null, "iid", "");
					serializer.attribute(null, "bus", "0");
					serializer.attribute(null, "addr", "0");
					serializer.attribute(null, "port", "0");
					serializer.endTag(null, "ac");
				} while (viasalida.moveToNext());
			}
			viasalida.close();
			serializer.endTag(null, "aclist");	//Cierra Etiqueta aclist
			serializer.endTag(null, "hokan");

			serializer.endDocument();
			// write xml data into the FileOutputStream
			serializer.flush();

			// finally we close the file stream
			fout.close();
			// Reached only when the whole file was written and closed without an exception.
			Toast.makeText(getApplicationContext(), "Escrito correctamente",
					Toast.LENGTH_SHORT).show();	
			
			Intent intento = new Intent();
			
			intento.setAction(Intent.ACTION_SEND);
			// The Uri string repeats the folder and file name used for HoraXml and outputFile. A
			// change to either has to be made in both places.
			intento.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///sdcard/Hokan/Documentos/HorariosRocrail.xml"));
			intento.setType("text/xml");
			
			intento.putExtra(Intent.EXTRA_SUBJECT,"Sigma: HorariosRocRail");
			startActivity(Intent.createChooser(intento,getString(R.string.compartir)));
			      
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "ERROR :"+e.getMessage(), Toast.LENGTH_LONG).show();
			if (fout != null) {
				try { fout.close(); } catch (Exception e2) { }
			}
			// Every cursor assigned before the failure is closed, including ones the loop had
			// already closed.
			for (Cursor c : new Cursor[] { rowsp, rows2, rows3, rows4, viasalida }) {
				if (c != null) c.close();
			}
			
		}
		
		// The catch does not rethrow, so this runs after failures as well as after success.
		mydb.close();
		
			}

		/**
		 * Builds HorariosPM.html as an outer table of columns. It holds the odd-numbered trains
		 * ordered by h_sal, then a station column flanked by arrow images, then the even-numbered
		 * trains, followed by a row with the MallaTrenes.png image. Each train column lists its
		 * stops by descending pk as two 25px cells per stop, beside 50px station cells. The rows
		 * line up when every train has one horariotren row for each listed station. The page is
		 * offered through a share chooser.
		 */
		@SuppressLint({ "SdCardPath", "WorldWriteableFiles" })
		private void HorariosHTML() throws FileNotFoundException{

		String path = Environment.getExternalStorageDirectory().getPath();
        String fileName = "/Hokan/Documentos/HorariosPM.html";
        File file = new File(path, fileName);
        int cantidad=0;

		// The plain assignment discards any page left from an earlier call. The charset declared
		// here matches the ISO-8859-1 writer below, so accented text such as "Núm." is stored in
		// that encoding.
		html=("<html lang='es-ES'><head><meta charset='iso-8859-1'/><title>Horarios "+ nombreempresa +"</title>");
		html+=("</head><body>\n");
		html+=("<center><h1>Horarios Maqueta "+ nombreempresa +" </h1></center>\n");
		
		Cursor rowsp;
		Cursor row;
		Cursor rows;

		mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		Writer out = null;
		
		
		try 
		{
			 out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
			 // ll counts the odd-train columns from 1, and every second one (ll even) is shaded
			 // grey.
			 int ll=1;
			// columnas de los trenes impares
			rowsp = mydb.rawQuery("select numtren,origen,destino,tipo from trenes order by h_sal", null);
			if (rowsp.moveToFirst()) {
				// cantidad is the train count plus three, covering the station column and the two
				// arrow cells. With 5 trains, the outer table gets 8 columns.
				cantidad=rowsp.getCount()+3;
				html += "<table border='0' cellpadding='0' cols='"+cantidad+"' cellspacing='0' valign='top' style='font-size:10px'>\n";
				html += "<tr>\n";
				do{
						String numtren=rowsp.getString(0);
						String orig=rowsp.getString(1);
						String dest=rowsp.getString(2);
						String tipo=rowsp.getString(3);
						System.out.println("Tren= " +numtren);
						// Integer.valueOf throws on a non-numeric number. That ends the page in
						// the catch, leaving the file that was opened above empty.
						if ((Integer.valueOf(numtren) % 2) != 0)	
						{	
							html += "<td valign='top'>\n";
							html += "<table border='1' cellpadding='0' cellspacing='0' valign='top'>\n";
							html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>"+numtren+"</b></center></td></tr>\n";
							html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>"+orig+"</b></center></td></tr>\n";
							html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>"+dest+"</b></center></td></tr>\n";
							html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>"+tipo+"</b></center></td></tr>\n";
							Cursor rows2 = mydb.rawQuery("select nombre,llega, sale from horariotren where numtren=? order by pk desc", new String[] { numtren });
							if (rows2.moveToFirst()) {
								do{
							
										String cadena2= rows2.getString(0);
										String llega= rows2.getString(1);
										String sale= rows2.getString(2);
										if (llega==null) llega="";
										if (sale==null) sale="";
										System.out.println("nombre= " +cadena2);
									// Odd trains put the departure cell (sale) before the arrival
									// cell (llega). Even trains below use the reverse cell order.
									if ((Integer.valueOf(ll) % 2) == 0)
									{
										html+="<tr><td style='height:25px;' bgcolor='#DDDDDD'><center>"+sale+"</center></td></tr>\n";
										html+="<tr><td style='height:25px;' bgcolor='#DDDDDD'><center>"+llega+"</center></td></tr>\n";
									}
									else
									{
										html+="<tr><td style='height:25px;'><center>"+sale+"</center></td></tr>\n";
										html+="<tr><td style='height:25px;'><center>"+llega+"</center></td></tr>\n";		
									}
								}while (rows2.moveToNext());
							}
							rows2.close();
							html += "</table>";
							html += "</td>\n";
							ll=ll+1;
						}
						
					}while (rowsp.moveToNext());
				
			}
			rowsp.close();
			
			
			
			// columna central con los nombres de las estaciones
			html += "<td width='20px' height='100%' style='background: url(../Imagenes/flecha_arriba.png); background-repeat: no-repeat; background-size:100% 100%;'>&nbsp;&nbsp;&nbsp;</td>\n";
			html += "<td valign='top'>\n";
			html += "<table border='1' cellpadding='0' cellspacing='0' valign='top'>\n";
			html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>Núm.</b></center></td></tr>\n";
			html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>Origen</b></center></td></tr>\n";
			html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>Destino</b></center></td></tr>\n";
			html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>Clase</b></center></td></tr>\n";
			// distinct applies to the name and pk pair, so one name stored with two pk values gets
			// two rows.
			row = mydb.rawQuery("select distinct nombre,pk from horariotren order by pk desc", null);
			if (row.moveToFirst()) {
				do{
							
								String cadena= row.getString(0);
								row.getString(1);
								// Each station row is 50px high, the height of the two 25px time
								// cells that each train writes per stop.
								html+="<tr><td style='height:50px;width:200px;' bgcolor='#99CCFF'><center><b>"+cadena+"</b></center></td></tr>\n";	
					
				}while (row.moveToNext());
			}
			row.close();
			html += "</table>";
			html += "</td>";	
			html += "<td width='20px' height='100%' style='background: url(../Imagenes/flecha_abajo.png); background-repeat: no-repeat; background-size:100% 100%;'>&nbsp;&nbsp;&nbsp;</td>\n";
			int ll2=1;
			// columnas de los trenes pares
			rows = mydb.rawQuery("select numtren,origen,destino,tipo from trenes order by h_sal", null);
			if (rows.moveToFirst()) {
				cantidad=rows.getCount()+3;
				do{
						String numtren=rows.getString(0);
						String orig=rows.getString(1);
						String dest=rows.getString(2);
						String tipo=rows.getString(3);
						System.out.println("Tren= " +numtren);
						if ((Integer.valueOf(numtren) % 2) == 0)	
						{	
							html += "<td valign='top'><table border='1' cellpadding='0' cellspacing='0' valign='top'>\n";
							html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>"+numtren+"</b></center></td></tr>\n";
							html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>"+orig+"</b></center></td></tr>\n";
							html+="<tr><td style='height:50px;' bgcolor='#99CCFF'><center><b>"+dest+"</b></center></td></tr>\n";
							html+="<tr><td style='height:25px;' bgcolor='#99CCFF'><center><b>"+tipo+"</b></center></td></tr>\n";
							Cursor rows2 = mydb.rawQuery("select nombre,llega, sale from horariotren where numtren=? order by pk desc", new String[] { numtren });
							if (rows2.moveToFirst()) {
								do{
							
										String nombre= rows2.getString(0);
										String llega= rows2.getString(1);
										String sale= rows2.getString(2);
										if (llega==null) llega="";
										if (sale==null) sale="";
										System.out.println("nombre= " +nombre);
									// Even columns have their own counter ll2, so shading restarts
									// from white at the first even train.
									if ((Integer.valueOf(ll2) % 2) == 0)
									{
										html+="<tr><td style='height:25px;' bgcolor='#DDDDDD'><center>"+llega+"</center></td></tr>\n";
										html+="<tr><td style='height:25px;' bgcolor='#DDDDDD'><center>"+sale+"</center></td></tr>\n";
									}
									else
									{
										html+="<tr><td style='height:25px;'><center>"+llega+"</center></td></tr>\n";
										html+="<tr><td style='height:25px;'><center>"+sale+"</center></td></tr>\n";		
									}
								}while (rows2.moveToNext());
							}
							rows2.close();
							html += "</table></td>\n";
							ll2=ll2+1;
						}
						
					}while (rows.moveToNext());
				
			}
			rows.close();
			html += "</tr>\n";
			// Both full-width rows span cantidad columns, the count worked out during the train
			// passes.
			html+="<tr><td valign='top' colspan='"+cantidad+"' width='100%' height='30px'></td></tr>";
			html+="<tr><td valign='top' colspan='"+cantidad+"' width='100%'><img src='MallaTrenes.png' alt='Malla' align='top' height='510px' width='100%'/></td></tr>\n";
			html += "</table>\n";
			html+=("</body></html>\n");
			// The inner finally closes the writer even when write fails, and the outer catch may
			// then close it again.
			try {
				out.write(html);
			} finally {
				out.close();
			}
			Toast.makeText(getApplicationContext(), "Escrito correctamente",
					Toast.LENGTH_SHORT).show();	
			
			Intent intento = new Intent();
			
			intento.setAction(Intent.ACTION_SEND);
			// The file was written under getExternalStorageDirectory(), and the Uri is built
			// from that same File.
			intento.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
			intento.setType("text/html");
			
			intento.putExtra(Intent.EXTRA_SUBJECT,"Sigma: HorariosPM");
			startActivity(Intent.createChooser(intento,getString(R.string.compartir)));
			      
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			if (out != null) {
				try { out.close(); } catch (Exception e2) { }
			}
			
		}
		
		// Runs after the try/catch on both paths, as in escribirXML.
		mydb.close();
		
			
			
		}
		
		/**
		 * Launched with REQUEST_CODE, so returning from the PDF screen reloads the list and runs
		 * the preference branch in onActivityResult.
		 */
		public void bcf(){
			Intent mt = new Intent(this, Bcf2Pdf.class);			        			
			startActivityForResult(mt, REQUEST_CODE);
		} 
	
		public void pdf(){
			Intent mt = new Intent(this, Horarios2Pdf.class);			        			
			startActivityForResult(mt, REQUEST_CODE);
		}
			
		/**
		 * Starts EditarCambioParadas without the columna, id and valor extras that
		 * lanzoCambioHorario supplies.
		 */
		public void creamalla(){
			Intent mt = new Intent(this, EditarCambioParadas.class);			        			
			startActivityForResult(mt, REQUEST_CODE); 
		} 
}
