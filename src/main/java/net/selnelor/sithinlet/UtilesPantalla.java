package net.selnelor.sithinlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoInit;

/**
 * Clase de soporte para el manejo de las pantallas en SiThinlet
 */
public class UtilesPantalla implements CtesSiThinlet, InterfaceGenericaEntidades {
/**
 * Referencia al objeto SiThinlet
 */
   SiThinlet sithinlet;

/**
 * Constante con el nombre del panel principal
 */
   static final String PNL_PRIN_SICAS = "pnlPrincipalSicas";
/**
 * Constante con el patrón para indicar que se cargue el XML
 */
  static final String CTE_PARAM_PANTALLA = "$$PANTALLA$";

/**
 * Constante que indica que el panel principal debe quedar vacío.
 */
   static final String CTE_PANTALLA_VACIA = "VACIA";

/**
 * Constructor de la clase
 * @param th referencia a la instancia de SiThinlet
 */
   public UtilesPantalla(SiThinlet th) {
      this.sithinlet = th;
   }


/**
 * Carga el xml y el properties de los paneles o diálogos devueltos por el servidor,
 * guardando en disco los que se hayan descargado.
 * @param mapa mapa con la información de paneles o diálogos devuelta por el servidor.
 * @param mXml mapa donde se anotan los xml de las pantallas
 * @param mProp mapa donde se anotan los properties de las pantallas
 */
   private void prepararPantallas(Map mapa, Map mXml, Map mProp) {
      // When mXml or mProp is null, the results go into local maps and are discarded.
      if (mXml == null) mXml = new HashMap();
      if (mProp == null) mProp = new HashMap();
      if (mapa == null) return; // no hay que sustituir

      Iterator ite = mapa.keySet().iterator();
      while (ite.hasNext()) {
         String panel = (String)ite.next();

         // desempaquetar la info enviada del servidor
         Map info = (Map)mapa.get(panel);

         // ver si el fichero ya está cargado
         Map hm = obtenerPantallaDisco(SiThinlet.rutaPantallas, panel); // pantallas
         // Si el fichero está cargado según información del HashCode actualiza el fichero
         if (hm != null) {
            // verificar si el fichero xml tiene el mismo valor y si no lo actualizamos.
            // (también hay que actualizar el properties)
            hm.put("HASHCODE_XML", info.get("HASHCODE_XML"));
            hm.put("HASHCODE_PROP", info.get("HASHCODE_PROP"));
            hm.put("RUTA_FIC", info.get("RUTA_FIC"));

            String xml = (String)info.get("CONT_FIC_XML");
            if (xml != null) { // la pantalla viene con el xml de vuelta -> si es no null actualiza, si es null coge el de disco
               if (Debug.isMensajeEnabled())
                  Debug.mensaje(this, "PANTALLA MODIFICADA, SE DESCARGA DEL SERVIDOR:"+panel);
               mXml.put(panel, xml);
               hm.put("CONT_FIC_XML", xml);
               // The disk copy is saved after each part that changed, so when both change it is
               // written twice. The second write holds both.
               guardarPantalla(panel, SiThinlet.rutaPantallas, hm);
            } else {
               if (Debug.isMensajeEnabled())
                  Debug.mensaje(this, "PANTALLA NO MODIFICADA, SE RECARGA DE DISCO LOCAL:" + panel);
               mXml.put(panel, hm.get("CONT_FIC_XML"));
            }
            Properties prop = (Properties)info.get("CONT_FIC_PROP");
            if (prop != null) {
               if (Debug.isMensajeEnabled())
                  Debug.mensaje(this, "PROPERTIES MODIFICADA, SE DESCARGA DEL SERVIDOR:"+panel);
               mProp.put(panel, prop);
               hm.put("CONT_FIC_PROP", prop);
               guardarPantalla(panel, SiThinlet.rutaPantallas, hm);
            } else {
               if (Debug.isMensajeEnabled())
                  Debug.mensaje(this, "PROPERTIES NO MODIFICADA, SE RECARGA DE DISCO LOCAL:" + panel);
               mProp.put(panel, hm.get("CONT_FIC_PROP"));
            }
         } else {
            if (Debug.isMensajeEnabled())
               Debug.mensaje(this, "SE DESCARGA DEL SERVIDOR PANTALLA Y PROPERTIES:"+panel);
            // el hashcode no está guardado, se descarga todo sin pasarle nada al servidor
            mXml.put(panel, info.get("CONT_FIC_XML"));
            mProp.put(panel, info.get("CONT_FIC_PROP"));
            guardarPantalla(panel, SiThinlet.rutaPantallas, info);
         }
      }
   }

/**
 * Descarga del servidor todas las pantallas (diagonos y paneles)
 * @param paneles lista de paneles a descargar
 * @param dialogos lista de diálogos a descargar
 * @return 0 sin error, 3 el servidor no devolvió la fecha sin indicar error, 5 el servidor indicó error de proceso
 * @throws Exception Error procesando la petición
 */
   public int descargarPlantillaInicial(Map paneles, Map dialogos) throws Exception {
      // Return codes: 0 screens reloaded, 3 no server date and no error, 5 no server date with an
      // error flag.
      InfoInit obj = new InfoInit();
      Map info = new HashMap();
      info.put("user", System.getProperty("user.name"));
      info.put("proceso", sithinlet.procesoActual);
      obj.setInfo(info);
      // añadir a los paneles el panel de msg de confirmación (mensaje emergente) si no está
      paneles.put("pnlmsjconfirmar", "dialogos/pnlmsjconfirmar");

      // guardar el paquete de paneles
      obj.setPaneles(getPantallasDisco(paneles));
      obj.setDialogos(getPantallasDisco(dialogos));
      // si no tiene los comunes se los envía
      if (sithinlet.propDialogosComunes == null || sithinlet.propDialogosComunes.size() == 0) {
         obj.setDialogosComunes(getPantallasDisco(sithinlet.misDialogosComunes));
      }
      // moduloActual must not be null; an empty value sends no module or process.
      if (!sithinlet.moduloActual.equals("")) {
         obj.setModulo(sithinlet.moduloActual);
         obj.setProceso(sithinlet.procesoActual);
      }
      InfoInit ip = (InfoInit)sithinlet.procesarPeticion(obj, "InicioClientes", true);
      if (ip.fechaServidor.equals("") && !ip.getErrorProceso()) {
         return 3;
      } else  if(ip.fechaServidor.equals("") && ip.getErrorProceso()){
         return 5;
      } else { // reescribe los paneles
         // Fresh maps drop any screen the server did not return. The common dialog maps are filled
         // in place instead.
         sithinlet.misPaneles = new HashMap();
         sithinlet.misDialogos = new HashMap();
         sithinlet.propPaneles = new HashMap();
         sithinlet.propDialogos = new HashMap();
         prepararPantallas(ip.getPaneles(), sithinlet.misPaneles, sithinlet.propPaneles);
         prepararPantallas(ip.getDialogos(), sithinlet.misDialogos, sithinlet.propDialogos);
         prepararPantallas(ip.getDialogosComunes(), sithinlet.misDialogosComunes, sithinlet.propDialogosComunes);
         if (ip.getApariencia() != null) {
            if (Debug.isMensajeEnabled()) {
               Debug.mensaje(this, "Nueva apariencia");
	}
            sithinlet.apariencia = ip.getApariencia();
	}
         return SIT_INI_OK;
   }
   }

/**
 * Guarda en el sistema de ficheros la pantalla indicada
 * @param nombre nombre de la pantalla
 * @param rutaF ruta donde se guardará el fichero
 * @param Pantalla información a guardar
 */
   private void guardarPantalla(String nombre, String rutaF, Map Pantalla) {
      UtilApplet.guardarFichero(rutaF, nombre, Pantalla);
   }

/**
 * Indica si existe la pantalla en el disco duro y si está correcta (comprobando los hashcodes del xml y del properties
 * @param rutaF ruta donde se buscará la pantalla
 * @param rutaP ruta del panel en el disco local
 * @param nombre nombre del panel
 * @return un mapa con la información de la pantalla.
 */
   private Map existePantalla(String rutaF, String rutaP, String nombre) {
      // The default hashcode "0" is sent whenever no complete copy, with XML, properties and an
      // XML hashcode, is on disk.
      Map datos = new HashMap();
      datos.put("NOM_FIC", nombre);
      datos.put("RUTA_FIC", rutaP);
      datos.put("HASHCODE_XML", "0");
      datos.put("HASHCODE_PROP", "0");
      Map fichero = (Map)UtilApplet.getFichero(rutaF, nombre);
      if (fichero != null && fichero.get("CONT_FIC_XML") != null &&
          fichero.get("CONT_FIC_PROP") != null &&
          fichero.containsKey("HASHCODE_XML")) {
         datos.put("HASHCODE_XML", fichero.get("HASHCODE_XML"));
         datos.put("HASHCODE_PROP", fichero.get("HASHCODE_PROP"));
      }
      return datos;
   }
   
/**
 * Comprueba si la pantalla está en el sistema de ficheros de la máquina cliente
 * @param rutaF ruta donde se buscará la pantalla
 * @param nombre nombre de la pantalla
 * @return null si la pantalla no existe o un mapa con la información de la misma si lo está.
 */
      public Map obtenerPantallaDisco(String rutaF, String nombre) {
      return (Map)UtilApplet.getFichero(rutaF, nombre);
   }

/**
 * Comprueba si existe un conjunto de paneles en disco
 * @param mapa lista de los paneles y los ficheros a buscar
 * @return mapa con la información de ficheros en disco
 */
   private Map getPantallasDisco(Map mapa) {
      Map retorno = new HashMap();
      if (mapa == null) return retorno; // nulo

      for (Iterator it = mapa.keySet().iterator(); it.hasNext(); ) {
         String clave = (String)it.next();
         String ruta = (String)mapa.get(clave);
         // The key is the screen name and the value is its path on disk.
         retorno.put(clave, existePantalla(SiThinlet.rutaPantallas, ruta, clave));
      }
      return retorno;
   }

/**
 * Provoca el reseteado del panel principal a vacio
 */
   public void formatearPantalla() {
      formatearPantalla(CTE_PANTALLA_VACIA);
   }

/**
 * Coloca en la aplicación el panel indicado por <code>pantalla</code>
 * @param pantalla Nombre del panel o VACIA para indicar que se vacíe
 */
    public void formatearPantalla(String pantalla) {
	  // The old main panel is removed before the new one is built, so an unknown name leaves the
	  // desktop without a main panel. The result is inicioCorrecto 0 on success and 4 on any
	  // exception.
	  String xmlPantalla = "";
	  byte[] xmlFiltrado = null;
	  try {
	     // The screen XML is wrapped in a panel with weights of 1 so it takes the whole desktop
	     // area.
	     String panelSuperior =
	     "<panel weightx=\"1\" weighty=\"1\" name=\"" + PNL_PRIN_SICAS +
	     "\" >" + CTE_PARAM_PANTALLA + "</panel>";
              Object h = sithinlet.find(PNL_PRIN_SICAS);
              if (h != null) {
            sithinlet.remove(h);
              }
              if (!pantalla.equals(CTE_PANTALLA_VACIA)) {
              xmlPantalla = (String)sithinlet.misPaneles.get(pantalla);
              if (xmlPantalla == null) {
                 throw new Exception("Pantalla no encontrada:"+pantalla);
	}

              xmlPantalla = UtilApplet.replace(panelSuperior, CTE_PARAM_PANTALLA, xmlPantalla, true);
	    	// CTES de poner el nombre del usuario que entra y de la entidad a la que pertence.
              Properties p = (Properties)sithinlet.propPaneles.get(pantalla);
        	
        		String login = System.getProperty("sicas.usuario.login");
        		if(login!= null) { 	
        			p.put("TXT_LOGIN", System.getProperty("sicas.usuario.login"));
	    	         p.put("TXT_NOMBRE_USUARIO", System.getProperty("sicas.usuario.nombre", ""));
	    	         p.put("TXT_APELLIDO1_USUARIO", System.getProperty("sicas.usuario.apellido1", ""));
        		}else{
        			login = "";
        		}
   				String usrEtgNom =System.getProperty("sicas.usuario.entidad.nombre");
   				usrEtgNom = (usrEtgNom==null)?"":usrEtgNom;
	    	    	p.put("TXT_ETG_NOM", usrEtgNom);
              xmlFiltrado = UtilApplet.filtraEtiquetas(xmlPantalla.getBytes(),
				  (Properties)sithinlet.propPaneles.get(pantalla), sithinlet.apariencia);
              sithinlet.add(sithinlet.getDesktop(),
                            sithinlet.parseToThinlet(new String(xmlFiltrado)));
	  	  } else {
	         sithinlet.add(sithinlet.getDesktop(),sithinlet.parseToThinlet(
	              UtilApplet.replace(panelSuperior, CTE_PARAM_PANTALLA, "",
	              true)));
	  	  }
 
        // formatear -> un valign top se sustituye por fill.
        Object o = sithinlet.find(pantalla);
        if (o != null) {
           String valign = sithinlet.getChoice(o, "valign");
           
        	if (valign!= null && valign.equals("top")) {
             	  sithinlet.setChoice(o, "valign", "fill");
	     }
        	
	  	  if (sithinlet.getInteger(o, "weighty")==0) {
	  	 sithinlet.setInteger(o, "weighty", 1);
     }
        }

        sithinlet.inicioCorrecto = SIT_INI_OK;
     } catch (Exception e) {
        Debug.error(this, e, "Nombre de Pantalla:"+pantalla);
        sithinlet.inicioCorrecto = 4;
     }
}

/**
 * Obtiene el valor para la pantalla <code>nombre</code> y etiqueta <code>etiqueta</code>
 * @param nombre nombre de la pantalla
 * @param etiqueta nombre de la etiqueta
 * @return Valor de la etiqueta o null si no hay pantalla
 */
   public String getEtiquetaPanel(String nombre, String etiqueta) {
      Properties p = (Properties)sithinlet.propPaneles.get(nombre);
      if (p != null) {
        return p.getProperty(etiqueta);
      } else {
        return null;
	  }
}

/**
 * Obtiene el valor para el diálogo <code>nombre</code> y etiqueta <code>etiqueta</code>
 * @param nombre nombre de la pantalla
 * @param etiqueta nombre de la etiqueta
 * @return Valor de la etiqueta o null si no hay pantalla
 */
   public String getEtiquetaDialogo(String nombre, String etiqueta) {
      Properties p = (Properties)sithinlet.propDialogos.get(nombre);
      // Dialog-specific properties are looked up before the common ones.
      p = (p==null) ? (Properties)sithinlet.propDialogosComunes.get(nombre) : p;
      if (p != null)
         return p.getProperty(etiqueta);
      else
         return null;
   }

/**
 * Cambia la etiqueta de la pantalla <code>nombre</code>
 * @param nombre nombre de la pantalla
 * @param etiqueta etiqueta a cambiar
 * @param valor nuevo valor de la etiqueta
 */
   public void setEtiquetaDialogo(String nombre, String etiqueta, String valor) {
      // This edits the shared Properties; ThinDialog's cached filtered XML is not rebuilt, except
      // for dlgventanaselec.
      Properties p = (Properties)sithinlet.propDialogos.get(nombre);
      p = (p==null) ? (Properties)sithinlet.propDialogosComunes.get(nombre) : p;
      if (p != null)
         p.setProperty(etiqueta, valor);
}

}
