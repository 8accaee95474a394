package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Buttons that each open another installed app's activity by its explicit package and class name.
 */
public class Control extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
	}

	/**
	 * Called from the layout onClick, so it must stay public void with one View parameter.
	 */
	public void rocrail(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "net.rocrail.androc";		
		final String cls = "net.rocrail.androc.activities.ActConnect";
		final ComponentName cn = new ComponentName(pkg, cls);
		// Setting the component makes the intent explicit, so the action string does not choose
		// the target.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		// Starts the target in its own task instead of on top of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}

	public void ecos(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "com.ecos.train";		
		final String cls = "com.ecos.train.activity.MainActivity";
		final ComponentName cn = new ComponentName(pkg, cls);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}
	
	public void jmri(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "jmri.enginedriver";		
		final String cls = "jmri.enginedriver.connection_activity";
		final ComponentName cn = new ComponentName(pkg, cls);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}

	public void remote(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "mjw.remotecs2";		
		final String cls = "mjw.remotecs2.MainActivity";
		final ComponentName cn = new ComponentName(pkg, cls);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}
	public void srcp(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "de.blankedv.srcp";		
		final String cls = "de.blankedv.srcp.ThrottleActivity";
		final ComponentName cn = new ComponentName(pkg, cls);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}

	public void wdp(View view) {
		//Se crea un intent explícito. El primer parámetro es el nombre del package; 
		//el segundo el nombre completo de la clase 
		final String pkg = "com.wdpremoteandroid";		
		final String cls = "com.wdpremoteandroid.WDPRemoteAndroidStart";
		final ComponentName cn = new ComponentName(pkg, cls);
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		abrir(this, intent);
	}

	/**
	 * Starts a control program. If it is not installed, startActivity throws
	 * ActivityNotFoundException, which is logged and nothing opens.
	 */
	static void abrir(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("Control", "Aplicacion de control no instalada", e);
		}
	}

	/**
	 * Back closes only this activity.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
