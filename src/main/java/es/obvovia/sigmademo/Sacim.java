package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Sacimes;
import es.obvovia.sigmademo.modelos.Vehiculo;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.ArrayList;

/**
 * The annotation silences the lint warning for the hard-coded /data/data path in DBNAME1, which is
 * opened directly with openOrCreateDatabase in several methods.
 */
@SuppressLint("SdCardPath")
public class Sacim extends Activity {

	// INICIAMOS TODAS LAS VARIABLES NECESARIAS PARA EL FUNCIONAMIENTO DE LA APP
	private int CODIGO_RESULT_EDITAR_SACIM = 0;
	/**
	 * Both request codes are 0, so onActivityResult cannot tell the editor and the vehicle screen
	 * apart; it refreshes by sac instead.
	 */
	private int CODIGO_RESULT_VER_VEHICULO = 0;
    /**
     * Active filter for the list: 0 none yet, 1 by vagon, 2 by serie, 3 by situacion, 4 by estado.
     * Every refresh branches on this value, so a new filter needs a new code and a branch in each
     * of those chains.
     */
    int sac = 0;
    String DBNAME1 = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    SQLiteDatabase mydb1;
    SQLiteDatabase mydb2;
    Spinner Sit_spinner;
    Spinner Vag_spinner;
    Spinner Tipo_spinner;
    Spinner Estado_spinner;
	public RadioButton checkBoxV;
	public RadioButton checkBoxC;
	public RadioButton checkBoxT;
    private DatabaseHandler baseDatos;
    private Mensaje mensaje;
    public RadioGroup gruporb;
    private ListView listViewSacimes;
    private Imagen_Sacim cursorAdapter;
    Cursor cursor;	
    public String vagon;
    public String serie;
	public String estados;
	public String estado;
	Vibrator vibrator;
	public ProgressDialog pd;
	public String v_estado;
	public String v_idsit;
	public String v_idvag;
	

	// PRINCIPAL.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);	
		mensaje = new Mensaje(getApplicationContext());		
		
		// VINCULAMOS LA ACTIVIDAD CON SUS COMPONENTES VISUALES.		
		setContentView(R.layout.activity_sacim);
		// The list view is assigned before any spinner listener is attached, because every
		// listener ends in a consultar call that sets its adapter.
		listViewSacimes = (ListView) findViewById(R.id.listViewSacimes);
		registerForContextMenu(listViewSacimes);
				
		// PARA CAMBIAR DE VACIO A CARGADO AL PULSAR.
		listViewSacimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

			// COGEMOS EL ID DE LA LINEA. EN: id
			
    		final String[] campos =new String[] {"estado"};
    		// id is the _id of the tapped cursor row, so the sacim table must keep an _id column
    		// for this lookup and the update.
    		final String[] args = new String[] {Long.toString(id)};
    		final ContentValues newValues = new ContentValues();
			SQLiteDatabase mydbE = openOrCreateDatabase(DBNAME1, MODE_PRIVATE, null); 
        	Cursor c = mydbE.query("sacim", campos, "_id=?", args, null, null, null);
        	c.moveToFirst();
    				
        	
        	// MIRAMOS EL ESTADO EN EL QUE SE ENCUENTRA

