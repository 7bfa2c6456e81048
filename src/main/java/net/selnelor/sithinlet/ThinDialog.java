package net.selnelor.sithinlet;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.util.UtilApplet;
import net.util.Debug;

/**
 * Clase que controla los cuadros de diálogo y mensajes emergentes de la aplicación
 */
public class ThinDialog implements CtesSiThinlet {
/**
 * Referencia al objeto SiThinlet
 */
   SiThinlet sithinlet;

/**
 * Mapa que contiene los cuadros de diálogos con las etiquetas reemplazadas
 */
   Map dlgsXmlFinal = new HashMap();

/**
 * Nombre del dialogo que contiene el mensaje emergente
 */
   public final String D_MENS_EMERGENTE = "dlgmsjemergente";

/**
 * Nombre del diálogo que contiene el mensaje de confirmación
 */
   public final String D_CONF_OPERACION = "dlgmsjconfirmar";


/**
 * Constructor de la clase
 * @param th referencia al objeto SiThinlet
 */
   public ThinDialog(SiThinlet th) {
      sithinlet = th;
   }


/**
 * Abre un cuadro de diálogo de la aplicación
 * @param nombre nombre del cuadro de diálogo
 */
   public void abrirDialogo(String nombre) {
      // Any open instance is removed first so the dialog is not added twice. A failure here is
      // only logged.
      try{
         closeDialog(nombre);
      }catch (Exception e) {
         if (Debug.isMensajeEnabled()) {
            Debug.mensaje(ThinDialog.class.getName()+"| "+e.getMessage());
         }
      }
      String xmlFinal = (String)dlgsXmlFinal.get(nombre); // obtener datos final
      // The filtered XML is cached per dialog name, so later label changes do not reach a cached
      // dialog. dlgventanaselec is always rebuilt.
      if (xmlFinal == null || nombre.equals("dlgventanaselec")) {
         String xmlDialogo = getXmlDialogo(nombre);
         // Unknown names yield empty XML and empty Properties instead of null.
         Properties p = getPropDialogo(nombre);
         // filtra las etiquetas con los datos del properties.
         xmlFinal = new String(UtilApplet.filtraEtiquetas(xmlDialogo.getBytes(), p, sithinlet.apariencia));
         dlgsXmlFinal.put(nombre, xmlFinal);
      }
      sithinlet.add(sithinlet.parseToThinlet(xmlFinal));
      // comprobar la etiqueta meta para darle valores por defecto
      sithinlet.comprobarMetaInfo = true;
      sithinlet.procesaComp(nombre);
      sithinlet.comprobarMetaInfo = false;

   }

/**
 * Abre un cuadro de diálogo de la aplicación
 * @param dialog objeto que contiene el cuadro de dialogo a abrir
 */
   public void abrirDialogo(Object dialog) {
      abrirDialogo(sithinlet.getString(dialog, "name"));
   }

/**
 * Cierra un cuadro de diálogo de la aplicación
 * @param dialogo nombre o objeto del diálogo a cerrar
 */
   public void closeDialog(Object dialogo) {
     if (dialogo instanceof String)
       dialogo = sithinlet.find((String)dialogo); // encontrar el componente thinlet
     // A name with no matching component, or null, is a no-op.
     if (dialogo == null) // no existe
       return;
     sithinlet.remove(dialogo);
   }

/**
 * Cierra el diálogo de confirmación establecido.
 */
   public void closeDialogConfirmacion() {
      sithinlet.remove(sithinlet.find(D_CONF_OPERACION));
   }

/**
 * Abre el cuadro de diálogo de mensajes emergentes mostrando el mensaje <code>cad</code>
 * @param cad mensaje a mostrar
 */
   public void verMsjEmergente(String cad) {
      abrirDialogo(D_MENS_EMERGENTE);
      setMensaje(sithinlet.find("panelMsjEmergente"), cad);
      sithinlet.find(sithinlet.find(D_MENS_EMERGENTE), "b_aceptar");
      // The focus is placed on the accept button of the message dialog.
      sithinlet.irA(sithinlet.find(sithinlet.find(D_MENS_EMERGENTE), "b_aceptar"));

   }

/**
 * Abre el cuadro de diálogo de mensajes emergentes mostrando el mensaje <code>cad</code>
 * @param cad mensaje a mostrar
 */
   public void verMsjEmergente(String cad, String szAccionAceptar, String szAccionCancelar) {
      abrirDialogo(D_MENS_EMERGENTE);
      setMensaje(sithinlet.find("panelMsjEmergente"), cad);
      sithinlet.find(sithinlet.find(D_MENS_EMERGENTE), "b_aceptar");
      sithinlet.irA(sithinlet.find(sithinlet.find(D_MENS_EMERGENTE), "b_aceptar"));

   }

/**
 * Abre el cuadro de diálogo de mensajes de confirmación, con el mensaje <code>cad</code>
 * @param cad mensaje de confirmación a mostrar
 * @param accAceptar acción a ejecutar cuando pulsemos el botón aceptar
 * @param accCancelar acción a ejecutar cuando pulsemos el botón cancelar
 */
   public void verPopUpConfirmacion(String cad, String accAceptar, String accCancelar) {
      try {
         abrirDialogo(D_CONF_OPERACION);
         setMensaje(sithinlet.find("panelMsjConf"), cad);
         // A null or empty action leaves the button with the action defined in the dialog XML.
         if (accAceptar != null && !accAceptar.equals(""))
            sithinlet.setMethod(sithinlet.find("b_realizarConf"), "action", accAceptar, null, sithinlet);
         if (accCancelar != null && !accCancelar.equals(""))
            sithinlet.setMethod(sithinlet.find("b_cancelarConf"), "action", accCancelar, null, sithinlet);
      }catch (Exception e) {
         net.selnelor.sithinlet.util.Debug.error(this, e, "verPopUpConf");
      }
   }

/**
 * Muestra en un panel los mensajes.
 * @param panel panel donde se mostrarán los mensajes
 * @param cad cadena a mostrar
 */
   private void setMensaje(Object panel, String cad) {
      int cont = 0;
      String next = "";
      // borrar todo el contenido para que no se duplique.
      sithinlet.removeAll(panel);
      if (!"".equals(cad)) {
         if (cad.indexOf("\n") != -1) { // varias líneas
            // For example, "a\nb" gives labels lbl_0 "a" and lbl_1 "b". StringTokenizer skips
            // empty lines, so "a\n\nb" also gives only two labels.
            StringTokenizer st = new StringTokenizer(cad, "\n");

            while (st.hasMoreElements()) {
               next = st.nextToken();
               sithinlet.addToThinlet(panel,
                  XmlThinlet.getXmlLabelMsjEmergente(
                  next, "lbl_" + cont), cont);
               cont++;
            }
         } else { // solo una línea
            sithinlet.addToThinlet(panel,
               XmlThinlet.getXmlLabelMsjEmergente(cad,
               "lbl_" + "0"), cont);
         }
      }
   }



/**
 * Ejecuta la acción del componente aceptar y cierra el diálogo de confirmación
 * @param o componente cuya acción se ejecuta
 */
   public void setConfirmacion(Object o) {
      // ejecuta el método de aceptar del menu popup
      sithinlet.invoke(o, "", "action");
      // The accept action runs before the dialog is closed.
      closeDialog(D_CONF_OPERACION);
   }


/**
 * Devuelve el xml de un cuadro de diálogo
 * @param nombre nombre del dialogo
 * @return información xml del dialogo
 */
   private String getXmlDialogo(String nombre) {
      Object xmlDialogo = sithinlet.misDialogos.get(nombre);
      // A dialog's own XML takes precedence over the common one with the same name.
      xmlDialogo = (xmlDialogo != null) ? xmlDialogo : SiThinlet.misDialogosComunes.get(nombre);
      xmlDialogo = (xmlDialogo != null) ? xmlDialogo : "";
      return (String)xmlDialogo;
   }

/**
 * Devuelve un objeto propiedades asociado al dialogo <code>nombre</code>
 * @param nombre nombre del dialogo
 * @return El objeto propiedades o si no existe un objeto vacío.
 */
   private Properties getPropDialogo(String nombre) {
      Object propDialogo = sithinlet.propDialogos.get(nombre);
      // A dialog's own properties take precedence over the common ones.
      propDialogo = (propDialogo != null) ? propDialogo : SiThinlet.propDialogosComunes.get(nombre);
      propDialogo = (propDialogo != null) ? propDialogo : new Properties();
      return (Properties)propDialogo;
   }




}
