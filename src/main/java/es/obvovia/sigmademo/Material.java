/*
 * Shows the rows of the vehiculos table in a list and lets the user narrow it with four spinners:
 * numeración, tipo, serie and marca. Three spinners are filled by SELECT DISTINCT queries on the
 * database file, and the tipo spinner by a fixed list of string resources. Each non-header
 * selection rebuilds the list through consultarVehiculos. A long press on a row offers view, edit
 * or delete, and the options menu opens an empty edit form. Every load swaps in a new
 * Imagen_Material adapter and closes the previous cursor, and any return from a child activity
 * reloads the full list.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Vehiculo;
import es.obvovia.sigmademo.utilitarios.Imagen_Material;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("ShowToast")
public class Material extends Activity {
    /**
     * Both request codes are 0, and onActivityResult ignores the code it receives, so returning
     * from either the edit or the view screen triggers the same full reload.
     */
    private int CODIGO_RESULT_EDITAR_VEHICULO=0;
    private int CODIGO_RESULT_VER_VEHICULO=0;

    /**
     * The spinner loaders and eliminarVehiculo open this absolute path directly with
     * openOrCreateDatabase rather than going through DatabaseHandler. TABLE is spliced into their
     * SQL text.
     */
    @SuppressLint("SdCardPath")
    private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    private static String TABLE = "vehiculos";

    /**
     * Each list load assigns a fresh handler here. editarVehiculo, verVehiculo and the delete
     * dialog all work through whichever handler the most recent load created.
     */
    private DatabaseHandler baseDatos;
    private ListView listViewVehiculos;
    /**
     * Holds the adapter bound to the list, so the next load can reach its cursor and close it
     * after the swap.
     */
    private Imagen_Material cursorAdapter;
    private Mensaje mensaje;
    /**
     * mydb is shared by getTableValuesMarca and eliminarVehiculo. In eliminarVehiculo it stays
     * open from the moment the dialog is built until one of its buttons closes it.
     */
    SQLiteDatabase mydb, mydbmarca, mydbser,mydbnum;
    /**
     * The last value picked in each spinner, passed to consultarVehiculos. v_tipo holds the
     * position as text, not the visible label.
     */
    public String v_idvag,v_tipo,v_serie,v_marca;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mensaje = new Mensaje(getApplicationContext());
        mensaje.mostrarMensajeCorto(getString(R.string.textomsgClick));

        // The layout must be set before findViewById, and the list view must be found before
        // recuperarTodosVehiculos, which calls setAdapter on it. The full list is therefore in
        // place before any spinner is built.
        setContentView(R.layout.activity_vehiculo);
        listViewVehiculos = (ListView) findViewById(R.id.listViewVehiculos);
        recuperarTodosVehiculos();

        // Long-pressing a row opens the menu built in onCreateContextMenu, and the choice is
        // handled in onContextItemSelected.
        registerForContextMenu(listViewVehiculos);


        Spinner Num_spinner = (Spinner) findViewById(R.id.spinnerNum);
        ArrayList<String> num_array = new ArrayList<String>();
        // The header entry appears only when the table has rows. An empty table gives an empty
        // spinner, so only onNothingSelected can fire.
        num_array = getTableValuesNum();

        Num_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, num_array));
        Num_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A spinner reports its first selection once it is laid out, with the header
                // (position 0) as the value; that one leaves the full list. When the list is empty
                // only onNothingSelected fires, and v_idvag is still null there.
                v_idvag=adapterView.getItemAtPosition(position).toString();
                if (position > 0) consultarVehiculos("numeracion", v_idvag);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                consultarVehiculos("numeracion", v_idvag);
            }

        });
         Spinner Tipo_spinner = (Spinner) findViewById(R.id.spinnerTipo);
        ArrayList<String> my_array = new ArrayList<String>();
        my_array = getTableValues();

        Tipo_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, my_array));
        Tipo_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The filter value is the selected index, not the label. Picking the third entry
                // (position 2) filters with tipo = "2". The order in getTableValues must therefore
                // stay in step with the codes stored in the tipo column.
                v_tipo = Integer.toString(adapterView.getSelectedItemPosition());
                // Position 0 is the "material" header, so choosing it leaves the current list as
                // it is.
                if (position > 0) consultarVehiculos("tipo", v_tipo);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                consultarVehiculos("tipo", v_tipo);
            }

        });
        Spinner Serie_spinner = (Spinner) findViewById(R.id.spinnerSerie);
        ArrayList<String> ser_array = new ArrayList<String>();
        // Unlike the other two query-backed spinners, the series list comes back sorted ascending.
        ser_array = getTableValues2();

        Serie_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, ser_array));
        Serie_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                v_serie=adapterView.getItemAtPosition(position).toString();
                if (position > 0) consultarVehiculos("serie", v_serie);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                consultarVehiculos("serie", v_serie);
            }

        });
        Spinner Marca_spinner = (Spinner) findViewById(R.id.spinnerMarca);
        ArrayList<String> marca_array = new ArrayList<String>();
        marca_array = getTableValuesMarca();

        Marca_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, marca_array));
        Marca_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                v_marca=adapterView.getItemAtPosition(position).toString();
                if (position > 0) consultarVehiculos("marca", v_marca);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                consultarVehiculos("marca", v_marca);
            }

        });
    }
    /**
     * Builds the numeración spinner entries: the header string first, then each distinct value in
     * whatever order SQLite returns them.
     */
    public ArrayList<String> getTableValuesNum() {

        ArrayList<String> my_array = new ArrayList<String>();
        Cursor allrows = null;
        try {
            // Opens its own connection for this one query and closes it in the finally block, so
            // nothing stays open between loads.
            mydbnum = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,null);
            allrows=mydbnum.rawQuery("SELECT distinct numeracion FROM "+TABLE, null);
            System.out.println("v_numeracion : "+ allrows.getCount());
            // The header is added inside this branch, so an empty table yields an empty list
            // rather than a header alone.
            if(allrows.moveToFirst() ){
                my_array.add(getString(R.string.numeracion));
                do{
                    String numeracion=allrows.getString(0);
                    my_array.add(numeracion);
                }
                while (allrows.moveToNext());
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error.",Toast.LENGTH_LONG).show();
        } finally {
            // The cursor is closed before the database, and each is checked for null because the
            // exception may occur before either exists.
            if (allrows != null) allrows.close();
            if (mydbnum != null && mydbnum.isOpen()) mydbnum.close();
        }
        return my_array;
    }
    /**
     * A fixed list whose indices act as the tipo codes: position 0 is the header, and positions 1
     * to 10 are the filterable types. Inserting or reordering entries changes which code each
     * label filters by.
     */
    public ArrayList<String> getTableValues() {
        ArrayList<String> my_array = new ArrayList<String>();
        my_array.add(getString(R.string.material));
        my_array.add(getString(R.string.vago));
        my_array.add(getString(R.string.coche));
        my_array.add(getString(R.string.locomotora));
        my_array.add(getString(R.string.cercanias));
        my_array.add(getString(R.string.regional));
        my_array.add(getString(R.string.automotor));
        my_array.add(getString(R.string.larga_distancia));
        my_array.add(getString(R.string.alta_velocidad));
        my_array.add(getString(R.string.mantenimiento));
        // This entry is a literal rather than a string resource, so it shows the same in every
        // locale. Its position, 10, is still its filter value.
        my_array.add("Inglenook");
        return my_array;
    }
    /**
     * Same pattern as getTableValuesNum, but for serie, with the header added only when at least
     * one row exists.
     */
    public ArrayList<String> getTableValues2() {
        ArrayList<String> ser_array = new ArrayList<String>();
        Cursor allrows = null;
        try {
            mydbser = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,null);
            allrows=mydbser.rawQuery("SELECT distinct serie FROM "+TABLE+" order by serie asc", null);
            System.out.println("COUNT : "+ allrows.getCount());
            if(allrows.moveToFirst() ){
                ser_array.add(getString(R.string.serie));
                do{
                    String serie=allrows.getString(0);
                    ser_array.add(serie);
                }
                while (allrows.moveToNext());
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error.",Toast.LENGTH_LONG).show();
        } finally {
            if (allrows != null) allrows.close();
            if (mydbser != null && mydbser.isOpen()) mydbser.close();
        }
        return ser_array;
    }
    /**
     * Uses the shared mydb field, which this method closes in its finally block; eliminarVehiculo
     * later reopens the same field.
     */
    public ArrayList<String> getTableValuesMarca() {
        ArrayList<String> marca_array = new ArrayList<String>();
        Cursor allrows = null;
        try {
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,null);
            allrows=mydb.rawQuery("SELECT distinct marca FROM "+TABLE, null);
            System.out.println("COUNT : "+ allrows.getCount());
            if(allrows.moveToFirst() ){
                marca_array.add(getString(R.string.marca));
            do{
                String marca=allrows.getString(0);
                marca_array.add(marca);
            }
            while (allrows.moveToNext());
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error.",Toast.LENGTH_LONG).show();
        } finally {
            if (allrows != null) allrows.close();
            if (mydb != null && mydb.isOpen()) mydb.close();
        }
        return marca_array;
    }
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Only the add item in this menu is acted on, in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_alta_material, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {

            // An id of 0 tells editarVehiculo to open an empty form for a new vehicle.
            case R.id.menu_contextual_alta_vehiculo:
                editarVehiculo(0);
                break;
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The same menu is inflated for every row. The pressed row is identified later from the
        // item's AdapterContextMenuInfo.
        inflater.inflate(R.menu.opciones_vehiculos, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row id the cursor adapter reports for the pressed row, cast to int before
        // being used as the vehicle key.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menu_contextual_ver_vehiculo:
                verVehiculo((int)info.id);
                System.out.println("COUNT : "+(int)info.id);
                break;
            case R.id.menu_contextual_editar_vehiculo:
                editarVehiculo((int)info.id);
                break;
            case R.id.menu_contextual_eliminar_vehiculo:
                // The dialog shown by eliminarVehiculo does not block. This reload runs before the
                // user answers, and whichever button is pressed reloads again.
                eliminarVehiculo((int)info.id);
                recuperarTodosVehiculos();
                 break;
        }
        return super.onContextItemSelected(item);
    }
    @Override
    protected void onStart() {

        super.onStart();

    }
    @Override
    protected void onResume() {

        super.onResume();

    }
    /**
     * Loads every vehicle through a new DatabaseHandler and binds the rows to the list. It is
     * called from onCreate, after a delete and from onActivityResult.
     */
    private void recuperarTodosVehiculos() {
        Cursor cursor = null;
        try {
             baseDatos = new DatabaseHandler(this);
             cursor = baseDatos.obtenerTodosVehiculos();
            // Column names pair index by index with the view ids below. ruta_imagen goes to the
            // thumbnail view, and every other column goes to a text view. Adding a column means
            // adding an id at the same position.
            String[] from = new String []{
                    "tipo",
                    "serie",
                    "numeracion",
                    "longitud",
                    "ejes",
                    "tara",
                    "marca",
                    "ref",
                    "dcc",
                    "ruta_imagen",
                    "servicio",
                    "pesoideal",
                    "decoder",
                    "cv02",
                    "cv03",
                    "cv04",
                    "cv05",
                    "cv06",
                    "cv29",
                    "cv33",
                    "cv34",
                    "cv35"
                    };
            // The old cursor is captured before the adapter is replaced so it can be closed after
            // the new one is bound.
            Cursor anterior = cursorAdapter != null ? cursorAdapter.getCursor() : null;
            cursorAdapter = new Imagen_Material(this,
                    cursor,
                    from,
                    new int[] {
                            R.id.TextViewTipo,
                            R.id.TextViewSerie,
                            R.id.TextViewNumeracion,
                            R.id.TextViewLongitud,
                            R.id.TextViewEjes,
                            R.id.TextViewTara,
                            R.id.TextViewMarca,
                            R.id.TextViewRef,
                            R.id.TextViewDcc,
                            R.id.thumb_vehiculo,
                            R.id.TextViewServicio,
                            R.id.TextViewPesoIdeal,
                            R.id.TextViewDecoder,
                            R.id.TextViewCv02,
                            R.id.TextViewCv03,
                            R.id.TextViewCv04,
                            R.id.TextViewCv05,
                            R.id.TextViewCv06,
                            R.id.TextViewCv29,
                            R.id.TextViewCv33,
                            R.id.TextViewCv34,
                            R.id.TextViewCv35


                    });
            listViewVehiculos.setAdapter(cursorAdapter);
            // Closing only after setAdapter means the list is never left bound to a closed cursor.
            if (anterior != null) anterior.close();
            pd.dismiss();
        } catch (Exception e) {
            // Failures here are only logged, with no toast, unlike consultarVehiculos.
            Log.d("Error","El error es: "+ e.getMessage());
        } finally {
                // Only the handler is closed. The new cursor is left to the adapter, which keeps
                // it until the next load closes it.
                baseDatos.cerrar();
        }
    }
    /**
     * With an id of 0 it opens EditarMaterial with no extras for a new vehicle. Otherwise it reads
     * the vehicle and passes each field as an extra, with pesoideal recomputed from the length
     * rather than taken from the record.
     */
    public void editarVehiculo(int v_id)
    {
        if(v_id==0)
        {
            Intent actividad_editarVehiculo = new
                    Intent(this, EditarMaterial.class);
            startActivityForResult(actividad_editarVehiculo,CODIGO_RESULT_EDITAR_VEHICULO);
        }else
        {

            try
            {
                // Reads through the handler created by the most recent list or filter load.
                Vehiculo vehiculo = baseDatos.getVehiculo(v_id);
                Intent actividad_editarVehiculo = new
                        Intent(this, EditarMaterial.class);
                actividad_editarVehiculo.putExtra("id",v_id);
                actividad_editarVehiculo.putExtra("tipo",vehiculo.getTipo());
                actividad_editarVehiculo.putExtra("serie",vehiculo.getSerie());
                actividad_editarVehiculo.putExtra("numeracion",vehiculo.getNumeracion());
                actividad_editarVehiculo.putExtra("ruta_imagen",vehiculo.getRutaImagen());
                actividad_editarVehiculo.putExtra("longitud",vehiculo.getLongitud());
                actividad_editarVehiculo.putExtra("tara",vehiculo.getTara());
                actividad_editarVehiculo.putExtra("marca",vehiculo.getMarca());
                actividad_editarVehiculo.putExtra("ejes",vehiculo.getEjes());
                actividad_editarVehiculo.putExtra("ref",vehiculo.getRef());
                actividad_editarVehiculo.putExtra("dcc",vehiculo.getDcc());
                actividad_editarVehiculo.putExtra("servicio",vehiculo.getServicio());
                // Peso ideal estimado a partir de la longitud del vehículo
                double l=0,dPi=0,f=0.17;
                // The estimate is (longitud - 10) * 0.17 + 14. For a length of 150 that is 140 *
                // 0.17 + 14 = 37.8. A length of 10 gives exactly 14.
                l=Double.parseDouble(vehiculo.getLongitud());
                dPi=(l-10)*f+14;
                // The "000" pattern pads to three digits and drops decimals, rounding half-even:
                // 37.8 becomes "038" and 14 becomes "014".
                DecimalFormat df = new DecimalFormat("000");
                String pesoIdea=df.format(dPi);
                actividad_editarVehiculo.putExtra("pesoideal",pesoIdea);
                actividad_editarVehiculo.putExtra("decoder",vehiculo.getDecoder());
                actividad_editarVehiculo.putExtra("cv02",vehiculo.getCv02());
                actividad_editarVehiculo.putExtra("cv03",vehiculo.getCv03());
                actividad_editarVehiculo.putExtra("cv04",vehiculo.getCv04());
                actividad_editarVehiculo.putExtra("cv05",vehiculo.getCv05());
                actividad_editarVehiculo.putExtra("cv06",vehiculo.getCv06());
                actividad_editarVehiculo.putExtra("cv29",vehiculo.getCv29());
                actividad_editarVehiculo.putExtra("cv33",vehiculo.getCv33());
                actividad_editarVehiculo.putExtra("cv34",vehiculo.getCv34());
                actividad_editarVehiculo.putExtra("cv35",vehiculo.getCv35());
                startActivityForResult(actividad_editarVehiculo,CODIGO_RESULT_EDITAR_VEHICULO);
            }
            catch (Exception e)
            {
                    // Reached for example when longitud does not parse as a number. The user sees
                    // a short error toast, and no screen is opened.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
            }
            finally
            {
                baseDatos.cerrar();
            }
        }
    }
    /**
     * Reads the vehicle's numeración before asking for confirmation, so the confirm handler can
     * also remove the matching sacim rows. mydb stays open while the dialog waits.
     */
    private void eliminarVehiculo(int id_vehiculo)
    {

        AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);
        final int v_id_vehiculo=id_vehiculo;
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,null);
        // The query text is built by string concatenation from the id. The first row's numeración
        // is read as an int and captured as final for the listener below.
        Cursor num=mydb.rawQuery("SELECT numeracion FROM "+TABLE+" where _id='"+id_vehiculo+"'", null);
            num.moveToFirst();
            final int numero=num.getInt(0);
        num.close();

        mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
        mensaje_dialogo.setMessage(getString(R.string.textomsgSeguro));
        // Not cancelable, so the dialog closes only through one of its two buttons, and each of
        // them closes mydb.
        mensaje_dialogo.setCancelable(false);
        mensaje_dialogo.setPositiveButton(getString(R.string.aceptar)
                , new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogo1, int id)
                    {
                        try
                        {
                            // The vehicle is removed through the handler first, and then the sacim
                            // rows whose idvag equals the captured numeración.
                            baseDatos.eliminaVehiculo(v_id_vehiculo);
                            Cursor cu=mydb.rawQuery("DELETE FROM sacim where idvag='"+numero+"'", null);
                            // rawQuery does not run the statement until the cursor is stepped.
                            // Without moveToFirst the DELETE would never execute.
                            cu.moveToFirst();
                            cu.close();
                            mydb.close();
                            mensaje.mostrarMensajeCorto(getString(R.string.borrado));
                            // Refreshes the list only on success. On failure the error toast is
                            // the only feedback.
                            recuperarTodosVehiculos();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        finally
                        {
                            baseDatos.cerrar();
                            // Covers the path where an exception skipped the close inside the try
                            // block.
                            if (mydb.isOpen()) mydb.close();
                        }
                    }
                });
        mensaje_dialogo.setNegativeButton("Cancelar"
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        // Cancelling closes the connection opened for the lookup and reloads the
                        // list unchanged.
                        mydb.close();
                        recuperarTodosVehiculos();
                    }
                });
        mensaje_dialogo.show();
    }
    /**
     * Mirrors editarVehiculo but opens VerMaterial. An id of 0 opens it empty, and otherwise the
     * record is passed field by field.
     */
    public void verVehiculo(int v_id)
    {
        if(v_id==0)
        {
            Intent actividad_verVehiculo = new
                    Intent(this, VerMaterial.class);
            startActivityForResult(actividad_verVehiculo,CODIGO_RESULT_VER_VEHICULO);
        }else
        {
            try
            {
                Vehiculo vehiculo = baseDatos.getVehiculo(v_id);
                Intent actividad_verVehiculo = new
                        Intent(this, VerMaterial.class);
                actividad_verVehiculo.putExtra("id",v_id);
                actividad_verVehiculo.putExtra("tipo",vehiculo.getTipo());
                actividad_verVehiculo.putExtra("serie",vehiculo.getSerie());
                actividad_verVehiculo.putExtra("numeracion",vehiculo.getNumeracion());
                actividad_verVehiculo.putExtra("ruta_imagen",vehiculo.getRutaImagen());
                actividad_verVehiculo.putExtra("longitud",vehiculo.getLongitud());
                actividad_verVehiculo.putExtra("tara",vehiculo.getTara());
                actividad_verVehiculo.putExtra("marca",vehiculo.getMarca());
                actividad_verVehiculo.putExtra("ejes",vehiculo.getEjes());
                actividad_verVehiculo.putExtra("ref",vehiculo.getRef());
                actividad_verVehiculo.putExtra("dcc",vehiculo.getDcc());
                actividad_verVehiculo.putExtra("servicio",vehiculo.getServicio());
                // Here the stored value is passed as is, unlike the edit path, which recomputes it
                // from the length.
                actividad_verVehiculo.putExtra("pesoideal",vehiculo.getPesoIdeal());
                actividad_verVehiculo.putExtra("decoder",vehiculo.getDecoder());
                actividad_verVehiculo.putExtra("cv02",vehiculo.getCv02());
                actividad_verVehiculo.putExtra("cv03",vehiculo.getCv03());
                actividad_verVehiculo.putExtra("cv04",vehiculo.getCv04());
                actividad_verVehiculo.putExtra("cv05",vehiculo.getCv05());
                actividad_verVehiculo.putExtra("cv06",vehiculo.getCv06());
                actividad_verVehiculo.putExtra("cv29",vehiculo.getCv29());
                actividad_verVehiculo.putExtra("cv33",vehiculo.getCv33());
                actividad_verVehiculo.putExtra("cv34",vehiculo.getCv34());
                actividad_verVehiculo.putExtra("cv35",vehiculo.getCv35());
                startActivityForResult(actividad_verVehiculo,CODIGO_RESULT_VER_VEHICULO);
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            finally
            {
                baseDatos.cerrar();
            }
        }
    }
    /**
     * Shows only the rows where the given column matches the value, using the same column-to-view
     * mapping and cursor hand-over as recuperarTodosVehiculos.
     */
    private void consultarVehiculos(String columna, String valor) {
        Cursor cursor = null;
        try {
            baseDatos = new DatabaseHandler(this);
            // Each call creates a new handler and replaces baseDatos, so later edit or view calls
            // use this one.
            cursor = baseDatos.filtrarVehiculo(columna, valor);
            String[] from = new String []{
                    "tipo",
                    "serie",
                    "numeracion",
                    "longitud",
                    "ejes",
                    "tara",
                    "marca",
                    "ref",
                    "dcc",
                    "ruta_imagen",
                    "servicio",
                    "pesoideal",
                    "decoder",
                    "cv02",
                    "cv03",
                    "cv04",
                    "cv05",
                    "cv06",
                    "cv29",
                    "cv33",
                    "cv34",
                    "cv35"
            };
            Cursor anterior = cursorAdapter != null ? cursorAdapter.getCursor() : null;
            cursorAdapter = new Imagen_Material(this,
                    cursor,
                    from,
                    new int[] {
                            R.id.TextViewTipo,
                            R.id.TextViewSerie,
                            R.id.TextViewNumeracion,
                            R.id.TextViewLongitud,
                            R.id.TextViewEjes,
                            R.id.TextViewTara,
                            R.id.TextViewMarca,
                            R.id.TextViewRef,
                            R.id.TextViewDcc,
                            R.id.thumb_vehiculo,
                            R.id.TextViewServicio,
                            R.id.TextViewPesoIdeal,
                            R.id.TextViewDecoder,
                            R.id.TextViewCv02,
                            R.id.TextViewCv03,
                            R.id.TextViewCv04,
                            R.id.TextViewCv05,
                            R.id.TextViewCv06,
                            R.id.TextViewCv29,
                            R.id.TextViewCv33,
                            R.id.TextViewCv34,
                            R.id.TextViewCv35


                    });
            listViewVehiculos.setAdapter(cursorAdapter);
            // The previous cursor is closed only after the filtered adapter is bound.
            if (anterior != null) anterior.close();
        } catch (Exception e) {

            // A filter failure is logged and also reported with a short toast. The previous list
            // remains on screen.
            Log.d("Error","El error es: "+ e.getMessage());
            Toast.makeText(getApplicationContext(),
                    getString(R.string.error),
                    Toast.LENGTH_SHORT).show();
        } finally {
            baseDatos.cerrar();
        }
    }
    /**
     * Ignores the request and result codes. Any return, including a cancel, reloads the full list
     * and drops any spinner filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        recuperarTodosVehiculos();
    }



}
