package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EstacionTest {

    private SQLiteDatabase bd;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        MaterialTest.ponerImagenPorDefecto();
        bd = SQLiteDatabase.openDatabase("/data/data/es.obvovia.sigmademo/databases/sigmademo.db",
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    @After
    public void tearDown() {
        bd.close();
    }

    private long estacion(String nombre, String pk, String descrip) {
        ContentValues v = new ContentValues();
        v.put("nombre", nombre);
        v.put("siglas", nombre.substring(0, 3).toUpperCase());
        v.put("pk", pk);
        v.put("ref", "60");
        v.put("descrip", descrip);
        return bd.insert("estaciones", null, v);
    }

    private void canton(String nombre, String titular, String longitud) {
        ContentValues v = new ContentValues();
        v.put("nombre", nombre);
        v.put("titular", titular);
        v.put("longitud", longitud);
        bd.insert("cantones", null, v);
    }

    private String[] fila(String sql) {
        try (Cursor c = bd.rawQuery(sql, null)) {
            if (!c.moveToFirst()) return null;
            String[] r = new String[c.getColumnCount()];
            for (int k = 0; k < r.length; k++) r[k] = c.getString(k);
            return r;
        }
    }

    private int cuenta(String sql) {
        return Integer.parseInt(fila(sql)[0]);
    }

    private static void escribir(EditarEstacion e, int id, String texto) {
        ((EditText) e.findViewById(id)).setText(texto);
    }

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Estacion laLista;
    private Intent peticion;

    private EditarEstacion nuevaDesdeLaLista() {
        Estacion lista = laLista = Robolectric.buildActivity(Estacion.class).setup().get();
        shadowOf(lista).clickMenuItem(R.id.menu_contextual_alta_estacion);
        Intent i = peticion = shadowOf(lista).getNextStartedActivity();
        assertEquals(EditarEstacion.class.getName(), i.getComponent().getClassName());
        assertNull(i.getExtras());
        return Robolectric.buildActivity(EditarEstacion.class, i).setup().get();
    }

    private Intent desdeLaFila(int opcion, long id) {
        Estacion lista = Robolectric.buildActivity(Estacion.class).setup().get();
        lista.onContextItemSelected(MaterialTest.opcionDeFila(opcion, id));
        return shadowOf(lista).getNextStartedActivity();
    }

    @Test
    public void laListaMuestraLasFilasDeLaTablaPorPk() {
        estacion("Villaverde", "12", "Apeadero");
        long id = estacion("Aranjuez", "3", "Estación");
        bd.execSQL("UPDATE estaciones SET ruta_imagen=? WHERE _id=" + id, new Object[] {"/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png"});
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
        String[] v = fila("SELECT nombre, siglas, pk, ref, descrip, ruta_imagen, ruta_imagen2 FROM estaciones");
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
        assertEquals(1, ((ListView) laLista.findViewById(R.id.listViewEstaciones)).getAdapter().getCount());
    }

    @Test
    public void rechazaNombreODescripcionEnBlanco() {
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
        assertEquals(0, cuenta("SELECT count(*) FROM estaciones"));
    }

    @Test
    public void editarDesdeElMenuDeLaFilaActualizaLaEstacion() {
        long id = estacion("Aranjuez", "3", "Estación");
        Intent i = desdeLaFila(R.id.menu_contextual_editar_estacion, id);
        EditarEstacion e = Robolectric.buildActivity(EditarEstacion.class, i).setup().get();
        assertEquals("Aranjuez", texto(e, R.id.editTextNombre));
        assertEquals("60", texto(e, R.id.editTextRef));
        escribir(e, R.id.editTextRef, "90");
        escribir(e, R.id.editTextDescrip, "Bifurcación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();

        assertTrue(e.isFinishing());
        String[] v = fila("SELECT nombre, ref, descrip FROM estaciones WHERE _id=" + id);
        assertEquals("Aranjuez", v[0]);
        assertEquals("90", v[1]);
        assertEquals("Bifurcación", v[2]);
    }

    @Test
    public void verDesdeElMenuDeLaFilaMuestraLaEstacionYSusCantones() {
        long id = estacion("Aranjuez", "3", "Estación");
        canton("Vía 1", "Aranjuez", "120");
        canton("Vía 2", "Aranjuez", "95");
        canton("Vía 1", "Villaverde", "80");
        Intent i = desdeLaFila(R.id.menu_contextual_ver_estacion, id);
        assertEquals(VerEstacion.class.getName(), i.getComponent().getClassName());
        VerEstacion v = Robolectric.buildActivity(VerEstacion.class, i).setup().get();
        assertEquals("Aranjuez", texto(v, R.id.textViewNombre));
        assertEquals("ARA", texto(v, R.id.textViewSiglas));
        assertEquals("Estación", texto(v, R.id.textViewDescrip));
        String vias = texto(v, R.id.textViewVias);
        assertTrue(vias.contains("Vía 1          long: 120\n"));
        assertTrue(vias.contains("Vía 2          long: 95\n"));
        assertFalse(vias.contains("80"));
    }

    @Test
    public void eliminarPreguntaYBorraLaEstacion() {
        long id = estacion("Aranjuez", "3", "Estación");
        estacion("Villaverde", "12", "Apeadero");
        Estacion lista = Robolectric.buildActivity(Estacion.class).setup().get();
        lista.onContextItemSelected(MaterialTest.opcionDeFila(R.id.menu_contextual_eliminar_estacion, id));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(2, cuenta("SELECT count(*) FROM estaciones"));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, cuenta("SELECT count(*) FROM estaciones WHERE _id=" + id));
        assertEquals(1, ((ListView) lista.findViewById(R.id.listViewEstaciones)).getAdapter().getCount());
    }

    @Test
    public void lasImagenesElegidasEnLaGaleriaSeGuardan() throws Exception {
        EditarEstacion e = nuevaDesdeLaLista();
        e.findViewById(R.id.botonAgregarImagenEstacion).performClick();
        String ruta = MaterialTest.elegirDeGaleria(e, "andén.png");
        e.findViewById(R.id.botonAgregarImagenEstacion2).performClick();
        String ruta2 = MaterialTest.elegirDeGaleria(e, "croquis.png");
        escribir(e, R.id.editTextNombre, "Aranjuez");
        escribir(e, R.id.editTextDescrip, "Estación");
        e.findViewById(R.id.botonGuardarEstaciones).performClick();
        String[] v = fila("SELECT ruta_imagen, ruta_imagen2 FROM estaciones");
        assertEquals(ruta, v[0]);
        assertEquals(ruta2, v[1]);
    }
}
