/*
 * An implicit list with one entry per key of the given Hashtable, used to pick a conversation to
 * end. The chosen name goes to the Cliente's volverTerminaConversa, or null on cancel.
 */
package com.alvovan.chat;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class VentanaTerminaConversa extends List implements CommandListener {

    private Command ejecuta;
    private Command cancel;
    private Cliente jefe;

    public VentanaTerminaConversa(Cliente jefe, Hashtable hash) {
        super(Diccio.frase(28), List.IMPLICIT);
        this.jefe = jefe;
        ejecuta = new Command(Diccio.frase(28), Command.SCREEN, 1);
        this.addCommand(ejecuta);
        cancel = new Command(Diccio.frase(17), Command.SCREEN, 1);
        this.addCommand(cancel);
        this.setCommandListener(this);
        // One list entry per conversation key
        Enumeration t = hash.keys();
        while (t.hasMoreElements()) {
            this.append((String) t.nextElement(), null);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ejecuta) {
            // Passes the text of the currently selected entry, which is the conversation key
            // itself.
            jefe.volverTerminaConversa(this.getString(this.getSelectedIndex()));
        } else if (c == cancel) {
            jefe.volverTerminaConversa(null);
        }
    }
}
