package net.intermediacion.clases.fecha;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fecha con formato "dd-MM-yyyy" o "dd-MM-yyyy HH:mm".
 */
public class Fecha {

  private static final String FORMATO_FECHA = "dd-MM-yyyy";
  private static final String FORMATO_FECHA_HORA = "dd-MM-yyyy HH:mm";

  private Date fecha;

  /**
   * Crea la fecha con el momento actual.
   */
  public Fecha() {
    fecha = new Date();
  }

  /**
   * Crea la fecha a partir de un texto "dd-MM-yyyy" o "dd-MM-yyyy HH:mm"; sin hora se toma 00:00.
   * @param texto Fecha en texto
   * @throws FechaException Si el texto es nulo, no tiene uno de los dos formatos o no es una
   * fecha válida (p.ej. "31-02-2020")
   */
  public Fecha(String texto) throws FechaException {
    String formato;
    if (texto != null && texto.matches("\\d{2}-\\d{2}-\\d{4}")) {
      formato = FORMATO_FECHA;
    } else if (texto != null && texto.matches("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}")) {
      formato = FORMATO_FECHA_HORA;
    } else {
      throw new FechaException("Formato de fecha incorrecto: " + texto);
    }
    SimpleDateFormat sdf = new SimpleDateFormat(formato);
    sdf.setLenient(false);
    try {
      fecha = sdf.parse(texto);
    } catch (ParseException e) {
      throw new FechaException("Fecha incorrecta: " + texto);
    }
  }

  /**
   * @return La fecha con formato "dd-MM-yyyy"
   */
  public String getFechaCorta() {
    return formatear(FORMATO_FECHA);
  }

  /**
   * @return La fecha con formato "dd-MM-yyyy HH:mm"
   */
  public String fechaAString() {
    return formatear(FORMATO_FECHA_HORA);
  }

  /**
   * @return La hora con formato "HH:mm"
   */
  public String getSoloHora() {
    return formatear("HH:mm");
  }

  /**
   * Compara las dos fechas incluyendo la hora.
   * @param otra Fecha con la que se compara
   * @return -1 si esta fecha es anterior, 0 si es igual y 1 si es posterior
   */
  public int comparaFechas(Fecha otra) {
    return comparaFechas(otra, true);
  }

  /**
   * Compara las dos fechas hasta el minuto, o sólo el día si conHora es false.
   * @param otra Fecha con la que se compara
   * @param conHora Indica si se tiene en cuenta la hora
   * @return -1 si esta fecha es anterior, 0 si es igual y 1 si es posterior
   */
  public int comparaFechas(Fecha otra, boolean conHora) {
    String formato = conHora ? "yyyyMMddHHmm" : "yyyyMMdd";
    int comp = formatear(formato).compareTo(otra.formatear(formato));
    return comp < 0 ? -1 : (comp > 0 ? 1 : 0);
  }

  /**
   * @return La fecha con formato "dd-MM-yyyy HH:mm"
   */
  public String toString() {
    return fechaAString();
  }

  private String formatear(String formato) {
    return new SimpleDateFormat(formato).format(fecha);
  }
}
