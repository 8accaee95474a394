/*
 * Tests the fast clock. Configuracion stores the start and alarm times, and FastClock turns the
 * stored preferences into hand positions and starts or stops ServicioFastClock. The service
 * advances the clock on its own timer, broadcasting "entrada" intents that the screen follows and
 * playing sounds. Hours count in 60 steps per 12-hour dial: an hour value is the hour times 5 plus
 * minutes over 12, and each step turns a hand 6 degrees. The service runs in real time, so the
 * tests poll its fields.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.preferencias;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rocrail.RelojRocrail;

@RunWith(RobolectricTestRunner.class)
public class FastClockTest {

    private Application app;
    /** Sounds played by the service: "pn@horasreloj:mins:secs". */
    private final List<String> sonidos = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The service under test, stored before its onCreate runs so the media provider can read its
     * clock fields.
     */
    private ServicioFastClock servicio;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        app = RuntimeEnvironment.getApplication();
        // Every sound the service loads passes through this provider. It records which raw
        // resource it was and the service's clock at that moment. MediaInfo(10, 0) accepts the
        // source with a 10 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> {
            String nombre = fuente.equals(sonido(R.raw.pn)) ? "pn" : fuente.equals(sonido(R.raw.silbato)) ? "silbato" : "?";
            sonidos.add(nombre + "@" + servicio.horasreloj + ":" + servicio.mins + ":" + servicio.secs);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
    }

    /**
     * Gives the android.resource data source of a raw id in the app's package, to match against
     * what the service sets.
     */
    private static DataSource sonido(int id) {
        return DataSource.toDataSource("android.resource://es.obvovia.sigmademo/" + id);
    }

    /** Sets a time through Configuracion's picker ("picker" start time or "picker_alarma"). */
    private void configurar(String clave, int hora, int minuto) {
        // Goes through the real preference click, so the time is stored exactly as a user's pick
        // would be.
        Configuracion conf = Robolectric.buildActivity(Configuracion.class).setup().get();
        conf.onPreferenceClick(conf.findPreference(clave));
        TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateTime(hora, minuto);
        // Pressing the positive button is what commits the picked time.
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
    }

    private ServiceController<ServicioFastClock> arrancarServicio() {
        ServiceController<ServicioFastClock> sc = Robolectric.buildService(ServicioFastClock.class);
        // get() comes before create(), so the field already points at this instance when onCreate
        // starts the clock and its sounds.
        servicio = sc.get();
        return sc.create();
    }

    /** Waits for the service's timer to bring the clock to a given point. */
    private static void esperar(java.util.function.BooleanSupplier llegado) throws InterruptedException {
        // Polls every 20 ms and fails with "el reloj no avanza" after 20 s.
        long fin = System.currentTimeMillis() + 20000;
        while (!llegado.getAsBoolean()) {
            assertTrue("el reloj no avanza", System.currentTimeMillis() < fin);
            Thread.sleep(20);
        }
    }

    private float grados(FastClock reloj, int manilla) {
        View v = reloj.findViewById(manilla);
        // Reads the start angle of the hand's current rotation animation, which is where the
        // screen last put the hand.
        return (Float) ReflectionHelpers.getField(v.getAnimation(), "mFromDegrees");
    }

    private void menu(FastClock reloj, int id) {
        reloj.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /** Taps sync and waits for its thread to hand back to the screen, which shows a toast; returns the tap's ms. */
    private long sincronizar(FastClock reloj) throws InterruptedException {
        int avisos = ShadowToast.shownToastCount();
        long antes = System.currentTimeMillis();
        menu(reloj, R.id.btSinc);
        // Only the tap itself is timed; the sync's own thread carries on after it returns.
        long tarda = System.currentTimeMillis() - antes;
        esperar(() -> {
            // Idling the main looper runs whatever that thread posts back, which is when the toast
            // appears.
            shadowMainLooper().idle();
            return ShadowToast.shownToastCount() > avisos;
        });
        return tarda;
    }

    private String servicioArrancado() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void arrancaALas750ConRango6YLasManillasAvanzan() throws Exception {
        configurar("picker", 7, 50);
        preferencias().edit().putString("rango", "6").commit();
        FastClock reloj = Robolectric.buildActivity(FastClock.class).setup().get();
        // 7:50 gives 7 × 5 + 50 / 12 = 35 + 4 = 39 hour steps, with 50 minutes.
        assertEquals(39, reloj.horas);
        assertEquals(50, reloj.mins);

        menu(reloj, R.id.btHora);
        assertEquals(ServicioFastClock.class.getName(), servicioArrancado());
        ServiceController<ServicioFastClock> sc = arrancarServicio();
        // The tick period is 1000 / rango ms with integer division, so rango 6 gives 166; later
        // tests see 250 for rango 4.
        assertEquals(166, servicio.velocidad);
        // That is about seven ticks in 1.2 s; the bounds below leave room for timing slack.
        Thread.sleep(1200);
        sc.destroy();
        // The pause and the looper idle let the last broadcasts arrive before they are read.
        Thread.sleep(200);
        shadowMainLooper().idle();

        Intent ultima = null;
        int ticks = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("entrada".equals(i.getAction())) {
                ultima = i;
                ticks++;
            }
        }
        assertTrue("ticks: " + ticks, ticks >= 2 && ticks < 60);
        // Seconds start at 0 and grow by one per tick, so the last broadcast's secs equals the
        // tick count while minutes and hours stay put.
        assertEquals(ticks, ultima.getIntExtra("secs", -1));
        assertEquals(50, ultima.getIntExtra("mins", -1));
        assertEquals(39, ultima.getIntExtra("horas", -1));
        assertEquals(7, ultima.getIntExtra("horasreloj", -1));
        // the hands follow the broadcasts, 6 degrees per step
        assertEquals(ticks, reloj.secs);
        assertEquals(ticks * 6f, grados(reloj, R.id.manillaSegundos), 0f);
        // 50 minutes × 6 = 300 degrees, and 39 hour steps × 6 = 234 degrees.
        assertEquals(300f, grados(reloj, R.id.manillaMinutos), 0f);
        assertEquals(234f, grados(reloj, R.id.manillaHoras), 0f);
    }

    @Test
    public void elSilbatoSuenaEnLaHoraYLaAlarmaASuHoraUnaVez() throws Exception {
        // the hour after 11:59 wraps the 12-hour dial (60 steps) to 0
        configurar("picker", 11, 59);
        // The 12:00 alarm is stored as 12 × 5 + 0 = 60 hour steps.
        configurar("picker_alarma", 12, 0);
        // rango 200 gives 5 ms ticks, so the wait below is short.
        preferencias().edit().putString("rango", "200").commit();
        ServiceController<ServicioFastClock> sc = arrancarServicio();
        assertEquals(60, servicio.horaALARM);
        assertEquals(0, servicio.minsALARM);
        // Waits past the alarm minute, so a repeated alarm sound would have been recorded.
        esperar(() -> servicio.horasreloj == 12 && servicio.mins >= 1 && servicio.secs >= 30);
        sc.destroy();
        assertEquals(0, servicio.horas);
        // The whistle sounds on the last second before 12 and the alarm one tick into 12:00, each
        // only once.
        assertEquals(List.of("silbato@11:59:59", "pn@12:0:1"), new ArrayList<>(sonidos));
    }

    @Test
    public void pasoDeEsferaDeUnaHoraYDeLaAlarma() throws Exception {
        // "horas" and "mins" are the start when no running position (horasFC) is saved
        preferencias().edit().putString("horasFC", "0").putString("horas", "3").putString("mins", "30")
                .putString("alarma_horas", "14").putString("alarma_mins", "40").commit();
        FastClock reloj = Robolectric.buildActivity(FastClock.class).setup().get();
        // 3:30 gives 15 + 30 / 12 = 17 hour steps, and 17 × 6 = 102 degrees.
        assertEquals(17, reloj.horas);
        assertEquals(102f, grados(reloj, R.id.manillaHoras), 0f);
        // The 14:40 alarm gives 70 + 3 = 73 steps and 73 × 6 = 438 degrees, past a full turn,
        // since 14 is not folded onto the 12-hour dial.
        assertEquals(73, reloj.horaALARM);
        assertEquals(438f, grados(reloj, R.id.manillaAlarma), 0f);

        // A create and destroy is enough to check what the service reads from the preferences.
        ServiceController<ServicioFastClock> sc = arrancarServicio();
        sc.destroy();
        assertEquals(17, servicio.horas);
        assertEquals(73, servicio.horaALARM);
        assertEquals(40, servicio.minsALARM);

        // no alarm hour: the alarm never matches
        preferencias().edit().putString("alarma_horas", "0").commit();
        arrancarServicio().destroy();
        assertEquals(25, servicio.horaALARMA);
    }

    @Test
    public void sincronizaConElRelojDeRocrail() throws Exception {
        // A local clock helper answering 10:24 with divider 4 on a free port, picked by passing 0.
        RelojRocrail rocrail = new RelojRocrail(0, "10:24", 4);
        new Thread(rocrail).start();
        try {
            preferencias().edit().putString("host", "127.0.0.1")
                    .putString("port", String.valueOf(rocrail.getPuerto())).commit();
            sincronizar(Robolectric.buildActivity(FastClock.class).setup().get());
        } finally {
            // Closed even when the sync fails, so the port and its thread do not outlive the test.
            rocrail.cerrar();
        }
        // The raw reply is kept as a file in the app's files directory.
        String xml = new String(Files.readAllBytes(new File(app.getFilesDir(), "HoraRocrail.xml").toPath()));
        assertTrue(xml, xml.contains("<clock divider=\"4\" hour=\"10\" minute=\"24\""));
        SharedPreferences p = preferencias();
        // The divider becomes rango, and 10:24 gives horasFC 50 + 2 = 52 with minsFC 24. The start
        // time in horas and mins is set to 10:24 as well.
        assertEquals("4", p.getString("rango", null));
        assertEquals("10", p.getString("horasreloj", null));
        assertEquals("52", p.getString("horasFC", null));
        assertEquals("24", p.getString("minsFC", null));
        assertEquals("10", p.getString("horas", null));
        assertEquals("24", p.getString("mins", null));
        assertEquals(ServicioFastClock.class.getName(), servicioArrancado());

        arrancarServicio().destroy();
        // 1000 / 4 = 250 ms per tick, starting from the synced position.
        assertEquals(250, servicio.velocidad);
        assertEquals(52, servicio.horas);
        assertEquals(24, servicio.mins);
    }

    @Test
    public void pararGuardaLaPosicionYVolverASeguirDesdeAhi() throws Exception {
        configurar("picker", 7, 50);
        // rango 50 gives 20 ms ticks.
        preferencias().edit().putString("rango", "50").commit();
        FastClock reloj = Robolectric.buildActivity(FastClock.class).setup().get();
        menu(reloj, R.id.btHora);
        ServiceController<ServicioFastClock> sc = arrancarServicio();
        esperar(() -> servicio.mins >= 51);
        // A short pause and idle let the screen take in the latest broadcast before it stops the
        // service.
        Thread.sleep(50);
        shadowMainLooper().idle();
        menu(reloj, R.id.btParar);
        assertEquals(ServicioFastClock.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop is only recorded by the shadow, so the test destroys its own instance.
        sc.destroy();
        int horas = reloj.horas;
        int mins = reloj.mins;
        // The screen's position, still at step 39 and minute 51 or later, is saved to horasFC and
        // minsFC. The start hour in horas stays 7.
        assertEquals(39, horas);
        assertTrue(mins >= 51);
        assertEquals(String.valueOf(horas), preferencias().getString("horasFC", null));
        assertEquals(String.valueOf(mins), preferencias().getString("minsFC", null));
        assertEquals("7", preferencias().getString("horas", null));

        // Clears the record of started services, so the next check sees only the restart.
        shadowOf(app).clearStartedServices();
        menu(reloj, R.id.btHora);
        assertEquals(ServicioFastClock.class.getName(), servicioArrancado());
        arrancarServicio().destroy();
        // The restarted service resumes from the saved position instead of 7:50.
        assertEquals(horas, servicio.horas);
        assertEquals(mins, servicio.mins);

        // with the running position cleared (as borrar_mision does) it starts from the stop time
        preferencias().edit().putString("horasFC", "0").commit();
        assertEquals(horas, Robolectric.buildActivity(FastClock.class).setup().get().horas);

        // Reset writes "0" to both running-position keys.
        menu(reloj, R.id.btReset);
        assertEquals("0", preferencias().getString("horasFC", null));
        assertEquals("0", preferencias().getString("minsFC", null));
    }

    @Test
    public void sincronizarSinRelojDeRocrailAvisaYNoCierraLaApp() throws Exception {
        // Port 0 picks a free port.
        ServerSocket mudo = new ServerSocket(0); // answers nothing and hangs up
        new Thread(() -> {
            // The accepted connection is closed at once without a reply.
            try (Socket cliente = mudo.accept()) {
            } catch (Exception e) {
            }
        }).start();
        preferencias().edit().putString("host", "127.0.0.1")
                .putString("port", String.valueOf(mudo.getLocalPort())).commit();
        FastClock reloj = Robolectric.buildActivity(FastClock.class).setup().get();
        int avisos = ShadowToast.shownToastCount();
        sincronizar(reloj);
        // A failed sync shows exactly one new toast and starts no service.
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());

        mudo.close(); // nobody listens on the port any more
        // With the socket closed the connection is refused, and this second failure is handled the
        // same way.
        sincronizar(reloj);
        assertEquals(avisos + 2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());

        // a clock that answers after 3 s does not hold the screen meanwhile, and the sync goes on
        ServerSocket lento = new ServerSocket(0);
        new Thread(() -> {
            try (Socket cliente = lento.accept()) {
                Thread.sleep(3000);
                // Replies after 3 s with a minimal XML document holding one clock element.
                cliente.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xmlh>\n"
                        + "<clock divider=\"4\" hour=\"10\" minute=\"24\" time=\"0\" cmd=\"sync\"/>\n</xmlh>\n").getBytes());
            } catch (Exception e) {
            }
        }).start();
        preferencias().edit().putString("port", String.valueOf(lento.getLocalPort())).commit();
        // The tap returns in under a second even though the answer takes 3 s.
        assertTrue(sincronizar(Robolectric.buildActivity(FastClock.class).setup().get()) < 1000);
        // Once the delayed answer arrives, the sync completes and starts the service.
        assertEquals(ServicioFastClock.class.getName(), servicioArrancado());
        lento.close();
    }
}
