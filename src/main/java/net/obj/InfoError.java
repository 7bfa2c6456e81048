package net.obj;

import java.util.ArrayList;
import java.util.HashMap;

import net.interfaces.InterfaceTV;

/**
 * Mensajes de un proceso agrupados por campo: a cada identificador de campo (puede ser null) le
 * corresponde un ArrayList con los textos de sus mensajes, en el orden en que se añadieron.
 */
public class InfoError extends HashMap {

  private static final long serialVersionUID = 1L;

  /**
   * @param tv Tablas de valores del cliente; puede ser null. Los mensajes se guardan con el
   * texto recibido, sin consultarlas.
   */
  public InfoError(InterfaceTV tv) {
    super();
  }

  /**
   * Añade un mensaje de advertencia (o informativo) al campo.
   * @param campo Identificador del campo
   * @param texto Texto del mensaje
   */
  public void addAdv(String campo, String texto) {
    getMensajes(campo).add(texto);
  }

  /**
   * Añade un error al campo; el mensaje queda como "codigo - texto".
   * @param campo Identificador del campo
   * @param codigo Código del error
   * @param texto Texto del error
   */
  public void addError(String campo, String codigo, String texto) {
    getMensajes(campo).add(codigo + " - " + texto);
  }

  private ArrayList getMensajes(String campo) {
    ArrayList mensajes = (ArrayList) get(campo);
    if (mensajes == null) {
      mensajes = new ArrayList();
      put(campo, mensajes);
    }
    return mensajes;
  }
}
