/*
 * Holds five string values set once in the constructor and returned unchanged by get_ accessors,
 * with no setters. Numbers such as num_vags and largo stay as text for callers to parse.
 */
package es.obvovia.sigmademo;

public class Lista_entrada0{
    private String desde;
    private String hasta;
    private String num_vags;
    private String carga;
    private String largo;

    /**
     * Swapping arguments compiles silently, because every parameter is a String.
     */
    public Lista_entrada0(String desde, String hasta,String num_vags, String carga, String largo) {
        this.desde = desde;
        this.hasta = hasta;
        this.num_vags = num_vags;
        this.carga = carga;
        this.largo = largo;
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
    public String get_largo(){
        return largo;
    }




}
