package net.selnelor.sithinlet.compext;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Caja que dibuja la barra de progreso de ProgressBar: la parte rellena es valor / maximo.
 */
public class ProgressBox extends Canvas {
    /**
     * Box default color blue (en notacion hexadecimal)
     *
     */
    static final String c_box = "000080";

    long maximo;
    long valor = 0;
    /**
     * Texto sobre la barra: 0 ninguno, 1 porcentaje, 2 "valor/maximo" (BOXMSG_* de ProgressBar).
     */
    int barMsg = 0;
    Color colorBarra;

    /**
     * ProgressBox constructor.
     *
     * @param max valor maximo
     * @param s Referencia al objeto SiThinlet, puede ser null
     */
    public ProgressBox(long max, SiThinlet s) {
        maximo = max;

        // As in ProgressBar: the SiThinlet appearance first, the system property without one.
        String color = System.getProperty("progressbar_c_box");

        if (s != null)
            color = s.getPropColor("progressbar_c_box");

        if (color == null)
            color = c_box;

        colorBarra = new Color(Integer.parseInt(color, 16));
    }

    public void setBarMsg(int msg) {
        barMsg = msg;
        repaint();
    }

    public void updateValue(long v) {
        valor = v;
        repaint();
    }

    public void updateMaxValue(long max) {
        maximo = max;
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, 20);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int ancho = (maximo <= 0) ? d.width - 2 : (int) ((d.width - 2) * Math.min(valor, maximo) / maximo);

        g.setColor(Color.white);
        g.fillRect(1, 1, d.width - 2, d.height - 2);
        g.setColor(colorBarra);
        g.fillRect(1, 1, ancho, d.height - 2);
        g.setColor(Color.black);
        g.drawRect(0, 0, d.width - 1, d.height - 1);

        String texto = null;
        if (barMsg == 1)
            texto = ((maximo <= 0) ? 100 : valor * 100 / maximo) + "%";
        else if (barMsg == 2)
            texto = valor + "/" + maximo;

        if (texto != null) {
            FontMetrics fm = g.getFontMetrics();
            g.drawString(texto, (d.width - fm.stringWidth(texto)) / 2, (d.height + fm.getAscent()) / 2 - 1);
        }
    }
}
