package net.selnelor.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * Hebra que hace la carga de los recursos especificados con la URL base definida.
 */
public class DescargaRecursos extends Thread {
  
  /** para indicar que se completó la descarga */
  boolean finOk = false;
  
  /** ruta base de la aplicación */
  URL codebase;
  
  /** recursos a descargar */
  List recursos;
  
  static final String NOM_PLUGIN_EXT = "java.ext.dirs";
  
  /** ruta de destino, si no se define se usa la de la JVM */
  String rutaFinal;
  
  public DescargaRecursos(URL cb, List r) {
    codebase = cb;
    recursos = r;
  }
  
  public void run() {
    String nomJar = "";
    try {
      URL[] urls = new URL[1];
      urls[0] = codebase;
      URLClassLoader uc = new URLClassLoader(urls);
      
      // por defecto se pondrán los recursos en el path de extensiones del plug-in
      // (la primera carpeta, si la propiedad lista varias)
      rutaFinal = (this.rutaFinal == null ? System.getProperty(NOM_PLUGIN_EXT, "").split(File.pathSeparator)[0] : this.rutaFinal);
      
      if (rutaFinal == null || rutaFinal.equals("")) {
        Debug.error(this, "Ruta para las extensiones del plug-in no definida.");
        return;
      }
      
      for (int i = 0; i < recursos.size(); i++) {
        nomJar = (String) recursos.get(i);
        InputStream ip = uc.getResourceAsStream(nomJar);
        byte[] b = UtilApplet.getTotalBytesFichero(ip);
        UtilApplet.guardarFichero(b, rutaFinal, nomJar);
      } // end_for
      uc.close();
      finOk = true;
    }
    catch (Exception e) {
      Debug.error(this, e, "Falla en la carga de:" + nomJar);
    }
  }
  
  public boolean descargaOk() {
    return finOk;
  }
  
  /**
   * Establece una ruta distinta a la del plug-in
   */
  public void setRutaDestino(String nuevaRuta) {
    this.rutaFinal = nuevaRuta;
  }
  
} // end class
