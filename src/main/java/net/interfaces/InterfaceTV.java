package net.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Acceso a las tablas de valores (defcod) desde los componentes del cliente.
 */
public interface InterfaceTV {

  /**
   * Comprueba si un codigo de un defcod y de una clave es caducado
   * @param defcod DefCod a consultar
   * @param codigo Código del elemento
   * @param clave Clave a consultar
   * @param camId CAM_ID del usuario
   * @return Descripción del código caducado o null si no lo es
   */
  public String esCodigoCaducado(String defcod,String codigo,List clave,String camId);

  /**
   * Devuelve la descripción de un código de la tabla de valores o null si no la encuentra
   * @param defCod Def_cod de la tabla donde buscar
   * @param codigo Código a buscar
   * @param camId CAM_ID del usuario
   * @return Descripción del código
   */
  public String getElemento(String defCod,String codigo,String camId);

  /**
   * Devuelve la descripción de un código de la tabla de valores de las claves dadas o null si no la encuentra
   * @param claves Clave/s de la tabla donde buscar (null para toda la tabla)
   */
  public String getElemento(String defCod,List claves,String codigo,String camId);

  /**
   * Obtiene el código asociado a la descripción pasada como parámetro
   * @param defCod Defcod sobre el que hacer la consulta
   * @param descripcion Descripción a buscar
   * @param camId CAM_ID del usuario
   * @return Código del elemento asociado a la descripción en el def_cod
   */
  public String getValorElemento(String defCod,String descripcion,String camId);

  /**
   * Obtiene el código del padre a partir del código pasado como parámetro
   * @param defCod Def_cod a consultar
   * @param codigo Código a obtener el elemento padre
   * @param camId CAM_ID del usuario
   * @return Código del padre del elemento en el defcod
   */
  public String getCodPadreElemento(String defCod,String codigo,String camId);

  /**
   * Devuelve todos los códigos y descripciones de un def_cod
   * @param defCod Def_cod a consultar
   * @param camId CAM_ID del usuario
   * @return Mapa indexado por código
   */
  public Map getElementos(String defCod,String camId);

  /**
   * Devuelve los códigos y descripciones de una vista filtrada
   * @param nvista Vista (def_cod) a consultar
   * @param ncampok Clave del filtro
   * @param ncampov Código a buscar
   * @param filtro Tipo de filtro
   * @param camId CAM_ID del usuario
   * @return Mapa indexado por código
   */
  public Map getElementos(String nvista, String ncampok, String ncampov, String filtro, String camId);

  /**
   * Busca una cadena en una tabla de valores
   * @param defcod Defcod sobre el que hacer la consulta
   * @param cadena Cadena a buscar
   * @param camId CAM_ID del usuario
   * @return Map con elementos de la tabla que contienen la cadena
   */
  public Map buscaCadena(String defcod,String cadena,String camId);
}
