package es.obvovia.sigmademo;

/**
 * Una entrada del menú lateral de Principal: su texto y su icono.
 */
public class DrawerItem {

	private String nombre;
	private int imagen;

	public DrawerItem(String nombre, int imagen) {
		this.nombre = nombre;
		this.imagen = imagen;
	}

	public String getNombre() {
		return nombre;
	}

	public int getImagen() {
		return imagen;
	}
}
