package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Estacion (estaciones) list on fila_estacion, with the row's picture in thumb_estacion.
 */
public class Imagen_Estacion extends Imagen_Fila {

    public Imagen_Estacion(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_estacion, R.id.thumb_estacion, cursor, from, to);
    }

}
