/*
 * Checks the timetable screens against DatosTrenes' sample trains. It covers a train's timetable
 * and its picture export, the order of stops by direction, and editing a stop's dwell with the
 * times recomputed. It also covers the search for trains between two stations and the email of the
 * timetable XML. Each screen opens with the intent contextual builds from the train list for a
 * context-menu action and a row position.
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.contextual;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HorariosTest {

    /**
     * The train list returned by DatosTrenes, the source of every context-menu intent.
     */
    private Tren tren;

    @Before
    public void setUp() throws Exception {
        tren = DatosTrenes.listaDeTrenes();
    }

    private static String estacion(ListView lista, int fila) {
        // Builds the row view afresh and reads its station name, so the check does not depend on
        // what is on screen.
        return ((TextView) lista.getAdapter().getView(fila, null, lista).findViewById(R.id.HoraEstacion)).getText().toString();
    }

    @Test
    public void horarioDeUnTrenYSuImagen() {
        Fila_horarios f = Robolectric.buildActivity(Fila_horarios.class,
                contextual(tren, R.id.menu_contextual_horario_tren, 1)).setup().visible().get();
        assertEquals("Cumbre", ((TextView) f.findViewById(R.id.HoraOrigen)).getText().toString());
        ListView lista = f.findViewById(R.id.listViewHora);
        // Position 1 is train 2, with three stops; its second stop leaves at 08:06.
        assertEquals(3, lista.getAdapter().getCount());
        TextView sale = lista.getAdapter().getView(1, null, lista).findViewById(R.id.HoraSale);
        assertEquals("08:06", sale.getText().toString());
        // Saves the timetable as a picture named after the train number.
        f.findViewById(R.id.HoraTren00).performClick();
        assertTrue(new File("/sdcard/Hokan/Horarios/Horario_Tren_2.png").length() > 0);
    }

    @Test
    public void elTrenParVaPorPkDecrecienteYElImparPorCreciente() {
        ListView par = Robolectric.buildActivity(Fila_horarios.class, contextual(tren, R.id.menu_contextual_horario_tren, 1))
                .setup().get().findViewById(R.id.listViewHora);
        // Position 2 holds an odd-numbered train over the same stations.
        ListView impar = Robolectric.buildActivity(Fila_horarios.class, contextual(tren, R.id.menu_contextual_horario_tren, 2))
                .setup().get().findViewById(R.id.listViewHora);
        // Only the first and last of the three stops are compared.
        assertEquals(Arrays.asList("Cumbre", "Alameda"), Arrays.asList(estacion(par, 0), estacion(par, 2)));
        assertEquals(Arrays.asList("Alameda", "Cumbre"), Arrays.asList(estacion(impar, 0), estacion(impar, 2)));
    }

    @Test
    public void cambiarUnaParadaRehaceLasHorasDelTren() {
        Intent i = contextual(tren, R.id.menu_contextual_cambia_horario, 1);
        EditarCambioParadas e = Robolectric.buildActivity(EditarCambioParadas.class, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        XYPlot plot = e.findViewById(R.id.xyPlot);
        for (XYSeries s : plot.getSeriesSet()) {
            int color = ((LineAndPointFormatter) plot.getFormatter(s, LineAndPointRenderer.class)).getLinePaint().getColor();
            // Only the edited train's series, titled "2", is drawn in black.
            assertEquals(s.getTitle().equals("2"), color == Color.BLACK);
        }
        assertEquals(2, plot.getSeriesSet().size());
        // The first series is train 2, and its first point formats as its 08:00 departure.
        XYSeries dos = plot.getSeriesSet().iterator().next();
        assertEquals("2 08:00", dos.getTitle() + " " + plot.getDomainValueFormat().format(dos.getX(0)));

        ((Spinner) e.findViewById(R.id.spinner3)).setSelection(0);
        ((EditText) e.findViewById(R.id.editTextPara)).setText("1");
        // Stop 0 is Cumbre. A dwell of 1 moves its departure from 08:00 to 08:01 and every later
        // time by the same minute.
        e.findViewById(R.id.botonGuardarParadas).performClick();

        // Cumbre leaves a minute later; the legs keep 4 and 3 minutes and Bosque its 2-minute stop.
        assertEquals(Arrays.asList("Cumbre| |1|08:01", "Bosque|08:05|2|08:07", "Alameda|08:10|2| "),
                Maqueta.filas("SELECT paradas,h_lleg,para,h_sal FROM horarios WHERE numtren='2' ORDER BY _id"));
        // The train's own departure in trenes follows its first stop.
        assertEquals(Arrays.asList("08:01"), Maqueta.filas("SELECT h_sal FROM trenes WHERE numtren='2'"));
        Intent otra = shadowOf(e).getNextStartedActivity();
        // Saving starts the editor again for the same train, passed as "valor".
        assertEquals("2", otra.getStringExtra("valor"));

        // Saving the same stop again with the same minute leaves every time as it is.
        EditarCambioParadas de_nuevo = Robolectric.buildActivity(EditarCambioParadas.class, otra).setup().get();
        ((Spinner) de_nuevo.findViewById(R.id.spinner3)).setSelection(0);
        ((EditText) de_nuevo.findViewById(R.id.editTextPara)).setText("1");
        // The value replaces the dwell rather than adding to it, so repeating the save changes
        // nothing.
        de_nuevo.findViewById(R.id.botonGuardarParadas).performClick();
        assertEquals(Arrays.asList("Cumbre| |1|08:01", "Bosque|08:05|2|08:07", "Alameda|08:10|2| "),
                Maqueta.filas("SELECT paradas,h_lleg,para,h_sal FROM horarios WHERE numtren='2' ORDER BY _id"));
    }

    @Test
    public void guardarConLaSeparacionElegidaNoCambiaNingunHorario() {
        EditarCambioParadas e = Robolectric.buildActivity(EditarCambioParadas.class,
                contextual(tren, R.id.menu_contextual_cambia_horario, 1)).setup().get();
        ((Spinner) e.findViewById(R.id.Tren)).setSelection(1); // "===": no stop to pick
        // Idling lets the screen react to the separator entry before the save.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) e.findViewById(R.id.editTextPara)).setText("5");
        e.findViewById(R.id.botonGuardarParadas).performClick();
        // Train 2 keeps its sample dwells and departures.
        assertEquals(Arrays.asList("0|08:00", "2|08:06", "2| "),
                Maqueta.filas("SELECT para,h_sal FROM horarios WHERE numtren='2' ORDER BY _id"));
    }

    @Test
    public void horariosCercaBuscaLosTrenesEntreDosEstaciones() {
        Intent i = contextual(tren, R.id.menu_contextual_horarios, 1);
        HorariosCerca h = Robolectric.buildActivity(HorariosCerca.class, i).setup().get();
        ((Spinner) h.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) h.findViewById(R.id.spinner2)).setSelection(2);
        // Searches between the second and third entries of the two station spinners.
        h.findViewById(R.id.btn_view).performClick();
        TableLayout tabla = h.findViewById(R.id.myTableLayout);
        // The table has two children. The second holds the one match, train 501, with 09:06 and
        // 09:08.
        assertEquals(2, tabla.getChildCount());
        TableRow fila = (TableRow) tabla.getChildAt(1);
        assertEquals(Arrays.asList("501", "09:06", "09:08"), Arrays.asList(((TextView) fila.getChildAt(0)).getText().toString(),
                ((TextView) fila.getChildAt(1)).getText().toString(), ((TextView) fila.getChildAt(2)).getText().toString()));
    }

    @Test
    public void sendEmailAdjuntaElXmlDeRocrail() {
        SendEmailActivity s = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
        s.findViewById(R.id.send_to_btn).performClick();
        Intent envio = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The XML is attached as a file URI under EXTRA_STREAM.
        assertEquals(Uri.parse("file:///sdcard/Hokan/Documentos/HorariosRocrail.xml"), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
