/*
 * Lets the user pick a cargo, a train and a locomotive, then records in a local SQLite database
 * that the listed cargo is loaded on that train. At creation the three spinners are filled from
 * the database. Choosing a cargo runs consultarFactor, which builds the list and leaves id_exp,
 * desde, hasta and mani set from the last row read. insertarSeleccion relies on those fields, so a
 * cargo must be chosen before inserting. insertarSeleccion first makes sure the train has a
 * locomotive row, then updates the cargo rows, saves the train in preferences and restarts the
 * screen. A broadcast receiver keeps the clock text HH up to date.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint warnings about toasts and about the hard-coded /data/data database path used
 * below.
 */
@SuppressLint({ "ShowToast", "SdCardPath" })
public class Factor extends Activity{
	
	public Spinner spinnertren,spinnermaquina,spinnerfacturaciones;
	private ListView listViewFactor;
	private DatabaseHandler baseDatos;
	// v_carga is written by both the cargo and the train spinner listeners, so it holds whichever
	// was selected last; num_maq is the selected locomotive's name, used as the key in vehiculos
	// and sacim.
	public String v_carga,v_fact1,v_fact2,num_maq;
	public String desde0,hasta0,desde1,hasta1;
	SQLiteDatabase mydb,mydb1,mydb2;
	IntentFilter intentFilter;
	public ServicioFastClock s;
	Vibrator vibrator;
	TextView HH;
	String agr;	
	Bundle extras;
	String columna;
	String valor;	
	// desde, hasta, mani and estado are set by consultarFactor; fac and tre are read from the
	// spinners in insertarSeleccion.
	String fac,tre,desde,hasta,idsit,mani,estado;
	// id_exp holds column 0 of the last row read by consultarFactor and selects the cartaporte row
	// in the maneuver update.
	public String num_exp,id_exp,sigue;
	String vagon_incluir2 = "";
	String vagon_carga = "";
	// The train saved in preferences; it stays empty when none is saved, which valoresTabla2 and
	// boletin check.
	String tren = "";
	// Both names point to the same file: insertarSeleccion opens DBNAME and the valoresTabla
	// methods open DBNAME1.
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String DBNAME1 = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	Intent entrada;
	// Counts of cartaporte rows with an empty cargamento for the chosen train, taken before and
	// after a locomotive row may be inserted.
	Integer locom,locom1;
	int Horas;
	int horas;
	// Last clock values from a broadcast; each one is kept when an intent lacks that extra.
	int mins,horasreloj;
	// A duration of 0 is the value of Toast.LENGTH_SHORT.
	private void textoToast(String msgStr, int duracion) {
		Toast toast = Toast.makeText(getApplicationContext(), msgStr, duracion);
		toast.show();
	}

	public BroadcastReceiver mReciever;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		if(prefs.contains("tren") ) tren = prefs.getString("tren",tren);
		//extras del intent anterior
		extras = getIntent().getExtras();
		// Without extras the filter falls back to numtren and the saved train; if no train is
		// saved, columna and valor stay null.
		if(extras == null) {
			if(prefs.contains("tren") ) {
				columna = "numtren";
				valor = prefs.getString("tren", "");
			}
		} else {
			columna = extras.getString("columna");
			valor = extras.getString("valor");
		}
		
		
		setContentView(R.layout.activity_factor);
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			
		spinnertren								= (Spinner) findViewById(R.id.spinnerTren);
		spinnermaquina							= (Spinner) findViewById(R.id.spinnerMaquina);
		spinnerfacturaciones					= (Spinner) findViewById(R.id.spinnerFacturaciones);
		listViewFactor							= (ListView) findViewById(R.id.listViewFactor);
			
		// Multiple choice lets insertarSeleccion read the checked positions.
		listViewFactor.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Clock broadcasts use the action "entrada"; mReceiver is already set by its field
		// initializer, and onDestroy unregisters it.
		intentFilter = new IntentFilter("entrada");
		registerReceiver(mReceiver, intentFilter);
		
		HH	= (TextView) findViewById(R.id.HH);	

		List<String> my_array = new ArrayList<String>();
		//VALORES spinnerfacturaciones
		ArrayList<String> pre1_array = valoresTabla1();
		// Position 0 is a prompt. A Spinner also reports its initial selection, so the list is
		// first queried with the prompt text as the cargo.
		spinnerfacturaciones.setAdapter(new ArrayAdapter<String>(this,R.layout.spinner_item,pre1_array));

