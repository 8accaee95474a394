package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Industrias;
import es.obvovia.sigmademo.utilitarios.Imagen_Industria;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.util.ArrayList;

@SuppressLint("ShowToast")
public class Industria extends Activity {


    private ListView listViewIndustrias;

    SQLiteDatabase mydb ;
    public String v_nombre;
    @SuppressLint("SdCardPath")
    private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
    private static String TABLE = "industrias";
    private DatabaseHandler baseDatos;
    private Imagen_Industria cursorAdapter;
    /**
     * Both request codes are 0. onActivityResult reloads for any code, so they are never told
     * apart.
     */
    private int CODIGO_RESULT_EDITAR_INDUSTRIA = 0, CODIGO_RESULT_VER_INDUSTRIA = 0;
    private Mensaje mensaje;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Instanciamos el mensaje

        mensaje = new Mensaje(getApplicationContext());
        mensaje.mostrarMensajeLargo(getString(R.string.textomsgClick));


        setContentView(R.layout.activity_industria);

        listViewIndustrias = (ListView) findViewById(R.id.listViewIndustrias);


        recuperarTodosIndustrias();

        registerForContextMenu(listViewIndustrias);

    }

// Creamos un array con los valores tabla

    public ArrayList<String> getTableValues(){
        ArrayList<String> my_array = new ArrayList<>();
        String nombre;
        Cursor allrows = null;
        try
        {
            // MODE_PRIVATE opens or creates the file at DBNAME. If it is new, the query fails for lack
            // of the industrias table, and the caught exception leaves the list empty.
            mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            allrows = mydb.rawQuery("SELECT distinct nombre FROM industrias", null);

            System.out.println("COUNT : " + allrows.getCount());
            // The header text is added only when there is at least one row, so an empty table
            // gives an empty list.
            if (allrows.moveToFirst() )
            {
                // La primera fila lleva el texto de cabecera
                my_array.add(getString(R.string.nombre));

                do {
                    nombre = allrows.getString(0);

                    // El resto, añades los campos nombre al array
                    my_array.add(nombre);
                } while (allrows.moveToNext());
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
        } finally {
            if (allrows != null) allrows.close();
            if (mydb != null && mydb.isOpen()) mydb.close();
        }
        return my_array;
    }


    //Creamos un menu propio para esta actividad con la opcion de alta
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_alta_industria, menu);
        return true;
    }

    //Nos controlamos los eventos sobre el menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        //obtenemos el id de la acción seleccionada
        int id = item.getItemId();
        if (id == R.id.menu_contextual_alta_industria) {
            // Id 0 makes editarIndustria open an empty form for a new record.
            editarIndustria(0);

        }
        return super.onContextItemSelected(item);
    }

    // Creamos el menú contextual al presionar sobre un elemento de la lista
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        inflater.inflate(R.menu.opciones_industrias, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        //obtenemos el id de la acción seleccionada
        int id = item.getItemId();
        if (id == R.id.menu_contextual_ver_industria) {
            // info.id is the adapter's row id from the cursor's _id column, narrowed to int.
            verIndustria((int) info.id);
        } else if (id == R.id.menu_contextual_editar_industria) {
            editarIndustria((int) info.id);
        } else if (id == R.id.menu_contextual_eliminar_industria) {
            // eliminarIndustria only shows the dialog and returns, so this reload runs before the
            // user answers. The positive listener reloads again after deleting.
            eliminarIndustria((int) info.id);
            recuperarTodosIndustrias();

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

    //Vinculamos los elementos de la base de datos con el list view mediante un
    //adaptador
    private void recuperarTodosIndustrias() {
        // The field baseDatos is replaced with a new handler on every call. editar, ver and
        // eliminar use that same field, so this must run first, as onCreate does.
        try {
            baseDatos = new DatabaseHandler(this);
            Cursor c = baseDatos.obtenerTodosIndustrias(); // Cursor que entra en el adaptador
            // from and the view-id array are parallel, so column i fills view i.
            String[] from = new String[] {"nombre", "siglas", "pk", "descrip" }; // Campos a recuperar
            Cursor anterior = cursorAdapter != null ? cursorAdapter.getCursor() : null;
            cursorAdapter = new Imagen_Industria(this, c, from, new int[] {R.id.TextViewNombre, R.id.textViewSiglas, R.id.TextViewPk, R.id.TextViewDescrip });
            listViewIndustrias.setAdapter(cursorAdapter);
            if (anterior != null) anterior.close();

        } catch (Exception e) {
            Log.d("Error", "El error es: " + e.getMessage());
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        finally{

            baseDatos.cerrar();

        }
    }


    // Método público puede ser accedido por cualquier otra clase del paquete
    // Método para editar la información de una industria,
    // en caso de que no exista el identificador se ejecuta el formulario para
    // añadir un nuevo registro

    public void  editarIndustria(int v_id) {

        // Id 0 means no record, so the form starts with no extras.
        if (v_id == 0) {
            Intent actividad_editarIndustria = new Intent(Industria.this,EditarIndustria.class);
            startActivityForResult(actividad_editarIndustria, CODIGO_RESULT_EDITAR_INDUSTRIA);
        } else {
            try {
                Industrias industria = baseDatos.getIndustria(v_id);
                Intent actividad_editarIndustria = new Intent(Industria.this,EditarIndustria.class);
                // Usamos el método putExtra para pasar valores entre activity
                actividad_editarIndustria.putExtra("id", v_id);
                actividad_editarIndustria.putExtra("nombre", industria.getNombre());
                actividad_editarIndustria.putExtra("siglas", industria.getSiglas());
                actividad_editarIndustria.putExtra("pk", industria.getPk());
                actividad_editarIndustria.putExtra("ruta_imagen", industria.getRutaImagen());
                actividad_editarIndustria.putExtra("descrip", industria.getDescrip());

                startActivityForResult(actividad_editarIndustria, CODIGO_RESULT_EDITAR_INDUSTRIA);
            } catch (Exception e) {
                // If loading the record fails, only a toast is shown and no activity starts.
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                baseDatos.cerrar();
            }
        }
    }

    //Eliminar los datos de una industria de la base de datos, volemos a mostrar el listado de las industrias quitando la seleccionada
    private void eliminarIndustria(int id_industria) {
        android.app.AlertDialog.Builder mensaje_dialogo = new android.app.AlertDialog.Builder(this);
        // A final copy lets the anonymous listener capture the id.
        final int v_id_industria = id_industria;
        mensaje_dialogo.setTitle(getString(R.string.textomsgAtencion));
        DialogInterface.OnClickListener oyente = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {
                try {
                    baseDatos.eliminaIndustria(v_id_industria);

                    // Mensaje corto

                    mensaje.mostrarMensajeCorto(getString(R.string.borrado));

                    recuperarTodosIndustrias();



                } catch(Exception e) {
                    Toast.makeText(getApplicationContext(), "Error al eliminar!!!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    baseDatos.cerrar();
                }
            }
        };

        mensaje_dialogo.setMessage(R.string.textomsgSeguro);
        // The dialog closes only through its two buttons, so one of the listeners always runs and
        // reloads the list.
        mensaje_dialogo.setCancelable(false);
        mensaje_dialogo.setPositiveButton(getString(R.string.aceptar), oyente);
        mensaje_dialogo.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo1, int id) {

                recuperarTodosIndustrias();
            }
        });
        mensaje_dialogo.show();
    }

    // Método para visualizar la información de una industria

    public void  verIndustria(int v_id) {
        // Without an id, VerIndustria starts with no extras.
        if (v_id == 0) {
            Intent actividad_verIndustria = new Intent(Industria.this,VerIndustria.class);
            startActivityForResult(actividad_verIndustria, CODIGO_RESULT_VER_INDUSTRIA);
        } else {
            try {
                Industrias industrias = baseDatos.getIndustria(v_id);
                Intent actividad_verIndustria = new Intent(Industria.this,VerIndustria.class);
                // Usamos el método putExtra para pasar valores entre activity
                actividad_verIndustria.putExtra("id", v_id);
                actividad_verIndustria.putExtra("nombre", industrias.getNombre());
                actividad_verIndustria.putExtra("siglas", industrias.getSiglas());
                actividad_verIndustria.putExtra("pk", industrias.getPk());
                actividad_verIndustria.putExtra("descrip", industrias.getDescrip());
                actividad_verIndustria.putExtra("ruta_imagen", industrias.getRutaImagen());

                startActivityForResult(actividad_verIndustria, CODIGO_RESULT_VER_INDUSTRIA);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                baseDatos.cerrar();
            }
        }
    }

    // Muestra en el listview las industrias que cumplen con el criterio de búsqueda
    private void consultarIndustrias(String columna, String valor) {
        try {
            baseDatos = new DatabaseHandler(this);
            // Same column-to-view mapping as recuperarTodosIndustrias, but the new adapter shows
            // only the filtered rows.
            Cursor c = baseDatos.filtrarIndustria(columna, valor);
            String[] from = new String[] {"nombre", "siglas", "pk", "descrip" }; // Campos a recuperar
            cursorAdapter = new Imagen_Industria(this, c, from, new int[] {R.id.TextViewNombre, R.id.textViewSiglas, R.id.TextViewPk, R.id.TextViewDescrip });
            listViewIndustrias.setAdapter(cursorAdapter);
        } catch (Exception e) {
            Log.d("Error", "El error es: " + e.getMessage());
        }
        finally{

            baseDatos.cerrar();

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any child activity returns, whatever requestCode or resultCode, so
        // additions and edits show on return.
        recuperarTodosIndustrias();
    }

}
