package net.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trazas de la aplicación: se escriben en la consola y, si se ha abierto, en el fichero de log.
 * Cada tipo de traza (mensajes, advertencias y errores) se puede activar o desactivar; por
 * omisión sólo se escriben advertencias y errores.
 */
public class Debug {

  protected static boolean mensajes = false;
  protected static boolean advertencias = true;
  protected static boolean errores = true;

  /** Fichero de log abierto, null si las trazas sólo van a la consola. */
  protected static PrintWriter log = null;

  public static boolean isMensajeEnabled() {
    return mensajes;
  }

  public static void mensaje(String texto) {
    if (mensajes) {
      escribir("MENSAJE", texto, null);
    }
  }

  /**
   * Escribe una línea "dd-MM-yyyy HH:mm:ss [tipo] texto" y la traza de la excepción, si la hay,
   * en la consola (los errores en la salida de error) y en el fichero de log.
   */
  protected static synchronized void escribir(String tipo, String texto, Throwable t) {
    String linea = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())
      + " [" + tipo + "] " + texto;
    PrintStream consola = "ERROR".equals(tipo) ? System.err : System.out;
    consola.println(linea);
    if (t != null) {
      t.printStackTrace(consola);
    }
    if (log != null) {
      log.println(linea);
      if (t != null) {
        t.printStackTrace(log);
      }
      log.flush();
    }
  }
}
