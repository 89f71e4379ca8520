/*
 * A MIDlet that holds the chat state and switches screens: its constructor opens two HTTP
 * connections to the server and shows the login screen once both are open. The read connection is
 * tagged with header S=B and returns an Id header; an Entrada thread reads its body line by line
 * and hands each line to recibido. The POST connection is tagged S=S and carries the same Id, and
 * envia writes each command on it. estado decides which incoming lines recibido acts on and where
 * volverEstado returns. The screens call back into the public methods, each of which sets the
 * Display's current screen.
 */
package com.alvovan.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
* Clase jefe que concetara todas las ventanas y de contendra los datos relacionados con el estado,
* y sera el encargado de llamar a las diferentes clases que se encargan de las comunicaciones y de cambiar las ventanas
*/

public class Cliente extends MIDlet {
	
	private Display display;
	private VentanaEstado ventanaEstado;
	private VentanaLogin ventanaLogin;
	private VentanaAccion ventanaAccion;
	private VentanaSalir ventanaSalir;
	private VentanaNuevaConversa ventanaNuevaConversa;
	private VentanaCambiaConversa ventanaCambiaConversa;
	private VentanaCambiaConversaNada ventanaCambiaConversaNada;
	private VentanaTerminaConversa ventanaTerminaConversa;
	private VentanaTerminaConversaNada ventanaTerminaConversaNada;
	private VentanaChat ventanaChat;
	
	private Entrada entrada;
	private String nickUser;//el nick que tenemos
	/**
	 * Maps each conversation name to its received text, newest line first; "" means opened but
	 * nothing received yet. Names starting with '#' are channels, all others are users.
	 */
	private Hashtable tablaBuffer;
	/**
	 * Name of the conversation shown in ventanaChat, or "" before any is chosen; enviaChat
	 * addresses messages to it and listaUsuarios checks it.
	 */
	private String actual;
	private int estado;  //0 login no hecho  1 on server 2 salida
	private HttpConnection conexionIn = null;
	private HttpConnection conexionOut = null;
	private InputStream in = null;
	private OutputStream out = null;
	private String servidor;
	/**
	 * Taken from the read connection's Id header and sent on the POST connection.
	 */
	private String id = null;
	
	public Cliente() {
		servidor="http://chat.example:1981";
		estado = 0;
		display = Display.getDisplay(this);
		
		//Creamos los objetos para cada ventana
		ventanaEstado = new VentanaEstado(this);
		ventanaLogin = new VentanaLogin(this);
		ventanaAccion = new VentanaAccion(this);
		ventanaSalir = new VentanaSalir(this);
		ventanaNuevaConversa = new VentanaNuevaConversa(this);
		ventanaChat = new VentanaChat(this);
		
		display.setCurrent(ventanaEstado);
		nickUser = "";
		tablaBuffer = new Hashtable();
		actual = "";
		// Runs inside the constructor, so construction waits until both connections open or one
		// fails.
		iniciaConexion();
	}  
	
	public void startApp() {
	} 
	
	public void pauseApp() {
	} 
	
	public void destroyApp(boolean incondicional) {
	} 
	
	public void mensajeEstado(String mensaje) {
		ventanaEstado.mensaje(mensaje);
	}
	
	/**
	 * Salida found messages counted as unacknowledged but none queued.
	 */
	public void errorSecuencia() {
		ventanaEstado.mensaje("Error de secuencia");
	}
	
	private void iniciaConexion() {
		ventanaEstado.mensaje("Connecting to server...");
		try {
					
			//S=B
			conexionIn = (HttpConnection) Connector.open(servidor, Connector.READ);
			conexionIn.setRequestProperty("S", "B");
			in = conexionIn.openInputStream();
			id = conexionIn.getHeaderField("Id");
			ventanaEstado.mensaje("Id:"+id);
			entrada = new Entrada(this,in);
			entrada.start();
			
			conexionOut = (HttpConnection) Connector.open(servidor);
			conexionOut.setRequestMethod(HttpConnection.POST);
			conexionOut.setRequestProperty("S", "S");
			conexionOut.setRequestProperty("Id", id);
			out = conexionOut.openOutputStream();
			out.flush();
			
			// Reached only when both connections opened; any IOException leaves the status screen
			// showing the error.
			display.setCurrent(ventanaLogin);
		 
		} catch (IOException ex) {
			ventanaEstado.mensaje("Error when trying to connect to server");
		}
	}
	
