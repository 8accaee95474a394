/*
 * Shows a splash screen with a logo, an animation and a sound, then opens Principal after a fixed
 * delay. onCreate schedules a Timer task that starts Principal and finishes this activity;
 * onDestroy cancels the timer, so a splash closed early does not launch it. The logo comes from
 * the logotipo preference: the value fondo or a missing key selects the bundled drawable, and any
 * other value is loaded as an image URI.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class Entrada extends Activity {
	
    /**
     * In milliseconds, as Timer.schedule expects, so four seconds.
     */
    private static final long SPLASH_SCREEN_DELAY = 4000;
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	SharedPreferences prefs = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

     // Muestro la pantalla de entrada
     TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Intent mainIntent = new Intent().setClass(
                    Entrada.this, Principal.class);
            startActivity(mainIntent);

            // Cierro la actividad
            finish();
        }
    };
 
 // Simulo una espera

    timer = new Timer();
    timer.schedule(task, SPLASH_SCREEN_DELAY);
    setContentView(R.layout.activity_entrada);
    
    ImageView entrada = (ImageView) this.findViewById(R.id.entrada);
    String fondo = prefs.getString("logotipo", "hokan");
    if (prefs.contains("logotipo")){
 	   if (fondo.equals("fondo")){
 		   entrada.setImageDrawable(getResources().getDrawable(R.drawable.sigma));
 	   }else {
 		   entrada.setImageURI(Uri.parse(fondo));
 	   }
 	   
    }else {
 	   entrada.setImageDrawable(getResources().getDrawable(R.drawable.sigma));
    }
    
    
    
    Animation animacion=AnimationUtils.loadAnimation(this,R.anim.animacion);
    entrada.startAnimation(animacion); 
    
    
    // The player releases itself once playback completes.
    MediaPlayer reproSonido = MediaPlayer.create(this, R.raw.silbato);
    reproSonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    });
    reproSonido.start();

    
    }
}
