/*
 * A closing screen with a fixed message and one exit command, which calls the Cliente's salirFin;
 * it offers no way back.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class VentanaSalir extends Form implements CommandListener {

    private Command salir;
    private StringItem zonaTexto;
    private Cliente jefe;

    public VentanaSalir(Cliente jefe) {
        super(Diccio.frase(19));
        this.jefe = jefe;
        //Comandos
        salir = new Command(Diccio.frase(19), Command.SCREEN, 1);
        this.addCommand(salir);
        this.setCommandListener(this);
        //Widgets
        zonaTexto = new StringItem("", Diccio.frase(20));
        this.append(zonaTexto);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == salir) {
            jefe.salirFin();
        }
    }
}
