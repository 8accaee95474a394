/*
 * Shows the current mission and lets it be generated or cleared, using the same sesiones table and
 * preference keys as the main mission screen but without any button switching. onCreate computes
 * num_ses0 as the number of distinct cargamento values minus those whose fact1 is 3, 4 or 5 with
 * fact2 equal to the cargamento, and then calls ver_mision to render sesiones. generar_mision
 * chooses and stores a mission size, resets sacim, inserts up to five random factu_estado rows
 * into sesiones and renders the whole table, while borrar_mision empties sesiones and zeroes the
 * fast-clock and num_ses preferences.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Sesiones_ver extends Activity {

	/**
	 * num_ses0 is the count of cargamento values still open, as set in onCreate; num_ses is the
	 * size last chosen by generar_mision.
	 */
	public  int num_ses0, num_ses;
	SQLiteDatabase mydb;
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String texto, fact;
	TextView tit_mision2;
	Vibrator vibrator;
	protected static final int REQUEST_CODE = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same preferences file as the main mission screen, so num_ses written here is seen there.
		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		// MIRAR A VER SI HAY PUNTUACIÓN
		preferencias.contains("puntuacion");

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		setContentView(R.layout.activity_sesiones_ver);

		tit_mision2 = (TextView) findViewById(R.id.tit_mision2);
		tit_mision2.setMovementMethod(new ScrollingMovementMethod());

		// Header string plus every distinct cargamento, with the allrows31 matches removed one by
		// one.
		ArrayList<String> my_array3 = new ArrayList<String>();
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		try {
			// AND binds tighter than OR, so the filter means fact2 = cargamento together with
			// fact1 equal to '4', '3' or '5'.
			Cursor allrows31 = mydb
					.rawQuery(
							"SELECT distinct cargamento FROM factu_estado where fact1='4' and fact2 = cargamento OR fact1='3' and fact2 = cargamento OR fact1='5' and fact2 = cargamento order by cargamento asc",
							null);

			Cursor allrows3 = mydb.rawQuery(
					"SELECT distinct cargamento FROM factu_estado order by cargamento asc", null);

			System.out
					.println("Hay " + allrows3.getCount() + " Facturaciones");
			if (allrows3.moveToFirst()) {
				my_array3.add(getString(R.string.facturaciones));
				String tipo;
				do {
					tipo = allrows3.getString(0);
					my_array3.add(tipo);
				} while (allrows3.moveToNext());
			}
			System.out.println("a Facturaciones le quito: "
					+ allrows31.getCount());
			// remove(Object) drops the first equal entry; allrows3 is distinct, so that one entry
			// is all there is.
			if (allrows31.moveToFirst()) {
				String tipo;
				do {
					tipo = allrows31.getString(0);
					// remove elem
					my_array3.remove(tipo);
				} while (allrows31.moveToNext());
			}
			allrows31.close();
			allrows3.close();
			mydb.close();

			// Example: 8 distinct cargamento values and 3 finished ones give num_ses0 = 5.
			num_ses0 = (allrows3.getCount() - allrows31.getCount());

		} catch (Exception e) {
			// Any exception in the counting block ends here and leaves num_ses0 at its previous
			// value.
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, "Error.", Toast.LENGTH_SHORT);
			toast.show();
		}

		// Runs after the count so the screen opens on the stored mission or on the intro text.
		ver_mision();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void ejecutar(View view) {

	}

	public void generar_mision(View view) {

		// The float cast applies to Math.random() before the multiply, giving 0 to num_ses0 after
		// rounding. Example: num_ses0 = 6 and random 0.95 give 5.7, rounded to 6, then capped to
		// 5; num_ses0 = 0 gives 0, raised to 1.
		num_ses = Math.round((float) Math.random() * num_ses0);
		if (num_ses == 0) {
			num_ses = 1;
		}
		if (num_ses >= 5) {
			num_ses = 5; // para que max haya 5 misiones
		}
		System.out.println("<> Misión con " + num_ses + " facturaciones  <> "
				+ num_ses0 + " <>");

		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		// The stored size is the only use of num_ses; the query below takes at most five rows on
		// its own limit.
		editor.putString("num_ses", Integer.toString(num_ses));
		editor.commit();

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// poner todos los vagones a "en depósito"
		String sql0 = ("UPDATE sacim set estado ='1' where idsit !='' and estado !='4'");
		// Sets estado to '1' on sacim rows with a non-empty idsit and estado other than '4'; fact1
		// and fact2 are left unchanged.
		mydb.execSQL(sql0);

		// distinct covers all six columns including _id, so it does not merge rows by cargamento,
		// and every fetched row is inserted with no vehicle availability check.
		Cursor allrows33 = mydb
				.rawQuery(
						"SELECT distinct _id,desde,hasta,cargamento,num_vags,tipo FROM factu_estado where fact1='1' and fact2 = '1' order by random() limit 5",
						null);
		if (allrows33.moveToFirst()) {
			do {
				String sql = ("INSERT INTO sesiones (fact,desde,hasta,cargamento,num_vags,tipo) VALUES (?,?,?,?,?,?)");
				mydb.execSQL(sql, new Object[] {
						allrows33.getString(0),
						allrows33.getString(1),
						allrows33.getString(2),
						allrows33.getString(3),
						allrows33.getString(4),
						allrows33.getString(5) });

			} while (allrows33.moveToNext());
		}
		allrows33.close();

		mydb.close();

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		Cursor enseno = mydb.rawQuery(
				"SELECT fact,desde,hasta,cargamento,num_vags,tipo FROM sesiones", null);

		// Renders the whole sesiones table, including rows left from earlier calls.
		tit_mision2.setText(getString(R.string.mision4) + "\n");

		if (enseno.moveToFirst()) {
			do {
				tit_mision2.append(getString(R.string.mision6) + "\n");
				tit_mision2.append(getString(R.string.mision8) + " "
						+ enseno.getString(1) + " " + getString(R.string.mision9)
						+ " " + enseno.getString(2) + "\n");
				// num_ses_vags "1" is compared as text: exactly "1" uses the mision7a strings,
				// anything else mision7 and mision71.
				if (enseno.getString(4).equals("1")) {
					tit_mision2.append(enseno.getString(4) + " "
							+ getString(R.string.mision7a)
							+ " " + enseno.getString(5) + "\n");
					tit_mision2.append(getString(R.string.mision7a1) + " "
							+ enseno.getString(3) + "\n");

				} else {
					tit_mision2.append(enseno.getString(4) + " "
							+ getString(R.string.mision7) + " "
							+ enseno.getString(5) + "\n");
					tit_mision2.append(getString(R.string.mision71) + " "
							+ enseno.getString(3) + "\n");
				}

			} while (enseno.moveToNext());
		}

		enseno.close();
		mydb.close();

		vibrator.vibrate(300);

	}

	/**
	 * Clears the mission table and resets horasFC, minsFC and num_ses to "0"; the fast-clock
	 * service is not stopped here.
	 */
	public void borrar_mision(View view) {

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String sql = ("DELETE FROM sesiones");
		mydb.execSQL(sql);

		mydb.close();

		tit_mision2.setText(getString(R.string.mision1)
				+ "\n" + "\n" + getString(R.string.mision3));

		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("horasFC", "0");
		editor.putString("minsFC", "0");
		editor.putString("num_ses", "0");

		vibrator.vibrate(300);

		editor.commit();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent imagenIntent) {
		super.onActivityResult(requestCode, resultCode, imagenIntent);
	}

	/**
	 * Takes no View and is called from onCreate; with an empty sesiones table it shows the intro
	 * text, otherwise it lists every row.
	 */
	public void ver_mision() {

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor miro = mydb.rawQuery("SELECT count(*) FROM sesiones", null);
		if (miro.moveToFirst()) {
			// count(*) always yields one row, so this zero test alone picks the branch.
			if (miro.getInt(0) == 0) {
				tit_mision2.setText(getString(R.string.mision1)
						+ "\n" + getString(R.string.mision3));
				miro.close();
				mydb.close();

			} else {

				// Both branches close miro and the database themselves, so nothing is left open
				// after either path.
				miro.close();
				mydb.close();
				mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

				Cursor enseno = mydb.rawQuery(
						"SELECT fact,desde,hasta,cargamento,num_vags,tipo FROM sesiones",
						null);

				tit_mision2.setText(getString(R.string.mision4) + "\n");
				if (enseno.moveToFirst()) {
					do {
						tit_mision2.append(getString(R.string.mision6) + "\n");
						tit_mision2.append(getString(R.string.mision8) + " "
								+ enseno.getString(1) + " "
								+ getString(R.string.mision9) + " "
								+ enseno.getString(2) + "\n");
						if (enseno.getString(4).equals("1")) {
							tit_mision2.append(enseno.getString(4) + " "
									+ getString(R.string.mision7a)
									+ " " + enseno.getString(5) + "\n");
							tit_mision2.append(getString(R.string.mision7a1)
									+ " " + enseno.getString(3) + "\n");

						} else {
							tit_mision2.append(enseno.getString(4) + " "
									+ getString(R.string.mision7) + " "
									+ enseno.getString(5) + "\n");
							tit_mision2.append(getString(R.string.mision71)
									+ " " + enseno.getString(3) + "\n");
						}

					} while (enseno.moveToNext());
				}

				enseno.close();
				mydb.close();

			}
		}


	}


}
