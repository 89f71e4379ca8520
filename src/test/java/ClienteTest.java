/*
 * Each test starts a phone through Telefono and drives it as a user would. It waits for a screen
 * class whose text holds a fragment, presses a command, types into the first text field or picks a
 * list entry. One server process serves the whole class. Tests that stop it restart it in a
 * finally block, so later tests still find it. Telefono.Usuario plays a second user: it sends
 * protocol commands and reads reply lines, which lets a test check what the phone did on the
 * server side.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.alvovan.chat.Diccio;
import com.alvovan.chat.VentanaAccion;
import com.alvovan.chat.VentanaCambiaConversa;
import com.alvovan.chat.VentanaCambiaConversaNada;
import com.alvovan.chat.VentanaChat;
import com.alvovan.chat.VentanaEstado;
import com.alvovan.chat.VentanaLogin;
import com.alvovan.chat.VentanaNuevaConversa;
import com.alvovan.chat.VentanaSalir;
import com.alvovan.chat.VentanaTerminaConversaNada;

/**
 * The MIDlet in MicroEmulator against the stand-in chat server, each task through its screens.
 * Nicks differ from test to test, as earlier phones stay connected.
 */
public class ClienteTest {

	@BeforeClass
	public static void arranca() throws Exception {
		// Starts the server process, then returns only once a socket connection to its port
		// succeeds, failing after 10 s.
		Telefono.arrancaServidor();
	}

	@AfterClass
	public static void para() throws Exception {
		Telefono.paraServidor();
	}

	@Test
	public void arrancaConectaYSinServidorAvisa() throws Exception {
		// This phone is never logged in. Pressing Enter with an empty field still shows the State
		// screen, where the session is reported.
		Telefono telefono = new Telefono();
		telefono.espera(VentanaLogin.class, "Login");
		telefono.pulsa("Enter");
		// The State screen numbers its messages. Here 1 is the connect attempt made at start and 2
		// the Id line, so the phone reached the server before any login.
		telefono.espera(VentanaEstado.class, "2:Id:");
		assertTrue(telefono.texto().contains("1:Connecting to server..."));
		
		// Stopping the server shows a phone started without one reporting the failure. The restart
		// in finally keeps the server up for the other tests even if a wait fails.
		Telefono.paraServidor();
		try {
			Telefono sinServidor = new Telefono();
			sinServidor.espera(VentanaEstado.class, "2:Error when trying to connect to server");
			// The second check after half a second shows the error is still the screen's text and
			// has not been replaced.
			Thread.sleep(500);
			sinServidor.espera(VentanaEstado.class, "2:Error when trying to connect to server");
		} finally {
			Telefono.arrancaServidor();
		}
	}

	@Test
	public void entraEnIngles() throws Exception {
		Telefono telefono = new Telefono();
		telefono.espera(VentanaLogin.class, "");
		telefono.escribe("ana");
		telefono.pulsa("Enter");
		// The three-character nick ana is refused on the phone side, so no nick reaches the
		// server.
		telefono.espera(VentanaEstado.class, "Nick must have 4 characters");
		
		// The second user logs in as anaB first, so the phone's own login with that nick must get
		// the in-use answer.
		new Telefono.Usuario("anaB");
		telefono.pulsa("Back");
		telefono.escribe("anaB");
		telefono.pulsa("Enter");
		telefono.espera(VentanaEstado.class, "Nick anaB is in use");
		
		telefono.pulsa("Back");
		telefono.escribe("anaC");
		telefono.pulsa("Enter");
		// The Options list appearing is the sign that the login was accepted.
		telefono.espera(VentanaAccion.class, "Options\nNew conversation");
		telefono.menu("View state info");
		telefono.espera(VentanaEstado.class, "Connected as anaC");
	}

	@Test
	public void entraEnEspanol() throws Exception {
		Telefono telefono = new Telefono();
		
		try {
			telefono.espera(VentanaLogin.class, "");
			telefono.escribe("luis");
			// Entrar instead of Enter logs in with Spanish labels, as the Spanish Options title
			// shows.
			telefono.pulsa("Entrar");
			telefono.espera(VentanaAccion.class, "Opciones\nNueva conversación");
			telefono.elige("Nueva conversación", "Ok");
			telefono.escribe("nadie");
			telefono.pulsa("Abrir");
			telefono.espera(VentanaChat.class, "nadie");
			telefono.pulsa("Opciones");
			telefono.elige("Ver información estado", "Ok");
			// The server answers in Spanish only after "q".
			telefono.espera(VentanaEstado.class, "nadie no está conectado");
			assertTrue(telefono.texto().contains("Conectado como luis"));
		} finally {
			// The language choice is global to the JVM, and the other tests match English labels,
			// so it is reset even when a wait fails.
			Diccio.espanol(false);
		}
	}

