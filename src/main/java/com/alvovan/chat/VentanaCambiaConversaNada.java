/*
 * A form shown instead of the conversation list when no conversation is open: it shows phrase 27
 * and has one Back command. Back calls volverCambiaConversa(null), which returns to the options
 * menu and drops this screen.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
* Ventana auxiliar que se mostrara cuando no haya ninguna conversa
* 
* Solo tendra un boton volver
*/

public class VentanaCambiaConversaNada extends Form implements CommandListener {
	private Command volver;
	private StringItem zonaTexto;
	private Cliente jefe;
	
	public VentanaCambiaConversaNada(Cliente jefe) {
		// The title is phrase 23, the text for cancel.
		super(Diccio.frase(23));
		
		this.jefe = jefe;
		volver = new Command(Diccio.frase(17),Command.SCREEN,1);
		addCommand(volver);
		setCommandListener(this);
		zonaTexto = new StringItem("",Diccio.frase(27));
		append(zonaTexto);
	}
	
	public void commandAction(Command comando, Displayable pantalla) {
		if(comando==volver) {
			jefe.volverCambiaConversa(null);
		} 
	}
}
