package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Carga (cargas) list on fila_carga, with the row's picture in thumb_carga.
 */
public class Imagen_Carga extends Imagen_Fila {

    public Imagen_Carga(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_carga, R.id.thumb_carga, cursor, from, to);
    }

}
