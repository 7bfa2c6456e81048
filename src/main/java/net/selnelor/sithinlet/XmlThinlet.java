/*
 * Static helpers that build XML fragments for widgets by string concatenation: list items, combo
 * choices, table rows and cells, tree nodes, a button, a text field, labels and a placeholder
 * panel. Visible texts, descriptions and cell values go through parsearCadena. Names, list codes,
 * colours, alignments, icons, actions and row states are inserted as given. The row builders that
 * take a List append whatever the list holds, such as fragments from the cell helpers, without
 * escaping.
 */
package net.selnelor.sithinlet;

import java.util.List;

import net.selnelor.sithinlet.util.UtilApplet;

public class XmlThinlet {

    /**
     * Only des is escaped, and cod goes into the name attribute as given.
     */
    public static  String getXmlItemLista(String cod, String des) {
        des = parsearCadena(des);
        return "<item name=\"" + cod + "\" text=\"" + des + "\"/>";
    }
    
    /**
     * caducado is appended through string conversion, giving expired="true" or "false", or "null"
     * when null is passed.
     */
    public static String getXmlItemLista (String cod, String des, Boolean caducado) {
        des = parsearCadena(des);
        return "<item name=\"" + cod + "\" text=\"" + des + "\" expired=\"" + caducado + "\" />";
    }   
    
    public static String getXmlChoiceCombo(String cod, String des) {
        des = parsearCadena(des);
        // The escaped description is used both as the visible text and as the tooltip.
        return "<choice name=\"" + cod + "\" text=\"" + des + "\" tooltip=\"" + des + "\"/>";
    }
    
    public static String getXmlChoiceCombo (String cod, String des, Boolean caducado) {
        des = parsearCadena(des);
        return "<choice name=\"" + cod + "\" text=\"" + des + "\" expired=\"" + caducado + "\" " + "tooltip=\"" + des + "\"/>";
    }
    
    public static String getXmlRowTable(String cod, String des, int i) {
        cod = parsearCadena(cod);
        des = parsearCadena(des);
        // Builds a two-cell row with i as its posicion attribute. For example cod "A1", des "Uno"
        // and i 3 give <row posicion="3"><cell text="A1" /><cell text="Uno" tooltip="Uno"/></row>.
        StringBuffer cad = new StringBuffer("<row posicion=\"" + i + "\">");
        cad.append("<cell text=\"" + cod + "\" />");
        cad.append("<cell text=\"" + des + "\" tooltip=\"" + des + "\"/>");
        cad.append("</row>");
        return cad.toString();
    }

    public static String getXmlRowTableError(String campo, String nombre, String des) {
        campo = parsearCadena(campo);
        nombre = parsearCadena(nombre);
        des = parsearCadena(des);
        // Three cells hold the field, the name and the description, and the last one also serves
        // as tooltip. Unlike the other row builders, this row carries no posicion.
        StringBuffer cad = new StringBuffer("<row>");
        cad.append("<cell text=\"" + campo + "\" />");
        cad.append("<cell text=\"" + nombre + "\" />");
        cad.append("<cell text=\"" + des + "\" tooltip=\"" + des + "\"/>");
        cad.append("</row>");
        return cad.toString();
    }
    
    public static String getXmlRowTable(List cells, String estado, int posicion) {
       StringBuffer row = new StringBuffer("<row estado=\"" + estado  + "\" posicion=\"" + posicion + "\">");
       for (int i = 0; i < cells.size(); i++){
           // Each element is appended through its string form with no escaping, so the list must
           // already hold complete cell markup.
           row.append(cells.get(i));
       }
       row.append("</row>");
       return row.toString();
    }

    public static String getXmlRowDisabledTable(List cells, String estado, int posicion) {
       // Same as the List-based getXmlRowTable, with enabled="false" added on the row element.
       StringBuffer row = new StringBuffer("<row estado=\"" + estado  + "\" posicion=\"" + posicion + "\" enabled=\"" + "false" +"\">");
       for (int i = 0; i < cells.size(); i++){
           row.append(cells.get(i));
       }
       row.append("</row>");
       return row.toString();
    }
    
    
    
    public static String getXmlNodeTree(String name, String text){
        text = parsearCadena(text);
        // The node gets a fixed icon path, and name is inserted unescaped.
        return "<node name=\"" + name + "\" text=\"" + text + "\" icon=\"/img/open.gif\" />";
    }
    
