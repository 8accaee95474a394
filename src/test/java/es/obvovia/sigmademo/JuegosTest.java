/*
 * Plays the shunting game and the Inglenook round against the app's database, and checks their
 * scores and the fast clock. Both games draw from vehiculos and keep their state in the juego
 * table; Inglenook also keeps a target train in trenInglenook. A second open has to show the
 * stored game again rather than draw a new one. The clock's running state is faked through the
 * activity manager's list of running services. The shown time comes from an "entrada" broadcast,
 * and the tests idle the main looper so each broadcast or dialog action runs before the
 * assertions.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.filas;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JuegosTest {

    /**
     * The application context; broadcasts, started and stopped services and the activity manager
     * shadow are all checked through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        app = RuntimeEnvironment.getApplication();
    }

    /** The labels under the vehicle pictures of a row of the game. */
    private static List<String> etiquetas(Activity a, int fila) {
        ViewGroup g = a.findViewById(fila);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Every child of the row holds its label in a TextView with id tex.
            l.add(((TextView) g.getChildAt(i).findViewById(R.id.tex)).getText().toString());
        }
        return l;
    }

    private String arrancada(Activity a) {
        // Pops the next started intent, so each call sees a different launch; with nothing
        // started, getComponent throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sets which services the activity manager reports as running: ServicioFastClock alone, or
     * none. The screens' onClick starts or stops the clock from this list.
     */
    private void relojEnMarcha(boolean enMarcha) {
        List<ActivityManager.RunningServiceInfo> servicios = new ArrayList<>();
        if (enMarcha) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, ServicioFastClock.class);
            servicios.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(servicios);
    }

    private void hora(int horasreloj, int mins) {
        // Sends the time the clock reports, then runs the receiver queued on the main looper so
        // the screen has updated before it is read.
        app.sendBroadcast(new Intent("entrada").putExtra("horasreloj", horasreloj).putExtra("mins", mins));
        shadowMainLooper().idle();
    }

    @Test
    public void juegoDeManiobrasConLosVagonesQueCabenEnLaVia() {
        // Three type '1' wagons of length 200, 250 and 100, plus a type '2' locomotive.
        sql("INSERT INTO vehiculos (tipo, serie, numeracion, longitud, ruta_imagen) VALUES "
                + "('1','Tdgs','T1','200','/sdcard/t1.png'),('1','Tdgs','T2','250','/sdcard/t2.png'),"
                + "('1','Eaos','E1','100','/sdcard/e1.png'),('2','Loco','L1','100','/sdcard/l1.png')");
        // The track length is set to 500 before the game opens.
        Maqueta.preferencias().edit().putString("largoVia", "500").commit();
        Juego_maniobras juego = Robolectric.buildActivity(Juego_maniobras.class).setup().get();
        // Opening the game starts the score screen at once.
        assertEquals(Puntuaciones.class.getName(), arrancada(juego));

        // 200 + 250 + 100 does not fit in 500: the first two drawn make the train
        List<String> tren = filas("SELECT numeracion FROM juego WHERE longitud != 'juego' ORDER BY _id");
        assertEquals(2, tren.size());
        // The train row shows the wagons in table order.
        assertEquals(tren, etiquetas(juego, R.id.content));
        List<String> copia = etiquetas(juego, R.id.content3);
        // The second row holds the same wagons, compared as sets because their order there may
        // differ.
        assertEquals(new HashSet<>(tren), new HashSet<>(copia));
        // Besides the train, juego holds two rows whose longitud is 'juego'.
        assertEquals(2, filas("SELECT * FROM juego WHERE longitud = 'juego'").size());

        hora(7, 5);
        // The shown time is zero-padded to two digits each for hours and minutes.
        assertEquals("07:05", ((TextView) juego.findViewById(R.id.HH)).getText().toString());
        // With no clock service reported running, the click starts ServicioFastClock.
        juego.onClick(null);
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        relojEnMarcha(true);
        // Now that the clock is reported running, the same click stops it.
        juego.onClick(null);
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // opened again, the same game is shown
        Juego_maniobras otra = Robolectric.buildActivity(Juego_maniobras.class).setup().get();
        // The reopened screen reads the stored game rather than drawing a new one.
        assertEquals(tren, etiquetas(otra, R.id.content));
        assertEquals(copia, etiquetas(otra, R.id.content3));
    }

    @Test
    public void juegoDeManiobrasSinVagonesAbreVacio() {
        // With no vehicles, both rows are empty and no game rows are written.
        Juego_maniobras juego = Robolectric.buildActivity(Juego_maniobras.class).setup().get();
        assertEquals(List.of(), etiquetas(juego, R.id.content));
        assertEquals(List.of(), filas("SELECT * FROM juego"));
    }

    @Test
    public void rondaDeInglenookGuardaYListaLaPuntuacion() {
        // Eight type '10' wagons of length 100 with an empty servicio.
        StringBuilder v = new StringBuilder("INSERT INTO vehiculos (tipo, numeracion, longitud, ruta_imagen, servicio) VALUES ");
        for (int i = 1; i <= 8; i++) {
            v.append("('10','I").append(i).append("','100','/sdcard/i").append(i).append(".png',''),");
        }
        // The type '3' locomotive tagged with servicio 'Inglenook' closes the insert.
        sql(v.append("('3','L1','120','/sdcard/l1.png','Inglenook')").toString());
        Inglenook ronda = Robolectric.buildActivity(Inglenook.class).setup().get();
        // Opening a round starts the Inglenook score screen.
        assertEquals(PuntuacionesInglenook.class.getName(), arrancada(ronda));

        List<String> juego = filas("SELECT numeracion FROM juego ORDER BY _id");
        // The round puts all eight wagons in juego.
        assertEquals(8, juego.size());
        assertEquals(juego, etiquetas(ronda, R.id.content));
        List<String> objetivo = filas("SELECT numeracion FROM trenInglenook ORDER BY _id");
        // The target train holds five of them.
        assertEquals(5, objetivo.size());
        List<String> fila3 = etiquetas(ronda, R.id.content3);
        assertEquals(6, fila3.size());
        assertEquals(List.of("L1"), fila3.subList(0, 1));
        // The target row shows the locomotive first, then the five target wagons in table order.
        assertEquals(objetivo, fila3.subList(1, 6));

        // a round stopped under 10 moves stores nothing
        ronda.onClick(null);
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        relojEnMarcha(true);
        ronda.onClick(null);
        // Stopping with no moves counted shows no name prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        relojEnMarcha(false);
        ronda.onClick(null);
        for (int i = 0; i < 11; i++) {
            // Each suma call counts one move; eleven moves pass the 10-move threshold.
            ronda.suma(null);
        }
        assertEquals("11", ((TextView) ronda.findViewById(R.id.cont)).getText().toString());
        hora(7, 5);
        assertEquals("07:05", ((TextView) ronda.findViewById(R.id.HH)).getText().toString());
        relojEnMarcha(true);
        // Stopping a round of 11 moves with the clock running stops the service and prompts for a
        // name.
        ronda.onClick(null);
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        guardarComo("Ana");
        // The time is stored unpadded as "7:5", while the screen shows "07:05".
        assertEquals(List.of("Ana|7:5|11"), filas("SELECT nombre, tiempo, movimientos FROM puntuInglenook"));

        PuntuacionesInglenook puntos = Robolectric.buildActivity(PuntuacionesInglenook.class).setup().get();
        ListView lista = puntos.findViewById(R.id.listDatos);
        // The score screen lists the one stored score.
        assertEquals(1, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Ana", ((TextView) fila.findViewById(R.id.nombre)).getText().toString());
        assertEquals("7:5", ((TextView) fila.findViewById(R.id.tiempo)).getText().toString());
        assertEquals("11", ((TextView) fila.findViewById(R.id.movimientos)).getText().toString());

        // a second scored stop in the same screen asks for a name again and stores a second score
        relojEnMarcha(false);
        // Restarts the clock; the move count stays at 11, so the next stop is scored too.
        ronda.onClick(null);
        relojEnMarcha(true);
        ronda.onClick(null);
        guardarComo("Bea");
        // Both rows keep 11 moves, and ordering by _id shows Bea stored after Ana.
        assertEquals(List.of("Ana|11", "Bea|11"), filas("SELECT nombre, movimientos FROM puntuInglenook ORDER BY _id"));

        // after Borrar juego in Sesiones, Inglenook opens on a new round with a new target train
        Sesiones sesiones = Robolectric.buildActivity(Sesiones.class).setup().get();
        sesiones.findViewById(R.id.button7).performClick();
        // button7 clears the game, then button6 opens Inglenook, which siguiente checks.
        sesiones.findViewById(R.id.button6).performClick();
        Inglenook nueva = Maqueta.siguiente(sesiones, Inglenook.class);
        // The new round fills juego again with all eight wagons.
        assertEquals(8, filas("SELECT * FROM juego").size());
        assertEquals(filas("SELECT numeracion FROM trenInglenook ORDER BY _id"), etiquetas(nueva, R.id.content3).subList(1, 6));
    }

    @Test
    public void inglenookSobreUnJuegoSinTrenNoDuplicaLosVagones() {
        // juego holds a shunting game's wagons and trenInglenook is empty
        sql("INSERT INTO juego VALUES (1,'/sdcard/t1.png','T1','200'),(2,'/sdcard/t2.png','T2','250')");
        // The first open builds a target train from the two wagons already in juego.
        List<String> tren = etiquetas(Robolectric.buildActivity(Inglenook.class).setup().get(), R.id.content3);
        assertEquals(2, tren.size());
        Inglenook otra = Robolectric.buildActivity(Inglenook.class).setup().get();
        // Opening a second time must not add wagons to juego.
        assertEquals(List.of("T1", "T2"), filas("SELECT numeracion FROM juego ORDER BY _id"));
        // The stored target is reused and matches the shown one.
        assertEquals(tren, filas("SELECT numeracion FROM trenInglenook ORDER BY _id"));
        assertEquals(tren, etiquetas(otra, R.id.content3));
    }

    /** Types a name in the prompt of a scored stop and answers OK. */
    private static void guardarComo(String nombre) {
        // Takes the dialog showing most recently, which is the name prompt of the last scored
        // stop.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.editTextDialogUserInput)).setText(nombre);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the save queued by the OK button before the caller queries the scores table.
        shadowMainLooper().idle();
    }
}
