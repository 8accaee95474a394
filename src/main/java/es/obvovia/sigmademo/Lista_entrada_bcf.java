/*
 * Holds four string values set once in the constructor and returned by get_ accessors. Nothing
 * modifies them afterwards, and numeric values stay as text.
 */
package es.obvovia.sigmademo;

public class Lista_entrada_bcf{
    private String vehiculos;
    private String longitud;
    private String peso;
	private String ejes;

    public Lista_entrada_bcf(String vehiculos, String longitud, String peso,String ejes) {
        this.vehiculos = vehiculos;
        this.longitud = longitud;
        this.peso = peso;
        this.ejes = ejes;
    }

    public String get_vehiculos() {
        return vehiculos;
    }
    public String get_longitud() {
        return longitud;
    }
    public String get_peso() {
        return peso;
    }
    public String get_ejes(){
        return ejes;
    }
}
