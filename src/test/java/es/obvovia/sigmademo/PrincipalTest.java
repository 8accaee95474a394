/*
 * Tests the splash screen Entrada and the main screen Principal. Each test builds activities with
 * Robolectric and reads the intents they start from their shadows. principal() takes away the
 * Ayuda intent expected on a first start, so the later checks see only the screen the click opens.
 * The tests cover the launcher reaching Principal through the splash, the drawer's sixteen
 * entries, the six buttons, the exit dialog and the control button. That button starts the
 * external program chosen by the "control" setting.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    private static Principal principal() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        // Taken away so that abre sees only the intent started by the click under test.
        shadowOf(p).getNextStartedActivity(); // Ayuda, on a first start
        return p;
    }

    /**
     * Takes the next started intent, so each call consumes one intent and calls must match clicks
     * one to one.
     */
    private static void abre(Activity a, Class<?> esperada) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nada abierto, se esperaba " + esperada.getSimpleName(), i);
        assertEquals(esperada.getName(), i.getComponent().getClassName());
    }

    @Test
    public void elLanzadorAbrePrincipalConSuMenuYLaAyudaSoloLaPrimeraVez() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity entrada = Robolectric.buildActivity(Entrada.class, lanzador).setup().get();
        Intent siguiente = null;
        // The splash fires from a Timer thread, not the main looper. So this polls up to 100 times
        // at 100 ms, about ten seconds, idling the looper each time until an intent appears.
        for (int i = 0; i < 100 && siguiente == null; i++) { // the splash's Timer thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            siguiente = shadowOf(entrada).getNextStartedActivity();
        }
        assertEquals(Principal.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(entrada.isFinishing());

        Principal p = Robolectric.buildActivity(Principal.class, siguiente).setup().get();
        ListView lista = p.findViewById(R.id.drawer_list);
        // Position 0 is the header, so entries 1 to 16 are checked against the R.array.lateral
        // names at index position minus one.
        assertEquals(17, lista.getCount()); // header + 16
        String[] nombres = app.getResources().getStringArray(R.array.lateral);
        for (int i = 1; i <= 16; i++) {
            assertEquals(nombres[i - 1], ((DrawerItem) lista.getItemAtPosition(i)).getNombre());
        }
        abre(p, Ayuda.class);
        // First start: the database and the photos are in place.
        assertTrue(new File(Anfitrion.DATOS, "databases/sigmademo.db").exists());
        assertTrue(new File(Anfitrion.SDCARD, "Hokan/Imagenes/croquis.png").exists());
        assertTrue(new File(Anfitrion.SDCARD, "Hokan/Imagenes/hokan_no_imagen.png").exists());

        // Ayuda is run to destroy before the second start, and that start is then expected to open
        // nothing.
        Robolectric.buildActivity(Ayuda.class).setup().pause().stop().destroy();
        Principal otra = Robolectric.buildActivity(Principal.class).setup().get();
        assertNull(shadowOf(otra).getNextStartedActivity());
    }

    @Test
    public void cadaBotonAbreSuPantalla() {
        Principal p = principal();
        // These two arrays run in parallel by index: button i must open screen i.
        int[] botones = {R.id.btn_inventario, R.id.btn_fastclock, R.id.btn_gestion,
                R.id.btn_sesion, R.id.btn_utiles, R.id.btn_control};
        Class<?>[] pantallas = {Inventario.class, FastClock.class, Gestion.class,
                Sesiones.class, Utiles.class, Control.class};
        for (int i = 0; i < botones.length; i++) {
            p.findViewById(botones[i]).performClick();
            abre(p, pantallas[i]);
        }
    }

    @Test
    public void cadaEntradaDelMenuLateralAbreSuPantalla() {
        Principal p = principal();
        ListView lista = p.findViewById(R.id.drawer_list);
        Class<?>[] pantallas = {Documentos.class, Material.class, Tren.class, Sacim.class,
                Factu.class, Malla.class, Factor.class, Maniobras.class, Maquinista.class,
                HorariosCerca.class, Fichas2Pdf.class, WayBills.class,
                GeneraDocumentacionEnPdf.class, Sesion2Pdf.class, Configuracion.class, Ayuda.class};
        for (int pos = 1; pos <= 16; pos++) {
            // Every click passes the first child view; only the position and id change. pantallas
            // is indexed from 0 while drawer positions start at 1 after the header.
            lista.performItemClick(lista.getChildAt(0), pos, pos);
            abre(p, pantallas[pos - 1]);
        }
    }

    @Test
    public void atrasPreguntaAntesDeSalir() {
        Principal p = principal();
        p.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.salir), shadowOf(d).getTitle().toString());
        // The negative button only closes the dialog; the activity keeps running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());

        p.onBackPressed();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(p.isFinishing());
    }

    @Test
    public void elBotonDeControlLanzaElProgramaElegido() {
        // "Ro" is expected to map to the component below, and to the roc drawable as the button's
        // background.
        Maqueta.preferencias().edit().putString("control", "Ro").commit();
        Principal p = principal();
        p.findViewById(R.id.btn_control).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(new ComponentName("net.rocrail.androc", "net.rocrail.androc.activities.ActConnect"),
                i.getComponent());
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Equality, not a bit test: no flag other than BROUGHT_TO_FRONT may be set.
        assertEquals(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, i.getFlags());
        assertEquals(R.drawable.roc,
                shadowOf(p.findViewById(R.id.btn_control).getBackground()).getCreatedFromResId());
    }

    @Test
    public void atrasEnLaEntradaNoAbrePrincipal() throws Exception {
        ActivityController<Entrada> entrada = Robolectric.buildActivity(Entrada.class).setup();
        entrada.get().onBackPressed();
        entrada.pause().stop().destroy();
        // 4.5 s is past the splash's delay, so a pending start would have fired by now.
        Thread.sleep(4500); // past the splash's delay
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(entrada.get()).getNextStartedActivity());
    }

    @Test
    public void elBotonDeControlSinElProgramaInstaladoNoCierraLaApp() {
        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException for intents no installed activity resolves. Here that covers
        // every program below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String programa : new String[] {"Ro", "Wd", "Sr", "Re", "Jr", "Ec"}) {
            Maqueta.preferencias().edit().putString("control", programa).commit();
            Principal p = principal();
            p.findViewById(R.id.btn_control).performClick();
            // The test passes only if each click copes with the missing program without finishing
            // Principal.
            assertFalse(programa, p.isFinishing());
        }
    }
}
