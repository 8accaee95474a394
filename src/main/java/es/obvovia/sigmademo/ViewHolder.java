package es.obvovia.sigmademo;

import android.widget.EditText;

/**
 * Contenedor de referencias a los campos EditText de una fila del layout.
 */
public class ViewHolder {
    /**
     * A plain holder with no logic; every field stays null until it is assigned.
     */
    public EditText tren_i, tren_p, l_sa, l_ll, j_sa, j_ll, m_sa, m_ll,
    x_sa, x_ll, v_sa, v_ll, sale, llega;
}
