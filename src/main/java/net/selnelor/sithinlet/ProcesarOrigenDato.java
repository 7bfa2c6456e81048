/*
 * Walks a widget tree and fills or trims each node according to its class name: combos, lists,
 * tables, tree nodes, columns and text fields are loaded through the helper's tablasvo getDefCod
 * lookups, while buttons, menu items and tabs are removed or hidden when the actions in their
 * acc_nom and mod_nom attributes are not granted. procesaComponente is the entry point; it mounts
 * a component when verificarComponente lets it through, always recurses into the children, and
 * finally runs the helper's action control when comprobarMetaInfo is set. Two pieces of state are
 * shared across calls: the modulos permission map given at construction, and origenExterno, a
 * one-shot data-source override that setOrigenExterno stores and the next filled combo or list
 * consumes.
 */
package net.selnelor.sithinlet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.util.SiComparador;
import net.selnelor.sithinlet.widgets.UtilesWidgets;
import net.util.Debug;
import net.util.Hashlist;

/**
 * One instance is bound to one SiThinlet and one permission map; all widget reads and writes go
 * through that helper.
 */
public class ProcesarOrigenDato {

	SiThinlet sithinlet;
	static int MAX_RESULTADOS_TABLA = 5000;
	/**
	 * Entry caps applied in montarComboLista: a list keeps at most 500 entries and a combo at most
	 * 100, and any extra entries are dropped after a warning is logged.
	 */
	static int MAX_RESULTADOS_LISTA = 500;
	static int MAX_RESULTADOS_COMBO = 100;
	/**
	 * Maps a module name to a HashMap whose keys are the action names granted in that module; only
	 * containsKey is consulted.
	 */
	Map modulos;
	/**
	 * An empty string means no override; any other value replaces the origendato of the next combo
	 * or list that gets filled and is reset to empty there.
	 */
	String origenExterno = "";

	public ProcesarOrigenDato(SiThinlet th, Object acc)
	{
		sithinlet = th;
		// A null acc gives an empty map, so every component that names a module is denied, while
		// components with neither acc_nom nor mod_nom stay allowed.
		if (acc != null)
			modulos = (Map)acc;
		else
			modulos = new HashMap();

	}

	public void procesaComponente(Object o, String clave, String codigo)
	{
		// A String argument is resolved by name, and a name that finds nothing ends the walk for
		// that branch.
		if((o instanceof String)) o = sithinlet.find((String)o);
		if(o == null) return;

		String elemento = sithinlet.getClass(o);
		// A failed check only skips this component's own mounting; its children are still visited
		// by the loop below.
		if (verificarComponente(o))
		{
			if ("table".equals(elemento))
			{
				montarTable(o, clave, codigo);
			}



			if ("list".equals(elemento))
			{
				montarComboLista(o, clave, codigo);
			}

			if ("combobox".equals(elemento))
			{
				montarComboLista(o, clave, codigo);
			}

			if ("node".equals(elemento))
			{
				montarNode(o, clave, codigo);
			}

			if ("column".equals(elemento))
			{
				montarColumna(o, clave, codigo);
			}


			if ("button".equals(elemento))
			{
				montarButton(o);
			}


			// Text fields and spinboxes get the shared required/validation marking and are then
			// resolved as a code against their data source.
			if ("textfield".equals(elemento) || "spinbox".equals(elemento))
			{
				montarCamposTexto(o);
				montarTextField(o, clave, codigo);
			}
			if ("textarea".equals(elemento))
			{
				montarCamposTexto(o);
			}
			if ("checkbox".equals(elemento))
			{
				montarCamposTexto(o);
			}
			if ("passwordfield".equals(elemento))
			{
				montarCamposTexto(o);
			}

			if ("menubar".equals(elemento))
			{
				montarMenubar(o, clave, codigo);
			}

			if ("tabbedpane".equals(elemento))
			{
				montarTabbedpane(o);
			}
		}

		// Children are processed with the same clave and codigo, so a filter value given at the
		// top reaches every descendant; an IllegalArgumentException from getItems is only logged
		// when messages are enabled.
		try {
			Object[] objs = sithinlet.getItems(o);
			for (int i = 0; i <= objs.length - 1; i++)
				procesaComponente(objs[i], clave, codigo);
		}
		catch (IllegalArgumentException e) {
			if(Debug.isMensajeEnabled()) Debug.mensaje(ProcesarOrigenDato.class.getName()+"| "+e.getMessage());
		}


		// This runs after the subtree has been processed, so a parent's action control sees its
		// children already mounted or removed.
		if (sithinlet.comprobarMetaInfo)
			sithinlet.controlCampoAccion(o);
	}


