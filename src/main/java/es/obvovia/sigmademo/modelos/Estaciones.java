/*
 * Holds one record of five strings, two image paths and an int id as a Serializable bean. The
 * constructors go through the setters, so both image paths get the same null fallback whether they
 * are set at construction or later.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Estaciones implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String nombre;
	private String siglas;
	private String pk;
	private String ref;
	private String descrip;
	private int id;
	private String ruta_imagen;
	private String ruta_imagen2;
	
	//CONSTRUCTOR
	public Estaciones(){
		//Ningun caso
	}
	
	/**
	 * Takes seven strings in a fixed order, and the id is left at 0. Swapping v_ruta_imagen and
	 * v_ruta_imagen2 still compiles but exchanges the two images.
	 */
	public Estaciones(String v_nombre, String v_siglas, String v_pk, String v_ref, String v_descrip, String v_ruta_imagen, String v_ruta_imagen2){
		
		this.setNombre(v_nombre);
		this.setSiglas(v_siglas);
		this.setPk(v_pk);
		this.setRef(v_ref);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);
		this.setRutaImagen2(v_ruta_imagen2);
	}
	
	public Estaciones(int v_id, String v_nombre, String v_siglas, String v_pk, String v_ref, String v_descrip, String v_ruta_imagen, String v_ruta_imagen2){
		
		this.setId(v_id);
		this.setNombre(v_nombre);
		this.setSiglas(v_siglas);
		this.setPk(v_pk);
		this.setRef(v_ref);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);
		this.setRutaImagen2(v_ruta_imagen2);
	}

	
	//GETTERS Y SETTERS
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSiglas() {
		return siglas;
	}

	public void setSiglas(String siglas) {
		this.siglas = siglas;
	}
	
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
	
	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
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
	
	public String getRutaImagen2() {
		return ruta_imagen2;
	}

	/**
	 * Null is replaced by a fixed fallback image path, and any non-null value, including an empty
	 * string, is kept.
	 */
	public void setRutaImagen(String ruta_imagen) {
		if (ruta_imagen==null){
			this.ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen = ruta_imagen;
		}
	}
	
	/**
	 * Applies the same fallback independently of the first path, so one image can fall back while
	 * the other keeps a real path. For example, ("a.png", null) yields a.png and the fallback.
	 */
	public void setRutaImagen2(String ruta_imagen2) {
		if (ruta_imagen2==null){
			this.ruta_imagen2 = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen2 = ruta_imagen2;
		}
	}

}
