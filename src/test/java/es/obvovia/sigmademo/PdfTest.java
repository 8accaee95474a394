/*
 * Tests the PDF-building activities against one small layout seeded before each test. Each test
 * starts an activity through iniciar and then reads back the files it wrote under /sdcard/Hokan
 * with iText. texto gathers a file's text page by page, veces counts matches, imagenes counts
 * pictures and posiciones gives where labels sit. sesion finds the single timestamped session
 * file. setUp makes the background work run inline, so every file exists as soon as iniciar
 * returns. One test instead runs that work on its own joined thread. Some tests delete folders or
 * drop tables to force the error paths and check the toast and that no next screen opens.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.preferencias;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/** The PDF documents, built on a small layout: 3 vehicles, 3 stations, 2 trains, 2 billings and a session. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * Root of every generated file; it ends in a slash so subfolders are appended directly.
     */
    private static final String HOKAN = "/sdcard/Hokan/";

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        // The database, the folders and the placeholder picture that Principal makes on its first start.
        Maqueta.prepararDatos();
        // Only these two folders are made. Bcf and Horarios are left out so one test can see them
        // missing, and Documentos exists so another can delete it.
        for (String d : new String[] {"Documentos", "PasoTrenes"}) {
            new File(HOKAN + d).mkdirs();
        }
        // The first vehicle is the only one with decoder data and CV values. Timetable rows leave
        // the arrival blank at a train's first stop and the departure blank at its last. The
        // PasoTrenes rows at Centro carry times one minute after arrival and departure (10:19,
        // 11:16), which the tests search for. The billings ask for 2 and 1 wagons.
        String[] sql = {
            "INSERT INTO vehiculos (tipo,serie,numeracion,longitud,tara,marca,ref,dcc,decoder,cv02,cv03,cv04,cv05,cv06,cv29)"
                + " VALUES ('3','Ge44','L601','120','80','Roco','R1','3','Lenz','7','9','11','13','15','6')",
            "INSERT INTO vehiculos (tipo,serie,numeracion,longitud,tara,marca,ref,dcc) VALUES ('1','Tadgs','V101','90','20','Piko','P1','0')",
            "INSERT INTO vehiculos (tipo,serie,numeracion,longitud,tara,marca,ref,dcc) VALUES ('1','Uacs','V202','80','15','Piko','P2','0')",
            "INSERT INTO estaciones (nombre,siglas,pk,ref) VALUES ('Norte','NOR','10','100')",
            "INSERT INTO estaciones (nombre,siglas,pk,ref) VALUES ('Centro','CEN','20','100')",
            "INSERT INTO estaciones (nombre,siglas,pk,ref) VALUES ('Sur','SUR','30','100')",
            "INSERT INTO trenes (numtren,origen,destino,tipo,velocidad,paradas,h_sal,h_lleg) VALUES ('600','Sur','Norte','Mercancias','60','Sur, Centro, Norte','10:00','10:40')",
            "INSERT INTO trenes (numtren,origen,destino,tipo,velocidad,paradas,h_sal,h_lleg) VALUES ('601','Norte','Sur','Expreso','90','Norte, Centro, Sur','11:00','11:30')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('600','60','30','Sur',' ','0','10:00')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('600','60','20','Centro','10:18','2','10:20')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('600','60','10','Norte','10:40','0',' ')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('601','90','10','Norte',' ','0','11:00')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('601','90','20','Centro','11:12','3','11:15')",
            "INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('601','90','30','Sur','11:30','0',' ')",
            "INSERT INTO PasoTrenes (paradas,tren_p,tren_i,llega,sale,l_ll,l_sa) VALUES ('Centro','600','','10:18','10:20','10:19','10:21')",
            "INSERT INTO PasoTrenes (paradas,tren_p,tren_i,llega,sale,l_ll,l_sa) VALUES ('Centro','','601','11:12','11:15','11:13','11:16')",
            "INSERT INTO facturaciones (cargamento,desde,hasta,descrip,num_vags,carga,tipo) VALUES ('Carbon','Norte','Sur','mina','2','Completa','Tadgs')",
            "INSERT INTO facturaciones (cargamento,desde,hasta,descrip,num_vags,carga,tipo) VALUES ('Cemento','Sur','Centro','obra','1','Media','Uacs')",
            "INSERT INTO sesiones (fact,desde,hasta,cargamento,num_vags,tipo) VALUES ('1','Norte','Sur','Carbon','2','Tadgs')",
            "INSERT INTO sesiones (fact,desde,hasta,cargamento,num_vags,tipo) VALUES ('2','Sur','Centro','Cemento','1','Uacs')",
        };
        for (String s : sql) {
            Maqueta.sql(s);
        }
        // Generar runs its background work at once, on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void fichasUnaTarjetaPorVehiculoYLaLocoConDecoderYCvs() throws Exception {
        Activity a = iniciar(Fichas2Pdf.class);
        String t = texto(HOKAN + "Documentos/FICHAS.pdf");
        for (String v : new String[] {"Ge44", "L601", "Tadgs", "V101", "Uacs", "V202", "D:Lenz", "CV02= 7", "CV29= 6"}) {
            assertTrue(v, t.contains(v));
        }
        // Exactly two cards, so no more and no fewer than this count.
        assertEquals(2, veces(t, "Retorno vacío"));
        // Once the PDF is written the activity moves on to Documentos.
        assertEquals(Documentos.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartasDePorteNumVagsPorFacturacionYLasDeLaSesionEnBlanco() throws Exception {
        iniciar(WayBills.class);
        String t = texto(HOKAN + "SESIONES/CartasDePorte.pdf");
        // One waybill per wagon: Carbon has num_vags 2, Cemento 1.
        assertEquals(2, veces(t, "Carbon"));
        assertEquals(1, veces(t, "Cemento"));
        assertTrue(t.contains("A: Sur"));
        // Three blank load lines, one on each of the 2 + 1 waybills.
        assertEquals(3, veces(t, "Carga: _________"));
    }

    @Test
    public void documentacionPuestoDeMandoPasoDeTrenesTrenesYFacturaciones() throws Exception {
        iniciar(GeneraDocumentacionEnPdf.class);
        String t = texto(HOKAN + "Documentos/Documentacion.pdf");
        // The checks cover departure and arrival times from the timetable, the one-minute-later
        // times from PasoTrenes, both train headings and both loads.
        for (String v : new String[] {"REGISTRO DE SALIDAS", "10:00", "11:30", "PASO DE TRENES", "10:21",
                "11:16", "TREN 600", "TREN 601", "Carbon", "Cemento", "DEVOLVER"}) {
            assertTrue(v, t.contains(v));
        }
        // One passing-trains page for each of the three stations with stops.
        assertEquals(3, veces(t, "PASO DE TRENES"));
    }

    @Test
    public void sesionSinPreferenciasHaceLosTresFicheros() throws Exception {
        // Passenger train 7 is not among the freight trains (500 and up) the session lists.
        Maqueta.sql("INSERT INTO trenes (numtren,origen,destino,tipo,velocidad,paradas,h_sal,h_lleg) VALUES ('7','Norte','Sur','Regional','90','Norte, Sur','12:00','12:20')");
        Maqueta.sql("INSERT INTO horarios (numtren,velocidad,pk,paradas,h_lleg,para,h_sal) VALUES ('7','90','10','Norte',' ','0','12:00'), ('7','90','30','Sur','12:20','0',' ')");
        // One run writes three files: the free sheet, the passengers' sheet and the timestamped
        // session.
        Activity a = iniciar(Sesion2Pdf.class);
        assertTrue(texto(HOKAN + "SESIONES/Sesion_Libre.pdf").contains("MERCANCIAS LIBRE"));
        String v = texto(HOKAN + "SESIONES/Sesion_Viajeros.pdf");
        assertTrue(v.contains("SESIÓN DE VIAJEROS") && v.contains("10:00") && v.contains("11:00"));
        String t = texto(sesion().getPath());
        for (String s : new String[] {"Carbon", "Cemento", "NOR", "SUR", "TREN 600", "TREN 601", "DEVOLVER", "A: Sur"}) {
            assertTrue(s, t.contains(s));
        }
        assertFalse(t.contains("TREN 7"));
        assertEquals(Documentos.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sesionConLogotipoPropioYHorariosDeMercancias() throws Exception {
        // The editor comes back uncommitted, so the extra setting is added before the single
        // commit.
        conLogotipoPropio().putString("horarios_blanco", "Mercancias").commit();
        iniciar(Sesion2Pdf.class);
        assertTrue(texto(HOKAN + "SESIONES/Sesion_Libre.pdf").contains("MERCANCIAS LIBRE"));
        assertTrue(texto(HOKAN + "SESIONES/Sesion_Viajeros.pdf").contains("11:00"));
        String t = texto(sesion().getPath());
        // In Mercancias mode the timetable lists the goods train and the session's billings,
        // with the stations cut to four letters.
        assertTrue(t.contains("MERCANCIAS") && t.contains("10:18  ___") && t.contains("TREN 601"));
        // Four-letter cut: Norte gives Nort and Centro gives Cent, while Sur is shorter and stays
        // whole.
        assertTrue(t.contains("Tadgs Nort Sur Carbon") && t.contains("Uacs Sur Cent Cemento"));
        // With no odd freight train, the odd side still gets its six blank columns, so the billing
        // table stays under the even side, before the centre column (the page is turned: columns run along y).
        Map<String, Vector> en = posiciones(sesion().getPath());
        // Smaller y here means earlier along the turned page.
        assertTrue(en.get("VGS").get(Vector.I2) < en.get("Nº").get(Vector.I2));
    }

    @Test
    public void pasoDeTrenesDeLaEstacionConLogotipoYSoloLasImagenesAlJuntarlos() throws Exception {
        // estacion_pt picks the station, and the file name below is built from it.
        conLogotipoPropio().putString("estacion_pt", "Centro").commit();
        iniciar(PasoTrenesEnPdf.class);
        File f = new File(HOKAN + "PasoTrenes/PasoTrenes_Centro.pdf");
        String t = texto(f.getPath());
        for (String v : new String[] {"Centro", "600", "601", "10:19", "11:16"}) {
            assertTrue(v, t.contains(v));
        }
        // PasoTrenes2Pdf puts the pictures of that folder into one PDF, skipping the PDF above.
        copiarAsset("hokan_no_imagen.png", HOKAN + "PasoTrenes/foto.png");
        iniciar(PasoTrenes2Pdf.class);
        // A PNG with transparency can be stored as an image plus its soft mask; imagenes counts
        // such a pair once.
        assertEquals(1, imagenes(HOKAN + "Documentos/PasoTrenes.pdf"));
    }

    @Test
    public void bcfYHorariosJuntanSusImagenes() throws Exception {
        new File(HOKAN + "Bcf").mkdirs();
        new File(HOKAN + "Horarios").mkdirs();
        copiarAsset("hokan_no_imagen.png", HOKAN + "Bcf/BCF_600.png");
        copiarAsset("hokan_no_imagen.png", HOKAN + "Bcf/BCF_601.png");
        copiarAsset("hokan_no_imagen.png", HOKAN + "Horarios/Horario_Tren_600.png");
        copiarAsset("hokan_no_imagen.png", HOKAN + "Horarios/Horario_Tren_601.png");
        iniciar(Bcf2Pdf.class);
        // Two pictures in each folder give two images in each joined PDF.
        assertEquals(2, imagenes(HOKAN + "Documentos/BCFs.pdf"));
        Activity a = iniciar(Horarios2Pdf.class);
        assertEquals(2, imagenes(HOKAN + "Documentos/Horarios.pdf"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The started intent is a chooser, and the view intent it wraps carries the PDF's type and
        // path.
        Intent ver = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", ver.getType());
        assertTrue(ver.getData().getPath().endsWith("Documentos/Horarios.pdf"));
    }

    @Test
    public void sinSusCarpetasOSinElLogoNoSeCierran() throws Exception {
        // Before any driver's sheet or timetable picture is saved there is no Bcf or Horarios folder: nothing to join, no PDF.
        assertNull(shadowOf(iniciar(Bcf2Pdf.class)).getNextStartedActivity());
        assertFalse(new File(HOKAN + "Documentos/BCFs.pdf").exists());
        assertNull(shadowOf(iniciar(Horarios2Pdf.class)).getNextStartedActivity());
        // Nor when the folder is there but holds no picture.
        new File(HOKAN + "Bcf").mkdirs();
        assertNull(shadowOf(iniciar(Bcf2Pdf.class)).getNextStartedActivity());
        // A logo whose file was deleted gives way to the built-in one.
        preferencias().edit().putString("logotipo", HOKAN + "Imagenes/borrado.png").putString("estacion_pt", "Centro").commit();
        iniciar(PasoTrenesEnPdf.class);
        // The PDF is still made, with the built-in logo.
        assertTrue(texto(HOKAN + "PasoTrenes/PasoTrenes_Centro.pdf").contains("601"));
        iniciar(Sesion2Pdf.class);
        assertTrue(texto(sesion().getPath()).contains("Carbon"));
        // Without the PasoTrenes folder there is nothing to join either.
        new File(HOKAN + "PasoTrenes/PasoTrenes_Centro.pdf").delete();
        new File(HOKAN + "PasoTrenes").delete();
        iniciar(PasoTrenes2Pdf.class);
        assertFalse(new File(HOKAN + "Documentos/PasoTrenes.pdf").exists());
    }

    @Test
    public void unPdfQueNoSeHaceNoSeDaPorHecho() throws Exception {
        // Without the Documentos folder FICHAS.pdf cannot be written.
        new File(HOKAN + "Documentos").delete();
        Activity a = iniciar(Fichas2Pdf.class);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Error al generar FICHAS.pdf", ShadowToast.getTextOfLatestToast());
        a = iniciar(GeneraDocumentacionEnPdf.class);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Error al generar Documentacion.pdf", ShadowToast.getTextOfLatestToast());
        // A billing saved with its wagon count left blank.
        Maqueta.sql("UPDATE facturaciones SET num_vags='' WHERE cargamento='Cemento'");
        a = iniciar(WayBills.class);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Se produjo un error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unTrenSinHorarioSaleSinFilasYNoDetieneLosDocumentos() throws Exception {
        // Train 602 gets no timetable rows at all.
        Maqueta.sql("INSERT INTO trenes (numtren,origen,destino,tipo,velocidad,paradas,h_sal,h_lleg) VALUES ('602','Sur','Norte','Mercancias','60','Sur, Norte','12:00','12:40')");
        iniciar(GeneraDocumentacionEnPdf.class);
        String t = texto(HOKAN + "Documentos/Documentacion.pdf");
        assertTrue(t.contains("TREN 602") && t.contains("Carbon"));
        iniciar(Sesion2Pdf.class);
        assertTrue(texto(HOKAN + "SESIONES/Sesion_Libre.pdf").contains("MERCANCIAS LIBRE"));
        t = texto(sesion().getPath());
        assertTrue(t.contains("TREN 602") && t.contains("Carbon"));
    }

    @Test
    public void unaConsultaFallidaSeAvisaYLosDocumentosSeHacen() throws Exception {
        // Generar works on a thread of its own, as on a device, where a Toast needs the main thread.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The Puesto de Mando's query needs llegadas, the passing trains' pages PasoTrenes.
        Maqueta.sql("DROP VIEW llegadas");
        Activity a = iniciar(Sesion2Pdf.class);
        assertTrue(texto(sesion().getPath()).contains("Carbon"));
        // showedToast matches any toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Error al leer los horarios del Puesto de Mando"));
        assertEquals(Documentos.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The session run above needed PasoTrenes, so it is dropped only now.
        Maqueta.sql("DROP TABLE PasoTrenes");
        a = iniciar(GeneraDocumentacionEnPdf.class);
        String t = texto(HOKAN + "Documentos/Documentacion.pdf");
        assertTrue(t.contains("TREN 600") && t.contains("Carbon"));
        // Documentacion still gets written, and its failed query is reported with the short
        // "Error." toast.
        assertTrue(ShadowToast.showedToast("Error."));
        assertEquals(Documentos.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs work posted to it, such as the finished task's callbacks and toasts, before the test
     * checks.
     */
    private static <T extends Activity> Activity iniciar(Class<T> c) {
        Activity a = Robolectric.buildActivity(c).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Pages are numbered from 1 to getNumberOfPages inclusive. A newline between pages stops words
     * at a page break from running together.
     */
    private static String texto(String ruta) throws Exception {
        PdfReader r = new PdfReader(ruta);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= r.getNumberOfPages(); i++) {
            sb.append(PdfTextExtractor.getTextFromPage(r, i)).append('\n');
        }
        r.close();
        return sb.toString();
    }

    /** Pictures in the file: image objects that are not the soft mask of another one. */
    static int imagenes(String ruta) throws Exception {
        PdfReader r = new PdfReader(ruta);
        int n = 0;
        for (int i = 1; i < r.getXrefSize(); i++) {
            PdfObject o = r.getPdfObject(i);
            if (o instanceof PdfDictionary && PdfName.IMAGE.equals(((PdfDictionary) o).get(PdfName.SUBTYPE))) {
                n += ((PdfDictionary) o).get(PdfName.SMASK) != null ? 0 : 1;
            }
        }
        r.close();
        return n;
    }

    /** Where each text first starts on the page of the session's timetable. */
    private static Map<String, Vector> posiciones(String ruta) throws Exception {
        PdfReader r = new PdfReader(ruta);
        Map<String, Vector> en = new HashMap<>();
        for (int i = 1; i <= r.getNumberOfPages() && !en.containsKey("PARES (leer hacia abajo)"); i++) {
            en.clear();
            new PdfReaderContentParser(r).processContent(i, new RenderListener() {
                public void renderText(TextRenderInfo t) { en.putIfAbsent(t.getText(), t.getBaseline().getStartPoint()); }
                public void beginTextBlock() {}
                public void endTextBlock() {}
                public void renderImage(ImageRenderInfo i) {}
            });
        }
        r.close();
        return en;
    }

    private static File sesion() {
        // Eight digits, underscore, six digits: this leaves out Sesion_Libre and Sesion_Viajeros.
        File[] fs = new File(HOKAN + "SESIONES").listFiles((d, n) -> n.matches("Sesion_\\d{8}_\\d{6}\\.pdf"));
        // listFiles gives null when the folder is missing, so that fails here instead of as a
        // NullPointerException.
        assertNotNull(fs);
        // Exactly one timestamped file must exist; a second run in the same test would fail here.
        assertEquals(1, fs.length);
        return fs[0];
    }

    private static int veces(String t, String s) {
        // Splitting on the quoted text treats it literally. The -1 limit keeps trailing empty
        // parts, so a match at the very end still counts. For example, "a,b," split on "," gives
        // ["a", "b", ""], length 3, so 2 matches.
        return t.split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    /** A logo of the user's own in Imagenes, set as logotipo; the caller commits. */
    private static SharedPreferences.Editor conLogotipoPropio() throws Exception {
        File logo = new File(HOKAN + "Imagenes/mi_logo.png");
        copiarAsset("hokan_no_imagen.png", logo.getPath());
        return preferencias().edit().putString("logotipo", logo.getPath());
    }

    private static void copiarAsset(String nombre, String destino) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(nombre)) {
            // REPLACE_EXISTING lets the same target be written again without failing.
            Files.copy(in, new File(destino).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
