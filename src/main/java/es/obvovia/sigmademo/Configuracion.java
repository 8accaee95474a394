/*
 * Settings activity that turns preference clicks and list changes into entries in one private
 * SharedPreferences file. onCreate loads the preference XML and attaches this activity as the
 * click listener by key; the two list preferences also get a change listener that saves the raw
 * choice and then derives a second value from it. Image choices go from a one-item chooser to the
 * system image picker and return through onActivityResult, which turns the content URI into a file
 * path with obtieneRuta. Two time pickers are built by onCreateDialog and save hour and minute
 * strings from their listeners, sharing the mHour, mHourA and mMinuteA fields.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.widget.TimePicker;

import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.Calendar;

/**
 * Settings screen. Every clickable preference is routed through onPreferenceClick by its key, and
 * all writes go to the "es.obvovia.sigmademo_preferences" file.
 */
@SuppressLint("WorldWriteableFiles")
public class Configuracion extends PreferenceActivity implements Preference.OnPreferenceClickListener{

	private String ruta_imagen, ruta_logo;
	private int suma, mHour, mMinute, mHourA, mMinuteA;
	/**
	 * Shows the short error text when building a chooser dialog or handling a picker result
	 * throws.
	 */
	private Mensaje mensaje = new Mensaje(this);
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the two image pickers
	 * apart only by them, so they must differ.
	 */
	private int SELECCIONAR_IMAGEN = 237487;
	private int SELECCIONAR_LOGO = 237488;
	String host, port, ctrlcode;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog's switch; any other id yields a null
	 * dialog.
	 */
	static final int TIME_DIALOG_ID = 999;
	static final int TIME_DIALOG_ID_ALARMA = 888;
	/**
	 * Hold the clock position computed in mTimeSetListener from the chosen hour and minute.
	 */
	private int horasFC, min;
	Vibrator vibrator;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Used as a short buzz to confirm a restore or a time choice after it is committed.
		vibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
		addPreferencesFromResource(R.xml.configuracion);

