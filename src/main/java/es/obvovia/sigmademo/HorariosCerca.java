/*
 * Fills two spinners with station names ordered by pk. On the button, it lists the trains that go
 * from the first chosen station to the second. buscar joins horarios with itself on numtren and
 * keeps pairs where the row at the first station has a lower _id than the row at the second. It
 * writes one table row per pair under a header. Each search opens and closes the database itself.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Timetable look-up between two stations of the layout: the trains whose horarios stop at the
 * first station and later (a later row of the same train) at the second, with the departure from
 * the first and the arrival at the second.
 */
public class HorariosCerca extends Activity {

	/**
	 * Absolute path, opened directly by openOrCreateDatabase.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	private Spinner spinner1, spinner2;
	private TableLayout myTableLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horario);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		myTableLayout = (TableLayout) findViewById(R.id.myTableLayout);

		// The station list is read once at creation; later changes to estaciones need the screen
		// reopened.
		ArrayList<String> estaciones = new ArrayList<String>();
		SQLiteDatabase mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		Cursor cursorEst = mydb.rawQuery("SELECT nombre FROM estaciones order by pk asc", null);
		if (cursorEst.moveToFirst()) {
			do {
				estaciones.add(cursorEst.getString(0));
			} while (cursorEst.moveToNext());
		}
		cursorEst.close();
		mydb.close();
		// Both spinners show the same list through separate adapters.
		spinner1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, estaciones));
		spinner2.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, estaciones));

		Button btn_view = (Button) findViewById(R.id.btn_view);
		btn_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buscar();
			}
		});
	}

	private void buscar() {
		// Cleared first, so earlier results vanish even when the search stops below.
		myTableLayout.removeAllViews();
		// A spinner has no selection when the station list is empty.
		if (spinner1.getSelectedItem() == null || spinner2.getSelectedItem() == null) {
			return;
		}
		anadirFila(getString(R.string.trenes), getString(R.string.sale), getString(R.string.llega));
		SQLiteDatabase mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		// The _id order stands for travel order. If train 101 has _id 5 at A and _id 7 at B, then
		// A to B lists 101 and B to A lists nothing. The same station in both spinners matches
		// only a train with two rows for it.
		Cursor filas = mydb.rawQuery("SELECT a.numtren, a.h_sal, b.h_lleg FROM horarios a, horarios b"
				+ " WHERE a.numtren = b.numtren AND a.paradas = ? AND b.paradas = ? AND a._id < b._id"
				+ " ORDER BY a.h_sal",
				new String[] { spinner1.getSelectedItem().toString(), spinner2.getSelectedItem().toString() });
		if (filas.moveToFirst()) {
			do {
				anadirFila(filas.getString(0), filas.getString(1), filas.getString(2));
			} while (filas.moveToNext());
		}
		filas.close();
		mydb.close();
	}

	/**
	 * One TableRow of three TextViews with 10 px side and 5 px top and bottom padding, used for
	 * both the header and the results.
	 */
	private void anadirFila(String tren, String sale, String llega) {
		TableRow fila = new TableRow(this);
		for (String texto : new String[] { tren, sale, llega }) {
			TextView celda = new TextView(this);
			celda.setText(texto);
			celda.setPadding(10, 5, 10, 5);
			fila.addView(celda);
		}
		myTableLayout.addView(fila);
	}
}
