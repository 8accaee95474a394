/*
 * Holds one vehicle record as a serializable data object, with every attribute except the integer
 * id kept as an unparsed String. The two filling constructors assign every field through the
 * setters, and one of them also sets the id. The no-argument constructor leaves every field at its
 * default. Only the image-path setter has logic: it turns null into a fixed default file path, so
 * either filling constructor leaves ruta_imagen non-null.
 */
package es.obvovia.sigmademo.modelos;

import java.io.Serializable;

public class Vehiculo implements Serializable {

    /**
	 * SERIAL UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No setter for these String fields parses, trims or validates its input, so null, empty or
	 * non-numeric text is stored and returned unchanged.
	 */
	private String tipo;
    private String serie;
    private String numeracion;
    private String longitud;
    private String ejes;
    private String tara;
    private String marca;
    private String ref;
    private String dcc;
    private String ruta_imagen;
    private String servicio;
    private String pesoideal;
    private String decoder;
    private String cv02;
    private String cv03;
    private String cv04;
    private String cv05;
    private String cv06;
    private String cv29;
    private String cv33;
    private String cv34;
    private String cv35;

    /**
     * Stays 0 unless setId is called, which happens when the object is built with the no-argument
     * constructor or the constructor without id.
     */
    private int id;

    /**
     * Leaves every String field null, including ruta_imagen, because setRutaImagen is not called
     * here, so getRutaImagen can return null for objects built this way.
     */
    public Vehiculo() {
    }

    /** Sin id **/
    public Vehiculo(
            String v_tipo,
            String v_serie,
            String v_numeracion,
            String v_longitud,
            String v_ejes,
            String v_tara,
            String v_marca,
            String v_ref,
            String v_dcc,
            String v_ruta_imagen,
            String v_servicio,
            String v_pesoideal,
            String v_decoder,
            String v_cv02,
            String v_cv03,
            String v_cv04,
            String v_cv05,
            String v_cv06,
            String v_cv29,
            String v_cv33,
            String v_cv34,
            String v_cv35)
    {
        // Assigning through the setters rather than directly means setRutaImagen applies its null
        // default. The arguments are positional and all Strings, so two swapped arguments still
        // compile and are stored in the wrong fields.
        setTipo(v_tipo);
        setSerie(v_serie);
        setNumeracion(v_numeracion);
        setLongitud(v_longitud);
        setEjes(v_ejes);
        setTara(v_tara);
        setMarca(v_marca);
        setRef(v_ref);
        setDcc(v_dcc);
        setRutaImagen(v_ruta_imagen);
        setServicio(v_servicio);
        setPesoIdeal(v_pesoideal);
        setDecoder(v_decoder);
        setCv02(v_cv02);
        setCv03(v_cv03);
        setCv04(v_cv04);
        setCv05(v_cv05);
        setCv06(v_cv06);
        setCv29(v_cv29);
        setCv33(v_cv33);
        setCv34(v_cv34);
        setCv35(v_cv35);
    }

    /** Con id **/
    public Vehiculo(
            int v_id,
            String v_tipo,
            String v_serie,
            String v_numeracion,
            String v_longitud,
            String v_ejes,
            String v_tara,
            String v_marca,
            String v_ref,
            String v_dcc,
            String v_ruta_imagen,
            String v_servicio,
            String v_pesoideal,
            String v_decoder,
            String v_cv02,
            String v_cv03,
            String v_cv04,
            String v_cv05,
            String v_cv06,
            String v_cv29,
            String v_cv33,
            String v_cv34,
            String v_cv35)
    {
        // Same assignment order as the constructor without id, with the id set first; setId
        // accepts any int, including 0 or negatives.
        setId(v_id);
        setTipo(v_tipo);
        setSerie(v_serie);
        setNumeracion(v_numeracion);
        setLongitud(v_longitud);
        setEjes(v_ejes);
        setTara(v_tara);
        setMarca(v_marca);
        setRef(v_ref);
        setDcc(v_dcc);
        setRutaImagen(v_ruta_imagen);
        setServicio(v_servicio);
        setPesoIdeal(v_pesoideal);
        setDecoder(v_decoder);
        setCv02(v_cv02);
        setCv03(v_cv03);
        setCv04(v_cv04);
        setCv05(v_cv05);
        setCv06(v_cv06);
        setCv29(v_cv29);
        setCv33(v_cv33);
        setCv34(v_cv34);
        setCv35(v_cv35);
    }

    //Basicos
    public String getTipo() { return tipo; }
    public void setTipo(String s) { tipo = s; }
    public String getSerie() { return serie; }
    public void setSerie(String s) { serie = s; }
    public String getNumeracion() { return numeracion; }
    public void setNumeracion(String s) { numeracion = s; }
    public String getLongitud() { return longitud; }
    public void setLongitud(String s) { longitud = s; }
    public String getEjes() { return ejes; }
    public void setEjes(String s) { ejes= s; }
    public String getTara() { return tara; }
    public void setTara(String s) { tara = s; }
    public String getMarca() { return marca; }
    public void setMarca(String s) { marca = s; }
    public String getRef() { return ref; }
    public void setRef(String s) { ref = s; }
    public String getDcc() { return dcc; }
    public void setDcc(String s) { dcc = s; }
    public String getServicio() { return servicio; }
    public void setServicio(String s) { servicio = s; }
    public String getPesoIdeal() { return pesoideal; }
    public void setPesoIdeal(String s) { pesoideal = s; }
    public String getDecoder() { return decoder; }
    public void setDecoder(String s) { decoder = s; }

    //CV
    public String getCv02() { return cv02; }
    public void setCv02(String s) { cv02 = s; }
    public String getCv03() { return cv03; }
    public void setCv03(String s) { cv03 = s; }
    public String getCv04() { return cv04; }
    public void setCv04(String s) { cv04 = s; }
    public String getCv05() { return cv05; }
    public void setCv05(String s) { cv05 = s; }
    public String getCv06() { return cv06; }
    public void setCv06(String s) { cv06 = s; }
    public String getCv29() { return cv29; }
    public void setCv29(String s) { cv29= s; }
    public String getCv33() { return cv33; }
    public void setCv33(String s) { cv33 = s; }
    public String getCv34() { return cv34; }
    public void setCv34(String s) { cv34 = s; }
    public String getCv35() { return cv35; }
    public void setCv35(String s) { cv35= s; }

    //Int
    public int getId() { return id; }
    public void setId(int i) { id = i; }

    //Imagen
    public String getRutaImagen() {return ruta_imagen;}
    /**
     * Only null triggers the fallback: setRutaImagen(null) makes getRutaImagen() return the
     * default path, while setRutaImagen("") stores and later returns the empty string.
     */
    public void setRutaImagen(String s)
    {
        if (s==null)
        {
            ruta_imagen = "/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png";
        }
        else
        { ruta_imagen = s; }
    }

}
