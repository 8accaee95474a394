/*
 * Robolectric tests of the Documentos file browser, which opens on the Hokan folder under the test
 * sdcard. Folders are entered and left by tapping rows, a PDF is handed to a viewer through
 * ACTION_VIEW, and a file no app can open must end in a toast. fila turns one adapter row into a
 * string of icon resource id, name and detail, and toca taps a row.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocumentosTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    /**
     * The icon is identified by the resource id its drawable was created from, so a row reads like
     * "<directory_icon id> Documentos | Carpeta".
     */
    private static String fila(ListView lista, int pos) {
        View v = lista.getAdapter().getView(pos, null, lista);
        int icono = shadowOf(((ImageView) v.findViewById(R.id.fd_Icon1)).getDrawable()).getCreatedFromResId();
        return icono + " " + ((TextView) v.findViewById(R.id.TextView01)).getText() + " | "
                + ((TextView) v.findViewById(R.id.TextView02)).getText();
    }

    private static void toca(Documentos d, int pos) {
        ListView lista = d.getListView();
        // Position and id are both pos, and the view passed in is a fresh one from the adapter,
        // not the one on screen.
        lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
    }

    @Test
    public void recorreCarpetasYAbreElPdf() throws Exception {
        File docs = new File(Anfitrion.SDCARD, "Hokan/Documentos");
        new File(docs, "Horarios").mkdirs();
        // Writing 1234 zero bytes makes the detail column read "1234 bytes".
        Files.write(new File(docs, "Sesion.pdf").toPath(), new byte[1234]);
        Documentos d = Robolectric.buildActivity(Documentos.class).setup().get();
        ListView lista = d.getListView();
        assertEquals(1, lista.getCount());
        assertEquals(R.drawable.directory_icon + " Documentos | Carpeta", fila(lista, 0));

        toca(d, 0);
        assertEquals(3, lista.getCount());
        // Inside Documentos, row 0 is the way back up with an empty detail, then the subfolder,
        // then the PDF, so the taps below rely on positions 0 to 2.
        assertEquals(R.drawable.directory_up + " Carpeta superior | ", fila(lista, 0));
        assertEquals(R.drawable.directory_icon + " Horarios | Carpeta", fila(lista, 1));
        assertEquals(R.drawable.pdf_icon + " Sesion.pdf | 1234 bytes", fila(lista, 2));

        toca(d, 2);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
        assertEquals(Uri.fromFile(new File(docs, "Sesion.pdf").getAbsoluteFile()), i.getData());

        // The same ListView is reused; tapping the parent row swaps its contents back to the
        // one-row Hokan listing.
        toca(d, 0);
        assertEquals(1, lista.getCount());
        assertEquals(R.drawable.directory_icon + " Documentos | Carpeta", fila(lista, 0));
    }

    @Test
    public void unArchivoSinTipoConocidoNoCierraLaApp() throws Exception {
        File hokan = new File(Anfitrion.SDCARD, "Hokan");
        hokan.mkdirs();
        Files.write(new File(hokan, "LEEME").toPath(), new byte[10]);
        Documentos d = Robolectric.buildActivity(Documentos.class).setup().get();
        // Like a device, the start fails when no app can open the file.
        shadowOf(d.getApplication()).checkActivities(true);
        // LEEME has no extension; the test passes only if tapping it ends in this toast rather
        // than an uncaught exception.
        toca(d, 0);
        assertEquals("No hay aplicación para abrir este archivo", ShadowToast.getTextOfLatestToast());
    }
}
