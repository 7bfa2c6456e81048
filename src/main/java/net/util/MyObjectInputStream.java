package net.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import net.interfaces.InterfaceTV;

/**
 * Lector de los objetos que devuelven los servlets de la aplicación.
 */
public class MyObjectInputStream extends ObjectInputStream {

  /**
   * @param in Respuesta del servlet
   * @param tv Tablas de valores del cliente; puede ser null y no se consultan al leer
   */
  public MyObjectInputStream(InputStream in, InterfaceTV tv) throws IOException {
    super(in);
  }
}
