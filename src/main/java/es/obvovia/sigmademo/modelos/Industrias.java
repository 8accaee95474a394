/*
 * Serializable holder for one record: five text values and an int id, reached through getters and
 * setters. The constructors call the setters, so setRutaImagen's null fallback also holds when an
 * object is built. id is 0 unless set by the six-argument constructor or setId.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Industrias implements Serializable {
	
	/**
	 * Fixed, so older serialized forms still match this class by number.
	 */
	private static final long serialVersionUID = 1L;
	
	private String nombre;
	private String siglas;
	/**
	 * pk is kept as text; nothing here parses or checks it.
	 */
	private String pk;
	private String descrip;
	private String ruta_imagen;
	private int id;
	
	//CONSTRUCTOR
	public Industrias(){
		//Ningun caso
	}
	
	/**
	 * id stays at the int default 0.
	 */
	public Industrias(String v_nombre, String v_siglas, String v_pk, String v_descrip, String v_ruta_imagen){
		
		this.setNombre(v_nombre);
		this.setSiglas(v_siglas);
		this.setPk(v_pk);
		this.setDescrip(v_descrip);
		this.setRutaImagen(v_ruta_imagen);

	}
	
	/**
	 * Same as the five-argument form, with id set first.
	 */
	public Industrias(int v_id, String v_nombre, String v_siglas, String v_pk, String v_descrip, String v_ruta_imagen){
		
		this.setId(v_id);
		this.setNombre(v_nombre);
		this.setSiglas(v_siglas);
		this.setPk(v_pk);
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
		// Only null gets the placeholder; an empty path is stored unchanged.
		if (ruta_imagen==null){
			this.ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen = ruta_imagen;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
