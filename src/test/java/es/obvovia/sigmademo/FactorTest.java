/*
 * Robolectric tests of Factor, the screen that puts wagons of a facturación on a train. The setup
 * holds one facturación (Cereal from Est A to Est B), train 1234, locomotive L1 and two Tolva
 * wagons, V1 and V2, in Via 1 (Est A). Each wagon has a waybill for Cereal that is on no train.
 * Picking the cargamento and the machine lists one row to tick. Agregar with a train then writes
 * the train into cartaporte and sacim, stores it in the preferences and restarts Factor.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.leer;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        sql("INSERT INTO facturaciones(cargamento, desde, hasta, num_vags, carga, tipo) VALUES ('Cereal', 'Est A', 'Est B', '2', 'Trigo', 'Tolva')");
        sql("INSERT INTO trenes(numtren, origen, destino) VALUES ('1234', 'Est A', 'Est B')");
        sql("INSERT INTO vehiculos(tipo, serie, numeracion, longitud) VALUES ('3', 'Loco', 'L1', '15')");
        // L1 is tipo 3 with estado 1 and, unlike the wagons, has no waybill.
        sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES ('L1', 'Via 1 (Est A)', '1', '1', '1')");
        for (String v : new String[] {"V1", "V2"}) {
            sql("INSERT INTO vehiculos(tipo, serie, numeracion, longitud) VALUES ('1', 'Tolva', ?, '20')", v);
            // Each wagon's sacim row has estado 3 and carries the cargamento in fact2, and its
            // cartaporte row starts with an empty tren.
            sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES (?, 'Via 1 (Est A)', '3', '3', 'Cereal')", v);
            sql("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, idsit, estado, tren, longitud, completa) VALUES ('1', 'Cereal', 'Est A', 'Est B', ?, 'Via 1 (Est A)', '3', '', '20', 'SI')", v);
        }
    }

    @Test
    public void formaElTrenConLocomotoraYCargamento() {
        Factor factor = Robolectric.buildActivity(Factor.class).setup().get();
        ((Spinner) factor.findViewById(R.id.spinnerFacturaciones)).setSelection(1);
        ((Spinner) factor.findViewById(R.id.spinnerMaquina)).setSelection(1);
        // Spinner selections reach their listeners through the main looper, so the looper is
        // drained before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = factor.findViewById(R.id.listViewFactor);
        assertEquals(1, lista.getAdapter().getCount());
        lista.performItemClick(null, 0, 0);
        // with no train saved the list starts with its prompt, and Agregar on it is refused
        assertEquals(factor.getString(R.string.selectren), Maqueta.elegido(factor, R.id.spinnerTren));
        // With the train spinner still on its prompt, Agregar writes no train and starts nothing.
        factor.insertarSeleccion(null);
        assertEquals("0", leer("SELECT count(*) FROM cartaporte WHERE tren <> ''"));
        assertNull(shadowOf(factor).getNextStartedActivity());
        ((Spinner) factor.findViewById(R.id.spinnerTren)).setSelection(1);
        factor.insertarSeleccion(null);

        // L1 gains a waybill with num_exp 0, an empty cargamento and the train's own origin and
        // destination, while V1 and V2 keep num_exp 1 and move to estado 5. The CASE prints
        // desde|hasta only for rows whose cargamento is ''.
        assertEquals("L1|0|1234|Est A|Est B;V1|1|1234|5|Est A;V2|1|1234|5|Est A",
                leer("SELECT idvag||'|'||num_exp||'|'||tren||'|'||(CASE cargamento WHEN '' THEN desde||'|'||hasta ELSE estado||'|'||desde END) FROM cartaporte ORDER BY idvag"));
        // In sacim, all three vehicles' idsit becomes the train number, with fact1 staying 1 for
        // L1 and 5 for the wagons.
        assertEquals("L1 1234 1;V1 1234 5;V2 1234 5", leer("SELECT idvag||' '||idsit||' '||fact1 FROM sacim ORDER BY idvag"));
        assertEquals("1234", preferencias().getString("tren", null));
        // Factor starts itself again once the load succeeds.
        Intent otra = shadowOf(factor).getNextStartedActivity();
        assertEquals(Factor.class.getName(), otra.getComponent().getClassName());
    }

    @Test
    public void unaFilaMarcadaYDesmarcadaNoCargaElTren() {
        preferencias().edit().putString("tren", "1234").commit();
        Factor factor = Robolectric.buildActivity(Factor.class).setup().get();
        ((Spinner) factor.findViewById(R.id.spinnerFacturaciones)).setSelection(1);
        ((Spinner) factor.findViewById(R.id.spinnerMaquina)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = factor.findViewById(R.id.listViewFactor);
        lista.performItemClick(null, 0, 0);
        // The second click clears the tick, so Agregar has nothing to load even with the train
        // stored in the preferences.
        lista.performItemClick(null, 0, 0);
        factor.insertarSeleccion(null);
        assertEquals("0", leer("SELECT count(*) FROM cartaporte WHERE tren <> ''"));
        assertNull(shadowOf(factor).getNextStartedActivity());
    }

    @Test
    public void susBotonesAbrenBoletinPasoMallaYHorarios() {
        preferencias().edit().putString("tren", "1234").commit();
        Factor factor = Robolectric.buildActivity(Factor.class).setup().get();
        ShadowActivity sombra = shadowOf(factor);
        // Each button method is called directly with a null View; boletin opens Maquinista with
        // columna set to numtren, and each other button opens one screen.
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
