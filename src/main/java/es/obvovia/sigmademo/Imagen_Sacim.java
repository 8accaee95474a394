/*
 * Fills each fila_sacim row from a cursor. After SimpleCursorAdapter binds the mapped columns,
 * getView loads a thumbnail from the file path in ruta_imagen. It then sets three radio buttons
 * from the estado column. getView reads the cursor given to the constructor only after
 * super.getView has moved it to the requested position.
 */
package es.obvovia.sigmademo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

class Imagen_Sacim extends SimpleCursorAdapter {
    public RadioButton selectedRadioButton;
    public Cursor cursor;
    Vibrator vibrator = null;


    /**
     * Holds the row's three radio buttons. getView builds a new instance on each call and stores
     * it as the row's tag, rather than reading back an earlier tag.
     */
    public static class VistaItem {
        RadioButton  checkBoxC;  //RB Cerrada
        RadioButton  checkBoxV;  //RB Visible
        RadioButton  checkBoxT;  //RB Ticada
    }

    public Imagen_Sacim(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_sacim, cursor, from, to);
        this.cursor = cursor;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View	row = super.getView(position, convertView, parent);
        ImageView imagen = (ImageView) row.findViewById(R.id.thumb_sacim);

        String ruta_imagen = cursor.getString(cursor.getColumnIndex("ruta_imagen"));

        File imagenArchivo = new File(ruta_imagen);

        if (imagenArchivo.exists()) {

            // decodeFile returns null for a file it cannot decode. That null skips the size check
            // and reaches setImageBitmap in the else branch, which clears the thumbnail.
            Bitmap bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
            // The longer side is capped at 2048 px and the other side is scaled by the same
            // factor, so proportions are kept. 4000x1000 becomes 2048x512, and 3000x3000 becomes 2048x2048.
            if(bitmap != null && (bitmap.getHeight()>=2048||bitmap.getWidth()>=2048)){
                bitmap = Imagen_Fila.reducir(bitmap);
                imagen.setImageBitmap(bitmap);
            }else{
                imagen.setImageBitmap(bitmap);
            }

        }
        // Referenciamos el control
        VistaItem vistaitem = new VistaItem();
        vistaitem.checkBoxV = (RadioButton) row.findViewById(R.id.checkBoxV);
        vistaitem.checkBoxC = (RadioButton) row.findViewById(R.id.checkBoxC);
        vistaitem.checkBoxT = (RadioButton) row.findViewById(R.id.checkBoxT);
        row.setTag(vistaitem);
        // Ponemos el estado de la fila en los radio buttons
        if (cursor.getString(cursor.getColumnIndex("estado")).equals("1")){
            vistaitem.checkBoxV. setChecked(true);
            vistaitem.checkBoxC.setChecked(false);
            vistaitem.checkBoxT.setChecked(false);
        }else if (cursor.getString(cursor.getColumnIndex("estado")).equals("2")){
            vistaitem.checkBoxC.setChecked(true);
            vistaitem.checkBoxV. setChecked(false);
            vistaitem.checkBoxT.setChecked(false);
        }else if (cursor.getString(cursor.getColumnIndex("estado")).equals("3")){
            vistaitem.checkBoxC.setChecked(false);
            vistaitem.checkBoxV. setChecked(false);
            vistaitem.checkBoxT.setChecked(true);
        }

        return row;
    }

}
