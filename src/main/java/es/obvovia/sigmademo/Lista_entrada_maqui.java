/*
 * Wraps a single foto string, set once and returned by get_foto.
 */
package es.obvovia.sigmademo;

public class Lista_entrada_maqui{
    private String foto;

    public Lista_entrada_maqui(String foto) {
        this.foto = foto;
    }

    public String get_foto() {
        return foto;
    }

}