	public void procesaComponente(Object comp)
	{
		// With an empty codigo, montarColumna and montarTextField return before any lookup, so
		// this overload only loads combos, lists, tables and tree nodes.
		procesaComponente(comp, "", "");
	}

	public void procesaComponente(Object comp, String campo)
	{
		procesaComponente(comp, campo, "");
	}

    private boolean verificarComponente(Object componente)
    {
        try
        {
        	String elemento=sithinlet.getClass(componente);
        	// Only these eleven classes are access-checked; every other class, including
        	// tabbedpane, menubar, column and node, always passes.
        	if (!"list".equals(elemento) && !"combobox".equals(elemento) && !"table".equals(elemento) && !"textfield".equals(elemento)
        			&& !"textarea".equals(elemento) && !"checkbox".equals(elemento) && !"spinbox".equals(elemento)
        			&& !"passwordfield".equals(elemento) && !"panel".equals(elemento) && !"button".equals(elemento) && !"tab".equals(elemento))
        		return true;

        	// A granted component also gets the read-only check applied; a failed access check
        	// returns false with no read-only check.
        	if (sithinlet.controlAcceso(componente))
        	{
        		sithinlet.controlLectura(componente);
        		return true;
        	}

            return false;
        }
        catch (Exception c)
        {
            net.selnelor.sithinlet.util.Debug.error(this, c);
            // On any exception the component is treated as allowed, after the error is logged.
            return true;
        }

    }


    private void montarMenuItem(Object o){
    	Object padre=sithinlet.getParent(o);
    	// The parent's child count is read before removal; with a single denied item, hijos drops
    	// from 1 to 0 and the parent is removed as well.
    	int hijos=sithinlet.getCount(padre);
        if(!tienePermisoAcciones(o)){
            sithinlet.remove(o);
            hijos--;
        }
        if(hijos < 1){
            sithinlet.remove(padre);
        }
    }

    public void montarMenubar(Object o, String clave, String codigo){
    	procesaMenus(o);
    }

    private void procesaMenus(Object o){
    	Object[] items=sithinlet.getItems(o);
    	for (int i=0;i<items.length;i++){
    		Object item=items[i];
    		String clase=sithinlet.getClass(item);
    		if (clase.equals("menu")){
    			// A menu that is already empty is removed, and its parent goes too when that menu
    			// was its only child; a menu whose items are all denied is emptied later through
    			// montarMenuItem removing it as their parent.
    			if(sithinlet.getCount(item)==0){
    				Object padre=sithinlet.getParent(item);
    				int hijos=sithinlet.getCount(padre);
    				sithinlet.remove(item);
    				if(--hijos < 1){
    					sithinlet.remove(padre);
    				}
    			}else{
    				procesaMenus(item);
    			}
    		}
    		else if (clase.equals("menuitem")){
    			montarMenuItem(item);
    		}
    	}
    }

