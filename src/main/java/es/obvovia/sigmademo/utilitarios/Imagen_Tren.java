package es.obvovia.sigmademo.utilitarios;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import es.obvovia.sigmademo.R;

/**
 * Rows of the trains list on R.layout.fila_tren. The row image tells the direction: even trains
 * show R.drawable.tren, odd trains R.drawable.tren1.
 */
public class Imagen_Tren extends SimpleCursorAdapter {
    public Cursor cursor;

    public Imagen_Tren(Context contexto, Cursor cursor, String[] from, int[] to) {
        super(contexto, R.layout.fila_tren, cursor, from, to);
        this.cursor = cursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView moves the cursor to this position, so numtren belongs to this row.
        View row = super.getView(position, convertView, parent);
        ImageView imagen = (ImageView) row.findViewById(R.id.tren0);

        String numtren = cursor.getString(cursor.getColumnIndex("numtren"));
        boolean par = numtren != null && numtren.length() > 0
                && Character.getNumericValue(numtren.charAt(numtren.length() - 1)) % 2 == 0;
        imagen.setImageResource(par ? R.drawable.tren : R.drawable.tren1);

        return row;
    }

}
