/*
 * The tests drive the datagram classes Conexion, Salida and Recive directly. One phone serves the
 * whole class, and its Cliente is handed to each object. Each test gets a fresh localhost socket
 * on a free port as the peer, closed afterwards. recibe reads one datagram and records its sender
 * so that contesta can answer there. pasa and callado skip resends that may still arrive late.
 * Outgoing texts go out as "<n>@~#<text>", and a reply "@~#A<n>" acknowledges number n. The tests
 * use this to see resending start and stop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import javax.microedition.io.Connector;
import javax.microedition.io.DatagramConnection;
import javax.microedition.io.UDPDatagramConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alvovan.chat.Conexion;
import com.alvovan.chat.Recive;
import com.alvovan.chat.Salida;
import com.alvovan.chat.VentanaEstado;

/**
 * The datagram classes with a real Cliente as jefe, against a datagram peer that the test opens.
 * The Cliente is not logged in, so each "le<text>" that reaches recibido shows text in the State
 * window.
 */
public class DatagramaTest {
	/**
	 * Static so that one MIDlet instance serves every test, as the State texts each test waits for
	 * appear on its screen.
	 */
	private static Telefono telefono;
	private DatagramSocket par;
	/**
	 * Set by each recibe, or directly in reciveEntregaCadaDatagrama, and read by contesta.
	 */
	private SocketAddress remitente;

	@BeforeClass
	public static void arranca() throws Exception {
		telefono = new Telefono();
		telefono.espera(VentanaEstado.class, "Connecting to server...");
		telefono.cliente.verEstado();
	}

	@Before
	public void abrePar() throws Exception {
		// Port 0 lets the system pick a free port, which puerto() then hands to the class under
		// test.
		par = new DatagramSocket(0, InetAddress.getByName("localhost"));
	}

	@After
	public void cierraPar() {
		par.close();
	}

	private String recibe(int milisegundos) throws Exception {
		DatagramPacket paquete = new DatagramPacket(new byte[1024], 1024);
		// With nothing received in time, receive throws SocketTimeoutException, which callado
		// relies on.
		par.setSoTimeout(milisegundos);
		par.receive(paquete);
		remitente = paquete.getSocketAddress();
		return new String(paquete.getData(), 0, paquete.getLength());
	}

	private void contesta(String texto) throws Exception {
		par.send(new DatagramPacket(texto.getBytes(), texto.length(), remitente));
	}

	/** The next datagram past at most three late copies of repetido. */
	private String pasa(String repetido) throws Exception {
		String texto = recibe(2000);
		
		// Stops at the first datagram that differs, or after three repeats. For example, "1@~#uno"
		// twice then "2@~#dos" returns "2@~#dos".
		for(int i = 0; i < 3 && texto.equals(repetido); i++) {
			texto = recibe(2000);
		}
		
		return texto;
	}

	/** Fails unless the sending stops: past late copies of repetido, nothing comes for 2 s. */
	private void callado(String repetido) throws Exception {
		try {
			// fail throws an AssertionError, which the catch does not take. Only a timeout inside
			// pasa, meaning silence, lets the test pass.
			fail("still sending " + pasa(repetido));
		} catch(SocketTimeoutException ex) {
		}
	}

	private String puerto() {
		return Integer.toString(par.getLocalPort());
	}

	@Test
	public void conexionEnviaRecibeYCierra() throws Exception {
		Conexion conexion = new Conexion(telefono.cliente, "localhost", puerto());
		// inicia reports success with true. The sent text reaches the peer as it is, with no
		// number or marker.
		assertTrue(conexion.inicia());
		conexion.envia("hola");
		assertEquals("hola", recibe(2000));
		contesta("leconexion recibe");
		telefono.espera(VentanaEstado.class, "conexion recibe");
		
		conexion.cerrar();
		// Conexion runs as a thread. After cerrar it must end within 2 s.
		conexion.join(2000);
		assertFalse(conexion.isAlive());
		// A port that is not a number makes inicia return false and puts an error on the State
		// screen.
		assertFalse(new Conexion(telefono.cliente, "localhost", "sin puerto").inicia());
		telefono.espera(VentanaEstado.class, "Error estableciendo conexión");
	}

	@Test
	public void submiterReenviaHastaElAk() throws Exception {
		Conexion conexion = new Conexion(telefono.cliente, "localhost", puerto());
		conexion.inicia();
		conexion.buffer("uno");
		conexion.buffer("dos");
		assertEquals("1@~#uno", recibe(2000));
		// Receiving the same first text twice before any ack shows it is resent. "dos" waits
		// behind it until "@~#A1" arrives.
		assertEquals("1@~#uno", recibe(2000));
		contesta("@~#A1");
		
		assertEquals("2@~#dos", pasa("1@~#uno"));
		contesta("@~#A2");
		callado("2@~#dos");
		
		// Once idle, a queued text starts a new Submiter.
		conexion.buffer("tres");
		// Numbering carries on from the earlier texts, so the third text is number 3.
		assertEquals("3@~#tres", recibe(2000));
		contesta("@~#A3");
		conexion.cerrar();
	}

	@Test
	public void salidaReenviaHastaElAk() throws Exception {
		DatagramConnection socket = (DatagramConnection)Connector.open("datagram://localhost:" + puerto());
		Salida salida = new Salida(telefono.cliente, socket, "datagram://localhost:" + puerto());
		salida.envia("uno");
		salida.envia("dos");
		assertEquals("1@~#uno", recibe(2000));
		// The resend of an unacknowledged text can take up to 6 s here.
		assertEquals("1@~#uno", recibe(6000));
		// ak is called as if the peer's ack had arrived, which releases the next queued text.
		salida.ak("1");
		assertEquals("2@~#dos", recibe(6000));
		salida.ak("2");
		salida.enviaAk(7);
		// enviaAk sends the ack for the given number, bare marker first.
		assertEquals("@~#A7", recibe(2000));
		
		salida.envia("tres");
		assertEquals("3@~#tres", recibe(2000));
		salida.ak("3");
		socket.close();
	}

	@Test
	public void reciveEntregaCadaDatagrama() throws Exception {
		// An address with no host opens a listening connection on a free port, which Recive reads.
		UDPDatagramConnection socket = (UDPDatagramConnection)Connector.open("datagram://:0");
		new Recive(telefono.cliente, socket);
		remitente = new InetSocketAddress("localhost", socket.getLocalPort());
		contesta("lerecive uno");
		telefono.espera(VentanaEstado.class, "recive uno");
		contesta("lerecive dos");
		// The trailing newline shows an older line follows "recive dos", so both datagrams were
		// delivered.
		telefono.espera(VentanaEstado.class, "recive dos\n");
		socket.close();
	}
}
