/*
 * Robolectric tests cover the Tren train list and the screens and exports reached from its menus,
 * on a layout whose trains 2 and 501 call at Alameda, Bosque and Cumbre. setUp takes the Tren
 * activity from DatosTrenes. Each test drives it through context items, options menu clicks or
 * direct calls. With Maqueta.contextual, position 1 picks train 2 and position 2 picks train 501,
 * as the assertions show. Outputs are checked where they land: rows in trenes and horarios, files
 * under /sdcard/Hokan/Documentos, the share intents that follow an export, and the series and
 * markers of the androidplot charts.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.contextual;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.YValueMarker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TrenTest {

    /**
     * The activity under test, obtained anew before each test.
     */
    private Tren tren;

    @Before
    public void setUp() throws Exception {
        tren = DatosTrenes.listaDeTrenes();
    }

    /**
     * Reads an exported file as UTF-8; the HTML timetable is read as ISO-8859-1 instead.
     */
    private static String leer(String ruta) throws Exception {
        return new String(Files.readAllBytes(new File(ruta).toPath()), "UTF-8");
    }

    @Test
    public void listaLosTrenesConLaImagenDeSuSentido() {
        ListView lista = tren.findViewById(R.id.listViewTrens);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is 501: its stops are joined by a comma and a space, and its icon is the tren1
        // drawable.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("501", ((TextView) fila.findViewById(R.id.textViewNumTren)).getText().toString());
        assertEquals("Alameda, Bosque, Cumbre", ((TextView) fila.findViewById(R.id.textViewParadas)).getText().toString());
        assertEquals(R.drawable.tren1, shadowOf(((ImageView) fila.findViewById(R.id.tren0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eliminaElTrenYSusHorarios() {
        // Deleting train 2 (position 1) after confirming removes it from trenes and removes all
        // its horarios rows, leaving only 501 in both tables and in the list.
        contextual(tren, R.id.menu_contextual_eliminar_tren, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("501"), Maqueta.filas("SELECT numtren FROM trenes"));
        assertEquals(Arrays.asList("501"), Maqueta.filas("SELECT DISTINCT numtren FROM horarios"));
        assertEquals(1, ((ListView) tren.findViewById(R.id.listViewTrens)).getAdapter().getCount());
    }

    @Test
    public void exportaLosHorariosARocrailYLosComparte() throws Exception {
        shadowOf(tren).clickMenuItem(R.id.menu_contextual_horariosRocrail);
        String xml = leer("/sdcard/Hokan/Documentos/HorariosRocrail.xml");
        assertTrue(xml.contains("<sc id=\"2\""));
        // At Bosque, train 2 arrives at 08:04 and leaves at 08:06, written as two-digit hour and
        // minute attributes.
        assertTrue(xml.contains("location=\"Bosque\" ahour=\"08\" aminute=\"04\" hour=\"08\" minute=\"06\""));
        // Train 2 runs Cumbre (20) → Bosque (15) → Alameda (10): block B17 lies on the first leg, B12
        // on the second, B13 is an annex.
        int b17 = xml.indexOf("block=\"B17\""), bosque = xml.indexOf("location=\"Bosque\""), b12 = xml.indexOf("block=\"B12\"");
        assertTrue(b17 > 0 && b17 < bosque && bosque < b12);
        assertTrue(!xml.contains("B13"));
        // The AC2 action is expected at 7:58, two minutes before train 2's 08:00 departure shown
        // on the charts.
        assertTrue(xml.contains("<ac id=\"AC2\"") && xml.contains("hour=\"7\" min=\"58\""));

        // The export ends by starting a chooser whose wrapped ACTION_SEND intent carries the XML
        // file as a file: URI.
        Intent elegir = shadowOf(tren).getNextStartedActivity();
        Intent envio = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(Uri.parse("file:///sdcard/Hokan/Documentos/HorariosRocrail.xml"), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void volverALaListaNoBorraElTrenGuardado() {
        ActivityController<Tren> lista = Robolectric.buildActivity(Tren.class).setup();
        contextual(lista.get(), R.id.menu_contextual_hoja_tren, 2);
        // Pausing and resuming the list after opening 501's sheet must keep 501 in the tren
        // preference.
        lista.pause().resume();
        assertEquals("501", Maqueta.preferencias().getString("tren", null));
    }

    @Test
    public void rocrailParaEnLaParadaDeUnaHoraYAdelantaLaSalidaDeMedianoche() throws Exception {
        // Leaving Bosque at 09:04 makes the stop one hour long. The departure attributes follow
        // the new time, arrival stays 08:04, and block stays empty.
        Maqueta.sql("UPDATE horarios SET h_sal='09:04' WHERE numtren='2' AND paradas='Bosque'");
        // With train 2 starting at 00:01, the two-minute lead of AC2 wraps back to 23:59.
        Maqueta.sql("UPDATE trenes SET h_sal='00:01' WHERE numtren='2'");
        shadowOf(tren).clickMenuItem(R.id.menu_contextual_horariosRocrail);
        String xml = leer("/sdcard/Hokan/Documentos/HorariosRocrail.xml");
        assertTrue(xml.contains("location=\"Bosque\" ahour=\"08\" aminute=\"04\" hour=\"09\" minute=\"04\" swap=\"false\""
                + " free2go=\"false\" indelay=\"0\" block=\"\" minwait=\"2\" regularstop=\"true\""));
        assertTrue(xml.contains("<ac id=\"AC2\"") && xml.contains("hour=\"23\" min=\"59\""));
    }

    @Test
    public void laMallaAbreSinHorarios() {
        // With horarios empty, the chart opens with no series instead of failing.
        Maqueta.sql("DELETE FROM horarios");
        XYPlot plot = Robolectric.buildActivity(Malla.class).setup().get().findViewById(R.id.xyPlot);
        assertEquals(0, plot.getSeriesSet().size());
    }

    @Test
    public void escribeElHorarioHtmlQueMuestraTablaHorarios() throws Exception {
        shadowOf(tren).clickMenuItem(R.id.menu_contextual_horarios);
        // The HTML must name 501 and Bosque in bold and hold the 09:06 time centred.
        String html = new String(Files.readAllBytes(new File("/sdcard/Hokan/Documentos/HorariosPM.html").toPath()), "ISO-8859-1");
        assertTrue(html.contains("<b>501</b>") && html.contains("<b>Bosque</b>") && html.contains("<center>09:06</center>"));
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(tren).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        TablaHorarios tabla = Robolectric.buildActivity(TablaHorarios.class).setup().get();
        // TablaHorarios shows that same export, loading it through a file URL built on the
        // /mnt/sdcard path.
        assertEquals("file:////mnt/sdcard/Hokan/Documentos/HorariosPM.html",
                shadowOf((android.webkit.WebView) tabla.findViewById(R.id.ayuda)).getLastLoadedUrl());
    }

    @Test
    public void elMenuJuntaEnPdfLasHojasYLosHorariosGuardados() throws Exception {
        // Maquinista saves 501's sheet and Fila_horarios the timetable of 2 when their logo or number is tapped.
        Robolectric.buildActivity(Maquinista.class, contextual(tren, R.id.menu_contextual_hoja_tren, 2)).setup().visible().get()
                .findViewById(R.id.logo).performClick();
        Robolectric.buildActivity(Fila_horarios.class, contextual(tren, R.id.menu_contextual_horario_tren, 1)).setup().visible().get()
                .findViewById(R.id.HoraTren00).performClick();
        // The options menu is inflated into a RoboMenu, so the titles checked and the items passed
        // to onOptionsItemSelected are the real ones.
        Menu menu = new RoboMenu(tren);
        tren.onCreateOptionsMenu(menu);
        assertEquals("Hojas del maquinista en PDF", menu.findItem(R.id.menu_contextual_bcfPdf).getTitle().toString());
        tren.onOptionsItemSelected(menu.findItem(R.id.menu_contextual_bcfPdf));
        // After Maqueta.siguiente with Bcf2Pdf, the sheets PDF must hold one image, matching the
        // single sheet saved above.
        Maqueta.siguiente(tren, Bcf2Pdf.class);
        assertEquals(1, PdfTest.imagenes("/sdcard/Hokan/Documentos/BCFs.pdf"));
        assertEquals("Horarios en PDF", menu.findItem(R.id.menu_contextual_horariosPdf).getTitle().toString());
        tren.onOptionsItemSelected(menu.findItem(R.id.menu_contextual_horariosPdf));
        // Likewise, the timetable PDF must hold one image, for the one timetable saved.
        Maqueta.siguiente(tren, Horarios2Pdf.class);
        assertEquals(1, PdfTest.imagenes("/sdcard/Hokan/Documentos/Horarios.pdf"));
    }

    @Test
    public void lasMallasDibujanLosTrenesYGuardanSuImagenAlCerrarse() throws Exception {
        // Passenger train 7 is drawn with the others but not among the freight trains (500 and up).
        Maqueta.sql("INSERT INTO horarios (numtren, velocidad, pk, paradas, h_lleg, para, h_sal) VALUES"
                + " ('7','90','10.0','Alameda',' ','0','10:00'), ('7','90','20.0','Cumbre','10:07','0',' ')");
        // The time labels read the timetable's clock in any time zone of the device.
        TimeZone zona = TimeZone.getDefault();
        // The default zone is switched only while the charts are built and is restored right
        // after. The labels must still read the timetable's 08:00 and 09:00.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Havana"));
        ActivityController<Malla> malla = Robolectric.buildActivity(Malla.class,
                contextual(tren, R.id.menu_contextual_malla, 1)).setup().visible();
        ActivityController<MallaMercancias> mercancias = Robolectric.buildActivity(MallaMercancias.class,
                contextual(tren, R.id.menu_contextual_mallamercancias, 1)).setup().visible();
        TimeZone.setDefault(zona);
        XYPlot todos = malla.get().findViewById(R.id.xyPlot);
        XYPlot carga = mercancias.get().findViewById(R.id.xyPlot);
        // All three trains (2, 501 and 7) are drawn on the full chart, but only 501 appears on the
        // freight chart.
        assertEquals(3, todos.getSeriesSet().size());
        XYSeries dos = todos.getSeriesSet().iterator().next(), quinientos = carga.getSeriesSet().iterator().next();
        assertEquals("2 08:00", dos.getTitle() + " " + todos.getDomainValueFormat().format(dos.getX(0)));
        assertEquals("501 09:00", quinientos.getTitle() + " " + carga.getDomainValueFormat().format(quinientos.getX(0)));
        assertEquals(1, carga.getSeriesSet().size());
        // The station markers are read by reflection, through getDeclaredMethod and setAccessible.
        // They must come in pk order: Alameda, Bosque, Cumbre.
        Method marcas = XYPlot.class.getDeclaredMethod("getYValueMarkers");
        marcas.setAccessible(true);
        List<?> estaciones = (List<?>) marcas.invoke(carga);
        assertEquals(Arrays.asList("Alameda", "Bosque", "Cumbre"), Arrays.asList(((YValueMarker) estaciones.get(0)).getText(),
                ((YValueMarker) estaciones.get(1)).getText(), ((YValueMarker) estaciones.get(2)).getText()));

        // Destroying both charts is what must write their PNG images, so the files are checked
        // only afterwards.
        malla.pause().stop().destroy();
        mercancias.pause().stop().destroy();
        assertTrue(new File("/sdcard/Hokan/Documentos/MallaTrenes.png").length() > 0);
        assertTrue(new File("/sdcard/Hokan/Documentos/MallaMercancias.png").length() > 0);
    }

    @Test
    public void lasMallasSiguenAlTrenQuePasaLaMedianoche() {
        // Freight train 503 leaves Alameda at 23:50, stops in Bosque 23:58-00:05, reaches Cumbre at 00:20.
        Maqueta.sql("INSERT INTO horarios (numtren, velocidad, pk, paradas, h_lleg, para, h_sal) VALUES"
                + " ('503','60','10.0','Alameda',' ','0','23:50'), ('503','60','15.0','Bosque','23:58','7','00:05'),"
                + " ('503','60','20.0','Cumbre','00:20','0',' ')");
        XYPlot[] mallas = {Robolectric.buildActivity(Malla.class, contextual(tren, R.id.menu_contextual_malla, 1)).setup().get()
                .findViewById(R.id.xyPlot), Robolectric.buildActivity(MallaMercancias.class,
                contextual(tren, R.id.menu_contextual_mallamercancias, 1)).setup().get().findViewById(R.id.xyPlot)};
        // Collects the x values of train 503 from each chart, as whole seconds.
        List<String> vistas = new java.util.ArrayList<>();
        for (XYPlot malla : mallas) {
            for (XYSeries serie : malla.getSeriesSet()) {
                if (serie.getTitle().equals("503")) {
                    int[] x = new int[serie.size()];
                    for (int i = 0; i < x.length; i++) {
                        x[i] = serie.getX(i).intValue();
                    }
                    vistas.add(Arrays.toString(x));
                }
            }
        }
        // Times are seconds from midnight and keep growing past it. 23:50 is 85800, repeated
        // because Alameda has no arrival time. 23:58 is 86280, 00:05 becomes 86400 + 300 = 86700,
        // and 00:20 becomes 87600, repeated because Cumbre has no departure time. Both charts must
        // give the same sequence.
        String seguido = "[85800, 85800, 86280, 86700, 87600, 87600]";
        assertEquals(Arrays.asList(seguido, seguido), vistas);
    }

    @Test
    public void fotosDeLosVehiculosDelTren() throws Exception {
        Maqueta.sql("INSERT INTO cartaporte (idvag, tren, ruta_imagen) VALUES ('V1','501','/sdcard/v1.png'),"
                + " ('V2','501','/sdcard/no_existe.png'), ('V3','2','/sdcard/v3.png')");
        // Photos of train 501 (position 2) are requested with request code 10 and the train number
        // in the valor extra.
        Intent i = contextual(tren, R.id.menu_contextual_foto_tren, 2);
        assertEquals(10, shadowOf(tren).getNextStartedActivityForResult().requestCode);
        assertEquals("501", i.getStringExtra("valor"));
        Fila_tren_maniobras f = Robolectric.buildActivity(Fila_tren_maniobras.class, i).setup().get();
        ListView lista = f.findViewById(R.id.list);
        // Only V1 and V2 ride on 501, since V3 is on train 2. The second row must show 501 with
        // the no_imagen drawable, and V2's picture path does not exist.
        assertEquals(2, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("501", ((TextView) fila.findViewById(R.id.tex)).getText().toString());
        assertEquals(R.drawable.no_imagen, shadowOf(((ImageView) fila.findViewById(R.id.imagemaqui)).getDrawable()).getCreatedFromResId());
    }
}
