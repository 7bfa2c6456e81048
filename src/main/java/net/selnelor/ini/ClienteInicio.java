package net.selnelor.ini;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.thinlet.FrameLauncher;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.obj.InfoInit;

/**
 * Arranque del cliente: abre la sesión del usuario en el servidor de aplicaciones, prepara lo que
 * SiThinlet necesita (textos del sistema, clientes, diálogos comunes, carpetas) y muestra la
 * pantalla de inicio, desde la que se abren los clientes de los procesos a los que tiene acceso.
 */
public class ClienteInicio extends SiThinlet
{
  /** Nombre del panel de la pantalla de inicio */
  public static final String PNL_INICIO = "pnlinicio";

  /** Diálogos propios del framework */
  static final String[] DIALOGOS_COMUNES = {"dlgmsjemergente", "dlgmsjconfirmar", "dlgmensajeserrores",
    "dlgventanaselec", "dlgventanaselecesp", "dlgordenaciontabla"};

  /**
   * Arranca el cliente con la configuración del fichero indicado como argumento o, sin él, con la
   * del cliente.properties que acompaña al código.
   */
  public static void main(String[] args) throws Exception
  {
    Properties conf = cargar(args.length > 0 ? new FileInputStream(args[0])
      : ClienteInicio.class.getResourceAsStream("/cliente.properties"));
    ClienteInicio ci = new ClienteInicio();
    if (!ci.iniciar(conf))
    {
      System.err.println(ci.getEtiquetaSistema("TXT_ERR_SESION"));
      System.exit(1);
    }
  }

  /**
   * Abre la sesión y la pantalla de inicio.
   * @return false si el servidor no abre la sesión del usuario
   */
  public boolean iniciar(Properties conf) throws IOException
  {
    web = conf.getProperty("web");
    propMsjSistema = cargar(ClienteInicio.class.getResourceAsStream("/msjSistema.properties"));
    propClientesJava = cargar(ClienteInicio.class.getResourceAsStream("/clientesJava.properties"));
    for (Iterator it = conf.keySet().iterator(); it.hasNext(); )
    {
      String clave = (String)it.next();
      if (clave.startsWith("sicas."))
        System.setProperty(clave, conf.getProperty(clave));
    }
    // Carpeta de extensiones del plug-in, donde descargarRecursos deja los recursos (la JVM 9 y
    // posteriores no la definen).
    if (System.getProperty("java.ext.dirs") == null)
    {
      System.setProperty("java.ext.dirs", getRutaTemporales() + conf.getProperty("extensiones"));
      UtilApplet.crearDirectorio(System.getProperty("java.ext.dirs"));
    }
    InfoInit peticion = new InfoInit();
    Map info = new HashMap();
    info.put("user", conf.getProperty("usuario"));
    peticion.setInfo(info);
    InfoInit sesion = (InfoInit)procesarPeticion(peticion, "InicioSesion", false);
    if (sesion == null || sesion.getErrorProceso())
      return false;
    Map datos = sesion.getInfo();
    System.setProperty("sicas.usuario.id_sesion", (String)datos.get("ID_SESION"));
    String[] campos = {"identificador", "login", "nombre", "apellido1", "entidad.nombre"};
    for (int i = 0; i < campos.length; i++)
      System.setProperty("sicas.usuario." + campos[i], (String)datos.get(campos[i]));
    tratos = (Map)datos.get("TRATOS");
    misAcciones = (Map)datos.get("ACCIONES");
    misAmbitos = (Map)datos.get("AMBITOS");
    permCam = (Map)datos.get("PERM_CAM");
    permAgr = (Map)datos.get("PERM_AGR");
    misDialogosComunes = new HashMap();
    for (int i = 0; i < DIALOGOS_COMUNES.length; i++)
      misDialogosComunes.put(DIALOGOS_COMUNES[i], "dialogos/" + DIALOGOS_COMUNES[i]);
    propDialogosComunes = new HashMap();
    generacionCarpetas();
    generacionCarpetas((String)datos.get("identificador"));
    setPadreApp(this);
    framelauncher = new FrameLauncher(getEtiquetaSistema("TXT_NOMBRE_APP"), this, 640, 480);
    misPaneles = new HashMap();
    misPaneles.put(PNL_INICIO, "pantallas/" + PNL_INICIO);
    misDialogos = new HashMap();
    init();
    formatearPantalla(PNL_INICIO);
    Object lista = find("lstProcesos");
    for (Iterator it = propClientesJava.keySet().iterator(); it.hasNext(); )
    {
      String modproc = (String)it.next();
      int punto = modproc.indexOf('.');
      if (lista != null && tieneAcceso(modproc.substring(0, punto), modproc.substring(punto + 1)))
        add(lista, parseToThinlet("<item name=\"" + modproc + "\" text=\"" + modproc + "\"/>"));
    }
    return true;
  }

  private static Properties cargar(InputStream is) throws IOException
  {
    Properties p = new Properties();
    p.load(is);
    is.close();
    return p;
  }

  /**
   * Acción del botón de la pantalla de inicio: abre el cliente del proceso elegido en la lista.
   */
  public void abrirProceso(Object lista)
  {
    Object item = getSelectedItem(lista);
    if (item == null)
      return;
    String modproc = getString(item, "name");
    int punto = modproc.indexOf('.');
    abrirClienteA(modproc.substring(0, punto), modproc.substring(punto + 1), null, false);
  }

  /**
   * Crea el cliente de la clase indicada, lo abre en su propia ventana y le pasa los datos de
   * intercambio en su init(Object).
   * @param modproc módulo y proceso ("MOD.PROC")
   * @param clase clase del cliente
   * @param mapa "cliente" (el cliente de origen) e "intercambio" (los datos que recibe)
   * @param parametro parámetro del cliente
   * @param cerrarOrigen si el cliente de origen se cerrará
   * @return true si el cliente se abrió
   */
  public boolean abrirComponente(String modproc, String clase, Map mapa, String parametro, boolean cerrarOrigen)
  {
    try
    {
      SiThinlet cliente = (SiThinlet)Class.forName(clase).newInstance();
      cliente.setPadreApp(this);
      cliente.setClienteOrigen((Map)mapa.get("cliente"));
      cliente.framelauncher = new FrameLauncher(modproc, cliente, 800, 600);
      unicFrames.put(clase, cliente.framelauncher);
      cliente.init(mapa.get("intercambio"));
      return true;
    }
    catch (Exception e)
    {
      Debug.error(this, e);
      return false;
    }
  }
}
