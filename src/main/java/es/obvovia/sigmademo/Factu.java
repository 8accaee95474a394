/*
 * Loads wagon data from the app's SQLite database into a multi-choice list and passes a chosen set
 * of wagon ids on to the Resultado activity. Three spinners each rebuild the list. The first sends
 * its selected position to a DatabaseHandler filter. The second lists cargamento values from
 * expediciones. The third lists cargamento values from factu_estado, minus those that meet its
 * state filter. Spinner entries come from direct queries on the database file, while list rows
 * come through DatabaseHandler filters. Only the list built from the third spinner records row
 * taps, into vagon_incluir2 and vagon_carga, which insertarSeleccion then forwards.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

@SuppressLint({"ShowToast", "SdCardPath"})
public class Factu extends Activity {

	// Shared by both startActivityForResult calls, so onActivityResult cannot tell which launched
	// activity returned.
	private static final int REQUEST_CODE=13;
    // Replaced by a new handler on every list query and closed with cerrar() once that query's
    // cursor is read.
    private DatabaseHandler baseDatos;
    

	private ListView listViewFactu;
	// Selected position of the first spinner, kept as a decimal string because the DatabaseHandler
	// filter takes a String.
	public String v_fact1;
    public String v_fact2;
    // Written by both the second and third spinners, so it holds whichever of them fired last.
    public String v_carga;
    Vibrator vibrator;   

	// Comma-prefixed list of the wagon ids toggled on by taps in the third spinner's list, for
	// example ",12,34"; empty means nothing is picked.
	String vagon_incluir2 = "";
   	// Cargo of the most recently tapped wagon, updated on every tap, including taps that deselect.
   	String vagon_carga = "";
   	 	
	SQLiteDatabase mydb2;
	// Absolute path to the app's database, opened directly by the spinner loaders instead of
	// through DatabaseHandler.
	String DBNAME1 = "/data/data/"+"es.obvovia.sigmademo"+"/databases/"+"sigmademo.db";
	
	// duracion is passed straight to Toast.makeText, so 0 gives the same result as
	// Toast.LENGTH_SHORT.
	private void textoToast(String msg, int duracion) {
	    Context context = getApplicationContext();
	    CharSequence text = msg;
	    Toast toast = Toast.makeText(context,text,duracion );
	    toast.show();
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factu);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);	

		listViewFactu = (ListView)this.findViewById(R.id.listViewFactu);
		// Multiple choice lets several rows be checked at once; insertarSeleccion reads those
		// checks back.
		listViewFactu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		
		Spinner pre1_spinner = (Spinner) findViewById(R.id.spinnerPreFactu1);
		ArrayList<String> valores_tabla = new ArrayList<String>();
		// Spinner entries are fixed string resources, so the list index, not the text, identifies
		// the choice.
		valores_tabla = this.valoresTabla();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, valores_tabla);
		pre1_spinner.setAdapter(dataAdapter);
		pre1_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is sent instead of the text, so index 0 (the estado header) and
				// index 1 select the two row layouts handled in consultarFactu1.
				v_fact1 = Integer.toString(parent.getSelectedItemPosition());
		    	System.out.println("zzz"+v_fact1);
	       	   	consultarFactu1("fact1", v_fact1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
		
		Spinner pre2_spinner = (Spinner) findViewById(R.id.spinnerPreFactu2);
		ArrayList<String> valores_tabla2 = new ArrayList<String>();
		valores_tabla2 = this.valoresTabla2();
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,R.layout.spinner_item, valores_tabla2);
		pre2_spinner.setAdapter(dataAdapter2);
		pre2_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// Unlike the first spinner, this sends the entry text itself, so selecting the
		    	// header at position 0 also queries with that header text as the cargamento value.
		    	v_carga = parent.getItemAtPosition(position).toString();
	       	   	consultarPreFactu("cargamento", v_carga);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
		
		Spinner pre3_spinner = (Spinner) findViewById(R.id.spinnerPreFactu3);
		ArrayList<String> valores_tabla3 = new ArrayList<String>();
		valores_tabla3 = this.valoresTabla3();
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,R.layout.spinner_item, valores_tabla3);
		pre3_spinner.setAdapter(dataAdapter3);
		pre3_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// Selecting here is the only route that installs the tap handler that builds
		    	// vagon_incluir2.
		    	v_carga = parent.getItemAtPosition(position).toString();
	       	   	consultarFactu("cargamento", v_carga);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});

	}

	// Takes a View so it can act as a click handler. It goes ahead only when the list reports
	// checked positions and at least one wagon id has been recorded by taps; otherwise it shows
	// the textomsg1 warning.
	public void insertarSeleccion (View view){
		String Resultado="";
		SparseBooleanArray ele = listViewFactu.getCheckedItemPositions();
		
		if (ele != null && ele.size() != 0 && !(vagon_incluir2.equals(""))) {
			for (int i=0, l=ele.size(); i<l; i++) {
				// Appends each position's boolean as text ("true"/"false"); only vagon_incluir2 is
				// put into the Intent.
				Resultado += ele.valueAt(i);
			}
			Resultado += vagon_incluir2;	
	    	Intent i = new Intent(this, Resultado.class);
	   		// The comma-prefixed id list goes over as is, for example ",12,34", with its leading
	   		// comma.
	   		i.putExtra("resultado", vagon_incluir2);
	   		i.putExtra("cargamento", vagon_carga);
	    	startActivityForResult(i, REQUEST_CODE);
	    	// This activity closes right after launching Resultado, so the picked ids and spinner
	    	// state are not kept here.
	    	finish();
		}else {
    		int duracion = 0;
    		String msg= getString(R.string.textomsg1);
			textoToast(msg, duracion);
		}
	} 
	
    // Entry order matters: the first spinner's position index, not this text, is what reaches the
    // query, so inserting or reordering entries changes which filter value each label sends.
    public ArrayList<String> valoresTabla(){
        ArrayList<String> my_array = new ArrayList<String>();
        
        my_array.add(getString(R.string.estado));
        my_array.add(getString(R.string.disponible));
        my_array.add(getString(R.string.asignado));
        my_array.add(getString(R.string.facturado));
        my_array.add(getString(R.string.maniobra));
        my_array.add(getString(R.string.tren));
        
		return my_array;
    }
	
	// The factprev header is added only when expediciones has at least one row, so an empty table
	// gives an empty spinner with no header.
	public ArrayList<String> valoresTabla2(){
	    ArrayList<String> my_array2 = new ArrayList<String>();
	    try{
	    	// Opened read-write by absolute path and closed in the same call; each spinner loader
	    	// opens its own connection in mydb2.
	    	mydb2 = openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE,null );
		    Cursor allrows2 = mydb2.rawQuery("SELECT cargamento FROM expediciones order by cargamento asc", null);
		    System.out.println("Facturaciones hay : "+allrows2.getCount());
			if (allrows2.moveToFirst()){
	        	my_array2.add(getString(R.string.factprev));	
				do{
					String tipo = allrows2.getString(0);
					my_array2.add(tipo);
				}while(allrows2.moveToNext());
	    	}
			allrows2.close();
			mydb2.close();
	    }catch (Exception e){
			Toast toast = Toast.makeText(getApplicationContext(),"Error.", Toast.LENGTH_SHORT);
            toast.show(); 		    	
	    }

		return my_array2;
	}
	
	// Builds the third spinner list in two passes: it adds every distinct cargamento, then removes
	// those that the first query returns.
	public ArrayList<String> valoresTabla3(){
	    ArrayList<String> my_array3 = new ArrayList<String>();
		// Opened before the try, so a failure to open the database propagates out of onCreate
		// instead of showing the toast.
		mydb2 = openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE,null );	    
	    try{
	    	// AND binds tighter than OR, so a row matches when fact2 equals its own cargamento and
	    	// fact1 is '3', '4' or '5'.
	    	Cursor allrows31 = mydb2.rawQuery("SELECT distinct cargamento FROM factu_estado where fact1='4' and fact2 = cargamento OR fact1='3' and fact2 = cargamento OR fact1='5' and fact2 = cargamento order by cargamento asc", null);
	    	Cursor allrows3 = mydb2.rawQuery("SELECT distinct cargamento FROM factu_estado order by cargamento asc", null);
	    	System.out.println("Hay " + allrows3.getCount() + " Facturaciones");
			if (allrows3.moveToFirst()){
	        	// The header goes in first, so it stays at position 0 even when every cargamento
	        	// is later removed.
	        	my_array3.add(getString(R.string.facturaciones));	
				do{
					String tipo = allrows3.getString(0);
					my_array3.add(tipo);
				}while(allrows3.moveToNext());
	    	}
		    System.out.println("a Facturaciones le quito: "+allrows31.getCount());
			if (allrows31.moveToFirst()){
				do{
					String tipo = allrows31.getString(0);
					// remove(Object) deletes the first equal entry; because the first query is
					// distinct, each cargamento appears once. Example: a, b, c with b matching
					// leaves header, a, c.
					my_array3.remove(tipo);
				}while(allrows31.moveToNext());
	    	}		    
			allrows31.close();
			allrows3.close();
			mydb2.close();
	    }catch (Exception e){
			Toast toast = Toast.makeText(getApplicationContext(),"Error.", Toast.LENGTH_SHORT);
            toast.show();
	    }

		return my_array3;
	}

    // valor is the first spinner's position as text. "1" expects a five-column cursor (id, type,
    // situation, length, photo). Any other value expects the ten-column layout used by
    // consultarFactu, with route and cargo at 1-4 and the photo at 5.
    private void consultarFactu1(String campo, String valor) {
        ArrayList<Lista_entrada> lista_entrada = new ArrayList<Lista_entrada>();
        String desde; 
        String hasta;  
        String num_vags;
        String cargamento; 
        String tipo;
        String idvag;
        String idsit;
        String longitud;
        String foto;
        try{     
        	baseDatos = new DatabaseHandler(this);     	
            Cursor cursor = baseDatos.filtrarFactu1(campo, valor);
            if (cursor.moveToFirst()){
            	if (valor.equals("1")){
                    do {
                    	// Rows in this layout carry no route or cargo, so those fields are blank
                    	// strings and their TextViews show empty.
                    	desde = "";
                        hasta ="";
                        num_vags = "";
                        cargamento = "";
                        foto = cursor.getString(4);
                        tipo = cursor.getString(1);
                        idvag = cursor.getString(0);
                        idsit = cursor.getString(2);
                        longitud = cursor.getString(3);
                    	lista_entrada.add(new Lista_entrada(desde, hasta, num_vags, cargamento, tipo, idvag, idsit, longitud,foto));
                    } while (cursor.moveToNext());            		
            	}else{
                    do {
                    	desde = cursor.getString(1);
                        hasta = cursor.getString(2);
                        num_vags = cursor.getString(3);
                        cargamento = cursor.getString(4);
                        foto = cursor.getString(5);
                        tipo = cursor.getString(6);
                        idvag = cursor.getString(7);
                        idsit = cursor.getString(8);
                        longitud = cursor.getString(9);
                    	lista_entrada.add(new Lista_entrada(desde, hasta, num_vags, cargamento, tipo, idvag, idsit, longitud,foto));
                    } while (cursor.moveToNext());            		
            	}
            }
            cursor.close();
            baseDatos.cerrar();
            listViewFactu = (ListView)this.findViewById(R.id.listViewFactu);
            // Each call installs a new adapter, which replaces the rows from any earlier spinner
            // choice; onEntrada fills one row view from its entry.
            listViewFactu.setAdapter(new Lista_adaptador(this, R.layout.fila_factu, lista_entrada) {
                @Override
                public void onEntrada(Object entrada, View view) {
                    if (entrada != null) {
                    	TextView text_desde = (TextView) view.findViewById(R.id.TextViewDesde);
                        if (text_desde != null){
                        	text_desde.setText(((Lista_entrada) entrada).get_desde());
                        }
                        TextView text_hasta = (TextView) view.findViewById(R.id.TextViewHasta);
                        if (text_hasta != null){
                        	text_hasta.setText(((Lista_entrada) entrada).get_hasta());
                        }
                        TextView text_num_vags = (TextView) view.findViewById(R.id.TextViewNumVags);
                        if (text_num_vags != null){
                        	text_num_vags.setText(((Lista_entrada) entrada).get_num_vags());
                        }
                        TextView text_carga = (TextView) view.findViewById(R.id.TextViewCarga);
                        if (text_carga != null){
                        	text_carga.setText(((Lista_entrada) entrada).get_carga());
                        }
                        TextView text_estado = (TextView) view.findViewById(R.id.TextViewTipo);
                        if (text_estado != null){
                        	text_estado.setText(((Lista_entrada) entrada).get_tipo());
                        }
                        TextView text_idvag = (TextView) view.findViewById(R.id.TextViewIdVag);
                        if (text_idvag != null){
                        	text_idvag.setText(((Lista_entrada) entrada).get_idvag());
                        }
                        TextView text_idsit = (TextView) view.findViewById(R.id.TextViewIdSit);
                        if (text_idsit != null){
                        	text_idsit.setText(((Lista_entrada) entrada).get_idsit());
                        }
                        TextView text_longitud = (TextView) view.findViewById(R.id.TextViewLongitud);
                        if (text_longitud != null){
                        	text_longitud.setText(((Lista_entrada) entrada).get_longitud());
                        }                                              
                        // The photo path stored in the entry is loaded from disk for every row
                        // that is bound.
                        ImageView imagen = (ImageView) view.findViewById(R.id.foto_sacim);
                        if (imagen != null) {
                        	String ruta_imagen = ((Lista_entrada) entrada).get_foto();
    						Bitmap savedBitmap = getBitmap(ruta_imagen);
    				        // The longer side is scaled to 2048 and the other by the same factor, so
    				        // the aspect ratio is kept. For example 3000x1000 becomes 2048x683, and
    				        // 4000x3000 becomes 2048x1536. A side of exactly 2048 also triggers a
    				        // rescale to the same size.
    				        if (savedBitmap != null && (savedBitmap.getHeight() >= 2048 || savedBitmap.getWidth() >= 2048)){
    				        	savedBitmap = Imagen_Fila.reducir(savedBitmap);
    				        }  
    						imagen.setImageBitmap(savedBitmap);
                        }
                        
                    }       
                    
                }
            });
            // Taps here only show textomsg3 and record nothing, so a list from the first spinner
            // never adds to vagon_incluir2.
            listViewFactu.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
     	          
                	CharSequence text = getString(R.string.textomsg3);
                    Toast toast = Toast.makeText(Factu.this,text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }catch (Exception e){
            // Any query or adapter error leaves the previous list in place and shows a generic
            // toast.
            Toast.makeText(getApplicationContext(),"Error.", Toast.LENGTH_SHORT).show();
        }
    }
 
   // Fills the list with cargo groups from filtrarPreFactu, reading route fields from columns 1-4
   // and the length from column 9 into the five-field Lista_entrada0.
   private void consultarPreFactu(String campo, String valor) {
       ArrayList<Lista_entrada0> lista_entrada0 = new ArrayList<Lista_entrada0>();
 
       String desde; 
       String hasta;  
       String num_vags;
       String cargamento; 
       String largo; 
       
       try{     
       	baseDatos = new DatabaseHandler(this);     	
           Cursor cursor = baseDatos.filtrarPreFactu(campo, valor);
           if (cursor.moveToFirst()){
               do {
               	desde = cursor.getString(1);
                   hasta = cursor.getString(2);
                   num_vags = cursor.getString(3);
                   cargamento = cursor.getString(4);
                   largo = cursor.getString(9);
                   lista_entrada0.add(new Lista_entrada0(desde, hasta, num_vags, cargamento, largo));
               } while (cursor.moveToNext());
           }
           cursor.close();
           baseDatos.cerrar();
           listViewFactu = (ListView)this.findViewById(R.id.listViewFactu);
           listViewFactu.setAdapter(new Lista_adaptador(this, R.layout.fila_factu, lista_entrada0) {
               @Override
               public void onEntrada(Object entrada, View view) {
                   if (entrada != null) {
                   	TextView text_desde = (TextView) view.findViewById(R.id.TextViewDesde);
                       if (text_desde != null){
                       	text_desde.setText(((Lista_entrada0) entrada).get_desde());
                       }
                       TextView text_hasta = (TextView) view.findViewById(R.id.TextViewHasta);
                       if (text_hasta != null){
                       	text_hasta.setText(((Lista_entrada0) entrada).get_hasta());
                       }
                       TextView text_num_vags = (TextView) view.findViewById(R.id.TextViewNumVags);
                       if (text_num_vags != null){
                       	text_num_vags.setText(((Lista_entrada0) entrada).get_num_vags());
                       }
                       TextView text_carga = (TextView) view.findViewById(R.id.TextViewCarga);
                       if (text_carga != null){
                       	text_carga.setText(((Lista_entrada0) entrada).get_carga());
                       }
                       // The length TextView in the shared fila_factu row is set to an empty
                       // string for these entries.
                       TextView text_estado = (TextView) view.findViewById(R.id.TextViewLongitud);
                       if (text_estado != null){
                       	text_estado.setText("");
                       }
                   }       
                   
               }
           });
           // As with the first spinner's list, taps show a message only and leave vagon_incluir2
           // unchanged.
           listViewFactu.setOnItemClickListener(new OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    	          
               	CharSequence text = getString(R.string.textomsg3);
                   Toast toast = Toast.makeText(Factu.this,text, Toast.LENGTH_SHORT);
                   toast.show();
               }
           });
       }catch (Exception e){
           Toast.makeText(getApplicationContext(),"Error.", Toast.LENGTH_SHORT).show();
       }
   }
	   
	// Same ten-column cursor layout as the non-"1" branch of consultarFactu1, but this list's tap
	// handler builds the selection.
	private void consultarFactu(String campo, String valor) {
        ArrayList<Lista_entrada> lista_entrada = new ArrayList<Lista_entrada>();
 
        String desde; 
        String hasta;  
        String num_vags;
        String cargamento; 
        String tipo;
        String idvag;
        String idsit;
        String longitud;
        String foto;

        try{     
        	baseDatos = new DatabaseHandler(this);     	
            Cursor cursor = baseDatos.filtrarFactu(campo, valor);
            System.out.println(campo+" <--> "+valor);
            if (cursor.moveToFirst()){
                do {
                	desde = cursor.getString(1);
                    hasta = cursor.getString(2);
                    num_vags = cursor.getString(3);
                    cargamento = cursor.getString(4);
                    tipo = cursor.getString(6);
                    idvag = cursor.getString(7);
                    idsit = cursor.getString(8);
                    longitud = cursor.getString(9);
                    // The photo path comes from column 5, between the cargo and the wagon type.
                    foto = cursor.getString(5);
                    lista_entrada.add(new Lista_entrada(desde, hasta, num_vags, cargamento, tipo, idvag, idsit,longitud,foto));
                } while (cursor.moveToNext());
            }
            cursor.close();
            baseDatos.cerrar();
            listViewFactu = (ListView)this.findViewById(R.id.listViewFactu);
            listViewFactu.setAdapter(new Lista_adaptador(this, R.layout.fila_factu, lista_entrada) {
                @Override
                public void onEntrada(Object entrada, View view) {
                    if (entrada != null) {
                    	TextView text_desde = (TextView) view.findViewById(R.id.TextViewDesde);
                        if (text_desde != null){
                        	text_desde.setText(((Lista_entrada) entrada).get_desde());
                        }
                        TextView text_hasta = (TextView) view.findViewById(R.id.TextViewHasta);
                        if (text_hasta != null){
                        	text_hasta.setText(((Lista_entrada) entrada).get_hasta());
                        }
                        TextView text_num_vags = (TextView) view.findViewById(R.id.TextViewNumVags);
                        if (text_num_vags != null){
                        	text_num_vags.setText(((Lista_entrada) entrada).get_num_vags());
                        }
                        TextView text_carga = (TextView) view.findViewById(R.id.TextViewCarga);
                        if (text_carga != null){
                        	text_carga.setText(((Lista_entrada) entrada).get_carga());
                        }
                        TextView text_estado = (TextView) view.findViewById(R.id.TextViewTipo);
                        if (text_estado != null){
                        	text_estado.setText(((Lista_entrada) entrada).get_tipo());
                        }
                        TextView text_idvag = (TextView) view.findViewById(R.id.TextViewIdVag);
                        if (text_idvag != null){
                        	text_idvag.setText(((Lista_entrada) entrada).get_idvag());
                        }
                        TextView text_idsit = (TextView) view.findViewById(R.id.TextViewIdSit);
                        if (text_idsit != null){
                        	text_idsit.setText(((Lista_entrada) entrada).get_idsit());
                        }
                        TextView text_longitud = (TextView) view.findViewById(R.id.TextViewLongitud);
                        if (text_longitud != null){
                        	text_longitud.setText(((Lista_entrada) entrada).get_longitud());
                        }
                        ImageView imagen = (ImageView) view.findViewById(R.id.foto_sacim);
                        if (imagen != null) {
                        	String ruta_imagen = ((Lista_entrada) entrada).get_foto();
    						Bitmap savedBitmap = getBitmap(ruta_imagen);
    				        // Same threshold as the first list's rows; a null bitmap skips
    				        // reduction and setImageBitmap(null) leaves the ImageView blank.
    				        if (savedBitmap != null && (savedBitmap.getHeight() >= 2048 || savedBitmap.getWidth() >= 2048)){
    				        	savedBitmap = Imagen_Fila.reducir(savedBitmap);
    				        }  
    						imagen.setImageBitmap(savedBitmap);
                        }
                    }       
                    
                }
            });
            listViewFactu.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    // The adapter returns the Lista_entrada for the tapped row, so its id and
                    // cargo are read straight from the model.
                    Lista_entrada elegido = (Lista_entrada) a.getItemAtPosition(position);
                    //Selecciono Vagon
                    vagon_carga = elegido.get_carga();
                    // Toggles on ","+id: tapping 12 gives ",12", tapping 34 gives ",12,34", and
                    // tapping 12 again gives ",34".
                    if (vagon_incluir2.contains(","+elegido.get_idvag())){
                    	vagon_incluir2 = vagon_incluir2.replace(","+elegido.get_idvag(), "");
                    }else {
                    	vagon_incluir2 += ","+elegido.get_idvag();
                    }
                    
                    System.out.println(vagon_incluir2);
                }
            });
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error.", Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful result carrying returnKey1 shows anything; its text is shown as a long
	    // toast.
	    if (resultCode == RESULT_OK){
	    	if(data.hasExtra("returnKey1")) {
	    		Toast.makeText(this, data.getExtras().getString("returnKey1"), Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}

    @Override
    protected void onResume(){
        super.onResume();
    }

    // Decodes the photo at the given path, or a placeholder image under external storage when that
    // file does not exist; BitmapFactory.decodeFile returns null when a file cannot be decoded.
    private Bitmap getBitmap(String ruta_imagen) {
        File imagenArchivo = new File(ruta_imagen);
        Bitmap bitmap_foto = null;
        if (imagenArchivo.exists()) {
        	bitmap_foto = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
        }else{
        	// The placeholder path is built from the external storage root each time, so the image
        	// must be present on that storage.
        	String ruta_imagen_nofoto = Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png";
        	bitmap_foto = BitmapFactory.decodeFile(ruta_imagen_nofoto);
        }
        return bitmap_foto;
    }

    // Takes a View so it can act as a click handler; reuses REQUEST_CODE, so a returnKey1 sent
    // back from Sesiones_ver is shown by onActivityResult.
    public void lanzasesion(View v){
        Intent ls= new Intent(this,Sesiones_ver.class);
        startActivityForResult(ls,REQUEST_CODE);
    }

}
