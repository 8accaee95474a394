/*
 * Reads the "valor" extra and collects every ruta_imagen of cartaporte whose tren equals it. It
 * then shows one foto_tren row per match through an anonymous Lista_adaptador. Cursor and database
 * are closed before the list is built, so the rows keep only the paths held in Lista_entrada_maqui
 * objects. Every row shows the same valor text beside its picture, or no_imagen when the path is
 * null or the file is absent.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures of the vehicles a train carries: the cartaporte rows whose tren is the "valor" extra
 * (the train number), one R.layout.foto_tren row each.
 */
public class Fila_tren_maniobras extends Activity {

	/**
	 * Absolute path, so openOrCreateDatabase opens this exact file rather than one under the app's
	 * default database folder.
	 */
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String valor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fila_tren_maniobras);
		valor = getIntent().getStringExtra("valor");

		ArrayList<Lista_entrada_maqui> datos = new ArrayList<Lista_entrada_maqui>();
		SQLiteDatabase mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		// valor is bound to the ? placeholder instead of being pasted into the SQL text.
		Cursor fotos = mydb.rawQuery("SELECT ruta_imagen FROM cartaporte WHERE tren=?", new String[] { valor });
		// moveToFirst is false when nothing matches, leaving datos empty and the list blank.
		if (fotos.moveToFirst()) {
			do {
				datos.add(new Lista_entrada_maqui(fotos.getString(0)));
			} while (fotos.moveToNext());
		}
		fotos.close();
		mydb.close();

		ListView lista = (ListView) findViewById(R.id.list);
		lista.setAdapter(new Lista_adaptador(this, R.layout.foto_tren, datos) {
			@Override
			public void onEntrada(Object entrada, View view) {
				String foto = ((Lista_entrada_maqui) entrada).get_foto();
				ImageView imagemaqui = (ImageView) view.findViewById(R.id.imagemaqui);
				TextView tex = (TextView) view.findViewById(R.id.tex);
				tex.setText(valor);
				// Existence is checked before decoding, so a stale path shows the placeholder.
				if (foto != null && new File(foto).exists()) {
					imagemaqui.setImageBitmap(BitmapFactory.decodeFile(foto));
				} else {
					imagemaqui.setImageResource(R.drawable.no_imagen);
				}
			}
		});
	}
}
