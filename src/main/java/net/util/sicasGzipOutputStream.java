package net.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Salida comprimida en formato gzip de las peticiones a los servlets.
 */
public class sicasGzipOutputStream extends GZIPOutputStream {

  public sicasGzipOutputStream(OutputStream out) throws IOException {
    super(out);
  }
}
