/*
 * Checks through Robolectric that each hub screen opens the right screen for each of its buttons.
 * Inventario, Gestion and Utiles start activities of this app, checked by class name through
 * pulsaYAbre. Control starts other installed apps with launcher intents, and must stay open when
 * none of them can be resolved. Anfitrion.preparar runs before every test.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    /**
     * Clicks the buttons in array order and pops the next started intent after each click, so
     * every click is checked against its own intent. The two arrays are paired by index. A click
     * that starts nothing makes getNextStartedActivity return null, and the test then fails on
     * getComponent.
     */
    private static void pulsaYAbre(Class<? extends Activity> hub, int[] botones, Class<?>[] pantallas) {
        Activity a = Robolectric.buildActivity(hub).setup().get();
        for (int i = 0; i < botones.length; i++) {
            a.findViewById(botones[i]).performClick();
            assertEquals(pantallas[i].getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void inventarioAbreSusSeisPantallas() {
        // The six ids are paired by position with the six classes below.
        pulsaYAbre(Inventario.class,
                new int[] {R.id.btn_material, R.id.btn_estaciones, R.id.btn_industrias,
                        R.id.btn_cantones, R.id.btn_cargas, R.id.btn_facturaciones},
                new Class<?>[] {Material.class, Estacion.class, Industria.class, Canton.class,
                        Carga.class, Facturacion.class});
    }

    @Test
    public void gestionAbreSusSeisPantallas() {
        // R.id.btn_facturaciones opens Factu here but Facturacion in Inventario, so the same id
        // name leads to a different screen in each hub.
        pulsaYAbre(Gestion.class,
                new int[] {R.id.btn_mani, R.id.btn_sacim, R.id.btn_tren, R.id.btn_facturaciones,
                        R.id.btn_serieb, R.id.btn_pasotrenes},
                new Class<?>[] {Maniobras.class, Sacim.class, Tren.class, Factu.class,
                        Factor.class, PasoTrenes.class});
    }

    @Test
    public void utilesAbreSusTresPantallas() {
        pulsaYAbre(Utiles.class,
                new int[] {R.id.btn_documentos, R.id.btn_ayuda, R.id.btn_configuracion},
                new Class<?>[] {Documentos.class, Ayuda.class, Configuracion.class});
    }

    @Test
    public void controlLanzaLosSeisProgramasDeControl() {
        Activity a = Robolectric.buildActivity(Control.class).setup().get();
        int[] botones = {R.id.btn_rocrail, R.id.btn_eco, R.id.btn_jmri, R.id.btn_remote,
                R.id.btn_srcp, R.id.btn_windig};
        // Each entry is {package, activity class} and pairs by index with botones.
        String[][] destinos = {
                {"net.rocrail.androc", "net.rocrail.androc.activities.ActConnect"},
                {"com.ecos.train", "com.ecos.train.activity.MainActivity"},
                {"jmri.enginedriver", "jmri.enginedriver.connection_activity"},
                {"mjw.remotecs2", "mjw.remotecs2.MainActivity"},
                {"de.blankedv.srcp", "de.blankedv.srcp.ThrottleActivity"},
                {"com.wdpremoteandroid", "com.wdpremoteandroid.WDPRemoteAndroidStart"}};
        for (int i = 0; i < botones.length; i++) {
            a.findViewById(botones[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(new ComponentName(destinos[i][0], destinos[i][1]), intent.getComponent());
            assertEquals(Intent.ACTION_MAIN, intent.getAction());
            assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
            // assertEquals on the whole flag word means NEW_TASK is the only flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        }
    }

    @Test
    public void controlSinElProgramaInstaladoNoSeCierra() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity resolves. Every click then goes down that path, and performClick
        // would rethrow it unless Control handles it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // none of the six is installed
        Activity a = Robolectric.buildActivity(Control.class).setup().get();
        for (int boton : new int[] {R.id.btn_rocrail, R.id.btn_eco, R.id.btn_jmri, R.id.btn_remote,
                R.id.btn_srcp, R.id.btn_windig}) {
            a.findViewById(boton).performClick();
        }
        // Control must not finish itself after a failed launch.
        assertFalse(a.isFinishing());
    }
}
