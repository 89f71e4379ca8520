import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;

import com.alvovan.chat.Cliente;
import com.alvovan.chat.VentanaAccion;
import com.alvovan.chat.VentanaLogin;
import com.alvovan.chat.VentanaNuevaConversa;

/**
 * Test helper: a phone started as the README starts it (Lanzador, headless), used as a user uses
 * it: commands are found on the current screen and handed to its CommandListener.
 */
public class Telefono {
	private static Process servidor;
	final Cliente cliente;

	Telefono() {
		Lanzador.main(new String[] {"--headless", "--rms", "memory"});
		cliente = (Cliente)MIDletBridge.getCurrentMIDlet();
	}

	/** A phone logged in with Enter under the given nick, on the Options menu. */
	static Telefono conectado(String nick) throws Exception {
		Telefono telefono = new Telefono();
		telefono.espera(VentanaLogin.class, "");
		telefono.escribe(nick);
		telefono.pulsa("Enter");
		telefono.espera(VentanaAccion.class, "");
		return telefono;
	}

	static void arrancaServidor() throws Exception {
		servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "ServidorChat").inheritIO().start();
		
		for(long fin = System.currentTimeMillis() + 10000; ; Thread.sleep(100)) {
			try(Socket prueba = new Socket("chat.example", 1981)) {
				return;
			} catch(IOException ex) {
				if(System.currentTimeMillis() > fin) {
					throw ex;
				}
			}
		}
	}

	static void paraServidor() throws Exception {
		servidor.destroy();
		servidor.waitFor();
	}

	Displayable pantalla() {
		return Display.getDisplay(cliente).getCurrent();
	}

	/** The title and the text of the current screen: its last item, its entries or its alert. */
	String texto() {
		Displayable pantalla = pantalla();
		String texto = pantalla == null ? "" : pantalla.getTitle() + "\n";
		
		if(pantalla instanceof Form) {
			Item item = ((Form)pantalla).get(((Form)pantalla).size() - 1);
			texto += item instanceof StringItem ? ((StringItem)item).getText() : "";
		} else if(pantalla instanceof List) {
			for(int i = 0; i < ((List)pantalla).size(); i++) {
				texto += ((List)pantalla).getString(i) + "\n";
			}
		} else if(pantalla instanceof Alert) {
			texto += ((Alert)pantalla).getString();
		}
		
		return texto;
	}

	/** Waits up to 5 s for the condition, polling the screens. */
	void hasta(BooleanSupplier condicion, String que) throws Exception {
		for(long fin = System.currentTimeMillis() + 5000; !condicion.getAsBoolean(); Thread.sleep(50)) {
			if(System.currentTimeMillis() > fin) {
				fail("waited for " + que + "; on screen: " + pantalla() + " " + texto());
			}
		}
	}

	/** Waits for a screen of that class whose text holds contenido. */
	void espera(Class<?> clase, String contenido) throws Exception {
		hasta(() -> clase.isInstance(pantalla()) && texto().contains(contenido), clase.getSimpleName() + " with \"" + contenido + "\"");
	}

	/** Waits for the command on the current screen and hands it to the screen's CommandListener. */
	void pulsa(String etiqueta) throws Exception {
		Method comandos = Displayable.class.getDeclaredMethod("getCommands");
		Method oyente = Displayable.class.getDeclaredMethod("getCommandListener");
		comandos.setAccessible(true);
		oyente.setAccessible(true);
		Command[] pulsado = new Command[1];
		Displayable[] pantalla = new Displayable[1];
		
		hasta(() -> {
			pantalla[0] = pantalla();
			try {
				for(Object comando : (Vector<?>)comandos.invoke(pantalla[0])) {
					if(((Command)comando).getLabel().equals(etiqueta)) {
						pulsado[0] = (Command)comando;
						return true;
					}
				}
			} catch(ReflectiveOperationException ex) {
			}
			return false;
		}, "command " + etiqueta);
		((CommandListener)oyente.invoke(pantalla[0])).commandAction(pulsado[0], pantalla[0]);
	}

	/** Waits for a form with a text field first, and types into it. */
	void escribe(String texto) throws Exception {
		hasta(() -> pantalla() instanceof Form && ((Form)pantalla()).get(0) instanceof TextField, "a text field");
		((TextField)((Form)pantalla()).get(0)).setString(texto);
	}

	String campo() {
		return ((TextField)((Form)pantalla()).get(0)).getString();
	}

	/** Waits for a list with the entry, selects it and presses the command. */
	void elige(String entrada, String comando) throws Exception {
		espera(List.class, "\n" + entrada + "\n");
		List lista = (List)pantalla();
		
		for(int i = 0; i < lista.size(); i++) {
			if(lista.getString(i).equals(entrada)) {
				lista.setSelectedIndex(i, true);
			}
		}
		
		pulsa(comando);
	}

	void menu(String opcion) throws Exception {
		espera(VentanaAccion.class, "");
		elige(opcion, "Ok");
	}

	/** Opens a conversation through New conversation. */
	void abre(String nombre) throws Exception {
		menu("New conversation");
		espera(VentanaNuevaConversa.class, "");
		escribe(nombre);
		pulsa("Open");
	}

	/** A second user: a session that the test opens on the stand-in server over HTTP. */
	static class Usuario {
		private final BufferedReader lee;
		private final OutputStream out;

		Usuario(String nick) throws Exception {
			HttpURLConnection flujo = (HttpURLConnection)new URL("http://chat.example:1981").openConnection();
			flujo.setRequestProperty("S", "B");
			flujo.setReadTimeout(5000);
			lee = new BufferedReader(new InputStreamReader(flujo.getInputStream(), "ISO-8859-1"));
			HttpURLConnection ordenes = (HttpURLConnection)new URL("http://chat.example:1981").openConnection();
			ordenes.setDoOutput(true);
			ordenes.setChunkedStreamingMode(0);
			ordenes.setRequestProperty("S", "S");
			ordenes.setRequestProperty("Id", flujo.getHeaderField("Id"));
			out = ordenes.getOutputStream();
			espera("l" + nick, "la" + nick);
		}

		void manda(String orden) throws IOException {
			out.write(("z" + orden + "\n").getBytes("ISO-8859-1"));
			out.flush();
		}

		String lee() throws IOException {
			return lee.readLine();
		}

		/** Sends the command until a line that equals respuesta comes back, for up to 5 s. */
		void espera(String orden, String respuesta) throws Exception {
			for(long fin = System.currentTimeMillis() + 5000; System.currentTimeMillis() < fin; Thread.sleep(100)) {
				manda(orden);
				
				if(lee().equals(respuesta)) {
					return;
				}
			}
			
			fail("no " + respuesta + " for " + orden);
		}
	}
}
