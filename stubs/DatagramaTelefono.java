/*
 * Stand-in for the phone's datagram stack. A MIDP phone takes a datagram's address as a URL,
 * "datagram://host:port"; MicroEmulator's org.microemu.cldc.datagram.Connection takes only
 * "host:port", so nothing addressed the MIDP way is sent. This subclass takes the URL form.
 */

import java.io.IOException;

import javax.microedition.io.Datagram;

import org.microemu.cldc.datagram.Connection;

public class DatagramaTelefono extends Connection {

	public Datagram newDatagram(byte[] datos, int largo, String direccion) throws IOException {
		if(direccion.startsWith(PROTOCOL)) {
			direccion = direccion.substring(PROTOCOL.length());
		}
		
		return super.newDatagram(datos, largo, direccion);
	}
}
