/*
 * Stand-in start of the phone: registers the phone's stacks for the schemes http (HttpTelefono)
 * and datagram (DatagramaTelefono), then hands its arguments to MicroEmulator with the MIDlet
 * com.alvovan.chat.Cliente: the phone window (org.microemu.app.Main), or org.microemu.app.Headless
 * when the first argument is --headless.
 */

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.Connection;

import org.microemu.app.Headless;
import org.microemu.app.Main;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectionImplementation;
import org.microemu.microedition.io.ConnectorAdapter;

public class Lanzador {

	public static void main(String[] args) {
		ConnectorAdapter telefono = new ConnectorAdapter() {
			public Connection open(String nombre, int modo, boolean tiempos) throws IOException {
				ConnectionImplementation conexion = nombre.startsWith("http:") ? new HttpTelefono() : new DatagramaTelefono();
				return conexion.openConnection(nombre, modo, tiempos);
			}
		};
		ImplFactory.registerGCF("http", telefono);
		ImplFactory.registerGCF("datagram", telefono);
		
		boolean headless = args.length > 0 && args[0].equals("--headless");
		List<String> argumentos = new ArrayList<String>(Arrays.asList(args).subList(headless ? 1 : 0, args.length));
		argumentos.addAll(Arrays.asList("--appclassloader", "system", "com.alvovan.chat.Cliente"));
		String[] todos = argumentos.toArray(new String[0]);
		
		if(headless) {
			Headless.main(todos);
		} else {
			Main.main(todos);
		}
	}
}
