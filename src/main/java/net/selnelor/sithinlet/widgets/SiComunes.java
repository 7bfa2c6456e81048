package net.selnelor.sithinlet.widgets;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.CtesSiThinlet;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceGenericaEntidades;

/**
 * Singleton with widget operations shared by component kinds. It dispatches on the Thinlet class
 * name. Most methods take either the component or its name, and resolve a name with find.
 */
public class SiComunes implements InterfaceGenericaEntidades,CtesSiThinlet {
	/**
	 * Prefixes handed to cambiaPrefVisible when a component is shown or hidden.
	 */
	ArrayList prefComponentes;

	private static SiComunes sitabla;

	/**
	 * Page buttons shown at once; "<<" and ">>" move the window by this amount.
	 */
	int MAX_PAG_VISIBLE=9; //NUMERO DE PAGINAS VISIBLES

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized SiComunes getInstancia() {
		if (sitabla == null)
			sitabla = new SiComunes();
		return sitabla;
	}

	private SiComunes() {
		prefComponentes = new ArrayList();
		prefComponentes.add("lbl");
		prefComponentes.add("txa");
		prefComponentes.add("txf");
		prefComponentes.add("btn");
		prefComponentes.add("pnl");
		prefComponentes.add("chk");
	}

	/**
	 * Returns the internal list itself, so changes made through it affect ocultarComp and
	 * mostrarComp.
	 */
	public List getPrefijosComponentes() {
		return this.prefComponentes;
	}

	public void deSeleccionarComponente(SiThinlet sithinlet, Object componente) {
		if (componente instanceof String)
			componente = sithinlet.find((String)componente);

		String clase=sithinlet.getClass(componente);
		if (clase.equals("combobox")){
			Debug.mensaje(this,"Deseleccionando combo:"+sithinlet.getAtributo(componente, "name"));
			// The text is blanked while "editable" is on. "editable" is then left false whatever
			// it was before.
			sithinlet.setBoolean(componente,"editable",true); //1
			sithinlet.setString(componente, "text", ""); //2
			sithinlet.setBoolean(componente,"editable",false); //1
			// -1 leaves the combo with no selected index.
			sithinlet.setInteger(componente, "selected", -1);
			sithinlet.evaluarSalidaComponente(componente);
		} else {
			// Other kinds unselect every selected item. evaluarSalidaComponente runs once per item
			// and not at all when nothing was selected.
			Object[] o= sithinlet.getSelectedItems(componente);
			for  (int j=0;j<o.length;j++){
				sithinlet.setBoolean(o[j], "selected", false);
				sithinlet.evaluarSalidaComponente(componente);
			}
		}
	}

	/**
	 * Items match on "name", ignoring case. Every match is selected and no earlier selection is
	 * cleared. nameItem must not be null when there are items.
	 */
	public void seleccionarComponente(SiThinlet sithinlet, Object componente, String nameItem) {
		if (componente instanceof String)
			componente = sithinlet.find((String)componente);

		Object[] o= sithinlet.getItems(componente);
		for  (int j=0;j<o.length;j++){
			Object item = o[j];
			String nitem=(String)sithinlet.getAtributo(item, "name");
			if (nameItem.equalsIgnoreCase(nitem)){
				Debug.mensaje(this,"Seleccionando "+nameItem);
				sithinlet.setBoolean(item, "selected", true);
			}
		}
	}

	/**
	 * Clears only components that are both enabled and editable, each defaulting to true when
	 * absent. Children are still visited, so an enabled field inside a disabled panel is cleared.
	 */
	public void limpiarEnableds(SiThinlet sithinlet, Object o,boolean borradoFisico) {
		if (o instanceof String)
			o = sithinlet.find((String)o);

		if (o==null) return;
		String elemento = sithinlet.getClass(o);
		if (sithinlet.getBoolean(o,"enabled",true)&& sithinlet.getBoolean(o,"editable",true)) {
			Debug.mensaje(this,"Limpiando",sithinlet.getAtributo(o,"name"));
			if ("table".equals(elemento))
				SiTabla.getInstancia().eliminarFilasTablas(sithinlet, o,borradoFisico);
			if ("list".equals(elemento))
				deSeleccionarComponente(sithinlet, o);
			if ("combobox".equals(elemento))
				deSeleccionarComponente(sithinlet, o);
			if ("checkbox".equals(elemento))
				SiCheck.getInstancia().desactivaCheck(sithinlet, o);
			if (UtilesWidgets.esCampoTexto(sithinlet, o))
				SiInput.getInstancia().rellenaInput(sithinlet, o, "");
		}
		// An IllegalArgumentException from getItems is logged and ends the descent at that node.
		try{
			Object[] objs=sithinlet.getItems(o);
			for (int i=0;i<=objs.length-1;i++) {
				limpiarEnableds(sithinlet, objs[i],borradoFisico);
			}
		} catch (java.lang.IllegalArgumentException e) {
			if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
		}
	}

	/**
	 * Null or whitespace-only text is left as it is.
	 */
	public void toUpperCase(SiThinlet sithinlet, Object o) {
		if (o==null) return;
		if (o instanceof String){
			o = sithinlet.find((String)o);
		}
		String value=sithinlet.getString(o, "text");
		if ((value==null) || ("".equals(value.trim()))){
			return;
		}
		else{
			sithinlet.rellena(o,value.toUpperCase());
			return;
		}
	}

	/**
	 * Same walk as limpiarEnableds, but clears whatever the enabled or editable state.
	 */
	public void limpiar(SiThinlet sithinlet, Object o, boolean borradoFisico) {
		if (o instanceof String)
			o = sithinlet.find((String)o);

		if (o==null) return;
		String elemento = sithinlet.getClass(o);
		if ("table".equals(elemento)) {
			SiTabla.getInstancia().eliminarFilasTablas(sithinlet, o,borradoFisico);
		}
		if ("list".equals(elemento)){
			deSeleccionarComponente(sithinlet, o);
		}
		if ("combobox".equals(elemento)) {
			deSeleccionarComponente(sithinlet, o);
		}
		if ("checkbox".equals(elemento)) {
			SiCheck.getInstancia().desactivaCheck(sithinlet, o);
		}
		if (UtilesWidgets.esCampoTexto(sithinlet, o)) {
			SiInput.getInstancia().rellenaInput(sithinlet, o, "");
		}
		try {
			Object[] objs=sithinlet.getItems(o);
			for (int i=0;i<=objs.length-1;i++) {
				limpiar(sithinlet, objs[i],borradoFisico);
			}
		} catch (java.lang.IllegalArgumentException e) {
			if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
		}
	}

