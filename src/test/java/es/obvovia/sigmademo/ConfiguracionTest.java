/*
 * Tests the settings screen, driving each preference as a user would: a click through
 * Maqueta.pulsa, then the dialog or the gallery result that follows. Values are read back from the
 * same SharedPreferences the screen writes, fetched once in setUp after Anfitrion.preparar.
 * Gallery answers come from Maqueta.Galeria, registered as the "media" content provider. A picture
 * that cannot be read must only raise a toast and leave the preference unset.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.pulsa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    /**
     * The app's preferences, shared with the screen; each test reads its results here.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        prefs = Maqueta.preferencias();
    }

    /** Picks a picture for that preference in the gallery, which answers with that uri. */
    private static void elegirImagen(Configuracion c, String clave, String uri) {
        pulsa(c, clave);
        // Item 0 of the dialog the click opens leads to the gallery; the request is then answered
        // with RESULT_OK and the uri as data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    private static Configuracion abrir() {
        return Robolectric.buildActivity(Configuracion.class).setup().get();
    }

    /**
     * Sets the latest time dialog and presses OK. The looper is drained after the click, so the
     * dialog's listener has run before the test reads the preferences.
     */
    private static void ponHora(int h, int m) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tieneTodasLasClaves() {
        Configuracion c = abrir();
        // Seventeen keys; findPreference returns null for a missing key, and the key is used as
        // the failure message.
        for (String k : new String[] {"escala", "fondo_reloj", "restaurar_fondo_reloj",
                "restaurar_fondo_inicio", "picker", "picker_alarma", "logotipo", "acercade",
                "control", "horarios_blanco", "nombre_empresa", "fecha_horario", "largoVia",
                "host", "port", "rango", "nombrepuntos"}) {
            assertNotNull(k, c.findPreference(k));
        }
    }

    @Test
    public void elCoeficienteSigueALaEscalaElegida() {
        // Starts from another scale and coefficient, so both values have to change.
        prefs.edit().putString("escala", "N").putString("coef", "575").commit();
        Configuracion c = abrir();
        pulsa(c, "escala");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // H0
        ShadowLooper.idleMainLooper();
        assertEquals("HO", prefs.getString("escala", null));
        // The coefficient is rewritten together with the scale; the stored scale name uses the
        // letter O.
        assertEquals("391", prefs.getString("coef", null));
    }

    @Test
    public void losRelojesGuardanSuHora() {
        Configuracion c = abrir();
        pulsa(c, "picker");
        ponHora(14, 30);
        assertEquals("14", prefs.getString("horas", null));
        assertEquals("30", prefs.getString("mins", null));
        assertEquals("14", prefs.getString("horasreloj", null));
        assertEquals("72", prefs.getString("horasFC", null)); // 14*5 + band 2
        assertEquals("30", prefs.getString("minsFC", null));

        pulsa(c, "picker_alarma");
        ponHora(6, 5);
        // The alarm is stored without leading zeros: 6:05 gives "6" and "5".
        assertEquals("6", prefs.getString("alarma_horas", null));
        assertEquals("5", prefs.getString("alarma_mins", null));
    }

    @Test
    public void elFondoSeEligeEnLaGaleriaYSeRestaura() {
        // The gallery's media provider: every picture is /sdcard/DCIM/foto.png.
        Maqueta.Galeria.ruta = "/sdcard/DCIM/foto.png";
        Robolectric.setupContentProvider(Maqueta.Galeria.class, "media");
        Configuracion c = abrir();
        elegirImagen(c, "fondo_reloj", "content://media/internal/images/media/7");
        // The file path behind the uri is stored, not the uri itself.
        assertEquals("/sdcard/DCIM/foto.png", prefs.getString("fondo_reloj", null));

        pulsa(c, "restaurar_fondo_reloj");
        pulsa(c, "restaurar_fondo_inicio");
        // Each restore click puts its own preference back to "fondo".
        assertEquals("fondo", prefs.getString("fondo_reloj", null));
        assertEquals("fondo", prefs.getString("logotipo", null));
    }

    @Test
    public void unaImagenIlegibleSoloAvisa() {
        Configuracion c = abrir();
        // No provider is registered for the "nadie" authority, so the uri cannot be read.
        elegirImagen(c, "logotipo", "content://nadie/1");
        assertEquals(false, prefs.contains("logotipo"));
        assertEquals(true, ShadowToast.getTextOfLatestToast().toString().startsWith("El error es: "));
    }

    @Test
    public void acercaDeAbreOtros() {
        Configuracion c = abrir();
        pulsa(c, "acercade");
        // The about entry starts Otros directly, with no dialog first.
        assertEquals(Otros.class.getName(),
                shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }
}
