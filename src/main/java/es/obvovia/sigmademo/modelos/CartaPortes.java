/*
 * Holds one record of eleven strings and an int id as a Serializable bean, filled through its
 * setters at construction or afterwards. Unlike the image-path setters in Cantones, Cargas and
 * Estaciones, setRuta_imagen applies no null fallback. A null path passed to either constructor
 * therefore stays null, and code reading getRuta_imagen must handle that case.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class CartaPortes implements Serializable {
	
	/**
	 * Kept constant so serialized instances stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	
	private String num_exp;
	private String carga;
	private String desde;
	private String hasta;
	private String idvag;
	private String idsit;
	private String estado;
	private String tren;
	private String ruta_imagen;
	private String longitud;
	private String completa;
	private int id;
	
	//CONSTRUCTOR
	public CartaPortes(){
		//Ningun caso
	}
	
	
	/**
	 * The arguments map one-to-one, in order, onto the eleven string fields. Because all of them
	 * are strings, swapping two at a call site still compiles and silently puts values in the
	 * wrong fields, so callers must follow this exact signature. The id stays 0 here.
	 */
	public CartaPortes(String v_num_exp, String v_carga, String v_desde, String v_hasta, String v_idvag, String v_idsit, String v_estado, String v_tren, String v_ruta_imagen, String v_longitud, String v_completa){
		
		this.setNum_exp(v_num_exp);
		this.setCarga(v_carga);
		this.setDesde(v_desde);
		this.setHasta(v_hasta);
		this.setIdvag(v_idvag);
		this.setIdsit(v_idsit);
		this.setEstado(v_estado);
		this.setTren(v_tren);
		this.setRuta_imagen(v_ruta_imagen);
		this.setLongitud(v_longitud);
		this.setCompleta(v_completa);
		
	}
	
	/**
	 * Takes the same arguments in the same order as the constructor above, with the int id first.
	 */
	public CartaPortes(int v_id, String v_num_exp, String v_carga, String v_desde, String v_hasta, String v_idvag, String v_idsit, String v_estado, String v_tren, String v_ruta_imagen, String v_longitud, String v_completa){
		
		this.setId(v_id);
		this.setNum_exp(v_num_exp);
		this.setCarga(v_carga);
		this.setDesde(v_desde);
		this.setHasta(v_hasta);
		this.setIdvag(v_idvag);
		this.setIdsit(v_idsit);
		this.setEstado(v_estado);
		this.setTren(v_tren);
		this.setRuta_imagen(v_ruta_imagen);
		this.setLongitud(v_longitud);
		this.setCompleta(v_completa);
		
	}

	
	//GETTERS Y SETTERS
	public String getNum_exp() {
		return num_exp;
	}

	public void setNum_exp(String num_exp) {
		this.num_exp = num_exp;
	}

	public String getCarga() {
		return carga;
	}

	public void setCarga(String carga) {
		this.carga = carga;
	}

	public String getDesde() {
		return desde;
	}

	public void setDesde(String desde) {
		this.desde = desde;
	}

	public String getHasta() {
		return hasta;
	}

	public void setHasta(String hasta) {
		this.hasta = hasta;
	}

	public String getIdvag() {
		return idvag;
	}

	public void setIdvag(String idvag) {
		this.idvag = idvag;
	}

	public String getIdsit() {
		return idsit;
	}

	public void setIdsit(String idsit) {
		this.idsit = idsit;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
	
	public String getTren() {
		return tren;
	}

	public void setTren(String tren) {
		this.tren = tren;
	}

	public String getRuta_imagen() {
		return ruta_imagen;
	}

	/**
	 * Stores the value exactly as given, null or empty included, with no default path substituted.
	 */
	public void setRuta_imagen(String ruta_imagen) {
		this.ruta_imagen = ruta_imagen;
	}
	
	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getCompleta() {
		return completa;
	}

	public void setCompleta(String completa) {
		this.completa = completa;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
