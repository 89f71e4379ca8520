/*
 * Stand-in for the phone's HTTP stack. A MIDP phone sends what is written to an HttpConnection
 * output stream on each flush(), and a connection closed while its output stream is open ends
 * that stream first. MicroEmulator's org.microemu.cldc.http.Connection wraps
 * java.net.HttpURLConnection, which holds a POST body until the response is read and whose output
 * stream fails once the connection is closed. This subclass streams a POST body in chunks, so
 * each flush() reaches the server at once, and closes the output stream before the connection.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.microemu.cldc.http.Connection;

public class HttpTelefono extends Connection {
	private OutputStream salida;

	public void setRequestMethod(String metodo) throws IOException {
		super.setRequestMethod(metodo);
		
		if(metodo.equals(POST)) {
			((HttpURLConnection)cn).setChunkedStreamingMode(0);
		}
	}

	public OutputStream openOutputStream() throws IOException {
		salida = super.openOutputStream();
		return salida;
	}

	public void close() throws IOException {
		if(salida != null) {
			salida.close();
		}
		
		super.close();
	}
}