	public void volverEstado() {
		// Before login goes back to the login screen; in any other state, including 2, to the
		// options menu.
		if(estado==0) {
			display.setCurrent(ventanaLogin);
		} else {
			display.setCurrent(ventanaAccion);
		}
	}
	
	public void verEstado() {
		display.setCurrent(ventanaEstado);
	}
	
	public void loginError(String mensaje) {
		ventanaEstado.mensaje(mensaje);
		display.setCurrent(ventanaEstado);
	}
	
	/**
	 * In Spanish the screens are rebuilt, since each reads its texts from Diccio when built and
	 * VentanaAccion matches choices against them. "q" is sent before the login, so user "ana" in
	 * Spanish sends "zq\n" then "zlana\n".
	 */
	public void loginOk(String usuario, boolean espanol) {
		if(espanol) {
			Diccio.espanol(true);
			ventanaEstado = new VentanaEstado(this);
			ventanaEstado.mensaje(Diccio.frase(1)+usuario+"...");
			ventanaAccion = new VentanaAccion(this);
			ventanaSalir = new VentanaSalir(this);
			ventanaNuevaConversa = new VentanaNuevaConversa(this);
			ventanaChat = new VentanaChat(this);
			envia("q");
		}
		display.setCurrent(ventanaEstado);
		envia("l"+usuario);
	}
	
	public void salir() {
		// estado is set to 2 before closing, so when Entrada's read ends and calls finTransmision
		// the exit screen is not replaced.
		estado = 2;
		display.setCurrent(ventanaSalir);
		
		try {
			conexionIn.close();
			conexionOut.close();
			in.close();
			out.close();
		} catch (IOException ex) {}
	}
	
	public void salirFin() {
	  	destroyApp(false);
	  	notifyDestroyed();
	}
	
	public void nuevaConversa() {
		display.setCurrent(ventanaNuevaConversa);
	}
	
	/**
	 * null means cancel. Otherwise the buffer is created and shown, then "#room" sends "j#room"
	 * and "ana" sends "sana"; an empty name is shown but nothing is sent.
	 */
	public void volverNuevaConversa(String nombre) {
		if(nombre!=null) {
			addBuffer(nombre);
			pon(nombre);
			
			if(nombre.length()>0) {
				if(nombre.charAt(0)=='#') {
					envia("j"+nombre);
				} else {
					envia("s"+nombre);
				}
			}
		} else {
			display.setCurrent(ventanaAccion);
		}
	}
	
	public void cambiaConversa() {
		if(tablaBuffer.size()!=0) {
			// Built fresh on each call, so the list holds the current keys; the nada screen is
			// used when the table is empty.
			ventanaCambiaConversa = new VentanaCambiaConversa(this,tablaBuffer);
			display.setCurrent(ventanaCambiaConversa);
		} else {
			ventanaCambiaConversaNada = new VentanaCambiaConversaNada(this);
			display.setCurrent(ventanaCambiaConversaNada);
		}
	}
	
	public void volverCambiaConversa(String nombre) {
		if(nombre!=null) {
			// A name no longer in the table is ignored and the list stays on screen.
			if(tablaBuffer.get(nombre)!=null) {
				pon(nombre);
			}
		} else {
			display.setCurrent(ventanaAccion);	
		}
		
		// Drops both list screens after any answer; the next call builds them again.
		ventanaCambiaConversa = null;
		ventanaCambiaConversaNada = null;
	}
	
	public void pon(String nombre) {
		String c = (String)tablaBuffer.get(nombre);
		ventanaChat.setTitulo(nombre);
		if(c==null) {
			ventanaChat.setText("");
		} else {
			ventanaChat.setText(c);
		}
		
		actual = nombre;
		display.setCurrent(ventanaChat);
	}
	
	public void terminaConversa() {
		if(tablaBuffer.size()!=0) {
			ventanaTerminaConversa = new VentanaTerminaConversa(this,tablaBuffer);
			display.setCurrent(ventanaTerminaConversa);
		} else {
			ventanaTerminaConversaNada = new VentanaTerminaConversaNada(this);
			display.setCurrent(ventanaTerminaConversaNada);		
		}
	}
	
	public void volverTerminaConversa(String nombre) {
		if(nombre!=null) {
			// Only channels send "d"+name; user conversations are just dropped locally. actual is
			// not cleared.
			tablaBuffer.remove(nombre);
			
			if(nombre.length()>0) {
				if(nombre.charAt(0)=='#') {
					envia("d"+nombre);	
				}
			}
			
			// Shows the list again without the removed name, or the empty screen once the last one
			// is gone.
			terminaConversa();
		} else {
			display.setCurrent(ventanaAccion);
		}
		
		ventanaTerminaConversa = null;
		ventanaTerminaConversaNada = null;
	}
	
