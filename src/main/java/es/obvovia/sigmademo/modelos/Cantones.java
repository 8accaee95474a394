/*
 * Holds one record of six strings and an int id as a Serializable bean. Both data constructors go
 * through the setters, so the null check in setRutaImagen applies at construction as well as on
 * later updates.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Cantones implements Serializable {
	
	/**
	 * A fixed version number stops the serialization runtime from computing its own, so instances
	 * written before a compatible field change can still be read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private String nombre;
	private String titular;
	private String longitud;
	private String descrip;
	private String pk;
	private int id;
	private String ruta_imagen;
	
	//CONSTRUCTOR
	public Cantones(){
		//Ningun caso
	}
	
	/**
	 * No id is passed here, so the int field keeps Java's default of 0 until setId is called.
	 */
	public Cantones(String v_nombre, String v_titular, String v_longitud, String v_descrip, String v_pk, String v_ruta_imagen){
		
		this.setNombre(v_nombre);
		this.setTitular(v_titular);
		this.setLongitud(v_longitud);
		this.setDescrip(v_descrip);
		this.setPk(v_pk);
		this.setRutaImagen(v_ruta_imagen);

	}
	
	public Cantones(int v_id, String v_nombre, String v_titular, String v_longitud, String v_descrip, String v_pk, String v_ruta_imagen){
		
		this.setId(v_id);
		this.setNombre(v_nombre);
		this.setTitular(v_titular);
		this.setLongitud(v_longitud);
		this.setDescrip(v_descrip);
		this.setPk(v_pk);
		this.setRutaImagen(v_ruta_imagen);
		
	}

	
	//GETTERS Y SETTERS
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTitular() {
		return titular;
	}

	public void setTitular(String titular) {
		this.titular = titular;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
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
	 * A null path is replaced by a fixed fallback image path. An empty string is not null and is
	 * stored as given, so getRutaImagen returns null only if this setter was never called.
	 */
	public void setRutaImagen(String ruta_imagen) {
		if (ruta_imagen==null){
			this.ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
		}else{
			this.ruta_imagen = ruta_imagen;
		}
	}

}
