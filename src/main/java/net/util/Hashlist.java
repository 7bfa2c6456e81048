package net.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapa que conserva el orden de inserción de sus claves y permite ordenarlo por sus valores,
 * recortarlo y buscar la clave de un valor.
 */
public class Hashlist extends LinkedHashMap {

  private static final long serialVersionUID = 1L;

  public Hashlist() {
    super();
  }

  /**
   * @param m Mapa con los elementos iniciales, en el orden en que lo recorre m
   */
  public Hashlist(Map m) {
    super(m);
  }

  /**
   * Añade el elemento al final de la lista (si la clave ya existía pasa al final).
   */
  public void add(String clave, Object valor) {
    remove(clave);
    put(clave, valor);
  }

  /**
   * @return Las claves en orden
   */
  public Enumeration keys() {
    return Collections.enumeration(keySet());
  }

  /**
   * Ordena los elementos por su valor con el comparador; a igual valor se mantiene el orden.
   * @param co Comparador de valores
   * @param ascendente true orden ascendente, false descendente
   */
  public void sort(final Comparator co, final boolean ascendente) {
    final Map copia = new HashMap(this);
    Object[] claves = keySet().toArray();
    Arrays.sort(claves, new Comparator() {
      public int compare(Object c1, Object c2) {
        int comp = co.compare(copia.get(c1), copia.get(c2));
        return ascendente ? comp : -comp;
      }
    });
    clear();
    for (int i = 0; i < claves.length; i++) {
      put(claves[i], copia.get(claves[i]));
    }
  }

  /**
   * @param desde Posición del primer elemento
   * @param hasta Posición siguiente al último elemento
   * @return Los elementos entre las dos posiciones, en orden
   */
  public Hashlist slice(int desde, int hasta) {
    Hashlist resultado = new Hashlist();
    int i = 0;
    for (Iterator it = entrySet().iterator(); it.hasNext(); i++) {
      Map.Entry e = (Map.Entry) it.next();
      if (i >= desde && i < hasta) {
        resultado.put(e.getKey(), e.getValue());
      }
    }
    return resultado;
  }

  /**
   * @param claves Claves que se quieren conservar
   * @return Los elementos cuya clave está en la lista, en orden
   */
  public Hashlist intersect(List claves) {
    Hashlist resultado = new Hashlist();
    for (Iterator it = entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (claves.contains(e.getKey())) {
        resultado.put(e.getKey(), e.getValue());
      }
    }
    return resultado;
  }

  /**
   * @return Copia de los elementos en un mapa que conserva el orden
   */
  public Map toMap() {
    return new LinkedHashMap(this);
  }

  /**
   * @param valor Valor buscado
   * @return La primera clave cuyo valor es igual al buscado, o null si no hay ninguna
   */
  public Object getKey(Object valor) {
    for (Iterator it = entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (valor.equals(e.getValue())) {
        return e.getKey();
      }
    }
    return null;
  }
}
