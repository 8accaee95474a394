package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Layout of three stations shared by the trains and timetables tests. */
final class DatosTrenes {

    static final String BD = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

    private DatosTrenes() {
    }

    /** Shipped database, coef and rango as Configuracion stores them, three stations, cantones. */
    static void maqueta() throws Exception {
        Anfitrion.instalarBaseDatos();
        new File("/sdcard/Hokan/Documentos").mkdirs();
        RuntimeEnvironment.getApplication().getSharedPreferences("es.obvovia.sigmademo_preferences",
                Context.MODE_PRIVATE).edit().putString("coef", "575").putString("rango", "6").commit();
        sql("INSERT INTO estaciones (nombre, siglas, pk, ref) VALUES"
                + " ('Alameda','ALA','10.0','100'), ('Bosque','BOS','15.0','80'), ('Cumbre','CUM','20.0','120')",
                "INSERT INTO cantones (nombre, titular, descrip, pk) VALUES ('B12','Bosque','Trayecto','12.0'),"
                + " ('B13','Bosque','Anexo','13.0'), ('B17','Cumbre','Trayecto','17.0')");
    }

    /** Even train 2 (Cumbre to Alameda) and odd freight train 501 (Alameda to Cumbre). */
    static void trenes() {
        sql("INSERT INTO trenes (numtren, origen, destino, tipo, velocidad, paradas, h_sal, h_lleg, viaSalida, viaLlegada)"
                + " VALUES ('2','Cumbre','Alameda','Regional','90','Cumbre, Bosque, Alameda','08:00','2','B17','B12'),"
                + " ('501','Alameda','Cumbre','Mercancias','120','Alameda, Bosque, Cumbre','09:00','2','B12','B17')",
                "INSERT INTO horarios (numtren, velocidad, pk, paradas, h_lleg, para, h_sal) VALUES"
                + " ('2','90','20.0','Cumbre',' ','0','08:00'), ('2','80','15.0','Bosque','08:04','2','08:06'),"
                + " ('2','90','10.0','Alameda','08:09','2',' '),"
                + " ('501','100','10.0','Alameda',' ','0','09:00'), ('501','80','15.0','Bosque','09:04','2','09:06'),"
                + " ('501','120','20.0','Cumbre','09:08','2',' ')");
    }

    /** Picks an entry of Tren's context menu (opciones_trens) on the train with that row id. */
    static Intent contextual(Tren tren, int opcion, final long id) {
        tren.onContextItemSelected(new RoboMenuItem(opcion) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, id);
            }
        });
        return Shadows.shadowOf(tren).getNextStartedActivity();
    }

    static void sql(String... sentencias) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(BD, null, SQLiteDatabase.OPEN_READWRITE);
        for (String s : sentencias) {
            db.execSQL(s);
        }
        db.close();
    }

    /** Rows of a query, each row's columns joined by "|". */
    static List<String> filas(String consulta, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(BD, null, SQLiteDatabase.OPEN_READONLY);
        List<String> filas = new ArrayList<String>();
        Cursor c = db.rawQuery(consulta, args);
        while (c.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            filas.add(sb.toString());
        }
        c.close();
        db.close();
        return filas;
    }
}
