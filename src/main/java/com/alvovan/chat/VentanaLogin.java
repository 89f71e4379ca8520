/*
 * A login form that asks only for a nick. Its two commands run the same nick check and differ only
 * in the language of the error text. They also differ in the flag given to the Cliente's loginOk:
 * true for Entrar, false for Enter.
 */
package com.alvovan.chat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class VentanaLogin extends Form implements CommandListener {

    private Command entrar;
    private Command enter;
    private TextField tfNick;
    private TextField tfServer;
    private TextField tfPort;
    private Cliente jefe;

    public VentanaLogin(Cliente jefe) {
        super("Login");
        this.jefe = jefe;
        this.setCommandListener(this);

        //Comandos
        enter = new Command("Enter", Command.SCREEN, 1);
        this.addCommand(enter);
        entrar = new Command("Entrar", Command.SCREEN, 1);
        this.addCommand(entrar);
        //Widgets
        tfNick = new TextField("Nick:", "", 10, TextField.ANY);
        this.append(tfNick);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == entrar) {
            String nick = tfNick.getString();
            // Nicks of 4 to 10 characters that don't start with '#' pass; the field caps input at 10.
            if (nick.length() < 4 || nick.charAt(0) == '#') {
                jefe.loginError("El nick debe tener 4 caracteres y no empezar por #");
            } else {
                jefe.loginOk(nick, true);
            }
        }
        // A separate if rather than else-if, but the two commands are distinct objects, so at most
        // one branch runs per event.
        if (c == enter) {
            String nick = tfNick.getString();
            if (nick.length() < 4 || nick.charAt(0) == '#') {
                jefe.loginError("Nick must have 4 characters,and it can\u00b4t start with #");
            } else {
                jefe.loginOk(nick, false);
            }
        }
    }
}
