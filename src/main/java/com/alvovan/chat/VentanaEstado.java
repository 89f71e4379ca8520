/*
 * A status log screen that puts each numbered message on top of the earlier ones, newest first.
 * Its back command hands control to the Cliente's volverEstado.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class VentanaEstado extends Form implements CommandListener {

    private Command volver;
    private StringItem zonaTexto;
    private Cliente jefe;
    /**
     * Number for the next message; starts at 1 and borrar resets it to 1.
     */
    private int sec;

    public VentanaEstado(Cliente jefe) {
        super(Diccio.frase(16));
        this.jefe = jefe;
        sec = 1;
        //Comandos
        volver = new Command(Diccio.frase(17), Command.SCREEN, 1);
        this.addCommand(volver);
        this.setCommandListener(this);
        //Widgets
        zonaTexto = new StringItem("", "");
        this.append(zonaTexto);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == volver) {
            jefe.volverEstado();
        }
    }

    public void mensaje(String texto) {
        String old = zonaTexto.getText();
        // Keep the log short: cut at the first line break past 500 characters
        if (old.length() > 500 && old.indexOf('\n', 500) > 0) {
            old = old.substring(0, old.indexOf('\n', 500));
        }
        // Message 3 with text "ok" becomes the line "3:ok" above the old log.
        zonaTexto.setText(Integer.toString(sec) + ":" + texto + "\n" + old);
        sec++;
    }

    public void borrar() {
        sec = 1;
        zonaTexto.setText("");
    }
}
