/*
 * A chat screen with a text entry field above a read-only text area. What the user types goes to
 * the Cliente given to the constructor, and that Cliente can replace the shown text and the title.
 * The form handles both of its own commands, so the Cliente only receives sends and the options
 * request.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class VentanaChat extends Form implements CommandListener {

    private Command enviar;
    private Command accion;
    private TextField tfChat;
    private StringItem zonaTexto;
    /**
     * Receives sends and option requests; set once in the constructor.
     */
    private Cliente jefe;

    public VentanaChat(Cliente jefe) {
        super("Chat");
        this.jefe = jefe;
        this.setCommandListener(this);

        //Comandos
        enviar = new Command(Diccio.frase(29), Command.SCREEN, 1);
        this.addCommand(enviar);
        accion = new Command(Diccio.frase(30), Command.SCREEN, 1);
        this.addCommand(accion);
        //Widgets
        tfChat = new TextField("", "", 200, TextField.ANY);
        this.append(tfChat);
        zonaTexto = new StringItem("", "");
        this.append(zonaTexto);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == enviar) {
            String texto = tfChat.getString();
            // An empty field sends nothing, but the field is still cleared below.
            if (texto.length() > 0) {
                jefe.enviaChat(texto);
            }
            tfChat.setString("");
        } else if (c == accion) {
            jefe.opcionesVentanaChat();
        }
    }

    public void setText(String texto) {
        // A null text shows an empty area instead of being passed to the item.
        if (texto != null) {
            zonaTexto.setText(texto);
        } else {
            zonaTexto.setText("");
        }
    }

    public void setTitulo(String nombre) {
        this.setTitle(nombre);
    }
}
