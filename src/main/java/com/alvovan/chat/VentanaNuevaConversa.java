/*
 * A form for naming a new conversation. Abrir passes names of at least four characters to the
 * Cliente's volverNuevaConversa. Cancel calls that same method with null, so null there stands for
 * no new conversation.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class VentanaNuevaConversa extends Form implements CommandListener {

    private Command abrir;
    private Command cancel;
    private TextField tfQue;
    private StringItem zonaTexto;
    private Cliente jefe;

    public VentanaNuevaConversa(Cliente jefe) {
        super(Diccio.frase(21));
        this.jefe = jefe;
        this.setCommandListener(this);

        //Comandos
        abrir = new Command(Diccio.frase(22), Command.SCREEN, 1);
        this.addCommand(abrir);
        cancel = new Command(Diccio.frase(23), Command.SCREEN, 1);
        this.addCommand(cancel);
        //Widgets
        tfQue = new TextField(Diccio.frase(24), "", 30, TextField.ANY);
        this.append(tfQue);
        zonaTexto = new StringItem("", "");
        this.append(zonaTexto);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == abrir) {
            String nombre = tfQue.getString();
            if (nombre != null) {
                // Example: "ab" keeps the form open with phrase 25 shown; "abcd" clears any
                // earlier message and hands the name on.
                if (nombre.length() >= 4) {
                    zonaTexto.setText("");
                    jefe.volverNuevaConversa(nombre);
                } else {
                    zonaTexto.setText(Diccio.frase(25));
                }
            } else {
                zonaTexto.setText(Diccio.frase(25));
            }
        } else if (c == cancel) {
            jefe.volverNuevaConversa(null);
        }
    }
}
