/*
 * Robolectric tests check how the Sesiones and Sesiones_ver screens generate and delete a mission
 * from the billings table, and how Sesiones opens and clears the two games. setUp fills a fresh
 * database with five wagons, their sacim rows and five billings. One wagon, T1, starts loaded and
 * in state 2, so the reset done by generation can be seen. Results are read back through SQL rows,
 * shared preferences, the text view both screens share, button visibility, and the intents or
 * service stops Robolectric records.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.filas;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SesionesTest {

    /**
     * Gives access to the recorded service stops through the application's shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        app = RuntimeEnvironment.getApplication();
        // A layout with 3 Tdgs and 2 Eaos wagons, four cargo kinds and one Inglenook billing.
        sql("INSERT INTO vehiculos (tipo, serie, numeracion, longitud) VALUES "
                + "('1','Tdgs','T1','150'),('1','Tdgs','T2','150'),('1','Tdgs','T3','150'),"
                + "('1','Eaos','E1','140'),('1','Eaos','E2','140')");
        sql("INSERT INTO sacim (idvag, idsit, estado, fact1, fact2) VALUES "
                + "('T1','Alba','2','3','Cereal'),('T2','Alba','1','1','1'),('T3','Bera','1','1','1'),"
                + "('E1','Bera','1','1','1'),('E2','Cela','1','1','1')");
        sql("INSERT INTO facturaciones (cargamento, desde, hasta, num_vags, tipo) VALUES "
                + "('Cereal','Alba','Bera','1','Tdgs'),('Grava','Bera','Cela','1','Tdgs'),"
                + "('Carbon','Cela','Alba','1','Eaos'),('Madera','Alba','Cela','2','Eaos'),"
                + "('Inglenook','Alba','Alba','1','Tdgs')");
    }

    /**
     * Both mission screens show their text in tit_mision2, so one helper serves either activity.
     */
    private String texto(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.tit_mision2)).getText().toString();
    }

    @Test
    public void generaUnaMisionQueSeVeEnSesionesVerYLaBorra() {
        Sesiones sesiones = Robolectric.buildActivity(Sesiones.class).setup().get();
        assertTrue(texto(sesiones).startsWith(sesiones.getString(R.string.mision1)));
        sesiones.findViewById(R.id.button1).performClick();

        // only where enough wagons remain: one of the two Eaos billings fits, Inglenook is left out
        List<String> filas = filas("SELECT cargamento, tipo FROM sesiones ORDER BY cargamento");
        assertEquals(3, filas.size());
        assertTrue(filas.contains("Cereal|Tdgs"));
        assertTrue(filas.contains("Grava|Tdgs"));
        // Carbon needs one Eaos and Madera needs two, and only two Eaos exist. Whichever billing
        // is taken first leaves too few wagons for the other, so the != check expects exactly one
        // of them.
        assertTrue(filas.contains("Carbon|Eaos") != filas.contains("Madera|Eaos"));
        // Generation resets every sacim row to state 1 with both facts at 1, including T1's loaded
        // Cereal row.
        assertEquals(List.of("1|1|1"), filas("SELECT DISTINCT estado, fact1, fact2 FROM sacim"));
        // The session count is stored as a string preference, and only its range, 4 to 7, is
        // checked.
        int num = Integer.parseInt(preferencias().getString("num_ses", "0"));
        assertTrue(num >= 4 && num <= 7);
        assertEquals(View.VISIBLE, sesiones.findViewById(R.id.button2).getVisibility());
        assertTrue(texto(sesiones).contains("Grava"));

        Sesiones_ver ver = Robolectric.buildActivity(Sesiones_ver.class).setup().get();
        String lista = texto(ver);
        assertTrue(lista, lista.startsWith(ver.getString(R.string.mision4)));
        assertTrue(lista.contains("Cereal") && lista.contains("Grava") && lista.contains("Bera"));

        // The clock preferences are set to non-zero values first, so deleting the mission can be
        // seen to reset them to 0.
        preferencias().edit().putString("horasFC", "39").putString("minsFC", "50").commit();
        sesiones.findViewById(R.id.button2).performClick();
        assertTrue(filas("SELECT * FROM sesiones").isEmpty());
        assertEquals("0", preferencias().getString("horasFC", null));
        assertEquals("0", preferencias().getString("minsFC", null));
        assertEquals("0", preferencias().getString("num_ses", null));
        // Deleting the mission also stops the fast clock service.
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, sesiones.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void sinFacturacionesGenerarMisionNoFalla() {
        // With no billings, the generate button must leave sesiones empty and throw nothing.
        sql("DELETE FROM facturaciones");
        Sesiones sesiones = Robolectric.buildActivity(Sesiones.class).setup().get();
        sesiones.findViewById(R.id.button1).performClick();
        assertTrue(filas("SELECT * FROM sesiones").isEmpty());
    }

    @Test
    public void sesionesVerGeneraYBorraLaMision() {
        Sesiones_ver ver = Robolectric.buildActivity(Sesiones_ver.class).setup().get();
        assertTrue(texto(ver).startsWith(ver.getString(R.string.mision1)));
        // The handlers are called directly with a null view. Here all five billings, Madera among
        // them, must become rows.
        ver.generar_mision(null);
        assertEquals(5, filas("SELECT * FROM sesiones").size());
        assertTrue(texto(ver).contains("Madera"));
        // Deleting from this screen zeroes num_ses and puts the text back to the mision1 prompt.
        ver.borrar_mision(null);
        assertTrue(filas("SELECT * FROM sesiones").isEmpty());
        assertEquals("0", preferencias().getString("num_ses", null));
        assertTrue(texto(ver).startsWith(ver.getString(R.string.mision1)));
    }

    @Test
    public void abreLosJuegosYLosBorra() {
        sql("INSERT INTO juego VALUES (1,'/sdcard/t1.png','T1','150')");
        sql("INSERT INTO puntuInglenook (nombre, tiempo, movimientos) VALUES ('Ana','7:5','12')");
        sql("INSERT INTO trenInglenook VALUES (1,'/sdcard/t1.png','T1')");
        // The game rows are inserted before the activity is built, so it sees them when it is
        // created.
        Sesiones sesiones = Robolectric.buildActivity(Sesiones.class).setup().get();
        // reopened on a game, both clear buttons show
        assertEquals(View.VISIBLE, sesiones.findViewById(R.id.button7).getVisibility());
        assertEquals(View.VISIBLE, sesiones.findViewById(R.id.button9).getVisibility());
        // button8 opens the shunting game and button6 opens the Inglenook game.
        sesiones.findViewById(R.id.button8).performClick();
        assertEquals(Juego_maniobras.class.getName(),
                shadowOf(sesiones).getNextStartedActivity().getComponent().getClassName());
        sesiones.findViewById(R.id.button6).performClick();
        assertEquals(Inglenook.class.getName(),
                shadowOf(sesiones).getNextStartedActivity().getComponent().getClassName());

        // button7 clears only the shunting game: juego is emptied, the Inglenook scores survive
        // and button8 stays visible.
        sesiones.findViewById(R.id.button7).performClick();
        assertTrue(filas("SELECT * FROM juego").isEmpty());
        assertFalse(filas("SELECT * FROM puntuInglenook").isEmpty());
        assertEquals(View.VISIBLE, sesiones.findViewById(R.id.button8).getVisibility());

        // juego is refilled so that button9 can be seen to clear it along with the Inglenook
        // scores and train, after which button9 hides itself.
        sql("INSERT INTO juego VALUES (1,'/sdcard/t1.png','T1','150')");
        sesiones.findViewById(R.id.button9).performClick();
        assertTrue(filas("SELECT * FROM juego").isEmpty());
        assertTrue(filas("SELECT * FROM puntuInglenook").isEmpty());
        assertTrue(filas("SELECT * FROM trenInglenook").isEmpty());
        assertEquals(View.GONE, sesiones.findViewById(R.id.button9).getVisibility());
    }
}
