package net.selnelor.sithinlet.widgets;

import net.selnelor.sithinlet.SiThinlet;
import net.util.Debug;

/**
 * Utilidades para el tratamiento de checks y radiobuttons.
 */

public class SiCheck {
  private static SiCheck sitabla = null;
  /**
   * These defaults are static and shared by every caller. inicializaCheckDefecto overwrites them
   * for all later reads.
   */
  protected static String VALOR_CHECKED ="true";
  protected static String VALOR_NOCHECKED ="false";

  /**
   * Devuelve la instancia unica del singleton(objeto)
   * @return Devuelve la instancia unica.
   */
  public static synchronized SiCheck getInstancia() {
    if (sitabla == null)
    	sitabla = new SiCheck();
    return sitabla;
  }
 
  private SiCheck() {
  }

  /**
   * Activa el check que recibe cambiando el valor del campo booleano por true
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * 
   */
  public void activaCheck(SiThinlet sithinlet, Object ncheck) {
    //si me llega como string lo recupero
    if (ncheck instanceof String) {
    	ncheck = sithinlet.find((String)ncheck);
    }

    sithinlet.setBoolean(ncheck, "selected", true);
  }
 
  /**
   * Inicializa un check con los valores que recibo
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * @param valorchecked valor que va a tener cuando este chequeado
   * @param valornochecked valor que va a tener cuando no este chequeado
   */
  public void inicializaCheck(SiThinlet sithinlet, Object ncheck,String valorchecked,String valornochecked) {
    // Si me llega como string lo recupero.
	if (ncheck instanceof String) {
		ncheck = sithinlet.find((String)ncheck);
    }
    // Si no me llega el valor checked no se hace nada.
	if (valorchecked == null)
	      return;
	// Si no me llega el valor nochecked no se hace nada.
	if (valornochecked == null)
	      return;

    sithinlet.setString(ncheck, "checked", valorchecked);
    sithinlet.setString(ncheck, "nochecked", valornochecked);
  }


  // Rellena el check
  /**
   * Rellena los check dependiendo del valor recibido, si pertecen al mismo grupo
   * Se activa aquel que el valor con el que coincide y los demás se desactivan.
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * @param valor se pasa el valor que se le va a poner al check.
   * 
   */
  public void rellenaCheck(SiThinlet sithinlet, Object ncheck, String valor) {
    //si me llega como string lo recupero
    if (ncheck instanceof String) {
    	ncheck = sithinlet.find((String)ncheck);
    }
    // Falls back to the shared default when the component has no "checked" value of its own.
    String valorChecked = sithinlet.getString(ncheck, "checked",VALOR_CHECKED);

    // A null value is treated as the unchecked default. The component is then selected only if its
    // "checked" value equals that default.
    if (valor == null){   	
    	valor=VALOR_NOCHECKED;
    }

    if (valor.equals(valorChecked) && sithinlet.getAtributo(ncheck, "group") == null) {
      sithinlet.setBoolean(ncheck, "selected", true);
    }
    //"group" sirve para controlar los group de los radiobutton
    else if (sithinlet.getAtributo(ncheck, "group") != null) {
      setRadioButton(sithinlet,sithinlet.getParent(ncheck),
                              sithinlet.getAtributo(ncheck, "group"),valor);
    }
    else {
      sithinlet.setBoolean(ncheck, "selected", false);
    }
    // Runs after the selection change so the output reflects the new state.
    sithinlet.evaluarSalidaComponente(ncheck);
  }


