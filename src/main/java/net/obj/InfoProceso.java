package net.obj;

import java.io.Serializable;
import java.util.Map;

/**
 * Petición a un servlet de la aplicación y su respuesta: módulo, proceso y acción, la
 * metainformación y los mensajes de errores, advertencias e informativos que devuelve el servidor.
 */
public class InfoProceso implements Serializable {

  private static final long serialVersionUID = 1L;

  private String modulo = "";
  private String proceso = "";
  private String accion;
  private String fechaServidor = "";
  private Map metainfo;
  private InfoError mapaMsgErrores = new InfoError(null);
  private InfoError mapaMsgAdvertencias = new InfoError(null);
  private InfoError mapaMsgInformativos = new InfoError(null);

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

  /**
   * @return Acción del proceso, null si no se ha asignado
   */
  public String getAccion() {
    return accion;
  }

  public void setAccion(String accion) {
    this.accion = accion;
  }

  /**
   * @return Fecha del servidor "dd-MM-yyyy HH:mm", "" si no está informada
   */
  public String getFechaServidor() {
    return fechaServidor;
  }

  public void setFechaServidor(String fechaServidor) {
    this.fechaServidor = fechaServidor;
  }

  /**
   * @return Metainformación de la petición, null si no se ha asignado
   */
  public Map getMetainfo() {
    return metainfo;
  }

  public void setMetainfo(Map metainfo) {
    this.metainfo = metainfo;
  }

  public InfoError getMapaMsgErrores() {
    return mapaMsgErrores;
  }

  public InfoError getMapaMsgAdvertencias() {
    return mapaMsgAdvertencias;
  }

  public InfoError getMapaMsgInformativos() {
    return mapaMsgInformativos;
  }
}