        	estados = c.getString(0);
        	c.close();
    		// Estados "1" (vacio) and "2" (cargado) swap on each tap; "3", "4" and "5" are only
    		// reported. Any other value does nothing.
    		if (estados.equals("1")){
    			estado = "2";
    			newValues.put("estado", estado);
    			mydbE.update("sacim", newValues, "_id=?", args);
    	    	mydbE.close();
    	    	Toast.makeText(getApplicationContext(), getString(R.string.cambiado)+ " " + getString(R.string.cargado), Toast.LENGTH_SHORT).show();
    			vibrator.vibrate(300);
    			
				// The list is re-queried with the active filter, so rows that no longer match it
				// disappear. For example, under the vacio filter a row just switched to cargado
				// drops out.
				if (sac == 1) {   		
					// Listamos los sacimes segun el vagon elegido
					consultarSacimes("idvag", v_idvag, sac);
				} else if (sac == 2) {
					// Listamos los sacimes segun la serie de vagon elegida
					consultarSacimes("serie", serie, sac);		
				} else if (sac == 3) {
					// Listamos los sacimes segun la situacion del vagon elegido
					consultarSacimesSit("idsit", v_idsit, sac);		
				} else if (sac == 4) {
					// Listamos los sacimes segun el estado del vagon elegido
					consultarSacimesEst("estado", v_estado, sac);		
				}				
				
			}
    		else			
				if (estados.equals("2")){
    			estado = "1";
    			newValues.put("estado", estado);
    			mydbE.update("sacim", newValues, "_id=?", args);
    	    	mydbE.close();
    	    	Toast.makeText(getApplicationContext(), getString(R.string.cambiado)+ " " + getString(R.string.vacio), Toast.LENGTH_SHORT).show();
    			vibrator.vibrate(300);				
    			if (sac == 1) {   		
					// Listamos los sacimes segun el vagon elegido
					consultarSacimes("idvag", v_idvag, sac);
				} else if (sac == 2) {
					// Listamos los sacimes segun la serie de vagon elegida
					consultarSacimes("serie", serie, sac);		
				} else if (sac == 3) {
					// Listamos los sacimes segun la situacion del vagon elegido
					consultarSacimesSit("idsit", v_idsit, sac);		
				} else if (sac == 4) {
					// Listamos los sacimes segun el estado del vagon elegido
					consultarSacimesEst("estado", v_estado, sac);		
				}			
				
			}    		
			else	if (estados.equals("3")){
		    	Toast.makeText(getApplicationContext(), getString(R.string.vehiculotransito), Toast.LENGTH_SHORT).show();
				vibrator.vibrate(300);
			}	
			else	if (estados.equals("5")){
		    	Toast.makeText(getApplicationContext(), getString(R.string.vehiculotren), Toast.LENGTH_SHORT).show();
				vibrator.vibrate(300);
			}	
			else	if (estados.equals("4")){
		    	Toast.makeText(getApplicationContext(), "Fuera de sistema", Toast.LENGTH_SHORT).show();
				vibrator.vibrate(300);
			}
			if (mydbE.isOpen()) mydbE.close();
			
			}
		});
		
				// ESTADOS
				
				Estado_spinner = (Spinner) findViewById(R.id.spinnerEstado);
				// The initial empty list is replaced by the fixed five-entry list; no database
				// access happens here.
				ArrayList<String> estado_array = new ArrayList<String>();
				estado_array = getTableValues();

				ArrayAdapter<String> Estado_Adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, estado_array);
				Estado_spinner.setAdapter(Estado_Adapter);
				Estado_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position,long id) {

						sac = 4;
						// The spinner position is used as the estado code, so the order in
						// getTableValues must match the stored codes. Picking vacio (position 1)
						// filters by estado "1"; picking the header (position 0) filters by "0".
						v_estado = Integer.toString(adapterView.getSelectedItemPosition());
					
						consultarSacimesEst("estado", v_estado, sac);			
										
				}

					@Override
					public void onNothingSelected(AdapterView<?> parent) { 

								consultarSacimesEst("estado", v_estado, sac);		
											
			}
		});			

