package com.alvovan.chat;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;

/**
* Hilo de recepcion sobre el socket de datagramas; se arranca al crearse
*/

public class Recive extends Thread {
	private Cliente jefe;
	private DatagramConnection socket;
	
	public Recive(Cliente jefe, DatagramConnection socket) {
		this.socket = socket;
		this.jefe = jefe;
		
		// The thread starts as soon as the object is built.
		this.start();
	}
	
	/**
	 * Each datagram's text goes to jefe.recibido until the socket fails or is closed.
	 */
	public void run() {
		Datagram datagramaRecibido;
		
		try {
			while(true) {
				datagramaRecibido = socket.newDatagram(socket.getMaximumLength());
				socket.receive(datagramaRecibido);
				jefe.recibido(new String(datagramaRecibido.getData(),0,datagramaRecibido.getLength()));
			}
		} catch (IOException ex) {}
	}
}
