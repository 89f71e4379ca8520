package com.alvovan.chat;

/**
* Resive de la clase de conexion, un dato y se quedara envioando ese dato hasta que le
* llegue un mensaje de ACK
*/

public class Submiter extends Thread {
	private Conexion jefe;
	
	public Submiter(Conexion jefe) {
		this.jefe = jefe;
	}
	
	/**
	 * Takes items from jefe.buffer(null) until null. Each item is resent every second until getSec
	 * equals getAk.
	 */
	public void run() {
		String datos = jefe.buffer(null);
		
		while(datos!=null) {
			jefe.incSec();
			
			while(jefe.getSec()!=jefe.getAk()) {
				jefe.manda(datos);
		
				try { 
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			}
			
			datos = jefe.buffer(null);
		}
	}
}
