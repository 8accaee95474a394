package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.io.File;

import es.obvovia.sigmademo.R;

/**
 * Rows of the Carga list on fila_carga: the bound columns, and the row's ruta_imagen picture in
 * thumb_carga.
 */
public class Imagen_Carga extends SimpleCursorAdapter {
    public Cursor cursor;

    public Imagen_Carga(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_carga, cursor, from, to);
        this.cursor = cursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView moves the cursor to this position.
        View row = super.getView(position, convertView, parent);
        ImageView imagen = (ImageView) row.findViewById(R.id.thumb_carga);

        String ruta_imagen = cursor.getString(cursor.getColumnIndex("ruta_imagen"));

        if (ruta_imagen != null && new File(ruta_imagen).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(ruta_imagen).getAbsolutePath());
            if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() >= 2048 ? 2048 : bitmap.getWidth(), bitmap.getHeight() >= 2048 ? 2048 : bitmap.getHeight(), true);
            }
            imagen.setImageBitmap(bitmap);
        } else {
            imagen.setImageBitmap(null);
        }

        return row;
    }

}
