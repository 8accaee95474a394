/*
 * Drives the industry list, its editor and its detail screen against the app's database. Rows are
 * seeded and read back with Maqueta's sql and fila helpers. Each test either builds a screen
 * directly or opens it the way the list does, through a row-menu item whose menu info carries the
 * row's _id. setUp installs the shipped database and the placeholder picture, then adds one
 * station that the editor's pk spinner can offer.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.abrir;
import static es.obvovia.sigmademo.Maqueta.apaisada;
import static es.obvovia.sigmademo.Maqueta.NO_IMAGEN;
import static es.obvovia.sigmademo.Maqueta.borrarPreguntando;
import static es.obvovia.sigmademo.Maqueta.desdeLaFila;
import static es.obvovia.sigmademo.Maqueta.elegido;
import static es.obvovia.sigmademo.Maqueta.elegir;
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


/** Industria, EditarIndustria and VerIndustria. */
@RunWith(RobolectricTestRunner.class)
public class IndustriaTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
        // 'Apeadero' is the only value the tests pick in the pk spinner. elegir throws an
        // AssertionError for a value the spinner does not hold.
        sql("INSERT INTO estaciones (nombre, descrip) VALUES ('Apeadero', 'Andén')");
    }

    private static ListView listaDe(Industria i) {
        return i.findViewById(R.id.listViewIndustrias);
    }

    /**
     * Inserts a complete row whose picture is the placeholder. It returns the row's _id from
     * last_insert_rowid, which the row-menu tests pass as the menu info id.
     */
    private static long harinera() {
        return sql("INSERT INTO industrias (nombre, siglas, pk, descrip, ruta_imagen) VALUES (?,?,?,?,?)",
                "Harinera", "HAR", "Apeadero", "Silo", NO_IMAGEN);
    }

    @Test
    public void laListaMuestraLasFilasConSuImagen() {
        harinera();
        // A second row with no siglas, pk or picture, so the list holds two rows.
        sql("INSERT INTO industrias (nombre, descrip) VALUES ('Aserradero', 'Troncos')");
        ListView lista = listaDe(abrir(Industria.class));
        assertEquals(2, lista.getAdapter().getCount());
        // Harinera is expected at position 1 although it was inserted first, so the list is not in
        // insertion order.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Harinera", ((TextView) fila.findViewById(R.id.TextViewNombre)).getText().toString());
        assertEquals("HAR", ((TextView) fila.findViewById(R.id.textViewSiglas)).getText().toString());
        assertEquals("Apeadero", ((TextView) fila.findViewById(R.id.TextViewPk)).getText().toString());
        assertEquals("Silo", ((TextView) fila.findViewById(R.id.TextViewDescrip)).getText().toString());
        // The thumbnail decodes from the placeholder file that prepararDatos copied to NO_IMAGEN.
        assertNotNull(((ImageView) fila.findViewById(R.id.thumb_industria)).getDrawable());
    }

    @Test
    public void altaDesdeElMenuGuardaLaIndustriaYCierra() {
        Industria l = abrir(Industria.class);
        l.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contextual_alta_industria));
        // peek leaves the intent queued for siguiente to pop. Null extras mark the editor as
        // opened for a new record.
        assertNull(shadowOf(l).peekNextStartedActivity().getExtras());
        EditarIndustria e = siguiente(l, EditarIndustria.class);
        escribir(e, R.id.editTextNombre, "Harinera");
        escribir(e, R.id.editTextSiglas, "HAR");
        escribir(e, R.id.editTextDescrip, "Silo");
        elegir(e, R.id.editTextPk, "Apeadero");
        pulsar(e, R.id.botonGuardarIndustrias);
        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        // With no picture chosen, the stored ruta_imagen is the placeholder path.
        assertEquals("Harinera|HAR|Apeadero|Silo|" + NO_IMAGEN,
                fila("SELECT nombre, siglas, pk, descrip, ruta_imagen FROM industrias"));
    }

    @Test
    public void sinNombreOSinDescripcionNoGuarda() {
        // Built with no intent extras, so the editor is in new-record mode.
        EditarIndustria e = Robolectric.buildActivity(EditarIndustria.class).setup().get();
        escribir(e, R.id.editTextDescrip, "Silo");
        pulsar(e, R.id.botonGuardarIndustrias);
        // The name is checked first: the description is filled but the name is empty.
        assertEquals("Introduzca el nombre", ShadowToast.getTextOfLatestToast());
        escribir(e, R.id.editTextNombre, "Harinera");
        // The name is filled now and the description emptied, so the second check is reached.
        escribir(e, R.id.editTextDescrip, "");
        pulsar(e, R.id.botonGuardarIndustrias);
        assertEquals("Introduzca la descripción", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        // fila returns null when the query yields no row, so neither attempt stored anything.
        assertNull(fila("SELECT * FROM industrias"));
    }

    /** The stored pk heads the station list, so saving keeps it. */
    @Test
    public void editarAbreLaFichaRellenaYActualiza() {
        long id = harinera();
        // desdeLaFila selects the edit entry with this _id and starts the editor from the intent
        // the list sent.
        EditarIndustria e = desdeLaFila(abrir(Industria.class), R.id.menu_contextual_editar_industria, id, EditarIndustria.class);
        assertEquals("Harinera", texto(e, R.id.editTextNombre));
        assertEquals("HAR", texto(e, R.id.editTextSiglas));
        assertEquals("Silo", texto(e, R.id.editTextDescrip));
        assertEquals("Apeadero", elegido(e, R.id.editTextPk));
        escribir(e, R.id.editTextSiglas, "HRN");
        pulsar(e, R.id.botonGuardarIndustrias);
        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        // Only siglas changed; the other columns, pk among them, must come back unchanged.
        assertEquals("Harinera|HRN|Apeadero|Silo",
                fila("SELECT nombre, siglas, pk, descrip FROM industrias WHERE _id=?", "" + id));
    }

    @Test
    public void verMuestraLosCamposYLosCantonesDeLaIndustria() throws Exception {
        long id = harinera();
        // fotoApaisada writes a 3000×2000 PNG. The UPDATE has no WHERE clause, which is fine
        // because Harinera is the only industry.
        sql("UPDATE industrias SET ruta_imagen=?", fotoApaisada("ancha.png"));
        sql("INSERT INTO cantones (nombre, titular, longitud) VALUES ('V1', 'Harinera', '250')");
        // V2's titular is the station, not the industry, so only V1 is expected in the tracks
        // field.
        sql("INSERT INTO cantones (nombre, titular, longitud) VALUES ('V2', 'Apeadero', '400')");
        VerIndustria v = desdeLaFila(abrir(Industria.class), R.id.menu_contextual_ver_industria, id, VerIndustria.class);
        assertEquals("Harinera", texto(v, R.id.textViewNombreIndustria));
        assertEquals("HAR", texto(v, R.id.textViewSiglas));
        assertEquals("Apeadero", texto(v, R.id.textViewPk));
        assertEquals("Silo", texto(v, R.id.textViewDescrip));
        // Each track is listed as its name, ten spaces, "long: " and its length, then a newline.
        assertEquals("V1          long: 250\n", texto(v, R.id.textViewVias));
        // The shown picture must still be wider than high after the screen loads it.
        assertTrue(apaisada(v, R.id.imagenIndustria));
    }

    @Test
    public void verAbreLaFichaSinSuImagenNiLaImagenPorDefecto() {
        // Image decoding now fails on bad data and the placeholder file is gone, so both the row's
        // picture and the fallback decode to null.
        sinImagenes();
        VerIndustria v = Robolectric.buildActivity(VerIndustria.class,
                new Intent().putExtra("nombre", "Harinera").putExtra("ruta_imagen", NO_IMAGEN)).setup().get();
        assertEquals("Harinera", texto(v, R.id.textViewNombreIndustria));
    }

    @Test
    public void eliminarPreguntaYBorra() {
        long id = harinera();
        Industria l = abrir(Industria.class);
        // borrarPreguntando answers No and checks the row is still there, then answers Yes and
        // checks that the table and the list are empty.
        borrarPreguntando(l, R.id.menu_contextual_eliminar_industria, id, "industrias", listaDe(l));
    }
}
