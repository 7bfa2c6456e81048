package net.selnelor.sithinlet;

import java.util.ArrayList;

import net.selnelor.sithinlet.widgets.SiComunes;
import net.obj.InfoError;
import net.util.Debug;

/**
 * Walks a Thinlet component tree and collects missing and expired fields. Results stay in the
 * instance until the next check clears them, so read getMensaje, getMensajeCad, getAdvertencias
 * and getInformativos after a check and before the instance is reused.
 */
public class ValidarComponente {
  
    SiThinlet sithinlet;
    /**
     * arVal and iadv gather missing fields, while arValCad and iInf gather expired ones. Each
     * entry is the display text built by getCadena.
     */
    ArrayList arVal = new ArrayList();
    ArrayList arValCad = new ArrayList();
    InfoError iadv = new InfoError(null);
    InfoError iInf = new InfoError(null);
    
    public ValidarComponente(SiThinlet th){
        this.sithinlet = th;
    }

    /**
     * Indica si un objeto colocado en el dialogo se encuentra en su estado oculto.
     * Es decir comprueba el atributo 'visible'.
     * @param objef Objeto a comprobar
     * @return true si el valor del atributo visible es 'false'
     */
    private boolean estaOculto(Object objef) {
        // A null component counts as visible.
        if (objef == null) return false;
        // A missing 'visible' attribute defaults to true, so only an explicit false hides a
        // component.
        return !sithinlet.getBoolean(objef, "visible", true);
    }
    
    /**
     * Metodo que comprueba todos los componentes que tienen el atributo obligatorio
     * como true
     * @param obj
     * @return
     */
    public boolean estaCompletoComponente(Object obj) {
        // A String argument is taken as a component name and looked up.
        if ((obj instanceof String)) { 
            obj = sithinlet.find((String) obj);
        }
        // If nothing is found there is nothing to check, so the form counts as complete.
        if (obj == null) return true;
    
        arVal.clear();
        arValCad.clear();
        iadv.clear();
        iInf.clear();
        // validaComponente never adds to arValCad, so after the clears above the result depends on
        // arVal alone.
        validaComponente(obj,"obligatorio");
        return arVal.isEmpty() && arValCad.isEmpty();
    }
    
    /**
     * Metodo que comprueba si hay algún campo que este caducado
     * @param obj
     * @return
     */
    public boolean existenCaducados(Object obj){
        if ((obj instanceof String)) { 
            obj = sithinlet.find((String) obj);
        }
        if (obj == null) return false;
    
        arValCad.clear();
        iInf.clear();
        // The "obligatorio" type is only used for the hidden test. Hidden components and their
        // children are therefore not searched for expired fields.
        validaCaducados(obj,"obligatorio");
        
        return !arValCad.isEmpty();
        
    }
    
