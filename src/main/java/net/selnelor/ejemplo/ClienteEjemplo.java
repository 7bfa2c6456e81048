package net.selnelor.ejemplo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoProceso;

/**
 * Cliente de ejemplo (proceso EJE.EJEMPLO): un formulario con un combo de una tabla de valores, un
 * código con su descripción y la ventana de selección, una fecha, un campo obligatorio y una tabla
 * paginada y ordenable; valida la pantalla y envía una petición cuyos mensajes muestra.
 */
public class ClienteEjemplo extends SiThinlet
{
  public static final String PNL_EJEMPLO = "pnlejemplo";

  /**
   * Descarga y muestra su pantalla; los datos de intercambio recibidos quedan en "ENTRADA".
   */
  public void init(Object intercambio)
  {
    setIntercambio("ENTRADA", intercambio);
    moduloActual = "EJE";
    procesoActual = "EJEMPLO";
    misPaneles = new HashMap();
    misPaneles.put(PNL_EJEMPLO, "pantallas/" + PNL_EJEMPLO);
    misDialogos = new HashMap();
    init();
    formatearPantalla(PNL_EJEMPLO);
    List filas = new ArrayList();
    for (int i = 1; i <= 25; i++)
    {
      Map fila = new HashMap();
      fila.put("CAM_NUM", String.valueOf(i));
      fila.put("CAM_TEXTO", "Fila " + i);
      filas.add(fila);
    }
    rellenaTabla(find("AGR_LISTA"), filas);
    paginado("AGR_LISTA", "pnl_pag_AGR_LISTA", filas);
  }

  /**
   * Botón Validar: muestra los campos obligatorios sin rellenar.
   */
  public void validar()
  {
    if (!estaCompleto(find(PNL_EJEMPLO)))
      verMensajeCompleto();
    else
      verMsjEmergente(getEtiquetaPanel(PNL_EJEMPLO, "TXT_COMPLETO"));
  }

  /**
   * Botón Guardar: envía la acción GUARDAR y muestra los mensajes de la respuesta.
   */
  public void guardar()
  {
    InfoProceso ip = new InfoProceso();
    ip.setModulo("EJE");
    ip.setProceso("EJEMPLO");
    ip.setAccion("GUARDAR");
    ip = (InfoProceso)procesarPeticion(ip, "Ejemplo");
    if (ip != null)
      verBotonErrores(find("btnErrores"), ip, true);
  }
}
