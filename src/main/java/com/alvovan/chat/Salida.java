package com.alvovan.chat;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;

/**
* Clase que enviara el mensaje, esperara a que llegue el AK y de lo contrario, lo reinviara
*/

public class Salida extends Thread {

	private Cliente jefe;
	private String dir;
	private DatagramConnection socket;
	
	private Vector buffer;
	/**
	 * act counts queued messages and ak counts acknowledged ones. Unacknowledged messages wait in
	 * buffer, oldest at index 0.
	 */
	private int ak;
	private int act;
	
	public Salida(Cliente jefe, DatagramConnection socket, String dir) {
		this.jefe = jefe;
		this.socket = socket;
		this.dir = dir;
		
		buffer = new Vector();
		
		act=0;
		ak=0;
	}
	
	public void run() {
		Datagram paquete = null;
		String datos="";
		
		while(ak<act) {
			if(!buffer.isEmpty()) {
				// Packet format is "<n>@~#<text>", n being ak+1, the number ak expects. It is
				// resent every 5 seconds until acknowledged.
				datos = Integer.toString(ak+1)+"@~#"+buffer.elementAt(0);
				
				try {
					paquete = socket.newDatagram(datos.getBytes(),datos.getBytes().length,dir);
					socket.send(paquete);
				} catch (IOException ex) {
					jefe.mensajeEstado("Error I/O al enviar");
				}
				
				try{
					Thread.sleep(5000);
				} catch (InterruptedException ex){};
			} else {
				jefe.errorSecuencia();	
			}
		}
	}
	
	public synchronized void envia(String que) {
		if(ak==act) { //si no hay ninguno, mando directamente
			act++;	
			buffer.addElement(que);
			new Thread(this).start();
		} else {
			act++;
			buffer.addElement(que);
		}
	}
	
	/**
	 * Only the number ak+1 advances the queue. Other numbers and non-numeric text are ignored.
	 */
	public void ak(String que) {
		try {
			int num = Integer.parseInt(que);
			
			if(num==ak+1) {
				buffer.removeElementAt(0);
				ak++;
			}
		} catch (NumberFormatException ex) {}
	}
	
	public void enviaAk(int num) {
		Datagram paquete = null;
		// Acknowledgement format is "@~#A<num>".
		String datos = "@~#A"+Integer.toString(num);
		
		try {
			paquete= socket.newDatagram(datos.getBytes(),datos.getBytes().length,dir);
			socket.send(paquete);
		} catch (IOException ex) {
			jefe.mensajeEstado("Error I/O al enviar");		
		}
	}
}
