/*
 * Robolectric tests that the database the app ships and the one its handler writes are the same
 * file, seen from both sides. The first test starts Principal and checks the copied file's
 * version, its empty vehiculos table and two placeholder images on the sdcard. The next two write
 * a row through DatabaseHandler or through raw SQL and read it back the other way. The last opens
 * each list screen over the installed database and requires that none of them closes itself at
 * once.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Vehiculo;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    /** The shipped database with vehicle J2 saved by the app's handler, which is closed again. */
    private static DatabaseHandler guardarVehiculoJ2() throws Exception {
        Anfitrion.instalarBaseDatos();
        DatabaseHandler bd = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The queries below find this row by numeracion 1001 and expect serie J2, longitud 120 and
        // the j2.png path, so these arguments must stay in step with those assertions.
        bd.insertarVehiculo(new Vehiculo("2", "J2", "1001", "120", "2", "10", "Electrotren",
                "R1", "3", "/sdcard/Hokan/Imagenes/j2.png", "Mercancias", "40", "", "", "", "",
                "", "", "", "", "", ""));
        // The handler is closed before the raw connection opens the file; the situation test still
        // calls obtenerTodosSacimes on the returned handler and closes it again at the end.
        bd.cerrar();
        return bd;
    }

    @Test
    public void elPrimerArranqueCopiaLaBaseDeDatosYLasFotos() {
        Robolectric.buildActivity(Principal.class).setup();
        assertTrue(Maqueta.BD, new File(Maqueta.BD).exists());
        SQLiteDatabase db = Maqueta.abrirBaseDatos();
        // getVersion reads SQLite's user_version header, which the copied file must hold as 8600.
        assertEquals(8600, db.getVersion());
        Cursor c = db.rawQuery("SELECT count(*) FROM vehiculos", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        db.close();
        assertTrue(new File("/sdcard/Hokan/Imagenes/hokan_no_imagen.png").exists());
        assertTrue(new File("/sdcard/Hokan/Imagenes/croquis.png").exists());
    }

    @Test
    public void unVehiculoGuardadoPorElManejadorSeLeeAbriendoLaRuta() throws Exception {
        guardarVehiculoJ2();
        SQLiteDatabase db = Maqueta.abrirBaseDatos();
        Cursor c = db.rawQuery("SELECT serie, longitud, ruta_imagen FROM vehiculos WHERE numeracion = ?",
                new String[] { "1001" });
        assertTrue(c.moveToFirst());
        assertEquals("J2", c.getString(0));
        assertEquals("120", c.getString(1));
        assertEquals("/sdcard/Hokan/Imagenes/j2.png", c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void unaSituacionEscritaPorLaRutaSeLeeConSuFotoPorElManejador() throws Exception {
        DatabaseHandler bd = guardarVehiculoJ2();
        // As EditarMaterial stores the situation of a new vehicle.
        SQLiteDatabase db = Maqueta.abrirBaseDatos();
        // The null _id lets SQLite assign the key that is read back below. 1001 is J2's
        // numeracion, the value through which the handler's result carries J2's serie and image
        // path.
        db.execSQL("INSERT into 'sacim' values(null,?,?,'1','1','1')", new Object[] { "1001", "Alcala" });
        Cursor id = db.rawQuery("SELECT _id FROM sacim", null);
        id.moveToFirst();
        long idSacim = id.getLong(0);
        id.close();
        db.close();

        // No moveToFirst follows, so the cursor must already sit on its single row for the reads
        // below to work.
        Cursor c = bd.obtenerTodosSacimes();
        assertEquals(1, c.getCount());
        assertEquals(idSacim, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertEquals("Alcala", c.getString(c.getColumnIndexOrThrow("idsit")));
        assertEquals("/sdcard/Hokan/Imagenes/j2.png", c.getString(c.getColumnIndexOrThrow("ruta_imagen")));
        assertEquals("J2", c.getString(c.getColumnIndexOrThrow("serie")));
        c.close();
        bd.cerrar();
    }

    @Test
    public void cadaListaAbreVaciaSobreLaBaseDeDatosVacia() throws Exception {
        Anfitrion.instalarBaseDatos();
        Class<?>[] listas = { Material.class, Estacion.class, Canton.class, Carga.class,
                Industria.class, Facturacion.class, Tren.class, Sacim.class, Factu.class,
                Factor.class, Maniobras.class, Maquinista.class, PasoTrenes.class, Sesiones.class,
                Puntuaciones.class };
        for (Class<?> lista : listas) {
            // The array is typed Class<?>, so this cast is unchecked; the simple name in the
            // assertion message tells which screen finished.
            @SuppressWarnings("unchecked")
            android.app.Activity a = Robolectric.buildActivity((Class<android.app.Activity>) lista)
                    .setup().get();
            assertTrue(lista.getSimpleName(), !a.isFinishing());
        }
    }
}
