/*
 * Holds an int id and five strings as a Serializable bean with no checks or defaults, so every
 * setter stores exactly what it is given, null included.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Sacimes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String idvag;
	private String idsit;
	private String estado;
	private String fact1;
	private String fact2;
	
	//CONSTRUCTOR
	public Sacimes(){
		//Ningun caso
	}
	
	/**
	 * The id is left out and stays 0, the int default. Callers that need an id use the
	 * six-argument form.
	 */
	public Sacimes(String v_idvag, String v_idsit, String v_estado, String v_fact1, String v_fact2){
		
		this.setIdvag(v_idvag);
		this.setIdsit(v_idsit);
		this.setEstado(v_estado);
		this.setFact1(v_fact1);
		this.setFact2(v_fact2);

	}
	
	/**
	 * Sets the id first, then the same five strings in the same order as the constructor above.
	 */
	public Sacimes(int v_id, String v_idvag, String v_idsit, String v_estado, String v_fact1, String v_fact2){
		this.setId(v_id);
		this.setIdvag(v_idvag);
		this.setIdsit(v_idsit);
		this.setEstado(v_estado);
		this.setFact1(v_fact1);
		this.setFact2(v_fact2);
		
	}

	
	//GETTERS Y SETTERS
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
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
	
	public String getFact1() {
		return fact1;
	}

	public void setFact1(String fact1) {
		this.fact1 = fact1;
	}

	public String getFact2() {
		return fact2;
	}

	public void setFact2(String fact2) {
		this.fact2 = fact2;
	}

}
