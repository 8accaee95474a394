package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Material (vehiculos) list on fila_vehiculo, with the row's picture in thumb_vehiculo.
 */
public class Imagen_Material extends Imagen_Fila {

    public Imagen_Material(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_vehiculo, R.id.thumb_vehiculo, cursor, from, to);
    }

}
