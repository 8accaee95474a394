/*
 * Runs the app on the host the way a device launch would, and reports what ends up on screen.
 * After Anfitrion.preparar lays out the storage, the launcher class is read from the package
 * manager and built by reflection. The test then polls until that screen asks for another
 * activity, builds that one from the captured intent and walks its view tree. Output is only
 * printed lines and a PNG; nothing is asserted, so a broken step shows up as an exception.
 */
package es.obvovia.sigmademo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=Arranque): runs the manifest's launcher (Entrada), lets
 * its delay pass so it opens Principal, starts Principal and prints the screen in front, then
 * writes a picture of it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Must run before any activity is built: it links the data folder, mounts the sdcard and
        // makes MediaPlayer.create work, all of which the screens touch during setup.
        Anfitrion.preparar();
        // The launch intent names the activity marked as launcher in the manifest, so the command
        // follows the manifest instead of naming a class itself.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, before
        // anything is built.
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate and resume, so its timer is
        // already running when this returns.
        Activity entrada = Robolectric.buildActivity(clase, lanzador).setup().get();
        System.out.println("Lanzador: " + entrada.getClass().getName());

        // Entrada waits on a java.util.Timer (its own thread), then starts Principal.
        Intent siguiente = null;
        // At most 100 rounds of 100 ms, about 10 seconds in all; the loop ends as soon as an
        // intent shows up. If none does, siguiente stays null and building the next screen fails
        // with a NullPointerException.
        for (int i = 0; i < 100 && siguiente == null; i++) {
            Thread.sleep(100);
            // Drains the main looper so that anything the timer thread posted there runs before
            // the started-activity queue is checked.
            ShadowLooper.idleMainLooper();
            siguiente = shadowOf(entrada).getNextStartedActivity();
        }
        Activity principal = Robolectric.buildActivity(
                Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class),
                siguiente).setup().get();
        // Runs work Principal posted to the main looper during its own setup, so the printed tree
        // shows its settled state.
        ShadowLooper.idleMainLooper();

        System.out.println("Pantalla: " + principal.getClass().getName());
        imprimir(principal.getWindow().getDecorView(), "  ");
        ListView lista = principal.findViewById(R.id.drawer_list);
        // Header rows are counted by the adapter but are not entries; for example, 1 header and 9
        // items in all prints 8 entries, at positions 1 to 8. Only positions from the header count
        // onward are cast to DrawerItem.
        System.out.println("Menú lateral (" + (lista.getCount() - lista.getHeaderViewsCount()) + " entradas):");
        for (int i = lista.getHeaderViewsCount(); i < lista.getCount(); i++) {
            System.out.println("  " + i + ". " + ((DrawerItem) lista.getItemAtPosition(i)).getNombre());
        }
        // Principal may start a further screen on its own at startup; that request is only
        // reported here, never built.
        Intent encima = shadowOf(principal).getNextStartedActivity();
        if (encima != null) {
            System.out.println("Abre encima: " + encima.getComponent().getClassName());
        }

        View decor = principal.getWindow().getDecorView();
        // The size comes from the layout pass setup() ran; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagen));
        // A relative path, so it lands under the working directory Maven runs the test from.
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagen: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each visible non-empty TextView. The indent is passed on
     * unchanged, so every line gets the same two spaces. A view that is not VISIBLE is skipped
     * together with all its children.
     */
    private static void imprimir(View v, String sangria) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(sangria + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        // ListView children are not walked, since the drawer list is printed from its adapter
        // instead.
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                imprimir(g.getChildAt(i), sangria);
            }
        }
    }
}
