/*
 * Declares the operations a screen helper offers over widgets: opening and closing dialogs and
 * windows, confirmation and popup messages, filling, reading and clearing combos, lists, inputs,
 * checks, tables and panels, paging, enabling, editing and required state, access checks, a
 * string-keyed exchange store, labels and language data. Most parameters are typed Object, and
 * several overloads take a String name instead, so a caller can address a component either by
 * reference or by name. The interface holds no state and sets no call order of its own.
 */
package net.selnelor.sithinlet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.interfaces.InterfaceTV;
import net.obj.InfoError;
import net.obj.InfoProceso;


public interface InterfaceSiThinlet
{

	public void init();

	public void init(String nomDialogo);

	public void init(Object objeto);

	public void formatearPantalla(String pantalla);

	public void formatearPantalla();

	/**
	 * The three procesaComp overloads differ only in context: the one-argument form passes none,
	 * the others add a language code and a table name, and the longest also a data-source name.
	 */
	public void procesaComp(Object o, String codigoIdioma, String tabla);

	public void procesaComp(Object o, String codigoIdioma, String tabla, String origenDato);

	public void procesaComp(Object o);

	/**
	 * The request must be Serializable and the target servlet is named by string; the answer comes
	 * back as plain Object, so the caller has to cast it to whatever that servlet returns.
	 */
	public Object procesarPeticion(Serializable peticion, String servlet);

	public boolean estaCompleto(Object objeto);

	public boolean estaInformado(Object o);

	public String getMensajeCompleto();

	public String getMensajeInformado();

	/**
	 * Dialog open and close each come as a pair of overloads, one taking the dialog object and one
	 * its name, so code holding no reference can still address a dialog.
	 */
	public void abrirDialogo(Object dialog);

	public void abrirDialogo(String name);

	public void cerrarDialogo(Object dialog);

	public void cerrarDialogo(String name);

	public boolean evaluarEntradaComponente(Object componente);

	public boolean evaluarSalidaComponente(Object componente);

	public void abrirVentana(Object ret);

	public void abrirVentana(String ret, String nombreColumna, String valorPresenciaAusencia);

	/**
	 * The three verBotonErrores overloads accept either an InfoProceso or an InfoError; the two
	 * that take a verError flag let the caller choose whether the error is shown, and each returns
	 * a boolean result.
	 */
	public boolean verBotonErrores(Object cmp, InfoProceso infoProceso);

	public boolean verBotonErrores(Object cmp, InfoProceso infoProceso, boolean verError);

	public boolean verBotonErrores(Object cmp, InfoError ie, boolean verError);

	public void verMsjEmergente(String texto);

	/**
	 * This form carries a single action string; the three-argument overload declared further down
	 * takes separate actions for accept and cancel.
	 */
	public void verPopUpConfirmacion(String cad, String accion);

	public void cerrarMsjEmergente(Object componente);

	/**
	 * The single-message form leaves title, button texts and icon to the implementation, while the
	 * five-argument overload lets the caller supply them; both report the user's answer as a
	 * boolean.
	 */
	public boolean abrirDialogoConfirmacion(String mensaje);

	public boolean abrirDialogoConfirmacion(String titulo, String mensaje, String textoAceptar, String textoCancelar, String icono);

	public void abrirMsjEmergente(String titulo, String mensaje, String textoBoton, String icono);

	public boolean seleccionarCombo(Object nombre, String id);

	public void deSeleccionarCombo(Object nombre);

	public String recuperaCombo(Object o);

	public String recuperaCombo(Object o, String atr);

	/**
	 * A combo can be filled from a Map or from a List; the three-argument List form adds a defcod
	 * string, which lists also accept.
	 */
	public void rellenaCombo(Object o, Map valores);

	public void rellenaCombo(Object o, List valores);

	public void vaciarCombo(Object o);

	public void rellenaCombo(Object o, List datos, String defcod);

	public ArrayList recuperaLista(Object id);

	public ArrayList recuperaLista(Object id, String atr);

	public ArrayList recuperaLista(Object id, String atr, boolean todos);

	public void rellenaLista(Object id, Map datos);

	public void rellenaLista(Object o, List list);

	public void rellenaListaSimple(Object o, ArrayList list);

	public void rellenaLista(Object o, List datos, String defcod);

	public void vaciarLista(Object o);

	public void seleccionarLista(Object o, List ids);

	public String valorInput(Object id);

	public void rellenaInput(Object id, String valor);

	public void ocultarComp(Object o);

	public void mostrarComp(Object o);

	public void rellenaCheck(Object o, String s);

	public void inicializaCheck(Object o, String marcado, String noMarcado);

	public Object getElementoSeleccionado(Object combo);

	public List getElementosSeleccionados(Object o);

	public void activaCheck(Object check);

	public void desactivaCheck(Object check);

	public boolean activadoCheck(Object check);

	public String recuperaCheck(Object id);

	public void rellenaTabla(Object o, List dv);

	public List recuperaTabla(Object tabla);

	public void repintarTabla(Object tabla);

