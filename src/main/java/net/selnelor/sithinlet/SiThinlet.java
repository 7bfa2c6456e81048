/*
 * Acts as the root of a Thinlet-based UI and as a facade. Most public methods resolve a component
 * and pass it to a singleton widget helper (SiComboLista, SiInput, SiCheck, SiTabla, SiPanel,
 * SiComunes, SiTab, UtilesWidgets) or to a per-instance helper built in initCompComunes. Startup
 * runs in this order: the static block opens the log, generacionCarpetas prepares folders under
 * user.home, init downloads the templates and builds the helpers, and formatearPantalla renders a
 * screen. Server calls go through ProcesarPeticion, either inline or behind a progress bar. Static
 * maps (actions, scopes, caches) are shared by every instance, while hIntercambio holds
 * deep-cloned values passed between screens.
 */
package net.selnelor.sithinlet;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import net.selnelor.ini.ClienteInicio;
import net.selnelor.sithinlet.comp.DialogoError;
import net.selnelor.sithinlet.comp.OrdenacionTabla;
import net.selnelor.sithinlet.comp.VentanaSelec;
import net.selnelor.sithinlet.compext.PopUpConf;
import net.selnelor.sithinlet.compext.ProgressBar;
import net.selnelor.sithinlet.dao.TablasValor;
import net.selnelor.sithinlet.thinlet.FrameLauncher;
import net.selnelor.sithinlet.thinlet.Thinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.selnelor.sithinlet.widgets.SiCheck;
import net.selnelor.sithinlet.widgets.SiComboLista;
import net.selnelor.sithinlet.widgets.SiComunes;
import net.selnelor.sithinlet.widgets.SiInput;
import net.selnelor.sithinlet.widgets.SiPanel;
import net.selnelor.sithinlet.widgets.SiTab;
import net.selnelor.sithinlet.widgets.SiTabla;
import net.selnelor.sithinlet.widgets.UtilesWidgets;
import net.selnelor.util.DescargaRecursos;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.DeepClone;
import net.util.UtilUsuarios;