		//escuchador del item seleccionado
		spinnerfacturaciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) //Se sobreescribe los metodos
			{
				 v_carga = adapterView.getItemAtPosition(position).toString();
				 // Rebuilds the list with the rows whose cargamento equals the chosen value.
				 consultarFactor("cargamento",v_carga);
				
			}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					textoToast(getString(R.string.textomsg1), 0);
				}
	    });
		
		//SPINNER TRENES
		ArrayList<String> pre2_array = valoresTabla2();

		spinnertren.setAdapter(new ArrayAdapter<String>(this,R.layout.spinner_item,pre2_array));

		//escuchador del item seleccionado
		spinnertren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) //Se sobreescribe los metodos
			{
				 v_carga = adapterView.getItemAtPosition(position).toString();
				
			}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					textoToast(getString(R.string.textomsg1), 0);
				}
	    });
		
		//SPINNERMAQUINAS
		ArrayList<Fotomaq> pre3_array = new ArrayList<Fotomaq>();
		// The list starts with a blank-named placeholder, so the initial selection sets num_maq to
		// "".
		pre3_array = valoresTabla3();
				
		spinnermaquina.setAdapter(new FotomaqSpinnerAdapter(this,pre3_array));
		//escuchador del item seleccionado
		spinnermaquina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				 num_maq = ((Fotomaq)adapterView.getItemAtPosition(position)).getNombre();	
	    	  }
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					textoToast(getString(R.string.textomsg1), 0);
				}
	    });
	 		
	}
	
		// Handles the insert button. It needs at least one checked list item and a real train. It
		// then adds a locomotive row if the train has none and marks the cargo as loaded on the
		// train. Which rows change depends on the cargo or on id_exp, not on which items are
		// checked.
		public void insertarSeleccion(View v) {
				
				SparseBooleanArray seleccionados = listViewFactor.getCheckedItemPositions();
		
				// Unchecking keeps false entries in the array, so the test looks for any true
				// value rather than an empty array.
				if (seleccionados == null || seleccionados.indexOfValue(true) < 0)
				{
					textoToast(getString(R.string.textomsg1), 0);
				} else {
					
									
					fac = spinnerfacturaciones.getSelectedItem().toString();
					tre = spinnertren.getSelectedItem().toString();
					agr = getString(R.string.agregar);
									
					if(agr.equals(getString(R.string.agregar))) {
						// The prompt entry means no train was chosen.
						if(tre.equals(getString(R.string.selectren))) {
							textoToast(getString(R.string.textomsg1), 0);
							return;
						}
						
						mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null); //abre la base de datos
						// Locomotive rows are the ones written below with an empty cargamento.
						// COUNT always returns one row, so locom is set; for example, a train that
						// already has one such row gives 1 and skips the insert.
						Cursor loco=mydb.rawQuery("select COUNT(cargamento),tren from cartaporte where cargamento= '' and tren=?" , new String[]{tre}); 
						if (loco.moveToFirst()) {
							     locom=loco.getInt(0);
							}
						loco.close();
						
						if (locom < 1) {
							// The train's origin and destination become the range of the new
							// locomotive row.
							Cursor destmaq = mydb.rawQuery("select origen,destino from trenes where numtren=?" , new String[]{tre});
							if (destmaq.moveToFirst()) {
								desde0=destmaq.getString(0);
								hasta0=destmaq.getString(1);
							}
							destmaq.close();
							// If the selected vehicle is not found (for example the blank
							// placeholder), nothing is inserted, locom1 stays 0 and the alert is
							// shown.
							Cursor rowmaq=mydb.rawQuery("select longitud,ejes,tara,ruta_imagen from vehiculos where numeracion=?", new String[]{String.valueOf(num_maq)});
							if (rowmaq.moveToFirst()) {
							Integer longitud=rowmaq.getInt(0);
							String fotomaq=rowmaq.getString(3);
							rowmaq.close();
							
							ContentValues valores10 = new ContentValues();
							ContentValues valores12 = new ContentValues();
							
							valores10.put("desde",desde0);
							// This moves the locomotive's location in sacim to the train.
							valores12.put("idsit", tre);
							valores10.put("ruta_imagen",fotomaq);
							valores10.put("hasta", hasta0);
							// num_exp 0 and an empty cargamento mark this row as a locomotive, not
							// a cargo.
							valores10.put("num_exp", 0);
							valores10.put("idvag", num_maq);
							valores10.put("tren", tre);
							valores10.put("longitud", longitud);
							valores10.put("cargamento", "");
							mydb.insert("cartaporte", null, valores10);
							
							mydb.update("sacim", valores12, "idvag=?", new String[]{String.valueOf(num_maq)});	
							} else {
								rowmaq.close();
							}
						}
						
						// Recounts after the possible insert; a non-zero count means the train now
						// has a locomotive.
						Cursor loco1=mydb.rawQuery("select COUNT(cargamento),tren from cartaporte where cargamento= '' and tren=?" , new String[]{tre}); 
						if (loco1.moveToFirst()) {
							     locom1=loco1.getInt(0);
							}
						loco1.close();
						
						if(locom1 != 0  & locom1 != null) { 
							ContentValues valores = new ContentValues();
							ContentValues valoresSacim = new ContentValues();
							
							// mani comes from the last row consultarFactor read. For a maneuver,
							// only the cartaporte row with num_exp equal to id_exp is updated, and
							// sacim rows whose fact2 is the maneuver label get fact1 "4".
							if(mani == "si") {
							System.out.println("mani = si");
							valores.put("estado", "5");
							valores.put("desde", desde);
							valores.put("hasta", hasta);
							valores.put("tren",
									tre);
							valoresSacim.put("fact1","4"); //maniobra comprobada
							valoresSacim.put("idsit",tre); //cambio ubicación                         
							mydb.update("cartaporte", valores, "num_exp=?", new String[]{String.valueOf(id_exp)});
							mydb.update("sacim", valoresSacim, "fact2=?", new String[]{getString(R.string.maniobra)});
							
						} else { //NO MANIOBRA
							System.out.println("mani = no");	
							valores.put("estado", "5"); //cargado
							valores.put("tren", tre); //idtren
							valores.put("desde", desde); //desde
							valores.put("hasta", hasta); //hasta
							valoresSacim.put("fact1","5"); //cargado comprobado
							valoresSacim.put("idsit",tre); //cambio ubicación                         
							// Without a maneuver, every cartaporte row for the chosen cargo gets
							// estado "5" and the train; sacim rows with fact2 equal to the cargo
							// get fact1 "5" and move to the train.
							mydb.update("cartaporte", valores, "cargamento=?", new String[]{fac});
							mydb.update("sacim", valoresSacim, "fact2=?", new String[]{fac});
						}
						
																		
						mydb.close();
						SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE); //0 a uso privado
						SharedPreferences.Editor editor = preferencias.edit();
						// commit writes synchronously, so the new instance started below reads
						// this train in onCreate.
						editor.putString("tren",	tre);
						editor.commit();
						
						textoToast(getString(R.string.agregado)+" "+tre, 0);
						
						Intent data = new Intent(Factor.this, Factor.class);
						data.putExtra("tren",
								tre);
						 // Finishes this instance and opens a fresh one, which reloads every
						 // spinner and the saved train.
						 super.finish();
						startActivity(data);
					
														
											
																		
						} else {
							mydb.close();
							// Reached when the train still has no locomotive row.
							String mensaje = getString(R.string.nodispone)+" " +tre;
							alerta(mensaje);
							
						}
						
					} else {
						textoToast(fac+"  "+tre+"  "+num_maq+"  " +agr, Toast.LENGTH_LONG);
					}
					
				}
			}

	
	
	// Returns the prompt followed by the distinct cargos in factu_estado with fact1 '3' whose
	// fact2 equals their cargamento, in ascending order. On any exception it shows "Error." and
	// returns what was gathered so far, at least the prompt.
	public ArrayList<String> valoresTabla1() {
		ArrayList<String> my_array1 = new ArrayList<String>();	
		my_array1.add(getString(R.string.facturaciones));
		Integer debehaber,hay;
		try {			
			mydb2 = openOrCreateDatabase(DBNAME1,SQLiteDatabase.OPEN_READWRITE, null); //abre la base de datos
			// This aggregate query always returns one row; its two values are only printed.
			Cursor allrows10 = mydb2.rawQuery("select num_vags,COUNT(fact1) from factu_estado where fact1='3' and fact2 = cargamento", null); 
			allrows10.moveToFirst ();
			debehaber=allrows10.getInt(0);
			hay=allrows10.getInt(1);
			allrows10.close();
			System.out.println("hay= "+hay+"  debehaber= "+debehaber);			
			Cursor allrows1 = mydb2.rawQuery("SELECT distinct cargamento FROM factu_estado where fact1 ='3' and fact2 = cargamento order by cargamento asc", null); 
			System.out.println("Cargamento Hay : " + allrows1.getCount());		
			if (allrows1.moveToFirst()) {
				do {
					String tipo = allrows1.getString(0);
					my_array1.add(tipo);
				} while (allrows1.moveToNext());
			}
			allrows1.close();
			mydb2.close();
						
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT);
			toast.show();
		}
		
		return my_array1;
	}
	
	// Returns the saved train, or the prompt when none is saved, followed by every train in
	// ascending order. A saved train therefore appears twice: first, and again in its sorted
	// place.
	public ArrayList<String> valoresTabla2() {
		ArrayList<String> my_array2 = new ArrayList<String>();	
		if(tren == "") {
			my_array2.add(getString(R.string.selectren));
		} else {
			my_array2.add(tren);
		}
		try {			
			mydb2 = openOrCreateDatabase(DBNAME1,SQLiteDatabase.OPEN_READWRITE, null); //abre la base de datos
			Cursor allrows2 = mydb2.rawQuery("SELECT numtren FROM trenes order by numtren asc", null); 
			System.out.println("Sit. Hay : " + allrows2.getCount());			
			if(allrows2.moveToFirst()) {
				do {
					String tipo = allrows2.getString(0);
					my_array2.add(tipo);
				} while(allrows2.moveToNext());
			}
			allrows2.close();
			mydb2.close();			
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Error 1.", Toast.LENGTH_SHORT);
			toast.show();
		}
		
		return my_array2;
	}	

	
	
	// Returns the vehicles with tipo '3' sorted by serie as name and image-path pairs. The
	// placeholder is added only when at least one vehicle exists, so an empty table gives an empty
	// spinner.
	public ArrayList<Fotomaq> valoresTabla3() {
		ArrayList<Fotomaq> my_array3 = new ArrayList<Fotomaq>();	
		try {			
			mydb2 = openOrCreateDatabase(DBNAME1,SQLiteDatabase.OPEN_READWRITE, null); //abre la base de datos
			Cursor allrows3 = mydb2.rawQuery("SELECT numeracion,ruta_imagen FROM vehiculos where tipo='3' order by serie asc", null); 
			System.out.println("Loc. Hay : " + allrows3.getCount());			
			if (allrows3.moveToFirst()) {
				// The placeholder shows a fixed image from external storage and has an empty name.
				my_array3.add(new Fotomaq("", Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png"));
				do {
					String ruta = allrows3.getString(1);
					String nom = allrows3.getString(0);
					// Crear los items
					my_array3.add(new Fotomaq(nom, ruta));
					
				} while (allrows3.moveToNext());
			}
			allrows3.close();
			mydb2.close();			
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(), "Error Maq.", Toast.LENGTH_SHORT);
			toast.show();
		}
		
		return my_array3;
	}
	
	// Fills the list from DatabaseHandler.filtrarFactuFactor, filtered by the given column and
	// code. It reads columns 0 to 8 of each row and classifies each row as a normal load or a
	// maneuver. The shared fields keep the values of the last row. Any failure, including a null
	// idsit or estado, clears the list and shows "Error.".
	private void consultarFactor(String columna,String codigo) {
		ArrayList<Lista_entrada_Maq> datos = new ArrayList<Lista_entrada_Maq>();
		Cursor cursor = null;
		try {
			baseDatos = new DatabaseHandler(this);
			cursor = baseDatos.filtrarFactuFactor(columna,codigo);

			if(cursor.moveToFirst()) {
				do {
				
					id_exp = cursor.getString(0);
					
					String idsit = cursor.getString(7);
					desde = cursor.getString(1);
					hasta = cursor.getString(2);
					String num_vags = cursor.getString(3);
					String cargamento = cursor.getString(4);
					String tipo = cursor.getString(5);
					String longitud = cursor.getString(6);
					
					estado=cursor.getString(8);
					
					//Maniobra
					int resultado = idsit.indexOf(desde);

					if (resultado != -1)
					{
					datos.add(new Lista_entrada_Maq(desde, hasta, num_vags, cargamento, tipo, longitud));
					mani = "no";
					} else {	
						// For a maneuver the origin becomes the current location. The destination
						// is column 2 when estado is "6", otherwise column 1, the original origin.
						// The row is shown with the maneuver label instead of the cargo.
						if(estado.equals("6")){
							desde=cursor.getString(7);
							hasta=cursor.getString(2);
						} else {
							desde=cursor.getString(7);
							hasta=cursor.getString(1);
						}
						datos.add(new Lista_entrada_Maq(idsit, hasta,num_vags, getString(R.string.maniobra), tipo,longitud));
						mani = "si";
					}//........fin maniobra
					
					
				
				} while (cursor.moveToNext());
			}
			// The cursor and handler are closed before the adapter is built, because the rows are
			// already copied into datos.
			cursor.close();
			baseDatos.cerrar();
		
			listViewFactor = (ListView)findViewById(R.id.listViewFactor);
			// Each row view of fila_factor gets the six fields of its entry; each TextView is
			// null-checked in case the layout lacks it.
			listViewFactor.setAdapter(new Lista_adaptador(Factor.this, R.layout.fila_factor,datos) {
	
				@Override
				public void onEntrada(Object objeto_entrada, View view)
				{
					if (objeto_entrada != null) {
						
									
						TextView desde = (TextView) view.findViewById(R.id.TextViewDesde);
						if (desde != null) desde.setText(((Lista_entrada_Maq) objeto_entrada).get_desde());
						
						TextView hasta = (TextView) view.findViewById(R.id.TextViewHasta);
						if (hasta != null) hasta.setText(((Lista_entrada_Maq) objeto_entrada).get_hasta());
						
						TextView num_vags = (TextView) view.findViewById(R.id.TextViewNumVags);
						if (num_vags != null) num_vags.setText(((Lista_entrada_Maq) objeto_entrada).get_num_vags());
						
						TextView cargamento = (TextView) view.findViewById(R.id.TextViewCarga);
						if (cargamento != null) cargamento.setText(((Lista_entrada_Maq) objeto_entrada).get_carga());
						
						TextView tipo = (TextView) view.findViewById(R.id.TextViewTipo);
						if (tipo != null) tipo.setText(((Lista_entrada_Maq) objeto_entrada).get_tipo());
										
						TextView longitud = (TextView) view.findViewById(R.id.TextViewLongitud);
						if (longitud != null) longitud.setText(((Lista_entrada_Maq) objeto_entrada).get_longitud());						
					
					}
				}
			});	
			
									
			listViewFactor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				}
	        });
			
		}
		catch (Exception e) {
			// Releases whatever was opened before the failure.
			if (cursor != null) cursor.close();
			if (baseDatos != null) baseDatos.cerrar();
			listViewFactor.setAdapter(null);
			Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returnKey1 text from the returned intent is shown.
		if(resultCode ==RESULT_OK && data.hasExtra("returnKey1")) {
			Toast.makeText(this, data.getExtras().getString("returnKey1"), Toast.LENGTH_LONG).show();
		}
	}
				
			
			
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
				
	}	
	
	@Override
	public void onDestroy()	{
		super.onDestroy();
				
		unregisterReceiver(mReceiver);
				
	}

