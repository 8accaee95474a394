/*
 * Inventory menu screen that picks a portrait or landscape layout from the current orientation;
 * each public handler opens one of six activities, and back finishes this one.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class Inventario extends Activity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_inventario);
		} else {
			setContentView(R.layout.activity_inventario_landscape);
		}


	}

	/**
	 * Each handler takes the clicked View, the signature a layout click handler needs, and starts
	 * its activity on top of this one.
	 */
	public void material (View view){
		Intent a = new Intent(this, Material.class);
		startActivity(a);
	}

	public void estaciones  (View view){

		Intent b = new Intent(this, Estacion.class);
		startActivity(b);
	}

	public void industrias  (View view){
		Intent c = new Intent(this, Industria.class);
		startActivity(c);
	}

	public void cantones  (View view){
		Intent d = new Intent(this, Canton.class);
		startActivity(d);
	}

	public void cargas  (View view){

		Intent e = new Intent(this, Carga.class);
		startActivity(e);
	}
	public void facturaciones  (View view){

		Intent f = new Intent(this, Facturacion.class);
		startActivity(f);

	}

	@Override
	public void onBackPressed (){
		finish();
	}

}