	/**
	 * Collects values into datos, keyed by component name. Only CAM_ components give values, and
	 * only for lists, combos, text fields and checkboxes. AGR_ tables give their rows. AGR_ panels
	 * get a nested map. Every other component only passes its children through into the same map.
	 */
	protected void recuperaComponente(SiThinlet sithinlet, Object o,HashMap datos, boolean todo) {
		String elemento = sithinlet.getClass(o);
		String nombre = sithinlet.getString(o, "name");
		if (nombre!=null) {
			if (nombre.startsWith("CAM_")) {
				if ("list".equals(elemento)) {
					datos.put(nombre, SiComboLista.getInstancia().recuperaLista(sithinlet, o, "name",false));
				} else if ("combobox".equals(elemento)) {
					datos.put(nombre, SiComboLista.getInstancia().recuperaCombo(sithinlet, o, "name"));
				} else if (UtilesWidgets.esCampoTexto(sithinlet, o)) {
					datos.put(nombre, SiInput.getInstancia().valorInput(sithinlet, o));
				} else if ("checkbox".equals(elemento)) {
					datos.put(nombre, SiCheck.getInstancia().recuperaCheck(sithinlet, o));
				}
			} // fin if CAM_
			if (nombre.startsWith("AGR_") && "table".equals(elemento)) {
				datos.put(nombre, SiTabla.getInstancia().recuperaTabla(sithinlet, o));
			}
		}
		if ("panel".equals(elemento) && nombre!=null && nombre.startsWith("AGR_")) {
			HashMap hijo;
			if (todo) {
				hijo = new HashMap();
			} else {
				hijo=(HashMap)datos.get(nombre);
			}
			try {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<objs.length;i++) {
					if (todo) {
						recuperaComponente(sithinlet, objs[i], hijo,true);
					} else {
						recuperaComponente(sithinlet, objs[i], hijo,false);
					}
				}
				// A panel without children adds no entry. A panel with children is stored even
				// when its nested map stayed empty.
				if (objs.length != 0)
					datos.put(nombre, hijo);
			} catch (java.lang.IllegalArgumentException e) {
				if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());

			}
		} else {
			try {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<=objs.length-1;i++) {
					if (todo){
						recuperaComponente(sithinlet, objs[i], datos,true);
					} else {
						recuperaComponente(sithinlet, objs[i], datos,false);
					}
				}
			} catch (java.lang.IllegalArgumentException e) {
				if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
			}
		}
	}

	/**
	 * Clears a component that depends on another one, then walks its comma-separated "filtra_a"
	 * names. Dependents without "origendato" are cleared recursively; the rest are reprocessed
	 * through procesaComp with their current text. Lists are emptied, not just deselected.
	 */
	protected void limpiaDependiente(SiThinlet sithinlet, Object o) {
		if (o != null) {
			String tipoComp=sithinlet.getClass(o);
			if (tipoComp.equals("combobox")){
				Debug.mensaje(this,"LimpiaDependiente de ",sithinlet.getAtributo(o, "name"));
				deSeleccionarComponente(sithinlet,o);
			}
			if (tipoComp.equals("list")){
				sithinlet.removeAll(o);
				sithinlet.repaint(o);
			}
			if (UtilesWidgets.esCampoTexto(sithinlet, o)) {
				// A text field also blanks the description field named in "cam_des", when set.
				String camDes=sithinlet.getString(o, "cam_des","");
				sithinlet.setString(o, "text", "");
				if (!camDes.equals("")) {
					sithinlet.setString(sithinlet.find(camDes), "text", "");
				}
			}
			String filtraA = sithinlet.getString(o,"filtra_a", "");
			if (!(filtraA.equals("")) ){
				// Si tiene hijos, los busca y los deseleciona
				StringTokenizer st= new StringTokenizer(filtraA,",");
				// StringTokenizer skips empty tokens, so "a,,b" gives two names. Names not found
				// on screen are skipped. No visited set is kept, so "filtra_a" links are expected
				// not to form a cycle.
				int n=st.countTokens();
				for (int i=0;i<n;i++){
					String campo=st.nextToken();
					Object objfiltraA=sithinlet.find(campo);
					if (objfiltraA != null) {
						String od=sithinlet.getString(objfiltraA,"origendato");
						if (od==null){
							limpiaDependiente(sithinlet,objfiltraA);
						} else {
							String selecText = sithinlet.getString(objfiltraA, "text","");
							sithinlet.procesaComp(objfiltraA, "", selecText);
						}
					}
				}
			}
		}
	}

	/**
	 * Se debe usar este metodo en vez de setBoolean ya que gestiona
	 * correctamente cuando encuentra pestañas, etc. Si es una
	 * pestaña la refresca
	 *
	 * @param sithinlet
	 * @param o
	 */
	public void ocultarComp(SiThinlet sithinlet, Object o) {
		ocultarComp(sithinlet, o,true);
	}

	/**
	 * Se debe usar este metodo en vez de setBoolean ya que gestiona
	 * correctamente cuando encuentra pestañas, etc.
	 *
	 * @param sithinlet
	 * @param o
	 * @param insertTmpPnl
	 */
	public void ocultarComp(SiThinlet sithinlet, Object o,boolean insertTmpPnl) {
		// Does nothing when the component is already hidden. Tabs get no placeholder. Other
		// components are replaced in layout by a temporary panel with the same colspan at the same
		// index.
		if (o instanceof String)
			o = sithinlet.find((String)o);

		if (o == null) return;
		if (sithinlet.getBoolean(o,"visible")){
			Object padre=sithinlet.getParent(o);
			String clase = sithinlet.getClass(o);
			// Si el componente es una pestaña, se oculta y se refresca el
			// componente tab padre
			if (clase.equals("tab")) {
				// The parent tab component is switched to index 1 before and after hiding, then to
				// index 0, so it ends on the first tab.
				SiTab.getInstancia().iraTab(sithinlet, sithinlet.getParent(o), 1);
				sithinlet.setBoolean(o, "visible", false);
				SiTab.getInstancia().iraTab(sithinlet, sithinlet.getParent(o), 1);
				SiTab.getInstancia().iraTab(sithinlet, sithinlet.getParent(o), 0);
			}
			else {
				sithinlet.setBoolean(o,"visible",false);
				if (insertTmpPnl) {
				  	// mostrarComp later removes the component named "tmp_" plus this name.
				  	String xml=XmlThinlet.getXmlPanelTemporal(sithinlet.getInteger(o,"colspan"),sithinlet.getString(o,"name"));
				  	UtilesWidgets.addToThinlet(sithinlet, padre, xml, sithinlet.getIndex(o));
				}
				// Each prefix in prefComponentes is passed with the component name to
				// cambiaPrefVisible, so showing and hiding stay symmetric with mostrarComp.
				for (int i=0;i<prefComponentes.size();i++) {
					UtilesWidgets.cambiaPrefVisible(sithinlet,(String)prefComponentes.get(i), sithinlet.getString(o,"name"), false, 0);
				}
			}
		}
	}

	/**
	 * Se debe usar este metodo en vez de setBoolean ya que gestiona
	 * correctamente cuando encuentra pestañas, etc.
	 *
	 * @param sithinlet
	 * @param o
	 */
	public void mostrarComp(SiThinlet sithinlet, Object o) {
		if (o instanceof String)
			o = sithinlet.find((String)o);

		if (o==null) return;
		// Permission is checked before anything changes, so a refused component stays hidden and
		// its placeholder stays.
		if (!UtilesWidgets.controlAcceso(sithinlet, o)) {
			 Debug.mensaje(this,"El campo "+sithinlet.getString(o, "name")+" no se puede mostrar porque tu usuario no tiene permisos.");
			 return;
		}
		sithinlet.setBoolean(o,"visible",true);
		//Comprobar si existe panel temporal correspondiente y borrarlo
		String nombre=sithinlet.getString(o, "name");
		Object obj=sithinlet.find("tmp_"+nombre);
		if (obj!=null){
			sithinlet.remove(obj);
		}
		for (int i=0;i<prefComponentes.size();i++) {
			UtilesWidgets.cambiaPrefVisible(sithinlet,(String)prefComponentes.get(i), sithinlet.getString(o,"name"), true, 0);
		}
		return;
	}

	public static void vaciarComponente(SiThinlet sithinlet, Object o) {
		if (o instanceof String)
			o = sithinlet.find((String)o);
		sithinlet.removeAll(o);
	}

	/**
	 * Null when the component is not found or nothing is selected.
	 */
	public Object getElementoSeleccionado(SiThinlet sithinlet, Object o) {
		List ar = getElementosSeleccionados(sithinlet, o);
		if (ar == null || ar.size() == 0)
			return null;
		else
			return ar.get(0);
	}

	/**
	 * Null only when the component is not found; unhandled classes give an empty list. A text
	 * field adds its value, which may be null.
	 */
	public List getElementosSeleccionados(SiThinlet sithinlet, Object o) {
		if (o instanceof String)
			o = sithinlet.find((String)o);

		if (o==null) {
			Debug.mensaje("El objeto pasado no se ha encontrado en la pantalla: "+o);
			return null;
		}

		List ar = new ArrayList();
		String tipoComp = sithinlet.getClass(o);
		if (tipoComp.equals("combobox")){
			ar.add(SiComboLista.getInstancia().recuperaCombo(sithinlet, o, "name"));
		}

		if (tipoComp.equals("list")){
			ar = SiComboLista.getInstancia().recuperaLista(sithinlet, o, "name",false);
		}

		if (tipoComp.equals("table")){
			ar = SiTabla.getInstancia().getFilasSelecTabla(sithinlet, o);
		}

		if (UtilesWidgets.esCampoTexto(sithinlet, o)){
			ar.add(SiInput.getInstancia().valorInput(sithinlet, o));
		}
		return ar;
	}

	/**
	 * Acts only when the current selection differs from valorAntiguo; null always acts, and no
	 * selection counts as "". Each dependent in "filtra_a" is cleared when it has no "origendato"
	 * or the new value is empty, otherwise reprocessed. Then the cascade continues from it with
	 * null.
	 */
	public void limpiarFiltrados(SiThinlet sithinlet, Object o,
			String valorAntiguo) {
		try {
			// The first selected element is cast to String. Any exception here or below is only
			// logged.
			String valor = (String) getElementoSeleccionado(sithinlet, o);
			if (valor == null)
				valor = "";
			if (valorAntiguo == null || !valorAntiguo.equals(valor)) {
				valorAntiguo = valor;
				// Si tiene hijos, los busca y los limpia
				String filtraA = sithinlet.getString(o, "filtra_a", "");
				if (!(filtraA.equals(""))) {

					StringTokenizer st = new StringTokenizer(filtraA, ",");
					int n = st.countTokens();
					for (int i = 0; i < n; i++) {
						String campo = st.nextToken();
						Object objfiltraA = sithinlet.find(campo);
						if (objfiltraA != null) {
							String od = sithinlet.getString(objfiltraA, "origendato");
							if (od == null || valor.equals("")) {
								limpiaDependiente(sithinlet, objfiltraA);
							} else {
								// Un combo no conserva la opción elegida con el valor anterior del filtro.
								if (sithinlet.getClass(objfiltraA).equals("combobox"))
									deSeleccionarComponente(sithinlet, objfiltraA);
								String selecText = sithinlet.getString(objfiltraA, "text", "");
								sithinlet.procesaComp(objfiltraA, "", selecText);
							}
							limpiarFiltrados(sithinlet, objfiltraA, null);
						}
					}
				}
			}
		} catch (Exception e) {
			Debug.error(e, "error al limpiarfiltrados: o:" + o + " valorAntiguo:"+ valorAntiguo);
		}
	}

	/**
	 * Obtiene la propiedad enabled con el valor del comp que le pasen
	 * @param sithinlet
	 * @param o
	 * @return
	 */
	public boolean isEnabled(SiThinlet sithinlet, Object o) {
		if (o instanceof String)
			o=sithinlet.find((String)o);
		return sithinlet.getBoolean(o,"enabled");
	}
	/**
	 * Establece campo de enabled al comp que le pasen
	 * @param sithinlet
	 * @param o
	 * @param valor
	 */
	public void enabled(SiThinlet sithinlet, Object o, boolean valor) {

		// Enabling is refused when controlLectura denies it; disabling is never refused. A panel
		// only passes the value to its children. Text fields and combos change only when named
		// CAM_ or AGR_, and a combo also toggles its "cam_des" field.
		if (o instanceof String)
			o=sithinlet.find((String)o);

		if (o==null) return;
		String tipoComp = sithinlet.getClass(o);
		if (valor && !UtilesWidgets.controlLectura(sithinlet, o)) {
			 Debug.mensaje(this,"El campo no se puede activar por no tener permisos.");
			 return;
		}
		try {
			if (tipoComp.equals("panel")) {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<=objs.length-1;i++)
					enabled(sithinlet, objs[i], valor);
			} else if (UtilesWidgets.esCampoTexto(sithinlet, o) || tipoComp.equals("combobox")) {
				String camDes=sithinlet.getString(o,"cam_des");
				String nombre=sithinlet.getString(o,"name");
				if (nombre!=null && (nombre.startsWith("CAM_")||nombre.startsWith("AGR_"))) {
					sithinlet.setBoolean(o,"enabled",valor);
					if (tipoComp.equals("combobox") && camDes!=null){
						sithinlet.setBoolean(sithinlet.find(camDes),"enabled",valor);
					}
					if (valor) {
						UtilesWidgets.cambiaPrefVisible(sithinlet, "btn", nombre,true, 0);
					} else {
						UtilesWidgets.cambiaPrefVisible(sithinlet, "btn", nombre,false, 0);
					}
				}
			} else if (tipoComp.equals("table")){
				// A table's own "enabled" flag is left untouched; only the "btn" components tied
				// to its name change.
				if (valor) {
					UtilesWidgets.cambiaValorPref(sithinlet, "btn", sithinlet.getString(o,"name"),"enabled",true, 0);
				} else {
					UtilesWidgets.cambiaValorPref(sithinlet, "btn", sithinlet.getString(o,"name"),"enabled",false, 0);
				}
			}else {
				sithinlet.setBoolean(o,"enabled",valor);
				if (valor) {
					UtilesWidgets.cambiaPrefVisible(sithinlet, "btn", sithinlet.getString(o,"name"),true, 0);
				} else {
					UtilesWidgets.cambiaPrefVisible(sithinlet, "btn", sithinlet.getString(o,"name"),false, 0);
				}
			}
		} catch (java.lang.Exception e) {
			if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
		}
	}

	/**
	 * Only text fields and combos change. Panels recurse, and no permission check is made, unlike
	 * enabled.
	 */
	public void editable(SiThinlet sithinlet, Object o, boolean valor) {
		if (o instanceof String)
			o=sithinlet.find((String)o);

		if (o==null) return;
		String tipoComp = sithinlet.getClass(o);
		if (tipoComp.equals("panel")) {
			try {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<=objs.length-1;i++) {
					editable(sithinlet, objs[i], valor);
				}
			} catch (IllegalArgumentException e) {
				if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
			}
		} else if (UtilesWidgets.esCampoTexto(sithinlet, o)
				|| tipoComp.equals("combobox")) {
			sithinlet.setBoolean(o, "editable", valor);
		}
	}

	public void obligatorio(SiThinlet sithinlet, Object o, boolean valor) {
		if (o instanceof String)
			o=sithinlet.find((String)o);

		if (o==null) return;
		String tipoComp = sithinlet.getClass(o);

		try {
			if (tipoComp.equals("panel")) {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<=objs.length-1;i++)
					obligatorio(sithinlet, objs[i], valor);
			} else {
				// Must be set before marking, because marcarObligatorio reads this property and
				// does nothing when it is false.
				sithinlet.setBoolean(o,"obligatorio",valor);
				if (valor)
					marcarObligatorio(sithinlet, o);
				else
					desmarcarObligatorio(sithinlet, o);

			}
		} catch (java.lang.Exception e) {
			if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
		}
	}

	public void qsicas(SiThinlet sithinlet, Object o, boolean valor) {
		if (o instanceof String)
			o=sithinlet.find((String)o);

		if (o==null) return;
		String tipoComp = sithinlet.getClass(o);

		try {
			if (tipoComp.equals("panel")) {
				Object[] objs=sithinlet.getItems(o);
				for (int i=0;i<=objs.length-1;i++)
					qsicas(sithinlet, objs[i], valor);
			} else {
				sithinlet.setBoolean(o,"qsicas",valor);
				if (valor)
					marcarQSicas(sithinlet, o);
				else
					desmarcarQSicas(sithinlet, o);

			}
		} catch (java.lang.Exception e) {
			if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(SiComunes.class.getName()+"| "+e.getMessage());
		}
	}

	public boolean existe(SiThinlet sithinlet, String componente) {
		Object o = sithinlet.find(componente);
		if (o == null)
			return false;
		return true;
	}

	/**
	 * The label is "lbl0_" plus the field name, unless the component already is such a label. When
	 * "qsicas" is also set, the combined icon is used. The icon path is kept in "icon_path".
	 */
	public void marcarObligatorio(SiThinlet sithinlet, Object o){
		boolean obligatorio=sithinlet.getBoolean(o, "obligatorio", false);
		if (!obligatorio) return;

		String ncampo = sithinlet.getString(o,"name");
		Object olabel;
		if (ncampo.startsWith("lbl0_")) {
			olabel = o;
		} else {
			olabel = sithinlet.find("lbl0_" + ncampo);
		}
		if (olabel==null) return;

		// A label whose value is null keeps its icon.
		String texto = SiInput.getInstancia().valorInput(sithinlet, olabel);

		if (texto != null) {
			boolean qsicas=sithinlet.getBoolean(o, "qsicas", false);
			String imgagenObligatorio;
			if (qsicas) {
				imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_OBLIGATORIO_QSICAS");
			}else{
				imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_OBLIGATORIO");
			}
			Image imagen = sithinlet.getIcon(imgagenObligatorio, true);
			sithinlet.setIcon(olabel, "icon", imagen);
			sithinlet.putProperty(olabel, "icon_path", imgagenObligatorio);
			sithinlet.repaint(olabel);
		}
	}


	/**
	 * Removing the mark keeps the "qsicas" icon when that flag is set, otherwise it clears the
	 * icon.
	 */
	public void desmarcarObligatorio(SiThinlet sithinlet, Object o){
		String ncampo = sithinlet.getString(o,"name");
		Object olabel;
		if (ncampo.startsWith("lbl0_")) {
			olabel = o;
		} else {
			olabel = sithinlet.find("lbl0_" + ncampo);
		}
		String texto = SiInput.getInstancia().valorInput(sithinlet, olabel);
		if (texto != null) {
			boolean qsicas=sithinlet.getBoolean(o, "qsicas", false);
			if (qsicas) {
				String imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_QSICAS");
				Image imagen = sithinlet.getIcon(imgagenObligatorio, true);
				sithinlet.setIcon(olabel, "icon", imagen);
			}else {
				sithinlet.setIcon(olabel, "icon", null);
			}
			sithinlet.repaint(olabel);
		}
	}

	/**
	 * Only the "lbl0_" label is looked up here; a component that is itself the label is not
	 * handled as in marcarObligatorio.
	 */
	public void marcarQSicas(SiThinlet sithinlet, Object o){
		boolean qsicas=sithinlet.getBoolean(o, "qsicas", false);
		if (!qsicas) return;
		String ncampo = sithinlet.getString(o,"name");
		Object olabel = sithinlet.find("lbl0_" + ncampo);
		if (olabel==null) return;
		String texto = SiInput.getInstancia().valorInput(sithinlet, olabel);

		if (texto != null) {
			boolean obligatoria=sithinlet.getBoolean(o, "obligatorio", false);
			String imgagenObligatorio;
			if (obligatoria) {
				imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_OBLIGATORIO_QSICAS");
			}else{
				imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_QSICAS");
			}
			Image imagen = sithinlet.getIcon(imgagenObligatorio, true);
			sithinlet.setIcon(olabel, "icon", imagen);
			sithinlet.putProperty(olabel, "icon_path", imgagenObligatorio);
			sithinlet.repaint(olabel);
		}
	}


	/**
	 * Mirror of desmarcarObligatorio: the mandatory icon stays when "obligatorio" is set.
	 */
	public void desmarcarQSicas(SiThinlet sithinlet, Object o){
		String ncampo = sithinlet.getString(o,"name");
		Object olabel = sithinlet.find("lbl0_" + ncampo);
		String texto = SiInput.getInstancia().valorInput(sithinlet, olabel);
		if (texto != null) {
			boolean obligatorio=sithinlet.getBoolean(o, "obligatorio", false);
			if(obligatorio) {
				String imgagenObligatorio= sithinlet.getApariencia().getProperty("IMG_OBLIGATORIO");
				Image imagen = sithinlet.getIcon(imgagenObligatorio, true);
				sithinlet.setIcon(olabel, "icon", imagen);
			} else {
				sithinlet.setIcon(olabel, "icon", null);
			}
			sithinlet.repaint(olabel);
		}
	}

	/**
	 * From a text field, its value is appended to the destination texts and the list is refilled;
	 * duplicates are kept and a null value is ignored. From a list, the items are added through
	 * addElemLista.
	 */
	public void anyadirMultiple(SiThinlet sithinlet, Object origen, Object destino) {
		if (origen instanceof String)
			origen=sithinlet.find((String) origen);

		if (destino instanceof String)
			destino=sithinlet.find((String) destino);

		if (origen == null || destino == null){
			Debug.error(this,"Origen o destino no valido.");
			return;
		}

		String clase = sithinlet.getClass(origen);
		if (UtilesWidgets.esCampoTexto(sithinlet,origen)) {
			ArrayList datos = sithinlet.recuperaLista(destino, "text", true);
			String texto = sithinlet.valorInput(origen);

			if (texto==null) return;
			datos.add(texto);
			sithinlet.vaciarLista(destino);
			SiComboLista.getInstancia().rellenaLista(sithinlet,destino, datos);
		} else if (clase.equals("list")) {
			UtilesWidgets.addElemLista(sithinlet,origen, destino);
		}


	}

	public void eliminarMultiple(SiThinlet sithinlet, Object origen, Object destino) {
		if (origen instanceof String)
			origen=sithinlet.find((String) origen);

		if (destino instanceof String)
			destino=sithinlet.find((String) destino);

		if (origen == null || destino == null){
			Debug.error(this,"Origen o destino no valido.");
			return;
		}

		// With nothing selected the user gets a message and nothing is removed. A text-field
		// origin is blanked after removal.
		Object[] lista = sithinlet.getSelectedItems(destino);
		if (lista.length == 0){
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaSistema("TXT_MSJ_SEL_ELIM_LISTA"));
			return;
		}
		for (int i=0;i<lista.length;i++) {
			sithinlet.remove(lista[i]);
		}
		if (UtilesWidgets.esCampoTexto(sithinlet, origen)) {
			sithinlet.rellenaInput(origen,"");
		}
	}

	public void seleccionarMultiple(SiThinlet sithinlet, Object origen, Object destino) {
		if (origen instanceof String)
			origen = sithinlet.find((String) origen);

		if (destino instanceof String)
			destino = sithinlet.find((String) destino);

		if (origen == null || destino == null){
			Debug.error(this,"Origen o destino no valido.");
			return;
		}

		String clase = sithinlet.getClass(origen);
		if (UtilesWidgets.esCampoTexto(sithinlet, origen)) {
			Object elementosSel = sithinlet.getElementoSeleccionado(origen);
			if (elementosSel == null) return;
			sithinlet.rellenaInput(destino, (String) elementosSel);
		} else if (clase.equals("list")) {
			// A list origin only selects when the destination already has items.
			if (sithinlet.getCount(destino) != 0) {
				SiComboLista.getInstancia().seleccionarLista(sithinlet,destino,
					getElementosSeleccionados(sithinlet, origen), "name");
			}
		}
	}

	/**
	 * Rellena el comp que le pasen con el valor/registro <br>
	 * Si el comp es por ejemplo un input, se pasara un texto o string del valor
	 * a rellenar.<br>
	 * Si el comp es por ejemplo una <b>table</b> o un <b>panel</b>, se le
	 * pasara un <b>map</b> con los id de los comp y el valor para cada comp.
	 * Cuidado al rellenar componentes de multi registro, dado que <b>borra</b>
	 * la informacion
	 *
	 * @param sithinlet
	 * @param comp
	 * @param valor
	 */
	public void rellena(SiThinlet sithinlet, Object comp, Object valor) {
		// The value's expected type depends on the component: String for text fields and
		// checkboxes, List for tables, Map for panels. Lists take Map or List, and combos take
		// Map, List or String. A mismatched cast is caught and logged.
		if (comp instanceof String)
			comp=sithinlet.find((String) comp);

		if (comp==null) return;
		try {
			String tipoComp = sithinlet.getClass(comp);
			if (UtilesWidgets.esCampoTexto(sithinlet,comp)) {
				SiInput.getInstancia().rellenaInput(sithinlet, comp, (String) valor);
			} else if (tipoComp.equals("checkbox")) {
				SiCheck.getInstancia().rellenaCheck(sithinlet, comp, (String) valor);
			} else if (tipoComp.equals("table")) {
				SiTabla.getInstancia().rellenaTabla(sithinlet, comp, (List) valor);
			} else if (tipoComp.equals("panel")) {
				SiPanel.getInstancia().rellenaPanel(sithinlet, comp, (Map) valor);
			} else if (tipoComp.equals("list")) {
				if (valor instanceof Map) {
					// Recibo un map asociado a cada valor, borra todos los
					// elementos que haya anteriormente y mete el nuevo
					SiComboLista.getInstancia().rellenaComponente(sithinlet, comp, (Map) valor);
				}
				if (valor instanceof List) {
					// Recibo una lista seleccionados, borra los seleccionados
					// que haya anteriormente y mete los nuevos
					SiComboLista.getInstancia().seleccionarLista(sithinlet, comp, (List) valor, "name");
				}
			} else if (tipoComp.equals("combobox")) {
				Debug.mensaje(this,"Rellenando "+sithinlet.getAtributo(comp, "name")+" con :"+valor);
				if (valor instanceof Map) {
					SiComboLista.getInstancia().rellenaComponente(sithinlet, comp, (Map) valor);
				}
				if (valor instanceof List) {
					SiComboLista.getInstancia().rellenaComponente(sithinlet, comp, (List) valor);
				}
				if (valor instanceof String) {
				    SiComboLista.getInstancia().seleccionarCombo(sithinlet,comp, (String)valor,"name");
				}
			}
		} catch (Exception ex) {
			Debug.error(this,ex,"Error en el proceso de rellena");
		}
	}

	public Object recupera(SiThinlet sithinlet, Object comp) {
		if (comp instanceof String)
			comp=sithinlet.find((String) comp);
		if (comp==null) return null;

		String nombre = sithinlet.getString(comp,"name");
		String tipoComp = sithinlet.getClass(comp);

		if (tipoComp.equals("panel")) {
			if (sithinlet.getCount(comp) < 0)
				return null;
		}

		HashMap datos = new HashMap();
		recuperaComponente(sithinlet, comp, datos,true);
		// A panel returns the whole map. Any other component returns only its own entry, so values
		// collected from children under other names are dropped.
		if (datos.size() != 0) {
			if (tipoComp.equals("panel")) {
				return datos; //Map que devolveremos al usuario
			} else {
				return datos.get(nombre);
			}
		} else {
			return null;
		}

	}

	/**
	 * Text fields with "cam_des" read the description field instead. Combos and lists read "text",
	 * not "name". A list gives its first selected text; other classes give null.
	 */
	public String getDescripcion(SiThinlet sithinlet, Object component) {
		if (component instanceof String)
			component=sithinlet.find((String) component);

		String clase=sithinlet.getClass(component);
		String valor=null;
		if (UtilesWidgets.esCampoTexto(sithinlet, component)){
			String camDes=sithinlet.getString(component,"cam_des");
			if (camDes==null) {
				valor=SiInput.getInstancia().valorInput(sithinlet, component);
			} else{
				valor=SiInput.getInstancia().valorInput(sithinlet, camDes);
			}
		}else if (clase.equals("combobox")){
			valor=SiComboLista.getInstancia().recuperaCombo(sithinlet, component, "text");
		}else if (clase.equals("list")){
			ArrayList ar=SiComboLista.getInstancia().recuperaLista(sithinlet, component, "text",false);
			if (!ar.isEmpty()) {
				valor=(String)ar.get(0);
			}
		}
		return valor;
	}


	/**
	 * Asigna la descripcion al componente correspondiente
	 *
	 * @param sithinlet
	 * @param o
	 * @param des
	 */
	public void asignarDescripcion(SiThinlet sithinlet, Object o,String des) {
		if (o instanceof String)
			o=sithinlet.find((String) o);
		String camDes=sithinlet.getString(o,"cam_des","");
		// A null description is ignored, as is a component without "cam_des".
		if (des==null) return;

		if (!camDes.equals("")){
			sithinlet.rellenaInput(camDes,des);
		}
	}

	/**
	 * Paginara la tabla pasada segun el numero de registros especificados por
	 * el campo 'numregpag' de la grid. Creara botones con el numero de pagina,
	 * llamando al metodo que indiques, este metodo tienen que tener la
	 * estructura metodo(nombretabla, numpagina) Tambien podras establecer el
	 * texto que tendran estos botones Cada vez que se llame a este metodo
	 * <b>PAGINADO</b> recuperara los datos de la tabla, para evitar esto
	 * pasaremos los datos en el parametro datos
	 *
	 * @param sithinlet
	 * @param tabla,
	 *            nombre de la tabla a paginar
	 * @param panel,
	 *            para meter los botones de paginado, el nombre del panel debe
	 *            tener la estructura: pnl_pag_nombreTabla
	 * @param datos,
	 *            datos de la tabla (estructura {"CAM_xxx":valor,...})<br>
	 *            null para recuperarlos
	 */
	public void paginado(SiThinlet sithinlet,Object tabla,String panel,Object datos,String nombreMetodo) {
		// Rows per page come from the table's "numregpag"; when it is 0 or missing nothing
		// happens. The panel name must be exactly "pnl_pag_" plus the table name, otherwise the
		// call is only logged. The datos list only sets the page count, because
		// crearBotonesPaginado reads the table rows again.
		if (tabla instanceof String)
			tabla=sithinlet.find((String) tabla);

		String nomcorrecto="pnl_pag_"+sithinlet.getString(tabla, "name");
		if (!panel.equals(nomcorrecto)){
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "Paginar: El nombre del panel debe tener la estructura: pnl_pag_nombreTabla");
			return;
		}

		List list=new ArrayList();
		if (datos==null){
			list=SiTabla.getInstancia().recuperaTabla(sithinlet,tabla);
		} else {
			list=(List)datos;
		}
		int numreg=sithinlet.getInteger(tabla,"numregpag",0); //maximo registros por pag
		if (numreg!=0){
			int total=list.size();
			// Pages round up. For example, 25 rows at 10 per page give 25/10 = 2 with remainder 5,
			// so 3 pages. 20 rows give exactly 2. With total <= numreg there is one page and the
			// button panel is emptied instead.
			int paginas=1;
			if (total>numreg){
				paginas=total/numreg;
				int pagMod=total%numreg;
				if (pagMod!=0)
					paginas++; //hay paginas con resto
			}
			if(paginas>1){
				crearBotonesPaginado(sithinlet,
						sithinlet.getString(tabla, "name"),panel,"1",""+paginas,nombreMetodo);
			} else {
				sithinlet.removeAll(sithinlet.find(panel));
			}
		}
	}

	/**
	 * Paginara la tabla pasada segun el numero de registros especificados por
	 * el campo 'numregpag' de la grid. Creara botones con el numero de pagina,
	 * llamando al metodo que indiques, este metodo tienen que tener la
	 * estructura metodo(nombretabla, numpagina) Tambien podras establecer el
	 * texto que tendran estos botones Cada vez que se llame a este metodo
	 * <b>PAGINADO</b> recuperara los datos de la tabla, para evitar esto
	 * pasaremos los datos en el parametro datos
	 *
	 * @param sithinlet
	 * @param tabla,
	 *            nombre de la tabla a paginar
	 * @param panel,
	 *            para meter los botones de paginado, el nombre del panel debe
	 *            tener la estructura: pnl_pag_nombreTabla
	 * @param datos,
	 *            datos de la tabla (estructura {"CAM_xxx":valor,...})<br>
	 *            null para recuperarlos
	 * @param nomColTbl,
	 *            nombre de la columna de la tabla para que el boton muestre su
	 *            valor
	 * @param numColTbl,
	 *            numero de la columna de la tabla para que el boton muestre su
	 *            valor
	 */
	public void paginado(SiThinlet sithinlet,Object tabla,String panel,Object datos,String nombreMetodo,String nomColTbl,int numColTbl) {
		if (tabla instanceof String)
			tabla=sithinlet.find((String) tabla);

		String nomcorrecto="pnl_pag_"+sithinlet.getString(tabla, "name");
		if (!panel.equals(nomcorrecto)){
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "Paginar: El nombre del panel debe tener la estructura: pnl_pag_nombreTabla");
			return;
		}

		List list=new ArrayList();
		if (datos==null){
			list=SiTabla.getInstancia().recuperaTabla(sithinlet,tabla);
		} else {
			list=(List)datos;
		}
		int numreg=sithinlet.getInteger(tabla,"numregpag",0); //maximo registros por pag
		if (numreg!=0){
			int total=list.size();
			int paginas=1;
			if (total>numreg){
				paginas=total/numreg;
				int pagMod=total%numreg;
				if (pagMod!=0)
					paginas++; //hay paginas con resto
			}
			if(paginas>1){
				crearBotonesPaginado(sithinlet,
						sithinlet.getString(tabla, "name"),panel,"1",""+paginas,nombreMetodo,numColTbl);
			} else {
				sithinlet.removeAll(sithinlet.find(panel));
			}
		}
	}

	/**
	 * Rebuilds the button panel with at most MAX_PAG_VISIBLE page buttons from page pag onwards.
	 * For example, pag 1 with 12 pages gives buttons 1..9 and a ">>" that restarts at 10. From 10
	 * it gives 10..12 and a "<<" that goes back to 1. Ends by showing page pag.
	 */
	public void crearBotonesPaginado(SiThinlet sithinlet,String nombreTabla,String panel,String pag,String total,String nombreMetodo){
		Object o=sithinlet.find(panel);
		sithinlet.removeAll(o);

		int totalPaginas=Integer.parseInt(total);
		int iniPag=Integer.parseInt(pag);
		int finPag=iniPag+MAX_PAG_VISIBLE-1; //inclusive
		if (finPag>totalPaginas) //realmente son menos paginas
			finPag=totalPaginas;

		int i=iniPag;
		int j=0;

		Object tabla=sithinlet.find(nombreTabla);
		int numreg=sithinlet.getInteger(tabla,"numregpag");
		List list=SiTabla.getInstancia().recuperaTabla(sithinlet,tabla);
		Object[] columnas=sithinlet.getItems(tabla,"column");
		String valorCombo="";
		if (nombreTabla.equals("tblVentanSelec")) {
			valorCombo = SiComboLista.getInstancia().recuperaCombo(sithinlet,"cmb_ordenar_vent_selec", "name");
		}

		while (i<=finPag){
			// Index of the first row of page i. Its values feed the tooltip: only columns with a
			// non-zero width and a data type other than "I" are listed, one per line.
			int ini=(i-1)*numreg; //ini en la lista interna
			Map mapa=(Map)list.get(ini);
			String tooltip="";
			for (int z=0;z<columnas.length;z++){
				Object columna=columnas[z];
				String nombreColumna=sithinlet.getString(columna, "name");
				String textoColumna=sithinlet.getString(columna, "text");
				int width=sithinlet.getInteger(columna, "width");
				String tipodato=UtilesWidgets.getTipoDato(sithinlet, columna);
				if (width!=0 && !tipodato.equals("I")){
					tooltip+=textoColumna+": "+mapa.get(nombreColumna)+"\n";
				}
			}


			String texto=String.valueOf(i); //Numero de pag
			// For this table only, the button shows the first three characters of column 0, or of
			// column 1 when cmb_ordenar_vent_selec holds "Descripcion", followed by "...". For
			// example, "Alpha" becomes "Alp...". The row is looked up by the column's name.
			if (nombreTabla.equals("tblVentanSelec")) {
				int idcol=0;
				if (valorCombo.equals("Descripcion")) {
					idcol=1;
				}
				texto=(String)mapa.get(sithinlet.getString(columnas[idcol], "name",""));
				if (texto.length()>3) {
					texto=texto.substring(0, 3);
				}
				texto=texto+"...";
			}
			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_"+i, texto, nombreMetodo+"('"+ nombreTabla + "','"+ i + "')"), j);
			sithinlet.setString(sithinlet.find("btn_pag_"+i), "tooltip", tooltip);
			i++;j++;
		}
		// "<<" is inserted at index 0 so it comes before the page buttons. It steps back by
		// MAX_PAG_VISIBLE.
		if (iniPag>1) {
			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_ant", "<<","crearBotonesPaginado('"+ nombreTabla + "','"+ panel + "','"+ (iniPag-MAX_PAG_VISIBLE) + "','"+ totalPaginas + "')"),0);
			j++;
		}

		if (finPag<totalPaginas) {
			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_sig", ">>","crearBotonesPaginado('"+ nombreTabla + "','"+ panel + "','"+ i + "','" + totalPaginas + "')"),j);
			j++;
		}
		// The column count equals the number of buttons added, so all buttons sit on one row.
		sithinlet.setInteger(o,"columns",j);

		//Por defecto Gap=10
		if (sithinlet.getInteger(o, "gap", 0)==0) {
			sithinlet.setInteger(o, "gap", 10);
		}
		verpag(sithinlet,sithinlet.getString(tabla,"name"),""+iniPag); //Se marca como activa la pagina inicial
	}

	/**
	 * Se usa para pintar un componente de paginado, le pasamos nombretabla, panel
	 * y metodo y ademas la columna de la tabla de la que queremos que nos muestre el
	 * valor en el boton<br>
	 * _Columna a mostrar en el boton<br>
	 * _Numero de botones visibles _MAX_PAG_VISIBLE
	 */
	public void crearBotonesPaginado(SiThinlet sithinlet,String nombretabla,String panel,String pag,String total,String nombreMetodo,int numColTbl){
		Object o=sithinlet.find(panel);
		sithinlet.removeAll(o);
		int totalPaginas=Integer.parseInt(total);
		int iniPag=Integer.parseInt(pag);
		int finPag=iniPag+MAX_PAG_VISIBLE-1; //inclusive
		if (finPag>totalPaginas) //realmente son menos paginas
			finPag=totalPaginas;

		int i=iniPag;
		int j=0;

		Object tabla=sithinlet.find(nombretabla);
		int numreg=sithinlet.getInteger(tabla,"numregpag");
		List list=SiTabla.getInstancia().recuperaTabla(sithinlet,tabla);
		Object[] columnas=sithinlet.getItems(tabla,"column");
		while (i<=finPag){
			int ini=(i-1)*numreg; //ini en la lista interna
			Map mapa=(Map)list.get(ini);
			String tooltip="";
			for (int z=0;z<columnas.length;z++){
				Object columna=columnas[z];
				String nombreColumna=sithinlet.getString(columna, "name");
				String textoColumna=sithinlet.getString(columna, "text");
				int width=sithinlet.getInteger(columna, "width");
				String tipodato=UtilesWidgets.getTipoDato(sithinlet, columna);
				if (width!=0 && !tipodato.equals("I")){
					tooltip+=textoColumna+": "+mapa.get(nombreColumna)+"\n";
				}


			}
			String texto=(String)mapa.get(sithinlet.getString(columnas[numColTbl], "name",""));
			if (texto.length()>3) {
				texto=texto.substring(0, 3);
			}
			texto=texto+"...";

			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_"+i, texto, nombreMetodo+"('"+ nombretabla + "','"+ i + "')"), j);
			sithinlet.setString(sithinlet.find("btn_pag_"+i), "tooltip", tooltip);
			i++;j++;
		}
		if (iniPag>1) {
			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_ant", "<<","crearBotonesPaginado('"+ nombretabla + "','"+ panel + "','"+ (iniPag-MAX_PAG_VISIBLE) + "','"+ totalPaginas + "','"+numColTbl+"')"),0);
			j++;
		}

		if (finPag<totalPaginas) {
			UtilesWidgets.addToThinlet(sithinlet,o,XmlThinlet.getXmlButton("btn_pag_sig", ">>","crearBotonesPaginado('"+ nombretabla + "','"+ panel + "','"+ i + "','" + totalPaginas + "','"+numColTbl+"')"),j);
			j++;
		}
		sithinlet.setInteger(o,"columns",j);

		//Por defecto Gap=10
		if (sithinlet.getInteger(o, "gap", 0)==0) {
			sithinlet.setInteger(o, "gap", 10);
		}
		verpag(sithinlet,sithinlet.getString(tabla,"name"),""+iniPag); //Se marca como activa la pagina inicial
	}




	/**
	 * btn is the page number as text and is parsed with Integer.parseInt. The matching button gets
	 * the BOTON_TEXT_SELEC colour and every other button in its panel gets BOTON_TEXT. The table
	 * is then refilled with that page only.
	 */
	public void verpag(SiThinlet sithinlet,String tbl,String btn){

		Object tabla=sithinlet.find(tbl);
		ArrayList list=new ArrayList();
		list=SiTabla.getInstancia().recuperaTabla(sithinlet, tabla);
		Object boton=sithinlet.find("btn_pag_"+btn);
		if (null!=boton){
			String color=sithinlet.apariencia.getProperty("BOTON_TEXT_SELEC");
			sithinlet.setString(boton, "c_text",color);
			Object[] objs=sithinlet.getItems(sithinlet.getParent(boton));
			for (int i=0;i<=objs.length-1;i++) {
				String tipocomp = sithinlet.getClass(objs[i]);
				if (tipocomp.equals("button") && !objs[i].equals(boton)){
					color=sithinlet.apariencia.getProperty("BOTON_TEXT");
					sithinlet.setString(objs[i],"c_text",color);
				}
			}
			int p=Integer.parseInt(btn);
			int numreg=sithinlet.getInteger(tabla, "numregpag");
			SiTabla.getInstancia().rellenaTabla(sithinlet, tabla,getListaPaginado(list,p,numreg),false);
		}
		// The full row list is stored on the table even when the page button was not found.
		sithinlet.setObject(tabla,list);
	}

	/**
	 * Example: numregpag 10, posicion 3, 25 rows give ini 20 and fin min(29, 24) = 24, so 5 rows.
	 * Pages start at 1.
	 */
	private List getListaPaginado(List tabla,int posicion,int numregpag){
		//Si queremos ir a la página <posicion> con <numregpag> elementos por página, tenemos que:
		int total=tabla.size();
		List listfin=new ArrayList();
		int fin=numregpag*posicion-1;
		if (fin>=total) {
			fin=total-1;
		}
		int ini=(posicion-1)*numregpag;
		for (int i=ini;i<=fin;i++){
			listfin.add(tabla.get(i));
		}
		return listfin;
	}

	/**
	 * Permite cambiar la propiedad del comp, por defecto el filtra_por esta a name
	 * @param sithinlet
	 * @param o
	 * @param campo
	 */
	public void setFiltraPor(SiThinlet sithinlet, Object o, String campo) {
		sithinlet.setString(o, "filtra_por", campo);
	}
}
