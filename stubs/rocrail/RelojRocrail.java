package rocrail;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Stand-in for the Rocrail server's fast clock (Rocrail itself commands other machines and is not
 * rebuilt here). It listens on a port of this machine and answers every connection with four
 * lines holding one clock element, the lines FastClock's Rocrail sync (btSinc) reads:
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;xmlh&gt;
 * &lt;clock divider="6" hour="7" minute="50" time="..." cmd="sync"/&gt;
 * &lt;/xmlh&gt;
 * </pre>
 *
 * The model time starts at the time given on the command line and runs divider times faster
 * than real time; time is that model time as seconds since 1970 on today's date.
 *
 * Use: java -cp target/classes rocrail.RelojRocrail PORT H:MM DIVIDER
 * (for example 4545 7:50 6).
 */
public class RelojRocrail implements Runnable {

	private final ServerSocket servidor;
	private final int inicio; // minutos del día al arrancar
	private final int divider;
	private final long arranque = System.currentTimeMillis();

	public RelojRocrail(int puerto, String hora, int divider) throws IOException {
		String[] partes = hora.split(":");
		this.inicio = Integer.parseInt(partes[0]) * 60 + Integer.parseInt(partes[1]);
		this.divider = divider;
		this.servidor = new ServerSocket(puerto);
	}

	/** The port listened on (useful when started on port 0). */
	public int getPuerto() {
		return servidor.getLocalPort();
	}

	/** The clock element for the current model time. */
	public String reloj() {
		long segundos = inicio * 60L + (System.currentTimeMillis() - arranque) * divider / 1000;
		segundos = segundos % (24 * 3600);
		long hoy = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xmlh>\n"
				+ "<clock divider=\"" + divider + "\" hour=\"" + (segundos / 3600) + "\" minute=\""
				+ (segundos / 60 % 60) + "\" time=\"" + (hoy + segundos) + "\" cmd=\"sync\"/>\n"
				+ "</xmlh>\n";
	}

	public void run() {
		while (!servidor.isClosed()) {
			try (Socket cliente = servidor.accept()) {
				Writer salida = new OutputStreamWriter(cliente.getOutputStream(), StandardCharsets.UTF_8);
				salida.write(reloj());
				salida.flush();
			} catch (IOException e) {
				// servidor cerrado o cliente perdido
			}
		}
	}

	public void cerrar() throws IOException {
		servidor.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("Uso: java -cp target/classes rocrail.RelojRocrail PUERTO H:MM DIVIDER");
			System.exit(2);
		}
		RelojRocrail reloj = new RelojRocrail(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
		System.out.println("Reloj Rocrail en el puerto " + reloj.getPuerto() + ", " + args[1] + ", divider " + args[2]);
		reloj.run();
	}
}
