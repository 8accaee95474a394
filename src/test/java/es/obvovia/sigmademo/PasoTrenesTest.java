/*
 * Tests the passing-trains screen under Robolectric. The station and timetable rows seeded before
 * each run are turned by the screen into rows of the PasoTrenes table for the first station. The
 * same test then types into the list, saves, clears the table and asks for a PDF of another
 * station picked in the spinner. Saving needs the rows the screen wrote on opening, and clearing
 * is checked only after that save.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.leer;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PasoTrenesTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        // Only 'Est A' has stops of both trains, so with no station saved the screen is expected
        // to list that station.
        sql("INSERT INTO estaciones(nombre, pk) VALUES ('Est A', '1'), ('Est B', '10')");
        // Train 1235 is inserted before 1234 on purpose: the expected rows come back in arrival
        // order (08:00 before 09:00), not insertion order. The 'Est B' stop of 1234 has a blank
        // departure and does not appear in the rows for 'Est A'.
        sql("INSERT INTO horarios(numtren, paradas, h_lleg, h_sal) VALUES "
                + "('1235', 'Est A', '09:00', '09:02'), ('1234', 'Est A', '08:00', '08:05'), ('1234', 'Est B', '08:30', ' ')");
    }

    @Test
    public void anotaLosTrenesDeLaEstacionGrabaYBorra() {
        // no nombre_empresa and no estacion_pt set: the first station is seeded and listed
        PasoTrenes paso = Robolectric.buildActivity(PasoTrenes.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each row packs station, tren_p, tren_i, arrival and departure. 1234 sits in tren_p and
        // 1235 in tren_i, with the other column empty.
        assertEquals("Est A|1234||08:00|08:05;Est A||1235|09:00|09:02",
                leer("SELECT paradas||'|'||tren_p||'|'||tren_i||'|'||llega||'|'||sale FROM PasoTrenes ORDER BY llega"));
        assertEquals("Est A", ((TextView) paso.findViewById(R.id.nombre_empresa)).getText().toString());
        ListView lista = paso.findViewById(R.id.list);
        // The two train rows plus four more rows, which the saving step below stores as well.
        assertEquals(2 + 4, lista.getAdapter().getCount());
        // More than two child views must be laid out so the row views can be reached through
        // getChildAt.
        assertTrue(lista.getChildCount() > 2);

        // the blank lines are saved along with the trains
        ((EditText) lista.getChildAt(0).findViewById(R.id.l_ll)).setText("X");
        // The click handler is called directly, with no view.
        paso.graba(null);
        // The "X" typed into the first list row lands on the earliest arrival, 08:00, so list
        // order follows the table's order by llega.
        assertEquals("X;  ", leer("SELECT l_ll FROM PasoTrenes ORDER BY llega"));
        // Saving also stores the shown station as estacion_pt.
        assertEquals("Est A", preferencias().getString("estacion_pt", null));

        paso.borra(null);
        assertEquals("0", leer("SELECT count(*) FROM PasoTrenes"));

        // The logo's PDF is of the station picked on screen.
        new File("/sdcard/Hokan/PasoTrenes").mkdirs();
        Maqueta.elegir(paso, R.id.spinnerPasoTrenes, "Est B");
        // Idling lets the spinner's selection be handled before the logo is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        paso.findViewById(R.id.logo).performClick();
        Maqueta.siguiente(paso, PasoTrenesEnPdf.class);
        // The file name carries the spinner's station, 'Est B', not the one first shown.
        assertTrue(new File("/sdcard/Hokan/PasoTrenes/PasoTrenes_Est B.pdf").length() > 0);
    }
}
