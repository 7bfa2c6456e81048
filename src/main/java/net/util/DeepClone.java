package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copia en profundidad de objetos serializables.
 */
public class DeepClone {

  /**
   * Copia el objeto serializándolo y volviéndolo a leer.
   * @param o Objeto a copiar (él y todo su contenido deben ser Serializable)
   * @return La copia, o null si o es null
   * @throws IllegalArgumentException Si el objeto no se puede serializar
   */
  public static Object clone(Object o) {
    if (o == null) {
      return null;
    }
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.close();
      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
      Object copia = ois.readObject();
      ois.close();
      return copia;
    } catch (Exception e) {
      throw new IllegalArgumentException("No se puede copiar el objeto", e);
    }
  }
}
