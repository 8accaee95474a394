/*
 * Android screen that creates a new record in the sacim table for a vehicle, or edits an existing
 * one, choosing the vehicle, a location and a state from three spinners. The screen is in edit
 * mode whenever the launching Intent carried any extras; the code reads the id, idvag, idsit and
 * estado entries from them. onCreate fills the vehicle spinner from vehicles that have no sacim
 * row, the location spinner from the cantones table, and the state spinner from fixed strings. The
 * save button then calls DatabaseHandler to insert or update. The shared field num holds the
 * chosen vehicle and is read when saving.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Sacimes;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class EditarSacim extends Activity {

	private Button botonGuardarSacimes;
	private Spinner spinnerVag;
	private Spinner spinnerSit;
	private Spinner spinnerEst;
	SQLiteDatabase mydb;
	Vibrator vibrator;
	private Bundle extras;
	// Set to each row's numeracion while the vehicle list loads, then replaced by the vehicle
	// spinner's listener whenever an item is selected.
	public String num;
	public String foto;
	public String est0;
	public String est;
	// Stays as the saved location only when editing to the out state; the other states overwrite
	// it with the location spinner's text.
	String situacion = "FueraSistema";
	private DatabaseHandler baseDatos;  
	private Mensaje mensaje;
	// The database is opened by this absolute path rather than by a plain name.
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_sacim);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		botonGuardarSacimes=(Button)findViewById(R.id.botonGuardarSacimes);
		spinnerVag = (Spinner)findViewById(R.id.spinnerVag);
		spinnerSit = (Spinner)findViewById(R.id.spinnerSit);
		spinnerEst = (Spinner)findViewById(R.id.spinnerEst);
		mensaje = new Mensaje(getApplicationContext());  
        extras = getIntent().getExtras();
		botonGuardarSacimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any extras at all put the screen in edit mode. Otherwise the first state entry
				// is the "estado" prompt, and while it or the blank vehicle stays selected nothing
				// is saved and the screen stays open.
				if(estadoEditarSacim()) {
					editarSacim();
					finish();
				}
				else  if(spinnerEst.getSelectedItem().toString().equals(getString(R.string.estado)) || "".equals(num)) {
					mensaje.mostrarMensajeCorto(getString(R.string.error));
				}
				else {
					insertarNuevoSacim();
					finish();
				}
			}
		});
		spinnerVag = (Spinner) findViewById(R.id.spinnerVag);
		ArrayList<Fotomaq> nombre_arrayVag = new ArrayList<Fotomaq>();
		// Vehicles are wrapped as Fotomaq name/icon pairs, so this spinner needs the custom
		// adapter to draw an image beside each number.
		nombre_arrayVag = getTableValuesVag();
		FotomaqSpinnerAdapter adapterVag = new FotomaqSpinnerAdapter(this,nombre_arrayVag);
		spinnerVag.setAdapter(adapterVag);
		spinnerVag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Fotomaq fotospin = (Fotomaq) parentView.getItemAtPosition(position);
				num = fotospin.getNombre();
			}
			public void onNothingSelected(AdapterView<?> parentView) {
				// Nada
			}
		});
		ArrayList<String> nombre_arraySit = new ArrayList<String>();
		nombre_arraySit = getTableValuesSit();
		ArrayAdapter adapterSit = new ArrayAdapter(this,android.R.layout.simple_spinner_item,nombre_arraySit );
		spinnerSit.setAdapter(adapterSit);
		ArrayList<String> nombre_arrayEst = new ArrayList<String>();
		nombre_arrayEst = getTableValuesEst();
		ArrayAdapter adapterEst = new ArrayAdapter(this,android.R.layout.simple_spinner_item,nombre_arrayEst);
		spinnerEst.setAdapter(adapterEst);
	}

	public ArrayList<Fotomaq> getTableValuesVag() {
		ArrayList<Fotomaq> my_arrayVag = new ArrayList<Fotomaq>();
		Cursor rowsNum = null;
		try {

			mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE,
					null);

			// Lists only vehicles that no sacim row references yet, sorted by serie, so a vehicle
			// can be assigned once.
			rowsNum = mydb.rawQuery("Select vehiculos.numeracion,vehiculos.serie,vehiculos.ruta_imagen from vehiculos where not exists (select numeracion from sacim where sacim.idvag = vehiculos.numeracion) order by vehiculos.serie asc", null);
			// The list stays empty when the query returns no rows, in either mode.
			if (rowsNum.moveToFirst()) {
				if(extras==null){
					// A blank placeholder is put at position 0 with a fixed image on external
					// storage; while it is selected num is "", which onClick rejects.
					my_arrayVag.add(new Fotomaq("",Environment.getExternalStorageDirectory()+ "/Hokan/Imagenes/hokan_no_imagen.png"));
					do { 
						num = rowsNum.getString(0);
						foto = rowsNum.getString(2);
						my_arrayVag.add(new Fotomaq(num,foto));

					} while (rowsNum.moveToNext());
				} 
				else {
					// In edit mode only the vehicle passed in extras is offered, with an empty
					// icon path, so the vehicle cannot be changed.
					my_arrayVag.add(new Fotomaq(extras.getString("idvag"),""));
				}
			}
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Error ", Toast.LENGTH_SHORT);
			toast.show();
		} finally {
			if (rowsNum != null) rowsNum.close();
			// Each loader opens and closes its own connection through the shared mydb field, so
			// the loaders must not overlap.
			if (mydb != null && mydb.isOpen()) mydb.close();
		}
		return my_arrayVag;
	}


	public ArrayList<String> getTableValuesSit() {
		ArrayList<String> my_arraySit = new ArrayList<String>();
		Cursor rowsSit = null;
		try {

			mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE,
					null);

			rowsSit = mydb.rawQuery(
					"SELECT _id,nombre,titular FROM cantones", null);

			if (rowsSit.moveToFirst()) {
				if(extras==null){
					// Position 0 is a prompt in create mode, or the current location from extras
					// in edit mode, ahead of the table rows.
					my_arraySit.add(getString(R.string.ubicadoen));
				}
				else {
					my_arraySit.add(extras.getString("idsit"));
				}
				do {
					String nombre = rowsSit.getString(1);
					String nombresitio = rowsSit.getString(2);
					// Each row is shown as "nombre (titular)", for example "A (B)". This display
					// text, not _id, is what gets saved as the location.
					my_arraySit.add(nombre +" ("+nombresitio+")");
				} while (rowsSit.moveToNext());
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error.", Toast.LENGTH_LONG).show();
		} finally {
			if (rowsSit != null) rowsSit.close();
			if (mydb != null && mydb.isOpen()) mydb.close();
		}
		return my_arraySit;
	}

	public ArrayList<String> getTableValuesEst() 
	{
		ArrayList<String> my_arrayEst = new ArrayList<String>();
		
		if(extras==null){
			// In create mode the prompt takes position 0 and the four states take positions 1 to
			// 4, so a position equals the state code used by insertarNuevoSacim.
			my_arrayEst.add(getString(R.string.estado));
			my_arrayEst.add(getString(R.string.vacio));
			my_arrayEst.add(getString(R.string.cargado));
			my_arrayEst.add(getString(R.string.transito));
			my_arrayEst.add(getString(R.string.out));
		}
		else {
			// A non-numeric estado extra throws NumberFormatException here. Values other than 1 to
			// 4 add no leading entry.
			int estadovagon = Integer.parseInt(extras.getString("estado"));
			// The current state goes first so that it starts selected. For estado "2" the list is
			// cargado, vacio, cargado, transito, out.
			if(estadovagon==1){
				my_arrayEst.add(getString(R.string.vacio));
			}
			if(estadovagon==2){
				my_arrayEst.add(getString(R.string.cargado));
			}
			if(estadovagon==3){
				my_arrayEst.add(getString(R.string.transito));
			}
			if(estadovagon==4){
				my_arrayEst.add(getString(R.string.out));
			}
			my_arrayEst.add(getString(R.string.vacio));
			my_arrayEst.add(getString(R.string.cargado));
			my_arrayEst.add(getString(R.string.transito));
			my_arrayEst.add(getString(R.string.out));
		}
		
		return my_arrayEst;
	}

	private void insertarNuevoSacim() {
		baseDatos = new DatabaseHandler(this);  
		try {
			// The spinner position is saved as the state code. onClick never reaches this with
			// position 0, so the code is 1 to 4.
			String est = Integer.toString(spinnerEst.getSelectedItemPosition());
			String D="1";
			Sacimes sacim = new Sacimes(num,
					spinnerSit.getSelectedItem().toString(), est,D,D);
			baseDatos.insertarSacim(sacim);
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			vibrator.vibrate(500);
		}catch (Exception e) {
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		}finally {
			// The handler is closed on both success and failure.
			baseDatos.cerrar();
		}
	}
	
	private void editarSacim() {
		baseDatos = new DatabaseHandler(this);
		try {
			// Bundle.getInt returns 0 when there is no "id" entry.
			int id = extras.getInt("id");

			// The state label is mapped back to its code by text, so the duplicated first entry
			// maps to the same code as its twin.
			est0 = spinnerEst.getSelectedItem().toString();
			if(est0.equals(getString(R.string.vacio)))
			{
				est= "1";
				situacion = spinnerSit.getSelectedItem().toString();
			}
			if(est0.equals(getString(R.string.cargado)))
			{
				est = "2";
				situacion = spinnerSit.getSelectedItem().toString();
			}
			if(est0.equals(getString(R.string.transito)))
			{
				est= "3";
				situacion = spinnerSit.getSelectedItem().toString();
			}
			if(est0.equals(getString(R.string.out)))
			{
				est= "4";
				// Out of system ignores the location spinner and stores the fixed FueraSistema
				// text.
				situacion = "FueraSistema";
			}
			Sacimes sacimes = new Sacimes(id, num,
					situacion, est,null,null);
			// Only vehicle, location and state are updated; the last two constructor arguments are
			// passed as null.
			baseDatos.actualizarSacimes(id,
					sacimes.getIdvag(), sacimes.getIdsit(),
					sacimes.getEstado());
			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6));
			vibrator.vibrate(500);

		}catch (Exception e) {

			mensaje.mostrarMensajeCorto(getString(R.string.textomsg6n));
			e.printStackTrace();
		}finally {
			baseDatos.cerrar();
		}
	}

	// Edit mode is chosen only by extras being non-null, whatever entries they hold.
	public boolean estadoEditarSacim(){
		boolean estado=false;
		if(extras!=null){
			estado=true;
		}
		return estado;
	}

	// Spinner adapter that shows each Fotomaq as an icon decoded from its file path next to its
	// name.
	public class FotomaqSpinnerAdapter extends ArrayAdapter<Fotomaq>{        

		List<Fotomaq> datos = null;
		private Context context;

		public FotomaqSpinnerAdapter(Context context, List<Fotomaq> datos) {
			super(context, R.layout.spinner_item_loco, datos);            
			this.context = context;
			this.datos = datos;
		}                        

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {          
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item_loco, null);
			}     

			// A missing or empty path makes decodeFile return null, which leaves the ImageView
			// without an image. Decoding runs again on every call.
			Bitmap b = BitmapFactory.decodeFile(datos.get(position).getIcono());

			ImageView imagen = (ImageView) convertView.findViewById(R.id.icono);
			imagen.setImageBitmap(b); 

			TextView nombre = (TextView)convertView.findViewById(R.id.texto);
			nombre.setText(datos.get(position).getNombre());

			return convertView;        
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item_loco, parent, false);
			}
			// The holder is stored in the view's tag so a recycled row skips its findViewById
			// lookups.
			if (convertView.getTag() == null) 
			{
				FotomaqHolder FactorHolder = new FotomaqHolder();
				FactorHolder.setIcono((ImageView)convertView.findViewById(R.id.icono));
				FactorHolder.setTextView((TextView)convertView.findViewById(R.id.texto));
				convertView.setTag(FactorHolder);
			}
			Fotomaq fotospin = datos.get(position);
			Bitmap b = BitmapFactory.decodeFile(fotospin.getIcono());
			((FotomaqHolder)convertView.getTag()).getIcono().setImageBitmap(b);             
			((FotomaqHolder)convertView.getTag()).getTextView().setText(fotospin.getNombre());

			return convertView;

		}

		/**
		 * Holds a drop-down row's two child views.
		 */
		private class FotomaqHolder 
		{
			private ImageView icono;
			private TextView texto;
			public ImageView getIcono() {
				return icono;
			}
			public void setIcono(ImageView icono) {
				this.icono = icono;
			}
			public TextView getTextView() {
				return texto;
			}
			public void setTextView(TextView texto) {
				this.texto = texto;
			}



		}
	} 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The Up button goes back to the Sacim screen, clearing the activities above it, and
		// closes this one.
		case android.R.id.home:
			Intent intent = new Intent(this, Sacim.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	// Pairs a vehicle number with the file path of its image.
	public class Fotomaq {
		public String name;
		private String icon;

		public Fotomaq(String nombre, String icono) 
		{
			name = nombre;
			icon = icono;
		}

		public String getNombre() {
			return name;
		}
		public void setNombre(String nombre) {
			name = nombre;
		}
		public String getIcono() {
			return icon;
		}
		public void setIcono(String icono) {
			icon = icono;
		}


	}  
}
