package net.selnelor.sithinlet.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.CtesSiThinlet;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceGenericaEntidades;
import net.util.DeepClone;

/**
 * Esta clase se encarga de rellenar el contenido del panel con la estructura
 * recibida. No saldrá ninguna ventana de aviso. En el caso de que algún dato no
 * exista se ignorara rellenando unicamente los datos contenidos en el HashMap.
 * El HashMap tiene que tener una estructura propia.
 */
public class SiPanel implements InterfaceGenericaEntidades, CtesSiThinlet {
	/** La instancia de esta Clase para el singleton */
	private static SiPanel sitabla = null;

	/**
	 * single-ton
	 * 
	 * @return la instancia de esta clase en singleton
	 */
	public synchronized static SiPanel getInstancia() {
		if (sitabla == null)
			sitabla = new SiPanel();
		return (sitabla);
	}

	/**
	 * Constructor por defecto. es private por singleton
	 */
	private SiPanel() {
	}

	/**
	 * Método para rellenar el contenido del panel con la estructura recibida. No
	 * saldrá ninguna ventana de aviso. En el caso de que algún dato no exista se
	 * ignorara rellenando unicamente los datos contenidos en el HashMap. El
	 * HashMap tiene que tener una estructura propia.
	 * 
	 * @param sithinlet
	 *            El elemento Thinlet donde se encuentra el componente Panel.
	 * @param obj
	 *            El nombre del panel sobre el que se desea rellenar.
	 * @param hmDatos
	 *            Los datos a rellenar sobre los campos.
	 */
	@SuppressWarnings("unchecked")
	public void rellenaPanel(SiThinlet sithinlet, Object obj, Map hmDatos) {
		// A null map leaves the panel unchanged.
		if (hmDatos != null) {

			if (obj instanceof String)
				obj = sithinlet.find((String) obj);

			// list para controlar componenete que he rellenado con texto y no
			// quiero que se rellenen dos veces
			List camposTextoRellenos = new ArrayList();
			// Recorremos los datos recibidos
			Iterator iterador = hmDatos.keySet().iterator();
			while (iterador.hasNext()) {
				String nombre = (String) iterador.next();// CAM_xxxxx
				// The lookup is limited to the panel; keys with no matching component are skipped
				// silently.
				Object comp = sithinlet.find(obj, nombre);
				if (comp != null) {
					String tipoComp = sithinlet.getClass(comp);
					try {
						// Only CAM_ keys are treated as fields. Other keys can only fill tables or
						// nested panels.
						if (nombre.startsWith("CAM_")) {

							// rellenamos el campo
							if (UtilesWidgets.esCampoTexto(sithinlet, comp)) {
								if (hmDatos.get(nombre) != null) {

									String myValor = (String) hmDatos.get(nombre);
									// Si no depende de nadie, rellenamos
									List dependientes = estaFiltradoPor(sithinlet, comp);
									// No filtra_por attribute: the field is filled directly and
									// mirrored into cab_<name> inside pnl_cab when that header
									// field exists.
									if (dependientes == null) {
										SiInput.getInstancia().rellenaInput(sithinlet,
												comp, myValor);
										// Si estamos en ventana de una tabla, rellenamos el
										// de cabecera si existe
										// pnl_cab es el panel de cabecera de una ventana de
										// tabla
										Object myobjcab = sithinlet.buscarComp("pnl_cab",
												"cab_" + nombre);
										if (myobjcab != null) {
											SiInput.getInstancia().rellenaInput(sithinlet,
													myobjcab, myValor);
										}

									} else {
										// Si depende de otro... comprobar si tiene el
										// valor rellenado
										for (int i = dependientes.size() - 1; i >= 0; i--) {
											String dependiente = (String) dependientes.get(i);
											Object objDepend = sithinlet.find(obj, dependiente);
											if (objDepend != null) {
												if (!camposTextoRellenos.contains(objDepend)) {
													// The value comes from the map entry named by the
													// filter component's own name attribute, not by the
													// filtra_por token.
													String clave = (String) hmDatos.get(sithinlet
															.getString(objDepend, "name"));
													if (clave != null) {
														Debug.mensaje(
																this,
																"Si depende: tiene valor, rellenemos el filtra por ",
																dependiente);
														SiInput.getInstancia().rellenaInput(
																sithinlet, objDepend, clave);

														camposTextoRellenos.add(objDepend);
													}
												}
											}
										}
										// Rellenamos el campo de todas formas...
										SiInput.getInstancia().rellenaInput(sithinlet, comp,
												myValor);
									}
								}
							}

							// These type checks are not exclusive. For a combobox the value's type
							// decides the action: null deselects (except while filling
							// meta-information), a String selects by name, and a List or Map
							// refills the items.
							if (tipoComp.equals("combobox")) {

								Object dat = hmDatos.get(nombre);

								if (dat == null) {
									Debug.mensaje(this, "No hay datos para el combo",
											sithinlet.getAtributo(comp, "name"));

									if(!sithinlet.rellenaMetaInfo)
										SiComunes.getInstancia().deSeleccionarComponente(sithinlet,
												comp);
								}
								if (dat instanceof String) {
									SiComboLista.getInstancia().seleccionarCombo(sithinlet,
											comp, (String) dat, "name");
								}
								if (dat instanceof List) {
									SiComboLista.getInstancia().rellenaComponente(sithinlet,
											comp, (List) dat);
								}
								if (dat instanceof Map) {
									SiComboLista.getInstancia().rellenaComponente(sithinlet,
											comp, (Map) dat);
								}
							}

							// A null value is passed to rellenaCheck only outside meta-information
							// filling. The check is resolved by key name, not by the component
							// found inside the panel.
							if (tipoComp.equals("checkbox")) {
								String valorCheck = (String) hmDatos.get(nombre);
								if (valorCheck == null) {
									if(!sithinlet.rellenaMetaInfo)
										SiCheck.getInstancia().rellenaCheck(sithinlet, nombre,
												valorCheck);
								}else
									SiCheck.getInstancia().rellenaCheck(sithinlet, nombre,
											valorCheck);
							}

							// The value is taken through DeepClone.clone, not as the map's own
							// object. Null clears the selection but keeps the items.
							if (tipoComp.equals("list")) {
								// Podria ser List o Map
								Object dat = DeepClone.clone(hmDatos.get(nombre));
								// Si no hay dato dejamos la lista con sus items pero
								// sin seleccion
								if (dat == null && !sithinlet.rellenaMetaInfo)
									SiComunes.getInstancia().deSeleccionarComponente(sithinlet,
											comp);

								if (dat instanceof List) {
									SiComboLista.getInstancia().rellenaComponente(sithinlet,
											comp, (List) dat);
								}
								if (dat instanceof Map) {
									SiComboLista.getInstancia().rellenaComponente(sithinlet,
											comp, (Map) dat);
								}
							}
						} else {
							// --------------------- Rellenamos MIs COMPONENTES -------------------
							if (tipoComp.equals("table")) {
								// Rellenamos la tabla
								SiTabla.getInstancia().rellenaTabla(sithinlet, comp,
										(ArrayList) hmDatos.get(nombre));
							}
							// Recursion keeps the outer panel as the search root. Table values
							// must be ArrayList and nested panel values must be HashMap, otherwise
							// the cast fails and is caught below.
							if (tipoComp.equals("panel")) {
								rellenaPanel(sithinlet, obj, (HashMap) hmDatos.get(nombre));
							}
						}
					} catch (Exception ex) {
						// A failure on one key is only logged, and the remaining keys are still
						// processed.
						Debug
								.error(this, ex, "Tipo:" + tipoComp + ". Nombre:"
										+ sithinlet.getString(comp, "name"));
					}
				}
			}
		}
	}