// SITUACIONES
				
				Sit_spinner = (Spinner) findViewById(R.id.spinnerSituacion);
				ArrayList<String> sit_array = new ArrayList<String>();
				// If the estaciones table is empty, the list has no header and the spinner is
				// empty.
				sit_array = getTableValues2();

				ArrayAdapter<String> Sit_Adapter= new ArrayAdapter<String>(this,
						R.layout.spinner_item, sit_array);
				Sit_spinner.setAdapter(Sit_Adapter);
				Sit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position,
							long id) { 

				sac = 3;
				// For the header at position 0, the header text itself becomes the filter value.
				v_idsit=adapterView.getItemAtPosition(position).toString();

				if (sac == 1) {   		
					// Listamos los sacimes segun el vagon elegido
					consultarSacimes("idvag", v_idvag, sac);
				} else if (sac == 2) {
					// Listamos los sacimes segun la serie de vagon elegida
					consultarSacimes("serie", serie, sac);		
				} else if (sac == 3) {
					// Listamos los sacimes segun la situacion del vagon elegido
					consultarSacimesSit("idsit", v_idsit, sac);		
				} else if (sac == 4) {
					// Listamos los sacimes segun el estado del vagon elegido
					consultarSacimesEst("estado", v_estado, sac);		
				}
												
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

			if (sac == 1) {   		
				// Listamos los sacimes segun el vagon elegido
				consultarSacimes("idvag", v_idvag, sac);
			} else if (sac == 2) {
				// Listamos los sacimes segun la serie de vagon elegida
				consultarSacimes("serie", serie, sac);		
			} else if (sac == 3) {
				// Listamos los sacimes segun la situacion del vagon elegido
				consultarSacimesSit("idsit", v_idsit, sac);		
			} else if (sac == 4) {
				// Listamos los sacimes segun el estado del vagon elegido
				consultarSacimesEst("estado", v_estado, sac);		
			}
			
		}
					
					});			

// VAGONES
		
				Vag_spinner = (Spinner) findViewById(R.id.spinnerVagon);
				ArrayList<String> vag_array = new ArrayList<String>();
				vag_array = getTableValues3();

				ArrayAdapter<String> Vag_Adapter= new ArrayAdapter<String>(this,
						R.layout.spinner_item, vag_array);
				Vag_spinner.setAdapter(Vag_Adapter);
				Vag_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position,
							long id) {

				sac = 1;
				// getTableValues3 does not use DISTINCT, so a vagon with several sacim rows
				// appears once per row.
				v_idvag=adapterView.getItemAtPosition(position).toString();

				consultarSacimes("idvag", v_idvag, sac);		
														
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			 
			Intent i = new Intent(Sacim.this, Sacim.class);
			// sac is passed as the request code; onActivityResult ignores it and refreshes by the
			// field.
			startActivityForResult(i, sac);
			consultarSacimes("idvag", v_idvag, sac);				
			
		}
					
					});			
			
