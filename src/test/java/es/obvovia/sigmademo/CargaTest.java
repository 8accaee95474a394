package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

/** Carga, EditarCarga and VerCarga; the static helpers serve IndustriaTest and FacturacionTest. */
@RunWith(RobolectricTestRunner.class)
public class CargaTest {

    static final String BD = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    static final String NO_IMAGEN = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        prepararDatos();
    }

    /** The shipped database, and the placeholder picture Principal.copiarArchivo leaves. */
    static void prepararDatos() throws Exception {
        Anfitrion.instalarBaseDatos();
        File destino = new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png");
        destino.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("hokan_no_imagen.png")) {
            Files.copy(in, destino.toPath());
        }
    }

    static long sql(String sql, Object... args) {
        try (SQLiteDatabase bd = SQLiteDatabase.openDatabase(BD, null, SQLiteDatabase.OPEN_READWRITE)) {
            bd.execSQL(sql, args);
            try (Cursor c = bd.rawQuery("SELECT last_insert_rowid()", null)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        }
    }

    /** The first row of a query, its columns joined by "|"; null when there is none. */
    static String fila(String sql, String... args) {
        try (SQLiteDatabase bd = SQLiteDatabase.openDatabase(BD, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = bd.rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                s.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            return s.toString();
        }
    }

    /** The long-press menu item for the list row with this _id, as the ListView hands it over. */
    static RoboMenuItem opcion(int itemId, long rowId) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /** Starts the screen that the activity asked for, with the intent it gave. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void elegir(Activity a, int spinnerId, String valor) {
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (valor.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError(valor + " no está en el desplegable");
    }

    static Object elegido(Activity a, int spinnerId) {
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItem();
    }

    static void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the delete dialog that is showing. */
    static void responder(int boton) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Row 0 of a list screen, as the list draws it. */
    static View primeraFila(ListView lista) {
        return lista.getAdapter().getView(0, null, lista);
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

    private Carga lista() {
        Carga c = Robolectric.buildActivity(Carga.class).setup().get();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static ListView listaDe(Carga c) {
        return c.findViewById(R.id.listViewCargas);
    }

    private void estacionYVagon() {
        sql("INSERT INTO estaciones (nombre, descrip) VALUES ('Apeadero', 'Andén')");
        sql("INSERT INTO industrias (nombre, descrip) VALUES ('Harinera', 'Silo')");
        sql("INSERT INTO vehiculos (tipo, serie, numeracion) VALUES ('1', 'Tdgs', '41')");
    }

    @Test
    public void laListaMuestraLasFilasConSuImagen() {
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip, ruta_imagen) VALUES (?,?,?,?,?)",
                "Trigo", "Harinera", "Tdgs", "A granel", NO_IMAGEN);
        sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Carbón', 'Mina', 'X', 'Y')");
        ListView lista = listaDe(lista());
        assertEquals(2, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Trigo", ((TextView) fila.findViewById(R.id.textViewNombreCarga)).getText().toString());
        assertEquals("Harinera", ((TextView) fila.findViewById(R.id.textViewAsoc)).getText().toString());
        assertEquals("Tdgs", ((TextView) fila.findViewById(R.id.textViewVagser)).getText().toString());
        assertEquals("A granel", ((TextView) fila.findViewById(R.id.TextViewDescrip)).getText().toString());
        assertNotNull(((ImageView) fila.findViewById(R.id.thumb_carga)).getDrawable());
    }

    @Test
    public void altaDesdeElMenuGuardaLaCargaYCierra() {
        estacionYVagon();
        Carga c = lista();
        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contextual_alta_carga));
        Intent pedida = shadowOf(c).peekNextStartedActivity();
        assertNull(pedida.getExtras());
        EditarCarga e = siguiente(c, EditarCarga.class);
        assertEquals("Asociar a…", elegido(e, R.id.spinner1));
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "A granel");
        elegir(e, R.id.spinner1, "Harinera");
        elegir(e, R.id.spinner2, "Tdgs");
        pulsar(e, R.id.botonGuardarCargas);
        assertTrue(e.isFinishing());
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        assertEquals("Trigo|Harinera|Tdgs|A granel|" + NO_IMAGEN,
                fila("SELECT nombre, asoc, vagser, descrip, ruta_imagen FROM cargas"));
    }

    @Test
    public void sinNombreOSinDescripcionNoGuarda() {
        estacionYVagon();
        EditarCarga e = Robolectric.buildActivity(EditarCarga.class).setup().get();
        escribir(e, R.id.editTextDescrip, "A granel");
        pulsar(e, R.id.botonGuardarCargas);
        assertEquals("Introduzca el nombre", ShadowToast.getTextOfLatestToast());
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "");
        pulsar(e, R.id.botonGuardarCargas);
        assertEquals("Introduzca la descripción", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        assertNull(fila("SELECT * FROM cargas"));
    }

    @Test
    public void editarAbreLaFichaRellenaYActualiza() {
        estacionYVagon();
        long id = sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Trigo', 'Harinera', 'Tdgs', 'A granel')");
        Carga c = lista();
        c.onContextItemSelected(opcion(R.id.menu_contextual_editar_carga, id));
        EditarCarga e = siguiente(c, EditarCarga.class);
        assertEquals("Trigo", texto(e, R.id.editTextNombreCarga));
        assertEquals("A granel", texto(e, R.id.editTextDescrip));
        assertEquals("Harinera", elegido(e, R.id.spinner1));
        assertEquals("Tdgs", elegido(e, R.id.spinner2));
        escribir(e, R.id.editTextDescrip, "En sacos");
        pulsar(e, R.id.botonGuardarCargas);
        assertTrue(e.isFinishing());
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        assertEquals("Trigo|Harinera|Tdgs|En sacos",
                fila("SELECT nombre, asoc, vagser, descrip FROM cargas WHERE _id=?", "" + id));
    }

    @Test
    public void verMuestraLosCamposDeLaFila() {
        long id = sql("INSERT INTO cargas (nombre, asoc, vagser, descrip) VALUES ('Trigo', 'Harinera', 'Tdgs', 'A granel')");
        Carga c = lista();
        c.onContextItemSelected(opcion(R.id.menu_contextual_ver_carga, id));
        VerCarga v = siguiente(c, VerCarga.class);
        assertEquals("Trigo", texto(v, R.id.textViewNombreCarga));
        assertEquals("Harinera", texto(v, R.id.textViewAsoc));
        assertEquals("Tdgs", texto(v, R.id.textViewVagser));
        assertEquals("A granel", texto(v, R.id.textViewDescrip));
        assertNotNull(((ImageView) v.findViewById(R.id.imagenCarga)).getDrawable());
    }

    @Test
    public void eliminarPreguntaYBorra() {
        long id = sql("INSERT INTO cargas (nombre, descrip) VALUES ('Trigo', 'A granel')");
        Carga c = lista();
        c.onContextItemSelected(opcion(R.id.menu_contextual_eliminar_carga, id));
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(fila("SELECT * FROM cargas"));
        c.onContextItemSelected(opcion(R.id.menu_contextual_eliminar_carga, id));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertNull(fila("SELECT * FROM cargas"));
        assertEquals(0, listaDe(c).getAdapter().getCount());
    }

    /** EditarIndustria and EditarFacturacion read the gallery's answer by the same code. */
    @Test
    public void laImagenDeLaGaleriaSeGuardaEnRutaImagen() throws Exception {
        estacionYVagon();
        File foto = new File("/sdcard/DCIM/foto.png");
        foto.getParentFile().mkdirs();
        Files.copy(new File(NO_IMAGEN).toPath(), foto.toPath());
        Galeria.ruta = foto.getPath();
        Robolectric.buildContentProvider(Galeria.class).create("media");

        EditarCarga e = Robolectric.buildActivity(EditarCarga.class).setup().get();
        pulsar(e, R.id.botonAgregarImagenCarga);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pedida = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pedida.getAction());
        shadowOf(e).receiveResult(pedida, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
        escribir(e, R.id.editTextNombreCarga, "Trigo");
        escribir(e, R.id.editTextDescrip, "A granel");
        pulsar(e, R.id.botonGuardarCargas);
        assertEquals(foto.getPath(), fila("SELECT ruta_imagen FROM cargas"));
    }
}
