package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.CartaPortes;

/**
 * Bills the wagons passed in "resultado" against the cargo in "cargamento". Each wagon is checked
 * against the cargo's quota and marked in sacim. Filling the quota copies the cargo's wagons to
 * cartaporte and sends each to maniobra or not.
 */
public class Resultado extends Activity {
	
	
	public String nuevaCadena;
	int cantidad;
	int numero;
	int k;
	int tostada_mani; // manipular variable para cual tostada sacar
	 @SuppressLint("SdCardPath")
	private static String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	
    SQLiteDatabase mydb1; 
    SQLiteDatabase mydb2; //variable a la base de datos
	String valor1; //  vagones separados por comas
	String valor2; //  cargamento 
	String inserta;
	String no_inserta;
	private DatabaseHandler baseDatos;// base de datos
	@Override
	public void onCreate(Bundle savestanceState)
	{
		super.onCreate(savestanceState);
		setContentView(R.layout.resultado);
		Bundle extras = getIntent().getExtras();
		// With no extras nothing is billed, but the overridden finish still opens Factu.
		if (extras == null) {
			finish();
		} else {
			valor1 = extras.getString("resultado");
			valor2 = extras.getString("cargamento");
			if (valor1 != null) {
				// Este comando quita el primer caracter de una cadena colocando en cadena nueva
				String nuevaCadena = valor1.substring(1);
			
			// convierte cadena en una lista
			String[] arr = nuevaCadena.split(",");
			// cargamento como parametro de las consultas
			String argCargamento = String.valueOf(valor2);
			int j = 0;
			while (j < arr.length) {
			System.out.println(arr[j]);
			mydb1 = openOrCreateDatabase(DBNAME,MODE_PRIVATE,null);
			inserta = getString(R.string.vagon) + getString(R.string.textomsg6) + arr[j];
			no_inserta = getString(R.string.vagon) + arr[j] + " "+ getString(R.string.textomsg7);
			// Quota of wagons to bill for this cargo.
			Cursor vags_facturacion = mydb1.rawQuery("SELECT num_vags FROM facturaciones where cargamento=? ",new String[] {argCargamento});
		    vags_facturacion.moveToFirst();
		    numero = vags_facturacion.getInt(0); // numero de vagones para facturar
		    
		    // en esta consulta confirmo cuantos vagones ya estan facturados para saber si procedo a facturar un vagon mas
		    Cursor vags_facturados = mydb1.rawQuery("select num_vags,COUNT(cargamento) from factu_estado where cargamento =? and fact2 = ? and fact1='4'OR cargamento =? and fact2 =? and fact1='2'OR cargamento =? and fact2 =? and fact1='3' OR cargamento =? and fact2 =? and fact1='5' ",
		    		new String[] {argCargamento,argCargamento,argCargamento,argCargamento,argCargamento,argCargamento,argCargamento,argCargamento});
		    // AND binds tighter than OR, so this counts rows of this cargo with fact2 equal to the
		    // cargo and fact1 of 2, 3, 4 or 5.
		    vags_facturados.moveToFirst();
		    numero = vags_facturacion.getInt(0); // numero de vagones para facturar
		    cantidad = vags_facturados.getInt(1);
		    vags_facturacion.close();
		    vags_facturados.close();
		    // Counts this wagon too. With a quota of 3 and 2 billed, cantidad is 3 and billing
		    // completes; with 3 billed it is 4 and the wagon is refused.
		    cantidad++; // para saber cuantos vagones facturados sumandole uno
		    System.out.println("cargamento, cantidad,numero : " + valor2 + cantidad+ " <=   " + numero);
		    // A quota of 0 never refuses a wagon here.
		    if(cantidad>numero && numero !=0)
		    {
		    	System.out.println("else cantidad y numero : " + valor2 + cantidad + "    " + numero);
			    mydb1.close();
		        j++;
		    	Toast.makeText(this, no_inserta.toString(), Toast.LENGTH_SHORT).show();
		    }
		    else
		    {
		    	System.out.println("cant y num : " + cantidad + " <=   " + numero);
		    	ContentValues valores4 = new ContentValues();
	            valores4.put("fact1", "2");
	            valores4.put("fact2", valor2);
	            mydb1.update("sacim",valores4,"idvag =?",new String[] {arr[j]});
	            j++;
	            // Runs only on the wagon that exactly fills a positive quota.
	            if(cantidad==numero && numero > 0) // cuando los vagones facturados sea igual a los vagones y pongo la condicion que vagones sea >0
	            {
	            	System.out.println("poner en tabla de cartaporte");
	            	Toast.makeText(this, getString(R.string.cartaporte_inserta).toString(), Toast.LENGTH_LONG).show();
	            	// actualizo el estado de todos los vagones od este cargamento, indicandole que esta facturado
	            	ContentValues valores3 = new ContentValues();
	            	valores3.put("estado", "2");
	                valores3.put("fact1", "3");// pongo fact1 con (3) para los que estan terminandoe de facturar
	                // Marks every wagon of the cargo as billed, not just those in this request.
	                mydb1.update("sacim",valores3,"fact2=?", new String[] {argCargamento});
                    mydb1.close (); //
                    baseDatos = new DatabaseHandler(this);
	                // leo los datos del vagon desde sacim tabla y guardo en la tabla carta portes.
                    String columna = "fact2"; // variable para el campo de la tabla cartaporte  para localizar o filtrar
          	       String valor = valor2; // solo se necesita para el where o el filtro de la tabla cartaporte
          	       Cursor vags_facturados0 = baseDatos.filtrarFactu4(columna,valor);
          	       if(vags_facturados0.moveToFirst()){
          	        	do{
          	 // In this cursor, column 0 is num_exp, 7 is idvag, 6 tipo, 8 de and 1 a, matching the
          	 // maniobra insert below.
          	 CartaPortes cartaporte = new CartaPortes(vags_facturados0.getString(0),vags_facturados0.getString(4),vags_facturados0.getString(1),
          			 vags_facturados0.getString(2),vags_facturados0.getString(7),vags_facturados0.getString(8),vags_facturados0.getString(10), "", vags_facturados0.getString(5),vags_facturados0.getString(9),"NO");
          	    		  baseDatos.insertarCartaPorte(cartaporte);
          	        	
          	mydb2 = openOrCreateDatabase(DBNAME,MODE_PRIVATE,null);
          	// z1 to z8 come from the first row of a fresh query and are only logged; the
          	// manoeuvre test below reads the wagon's own row of vags_facturados0.
          	Cursor vags_facturados5 = baseDatos.filtrarFactu4(columna,valor);
     		 
          	vags_facturados5.moveToFirst();
          	String z1 = vags_facturados5.getString(1);
          	String z2 = vags_facturados5.getString(2);
          	String z3 = vags_facturados5.getString(3);
          	String z4 = vags_facturados5.getString(4);
          	String z5 = vags_facturados5.getString(5);
          	String z6 = vags_facturados5.getString(6);
          	String z7 = vags_facturados5.getString(7);
          	String z8 = vags_facturados5.getString(8);
          	System.out.println(" z1= " + z1+ " z2= " + z2+ " z3= " + z3+ " z4= " + z4+ " z5= " + z5+ " z6= " + z6+ " z7= " + z7+ " z8= " + z8 );
          	String[] argVagon = new String[] {String.valueOf(vags_facturados0.getString(7))};
        	  
			 // If the "de" value contains the "a" value, the wagon skips manoeuvre: state 3 in
			 // both tables.
			 if(vags_facturados0.getString(8).indexOf(vags_facturados0.getString(1)) !=-1 ) // no pasa por maniobra
			    {
				ContentValues valores6 = new ContentValues();
			    ContentValues valores5 = new ContentValues();
				valores6.put("estado", "3");
		        valores6.put("completa", "SI");
		        
		        // ponemos en la base de datos el vagon no tengo que maniobrar y ponemos cargamento pq va unido ael
		                // tambien lo actualizo en la tabla sacim para que ya no me aparezca en listado de facturar
		                valores5.put("estado", "3");
		               valores5.put("fact1", "3");
		                mydb2.update("cartaporte",valores6,"idvag =?",argVagon);
		                 mydb2.update("sacim",valores5,"idvag =?",argVagon);
		           
		                mydb2.close ();
		                
		                  tostada_mani =2;
			    	 
			    }
			    else // pasa por maniobra
			    {
			    	// Otherwise the wagon is queued in maniobra, cartaporte gets state 4 and sacim
			    	// fact1 4.
			    	ContentValues valores6 = new ContentValues();
			    	valores6.put("estado", "4");
			        valores6.put("completa", "SI");
			    	 // ponemos en la base de datos el vagon a maniobrar y ponemos cargamento pq va unido ael
			                // tambien lo actualizo en la tabla sacim para que ya no me aparezca en listado de facturar
			              ContentValues valores5 = new ContentValues();
			               valores5.put("fact1", "4"); // ponemos fact1 con (4) para vageon a maniobrar
			               valores5.put("estado","3");
			   // ponemos los valores en la tabla de maniobra para guardarlo
			               ContentValues valores10 = new ContentValues();
			                valores10.put("num_exp", vags_facturados0.getString(0));
			                valores10.put("idvag",vags_facturados0.getString(7));
			                valores10.put("tipo", vags_facturados0.getString(6));
			                valores10.put("de", vags_facturados0.getString(8));
			                valores10.put("a", vags_facturados0.getString(1));
			                valores10.put("fact2", valor2);
			                mydb2.insert("maniobra", null, valores10);
			                
			                mydb2.update("cartaporte",valores6,"idvag =?",argVagon);
			                mydb2.update("sacim",valores5,"idvag =?",argVagon);
			        
			                 mydb2.close ();
			                System.out.println("cargamento y vags_facturados0-7 : " + valor2 + "    " + vags_facturados0.getString(7));
			               
			                tostada_mani =1;
			    }
			    vags_facturados5.close();
			    	
			    }while(vags_facturados0.moveToNext());
			 }
			 // Only the last wagon's outcome is shown; with no rows neither toast appears.
			 if(tostada_mani==1){Toast.makeText(this,getString(R.string.opcion_maniobra).toString(), Toast.LENGTH_SHORT).show();	}
			 if(tostada_mani==2){Toast.makeText(this,getString(R.string.opcion_no_maniobra).toString(), Toast.LENGTH_SHORT).show();}
			  vags_facturados0.close();
              baseDatos.cerrar();
			}
			 if(cantidad>numero && numero !=0) // en caso cantidad es mayor haberse pasado y hacer no tostada
			    {
			    	System.out.println("if cantidad y numero : " + valor2 + cantidad + "    " + numero);
				    mydb1.close();
			        j++;
			    	Toast.makeText(this, no_inserta.toString(), Toast.LENGTH_SHORT).show();
			    }
			 
			}
		    mydb1.close();
		    
       }									       

						
				// Runs after every wagon is handled, so the screen never waits for input.
				finish();
			}
		}
		
		
	}
	

	
	
	public void onClick(View view)
	{
		finish();
	}
	
	@Override
	public void finish () 
	{
	// Every finish, including the early one, starts Factu.
	Intent data = new Intent(this, Factu.class);
	data.putExtra("returnKey1", "¡Insertado!"
	+ " ");
	super.finish();

	// RESULT_OK is -1 and a negative request code means no result is delivered back.
	startActivityForResult(data, Activity.RESULT_OK);
	}
}
