/*
 * Holds six string values set once in the constructor and read through get_ accessors, with no
 * setters, so an instance never changes after it is built.
 */
package es.obvovia.sigmademo;

public class Lista_entradaMani{
    private String num_exp;
    private String idvag;
    private String tipo;
	private String de;
	private String a;
	private String fact2;

    /**
     * Arguments map one to one onto the fields in order; all are Strings, so the compiler cannot
     * catch two swapped values.
     */
    public Lista_entradaMani(String num_exp, String idvag, String tipo, String de, String a, String fact2) {
        this.num_exp = num_exp;
        this.idvag = idvag;
        this.tipo = tipo;
        this.de = de;
		this.a = a;
		this.fact2 = fact2;
    }
    
    public String get_num_exp() {
        return num_exp;
    }
    public String get_idvag() {
        return idvag;
    }
    public String get_tipo() {
        return tipo;
    }
    public String get_de(){
        return de;
    }
	public String get_a(){
		return a;
	}
	public String get_fact2(){
		return fact2;
	}

}
