/*
 * Checks that the help screen loads the Spanish help page from the assets and marks the help as
 * seen once the screen is closed.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    @Test
    public void cargaLaAyudaYAlSalirLaDaPorVista() throws Exception {
        ActivityController<Ayuda> c = Robolectric.buildActivity(Ayuda.class).setup();
        Ayuda ayuda = c.get();
        WebView web = ayuda.findViewById(R.id.ayuda);
        // The WebView's shadow records the last URL passed to it, so the test can see what was
        // loaded without rendering anything.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/ayuda/es/ayuda.html", url);
        try (InputStream in = ayuda.getAssets().open("ayuda/es/ayuda.html")) {
            // The \A delimiter makes the whole stream a single token, so next() returns the entire
            // file.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Inventario"));
        }
        // The preference is read only after the full pause, stop, destroy sequence.
        c.pause().stop().destroy();
        assertEquals("Visto", Maqueta.preferencias().getString("ayuda", null));
    }
}