	public void addFilaTabla(Object tabla, Map datos);

	public void modificarFilaTabla(Object o, Map datos);

	public void borrarFilaTabla(Object table);

	/**
	 * The one-argument forms of borrarFilaTabla and limpiar leave the borradoFisico choice to the
	 * implementation; these overloads make the caller choose.
	 */
	public void borrarFilaTabla(Object o, boolean borradoFisico);

	public void borrarFilasTabla(Object table, Map eliminadas);

	public void seleccionarTabla(Object o, String campo, List ids);

	public void seleccionarTabla(Object o, Map mapa);

	public void deSeleccionarComponente(Object o);

	/**
	 * The sort direction is passed as an int, as is tipoorden in ordenaListMap, which also takes
	 * the data type of the map key so the values can be compared by that type.
	 */
	public void ordenaTabla(Object tabla, int tipoOrdenar, String ncolumna);

	public void cambiarAnchoColum(Object tabla, String field, int width);

	/**
	 * The paginado overloads share component, name and data, and optionally add a method name or a
	 * column name and column number; verpag then moves through the pages of a component named by
	 * string in a given direction.
	 */
	public void paginado(Object componente, String nombre, Object datos);

	public void paginado(Object componente, String nombre, Object datos, String nombreMetodo);

	public void paginado(Object componente, String nombre, Object datos, String nomColTbl, int numColTbl);

	public void verpag(String componente, String sentido);

	public HashMap recuperaPanel(Object o);

	/**
	 * Having no return value, this overload can hand its result back only through the map passed
	 * in, unlike the overload above that returns a new HashMap.
	 */
	public void recuperaPanel(Object panel, HashMap datos);

	public void rellenaPanel(Object panel, Map datos);

	public void sustituirPanel(Object panel, String nombrePanelNuevo);

	public void limpiar(Object o);

	public void limpiar(Object o, boolean borradoFisico);

	public InterfaceTV getTablasValores();

	public void activar(Object componente);

	public void desactivar(Object o);

	public void editar(Object o);

	public void noEditar(Object o);

	public void obligar(Object componente);

	public void opcional(Object componente);

	public void cerrarFrame();

	public boolean existe(String Id);

	public boolean valorAtributo(Object item, String atributo);

	public String valorAtributoTexto(Object item, String atributo);

	public void iraComponente(Object componente);

	public void irTabSiguiente(Object origen);

	public void irTabAnterior(Object origen);

	public void anyadirMultiple(Object tablaOrigen, Object tablaDestino);

	public void eliminarMultiple(Object list, Object table);

	public void seleccionarMultiple(Object list, Object table);

	public void rellena(Object padre, Object mapa);

	public Object recupera(Object o);

	/**
	 * setIntercambio stores an object under a string key, and getIntercambio and
	 * getCloneIntercambio are two separate readers for that same key.
	 */
	public void setIntercambio(String clave, Object objeto);

	public Object getIntercambio(String clave);

	public Object getCloneIntercambio(String clave);

	public void cambiarOrigenDato(Object objetoOrigen, String origenNuevo);

	public void cambiarOrigenDato(Object objetoOrigen, String origenNuevo, boolean cargarOd);

	public String getEtiquetaPanel(String nombrePanel, String clave);

	public String getEtiquetaDialogo(String nombreDialogo, String clave);

	public String campoConFoco();

	public void verElementoSeleccionado(Object componente);

	/**
	 * The String that crearCopia returns has the same type as the key that recuperarCopia accepts.
	 */
	public String crearCopia(Object o);

	public void recuperarCopia(String clave);

	public Object buscarComp(Object padre, String campo);

	public String valorAnterior();

	public String getDescripcion(Object cmp);

	public ArrayList getElementosCombo(Object cmp);

	public ArrayList filtrarModAcc(List acciones);

	public String getEtiquetaSistema(String clave);

	public List ordenaListMap(List lista, String claveMap, String tipodato, int tipoorden);

	public Map getClienteOrigen();

	public void rellenaTabla(Object o, Map mapa, String campoID, String campoDesc);

	public void abrirVentanaTabla(Object o, Map valores);

	public void asignarDescripcion(Object o, String szDescrip);

	public void verPopUpConfirmacion(String cad, String accAceptar, String accCancelar);

	/**
	 * Both checks return a boolean about a single component, so callers can decide whether to
	 * keep, fill or skip it.
	 */
	public boolean controlAcceso(Object componente);

	public boolean controlLectura(Object componente);

	public void rellenaLabel(Object label, String dato);

	public void cambiarToolTip(Object componente, String des);

	public void setDialogo(String nom_dialog, String xml, Properties prop);

	public String getProcesoPantalla(String pantalla);

	public String getModuloPantalla(String pantalla);

	public void cambiarTituloFrame(String titulo);

	public void cambiarCabecera(String pantallaOrigen);

	public void marcarObligatorio(Object componente);

	public boolean tieneAcceso(String modulo, String proceso);

	public String getTabActivo(Object tabbedPane);

	public String getIdioma();

	public Map getIdiomasDisponibles();
}
