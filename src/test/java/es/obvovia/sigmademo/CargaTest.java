/*
 * Tests the load screens: the list, the editor opened for a new row or from a row's menu, the
 * read-only card, sharing the card as a picture and deletion. Each test starts from
 * Anfitrion.preparar and Maqueta.prepararDatos; estacionYVagon adds the station, industry and
 * vehicle that the editor's two spinners offer. Screens are opened through Maqueta's helpers, and
 * results are checked both on screen and in the cargas table with raw SQL. Saving must close the
 * editor with a toast, while a blank nombre or descrip keeps it open and writes nothing.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.abrir;
import static es.obvovia.sigmademo.Maqueta.apaisada;
import static es.obvovia.sigmademo.Maqueta.NO_IMAGEN;
import static es.obvovia.sigmademo.Maqueta.borrarPreguntando;
import static es.obvovia.sigmademo.Maqueta.desdeLaFila;
import static es.obvovia.sigmademo.Maqueta.elegido;
import static es.obvovia.sigmademo.Maqueta.elegir;
import static es.obvovia.sigmademo.Maqueta.elegirDeGaleria;
import static es.obvovia.sigmademo.Maqueta.escribir;
import static es.obvovia.sigmademo.Maqueta.fila;
import static es.obvovia.sigmademo.Maqueta.fotoApaisada;
import static es.obvovia.sigmademo.Maqueta.preferencias;
import static es.obvovia.sigmademo.Maqueta.pulsar;
import static es.obvovia.sigmademo.Maqueta.siguiente;
import static es.obvovia.sigmademo.Maqueta.sinImagenes;
import static es.obvovia.sigmademo.Maqueta.sql;
import static es.obvovia.sigmademo.Maqueta.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Carga, EditarCarga and VerCarga. */
@RunWith(RobolectricTestRunner.class)
public class CargaTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
    }

    private static ListView listaDe(Carga c) {
        return c.findViewById(R.id.listViewCargas);
    }

    /**
     * Gives spinner1 the choice Harinera and spinner2 the choice Tdgs, as the tests below pick
     * them.
     */
    private void estacionYVagon() {
        sql("INSERT INTO estaciones (nombre, descrip) VALUES ('Apeadero', 'Andén')");
        sql("INSERT INTO industrias (nombre, descrip) VALUES ('Harinera', 'Silo')");
        sql("INSERT INTO vehiculos (tipo, serie, numeracion) VALUES ('1', 'Tdgs', '41')");
    }

    @Test
    public void laListaMuestraLasFilasConSuImagen() {
        // Only this row has a ruta_imagen; the other leaves it unset.
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip, ruta_imagen) VALUES (?,?,?,?,?)",
                "Trigo", "Harinera", "Tdgs", "A granel", NO_IMAGEN);
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Carbón', 'Mina', 'X', 'Y')");
        ListView lista = listaDe(abrir(Carga.class));
        assertEquals(2, lista.getAdapter().getCount());
        // Position 1 holds Trigo, the first row inserted, so the list order is not insertion
        // order.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Trigo", ((TextView) fila.findViewById(R.id.textViewNombreCarga)).getText().toString());
        assertEquals("Harinera", ((TextView) fila.findViewById(R.id.textViewAsoc)).getText().toString());
        assertEquals("Tdgs", ((TextView) fila.findViewById(R.id.textViewVagser)).getText().toString());
        assertEquals("A granel", ((TextView) fila.findViewById(R.id.TextViewDescrip)).getText().toString());
        // The image view gets a drawable for the row whose ruta_imagen is NO_IMAGEN.
        assertNotNull(((ImageView) fila.findViewById(R.id.thumb_carga)).getDrawable());
    }

    @Test
    public void altaDesdeElMenuGuardaLaCargaYCierra() {
        estacionYVagon();
        Carga c = abrir(Carga.class);
        // The fake menu item goes straight to onOptionsItemSelected, as if the user picked it.
        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contextual_alta_carga));
        // peek leaves the intent queued for siguiente to build. No extras means the editor gets no
        // row to load and treats the form as new.
        Intent pedida = shadowOf(c).peekNextStartedActivity();
        assertNull(pedida.getExtras());
        EditarCarga e = siguiente(c, EditarCarga.class);
        // With no row loaded, the first spinner shows this header entry.
        assertEquals("Asociar a…", elegido(e, R.id.spinner1));
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "A granel");
        elegir(e, R.id.spinner1, "Harinera");
        elegir(e, R.id.spinner2, "Tdgs");
        pulsar(e, R.id.botonGuardarCargas);
        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        // Fields come back joined with "|"; with no picture chosen, ruta_imagen is stored as
        // NO_IMAGEN.
        assertEquals("Trigo|Harinera|Tdgs|A granel|" + NO_IMAGEN,
                fila("SELECT nombre, asoc, vagser, descrip, ruta_imagen FROM cargas"));
    }

    @Test
    public void sinNombreOSinDescripcionNoGuarda() {
        estacionYVagon();
        // Built with no intent at all, as when the menu gives no extras.
        EditarCarga e = Robolectric.buildActivity(EditarCarga.class).setup().get();
        escribir(e, R.id.editTextDescrip, "A granel");
        // The first click fails on nombre; the second, with nombre filled, fails on the blanked
        // descrip.
        pulsar(e, R.id.botonGuardarCargas);
        assertEquals("Introduzca el nombre", ShadowToast.getTextOfLatestToast());
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "");
        pulsar(e, R.id.botonGuardarCargas);
        assertEquals("Introduzca la descripción", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        // fila returns null when the query finds no row, so neither click saved anything.
        assertNull(fila("SELECT * FROM cargas"));
    }

    @Test
    public void editarAbreLaFichaRellenaYActualiza() throws Exception {
        estacionYVagon();
        // The stored path is a picture fotoApaisada made, so the editor's image view can be
        // checked against it.
        long id = sql("INSERT INTO cargas (nombre, asoc, vagser, descrip, ruta_imagen) VALUES ('Trigo', 'Harinera', 'Tdgs', 'A granel', ?)",
                fotoApaisada("ancha.png"));
        EditarCarga e = desdeLaFila(abrir(Carga.class), R.id.menu_contextual_editar_carga, id, EditarCarga.class);
        assertTrue(apaisada(e, R.id.imagenCarga));
        assertEquals("Trigo", texto(e, R.id.editTextNombreCarga));
        assertEquals("A granel", texto(e, R.id.editTextDescrip));
        assertEquals("Harinera", elegido(e, R.id.spinner1));
        assertEquals("Tdgs", elegido(e, R.id.spinner2));
        escribir(e, R.id.editTextDescrip, "En sacos");
        pulsar(e, R.id.botonGuardarCargas);
        assertTrue(e.isFinishing());
        // Editing a loaded row shows this toast instead of "Datos guardados", which tells an
        // update from an insert.
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        assertEquals("Trigo|Harinera|Tdgs|En sacos",
                fila("SELECT nombre, asoc, vagser, descrip FROM cargas WHERE _id=?", "" + id));
    }

    @Test
    public void verMuestraLosCamposDeLaFila() {
        long id = sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Trigo', 'Harinera', 'Tdgs', 'A granel')");
        VerCarga v = desdeLaFila(abrir(Carga.class), R.id.menu_contextual_ver_carga, id, VerCarga.class);
        assertEquals("Trigo", texto(v, R.id.textViewNombreCarga));
        assertEquals("Harinera", texto(v, R.id.textViewAsoc));
        assertEquals("Tdgs", texto(v, R.id.textViewVagser));
        assertEquals("A granel", texto(v, R.id.textViewDescrip));
        // The row has no ruta_imagen, yet the card still shows a drawable.
        assertNotNull(((ImageView) v.findViewById(R.id.imagenCarga)).getDrawable());
    }

    @Test
    public void verAbreLaFichaSinSuImagenNiLaImagenPorDefecto() {
        sinImagenes();
        VerCarga v = Robolectric.buildActivity(VerCarga.class,
                new Intent().putExtra("nombre", "Trigo").putExtra("ruta_imagen", NO_IMAGEN)).setup().get();
        assertEquals("Trigo", texto(v, R.id.textViewNombreCarga));
    }

    /** VerCanton, VerEstacion, VerIndustria, VerFacturacion and VerMaterial share the card the same way. */
    @Test
    public void elNombreDeLaEmpresaGuardaLaFichaYLaComparteComoPng() {
        // commit() writes at once, so the name is stored before the card is built.
        preferencias().edit().putString("nombre_empresa", "Hokan").commit();
        long id = sql("INSERT INTO cargas (nombre, descrip) VALUES ('Trigo', 'A granel')");
        VerCarga v = desdeLaFila(abrir(Carga.class), R.id.menu_contextual_ver_carga, id, VerCarga.class);
        pulsar(v, R.id.textViewHokan);
        // The file name is built from the load's nombre.
        File ficha = new File("/sdcard/Hokan/Fichas/Ficha_Trigo.png");
        assertTrue(ficha.length() > 0);
        assertEquals("Imagen grabada", ShadowToast.getTextOfLatestToast());
        // The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does,
        // so the test unwraps it before checking the type and the file.
        Intent envio = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", envio.getType());
        assertEquals(Uri.fromFile(ficha), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eliminarPreguntaYBorra() {
        long id = sql("INSERT INTO cargas (nombre, descrip) VALUES ('Trigo', 'A granel')");
        Carga c = abrir(Carga.class);
        // Gets the table name and the list, so the helper can check both the row and the list
        // after the answer.
        borrarPreguntando(c, R.id.menu_contextual_eliminar_carga, id, "cargas", listaDe(c));
    }

    /** EditarIndustria and EditarFacturacion read the gallery's answer by the same code. */
    @Test
    public void laImagenDeLaGaleriaSeGuardaEnRutaImagen() throws Exception {
        estacionYVagon();
        EditarCarga e = Robolectric.buildActivity(EditarCarga.class).setup().get();
        pulsar(e, R.id.botonAgregarImagenCarga);
        // Creates the file under the same name that elegirDeGaleria then answers with, so the
        // editor has a real wide picture to load.
        fotoApaisada("foto.png");
        String ruta = elegirDeGaleria(e, "foto.png");
        assertTrue(apaisada(e, R.id.imagenCarga));
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "A granel");
        pulsar(e, R.id.botonGuardarCargas);
        // The path the gallery gave is the path stored.
        assertEquals(ruta, fila("SELECT ruta_imagen FROM cargas"));
    }
}
