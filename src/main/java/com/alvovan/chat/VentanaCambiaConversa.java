/*
 * A temporary list of the open conversation names, built by Cliente.cambiaConversa from the keys
 * of its buffer table. Change passes the selected name back to volverCambiaConversa and Back
 * passes null.
 */
package com.alvovan.chat;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
* Ventana auxiliar donde se mostraran todas las conversas disponibles y se podra seleccionar una
*/

public class VentanaCambiaConversa extends List implements CommandListener {
	private Command ejecuta;
	private Command cancel;
	private Cliente jefe;
	
	public VentanaCambiaConversa(Cliente jefe, Hashtable conversas) {
		super(Diccio.frase(26),List.IMPLICIT);
		
		this.jefe = jefe;
		ejecuta = new Command(Diccio.frase(26),Command.SCREEN,1);
		addCommand(ejecuta);
		cancel = new Command(Diccio.frase(17),Command.SCREEN,1);
		addCommand(cancel);
		setCommandListener(this);
		
		// Names appear in the Hashtable's enumeration order, not in the order they were opened.
		Enumeration claves = conversas.keys();
		
		while(claves.hasMoreElements()) {
			append((String)claves.nextElement(),null);
		}
		
	}
	
	public void commandAction(Command comando, Displayable pantalla) {
		if(comando==ejecuta) {
			// Cliente builds this list only when the table is not empty, so an item is normally
			// selected here.
			jefe.volverCambiaConversa(getString(getSelectedIndex()));
		} else if(comando==cancel) {
			jefe.volverCambiaConversa(null);
		}
	}
}
