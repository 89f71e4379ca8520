/*
 * A message-only form for when there is no conversation to end. Its single back command calls the
 * Cliente's volverTerminaConversa with null, the same answer VentanaTerminaConversa gives on
 * cancel.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class VentanaTerminaConversaNada extends Form implements CommandListener {

    private Command volver;
    private StringItem zonaTexto;
    private Cliente jefe;

    public VentanaTerminaConversaNada(Cliente jefe) {
        super(Diccio.frase(28));
        this.jefe = jefe;
        //Comandos
        volver = new Command(Diccio.frase(17), Command.SCREEN, 1);
        this.addCommand(volver);
        this.setCommandListener(this);
        //Widgets
        zonaTexto = new StringItem("", Diccio.frase(27));
        this.append(zonaTexto);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == volver) {
            jefe.volverTerminaConversa(null);
        }
    }
}