// TIPO
				
				Tipo_spinner = (Spinner) findViewById(R.id.spinnerTipo);
				ArrayList<String> tipo_array = new ArrayList<String>();
				tipo_array = getTableValues4();

				ArrayAdapter<String> Tipo_Adapter= new ArrayAdapter<String>(this,
						R.layout.spinner_item, tipo_array);
				Tipo_spinner.setAdapter(Tipo_Adapter);
				Tipo_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position,
							long id) {
					
				sac = 2;
				serie=adapterView.getItemAtPosition(position).toString();

				consultarSacimes("serie", serie, sac);		
									
		}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					Intent i = new Intent(Sacim.this, Sacim.class);
					startActivityForResult(i, sac);
					consultarSacimes("serie", serie, sac);		
					
				}
				
					});				
				
}

	// CREAMOS EL MENU
	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_alta_sacim, menu);
			return true;
		}

	// OPCIONES DEL MENU DE LA ACTIVIDAD
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		// The value returned by getMenuInfo is not used.
		item.getMenuInfo();
		if (item.getItemId() == R.id.menu_contextual_alta_sacim) {
			// Id 0 marks a new sacim in editarSacim.
			editarSacim(0);
		}
			return super.onContextItemSelected(item);
	}

	// PARA EL MENU CONTEXTUAL
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.opciones_sacimes, menu);
	}
	// ITEMS DEL MENU CONTEXTUAL
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int id = item.getItemId();
		if (id == R.id.menu_contextual_editar_sacim) {
			// info.id is the cursor row _id, narrowed to int.
			editarSacim((int) info.id);
		} else if (id == R.id.menu_contextual_eliminar_sacim) {
				// show() inside eliminarSacim returns without waiting for the answer; the list is
				// refreshed by the accept button once the row is deleted.
				eliminarSacim((int) info.id);				
		}
		
		if (id == R.id.menu_contextual_ver_vehiculo) {
			// The row _id is passed, not an idvag; verVehiculo resolves the idvag itself.
			verVehiculo((int) info.id);			
			
		}
		return super.onContextItemSelected(item);
	}

	// AL INICIAR LA ACTIVIDAD
	@Override
	protected void onStart() {
		super.onStart();
	}

	// AL REANUDAR
	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	
	// EDITAR SACIM
	public void editarSacim(int v_id) {
		// 0 is the marker for a new record. Any other value is a sacim _id whose fields are sent
		// as extras.
		if (v_id == 0) { 	// Si viene de nuevo sacim (id 0).
			Intent actividad_editarSacim = new Intent(this, EditarSacim.class);
			startActivityForResult(actividad_editarSacim, CODIGO_RESULT_EDITAR_SACIM);
		} else { 			// Si viene de Editar.
			try {
				// Se carga el sacim mediante el id para obtener sus datos y poder
				// mostrarlos
				Sacimes sacim = baseDatos.getSacim(v_id);
				// Se inicia la actividad con su contexto.
				Intent actividad_editarSacim = new Intent(this, EditarSacim.class);
				// Se envian los datos del sacim a la actividad EditarSacim.
				actividad_editarSacim.putExtra("id", v_id);
				actividad_editarSacim.putExtra("idvag", sacim.getIdvag());
				actividad_editarSacim.putExtra("idsit", sacim.getIdsit());
				actividad_editarSacim.putExtra("estado", sacim.getEstado());			
				// Se inicia la actividad EditarSacim esperando una
				// respuesta.
				startActivityForResult(actividad_editarSacim, CODIGO_RESULT_EDITAR_SACIM);
			} catch (Exception e) {
				// Si se produce un error lo notificamos mediante un mensaje en
				// pantalla.
				Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				// Se cierra la comunicación con la B.D. teniendo en cuenta si se
				// produce o no un error.
				baseDatos.cerrar();
			}
		}
	}
	
	
	// ELIMINAR SACIM
		private void eliminarSacim(int id_sacim) {
			AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
			// The anonymous listener below reads this copy of the id.
			final int v_id_sacim = id_sacim; // Guardamos el id en una variable de
												// tipo final simple, ya que las
												// clases anonimas solo se pueden
												// acceder a variables de este tipo.
			mensaje_dialogo.setMessage(getString(R.string.textomsgSeguro));
			// Not cancelable, so the dialog can only be closed with one of its two buttons.
			mensaje_dialogo.setCancelable(false);
			mensaje_dialogo.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogo1, int id) {
					try {
						// Llamamos al metodo de la base de datos para que elimine el
						// sacim con su id
						baseDatos.eliminaSacim(v_id_sacim);
						// Mostramos el mensaje con el Toast.
						mensaje.mostrarMensajeCorto(getString(R.string.borrado));
					} catch (Exception e) {
						// Si se produce un error lo notificamos mediante un
						// mensaje en pantalla.
						Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} finally {
						// Se cierra la comunicación con la B.D. teniendo en cuenta
						// si se produce o no un error.
						baseDatos.cerrar();
					}
				// ACTUALIZAR LISTVIEW TRAS BORRAR
					if (sac == 1) {   		
						// Listamos los sacimes segun el vagon elegido
						consultarSacimes("idvag", v_idvag, sac);
					} else if (sac == 2) {
						// Listamos los sacimes segun la serie de vagon elegida
						consultarSacimes("serie", serie, sac);		
					} else if (sac == 3) {
						// Listamos los sacimes segun la situacion del vagon elegido
						consultarSacimesSit("idsit", v_idsit, sac);		
					} else if (sac == 4) {
						// Listamos los sacimes segun el estado del vagon elegido
						consultarSacimesEst("estado", v_estado, sac);		
					}
				}
			});
			mensaje_dialogo.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogo1, int id) {					
				// ACTUALIZAR LISTVIEW AL CANCELAR
					if (sac == 1) {   		
						// Listamos los sacimes segun el vagon elegido
						consultarSacimes("idvag", v_idvag, sac);
					} else if (sac == 2) {
						// Listamos los sacimes segun la serie de vagon elegida
						consultarSacimes("serie", serie, sac);		
					} else if (sac == 3) {
						// Listamos los sacimes segun la situacion del vagon elegido
						consultarSacimesSit("idsit", v_idsit, sac);		
					} else if (sac == 4) {
						// Listamos los sacimes segun el estado del vagon elegido
						consultarSacimesEst("estado", v_estado, sac);		
					}				
				
				}
			});
			
				mensaje_dialogo.show();
	}
	
	
	// CONSULTAR SACIMES SEGUN VAGON 
	private void consultarSacimes(String columna, String valor, int sac) {
		try {
			// A new handler is created for every query and closed in finally, whether the query
			// succeeds or fails.
			baseDatos = new DatabaseHandler(this);
			Cursor anterior = cursor;
			cursor = baseDatos.filtrarSacim(columna, valor);
			// The names in from are the cursor columns handed to Imagen_Sacim, with the three view
			// ids in to.
			String[] from = new String[] { "idvag", "idsit", "estado", "ruta_imagen", "serie" };
			cursorAdapter = new Imagen_Sacim(this, cursor, from, new int[] {  R.id.TextViewVag, R.id.TextViewSit, R.id.thumb_sacim });
			listViewSacimes.setAdapter(cursorAdapter);
			if (anterior != null && anterior != cursor) anterior.close();
		} catch (Exception e) {
			Log.d("ALERTA", "El error: " + e.getMessage());
			Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
		} finally {
			baseDatos.cerrar();
		}
	}
	
	// CONSULTAR SACIMES SEGUN SITUACION 
		private void consultarSacimesSit(String columna, String valor, int sac) {
			try {
				baseDatos = new DatabaseHandler(this);
				Cursor anterior = cursor;
				cursor = baseDatos.filtrarSacimSit(columna, valor);
				String[] from = new String[] { "idvag", "idsit", "estado", "ruta_imagen", "serie" };
				cursorAdapter = new Imagen_Sacim(this, cursor, from, new int[] {  R.id.TextViewVag, R.id.TextViewSit, R.id.thumb_sacim });
				listViewSacimes.setAdapter(cursorAdapter);
				if (anterior != null && anterior != cursor) anterior.close();
			} catch (Exception e) {
				Log.d("ALERTA", "El error: " + e.getMessage());
				Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
			} finally {
				baseDatos.cerrar();
			}
		}

	// CONSULTAR SACIMES SEGUN ESTADO 
		private void consultarSacimesEst(String columna, String valor, int sac) {
			try {
				baseDatos = new DatabaseHandler(this);
				Cursor anterior = cursor;
				cursor = baseDatos.filtrarSacimEst(columna, valor);
				String[] from = new String[] { "idvag", "idsit", "estado", "ruta_imagen", "serie" };
				cursorAdapter = new Imagen_Sacim(this, cursor, from, new int[] {  R.id.TextViewVag, R.id.TextViewSit, R.id.thumb_sacim });
				listViewSacimes.setAdapter(cursorAdapter);
				if (anterior != null && anterior != cursor) anterior.close();
			} catch (Exception e) {
				Log.d("ALERTA", "El error: " + e.getMessage());
				Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
			} finally {
				baseDatos.cerrar();
			}
		}	
		
		
		////// CONSULTAS A LA BASE DE DATOS. SPINNER
		// ESTADOS
		
		public ArrayList<String> getTableValues(){
			// The order of these entries is what gives the estado codes. Index 0 is the header,
			// then 1 vacio, 2 cargado, 3 transito, 4 out. Reordering them changes what each
			// spinner choice filters.
			ArrayList<String> my_array = new ArrayList<String>();
			my_array.add(getString(R.string.estado));
			my_array.add(getString(R.string.vacio));
			my_array.add(getString(R.string.cargado));
			my_array.add(getString(R.string.transito));
			my_array.add(getString(R.string.out));			
			return my_array;
			
		}	

		// SITUACIONES
		
		public ArrayList<String> getTableValues2() {

			ArrayList<String> my_array2 = new ArrayList<String>();
			Cursor allrows2 = null;

			try {

				mydb2 = openOrCreateDatabase(DBNAME1, MODE_PRIVATE, null); 
				allrows2 = mydb2.rawQuery (
						"SELECT distinct nombre FROM estaciones order by nombre asc", null);
				System.out.println("Sit. Hay : " + allrows2.getCount());

				// The header is added only when there is at least one row, so an empty table gives
				// an empty list with no header.
				if (allrows2.moveToFirst()) {
					my_array2.add(getString(R.string.Situacion));
					do {
						String tipo = allrows2.getString(0);

						my_array2.add(tipo);
					} while (allrows2.moveToNext());
				}

			} catch (Exception e) {

				// On a failure the spinner still gets whatever rows were collected before it.
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
						Toast.LENGTH_SHORT);
				toast.show();
			} finally {
				if (allrows2 != null) allrows2.close();
				if (mydb2 != null && mydb2.isOpen()) mydb2.close();
			}

			return my_array2;
		}
		

		// VAGONES
		
		public ArrayList<String> getTableValues3() {

			ArrayList<String> my_array = new ArrayList<String>();
			Cursor allrows = null;

			try {

				mydb1 = openOrCreateDatabase(DBNAME1, MODE_PRIVATE, null); 
				allrows = mydb1.rawQuery ("SELECT idvag FROM sacim order by idvag asc",
						null);
				System.out.println("Vag. Hay : " + allrows.getCount());

				// Same rule as the situaciones list: the header is added only for a non-empty
				// result.
				if (allrows.moveToFirst()) {
					my_array.add(getString(R.string.NumVag));
					do {
						String tipo = allrows.getString(0);

						my_array.add(tipo);
					} while (allrows.moveToNext());
				}

			} catch (Exception e) {

				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
						Toast.LENGTH_SHORT);
				toast.show();
			} finally {
				if (allrows != null) allrows.close();
				if (mydb1 != null && mydb1.isOpen()) mydb1.close();
			}

			return my_array;
		}
		// TIPOS
		
