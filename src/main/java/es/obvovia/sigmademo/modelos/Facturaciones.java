/*
 * Serializable holder for one record: eight text values and an int id, read and written through
 * getters and setters. Every constructor goes through the setters, so the null fallback of
 * setRutaImagen also applies when an object is built. Only the nine-argument constructor and setId
 * set id; the no-argument and eight-argument forms leave it at 0. No setter checks its value apart
 * from that fallback.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Facturaciones implements Serializable {
	
	/**
	 * A fixed value, so streams written before a field change are still matched to this class by
	 * this number.
	 */
	private static final long serialVersionUID = 1L;
	
	private String cargamento;
	private String desde;
	private String hasta;
	private String descrip;
	private String ruta_imagen;
	/**
	 * Kept as text, so it may hold anything, including non-numbers.
	 */
	private String num_vags;
	private String carga;
	private String tipo;
	private int id;
	
	//CONSTRUCTOR
	public Facturaciones(){
		//Ningun caso
	}
	
	/**
	 * id stays at the int default 0.
	 */
	public Facturaciones(String v_cargamento, String v_desde, String v_hasta, String v_descrip, String v_ruta_imagen, String v_num_vags, String v_carga, String v_tipo){
		
		this.setCargamento(v_cargamento);
		this.setDesde(v_desde);
		this.setHasta(v_hasta);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);
		this.setNum_vags(v_num_vags);
		this.setCarga(v_carga);
		this.setTipo(v_tipo);

	}
	
	/**
	 * Same as the eight-argument form, with id set first.
	 */
	public Facturaciones(int v_id, String v_cargamento, String v_desde, String v_hasta, String v_descrip, String v_ruta_imagen, String v_num_vags, String v_carga, String v_tipo){
		
		this.setId(v_id);
		this.setCargamento(v_cargamento);
		this.setDesde(v_desde);
		this.setHasta(v_hasta);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);
		this.setNum_vags(v_num_vags);
		this.setCarga(v_carga);
		this.setTipo(v_tipo);
		
	}

	
	//GETTERS Y SETTERS
	public String getCargamento() {
		return cargamento;
	}

	public void setCargamento(String cargamento) {
		this.cargamento = cargamento;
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

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getRutaImagen() {
		return ruta_imagen;
	}

	/**
	 * Null falls back to the same placeholder path the other models use.
	 */
	public void setRutaImagen(String ruta_imagen) {
		// Only null is replaced; an empty string is stored as given.
		if (ruta_imagen==null){
			this.ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen = ruta_imagen;
		}
	}

	public String getNum_vags() {
		return num_vags;
	}

	public void setNum_vags(String num_vags) {
		this.num_vags = num_vags;
	}

	public String getCarga() {
		return carga;
	}

	public void setCarga(String carga) {
		this.carga = carga;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
