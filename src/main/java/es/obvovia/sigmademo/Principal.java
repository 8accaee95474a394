/*
 * Runs the app's home screen. onCreate picks a portrait or landscape layout and fills a side
 * drawer; each drawer row, like each options-menu item, starts another activity. It also sets up a
 * control button that launches an external app chosen by a stored preference, and opens the help
 * screen unless a stored flag says it was already seen. It creates the Hokan folders on external
 * storage and copies a default image there; when the database file is missing it also copies the
 * bundled database and photo assets out of the APK. An interstitial ad is requested in onCreate
 * and shown by onBackPressed, just before a confirmation dialog that finishes the activity.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Silences the lint warning about the literal /data/data and /mnt/sdcard paths used by the fields
 * and onCreate below.
 */
@SuppressLint("SdCardPath")

public class Principal extends Activity {
	Vibrator vibrator;
	  private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
/**
 * ruta plus archivo must resolve to the same file as DBNAME. onCreate tests DBNAME to decide
 * whether to run copiarDB, and copiarDB writes to ruta+archivo, so changing one path without the
 * other makes the copy run on every start or never.
 */
String ruta ="/data/data/es.obvovia.sigmademo/databases/";
String rutapuntos ="/data/data/es.obvovia.sigmademo/files/";
/**
 * Used both as the asset name read from the APK and as the target file name inside ruta.
 */
String archivo ="sigmademo.db";
SharedPreferences prefs;
SQLiteDatabase mydb;
private Handler mHandler;
public ServicioFastClock s;
/**
 * Absolute path of the app-private database; its absence is what marks a first run for the
 * database and photo copy in onCreate.
 */
private static String DBNAME ="/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
private ListView mDrawerList;
private DrawerLayout mDrawerLayout;
private String[] itemsdrawer;
private ActionBarDrawerToggle mDrawerToggle;
private FileArrayAdapter adapter1;
/**
 * Created and told to load in onCreate; displayInterstitial only shows it once loading has
 * finished.
 */
private InterstitialAd interstitial;
TextView  headtxt1;
int hora;
int horaA;
int horaALARM;
int horaALARMA;
int horas;
int horasreloj;
IntentFilter intentFilter;
int mHour;
int mMinute;
private BroadcastReceiver mReceiver;
int min;
int minA;
int mins;
int mins1;
int minsALARM;
int minsALARMA;
int rango;
int secs;
int suma;
int sumaA;
int velocidad;

/////////////////////////////////////////////////LECTOR DE LICENCIA//////////////////////////////
@Override
protected Dialog onCreateDialog(int id) {
    // Builds the dialog for any id, with no switch on it. Every way out of the dialog ends the
    // activity: buy, quit, or any key. setCancelable(false) blocks dismissing it by touching
    // outside.
    return  new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
            .setMessage(R.string.unlicensed_dialog_body)
            .setPositiveButton(R.string.buy_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store listing for this app's own package name, taken at
                            // run time from getPackageName.
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                            startActivity(marketIntent);
                            // finish runs right after startActivity, so this screen is closed
                            // while the store page opens on top.
                            finish();
                        }
                    })
            .setNegativeButton(R.string.quit_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
            .setCancelable(false)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // The key listener fires for every key event, including back, so even an
                    // accidental key press closes the activity rather than the dialog.
                    Log.i("License","Key Listener");
                    finish();
                    return true;
                }
            })
            .create();
}
////////////////////////////////////onCreateDialog/////////////////////////////////////////

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	 // Each branch only starts an activity and does not return early. Control always falls through
	 // to the super call at the end, whose return value is what the framework receives.
	 int id=item.getItemId();
    	if(id==R.id.item2) {      
    	     Intent a = new Intent (this, Maniobras.class); 
  		 startActivity(a);
  		}
    	else if(id==R.id.item9) {      
   	     Intent ho = new Intent(this, HorariosCerca.class);
    	startActivity(ho);
    			}
    	else if(id==R.id.item3) {      
    	     Intent b = new Intent (this, Factu.class); 
  		 startActivity(b);
  		}
    	else if(id==R.id.item4) {      
    	     Intent c = new Intent (this, Tren.class); 
  		 startActivity(c);
  		}
    	else  if(id==R.id.item5) {      
    	     Intent d = new Intent (this, Maquinista.class); 
  		 startActivity(d);
  		}
    	else  if(id==R.id.item6) {
    		 Intent e = new Intent (this, Factor.class); 
    		 startActivity(e);
    		}
    	else if(id==R.id.item7) {        	    	   
    	     Intent f = new Intent (this, Material.class); 
  		 startActivity(f);
  		}
    	else if(id==R.id.item10) {        	    	   
   	     Intent g = new Intent (this, Sacim.class); 
 		 startActivity(g);
 		}
    	else if(id==R.id.item11) {        	    	   
      	     Intent h = new Intent (this, Fichas2Pdf.class); 
    		 startActivity(h);
    		}
    	else if(id==R.id.item12) {        	    	   
     	     Intent hh = new Intent (this, WayBills.class); 
   		 startActivity(hh);
   		}
    	else if(id==R.id.item13) {        	    	   
     	     Intent h = new Intent (this, GeneraDocumentacionEnPdf.class); 
   		 startActivity(h);
   		}
    	else if(id==R.id.item14) {        	    	   
     	     Intent h = new Intent (this, Sesion2Pdf.class); 
   		 startActivity(h);
   		}
    	else if(id==R.id.item15) {
  		 Intent co = new Intent(this,Configuracion.class);
    		startActivity(co);
  		}
    	else  if(id==R.id.item16) {
      		 Intent ay = new Intent(this,Ayuda.class);
        		startActivity(ay);
      		}
 	
    	
        // The superclass result is returned even when a branch above already handled the item.
        return super.onOptionsItemSelected(item);}
   
