package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    private SQLiteDatabase bd;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        ponerImagenPorDefecto();
        bd = SQLiteDatabase.openDatabase("/data/data/es.obvovia.sigmademo/databases/sigmademo.db",
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    @After
    public void tearDown() {
        bd.close();
    }

    /** Puts the placeholder picture where Principal.copiarArchivo leaves it on a first start. */
    static void ponerImagenPorDefecto() throws Exception {
        File destino = new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png");
        destino.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("hokan_no_imagen.png")) {
            Files.copy(in, destino.toPath());
        }
    }

    /** The long-press menu item of the list row with this _id, as the list view hands it over. */
    static RoboMenuItem opcionDeFila(int opcion, long id) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, id);
        RoboMenuItem item = new RoboMenuItem(opcion) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        return item;
    }

    /** A gallery that answers a picked content uri with the file path in its DATA column. */
    public static class Galeria extends ContentProvider {
        static String ruta;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {ruta});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks the gallery entry of the picture dialog and answers it with a picture file. */
    static String elegirDeGaleria(Activity editor, String nombre) throws Exception {
        File foto = new File("/sdcard/DCIM/" + nombre);
        foto.getParentFile().mkdirs();
        Files.copy(new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png").toPath(), foto.toPath());
        Galeria.ruta = foto.getPath();
        Robolectric.buildContentProvider(Galeria.class).create("media");
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialogo).clickOnItem(0);
        Intent pedida = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pedida.getAction());
        shadowOf(editor).receiveResult(pedida, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
        return foto.getPath();
    }

    private long vehiculo(String tipo, String serie, String numeracion, String longitud, String tara,
                          String marca, String pesoideal) {
        ContentValues v = new ContentValues();
        v.put("tipo", tipo);
        v.put("serie", serie);
        v.put("numeracion", numeracion);
        v.put("longitud", longitud);
        v.put("tara", tara);
        v.put("marca", marca);
        v.put("pesoideal", pesoideal);
        v.put("dcc", "3");
        v.put("cv29", "6");
        long id = bd.insert("vehiculos", null, v);
        ContentValues s = new ContentValues();
        s.put("idvag", numeracion);
        s.put("idsit", "C1 (Apeadero)");
        s.put("estado", "1");
        bd.insert("sacim", null, s);
        return id;
    }

    private Material lista() {
        Material m = Robolectric.buildActivity(Material.class).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    private static ListView listaDe(Material m) {
        return m.findViewById(R.id.listViewVehiculos);
    }

    private int cuenta(String sql, String... args) {
        try (Cursor c = bd.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private EditarMaterial editor(Intent intent) {
        return Robolectric.buildActivity(EditarMaterial.class, intent).setup().get();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private String[] fila(String sql, String... args) {
        try (Cursor c = bd.rawQuery(sql, args)) {
            if (!c.moveToFirst()) return null;
            String[] r = new String[c.getColumnCount()];
            for (int k = 0; k < r.length; k++) r[k] = c.getString(k);
            return r;
        }
    }

    private Material laLista;
    private Intent peticion;

    private EditarMaterial nuevoDesdeLaLista() {
        Material m = laLista = lista();
        shadowOf(m).clickMenuItem(R.id.menu_contextual_alta_vehiculo);
        Intent i = peticion = shadowOf(m).getNextStartedActivity();
        assertEquals(EditarMaterial.class.getName(), i.getComponent().getClassName());
        assertNull(i.getExtras());
        return editor(i);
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
        bd.execSQL("UPDATE vehiculos SET ruta_imagen=? WHERE _id=" + id, new Object[] {"/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png"});
        ListView lista = listaDe(lista());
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
        String[] v = fila("SELECT tipo, serie, longitud, tara, pesoideal FROM vehiculos WHERE numeracion='42'");
        assertEquals("2", v[0]);
        assertEquals("Aa", v[1]);
        assertEquals("150", v[2]);
        assertEquals("40", v[3]);
        assertEquals("038", v[4]);
        String[] s = fila("SELECT idsit, estado FROM sacim WHERE idvag='42'");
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
        assertEquals("029", fila("SELECT pesoideal FROM vehiculos WHERE numeracion='1'")[0]);

        e = nuevoDesdeLaLista();
        rellenar(e, "A", "2", "10", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        assertEquals("014", fila("SELECT pesoideal FROM vehiculos WHERE numeracion='2'")[0]);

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
        int[] campos = {R.id.editTextSerie, R.id.editTextNumeracion, R.id.editTextLongitud, R.id.editTextTara};
        String[] avisos = {"Introduzca la serie", "Introduzca la numeración", "Introduzca la longitud",
                "Introduzca la tara"};
        for (int k = 0; k < campos.length; k++) {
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
    public void editarDesdeElMenuDeLaFilaActualizaElVehiculo() {
        long id = vehiculo("3", "269", "41", "150", "90", "Roco", "999");
        Material m = lista();
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_editar_vehiculo, id));
        EditarMaterial e = editor(shadowOf(m).getNextStartedActivity());
        assertEquals("269", ((EditText) e.findViewById(R.id.editTextSerie)).getText().toString());
        assertEquals("Roco", ((EditText) e.findViewById(R.id.editTextMarca)).getText().toString());
        assertEquals(3, ((Spinner) e.findViewById(R.id.editTextTipo)).getSelectedItemPosition());

        // A new number has no sacim row yet, so the editor adds one.
        escribir(e, R.id.editTextNumeracion, "43");
        escribir(e, R.id.editTextTara, "95");
        e.findViewById(R.id.botonGuardar).performClick();

        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        String[] v = fila("SELECT numeracion, tara, pesoideal, cv29 FROM vehiculos WHERE _id=" + id);
        assertEquals("43", v[0]);
        assertEquals("95", v[1]);
        // The list hands the editor a pesoideal worked out again from the length.
        assertEquals("038", v[2]);
        assertEquals("6", v[3]);
        assertEquals("Localización", fila("SELECT idsit FROM sacim WHERE idvag='43'")[0]);
    }

    private VerMaterial ver(long id) {
        Material m = lista();
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_ver_vehiculo, id));
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(VerMaterial.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(VerMaterial.class, i).setup().get();
    }

    @Test
    public void verDesdeElMenuDeLaFilaMuestraSusCampos() {
        long id = vehiculo("1", "Tdgs", "41", "150", "90", "Electrotren", "038");
        VerMaterial v = ver(id);
        assertEquals("Tdgs", ((TextView) v.findViewById(R.id.textViewSerie)).getText().toString());
        assertEquals("41", ((TextView) v.findViewById(R.id.textViewNumeracion)).getText().toString());
        assertEquals("90", ((TextView) v.findViewById(R.id.textViewTara)).getText().toString());
        assertEquals("6", ((TextView) v.findViewById(R.id.textViewCv29)).getText().toString());
        assertTrue(v.findViewById(R.id.tablacv).isShown());
    }

    @Test
    public void laTaraSaleEnRojoSiNoSuperaAlPesoIdeal() {
        int rojo = RuntimeEnvironment.getApplication().getResources().getColor(R.color.rojo);
        TextView pesada = ver(vehiculo("1", "A", "41", "150", "90", "X", "038")).findViewById(R.id.textViewTara);
        TextView igual = ver(vehiculo("1", "A", "42", "150", "38", "X", "038")).findViewById(R.id.textViewTara);
        TextView ligera = ver(vehiculo("1", "A", "43", "150", "30", "X", "038")).findViewById(R.id.textViewTara);
        assertNotEquals(rojo, pesada.getCurrentTextColor());
        assertEquals(rojo, igual.getCurrentTextColor());
        assertEquals(rojo, ligera.getCurrentTextColor());
    }

    @Test
    public void deslizarAbreElVehiculoVecino() {
        vehiculo("1", "A", "41", "150", "90", "X", "038");
        long id = vehiculo("1", "B", "42", "150", "90", "X", "038");
        VerMaterial v = ver(id);
        android.view.View vf = v.findViewById(R.id.viewFlipper);
        vf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300, 10, 0));
        vf.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 120, 10, 0));
        Intent i = shadowOf(v).getNextStartedActivity();
        assertEquals(id - 1, i.getIntExtra("id", 0));
        assertEquals("A", i.getStringExtra("serie"));
    }

    @Test
    public void eliminarPreguntaYBorraElVehiculoYSuSituacion() {
        long id = vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        vehiculo("1", "Tdgs", "42", "150", "30", "Electrotren", "038");
        Material m = lista();
        m.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_vehiculo, id));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(2, cuenta("SELECT count(*) FROM vehiculos"));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, cuenta("SELECT count(*) FROM vehiculos WHERE _id=" + id));
        assertEquals(0, cuenta("SELECT count(*) FROM sacim WHERE idvag='41'"));
        assertEquals(1, cuenta("SELECT count(*) FROM sacim WHERE idvag='42'"));
        assertEquals(1, listaDe(m).getAdapter().getCount());
    }

    @Test
    public void losCuatroFiltrosAcotanLaLista() {
        vehiculo("1", "Tdgs", "41", "150", "30", "Electrotren", "038");
        vehiculo("3", "269", "42", "200", "90", "Roco", "046");
        vehiculo("3", "Tdgs", "43", "150", "30", "Roco", "038");
        Material m = lista();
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
        assertEquals("41", num.getText().toString());
    }

    @Test
    public void laImagenElegidaEnLaGaleriaSeGuardaEnRutaImagen() throws Exception {
        EditarMaterial e = nuevoDesdeLaLista();
        e.findViewById(R.id.botonAgregarImagen).performClick();
        String ruta = elegirDeGaleria(e, "foto.png");
        rellenar(e, "A", "1", "100", "20");
        e.findViewById(R.id.botonGuardar).performClick();
        assertEquals(ruta, fila("SELECT ruta_imagen FROM vehiculos WHERE numeracion='1'")[0]);
    }
}