	public void opcionesVentanaChat() {
		display.setCurrent(ventanaAccion);
	}
	
	public void listaCanales() {
		display.setCurrent(ventanaEstado);
		ventanaEstado.mensaje(Diccio.frase(2));
		envia("i");
	}
	
	public void listaUsuarios() {
		display.setCurrent(ventanaEstado);
		
		// Users are requested only when the current conversation is a channel; otherwise the
		// status screen says so.
		if(actual.length()>0) {
			if(actual.charAt(0)=='#') {
				ventanaEstado.mensaje(Diccio.frase(3)+actual+"...");
				envia("i"+actual);
			} else {
				ventanaEstado.mensaje(Diccio.frase(4));
			}
		} else {
			ventanaEstado.mensaje(Diccio.frase(4));
		}
	}
	
	public void addBuffer(String nombre) {
		// Keeps existing text when the name is already open.
		if(tablaBuffer.get(nombre)==null) {
			tablaBuffer.put(nombre, "");
		}
	}
	
	public void datosBuffer(String nombre, String datos) {
		String c = (String)tablaBuffer.get(nombre);
		
		if(c!=null) {
			// Once the text exceeds 1000 chars it is cut at the first newline at or after index
			// 1000 before the new line is prepended. Example: 1200 chars with a newline at 1050
			// keep chars 0–1049.
			if(c.length()>1000) {
				if(c.indexOf('\n',1000)>0) {
					c = c.substring(0,c.indexOf('\n',1000));
				}
			}
			
			String nueva = datos+"\n"+c;
			tablaBuffer.put(nombre, nueva);
		} else {
			// Text for an unknown name means someone opened a conversation: an alert is shown and
			// the entry starts with that text.
			display.setCurrent(new Alert("",nombre+Diccio.frase(5),null,AlertType.CONFIRMATION));
			tablaBuffer.put(nombre, datos);
		}
	}
	public void recibido(String datos) {
		try {
			// The first char is the command. Before login, "la<nick>" accepts and "le<msg>" shows
			// an error; after login, "c<name>@~#<text>" is chat and "i<text>" is info with '%' for
			// line breaks.
			char p = datos.charAt(0);
					
			if(estado==0) {	//NO HECHO LOGIN
				if(p=='l') {
					char s = datos.charAt(1);
					
					if(s=='a') {
						nickUser = datos.substring(2);	
						ventanaEstado.mensaje(Diccio.frase(6)+nickUser);
						estado = 1;
						display.setCurrent(ventanaAccion);
					} else if(s=='e') {
						ventanaEstado.mensaje(datos.substring(2));	
					}
				}
			} 
			
			// Checked after the login block, so an accepting "l" line also reaches here but
			// matches neither case.
			if(estado==1) { //EN EL SERVER
				if(p=='c') {
					// "cana@~#hola" gives name "ana" and text "hola"; without "@~#" indexOf is -1,
					// substring throws and the line is dropped by the catch below.
					String nombre = datos.substring(1,datos.indexOf("@~#"));
					datosBuffer(nombre,datos.substring(datos.indexOf("@~#")+3));
					
					if(nombre.equals(actual)) {
						ventanaChat.setText((String)tablaBuffer.get(nombre));
					}
				} else if(p=='i') {
					ventanaEstado.mensaje(datos.substring(1).replace('%','\n'));
				}
			}
		} catch (IndexOutOfBoundsException ex){}
	}
	
	public void enviaChat(String texto) {
		envia("c"+actual+"@~#"+texto);
	}
	
	public void envia(String datos) {
		if(out!=null) {
			try {
				// Each command is framed as "z" + command + newline, e.g. "cana@~#hi" goes out as
				// "zcana@~#hi\n".
				out.write(("z"+datos+"\n").getBytes());
				out.flush();
			} catch (IOException ex) {
				finTransmision(); //no mandaremos nada
			}
		} else {
			finTransmision();
		}
	}
	
	public void finTransmision() {
		// A failed write or a null stream is treated as a lost connection: estado returns to 0 so
		// a new login is expected, unless the user is already leaving.
		if(estado!=2) {
			estado=0;
			ventanaEstado.mensaje(Diccio.frase(7));
			display.setCurrent(ventanaEstado);
		}
	}
}