public ArrayList<String> getTableValues4() {

			ArrayList<String> my_array = new ArrayList<String>();
			Cursor allrows = null;

			try {

				mydb1 = openOrCreateDatabase(DBNAME1, MODE_PRIVATE, null);
				allrows = mydb1
						.rawQuery(
								"SELECT distinct serie FROM foto_sacim order by serie asc",
								null);
				System.out.println("Vag. Hay : " + allrows.getCount());

				// Same rule: an empty foto_sacim table gives no header and no entries.
				if (allrows.moveToFirst()) {
					my_array.add(getString(R.string.serie));
					do {
						String tipo = allrows.getString(0);

						my_array.add(tipo);
					} while (allrows.moveToNext());
				}

			} catch (Exception e) {

				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.textomsgError),
						Toast.LENGTH_SHORT);
				toast.show();
			} finally {
				if (allrows != null) allrows.close();
				if (mydb1 != null && mydb1.isOpen()) mydb1.close();
			}
			
			return my_array;
		}		

		// METODO PARA ACTUALIZAR EL CURSOR AL VOLVER DEL ACTIVITY INVOCADO
		// FORRESULT
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, sac, intent);
			// The refresh depends only on the current filter, whatever screen returned and
			// whatever its result.
			if (sac == 1) {   		
			// Listamos los sacimes segun el vagon elegido
			consultarSacimes("idvag", v_idvag, sac);
			} else if (sac == 2) {
			// Listamos los sacimes segun la serie de vagon elegida
			consultarSacimes("serie", serie, sac);		
			} else if (sac == 3) {
			// Listamos los sacimes segun la situacion del vagon elegido
			consultarSacimesSit("idsit", v_idsit, sac);		
			} else if (sac == 4) {
			// Listamos los sacimes segun el estado del vagon elegido
			consultarSacimesEst("estado", v_estado, sac);		
			}			 
				
			}
		
	// ** VER VEHICULO //
				public void verVehiculo(int idvag) {
					
					mydb2 = openOrCreateDatabase(DBNAME1, MODE_PRIVATE, null); 
					// idvag here is the sacim _id from the context menu, an int, and is matched
					// against _id to get the vagon's idvag.
					Cursor rows2 = mydb2.rawQuery("SELECT idvag FROM sacim where _id='"	+ idvag + "'", null);
					rows2.moveToFirst();
					String idvag0 = rows2.getString(0);	
					rows2.close();
					mydb2.close();
					
					try {
							// The vehicle is looked up by the idvag text read above, and each of
							// its fields is sent as a separate extra.
							Vehiculo vehiculo = baseDatos.getVehiculoSacim(idvag0);						
							Intent actividad_verVehiculo = new Intent(this, VerMaterial.class);
							actividad_verVehiculo.putExtra("id", vehiculo.getId());
							actividad_verVehiculo.putExtra("tipo", vehiculo.getTipo());
							actividad_verVehiculo.putExtra("serie", vehiculo.getSerie());
							actividad_verVehiculo.putExtra("numeracion", vehiculo.getNumeracion());
							actividad_verVehiculo.putExtra("ruta_imagen", vehiculo.getRutaImagen());
							actividad_verVehiculo.putExtra("longitud", vehiculo.getLongitud());
							actividad_verVehiculo.putExtra("tara", vehiculo.getTara());
							actividad_verVehiculo.putExtra("marca", vehiculo.getMarca());
							actividad_verVehiculo.putExtra("ejes", vehiculo.getEjes());
							actividad_verVehiculo.putExtra("ref", vehiculo.getRef());
							actividad_verVehiculo.putExtra("dcc", vehiculo.getDcc());
							actividad_verVehiculo.putExtra("servicio", vehiculo.getServicio());
							actividad_verVehiculo.putExtra("pesoideal", vehiculo.getPesoIdeal());
							actividad_verVehiculo.putExtra("decoder", vehiculo.getDecoder());
							actividad_verVehiculo.putExtra("cv02", vehiculo.getCv02());
							actividad_verVehiculo.putExtra("cv03", vehiculo.getCv03());
							actividad_verVehiculo.putExtra("cv04", vehiculo.getCv04());
							actividad_verVehiculo.putExtra("cv05", vehiculo.getCv05());
							actividad_verVehiculo.putExtra("cv06", vehiculo.getCv06());
							actividad_verVehiculo.putExtra("cv29", vehiculo.getCv29());
							actividad_verVehiculo.putExtra("cv33", vehiculo.getCv33());
							actividad_verVehiculo.putExtra("cv34", vehiculo.getCv34());
							actividad_verVehiculo.putExtra("cv35", vehiculo.getCv35());
							startActivityForResult(actividad_verVehiculo,CODIGO_RESULT_VER_VEHICULO);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), getString(R.string.error),Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} finally {
							baseDatos.cerrar();
						}
					}	
		}
