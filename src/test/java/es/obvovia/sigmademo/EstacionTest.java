/*
 * Robolectric tests of the station list, its editor and its viewer, reached through the list's
 * options menu and row context menu as a user would reach them. Rows are inserted straight into
 * the estaciones and cantones tables, and each save is checked by reading those tables back. The
 * tests cover ordering and thumbnails, adding and updating with their toasts, refusal of a blank
 * name or description, and the viewer's cantones. They also cover delete after confirmation, and
 * picture paths from the gallery or from a camera whose result comes back after the screen is
 * recreated.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.NO_IMAGEN;
import static es.obvovia.sigmademo.Maqueta.alta;
import static es.obvovia.sigmademo.Maqueta.apaisada;
import static es.obvovia.sigmademo.Maqueta.columnas;
import static es.obvovia.sigmademo.Maqueta.contextual;
import static es.obvovia.sigmademo.Maqueta.cuenta;
import static es.obvovia.sigmademo.Maqueta.elegirDeGaleria;
import static es.obvovia.sigmademo.Maqueta.escribir;
import static es.obvovia.sigmademo.Maqueta.fotoApaisada;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.responder;
import static es.obvovia.sigmademo.Maqueta.sinImagenes;
import static es.obvovia.sigmademo.Maqueta.sql;
import static es.obvovia.sigmademo.Maqueta.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EstacionTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
    }

    private static long estacion(String nombre, String pk, String descrip) {
        // Siglas are the first three letters in upper case, so Aranjuez gives ARA, as the viewer
        // test expects; a name shorter than three letters would throw. The value sql returns is
        // used as the row's _id in WHERE clauses.
        return sql("INSERT INTO estaciones (nombre, siglas, pk, ref, descrip) VALUES (?,?,?,'60',?)",
                nombre, nombre.substring(0, 3).toUpperCase(), pk, descrip);
    }

    private static void canton(String nombre, String titular, String longitud) {
        // Only name, owning station and length are set; the viewer test relies on cantones being
        // matched to a station by titular.
        sql("INSERT INTO cantones (nombre, titular, longitud) VALUES (?,?,?)", nombre, titular, longitud);
    }

    /**
     * Both fields are kept from nuevaDesdeLaLista, so a test can send the editor's result back to
     * the same list or build a second editor from the same request.
     */
    private Estacion laLista;
    private Intent peticion;

    /**
     * Builds a fresh list, takes the request its add item starts for EditarEstacion, and opens the
     * editor on that request.
     */
    private EditarEstacion nuevaDesdeLaLista() {
        laLista = Robolectric.buildActivity(Estacion.class).setup().get();
        peticion = alta(laLista, R.id.menu_contextual_alta_estacion, EditarEstacion.class);
        return Robolectric.buildActivity(EditarEstacion.class, peticion).setup().get();
    }

    /**
     * Returns the intent a fresh list starts when the given context option is chosen on the row
     * with this _id.
     */
    private static Intent desdeLaFila(int opcion, long id) {
        return contextual(Robolectric.buildActivity(Estacion.class).setup().get(), opcion, id);
    }

    @Test
    public void laListaMuestraLasFilasDeLaTablaPorPk() {
        estacion("Villaverde", "12", "Apeadero");
        // Aranjuez goes in second with pk "3" against Villaverde's "12", yet it must be row 0;
        // comparing pk as text, or keeping insertion order, would put Villaverde there.
        long id = estacion("Aranjuez", "3", "Estación");
        // Only Aranjuez points at the placeholder image, and its thumbnail must come out as a
        // decoded bitmap.
        sql("UPDATE estaciones SET ruta_imagen=? WHERE _id=" + id, NO_IMAGEN);
        Estacion e = Robolectric.buildActivity(Estacion.class).setup().get();
        ListView lista = e.findViewById(R.id.listViewEstaciones);
        assertEquals(2, lista.getAdapter().getCount());
        android.view.View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Aranjuez", ((TextView) fila.findViewById(R.id.TextViewNombre)).getText().toString());
        assertTrue(((android.widget.ImageView) fila.findViewById(R.id.thumb_estacion)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void altaDesdeElMenuGuardaLaEstacion() {
        EditarEstacion e = nuevaDesdeLaLista();
        escribir(e, R.id.editTextNombre, "Aranjuez");
        escribir(e, R.id.editTextSiglas, "ARJ");
        escribir(e, R.id.editTextPk, "3");
        escribir(e, R.id.editTextRef, "60");
        escribir(e, R.id.editTextDescrip, "Estación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();

        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        String[] v = columnas("SELECT nombre, siglas, pk, ref, descrip, ruta_imagen, ruta_imagen2 FROM estaciones");
        assertEquals("Aranjuez", v[0]);
        assertEquals("ARJ", v[1]);
        assertEquals("3", v[2]);
        assertEquals("60", v[3]);
        assertEquals("Estación", v[4]);
        // With no picture chosen, both paths are the placeholder's.
        assertEquals("/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png", v[5]);
        assertEquals("/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png", v[6]);
        // Back on the list, the new station shows.
        shadowOf(laLista).receiveResult(peticion, android.app.Activity.RESULT_CANCELED, null);
        // The result sent back is RESULT_CANCELED, yet the new row shows, so the list refreshes
        // even on a cancelled result.
        assertEquals(1, ((ListView) laLista.findViewById(R.id.listViewEstaciones)).getAdapter().getCount());
    }

    @Test
    public void rechazaNombreODescripcionEnBlanco() {
        // The arrays run in parallel: pass k fills both fields in a fresh editor, blanks field k
        // and expects warning k.
        int[] campos = {R.id.editTextNombre, R.id.editTextDescrip};
        String[] avisos = {"Introduzca el nombre", "Introduzca la descripción"};
        for (int k = 0; k < campos.length; k++) {
            EditarEstacion e = nuevaDesdeLaLista();
            escribir(e, R.id.editTextNombre, "Aranjuez");
            escribir(e, R.id.editTextDescrip, "Estación");
            escribir(e, campos[k], "");
            e.findViewById(R.id.botonGuardarEstaciones).performClick();
            assertFalse(e.isFinishing());
            assertEquals(avisos[k], ShadowToast.getTextOfLatestToast());
        }
        // Neither refused save left a row.
        assertEquals(0, cuenta("SELECT count(*) FROM estaciones"));
    }

    @Test
    public void editarDesdeElMenuDeLaFilaActualizaLaEstacion() {
        long id = estacion("Aranjuez", "3", "Estación");
        Intent i = desdeLaFila(R.id.menu_contextual_editar_estacion, id);
        // The editor opens with the row's values filled in, so only the changed fields are typed.
        EditarEstacion e = Robolectric.buildActivity(EditarEstacion.class, i).setup().get();
        assertEquals("Aranjuez", texto(e, R.id.editTextNombre));
        assertEquals("60", texto(e, R.id.editTextRef));
        escribir(e, R.id.editTextRef, "90");
        escribir(e, R.id.editTextDescrip, "Bifurcación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();

        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        // The row is read back by its original _id, which must now hold the new ref and
        // description.
        String[] v = columnas("SELECT nombre, ref, descrip FROM estaciones WHERE _id=" + id);
        assertEquals("Aranjuez", v[0]);
        assertEquals("90", v[1]);
        assertEquals("Bifurcación", v[2]);
    }

    @Test
    public void verDesdeElMenuDeLaFilaMuestraLaEstacionYSusCantones() throws Exception {
        long id = estacion("Aranjuez", "3", "Estación");
        // With no WHERE clause, both picture columns of every row are set, and only Aranjuez
        // exists.
        sql("UPDATE estaciones SET ruta_imagen=?, ruta_imagen2=?", fotoApaisada("ancha.png"), fotoApaisada("ancha2.png"));
        canton("Vía 1", "Aranjuez", "120");
        canton("Vía 2", "Aranjuez", "95");
        // The Villaverde canton, length 80, must stay off Aranjuez's track list, which the check
        // for a missing "80" confirms.
        canton("Vía 1", "Villaverde", "80");
        Intent i = desdeLaFila(R.id.menu_contextual_ver_estacion, id);
        assertEquals(VerEstacion.class.getName(), i.getComponent().getClassName());
        VerEstacion v = Robolectric.buildActivity(VerEstacion.class, i).setup().get();
        assertEquals("Aranjuez", texto(v, R.id.textViewNombre));
        assertEquals("ARA", texto(v, R.id.textViewSiglas));
        assertEquals("Estación", texto(v, R.id.textViewDescrip));
        String vias = texto(v, R.id.textViewVias);
        // Each track line is the name padded with spaces, then "long: " and its length, ending in
        // a newline.
        assertTrue(vias.contains("Vía 1          long: 120\n"));
        assertTrue(vias.contains("Vía 2          long: 95\n"));
        assertFalse(vias.contains("80"));
        assertTrue(apaisada(v, R.id.imagenEstacion));
        assertTrue(apaisada(v, R.id.imagenEstacion2));
    }

    @Test
    public void verAbreLaFichaSinSusImagenesNiLaImagenPorDefecto() {
        sinImagenes();
        // After sinImagenes, the viewer gets a hand-built intent carrying only the name and the
        // placeholder paths; the test passes as long as the screen opens and shows the name.
        VerEstacion v = Robolectric.buildActivity(VerEstacion.class, new Intent().putExtra("nombre", "Aranjuez")
                .putExtra("ruta_imagen", NO_IMAGEN).putExtra("ruta_imagen2", NO_IMAGEN)).setup().get();
        assertEquals("Aranjuez", texto(v, R.id.textViewNombre));
    }

    @Test
    public void eliminarPreguntaYBorraLaEstacion() {
        long id = estacion("Aranjuez", "3", "Estación");
        estacion("Villaverde", "12", "Apeadero");
        Estacion lista = Robolectric.buildActivity(Estacion.class).setup().get();
        lista.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_estacion, id));
        // There are still two rows: choosing the option only asks, and nothing is deleted before
        // the answer.
        assertEquals(2, cuenta("SELECT count(*) FROM estaciones"));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, cuenta("SELECT count(*) FROM estaciones WHERE _id=" + id));
        // The list drops to one row without being reopened.
        assertEquals(1, ((ListView) lista.findViewById(R.id.listViewEstaciones)).getAdapter().getCount());
    }

    @Test
    public void lasImagenesElegidasEnLaGaleriaSeGuardan() throws Exception {
        EditarEstacion e = nuevaDesdeLaLista();
        e.findViewById(R.id.botonAgregarImagenEstacion).performClick();
        // Each add-image button is followed by its gallery choice, and the returned paths must
        // land in ruta_imagen and ruta_imagen2 in that order.
        String ruta = elegirDeGaleria(e, "andén.png");
        e.findViewById(R.id.botonAgregarImagenEstacion2).performClick();
        String ruta2 = elegirDeGaleria(e, "croquis.png");
        escribir(e, R.id.editTextNombre, "Aranjuez");
        escribir(e, R.id.editTextDescrip, "Estación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();
        String[] v = columnas("SELECT ruta_imagen, ruta_imagen2 FROM estaciones");
        assertEquals(ruta, v[0]);
        assertEquals(ruta2, v[1]);
    }

    /** The media scanner that a file:// camera target passes through; it answers with the same file. */
    public static class Escaner extends Maqueta.Galeria {
        /**
         * The method name and extras are ignored; only the path argument shapes the answer.
         */
        @Override public android.os.Bundle call(String metodo, String ruta, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(ruta)));
            return b;
        }
    }

    @Test
    public void laSegundaFotoDeLaCamaraSeGuardaAunqueLaPantallaSeRehaga() {
        nuevaDesdeLaLista();
        // Registers Escaner under the authority "media", so calls to that provider during the test
        // reach it.
        Robolectric.buildContentProvider(Escaner.class).create("media");
        org.robolectric.android.controller.ActivityController<EditarEstacion> c =
                Robolectric.buildActivity(EditarEstacion.class, peticion).setup();
        c.get().findViewById(R.id.botonAgregarImagenEstacion2).performClick();
        // Item 1 of the picture source dialog is the choice that starts a capture carrying
        // MediaStore.EXTRA_OUTPUT, which is read next as the photo's target.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.net.Uri destino = shadowOf(c.get()).getNextStartedActivity()
                .getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera app may push the screen out; it is made again before the photo comes back.
        c.recreate();
        EditarEstacion e = c.get();
        // Request code 2 comes with no data, as from a camera that wrote to EXTRA_OUTPUT; the
        // stored ruta_imagen2 must still equal that target's path.
        e.onActivityResult(2, android.app.Activity.RESULT_OK, null);
        escribir(e, R.id.editTextNombre, "Aranjuez");
        escribir(e, R.id.editTextDescrip, "Estación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();
        assertEquals(destino.getPath(), columnas("SELECT ruta_imagen2 FROM estaciones")[0]);
    }
}
