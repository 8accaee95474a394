/*
 * Menu of three buttons. It picks the portrait or landscape layout once in onCreate and listens on
 * each button. onClick opens Documentos, Ayuda or Configuracion by the pressed view's id. Both
 * layouts need all three ids, or setOnClickListener throws on a null view.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Menú de útiles: documentos, ayuda y configuración.
 */
public class Utiles extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is chosen once, from the orientation in effect at creation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_utiles);
		} else {
			setContentView(R.layout.activity_utiles_landscape);
		}

		findViewById(R.id.btn_documentos).setOnClickListener(this);
		findViewById(R.id.btn_ayuda).setOnClickListener(this);
		findViewById(R.id.btn_configuracion).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// An unmatched id starts nothing.
		int id = view.getId();
		if (id == R.id.btn_documentos) {
			startActivity(new Intent(this, Documentos.class));
		} else if (id == R.id.btn_ayuda) {
			startActivity(new Intent(this, Ayuda.class));
		} else if (id == R.id.btn_configuracion) {
			startActivity(new Intent(this, Configuracion.class));
		}
	}

	/**
	 * Back finishes this menu and returns to the screen that opened it.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
