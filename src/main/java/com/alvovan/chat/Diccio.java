/*
 * A static table that maps phrase numbers 1 to 30 to English or Spanish text, chosen by one flag
 * shared by the whole program. Screens take their titles, items and commands from frase when
 * built, and VentanaAccion compares selected items with frase again, so a screen built before
 * espanol(true) no longer matches and is rebuilt by Cliente.loginOk.
 */
package com.alvovan.chat;

/**
* Elemento estatico para la traduccion
*/

public class Diccio {
	/**
	 * false until espanol(true) is called, so texts start in English.
	 */
	private static boolean espanol = false;
	
	/**
	 * Same effect as assigning indico to the flag.
	 */
	public static void espanol(boolean indico) {
		if(indico) {
			espanol = true;	
		} else {
			espanol = false;	
		}
	}
	
	/**
	 * Numbers are matched in order; several pairs share a text, such as 8 and 30, or 15 and 19.
	 */
	public static String frase(int num) {
		if(num==1) { //intentando login
			if(espanol) {
				return "Intentando login como ";
			} else {
				return "Trying to login as ";
			}
		} else if(num==2) { //pimendo lista canales
			if(espanol) {
				return "Pidiendo lista canales...";
			} else {
				return "Getting channel list...";
			}
		} else if(num==3) { //pidiendo lista users
			if(espanol) {
				return "Pidiendo lista usuarios de ";
			} else {
				return "Getting user list from channel ";
			}
		} else if(num==4) { //no en canal
			if(espanol) {
				return "No estás en un canal";
			} else {
				return "Not in a channel";
			}
		} else if(num==5) { //quiere hablar
			if(espanol) {
				return " te ha abierto una conversación";
			} else {
				// Appended after a user name when that user opens a conversation.
				return " want to chat";
			}
		} else if(num==6) { //conectado como
			if(espanol) {
				return "Conectado como ";
			} else {
				return "Connected as ";
			}
		} else if(num==7) { //perdida conexion
			// Shown by Cliente.finTransmision when the connection is lost.
			if(espanol) {
				return "Perdida conexion con el servidor";
			} else {
				return "Conecction to server lose";
			}
		} else if(num==8) { //opciones
			if(espanol) {
				return "Opciones";
			} else {
				return "Options";
			}
		} else if(num==9) { //nueva conversa
			if(espanol) {
				return "Nueva conversación";
			} else {
				return "New conversation";
			}
		} else if(num==10) { //cambia conversa
			if(espanol) {
				return "Cambiar conversación";
			} else {
				return "Change conversation";
			}
		} else if(num==11) { //finaliza conversa
			if(espanol) {
				return "Terminar conversación";
			} else {
				return "Close conversation";
			}
		} else if(num==12) { //listar canales
			if(espanol) {
				return "Listar canales";
			} else {
				return "List channels";
			}
		} else if(num==13) { //listar uesrs
			if(espanol) {
				return "Listar usuarios";
			} else {
				return "List users";
			}
		} else if(num==14) { //ve estados
			if(espanol) {
				return "Ver información estado";
			} else {
				return "View state info";
			}
		} else if(num==15) { //salir
			if(espanol) {
				return "Salir";
			} else {
				return "Exit";
			}
		} else if(num==16) { //estado
			if(espanol) {
				return "Estato";
			} else {
				return "State";
			}
		} else if(num==17) { //volver
			if(espanol) {
				return "Volver";
			} else {
				return "Back";
			}
		} else if(num==18) { //error recibir
			if(espanol) {
				return "Error recibiendo";
			} else {
				return "Error receiving";
			}
		} else if(num==19) { //salir
			if(espanol) {
				return "Salir";
			} else {
				return "Exit";
			}
		} else if(num==20) { //creditos
			if(espanol) {
				return "Gracias por usar el chat de chat.example\nCualquier pregunta, problema o comentario, mándalo a soporte@chat.example";
			} else {
				return "Thanks for using chat.example chat\nAny questions, problems or comments, send to soporte@chat.example";
			}
		}else if(num==21) { //nueva
			if(espanol) {
				return "Nueva";
			} else {
				return "New";
			}
		}else if(num==22) { //abrir
			if(espanol) {
				return "Abrir";
			} else {
				return "Open";
			}
		}else if(num==23) { //cancel
			if(espanol) {
				return "Cancelar";
			} else {
				return "Cancel";
			}
		}else if(num==24) { //conversacion
			if(espanol) {
				return "Conversación:";
			} else {
				return "Conversation:";
			}
		}else if(num==25) { //nombre de conversa no valido
			if(espanol) {
				return "Dedes indicar un canal con # o un usuario, ambos de más de 4 caracteres";
			} else {
				return "You must indicate a channel with # or an user, both must have at least 4 characteres";
			}
		}else if(num==26) { //cambia
			if(espanol) {
				return "Cambia";
			} else {
				return "Change";
			}
		}else if(num==27) { //sin conversas
			if(espanol) {
				return "No hay ninguna conversación";
			} else {
				return "There´s no conversation";
			}
		}else if(num==28) { //termina
			if(espanol) {
				return "Termina";
			} else {
				return "Close";
			}
		}else if(num==29) { //enviar
			if(espanol) {
				return "Enviar";
			} else {
				return "Send";
			}
		}else if(num==30) { //opciones
			if(espanol) {
				return "Opciones";
			} else {
				return "Options";
			}
		}
		
		// Any number outside 1 to 30 returns the four-letter text "null", not a null reference, so
		// concatenations and equals calls still work.
		return "null";
	}
}