    /**
     * Metodo que comprueba que todos los componentes esten informados,
     * sean obligatorios o no
     * @param obj
     * @return
     */
    public boolean estaInformadoComponente(Object obj) {
        if ((obj instanceof String)) { 
            obj = sithinlet.find((String) obj);
        }
        if (obj == null) return true;
    
        arVal.clear();
        arValCad.clear();
        iadv.clear();
        iInf.clear();
        // In "informado" mode hidden components are checked too and the 'obligatorio' flag is
        // ignored, so every supported empty field is reported.
        validaComponente(obj,"informado");
        return arVal.isEmpty() && arValCad.isEmpty();
    }
    
    
    /**
     * Metodo que realiza la funcion de bucear por todos los componentes
     * existentes en el panel que le pasemos por parametro, si un componente
     * es contenedor de otros componentes se llama recursivamente hasta llegar
     * al último contenedor
     * @param o
     * @param tipo
     */
    private void validaCaducados(Object o, String tipo) {
        String nombre = sithinlet.getString(o, "name");
        // The list is copied, so removing "pnl" leaves the shared list unchanged. A skipped
        // component's children are skipped as well, because the return comes before the recursion.
        ArrayList prefArray = new ArrayList(SiComunes.getInstancia().getPrefijosComponentes());
        prefArray.remove("pnl");
        if (nombre != null) {
            // Los componentes con un prefijo conocido (salvo los paneles) no se validan.
            for (int i=0; i < prefArray.size(); i++) {
                if (nombre.startsWith((String) prefArray.get(i))) {
                    return;
                }
            }
        }

        //Miramos si esta oculto
        if (estaOculto(o) && tipo.equals("obligatorio")) return;

        // A component is checked before its children, so a container listed as expired is reported
        // ahead of its contents.
        validaCaducado(o);

        //Veo si contiene más elementos;
        try {
        // If getItems throws IllegalArgumentException, the children are not visited. The exception
        // is logged only when debug messages are on.
        Object[] objs = sithinlet.getItems(o);
            for (int i = 0; i <= objs.length - 1; i++) {
                validaCaducados(objs[i],tipo);
            }
        } catch (IllegalArgumentException e) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(ValidarComponente.class.getName() + "| " + e.getMessage());
            }
        }
    }

    /**
     * Metodo que realiza la funcion de bucear por todos los componentes
     * existentes en el panel que le pasemos por parametro, si un componente
     * es contenedor de otros componentes se llama recursivamente hasta llegar
     * al último contenedor
     * @param o
     * @param tipo
     */
    private void validaComponente(Object o, String tipo) {
        boolean salir = false;
        // The class name selects the check. Components of other classes are only descended into.
        String elemento = sithinlet.getClass(o);
        String nombre = sithinlet.getString(o, "name");
        ArrayList prefArray = new ArrayList(SiComunes.getInstancia().getPrefijosComponentes());
        prefArray.remove("pnl");
        if (nombre != null) {
            // Los componentes con un prefijo conocido (salvo los paneles) no se validan.
            for (int i=0; i < prefArray.size(); i++) {
                if (nombre.startsWith((String) prefArray.get(i))) {
                    salir = true;
                    break;
                }
            }
        }
        if (salir) return;

        //Miramos si esta oculto
        if (estaOculto(o) && tipo.equals("obligatorio")) return;

        if ("list".equals(elemento)) {
            valList(o,tipo);
        }
        if ("combobox".equals(elemento)) {
            valCombo(o,tipo);
        }
        if ("table".equals(elemento)) {
            valTable(o,tipo);
        }
        if ("textfield".equals(elemento) || "textarea".equals(elemento) ||
                "passwordfield".equals(elemento) || "spinbox".equals(elemento)) {
            valText(o,tipo);
        }
        // A checkbox is treated as a radio button only when it has a 'group' attribute. Plain
        // checkboxes are never validated.
        if ("checkbox".equals(elemento) && sithinlet.getAtributo(o,"group") != null) {
            valRadiobutton(o,tipo);
        }

       //Veo si contiene más elementos;
        try {
            Object[] objs = sithinlet.getItems(o);
            for (int i = 0; i <= objs.length - 1; i++) {
                validaComponente(objs[i],tipo);
            }
        } catch (IllegalArgumentException e) {
            if (Debug.isMensajeEnabled()) {
                Debug.mensaje(ValidarComponente.class.getName() + "| " + e.getMessage());
            }
        }
    }
    
    /**
     * Metodo que comprueba si los campos que son obligatorios
     * han sido llenados o no dependiendo del parametro que nos
     * pasen
     * @param rbtn
     * @param tipo
     */
    private void valRadiobutton(Object rbtn, String tipo) {
         try {
             // A null from recuperaCheck makes valor.equals throw. The catch only logs it, so that
             // button adds no warning.
             String valor = sithinlet.recuperaCheck(rbtn);
             String nombre = sithinlet.getString(rbtn, "name");
             boolean obl = sithinlet.getBoolean(rbtn, "obligatorio",false);
             // Both "" and "false" count as unset.
             boolean teValor = (!valor.equals("") && !valor.equals("false"));
             if (tipo.equals("informado")) {
                 // A name already present in iadv is not reported again, so buttons sharing a name
                 // add at most one entry.
                 if (!teValor && iadv.get(nombre) == null) {
                     arVal.add(this.getCadena(rbtn));
                     iadv.addAdv(nombre, this.getCadena(rbtn));
                 }
             } else {
                 if (!teValor && obl && iadv.get(nombre) == null) {
                     arVal.add(this.getCadena(rbtn));
                     iadv.addAdv(nombre, this.getCadena(rbtn));
                 }
             }
        } catch (Exception e) {if (Debug.isMensajeEnabled()) Debug.mensaje(ValidarComponente.class.getName() + "| " + e.getMessage());}
    }
    
    /**
     * Metodo que comprueba si los campos que son obligatorios
     * han sido llenados o no dependiendo del parametro que nos
     * pasen
     * @param combo
     * @param tipo
     */
    private void valCombo(Object combo, String tipo) {
         try {
             String texto = sithinlet.recuperaCombo(combo, "text");
             String nombre = sithinlet.getString(combo, "name");
             boolean obl = sithinlet.getBoolean(combo,"obligatorio",false);
             if (tipo.equals("informado")) {
                 // For a combo only a null text counts as empty.
                 if (texto == null) {
                     arVal.add(this.getCadena(combo));
                     iadv.addAdv(nombre, this.getCadena(combo));
                 }
             } else {
                 if (texto == null && obl)  {
                     arVal.add(this.getCadena(combo));
                     iadv.addAdv(nombre, this.getCadena(combo));
                 }
             }
        } catch (Exception e) {if (Debug.isMensajeEnabled()) Debug.mensaje(ValidarComponente.class.getName() + "| " + e.getMessage());}
    }
    
    /**
     * Metodo que comprueba si los campos que son obligatorios
     * son algún tipo de campo etiquetado como texto...
     * han sido llenados o no dependiendo del parametro que nos
     * pasen
     * @param t
     * @param tipo
     */
    private void valText(Object t, String tipo) {
        // A missing 'text' reads as "" and so counts as empty.
        String texto = sithinlet.getString(t, "text","");
        String nombre = sithinlet.getString(t, "name");
        boolean obl = sithinlet.getBoolean(t, "obligatorio",false);
        if (tipo.equals("informado")) {
            if (texto.equals("")) {
                arVal.add(this.getCadena(t));
                iadv.addAdv(nombre, this.getCadena(t));
            }
       } else {
           if (texto.equals("") && obl) {
                arVal.add(this.getCadena(t));
                iadv.addAdv(nombre, this.getCadena(t));
           }
       }
    }
   
    /**
     * Metodo que comprueba si los campos que son obligatorios
     * del tipo lista han sido llenados o no dependiendo del parametro que nos
     * pasen
     * @param l
     * @param tipo
     */
    private void valList(Object l, String tipo) {
        boolean obl = sithinlet.getBoolean(l, "obligatorio",false);
        String nombre = sithinlet.getString(l, "name");
        int total = sithinlet.getCount(l);
        if (tipo.equals("informado")) {
            if (total == 0) {
               arVal.add(this.getCadena(l));
               iadv.addAdv(nombre, this.getCadena(l));
            }
        } else {
            if (total == 0 && obl) {
               arVal.add(this.getCadena(l));
               iadv.addAdv(nombre, this.getCadena(l));
            }
        }
    }
    
    /**
     * Metodo que comprueba si el campo en cuestión figura entre los campos caducados
     * @param o
     */
    private void validaCaducado(Object o) {
        String nombre = sithinlet.getString(o, "name"); 
        // The component object itself is looked up in getCamposCaducados, not its name.
        if (sithinlet.getCamposCaducados().contains(o)){
             iInf.addAdv(nombre, this.getCadena(o));
             arValCad.add(this.getCadena(o));        
        }
    }
    
    /**
     * Metodo que comprueba si el componente del tipo tabla 
     * cuyo atributo obligatorio es true esta relleno o vacio.
     * @param tabla
     * @param tipo
     */
    private void valTable(Object tabla, String tipo) {
        boolean obl = sithinlet.getBoolean(tabla, "obligatorio",false);
        String nombre = sithinlet.getString(tabla, "name");
        // Only the table's "row" entries are counted. Zero rows is the empty case.
        int total = sithinlet.getCount(tabla, "row");
        if (tipo.equals("informado")) {
            if (total == 0) {
                arVal.add(this.getCadena(tabla));
                iadv.addAdv(nombre, this.getCadena(tabla));
            }
        } else {
            if (total == 0 && obl) {
                arVal.add(this.getCadena(tabla));
                iadv.addAdv(nombre, this.getCadena(tabla));
            }
        }
    }
    
    public String  getMensaje(){
        // Each entry goes on its own line after "  - ". Example: entries "Name" and "Date" give
        // "\n  - Name\n  - Date", and no entries give "".
        StringBuffer mensaje = new StringBuffer("");
        if (arVal.size() != 0) {
            for (int i=0; i < arVal.size(); i++){
                mensaje.append("\n" + "  - ");
                mensaje.append(arVal.get(i));
            }
        }
        return mensaje.toString(); 
    }

    /**
     * Same layout as getMensaje, built from the expired entries.
     */
    public String  getMensajeCad(){
        StringBuffer mensaje = new StringBuffer("");
        if (arValCad.size() != 0) {
            for (int i=0; i < arValCad.size(); i++){
                mensaje.append("\n" + "  - ");
                mensaje.append(arValCad.get(i));
            }
        }
        return mensaje.toString(); 
    }
    
    
    /**
     * The display text is the text of label "lbl0_" + name when that label exists, otherwise the
     * tooltip, otherwise the name. Example: "txtNif" is shown with the text of "lbl0_txtNif". A
     * label without text falls back to the name.
     */
    private String getCadena(Object comp){
      String nombre = sithinlet.getString(comp, "name");
      Object label = sithinlet.find("lbl0_" + nombre);
      if (label == null) return sithinlet.getString(comp,"tooltip",nombre);
      return sithinlet.getString(label,"text",nombre);
    }
    
    public InfoError getAdvertencias() {
        return iadv;
    }

    public InfoError getInformativos() {
        return iInf;
    }

    /**
     * Clears only the expired list; iInf keeps its entries.
     */
    public void limpiarArrayCaducados() {
        arValCad.clear();
    }
   
}
