/*
 * The options menu shown after login: an implicit list whose seven items come from Diccio phrases
 * 9 to 15. The Ok command reads the selected item's text and calls the Cliente method for it,
 * which changes the screen.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
* Indica las opciones del chat: nueva, cambiar o terminar conversa, listar canales y usuarios, ver estado y salir
*/

public class VentanaAccion extends List implements CommandListener {
	private Command ejecuta;
	private Cliente jefe;
	
	public VentanaAccion(Cliente jefe) {
		// Title is phrase 8; items are appended in menu order.
		super(Diccio.frase(8),List.IMPLICIT);
		
		this.jefe = jefe;
		
		this.append(Diccio.frase(9),null);
		this.append(Diccio.frase(10),null);
		this.append(Diccio.frase(11),null);
		this.append(Diccio.frase(12),null);
		this.append(Diccio.frase(13),null);
		this.append(Diccio.frase(14),null);
		this.append(Diccio.frase(15),null);
		
		// Only this command is handled in commandAction, so an item acts when Ok is chosen.
		ejecuta = new Command("Ok",Command.SCREEN,1);
		addCommand(ejecuta);
		this.setCommandListener(this);
	}
	
	public void commandAction(Command comando, Displayable pantalla) {
		if(comando==ejecuta) {
			// Matching is by text, not index, so it depends on Diccio's language being the same as
			// when the list was built.
			String str = getString(getSelectedIndex());
			
			if(str.equals(Diccio.frase(15))) {
				jefe.salir();
			} else if(str.equals(Diccio.frase(14))) {
				jefe.verEstado();
			} else if(str.equals(Diccio.frase(9))) {
				jefe.nuevaConversa();
			} else if(str.equals(Diccio.frase(10))) {
				jefe.cambiaConversa();
			} else if(str.equals(Diccio.frase(11))) {
				jefe.terminaConversa();
			} else if(str.equals(Diccio.frase(12))) {
				jefe.listaCanales();
			} else if(str.equals(Diccio.frase(13))) {
				jefe.listaUsuarios();
			}
		}
	}
}