		// coef must follow the scale just chosen and h_blanco the filter just chosen, and a list saves
		// its choice only after a click.
		Preference.OnPreferenceChangeListener guardar = new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object valor) {
				// onPreferenceChange runs before the framework saves the new value, so it is
				// committed here first; otherwise coef_escala and sql would read the previous
				// choice.
				getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE).edit().putString(preference.getKey(), (String) valor).commit();
				// Only escala and horarios_blanco have this listener, so the else branch always
				// means the schedule filter.
				if (preference.getKey().equals("escala")) coef_escala(); else sql();
				return true;
			}
		};

		Preference escala = (Preference) findPreference("escala");
		escala.setOnPreferenceClickListener(this);
		escala.setOnPreferenceChangeListener(guardar);

		Preference horarios = (Preference) findPreference("horarios_blanco");
		horarios.setOnPreferenceClickListener(this);
		horarios.setOnPreferenceChangeListener(guardar);

		Preference f_reloj = (Preference) findPreference("fondo_reloj");
		f_reloj.setOnPreferenceClickListener(this);

		Preference r_reloj = (Preference) findPreference("restaurar_fondo_reloj");
		r_reloj.setOnPreferenceClickListener(this);
		
		Preference r_inicio = (Preference) findPreference("restaurar_fondo_inicio");
		r_inicio.setOnPreferenceClickListener(this);

		Preference h_reloj = (Preference) findPreference("picker");
		h_reloj.setOnPreferenceClickListener(this);

		Preference alarma_reloj = (Preference) findPreference("picker_alarma");
		alarma_reloj.setOnPreferenceClickListener(this);

		Preference logotipo = (Preference) findPreference("logotipo");
		logotipo.setOnPreferenceClickListener(this);

		Preference acercade = (Preference) findPreference("acercade");
		acercade.setOnPreferenceClickListener(this);

	}

	@SuppressLint("SdCardPath")
	private void rocrail(){
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();		
		editor.putString("host", host);
		editor.putString("port", port);
		editor.putString("ctrlcode", ctrlcode);
		editor.commit();

	}
	/**
	 * Each key is checked in turn and at most one matches. Returning false leaves the click
	 * unhandled, so the framework's own click action, such as a list opening its choices, still
	 * runs.
	 */
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("horarios_blanco")){
			// Also derives h_blanco from the stored choice on click, before any new choice is
			// made.
			sql();
		}
		if (key.equals("fondo_reloj")){
			ventanaImagen();
		}		
		if (key.equals("logotipo")){
			ventanaImagenLogo();
		}
		if (key.equals("restaurar_fondo_reloj")){	
			restauraFondo();
		}
		if (key.equals("restaurar_fondo_inicio")){	
			restauraFondoInicio();
		}
		
		if (key.equals("picker")){	
			showDialog(TIME_DIALOG_ID);
		}
		if (key.equals("picker_alarma")){	
			showDialog(TIME_DIALOG_ID_ALARMA);
		}		
		if (key.equals("acercade")){
			Intent acerca = new Intent(this,Otros.class);
			startActivity(acerca);
		}

		return false;
	}

	private void restauraFondo(){
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();		
		// Replaces any stored image path with the literal value fondo, the same value
		// restauraFondoInicio writes for logotipo.
		editor.putString("fondo_reloj", "fondo");
		editor.commit();		
		vibrator.vibrate(300);
	}
	
	private void restauraFondoInicio(){
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();		
		editor.putString("logotipo", "fondo");
		editor.commit();
		
		vibrator.vibrate(300);
	}

	
	private void ventanaImagen(){
		try{
			// The list has one entry, so the click handler below only acts on index 0.
			final CharSequence[] items = {getString(R.string.textomat10)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch(item){
					case 0:
						// Asks for an image from the internal media store; the result arrives in
						// onActivityResult under SELECCIONAR_IMAGEN.
						Intent intentSeleccionarImagen = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarImagen.setType("image/*");                 	  
						startActivityForResult(intentSeleccionarImagen, SELECCIONAR_IMAGEN);
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();				
		}catch(Exception ex){
			mensaje.mostrarMensajeCorto("El error es: " + ex.getMessage());
		}

	}
	
	private void ventanaImagenLogo(){
		try{
			final CharSequence[] items = {getString(R.string.textomat10)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.textomat14));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch(item){
					case 0:
						// Same picker as ventanaImagen, but the result is tagged SELECCIONAR_LOGO
						// so it is saved under logotipo.
						Intent intentSeleccionarLogo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
						intentSeleccionarLogo.setType("image/*");                 	  
						startActivityForResult(intentSeleccionarLogo, SELECCIONAR_LOGO);
						break;

					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();				
		}catch(Exception ex){
			mensaje.mostrarMensajeCorto("El error es: " + ex.getMessage());
		}

	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// A cancelled pick fails the RESULT_OK check and leaves the stored path unchanged; a
			// null data or failed lookup is caught below and shown as a message.
			if(requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK)
			{
				Uri imagenSeleccionada = data.getData();
				// The stored value is a file path from the media DATA column, not the URI.
				ruta_imagen = obtieneRuta(imagenSeleccionada);
				SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();		
				editor.putString("fondo_reloj", ruta_imagen);
				editor.commit();						
			}
			
			if(requestCode == SELECCIONAR_LOGO && resultCode == RESULT_OK)
			{
				Uri imagenSeleccionada = data.getData();
				ruta_logo = obtieneRuta(imagenSeleccionada);
				SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();		
				editor.putString("logotipo", ruta_logo);
				editor.commit();						
			}
		}
		catch (Exception ex)
		{
			mensaje.mostrarMensajeCorto("El error es: " + ex.getMessage());
		}
	}

	private String obtieneRuta(Uri uri)
	{
		String[] proyeccion = {MediaStore.Images.Media.DATA};
		// managedQuery ties the cursor to the activity's lifecycle. With no rows, moveToFirst
		// returns false and getString throws, which reaches the catch in onActivityResult.
		Cursor cursor = managedQuery(uri, proyeccion, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			new TimePickerDialog.OnTimeSetListener()
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mHour = hourOfDay;
			SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putString("horas", String.valueOf(mHour));
			editor.putString("mins", String.valueOf(minute));
			// horas and horasreloj both receive the same hour in 0 to 23.
			editor.putString("horasreloj", String.valueOf(mHour));
			
			min = minute;
			
			// Buckets the minute in steps of 12 into 0 to 4. Example: 3:30 gives suma 2 and
			// horasFC 3*5+2 = 17; 15:50 gives 4 and 79.
			if (min <= 11){ suma = 0;}
			if (min >= 12 && min <= 23){ suma = 1;}
			if (min >= 24 && min <= 35){ suma = 2;}
			if (min >= 36 && min <= 47){ suma = 3;}
			if (min >= 48 && min <= 60){ suma = 4;}	

			horasFC = mHour*5 + suma;

			editor.putString("horasFC", String.valueOf(horasFC));
			editor.putString("minsFC", String.valueOf(minute));
			editor.commit();
			vibrator.vibrate(300);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Coger la hora actual
		final Calendar c = Calendar.getInstance();
		// The main picker opens at the current time; mHour is overwritten here and again by
		// whichever time the user sets.
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		Dialog d = null;
		switch (id) {
		case TIME_DIALOG_ID:
			d = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			break;
		case TIME_DIALOG_ID_ALARMA:
			// The alarm picker opens at the last alarm set in this activity instance, or 0:00
			// before any.
			d = new TimePickerDialog(this, alarma, mHourA, mMinuteA, true);	
			break;
		}
		return d;		
	}

	private TimePickerDialog.OnTimeSetListener alarma =
			new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mHourA = hourOfDay;
			mMinuteA = minute;
			SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferencias.edit();
			// The alarm is saved as plain hour and minute strings with no derived clock position.
			editor.putString("alarma_horas", String.valueOf(mHourA));
			editor.putString("alarma_mins", String.valueOf(mMinuteA));
			editor.commit();
			vibrator.vibrate(300);
		}
	};

	private void coef_escala(){
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

		// The default 575 matches none of the labels below, so with no stored scale coef is left
		// as it was, though commit still runs.
		String coef = preferencias.getString("escala", "575");

		// Each scale label maps to a fixed coefficient string, for example HO to 391; an unknown
		// label writes nothing.
		if (coef.equals("N")){
			editor.putString("coef", "575");
		}
		if (coef.equals("HO")){
			editor.putString("coef", "391");
		}
		if (coef.equals("Z")){
			editor.putString("coef", "800");
		}
		if (coef.equals("O")){
			editor.putString("coef", "202");
		}
		if (coef.equals("Real")){
			editor.putString("coef", "1");
		}
		if (coef.equals("5p")){
			editor.putString("coef", "40");
		}
		editor.commit();
	}

	private void sql(){
		SharedPreferences preferencias = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

		// The default is a filter string, not one of the three labels, so with no stored choice
		// h_blanco is not written.
		String hp = preferencias.getString("horarios_blanco", "(tipo='Cercanias' or tipo='Regional' or tipo='MD' or tipo='Expreso' or tipo='Mercancias')"); 

		if (hp.equals("Viajeros")){
			editor.putString("h_blanco", "(tipo='Cercanias' or tipo='Regional' or tipo='MD' or tipo='Expreso')");
		}
		if (hp.equals("Mercancias")){
			editor.putString("h_blanco", "(tipo='Mercancias')");
		}
		if (hp.equals("Todo")){
			editor.putString("h_blanco", "(tipo='Cercanias' or tipo='Regional' or tipo='MD' or tipo='Expreso' or tipo='Mercancias')");
		}	
		editor.commit();
	}
}
