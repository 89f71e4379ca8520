/*
 * Stand-in for the chat server http://chat.example:1981, which can't be had: a small working chat
 * server on 127.0.0.1:1981, written from the client's calls. Start it with
 * "java stubs/ServidorChat.java".
 *
 * A request with header "S: B" opens a session: the answer carries "Id: <id>" and stays open as a
 * stream of lines. A POST with "S: S" and "Id: <id>" streams that session's commands, one chunked
 * line "z<command>" at a time. A session whose stream or POST ends is dropped.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ServidorChat {

	private static final String LATIN = "ISO-8859-1";
	private static final Map<String, Sesion> sesiones = new HashMap<String, Sesion>();
	private static final Map<String, Set<Sesion>> canales = new TreeMap<String, Set<Sesion>>();
	private static int ultimoId = 0;

	public static void main(String[] args) throws IOException {
		ServerSocket servidor = new ServerSocket(1981, 50, InetAddress.getByName("127.0.0.1"));
		
		while(true) {
			Socket socket = servidor.accept();
			new Thread(() -> atiende(socket)).start();
		}
	}

	private static void atiende(Socket socket) {
		Sesion sesion = null;
		
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Map<String, String> cabeceras = new HashMap<String, String>();
			leeLinea(in);
			
			for(String linea = leeLinea(in); !linea.isEmpty(); linea = leeLinea(in)) {
				int dosPuntos = linea.indexOf(':');
				if(dosPuntos > 0) {
					cabeceras.put(linea.substring(0, dosPuntos).trim().toLowerCase(), linea.substring(dosPuntos + 1).trim());
				}
			}
			
			if("B".equals(cabeceras.get("s"))) {
				sesion = abre(socket);
				// The stream stays open until the phone closes it.
				while(in.read() != -1) {
				}
			} else if("S".equals(cabeceras.get("s"))) {
				synchronized(ServidorChat.class) {
					sesion = sesiones.get(cabeceras.get("id"));
				}
				
				if(sesion != null) {
					leeOrdenes(in, sesion);
				}
			}
		} catch(IOException ex) {
		} finally {
			if(sesion != null) {
				cierra(sesion);
			}
			
			try {
				socket.close();
			} catch(IOException ex) {
			}
		}
	}

	private static String leeLinea(InputStream in) throws IOException {
		ByteArrayOutputStream linea = new ByteArrayOutputStream();
		
		for(int b = in.read(); b != '\n'; b = in.read()) {
			if(b == -1) {
				throw new EOFException();
			}
			
			if(b != '\r') {
				linea.write(b);
			}
		}
		
		return linea.toString(LATIN);
	}

	/**
	 * The body is chunked: each chunk is its size in hex on a line, the bytes, and a line end. Its
	 * bytes are cut into lines, and each "z<command>" line is carried out.
	 */
	private static void leeOrdenes(InputStream in, Sesion sesion) throws IOException {
		ByteArrayOutputStream linea = new ByteArrayOutputStream();
		
		for(int largo = Integer.parseInt(leeLinea(in), 16); largo > 0; largo = Integer.parseInt(leeLinea(in), 16)) {
			for(int i = 0; i < largo; i++) {
				int b = in.read();
				
				if(b == -1) {
					throw new EOFException();
				} else if(b != '\n') {
					linea.write(b);
				} else {
					String orden = linea.toString(LATIN);
					linea.reset();
					
					if(orden.startsWith("z")) {
						orden(sesion, orden.substring(1));
					}
				}
			}
			
			leeLinea(in);
		}
	}

	private static synchronized Sesion abre(Socket socket) throws IOException {
		Sesion sesion = new Sesion(Integer.toString(++ultimoId), socket);
		sesion.out.write(("HTTP/1.1 200 OK\r\nId: " + sesion.id + "\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n").getBytes(LATIN));
		sesion.out.flush();
		sesiones.put(sesion.id, sesion);
		return sesion;
	}

	private static synchronized void cierra(Sesion sesion) {
		sesiones.remove(sesion.id);
		
		for(String canal : new ArrayList<String>(canales.keySet())) {
			sale(sesion, canal);
		}
		
		try {
			sesion.socket.close();
		} catch(IOException ex) {
		}
	}

	private static void sale(Sesion sesion, String canal) {
		Set<Sesion> miembros = canales.get(canal);
		
		if(miembros != null && miembros.remove(sesion) && miembros.isEmpty()) {
			canales.remove(canal);
		}
	}

	private static Sesion buscaNick(String nick) {
		for(Sesion sesion : sesiones.values()) {
			if(nick.equals(sesion.nick)) {
				return sesion;
			}
		}
		
		return null;
	}

	private static synchronized void orden(Sesion sesion, String orden) {
		if(orden.isEmpty()) {
			return;
		}
		
		char tipo = orden.charAt(0);
		String resto = orden.substring(1);
		int marca = resto.indexOf("@~#");
		
		if(tipo == 'l') {
			Sesion otra = buscaNick(resto);
			
			if(otra != null && otra != sesion) {
				sesion.manda("le" + sesion.texto("Nick " + resto + " is in use", "El nick " + resto + " ya est\u00e1 en uso"));
			} else {
				sesion.nick = resto;
				sesion.manda("la" + resto);
			}
		} else if(tipo == 'q') {
			sesion.espanol = true;
		} else if(tipo == 'j') {
			canales.computeIfAbsent(resto, canal -> new LinkedHashSet<Sesion>()).add(sesion);
		} else if(tipo == 'd') {
			sale(sesion, resto);
		} else if(tipo == 's') {
			if(buscaNick(resto) == null) {
				sesion.manda("i" + sesion.texto(resto + " is not connected", resto + " no est\u00e1 conectado"));
			}
		} else if(tipo == 'i') {
			List<String> nombres = new ArrayList<String>();
			
			if(resto.isEmpty()) {
				nombres.addAll(canales.keySet());
			} else if(canales.containsKey(resto)) {
				for(Sesion miembro : canales.get(resto)) {
					nombres.add(miembro.nick);
				}
			}
			
			sesion.manda("i" + String.join("%", nombres));
		} else if(tipo == 'c' && marca >= 0) {
			String nombre = resto.substring(0, marca);
			String texto = sesion.nick + ": " + resto.substring(marca + 3);
			
			if(nombre.startsWith("#")) {
				if(canales.containsKey(nombre)) {
					for(Sesion miembro : canales.get(nombre)) {
						miembro.manda("c" + nombre + "@~#" + texto);
					}
				}
			} else {
				Sesion otra = buscaNick(nombre);
				
				if(otra != null) {
					otra.manda("c" + sesion.nick + "@~#" + texto);
				}
				
				sesion.manda("c" + nombre + "@~#" + texto);
			}
		}
	}

	private static class Sesion {
		final String id;
		final Socket socket;
		final OutputStream out;
		String nick;
		boolean espanol;

		Sesion(String id, Socket socket) throws IOException {
			this.id = id;
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void manda(String linea) {
			try {
				out.write((linea + "\n").getBytes(LATIN));
				out.flush();
			} catch(IOException ex) {
			}
		}

		String texto(String ingles, String espanol) {
			return this.espanol ? espanol : ingles;
		}
	}
}