	@Test
	public void abreConversaciones() throws Exception {
		Telefono telefono = Telefono.conectado("nuev");
		telefono.abre("#ab");
		// The phone refuses the name itself and stays on the New conversation screen. Cancel then
		// returns to Options.
		telefono.espera(VentanaNuevaConversa.class, "You must indicate a channel with #");
		telefono.pulsa("Cancel");
		telefono.espera(VentanaAccion.class, "");
		
		telefono.abre("#nueva");
		telefono.espera(VentanaChat.class, "#nueva");
		// The second user asks for the member list of #nueva until it is only inuev, proof that
		// opening the channel made the phone join it.
		new Telefono.Usuario("nuevB").espera("i#nueva", "inuev");
		
		telefono.pulsa("Options");
		telefono.abre("nadie");
		telefono.espera(VentanaChat.class, "nadie");
		telefono.pulsa("Options");
		telefono.menu("View state info");
		// A private conversation with a nick nobody uses makes the server's status answer report
		// it absent.
		telefono.espera(VentanaEstado.class, "nadie is not connected");
	}

	@Test
	public void chatea() throws Exception {
		Telefono telefono = Telefono.conectado("chat");
		telefono.abre("#charla");
		Telefono.Usuario otro = new Telefono.Usuario("chatB");
		otro.manda("j#charla");
		// Members are listed in join order and separated by %, so this waits until both the phone
		// and chatB are in #charla.
		otro.espera("i#charla", "ichat%chatB");
		
		telefono.escribe("hola");
		telefono.pulsa("Send");
		// The field is emptied right after a send, ready for the next text.
		assertEquals("", telefono.campo());
		// An empty field sends nothing: the second user reads adios right after hola, with no
		// empty message between them.
		telefono.pulsa("Send");
		telefono.escribe("adios");
		telefono.pulsa("Send");
		assertEquals("c#charla@~#chat: hola", otro.lee());
		assertEquals("c#charla@~#chat: adios", otro.lee());
		// The chat screen shows the newest line first.
		telefono.espera(VentanaChat.class, "chat: adios\nchat: hola");
		
		telefono.pulsa("Options");
		telefono.espera(VentanaAccion.class, "");
	}

	@Test
	public void recibeTexto() throws Exception {
		Telefono telefono = Telefono.conectado("reci");
		Telefono.Usuario otro = new Telefono.Usuario("reciB");
		otro.manda("creci@~#a");
		// A private text from an unknown nick raises an alert instead of opening the conversation
		// by itself.
		telefono.espera(Alert.class, "reciB want to chat");
		telefono.pulsa("OK");
		
		telefono.menu("Change conversation");
		telefono.elige("reciB", "Change");
		telefono.espera(VentanaChat.class, "reciB\nreciB: a");
		// Past 1000 chars the older lines are cut at the first newline after index 1000.
		String largo = new String(new char[1000]).replace('\0', 'b');
		// Whichever message triggers the cut, the newline ending the long line (7 chars of "reciB:
		// " plus 1000) is the first past index 1000. So both newer lines stay and only reciB: a is
		// dropped.
		otro.manda("creci@~#" + largo);
		otro.manda("creci@~#c");
		telefono.espera(VentanaChat.class, "reciB: c\nreciB: " + largo);
		assertFalse(telefono.texto().contains("reciB: a"));
	}

	@Test
	public void cambiaConversacion() throws Exception {
		Telefono telefono = Telefono.conectado("camb");
		telefono.menu("Change conversation");
		// With no open conversation, Change conversation leads to a screen saying so instead of a
		// list.
		telefono.espera(VentanaCambiaConversaNada.class, "There´s no conversation");
		telefono.pulsa("Back");
		
		telefono.abre("#uno");
		telefono.pulsa("Options");
		telefono.abre("#dos");
		telefono.pulsa("Options");
		telefono.menu("Change conversation");
		// Both channels are listed, and choosing #uno brings its chat screen back.
		telefono.espera(VentanaCambiaConversa.class, "#uno");
		telefono.elige("#uno", "Change");
		telefono.espera(VentanaChat.class, "#uno");
	}

