/*
 * Holds an int id and three strings as a Serializable bean with no validation. Both data
 * constructors assign through the setters in the same field order.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Sacimes2 implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String idvag;
	private String idtipo;
	private String numeracion;
	private int id;
	
	//CONSTRUCTOR
	public Sacimes2(){
		//Ningun caso
	}
	
	/**
	 * The id is not passed here and stays 0 until setId is called.
	 */
	public Sacimes2(String v_idvag, String v_idtipo, String v_numeracion){
		this.setIdvag(v_idvag);
		this.setIdtipo(v_idtipo);
		this.setNumeracion(v_numeracion);
	}
	
	/**
	 * Same as the constructor above, with the id set first.
	 */
	public Sacimes2(int v_id, String v_idvag, String v_idtipo, String v_numeracion){
		this.setId(v_id);
		this.setIdvag(v_idvag);
		this.setIdtipo(v_idtipo);
		this.setNumeracion(v_numeracion);
	}

	
	//GETTERS Y SETTERS
	public String getIdvag() {
		return idvag;
	}

	public void setIdvag(String idvag) {
		this.idvag = idvag;
	}

	public String getIdtipo() {
		return idtipo;
	}

	public void setIdtipo(String idtipo) {
		this.idtipo = idtipo;
	}

	public String getNumeracion() {
		return numeracion;
	}

	public void setNumeracion(String numeracion) {
		this.numeracion = numeracion;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
