package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Industria (industrias) list on fila_industria, with the row's picture in thumb_industria.
 */
public class Imagen_Industria extends Imagen_Fila {

    public Imagen_Industria(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_industria, R.id.thumb_industria, cursor, from, to);
    }

}
