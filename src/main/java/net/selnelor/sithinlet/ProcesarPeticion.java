package net.selnelor.sithinlet;

import java.awt.Cursor;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoInit;
import net.obj.InfoProceso;

/**
 * Hilo que procesará una petición al servlet de la aplicación.
 */
public class ProcesarPeticion extends Thread implements InterfaceGenericaEntidades,
                                                        InterfaceAcciones {
/**
 * Referencia a la instancia de SiThinlet
 */
   private SiThinlet sithinlet;

/**
 * Objeto que contiene las informaciones necesarias para realizar la petición
 */
   private Serializable objeto;

/**
 * Nombre del servlet al que se le hará la petición
 */
   private String servlet;

/**
 * Retorno de la llamada.
 */
   private Object retorno;

/**
 * nombre de la aplicación
 */
   private String app;

/**
 * Constructor de la clase
 * @param st referencia a la instancia de SiThinlet
 * @param obj Objeto que contiene las informaciones necesarias para realizar la petición
 * @param app nombre de la aplicación
 * @param servlet nombre del servlet al que se le hará la petición
 */
   public ProcesarPeticion(SiThinlet st, Serializable obj, String app, String servlet) {
      // The result stays null until run() has finished, and it remains null if the request fails.
      this.sithinlet = st;
      this.objeto = obj;
      this.servlet = servlet;
      this.app = app;
      this.retorno = null;
   }

/**
 * @see java.lang.Runnable#run()
 */
   @Override
   public synchronized void run() {
      // The result is stored only after the whole request has run, so getRetorno() returns null
      // while the request is still in progress.
      retorno = procesarPeticion(objeto, app, servlet);
   }

/**
 * Método que devuelve el valor de retorno de la llamada
 * @return Objeto no definido
 */
   public Object getRetorno() {
      return this.retorno;
   }

/**
 * Realiza la petición a la aplicación web y gestiona el retorno.
 * @param ot Objeto que contiene las informaciones necesarias para realizar la petición
 * @param app nombre de la aplicación
 * @param servlet nombre del servlet al que se le hará la petición
 * @return Objeto no definido
 */
   public Object procesarPeticion(Serializable ot, String app, String servlet) {
      // The wait cursor is set before any check or network call; the normal return and the catch
      // block both reset it to the default cursor.
      sithinlet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {

         //Comprobación del acceso a modulo y operación
         //1) comprobar de que tipo de objeto es
         //2) extraer modulo y proceso
         //3) si el usuario no tiene acceso se lanza una excepción con el código de error
         if (ot instanceof InfoProceso) {
            InfoProceso myobj = (InfoProceso) ot;
            String modulo = myobj.getModulo();
            String proceso = myobj.getProceso();

            Debug.mensaje(this, "Realizando petición de MODULO:PROCESO -> ", modulo + ":" + proceso);
            Map meta = myobj.getMetainfo();
            // The new map is attached to the request so the session key put below travels with it.
            if (meta == null) {
               meta = new HashMap();
               myobj.setMetainfo(meta);
            }
            //Añadir a la metainformacion la clave necesaria para guardar los datos asociados en el servidor
            meta.put("sicas.usuario.id_sesion", System.getProperty("sicas.usuario.id_sesion"));

            // The access check applies only to InfoProceso requests. InfoInit requests below are
            // logged but never checked.
            if (!sithinlet.tieneAcceso(modulo, proceso)) {
               if (Debug.isMensajeEnabled()) {
                  Debug.mensaje(this, "El usuario no tiene acceso al proceso solicitado!!!!!");
               }
               // The catch block below handles this exception: it logs the error and returns null,
               // so no request reaches the server.
               throw new Exception("ERADM0289");
            }
         }
         if (ot instanceof InfoInit) {
            InfoInit myobj = (InfoInit) ot;
            String modulo = myobj.getModulo();
            String proceso = myobj.getProceso();
            Debug.mensaje(this, "Realizando petición de MODULO:PROCESO -> ", modulo + ":" + proceso);
         }
            // Any Serializable is sent, not only the two types handled above.
            Object c = UtilApplet.putGetObject(ot, sithinlet.getServlet(app, servlet),
         										sithinlet.getTablasValores());
            //Preparar el parser de forma que pueda interactuar con los diferentes tipos de datos de retorno
            if (c instanceof InfoProceso) {
               InfoProceso ip = (InfoProceso) c;
               // The server date is taken from every InfoProceso reply, including the
               // expired-session one.
               sithinlet.fechaServidor = ip.getFechaServidor();
               if ("USUARIO_NO_VALIDO".equals(ip.getAccion())) {
                  // If the common dialogs are not loaded, the message cannot be shown and null is
                  // returned. Otherwise the message is shown and the reply is still returned.
                  if (SiThinlet.misDialogosComunes == null) {
                  sithinlet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                  return null;
               } else {
                  sithinlet.verMsjEmergente(sithinlet.getEtiquetaSistema("TXT_SESION_CADUCADA"));
               }

               } else {
               sithinlet.procesoActual = ip.getProceso();
               sithinlet.moduloActual = ip.getModulo();
               String accion = ip.getAccion();

               // For example, module "M1", process "P2" and action "A" give "M1.P2.A"; a blank
               // action gives "M1.P2". The InfoInit branch never adds an action.
               String clave = sithinlet.moduloActual + "." + sithinlet.procesoActual;
               if (accion != null && accion.trim().length() > 0) {
                  clave += "." + accion;
               }

               Map metaProceso = ip.getMetainfo();
               if (Debug.isMensajeEnabled()) {
                  Debug.mensaje("FF: Metainformación:", metaProceso);
                     }

               if (metaProceso != null) {
                      revisaMetaInformacion(metaProceso, clave);
                     }

                  }
            } else if (c instanceof InfoInit) {
               InfoInit ii = (InfoInit) c;
               sithinlet.moduloActual = ii.getModulo();
               sithinlet.procesoActual = ii.getProceso();
               sithinlet.fechaServidor = ii.getFechaServidor();

               String clave = sithinlet.moduloActual + "." + sithinlet.procesoActual;

               Map metaProceso = ii.getMetaProceso();
               if (metaProceso != null) {
                  // The previous server name is kept when the key is absent.
                  if (metaProceso.containsKey("SERVER_NAME")) {
                     sithinlet.serverName = (String) metaProceso.get("SERVER_NAME");
                     }
                  //Comprobar si existe la clave AGE_META en el mapa
                  String msj = (String) metaProceso.get("AGE_META");
                  // The mail counter changes only when AGE_META is exactly AGE_PENDIENTE_LECTURA.
                  if (msj != null && msj.equals("AGE_PENDIENTE_LECTURA")) {
                     SiThinlet.numNueMsjPenLec = (String) metaProceso.get("AGE_VAL_PEND_LEC");//Actualizar el icono del correo
                     }

                  revisaMetaInformacion(metaProceso, clave);
                  }
               }
         sithinlet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         return c;
      } catch (Exception e) {
         Debug.error(this, e, "Error al enviar o recibir datos al servidor.");
         sithinlet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         return null;
      }
   }

/**
 * Revisa la metainformación de una invocación un servlet.
 * Se actualiza el mapa de metainformación de la aplicación.
 * la estructura devuelta por el servlet debe ser
 * META_PROCESO.META_PROC
 *            .META_PERFIL
 * @param metaProceso Mapa de metainformación de la aplicación
 * @param clave clave con la que se guardará la entrada en el mapa de metainformación
 */
   private void revisaMetaInformacion(Map metaProceso, String clave) {
     // With META_PROCESO present, the merged metadata is cached under clave and becomes current.
     // Without it, the cached entry is reused, and metaCampos becomes null if nothing was ever
     // cached for that key.
     Map metaInfoProceso =
	 (Map) metaProceso.get("META_PROCESO");
     if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this, "FF: META_PROCESO", metaInfoProceso);
	 }
     if (metaInfoProceso != null) {
        Map metaFinalProceso =
	     UtilApplet.procesarMetaProceso((Map)metaInfoProceso.get("META_PROC"),
	         (Map)metaInfoProceso.get("META_PERFIL"));
	 SiThinlet.cacheMeta.put(clave, metaFinalProceso);
        sithinlet.metaCampos = metaFinalProceso;
        if (Debug.isMensajeEnabled()) {
           Debug.mensaje(this, "Existe metainformación para el proceso",
	       sithinlet.procesoActual);
	   Debug.mensaje(this, "Meta:", sithinlet.metaCampos);
	   }

     }else{
    	 sithinlet.metaCampos = (Map)SiThinlet.cacheMeta.get(clave);
     }

   }
}
