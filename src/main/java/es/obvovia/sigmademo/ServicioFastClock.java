package es.obvovia.sigmademo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that runs a fast clock: a Timer ticks every velocidad ms, advancing secs, mins and horas
 * and broadcasting them in an "entrada" intent. Clients bind through MyBinder.
 */
public class ServicioFastClock extends Service {
	

	
    private Timer timer = new Timer();
    private final IBinder mBinder = new MyBinder();
    int rango;
    int velocidad;
    String rangos;
    Intent entrada;
    public static final String ACTION_UPDATE = "ServicioFastClockACTION_UPDATE";
    int mHour;
    int mMinute; 
    int hora;
    int min;
    int horas;
    int mins;
    int secs;
    int mins1;
    int secs1;
    int horasreloj;
    int suma;
	int horaALARMA;
	int minsALARMA;
	int horaALARM;
	int minsALARM;
	int minA;
	int sumaA;
	int horaA;
	
	IntentFilter intentFilter;
  

    public class MyBinder extends Binder {
    	ServicioFastClock getService() {
        	
            return ServicioFastClock.this;
        }
    }

    @Override
    public void onCreate() {
///////Recuperación de los datos de PreferenceManager//////////////////
        SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences", MODE_PRIVATE);
        String xx = prefs.getString("rango", "6");
        // The stored value must parse as an integer and must not be zero, because 1000/rango below
        // divides by it.
        int x = Integer.parseInt(xx);
        if (prefs.contains("rango")) {
            rango = x;
        } else {
        	rango = 6;
        }
        // Tick period in ms, with rango as the speed factor. For example, rango 6 gives 1000/6 =
        // 166 ms per clock second (integer division), about six clock seconds per real second.
        velocidad = (1000/rango);
        rangos = "rango= " + rango + " velocidad=" + velocidad;
        
        String horasALA = prefs.getString("alarma_horas", "0");
        int horas_alarma = Integer.parseInt(horasALA);
        String minsALA = prefs.getString("alarma_mins", "0");
        int mins_alarma = Integer.parseInt(minsALA);
        
        // An alarm hour of 0 means no alarm; 25 is the marker reloj() checks to skip the alarm.
        if (horas_alarma != 0) {
        	horaALARMA = horas_alarma;
        	minsALARMA = mins_alarma;
        	
        	}
        	else
        		horaALARMA = 25;
	
		    	
    	String horasxxFC = prefs.getString("horasFC", "0");
    	int horasxFC = Integer.parseInt(horasxxFC); //horasFC es un entero, que recojo en horasxFC
    	
    	String minsxxFC = prefs.getString("minsFC", "00");
    	int minsxFC = Integer.parseInt(minsxxFC); //minsFC es un entero, que recojo en minsxFC
    	
    	String horasxxreloj = prefs.getString("horasreloj", "0");
    	horasreloj = Integer.parseInt(horasxxreloj); //horasreloj es un entero, que recojo en horasreloj
    	

    	// A saved fast-clock hour other than 0 is used directly as the start; otherwise horas is
    	// derived from the saved hour and minute.
    	if (horasxFC != 0) {
    		
    		horas = horasxFC;
    		mins = minsxFC;
    		
    	}   	
    	else {
    		
    		String horasxx = prefs.getString("horas", "0");
        	int horasx = Integer.parseInt(horasxx); //horas es un entero, que recojo en horasx
            if (prefs.contains("horas")) {
                hora = horasx;
            } else {
            	hora = 0;
            }
            
        	String minsxx = prefs.getString("mins", "00");
        	int minsx = Integer.parseInt(minsxx); //min es un entero, que recojo en minsx
            if (prefs.contains("mins")) {
                min = minsx;
            } else {
            	min = 0;
            }
    		mHour = hora;
    		mMinute = min; 
    		
    		// horas counts steps on a 60-step dial, 5 per hour plus one more every 12 minutes. For
    		// example, 3:30 gives 3*5+2 = 17. A min above 60 leaves suma at its previous value.
    		if (min <= 11)
				suma = 0;			
			if (min >=12 && min <=23)
				suma = 1;			
			if (min >=24 && min <=35)
				suma = 2;			
			if (min >=36 && min <=47)
				suma = 3;			
			if (min >=48 && min <=60)
				suma = 4;
			
			horas = mHour * 5 + suma;
			mins = mMinute;
			
		    if (mins >= 12)
		    	mins1 = mins % 12; //mins1 no se pasa de 12
		    else
		    	mins1 = mins;
    	}
			
			// The alarm time goes through the same conversion so horaALARM compares directly with
			// horas, whichever start was taken.
			int mHourA = horaALARMA;
			int minA = minsALARMA;
			
			if (minA <= 11)
				sumaA = 0;			
			if (minA >=12 && minA <=23)
				sumaA = 1;			
			if (minA >=24 && minA <=35)
				sumaA = 2;			
			if (minA >=36 && minA <=47)
				sumaA = 3;			
			if (minA >=48 && minA <=60)
				sumaA = 4;
			
			horaALARM = mHourA * 5 + sumaA;
			minsALARM = minA;
    		
    		
    		


        
        Toast.makeText(getApplicationContext(), getString(R.string.serviciofastclock) + rango, Toast.LENGTH_LONG).show();
          	    
        super.onCreate();
        reloj();
    }

    
////Operaciones a realizar en el onStart    
  
