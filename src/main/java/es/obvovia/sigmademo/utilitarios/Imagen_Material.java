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

public class Imagen_Material extends SimpleCursorAdapter {
    public Cursor cursor;

    public Imagen_Material(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_vehiculo, cursor, from, to);
        this.cursor = cursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView moves the cursor to this position, so ruta_imagen belongs to this row.
        View row = super.getView(position, convertView, parent);
        ImageView imagen = (ImageView) row.findViewById(R.id.thumb_vehiculo);

        String ruta_imagen = cursor.getString(cursor.getColumnIndex("ruta_imagen"));

        if (ruta_imagen != null && new File(ruta_imagen).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(ruta_imagen);
            if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() >= 2048 ? 2048 : bitmap.getWidth(), bitmap.getHeight() >= 2048 ? 2048 : bitmap.getHeight(), true);
            }
            imagen.setImageBitmap(bitmap);
        }

        return row;
    }

}
