package com.alvovan.chat;

import java.io.IOException;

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
	
	public Conexion(Cliente jefe, String server, String port) {
		this.jefe = jefe;
		this.server = server;
		this.port = port;
		
		dir = "datagram://"+server+":"+port;
		seguir = true;
	}
	
	/**
	 * ok is set when opening fails. The receive thread is started only on success, and true is
	 * returned only then.
	 */
	public boolean inicia() {
		boolean ok = false;
		
		try {
			socket = (DatagramConnection) Connector.open(dir);
		} catch (Exception ex) {
			ok = true;
			jefe.mensajeEstado("Error estableciendo conexión");
		}
		
		if(!ok) {
			this.start();
			return true;
		} else {
			return false;
		}
	}
	
	public void run() {
		Datagram datagramaRecibido = null;
		
		// seguir is only checked between receives, so parar takes effect after the next datagram
		// or error.
		while(seguir) {
			try {
				datagramaRecibido = socket.newDatagram(socket.getMaximumLength());
				socket.receive(datagramaRecibido);
			} catch (IOException ex) {
				jefe.mensajeEstado("Error de I/O al recibir");
			} catch (IllegalArgumentException ex) {
				jefe.mensajeEstado("Error al construir datagrama en recpción");
			}
			
			// Only the first getLength bytes hold data; the rest of the buffer is unused space.
			jefe.recibido(new String(datagramaRecibido.getData(),0,datagramaRecibido.getLength()));	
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
}
