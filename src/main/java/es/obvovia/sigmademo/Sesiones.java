/*
 * Runs a mission screen backed by the app's SQLite database, plus buttons for a shunting game
 * (table juego) and an Inglenook game. onCreate picks which game buttons show from whether juego
 * has rows, counts distinct cargamento values in factu_estado into num_ses0, and then renders the
 * current sesiones rows through ver_mision. generar_mision turns num_ses0 into a mission size,
 * resets sacim, copies random factu_estado rows into sesiones and renders them the same way
 * ver_mision does, while borrar_mision empties sesiones, stops ServicioFastClock and zeroes the
 * fast-clock and num_ses preferences. Database methods share the mydb field, opening it and
 * closing it again before returning.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class Sesiones extends Activity {

	/**
	 * Button visibility is the screen's only state: 1/2 switch between generate and delete
	 * mission, 3/4/5 between mission text and operativa, and 7/8/9 between the game options.
	 */
	Button button1, button2, button3, button4, button5, button6, button7,
			button8, button9;
	/**
	 * num_ses0 is the distinct cargamento count from onCreate; num_ses is the size chosen by the
	 * last generar_mision, also stored as the "num_ses" preference.
	 */
	public  int num_ses0, num_vag0, num_ses, num_vag;
	/**
	 * Reopened by each database method and closed again before it returns, so it is not open
	 * between calls.
	 */
	SQLiteDatabase mydb;
	/**
	 * Absolute path passed to openOrCreateDatabase, so every method here opens the same file.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String texto, fact;
	TextView tit_mision2;
	Vibrator vibrator;
	protected static final int REQUEST_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same preferences file that generar_mision and borrar_mision write num_ses, horasFC and
		// minsFC into.
		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		// MIRAR A VER SI HAY PUNTUACIÓN
		preferencias.contains("puntuacion");

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		setContentView(R.layout.activity_sesiones);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);

		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		button7 = (Button) findViewById(R.id.button7);
		button8 = (Button) findViewById(R.id.button8);
		button9 = (Button) findViewById(R.id.button9);

		tit_mision2 = (TextView) findViewById(R.id.tit_mision2);
		tit_mision2.setMovementMethod(new ScrollingMovementMethod());

		// Must be opened before the juego query below; it is closed right after that query and
		// reopened for the facturaciones count.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		//COMPROBAR SI HAY JUEGO DE MANIOBRAS
		// mostrar Generar  o Reiniciar juego de maniobras según haya creado en juego o no
		Cursor vagonesjuego = mydb.rawQuery("SELECT ruta_imagen,numeracion,longitud FROM juego", null);
		// Any row in juego selects the "game exists" button set.
		if (vagonesjuego.moveToFirst()) {
			// With a game present, button7 (delete) and button9 show and button8 (create) is
			// hidden; with none, button8 shows alone.
			button7.setVisibility(View.VISIBLE); // BUTTON7 borrar juego de maniobras
			button8.setVisibility(View.GONE); // BUTTON8 crear juego de maniobras
			button9.setVisibility(View.VISIBLE);
		} else {
			button8.setVisibility(View.VISIBLE);
			button7.setVisibility(View.GONE);
			button9.setVisibility(View.GONE);
		}
		vagonesjuego.close();
		mydb.close();

		// Built as a header string followed by each distinct cargamento, with the values matched
		// by allrows31 then removed from it.
		ArrayList<String> my_array3 = new ArrayList<String>();
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		try {
			// Selects the cargamento values whose fact2 equals the cargamento itself or is '1';
			// these are the entries removed from my_array3 below.
			Cursor allrows31 = mydb
					.rawQuery(
							"SELECT distinct cargamento FROM factu_estado where fact2 = cargamento OR fact2 = '1' ",
							null);

			Cursor allrows3 = mydb.rawQuery(
					"SELECT distinct cargamento FROM factu_estado  ", null);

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
			// ArrayList.remove(Object) drops only the first equal entry, which is enough because
			// allrows3 returned distinct values.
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

			// Counts all distinct cargamento values, not the list left after removal; an exception
			// anywhere in the block skips this and leaves num_ses0 at its previous value, 0 on a
			// new instance.
			num_ses0 = allrows3.getCount();

		} catch (Exception e) {
			// Any failure in the queries, including a missing table, ends in this short "Error."
			// toast instead of a crash.
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, "Error.", Toast.LENGTH_SHORT);
			toast.show();
		}

		// Renders whatever sesiones already holds, so a mission from an earlier visit reappears
		// when the screen opens.
		ver_mision(button3);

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

	/**
	 * Builds a mission of between four and seven cargamento groups, saves its size and shows it;
	 * it only adds rows to sesiones and never deletes them.
	 */
	public void generar_mision(View view) {

		Random generador = new Random();
		// nextInt() % num_ses0 lies in -(num_ses0-1)..num_ses0-1, and abs maps it to
		// 0..num_ses0-1; a num_ses0 of 0 gives 0. Example: num_ses0 =
		// 10, nextInt() = -23 gives -3, then 3, then the lower clamp makes it 4.
		num_ses = num_ses0 == 0 ? 0 : Math.abs((generador.nextInt() % num_ses0));
		// The clamps run after the random pick, so any pick from 0 to 4 becomes 4 and any from 7
		// up becomes 7; with num_ses0 = 3 the pick is 0 to 2 and the mission is always 4.
		if (num_ses>=7){
			num_ses=7; // para que no haya misiones de más de 7
		}
		if (num_ses<=4){
			num_ses=4; // para que no haya misiones de menos de 4
		}
		System.out.println("<> Misión con " + num_ses + " facturaciones  <> "
				+ num_ses0 + " <>");

		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		// Stored as a string and reset to "0" by borrar_mision.
		editor.putString("num_ses", Integer.toString(num_ses));
		editor.commit();

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// poner todos los vagones a "en depósito"
		String sql0 = ("UPDATE sacim set estado ='1',fact1 ='1', fact2 = '1' where (idsit !='FueraSistema' or estado !='4')");
		// Sets estado, fact1 and fact2 to '1' on every sacim row except those that have both idsit
		// 'FueraSistema' and estado '4'.
		mydb.execSQL(sql0);

		// Joins factu_estado to vehiculos by serie = tipo and to sacim by idvag and idsit, keeps
		// rows with fact1 and fact2 '1' and cargamento not like 'Inglenook', and groups by
		// cargamento so each cargamento appears at most once. Column 6 (hay) counts vehicles of
		// that serie and column 7 (quedan) is hay minus num_vags; limit num_ses caps the random
		// pick.
		Cursor allrows33 = mydb
				.rawQuery(
						"SELECT factu_estado._id,desde,hasta,cargamento,num_vags,factu_estado.tipo, " +
								"(select COUNT(vehiculos.serie) from vehiculos where vehiculos.serie=factu_estado.tipo) as hay, " +
								"((select COUNT(vehiculos.serie) from vehiculos where vehiculos.serie=factu_estado.tipo) - num_vags) as quedan" +
								" FROM factu_estado,vehiculos, sacim where (vehiculos.serie=factu_estado.tipo) and (factu_estado.fact1='1' and factu_estado.fact2 = '1') and (factu_estado.idvag=sacim.idvag and factu_estado.idsit = sacim.idsit) and cargamento not like 'Inglenook' " +
								"group by cargamento order by random() limit " + num_ses, null);

		if (allrows33.moveToFirst()) {
			do {
				// Totals num_vags already in sesiones for this row's tipo; with no matching rows
				// SUM returns NULL, which getString gives back as null.
				Cursor quedan = mydb.rawQuery("SELECT sum(num_vags) from sesiones where tipo = ?",
						new String[] { allrows33.getString(5) });
				if (quedan.moveToFirst()) {
					// A row is inserted when nothing of its tipo is in sesiones yet or the
					// existing total fits in quedan. Example: 5 vehicles of the serie and num_vags
					// 2 give quedan 3; an existing total of 3 still inserts, 4 skips the row.
					// parseInt throws NumberFormatException on non-numeric text.
					if (quedan.getString(0)==null || (quedan.getString(0) != null && Integer.parseInt(quedan.getString(0)) <= Integer.parseInt(allrows33.getString(7)))) {
						// fact receives factu_estado._id, so each sesiones row points back to its
						// source row.
						String sql = "INSERT INTO sesiones (fact,desde,hasta,cargamento,num_vags,tipo) VALUES (?,?,?,?,?,?)";
						mydb.execSQL(sql, new Object[] {
								allrows33.getString(0),
								allrows33.getString(1),
								allrows33.getString(2),
								allrows33.getString(3),
								allrows33.getString(4),
								allrows33.getString(5) });
					}
				}
			} while (allrows33.moveToNext());
		}
		allrows33.close();
		mydb.close();

		// Switches to the "mission exists" button before rendering.
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.VISIBLE);

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

		Cursor enseno = mydb.rawQuery(
				"SELECT fact,desde,hasta,cargamento,num_vags,tipo FROM sesiones", null);

		// Lists all of sesiones, including rows from earlier calls, not only the rows inserted
		// just now.
		tit_mision2.setText(getString(R.string.mision4) + "\n");

		if (enseno.moveToFirst()) {
			do {
				tit_mision2.append(getString(R.string.mision6) + "\n");
				tit_mision2.append(getString(R.string.mision8) + " "
						+ enseno.getString(1) + " " + getString(R.string.mision9)
						+ " " + enseno.getString(2) + "\n");
				// A num_vags of exactly "1" picks the mision7a strings; any other value uses
				// mision7 and mision71.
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
	 * Clears the mission table and the fast-clock state so the next mission starts from zero.
	 */
	public void borrar_mision(View view) {

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String sql = ("DELETE FROM sesiones");
		mydb.execSQL(sql);
		mydb.close();

		tit_mision2.setText(getString(R.string.mision1) + "\n"
				+ getString(R.string.mision3));
		button2.setVisibility(View.GONE);
		button1.setVisibility(View.VISIBLE);

		// Stops the fast-clock service before its stored hours and minutes are reset to "0".
		Intent svc = new Intent(this, ServicioFastClock.class);
		stopService(svc);
		SharedPreferences preferencias = getSharedPreferences(
				"es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString("horasFC", "0");
		editor.putString("minsFC", "0");
		editor.putString("num_ses", "0");
		// The preference writes take effect only at commit below, after the vibration.
		vibrator.vibrate(300);
		editor.commit();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent imagenIntent) {
		super.onActivityResult(requestCode, resultCode, imagenIntent);
	}

	/**
	 * With no sesiones rows it shows the intro text and button1; otherwise it lists each row. It
	 * always ends by showing button3 and hiding 4 and 5.
	 */
	public void ver_mision(View view) {

		// count(*) always returns one row, so only the zero/non-zero test decides the branch.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		Cursor miro = mydb.rawQuery("SELECT count(*) FROM sesiones", null);
		if (miro.moveToFirst()) {
			if (miro.getInt(0) == 0) {
				tit_mision2.setText(getString(R.string.mision1)
						+ "\n" + "\n" + getString(R.string.mision3));
				button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.GONE);
				mydb.close();
			} else {
				button2.setVisibility(View.VISIBLE);
				button1.setVisibility(View.GONE);

				// Closed and reopened between the count and the listing query; both queries hit
				// the same file through DBNAME.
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
		miro.close();

		// Run after either branch so the mission text is paired with button3 and not with the
		// operativa view.
		button3.setVisibility(View.VISIBLE);
		button4.setVisibility(View.GONE);
		button5.setVisibility(View.GONE);
	}

	/**
	 * Swaps the mission text for the mision2 text and leaves button4 as the only visible one of
	 * buttons 3 to 5.
	 */
	public void operativa(View view) {

		tit_mision2.setText(getString(R.string.mision2));
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.VISIBLE);
		button5.setVisibility(View.GONE);
	}

	/**
	 * Takes no View, so it cannot be bound as a layout onClick handler; it is called from code.
	 */
	public void ver_puntos() {
		Intent i = new Intent(this, Puntuaciones.class);
		startActivity(i);
	}

	/**
	 * Sets the "game exists" buttons before the game activity is launched.
	 */
	public void generar_juego(View view) {

		button7.setVisibility(View.VISIBLE);
		button8.setVisibility(View.GONE);
		button9.setVisibility(View.GONE);

		// mostrar ventana del juego de maniobras creado en juego
		Intent i = new Intent(this, Juego_maniobras.class);

		startActivity(i);

		vibrator.vibrate(300);
	}

	/**
	 * Empties juego and stops the fast-clock service, then shows button8 and button9 and hides
	 * button7.
	 */
	public void reset_juego(View view) {

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String sql = ("DELETE FROM juego");
		mydb.execSQL(sql);
		mydb.close();

		button7.setVisibility(View.GONE);
		button8.setVisibility(View.VISIBLE);
		button9.setVisibility(View.VISIBLE);

		Intent svc = new Intent(this, ServicioFastClock.class);
		stopService(svc);

		vibrator.vibrate(300);
	}
	/**
	 * Shows button9 and opens the Inglenook screen; no table is touched here.
	 */
	public void generar_inglenook(View view) {

		button9.setVisibility(View.VISIBLE);
		// mostrar ventana del Inglenook
		Intent i = new Intent(this, Inglenook.class);
		startActivity(i);

		vibrator.vibrate(300);
	}

	/**
	 * Deletes juego, puntuInglenook and trenInglenook in that order, then hides button9 and stops
	 * the fast-clock service.
	 */
	public void reset_inglenook(View view) {

		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String sql = ("DELETE FROM juego");
		mydb.execSQL(sql);
		String sql2 = ("DELETE FROM puntuInglenook");
		mydb.execSQL(sql2);
		String sql3 = ("DELETE FROM trenInglenook");
		mydb.execSQL(sql3);
		mydb.close();

		button9.setVisibility(View.GONE);

		Intent svc = new Intent(this, ServicioFastClock.class);
		stopService(svc);

		vibrator.vibrate(300);
	}

	/**
	 * If juego already has rows whose longitud is not 'juego', they are read and kept. Otherwise
	 * juego is filled with every tipo '1' vehicle in random order. getInstance throws
	 * NoSuchAlgorithmException if no SHA1PRNG provider exists.
	 */
	private void generoJuego() throws NoSuchAlgorithmException {
		// Only rows whose longitud is not 'juego' count as an existing game.
		mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// generar el juego de maniobras
		// primero mirar si hay un juego ya generado en BD
		Cursor vagonesjuego = mydb.rawQuery(
				"SELECT ruta_imagen,numeracion,longitud FROM juego where longitud !='juego'", null);
		String foto, numeracion, longitud;
		int tengo;
		// The loop reads every column into locals; the last row's values are what remain in them.
		if (vagonesjuego.moveToFirst()) {
			do {
				// cargar los datos pasados de los vagones
				foto = vagonesjuego.getString(0);
				numeracion = vagonesjuego.getString(1);
				longitud = vagonesjuego.getString(2);
			} while (vagonesjuego.moveToNext());
			vagonesjuego.close();

		} else {
			vagonesjuego.close();
			// Generar misión de maniobras
			Cursor tengovagones = mydb.rawQuery(
					"SELECT * FROM vehiculos where tipo ='1'", null);
			// Number of tipo '1' vehicles, used only to bound the random pick below.
			tengo = tengovagones.getCount();
			tengovagones.close();

			// SHA1PRNG is requested by name, the source of the NoSuchAlgorithmException in the
			// signature.
			SecureRandom generador = SecureRandom.getInstance("SHA1PRNG");
			// With tengo = 0 the pick is 0 and the next test raises it to 1, so num_ses is never
			// below 1.
			int num_ses = tengo > 0 ? Math.abs((generador.nextInt() % tengo)) : 0;
			if (num_ses == 0) {
				num_ses = 1;
			}

			// Every tipo '1' vehicle is read, in random order, whatever num_ses holds.
			Cursor vagonestren = mydb.rawQuery(
					"SELECT ruta_imagen,numeracion,longitud FROM vehiculos where tipo ='1' order by random()",
					null);

			if (vagonestren.moveToFirst()) {
				// x numbers the inserted rows from 1, so three vehicles become positions 1, 2 and
				// 3 in their shuffled order.
				int x = 1;
				do {
					foto = vagonestren.getString(0);
					numeracion = vagonestren.getString(1);
					longitud = vagonestren.getString(2);
					// Positional insert: juego must have exactly four columns, with the position
					// first and then image, numeracion and longitud.
					mydb.execSQL("INSERT INTO juego VALUES (?,?,?,?)", new Object[] { x, foto, numeracion, longitud });
					x++;
				} while (vagonestren.moveToNext());
			}
			vagonestren.close();
		}

		mydb.close();
	}

	/**
	 * Closes this screen instead of the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish(); // back button
	}

}
