/*
 * Exercises the billing screens: the Facturacion list, the EditarFacturacion form used both to add
 * and to edit, and the read-only VerFacturacion card. Tests reach the forms as a user does,
 * through the list's options or context menu. They fill the forms with Maqueta's helpers and then
 * check the facturaciones table and the latest toast. A successful save finishes the form, while a
 * failed check keeps it open with nothing stored.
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


/** Facturacion, EditarFacturacion and VerFacturacion. */
@RunWith(RobolectricTestRunner.class)
public class FacturacionTest {

    /**
     * Besides Maqueta's base data, adds one station, one industry and two cargas with different
     * wagon series. This way, changing the carga in the form changes the stored tipo: Trigo gives
     * Tdgs and Harina gives Hbis.
     */
    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
        sql("INSERT INTO estaciones (nombre, descrip) VALUES ('Apeadero', 'Andén')");
        sql("INSERT INTO industrias (nombre, descrip) VALUES ('Harinera', 'Silo')");
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Trigo', 'Harinera', 'Tdgs', 'A granel')");
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Harina', 'Apeadero', 'Hbis', 'En sacos')");
    }

    private static ListView listaDe(Facturacion f) {
        return f.findViewById(R.id.listViewFacturaciones);
    }

    /**
     * Inserts a complete billing from eight bound values and returns the new row id, which the
     * context-menu helpers use to pick that row.
     */
    private static long expedicion() {
        return sql("INSERT INTO facturaciones (cargamento, desde, hasta, descrip, ruta_imagen, num_vags, carga, tipo)"
                + " VALUES (?,?,?,?,?,?,?,?)", "Cereal", "Apeadero", "Harinera", "Cosecha", NO_IMAGEN, "3", "Trigo", "Tdgs");
    }

    /** The row binds four columns; the three ids without a column are not in fila_facturacion. */
    @Test
    public void laListaMuestraLasFilasConSuImagen() {
        expedicion();
        // A sparse second row with only a name and a description must still be listed.
        sql("INSERT INTO facturaciones (cargamento, descrip) VALUES ('Abono', 'Campo')");
        ListView lista = listaDe(abrir(Facturacion.class));
        assertEquals(2, lista.getAdapter().getCount());
        // The Cereal row was inserted first, yet it comes back at position 1.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Cereal", ((TextView) fila.findViewById(R.id.textViewNombreFacturacion)).getText().toString());
        assertEquals("Apeadero", ((TextView) fila.findViewById(R.id.textViewDesde)).getText().toString());
        assertEquals("Harinera", ((TextView) fila.findViewById(R.id.textViewHasta)).getText().toString());
        assertEquals("Cosecha", ((TextView) fila.findViewById(R.id.textViewDescrip)).getText().toString());
        // With ruta_imagen set to NO_IMAGEN, the thumbnail still gets a drawable.
        assertNotNull(((ImageView) fila.findViewById(R.id.thumb_facturacion)).getDrawable());
    }

    /** tipo is the wagon series of the chosen carga. */
    @Test
    public void altaDesdeElMenuGuardaLaFacturacionYCierra() {
        Facturacion l = abrir(Facturacion.class);
        l.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contextual_alta_facturacion));
        // The add action opens the form with no extras at all, unlike the edit path, which opens
        // it from a row.
        assertNull(shadowOf(l).peekNextStartedActivity().getExtras());
        EditarFacturacion e = siguiente(l, EditarFacturacion.class);
        escribir(e, R.id.editTextNombreFacturacion, "Cereal");
        escribir(e, R.id.editTextDescrip, "Cosecha");
        escribir(e, R.id.editTextNumVags, "3");
        elegir(e, R.id.spinner4, "Apeadero");
        elegir(e, R.id.spinner5, "Harinera");
        elegir(e, R.id.spinnerCarga, "Trigo");
        pulsar(e, R.id.botonGuardarFacturaciones);
        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        // No picture was chosen, so NO_IMAGEN is what lands in ruta_imagen.
        assertEquals("Cereal|Apeadero|Harinera|Cosecha|" + NO_IMAGEN + "|3|Trigo|Tdgs",
                fila("SELECT cargamento, desde, hasta, descrip, ruta_imagen, num_vags, carga, tipo FROM facturaciones"));
    }

    @Test
    public void sinCargamentoOSinDescripcionNoGuarda() {
        EditarFacturacion e = Robolectric.buildActivity(EditarFacturacion.class).setup().get();
        escribir(e, R.id.editTextDescrip, "Cosecha");
        // The name is checked first: with only the description filled, the toast asks for the
        // name.
        pulsar(e, R.id.botonGuardarFacturaciones);
        assertEquals("Introduzca el nombre", ShadowToast.getTextOfLatestToast());
        escribir(e, R.id.editTextNombreFacturacion, "Cereal");
        escribir(e, R.id.editTextDescrip, "");
        // With the name filled and the description cleared, the second check fires instead.
        pulsar(e, R.id.botonGuardarFacturaciones);
        assertEquals("Introduzca la descripción", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        // Neither failed save finished the form or inserted a row; fila gives null for an empty
        // result.
        assertNull(fila("SELECT * FROM facturaciones"));
    }

    @Test
    public void editarAbreLaFichaRellenaYActualiza() throws Exception {
        long id = expedicion();
        // fotoApaisada writes a wide picture and returns its path. Storing that path lets the
        // form's image be checked for landscape shape.
        sql("UPDATE facturaciones SET ruta_imagen=?", fotoApaisada("ancha.png"));
        // Opens the row through its context-menu edit action, as the list would, and returns the
        // form that was started.
        EditarFacturacion e = desdeLaFila(abrir(Facturacion.class), R.id.menu_contextual_editar_facturacion, id, EditarFacturacion.class);
        assertTrue(apaisada(e, R.id.imagenFacturacion));
        assertEquals("Cereal", texto(e, R.id.editTextNombreFacturacion));
        assertEquals("Cosecha", texto(e, R.id.editTextDescrip));
        assertEquals("3", texto(e, R.id.editTextNumVags));
        // tipo is shown in a text field filled from the row rather than chosen.
        assertEquals("Tdgs", texto(e, R.id.editTextTipov));
        assertEquals("Apeadero", elegido(e, R.id.spinner4));
        assertEquals("Harinera", elegido(e, R.id.spinner5));
        assertEquals("Trigo", elegido(e, R.id.spinnerCarga));
        escribir(e, R.id.editTextNumVags, "5");
        // Switching the carga to Harina must also switch tipo to its series, Hbis, on save.
        elegir(e, R.id.spinnerCarga, "Harina");
        // A wide picture from the gallery shows wide too.
        pulsar(e, R.id.botonAgregarImagenFacturacion);
        fotoApaisada("foto.png");
        // Returns the path of the picked gallery file; that exact path must be the one saved.
        String ruta = elegirDeGaleria(e, "foto.png");
        assertTrue(apaisada(e, R.id.imagenFacturacion));
        pulsar(e, R.id.botonGuardarFacturaciones);
        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        // The row is matched by _id. The untouched cargamento, desde and hasta keep their values
        // next to the changed ones.
        assertEquals("Cereal|Apeadero|Harinera|5|Harina|Hbis|" + ruta,
                fila("SELECT cargamento, desde, hasta, num_vags, carga, tipo, ruta_imagen FROM facturaciones WHERE _id=?", "" + id));
    }

    @Test
    public void verMuestraLosCamposDeLaFila() throws Exception {
        long id = expedicion();
        sql("UPDATE facturaciones SET ruta_imagen=?", fotoApaisada("ancha.png"));
        // Opens the same row through the view action instead.
        VerFacturacion v = desdeLaFila(abrir(Facturacion.class), R.id.menu_contextual_ver_facturacion, id, VerFacturacion.class);
        assertEquals("Cereal", texto(v, R.id.textViewNombreFacturacion));
        assertEquals("Apeadero", texto(v, R.id.textViewDesde));
        assertEquals("Harinera", texto(v, R.id.textViewHasta));
        assertEquals("Cosecha", texto(v, R.id.textViewDescrip));
        assertEquals("3", texto(v, R.id.textViewNumVags));
        assertEquals("Trigo", texto(v, R.id.textViewCarga));
        assertEquals("Tdgs", texto(v, R.id.textViewTipov));
        assertTrue(apaisada(v, R.id.imagenFacturacion));
    }

    @Test
    public void verAbreLaFichaSinSuImagenNiLaImagenPorDefecto() {
        // After sinImagenes no picture can be decoded, the default one included, so the card must
        // still open and fill its text.
        sinImagenes();
        // Started directly with extras instead of from a row; the name shown comes from the
        // "cargamento" extra.
        VerFacturacion v = Robolectric.buildActivity(VerFacturacion.class,
                new Intent().putExtra("cargamento", "Cereal").putExtra("ruta_imagen", NO_IMAGEN)).setup().get();
        assertEquals("Cereal", texto(v, R.id.textViewNombreFacturacion));
    }

    @Test
    public void eliminarPreguntaYBorra() {
        long id = expedicion();
        Facturacion l = abrir(Facturacion.class);
        // Drives the delete action for this row, with its confirmation, given the table name and
        // the list.
        borrarPreguntando(l, R.id.menu_contextual_eliminar_facturacion, id, "facturaciones", listaDe(l));
    }
}
