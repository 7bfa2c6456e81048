package net.intermediacion.clases.fecha;

/**
 * Error al construir una fecha a partir de un texto que no tiene el formato esperado.
 */
public class FechaException extends Exception {

  private static final long serialVersionUID = 1L;

  public FechaException(String mensaje) {
    super(mensaje);
  }
}
