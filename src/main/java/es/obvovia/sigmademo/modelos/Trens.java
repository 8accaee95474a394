/*
 * Holds one record of ten strings and an int id as a Serializable bean, set through public setters
 * at construction or afterwards. Every value except the id is a String, so nothing here parses or
 * checks any format, and any ordering or arithmetic has to happen in the caller.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Trens implements Serializable {

	//VARIABLES
	private static final long serialVersionUID = 1L;

	private int id;
	private String numtren;
	private String origen;
	private String destino;
	private String tipo;
	private String velocidad;
	private String paradas;
	private String h_sal;
	private String h_lleg;
	private String viaSalida;
	private String viaLlegada;

	
	//CONSTRUCTOR
	public Trens(){
		//Ningun caso
	}

	/**
	 * Takes ten strings in a fixed order with no id, which stays 0. Because all of them share one
	 * type, the compiler cannot catch two swapped arguments such as v_viaSalida and v_viaLlegada.
	 */
	public Trens(String v_numtren, String v_origen, String v_destino, String v_tipo, String v_velocidad, String v_paradas, String v_h_sal, String v_h_lleg, String v_viaSalida, String v_viaLlegada){
		
		this.setNumtren(v_numtren);
		this.setOrigen(v_origen);
		this.setDestino(v_destino);
		this.setTipo(v_tipo);
		this.setVelocidad(v_velocidad);
		this.setParadas(v_paradas);
		this.setH_sal(v_h_sal);
		this.setH_lleg(v_h_lleg);
		this.setViaSalida(v_viaSalida);
		this.setViaLLegada(v_viaLlegada);

	}
	
	/**
	 * Identical to the constructor above, except that setId runs first.
	 */
	public Trens(int v_id, String v_numtren, String v_origen, String v_destino, String v_tipo, String v_velocidad, String v_paradas, String v_h_sal, String v_h_lleg, String v_viaSalida, String v_viaLlegada){
		
		this.setId(v_id);
		this.setNumtren(v_numtren);
		this.setOrigen(v_origen);
		this.setDestino(v_destino);
		this.setTipo(v_tipo);
		this.setVelocidad(v_velocidad);
		this.setParadas(v_paradas);
		this.setH_sal(v_h_sal);
		this.setH_lleg(v_h_lleg);
		this.setViaSalida(v_viaSalida);
		this.setViaLLegada(v_viaLlegada);

	}

	//GETTERS Y SETTERS
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getNumtren() {
		return numtren;
	}

	public void setNumtren(String numtren) {
		this.numtren = numtren;
	}

	public String getOrigen() {
		return origen;
	}

	public void setOrigen(String origen) {
		this.origen = origen;
	}

	public String getDestino() {
		return destino;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	public String getVelocidad() {
		return velocidad;
	}

	public void setVelocidad(String velocidad) {
		this.velocidad = velocidad;
	}

	public String getParadas() {
		return paradas;
	}

	public void setParadas(String paradas) {
		this.paradas = paradas;
	}

	public String getH_sal() {
		return h_sal;
	}

	public void setH_sal(String h_sal) {
		this.h_sal = h_sal;
	}

	public String getH_lleg() {
		return h_lleg;
	}

	public void setH_lleg(String h_lleg) {
		this.h_lleg = h_lleg;
	}
	
	public String getViaSalida() {
		return viaSalida;
	}

	public void setViaSalida(String viaSalida) {
		this.viaSalida = viaSalida;
	}

	/**
	 * The getter and setter spell the name with a capital second L, while the field uses a
	 * lower-case one; both refer to viaLlegada.
	 */
	public String getViaLLegada() {
		return viaLlegada;
	}

	/**
	 * The parameter's different capitalisation makes the bare name on the left resolve to the
	 * field, so the assignment works without this. If the parameter were renamed to viaLlegada,
	 * the line would assign the parameter to itself and leave the field unchanged.
	 */
	public void setViaLLegada(String viaLLegada) {
		viaLlegada = viaLLegada;
	}

}
