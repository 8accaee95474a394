/*
 * Holds nine string values set once in the constructor and read back through get_ accessors. There
 * are no setters, so an instance never changes after it is built. Every value is kept as a String,
 * counts and lengths included, so callers parse them themselves.
 */
package es.obvovia.sigmademo;

public class Lista_entrada{
    private String desde;
    private String hasta;
    private String num_vags;
    private String carga;
	private String tipo;
	private String idvag;
	private String idsit;
	private String longitud;
	private String foto;

    /**
     * Arguments are stored in field order; all nine are Strings, so two swapped arguments still
     * compile.
     */
    public Lista_entrada(String desde, String hasta,String num_vags, String carga, String tipo, String idvag,String idsit, String longitud, String foto) {
        this.desde = desde;
        this.hasta = hasta;
        this.num_vags = num_vags;
        this.carga = carga;
		this.tipo = tipo;
		this.idvag = idvag;
		this.idsit = idsit;
		this.longitud = longitud;
		this.foto = foto;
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
	public String get_idvag() {return idvag;}
	public String get_idsit() {return idsit;}
	public String get_longitud() {return longitud;}
    public String get_foto() {return foto;}
}
