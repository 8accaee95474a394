/*
 * Holds one record of five strings and an int id as a Serializable bean. The constructors fill it
 * through the setters, so the null fallback in setRutaImagen also covers construction.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Cargas implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String nombre;
	private String asoc;
	private String vagser;
	private String descrip;
	private int id;
	private String ruta_imagen;
	
	//CONSTRUCTOR
	public Cargas(){
		//Ningun caso
	}
	
	/**
	 * The id is not passed here, so it stays 0, the int default. The second constructor differs
	 * only by setting the id first.
	 */
	public Cargas(String v_nombre, String v_asoc, String v_vagser, String v_descrip, String v_ruta_imagen){
		
		this.setNombre(v_nombre);
		this.setAsoc(v_asoc);
		this.setVagser(v_vagser);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);

	}
	
	public Cargas(int v_id, String v_nombre, String v_asoc, String v_vagser, String v_descrip, String v_ruta_imagen){
		
		this.setId(v_id);
		this.setNombre(v_nombre);
		this.setAsoc(v_asoc);
		this.setVagser(v_vagser);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);
		
	}

	
	//GETTERS Y SETTERS
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getAsoc() {
		return asoc;
	}

	public void setAsoc(String asoc) {
		this.asoc = asoc;
	}
	
	public String getVagser() {
		return vagser;
	}

	public void setVagser(String vagser) {
		this.vagser = vagser;
	}
	
	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getRutaImagen() {
		return ruta_imagen;
	}

	/**
	 * Null becomes the fixed fallback image path, and any other value, empty strings included, is
	 * kept. getRutaImagen can still return null after the no-arg constructor if this setter is
	 * never called.
	 */
	public void setRutaImagen(String ruta_imagen) {
		if (ruta_imagen==null){
			this.ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen = ruta_imagen;
		}
	}

}
