package net.selnelor.sithinlet.thinlet;

import java.awt.event.WindowEvent;

/**
 * Ventana que contiene un thinlet. Al cerrarla se cierra solo ella; la aplicación termina cuando
 * se cierra la última ventana abierta.
 */
public class FrameLauncher extends thinlet.FrameLauncher {

  /** Ventanas abiertas de la aplicación. */
  private static int abiertas = 0;

  private Thinlet contenido;

  /**
   * Crea y muestra la ventana, centrada en la pantalla.
   */
  public FrameLauncher(String titulo, Thinlet contenido, int ancho, int alto) {
    super(titulo, contenido, ancho, alto);
    this.contenido = contenido;
    abiertas++;
  }

  /**
   * La ventana se cierra si el thinlet lo permite (destroy).
   */
  public void windowClosing(WindowEvent e) {
    if (contenido.destroy()) cerrar();
  }

  /**
   * Cierra esta ventana; si era la última abierta, termina la aplicación.
   */
  public void cerrar() {
    dispose();
    abiertas--;
    if (abiertas == 0) System.exit(0);
  }
}
