package net.selnelor.comunes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reglas comunes de los clientes sobre los datos de las pantallas.
 */
public class UtilesClienteReglas {

  /**
   * Claves repetidas en las filas de una tabla.
   * @param filas Lista de Map (una fila por elemento).
   * @param claves Nombres de las columnas que forman la clave.
   * @return Lista de las claves que aparecen en más de una fila, cada una una sola vez; una clave es
   *         la lista de los valores de sus columnas. Vacía si no hay repetidas.
   */
  public static List listaClavesRepetidas(List filas, List claves) {
    List repetidas = new ArrayList();
    Set vistas = new HashSet();
    for (int i = 0; i < filas.size(); i++) {
      Map fila = (Map) filas.get(i);
      List clave = new ArrayList();
      for (int j = 0; j < claves.size(); j++) {
        clave.add(fila.get(claves.get(j)));
      }
      if (!vistas.add(clave) && !repetidas.contains(clave)) {
        repetidas.add(clave);
      }
    }
    return repetidas;
  }
}
