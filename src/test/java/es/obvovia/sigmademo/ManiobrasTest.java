/*
 * Tests the shunting orders screen. Its row-menu actions rewrite the wagon's rows in maniobra,
 * sacim and cartaporte, and destroying the screen stores a score in the preferences. Its logo
 * writes a picture of the screen to the documents folder and offers it through a share chooser.
 * setUp seeds two wagons, each with one row in each of the three tables.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.leer;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManiobrasTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        // Each pair is {idvag, position}. In maniobra the position fills de; in sacim and
        // cartaporte it fills idsit.
        String[][] vagones = {{"V2", "Via 2 (Est C)"}, {"V4", "Via 3 (Est D)"}};
        for (String[] v : vagones) {
            // A String[] is an Object[], so v is spread into the two bind arguments rather than
            // passed as one value.
            sql("INSERT INTO maniobra(num_exp, idvag, tipo, de, a, fact2) VALUES ('1', ?, 'Tolva', ?, 'Est A', 'Cereal')", v);
            sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES (?, ?, '3', '4', 'Cereal')", v);
            sql("INSERT INTO cartaporte(num_exp, cargamento, desde, hasta, idvag, idsit, estado, tren) VALUES ('1', 'Cereal', 'Est A', 'Est B', ?, ?, '4', '')", v);
        }
    }

    @Test
    public void marcaHechoYAgregadoEnLaFilaPulsadaYRestaPuntos() {
        ActivityController<Maniobras> c = Robolectric.buildActivity(Maniobras.class).setup();
        Maniobras maniobras = c.get();
        // Runs the work the screen posted to the main looper, so the list has its rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = maniobras.findViewById(R.id.listViewBCF);
        assertEquals(2, lista.getChildCount());
        // the last row drawn leaves the shared cursor on it; the action is for the pressed row
        lista.getAdapter().getView(1, null, lista);

        // opcionDeFila reports position 0 with id 0, so the action applies to the first row, V2.
        maniobras.onContextItemSelected(opcionDeFila(R.id.menu_contextual_hecho, 0));
        // After "hecho", V2 is gone from maniobra and its sacim and cartaporte rows have idsit
        // moved to the row's destination, Est A.
        assertEquals("V4", leer("SELECT idvag FROM maniobra"));
        assertEquals("Est A 3 3", leer("SELECT idsit||' '||fact1||' '||estado FROM sacim WHERE idvag='V2'"));
        assertEquals("Est A 3 Cereal", leer("SELECT idsit||' '||estado||' '||cargamento FROM cartaporte WHERE idvag='V2'"));

        // V2 is gone, so position 0 is now V4.
        maniobras.onContextItemSelected(opcionDeFila(R.id.menu_contextual_agregado, 0));
        assertEquals("", leer("SELECT idvag FROM maniobra"));
        assertEquals("Via 3 (Est D) 3 3", leer("SELECT idsit||' '||fact1||' '||estado FROM sacim WHERE idvag='V4'"));
        // After "agregado" the wagon keeps its situation, and its waybill becomes a 'Maniobra' run
        // from there to Est A.
        assertEquals("Via 3 (Est D)|Maniobra|Via 3 (Est D)|Est A",
                leer("SELECT idsit||'|'||cargamento||'|'||desde||'|'||hasta FROM cartaporte WHERE idvag='V4'"));

        // The score is written while the screen goes through pause, stop and destroy; the two
        // actions leave it at -200.
        c.pause().stop().destroy();
        assertEquals("-200", preferencias().getString("puntuacion", null));
    }

    @Test
    public void elLogoGuardaLaImagenDeLaPantalla() {
        // The documents folder exists before the click here; the next test leaves it out.
        new File("/sdcard/Hokan/Documentos").mkdirs();
        Maniobras maniobras = Robolectric.buildActivity(Maniobras.class,
                new Intent().putExtra("columna", "numtren").putExtra("valor", "1234")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        maniobras.findViewById(R.id.logo).performClick();
        // A non-empty file shows the picture was written.
        assertTrue(new File("/sdcard/Hokan/Documentos/Orden_19_1234.png").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(maniobras).getNextStartedActivity().getAction());
    }

    @Test
    public void sinLaCarpetaDocumentosElLogoLaCreaYComparteLaImagenComoPng() {
        Maniobras maniobras = Robolectric.buildActivity(Maniobras.class,
                new Intent().putExtra("columna", "numtren").putExtra("valor", "1234")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the folder present, the click has to create it before writing the picture.
        maniobras.findViewById(R.id.logo).performClick();
        File orden = new File("/sdcard/Hokan/Documentos/Orden_19_1234.png");
        assertTrue(orden.length() > 0);
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent envio = shadowOf(maniobras).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", envio.getType());
        // The shared stream is the file uri of the written picture.
        assertEquals(Uri.fromFile(orden), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
