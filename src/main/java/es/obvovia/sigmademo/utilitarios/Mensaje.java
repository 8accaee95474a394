/*
 * Shows Android Toast messages using the Context supplied at construction, which the object holds
 * for its lifetime. The two display methods differ only in duration, short versus long.
 */
package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.widget.Toast;

public class Mensaje {

    private Context contexto;

    public Mensaje(Context contextof) {
        contexto = contextof;
    }

    public Context getContexto(){
        return contexto;
    }

    public void mostrarMensajeCorto(String msg) {
        Toast.makeText(
                getContexto(), msg,
                Toast.LENGTH_SHORT ).show();
    }
    public void mostrarMensajeLargo(String msg) {
        Toast.makeText(
                getContexto(), msg,
                Toast.LENGTH_LONG).show();
    }



}
