/*
 * Binds a list of Paso objects to rows of fila_paso_trenes, copying fourteen text values from each
 * Paso into the matching EditText of the row. getView reuses recycled row views and keeps each
 * row's field lookups in a ViewHolder stored as the view's tag, so the lookups run only when a row
 * view is first inflated.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import es.obvovia.sigmademo.modelos.Paso;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class Adaptador_paso_trenes extends ArrayAdapter<Paso> {

    /**
     * The constructor casts the given context to Activity, so passing any other Context fails with
     * ClassCastException; the Activity is needed for getLayoutInflater in getView.
     */
    private Activity mContext;
    /**
     * Same list object that is handed to the superclass, read by position in getView.
     */
    private ArrayList<Paso> pasoList;
    EditText tren_p, tren_i, llega, sale, l_ll, l_sa, m_ll, m_sa, x_ll,
            x_sa, j_ll, j_sa, v_ll, v_sa;

    public Adaptador_paso_trenes(Context context,
                         int resource,
                         ArrayList<Paso> objects)
    {
        super(context, resource, objects);
        mContext =(Activity)context;
        pasoList = objects;
    }

    @Override
    @SuppressLint("InflateParams") public View getView(int position,
                        View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        View v = convertView;
        LayoutInflater inf = mContext.getLayoutInflater();
        // A null convertView means no row can be recycled: a new row is inflated and its fourteen
        // EditText references are cached in a ViewHolder attached with setTag. Recycled rows get
        // that holder back from getTag instead.
        if (v == null) {
            // Inflating with a null parent drops the layout_* attributes of the row's root
            // element; the SuppressLint annotation silences the lint warning about it.
            v = inf.inflate(R.layout.fila_paso_trenes, null);

            viewholder = new ViewHolder();
            viewholder.tren_p = (EditText) v.findViewById(R.id.tren_p);
            viewholder.tren_i = (EditText) v.findViewById(R.id.tren_i);
            viewholder.llega = (EditText) v.findViewById(R.id.llega);
            viewholder.sale = (EditText) v.findViewById(R.id.sale);
            viewholder.l_ll = (EditText) v.findViewById(R.id.l_ll);
            viewholder.l_sa = (EditText) v.findViewById(R.id.l_sa);
            viewholder.m_ll = (EditText) v.findViewById(R.id.m_ll);
            viewholder.m_sa = (EditText) v.findViewById(R.id.m_sa);
            viewholder.x_ll = (EditText) v.findViewById(R.id.x_ll);
            viewholder.x_sa = (EditText) v.findViewById(R.id.x_sa);
            viewholder.j_ll = (EditText) v.findViewById(R.id.j_ll);
            viewholder.j_sa = (EditText) v.findViewById(R.id.j_sa);
            viewholder.v_ll = (EditText) v.findViewById(R.id.v_ll);
            viewholder.v_sa = (EditText) v.findViewById(R.id.v_sa);
            v.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) v.getTag();
        }

        Paso paso = pasoList.get(position);

        // For a null entry no field is written, so a recycled row view keeps the texts of
        // whichever row it showed before.
        if (paso != null) {
            viewholder.tren_p.setText(paso.getTren_p());
            viewholder.tren_i.setText(paso.getTren_i());
            viewholder.llega.setText(paso.getLlega());
            viewholder.sale.setText(paso.getSale());
            viewholder.l_ll.setText(paso.getL_ll());
            viewholder.l_sa.setText(paso.getL_sa());
            viewholder.m_ll.setText(paso.getM_ll());
            viewholder.m_sa.setText(paso.getM_sa());
            viewholder.x_ll.setText(paso.getX_ll());
            viewholder.x_sa.setText(paso.getX_sa());
            viewholder.j_ll.setText(paso.getJ_ll());
            viewholder.j_sa.setText(paso.getJ_sa());
            viewholder.v_ll.setText(paso.getV_ll());
            viewholder.v_sa.setText(paso.getV_sa());
        }

        return v;

    }

    /**
     * Holds the fourteen EditText references of one row view, so getView can fill a recycled row
     * without searching its view tree again.
     */
    static class ViewHolder {
        EditText tren_p, tren_i, llega, sale, l_ll, l_sa, m_ll, m_sa, x_ll,
                x_sa, j_ll, j_sa, v_ll, v_sa;
    }

}
