package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Canton (cantones) list on fila_canton, with the row's picture in thumb_canton.
 */
public class Imagen_Canton extends Imagen_Fila {

    public Imagen_Canton(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_canton, R.id.thumb_canton, cursor, from, to);
    }

}
