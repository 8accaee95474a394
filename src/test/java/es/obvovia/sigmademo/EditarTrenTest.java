/*
 * Robolectric tests of the even and odd train editors, opened the way Tren's options menu starts
 * them, over the DatosTrenes layout (Alameda pk 10, Bosque 15, Cumbre 20, coef 575, rango 6). Each
 * save is checked through the trenes row and the horarios rows it writes. The tests cover stops
 * ordered by falling pk for even trains and rising pk for odd ones, the minutes between stops and
 * each stop's speed. Others check that a missing number, speed or stop, or a layout with no
 * cantones, saves nothing.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditarTrenTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        DatosTrenes.maqueta();
    }

    /** Opens the editor as Tren's options menu does (0: even, 1: odd). */
    private Activity abrirEditor(int menu) throws Exception {
        // The helper goes through Tren's real menu so the editor gets the same intent and extras.
        // The class is chosen from the component name because this one helper opens both menu
        // entries.
        Tren tren = Robolectric.buildActivity(Tren.class).setup().get();
        shadowOf(tren).clickMenuItem(menu);
        Intent i = shadowOf(tren).getNextStartedActivity();
        Class<? extends Activity> clase = i.getComponent().getClassName().endsWith("Impar")
                ? EditarTrenImpar.class : EditarTren.class;
        return Robolectric.buildActivity(clase, i).setup().get();
    }

    private static void texto(Activity a, int id, String valor) {
        ((EditText) a.findViewById(id)).setText(valor);
    }

    /** Ticks the named stops in the MultiSelectionSpinner's dialog. */
    private static void paradas(Activity a, String... nombres) {
        MultiSelectionSpinner ms = a.findViewById(R.id.editTextParadas);
        ms.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (String n : nombres) {
            // _items starts with the "Paradas" prompt, which the dialog does not list, hence the
            // minus one: Bosque is _items[2] in the even editor and dialog row 1.
            int pos = Arrays.asList(ms._items).indexOf(n) - 1;
            d.getListView().performItemClick(null, pos, pos);
        }
    }

    private static void hora(int h, int m) {
        // This acts on the latest dialog, so it must follow the lanzoHora call that opened the
        // picker.
        TimePickerDialog d = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fills every field except the stops and times; the fixed spinner positions assume the lists
     * built from DatosTrenes.
     */
    private static void datos(Activity a, String numero, String velocidad) {
        texto(a, R.id.editTextNumTren, numero);
        texto(a, R.id.editTextTipoTren, "Regional");
        texto(a, R.id.editTextVelocidad, velocidad);
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(4);
        ((Spinner) a.findViewById(R.id.spinnerSit)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spinnerSit2)).setSelection(3);
    }

    @Test
    public void altaTrenParConLosSelectoresDeHora() throws Exception {
        EditarTren a = (EditarTren) abrirEditor(R.id.menu_contextual_alta_tren__par);
        datos(a, "2", "90");
        paradas(a, "Alameda", "Cumbre", "Bosque");
        a.lanzoHoraSal(null);
        hora(8, 0);
        a.lanzoHoraLleg(null);
        // An arrival picker set to 0:02 becomes the two-minute stop at Bosque, from 08:04 to
        // 08:06.
        hora(0, 2);
        a.findViewById(R.id.botonGuardarTrens).performClick();

        assertTrue(a.isFinishing());
        // Stops ticked as Alameda, Cumbre, Bosque are stored by falling pk, and the route runs
        // from Cumbre to Alameda.
        assertEquals(Arrays.asList("2|Cumbre|Alameda|Regional|90|Cumbre, Bosque, Alameda|08:00|B12|B17"),
                Maqueta.filas("SELECT numtren,origen,destino,tipo,velocidad,paradas,h_sal,viaSalida,viaLlegada FROM trenes"));
        // Cumbre→Bosque: 5*575*6/min(90,80)/60 = 3.6 → 4; Bosque→Alameda: 5*575*6/min(90,100)/60 = 3.2 → 3.
        assertEquals(Arrays.asList("Cumbre|20| |08:00", "Bosque|15|08:04|08:06", "Alameda|10|08:09| "),
                Maqueta.filas("SELECT paradas,pk,h_lleg,h_sal FROM horarios WHERE numtren='2' ORDER BY _id"));
        // Each stop's speed is the lower of the train's speed and the station's ref: Bosque is
        // min(90, 80) = 80 and Alameda is min(90, 100) = 90. The _id > 1 filter skips the first
        // row, assuming this train's rows are the first ones in horarios.
        assertEquals(Arrays.asList("80", "90"),
                Maqueta.filas("SELECT velocidad FROM horarios WHERE numtren='2' AND _id > 1 ORDER BY _id"));
    }

    @Test
    public void altaTrenImparRecorreLasEstacionesPorPkCreciente() throws Exception {
        EditarTrenImpar a = (EditarTrenImpar) abrirEditor(R.id.menu_contextual_alta_tren_impar);
        datos(a, "1", "120");
        paradas(a, "Cumbre", "Bosque", "Alameda");
        assertEquals("Alameda, Bosque, Cumbre", ((MultiSelectionSpinner) a.findViewById(R.id.editTextParadas))
                .getSelectedItemsAsString());
        ((android.widget.TextView) a.findViewById(R.id.editTextH_sal)).setText("09:00");
        // H_lleg typed as 3 gives a three-minute stop: 09:00 + 4 = 09:04, leave at 09:07, then + 2
        // = 09:09.
        texto(a, R.id.editTextH_lleg, "3");
        a.findViewById(R.id.botonGuardarTrens).performClick();

        // Alameda→Bosque: 5*575*6/min(120,80)/60 = 3.6 → 4; Bosque→Cumbre: 5*575*6/min(120,120)/60 = 2.4 → 2.
        assertEquals(Arrays.asList("Alameda|100| |09:00", "Bosque|80|09:04|09:07", "Cumbre|120|09:09| "),
                Maqueta.filas("SELECT paradas,velocidad,h_lleg,h_sal FROM horarios WHERE numtren='1' ORDER BY _id"));
    }

    @Test
    public void laListaDeParadasVaPorPkDecrecienteEnParYCrecienteEnImpar() throws Exception {
        MultiSelectionSpinner par = abrirEditor(R.id.menu_contextual_alta_tren__par).findViewById(R.id.editTextParadas);
        MultiSelectionSpinner impar = abrirEditor(R.id.menu_contextual_alta_tren_impar).findViewById(R.id.editTextParadas);
        // Element 0 is the prompt, which is also the spinner's selection before any stop is
        // ticked.
        assertEquals(Arrays.asList("Paradas", "Cumbre", "Bosque", "Alameda"), Arrays.asList(par._items));
        assertEquals(Arrays.asList("Paradas", "Alameda", "Bosque", "Cumbre"), Arrays.asList(impar._items));
        assertEquals("Paradas", par.getSelectedItem());
    }

    @Test
    public void rechazaElTrenSinNumeroVelocidadOParadas() throws Exception {
        EditarTren a = (EditarTren) abrirEditor(R.id.menu_contextual_alta_tren__par);
        datos(a, "", "90");
        paradas(a, "Cumbre", "Bosque");
        ((android.widget.TextView) a.findViewById(R.id.editTextH_sal)).setText("08:00");
        texto(a, R.id.editTextH_lleg, "2");
        // The first press lacks a number; the second, after a number is typed, lacks a speed.
        a.findViewById(R.id.botonGuardarTrens).performClick();
        texto(a, R.id.editTextNumTren, "4");
        texto(a, R.id.editTextVelocidad, "");
        a.findViewById(R.id.botonGuardarTrens).performClick();

        EditarTrenImpar b = (EditarTrenImpar) abrirEditor(R.id.menu_contextual_alta_tren_impar);
        datos(b, "3", "");
        ((android.widget.TextView) b.findViewById(R.id.editTextH_sal)).setText("08:00");
        // The odd editor is refused first for its empty speed, then for having no stop ticked.
        b.findViewById(R.id.botonGuardarTrens).performClick();
        texto(b, R.id.editTextVelocidad, "90");
        b.findViewById(R.id.botonGuardarTrens).performClick(); // no stop picked

        assertFalse(a.isFinishing());
        assertFalse(b.isFinishing());
        // Neither editor finished and both tables stayed empty, so no refusal leaves a partial
        // write.
        assertEquals(Arrays.asList("0|0"), Maqueta.filas("SELECT (SELECT count(*) FROM trenes), count(*) FROM horarios"));
    }

    @Test
    public void unaParadaEnBlancoEsDeCeroMinutos() throws Exception {
        EditarTren a = (EditarTren) abrirEditor(R.id.menu_contextual_alta_tren__par);
        datos(a, "2", "90");
        paradas(a, "Cumbre", "Bosque", "Alameda");
        ((android.widget.TextView) a.findViewById(R.id.editTextH_sal)).setText("08:00");
        // No stop time is typed, so Bosque's para is 0 and the train arrives and leaves at 08:04;
        // the odd train likewise reaches Cumbre at 09:04 + 2 = 09:06.
        a.findViewById(R.id.botonGuardarTrens).performClick();
        EditarTrenImpar b = (EditarTrenImpar) abrirEditor(R.id.menu_contextual_alta_tren_impar);
        datos(b, "1", "120");
        paradas(b, "Alameda", "Bosque", "Cumbre");
        ((android.widget.TextView) b.findViewById(R.id.editTextH_sal)).setText("09:00");
        b.findViewById(R.id.botonGuardarTrens).performClick();
        assertEquals(Arrays.asList("2|Cumbre|0| |08:00", "2|Bosque|0|08:04|08:04", "2|Alameda|0|08:07| ",
                "1|Alameda|0| |09:00", "1|Bosque|0|09:04|09:04", "1|Cumbre|0|09:06| "),
                Maqueta.filas("SELECT numtren,paradas,para,h_lleg,h_sal FROM horarios ORDER BY _id"));
    }

    @Test
    public void sinCantonesNoSeGuardaNiElTrenNiSuHorario() throws Exception {
        // With no cantones the track spinners are empty and the train's row cannot be built.
        Maqueta.sql("DELETE FROM cantones");
        // The editor is opened after the DELETE, so the track spinners load no rows; the 0|0 below
        // shows the timetable is not written without its train row.
        EditarTren a = (EditarTren) abrirEditor(R.id.menu_contextual_alta_tren__par);
        datos(a, "4", "90");
        paradas(a, "Cumbre", "Alameda");
        ((android.widget.TextView) a.findViewById(R.id.editTextH_sal)).setText("10:00");
        texto(a, R.id.editTextH_lleg, "2");
        a.findViewById(R.id.botonGuardarTrens).performClick();
        EditarTrenImpar b = (EditarTrenImpar) abrirEditor(R.id.menu_contextual_alta_tren_impar);
        datos(b, "3", "90");
        paradas(b, "Alameda", "Cumbre");
        ((android.widget.TextView) b.findViewById(R.id.editTextH_sal)).setText("10:00");
        texto(b, R.id.editTextH_lleg, "2");
        b.findViewById(R.id.botonGuardarTrens).performClick();
        assertEquals(Arrays.asList("0|0"), Maqueta.filas("SELECT (SELECT count(*) FROM trenes), count(*) FROM horarios"));
    }
}
