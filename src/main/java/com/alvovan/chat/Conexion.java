package com.alvovan.chat;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;

/**
* Clase que abre el socket de datagramas, recibe los mensajes en su propio hilo
* y se los pasa al jefe
*/

public class Conexion extends Thread {
	private String server;
	private String port;
	private Cliente jefe;
	private DatagramConnection socket;
	private String dir;
	
	private boolean seguir;
	
	/**
	 * Texts waiting for the Submiter, oldest at index 0. sec numbers the text being sent and ak is
	 * the last number the peer acknowledged with "@~#A<n>".
	 */
	private Vector cola;
	private Submiter submiter;
	private int sec;
	private volatile int ak;
	
	public Conexion(Cliente jefe, String server, String port) {
		this.jefe = jefe;
		this.server = server;
		this.port = port;
		
		dir = "datagram://"+server+":"+port;
		seguir = true;
		cola = new Vector();
	}
	
	/**
	 * fallo is set when opening fails. The receive thread is started only on success, and true is
	 * returned only then.
	 */
	public boolean inicia() {
		boolean fallo = false;
		
		try {
			socket = (DatagramConnection) Connector.open(dir);
		} catch (Exception ex) {
			fallo = true;
			jefe.mensajeEstado("Error estableciendo conexión");
		}
		
		if(!fallo) {
			this.start();
			return true;
		} else {
			return false;
		}
	}
	
	public void run() {
		Datagram datagramaRecibido = null;
		
		// seguir is only checked between receives, so parar takes effect after the next datagram
		// or error. A failed receive hands nothing on; a datagram that can't be built ends the loop.
		while(seguir) {
			try {
				datagramaRecibido = socket.newDatagram(socket.getMaximumLength());
				socket.receive(datagramaRecibido);
			} catch (IOException ex) {
				jefe.mensajeEstado("Error de I/O al recibir");
				continue;
			} catch (IllegalArgumentException ex) {
				jefe.mensajeEstado("Error al construir datagrama en recpción");
				break;
			}
			
			// Only the first getLength bytes hold data; the rest of the buffer is unused space.
			String datos = new String(datagramaRecibido.getData(),0,datagramaRecibido.getLength());
			
			// "@~#A<n>" acknowledges packet n for the Submiter; anything else goes to the jefe.
			if(datos.startsWith("@~#A")) {
				try {
					ak = Integer.parseInt(datos.substring(4));
				} catch (NumberFormatException ex) {}
			} else {
				jefe.recibido(datos);
			}
		}
	}
	
	public void parar() {
		seguir = false;	
	}
	
	public void envia(String datos) {
		Datagram enviado;
		
		try {
			// Replies go to the same address the connection was opened on.
			enviado = socket.newDatagram(datos.getBytes(),datos.getBytes().length,dir);
			socket.send(enviado);
		} catch (IOException ex) {
			jefe.mensajeEstado("Error I/O al enviar");	
		}

	}
	
	public void cerrar() {
		seguir = false;
		
		try {
			socket.close();
		} catch (IOException ex) {
		}
		
		socket = null;
	}
	
	/**
	 * A text is queued, and a Submiter is started when none is sending. null takes the oldest
	 * text out, or returns null when none is left, and then the Submiter ends.
	 */
	public synchronized String buffer(String datos) {
		if(datos!=null) {
			cola.addElement(datos);
			
			if(submiter==null) {
				submiter = new Submiter(this);
				submiter.start();
			}
			
			return null;
		}
		
		if(cola.isEmpty()) {
			submiter = null;
			return null;
		}
		
		datos = (String)cola.elementAt(0);
		cola.removeElementAt(0);
		return datos;
	}
	
	public void incSec() {
		sec++;
	}
	
	public int getSec() {
		return sec;
	}
	
	public int getAk() {
		return ak;
	}
	
	/**
	 * Packet format is "<sec>@~#<text>", as in Salida.
	 */
	public void manda(String datos) {
		envia(Integer.toString(sec)+"@~#"+datos);
	}
}