	/**
	 * Método que recupera el valor del panel recibido. Serán recuperados todos
	 * los datos posibles. Si solo se quiere recuperar determinados datos
	 * deberemos utilizar el método del componente.
	 * 
	 * @param sithinlet
	 *            El objeto THinlet dónde se ubica el componente.
	 * @param npanel
	 *            El nombre del panel del Thinlet que se quiere recuperar.
	 * @return El HashMap con los elementos recuperados.
	 */
	@SuppressWarnings("unchecked")
	public HashMap recuperaPanel(SiThinlet sithinlet, Object npanel) {
		if (npanel instanceof String)
			npanel = sithinlet.find((String) npanel);
		// Debug: Control sobre si el componente existe.
		if (sithinlet.getCount(npanel) < 0)
			return (null);
		// Recorremos sus componenetes para recuperar sus datos.
		HashMap datos = new HashMap();
		SiComunes.getInstancia().recuperaComponente(sithinlet, npanel, datos, true);
		// An empty result is returned as null, never as an empty map.
		if (datos.size() != 0)
			return (datos);
		else
			return (null);
	}

	/**
	 * Método que recupera el valor del panel recibido. Serán recuperados todos
	 * los datos posibles. Si solo se quiere recuperar determinados datos
	 * deberemos utilizar el método del componente.
	 * 
	 * @param sithinlet
	 *            El objeto THinlet dónde se ubica el componente.
	 * @param npanel
	 *            El objeto Komponente del Thinlet que se quiere recuperar.
	 * @param datos
	 *            EL hashmap donde se recuperaran los datos.
	 */
	@SuppressWarnings("unchecked")
	public void recuperaPanel(SiThinlet sithinlet, Object npanel, HashMap datos) {
		// Only keys already in datos are refreshed. Each one is looked up with find by name, not
		// limited to npanel.
		if (npanel instanceof String)
			npanel = sithinlet.find((String) npanel);
		// Debug: Control sobre si el componente existe.
		if (sithinlet.getCount(npanel) >= 0) {
			// Recuperamos de nuevo los datos de cada campo del mapa.
			Iterator iterador = datos.keySet().iterator();
			while (iterador.hasNext()) {
				String camId = (String) iterador.next();
				Object obj = sithinlet.find(camId);
				SiComunes.getInstancia().recuperaComponente(sithinlet, obj, datos,
						false);
			}
		}
	}

	/**
	 * Obtiene la lista de campos por los que filtra el recibido.
	 * 
	 * @param sithinlet
	 *            El objeto con el que estamos tratando.
	 * @param comp
	 *            El componente a evaluar.
	 * @return La lista de campos de su atributo filtra_por, o null si no lo
	 *         tiene.
	 */
	private List estaFiltradoPor(SiThinlet sithinlet, Object comp) {
		List dependientes = null;
		// Comprobar si depende de alguien...
		String filtraPor = sithinlet.getString(comp, "filtra_por");
		if (filtraPor != null) {
			// Splits on commas without trimming: "A,B" gives [A, B]. An empty attribute gives an
			// empty list rather than null, which takes the dependent branch and skips the pnl_cab
			// mirror.
			StringTokenizer st = new StringTokenizer(filtraPor, ",");
			int n = st.countTokens();
			dependientes = new ArrayList(n);
			for (int i = 0; i < n; i++) {
				String campo = st.nextToken();
				dependientes.add(i, campo);
			}
			Debug.mensaje(this, "" + dependientes);
		}
		return (dependientes);
	}
}
