/*
 * Holds fourteen strings in a plain bean that, unlike the other models here, does not implement
 * Serializable, so it cannot go where Java serialization is required. Four general values come
 * first, then five _ll/_sa pairs, one pair for each section marked by the day comments. Every
 * field stays null until its setter or the full constructor sets it.
 */
package es.obvovia.sigmademo.modelos;

public class Paso {

	
	private String tren_p;
	private String tren_i;
	private String llega;
	private String sale;
	
	private String l_ll;
	private String l_sa;
	
	private String m_ll;
	private String m_sa;
	
	private String x_ll;
	private String x_sa;
	
	private String j_ll;
	private String j_sa;
	
	private String v_ll;
	private String v_sa;
	

	/**
	 * Leaves all fourteen fields null.
	 */
	public Paso(){
		//Nada
	}
	
	/**
	 * Parameters follow field order: the four general values, then each day's _ll before its _sa,
	 * from the first section to the last. All of them are strings, so an off-by-one at a call site
	 * shifts every later day without a compile error.
	 */
	public Paso(String v_tren_p, String v_tren_i, String v_llega, String v_sale, String v_l_ll, String v_l_sa, String v_m_ll, String v_m_sa, String v_x_ll, String v_x_sa, String v_j_ll, String v_j_sa, String v_v_ll, String v_v_sa){
		this.setTren_p(v_tren_p);
		this.setTren_i(v_tren_i);
		this.setLlega(v_llega);
		this.setSale(v_sale);
		this.setL_ll(v_l_ll);
		this.setL_sa(v_l_sa);
		this.setM_ll(v_m_ll);
		this.setM_sa(v_m_sa);
		this.setX_ll(v_x_ll);
		this.setX_sa(v_x_sa);
		this.setJ_ll(v_j_ll);
		this.setJ_sa(v_j_sa);
		this.setV_ll(v_v_ll);
		this.setV_sa(v_v_sa);
		
	}

	public String getTren_p() {
		return tren_p;
	}

	public void setTren_p(String tren_p) {
		this.tren_p = tren_p;
	}

	public String getTren_i() {
		return tren_i;
	}

	public void setTren_i(String tren_i) {
		this.tren_i = tren_i;
	}

	public String getLlega() {
		return llega;
	}

	public void setLlega(String llega) {
		this.llega = llega;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}
	
	//LUNES

	public String getL_ll() {
		return l_ll;
	}

	public void setL_ll(String l_ll) {
		this.l_ll = l_ll;
	}

	public String getL_sa() {
		return l_sa;
	}

	public void setL_sa(String l_sa) {
		this.l_sa = l_sa;
	}
	
	//MARTES

	public String getM_ll() {
		return m_ll;
	}

	public void setM_ll(String m_ll) {
		this.m_ll = m_ll;
	}

	public String getM_sa() {
		return m_sa;
	}

	public void setM_sa(String m_sa) {
		this.m_sa = m_sa;
	}
	
	//MIÉRCOLES

	public String getX_ll() {
		return x_ll;
	}

	public void setX_ll(String x_ll) {
		this.x_ll = x_ll;
	}

	public String getX_sa() {
		return x_sa;
	}

	public void setX_sa(String x_sa) {
		this.x_sa = x_sa;
	}
	
	//JUEVES

	public String getJ_ll() {
		return j_ll;
	}

	public void setJ_ll(String j_ll) {
		this.j_ll = j_ll;
	}

	public String getJ_sa() {
		return j_sa;
	}

	public void setJ_sa(String j_sa) {
		this.j_sa = j_sa;
	}
	
	//VIERNES

	public String getV_ll() {
		return v_ll;
	}

	public void setV_ll(String v_ll) {
		this.v_ll = v_ll;
	}

	public String getV_sa() {
		return v_sa;
	}

	public void setV_sa(String v_sa) {
		this.v_sa = v_sa;
	}

}
