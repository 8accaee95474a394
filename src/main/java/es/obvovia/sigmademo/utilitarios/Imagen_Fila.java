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

/**
 * Rows of an inventory list, like Imagen_Sacim: the bound columns, and the row's ruta_imagen
 * picture in the row's thumbnail. Each list names its row layout and thumbnail.
 */
public class Imagen_Fila extends SimpleCursorAdapter {
    public Cursor cursor;
    private final int thumb;

    public Imagen_Fila(Context contexto, int fila, int thumb, Cursor cursor, String[] from, int[] to) {
        super(contexto, fila, cursor, from, to);
        this.cursor = cursor;
        this.thumb = thumb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView moves the cursor to this position, so ruta_imagen belongs to this row.
        View row = super.getView(position, convertView, parent);
        ImageView imagen = (ImageView) row.findViewById(thumb);

        String ruta_imagen = cursor.getString(cursor.getColumnIndex("ruta_imagen"));

        if (ruta_imagen != null && new File(ruta_imagen).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(ruta_imagen);
            if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {
                bitmap = reducir(bitmap);
            }
            imagen.setImageBitmap(bitmap);
        } else {
            // A recycled row must not keep the previous row's picture.
            imagen.setImageBitmap(null);
        }

        return row;
    }

    /**
     * The picture with its longer side scaled to 2048 and the other by the same factor, so it keeps
     * its shape: 3000x1000 becomes 2048x683.
     */
    public static Bitmap reducir(Bitmap bitmap) {
        float escala = 2048f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)), Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
    }

}
