/*
 * Checks the rolling-stock screens under Robolectric: the vehicle list Material, the editor
 * EditarMaterial and the viewer VerMaterial. Each test builds its rows in the vehiculos and sacim
 * tables with the vehiculo helper. It then opens a screen, either directly or through a row menu
 * entry on the list, and drives its widgets. Last, it reads the tables back, or the toast, text
 * colour or started intent. setUp runs Anfitrion.preparar and Maqueta.prepararDatos before every
 * test.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.abrir;
import static es.obvovia.sigmademo.Maqueta.NO_IMAGEN;
import static es.obvovia.sigmademo.Maqueta.alta;
import static es.obvovia.sigmademo.Maqueta.apaisada;
import static es.obvovia.sigmademo.Maqueta.columnas;
import static es.obvovia.sigmademo.Maqueta.contextual;
import static es.obvovia.sigmademo.Maqueta.cuenta;
import static es.obvovia.sigmademo.Maqueta.desdeLaFila;
import static es.obvovia.sigmademo.Maqueta.elegirDeGaleria;
import static es.obvovia.sigmademo.Maqueta.escribir;
import static es.obvovia.sigmademo.Maqueta.fotoApaisada;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.responder;
import static es.obvovia.sigmademo.Maqueta.sinImagenes;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Maqueta.prepararDatos();
    }

    /**
     * Each vehicle is inserted with dcc 3 and cv29 6, together with a sacim row that places it at
     * 'C1 (Apeadero)' with estado 1. The returned id is what the tests use as the vehicle's _id.
     */
    private static long vehiculo(String tipo, String serie, String numeracion, String longitud, String tara,
                                 String marca, String pesoideal) {
        long id = sql("INSERT INTO vehiculos (tipo, serie, numeracion, longitud, tara, marca, pesoideal, dcc, cv29)"
                + " VALUES (?,?,?,?,?,?,?,'3','6')", tipo, serie, numeracion, longitud, tara, marca, pesoideal);
        sql("INSERT INTO sacim (idvag, idsit, estado) VALUES (?,'C1 (Apeadero)','1')", numeracion);
        return id;
    }

    private static ListView listaDe(Material m) {
        return m.findViewById(R.id.listViewVehiculos);
    }

    private EditarMaterial editor(Intent intent) {
        return Robolectric.buildActivity(EditarMaterial.class, intent).setup().get();
    }

    /**
     * nuevoDesdeLaLista fills these two fields so that a test can later hand the editor's result
     * back to that same list.
     */
    private Material laLista;
    private Intent peticion;

    private EditarMaterial nuevoDesdeLaLista() {
        laLista = abrir(Material.class);
        // The request intent comes from the list's add entry on its row menu.
        peticion = alta(laLista, R.id.menu_contextual_alta_vehiculo, EditarMaterial.class);
        return editor(peticion);
    }

    private static void rellenar(Activity e, String serie, String numeracion, String longitud, String tara) {
        escribir(e, R.id.editTextSerie, serie);
        escribir(e, R.id.editTextNumeracion, numeracion);
        escribir(e, R.id.editTextLongitud, longitud);
        escribir(e, R.id.editTextTara, tara);
    }

    @Test
    public void laListaMuestraLasFilasDeLaTabla() {
        vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        long id = vehiculo("3", "269", "42", "200", "90", "Roco", "046");
        sql("UPDATE vehiculos SET ruta_imagen=? WHERE _id=" + id, NO_IMAGEN);
        ListView lista = listaDe(abrir(Material.class));
        assertEquals(2, lista.getAdapter().getCount());
        android.view.View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("269", ((TextView) fila.findViewById(R.id.TextViewSerie)).getText().toString());
        assertTrue(((android.widget.ImageView) fila.findViewById(R.id.thumb_vehiculo)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void altaDesdeElMenuGuardaElVehiculoYSuSituacion() {
        vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        EditarMaterial e = nuevoDesdeLaLista();
        // The editor proposes the next number after the highest one.
        assertEquals("42", ((EditText) e.findViewById(R.id.editTextNumeracion)).getText().toString());
        ((Spinner) e.findViewById(R.id.editTextTipo)).setSelection(2);
        rellenar(e, "Aa", "42", "150", "40");
        e.findViewById(R.id.botonGuardar).performClick();

        assertTrue(e.isFinishing());
        assertEquals("Vehículo guardado", ShadowToast.getTextOfLatestToast());
        // The length 150 gives 140 * 0.17 + 14 = 37.8. It is expected as "038", so the weight is
        // rounded, not cut, to three digits.
        String[] v = columnas("SELECT tipo, serie, longitud, tara, pesoideal FROM vehiculos WHERE numeracion='42'");
        assertEquals("2", v[0]);
        assertEquals("Aa", v[1]);
        assertEquals("150", v[2]);
        assertEquals("40", v[3]);
        assertEquals("038", v[4]);
        String[] s = columnas("SELECT idsit, estado FROM sacim WHERE idvag='42'");
        assertEquals("Localización", s[0]);
        assertEquals("1", s[1]);
        // Back on the list, the new vehicle shows.
        shadowOf(laLista).receiveResult(peticion, Activity.RESULT_CANCELED, null);
        assertEquals(2, listaDe(laLista).getAdapter().getCount());
    }

    @Test
    public void elPesoIdealSaleDeLaLongitud() {
        // (longitud - 10) * 0.17 + 14, as a whole number with three digits.
        EditarMaterial e = nuevoDesdeLaLista();
        rellenar(e, "A", "1", "100", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        // The length 100 gives 90 * 0.17 + 14 = 29.3, stored as "029".
        assertEquals("029", columnas("SELECT pesoideal FROM vehiculos WHERE numeracion='1'")[0]);

        e = nuevoDesdeLaLista();
        rellenar(e, "A", "2", "10", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        // The length 10 gives 0 * 0.17 + 14 = 14, stored as "014".
        assertEquals("014", columnas("SELECT pesoideal FROM vehiculos WHERE numeracion='2'")[0]);

        // A length that is not a number saves nothing.
        e = nuevoDesdeLaLista();
        rellenar(e, "A", "3", "largo", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        assertEquals("No se pudo guardar el vehículo", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cuenta("SELECT count(*) FROM vehiculos WHERE numeracion='3'"));
        assertEquals(0, cuenta("SELECT count(*) FROM sacim WHERE idvag='3'"));
    }

    @Test
    public void rechazaUnCampoObligatorioEnBlanco() {
        // Each pass fills all four fields and then blanks one. The toast must name the blank
        // field, and the editor must stay open.
        int[] campos = {R.id.editTextSerie, R.id.editTextNumeracion, R.id.editTextLongitud, R.id.editTextTara};
        String[] avisos = {"Introduzca la serie", "Introduzca la numeración", "Introduzca la longitud",
                "Introduzca la tara"};
        for (int k = 0; k < campos.length; k++) {
            // The editor is opened straight from a bare intent, with no list behind it, which
            // makes it a new vehicle.
            EditarMaterial e = editor(new Intent(RuntimeEnvironment.getApplication(), EditarMaterial.class));
            rellenar(e, "A", "7", "100", "20");
            escribir(e, campos[k], "");
            e.findViewById(R.id.botonGuardar).performClick();
            assertFalse(e.isFinishing());
            assertEquals(avisos[k], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, cuenta("SELECT count(*) FROM vehiculos"));
        assertEquals(0, cuenta("SELECT count(*) FROM sacim"));
    }

    @Test
    public void editarDesdeElMenuDeLaFilaActualizaElVehiculo() throws Exception {
        long id = vehiculo("3", "269", "41", "120", "90", "Roco", "033");
        sql("UPDATE vehiculos SET ruta_imagen=? WHERE _id=" + id, fotoApaisada("ancha.png"));
        // The edit entry on the row menu for this id yields the intent that opens the editor on
        // that vehicle.
        EditarMaterial e = editor(contextual(abrir(Material.class), R.id.menu_contextual_editar_vehiculo, id));
        // A picture of 2048 px or more keeps its shape when scaled.
        assertTrue(apaisada(e, R.id.imagenVehiculo));
        assertEquals("269", ((EditText) e.findViewById(R.id.editTextSerie)).getText().toString());
        assertEquals("Roco", ((EditText) e.findViewById(R.id.editTextMarca)).getText().toString());
        // tipo '3' shows as spinner position 3.
        assertEquals(3, ((Spinner) e.findViewById(R.id.editTextTipo)).getSelectedItemPosition());

        escribir(e, R.id.editTextNumeracion, "43");
        escribir(e, R.id.editTextLongitud, "300");
        escribir(e, R.id.editTextTara, "95");
        e.findViewById(R.id.botonGuardar).performClick();

        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        // The edited length 300 gives 290 * 0.17 + 14 = 63.3, stored as "063". cv29 keeps the 6
        // set by the helper.
        String[] v = columnas("SELECT numeracion, longitud, tara, pesoideal, cv29 FROM vehiculos WHERE _id=" + id);
        assertEquals("43", v[0]);
        assertEquals("300", v[1]);
        assertEquals("95", v[2]);
        // pesoideal is worked out from the edited length.
        assertEquals("063", v[3]);
        assertEquals("6", v[4]);
        // The vehicle's sacim row follows it to the new number.
        assertEquals(0, cuenta("SELECT count(*) FROM sacim WHERE idvag='41'"));
        assertEquals("C1 (Apeadero)", columnas("SELECT idsit FROM sacim WHERE idvag='43'")[0]);
    }

    /**
     * Opens the viewer through the list's view entry on the row menu for the given id.
     */
    private VerMaterial ver(long id) {
        return desdeLaFila(abrir(Material.class), R.id.menu_contextual_ver_vehiculo, id, VerMaterial.class);
    }

    @Test
    public void verDesdeElMenuDeLaFilaMuestraSusCampos() {
        long id = vehiculo("1", "Tdgs", "41", "150", "90", "Electrotren", "038");
        VerMaterial v = ver(id);
        assertEquals("Tdgs", ((TextView) v.findViewById(R.id.textViewSerie)).getText().toString());
        assertEquals("41", ((TextView) v.findViewById(R.id.textViewNumeracion)).getText().toString());
        assertEquals("90", ((TextView) v.findViewById(R.id.textViewTara)).getText().toString());
        // The cv29 of 6 comes from the helper, and the CV table is expected to be visible.
        assertEquals("6", ((TextView) v.findViewById(R.id.textViewCv29)).getText().toString());
        assertTrue(v.findViewById(R.id.tablacv).isShown());
    }

    @Test
    public void verAbreLaFichaSinSuImagenNiLaImagenPorDefecto() {
        long id = vehiculo("1", "Tdgs", "41", "150", "90", "Electrotren", "038");
        // The UPDATE has no WHERE, so every vehicle gets NO_IMAGEN.
        sql("UPDATE vehiculos SET ruta_imagen=?", NO_IMAGEN);
        Material m = abrir(Material.class);
        // Images are switched off after the list has drawn and before the viewer opens, and the
        // viewer must still show its fields.
        sinImagenes();
        VerMaterial v = desdeLaFila(m, R.id.menu_contextual_ver_vehiculo, id, VerMaterial.class);
        assertEquals("41", ((TextView) v.findViewById(R.id.textViewNumeracion)).getText().toString());
    }

    @Test
    public void laTaraSaleEnRojoSiNoSuperaAlPesoIdeal() {
        int rojo = RuntimeEnvironment.getApplication().getResources().getColor(R.color.rojo);
        TextView pesada = ver(vehiculo("1", "A", "41", "150", "90", "X", "038")).findViewById(R.id.textViewTara);
        TextView igual = ver(vehiculo("1", "A", "42", "150", "38", "X", "038")).findViewById(R.id.textViewTara);
        TextView ligera = ver(vehiculo("1", "A", "43", "150", "30", "X", "038")).findViewById(R.id.textViewTara);
        assertNotEquals(rojo, pesada.getCurrentTextColor());
        // A tara of "38" against a pesoideal of "038" counts as equal, so the values are compared
        // as numbers. Red means the tara is at or below the ideal weight.
        assertEquals(rojo, igual.getCurrentTextColor());
        assertEquals(rojo, ligera.getCurrentTextColor());
    }

    /**
     * Sends a touch down at x = desde and a touch up at x = hasta, both at y 10, 10 ms apart. It
     * returns the activity the viewer started, or null if it started none.
     */
    private static Intent deslizar(VerMaterial v, float desde, float hasta) {
        android.view.View vf = v.findViewById(R.id.viewFlipper);
        vf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, desde, 10, 0));
        vf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, hasta, 10, 0));
        return shadowOf(v).getNextStartedActivity();
    }

    @Test
    public void deslizarAbreElVehiculoVecinoSaltandoLosBorrados() {
        long primero = vehiculo("1", "A", "41", "150", "90", "X", "038");
        vehiculo("1", "B", "42", "150", "90", "X", "038");
        long ultimo = vehiculo("1", "C", "43", "150", "90", "X", "038");
        Material m = abrir(Material.class);
        // The helper's ids are consecutive, so primero + 1 is the middle vehicle, B.
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_vehiculo, primero + 1));
        responder(DialogInterface.BUTTON_POSITIVE);
        // Leftwards opens the previous vehicle, rightwards the next, past the deleted one.
        Intent i = deslizar(ver(ultimo), 300, 120);
        // The neighbour is passed to the new viewer as the extras id and serie.
        assertEquals(primero, i.getIntExtra("id", 0));
        assertEquals("A", i.getStringExtra("serie"));
        assertEquals("C", deslizar(ver(primero), 120, 300).getStringExtra("serie"));
    }

    @Test
    public void unToqueQueApenasMueveElDedoNoAbreOtroVehiculo() {
        vehiculo("1", "A", "41", "150", "90", "X", "038");
        // A move of only 2 px starts nothing.
        assertNull(deslizar(ver(vehiculo("1", "B", "42", "150", "90", "X", "038")), 300, 298));
    }

    @Test
    public void eliminarPreguntaYBorraElVehiculoYSuSituacion() {
        long id = vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        vehiculo("1", "Tdgs", "42", "150", "30", "Electrotren", "038");
        Material m = abrir(Material.class);
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_vehiculo, id));
        // The entry only asks for confirmation, so nothing is deleted until the dialog is
        // answered.
        assertEquals(2, cuenta("SELECT count(*) FROM vehiculos"));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, cuenta("SELECT count(*) FROM vehiculos WHERE _id=" + id));
        assertEquals(0, cuenta("SELECT count(*) FROM sacim WHERE idvag='41'"));
        assertEquals(1, cuenta("SELECT count(*) FROM sacim WHERE idvag='42'"));
        assertEquals(1, listaDe(m).getAdapter().getCount());
        // Deleting the last one empties the list.
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_vehiculo, id + 1));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, listaDe(m).getAdapter().getCount());
    }

    @Test
    public void losCuatroFiltrosAcotanLaLista() {
        vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        vehiculo("3", "269", "42", "200", "90", "Roco", "046");
        vehiculo("3", "Tdgs", "43", "150", "30", "Roco", "038");
        Material m = abrir(Material.class);
        // Each spinner lists its header first: numeración, tipo, serie (sorted), marca.
        int[][] casos = {{R.id.spinnerNum, 2, 1}, {R.id.spinnerTipo, 3, 2}, {R.id.spinnerSerie, 2, 2},
                {R.id.spinnerMarca, 1, 1}};
        for (int[] caso : casos) {
            Spinner sp = m.findViewById(caso[0]);
            sp.setSelection(caso[1]);
            ShadowLooper.idleMainLooper();
            assertEquals(caso[2], listaDe(m).getAdapter().getCount());
        }
        TextView num = listaDe(m).getAdapter().getView(0, null, listaDe(m)).findViewById(R.id.TextViewNumeracion);
        // After the marca filter, the single row left is vehicle 41, the Electrotren one.
        assertEquals("41", num.getText().toString());
    }

    @Test
    public void laImagenElegidaEnLaGaleriaSeGuardaEnRutaImagen() throws Exception {
        EditarMaterial e = nuevoDesdeLaLista();
        e.findViewById(R.id.botonAgregarImagen).performClick();
        // The picture file is created after the add-image button is clicked and before the gallery
        // result is delivered.
        fotoApaisada("foto.png");
        String ruta = elegirDeGaleria(e, "foto.png");
        assertTrue(apaisada(e, R.id.imagenVehiculo));
        rellenar(e, "A", "1", "100", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        // The path the gallery returned is saved unchanged in ruta_imagen.
        assertEquals(ruta, columnas("SELECT ruta_imagen FROM vehiculos WHERE numeracion='1'")[0]);
    }
}
