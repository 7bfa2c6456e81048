package net.selnelor.sithinlet.widgets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.intermediacion.clases.fecha.Fecha;

/**
 * Clase con métodos útiles para trabajar con componentes thinlet.
 */
public class UtilesWidgets {

  /**
   * Número de copias de componente realizadas (nombre de la copia del componente).
   */
  static int numCopias = 1;

  /**
   * Método para obtener el tipo de dato de un componente.
   * @param st El thinlet.
   * @param componente El componente.
   * @return El tipo de dato del componente ("A" si no tiene). Luego se usa este dato para realizar representaciones determinadas.
   */
  protected static String getTipoDato(SiThinlet st, Object componente) {
    // Components without tipodato are treated as "A", which gets no date or time formatting.
    String tipodato = st.getString(componente, "tipodato");
    if (tipodato != null) return tipodato;
    return "A";
  }
  /**
   * Método para obtener el valor de un componente con el formato adecuado.
   * @param st El thinlet.
   * @param componente El componente.
   * @param valor Valor del componente. Si es nulo se trata como vacío.
   * @return El valor del componente.
   */
  protected static String getValorComponente(SiThinlet st, Object componente, String valor) {
    try {
      // An empty value is returned unchanged, without looking at tipodato.
      if (valor == null) valor = "";
      if (!valor.equals("")) {
        String tipodato = getTipoDato(st, componente);
        if(tipodato.equals("FH")){
          valor = (new Fecha(valor)).fechaAString();
        }else if(tipodato.equals("F")){
          valor = (new Fecha(valor)).getFechaCorta();
        }else if(tipodato.equals("H")){
          // Solo hora: se completa con la fecha del servidor
          if(valor.length() <= ("HH:mm").length()) {
            // A value no longer than "HH:mm" has no date part. The server's short date is put in
            // front so Fecha can parse it, and only the time is kept afterwards.
            Fecha factual = (new Fecha(st.fechaServidor));
            valor = factual.getFechaCorta() + " " + valor;
          }
          valor = (new Fecha(valor)).getSoloHora();
        }
      }
    } catch (Exception e) {
      // On failure the value is returned as it stood. For "H" it may already carry the date prefix
      // from above.
      Debug.error(e);
    }
    return valor;
  }
  /**
   * Método para añadir código xml a un componente.
   * Se cargarán los datos obtenidos del código xml.
   * @param st El thinlet.
   * @param obj El componente.
   * @param xml Código xml a cargar en el componente.
   * @param posicion Posición dentro del componente a partir de la cual se añade.
   */
  public static void addToThinlet(SiThinlet st, Object obj, String xml, int posicion) {
    try{
      st.add(obj, parseToThinlet(st, xml), posicion);
    } catch (Exception e) {
      Debug.error(e, "addToThinlet:\nObj:" + obj + " \nXml:" + xml + "\nposicion:" + posicion);
    }
  }

  /**
   * Método para parsear el código xml a componentes de thinlet.
   * @param st El thinlet.
   * @param xml Código xml.
   * @return El componente creado. Será un objeto que deberemos añadir a un panel para que funcione correctamente.
   */

