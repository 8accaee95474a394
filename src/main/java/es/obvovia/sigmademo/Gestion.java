/*
 * Menu of six buttons. onCreate picks the portrait or landscape layout from the orientation at
 * creation and registers this activity as the click listener of each button. onClick then starts
 * the screen that matches the pressed view's id. Both layouts must contain all six ids, since a
 * missing one makes findViewById return null and setOnClickListener throw.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Menú de gestión: cada botón abre una pantalla de la explotación.
 */
public class Gestion extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is chosen once, from the orientation in effect at creation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_gestion);
		} else {
			setContentView(R.layout.activity_gestion_landscape);
		}

		findViewById(R.id.btn_mani).setOnClickListener(this);
		findViewById(R.id.btn_sacim).setOnClickListener(this);
		findViewById(R.id.btn_tren).setOnClickListener(this);
		findViewById(R.id.btn_facturaciones).setOnClickListener(this);
		findViewById(R.id.btn_serieb).setOnClickListener(this);
		findViewById(R.id.btn_pasotrenes).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// An id outside this chain falls through every branch and nothing starts.
		int id = view.getId();
		if (id == R.id.btn_mani) {
			startActivity(new Intent(this, Maniobras.class));
		} else if (id == R.id.btn_sacim) {
			startActivity(new Intent(this, Sacim.class));
		} else if (id == R.id.btn_tren) {
			startActivity(new Intent(this, Tren.class));
		} else if (id == R.id.btn_facturaciones) {
			startActivity(new Intent(this, Factu.class));
		} else if (id == R.id.btn_serieb) {
			startActivity(new Intent(this, Factor.class));
		} else if (id == R.id.btn_pasotrenes) {
			startActivity(new Intent(this, PasoTrenes.class));
		}
	}

	/**
	 * Back finishes this menu and returns to whatever started it.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
