package es.obvovia.sigmademo;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The host's part, shared by the start and the tests: it lays out the device's places on this
 * machine. The app's data folder /data/data/es.obvovia.sigmademo is a link to the data folder
 * that Robolectric gives the app, external storage is /sdcard, and /mnt/sdcard is the same folder.
 * Each call starts from a fresh, empty state.
 */
public final class Anfitrion {

    public static final File DATOS = new File("/data/data/es.obvovia.sigmademo");
    public static final File SDCARD = new File("/sdcard");
    public static final File MNT_SDCARD = new File("/mnt/sdcard");

    private Anfitrion() {
    }

    public static void preparar() throws IOException {
        File datosApp = RuntimeEnvironment.getApplication().getDataDir();
        datosApp.mkdirs();
        enlazar(DATOS, datosApp);
        borrar(SDCARD.toPath());
        SDCARD.mkdirs();
        enlazar(MNT_SDCARD, SDCARD);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The sounds in res/raw play as empty media, so MediaPlayer.create returns a player.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Puts the shipped database where the app keeps it, as Principal.copiarDB does on a first
     * start, for tests that open a screen without going through Principal.
     */
    public static void instalarBaseDatos() throws IOException {
        File bd = new File(DATOS, "databases/sigmademo.db");
        bd.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sigmademo.db")) {
            Files.copy(in, bd.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void enlazar(File enlace, File destino) throws IOException {
        borrar(enlace.toPath());
        enlace.getParentFile().mkdirs();
        Files.createSymbolicLink(enlace.toPath(), destino.toPath());
    }

    private static void borrar(Path p) throws IOException {
        if (Files.isSymbolicLink(p)) {
            Files.delete(p);
        } else if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(q);
                }
            }
        }
    }
}