	@Test
	public void cierraConversacion() throws Exception {
		Telefono telefono = Telefono.conectado("cerr");
		telefono.menu("Close conversation");
		// Close conversation likewise has a separate screen for when nothing is open.
		telefono.espera(VentanaTerminaConversaNada.class, "There´s no conversation");
		telefono.pulsa("Back");
		
		telefono.abre("#cerrar");
		Telefono.Usuario otro = new Telefono.Usuario("cerrB");
		otro.espera("i#cerrar", "icerr");
		telefono.pulsa("Options");
		telefono.menu("Close conversation");
		telefono.elige("#cerrar", "Close");
		// After closing, the member list of #cerrar comes back empty, which means the phone left
		// the channel on the server.
		otro.espera("i#cerrar", "i");
		telefono.espera(VentanaTerminaConversaNada.class, "There´s no conversation");
	}

	@Test
	public void listaCanales() throws Exception {
		Telefono telefono = Telefono.conectado("cana");
		Telefono.Usuario otro = new Telefono.Usuario("canaB");
		otro.manda("j#listb");
		// The second user's join is confirmed before the phone asks, so #listb is sure to exist.
		otro.espera("i#listb", "icanaB");
		telefono.abre("#lista");
		telefono.pulsa("Options");
		telefono.menu("List channels");
		// Channel names come back sorted, so #lista precedes #listb.
		telefono.espera(VentanaEstado.class, "#lista\n#listb\n");
		assertTrue(telefono.texto().contains("Getting channel list..."));
	}

	@Test
	public void listaUsuarios() throws Exception {
		Telefono telefono = Telefono.conectado("usua");
		telefono.menu("List users");
		// Listing users outside any channel is answered on the phone without a member list.
		telefono.espera(VentanaEstado.class, "Not in a channel");
		
		telefono.pulsa("Back");
		telefono.abre("#usuarios");
		Telefono.Usuario otro = new Telefono.Usuario("usuaB");
		otro.manda("j#usuarios");
		otro.espera("i#usuarios", "iusua%usuaB");
		telefono.pulsa("Options");
		telefono.menu("List users");
		// Each member nick ends with a newline on the State screen, in join order.
		telefono.espera(VentanaEstado.class, "usua\nusuaB\n");
		assertTrue(telefono.texto().contains("Getting user list from channel #usuarios..."));
	}

	@Test
	public void veEstado() throws Exception {
		Telefono telefono = new Telefono();
		telefono.espera(VentanaLogin.class, "");
		telefono.pulsa("Enter");
		// Message 3 is the nick error. Messages 1 and 2 are the connect attempt and the Id line
		// from startup.
		telefono.espera(VentanaEstado.class, "State\n3:Nick must have");
		telefono.pulsa("Back");
		telefono.espera(VentanaLogin.class, "");
		
		telefono.escribe("esta");
		telefono.pulsa("Enter");
		telefono.menu("View state info");
		// The State screen keeps earlier messages below newer ones, so the old nick error still
		// shows after the login as message 4.
		telefono.espera(VentanaEstado.class, "State\n4:Connected as esta\n3:Nick must have");
		telefono.pulsa("Back");
		telefono.espera(VentanaAccion.class, "");
	}

	@Test
	public void sale() throws Exception {
		Telefono telefono = Telefono.conectado("sali");
		telefono.menu("Exit");
		telefono.espera(VentanaSalir.class, "Thanks for using chat.example chat");
		// The server dropped the closed session, so its nick is free again.
		new Telefono.Usuario("sali");
		
		telefono.pulsa("Exit");
		// After Exit, the emulator's current MIDlet is no longer this phone's Cliente.
		assertNotSame(telefono.cliente, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void pierdeConexion() throws Exception {
		Telefono telefono = Telefono.conectado("pier");
		
		Telefono.paraServidor();
		try {
			// Losing the server ends the phone's stream. The State screen reports the lost
			// connection and the receive error, and Back returns to the login screen.
			telefono.espera(VentanaEstado.class, "Conecction to server lose\n");
			assertTrue(telefono.texto().contains("Error receiving\n"));
			telefono.pulsa("Back");
			telefono.espera(VentanaLogin.class, "");
		} finally {
			Telefono.arrancaServidor();
		}
	}
}
