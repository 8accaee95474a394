/*
 * Tests the canton screens: the list, the editor reached through the list's menus, the read-only
 * card and deletion. Each test starts from Anfitrion.preparar and Maqueta.prepararDatos and adds
 * the two stations Aranjuez and Villaverde, which become the editor's titular choices. Rows are
 * written and read back with raw SQL through Maqueta, so each assertion checks the table itself as
 * well as the screen. Activities are built with Robolectric, and the intent one screen asks for is
 * fed to the next, the way the app chains them.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.NO_IMAGEN;
import static es.obvovia.sigmademo.Maqueta.alta;
import static es.obvovia.sigmademo.Maqueta.columnas;
import static es.obvovia.sigmademo.Maqueta.contextual;
import static es.obvovia.sigmademo.Maqueta.cuenta;
import static es.obvovia.sigmademo.Maqueta.elegirDeGaleria;
import static es.obvovia.sigmademo.Maqueta.escribir;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.responder;
import static es.obvovia.sigmademo.Maqueta.sinImagenes;
import static es.obvovia.sigmademo.Maqueta.sql;
import static es.obvovia.sigmademo.Maqueta.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CantonTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
        sql("INSERT INTO estaciones (nombre) VALUES ('Aranjuez')");
        sql("INSERT INTO estaciones (nombre) VALUES ('Villaverde')");
    }

    /**
     * Inserts one canton with a fixed descrip and returns the new row id. All values go as bound
     * arguments, so longitud and pk are passed as strings.
     */
    private static long canton(String nombre, String titular, String longitud, String pk) {
        return sql("INSERT INTO cantones (nombre, titular, longitud, descrip, pk) VALUES (?,?,?,'Vía de apartado',?)",
                nombre, titular, longitud, pk);
    }

    /**
     * Set by nuevoDesdeLaLista and kept so a test can hand the editor's result back to the same
     * list with the same request intent.
     */
    private Canton laLista;
    private Intent peticion;

    /**
     * Opens the list, asks it for a new canton through the menu item and starts the editor with
     * exactly the intent the list produced. Each call replaces laLista and peticion.
     */
    private EditarCanton nuevoDesdeLaLista() {
        laLista = Robolectric.buildActivity(Canton.class).setup().get();
        peticion = alta(laLista, R.id.menu_contextual_alta_canton, EditarCanton.class);
        return Robolectric.buildActivity(EditarCanton.class, peticion).setup().get();
    }

    /**
     * Opens a fresh list and returns the intent that the chosen row option produces for row id.
     */
    private static Intent desdeLaFila(int opcion, long id) {
        return contextual(Robolectric.buildActivity(Canton.class).setup().get(), opcion, id);
    }

    @Test
    public void laListaMuestraLasFilasDeLaTablaPorPk() {
        // The row with pk 12 is inserted first and the one with pk 3 second, yet pk 3 must be at
        // position 0. Compared as text, "12" would sort before "3", so the list has to order pk by
        // number.
        canton("Vía 2", "Villaverde", "95", "12");
        long id = canton("Vía 1", "Aranjuez", "120", "3");
        // Only the row drawn at position 0 gets this ruta_imagen, so the thumbnail check below
        // applies to it.
        sql("UPDATE cantones SET ruta_imagen=? WHERE _id=" + id, NO_IMAGEN);
        Canton c = Robolectric.buildActivity(Canton.class).setup().get();
        ListView lista = c.findViewById(R.id.listViewCantones);
        assertEquals(2, lista.getAdapter().getCount());
        android.view.View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Aranjuez", ((TextView) fila.findViewById(R.id.TextViewTitular)).getText().toString());
        assertTrue(((android.widget.ImageView) fila.findViewById(R.id.thumb_canton)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void altaDesdeElMenuGuardaElCantonConSuTitular() {
        EditarCanton e = nuevoDesdeLaLista();
        // Header first, then the stations.
        Spinner titular = e.findViewById(R.id.spinner3);
        // 3 is the header plus the two stations from setUp; index 2 is Villaverde, the second
        // station inserted.
        assertEquals(3, titular.getAdapter().getCount());
        titular.setSelection(2);
        escribir(e, R.id.editTextNombreCanton, "Vía 3");
        escribir(e, R.id.editTextLongitud, "140");
        escribir(e, R.id.editTextDescrip, "Vía de apartado");
        escribir(e, R.id.editTextPk, "12");
        e.findViewById(R.id.botonGuardarCantones).performClick();

        // A finishing editor shows the save went through and the screen closed itself.
        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        String[] v = columnas("SELECT nombre, titular, longitud, descrip, pk, ruta_imagen FROM cantones");
        assertEquals("Vía 3", v[0]);
        assertEquals("Villaverde", v[1]);
        assertEquals("140", v[2]);
        assertEquals("Vía de apartado", v[3]);
        assertEquals("12", v[4]);
        // No picture was chosen, so this default path is stored.
        assertEquals("/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png", v[5]);
        // Back on the list, the new canton shows.
        shadowOf(laLista).receiveResult(peticion, Activity.RESULT_CANCELED, null);
        assertEquals(1, ((ListView) laLista.findViewById(R.id.listViewCantones)).getAdapter().getCount());
    }

    @Test
    public void rechazaNombreODescripcionEnBlanco() {
        // The two arrays run in parallel: blanking campos[k] must give avisos[k]. Each round fills
        // every field and then blanks just one, so only that field can cause the warning.
        int[] campos = {R.id.editTextNombreCanton, R.id.editTextDescrip};
        String[] avisos = {"Introduzca el nombre", "Introduzca la descripción"};
        for (int k = 0; k < campos.length; k++) {
            EditarCanton e = nuevoDesdeLaLista();
            escribir(e, R.id.editTextNombreCanton, "Vía 3");
            escribir(e, R.id.editTextDescrip, "Vía de apartado");
            escribir(e, R.id.editTextPk, "12");
            escribir(e, campos[k], "");
            e.findViewById(R.id.botonGuardarCantones).performClick();
            // The editor stays open, so the user can still correct the field.
            assertFalse(e.isFinishing());
            assertEquals(avisos[k], ShadowToast.getTextOfLatestToast());
        }
        // Neither rejected attempt wrote a row.
        assertEquals(0, cuenta("SELECT count(*) FROM cantones"));
    }

    @Test
    public void editarDesdeElMenuDeLaFilaActualizaElCanton() {
        long id = canton("Vía 1", "Villaverde", "120", "3");
        EditarCanton e = Robolectric.buildActivity(EditarCanton.class,
                desdeLaFila(R.id.menu_contextual_editar_canton, id)).setup().get();
        assertEquals("Vía 1", texto(e, R.id.editTextNombreCanton));
        assertEquals("120", texto(e, R.id.editTextLongitud));
        // The stored titular leads the list, so it stays chosen.
        assertEquals("Villaverde", ((Spinner) e.findViewById(R.id.spinner3)).getSelectedItem());
        // Only longitud changes; nombre and titular must come back as they were loaded.
        escribir(e, R.id.editTextLongitud, "135");
        e.findViewById(R.id.botonGuardarCantones).performClick();

        assertTrue(e.isFinishing());
        String[] v = columnas("SELECT nombre, titular, longitud FROM cantones WHERE _id=" + id);
        assertEquals("Vía 1", v[0]);
        assertEquals("Villaverde", v[1]);
        assertEquals("135", v[2]);
    }

    @Test
    public void verDesdeElMenuDeLaFilaMuestraSusCampos() {
        long id = canton("Vía 1", "Aranjuez", "120", "3");
        // The menu must target VerCanton; the card is then started with that same intent and its
        // extras.
        Intent i = desdeLaFila(R.id.menu_contextual_ver_canton, id);
        assertEquals(VerCanton.class.getName(), i.getComponent().getClassName());
        VerCanton v = Robolectric.buildActivity(VerCanton.class, i).setup().get();
        assertEquals("Vía 1", texto(v, R.id.textViewNombreCanton));
        assertEquals("Aranjuez", texto(v, R.id.textViewTitular));
        assertEquals("120", texto(v, R.id.textViewLongitud));
        assertEquals("Vía de apartado", texto(v, R.id.textViewDescrip));
        assertEquals("3", texto(v, R.id.textViewPk));
    }

    @Test
    public void verAbreLaFichaSinSuImagenNiLaImagenPorDefecto() {
        // With no picture files present, the main check is that setup() completes; the name is
        // only asserted to show the card filled in.
        sinImagenes();
        VerCanton v = Robolectric.buildActivity(VerCanton.class,
                new Intent().putExtra("nombre", "Vía 1").putExtra("ruta_imagen", NO_IMAGEN)).setup().get();
        assertEquals("Vía 1", texto(v, R.id.textViewNombreCanton));
    }

    @Test
    public void eliminarPreguntaYBorraElCanton() {
        long id = canton("Vía 1", "Aranjuez", "120", "3");
        canton("Vía 2", "Aranjuez", "95", "4");
        Canton lista = Robolectric.buildActivity(Canton.class).setup().get();
        // The fake item carries the row id, so the list knows which row to delete. Right after it,
        // both rows still exist, because deletion waits for the dialog's answer.
        lista.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_canton, id));
        assertEquals(2, cuenta("SELECT count(*) FROM cantones"));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Eliminado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cuenta("SELECT count(*) FROM cantones WHERE _id=" + id));
        // The list drops the deleted row at once, without being reopened.
        assertEquals(1, ((ListView) lista.findViewById(R.id.listViewCantones)).getAdapter().getCount());
    }

    @Test
    public void laImagenElegidaEnLaGaleriaSeGuardaEnRutaImagen() throws Exception {
        EditarCanton e = nuevoDesdeLaLista();
        // The button starts the gallery request that elegirDeGaleria answers; the path it returns
        // is the value the row must store.
        e.findViewById(R.id.botonAgregarImagenCanton).performClick();
        String ruta = elegirDeGaleria(e, "canton.png");
        escribir(e, R.id.editTextNombreCanton, "Vía 3");
        escribir(e, R.id.editTextDescrip, "Vía de apartado");
        // Longitud and pk are left empty and the save still writes a row, so only nombre and
        // descrip are required.
        e.findViewById(R.id.botonGuardarCantones).performClick();
        assertEquals(ruta, columnas("SELECT ruta_imagen FROM cantones")[0]);
    }
}