	 public void onStart(Intent intent) {
	     //filtro para asociar con el broadcast
		 
		 registerReceiver(mReceiver, intentFilter);
	}
    
	 @Override
		public void onDestroy() {
			super.onDestroy();   			
			if (timer != null) {
				timer.cancel();		
				timer.purge();		
				timer = null;
			}	
    		
    		Toast.makeText(getApplicationContext(), getString(R.string.apagadofastclock), Toast.LENGTH_SHORT).show();

            try {
                unregisterReceiver(mReceiver);

            } catch (Exception e) {
                // existe la posibilidad de que mReceiver no se haya registrado
            }
		}
	 	
	 	protected void onResume() {
	 		
	 		if (timer != null) {
				timer.cancel();    		
				timer.purge();    		
				timer = null;
	 		
	 	            	
	            try {
	               unregisterReceiver(mReceiver);

	            } catch (Exception e) {
	                // existe la posibilidad de que mReceiver no se haya registrado
	            }
	    		
			}	 		
			registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_VIEW));
	        timer = new Timer();
	        timer.scheduleAtFixedRate(new TimerTask() {
	
				public void run() { 
					reloj();

				}	
	        	
	        },0, velocidad);   //el periodo indica velocidad. 1000= 1 segundo por segundo, 500= 2 segundos por segundo
	        
	        reloj();
	 	}
	 	
	 	
	    protected void onPause() 
	    {
	        //Cancelamos el timer
	        if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;}
	        /*Y abandonamos el receptor de mensajes*/

	         try {

	             unregisterReceiver(mReceiver);

	         } catch (Exception e) {
	             // existe la posibilidad de que mReceiver no se haya registrado
	         }

	    }
	    private BroadcastReceiver mReceiver = new BroadcastReceiver() {        
	        
	        
	        @Override


	        public void onReceive(Context context, Intent intent) {
	        	
	        	reloj();
	        	
	        }
	    };
	    @Override
	    public IBinder onBind(Intent arg0) {
	        return mBinder;
	    } 	    	    
	    	    
	  public void reloj(){

			// Each call adds one more fixed-rate task to timer. reloj() is called from onCreate,
			// onResume and the receiver.
			timer.scheduleAtFixedRate(new TimerTask() {   
				
				
				public void run() { 				
					secs++;			
					secs1++;
					if (secs == 60)	{
						secs = 0;
						mins++;
						mins1++; 
						
						// The hour step advances at minutes 12, 24, 36, 48 and 60, matching the
						// 5-steps-per-hour scale.
						if (mins == 12)  	horas = horas + 1;		    	
				    	if (mins == 24)  	horas = horas + 1;	
				    	if (mins == 36)  	horas = horas + 1;	
				    	if (mins == 48)  	horas = horas + 1;	
				    	if (mins == 60)  	horas = horas + 1;		    	
				    }	
					if (mins == 60) {
						mins = 0;
						horasreloj = horasreloj + 1;}
					// horas wraps after 60 steps (12 hours); horasreloj counts a 24-hour day.
					if (horas == 60) horas = 0;
					if (horasreloj == 24) horasreloj = 0;
				
					 // The whistle plays once per hour, on the last second of minute 59.
					 if ( mins == 59 & secs == 59)					   
					   {	
						 MediaPlayer campana = MediaPlayer.create(ServicioFastClock.this, R.raw.silbato);
						 campana.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							 public void onCompletion(MediaPlayer mp) {
								 mp.release();
							 }
						 });
						 campana.start();
					   }
					 
					 // The alarm checks second 1, so it sounds once per matching minute. Both sides are taken
					 // on the 12-hour dial (60 steps), as horas wraps there.
					 if ((horaALARMA != 25) && (horas % 60 == horaALARM % 60) && (mins == minsALARM) && secs == 1)		 
						   {	
							 MediaPlayer alarmaSonido = MediaPlayer.create(ServicioFastClock.this, R.raw.pn);
							alarmaSonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
							alarmaSonido.start();

		

						   }	
					 
				// Receivers read the current time from these extras on every tick.
				Intent i = new Intent("entrada");
				i.putExtra("secs", secs); //aqui estan dentro de un Bundle
				i.putExtra("mins", mins);
				i.putExtra("horas", horas);
				i.putExtra("horasreloj", horasreloj);
				sendBroadcast(i);
			}	
        	
        },0, velocidad); 
		 
    	 Log.i(getClass().getSimpleName(), "FastClock started.");
	    }
}
