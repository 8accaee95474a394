package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManiobrasTest {

    private SQLiteDatabase bd;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        bd = SQLiteDatabase.openDatabase("/data/data/es.obvovia.sigmademo/databases/sigmademo.db", null, 0);
        String[][] vagones = {{"V2", "Via 2 (Est C)"}, {"V4", "Via 3 (Est D)"}};
        for (String[] v : vagones) {
            bd.execSQL("INSERT INTO maniobra(num_exp, idvag, tipo, de, a, fact2) VALUES ('1', ?, 'Tolva', ?, 'Est A', 'Cereal')", v);
            bd.execSQL("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES (?, ?, '3', '4', 'Cereal')", v);
            bd.execSQL("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, idsit, estado, tren) VALUES ('1', 'Cereal', 'Est A', 'Est B', ?, ?, '4', '')", v);
        }
    }

    private String leer(String sql) {
        try (Cursor c = bd.rawQuery(sql, null)) {
            StringBuilder s = new StringBuilder();
            while (c.moveToNext()) {
                s.append(s.length() == 0 ? "" : ";").append(c.getString(0));
            }
            return s.toString();
        }
    }

    private static MenuItem opcion(int id, int posicion) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, posicion, posicion);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    @Test
    public void marcaHechoYAgregadoEnLaFilaPulsadaYRestaPuntos() {
        ActivityController<Maniobras> c = Robolectric.buildActivity(Maniobras.class).setup();
        Maniobras maniobras = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = maniobras.findViewById(R.id.listViewBCF);
        assertEquals(2, lista.getChildCount());
        // the last row drawn leaves the shared cursor on it; the action is for the pressed row
        lista.getAdapter().getView(1, null, lista);

        maniobras.onContextItemSelected(opcion(R.id.menu_contextual_hecho, 0));
        assertEquals("V4", leer("SELECT idvag FROM maniobra"));
        assertEquals("Est A 3 3", leer("SELECT idsit||' '||fact1||' '||estado FROM sacim WHERE idvag='V2'"));
        assertEquals("Est A 3 Cereal", leer("SELECT idsit||' '||estado||' '||cargamento FROM cartaporte WHERE idvag='V2'"));

        maniobras.onContextItemSelected(opcion(R.id.menu_contextual_agregado, 0));
        assertEquals("", leer("SELECT idvag FROM maniobra"));
        assertEquals("Via 3 (Est D) 3 3", leer("SELECT idsit||' '||fact1||' '||estado FROM sacim WHERE idvag='V4'"));
        assertEquals("Via 3 (Est D)|Maniobra|Via 3 (Est D)|Est A",
                leer("SELECT idsit||'|'||cargamento||'|'||desde||'|'||hasta FROM cartaporte WHERE idvag='V4'"));

        c.pause().stop().destroy();
        assertEquals("-200", maniobras.getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE).getString("puntuacion", null));
    }

    @Test
    public void elLogoGuardaLaImagenDeLaPantalla() {
        new File("/sdcard/Hokan/Documentos").mkdirs();
        Maniobras maniobras = Robolectric.buildActivity(Maniobras.class,
                new Intent().putExtra("columna", "numtren").putExtra("valor", "1234")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        maniobras.findViewById(R.id.logo).performClick();
        assertTrue(new File("/sdcard/Hokan/Documentos/Orden_19_1234.png").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(maniobras).getNextStartedActivity().getAction());
    }
}
