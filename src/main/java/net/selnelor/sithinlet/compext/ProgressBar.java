package net.selnelor.sithinlet.compext;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Modal dialog whose run() advances the bar every 50 ms for as long as hilo_dependiente is alive.
 */
public class ProgressBar extends Dialog implements Runnable {
    public final int BOXMSG_NONE = 0;
    public final int BOXMSG_PERCENT = 1;
    public final int BOXMSG_NUMBERS = 2;

    /**
     * Background default color gray (en notacion hexadecimal)
     *
     */
    static final String c_bg = "CCCCCC";

    /**
     * Hilo que se esta ejecutando en el momento.
     *
     */
    Thread hilo_dependiente;

    ProgressBox pbox;
    SiThinlet sithinlet;
    long maximo;

    /**
     * ProgressBar constructor.
     *
     * @param parent Parent frame de ventana
     * @param titulo Titulo
     * @param message Mensaje
     * @param maxValue  valor maximo
     * @param h  hilo que se esta ejecutando en este momento
     */
    public ProgressBar(Frame parent, String titulo, String message, long maxValue, Thread h) {
        this(parent, titulo, message, maxValue, h, null);
    }

    /**
     * ProgressBar constructor.
     *
     * @param parent Parent frame de ventana
     * @param titulo Titulo
     * @param message Mensaje
     * @param maxValue  valor maximo
     * @param h  hilo que se esta ejecutando en este momento
     * @param s Referencia al objeto SiThinlet
     */
    public ProgressBar(Frame parent, String titulo, String message, long maxValue, Thread h, SiThinlet s) {
        super(parent, titulo, true);
        maximo = maxValue;
        sithinlet = s;

        // run() also needs hilo_dependiente, so it must not start before the constructor returns.
        montarDialogo(message, maxValue);
        hilo_dependiente = h;
    }

    private void montarDialogo(String message, long maxValue) {
        Panel top = new Panel(new FlowLayout(FlowLayout.CENTER, 1, 1));
        Label mess = new Label(message);

        top.add(mess);
        add("North", top);

        Panel middle = new Panel(new FlowLayout(FlowLayout.CENTER, 1, 1));
        pbox = new ProgressBox(maxValue, sithinlet);
        pbox.setBarMsg(BOXMSG_NONE);

        middle.add(pbox);
        add("Center", middle);

        Dimension d = getToolkit().getScreenSize();

        // A SiThinlet property takes precedence over the system property. If a SiThinlet is
        // present but has no value, the default CCCCCC is used, not the system property.
        String color = System.getProperty("progressbar_c_bg");

        if(haySithinlet())
            color = sithinlet.getPropColor("progressbar_c_bg");

        if(color == null)
            color = c_bg;

        setBackground(new Color(Integer.parseInt(color, 16)));

        setForeground(Color.black);
        setLocation(d.width / 3, d.height / 3);

        pack();

        setResizable(false);
    }

    @Override
    public void run() {
        try {
            for (long i = 0; i <= maximo; i++) {
                /* Quit if dependent thread dies */
                if (!hilo_dependiente.isAlive()) {
                  // Just quit updating.
                  i = maximo;
                }
                // Once the thread has died, i equals maximo, so the bar is drawn full once, no
                // doubling happens, and the loop ends.
                pbox.updateValue(i);
                // Double the maximum when reaching the end while the thread keeps running
                if (i == (maximo - 1)) {
                  // Doubling keeps the loop running while the thread lives. For example, with
                  // maximo 100, at i = 99 it becomes 200 and the bar drops to about half. With
                  // maximo 0 the loop runs once.
                  maximo *= 2;
                  pbox.updateMaxValue(maximo);
                }
                Thread.sleep(50);
            }
            /* Dispose the progress bar once updating has finished. */
            dispose();
        } catch (Exception e) {
            dispose();
        }
    }

    private boolean haySithinlet() { return sithinlet != null; }
}