public class SiThinlet
  extends Thinlet
  implements InterfaceGenericaEntidades, InterfaceAcciones, InterfaceSiThinlet, CtesSiThinlet
{
  /**
   * Compared case-insensitively against the caller's value in verBase.
   */
  String nvsb = "4.00";
  public String fechaServidor;
  public String serverName;
  public Properties apariencia;
  /**
   * Lazily filled by getIdiomasDisponibles and then reused. It is static, and vaciarCaches does
   * not clear it.
   */
  static Map idiomasDisponibles;
  public Map propDialogos;
  public static Map propDialogosComunes;
  public Map propPaneles;
  public Map misDialogos;
  public Map misPaneles;
  public static Map misDialogosComunes;
  /**
   * Static list shared by all instances. vaciarCaches empties it.
   */
  public static List tmpDefcod = new ArrayList();
  
  /**
   * Static in-memory value store shared across instances. vaciarCaches clears it.
   */
  public static Map memoria_Valores = new HashMap();
  
  /**
   * Set to null by cerrarFrame when the window is closed.
   */
  public Map misDelegados = new HashMap();
  
  public FrameLauncher framelauncher;
  public static ArrayList arFrames;
  /**
   * formatearPantalla looks up the entry keyed by the AGE.AGENDA client class to decide whether
   * pending-message notices are shown.
   */
  public static Map unicFrames = new HashMap();
  
  public static Map tratos;
  public static Map misAmbitos;
  
  /**
   * Maps a module to a map whose keys are its permitted actions. verificaAccionUsu, tieneAcceso
   * and filtrarModAcc read it, and it is passed to ProcesarOrigenDato when that helper is built.
   */
  public static Map misAcciones = new HashMap();
  
  public static Map permCam = new HashMap();
  public static Map permAgr = new HashMap();
  
  public static Map cacheMeta = new HashMap();
  
  public Map metaCampos;
  
  /**
   * Raised only while formatearPantalla processes the desktop components, so code running inside
   * that pass can tell it apart from ordinary processing.
   */
  public boolean comprobarMetaInfo = false;
  /**
   * Raised only for the duration of rellenaPanelVO's panel fill.
   */
  public boolean rellenaMetaInfo = false;
  /**
   * getCamposCaducados returns this list itself, not a copy, so callers share and can mutate it.
   * vaciarCaches empties it.
   */
  private List camposCaducados = new ArrayList();
  
  public static Properties propMsjSistema;
  public static Properties propInfo;
  public static Properties propMsjInformes;
  public static Properties propClientesJava;
  /**
   * Container in which the last-focused component name is looked up again when a dialog or popup
   * closes. actualizarFocos and setPadreUltimoFoco set it.
   */
  private Object padreFoco;
  /**
   * abrirCliente casts this to ClienteInicio. While it is null, no other client can be opened from
   * this one.
   */
  SiThinlet padreApp;
  public String procesoActual = "";
  public String moduloActual = "";
  
  public HashMap hIntercambio = new HashMap();
  /**
   * Start status. The shown code assigns 0 initially, 2 in init(Object), 4 when init throws, and
   * whatever descargarPlantillaInicial returns. initOk compares it with SIT_INI_OK.
   */
  protected int inicioCorrecto = 0;
  
  /**
   * When non-null and the agenda frame is registered, the next formatearPantalla shows a popup
   * with this count and then resets it to null, so each value is announced once.
   */
  public static String numNueMsjPenLec = null;
  /**
   * The helpers below are created by initCompComunes. They stay null until then, so the forwarding
   * methods that use them fail if init has not completed that step.
   */
  ThinDialog dialogos;
  ProcesarOrigenDato procesar;
  EvaluarFocus evaluar;
  ValidarComponente validar;
  TablasValor tablasvo;
  VentanaSelec vs;
  DialogoError de;
  UtilesPantalla op;
  OrdenacionTabla ot;
  Map clienteOrigen;
  /**
   * Last component whose focus exit was evaluated. It is recorded whatever the evaluation
   * returned.
   */
  Object oFoco;
  
  /**
   * Folder and file names. The path builders below join them under user.home.
   */
  protected static String NOM_DIR_SICAS_PAN = "pantallas";
  protected static String NOM_DIR_SICAS_INI = "sicas";
  protected static String NOM_DIR_SICAS_AGE = "agenda";
  protected static String NOM_DIR_SICAS_DEF_COD = "defcod";
  protected static String NOM_DIR_SICAS_PAN_COP = "copias";
  protected static String NOM_DIR_SICAS_LOG = "logSicas";
  protected static String NOM_FIL_SICAS_LOG = "logSicas.log";
  
  /**
   * These paths stay empty until iniVars and generacionCarpetas(String) set them. TablasValor
   * receives rutaDefCod at construction, so generacionCarpetas() must run before initCompComunes.
   */
  static String rutaPantallas = "";
  static String rutaDefCod = "";
  static String rutaCopiasPantalla = "";
  static String userHome = System.getProperty("user.home");
  /**
   * Static caches filled on first use from tablasvo. Nothing shown resets them.
   */
  private static Map estadoComponentesOferta = null;
  private static Map estadoComponentesSoli = null;
  
  static
  {
    // Runs once at class load, so every launch starts a fresh log file under
    // user.home/sicas/logSicas.
    setDebug(NOM_DIR_SICAS_INI + File.separator + NOM_DIR_SICAS_LOG, NOM_FIL_SICAS_LOG);
  }
  
  /**
   * rutaTemporales already ends with a separator. For example,
   * with user.home "/home/u" this gives "/home/u/sicas/pantallas" and "/home/u/sicas/defcod".
   */
  private static void iniVars()
  {
    String rutaTemporales = getRutaTemporales();
    rutaPantallas = rutaTemporales + NOM_DIR_SICAS_PAN;
    rutaDefCod = rutaTemporales + NOM_DIR_SICAS_DEF_COD;
  }
  
  /**
   * Ends with a separator so callers can append a name directly. For example, "/home/u" gives
   * "/home/u/sicas/".
   */
  public static String getRutaTemporales()
  {
    return userHome + File.separator + NOM_DIR_SICAS_INI + File.separator;
  }
  
  /**
   * Removes the definition-code, screen, per-user copy and per-user agenda folders. It then stores
   * the current time as DATA_LAST_LOAD in a file named static_data inside the defcod folder.
   */
  public void limpiezaCarpetas()
  {
    // System property holding the user id. It names both the per-user copy folder and the agenda
    // subfolder.
    String idUsr = System.getProperty("sicas.usuario.identificador");
    String rutaTemporales = getRutaTemporales();
    
    UtilApplet.borraDirectorio(rutaTemporales, NOM_DIR_SICAS_DEF_COD, true);
    UtilApplet.borraDirectorio(rutaTemporales, NOM_DIR_SICAS_PAN, true);
    UtilApplet.borraDirectorio(rutaTemporales + idUsr, NOM_DIR_SICAS_PAN_COP, true);
    UtilApplet.borraDirectorio(rutaTemporales + NOM_DIR_SICAS_AGE, idUsr, true);
    
    Map datos = new HashMap();
    try
    {
      datos.put("DATA_LAST_LOAD", new Fecha().fechaAString());
    }
    catch (Exception e)
    {
      // If Fecha cannot format the current time, a fixed timestamp is stored instead, so the file
      // is still written.
      datos.put("DATA_LAST_LOAD", "01-01-2000 00:00");
    }
    UtilApplet.guardarFichero(getRutaTemporales() + "defcod", "static_data", datos);
  }
  











  public void generacionCarpetas()
  {
    // Sets rutaPantallas and rutaDefCod before the folders are created. Without this, both paths
    // would be empty.
    iniVars();
    

    UtilApplet.crearDirectorio(rutaPantallas);
    UtilApplet.crearDirectorio(rutaDefCod);
  }
  
  /**
   * Gives each user a fresh copies folder, for example "/home/u/sicas/u1/copias" for id "u1".
   * crearCopia and recuperarCopia use this path.
   */
  public void generacionCarpetas(String idUsr)
  {
    String rutaUsuario = getRutaTemporales() + idUsr;
    
    rutaCopiasPantalla = rutaUsuario + File.separator + NOM_DIR_SICAS_PAN_COP;
    
    // The old copies folder is deleted before being recreated, so copies never survive into a new
    // session.
    UtilApplet.borraDirectorio(rutaUsuario, NOM_DIR_SICAS_PAN_COP, true);
    UtilApplet.crearDirectorio(rutaCopiasPantalla);
  }
  
  public void init(String fichero) {}
  
  /**
   * Default for clients that receive an exchange object. It only logs and sets the start status to
   * 2, which initOk then compares with SIT_INI_OK.
   */
  public void init(Object intercambio)
  {
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "No se ha llamado al init(Object o) del cliente.");
    }
    this.inicioCorrecto = 2;
  }
  
  /**
   * removeAll drops any components from a previous start. The helpers and the appearance are set
   * up only when descargarPlantillaInicial does not return 5. Exceptions are logged and swallowed,
   * leaving inicioCorrecto at 4, so initOk reports the failure.
   */
  public void init()
  {
    try
    {
      removeAll();
      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this, "Iniciando Applet...");
      }
      this.op = new UtilesPantalla(this);
      // The panel and dialog maps are passed to the template download, and its return value
      // becomes the start status that decides whether setup continues.
      this.inicioCorrecto = this.op.descargarPlantillaInicial(this.misPaneles, this.misDialogos);
      if (this.inicioCorrecto != 5)
      {
        if (Debug.isMensajeEnabled()) {
          Debug.mensaje(this, "Plantillas descargadas.");
        }
        initCompComunes();
        setApariencia();
        if (Debug.isMensajeEnabled()) {
          Debug.mensaje(this, "Inicio Sicas inicializado.");
        }
      }
    }
    catch (Exception e)
    {
      Debug.error(this, e);
      this.inicioCorrecto = 4;
    }
  }
  
  public boolean initOk()
  {
    // Every screen-formatting path is gated on this, so a failed start leaves screens unformatted.
    return this.inicioCorrecto == SIT_INI_OK;
  }
  
  /**
   * Sets a 12-point plain Dialog font and the configured colours. apariencia must be loaded and
   * must contain all four progress-bar and popup keys, because System.setProperty throws
   * NullPointerException on a null value.
   */
  public void setApariencia()
  {
    setFont(new Font("Dialog", Font.PLAIN, 12));
    setColores(this.apariencia);
    







    // Copies these colours into JVM-wide system properties, where any component can read them with
    // System.getProperty without holding apariencia.
    System.setProperty("progressbar_c_bg", this.apariencia.getProperty("progressbar_c_bg"));
    System.setProperty("progressbar_c_box", this.apariencia.getProperty("progressbar_c_box"));
    System.setProperty("popup_c_text", this.apariencia.getProperty("popup_c_text"));
    System.setProperty("popup_c_bg", this.apariencia.getProperty("popup_c_bg"));
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "Apariencia establecida.");
    }
  }
  
  public void initCompComunes()
  {
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "Iniciando componentes comunes");
    }
    // Reuses the UtilesPantalla from init when present, so templates already loaded there are
    // kept.
    if (this.op == null) {
      this.op = new UtilesPantalla(this);
    }
    this.validar = new ValidarComponente(this);
    // Receives the static scope map and the current rutaDefCod string. Reassigning rutaDefCod
    // later does not affect this instance.
    this.tablasvo = new TablasValor(this, misAmbitos, rutaDefCod);
    this.procesar = new ProcesarOrigenDato(this, misAcciones);
    this.dialogos = new ThinDialog(this);
    this.evaluar = new EvaluarFocus(this);
    this.vs = new VentanaSelec(this);
    this.de = new DialogoError(this);
    this.ot = new OrdenacionTabla(this);
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "Componentes comunes inicializados");
    }
  }
  
  public void formatearPantalla()
  {
    // Unlike the overload below, this forwards without checking initOk.
    this.op.formatearPantalla();
  }
  
  /**
   * Formats the named screen, then processes every desktop component with comprobarMetaInfo
   * raised, sets the frame title and lays out the desktop. Afterwards it clears expired combo
   * values and may announce pending messages.
   */
  public void formatearPantalla(String pantalla)
  {
    if (initOk())
    {
      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this, "Pantalla ", pantalla);
      }
      this.op.formatearPantalla(pantalla);
      // Re-checked after formatting, so a status change during formatting skips the metadata pass
      // and the title update.
      if (initOk())
      {
        if (Debug.isMensajeEnabled()) {
          Debug.mensaje(this, "Comprobando metainfo");
        }
        this.comprobarMetaInfo = true;
        this.procesar.procesaComponente(getDesktop());
        this.comprobarMetaInfo = false;
        // The title is "module - process" from the screen's TXT_MODULO and TXT_PROCESO labels, for
        // example "Ventas - Alta". If both labels are empty, " - " has 3 characters and
        // cambiarTituloFrame replaces it with the application name.
        cambiarTituloFrame(getModuloPantalla(pantalla) + " - " + getProcesoPantalla(pantalla));
        
        doLayout(getDesktop());
      }
      // Cleared once per formatted screen, even when the metadata pass was skipped.
      SiComboLista.getInstancia().getValoresCaducados().clear();
      // Needs propClientesJava to be loaded. The popup text replaces $$NUM_MSJ$ with the pending
      // count.
      if ((numNueMsjPenLec != null) && (unicFrames.get(propClientesJava.getProperty("AGE.AGENDA")) != null))
      {
        verMsjEmergente(UtilApplet.replace(getEtiquetaSistema("TXT_MSJ_PEND_LECT"), "$$NUM_MSJ$", 
          numNueMsjPenLec, true));
        numNueMsjPenLec = null;
      }
    }
  }
  
  public void procesaComp(Object o, String clave, String codigo)
  {
    this.procesar.procesaComponente(o, clave, codigo);
  }
  
  public void procesaComp(Object o, String clave, String codigo, String origenExterno)
  {
    // Sets the external origin on the shared processor before processing the component.
    this.procesar.setOrigenExterno(origenExterno);
    this.procesar.procesaComponente(o, clave, codigo);
  }
  
  public void procesaComp(Object o, String clave)
  {
    // Same as the three-argument form with an empty code.
    this.procesar.procesaComponente(o, clave, "");
  }
  
  public void procesaComp(Object o)
  {
    this.procesar.procesaComponente(o);
  }
  
  public Object procesarPeticion(Serializable ot, String servlet)
  {
    // Uses "sicas" as the application name.
    return procesarPeticion(ot, "sicas", servlet);
  }
  
  /**
   * Sends a request and returns its result. Requests to the TablasValores servlet run inline on
   * the calling thread with no progress bar. Any other servlet starts the request thread and shows
   * a ProgressBar driven by its own thread. In both cases the result is read after the branch
   * finishes.
   */
  public Object procesarPeticion(Serializable ot, String app, String servlet)
  {
    ProcesarPeticion peticion = new ProcesarPeticion(this, ot, app, servlet);
    if (!servlet.equals("TablasValores"))
    {
      peticion.start();
      String titulo1 = propMsjSistema.getProperty("TXT_TIT_PROGRESS_BAR");
      String label1 = propMsjSistema.getProperty("TXT_LAB_PROGRESS_BAR");
      // Throwaway owner frame for the progress dialog, disposed as soon as show returns.
      Frame f = new Frame();
      
      ProgressBar pb = new ProgressBar(f, titulo1, label1, 1000L, peticion, this);
      
      Thread t = new Thread(pb);
      t.start();
      pb.show();
      
      f.dispose();
      pb = null;
    }
    else
    {
      // Calling run directly executes the request on the current thread instead of starting a new
      // one.
      peticion.run();
    }
    Object retorno = peticion.getRetorno();
    
    peticion = null;
    return retorno;
  }
  
  public Object procesarPeticion(Serializable ot, String servlet, boolean barraPro)
  {
    return procesarPeticion(ot, "sicas", servlet, barraPro);
  }
  
  /**
   * Like the overload above, except the caller chooses whether the progress bar is shown. The
   * InicioClientes servlet gets a ProgressBar built without a reference to this instance.
   */
  public Object procesarPeticion(Serializable ot, String app, String servlet, boolean barraPro)
  {
    ProcesarPeticion peticion = new ProcesarPeticion(this, ot, app, servlet);
    if (barraPro)
    {
      peticion.start();
      String titulo1 = propMsjSistema.getProperty("TXT_TIT_PROGRESS_BAR");
      String label1 = propMsjSistema.getProperty("TXT_LAB_PROGRESS_BAR");
      Frame f = new Frame();
      ProgressBar pb;
      if (!servlet.equals("InicioClientes")) {
        pb = new ProgressBar(f, titulo1, label1, 1000L, peticion, this);
      } else {
        pb = new ProgressBar(f, titulo1, label1, 1000L, peticion);
      }
      Thread t = new Thread(pb);
      t.start();
      pb.show();
      
      f.dispose();
      pb = null;
    }
    else
    {
      peticion.run();
    }
    Object retorno = peticion.getRetorno();
    
    peticion = null;
    return retorno;
  }
  
  public boolean estaCompleto(Object o)
  {
    return this.validar.estaCompletoComponente(o);
  }
  
  public boolean existenCaducados(Object o)
  {
    return this.validar.existenCaducados(o);
  }
  
  public void limpiarArrayCaducados()
  {
    this.validar.limpiarArrayCaducados();
  }
  
  public boolean validaCaducados(String pantalla)
  {
    return validaCaducados(pantalla, true);
  }
  
  /**
   * Checks the screen for expired values. If any exist, it shows a warning: with confirmacion the
   * user's Continue/Cancel choice is returned, otherwise a plain message is shown and true is
   * returned. For example, confirmacion=false always returns true.
   */
  public boolean validaCaducados(String pantalla, boolean confirmacion)
  {
    boolean bContinuar = true;
    boolean bExistenCaducados = existenCaducados(pantalla);
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "bExistenCaducados:" + bExistenCaducados);
    }
    if (bExistenCaducados)
    {
      String titulo = "Ventana de advertencia";
      String mensaje = getMensajeCaducados();
      String textoContinuar = "Continuar";
      String textoCancelar = "Cancelar";
      String textoAceptar = "Aceptar";
      if (confirmacion) {
        bContinuar = abrirDialogoConfirmacion(titulo, mensaje, textoContinuar, textoCancelar, null);
      } else {
        abrirMsjEmergente(titulo, mensaje, textoAceptar, null);
      }
    }
    // The expired-field list is cleared on every path, so the next check starts empty.
    limpiarArrayCaducados();
    return bContinuar;
  }
  
  public boolean estaInformado(Object o)
  {
    return this.validar.estaInformadoComponente(o);
  }
  
  /**
   * Builds the incomplete-fields message. The expired-values section, separated by a blank line,
   * is added only when the validator reported expired values.
   */
  public String getMensajeCompleto()
  {
    String msj = getEtiquetaSistema("TXT_MSJ_COMPLETO");
    String msj2 = getEtiquetaSistema("TXT_MSJ_CADUCADOS");
    msj = msj + this.validar.getMensaje();
    if (!this.validar.getMensajeCad().equals("")) {
      msj = msj + "\n\n" + msj2 + this.validar.getMensajeCad();
    }
    return msj;
  }
  
  public String getMensajeCaducados()
  {
    return getEtiquetaSistema("TXT_MSJ_CADUCADOS") + this.validar.getMensajeCad();
  }
  
  /**
   * Saves focus first so closing the warnings returns to the field. It then shows warnings and
   * informational items in the lstAdv and lstInf lists with their headings, and sets each list's
   * COL_CAMPO column width to 0.
   */
  public void verMensajeCompleto()
  {
    actualizarFocos();
    verAdvertencias(this.validar.getAdvertencias(), this.validar.getInformativos());
    rellenaLabel("lbl0_lstAdv", getEtiquetaSistema("TXT_MSJ_COMPLETO"));
    cambiarAnchoColum("lstAdv", "COL_CAMPO", 0);
    rellenaLabel("lbl0_lstInf", getEtiquetaSistema("TXT_MSJ_CADUCADOS"));
    cambiarAnchoColum("lstInf", "COL_CAMPO", 0);
  }
  
  /**
   * Same as verMensajeCompleto but with the "informed" heading for the warnings list.
   */
  public void verMensajeInformado()
  {
    actualizarFocos();
    verAdvertencias(this.validar.getAdvertencias(), this.validar.getInformativos());
    rellenaLabel("lbl0_lstAdv", getEtiquetaSistema("TXT_MSJ_INFORMADO"));
    cambiarAnchoColum("lstAdv", "COL_CAMPO", 0);
    rellenaLabel("lbl0_lstInf", getEtiquetaSistema("TXT_MSJ_CADUCADOS"));
    cambiarAnchoColum("lstInf", "COL_CAMPO", 0);
  }
  
  public String getMensajeInformado()
  {
    String msj = getEtiquetaSistema("TXT_MSJ_INFORMADO");
    msj = msj + this.validar.getMensaje();
    return msj;
  }
  
  /**
   * Records the focused component and its parent before opening, which lets cerrarDialogo restore
   * focus afterwards.
   */
  public void abrirDialogo(Object dialogo)
  {
    actualizarFocos();
    this.dialogos.abrirDialogo(dialogo);
  }
  
  public void abrirDialogo(String dialogo)
  {
    Debug.mensaje("Abrir dialogo : " + dialogo);
    actualizarFocos();
    this.dialogos.abrirDialogo(dialogo);
  }
  
  /**
   * Closes the dialog, then moves focus back to the component named by the last recorded focus,
   * searched inside padreFoco.
   */
  public void cerrarDialogo(Object o)
  {
    this.dialogos.closeDialog(o);
    String foco = getUltimoFoco();
    if (foco != null) {
      irA(find(this.padreFoco, foco));
    }
  }
  
  public void cerrarDialogo(String nombre)
  {
    this.dialogos.closeDialog(nombre);
    String foco = getUltimoFoco();
    if (foco != null) {
      irA(find(this.padreFoco, foco));
    }
  }
  
  public void cerrarDialogoConfirmacion()
  {
    this.dialogos.closeDialogConfirmacion();
    String foco = getUltimoFoco();
    if (foco != null) {
      irA(find(this.padreFoco, foco));
    }
  }
  
  public void abrirDialogoOrdenacion(String nomTabla, String nomCombo, String busqAsc)
  {
    this.ot.abrirDialogoOrdenacion(nomTabla, nomCombo, busqAsc);
  }
  
  public void aceptarDialogoOrdenacion()
  {
    this.ot.aceptarDialogoOrdenacion();
  }
  
  public boolean evaluarEntradaComponente(Object component)
  {
    return this.evaluar.evaluarEntradaComponente(component);
  }
  
  /**
   * The component is stored as oFoco after evaluation, whatever the result.
   */
  public boolean evaluarSalidaComponente(Object component)
  {
    boolean ret = this.evaluar.evaluarSalidaComponente(component);
    this.oFoco = component;
    return ret;
  }
  
  public void abrirVentana(Object ret)
  {
    this.vs.abrirVentana(ret);
  }
  
  public void abrirVentana(Object ret, boolean filtroPrv)
  {
    this.vs.abrirVentana(ret, filtroPrv);
  }
  
  /**
   * Opens the selection window only when both strings are "true" or "false", ignoring case. Any
   * other value, for example ("TRUE", "no"), does nothing.
   */
  public void abrirVentana(Object ret, String filtroPrv, String cargarTabla)
  {
    if (("true".equalsIgnoreCase(filtroPrv)) || 
      ("false".equalsIgnoreCase(filtroPrv))) {
      if (("true".equalsIgnoreCase(cargarTabla)) || 
        ("false".equalsIgnoreCase(cargarTabla)))
      {
        boolean bCargarTabla = Boolean.valueOf(cargarTabla).booleanValue();
        boolean bFiltroPrv = Boolean.valueOf(filtroPrv).booleanValue();
        this.vs.abrirVentana(ret, bFiltroPrv, bCargarTabla);
      }
    }
  }
  
  /**
   * The presence flag is false only for "false" or "N", ignoring case. Null or any other value
   * means true. Errors are logged, not thrown.
   */
  public void abrirVentana(String ret, String nombreColumna, String valorPresenciaAusencia)
  {
    try
    {
      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this,
          "en sithinlet.abrirVentana(Object ret, String nombreColumna, Boolean valorPresenciaAusencia)");
      }
      boolean bValorPresenciaAusencia = true;
      if ((valorPresenciaAusencia != null) && ((valorPresenciaAusencia.equalsIgnoreCase("false")) || 
        (valorPresenciaAusencia.equalsIgnoreCase("N")))) {
        bValorPresenciaAusencia = false;
      }
      this.vs.abrirVentana(ret, nombreColumna, bValorPresenciaAusencia);
    }
    catch (Exception e)
    {
      Debug.error(this, e);
    }
  }
  
  public void abrirVentanaSimplificada(String ret, String dataRetroactiva)
  {
    this.vs.abrirVentanaSimpl(ret, dataRetroactiva);
  }
  
  public boolean verBotonErrores(Object boton, InfoProceso ip)
  {
    // Calls verBotonErrores with verError set to false.
    return this.de.verBotonErrores(boton, ip, false);
  }
  
  public boolean verBotonErrores(Object boton, InfoProceso ip, boolean verError)
  {
    return this.de.verBotonErrores(boton, ip, verError);
  }
  
  public boolean verBotonErrores(Object boton, InfoError ie, boolean verError)
  {
    return this.de.verBotonErrores(boton, ie, verError);
  }
  
  public boolean verAdvertencias(InfoError adv, InfoError inf)
  {
    // Passes null as the first argument and false as the last.
    return this.de.verAdvertencias(null, adv, inf, false);
  }
  
  public void verErrores()
  {
    this.de.verErrores();
  }
  
  public void iraError(Object lista)
  {
    this.de.iraError(lista);
  }
  
  public void verMsjEmergente(String cad)
  {
    actualizarFocos();
    this.dialogos.verMsjEmergente(cad);
  }
  
  public void setConfirmacion(Object o)
  {
    this.dialogos.setConfirmacion(o);
  }
  
  public void verPopUpConfirmacion(String cad, String accion)
  {
    this.dialogos.verPopUpConfirmacion(cad, accion, "");
  }
  
  /**
   * Empty title and button texts make the full overload fall back to the default dialog title. The
   * result is the user's choice.
   */
  public boolean abrirDialogoConfirmacion(String mensaje)
  {
    return abrirDialogoConfirmacion("", mensaje, "", "", "");
  }
  
  public boolean abrirDialogoConfirmacion(String titulo, String mensaje, String textoAceptar, String textoCancelar, String icono)
  {
    return abrirDialogoConfirmacion(titulo, mensaje, textoAceptar, textoCancelar, icono, null);
  }
  
  /**
   * Builds a PopUpConf on a temporary frame, shows it and returns its value once show returns. An
   * empty or null title is replaced by the dlgmsjconfirmar dialog's TXT_TIT_DIALOGO label. The
   * scroll list is attached only when non-null.
   */
  public boolean abrirDialogoConfirmacion(String titulo, String mensaje, String textoAceptar, String textoCancelar, String icono, List scroll)
  {
    Frame f = new Frame();
    if ((titulo == null) || (titulo.equals("")))
    {
      titulo = getEtiquetaDialogo("dlgmsjconfirmar", "TXT_TIT_DIALOGO");
    }
    PopUpConf popup = new PopUpConf(f, titulo, this);
    popup.setMensaje(mensaje);
    popup.setTextoAceptar(textoAceptar);
    popup.setTextoCancelar(textoCancelar);
    if (scroll != null) {
      popup.setLista(scroll);
    }
    popup.montarDialogo();
    popup.show();
    f.dispose();
    
    return popup.getValor();
  }
  
  /**
   * Information popup with one button: the cancel button is hidden and the popup's value is
   * discarded. An empty title falls back to the dlgmsjemergente default.
   */
  public void abrirMsjEmergente(String titulo, String mensaje, String textoBoton, String icono)
  {
    Frame f = new Frame();
    if ((titulo == null) || (titulo.equals("")))
    {
      titulo = getEtiquetaDialogo("dlgmsjemergente", "TXT_TIT_DIALOGO");
    }
    PopUpConf popup = new PopUpConf(f, titulo, this);
    popup.setMensaje(mensaje);
    popup.setTextoAceptar(textoBoton);
    popup.setTextoCancelar("");
    popup.setIcono(icono);
    popup.ocultarBotonCancelar();
    popup.montarDialogo();
    popup.show();
    f.dispose();
    popup.getValor();
  }
  
  public void verPopUpConfirmacion(String cad, String accAceptar, String accCancelar)
  {
    this.dialogos.verPopUpConfirmacion(cad, accAceptar, accCancelar);
  }
  
  /**
   * Closing restores focus the same way as cerrarDialogo.
   */
  public void cerrarMsjEmergente(Object o)
  {
    this.dialogos.closeDialog(o);
    String foco = getUltimoFoco();
    if (foco != null) {
      irA(find(this.padreFoco, foco));
    }
  }
  
  public void verMsjError()
  {
    this.de.verErrores();
  }
  
  /**
   * When user.home is unavailable, traces go to the Java console. Otherwise the whole log folder
   * is deleted before a new log file is opened in it.
   */
  private static void setDebug(String directorio, String fichero)
  {
    if (userHome != null)
    {
      String rutaLog = userHome + File.separator + directorio + File.separator;
      Debug.mensaje("Fichero de Log almacenado en: " + rutaLog + fichero);
      
      UtilApplet.borraDirectorio(userHome, directorio, true);
      Debug.abrir(rutaLog, fichero);
    }
    else
    {
      Debug.mensaje("Trazas en la Consola de Java");
    }
  }
  
  public void establecerModoDebug(String modo)
  {
    Debug.establecerModoDebug(modo);
  }
  
  public void addToThinlet(Object o, String plantilla, int posicion)
  {
    UtilesWidgets.addToThinlet(this, o, plantilla, posicion);
  }
  
  public Object parseToThinlet(String plantilla)
  {
    return UtilesWidgets.parseToThinlet(this, plantilla);
  }
  
  public boolean seleccionarCombo(Object ncombo, String valor)
  {
    // Matches the value against the items' name attribute.
    return SiComboLista.getInstancia().seleccionarCombo(this, ncombo, valor, "name");
  }
  
  public void deSeleccionarCombo(Object combo)
  {
    SiComunes.getInstancia().deSeleccionarComponente(this, combo);
  }
  
  public String recuperaCombo(Object ncombo)
  {
    return SiComboLista.getInstancia().recuperaCombo(this, ncombo, "name");
  }
  
  public String recuperaCombo(Object ncombo, String atr)
  {
    return SiComboLista.getInstancia().recuperaCombo(this, ncombo, atr);
  }
  
  public void rellenaCombo(Object combo, Map datos, boolean caducados)
  {
    SiComboLista.getInstancia().rellenaComponente(this, combo, datos, caducados);
  }
  
  public void rellenaCombo(Object combo, Map datos)
  {
    SiComboLista.getInstancia().rellenaComponente(this, combo, datos);
  }
  
  public void rellenaCombo(Object combo, List datos)
  {
    SiComboLista.getInstancia().rellenaComponente(this, combo, datos);
  }
  
  /**
   * Empties the combo and also clears its selection.
   */
  public void vaciarCombo(Object combo)
  {
    SiComunes.vaciarComponente(this, combo);
    deSeleccionarCombo(combo);
  }
  
  /**
   * Assigns defcod as the data origin, processes the component, then fills it with the given data.
   */
  public void rellenaCombo(Object combo, List datos, String defcod)
  {
    rellenaComponente(combo, datos, defcod);
  }
  
  public ArrayList recuperaLista(Object nlista)
  {
    return SiComboLista.getInstancia().recuperaLista(this, nlista, "name", false);
  }
  
  public ArrayList recuperaLista(Object nlista, String atr)
  {
    return SiComboLista.getInstancia().recuperaLista(this, nlista, atr, false);
  }
  
  public ArrayList recuperaLista(Object nlista, String atr, boolean todos)
  {
    return SiComboLista.getInstancia().recuperaLista(this, nlista, atr, todos);
  }
  
  public void rellenaLista(Object obj, Map hm)
  {
    SiComboLista.getInstancia().rellenaComponente(this, obj, hm);
  }
  
  public void rellenaLista(Object obj, Map hm, boolean filtro)
  {
    SiComboLista.getInstancia().rellenaComponente(this, obj, hm, filtro);
  }
  
  public void rellenaLista(Object lista, List datos)
  {
    SiComboLista.getInstancia().rellenaComponente(this, lista, datos);
  }
  
  public void rellenaListaSimple(Object lista, ArrayList datos)
  {
    SiComboLista.getInstancia().rellenaLista(this, lista, datos);
  }
  
  public void rellenaLista(Object lista, List datos, String defcod)
  {
    rellenaComponente(lista, datos, defcod);
  }
  
  public void vaciarLista(Object lista)
  {
    SiComunes.vaciarComponente(this, lista);
  }
  
  public void seleccionarLista(Object obj, List valores)
  {
    SiComboLista.getInstancia().seleccionarLista(this, obj, valores, "name");
  }
  
  public String valorInput(Object ninput)
  {
    return SiInput.getInstancia().valorInput(this, ninput);
  }
  
  public void rellenaInput(Object ninput, String valor)
  {
    SiInput.getInstancia().rellenaInput(this, ninput, valor);
  }
  
  public void rellenaLabel(Object label, String valor)
  {
    // Labels are filled through the same routine as inputs.
    SiInput.getInstancia().rellenaInput(this, label, valor);
  }
  
  public void ocultarComp(Object comp)
  {
    // Hides the component with insertTmpPnl set to true.
    ocultarComp(comp, true);
  }
  
  public void ocultarComp(Object comp, boolean insertTmpPnl)
  {
    SiComunes.getInstancia().ocultarComp(this, comp, insertTmpPnl);
  }
  
  /**
   * Clears the component before hiding it.
   */
  public void ocultar(Object o, boolean borradoFisico, boolean insertTmpPnl)
  {
    SiComunes.getInstancia().limpiar(this, o, borradoFisico);
    SiComunes.getInstancia().ocultarComp(this, o, insertTmpPnl);
  }
  
  public void mostrarComp(Object comp)
  {
    SiComunes.getInstancia().mostrarComp(this, comp);
  }
  
  /**
   * A String is resolved to a component by name. origendato must be set before processing, because
   * procesaComponente reads it to configure the component before the data is loaded.
   */
  private void rellenaComponente(Object comp, List datos, String defcod)
  {
    if ((comp instanceof String)) {
      comp = find((String)comp);
    }
    setString(comp, "origendato", defcod);
    this.procesar.procesaComponente(comp);
    SiComboLista.getInstancia().rellenaComponente(this, comp, datos);
  }
  
  public void limpiarFiltrados(Object o, String valorAntiguo)
  {
    SiComunes.getInstancia().limpiarFiltrados(this, o, valorAntiguo);
  }
  
  public Object getElementoSeleccionado(Object o)
  {
    return SiComunes.getInstancia().getElementoSeleccionado(this, o);
  }
  
  public List getElementosSeleccionados(Object o)
  {
    return SiComunes.getInstancia().getElementosSeleccionados(this, o);
  }
  
  public String getElementoTabla(Object o)
  {
    // Reads the text attribute of column index 0.
    return SiTabla.getInstancia().getElementoTabla(this, o, 0, "text");
  }
  
  public void activaCheck(Object ncheck)
  {
    SiCheck.getInstancia().activaCheck(this, ncheck);
  }
  
  public void desactivaCheck(Object ncheck)
  {
    SiCheck.getInstancia().desactivaCheck(this, ncheck);
  }
  
  public boolean activadoCheck(Object ncheck)
  {
    return SiCheck.getInstancia().activadoCheck(this, ncheck);
  }
  
  public boolean activadoCampo(Object o)
  {
    return SiComunes.getInstancia().isEnabled(this, o);
  }
  
  public String recuperaCheck(Object ncheck)
  {
    return SiCheck.getInstancia().recuperaCheck(this, ncheck);
  }
  
  public void rellenaCheck(Object ncheck, String valor)
  {
    SiCheck.getInstancia().rellenaCheck(this, ncheck, valor);
  }
  
  public void rellenaTabla(Object tabla, List datos)
  {
    SiTabla.getInstancia().rellenaTabla(this, tabla, datos);
  }
  
  public void rellenaTablaErrores(Object tabla, Map datos)
  {
    SiTabla.getInstancia().rellenaTablaErrores(this, tabla, datos);
  }
  
  public List recuperaTabla(Object tabla)
  {
    return SiTabla.getInstancia().recuperaTabla(this, tabla);
  }
  
  public void repintarTabla(Object tabla)
  {
    SiTabla.getInstancia().repintarTabla(this, tabla);
  }
  
  public void addFilaTabla(Object tabla, Map valores)
  {
    SiTabla.getInstancia().addFilaTabla(this, tabla, valores);
  }
  
  public void modificarFilaTabla(Object tabla, Map valores)
  {
    SiTabla.getInstancia().modificarFilaTabla(this, tabla, valores);
  }
  
  public void modificarFilasTabla(Object tabla, List valFilas)
  {
    SiTabla.getInstancia().modificarFilasTabla(this, tabla, valFilas);
  }
  
  public void borrarFilaTabla(Object tabla)
  {
    // A logical delete; use the boolean overload for a physical delete.
    SiTabla.getInstancia().borrarFilaTabla(this, tabla, false);
  }
  
  public void selectAll(Object tabla)
  {
    SiTabla.getInstancia().selectAll(this, tabla);
  }
  
  public void borrarFilaTabla(Object tabla, boolean borradoFisico)
  {
    SiTabla.getInstancia().borrarFilaTabla(this, tabla, borradoFisico);
  }
  
  public HashMap recuperaPanel(Object npanel)
  {
    return SiPanel.getInstancia().recuperaPanel(this, npanel);
  }
  
  public void recuperaPanel(Object npanel, HashMap datos)
  {
    SiPanel.getInstancia().recuperaPanel(this, npanel, datos);
  }
  
  public void rellenaPanel(Object obj, Map hmDatos)
  {
    SiPanel.getInstancia().rellenaPanel(this, obj, hmDatos);
  }
  
  public void rellenaPanelVO(Object obj, Map hmDatos)
  {
    // The flag is raised only while this fill runs.
    this.rellenaMetaInfo = true;
    SiPanel.getInstancia().rellenaPanel(this, obj, hmDatos);
    this.rellenaMetaInfo = false;
  }
  
  public void limpiar(Object o)
  {
    SiComunes.getInstancia().limpiar(this, o, false);
  }
  
  public void limpiar(Object o, boolean borradoFisico)
  {
    SiComunes.getInstancia().limpiar(this, o, borradoFisico);
  }
  
  /**
   * Clears the enabled fields of the first component and hides the second without moving it to the
   * temporary panel.
   */
  public void limpiar(Object objLimp, Object objOcul)
  {
    SiComunes.getInstancia().limpiarEnableds(this, objLimp, false);
    SiComunes.getInstancia().ocultarComp(this, objOcul, false);
  }
  
  public void limpiarEnableds(Object o)
  {
    SiComunes.getInstancia().limpiarEnableds(this, o, false);
  }
  
  public void limpiarEnableds(Object o, boolean borradoFisico)
  {
    SiComunes.getInstancia().limpiarEnableds(this, o, borradoFisico);
  }
  
  public void toUpperCase(Object o)
  {
    SiComunes.getInstancia().toUpperCase(this, o);
  }
  
  public InterfaceTV getTablasValores()
  {
    return this.tablasvo;
  }
  
  public void activar(Object o)
  {
    SiComunes.getInstancia().enabled(this, o, true);
  }
  
  public void desactivar(Object o)
  {
    SiComunes.getInstancia().enabled(this, o, false);
  }
  
  public void editar(Object o)
  {
    SiComunes.getInstancia().editable(this, o, true);
  }
  
  public void noEditar(Object o)
  {
    SiComunes.getInstancia().editable(this, o, false);
  }
  
  public void obligar(Object o)
  {
    SiComunes.getInstancia().obligatorio(this, o, true);
  }
  
  public void opcional(Object o)
  {
    SiComunes.getInstancia().obligatorio(this, o, false);
  }
  
  /**
   * Makes the field optional first, then clears and disables it.
   */
  public void desactivarLimpiar(Object o)
  {
    opcional(o);
    limpiar(o);
    desactivar(o);
  }
  
  public void desactivarOpcional(Object o)
  {
    opcional(o);
    desactivar(o);
  }
  
  public void activarObligar(Object o)
  {
    activar(o);
    obligar(o);
  }
  
  public void qsicas_on(Object o)
  {
    SiComunes.getInstancia().qsicas(this, o, true);
  }
  
  public void qsicas_off(Object o)
  {
    SiComunes.getInstancia().qsicas(this, o, false);
  }
  
  /**
   * framelauncher must be set. The field is nulled after closing, so a second call fails.
   */
  public void cerrarFrame()
  {
    this.misDelegados = null;
    this.framelauncher.cerrar();
    this.framelauncher = null;
  }
  
  public boolean existe(String componente)
  {
    return SiComunes.getInstancia().existe(this, componente);
  }
  
  public boolean valorAtributo(Object o, String atributo)
  {
    return UtilesWidgets.valorAtributo(this, o, atributo);
  }
  
  public String valorAtributoTexto(Object o, String atributo)
  {
    return UtilesWidgets.valorAtributoTexto(this, o, atributo);
  }
  
  public void iraComponente(Object o)
  {
    if ((o instanceof String)) {
      o = find((String)o);
    }
    irA(o);
  }
  
  public void irTabSiguiente(Object tabbedpane)
  {
    // Direction 1 moves to the next tab and 0 to the previous one.
    SiTab.getInstancia().iraTab(this, tabbedpane, 1);
  }
  
  public void irTabAnterior(Object tabbedpane)
  {
    SiTab.getInstancia().iraTab(this, tabbedpane, 0);
  }
  
  public void seleccionarTabla(Object tabla, String ncampo, List valores)
  {
    SiTabla.getInstancia().selecFilasTabla(this, tabla, ncampo, valores);
  }
  
  public void seleccionarTabla(Object tabla, Map criterios)
  {
    SiTabla.getInstancia().selecFilasTabla(this, tabla, criterios);
  }
  
  public void borrarFilasTabla(Object tabla, Map criterios)
  {
    SiTabla.getInstancia().borrarFilasTabla(this, tabla, criterios);
  }
  
  public void deSeleccionarComponente(Object componente)
  {
    SiComunes.getInstancia().deSeleccionarComponente(this, componente);
  }
  
  public void seleccionarComponente(Object object, String nameItem)
  {
    SiComunes.getInstancia().seleccionarComponente(this, object, nameItem);
  }
  
  public void marcarObligatorio(Object o)
  {
    SiComunes.getInstancia().marcarObligatorio(this, o);
  }
  
  public void marcarQSicas(Object o)
  {
    SiComunes.getInstancia().marcarQSicas(this, o);
  }
  
  public void anyadirMultiple(Object o1, Object o2)
  {
    SiComunes.getInstancia().anyadirMultiple(this, o1, o2);
  }
  
  public void eliminarMultiple(Object o1, Object o2)
  {
    SiComunes.getInstancia().eliminarMultiple(this, o1, o2);
  }
  
  public void seleccionarMultiple(Object o1, Object o2)
  {
    SiComunes.getInstancia().seleccionarMultiple(this, o1, o2);
  }
  
  public void inicializaCheck(Object ncheck, String valorchecked, String valornochecked)
  {
    SiCheck.getInstancia().inicializaCheck(this, ncheck, valorchecked, valornochecked);
  }
  
  public void rellena(Object comp, Object valor)
  {
    SiComunes.getInstancia().rellena(this, comp, valor);
  }
  
  public Object recupera(Object comp)
  {
    return SiComunes.getInstancia().recupera(this, comp);
  }
  
  public void ordenaTabla(Object nombreTabla, int tipoOrdenar, String ncolumna)
  {
    SiTabla.getInstancia().ordenaTabla(this, nombreTabla, tipoOrdenar, ncolumna);
  }
  
  /**
   * Sorts by the column chosen in combo "cmb_" + table, ascending (0) when check "chk_" + table
   * holds "asc", otherwise descending (1). For table "tblX", it reads cmb_tblX and chk_tblX.
   */
  public void ordenar(String tabla)
  {
    String combo = recuperaCombo("cmb_" + tabla);
    String check = recuperaCheck("chk_" + tabla);
    if (check.equals("asc")) {
      ordenaTabla(tabla, 0, combo);
    } else {
      ordenaTabla(tabla, 1, combo);
    }
  }
  
  /**
   * Uses at most the first three column names. A null or empty list does nothing, one name uses
   * the single-column sort, and a list of four or more sorts by the first three.
   */
  public void ordenaMultipleTabla(Object nomTabla, int tipoOrdenar, List ncolumna)
  {
    if (ncolumna != null)
    {
      int numCol = ncolumna.size();
      switch (numCol)
      {
      case 0: 
        break;
      case 1: 
        ordenaTabla(nomTabla, tipoOrdenar, (String)ncolumna.get(0));
        break;
      case 2: 
        SiTabla.getInstancia().ordenaMultipleTabla(this, nomTabla, tipoOrdenar, (String)ncolumna.get(0), (String)ncolumna.get(1), null);
        
        break;
      default: 
        SiTabla.getInstancia().ordenaMultipleTabla(this, nomTabla, tipoOrdenar, (String)ncolumna.get(0), (String)ncolumna.get(1), (String)ncolumna.get(2));
      }
    }
  }
  
  public void setIntercambio(String nombre, Object o)
  {
    // Stores a deep clone, so later changes to the caller's object do not reach the stored value.
    this.hIntercambio.put(nombre, DeepClone.clone(o));
  }
  
  public Object getIntercambio(String nombre)
  {
    // Returns the stored object itself, so changes made by the caller alter the shared value. Use
    // getCloneIntercambio for an independent copy.
    return this.hIntercambio.get(nombre);
  }
  
  public Object getCloneIntercambio(String nombre)
  {
    Object o = this.hIntercambio.get(nombre);
    if (o == null) {
      return null;
    }
    return DeepClone.clone(o);
  }
  
  public void delIntercambio(String nombre)
  {
    this.hIntercambio.remove(nombre);
  }
  
  public void vaciarIntercambio()
  {
    this.hIntercambio.clear();
  }
  
  /**
   * Clears the exchange map, definition-code list, value memory and expired fields, deletes the
   * screen, definition-code and per-user copy folders, then shows a confirmation popup. The
   * language and component-state caches and the agenda folder are not touched.
   */
  public void vaciarCaches()
  {
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "Limpiando caches en memoria");
    }
    this.hIntercambio.clear();
    tmpDefcod.clear();
    memoria_Valores.clear();
    this.camposCaducados.clear();
    if (Debug.isMensajeEnabled()) {
      Debug.mensaje(this, "Limpiando directorios temporales");
    }
    String rutaTemporales = getRutaTemporales();
    
    UtilApplet.borraDirectorio(rutaTemporales, NOM_DIR_SICAS_DEF_COD, true);
    UtilApplet.borraDirectorio(rutaTemporales, NOM_DIR_SICAS_PAN, true);
    UtilApplet.borraDirectorio(rutaTemporales + System.getProperty("sicas.usuario.identificador"), NOM_DIR_SICAS_PAN_COP, true);
    
    abrirMsjEmergente(getEtiquetaSistema("TXT_TIT_MSJ_CACHE"), getEtiquetaSistema("TXT_MSJ_CACHE_LOC_BOR"), 
      getEtiquetaSistema("TXT_BTN_MSJ_CACHE"), getEtiquetaSistema("TXT_ICON_MSJ_CACHE"));
  }
  
  public void cambiarOrigenDato(Object o, String od)
  {
    cambiarOrigenDato(o, od, false);
  }
  
  /**
   * Changes the origendato attribute and reprocesses the component only when cargarOd is true.
   */
  public void cambiarOrigenDato(Object o, String od, boolean cargarOd)
  {
    UtilesWidgets.cambiarValor(this, o, "origendato", od);
    if (cargarOd) {
      this.procesar.procesaComponente(o);
    }
  }
  
  public void cambiarAtributoColum(Object tabla, String columna, String atributo, String valor, String tipodato)
  {
    SiTabla.getInstancia().cambiarAtributoColum(this, tabla, columna, atributo, valor, tipodato);
  }
  
  public void cambiarAnchoColum(Object tabla, String colum, int ancho)
  {
    // The width is passed as text with data type "N".
    SiTabla.getInstancia().cambiarAtributoColum(this, tabla, colum, "width", new Integer(ancho).toString(), "N");
  }
  
  public int getAnchoColum(Object tabla, Object columna)
  {
    return SiTabla.getInstancia().getAnchoColum(this, tabla, columna);
  }
  
  /**
   * The page size is the smaller of the two counts. For example, max 20 with 35 records gives 20,
   * and max 20 with 12 gives 12.
   */
  public void canviarNumRegsPagina(Object taula, int maxNumRegs, int numRegs)
  {
    int numRegPant = 0;
    if (numRegs > maxNumRegs) {
      numRegPant = maxNumRegs;
    } else {
      numRegPant = numRegs;
    }
    SiTabla.getInstancia().canviarNumRegsPagina(this, taula, "numregpag", numRegPant);
  }
  
  public int getNumRegPag(Object taula)
  {
    if ((taula instanceof String)) {
      taula = find((String)taula);
    }
    // Returns 0 when the table has no numregpag value.
    return getInteger(taula, "numregpag", 0);
  }
  
  public String getEtiquetaPanel(String nombre, String etiqueta)
  {
    return this.op.getEtiquetaPanel(nombre, etiqueta);
  }
  
  public String getEtiquetaDialogo(String nombre, String etiqueta)
  {
    return this.op.getEtiquetaDialogo(nombre, etiqueta);
  }
  
  public void setEtiquetaDialogo(String nombre, String etiqueta, String valor)
  {
    this.op.setEtiquetaDialogo(nombre, etiqueta, valor);
  }
  
  /**
   * Takes the new panel's XML from misPaneles, filters its labels with that panel's properties and
   * the appearance, parses the result and swaps it in for the old panel. The name must exist in
   * misPaneles.
   */
  public void sustituirPanel(Object panelAnterior, String nombrePanelNuevo)
  {
    String xmlPantalla = (String)this.misPaneles.get(nombrePanelNuevo);
    byte[] xmlFiltrado = UtilApplet.filtraEtiquetas(xmlPantalla.getBytes(), (Properties)this.propPaneles.get(nombrePanelNuevo), this.apariencia);
    Object panelNuevo = parseToThinlet(new String(xmlFiltrado));
    UtilesWidgets.sustituirComponente(this, panelAnterior, panelNuevo);
  }
  
  public String campoConFoco()
  {
    return getString(getFoco(), "name");
  }
  
  public void verElementoSeleccionado(Object componente)
  {
    if ((componente instanceof String)) {
      componente = find((String)componente);
    }
    scrollToVisible(componente);
  }
  
  public String crearCopia(Object componente)
  {
    return UtilesWidgets.crearCopia(this, componente, rutaCopiasPantalla);
  }
  
  public void recuperarCopia(String id)
  {
    UtilesWidgets.recuperarCopia(this, id, rutaCopiasPantalla);
  }
  
  public Object buscarComp(Object padre, String componente)
  {
    return UtilesWidgets.buscarComp(this, padre, componente);
  }
  
  public String valorAnterior()
  {
    // Returns the inherited valorAntes field.
    return this.valorAntes;
  }
  
  public void paginado(Object tabla, String panel, Object datos)
  {
    if ((tabla instanceof String)) {
      tabla = find((String)tabla);
    }
    // Page buttons call verpag unless another method name is given.
    SiComunes.getInstancia().paginado(this, tabla, panel, datos, "verpag");
  }
  
  public void paginado(Object tabla, String panel, Object datos, String nombreMetodo)
  {
    if ((tabla instanceof String)) {
      tabla = find((String)tabla);
    }
    SiComunes.getInstancia().paginado(this, tabla, panel, datos, nombreMetodo);
  }
  
  public void paginado(Object tabla, String panel, Object datos, String nomColTbl, int numColTbl)
  {
    if ((tabla instanceof String)) {
      tabla = find((String)tabla);
    }
    // numColTbl is 1-based and is passed on 0-based. For example, 3 becomes 2.
    SiComunes.getInstancia().paginado(this, tabla, panel, datos, "verpag", nomColTbl, numColTbl - 1);
  }
  
  public void verpag(String tbl, String boton)
  {
    SiComunes.getInstancia().verpag(this, tbl, boton);
  }
  
  public void verPagVentana(String tbl, String boton)
  {
    this.vs.verPagVentana(tbl, boton);
  }
  
  public void setPadreApp(SiThinlet ci)
  {
    this.padreApp = ci;
  }
  
  /**
   * Looks up the client class for the module/process pair in propClientesJava before opening it.
   */
  public void abrirClienteA(String modulo, String proceso, Object intercambio, boolean cerrarOrigen)
  {
    String clase = getClienteJava(modulo, proceso);
    abrirCliente(modulo, proceso, clase, intercambio, "", cerrarOrigen);
  }
  
  /**
   * Opens another client through padreApp. It passes a map holding this client's process and class
   * name under "cliente" and the exchange object under "intercambio". This frame is closed only if
   * the open succeeded and cerrarOrigen is true. An unknown class shows an error popup, and any
   * Throwable is logged.
   */
  private void abrirCliente(String modulo, String proceso, String clase, Object intercambio, String parametro, boolean cerrarOrigen)
  {
    try
    {
      if (this.padreApp != null)
      {
        if (existeClase(clase))
        {
          Map mapa = new HashMap();
          Map cliente = new HashMap();
          cliente.put("CL_PROCESO", this.procesoActual);
          cliente.put("CL_CLASE", getClass().getName());
          mapa.put("cliente", cliente);
          mapa.put("intercambio", intercambio);
          String modproc = modulo + "." + proceso;
          if (Debug.isMensajeEnabled()) {
            Debug.mensaje(this, "abrirCliente: modproc:" + modproc + " ,clase:" + clase + " ,mapa:" + mapa + " ,parmaetro:" + parametro);
          }
          boolean ok = ((ClienteInicio)this.padreApp).abrirComponente(modproc, clase, mapa, parametro, cerrarOrigen);
          if ((ok) && (cerrarOrigen)) {
            cerrarFrame();
          }
        }
        else
        {
          abrirMsjEmergente(getEtiquetaSistema("TXT_TIT_MSJ_ERR_PRO"), getEtiquetaSistema("TXT_MSJ_ERR_PRO"), 
            getEtiquetaSistema("TXT_BTN_MSJ_ERR_PRO"), getEtiquetaSistema("TXT_ICON_MSJ_ERR_PRO"));
        }
      }
      else if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this, "Applet no definido. No se puede iniciar este cliente.");
      }
    }
    catch (Throwable t)
    {
      Debug.error(this, t);
    }
  }
  
  /**
   * Probes for the class with this class's loader. A ClassNotFoundException is logged and returns
   * false.
   */
  private boolean existeClase(String clase)
  {
    try
    {
      ClassLoader cl = getClass().getClassLoader();
      cl.loadClass(clase);
      return true;
    }
    catch (ClassNotFoundException e)
    {
      Debug.error(this, e, "La clase no existe en memoria:" + clase);
    }
    return false;
  }
  
  public void crearBotonesPaginado(String nombreTabla, String panel, String iniPag, String total)
  {
    // The selection-window table tblVentanSelec uses MET_BTN_PAG_VEN_SEL as its button method;
    // every other table uses verpag.
    SiComunes.getInstancia().crearBotonesPaginado(this, nombreTabla, panel, iniPag, total, nombreTabla.equals("tblVentanSelec") ? MET_BTN_PAG_VEN_SEL : "verpag");
  }
  
  public void crearBotonesPaginado(String nombreTabla, String panel, String iniPag, String total, String numColTbl)
  {
    // numColTbl is parsed with Integer.parseInt, which throws NumberFormatException for
    // non-numeric text.
    SiComunes.getInstancia().crearBotonesPaginado(this, nombreTabla, panel, iniPag, total, "verpag", Integer.parseInt(numColTbl));
  }
  
  public String getDescripcion(Object o)
  {
    return SiComunes.getInstancia().getDescripcion(this, o);
  }
  
  public ArrayList getElementosCombo(Object o)
  {
    return SiComboLista.getInstancia().getElementosCombo(this, o);
  }
  
  public Map getElementosDescripcionCombo(Object o)
  {
    return SiComboLista.getInstancia().getElementosDescripcionCombo(this, o);
  }
  
  public ArrayList filtrarModAcc(List procesos)
  {
    return UtilUsuarios.filtrarModAcc(misAcciones, procesos);
  }
  
  /**
   * Returns null for a missing key. If the messages are not loaded, the resulting exception is
   * swallowed and an empty string is returned.
   */
  public String getEtiquetaSistema(String etiqueta)
  {
    try
    {
      return propMsjSistema.getProperty(etiqueta);
    }
    catch (Exception e) {}
    return "";
  }
  
  public List ordenaListMap(List lista, String claveMap, String tipodato, int tipoorden)
  {
    return UtilApplet.ordenaListMap(lista, claveMap, tipodato, tipoorden);
  }
  
  public void setClienteOrigen(Map m)
  {
    this.clienteOrigen = m;
  }
  
  public Map getClienteOrigen()
  {
    return this.clienteOrigen;
  }
  
  public void rellenaTabla(Object tabla, Map map, String nomCol1, String nomCol2)
  {
    SiTabla.getInstancia().rellenaTablaMap(this, tabla, map, nomCol1, nomCol2);
  }
  
  public void abrirVentanaTabla(Object retorno, Map mapa)
  {
    this.vs.abrirVentanaTabla(retorno, mapa);
  }
  
  public void abrirVentanaTabla(Object ret, Map mapa, String nombre)
  {
    this.vs.abrirVentanaTabla(ret, mapa, nombre);
  }
  
  public void asignarDescripcion(Object o, String des)
  {
    SiComunes.getInstancia().asignarDescripcion(this, o, des);
  }
  
  public boolean controlAcceso(Object o)
  {
    return UtilesWidgets.controlAcceso(this, o);
  }
  
  public boolean controlLectura(Object o)
  {
    return UtilesWidgets.controlLectura(this, o);
  }
  
  public boolean controlCampoAccion(Object o)
  {
    return UtilesWidgets.controlCampoAccion(this, o);
  }
  
  public void cambiarToolTip(Object o, String des)
  {
    UtilesWidgets.cambiarToolTip(this, o, des);
  }
  
  public void setPadreUltimoFoco(Object objeto)
  {
    if ((objeto instanceof String)) {
      objeto = find((String)objeto);
    }
    this.padreFoco = objeto;
  }
  
  /**
   * Registers the dialog template and its label properties under the same name.
   */
  public void setDialogo(String nombre, String xml, Properties prop)
  {
    this.misDialogos.put(nombre, xml);
    this.propDialogos.put(nombre, prop);
  }
  
  public void sustituirComponenteMapa(Object objetoInicial, Object objetoNuevo, HashMap mapa)
  {
    UtilesWidgets.sustituirComponenteMapa(this, objetoInicial, objetoNuevo, mapa);
  }
  
  public void mostrarPagina(URI uri)
  {
    try
    {
      Desktop.getDesktop().browse(uri);
    }
    catch (IOException e)
    {
      Debug.error(e);
    }
  }
  
  public void mostrarPagina(URL url)
  {
    try
    {
      Desktop.getDesktop().browse(url.toURI());
    }
    catch (IOException e)
    {
      Debug.error(e);
    }
    catch (URISyntaxException e)
    {
      Debug.error(e);
    }
  }
  
  /**
   * The argument is appended to web, so it must be a suffix of that base address. Any failure is
   * logged.
   */
  public void mostrarPagina(String url)
  {
    try
    {
      URL newUrl = new URL(web + url);
      Desktop.getDesktop().browse(newUrl.toURI());
    }
    catch (Exception e)
    {
      Debug.error(this, e);
    }
  }
  
  public String getModuloPantalla(String pantalla)
  {
    return getEtiquetaPanel(pantalla, "TXT_MODULO");
  }
  
  public String getProcesoPantalla(String pantalla)
  {
    return getEtiquetaPanel(pantalla, "TXT_PROCESO");
  }
  
  /**
   * Acts only when the parent is a Frame. Titles shorter than 4 characters are replaced with the
   * application name.
   */
  public void cambiarTituloFrame(String tit)
  {
    if ((getParent() instanceof Frame))
    {
      if (tit.length() < 4) {
        tit = getEtiquetaSistema("TXT_NOMBRE_APP");
      }
      ((Frame)getParent()).setTitle(tit);
    }
  }
  
  /**
   * Changes the title only when the dialog exists and already has a text attribute.
   */
  public void cambiarTituloDialogo(String nombreDialogo, String titulo)
  {
    Object dlg = find(nombreDialogo);
    if ((dlg != null) && (getString(dlg, "text") != null)) {
      setString(dlg, "text", titulo);
    }
  }
  
  public void changeDialogName(String dialog, int action)
  {
    changeDialogName(dialog, action, "");
  }
  
  /**
   * Actions 1 to 4 pick the add, modify, delete or detail title label followed by the suffix. For
   * example, action 2 with suffix " 7" gives the modify label plus " 7". Any other action uses
   * TXT_TITULODIALOGO without the suffix.
   */
  public void changeDialogName(String dialog, int action, String suffix)
  {
    String label = null;
    switch (action)
    {
    case 1: 
      label = getEtiquetaDialogo(dialog, "TXT_TITULO_DIALOGO_AFEGIR") + suffix;
      break;
    case 2: 
      label = 
        getEtiquetaDialogo(dialog, "TXT_TITULO_DIALOGO_MODIFICAR") + suffix;
      break;
    case 3: 
      label = getEtiquetaDialogo(dialog, "TXT_TITULO_DIALOGO_ELIMINAR") + suffix;
      break;
    case 4: 
      label = getEtiquetaDialogo(dialog, "TXT_TITULO_DIALOGO_DETALL") + suffix;
    }
    if (label == null) {
      label = getEtiquetaDialogo(dialog, "TXT_TITULODIALOGO");
    }
    cambiarTituloDialogo(dialog, label);
  }
  
  /**
   * Hides the buttons named "bt_" + dialog + "_action_" + i for i from 1 to 3, except the one for
   * actionNumber; button 4 is never hidden. For dialog "dlgX" and action 2, it hides
   * bt_dlgX_action_1 and bt_dlgX_action_3.
   */
  public void hideActionButtons(String dialog, int actionNumber)
  {
    String prefix = "bt_" + dialog + "_action_";
    for (int i = 1; i <= 4; i++) {
      if ((actionNumber != i) && (i != 4)) {
        ocultarComp(prefix + i);
      }
    }
  }
  
  /**
   * Updates the frame title and the lblmodulocab and lblprocesocab header labels from the screen's
   * labels.
   */
  public void cambiarCabecera(String pantallaOrigen)
  {
    String modulo = getModuloPantalla(pantallaOrigen);
    String proceso = getProcesoPantalla(pantallaOrigen);
    cambiarTituloFrame(modulo + " - " + proceso);
    rellenaLabel("lblmodulocab", modulo);
    rellenaLabel("lblprocesocab", proceso);
  }
  
  public boolean tieneAcceso(String modulo, String proceso)
  {
    // An empty module or process grants access without checking misAcciones.
    if ((modulo.length() == 0) || (proceso.length() == 0)) {
      return true;
    }
    return UtilUsuarios.tieneAcceso(modulo, proceso, misAcciones);
  }
  
  public String getTabActivo(Object tabbedpane)
  {
    return SiTab.getInstancia().getTabActivo(this, tabbedpane);
  }
  
  /**
   * Downloads the listed resources from web behind a progress bar and returns whether the download
   * succeeded. A null or empty list returns true with no download, and any exception returns
   * false.
   */
  public boolean descargarRecursos(List recursos)
  {
    try
    {
      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(this, "Lista de recursos a descargar:" + recursos);
      }
      if ((recursos == null) || (recursos.size() == 0)) {
        return true;
      }
      DescargaRecursos dr = new DescargaRecursos(new URL(web), recursos);
      dr.start();
      
      Frame f = new Frame();
      ProgressBar pb = new ProgressBar(f, "Descargando...", "Espere mientras se descaregan las nuevas librer\u00edas...", 
        1000L, dr);
      
      Thread t = new Thread(pb);
      t.start();
      pb.show();
      f.dispose();
      return dr.descargaOk();
    }
    catch (Exception e)
    {
      Debug.error(this, e);
    }
    return false;
  }
  
  /**
   * Records the focused component as the last focus and its parent as padreFoco. The close methods
   * rely on this pair to restore focus.
   */
  private void actualizarFocos()
  {
    Object f = getFoco();
    setUltimoFoco(f);
    this.padreFoco = getParent(f);
  }
  
  public String getCodigoIdioma()
  {
    return System.getProperty("sicas.idioma.codigoOmision");
  }
  
  public String getIdioma()
  {
    return System.getProperty("sicas.idioma.omision");
  }
  
  /**
   * Splits the comma-separated sicas.idiomas.codigosDisponibles property and looks up each code in
   * the TBFIDIOM table, so "es,en" gives two entries. Codes whose lookup throws are left out. The
   * result, even if empty, is cached statically. The property must be set, because StringTokenizer
   * rejects null.
   */
  public Map getIdiomasDisponibles()
  {
    if (idiomasDisponibles != null) {
      return idiomasDisponibles;
    }
    Map result = new HashMap();
    String codigos = System.getProperty("sicas.idiomas.codigosDisponibles");
    StringTokenizer st = new StringTokenizer(codigos, ",");
    while (st.hasMoreTokens())
    {
      String cod = st.nextToken();
      try
      {
        result.put(cod, this.tablasvo.getElemento("TBFIDIOM", cod, null));
      }
      catch (Exception ex) {}
    }
    idiomasDisponibles = result;
    
    return result;
  }
  
  public int getInicioCorrecto()
  {
    return this.inicioCorrecto;
  }
  
  public List getCamposCaducados()
  {
    return this.camposCaducados;
  }
  
  public boolean verificaAccionUsu(String modulo, String accion)
  {
    // The module must be present in misAcciones; otherwise mAcc is null and containsKey throws.
    Map mAcc = (Map)misAcciones.get(modulo);
    return mAcc.containsKey(accion);
  }
  
  public boolean cumpleAmbitoAccesoValores(Map info, boolean recursivo)
  {
    return UtilUsuarios.cumpleAmbitoMap(info, misAmbitos, recursivo);
  }
  
  public boolean existeAmbito(Map info)
  {
    return UtilUsuarios.existeAmbito(info, misAmbitos);
  }
  
  public static String getClienteJava(String modulo, String proceso)
  {
    // Keys are upper-cased, so ("ven", "alta") looks up "VEN.ALTA".
    String modProc = modulo.toUpperCase() + "." + proceso.toUpperCase();
    return propClientesJava.getProperty(modProc);
  }
  
  public boolean verBase(String vb)
  {
    return this.nvsb.equalsIgnoreCase(vb);
  }
  
  public void refreshFilteredTable(Object combo)
  {
    this.vs.refreshFilteredTable(combo);
  }
  
  public void canviarTipusSeleccio(SiThinlet sithinlet, Object taula, boolean multiple)
  {
    SiTabla.getInstancia().canviarTipusSeleccio(this, taula, multiple);
  }
  
  public boolean condicionaCamposDem(String campo)
  {
    // Returns true for any field.
    return true;
  }
  
  public void setFiltraPor(Object o, String campo)
  {
    SiComunes.getInstancia().setFiltraPor(this, o, campo);
  }
  
  public Map getEstadoComponentesOferta()
  {
    // Computed once from the first caller's tablasvo and then shared by all instances.
    if (estadoComponentesOferta == null) {
      estadoComponentesOferta = this.tablasvo.getEstadoComponentesOferta();
    }
    return estadoComponentesOferta;
  }
  
  public Map getEstadoComponentesSoli()
  {
    if (estadoComponentesSoli == null) {
      estadoComponentesSoli = this.tablasvo.getEstadoComponentesSoli();
    }
    return estadoComponentesSoli;
  }
  
  public boolean isVisibleComp(Object comp)
  {
    return valorAtributo(comp, "visible");
  }
  
  public boolean isActivoComp(Object comp)
  {
    return valorAtributo(comp, "enabled");
  }
  
  public boolean isObligatorioComp(Object comp)
  {
    return valorAtributo(comp, "obligatorio");
  }
  
  public boolean isEditableComp(Object comp)
  {
    return valorAtributo(comp, "editable");
  }
  
  public void setTextoLabel(Object comp, String texto)
  {
    UtilesWidgets.cambiarValor(this, comp, "text", texto);
  }
  
  public void setUpper(Object comp)
  {
    // The component's value must be a non-null String.
    String valor = (String)recupera(comp);
    rellena(comp, valor.toUpperCase());
  }
  
  /**
   * Applies clear, enable and mandatory settings to the field and clears and enables or disables
   * its label "lbl0_" + field. For field "nif", this touches nif and lbl0_nif. Disabling also
   * makes the field optional, but obligar=true then marks it mandatory again, so a disabled
   * mandatory field is possible.
   */
  public void asignaTipoCampo(String campo, boolean limpiar, boolean activar, boolean obligar)
  {
    if (limpiar)
    {
      limpiar(campo);
      limpiar("lbl0_" + campo);
    }
    if (activar)
    {
      activar(campo);
      activar("lbl0_" + campo);
    }
    else
    {
      desactivar(campo);
      desactivar("lbl0_" + campo);opcional(campo);
    }
    if (obligar) {
      obligar(campo);
    } else {
      opcional(campo);
    }
  }
  
  public void condicionaCampoFecha()
  {
    this.vs.condicionaCampoFecha();
  }
}
