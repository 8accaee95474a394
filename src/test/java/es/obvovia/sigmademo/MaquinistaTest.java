/*
 * Checks the driver's train sheet under Robolectric, using one train, 1234, that runs from Est A
 * to Est B. setUp loads a locomotive and two loaded wagons into the database tables and the shared
 * preferences. The tests then pick row menu entries and send fast-clock broadcasts, and they check
 * the rows and preferences that result. Picking a menu entry makes the sheet start a fresh copy of
 * itself, so the tras helper swaps the old controller for the new one. This lets a test go through
 * one session after another, as the app does.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.elegir;
import static es.obvovia.sigmademo.Maqueta.leer;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.pulsa;
import static es.obvovia.sigmademo.Maqueta.responder;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MaquinistaTest {

    /**
     * Train 1234 gets locomotive L1 (num_exp 0, no cargo) and wagons V1 and W1, which carry
     * invoices 1 and 2. Each wagon has a sacim row, and there is one open session for invoice 1.
     * The preferences are all strings and point at train 1234 and session 1, with puntuacion and
     * mas at "0".
     */
    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        sql("INSERT INTO trenes(numtren, origen, destino, tipo, velocidad) VALUES ('1234', 'Est A', 'Est B', 'Mercancias', '80')");
        sql("INSERT INTO estaciones(nombre, pk) VALUES ('Est A', '1'), ('Est B', '10')");
        sql("INSERT INTO facturaciones(_id, cargamento, desde, hasta) VALUES (1, 'Cereal', 'Est A', 'Est B'), (2, 'Carbon', 'Est A', 'Est B')");
        sql("INSERT INTO vehiculos(tipo, serie, numeracion, longitud, tara, ejes) VALUES ('3', 'Loco', 'L1', '15', '80', '4'), ('1', 'Tolva', 'V1', '20', '10', '2'), ('1', 'Cerrado', 'W1', '18', '9', '2')");
        sql("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, idsit, estado, tren, longitud) VALUES "
                + "('0', '', 'Est A', 'Est B', 'L1', '', '', '1234', '15'), "
                + "('1', 'Cereal', 'Est A', 'Est B', 'V1', '1234', '5', '1234', '20'), "
                + "('2', 'Carbon', 'Est A', 'Est B', 'W1', '1234', '5', '1234', '18')");
        sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES ('V1', '1234', '2', '5', 'Cereal'), ('W1', '1234', '2', '5', 'Carbon')");
        sql("INSERT INTO sesiones(fact, cargamento) VALUES ('1', 'Cereal')");
        preferencias().edit().putString("tren", "1234").putString("num_ses", "1")
                .putString("puntuacion", "0").putString("mas", "0").commit();
    }

    /** Opens the sheet of the train in the "tren" preference, with its last row drawn last. */
    private Maquinista abrirHoja() {
        Maquinista maquinista = Robolectric.buildActivity(Maquinista.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = maquinista.findViewById(R.id.listViewBCF);
        // The train has three cartaporte rows but the list is expected to show two, one for each
        // loaded wagon.
        assertEquals(2, lista.getAdapter().getCount());
        lista.getAdapter().getView(1, null, lista);
        return maquinista;
    }

    /**
     * Picks a row menu entry on the sheet's first row. As on a device, the sheet it restarts
     * opens before the old one goes.
     */
    private static ActivityController<Maquinista> tras(ActivityController<Maquinista> hoja, int opcion) {
        // The option is built for list position 0, so it always acts on whatever row is currently
        // first.
        hoja.get().onContextItemSelected(opcionDeFila(opcion, 0));
        hoja.pause();
        // The intent the old sheet started is taken with getNextStartedActivity and used to launch
        // the new sheet. That intent is then gone from the old sheet's queue.
        ActivityController<Maquinista> nueva = Robolectric.buildActivity(Maquinista.class,
                shadowOf(hoja.get()).getNextStartedActivity()).setup();
        hoja.stop().destroy();
        return nueva;
    }

    /** The fast clock's broadcasts of 10:desde to 10:hasta, one a minute. */
    private static void reloj(int desde, int hasta) {
        for (int mins = desde; mins <= hasta; mins++) {
            // Idling the main looper after each broadcast delivers it before the next one is sent,
            // so receivers see the minutes in order.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("entrada").putExtra("horasreloj", 10).putExtra("mins", mins));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String clase(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void muestraLaHojaDelTrenYAnulaLaCartaDePortePulsada() {
        Maquinista maquinista = abrirHoja();
        assertEquals("1234", ((TextView) maquinista.findViewById(R.id.bcfTren)).getText().toString());
        assertEquals("2", ((TextView) maquinista.findViewById(R.id.bcfVehiculos)).getText().toString());
        // The expected 53 is 15 + 20 + 18, the lengths of all three rows of train 1234, locomotive
        // included. The vehicle count of 2 counts the wagons only.
        assertEquals("53", ((TextView) maquinista.findViewById(R.id.bcfLongitud)).getText().toString());
        ShadowActivity sombra = shadowOf(maquinista);
        maquinista.lanzahorario(null);
        assertEquals(Fila_horarios.class.getName(), clase(sombra.getNextStartedActivity()));
        maquinista.lanzatren(null);
        Intent tren = sombra.getNextStartedActivity();
        assertEquals(Fila_tren_maniobras.class.getName(), clase(tren));
        assertEquals("1234", tren.getStringExtra("valor"));

        // Position 0 is the row for invoice 1, on wagon V1.
        maquinista.onContextItemSelected(opcionDeFila(R.id.menu_contextual_anular, 0));
        // Rows are joined by ";" in leer's result. Invoice 1 moves to estado 3 with an empty tren,
        // invoice 2 is left as it was, and V1's sacim fact1 becomes 3.
        assertEquals("1 3 ;2 5 1234", leer("SELECT num_exp||' '||estado||' '||tren FROM cartaporte WHERE num_exp<>'0' ORDER BY num_exp"));
        assertEquals("V1 3;W1 5", leer("SELECT idvag||' '||fact1 FROM sacim ORDER BY idvag"));
        // After cancelling, the sheet starts itself again.
        assertEquals(Maquinista.class.getName(), clase(sombra.getNextStartedActivity()));
    }

    @Test
    public void losPuntosPasanDeHojaEnHojaYSeGuardanAlSegregarLaUltimaSesion() {
        // The player name Ana is set through the settings screen, and the test expects it to be
        // stored next to the final score.
        Configuracion configuracion = Robolectric.buildActivity(Configuracion.class).setup().get();
        pulsa(configuracion, "nombrepuntos");
        ((EditTextPreference) configuracion.findPreference("nombrepuntos")).getEditText().setText("Ana");
        responder(DialogInterface.BUTTON_POSITIVE);
        // Invoices 15, 3 and 4 join train 1234, and session 4 is opened, so the game ends only
        // once invoice 4 is segregated.
        sql("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, estado, tren, longitud) VALUES "
                + "('15', 'Grava', 'Est A', 'Est B', 'X1', '5', '1234', '10'), "
                + "('3', 'Maniobra', 'Est B', 'Est A', 'Y1', '5', '1234', '10'), "
                + "('4', 'Madera', 'Est A', 'Est B', 'Z1', '5', '1234', '10')");
        sql("INSERT INTO sesiones(fact, cargamento) VALUES ('4', 'Madera')");
        preferencias().edit().putString("puntuacion", "-200").commit(); // two manoeuvres in Maniobras

        ActivityController<Maquinista> hoja = Robolectric.buildActivity(Maquinista.class).setup();
        hoja = tras(hoja, R.id.menu_contextual_segregar); // 1 leaves the train: +300
        hoja = tras(hoja, R.id.menu_contextual_anular); // 15 is cancelled
        elegir(hoja.get(), R.id.spinnerEstacion, "Est A");
        hoja = tras(hoja, R.id.menu_contextual_segregar); // 2 is left at Est A: +1000
        hoja = tras(hoja, R.id.menu_contextual_segregar); // 3, a manoeuvre: +300
        // A reference to the sheet that ends the game is kept before tras destroys it, so that
        // what it started can still be read afterwards.
        Maquinista ultima = hoja.get();
        tras(hoja, R.id.menu_contextual_segregar); // 4, the last session: +300, no clock: no bonus
        assertEquals("0", leer("SELECT count(*) FROM sesiones"));
        // Only 15 and 2 keep a row with a cargo. Segregating 1, 3 and 4 leaves no row for them,
        // the cancelled 15 has estado 3, and 2, left at Est A, has estado 6.
        assertEquals("15 3;2 6", leer("SELECT num_exp||' '||estado FROM cartaporte WHERE cargamento<>'' ORDER BY num_exp"));
        assertEquals("Est B 2 1 1", leer("SELECT idsit||' '||estado||' '||fact1||' '||fact2 FROM sacim WHERE idvag='V1'"));
        // The score adds up as -200 + 300 + 1000 + 300 + 300 = 1700. Cancelling 15 adds nothing.
        assertEquals("1700 Ana", leer("SELECT puntuaciones||' '||nombrepuntos FROM puntuaciones"));
        // Ending the last session stops the fast-clock service.
        assertEquals(ServicioFastClock.class.getName(), clase(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
        // the sheet reopened (taken by tras) after the scores
        assertEquals(Puntuaciones.class.getName(), clase(shadowOf(ultima).getNextStartedActivity()));
        // the new session starts from 0, also once the old sheet has gone
        assertEquals("0", preferencias().getString("puntuacion", null));
        assertEquals("0", preferencias().getString("mas", null));
    }

    @Test
    public void elBonusCuentaLosMinutosDelRelojConLaHojaAbierta() {
        // A second session keeps the game going after the first segregation, so the bonus can be
        // checked across two sheets.
        sql("INSERT INTO sesiones(fact, cargamento) VALUES ('2', 'Carbon')");
        preferencias().edit().putString("puntuacion", "-200").commit();
        ActivityController<Maquinista> hoja = Robolectric.buildActivity(Maquinista.class).setup();
        reloj(0, 5);
        hoja.pause().resume(); // another screen on top and back: the 5 minutes count once
        reloj(6, 10);
        hoja = tras(hoja, R.id.menu_contextual_segregar); // 1: +300, 10 minutes
        reloj(11, 20);
        tras(hoja, R.id.menu_contextual_segregar); // 2, the last session: +300, 9 minutes
        // Each sheet counts from the first minute it receives to the last one: 0 to 10 gives 10
        // and 11 to 20 gives 9, for 19 in mas. The score is -200 + 300 + 300 + 190 = 590, which is
        // 10 points for each counted minute.
        assertEquals("590 19", leer("SELECT puntuaciones||' '||mas FROM puntuaciones"));
    }

    @Test
    public void unaFilaVaciaDeUnTrenSinVagonesNoCierraLaHoja() {
        // Train 2001 has no cartaporte rows, so row 0 of its sheet is empty.
        sql("INSERT INTO trenes(numtren, origen, destino, tipo, velocidad) VALUES ('2001', 'Est B', 'Est A', 'Viajeros', '120')");
        preferencias().edit().putString("tren", "2001").commit();
        Maquinista maquinista = Robolectric.buildActivity(Maquinista.class).setup().get();
        maquinista.onContextItemSelected(opcionDeFila(R.id.menu_contextual_anular, 0));
        maquinista.onContextItemSelected(opcionDeFila(R.id.menu_contextual_segregar, 0));
        // Neither option ends the only session from setUp.
        assertEquals("1", leer("SELECT count(*) FROM sesiones"));
    }

    @Test
    public void alAcabarLaPartidaGuardaLaPosicionDelReloj() {
        ActivityController<Maquinista> hoja = Robolectric.buildActivity(Maquinista.class).setup();
        // 10:30 is hour-hand step 10*5+2
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("entrada").putExtra("horasreloj", 10).putExtra("mins", 30).putExtra("horas", 52));
        shadowOf(Looper.getMainLooper()).idle();
        tras(hoja, R.id.menu_contextual_segregar); // the last session
        // Both clock positions are saved as strings in the preferences.
        assertEquals("52 30", preferencias().getString("horasFC", null) + " " + preferencias().getString("minsFC", null));
    }
}