    public static String getXmlNodeTree2 (String name, String text) {
        text = parsearCadena(text);
        return "<node name=\"" + name + "\" selected =\"true\" text=\"" + text + "\" />";
    }
    
    public static String getXmlNodeFiltro (String name, String text) {
        text = parsearCadena(text);
        return "<node  name=\"" + name + "\" text=\"" + text + "\" /> ";
    }
    
    public static String getXmlPanelTemporal(int colspan, String nombre){
        // Uses single-quoted attributes and prefixes the name with tmp_, so colspan 2 and nombre
        // "x" give <panel colspan='2' name='tmp_x'/>.
        return "<panel colspan='" + colspan + "' name='tmp_" + nombre + "'/>";
    }
    
    public static String getXmlColoredDisabledCellTable(String valor, String descripcion, String szColor, String align){
        descripcion = parsearCadena(descripcion);
        valor = parsearCadena(valor);
        // valor and descripcion are escaped, szColor and align are inserted as given, and the cell
        // is written disabled.
        return "<cell valor=\"" + valor + "\" text=\"" + descripcion + "\" c_text=\"" + szColor + "\" enabled=\"" + "false" + "\" alignment=\"" + align +  "\" />";
    }
    
    public static String getXmlColoredCellTable(String valor, String descripcion, String szColor, String align){
        descripcion = parsearCadena(descripcion);
        valor = parsearCadena(valor);
        return "<cell valor=\"" + valor + "\" text=\"" + descripcion + "\" c_text=\"" + szColor + "\" alignment=\"" + align +  "\" />";
    }
    
    public static String getXmlCellTable (String valor, String descripcion, String align){
        descripcion = parsearCadena(descripcion);
        valor = parsearCadena(valor);
        return "<cell valor=\"" + valor + "\" text=\"" + descripcion + "\" alignment=\"" + align +  "\" />";
    }
    
    public static String getXmlColoredCellTable (String valor, String descripcion, String szColor, String align, String icono) {
        valor = parsearCadena(valor);
        descripcion = parsearCadena(descripcion);
        // icono is inserted unescaped, ahead of the other attributes.
        return "<cell icon=\"" + icono + "\" valor=\"" + valor + "\" text=\"" + descripcion + "\" c_text=\"" + szColor + "\" alignment=\"" + align +  "\" />";
    }

    public static String getXmlCellTable (String valor, String descripcion, String align, String icono) {
        valor = parsearCadena(valor);
        descripcion = parsearCadena(descripcion);
        return "<cell icon=\"" + icono + "\" valor=\"" + valor + "\" text=\"" + descripcion + "\" alignment=\"" + align +  "\" />";
    }
    
    public static String getXmlButton(String nombre, String texto, String accion){
        texto = parsearCadena(texto);
        return "<button name=\"" + nombre + "\" text=\"" + texto + "\" action=\"" + accion + "\" />";
    }
    public static String getXmlNodeT3(String name,String text){
        text = parsearCadena(text);
        // Unlike the other node builders, this node has an explicit end tag and holds one empty
        // child node, with expanded set to false.
        return "<node icon=\"/img/open.gif\" name=\"" + name + "\" text=\"" + text + "\" expanded=\"false\"> <node/> </node>";
    }

    public static String getXmlTextfield(String nombre, String texto){
        texto = parsearCadena(texto);
        // The text field is always written with enabled="false".
        return "<textfield name=\"" + nombre + "\" text=\"" + texto + "\" enabled=\"false\" />";
    }
    
    public static String getXmlLabel(String texto) {
       texto = parsearCadena(texto);
       // The label text colour is fixed at FFFFFF, and the label has no name.
       return "<label c_text=\"FFFFFF\" text=\"" + texto + "\" />";
    }

    public static String getXmlLabelMsjEmergente(String texto, String nombre) {
       texto = parsearCadena(texto);
       return "<label name=\"" + nombre + "\" text=\"" + texto + "\" />";
    }
    
    /**
     * Null becomes "", and double quotes are replaced by &quot;. Other characters, including &, <
     * and the single quote, are left as they are.
     */
    private static String parsearCadena(String cadena){
        if (cadena == null)return "";
        return UtilApplet.replace(cadena,"\"","&quot;",true);
    }

}
