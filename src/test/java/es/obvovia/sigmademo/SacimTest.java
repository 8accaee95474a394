/*
 * Robolectric tests drive the Sacim list and its EditarSacim editor against a freshly installed
 * database that holds one place, wagons V1 and V2, and a single sacim row for V1 in state 1. Each
 * test opens the list filtered by wagon and acts through row clicks, context items, the options
 * menu or the editor's spinners. It then reads the table back with SQL to see what was stored.
 * Every spinner selection is followed by idling the main looper, so the selection callbacks have
 * run before a button is pressed or a value is read.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.fila;
import static es.obvovia.sigmademo.Maqueta.opcionDeFila;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SacimTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        sql("INSERT INTO cantones(nombre, titular) VALUES ('Via 1', 'Est A')");
        for (String v : new String[] {"V1", "V2"}) {
            sql("INSERT INTO vehiculos(tipo, serie, numeracion, longitud, ruta_imagen) VALUES ('1', 'Tolva', ?, '20', '/sdcard/no.png')", v);
        }
        sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES ('V1', 'Via 1 (Est A)', '1', '1', '1')");
    }

    /**
     * Picks entry 1 of the wagon spinner and idles the main looper, so the posted selection
     * callback has refilled the list before any test looks at its rows.
     */
    private Sacim abrirFiltradoPorVagon() {
        Sacim sacim = Robolectric.buildActivity(Sacim.class).setup().get();
        Spinner vagones = sacim.findViewById(R.id.spinnerVagon);
        vagones.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        return sacim;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void tocarUnaFilaAlternaVacioYCargado() {
        Sacim sacim = abrirFiltradoPorVagon();
        ListView lista = sacim.findViewById(R.id.listViewSacimes);
        // Only V1 has a sacim row, so the filtered list holds exactly one entry.
        assertEquals(1, lista.getAdapter().getCount());
        // At the default screen width (320 dp) the row shows the wagon's number and place beside its state.
        TextView vag = lista.getChildAt(0).findViewById(R.id.TextViewVag);
        TextView sit = lista.getChildAt(0).findViewById(R.id.TextViewSit);
        assertTrue(vag.getWidth() >= vag.getPaint().measureText("V1"));
        assertTrue(sit.getWidth() >= sit.getPaint().measureText("Via 1 (Est A)"));
        // A click with no view is enough: the first click turns state 1 into 2, and the second
        // click turns it back to 1.
        lista.performItemClick(null, 0, lista.getAdapter().getItemId(0));
        assertEquals("2", fila("SELECT estado FROM sacim WHERE idvag='V1'"));
        lista.performItemClick(null, 0, lista.getAdapter().getItemId(0));
        assertEquals("1", fila("SELECT estado FROM sacim WHERE idvag='V1'"));
    }

    @Test
    public void elMenuContextualVeElVehiculoYBorraTrasPreguntar() {
        Sacim sacim = abrirFiltradoPorVagon();
        // Position 1 here means the single listed row, which the started intent shows to be V1.
        sacim.onContextItemSelected(opcionDeFila(R.id.menu_contextual_ver_vehiculo, 1));
        Intent ver = shadowOf(sacim).getNextStartedActivity();
        assertEquals(VerMaterial.class.getName(), ver.getComponent().getClassName());
        assertEquals("V1", ver.getStringExtra("numeracion"));

        sacim.onContextItemSelected(opcionDeFila(R.id.menu_contextual_eliminar_sacim, 1));
        // Choosing delete only asks first: the row stays until the dialog's positive button is
        // pressed and the looper has run.
        assertEquals("1", fila("SELECT count(*) FROM sacim"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", fila("SELECT count(*) FROM sacim"));
        assertEquals(0, ((ListView) sacim.findViewById(R.id.listViewSacimes)).getAdapter().getCount());
    }

    @Test
    public void altaDeUnVagonSoloParaLosQueNoTienenFila() {
        Sacim sacim = abrirFiltradoPorVagon();
        shadowOf(sacim).clickMenuItem(R.id.menu_contextual_alta_sacim);
        Intent alta = shadowOf(sacim).getNextStartedActivity();
        EditarSacim editor = Robolectric.buildActivity(EditarSacim.class, alta).setup().get();
        Spinner vagones = editor.findViewById(R.id.spinnerVag);
        // V1 already has its row, so only the blank entry and V2 are offered
        assertEquals(2, vagones.getAdapter().getCount());
        assertEquals("V2", ((EditarSacim.Fotomaq) vagones.getAdapter().getItem(1)).getNombre());
        vagones.setSelection(1);
        ((Spinner) editor.findViewById(R.id.spinnerSit)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spinnerEst)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) editor.findViewById(R.id.botonGuardarSacimes)).performClick();
        // A successful save finishes the editor. The stored row takes its place from spinner
        // position 1, state 2 from position 2 of the state spinner, and fact1 1.
        assertTrue(editor.isFinishing());
        assertEquals("Via 1 (Est A)|2|1", fila("SELECT idsit||'|'||estado||'|'||fact1 FROM sacim WHERE idvag='V2'"));

        // With V2 now stored, no wagon lacks a row, and an editor opened without extras must offer
        // an empty wagon spinner, without even the blank entry.
        EditarSacim otro = Robolectric.buildActivity(EditarSacim.class).setup().get();
        assertEquals(0, ((Spinner) otro.findViewById(R.id.spinnerVag)).getAdapter().getCount());
    }

    @Test
    public void altaSinVagonNoGuardaNada() {
        EditarSacim editor = Robolectric.buildActivity(EditarSacim.class).setup().get();
        ((Spinner) editor.findViewById(R.id.spinnerSit)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spinnerEst)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) editor.findViewById(R.id.botonGuardarSacimes)).performClick();
        // Without a chosen wagon the save is refused: the editor stays open and the table keeps
        // its one row.
        assertFalse(editor.isFinishing());
        assertEquals("1", fila("SELECT count(*) FROM sacim"));
    }

    @Test
    public void editarComoFueraGuardaFueraSistema() {
        Sacim sacim = abrirFiltradoPorVagon();
        sacim.onContextItemSelected(opcionDeFila(R.id.menu_contextual_editar_sacim, 1));
        Intent editar = shadowOf(sacim).getNextStartedActivity();
        assertEquals("V1", editar.getStringExtra("idvag"));
        EditarSacim editor = Robolectric.buildActivity(EditarSacim.class, editar).setup().get();
        Spinner estados = editor.findViewById(R.id.spinnerEst);
        // Position 4 of the state spinner is the out-of-system entry. Saving it replaces V1's
        // place with FueraSistema and stores state 4.
        estados.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.out), estados.getSelectedItem());
        ((Button) editor.findViewById(R.id.botonGuardarSacimes)).performClick();
        assertEquals("FueraSistema|4", fila("SELECT idsit||'|'||estado FROM sacim WHERE idvag='V1'"));
    }
}
