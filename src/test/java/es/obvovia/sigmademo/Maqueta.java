package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The tests' shared fixture: the app's database where the app keeps it, its preferences, the
 * placeholder picture, the long-press menu of a list row, the screens' fields and the gallery.
 */
public final class Maqueta {

    static final String BD = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    static final String NO_IMAGEN = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";

    private Maqueta() {
    }

    /** Takes the placeholder picture away and, as on a device, a picture file that is not there decodes to null. */
    static void sinImagenes() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        new File(NO_IMAGEN).delete();
    }

    /** The shipped database, and the placeholder picture Principal.copiarArchivo leaves. */
    static void prepararDatos() throws Exception {
        Anfitrion.instalarBaseDatos();
        ponerImagenPorDefecto();
    }

    /** Puts the placeholder picture where Principal.copiarArchivo leaves it on a first start. */
    private static void ponerImagenPorDefecto() throws Exception {
        File destino = new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png");
        destino.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("hokan_no_imagen.png")) {
            Files.copy(in, destino.toPath());
        }
    }

    /** The app's database, open to read and write; the caller closes it. */
    static SQLiteDatabase abrirBaseDatos() {
        return SQLiteDatabase.openDatabase(BD, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Runs one statement with its arguments; gives the row id of the last insert. */
    static long sql(String sql, Object... args) {
        try (SQLiteDatabase bd = abrirBaseDatos()) {
            bd.execSQL(sql, args);
            try (Cursor c = bd.rawQuery("SELECT last_insert_rowid()", null)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        }
    }

    /** Every row of a query, each row's columns joined by "|". */
    static List<String> filas(String consulta, String... args) {
        List<String> filas = new ArrayList<>();
        try (SQLiteDatabase bd = abrirBaseDatos(); Cursor c = bd.rawQuery(consulta, args)) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i > 0 ? "|" : "").append(c.getString(i));
                }
                filas.add(sb.toString());
            }
        }
        return filas;
    }

    /** The columns of the first row of a query; null when there is none. */
    static String[] columnas(String sql, String... args) {
        try (SQLiteDatabase bd = abrirBaseDatos(); Cursor c = bd.rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] r = new String[c.getColumnCount()];
            for (int k = 0; k < r.length; k++) {
                r[k] = c.getString(k);
            }
            return r;
        }
    }

    /** The first row of a query, its columns joined by "|"; null when there is none. */
    static String fila(String sql, String... args) {
        String[] r = columnas(sql, args);
        return r == null ? null : String.join("|", r);
    }

    /** The number in the first column of the first row, as of a count(*). */
    static int cuenta(String sql, String... args) {
        return Integer.parseInt(columnas(sql, args)[0]);
    }

    /** The first column of every row, joined by ";". */
    static String leer(String sql) {
        try (SQLiteDatabase bd = abrirBaseDatos(); Cursor c = bd.rawQuery(sql, null)) {
            StringBuilder s = new StringBuilder();
            while (c.moveToNext()) {
                s.append(s.length() == 0 ? "" : ";").append(c.getString(0));
            }
            return s.toString();
        }
    }

    /** The app's preferences, the file Configuracion writes. */
    static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("es.obvovia.sigmademo_preferences",
                Context.MODE_PRIVATE);
    }

    /** The long-press menu item of the list row with this _id (at position 0), as the list view hands it over. */
    static RoboMenuItem opcionDeFila(int opcion, long id) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, id);
        return new RoboMenuItem(opcion) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /** Opens a screen and runs the work it posted to the main looper. */
    static <T extends Activity> T abrir(Class<T> clase) {
        T a = Robolectric.buildActivity(clase).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Picks an entry of the row menu on the row with that _id; gives the screen it asked for, if any. */
    static Intent contextual(Activity lista, int opcion, long id) {
        lista.onContextItemSelected(opcionDeFila(opcion, id));
        return shadowOf(lista).getNextStartedActivity();
    }

    /** Picks the list's "new" menu entry; the editor it asks for comes with no extras. */
    static Intent alta(Activity lista, int opcion, Class<? extends Activity> editor) {
        shadowOf(lista).clickMenuItem(opcion);
        Intent i = shadowOf(lista).getNextStartedActivity();
        assertEquals(editor.getName(), i.getComponent().getClassName());
        assertNull(i.getExtras());
        return i;
    }

    /** Starts the screen that the activity asked for, with the intent it gave. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Picks an entry of the row menu on the row with that _id and starts the screen it asks for. */
    static <T extends Activity> T desdeLaFila(Activity lista, int opcion, long id, Class<T> clase) {
        lista.onContextItemSelected(opcionDeFila(opcion, id));
        return siguiente(lista, clase);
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

    /** Clicks the preference with that key in Configuracion's list. */
    static void pulsa(Configuracion c, String clave) {
        PreferenceScreen ps = c.getPreferenceScreen();
        ListAdapter ad = ps.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            Object p = ad.getItem(i);
            if (p instanceof Preference && clave.equals(((Preference) p).getKey())) {
                ps.onItemClick(null, null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("sin preferencia " + clave);
    }

    /** Answers the delete dialog that is showing. */
    static void responder(int boton) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Deleting a row asks first: No keeps it, Yes takes it out of the table and of the list. */
    static void borrarPreguntando(Activity lista, int opcion, long id, String tabla, ListView vista) {
        lista.onContextItemSelected(opcionDeFila(opcion, id));
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(fila("SELECT * FROM " + tabla));
        lista.onContextItemSelected(opcionDeFila(opcion, id));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertNull(fila("SELECT * FROM " + tabla));
        assertEquals(0, vista.getAdapter().getCount());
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

    /** A 3000×2000 picture in the gallery's folder, wider than the 2048 px the screens scale from. */
    static String fotoApaisada(String nombre) throws Exception {
        File foto = new File("/sdcard/DCIM/" + nombre);
        foto.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", foto);
        return foto.getPath();
    }

    /** Whether the picture that an ImageView of the screen shows is wider than high. */
    static boolean apaisada(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d.getIntrinsicWidth() > d.getIntrinsicHeight();
    }

    /**
     * Picks the gallery entry of the picture dialog and answers it with a picture file: the one of
     * that name in the gallery's folder, or else a copy of the placeholder.
     */
    static String elegirDeGaleria(Activity editor, String nombre) throws Exception {
        File foto = new File("/sdcard/DCIM/" + nombre);
        foto.getParentFile().mkdirs();
        if (!foto.exists()) {
            Files.copy(new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png").toPath(), foto.toPath());
        }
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
}