// Keeps a reference to the clock service while it is bound and clears it on disconnect.
private ServiceConnection mConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName className, IBinder binder) {
        s = ((ServicioFastClock.MyBinder) binder).getService();
        
        
    }

    public void onServiceDisconnected(ComponentName className) {
       s = null;
    }
};

void doBindService() {
    bindService(new Intent(this, ServicioFastClock.class), mConnection, Context.BIND_DEBUG_UNBIND);
}

// Shows the received time as HH:MM, padding each part below 10 with a zero. For example,
// horasreloj 24 and mins 5 become 0 and 5 and display "00:05".
private BroadcastReceiver mReceiver = new BroadcastReceiver() {
   
	public void onReceive(Context context, Intent intent) {
		mins = intent.getIntExtra("mins", mins);
		horasreloj = intent.getIntExtra ("horasreloj", horasreloj);
		// Hour 24 is shown as 0.
		if (horasreloj == 24) horasreloj = 0;
		
		if (horasreloj <= 9 && mins <= 9) {HH.setText("0"+horasreloj+":"+"0"+mins);}
		if (horasreloj >= 10 && mins <= 9) {HH.setText(""+horasreloj+":"+"0"+mins);}
		if (horasreloj <= 9 && mins >= 10) {HH.setText("0"+horasreloj+":"+""+mins);}
		if (horasreloj >= 10 && mins >= 10) {HH.setText(""+horasreloj+":"+""+mins);}
    }
  };

  // Shows an info dialog whose only button just closes it.
  public void alerta(String a){
	  AlertDialog.Builder alerta = new AlertDialog.Builder(this); 
	  alerta.setTitle("Info");
	  alerta.setMessage(a);
	    alerta.setIcon(R.drawable.gorra3);
	    alerta.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
	    alerta.show();
  }
  
  
  // Opens the Maquinista screen filtered by numtren and the saved train, or shows a no-data toast
  // when no train is saved.
  public void boletin(View v)
	{
						
		if(!"".equals(tren)) {
						
			try {
				Intent lh = new Intent(this, Maquinista.class);
				
				lh.putExtra("columna",
						"numtren");
				lh.putExtra("valor",
						tren);
				startActivityForResult(lh, REQUEST_CODE);
				
								
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.textomsgError), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		} else {
			textoToast(getString(R.string.SinDatos), 0);
		}
	}
  
  // Opens the train passing screen; the result is handled by onActivityResult.
  public void pasotrenes(View v)
	{
		Intent pt = new Intent(this, PasoTrenes.class);
		 startActivityForResult(pt, REQUEST_CODE);
	}
  
  
  public void malla(View v)
	{
		Intent mt = new Intent(this, Malla.class);
		 startActivityForResult(mt, REQUEST_CODE);
	}
  
