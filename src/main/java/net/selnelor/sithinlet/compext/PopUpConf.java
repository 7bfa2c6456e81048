/*
 * Shows a modal AWT dialog asking the user to confirm. The setters only store values in the
 * parametros map, and montarDialogo reads that map when it builds the ClPopUp panel, so the
 * setters must be called before montarDialogo. Colors come from the SiThinlet's color properties,
 * or from system properties when no SiThinlet is given, with white and black as fallbacks.
 * getValor returns the user's choice.
 */
package net.selnelor.sithinlet.compext;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;

/** Muestra un mensaje de confirmación
 */
public class PopUpConf extends Dialog {
    /**
     * Starts as true and changes only through setValor, which ClPopUp calls with true on accept
     * and false on cancel.
     */
    boolean aceptar = true;
    SiThinlet sithinlet;

    //Default color
    static String def_color_bg = "FFFFFF";
    static String def_color_text = "000000";

    String color_bg=null, color_text=null;

    Map parametros = new HashMap();

    /**
     * PopUp Confirmación constructor.
     *
     * @param parent Parent frame de ventana
     * @param titulo
     */
    public PopUpConf(Frame parent, String titulo, SiThinlet s) {
        // The true argument makes the dialog modal.
        super(parent, titulo, true);
        sithinlet = s;

        if (s != null){
            color_bg = sithinlet.getPropColor("popup_c_bg");
            color_text = sithinlet.getPropColor("popup_c_text");
        } else {
            color_bg = System.getProperty("popup_c_bg");
            color_text = System.getProperty("popup_c_text");
        }

        if(color_bg == null)
            color_bg = def_color_bg;

        if(color_text == null)
            color_text = def_color_text;
    }

    public void montarDialogo() {
        ClPopUp p = new ClPopUp(sithinlet, this, parametros);

        add("North", p);

        Dimension d = getToolkit().getScreenSize();

        // Colors are parsed as hexadecimal RGB, so "FFFFFF" gives 0xFFFFFF (white). A value that
        // is not hexadecimal throws NumberFormatException.
        setBackground(new Color(Integer.parseInt(color_bg, 16)));
        setForeground(new Color(Integer.parseInt(color_text, 16)));

        // pack() afterwards resizes the dialog to the panel's preferred size. The location is a
        // third of the screen in each direction, for example (640, 360) on a 1920x1080 screen.
        setSize(200, 100);
        setLocation(d.width / 3, d.height / 3);
        setResizable(false);
        pack();
    }

    public void setValor(boolean valor) {
        this.aceptar = valor;
    }

    public boolean getValor() {
        return aceptar;
    }

    public void setMensaje(String mensaje)
    {
        parametros.put("mensaje", mensaje);
    }

    public void setTextoAceptar(String texto)
    {
        parametros.put("textoAceptar", texto);
    }

    public void setTextoCancelar(String texto)
    {
        parametros.put("textoCancelar", texto);
    }

    public void ocultarBotonCancelar()
    {
        // Stored as Boolean.FALSE because ClPopUp reads this key as a Boolean.
        parametros.put("visibleCancelar", Boolean.FALSE);
    }

    public void setIcono(String icono)
    {
        parametros.put("icono", icono);
    }

    public void setLista(List lista)
    {
        parametros.put("lista", lista);
    }
}