	private void montarNode(Object o, String clave, String codigo)
	{
		try {
			String origendato = sithinlet.getString(o, "origendato");
			String camId = sithinlet.getString(o, "name");
			if (origendato == null) {
				return;
			}
			if (camId == null) {
				camId = "";
			}
			// Existing child nodes are cleared before reloading, so repeated calls do not
			// duplicate entries.
			sithinlet.removeAll(o);
			HashMap ht = (HashMap) sithinlet.tablasvo.getDefCod(origendato, clave, codigo, null, camId);
			Hashlist hl = new Hashlist();
			hl.putAll(ht);
			SiComparador co = new SiComparador();
			// Keys are ordered with SiComparador and added at positions 0, 1, 2 and so on, while
			// each description is still looked up in the unsorted result map.
			hl.sort(co,true);
			int i = 0;
			for(Enumeration e = hl.keys(); e.hasMoreElements();)
			{
				String k = (String)e.nextElement();
				String des = (String)ht.get(k);
				sithinlet.addToThinlet(o, XmlThinlet.getXmlNodeTree(k, des),i++);
			}
		}
		catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e,"ERROR Montando NODE, Objeto:"+o+" clave:"+clave);
		}
	}

	private void montarComboLista(Object o, String clave, String codigo)
	{
		try {
			String origendato = sithinlet.getString(o, "origendato");
			String camId = sithinlet.getString(o, "name");
			if (net.selnelor.sithinlet.util.Debug.isMensajeEnabled()) {
				net.selnelor.sithinlet.util.Debug.mensaje(this, "Procesando combo/lista ", camId);
			}
			String clase = sithinlet.getClass(o);
			// A hidden combo or list returns before marking and before consuming origenExterno, so
			// a pending override waits for the next visible one.
			if (!sithinlet.getBoolean(o, "visible", true)) {
				if (net.selnelor.sithinlet.util.Debug.isMensajeEnabled()) {
					net.selnelor.sithinlet.util.Debug.mensaje(this, "El componente " + camId + " esta oculto!");
				}
				return;
			}
			sithinlet.marcarObligatorio(o);
			sithinlet.marcarQSicas(o);
            if (origenExterno.equals(""))
			{
			    if (origendato == null) {
			        return;
			    }
			    // When another component filters this one, its first selected value becomes the
			    // lookup key; a required filter with no selection leaves the current contents
			    // untouched.
			    Object filtrado = UtilesWidgets.quienMeFiltra(sithinlet, o);
			    if (filtrado != null) {
			        boolean obl = sithinlet.getBoolean(filtrado, "obligatorio", false);
			        // A filtering component that is not a combobox, list or textfield yields an
			        // empty list, get(0) throws, and the outer catch logs it without filling.
			        clave = (String) getDatosOrigen(filtrado, false).get(0);
			        if (obl && clave == null) {
			            return;
			        }
			        if (clave != null) {
			            String odf = sithinlet.getString(filtrado, "origendato", "");
			            if (!odf.equals("")) {
			                // The data-source name is combined with the filter's own source, for
			                // example A and B become "A-B".
			                origendato = origendato + "-" + odf;
			            }
			        }
			    }
			}
			else
			{
				origendato = origenExterno;
				origenExterno = "";
			}
			if (net.selnelor.sithinlet.util.Debug.isMensajeEnabled())
			    net.selnelor.sithinlet.util.Debug.mensaje(this, "Buscando valores para rellenar el combo/lista", origendato+":clave:"+ clave+":codigo:"+codigo);
			boolean filtro = sithinlet.getBoolean(o, "filtro");
			Map ht = new HashMap();
			// With filtro set, expired codes are merged in as maps holding name, text and
			// expired=TRUE next to the plain descriptions; when both lookups return null, ht stays
			// an empty map rather than null.
			if(filtro){
			    HashMap aux = (HashMap) sithinlet.tablasvo.getDefCod(origendato, clave, codigo, null, camId);
			    HashMap auxCad = (HashMap) sithinlet.tablasvo.getDefCodSoloCaducados(origendato, clave, codigo, camId);
			    Hashlist lAux = new Hashlist();
			    Hashlist lAuxCad = new Hashlist();
			    if(aux!=null){
			        lAux.putAll(aux);
			    }
			    if(auxCad!=null){
			        lAuxCad.putAll(auxCad);
			        Enumeration e=lAuxCad.keys();
			        while(e.hasMoreElements()){
			            String k=(String)e.nextElement();
			            Map mapValor=new HashMap();
			            mapValor.put("name",k);
			            mapValor.put("text",auxCad.get(k));
			            mapValor.put("expired",Boolean.TRUE);
			            lAux.add(k,mapValor);
			        }
			    }
			    if(!lAux.isEmpty()){
			        ht.putAll(lAux);
			    }
			}else
			    ht = (Map) sithinlet.tablasvo.getDefCod(origendato, clave, codigo, null, camId);
            int r = MAX_RESULTADOS_LISTA;
            if ("combobox".equals(clase))
                r = MAX_RESULTADOS_COMBO;
            String tipodato = sithinlet.getString(o, "tipodato");
            // For IDIS the lookup result is replaced by one entry per code in the
            // sicas.idiomas.codigosDisponibles property plus "00" with an empty text; a property
            // of "es,en" gives the keys es, en and 00, and an unset property throws inside the
            // tokenizer and is logged by the catch.
            if ("IDIS".equals(tipodato)) {
                String codigos = System.getProperty("sicas.idiomas.codigosDisponibles");
                HashMap idiomas = new HashMap();
                String IDIOMA_VACIO = "00";
                for(StringTokenizer st = new StringTokenizer(codigos,","); st.hasMoreTokens();) {
                    String cod = st.nextToken();
                    idiomas.put(cod, sithinlet.tablasvo.getElemento(origendato, cod, null));
                }
                idiomas.put(IDIOMA_VACIO, "");
                ht = idiomas;
            }
            // Example: 150 entries in a combo exceed 100, so a warning is logged and only the
            // first 100 in Hashlist order are kept.
            if (ht != null && ht.size()>r) {
                net.selnelor.sithinlet.util.Debug.warning(this, "El tama\u00f1o m\u00e1ximo para el componente: '"
                			+ sithinlet.getString(o,"name") +"' se ha excedido. S\u00f3lo se ver\u00e1n los: "+r+" primeros registros.");
                Hashlist l = new Hashlist(ht);
                l = l.slice(0,r);
                ht = l.toMap();
            }
			if("combobox".equals(clase))
			    sithinlet.rellenaCombo(o, ht);
			else
			    sithinlet.rellenaLista(o, ht);
		}
		catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e);
		}
	}

	private void montarColumna(Object o, String clave, String codigo)
	{
		try {
			String origendato = sithinlet.getString(o, "origendato");
			if (origendato == null)
			    return;
			String camId = sithinlet.getString(o, "name");
			// The column keeps a code-to-description cache in its object slot, and a lookup
			// happens only when codigo is missing from it.
			HashMap hm = (HashMap) sithinlet.getObject(o);
			if (hm == null) {
			    hm = new HashMap();
			}
			if (codigo.equals("")) {
			    return;
			}
			if ((hm.size() == 0) || (hm.get(codigo) == null))
			{
			    HashMap mapa = (HashMap) sithinlet.tablasvo.getDefCod(origendato, clave, codigo, null, camId);
			    if (mapa == null || mapa.size() == 0) {
			        return;
			    }
			    // Only the description for codigo is cached, not the whole lookup result.
			    hm.put(codigo, mapa.get(codigo));
			    sithinlet.setObject(o, hm);
			}
		}
		catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e);
		}
	}


	private void montarButton(Object o)
    {   if(!tienePermisoAcciones(o)){
            sithinlet.remove(o);
        }
    }


	private void montarTable(Object o, String clave, String codigo)
	{
		try {
			if (!sithinlet.getBoolean(o, "visible", true)) {
				return;
			}
			String origendato = sithinlet.getString(o, "origendato");
			String camId = sithinlet.getString(o, "name");
			sithinlet.marcarObligatorio(o);
			sithinlet.marcarQSicas(o);
			
			Object[] columnas=sithinlet.getItems(o,"column");
			int num=sithinlet.getCount(o,"column");
			// Every column is access-checked even when the table has no data source, because this
			// loop runs before the origendato test.
			for (int j=0;j<num;j++)
			{
				sithinlet.controlAcceso(columnas[j]);
			}
			
			if (origendato == null) {
				return;
			}
			if (camId == null) {
				camId = "";
			}
			// Rows are cleared only once a data source is known; a null lookup afterwards leaves
			// the table empty.
			sithinlet.removeAll(o, "row");
			
			
			// The objretorno property, when present, replaces the table name as the field passed
			// to the lookup.
			String camRetorno = (String) sithinlet.getProperty(o, "objretorno");
			if (camRetorno == null)
			    camRetorno = camId;
			Map hm = null;
			boolean filtro = sithinlet.getBoolean(o, "filtro");
			if (filtro)
			    hm = (Map) sithinlet.tablasvo.getDefCodConCaducados(origendato,  clave, codigo,camRetorno);
			else
			    hm = (Map) sithinlet.tablasvo.getDefCod(origendato,  clave, codigo, null,camRetorno);
			if (hm == null) {
				return;
			}
			// A successful load takes the table off the helper's list of expired fields before the
			// rows are filled from the ID and Descripcion entries.
			if(sithinlet.getCamposCaducados().contains(o)){
			    sithinlet.getCamposCaducados().remove(o);
			}
			sithinlet.rellenaTabla(o, hm, "ID", "Descripcion");
			sithinlet.repaint(o);
		}
		catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e, "ERROR Montando TABLE, Objeto:" + o + " clave:" + clave);
		}
	}


	private void montarTextField(Object o, String clave, String codigo)
	{
		String valores="";
		try {
			String origendato = sithinlet.getString(o, "origendato");
			String camId = sithinlet.getString(o, "name");
			// cam_des names a companion field that shows the description; it is cleared first, so
			// it is also empty after the early returns below.
			String camDes = sithinlet.getString(o, "cam_des", "");
			Object oCamDes = sithinlet.find(camDes);
			if (oCamDes != null) 
            {
                if (!camDes.equals(""))
				sithinlet.setString(sithinlet.find(camDes), "text", "");
            }
			if (origendato == null) {
			    return;
			}
			if (codigo.length() == 0) {
			    return;
			}
			Object filtrado = UtilesWidgets.quienMeFiltra(sithinlet, o);
			if(filtrado != null) {
			    // The filter's selected element becomes the key, and no selection falls back to an
			    // empty key while the data source stays uncombined.
			    clave = (String) sithinlet.getElementoSeleccionado(filtrado);
			    if(clave != null) {
			        String odf = sithinlet.getString(filtrado, "origendato","");
			        if(!odf.equals("")) {
			            origendato=origendato + "-"+ odf;
			        }
			    }
			    else
			        clave = "";
			}

			HashMap hm = (HashMap) sithinlet.tablasvo.getDefCod(origendato, clave , codigo, null, camId);
			// An empty result clears this field; a result without an entry for codigo clears this
			// field and writes null text to the companion.
			if (hm == null || hm.size() == 0) {
				sithinlet.setString(o, "text", "");
			}else{
			    valores= (String) hm.get(codigo);
			    if (!camDes.equals(""))
			        sithinlet.setString(sithinlet.find(camDes), "text", valores);
			    if (valores == null)
			        sithinlet.setString(o, "text", "");
			}
			if(sithinlet.getCamposCaducados().contains(o)){
			    sithinlet.getCamposCaducados().remove(o);
			}
		}
		catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e, "ERROR Montando TEXTFIELD, Objeto:" + o + " clave:" + clave);
		}
	}

	/**
	 * The value lasts for one fill only, since montarComboLista resets it after use.
	 */
	public void setOrigenExterno(String od)
	{
		origenExterno = od;
	}

	/**
	 * Tabs without action permission are hidden. A tab that fails the permission check, or else the
	 * access check, lowers the remaining count once, and the pane is hidden when it reaches zero.
	 */
	private void montarTabbedpane(Object o)
	{
		try{
			int hijo = sithinlet.getCount(o,"tab");
			Object[] objs = sithinlet.getItems(o,"tab");
			for (int i = 0; i <= objs.length -1; i++){
				Object tab = objs[i];
				if(!tienePermisoAcciones(tab)){
					sithinlet.ocultarComp(tab);
					hijo--;
				}
				else if(!sithinlet.controlAcceso(tab)){
					hijo--;
				}
				// The read-only check runs on every tab, including those just hidden.
				sithinlet.controlLectura(tab);
			}
			if(hijo==0){
				sithinlet.setBoolean(o, "visible", false);
			}
		}catch (Exception e)
		{
			net.selnelor.sithinlet.util.Debug.error(this,e);
		}
	}

    private void montarCamposTexto(Object comp)
    {
        // Hidden fields are left unmarked.
        if(!sithinlet.getBoolean(comp, "visible", true))
        	return;
        sithinlet.marcarObligatorio(comp);
        sithinlet.marcarQSicas(comp);
    }

    private ArrayList getDatosOrigen(Object o, boolean todos)
    {
    	ArrayList datosOrigen = new ArrayList();
    	String tipoComp = sithinlet.getClass(o);
    if (tipoComp.equals("combobox"))
    	datosOrigen.add(sithinlet.recuperaCombo(o, "name"));
    if (tipoComp.equals("list"))
    	datosOrigen = sithinlet.recuperaLista(o, "name", todos);
    if (tipoComp.equals("textfield"))
    	datosOrigen.add(sithinlet.valorInput(o));
    return datosOrigen;
    }

    // Allowed when at least one of the component's actions is granted in its module
    private boolean tienePermisoAcciones(Object componente)
    {
        // Starts at 1 so components with neither attribute are allowed; only one of the two
        // attributes, or an unknown module, gives 0; otherwise each listed action not granted
        // subtracts one, so "A,B" with only B granted leaves 1 and is allowed, and an empty
        // acc_nom counts zero tokens and is denied.
        int num_acc_acceso = 1;
        try{
            String accNom = sithinlet.getString(componente, "acc_nom");
            String modNom = sithinlet.getString(componente, "mod_nom");
            if((accNom != null) && (modNom != null)){
                if(modulos.containsKey(modNom)){
                    HashMap acciones = (HashMap)modulos.get(modNom);
                    StringTokenizer st = new StringTokenizer(accNom,",");
                    int n = st.countTokens();
                    num_acc_acceso=n;
                    for(int i=0;i<n;i++){
                        String accion = st.nextToken();
                        if(!acciones.containsKey(accion)){
                            num_acc_acceso--;
                        }
                    }
                }else{
                    num_acc_acceso=0;
                }
            }else if((accNom != null) || (modNom != null)){
                num_acc_acceso=0;
            }
        }catch(Exception e){
            net.selnelor.sithinlet.util.Debug.error(this, e);
        }
        return num_acc_acceso>0;
    }

}