  /**
   * Activa un radiobutton.
   * @param o es el panel donde esta el objeto o su nombre si me llega como String.
   * @param group es el grupo al que pertence
   * @param valor el valor con el que se va a activar
   */
  public void setRadioButton(SiThinlet sithinlet,Object o,Object group,String valor) {
    //si me llega como string lo recupero
    if (o instanceof String) {
    	o = sithinlet.find((String)o);
    }

    String tipoComp = sithinlet.getClass(o);
    try {
      String val=null;
      if (tipoComp.equals("panel")){
        Object[] objs = sithinlet.getItems(o);
        for (int i=0; i<= (objs.length-1);i++){
          String tip = sithinlet.getClass(objs[i]);
          if (tip.equals("checkbox")){
            // Checkboxes of another group, or of none, are left untouched.
            if (group.equals(sithinlet.getAtributo(objs[i],"group"))){
              val = sithinlet.getString(objs[i], "checked",VALOR_CHECKED);
              // Every group member whose "checked" value equals valor ends up selected, and all
              // others are deselected.
              if (valor.equals(val)){
                sithinlet.setBoolean(objs[i], "selected", true);
              }
              else {
                sithinlet.setBoolean(objs[i], "selected", false);
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(SiCheck.class.getName() + "| " + e.getMessage());
      }
    }

  }

  /**
   * Metodo que tiene como salida el objeto el cual queremos que se desactive
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * 
   */
  public void desactivaCheck(SiThinlet sithinlet, Object ncheck) {
    // Si me llega como string lo recupero.
    if (ncheck instanceof String) {
    	ncheck = sithinlet.find((String)ncheck);
    }
    sithinlet.setBoolean(ncheck, "selected", false);
  }


  /**
   * Metodo que tiene como salida dependiendo del valor del boolean.
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * @return devuelve si un check esta seleccionado o no.
   */
  public boolean activadoCheck(SiThinlet sithinlet, Object ncheck) {
    //si me llega como string lo recupero
    if (ncheck instanceof String) {
    	ncheck = sithinlet.find((String)ncheck);
    }
    return sithinlet.getBoolean(ncheck, "selected");
  }

  /**
   * Metodo que tiene como salida el valor del check
   * @param sithinlet sithinlet que recibo.
   * @param ncheck objeto que estamos tratando
   * @return el valor del check.
   */
  public String recuperaCheck(SiThinlet sithinlet, Object ncheck) {
	    //si me llega como string lo recupero
	  
	    if (ncheck instanceof String) {
	    	ncheck = sithinlet.find((String)ncheck);
	    	
	    }
	    String checked = sithinlet.getString(ncheck, "checked");
	    String nochecked = sithinlet.getString(ncheck, "nochecked");
	    // The component is read as part of a group only when it is grouped and has at least one of
	    // checked or nochecked set. Otherwise its own selected state is mapped to its own values.
	    if ((sithinlet.getAtributo(ncheck, "group") != null)&&(checked!=null||nochecked!=null)) {
	    	return getRadioButtonValue(sithinlet,  sithinlet.getParent(ncheck),
	    			sithinlet.getAtributo(ncheck, "group"),VALOR_NOCHECKED);
	    }
	    else{
	    	boolean valor=sithinlet.getBoolean(ncheck, "selected");
	    	if(valor)
	    		return sithinlet.getString(ncheck, "checked",VALOR_CHECKED);
	    	else
	    		return sithinlet.getString(ncheck, "nochecked",VALOR_NOCHECKED);
	    }

	  }


  /**
   * Obtiene el valor de un grupo de radiobuttons. Si no se encuentra selecion devuelve
   * el valor de nochecked del ultimo radiobutton que encuentre en el grupo.
   * @param o es el panel donde esta el objeto o su nombre si me llega como String.
   * @param group es el grupo al que pertence
   * @param defaultValue el valor por defecto si no se obtiene.
   * @return el valor que coincide con el group.
   */
  public  String getRadioButtonValue(SiThinlet sithinlet, Object o, Object group, String defaultValue) {
    //si me llega como string lo recupero
    if (o instanceof String) {
    	o = sithinlet.find((String)o);
    }

    //si no hay componente no hay valor
    if (o == null)return null;
    
    String tipoComp = sithinlet.getClass(o);
    try {
      String valor=defaultValue;
      if (tipoComp.equals("panel")){
        Object[] objs = sithinlet.getItems(o);
        for (int i=0; i<= (objs.length-1);i++){
          String tip = sithinlet.getClass(objs[i]);
          if (tip.equals("checkbox")){
            // Each recursive call goes to the non-panel branch. It returns the item's checked
            // value if the item is selected, or its nochecked value if not. defaultValue then
            // becomes this item's nochecked value. A selected item is detected because its result
            // differs from that value. Example: A (checked "1", nochecked "0", unselected) returns
            // "0" and the loop goes on. B (checked "2", nochecked "0", selected) returns "2". If
            // nothing is selected, the last item's nochecked value is returned.
            if (group.equals(sithinlet.getAtributo(objs[i],"group"))){
            	//llamada recursiva para getRadioButtonValue
              valor = getRadioButtonValue(sithinlet,objs[i],group,defaultValue);
            	  //si devuelvo un valor que no es nochecked (recursivamente), se devuelve, sino continua
            	  defaultValue =sithinlet.getString(objs[i], "nochecked",defaultValue);
            	  // An item whose checked and nochecked values are equal can never be detected as
            	  // selected.
            	  if (!(valor.equals(defaultValue))){
            		  return valor;
            	  }

            }
          }
        }
        return defaultValue;
      }
      else {
        boolean value = sithinlet.getBoolean(o, "selected");
        if (!value){
          // devuelvo el nochecked del elemento
          defaultValue=sithinlet.getString(o, "nochecked",defaultValue);
          return defaultValue;
        }
        else{
          return sithinlet.getString(o, "checked",VALOR_CHECKED);
        }
      }
    }
    catch (Exception e) {

      if (Debug.isMensajeEnabled()) {
        Debug.mensaje(SiCheck.class.getName() + "| " + e.getMessage());
      }
    }
    //Para que salga de una vez si hay excepcion de cualquier otro tipo
    return defaultValue;

  }

  /**
   * Establece los valores checked y nochecked por defecto.
   * @param valorchecked valor por defecto cuando esta chequeado
   * @param valornochecked valor por defecto cuando no esta chequeado
   */
  public void inicializaCheckDefecto(String valorchecked, String valornochecked) {
	  // Both values are required. If either is null, neither default changes.
	  if (valorchecked == null)
	      return;
	    // Si no me llega el valor nochecked no se hace nada.
	  if (valornochecked == null)
	      return;

	  // Because the fields are static, this changes the defaults for every check handled
	  // afterwards.
	  VALOR_CHECKED = valorchecked;
	  VALOR_NOCHECKED = valornochecked;
	  
  }

}
