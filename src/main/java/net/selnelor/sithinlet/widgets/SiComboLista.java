package net.selnelor.sithinlet.widgets;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.CtesSiThinlet;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.SiComparador;
import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceTV;
import net.util.DeepClone;
import net.util.Hashlist;

/**
 * Utilidades para el tratamiento de combos y listas.
 */

public class SiComboLista implements InterfaceGenericaEntidades, CtesSiThinlet {

	private static SiComboLista sitabla = null;
	Map valoresCadu=new HashMap();
	/**
	 * Devuelve la instancia unica del singleton(objeto)
	 * 
	 * @return Devuelve la instancia unica.
	 */
	public static synchronized SiComboLista getInstancia() {
		if (sitabla == null) {
			sitabla = new SiComboLista();
		}
		return sitabla;
	}

	private SiComboLista() {
	}

	/**
	 * @return the valoresCadu
	 */
	public Map getValoresCaducados() {
		// Returns the map held by the singleton, so any change a caller makes is seen by later
		// lookups.
		return valoresCadu;
	}
	
	

	/**
	 * Metodo que me selecciona un combo que recibo como parametro.
	 * 
	 * @param sithinlet
	 *            objeto sithinlet en trato.
	 * 
	 * @param obj
	 *            se pasa el combo que estamos tratando.
	 * @param valor
	 *            se pasa el valor que se pondrá selecionado en el combo.
	 * @param atributo
	 *            atributo por el que se selecciona.
	 * @return true si el valor se encuentra o es un codigo caducado.
	 */
	public boolean seleccionarCombo(SiThinlet sithinlet, Object obj,
			String valor, String atributo) {

		// Si me llega como string lo recupero.
		if (obj instanceof String) {
			obj = sithinlet.find((String) obj);
		}
		if (obj == null)
			return false;

		Map map = new HashMap();
		// Scans from the last item to the first, so with duplicate values the last matching item
		// is selected. Expired items are never selected here. They are kept as maps so the combo
		// can be rebuilt with them. valor must not be null.
		for(int i = sithinlet.getCount(obj)-1; i>=0; i--) {
			Object item = sithinlet.getItem(obj, i);
			
			boolean bExpired = sithinlet.getBoolean(item, "expired");
			if(bExpired == false){
// 				Si no es expired..			
				map.put(sithinlet.getString(item, atributo), sithinlet.getString(item,"text"));
				if (valor.equals(sithinlet.getString(item, atributo))) {
					Debug.mensaje(this,"Seleccionando en combo "+sithinlet.getAtributo(obj, "name")+" el valor -> ", valor);
					sithinlet.setInteger(obj, "selected", i);
					sithinlet.evaluarSalidaComponente(obj);
					return true;
				}
			}
			else{
				Map mapValor=new HashMap();
				mapValor.put("name", sithinlet.getString(item, atributo));
				mapValor.put("text", sithinlet.getString(item,"text"));
				mapValor.put("expired", Boolean.TRUE);
				map.put(sithinlet.getString(item, atributo), mapValor);
			}
		}
		//Si llega aquí es que no lo ha encontrado.
		Debug.mensaje(this,"No se ha encontrado el valor "+valor+" en el combo");
		Debug.mensaje(this,"Miramos si está caducado");
		String clave="";		
		List clavel=new ArrayList();
		String origendato = sithinlet.getString(obj, "origendato");
		// A filtering component adds its selected key to the expired lookup and appends its
		// origendato. For example, "A" with filter "B" becomes "A-B".
		Object filtrado = UtilesWidgets.quienMeFiltra(sithinlet, obj);
		if(filtrado!=null){				
			clave = (String) sithinlet.getElementoSeleccionado(filtrado);
			if(clave!=null){
				String odf= sithinlet.getString(filtrado, "origendato","");
				if(!odf.equals("")){
					origendato+="-"+odf;
				}
			}
			else{
				clave="";
			}
			clavel.add(clave);
		}
		//Si no hay claves lo dejamos a null
		String descAnt=null;
		// esCodigoCaducado receives null, not an empty list, when there is no filter key.
		if(clavel.isEmpty()){
			clavel=null;
		}
		String camId = sithinlet.getString(obj, "name");
		
		descAnt = sithinlet.getTablasValores().esCodigoCaducado(origendato, valor, clavel,camId);		
		if(descAnt != null){
			if(Debug.isMensajeEnabled()){
				Debug.mensaje(this,"El codigo es caducado: OD:"+origendato+" COD:"+valor+" CLAV:"+clavel);
			}
			// The expired code joins the items already collected. The combo is then refilled from
			// the whole map, so the other items keep their text.
			Map mapValor = new HashMap();
			mapValor.put("name", valor);
			mapValor.put("text", descAnt);
			mapValor.put("expired", Boolean.TRUE);				
			map.put(valor,mapValor);
			sithinlet.rellenaCombo(obj, map, true);
			// Each combo is recorded at most once among the expired fields.
			if(!sithinlet.getCamposCaducados().contains(obj))sithinlet.getCamposCaducados().add(obj);		
			// Second pass over the rebuilt items, again from last to first.
			for(int i = sithinlet.getCount(obj)-1; i>=0; i--) {
				Object item = sithinlet.getItem(obj, i);
				map.put(sithinlet.getString(item, atributo), sithinlet.getString(item,"text"));
				if (valor.equals(sithinlet.getString(item, atributo))) {
					Debug.mensaje(this,"Seleccionando en combo "+sithinlet.getAtributo(obj, "name")+" el valor -> ", valor);
					sithinlet.setInteger(obj, "selected", i);
					sithinlet.evaluarSalidaComponente(obj);
					return true;
				}
			}
			
	    // Returns true even if the rebuilt combo does not contain the value, because the code was
	    // confirmed as expired.
	    return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Metodo que tiene como salida el valor del comboLista
	 * 
	 * @param sithinlet
	 *            sithinlet que recibo.
	 * @param combo
	 *            objeto que estamos tratando
	 * @param campo
	 *            campo del que queremos el valor
	 * @return el valor seleccionado del combo.
	 */
	public String recuperaCombo(SiThinlet sithinlet, Object combo, String campo) {
		// si me llega como string lo recupero
		try {
			if (combo instanceof String) {
				combo = sithinlet.find((String) combo);
			}

			// -1 means nothing is selected. Any exception, including a combo not found, also
			// yields null.
			int posicion = sithinlet.getInteger(combo, "selected");
			if (posicion == -1)
				return null;
			Object item = sithinlet.getItem(combo, posicion);
			return sithinlet.getString(item, campo);
		} catch (Exception e) {
			if (net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(SiComboLista.class.getName() + "| "
						+ e.getMessage());
			}
			return null;
		}
	}
	
	public void rellenaComponente(SiThinlet sithinlet, Object obj, Map hm) {
		rellenaComponente(sithinlet, obj, hm, false);
	}

	public void rellenaComponente(SiThinlet sithinlet, Object obj, Map hm, boolean caducados) {
		
		Debug.mensaje(this,"Rellenando componente con :" + hm);
		// si me llega como string lo recupero
		if (obj instanceof String) {
			obj = sithinlet.find((String) obj);
		}
		try {
			ArrayList elementos = new ArrayList();
			
			String clase = sithinlet.getClass(obj);
			// borramos elementos anteriores, si tenían
			sithinlet.removeAll(obj);
			// sus datos, para la interseccion de rellenaComponente con una lista de codigos
			sithinlet.setObject(obj, hm);
			// comprobar que no se ha inicializado el array a null
			if (hm == null) {
				return;
			}

			// se ordenan los elementos por su descripcion
			Hashlist hl = new Hashlist();
			hl.putAll(hm);
			String tipodato = UtilesWidgets.getTipoDato(sithinlet,obj);
			SiComparador co = new SiComparador(tipodato,"text");
			// Entries are sorted by their "text" using the component's data type before the items
			// are built.
			hl.sort(co,true);
			
			Enumeration e = hl.keys();
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();			
				Object object = hm.get(k);
				
				// String values are plain descriptions. Map values come from the expired-code
				// paths and carry "text" and "expired".
				if (object instanceof String) {
					
					String des = (String) object;			
					// se distingue entre lista y combo
					if ("list".equals(clase))
						elementos.add(XmlThinlet.getXmlItemLista(k, des));
					
					else
						elementos.add(XmlThinlet.getXmlChoiceCombo(k, des));			
				}
				else if(object instanceof Map) {
					String descripcion = (String)((Map)object).get("text");
					
					Boolean caducado = (Boolean)((Map)object).get("expired");
					
					if ("list".equals(clase))
						elementos.add(XmlThinlet.getXmlItemLista(k, descripcion, caducado));
					
					else
						elementos.add(XmlThinlet.getXmlChoiceCombo(k, descripcion, caducado));
				}
			}
			// meto los elementos del array
			UtilesWidgets.arrayListToThinlet(sithinlet, elementos, obj);
		} catch (Exception e) {
			Debug.error(this, e, "rellenaComponente, datos:" + hm + " obj:" + obj);
		}

	}
	
	/**
	 * Metodo para rellenar un componente list o combo a partir de una lista de codigos.
	 * 	<li>- Si el componente esta filtrado por otro se usan las claves seleccionadas y se
	 * 		compone el origendato con el del filtro.</li>
	 * 	<li>- Si ya tiene elementos y no tiene origendato se hace la interseccion de sus datos
	 * 		con los codigos recibidos.</li>
	 * 	<li>- Si tiene origendato las descripciones se obtienen de la tabla de valores; si el
	 * 		componente tiene filtro se buscan tambien los codigos caducados.</li>
	 * 
	 * @param sithinlet
	 * @param comp
	 * @param lDatos
	 */
	public void rellenaComponente(SiThinlet sithinlet, Object comp, List lDatos) {
		if (comp instanceof String) {
			comp = sithinlet.find((String) comp);
		}
		List lClaves = new ArrayList();
		String nombre = sithinlet.getString(comp, "name");
		List datosCadu= (List)valoresCadu.get(nombre);
		if(datosCadu==null){
			datosCadu = new ArrayList();
		}
		String od = sithinlet.getString(comp, "origendato");

		// obtengo el componente por el cual se filtra, si es lo que esta pasando
		// es que esta seleccionado previamente		
		Object filtradoPor = UtilesWidgets.quienMeFiltra(sithinlet, comp);
		Map m = new HashMap();
		// Work is done on the result of DeepClone.clone, so the list passed to intersect is not
		// the caller's own list.
		List lDatosClone = (List) DeepClone.clone(lDatos);
		String descAnt = null;
		try {
			if (filtradoPor != null) {				
				String odf = sithinlet.getString(filtradoPor, "origendato","");
				boolean oblf = sithinlet.getBoolean(filtradoPor,"obligatorio",false);				
				lClaves = SiComunes.getInstancia().getElementosSeleccionados(sithinlet, filtradoPor);
				lClaves.remove(null);
				// If the filtering component is mandatory and no keys were obtained, the method
				// returns without touching the current items.
				if(oblf&&lClaves.size()==0){
					return;
				}
				// With keys, the filter's origendato is appended ("X" and "Y" give "X-Y"). Without
				// keys, the filter's origendato replaces this one, and it may be "".
				if(lClaves.size()>0){
					if(!odf.equals("")){
						od+="-"+odf;
					}	
				}
				else{
					od=odf;	
				}				
			}
			// ya existen datos sin OD, entonces es que la interseccion
			// la hago con esos datos
			if (sithinlet.getCount(comp) > 0 && od == null) {
				Map datosCampo = (Map) sithinlet.getObject(comp);
				if (datosCampo != null) {
					Hashlist l = new Hashlist(datosCampo);
					l = l.intersect(lDatosClone);				
					m = l.toMap();
				}
			}
			// no existen datos con od, entonces la lista de datos se
			// obtiene desde la tabla de valores solicitada
			else if (od != null) {
				if(lClaves.isEmpty()){
					lClaves=null;
				}
				InterfaceTV itv = sithinlet.getTablasValores();
				boolean filtro = sithinlet.getBoolean(comp, "filtro");
				for (int i=0; i<lDatosClone.size(); i++) {
					String cod = (String )lDatosClone.get(i);
					String des = itv.getElemento(od, lClaves, cod, "");
					// Codes with no description are dropped, unless the component has "filtro". In
					// that case an expired code is added with its old description and the expired
					// flag.
					if(des!=null){
						m.put(cod,des);
					}
					else if(filtro){
						//Si está filtrado miramos a ver si puede estar caducado.
						descAnt = sithinlet.getTablasValores().esCodigoCaducado(od, cod, lClaves,nombre);
						if(descAnt != null){
							Map mapValor = new HashMap();
							mapValor.put("name", cod);
							mapValor.put("text", descAnt);
							mapValor.put("expired", Boolean.TRUE);
							m.put(cod,mapValor);							
						}
					}
					// Reset so one code's result never carries over to the next.
					descAnt = null;
				}
			}
			// If neither branch applied, m is empty and the component is cleared.
			rellenaComponente(sithinlet, comp, m);
		} catch (Exception e) {
			Debug.error(this, e);
		}

	}

	/**
	 * Metodo que recupera los valores de un list o combo que recibo como parametro.
	 * 
	 * @param sithinlet
	 *            objeto sithinlet en trato.
	 * 
	 * @param o
	 *            se pasa el list que estamos tratando.
	 * @param atributo
	 *            atributo por el que recuperamos el valor.
	 * @param todos
	 *            boolean para indicar si recuperamos todos los elementos..
	 * @return los valores del atributo de los elementos seleccionados, o de todos.
	 */
	public ArrayList recuperaLista(SiThinlet sithinlet, Object o,
			String atributo, boolean todos) {		
		ArrayList datos = new ArrayList();

		//me llega como string lo recupero y lo modifico
		if (o instanceof String) {
			o = sithinlet.find((String) o);
		}
		Object lista = o;	
		for(int i = 0; i < sithinlet.getCount(lista); i++) {
			Object item = sithinlet.getItem(lista, i);
			if (sithinlet.getBoolean(item, "selected", false)||todos) {
				String retorno="";
				try{
					// An attribute that is not recognised throws IllegalArgumentException and is
					// then read as a property. A non-String property value would fail the cast.
					retorno=sithinlet.getString(item, atributo);
				} catch (IllegalArgumentException e) {
					// no es un atributo, se busca como propiedad
					retorno=(String)sithinlet.getProperty(item, atributo);
				}				
				datos.add(retorno);
			}
		}
		return datos;
	}

	/**
	 * Metodo que me selecciona un List que recibo como parametro.
	 * 
	 * @param sithinlet
	 *            objeto sithinlet en trato.
	 * 
	 * @param obj
	 *            se pasa el list que estamos tratando.
	 * @param valores
	 *            se pasa el conjunto de valor que se pondrá selecionados en el
	 *            list.
	 * @param atributo
	 *            atributo por el que debo de seleccionar el list
	 */
	public void seleccionarLista(SiThinlet sithinlet, Object obj, List valores,
			String atributo) {
		// si me llega como string lo recupero
		if (obj instanceof String) {
			obj = sithinlet.find((String) obj);
		}
		int num = sithinlet.getCount(obj);
		if (obj == null) {
			return;
		}
		if (num == 0) {
			return;
		}
		if (valores == null) {
			return;
		}
		// Every item matching any of the values is selected. Existing selections are not cleared,
		// so this adds to them.
		for (int j = 0; j< valores.size(); j++){
			String valor = (String)valores.get(j);
			for (int i = num - 1; i >= 0; i--) {
				Object item = sithinlet.getItem(obj, i);
				if (valor.equals(sithinlet.getString(item, atributo))) {
					//para que funcione el multiple selection: Se pone
					// como seleccionado el objeto item
					sithinlet.setBoolean(item, "selected", true);
				}
			}
		}
		List lElem = SiComunes.getInstancia().getElementosSeleccionados(sithinlet,obj);
		// Output is evaluated only when something ends up selected. The repaint always happens.
		if(lElem.size() != 0)
			sithinlet.evaluarSalidaComponente(obj);
        sithinlet.repaint(obj);
	}

/**
 * Rellena la lista con los elementos recibidos, usando cada uno como clave y descripcion.
 * @param sithinlet
 * @param obj
 * @param lista
 */
	public void rellenaLista(SiThinlet sithinlet, Object obj,ArrayList lista) {
		ArrayList elementos = new ArrayList();
		try {
			//si me llega como string lo recupero 
			if (obj instanceof String) {
			   	obj = sithinlet.find((String)obj);
			}
			//si no hay componente no se hace nada
			if (obj == null) {
			 	return;
			}
			// si el combo esta relleno se lo quito
			if (sithinlet.getCount(obj) > 0) {
				sithinlet.removeAll(obj);
			}
			//comprobamos , si el array que me ha llegado estaba vacio
			if (lista.size() == 0) return;
			//meto los elementos del array en ArrayList
			for ( int i=0; i< lista.size(); i++){
				String k = (String) lista.get(i);
				// Each element serves as both key and description.
				elementos.add(XmlThinlet.getXmlItemLista(k, k));
			}
			//meto los elementos del array
			UtilesWidgets.arrayListToThinlet(sithinlet, elementos, obj);
		} catch (Exception e) {
			Debug.error(this, e, "rellenaLista, datos:" + lista + " obj:" + obj);
		}
	}

	/**
	 * 
	 * @param sithinlet
	 *            elemento de la interfaz grafica.
	 * @param o
	 *            list o el combo del que tengo que sacar los elementos.
	 * @return una arrayList con los elemento del listo combo.
	 */
	public ArrayList getElementosCombo(SiThinlet sithinlet, Object o) {
		//si me llega como string lo recupero
		if (o instanceof String) {
			o = sithinlet.find((String) o);
		}
		if (o == null)
			return null;
		return recuperaLista(sithinlet, o, "name", true);
	}


 /**
  * Obtiene los elementos del combo con la descripcion.
	* @param sithinlet
	*     sithinlet, panel de los componentes
    * @param o
	*     combo o list con el que se esta trabajando.
    * @return
    *     Map de los elementos de la lista, las claves son los nombres y los
    *     valores son las descripciones de cada elemento.
 */
  public Map getElementosDescripcionCombo(SiThinlet sithinlet,Object o){
  	Map mElemDesCombo = new HashMap();
	   // si me llega como string lo recupero
	   if (o instanceof String) {
		o = sithinlet.find((String) o);
	   }
	   if (o == null)
		return null;
	   List elem = new ArrayList();
	   List des = new ArrayList();
	   // cojo los nombres de los elementos del comboo lista
	   elem = recuperaLista(sithinlet, o, "name", true);
	   // cojo las descripciones
	   des = recuperaLista(sithinlet, o, "text", true);

	   // lo preparo para montar el map de claves elemento valor descripcion
	   int lenElem = elem.size();
	   // Both lists come from the same reverse traversal, so index i pairs a name with its own
	   // text. With duplicate names, the text of the item nearest the top of the component wins.
	   for(int i = 0; i < lenElem; i++) 
		mElemDesCombo.put(elem.get(i), des.get(i));

	   return mElemDesCombo;
	  }
}
