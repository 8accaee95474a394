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

    private static final String RUTA = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    @Test
    public void elPrimerArranqueCopiaLaBaseDeDatosYLasFotos() {
        Robolectric.buildActivity(Principal.class).setup();
        assertTrue(RUTA, new File(RUTA).exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RUTA, null, SQLiteDatabase.OPEN_READONLY);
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
        Anfitrion.instalarBaseDatos();
        DatabaseHandler bd = new DatabaseHandler(RuntimeEnvironment.getApplication());
        bd.insertarVehiculo(new Vehiculo("2", "J2", "1001", "120", "2", "10", "Electrotren",
                "R1", "3", "/sdcard/Hokan/Imagenes/j2.png", "Mercancias", "40", "", "", "", "",
                "", "", "", "", "", ""));
        bd.cerrar();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RUTA, null);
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
        Anfitrion.instalarBaseDatos();
        DatabaseHandler bd = new DatabaseHandler(RuntimeEnvironment.getApplication());
        bd.insertarVehiculo(new Vehiculo("2", "J2", "1001", "120", "2", "10", "Electrotren",
                "R1", "3", "/sdcard/Hokan/Imagenes/j2.png", "Mercancias", "40", "", "", "", "",
                "", "", "", "", "", ""));
        bd.cerrar();
        // As EditarMaterial stores the situation of a new vehicle.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RUTA, null);
        db.execSQL("INSERT into 'sacim' values(null,?,?,'1','1','1')", new Object[] { "1001", "Alcala" });
        Cursor id = db.rawQuery("SELECT _id FROM sacim", null);
        id.moveToFirst();
        long idSacim = id.getLong(0);
        id.close();
        db.close();

        Cursor c = bd.obtenerTodosSacimes();
        assertEquals(1, c.getCount());
        assertEquals(idSacim, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertEquals("Alcala", c.getString(c.getColumnIndexOrThrow("idsit")));
        assertEquals("/sdcard/Hokan/Imagenes/j2.png", c.getString(c.getColumnIndexOrThrow("ruta_imagen")));
        assertEquals("J2", c.getString(c.getColumnIndexOrThrow("serie")));
        c.close();
        bd.cerrar();
    }
}
