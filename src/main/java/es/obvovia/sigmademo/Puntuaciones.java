package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

/**
 * Lists every score row, showing its puntuaciones and nombrepuntos columns in the titulo and
 * subtitulo views through Imagen_Puntos.
 */
public class Puntuaciones extends Activity {
	private ListView listDatos; //Componente visual listDatos
	private DatabaseHandler baseDatos; //Baes de datos
    private Imagen_Puntos cursorAdapter; //adpatador prsonalizado
	public ImageView icono;
	int fotopuntos;
	SQLiteDatabase mydb;
	   /**
	    * Silences the lint warning about a hard-coded app data path.
	    */
	   @SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.puntuaciones);
	        
	      //Asignamos componentes visuales
			listDatos = (ListView) findViewById(R.id.listDatos);	
			
				//Ponemos en modo escucha el ListVie
			registerForContextMenu(listDatos); //con registerForConcextMenu enviamos informacion primaria del 
			//                                       identificado a ContextMenu
			
		//Recuperamos data de base de datos
		recuperarTodosPuntos();
	    }

	    @Override
	    protected void onDestroy() {
	        if (baseDatos != null) {
	            baseDatos.cerrar();
	        }
	        super.onDestroy();
	    }
	 // Recuperar la lista de todas las puntuaciones en la Base de datos 

		private void recuperarTodosPuntos() {
			// Any failure while building the list is logged and shown as an error toast, and the
			// screen stays open with no rows.
			try{
			//Instanciamos el origen de datos
			baseDatos = new DatabaseHandler(this);
			//Recuperamos lista de puntuaciones	
			Cursor cursor = baseDatos.obtenerTodosPuntos(); 
			//cursor apunta a una lista con todos los registros de puntuaciones
			
			//obtenemos los campos o columnas que queremos mostrar en la lista
			String[] from = new String[] {"puntuaciones","nombrepuntos"};
                   
			//identificamos los campos el layout a cada uno de los campos from
			int[] to = new int[] {R.id.titulo,R.id.subtitulo};
	            
		//Ahora pasamos los parametros al cursorAdapter
			cursorAdapter = new Imagen_Puntos(this, cursor, from, to);
			//cargamos la vista de datos con la informacion 
           listDatos.setAdapter(cursorAdapter);
			}
            
			catch(Exception ex1){
            	Log.d("Error","El error es: "+ex1.getMessage());
            	Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            	
            }
			finally{
				// Runs on every exit from the method; cerrar is reached here only on failure, otherwise
				// the database stays open for the adapter until onDestroy.
				if (cursorAdapter == null) {
					baseDatos.cerrar();
				}
		
			}
			       	
		}

}