////////////////////////////////////onOptionsItemSelected//////////////////////

 @Override
 protected void onDestroy() {
     super.onDestroy();
    
 }

 @Override
 protected void onStart() {
     super.onStart();
  
 }

 @Override
 protected void onResume() {
     super.onResume();
 }

 @Override
 protected void onRestart() {
     super.onRestart();
 }
 
 /**
  * Hides the title-bar indeterminate progress spinner through mHandler, so the change runs on the
  * handler's thread rather than the caller's.
  */
 private void  displayResult(String result) {
	    mHandler.post(new Runnable() {
	        public void run() {
	            setProgressBarIndeterminateVisibility(false);	              
	        }
	    });
	}

 @SuppressWarnings("deprecation")
 @SuppressLint("SdCardPath")
@Override
	protected void onCreate(Bundle savedInstanceState) {
		   
		super.onCreate(savedInstanceState);

		   // The layout is chosen once per creation. A rotation recreates the activity and comes
		   // back here with the other orientation.
		   if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			   setContentView(R.layout.activity_principal);
		   }else{
			   setContentView(R.layout.activity_principal_landscape);
		   }

		// Replaces the thread policy with one built only with permitNetwork, so network calls on
		// the main thread do not trigger a StrictMode violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
	////////////////LATERAL////////////
 
		itemsdrawer= getResources().getStringArray(R.array.lateral);
		mDrawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList=(ListView)findViewById(R.id.drawer_list);
		
		// Add Drawer Item to  Array
		ArrayList<DrawerItem>dataList = new ArrayList<DrawerItem>();		

		// The 16 rows take names from the lateral string array in order (indices 0 to 15), each
		// paired with a drawable. The array must hold at least 16 entries or this line range
		// throws ArrayIndexOutOfBoundsException.
		dataList.add(new DrawerItem(itemsdrawer[0], R.drawable.dw14));
		dataList.add(new DrawerItem(itemsdrawer[1], R.drawable.dw6));
		dataList.add(new DrawerItem(itemsdrawer[2], R.drawable.dw3));
		dataList.add(new DrawerItem(itemsdrawer[3], R.drawable.dw7));
		dataList.add(new DrawerItem(itemsdrawer[4], R.drawable.dw2));
		dataList.add(new DrawerItem(itemsdrawer[5], R.drawable.dw15));
		dataList.add(new DrawerItem(itemsdrawer[6], R.drawable.dw5));
		dataList.add(new DrawerItem(itemsdrawer[7], R.drawable.dw0));			
		dataList.add(new DrawerItem(itemsdrawer[8], R.drawable.dw4));
		dataList.add(new DrawerItem(itemsdrawer[9], R.drawable.dw1));
		dataList.add(new DrawerItem(itemsdrawer[10], R.drawable.dw9));
		dataList.add(new DrawerItem(itemsdrawer[11], R.drawable.dw10));
		dataList.add(new DrawerItem(itemsdrawer[12], R.drawable.dw10));
		dataList.add(new DrawerItem(itemsdrawer[13], R.drawable.dw11));
		dataList.add(new DrawerItem(itemsdrawer[14], R.drawable.dw12));
		dataList.add(new DrawerItem(itemsdrawer[15], R.drawable.dw13));
			    		
       // The list and its single-choice mode are set before the header is added below. The second
       // setAdapter call replaces this adapter with another built from the same dataList.
       mDrawerList.setAdapter(new DrawerListAdapter(this, dataList));
       mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
 
       DrawerListAdapter adapter = new DrawerListAdapter(this, dataList);
       mDrawerList.setAdapter(adapter);
       mDrawerLayout.setDrawerListener(mDrawerToggle);
       LayoutInflater inflater = getLayoutInflater();
       // Inflated with a null parent, so layout parameters from the header's root element are not
       // applied.
       View header=inflater.inflate(R.layout.header, null);
      
       TextView view1 = (TextView) mDrawerList.findViewById(R.id.headtxt);
       ImageView view2 = (ImageView) mDrawerList.findViewById(R.id.fd_Icon1);
       // The header becomes position 0 of the ListView. This is why the click switch starts at 1:
       // drawer item itemsdrawer[k] sits at position k+1.
       mDrawerList.addHeaderView(header);
      
           
       mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
       	@SuppressWarnings("deprecation")
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       	  // Positions 1, 6, 15 and 16 return straight after startActivity and leave the drawer
       	  // open. The other cases break and reach closeDrawer. A tap on the header (position 0)
       	  // matches no case and only closes the drawer.
       	  switch (position) {
            case 1:
           		// Position 1 is itemsdrawer[0], the first row added above.
           		Intent doc = new Intent(Principal.this, Documentos.class);
                startActivity(doc);
                return;
            case 2:
               Intent f = new Intent(Principal.this, Material.class);
               startActivity(f);                 
           	   break;                	
            case 3:
            	Intent c = new Intent(Principal.this, Tren.class);
				startActivity(c);				
				break;
            case 4:
               	Intent g = new Intent(Principal.this, Sacim.class);
	 				startActivity(g);
	 			break;
            case 5:
            		Intent b = new Intent(Principal.this, Factu.class);
					startActivity(b);
				break;
            case 6:
              		Intent ma = new Intent(Principal.this, Malla.class);
	    			startActivity(ma);
	    		return;
            case  7:
           		 Intent e = new Intent(Principal.this, Factor.class);
           		 startActivity(e);                    		    
           	 break;
           	 case 8:
           		 Intent a = new Intent(Principal.this, Maniobras.class);
           		 startActivity(a);                    		    
           	 break;
            case 9:
           		 Intent d = new Intent(Principal.this, Maquinista.class);
           		 startActivity(d);                    		    
           	 break;
           	 case 10:
            		Intent ho = new Intent(Principal.this, HorariosCerca.class);
	 				startActivity(ho);
	 			break;
           	case 11:
           		 Intent h = new Intent (Principal.this, Fichas2Pdf.class); 
           		 startActivity(h);
        		break;
        		 case 12:
              		 Intent hh = new Intent (Principal.this, WayBills.class); 
              		 startActivity(hh);
           		break;
           	case 13:
           		 Intent i = new Intent (Principal.this, GeneraDocumentacionEnPdf.class); 
           		 startActivity(i);
        		break;
           		 
           	case 14:
           		Intent j = new Intent (Principal.this, Sesion2Pdf.class); 
          		 startActivity(j);
       		break;
           	 // For example, a tap on position 15 (itemsdrawer[14]) opens Configuracion and returns
           	 // without closing the drawer, so the drawer is still open on return.
           	 case 15:
               		 Intent co = new Intent(Principal.this,Configuracion.class);
                 		startActivity(co);
               		return;
           	 case 16:
           		Intent ay = new Intent(Principal.this,Ayuda.class);
            		startActivity(ay);
          		return;
                 }         	   
       	// Reached only by the cases that break, or by a position with no case.
       	mDrawerLayout.closeDrawer(mDrawerList);
		   }  
           }); 
     
		   
     ///////////BOTÓN CONTROL///////////
       SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
 		// The default "Ro" only matters if the key is present. When the key is absent, contains()
 		// below is false and no branch runs, so the button keeps its layout background and has no
 		// listener set here.
 		String control=prefs.getString("control","Ro"); 
		
			// The value is compared against six codes, one if after another. "No" does nothing,
			// and an unknown value matches nothing, so both leave the button as the layout defines
			// it.
			if (prefs.contains("control")){
    			if(control.equals("No")){
    		 	}
    			// Each matching code gives btn_control its own background and a click listener.
    			// The listener starts an explicit launcher activity of a separate package through
    			// Control.abrir.
    			if(control.equals("Ro")){
    				 Button btn_control = (Button) findViewById(R.id.btn_control);
    				btn_control.setBackgroundResource(R.drawable.roc);
    				btn_control.setOnClickListener(new OnClickListener() {
					     @Override
					    
					     public void onClick(View v) {            
					 	// The explicit component decides which activity opens. If that package is
					 	// not installed, startActivity throws ActivityNotFoundException, which is
					 	// caught and logged by Control.abrir.
					 	ComponentName toLaunch = new ComponentName("net.rocrail.androc",
					        "net.rocrail.androc.activities.ActConnect"); 
					 	Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(toLaunch);
					    // Unlike the other codes, which use FLAG_ACTIVITY_NEW_TASK, this one sets
					    // FLAG_ACTIVITY_BROUGHT_TO_FRONT on the launch intent.
					    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						Control.abrir(Principal.this, intent);
					  }
					}); 
		    				
    			}
    				// Same pattern as the branch above, with a different drawable and target
    				// component, started as a new task.
    				if(control.equals("Wd")){
    					 Button btn_control = (Button) findViewById(R.id.btn_control);
    					btn_control.setBackgroundResource(R.drawable.wdp);
    					btn_control.setOnClickListener(new OnClickListener() {
						     @Override
						    
						     public void onClick(View v) {          						        
						    	 ComponentName toLaunch = new ComponentName("com.wdpremoteandroid",
	                          						"com.wdpremoteandroid.WDPRemoteAndroidStart"); 
						    	 Intent intent = new Intent(Intent.ACTION_MAIN);
	    					     intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    					     intent.setComponent(toLaunch);
	    					     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					     Control.abrir(Principal.this, intent);
						     	}
						    }); 
			                  	 
    				}
    					
    					// Same pattern again; only the background and the target package and
    					// activity differ.
    					if(control.equals("Sr")){
    						 Button btn_control = (Button) findViewById(R.id.btn_control);
    						btn_control.setBackgroundResource(R.drawable.src);
    						btn_control.setOnClickListener(new OnClickListener() {
    							     @Override
    							    
    							     public void onClick(View v) {            
    							 	ComponentName toLaunch = new ComponentName("de.blankedv.srcp",
    							        "de.blankedv.srcp.ThrottleActivity"); 
    							 	Intent intent = new Intent(Intent.ACTION_MAIN);
    								intent.addCategory(Intent.CATEGORY_LAUNCHER);
    								intent.setComponent(toLaunch);
    							    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    								Control.abrir(Principal.this, intent);
    							  }
    							}); 
    			    				
    		         }
    					// Same launcher-intent pattern, started in a new task.
    					if(control.equals("Re")){
    						Button btn_control = (Button) findViewById(R.id.btn_control);
    						btn_control.setBackgroundResource(R.drawable.rem);
    						btn_control.setOnClickListener(new OnClickListener() {
    							     @Override
    							    
    							     public void onClick(View v) {            
    							 	ComponentName toLaunch = new ComponentName("mjw.remotecs2",
    							        "mjw.remotecs2.MainActivity"); 
    							 	Intent intent = new Intent(Intent.ACTION_MAIN);
    								intent.addCategory(Intent.CATEGORY_LAUNCHER);
    								intent.setComponent(toLaunch);
    							    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    								Control.abrir(Principal.this, intent);
    							  }
    							}); 
    		            	 
    						}
    					// Same launcher-intent pattern, started in a new task.
    					if(control.equals("Jr")){
    					    Button btn_control = (Button) findViewById(R.id.btn_control);
    						btn_control.setBackgroundResource(R.drawable.jmrix);
    						btn_control.setOnClickListener(new OnClickListener() {
    							     @Override
    							    
    							     public void onClick(View v) {        					 											
   							         ComponentName toLaunch = new ComponentName("jmri.enginedriver",
                          						"jmri.enginedriver.connection_activity"); 
   							          Intent intent = new Intent(Intent.ACTION_MAIN);
    								  intent.addCategory(Intent.CATEGORY_LAUNCHER);
    								  intent.setComponent(toLaunch);
    							      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        	    							      
    							      Control.abrir(Principal.this, intent);
    							  }
    							}); 
 		            	 
    						}
    			
				
    					// Last code checked. Any value not matched by the six tests falls through
    					// with no button setup.
    					if(control.equals("Ec")){
    						Button btn_control = (Button) findViewById(R.id.btn_control);
    			 			 btn_control.setBackgroundResource(R.drawable.eco);
    						btn_control.setOnClickListener(new OnClickListener() {
    							     @Override
    							    
    							     public void onClick(View v) {          	 				                  
    							         ComponentName toLaunch = new ComponentName("com.ecos.train",
                         						"com.ecos.train.activity.MainActivity"); 
    							         Intent intent = new Intent(Intent.ACTION_MAIN);
    								     intent.addCategory(Intent.CATEGORY_LAUNCHER);
    								     intent.setComponent(toLaunch);
    							         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        	    					        	    							      
    							         Control.abrir(Principal.this, intent);
    							  }
    							}); 
 		            	 
    						}
    					}
		   /////////VENTANA DE AYUDA A LA PRIMERA/////////
		   String ayu=prefs.getString("ayuda","Visto"); 
		   // Cases traced: key absent gives help shown; value "Visto" gives help skipped; any
		   // other stored value gives help shown. The "Visto" default from getString only applies
		   // when the key is absent, and that path is handled by the else.
		   if(prefs.contains("ayuda")){
			    	if(!ayu.equals("Visto")){
			    	  ayuda(); 
			        }
				}
				else { ayuda();}
			
		/////COPIAR DB/FOTOS  Y CREAR DIRECTORIOS///
		 
		  vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				
				/////////CREAR DIRECTORIOS EN TARJETA SD Y COPIAR IMAGEN/////////////////
				  String estado = Environment.getExternalStorageState();
				  // The body of this check is empty, so the folder creation below runs whatever
				  // the storage state is.
				  if(estado.equals(Environment.MEDIA_MOUNTED) || estado.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
				  }
				  // mkdirs creates any missing parents and reports failure by returning false
				  // rather than throwing. copiarArchivo catches its own IOExceptions, so this
				  // catch only sees other exceptions raised in the block.
				  try {
				        // Se crean los directorios de la aplicacion
				        File fichero = new File("/mnt/sdcard/Hokan/");			           	                
				        if (!fichero.exists()) {
				        fichero.mkdirs();
				        }
				        File fichero1 = new File(Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/");			           	                
				        if (!fichero1.exists()) {
				        fichero1.mkdirs();
				        }
				        File fichero2 = new File(Environment.getExternalStorageDirectory()+"/Hokan/Documentos/");			           	                
				        if (!fichero2.exists()) {
				        fichero2.mkdirs();
				        }        
				        File fichero3 = new File(Environment.getExternalStorageDirectory()+"/Hokan/PasoTrenes/");			           	                
				        if (!fichero3.exists()) {
				        fichero3.mkdirs();
				        }
				        // Runs on every onCreate, but copies nothing once the default image
				        // already exists.
				        copiarArchivo();
				   } catch (Exception ex) {
				        Log.e("Ficheros", "Error al escribir ficheros a tarjeta SD");
				      
				    }
				  // After the directories above, so the photos land in an existing Hokan/Imagenes.
				  if (!new File(DBNAME).exists()){
				      // copiarDB runs first and creates the databases folder itself if needed.
				      copiarDB();
				      copiarAssets();
				  		}
			
			  ///TOAST INFORMATIVO DE DESLIZAR ///////////
			
			  Toast.makeText(getApplicationContext(),
			  getString(R.string.deslice),Toast.LENGTH_LONG).show();	
			  
			  /////////CARGAR PROGRAMAR Y PREPARAR ANUNCIO////
		    interstitial= new InterstitialAd(this);
		    // The ad unit id must be set before loadAd. Loading is asynchronous, so onCreate does
		    // not wait for the ad.
		    interstitial.setAdUnitId(AD_UNIT_ID);
		    AdRequest adRequest = new AdRequest.Builder()		                          
		                            .build(); 
		                                           
		    interstitial.loadAd(adRequest);        	  
		    
	} ////onCreate 

	/**
	 * These public methods take a View so a layout can bind them as onClick handlers. Each one
	 * just starts the named activity.
	 */
	public void inventario (View vista) {
		Intent a = new Intent (this,Inventario.class);
		startActivity(a);
	} 
	public void fastclock (View vista) {
		Intent b = new Intent (this,FastClock.class);
		startActivity(b);
	} 
	public void gestion (View vista) {
		Intent c = new Intent (this,Gestion.class);
		startActivity(c);
	} 
	public void documentos (View vista) {
		Intent e = new Intent (this,Documentos.class);
		startActivity(e);
	} 
	public void sesion (View vista) {
		Intent s = new Intent (this,Sesiones.class);
		startActivity(s);
	} 
	public void utiles (View vista) {
		Intent f = new Intent (this,Utiles.class);
		startActivity(f);
	} 
	public void configuracion (View vista) {
		Intent f = new Intent (this,Configuracion.class);
		startActivity(f);
	} 
	/**
	 * Shows a short toast instead of opening a screen, for buttons bound to features not offered
	 * here.
	 */
	public void noImplementado (View arg0) {
		CharSequence text ="Versión Premium.";
		int duration=Toast.LENGTH_SHORT;
		Toast toast1=Toast.makeText(getApplicationContext(), text, duration);
		toast1.show();
		} 
	
	/**
	 * Called from onCreate when the help flag requires it; it starts Ayuda on top of this screen.
	 */
	public  void ayuda(){
		Intent g = new Intent(this,Ayuda.class);
		startActivity(g);
	    }

	/**
	 * Opens the Control screen, separate from btn_control, which launches an external app
	 * directly.
	 */
	public void control (View vista) {
		Intent d = new Intent (this,Control.class);
		startActivity(d);
	} 
	
	///////////////CONFIRMACIÓN DE SALIDA//////////
	@Override
	public void onBackPressed() {
		// The ad is shown first if it has loaded; otherwise nothing appears and only the dialog
		// follows. The activity is not finished here, only by the positive button.
		displayInterstitial() ;
	  AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.miestilo);
	  dialog.setTitle(getString(R.string.salir));
	  // With cancel disabled, back or an outside tap does not close the dialog; only the two
	  // buttons do.
	  dialog.setCancelable(false);
	  dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  // Finishing here ends the activity instead of calling super.onBackPressed.
	  Principal.this.finish();        }
	  });
	  dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  // Cancelling only closes the dialog and leaves the activity running.
	  dialog.cancel();
	  }
	  });
	 
	  dialog.setIcon(R.drawable.ic_launcher); 
	  dialog.show();
	 
	  }
	
	///Funcion para copiar la imagen por defecto desde assets///
	 
	 public void copiarArchivo(){
		 // These locals shadow the ruta and archivo fields, so this method writes to external
		 // storage, not to the database folder.
		 String ruta= Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/";
		 String archivo="hokan_no_imagen.png";
		 File archivoImagen=new File(ruta+archivo);
		 // The copy is skipped whenever the target file already exists, so an image placed there
		 // earlier is never overwritten.
		 if (!archivoImagen.exists()){                   
			 InputStream IS= null;
			 OutputStream OS= null;
			 try {                     
				 //obtenemos nuestro archivo de la carpeta assets, utilizando un InputStream.//
				 IS= getApplicationContext().getAssets().open(archivo);                             
				 // FileOutputStream throws FileNotFoundException if the Imagenes folder is missing
				 // or not writable; that case is logged by the first catch.
				 OS= new FileOutputStream(archivoImagen);                        
				 // Transferir bytes de entrada a salida Creando un Buffer                  
				 byte[] buf = new byte[1024];                     
				 // read returns -1 at end of stream, so the loop copies in chunks of up to 1024
				 // bytes. For example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
				 int len;                       
				 while ((len = IS.read(buf)) > 0)  OS.write(buf, 0, len);                             
				 OS.flush();                 
				 //cerramos los flujos de entrada y salida                  
				 OS.close();                     
				 // If an exception skips these close calls, the finally block still releases both
				 // streams through cerrar.
				 IS.close();               
				 }
			 catch (FileNotFoundException ex) 
				        {                     
				         Log.e("ERROR","Archivo no encontrado, " + ex.toString());              
				        }            
			 catch (IOException ex) 
				        {                     
				         Log.e("ERROR","Error al copiar el archivo, " + ex.toString());              
			}       
			 finally {
				 cerrar(IS);
				 cerrar(OS);
			 }
		
	}
	 }	
	/////////////////////FUNCION PARA COPIAR LA BASE DE DATOS DESDE ASSETS////////////////
		public void copiarDB()
		    {	       
			// Creates the databases folder under the app's data directory before writing, since
			// the file stream cannot create parent folders.
			File dir=new File(ruta);
		       if (!dir.exists()) {
		 	   dir.mkdirs();
		 }
		    File tbd=new File(ruta+archivo);
		            // Checked again here, so calling copiarDB when the database already exists
		            // leaves it untouched.
		            if(!tbd.exists())
		    {
		           InputStream istr = null;
		           OutputStream ostr = null;
		           try 
		          {
		              // Open your local db as the input stream   
		              istr = getApplicationContext().getAssets().open(archivo);                     
		              // Truncates and writes the target, so a failure partway through leaves a
		              // partial database file that the existence checks will then treat as
		              // present.
		              ostr= new FileOutputStream(tbd);
		              // Transferir bytes de entrada a salida Creando un Buffer                   
		              byte[] buffer = new byte[1024];                   
		              int length;                   
		              // Same chunked loop as in copiarArchivo: it stops when read returns -1.
		              while ((length = istr.read(buffer))>0)      
		             {                       
		                 ostr.write(buffer, 0, length);                   
		             }                   
		              //Close the streams                   
		              istr.close();                   
		              ostr.flush();                
		              ostr.close();        
		          } 
		         catch (FileNotFoundException e) 
		        {             
		            // Failures are both shown to the user in a toast and logged, unlike the image
		            // copy, which only logs.
		            Toast.makeText(this,
		            getString(R.string.noencontrado)+e.toString(), Toast.LENGTH_SHORT).show();  
		           Log.e("ERROR","Archivo no encontrado, " + e.toString());	        
		         }         
		        catch (IOException e) 
		        {             
		        Toast.makeText(this,
		        getString(R.string.errorcopiar)+e.toString(), Toast.LENGTH_SHORT).show();
		         Log.e("ERROR","Error al copiar el archivo, " + e.toString());         
		        }    
		        finally
		        {
		            cerrar(istr);
		            cerrar(ostr);
		        }
		   }           
		    }

		//Funcion para copiar las fotos de assets a la tarjeta SD
		 private void copiarAssets() {	
			    // The target is the same Imagenes folder that copiarArchivo writes to.
			    String ruta= Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/";
			    AssetManager assetManager = getAssets();
			 
			    String[] files = null;
			    try {
			        // Lists the entries of the fotos folder inside the APK assets.
			        files = assetManager.list("fotos");
			    } catch (IOException e) {
			        Log.e("tag", "Failed to get asset file list.", e);
			    }
			    // Each file is copied on its own; an IOException on one is logged and the loop
			    // moves on to the next name.
			    for(String filename : files) {
			        InputStream in = null;
			        OutputStream out = null;
			        try {
			          System.out.println("----->>>>"+filename);
			          in = assetManager.open("fotos/" + filename);
			          File f = new File(ruta + filename);
			          // Unlike copiarArchivo, there is no existence check, so an existing file
			          // with the same name is overwritten.
			          out = new FileOutputStream(f);
			          System.out.println("-----<<<<<"+ruta + filename);
			          byte[] buffer = new byte[1024];
				      int read;
				      while((read = in.read(buffer)) > 0){
				    	  out.write(buffer, 0, read);
				      }
			           
			            // Setting the streams to null after closing them makes the finally calls
			            // to cerrar skip them on success.
			            in.close();
			            in = null;
			            out.flush();
			            out.close();
			            out = null;
			        } catch(IOException e) {
			            Log.e("tag", "Failed to copy asset file: " + filename, e);
			        } finally {
			            cerrar(in);
			            cerrar(out);
			        }
			    }
			}

		 /**
		  * Closes a stream if one was opened. A null argument is ignored, and a failure while
		  * closing is logged rather than thrown, so it can be used inside finally blocks.
		  */
		 private static void cerrar(Closeable c) {
			 if (c != null) {
				 try {
					 c.close();
				 } catch (IOException e) {
					 Log.e("ERROR","Error al cerrar el flujo, " + e.toString());
				 }
			 }
		 }

		 /**
		  * Both checks are needed: interstitial is null before onCreate builds it, and isLoaded
		  * stays false until the asynchronous load from onCreate finishes.
		  */
		 private void displayInterstitial() {
			 //  Pantalla completa del anuncio. Muestra el anuncio si está listo.
			 if (interstitial != null && interstitial.isLoaded()) {
				 interstitial.show();
				  }
				}


}
