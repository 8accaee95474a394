package es.obvovia.sigmademo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Facturaciones;
import es.obvovia.sigmademo.utilitarios.Imagen_Facturacion;
import es.obvovia.sigmademo.utilitarios.Mensaje;

public class Facturacion extends Activity {

    private static String DBNAME = "Context.getFilesDir().getPath()/es.obvovia.sigmademo/databases/sigmademo.db";

    private DatabaseHandler baseDatos;

    // Declaración variables
    private ListView listViewFacturaciones;
    private Imagen_Facturacion cursorAdapter;
    private Mensaje mensaje;
    public String v_cargamento;

    /**
     * Both request codes are 0. Any non-negative code makes Android deliver a result to
     * onActivityResult.
     */
    private int CODIGO_RESULT_EDITAR_FACTURACION = 0;
    private int CODIGO_RESULT_VER_FACTURACION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint toast is shown on every onCreate, including each time the activity is
        // recreated.
        mensaje = new Mensaje(getApplicationContext());
        mensaje.mostrarMensajeCorto(getString(R.string.textomsgClick));
        setContentView(R.layout.activity_facturacion);

        // Referenciar el ListView de la lista
        listViewFacturaciones = (ListView) findViewById(R.id.listViewFacturaciones);
        // A long press on a row now calls onCreateContextMenu, which offers view, edit and delete
        // for that row.
        registerForContextMenu(listViewFacturaciones); // register context menu