public void horarios(View v)
  {
    Intent mt = new Intent(this, TablaHorarios.class);
     startActivityForResult(mt, REQUEST_CODE);
  }
  // The code passed to startActivityForResult; onActivityResult does not check it.
  protected static final int REQUEST_CODE = 11; // The request code
  
	
	// Pairs a locomotive's number with the path of its image file.
	public class Fotomaq {
		private String icon;
		public String name;
		
		public Fotomaq(String nombre, String icono) {
			this.name = nombre;
			this.icon = icono;
			}
		public String getNombre() {
			return name;
			}
		public void setNombre(String nombre) {
			this.name = nombre;
			}
		public String getIcono() {
			return icon;
			}
		public void setIcono(String icono) {
			this.icon = icono;
			}
		}
	
	
	
	// Shows each locomotive with its image and name in the spinner and in its drop-down list.
	public class FotomaqSpinnerAdapter extends ArrayAdapter<Fotomaq>{
		private Context context;
		List<Fotomaq> datos = null;
		
		public FotomaqSpinnerAdapter(Context context, List<Fotomaq> datos) {
			super(context, R.layout.spinner_item_loco, datos);
			this.context = context;
			this.datos = datos;
		}
		
		/**
		 * Inflates without a parent, so root layout parameters are not applied. The image file is
		 * decoded on every call; decodeFile returns null for a missing file, which leaves the
		 * image empty.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item_loco, null);
			}

			Bitmap b = BitmapFactory.decodeFile(datos.get(position).getIcono());
			ImageView icon = (ImageView) convertView.findViewById(R.id.icono);
			icon.setImageBitmap(b);
                        
			TextView main_text = (TextView) convertView.findViewById(R.id.texto);
			main_text.setText(datos.get(position).getNombre());
			return convertView;
		}
			
		/**
		 * Reuses recycled rows and caches their two views in a holder stored as the row's tag, so
		 * findViewById runs only once per row.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			FotomaqHolder FactorHolder = null;
		
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.spinner_item_loco, parent, false);
			}
			if (row.getTag() == null) {
				FactorHolder = new FotomaqHolder();
								
				FactorHolder.setIcono((ImageView) row.findViewById(R.id.icono));
				FactorHolder.setTextView((TextView) row.findViewById(R.id.texto));
								
				row.setTag(FactorHolder);
			} else {
				FactorHolder = (FotomaqHolder) row.getTag();
		}
		
		Fotomaq fotospin = datos.get(position);
		Bitmap b = BitmapFactory.decodeFile(fotospin.getIcono());
		FactorHolder.getIcono().setImageBitmap(b);
		
		FactorHolder.getTextView().setText(fotospin.getNombre());
		
		return row;
	
		}
			
		/**
		 * Holds a drop-down row's image and text views.
		 */
		private class FotomaqHolder {
			private ImageView icono;
			private TextView textView;
	
			public ImageView getIcono() {
				return icono;
			}
			public void setIcono(ImageView icono) {
				this.icono = icono;
			}
			public TextView getTextView() {
				return textView;
			}
			public void setTextView(TextView textView) {
				this.textView = textView;
			}
		}
	}
		
	
	
	
}
