/*
 * Drives the billing flow end to end. Factu lists the wagons free for a billing and passes the
 * picked ones to Resultado. Resultado records them against the billing's wagon quota. Once the
 * quota is met, it writes cartaporte rows, plus maniobra rows where a wagon needs one. Each test
 * reads the database back through leer, which joins rows with ";".
 */
package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.leer;
import static es.obvovia.sigmademo.Maqueta.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class FactuTest {

    /**
     * Sets up one billing, Cereal from Est A to Est B, with a quota of two wagons. It adds three
     * free wagons whose sacim rows start with estado, fact1 and fact2 at 1. V1 and V3 stand at Est
     * A and V2 at Est C.
     */
    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        Anfitrion.instalarBaseDatos();
        sql("INSERT INTO facturaciones(cargamento, desde, hasta, num_vags, carga, tipo) VALUES ('Cereal', 'Est A', 'Est B', '2', 'Trigo', 'Tolva')");
        String[][] vagones = {{"V1", "Via 1 (Est A)"}, {"V2", "Via 2 (Est C)"}, {"V3", "Via 1 (Est A)"}};
        for (String[] v : vagones) {
            sql("INSERT INTO vehiculos(tipo, serie, numeracion, longitud, ruta_imagen) VALUES ('1', 'Tolva', ?, '20', '/sdcard/no.png')", v[0]);
            // The whole pair is bound, so idvag gets the wagon number and idsit its siding.
            sql("INSERT INTO sacim(idvag, idsit, estado, fact1, fact2) VALUES (?, ?, '1', '1', '1')", v);
        }
    }

    /**
     * Builds the intent Resultado reads: a comma-led list of wagon ids under "resultado" and the
     * billing name under "cargamento".
     */
    private static Intent facturar(String vagones) {
        return new Intent().putExtra("resultado", vagones).putExtra("cargamento", "Cereal");
    }

    @Test
    public void facturaDosVagonesYResultadoEscribeCartasDePorteYManiobra() {
        Factu factu = Robolectric.buildActivity(Factu.class).setup().get();
        ((Spinner) factu.findViewById(R.id.spinnerPreFactu3)).setSelection(1);
        // Runs the queued main-looper work so the list is filled for the chosen spinner entry
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = factu.findViewById(R.id.listViewFactu);
        assertEquals(3, lista.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Picks every row except V3, so the two wagons sent match the billing's quota of 2.
            if (!((Lista_entrada) lista.getAdapter().getItem(i)).get_idvag().equals("V3")) {
                lista.performItemClick(null, i, i);
            }
        }
        factu.insertarSeleccion(null);
        Intent pedido = shadowOf(factu).getNextStartedActivity();
        assertEquals(Resultado.class.getName(), pedido.getComponent().getClassName());
        assertEquals("Cereal", pedido.getStringExtra("cargamento"));

        // Only create() runs, so Resultado does all its work there; by the next asserts it has
        // already finished and started Factu again.
        Resultado resultado = Robolectric.buildActivity(Resultado.class, pedido).create().get();
        assertTrue(resultado.isFinishing());
        assertEquals(Factu.class.getName(), shadowOf(resultado).getNextStartedActivity().getComponent().getClassName());
        // Only V2 is away from the origin Est A, so only it goes through a manoeuvre
        assertEquals("1|Cereal|V1|3;1|Cereal|V2|4",
                leer("SELECT num_exp||'|'||cargamento||'|'||idvag||'|'||estado FROM cartaporte ORDER BY idvag"));
        assertEquals("1|V2|Tolva|Via 2 (Est C)|Est A|Cereal",
                leer("SELECT num_exp||'|'||idvag||'|'||tipo||'|'||de||'|'||a||'|'||fact2 FROM maniobra"));
        // V3 was not picked and keeps its starting values. Both billed wagons end with estado 3,
        // but fact1 is 3 for V1 at the origin and 4 for V2.
        assertEquals("V1 3 3;V2 4 3;V3 1 1", leer("SELECT idvag||' '||fact1||' '||estado FROM sacim ORDER BY idvag"));
    }

    @Test
    public void listaLosVagonesSinSuFotoNiLaImagenPorDefecto() {
        // /sdcard/no.png and the placeholder are not there, and as on a device they decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Built after the shadow setting so that each decode of a missing file yields null while
        // the rows are laid out.
        Factu factu = Robolectric.buildActivity(Factu.class).setup().get();
        ((Spinner) factu.findViewById(R.id.spinnerPreFactu3)).setSelection(1);
        // The layout of the rows decodes each wagon's picture.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = factu.findViewById(R.id.listViewFactu);
        // Three laid-out children show that every row was built even without a bitmap.
        assertEquals(3, lista.getChildCount());
    }

    @Test
    public void resultadoFacturaHastaElCupoYRechazaElExceso() {
        // under the quota: the wagon is assigned, no waybill yet
        Robolectric.buildActivity(Resultado.class, facturar(",V1")).create();
        // With one wagon of two, V1 gets fact1 2 and the billing name in fact2. Nothing is written
        // to cartaporte below the quota.
        assertEquals("V1 2 Cereal", leer("SELECT idvag||' '||fact1||' '||fact2 FROM sacim WHERE fact2<>'1'"));
        assertEquals("0", leer("SELECT count(*) FROM cartaporte"));
        // equal: the billing is complete and its waybills are written
        Robolectric.buildActivity(Resultado.class, facturar(",V3")).create();
        // V3 brings the count to two, the quota, so both assigned wagons get their cartaporte rows
        // at once.
        assertEquals("V1;V3", leer("SELECT idvag FROM cartaporte ORDER BY idvag"));
        // over: the wagon is refused and stays free
        Robolectric.buildActivity(Resultado.class, facturar(",V2")).create();
        // A third wagon would pass the quota, so V2 keeps fact1 and fact2 at 1 and no row is
        // added.
        assertEquals("1 1", leer("SELECT fact1||' '||fact2 FROM sacim WHERE idvag='V2'"));
        assertEquals("2", leer("SELECT count(*) FROM cartaporte"));
    }

    @Test
    public void resultadoConCupoCeroFacturaCadaVagon() {
        // With a quota of zero, the three wagons sent in one go are all assigned rather than
        // refused.
        sql("UPDATE facturaciones SET num_vags = '0'");
        Robolectric.buildActivity(Resultado.class, facturar(",V1,V2,V3")).create();
        assertEquals("V1 2;V2 2;V3 2", leer("SELECT idvag||' '||fact1 FROM sacim ORDER BY idvag"));
    }
}