  public static Object parseToThinlet(SiThinlet st, String xml) {
    InputStream in = null;
    try {
      in = new ByteArrayInputStream(xml.getBytes());
      return st.parse(in);
    } catch (Exception e) {
      Debug.error(e, "parseToThinlet:\nXml:" + xml);
    } finally {
      try {
        if(null != in) {
          // The stream is closed whether the parse succeeded or threw.
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached only when parsing failed, so callers receive null.
    return null;
  }
  /**
   * Determina si un componente es un campo donde se permita editar texto.
   * @param st El thinlet.
   * @param campo El componente.
   * @return Se devolverá <b>true</b> si es un componente sobre el que se puede editar.
   */
  protected static boolean esCampoTexto(SiThinlet st, Object campo) {
    if (campo instanceof String) campo = st.find((String) campo);
    String tipoComp = st.getClass(campo);
    return ((tipoComp.equals("textfield")) ||
            (tipoComp.equals("textarea")) ||
            (tipoComp.equals("spinbox")) ||
            (tipoComp.equals("passwordfield"))
            );
  }
  /**
   * Método para añadir un ArrayList a un componente.
   * Cada elemento del Array es código xml que se cargará en el componente.
   * @param st El thinlet.
   * @param ar El ArrayList de Strings.
   * @param lista El componente que debe ser de tipo list, combobox o table.
   */
  public static void arrayListToThinlet(SiThinlet st, List ar, Object lista) {
    if (lista instanceof String) lista = st.find((String) lista);
    for (int i = 0; i <= ar.size() - 1; i++) {
      // Element i goes to position i, so the list order is kept. An empty list adds nothing.
      addToThinlet(st, lista, (String) ar.get(i), i);
    }
  }
  /**
   * Método para averiguar que componentes deben filtrar en el componente obtenido por referencia.
   * Para saber el componente filtrado por el componente se busca la propiedad filtra_por.
   * @param st El thinlet.
   * @param retorno El componente.
   * @return El componente.
   */
  public static Object quienMeFiltra(SiThinlet st, Object retorno) {
    String campo="";
    String filtraPor = st.getString(retorno, "filtra_por");
    if (filtraPor != null) {
      StringTokenizer st2 = new StringTokenizer(filtraPor, ",");
      int n = st2.countTokens();
      String campoIni = "";
      for (int i = 0; i < n; i++) {
        // filtra_por is a comma-separated list of names. The first one that is mandatory or has a
        // selected element wins.
        campo = st2.nextToken();
        if (i == 0) campoIni = campo;
        Object objfiltra = st.find(campo);
        boolean obligatorio = st.getBoolean(objfiltra, "obligatorio", false);
        if (obligatorio) return objfiltra;
        String clave = (String)st.getElementoSeleccionado(objfiltra);
        if (clave!= null) return objfiltra;
      }
      // When none is mandatory or selected, the first listed name is returned.
      return st.find(campoIni);
    }
    // Without a filtra_por attribute there is no filtering component.
    return null;
  }
  /**
   * Método para pasar datos de una tabla a una list.
   * Se añadirán los datos a la lista.
   * @param st El thinlet.
   * @param table La tabla.
   * @param list La lista.
   * @param col1name Columna para obtener el name.
   * @param col2text Columna para obtener el texto.
   */
  public static void passTableToList(SiThinlet st,Object table,Object list,int col1name,int col2text){
    Object[] items=st.getSelectedItems(table);
    for (int i = 0; i <=items.length-1; i++){
      String name=st.getString(st.getItem(items[i], col1name),"text");
      String text=st.getString(st.getItem(items[i], col2text),"text");
     // Each item is inserted at position 0, so the selected rows end up at the top of the list in
     // reverse order.
     st.addToThinlet(list, XmlThinlet.getXmlItemLista(name,text),0);
    }
  }
  /**
   * Método para pasar datos de una table a una combobox.
   * Se añadirán los datos a la combobox.
   * @param st El thinlet.
   * @param table La tabla.
   * @param combo La combobox.
   * @param col1name Columna para obtener el name.
   * @param col2text Columna para obtener el texto.
   */
  public static void passTableToComboBox(SiThinlet st,Object table,Object combo,int col1name,int col2text){
    Object[] items=st.getSelectedItems(table);
    for (int i = 0; i <=items.length-1; i++){
      String name=st.getString(st.getItem(items[i], col1name),"text");
      String text=st.getString(st.getItem(items[i], col2text),"text");
     // Inserted at position 0, so the choices appear in reverse order of the selected rows.
     st.addToThinlet(combo, XmlThinlet.getXmlChoiceCombo(name, text),0);
    }
  }
  /**
   * Método para buscar valor booleano de un atributo.
   * Atributos que se pueden buscar: visible, enabled, editable, obligatorio, filtra_por.
   * @param st El thinlet.
   * @param o Componente en el que se desea obtener el valor del atributo.
   * @param Atributo Atributo que se desea obtener.
   * @return <b>true</b> Si el atributo tiene el valor especificado.
   */
  public static boolean valorAtributo(SiThinlet st, Object o, String Atributo) {
    boolean valorAtributo = false;
    if (o instanceof String) o = st.find((String) o);
    // Only these attributes are read. Any other name logs a message and yields false, so false
    // does not prove the attribute is false.
    if (!(Atributo.equals("visible")||
          Atributo.equals("enabled")||
          Atributo.equals("editable")||
          Atributo.equals("obligatorio")||
          Atributo.equals("filtra_por"))){
      if(Debug.isMensajeEnabled()){
        Debug.mensaje("valorAtributo: No se puede acceder al atributo "+Atributo);
      }
    } else {
      valorAtributo = st.getBoolean(o, Atributo);
    }
    return valorAtributo;
  }
  /**
   * Método para buscar texto de un atributo.
   * Atributos que se pueden buscar: filtra_por.
   * @param st El thinlet.
   * @param o Componente en el que se desea obtener el valor del atributo.
   * @param Atributo String con el Atributo que se desea obtener.
   * @return <b>String</b> Valor del atributo buscado.
   */
  public static String valorAtributoTexto(SiThinlet st, Object o, String Atributo) {
    String valorAtributo = null;
    if (o instanceof String) o = st.find((String) o);
    // Only filtra_por is read. Any other attribute yields null.
    if (!(Atributo.equals("filtra_por"))){
      if(Debug.isMensajeEnabled()){
        Debug.mensaje("valorAtributoTexto: No se puede acceder al atributo "+Atributo);
      }
    } else {
      valorAtributo =st.getString(o, Atributo);
    }
    return valorAtributo;
  }
  /**
   * Método para copiar los elementos seleccionados en una lista a otra.
   * Los elementos seleccionados de la lista1 serán añadidos a la lista2
   * @param st El thinlet.
   * @param lista1 Lista de donde copiamos.
   * @param lista2 Lista donde copiamos.
   */

  protected static void addElemLista(SiThinlet st, Object lista1, Object lista2) {
    try {
      Object list = lista1;
      Object item;
      ArrayList elementos = new ArrayList();
      // Items are collected before anything is added, so a failure while reading lista1 adds
      // nothing to lista2.
      for (int i = 0; i < st.getCount(list); i++) {
        item = st.getItem(list, i);
        if (st.getBoolean(item, "selected")) {
          String cod = st.getString(item, "name");
          String des = st.getString(item, "text");
          elementos.add(XmlThinlet.getXmlItemLista(cod, des));
        }
      }
      // The copies go to indices 0..n-1, ahead of lista2's existing items, keeping their order
      // from lista1.
      arrayListToThinlet(st, elementos, lista2);
    } catch (Exception e) {
      Debug.error(e);
    }
  }
  /**
   * Método para cambiar el visible de todos los componentes que cumplan el prefijo y el sufijo.
   * Suponemos que los componentes se numeran correlativamente (p_1_cod, p_2_cod). Se deja de buscar en el primero que no exista.
   * Al ocultar un componente se coloca en su lugar un panel separador (tmp_...); al mostrarlo se borra.
   * @param st El thinlet.
   * @param pref Prefijo del componente con el que cumple (p_).
   * @param nombre Sufijo del componente con el que cumple (cod).
   * @param informarEstado <b>true</b> para mostrar el componente y <b>false</b> para ocultarlo.
   * @param num Número de inicio de búsqueda (1).
   */
  protected static void cambiaPrefVisible(SiThinlet st, String pref, String nombre, boolean informarEstado, int num) {
    // Names are built as pref + num + "_" + nombre, so "p_", 1, "cod" gives "p_1_cod". The
    // recursion stops at the first missing number, so a gap in the numbering leaves later
    // components untouched.
    String nomFinal = pref + num + "_" + nombre;
    Object o = st.find(nomFinal);
    if (o != null) {
      if (informarEstado) {
        st.setBoolean(o, "visible", informarEstado);
        Object obj = st.find("tmp_" + nomFinal);
        if (obj != null) st.remove(obj);
      } else {
        boolean v = st.getBoolean(o, "visible");
        // Hiding happens only when the component is currently visible, so hiding twice does not
        // add a second placeholder.
        if (v) {
          st.setBoolean(o, "visible", informarEstado);
          // The placeholder takes the hidden component's index and colspan, so the layout keeps
          // its shape. The show branch removes it by looking up "tmp_" plus the same name.
          String xml = XmlThinlet.getXmlPanelTemporal(
                  st.getInteger(o, "colspan"),
                  st.getString(o, "name"));
          addToThinlet(st, st.getParent(o), xml, st.getIndex(o));
        }
      }
      cambiaPrefVisible(st, pref, nombre, informarEstado, (num + 1));
    }
  }
  /**
   * Método para cambiar valor de una propiedad booleana en todos los componentes que lleven el prefijo indicado. Esto servirá para
   * hacer invisible o deshabilitar componentes.
   * PRE-CONDICION: Debe tener sufijo numérico correlativo
   * @param st El thinlet.
   * @param pref Prefijo del componente con el que cumple (p_).
   * @param nombre Sufijo del componente con el que cumple (cod)
   * @param Atributo Nombre del atributo a actualizar (visible, editable, enabled, obligatorio...).
   * @param valor Valor a asignar al atributo.
   * @param cont Número de inicio de búsqueda (1).
   */
  protected static void cambiaValorPref(SiThinlet st, String pref, String nombre, String Atributo, boolean valor, int cont) {
    // Same naming and stopping rule as cambiaPrefVisible: "p_1_cod", "p_2_cod" and so on, until
    // the first name that is not found.
    Object obj = st.find(pref + cont + "_" + nombre);
    if (obj != null) {
      st.setBoolean(obj, Atributo, valor);
      cambiaValorPref(st, pref, nombre, Atributo, valor, cont + 1);
    }
  }
  /**
   * Oculta los campos o agrupaciones de campos sin acceso.
   * Si el componente tiene como atributo name un CAM se comprueba la lista de campos sin acceso y la metainformación.
   * Si el componente tiene como atributo name un AGR se consulta la lista de agrupaciones sin acceso.
   * @param st El thinlet.
   * @param o Componente a ocultar.
   * @return <b>false</b> si se ha ocultado el componente o es nulo; <b>true</b> en otro caso.
   */
  public static boolean controlAcceso(SiThinlet st, Object o) {
    // tipo 0 is the access check, which hides the component.
    return(controlCampos(st, o, 0));
  }
  /**
   * Desactiva los campos o agrupaciones de campos con acceso de solo lectura.
   * Si el componente tiene como atributo name un CAM se comprueba la lista de campos de lectura y la metainformación.
   * Si el componente tiene como atributo name un AGR se consulta la lista de agrupaciones de lectura.
   * @param st El thinlet.
   * @param o Componente a deshabilitar.
   * @return <b>false</b> si se ha deshabilitado el componente o es nulo; <b>true</b> en otro caso.
   */
  public static boolean controlLectura(SiThinlet st, Object o) {
    // tipo 1 is the read-only check, which disables the component.
    return(controlCampos(st, o, 1));
  }
  /**
   * Método para aplicar a un campo las restricciones de su metainformación (valor por omisión, acceso, mínimo y máximo).
   * @param st El thinlet.
   * @param o Componente a tratar.
   * @return <b>false</b> si se han aplicado restricciones o el componente es nulo; <b>true</b> en otro caso.
   */
  public static boolean controlCampoAccion(SiThinlet st, Object o) {
    if (o == null) return (false);
    String nombre = st.getString(o, "name", "");
    String valorXml = st.getString(o, "text", "");
    // Keywords and metadata apply only to components that have a name.
    if(nombre.equals("")) return true; // Solo se pueden utilizar las palabras claves en componente que tengan un name.
    

    Map  metaInfo = null;
    Map metaCamp = null;
    boolean comprobar = st.comprobarMetaInfo;
    try {
      // Only names starting with "CAM_" carry metadata. Anything else is left unchanged and
      // reported as true.
      if (!nombre.startsWith("CAM_")) return true; //Solo se utilizan para los campos
      metaCamp = st.metaCampos;
      // Without loaded metadata, every field goes through the keyword path below.
      if (metaCamp == null) {
        metaCamp = new HashMap();
      }
     // A field without metadata can still hold a keyword in its text, which is replaced by its
     // evaluated value.
     if (!metaCamp.containsKey(nombre)) {
       if (MetaPalabraClave.esPalabraClave(valorXml)) {
        // comprobarMetaInfo is false only while rellena runs, and is set back to the value it had
        // afterwards, by the catch below too if rellena throws.
        st.comprobarMetaInfo = false;
        st.rellena(o, MetaPalabraClave.EvaluarClave(valorXml));
        st.comprobarMetaInfo = comprobar;
      }
      return true;
    }

      metaInfo = (Map) metaCamp.get(nombre);
      Debug.mensaje("El CAM '" + nombre + "' tiene restriciones para la accion.");

      String strCamValOmi = (String) metaInfo.get("CAM_VAL_OMI");
      String strCamAcc = (String) metaInfo.get("CAM_ACC");
      String strCamValMin = (String) metaInfo.get("CAM_VAL_MIN");
      String strCamValMax = (String) metaInfo.get("CAM_VAL_MAX");

      // The default value is filled before access is applied, so a field that is hidden or
      // disabled below still gets its value.
      if (strCamValOmi != null) {
          st.comprobarMetaInfo = false;
          st.rellena(o, MetaPalabraClave.EvaluarClave(strCamValOmi));
          st.comprobarMetaInfo = comprobar;
      }

      // L disables, N hides, C enables and O makes the field mandatory. Any other code is ignored.
      if (strCamAcc != null) {
        if (strCamAcc.equals("L")) {
          st.desactivar(o);
        } else if (strCamAcc.equals("N")) {
          st.ocultarComp(o);
        } else if (strCamAcc.equals("C")) {
          st.activar(o);
        } else if (strCamAcc.equals("O")) {
          st.obligar(o);
        }
      }
      
      // The limits are stored as text attributes, without checking them here.
      if(strCamValMin!= null){
        st.setString(o, "vmin", strCamValMin);
      }
      if(strCamValMax!= null){
        st.setString(o, "vmax", strCamValMax);
      }

      return (false); //No hay que hacer nada mas.

    } catch (Exception ex) {
      // Any failure is reported as true, the same as having no restrictions.
      st.comprobarMetaInfo = comprobar;
      Debug.error(ex);
      return (true);
    }
  }
                  
  /**
   * Oculta o desactiva campos o agrupaciones de campos según el parámetro tipo.
   * Si el componente tiene como atributo name un CAM se comprueban la lista de campos de lectura/sin acceso y la metainformación.
   * Si el componente tiene como atributo name un AGR se consulta la lista de agrupaciones de lectura/sin acceso.
   * @param st El thinlet.
   * @param o Componente a ocultar o deshabilitar.
   * @param tipo -> 0 acceso, 1 lectura.
   * @return <b>false</b> si se ha cambiado el componente o es nulo; <b>true</b> en otro caso.
   */

  private static boolean controlCampos(SiThinlet st, Object o, int tipo) {
    if (o == null) return (false);
    String nombre = st.getString(o, "name", "");
    boolean esta = false;
    // Only components with a name can be checked.
    if(nombre.equals("")) return true; // Sólo se pueden controlar los componentes que tengan name.
    // The permission lists are shared through SiThinlet. A missing list means no restriction of
    // that kind.
    List lCamUsuLectura = (List) SiThinlet.permCam.get("CAMPOS_LECTURA");
    List lCamUsuAcceso = (List) SiThinlet.permCam.get("CAMPOS_SIN_ACCESO");
    List lAgrUsuLectura = (List) SiThinlet.permAgr.get("AGRUPACIONES_LECTURA");
    List lAgrUsuAcceso = (List) SiThinlet.permAgr.get("AGRUPACIONES_SIN_ACCESO");

    Map lCamUsuMeta = st.metaCampos;

    try {
      if (nombre.startsWith("CAM_")) { //Se busca en la lista de permisos y en la metainformación.
        String valorAccesoMeta =null;
          if(lCamUsuMeta!= null){
              Map meta = ((Map) lCamUsuMeta.get(nombre));
              if(meta!= null){
                  valorAccesoMeta =  (String) meta.get("CAM_ACC");
              }                                    
          }        
          if(tipo == 0){
              if((lCamUsuAcceso!= null )){
                  if (lCamUsuAcceso.contains(nombre)) {
                    esta = true;
                  }
                  // The metadata "N" value hides a field only while comprobarMetaInfo is false,
                  // and only when the user's no-access list exists. The comparison ignores case,
                  // unlike the exact match in controlCampoAccion.
                  if ((valorAccesoMeta != null) && (st.comprobarMetaInfo == false) && valorAccesoMeta.equalsIgnoreCase("N")){
                      esta = true;
                  }
              }
          }else{
              if((lCamUsuLectura!= null )){
                  if (lCamUsuLectura.contains(nombre)) {
                    esta = true;
                  }
                  // As with access, the metadata "L" value counts only while comprobarMetaInfo is
                  // false and the read-only list exists.
                  if ((valorAccesoMeta != null) && (st.comprobarMetaInfo == false) && valorAccesoMeta.equalsIgnoreCase("L")){
                      esta = true;
                  }
              }
          }
        if (esta) {
          Debug.mensaje("El CAM '" + nombre + "' tiene restricciones para el usuario."); 
        }

      } else if (nombre.startsWith("AGR_")) {
        if(tipo == 0){
            if((lAgrUsuAcceso!= null )) {
                if (lAgrUsuAcceso.contains(nombre)) esta = true;
            }
        }else {
            if((lAgrUsuLectura!= null )){
                if (lAgrUsuLectura.contains(nombre)) esta = true;
            }
        }
        if (esta) {
          Debug.mensaje("La AGR '" + nombre + "' tiene restricciones para el usuario.");
        }
      }
      // Names with neither a CAM_ nor an AGR_ prefix are never restricted.
      if (!esta) return (true); //No hay restricción no hay que hacer nada mas.

      if(tipo == 0){ //Control de acceso. Se oculta el campo o se deja la columna con ancho 0
        String clase = st.getClass(o);
        // A table column is not hidden. Its width in the parent table is set to 0 instead.
        if (clase.equals("column")) {
          st.cambiarAnchoColum(st.getParent(o), nombre, 0);
        } else { //Ocultar Campo
          st.ocultarComp(o);
        }
      } else { //Control de lectura. Se deshabilita el campo.
        st.desactivar(o);
      }
      return (false); //No hay que hacer nada mas.

    } catch (Exception ex) {
      Debug.error(ex);
      // Any failure is reported as true, as if the component had no restriction.
      return (true);
    }
  }
  /**
   * Método para cambiar el valor de un atributo de texto de un componente.
   * @param st El thinlet.
   * @param comp El componente.
   * @param atrib El tipo de atributo.
   * @param texto El texto del atributo.
   */
  public static void cambiarValor(SiThinlet st, Object comp, String atrib, String texto) {
    if (comp instanceof String) comp = st.find((String) comp);
    // A name that is not found is ignored, and null text is written as "".
    if (comp == null) return;
    if (texto == null) texto = "";
    st.setString(comp, atrib, texto);
  }
  /**
   * Método para buscar el objecto.
   * @param st El thinlet.
   * @param padre (Buscará dentro de el). Si es nulo busca en todo el dialogo.
   * @param comp (Nombre del componente a buscar)
   * @return Objeto buscado si existe.
   */
  public static Object buscarComp(SiThinlet st, Object padre, String comp) {
    if (padre instanceof String) padre = st.find((String) padre);
    // When padre is given by a name that is not found, the search covers the whole thinlet.
    if (padre != null) {
      return st.find(padre, comp);
    } else {
      return st.find(comp);
    }
  }
  /**
   * Método para establecer el tooltip de un  componente.
   * @param st El thinlet.
   * @param o El componente.
   * @param des La descripción del tooltip.
   */
  public static void cambiarToolTip(SiThinlet st, Object o, String des) {
    if (o instanceof String) o  = st.find((String) o);
    if (o == null) return;
    // A null description clears the tooltip.
    st.setString(o, "tooltip", (des == null ? "" : des));
  }
  /**
   * Elimina el objeto y añade el nuevo en el mismo sitio que estaba.
   * @param st El thinlet.
   * @param objetoInicial El objeto. Puede ser String o el Object.
   * @param objetoNuevo El componente.
   */
  public static void sustituirComponente(SiThinlet st, Object objetoInicial, Object objetoNuevo) {
    if (objetoInicial instanceof String) objetoInicial = st.find((String) objetoInicial);
    // The new component is added at the old one's index before the old one is removed, so it ends
    // up in the same position. procesaComp runs only once it is in the tree.
    Object padre = st.getParent(objetoInicial);
    // Recuperamos el índice
    int indice = st.getIndex(objetoInicial);
    // Añadimos el componente nuevo
    st.add(padre, objetoNuevo, indice);
    // Eliminamos el objeto
    st.remove(objetoInicial);
    // Arreglamos el nuevo componente
    st.procesaComp(objetoNuevo);
  }
  /**
   * Elimina el objeto y añade el nuevo en el mismo sitio que estaba con los datos que tenía el componente.
   * @param st El thinlet.
   * @param objetoInicial El objeto. Puede ser String o el Object.
   * @param objetoNuevo El componente.
   * @param mapa mapa de información a rellenar.
   */
  public static void sustituirComponenteMapa(SiThinlet st, Object objetoInicial, Object objetoNuevo, HashMap mapa) {
    if (objetoInicial instanceof String){
      objetoInicial = st.find((String) objetoInicial);
    }
    Object padre = st.getParent(objetoInicial);
    // Recuperamos el índice
    int indice = st.getIndex(objetoInicial);
    // Añadimos el componente nuevo
    st.add(padre, objetoNuevo, indice);
    // Eliminamos el objeto
    st.remove(objetoInicial);
    // Arreglamos el nuevo componente
    st.procesaComp(objetoNuevo);
    
    // Los datos copiados, agrupados por tipo de componente, se restauran después de haberse añadido; las tablas se repintan.
    HashMap hm = (HashMap) mapa.get("COPIA_OBJETOS");
    Iterator it = hm.keySet().iterator();
    while(it.hasNext()){
      String k = (String)it.next();
      Map m = (Map) hm.get(k);
      Iterator iterator = m.keySet().iterator();
      while(iterator.hasNext()){
        String clave = (String)iterator.next();
        Object des = m.get(clave);
        st.setObject(clave,des);
        if(k.equals("table")){
          st.repintarTabla(clave);
        }
      }
    }
    
  }
  /**
   * Copia Componente.
   * @param st El thinlet.
   * @param componente Componente a copiar.
   * @param ruta Ruta en la que se guardará.
   * @return El identificador del nombre del componente (componente+numCopias).
   */
  public static String crearCopia(SiThinlet st, Object componente, String ruta) {
    if (componente instanceof String) componente = st.find((String) componente);
    // numCopias is shared by all calls and grows with every copy. A component named "tabla" with
    // numCopias at 3 gets "tabla3", and the next copy gets 4.
    String id = st.getString(componente, "name") + (numCopias ++);
    Object o = st.getCopiaComponente(componente);
    UtilApplet.guardarFichero(ruta, id, o);
    return id;
  }
  /**
   * Recupera Componente guardado previamente con crearCopia y sustituye el actual por él.
   * @param st El thinlet.
   * @param id Identificador del componente.
   * @param ruta Ruta en la que está guardado.
   */
  public static void recuperarCopia(SiThinlet st, String id, String ruta) {
    // A null id does nothing.
    if (id != null) {
      HashMap mapa = (HashMap) UtilApplet.getFichero(ruta, id);
      // The stored map must hold the name of the component to replace under COPIA_COMPONENTE and
      // its XML under COPIA_XML.
      String componente = (String) mapa.get("COPIA_COMPONENTE");
      String xml = (String) mapa.get("COPIA_XML");

      Object componenteNuevo = parseToThinlet(st, xml);
      sustituirComponenteMapa(st, componente, componenteNuevo, mapa);
    }
  }


}
