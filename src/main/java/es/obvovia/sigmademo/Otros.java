package es.obvovia.sigmademo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla "Acerca de": el nombre de la aplicación y sus créditos.
 */
public class Otros extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otros);
	}
}
