/*
 * Seeds five scores and checks that the scores list shows each one with the cap drawable of its
 * band. The scores sit on both sides of 10000, 20000 and 30000: 10 and 10000 get gorra0, 10001
 * gets gorra3, 20001 gorra4 and 30001 gorra2. Rows are keyed by name and score, so the list's
 * order does not affect the check.
 */
package es.obvovia.sigmademo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PuntuacionesTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        Maqueta.sql("INSERT INTO puntuaciones(puntuaciones, nombrepuntos, mas) VALUES "
                + "('10', 'Ana', '0'), ('10000', 'Bea', '0'), ('10001', 'Cris', '0'), ('20001', 'Dani', '0'), ('30001', 'Eva', '0')");
    }

    @Test
    public void cadaPuntuacionLlevaLaGorraDeSuTramo() {
        Puntuaciones puntuaciones = Robolectric.buildActivity(Puntuaciones.class).setup().get();
        ListView lista = puntuaciones.findViewById(R.id.listDatos);
        ListAdapter adaptador = lista.getAdapter();
        assertEquals(5, adaptador.getCount());
        Map<String, Integer> gorras = new HashMap<>();
        for (int i = 0; i < adaptador.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View fila = adaptador.getView(i, null, lista);
            String nombre = ((TextView) fila.findViewById(R.id.subtitulo)).getText().toString();
            String puntos = ((TextView) fila.findViewById(R.id.titulo)).getText().toString();
            ImageView icono = fila.findViewById(R.id.icono);
            // The drawable's source resource id identifies which cap was set.
            gorras.put(nombre + " " + puntos, shadowOf(icono.getDrawable()).getCreatedFromResId());
        }
        Map<String, Integer> esperadas = new HashMap<>();
        esperadas.put("Ana 10", R.drawable.gorra0);
        esperadas.put("Bea 10000", R.drawable.gorra0);
        esperadas.put("Cris 10001", R.drawable.gorra3);
        esperadas.put("Dani 20001", R.drawable.gorra4);
        esperadas.put("Eva 30001", R.drawable.gorra2);
        assertEquals(esperadas, gorras);
    }
}
