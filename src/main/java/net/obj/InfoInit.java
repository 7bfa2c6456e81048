package net.obj;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

/**
 * Petición de inicio de un cliente y su respuesta: el cliente envía sus datos y las pantallas
 * (paneles y diálogos) que tiene guardadas; el servidor devuelve las pantallas modificadas, la
 * fecha del servidor, la apariencia y la metainformación del proceso.
 */
public class InfoInit implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Fecha del servidor "dd-MM-yyyy HH:mm"; "" si el servidor no la ha informado. */
  public String fechaServidor = "";

  private Map info;
  private Map paneles;
  private Map dialogos;
  private Map dialogosComunes;
  private String modulo = "";
  private String proceso = "";
  private boolean errorProceso = false;
  private Properties apariencia;
  private Map metaProceso;

  public Map getInfo() {
    return info;
  }

  public void setInfo(Map info) {
    this.info = info;
  }

  public Map getPaneles() {
    return paneles;
  }

  public void setPaneles(Map paneles) {
    this.paneles = paneles;
  }

  public Map getDialogos() {
    return dialogos;
  }

  public void setDialogos(Map dialogos) {
    this.dialogos = dialogos;
  }

  public Map getDialogosComunes() {
    return dialogosComunes;
  }

  public void setDialogosComunes(Map dialogosComunes) {
    this.dialogosComunes = dialogosComunes;
  }

  public String getModulo() {
    return modulo;
  }

  public void setModulo(String modulo) {
    this.modulo = modulo;
  }

  public String getProceso() {
    return proceso;
  }

  public void setProceso(String proceso) {
    this.proceso = proceso;
  }

  public String getFechaServidor() {
    return fechaServidor;
  }

  public void setFechaServidor(String fechaServidor) {
    this.fechaServidor = fechaServidor;
  }

  /**
   * @return true si el servidor ha indicado un error al procesar el inicio
   */
  public boolean getErrorProceso() {
    return errorProceso;
  }

  public void setErrorProceso(boolean errorProceso) {
    this.errorProceso = errorProceso;
  }

  /**
   * @return Apariencia (colores e imágenes) nueva, null si no cambia
   */
  public Properties getApariencia() {
    return apariencia;
  }

  public void setApariencia(Properties apariencia) {
    this.apariencia = apariencia;
  }

  /**
   * @return Metainformación del proceso, null si no hay
   */
  public Map getMetaProceso() {
    return metaProceso;
  }

  public void setMetaProceso(Map metaProceso) {
    this.metaProceso = metaProceso;
  }
}
