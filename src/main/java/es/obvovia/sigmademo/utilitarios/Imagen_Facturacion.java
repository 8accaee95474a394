package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Facturacion (facturaciones) list on fila_facturacion, with the row's picture in thumb_facturacion.
 */
public class Imagen_Facturacion extends Imagen_Fila {

    public Imagen_Facturacion(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_facturacion, R.id.thumb_facturacion, cursor, from, to);
    }

}
