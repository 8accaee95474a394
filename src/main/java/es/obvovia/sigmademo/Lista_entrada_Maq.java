/*
 * Holds six string values fixed by the constructor, read through get_ accessors and never
 * modified. longitud and num_vags stay as text for callers to parse.
 */
package es.obvovia.sigmademo;

public class Lista_entrada_Maq{
    private String desde;
    private String hasta;
    private String num_vags;
    private String carga;
	private String tipo;
	private String longitud;

    /**
     * Argument order is desde, hasta, num_vags, carga, tipo, longitud; all are Strings, so a wrong
     * order still compiles.
     */
    public Lista_entrada_Maq(String desde, String hasta,String num_vags, String carga, String tipo, String longitud) {
        this.desde = desde;
        this.hasta = hasta;
        this.num_vags = num_vags;
        this.carga = carga;
		this.tipo = tipo;
		this.longitud = longitud; 
    }

    public String get_desde() {
        return desde;
    }
    public String get_hasta() {
        return hasta;
    }
    public String get_num_vags() {
        return num_vags;
    }
    public String get_carga(){
        return carga;
    }
	public String get_tipo() {return tipo;}
	public String get_longitud() {return longitud;}

}
