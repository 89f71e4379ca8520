package com.alvovan.chat;

import java.io.IOException;
import java.io.InputStream;

/**
* Clase que lee el flujo de entrada linea a linea y pasa cada linea no vacia a jefe.recibido.
* Cuando el flujo termina o falla, avisa al jefe del fin de la transmision.
*/

public class Entrada extends Thread {
	private Cliente jefe;
	private InputStream in;
	
	public Entrada(Cliente jefe, InputStream in) {
		this.jefe = jefe;
		this.in = in;
	}
	
	/**
	 * Each byte becomes one char, so multibyte characters arrive split. Empty lines are skipped.
	 * Text after the last '\n' is lost when the stream ends.
	 */
	public void run() {
		String linea = "";
		int entrada;
		char c;
		
		try {
			while((entrada=in.read())!=-1) {
				c = (char)entrada;
				if(c=='\n') {
					if(linea.length()>0) {
						jefe.recibido(linea);
					}
					
					linea = "";
				} else {
					linea += c;	
				}
			}
		} catch (IOException ex) {}
		
		// End of stream and read failure are reported the same way.
		jefe.mensajeEstado(Diccio.frase(18));
		jefe.finTransmision();
	}
}
