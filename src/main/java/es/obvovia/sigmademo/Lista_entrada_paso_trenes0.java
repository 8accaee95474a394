/*
 * Holds thirteen string values fixed by the constructor and returned unchanged through get_
 * accessors. It has the same layout as Lista_entrada_paso_trenes but keeps a single tren value
 * instead of tren_p and tren_i. All values are plain text.
 */
package es.obvovia.sigmademo;

public class Lista_entrada_paso_trenes0{
    private String tren;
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
     * The order is tren, llega, sale, then the five _ll/_sa pairs; since all are Strings, a
     * misordered call still compiles.
     */
    public Lista_entrada_paso_trenes0(String tren, String llega, String sale, String l_ll, String l_sa,
    		String m_ll, String m_sa, String x_ll, String x_sa,
    		String j_ll, String j_sa, String v_ll, String v_sa) {
        this.tren = tren;
        this.llega = llega;
        this.sale = sale;
        this.l_ll = l_ll;
        this.l_sa = l_sa;
        this.m_ll = m_ll;
        this.m_sa = m_sa;
        this.x_ll = x_ll;
        this.x_sa = x_sa;
        this.j_ll = j_ll;
        this.j_sa = j_sa;
        this.v_ll = v_ll;
        this.v_sa = v_sa;       
    }
    
  
    public String get_tren() {
        return tren;
    }
    public String get_llega() {
        return llega;
    }
    public String get_sale() {
        return sale;
    }
    public String get_l_ll() {
        return l_ll;
    }
    public String get_l_sa() {
        return l_sa;
    }
   
    public String get_m_ll() {
        return m_ll;
    }
    public String get_m_sa() {
        return m_sa;
    }
    public String get_x_ll() {
        return x_ll;
    }
    public String get_x_sa() {
        return x_sa;
    }
    public String get_j_ll() {
        return j_ll;
    }
    public String get_j_sa() {
        return j_sa;
    }

    public String get_v_ll() {
        return v_ll;
    }
    public String get_v_sa() {
        return v_sa;
    }
	/**
	 * Always returns 0 and reads no field, so every instance reports the same id.
	 */
	public long getId() {
		return 0;
	}

}