        recuperarTodosFacturaciones();


    }


    // Menú de toolbar
    // Método que carga el menú con los items de la barra
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alta_facturacion, menu);
        // Returning true is what makes the toolbar menu appear.
        return true;
    }

    // Método que permite determinar la acción sobre un ítem del menú
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Passing 0 is what selects the "new record" path in editarFacturacion.
            case R.id.menu_contextual_alta_facturacion: {
                editarFacturacion(0);
            }
            break;
        }
        return super.onContextItemSelected(item);
    }


    //Menú contextual
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        inflater.inflate(R.menu.opciones_facturaciones, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Obtener información ítem seleccionado
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // Seleccionar acción según ítem seleccionado
        switch (item.getItemId()) {
            // Acción para ver factura
            case R.id.menu_contextual_ver_facturacion: {

                // info.id is the row id the adapter reports for the long-pressed item. The int
                // cast keeps only its low 32 bits.
                verFacturacion((int) (info.id));
            }
            break;

            // Acción para editar factura
            case R.id.menu_contextual_editar_facturacion: {

                editarFacturacion((int) (info.id));
            }
            break;

            // Acción para eliminar factura
            case R.id.menu_contextual_eliminar_facturacion: {

                // Llamar al método eliminar Facturacion
                eliminarFacturacion((int) (info.id));
                // Refrescar la lista
                recuperarTodosFacturaciones();
            }
            break;
        }

        return super.onContextItemSelected(item);
    }

    // Método on start
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

    }


    //Método para consultar todas las facturaciones existentes en la base de datos
    private void recuperarTodosFacturaciones() {
        try {
            // Each reload replaces the shared handler that the edit, view and delete paths later
            // use. It is closed in finally whether or not the query succeeded.
            baseDatos = new DatabaseHandler(this);

            Cursor cursor = baseDatos.obtenerTodosFacturaciones();

            // Determinar columnas y vistas de despliegue
            String[] columnasMostrar = new String[]{"cargamento",
                    "desde",
                    "hasta",
                    "descrip"
            };

            cursorAdapter = new Imagen_Facturacion(this, cursor, columnasMostrar, new int[]{
                    R.id.textViewNombreFacturacion, R.id.textViewDesde, R.id.textViewHasta,
                    R.id.textViewDescrip, R.id.textViewNumVags, R.id.textViewCarga, R.id.textViewTipov});

            // Asignar adaptador a la lista
            listViewFacturaciones.setAdapter(cursorAdapter);
        } catch (Exception e) {
            // Failures are only logged at debug level. setAdapter is skipped, so the list keeps
            // whatever adapter it already had.
            Log.d("Error", "El error es: " + e.getMessage());
        } finally {
            baseDatos.cerrar();
        }
    }

    //Método para editar facturaciones
    public void editarFacturacion(int v_id) {
        // Caso en que se presione el ítem para agregar una factura
        if (v_id == 0) {
            // Generar el Intent para llamar al layout edición/registro
            Intent actividad_editarFacturacion = new Intent(this, EditarFacturacion.class);
            // Llamar a la actividad
            startActivityForResult(actividad_editarFacturacion, CODIGO_RESULT_EDITAR_FACTURACION);
        }
        // Caso de selección de una factura existente en el listado y pulsar edición
        else {

            // Intentar recuperar los datos
            try {

                // Recuperar los datos de la factura seleccionada
                Facturaciones facturacion = baseDatos.getFacturacion(v_id);

                // Generar el Intent para llamar al layout edici'n/registro
                Intent actividad_editarFacturacion = new Intent(this, EditarFacturacion.class);

                // Agregar datos para enviar a la actividad de edici'n/registro
                // el ID de la factura servir'a para determinar la acci'n sobre la BBDD
                actividad_editarFacturacion.putExtra("id", v_id);
                // Se adiciona los dem'as datos que aparecen en la misma
                actividad_editarFacturacion.putExtra("cargamento",
                        facturacion.getCargamento());
                actividad_editarFacturacion.putExtra("desde",
                        facturacion.getDesde());
                actividad_editarFacturacion.putExtra("hasta",
                        facturacion.getHasta());
                actividad_editarFacturacion.putExtra("descrip",
                        facturacion.getDescrip());


                actividad_editarFacturacion.putExtra("ruta_imagen",
                        facturacion.getRutaImagen());

                actividad_editarFacturacion.putExtra("num_vags",
                        facturacion.getNum_vags());

                actividad_editarFacturacion.putExtra("carga",
                        facturacion.getCarga());

                actividad_editarFacturacion.putExtra("tipo",
                        facturacion.getTipo());

                // Llamar a la actividad
                startActivityForResult(actividad_editarFacturacion, CODIGO_RESULT_EDITAR_FACTURACION);
            }
            // Excepción general
            catch (Exception e) {
                // The user gets a generic error toast and no screen is opened.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                baseDatos.cerrar();
            }
        }
    }

    //Método para eliminar factura
    private void eliminarFacturacion(int id_facturacion) {

        // Generar un AlertDialog para su despliegue
        AlertDialog.Builder mensaje_dialogo = new AlertDialog.Builder(this);

        // Generar una variable para la captura del valor ID
        final int v_id_facturacion = id_facturacion;

        // Configurar el mensaje de dialgo
        // Asignación del Título del mensaje
        mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));

        // Asignación del texto de confirmación
        mensaje_dialogo.setMessage(R.string.textomsgSeguro);

        // Configuración adicional para evitar el cierre del diálogo
        mensaje_dialogo.setCancelable(false);

        // Asignar los botones y acción para el botón aceptar
        mensaje_dialogo.setPositiveButton(getString(R.string.aceptar),
                new DialogInterface.OnClickListener() {
                    // The dialog is not modal in the code sense: show() returns at once, so this
                    // listener runs later, only when the user taps accept. The refresh in
                    // onContextItemSelected therefore happens before the row is deleted, and the
                    // list is rebuilt here again once it is gone.
                    public void onClick(DialogInterface dialogo1, int id) {
                        try {

                            // Llamar a eliminar factura
                            baseDatos.eliminaFacturacion(v_id_facturacion);
                            // Mensaje de confirmación
                            mensaje.mostrarMensajeCorto(getString(R.string.borrado));
                            recuperarTodosFacturaciones();

                        }
                        // Excepción general
                        catch (Exception e) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } finally {
                            baseDatos.cerrar();
                        }
                    }
                });

        // Asignar el botón de acción para cancelar
        mensaje_dialogo.setNegativeButton(getString(R.string.cancelar),
                new DialogInterface.OnClickListener() {
                    // Cancel also reloads the list, so both buttons leave it freshly read from the
                    // database.
                    public void onClick(DialogInterface dialogo1, int id) {
                        recuperarTodosFacturaciones();
                    }
                });

        // Mostrar mensaje emergente
        mensaje_dialogo.show();
    }

    public void verFacturacion(int v_id) {
        // Caso sin factura seleccionada
        if (v_id == 0) {
            // Generar el Intent para llamar al layout de visualización
            Intent actividad_verFacturacion = new Intent(this, VerFacturacion.class);
            // Llamar a la actividad
            startActivityForResult(actividad_verFacturacion, CODIGO_RESULT_VER_FACTURACION);
        }
        // Caso de selección de una factura existente en el listado
        else {

            // Intentar recuperar los datos
            try {

                // Recuperar los datos de la factura seleccionada
                Facturaciones facturaciones = baseDatos.getFacturacion(v_id);

                // Generar el Intent para llamar al layout de visualización
                Intent actividad_verFacturacion = new Intent(this, VerFacturacion.class);

                // Agregar datos para enviar a la actividad de visualización
                actividad_verFacturacion.putExtra("id", v_id);
                // Se adiciona los dem'as datos que aparecen en la misma
                actividad_verFacturacion.putExtra("cargamento",
                        facturaciones.getCargamento());
                actividad_verFacturacion.putExtra("desde",
                        facturaciones.getDesde());
                actividad_verFacturacion.putExtra("hasta",
                        facturaciones.getHasta());
                actividad_verFacturacion.putExtra("descrip",
                        facturaciones.getDescrip());


                actividad_verFacturacion.putExtra("ruta_imagen",
                        facturaciones.getRutaImagen());

                actividad_verFacturacion.putExtra("num_vags",
                        facturaciones.getNum_vags());

                actividad_verFacturacion.putExtra("carga",
                        facturaciones.getCarga());

                actividad_verFacturacion.putExtra("tipo",
                        facturaciones.getTipo());

                // Llamar a la actividad
                startActivityForResult(actividad_verFacturacion, CODIGO_RESULT_VER_FACTURACION);
            }
            // Excepción general
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                baseDatos.cerrar();
            }
        }
    }

    // Método para filtrar las facturaciones por columna y valor
    private void consultarFacturaciones(String campoTitulo, String terminoBusqueda) {
        try {
            // Generar o abrir la base de datos
            baseDatos = new DatabaseHandler(this);

            // Realizar la consulta
            Cursor cursor = baseDatos.filtrarFacturacion(campoTitulo, terminoBusqueda);

            // Columnas que serán recuperadas
            String[] columnasMostrar = new String[]{"cargamento",
                    "desde",
                    "hasta",
                    "descrip",
                    "ruta_imagen",
                    "num_vags",
                    "carga"
            };

            cursorAdapter = new Imagen_Facturacion(this, cursor, columnasMostrar, new int[]{
                    R.id.textViewNombreFacturacion, R.id.textViewDesde, R.id.textViewHasta,
                    R.id.TextViewDescrip, R.id.thumb_facturacion, R.id.textViewNumVags, R.id.textViewCarga, R.id.textViewTipov});

            // Asignar al listview el cursor adapter
            listViewFacturaciones.setAdapter(cursorAdapter);
        } catch (Exception e) {
            // As in the full reload, a failed filter only logs and leaves the current list shown.
            Log.d("Error", "El error es: " + e.getMessage());
        } finally {
            baseDatos.cerrar();
        }
    }

    /**
     * requestCode and resultCode are ignored. The list is rebuilt after every return from the edit
     * or view screen, whether or not anything was saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Actualizar el listado de facturas
        recuperarTodosFacturaciones();
    }
}
