package net.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Comprobaciones de los permisos del usuario: acciones concedidas por módulo y ámbitos
 * (códigos que puede ver en cada campo).
 */
public class UtilUsuarios {

  /**
   * Filtra la lista de procesos dejando aquellos a los que el usuario tiene acceso.
   * @param misAcciones Acciones concedidas: módulo -> Map cuyas claves son las acciones
   * @param procesos Lista de "MODULO.PROCESO"
   * @return Los elementos de la lista con acceso, en el mismo orden
   */
  public static ArrayList filtrarModAcc(Map misAcciones, List procesos) {
    ArrayList resultado = new ArrayList();
    for (int i = 0; i < procesos.size(); i++) {
      String modAcc = (String) procesos.get(i);
      int punto = modAcc.indexOf('.');
      if (punto > 0 && tieneAcceso(modAcc.substring(0, punto), modAcc.substring(punto + 1), misAcciones)) {
        resultado.add(modAcc);
      }
    }
    return resultado;
  }

  /**
   * @param modulo Módulo
   * @param proceso Proceso (acción) del módulo
   * @param misAcciones Acciones concedidas: módulo -> Map cuyas claves son las acciones
   * @return true si el módulo tiene concedido el proceso
   */
  public static boolean tieneAcceso(String modulo, String proceso, Map misAcciones) {
    Map acciones = (Map) misAcciones.get(modulo);
    return acciones != null && acciones.containsKey(proceso);
  }

  /**
   * Comprueba que cada valor de los campos con ámbito está entre los códigos permitidos. Un campo
   * sin ámbito, o un valor vacío, cumple siempre; sin ámbitos (null) se cumple todo.
   * @param info Datos: campo -> código, o lista de códigos
   * @param misAmbitos Ámbitos: campo -> lista de códigos permitidos
   * @param recursivo Si se comprueban también los valores que son Map o listas de Map (filas)
   * @return true si se cumplen todos los ámbitos
   */
  public static boolean cumpleAmbitoMap(Map info, Map misAmbitos, boolean recursivo) {
    if (misAmbitos == null) {
      return true;
    }
    for (Iterator it = info.keySet().iterator(); it.hasNext();) {
      Object campo = it.next();
      List permitidos = (List) misAmbitos.get(campo);
      Object valor = info.get(campo);
      List valores = new ArrayList();
      if (valor instanceof List) {
        valores.addAll((List) valor);
      } else {
        valores.add(valor);
      }
      for (int i = 0; i < valores.size(); i++) {
        Object v = valores.get(i);
        if (permitidos != null && v instanceof String && !"".equals(v) && !permitidos.contains(v)) {
          return false;
        }
        if (recursivo && v instanceof Map && !cumpleAmbitoMap((Map) v, misAmbitos, true)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * @param info Datos: campo -> valor
   * @param misAmbitos Ámbitos: campo -> lista de códigos permitidos
   * @return true si alguno de los campos tiene ámbito
   */
  public static boolean existeAmbito(Map info, Map misAmbitos) {
    if (misAmbitos == null) {
      return false;
    }
    for (Iterator it = info.keySet().iterator(); it.hasNext();) {
      if (misAmbitos.get(it.next()) != null) {
        return true;
      }
    }
    return false;
  }
}
