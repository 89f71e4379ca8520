package com.alvovan.chat;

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
	
	public void run() {
	}
}
