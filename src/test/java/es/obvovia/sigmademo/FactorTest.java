package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FactorTest {

    private SQLiteDatabase bd;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        bd = SQLiteDatabase.openDatabase("/data/data/es.obvovia.sigmademo/databases/sigmademo.db", null, 0);
        bd.execSQL("INSERT INTO facturaciones(cargamento, desde, hasta, num_vags, carga, tipo) VALUES ('Cereal', 'Est A', 'Est B', '2', 'Trigo', 'Tolva')");
        bd.execSQL("INSERT INTO trenes(numtren, origen, destino) VALUES ('1234', 'Est A', 'Est B')");
        bd.execSQL("INSERT INTO vehiculos(tipo, serie, numeracion, longitud) VALUES ('3', 'Loco', 'L1', '15')");
        bd.execSQL("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES ('L1', 'Via 1 (Est A)', '1', '1', '1')");
        for (String v : new String[] {"V1", "V2"}) {
            bd.execSQL("INSERT INTO vehiculos(tipo, serie, numeracion, longitud) VALUES ('1', 'Tolva', ?, '20')", new Object[] {v});
            bd.execSQL("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES (?, 'Via 1 (Est A)', '3', '3', 'Cereal')", new Object[] {v});
            bd.execSQL("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, idsit, estado, tren, longitud, completa) VALUES ('1', 'Cereal', 'Est A', 'Est B', ?, 'Via 1 (Est A)', '3', '', '20', 'SI')", new Object[] {v});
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

    @Test
    public void formaElTrenConLocomotoraYCargamento() {
        Factor factor = Robolectric.buildActivity(Factor.class).setup().get();
        ((Spinner) factor.findViewById(R.id.spinnerFacturaciones)).setSelection(1);
        ((Spinner) factor.findViewById(R.id.spinnerTren)).setSelection(1);
        ((Spinner) factor.findViewById(R.id.spinnerMaquina)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = factor.findViewById(R.id.listViewFactor);
        assertEquals(1, lista.getAdapter().getCount());
        lista.performItemClick(null, 0, 0);
        factor.insertarSeleccion(null);

        assertEquals("L1|0|1234|Est A|Est B;V1|1|1234|5|Est A;V2|1|1234|5|Est A",
                leer("SELECT idvag||'|'||num_exp||'|'||tren||'|'||(CASE cargamento WHEN '' THEN desde||'|'||hasta ELSE estado||'|'||desde END) FROM cartaporte ORDER BY idvag"));
        assertEquals("L1 1234 1;V1 1234 5;V2 1234 5", leer("SELECT idvag||' '||idsit||' '||fact1 FROM sacim ORDER BY idvag"));
        assertEquals("1234", factor.getSharedPreferences("es.obvovia.sigmademo_preferences", Context.MODE_PRIVATE).getString("tren", null));
        Intent otra = shadowOf(factor).getNextStartedActivity();
        assertEquals(Factor.class.getName(), otra.getComponent().getClassName());
    }

    @Test
    public void susBotonesAbrenBoletinPasoMallaYHorarios() {
        Factor factor = Robolectric.buildActivity(Factor.class).setup().get();
        ShadowActivity sombra = shadowOf(factor);
        factor.boletin(null);
        Intent boletin = sombra.getNextStartedActivity();
        assertEquals(Maquinista.class.getName(), boletin.getComponent().getClassName());
        assertEquals("numtren", boletin.getStringExtra("columna"));
        factor.pasotrenes(null);
        assertEquals(PasoTrenes.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        factor.malla(null);
        assertEquals(Malla.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        factor.horarios(null);
        assertEquals(TablaHorarios.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
    }
}
