package net.selnelor.sithinlet.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAmbitoGeografico;
import net.interfaces.InterfaceInicioSesion;
import net.interfaces.InterfaceTV;
import net.util.Hashlist;

/**
 * Reads value tables (defcod) from the server and keeps non-dynamic ones as files under ruta,
 * validating each one against the server checksum once per session through SiThinlet.tmpDefcod.
 * ambitos maps a CAM_ID to the list of codes that user may see.
 */
public class TablasValor implements InterfaceAcciones, InterfaceInicioSesion,InterfaceTV
{
    SiThinlet sithinlet;
    String ruta;
    Map ambitos=new HashMap();
    public TablasValor(SiThinlet th,Map amb,String r)
    {
    	sithinlet=th;
    	ruta=r;
    	// amb may be null; codigosPermitidosUsuario then restricts no code.
    	ambitos=amb;
    }
    public Object getDefCod(String defcod,Object clave,String codigo,String filtro,String camId)
    {
    	return getDefCod(defcod,clave,codigo,filtro,camId,true);
    }
    public Object getDefCod(String defcod,Object clave,String codigo,String filtro,String camId,boolean recortar)
    {
    	return getDefCod(defcod,clave,codigo,filtro,camId,recortar,null);
    }
    /**
     * There are three routes. A defcod that is not registered and has two or three dashes is
     * resolved as a multi-table filter. A dynamic trato or a non-empty filtro always goes to the
     * server. Anything else comes from the local file cache, checked against the server once per
     * session. Any exception is logged and the value assigned so far, possibly null, is returned.
     */
    public Object getDefCod(String defcod,Object clave,String codigo,String filtro,String camId,boolean recortar,String idi_cod)
    {
        Object retornoOd=null;
        // Built from defcod and clave only; codigo and filtro are not part of the local file name.
        String identificador=getIdentificadorDefcod(defcod,clave);
        try
        {
            if(esFiltradoMultiple(defcod))
            {
                // This route returns before the recortar step, so the result of a multi-table
                // filter is not trimmed by camId here, and codigo and filtro are not used.
                return resuelveFiltrado(defcod,clave,camId);
            }else
            {
                boolean dinamico=esDinamicoDefCod(defcod).booleanValue();
                if((dinamico)||((filtro!=null)&&(!filtro.equals(""))))
                {
                    //vas contra el servidor directamente
                    Map retorno=(Map)getDefCodServidor(defcod,clave,codigo,filtro,camId,null,idi_cod);
                    // Dynamic or filtered results are neither read from nor written to the local
                    // files.
                    retornoOd=retorno.get("DATOS");
                }
                else
                {
                    //consultamos si esta en local
                    Map datosLocal=getDatosLocal(identificador);
                    if(!SiThinlet.tmpDefcod.contains(identificador))
                    {
                        if(Debug.isMensajeEnabled()) {
                            Debug.mensaje(this,"Entrada de datos : defcod:"+defcod+",clave:"+clave+",codigo:"+codigo+",filtro:"+filtro+",cam_id:"+camId);
                        }
                        String hashcode=(String)datosLocal.get("CHECKSUM");
                        // The validation request asks for the whole table by passing "" as codigo
                        // and filtro, so the file saved below holds every code, not only the
                        // requested one. When no local file exists, hashcode is null.
                        Map retorno=(Map)getDefCodServidor(defcod,clave,"","",camId,hashcode,idi_cod);
                        String checksum=(String)retorno.get("CHECKSUM");
                        if(checksum==null)
                        {
                            checksum="";
                        }
                        // A missing server checksum has become "", so with no local file (hashcode
                        // null) the two always differ and the server data is taken and saved.
                        if(!checksum.equals(hashcode))
                        {
                            if(Debug.isMensajeEnabled()) {
                                Debug.mensaje(this,"Ckecksum diferentes servidor/cliente");
                            }
                            retornoOd=retorno.get("DATOS");
                            // The whole reply, DATOS and CHECKSUM together, is written so the
                            // stored CHECKSUM can be sent back on the next validation.
                            UtilApplet.guardarFichero(ruta,identificador,retorno);
                        }else
                        {
                            retornoOd=datosLocal.get("DATOS");
                        }
                        // The identifier is marked only after the data has been obtained and, when
                        // needed, saved. If anything above throws, it stays unmarked and the next
                        // call checks with the server again. Once marked, later calls in the
                        // session take the file contents without contacting the server.
                        SiThinlet.tmpDefcod.add(identificador);
                    }else
                    {
                    	retornoOd=datosLocal.get("DATOS");
                    }
                }
                if(recortar)
                {
                	retornoOd=recortarValores((Map)retornoOd,camId);
                }
            }
        }catch(Exception e)
        {
        	if(Debug.isErrorEnabled()) {
                Debug.error(this,e);
            }
        }
        return (Map)retornoOd;
    }
    /**
     * Devuelve todos los códigos y descripciones correspondientes a un defcod/clave (recuperando caducados)
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve los consultados y también los caducados).
     * 
     */
    public Object getDefCodConCaducados(String defcod,Object clave,String codigo,String camId)
    {
        Object retornoOd=null;
        try
        {
            //Siempre se hace acceso al servidor
            Map retorno=(Map)getDefCodServidorConCaducados(defcod,clave,codigo,camId);
            retornoOd=retorno.get("DATOS");
            // Trimmed by camId; a user without an entry in ambitos gets every code.
            retornoOd=recortarValores((Map)retornoOd,camId);
        }catch(Exception e)
        {
            if(Debug.isErrorEnabled()) {
                Debug.error(this,e);
            }
        }
        return (Map)retornoOd;
    }
    /**
     * Devuelve todos los códigos caducados y descripciones correspondientes a un defcod/clave
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve sólo caducados).
     * 
     */
    public Object getDefCodSoloCaducados(String defcod,Object clave,String codigo,String camId)
    {
        Object retornoOd=null;
        try
        {
            //Siempre se hace acceso al servidor
            Map retorno=(Map)getDefCodServidorSoloCaducados(defcod,clave,codigo,camId);
            retornoOd=retorno.get("DATOS");
            retornoOd=recortarValores((Map)retornoOd,camId);
        }catch(Exception e)
        {
            if(Debug.isErrorEnabled()) {
                Debug.error(this,e);
            }
        }
        return (Map)retornoOd;
    }
    /**
     * Indica si un def_cod corresponde a un filtrado múltiple: no existe como tal y contiene dos o tres guiones
     * 
     * @param defCod Def_cod
     * @return True si es un filtrado múltiple y false en otro caso
     * 
     */
    private boolean esFiltradoMultiple(String defCod)
    {
        // A registered defcod is never treated as a filter, even if its name contains dashes.
        if(existeDefCod(defCod))
        {
            return false;
        }else
        {
            StringTokenizer st=new StringTokenizer(defCod,"-");
            // ng is the token count minus one, not a raw dash count. StringTokenizer skips empty
            // tokens, so "R-A-B" gives 2 and "R--A" gives 1.
            int ng=st.countTokens()-1;
            //Deben de ser dos o tres guiones(filtrado)
            if((ng<=3)&&(ng>=2))
            {
                return true;
            }else
            {
                return false;
            }
        }
    }
    /**
     * Resuelve un filtrado múltiple. El filtrado puede ser de una sola tabla (r), de dos tablas (r-a) o de tres tablas(r-a-b)
     * 
     * @param defCod Def_cod
     * @param claves Lista de claves en las diferentes tablas.
     * @param camId Identificador de usuario 
     * @return <b>Mapa</b> con los elementos obtenidos. Las claves son los códigos y los valores las descripciones.
     * 
     */
    private Map resuelveFiltrado(String defCod,Object claves,String camId)
    {
        String pdefCod="";
        String spdefCod="";
        String tdefCod="";
        String t2defCod="";
        //si al buscar un defcod da vacio, puede significar que se quiere filtrar por B y la tabla es de grupo AB
        boolean filtrarAB=false;
        StringTokenizer st=new StringTokenizer(defCod,"-");
        int ng=st.countTokens()-1;
        if(Debug.isMensajeEnabled()) {
            Debug.mensaje(this,"Guiones encontrados :"+ng);
        }
        // Only reached with ng of 2 or 3, so at least three tokens exist and the nextToken calls
        // below cannot run out.
        String ppdefCod=st.nextToken();
        // With three dashes, "R-X-A-Y" gives pdefCod "R-X" and spdefCod "A", so the table queried
        // below is "R-A"; filtrarAB stays false.
        if(ng==3)
        {
            pdefCod=ppdefCod+"-"+st.nextToken();
            spdefCod=st.nextToken();
        }
        if(ng==2)
        {
            tdefCod=st.nextToken();
            t2defCod=st.nextToken();
            // With two dashes, "R-A-B": if "A-B" is a registered defcod, "R-A" is queried with the
            // given claves. Otherwise "R-B" is queried and then narrowed to the codes also present
            // in "R-A".
            if(existeDefCod(tdefCod+"-"+t2defCod))
            {
                //r-a
                filtrarAB=false;
                pdefCod=ppdefCod;
                spdefCod=tdefCod;
            }else
            {
                //r-(a-b)
                filtrarAB=true;
                pdefCod=ppdefCod+"-"+tdefCod;
                spdefCod=t2defCod;
            }
            
        }
        if(Debug.isMensajeEnabled()) {
            Debug.mensaje(this,"Def_cod:"+ppdefCod+" filtrado por :"+spdefCod);
        }
        String ndefCod=ppdefCod+"-"+spdefCod;
        Map result=null;
        // Any clave that is not a List must be a String; another type throws ClassCastException
        // here.
        if(claves instanceof List)
        {
            result=getElementos(ndefCod,(List)claves,camId);
        }else
        {
            result=getElementos(ndefCod,(String)claves,camId);
        }
        if(filtrarAB)
        {
            // Fetched without claves, so it holds every code of the "R-A" table visible to this
            // camId.
            Map result2=getElementos(pdefCod,camId);
            // Codes are removed from a copy because removing from result while iterating its key
            // set would throw ConcurrentModificationException. The cast requires getElementos to
            // have returned a HashMap.
            Map clon=(Map)((HashMap)result).clone();
            Iterator it=result.keySet().iterator();
            while(it.hasNext())
            {
                String cod=(String)it.next();
                if(!result2.containsKey(cod))
                {
                    clon.remove(cod);
                }
            }
            result=clon;
        }
        return result;
    }
    /**
     * Obtiene el código del padre a partir del código pasado como parámetro
     * @param codigo Código a obtener el elemento padre
     * @return Código del padre del elemento en el defcod
     */
    private Object getCodPadre(String defcod,String codigo,String camId)
    {
        Map hm=new HashMap();
        hm.put("DEFCOD",defcod);
        hm.put("CODIGO",codigo);
        hm.put("CAM_ID",(camId==null?"":camId));
        return peticionServidor(hm,"TABLAS_VALORES_PADRE");
    }
    /**
     * Busca una cadena en una tabla de valores
     * @param defcod Defcod sobre el que hacer la consulta
     * @param cadena Cadena a buscar
     * @param camId CAM_ID del usuario (para filtrado de elementos inaccesibles)
     * @return Map con elementos de la tabla que contienen la cadena
     * 
     */
    public Map buscaCadena(String defcod,String cadena,String camId)
    {
    	Map hm=new HashMap();
    	hm.put("DEFCOD",defcod);
    	hm.put("CADENA",cadena);
    	hm.put("CAM_ID",(camId==null?"":camId));
    	return (Map)peticionServidor(hm,"BUSCA_CADENA");
    }
    /**
     * Método de petición al servidor
     * @param datos datos a enviar al servidor para la consulta
     * @return <b>Object</b> datos retornados por el servidor
     */
    private Object peticionServidor(Map datos,String tipo)
    {
        // Every request is wrapped as DATOS and TIPO and sent under "TablasValores". A failure is
        // logged and turned into null, so callers cannot tell a failed request from a null reply.
        try
        {
            HashMap mapa=new HashMap();
            mapa.put("DATOS",datos);
            mapa.put("TIPO",tipo);
            return sithinlet.procesarPeticion(mapa,"TablasValores");
        }catch(Exception e)
        {
            if(Debug.isErrorEnabled()) {
                Debug.error(this,e);
            }
            return null;
        }
    }
    /**
     * Obtiene el valor asociado al código de la tabla según la descripción pasada como parámetro
     * @param defcod Defcod sobre el que hacer la consulta
     * @param descripcion Descripción a buscar su código correspondiente
     * @return Código de la descripción asociada en el def_cod
     */
    private Object getValElemento(String defcod,String descripcion,String camId)
    {
        Object retorno=null;
        Map hmVal=new HashMap();
        String trato=getTrato(defcod);
        // With trato EVALDES the code is found locally by reversing the full, camId-trimmed table
        // through Hashlist. Any other trato asks the server, sending the description under the
        // CODIGO key.
        if(trato.equals("EVALDES"))
        {
            //Existe hashlist
            hmVal=(Map)getDefCod(defcod,null,null,null,camId);
            if(hmVal!=null)
            {
                Hashlist hl=new Hashlist(hmVal);
                retorno=hl.getKey(descripcion);
            }
        }
        else
        {
            HashMap hm=new HashMap();
            hm.put("DEFCOD",defcod);
            hm.put("CODIGO",descripcion);
            hm.put("CAM_ID",(camId==null?"":camId));
            retorno=peticionServidor(hm,"TABLAS_VALORES_VALOR");
        }
        return retorno;
    }
    /**
     * Devuelve todos los códigos y descripciones correspondientes a un defcod/clave
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @param hashcode Hashcode de los datos almacenados localmente
     * @return Mapa con los datos (DATOS) y el checksum (CHECKSUM) devueltos por el servidor
     * 
     */
    private Object getDefCodServidor(String defcod,Object clave,String codigo,String filtro,String camId,String hashcode,String idi_cod)
    {
        Map hm=new HashMap();
        hm.put("DEFCOD",defcod);
        // An empty String clave is left out of the request; a List or a null clave is always put.
        if(clave instanceof String)
        {
        	if(!clave.equals(""))
        	{
        		hm.put("CLAVE",clave);
        	}
        }else
        {
        	hm.put("CLAVE",clave);
        }
        // codigo must not be null here.
        if(!codigo.equals(""))
        {
        	hm.put("CODIGO",codigo);
        }
        if(filtro!=null)
        {
        	hm.put("FILTRO",filtro);
        }
        hm.put("CAM_ID",(camId==null?"":camId));
        hm.put("MODULO",sithinlet.moduloActual);
        hm.put("PROCESO",sithinlet.procesoActual);
        if (idi_cod != null)
        {
            hm.put("IDI_COD", idi_cod);
        }
        // Sent even when null, which is the case when no local file exists.
        hm.put("CHECKSUM",hashcode);
        return peticionServidor(hm,"TABLAS_VALORES");
    }
    /**
     * Devuelve todos los códigos y descripciones correspondientes a un defcod/clave
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @param hashcode Hashcode de los datos almacenados localmente
     * @return Mapa con los datos (DATOS) y el checksum (CHECKSUM) devueltos por el servidor
     * 
     */
    private Object getDefCodServidor(String defcod,Object clave,String codigo,String filtro,String camId,String hashcode)
    {
        Map hm=new HashMap();
        hm.put("DEFCOD",defcod);
        if(clave instanceof String)
        {
            if(!clave.equals(""))
            {
                hm.put("CLAVE",clave);
            }
        }else
        {
            hm.put("CLAVE",clave);
        }
        if(!codigo.equals(""))
        {
            hm.put("CODIGO",codigo);
        }
        if(filtro!=null)
        {
            hm.put("FILTRO",filtro);
        }
        hm.put("CAM_ID",(camId==null?"":camId));
        hm.put("MODULO",sithinlet.moduloActual);
        hm.put("PROCESO",sithinlet.procesoActual);
        hm.put("CHECKSUM",hashcode);
        return peticionServidor(hm,"TABLAS_VALORES");
    }
    /**
     * Devuelve todos los códigos y descripciones correspondientes a un defcod/clave
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve los consultados y también los caducados).
     * 
     */
    private Object getDefCodServidorConCaducados(String defcod,Object clave,String codigo,String camId)
    {
        Map hm=new HashMap();
        hm.put("DEFCOD",defcod);
        if(clave instanceof String)
        {
            if(!clave.equals(""))
            {
                hm.put("CLAVE",clave);
            }
        }else
        {
            hm.put("CLAVE",clave);
        }
        // Unlike the other request builders, a null codigo is accepted here.
        if((codigo!=null)&&(!codigo.equals("")))
        {
            hm.put("CODIGO",codigo);
        }
        hm.put("CAM_ID",(camId==null?"":camId));
        return peticionServidor(hm,"VAL_CAD_FILTRO");
    }
    /**
     * Devuelve todos los códigos y descripciones correspondientes a un defcod/clave
     * @param defCod DefCod a consultar
     * @param claves Clave/s a consultar
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve los consultados y también los caducados).
     */
    public Map getElementosConCaducados(String defCod,List claves,String codigo,String camId)
    {
        // The server reply is returned as is; unlike getDefCodConCaducados, no camId trimming is
        // applied here.
        return (Map)getDefCodServidorConCaducados(defCod,claves,codigo,camId);
    }
    /**
     * Devuelve un elemento de la tabla de valores o null si no lo encuentra
     * @param defCod Def_cod de la tabla donde buscar
     * @param claves Clave/s de la tabla donde buscar
     * @param codigo Código a buscar
     * @param camId CAM_ID del usuario (para filtrado de elementos inaccesibles)
     * @return Elemento de la tabla de valores
     */
    public String getElementoConCaducados(String defCod,List claves,String codigo,String camId)
    {
        if((codigo==null)||(defCod==null))
        {
            return null;
        }
        // The first lookup is untrimmed (recortar false) so the permission check below decides
        // access. Only when the code is not found there does it fall back to the table that
        // includes expired codes, which is trimmed by camId.
        String result=getElemento(defCod,claves,codigo,camId,false);
        if(result==null)
        {
            Map resultado=(Map)getDefCodConCaducados(defCod,claves,codigo,camId);
            return resultado==null?null:(String)resultado.get(codigo);
        }else
        {
            //Vemos si es un valor no permitido para un usuario y lo rechazamos
            if(camId!=null)
            {
                // A camId with no entry in ambitos gives null, and the code is then accepted.
                List codigosVal=codigosPermitidosUsuario(camId);
                if((codigosVal!=null)&&(!codigosVal.contains(codigo)))
                {
                    if(Debug.isMensajeEnabled()) {
                        Debug.mensaje(this,"El codigo: "+codigo+" no esta permitido para este usuario.  Se recorta");
                    }
                    return null;
                }
            }
        }
        return result;
    }
    /**
     * Devuelve todos los códigos y descripciones caducados correspondientes a un defcod/clave
     * @param defcod Defcod
     * @param clave Clave
     * @param codigo Código
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve sólo caducados).
     */
    private Object getDefCodServidorSoloCaducados(String defcod,Object clave,String codigo,String camId)
    {
        Map hm=new HashMap();
        hm.put("DEFCOD",defcod);
        if(clave instanceof String)
        {
            if(!clave.equals(""))
            {
                hm.put("CLAVE",clave);
            }
        }else
        {
            hm.put("CLAVE",clave);
        }
        // codigo must not be null here.
        if(!codigo.equals(""))
        {
            hm.put("CODIGO",codigo);
        }
        hm.put("CAM_ID",(camId==null?"":camId));
        return peticionServidor(hm,"VAL_CAD_FILTRO_SOLO_CAD");
    }
    /**
     * Devuelve todos los códigos y descripciones caducados correspondientes a un defcod/clave
     * @param defCod DefCod a consultar
     * @param claves Clave/s a consultar
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico)
     * @return Mapa indexado por código (devuelve sólo caducados).
     */
    public Map getElementosSoloCaducados(String defCod,List claves,String codigo,String camId)
    {
        return (Map)getDefCodServidorSoloCaducados(defCod,claves,codigo,camId);
    }
    /**
     * Comprueba si un codigo de un defcod y de una clave es caducado
     * @param defcod DefCod a consultar
     * @param codigo Código del elemento
     * @param clave Clave a consultar
     */
    public String esCodigoCaducado(String defcod,String codigo,List clave)
    {
        return esCodigoCaducado(defcod,codigo,clave,null);
    }
    /**
     * Comprueba si un codigo de un defcod y de una clave es caducado
     * @param defcod DefCod a consultar
     * @param codigo Código del elemento
     * @param clave Clave a consultar
     * @param camId CAM_ID del usuario (recorta códigos que no sean accesibles según ámbito geográfico). Si se pasa
     * este parámetro, sólo se recuperan los códigos accesibles
     * @return Código de Error
     */
    public String esCodigoCaducado(String defcod,String codigo,List clave,String camId)
    {
        try
        {
        	// A null or empty codigo returns null without contacting the server.
        	if((codigo==null)||(codigo.equals("")))
        	{
        		return null;
        	}
        	//Vemos si es un valor no permitido para un usuario y lo rechazamos
            if(camId!=null)
            {
                // Checked before the server call, so a code outside the user's codes is answered
                // with null; camId itself is not sent in the request.
                List codigosVal=codigosPermitidosUsuario(camId);
                if((codigosVal!=null)&&(!codigosVal.contains(codigo)))
                {
                    if(Debug.isMensajeEnabled()) {
                        Debug.mensaje(this,"El codigo: "+codigo+" no esta permitido para este usuario.  Se recorta");
                    }
                    return null;
                }
            }
            Map hm=new HashMap();
            hm.put("DEFCOD",defcod);
            hm.put("CLAVE",clave);
            hm.put("CODIGO",codigo);
            if(Debug.isMensajeEnabled()) {
                Debug.mensaje(this,"Verificamos si el codigo es caducado: Defcod:"+defcod+" cod:"+codigo+" clave:"+clave);
            }
            return (String)peticionServidor(hm,"VAL_CAD");
        }catch(Exception ex)
        {
            if(Debug.isErrorEnabled()) {
                Debug.error(this,ex);
            }
        }
        return null;
    }
    /**
     * Devuelve la descripción de un codigo y un ámbito
     * @param defCod Def_cod
     * @param codigo Código a buscar
     * @param claves Claves sobre las que buscar
     * @return Descripción del elemento
     */
    public Map getInfoCodigoValor(String defCod,String codigo,List claves)
    {
    	Map hm=new HashMap();
        hm.put("DEFCOD",defCod);
        hm.put("CLAVE",claves);
        // codigo must not be null; no CAM_ID is sent in this request.
        if(!codigo.equals(""))
        {
        	hm.put("CODIGO",codigo);
        }
        if(Debug.isMensajeEnabled()) { 
        	Debug.mensaje(this,"VAMOS AL SERVIDOR getInfoCodigoValor ");
        }
        return (Map)peticionServidor(hm,"INFO_COD_VAL");
    }
    /**
     * Indica si un def_cod es dinámico según su trato
     * @param defCod Def cod a consultar
     * @return True si es dinámico y false en otro caso
     */
    public Boolean esDinamicoDefCod(String defCod)
    {
        return esDinamico(getTrato(defCod)); 
    }
    /**
     * Llama al servidor para obtener si una fecha de un municipio es festiva
     * @param fecha Fecha a consultar
     * @return True si la fecha es festiva en el municipio y false en otro caso
     */
    private Object esFestivoFechaMunicipio(String fecha)
    {
        return getValorGenerico(fecha,"FECHA","ENTIDADES_GESTORAS",true);
    }
    /**
     * Obtiene del servidor los datos de un parámetro 
     * @param param Parámetro
     * @return <b>HashMap</b> con los diferentes datos asociados al parámetro
     */
    private Object getParametrosFuncionales(String param)
    {
        return getValorGenerico(param,"PARAM","PARAMETROS_FUNCIONALES",true);
    }
    /**
     * Obtiene de una disponibilidad específica los datos asociados a ella según identificador
     * @param codDisp Código de disponibilidad a consultar
     * @return <b>HashMap</b> con los diferentes datos asociados al parámetro
     */
    private Object getDisponibilidadesEspecificas(String codDisp)
    {
        return getValorGenerico(codDisp,"CODIGO","DISPONIBILIDADES_ESPECIFICAS",true);
    }
    /**
     * Obtiene los datos de un campo (metainformación)
     * @param campo Nombre del campo
     * @return <b>HashMap</b> con las diferentes propiedades asociadas al campo
     */
    private Object getAtrCampo(String campo)
    {
        return getValorGenerico(campo,"CAMPO","METAINFORMACION",true);
    }
    /**
     * Obtiene de un servicio diferentes informaciones
     * @param campo Elemento patrón de la función
     * @param clave Clave para el acceso al mapa
     * @param tipo Código de acceso al servicio 
     * @param guardar True si se quieren guardar los datos en memoría y false en otro caso
     * @return <b>Object</b> con la información
     */
    private Object getValorGenerico(String campo,String clave,String tipo,boolean guardar)
    {
    	return getValorGenerico(campo, clave, tipo,guardar,null);
    }
    /**
     * Obtiene de un servicio diferentes informaciones
     * @param campo Elemento patrón de la función
     * @param clave Clave para el acceso al mapa
     * @param tipo Código de acceso al servicio 
     * @param guardar True si se quieren guardar los datos en memoría y false en otro caso
     * @param datos Datos del demandante
     * @return <b>Object</b> con la información
     */
    private Object getValorGenerico(String campo,String clave,String tipo,boolean guardar,HashMap datos)
    {
        Object o=null;
        if(guardar)
        {
        	// Cached in SiThinlet.memoria_Valores under clave+"_"+campo; for example,
        	// getParametrosFuncionales("P1") uses "PARAM_P1".
        	o=recuperaValor(clave,campo);
        }
        // A cached null counts as a miss, so a null reply is requested again on every call.
        if(o==null)
        {
            Map hm=new HashMap();
            hm.put(clave,campo);
            // INFODEM is always put, as null when no datos are given.
            hm.put("INFODEM",datos);
            o=peticionServidor(hm,tipo);
            if(guardar)
            {
            	almacenaValor(clave,campo,o);
            }
        }
        return o;
    }
    /**
     * Recupera un valor de una variable global
     * @param clave Clave del valor
     * @param campo Lugar donde buscar el valor
     * @return <b>Object</b> con el valor
     */
    private Object recuperaValor(String clave,String campo)
    {
    	return SiThinlet.memoria_Valores.get(clave+"_"+campo);
    }
    /**
     * Guarda un valor en una variable global
     * @param clave Clave del valor
     * @param campo Lugar donde buscar el valor
     * @param valor Valor a guardar
     */
    private void almacenaValor(String clave,String campo,Object valor)
    {
    	SiThinlet.memoria_Valores.put(clave+"_"+campo,valor);
    }
    /**
     * Devuelve la descripción de un código de la tabla de valores o null si no la encuentra
     * @param defCod Def_cod de la tabla donde buscar
     * @param clave Clave de la tabla donde buscar
     * @param codigo Código a buscar
     * @param camId CAM_ID del usuario
     * @return Descripción del código
     */
    public String getElemento(String defCod,String clave,String codigo,String camId)
    {
        Map ret=(Map)getDefCod(defCod,clave,codigo,null,camId);
        return ret==null?null:(String)ret.get(codigo);
    }
    public String getElemento(String defCod,String clave,String codigo,String camId,String idi_cod)
    {
        Map ret=(Map)getDefCod(defCod,clave,codigo,null,camId,true,idi_cod);
        return ret==null?null:(String)ret.get(codigo);
    }
    public String getElemento(String defCod,String codigo,String camId)
    {
        if((codigo!=null)&&(defCod!=null))
        {
            // An empty clave makes the local file name the defcod alone.
            Map ret=(Map)getDefCod(defCod,"",codigo,null,camId);
            return ret==null?null:(String)ret.get(codigo);
        }
        return null;
    }
    public String getElemento(String defCod,List claves,String codigo,String camId)
    {
        Map ret=(Map)getDefCod(defCod,claves,codigo,null,camId);
        return ret==null?null:(String)ret.get(codigo);
    }
    public String getElemento(String defCod,List claves,String codigo,String camId,boolean recortar)
    {
        Map ret=(Map)getDefCod(defCod,claves,codigo,null,camId,recortar);
        return ret==null?null:(String)ret.get(codigo);
    }
    /**
     * Devuelve todos los códigos y descripciones de un def_cod
     * @param defCod Def_cod a consultar
     * @param camId CAM_ID del usuario
     * @return Mapa indexado por código
     */
    public Map getElementos(String defCod,String camId)
    {
        return (Map)getDefCod(defCod,"","",null,camId);
    }
    public Map getElementos(String defCod,String camId,int idi_cod,String ind_cad)
    {
        // ind_cad "S" asks for the expired codes too; that request carries no language.
        if("S".equals(ind_cad))
        {
            return (Map)getDefCodConCaducados(defCod,"","",camId);
        }
        return (Map)getDefCod(defCod,"","",null,camId,true,String.valueOf(idi_cod));
    }
    public Map getElementos(String defCod,String clave,String camId)
    {
        return (Map)getDefCod(defCod,clave,"",null,camId);
    }
    public Map getElementos(String defCod,List claves,String camId)
    {
        return (Map)getDefCod(defCod,claves,"",null,camId);
    }
    /**
     * Obtiene el código del padre a partir del código pasado como parámetro
     * @param codigo Código a obtener el elemento padre
     * @return Código del padre del elemento en el defcod
     */
    public String getCodPadreElemento(String defCod,String codigo,String camId)
    {
        List lista=getListaCodPadreElemento(defCod,codigo,camId);
        // Only the first parent in the server list is returned; null when the list is null or
        // empty.
        if((lista!=null)&&(lista.size()>0))
        {
            return (String)lista.get(0);
        }
        return null;
    }
    public List getListaCodPadreElemento(String defCod,String codigo,String camId)
    {
        return (List)getCodPadre(defCod,codigo,camId);
    }
    /**
     * Obtiene el valor asociado al código de la tabla según la descripción pasada como parámetro
     * @param defCod Defcod sobre el que hacer la consulta
     * @param descripcion Descripción a buscar
     * @return Código del elemento asociado a la descripción en el def_cod
     */
    public String getValorElemento(String defCod,String descripcion,String camId)
    {
        return (String)getValElemento(defCod,descripcion,camId);
    }
    /**
     * Obtiene la descripción del elemento según clave/defcod/código
     * @param param Identificador de elemento
     * @return Valor de parámetro según parámetro
     */
    public String getDescripcion(String param)
    {
        return getDatosParametroValor(param,"DESCRIPCION");
    }
    /**
     * Obtiene el valor del parámetro según identificador del mismo
     * @param param Identificador de elemento
     * @return Valor de parámetro según parámetro
     */
    public String getValor(String param)
    {
        return getDatosParametroValor(param,"VALOR");
    }
    /**
     * Obtiene el valor mínimo del parámetro según identificador del mismo
     * @param param Identificador de elemento
     * @return Valor de parámetro según parámetro
     */
    public String getValorMinimo(String param)
    {
        return getDatosParametroValor(param,"VALOR_MINIMO");
    }
    /**
     * Obtiene el valor máximo del parámetro según identificador del mismo
     * @param param Identificador de elemento
     * @return Valor de parámetro según parámetro
     */
    public String getValorMaximo(String param)
    {
        return getDatosParametroValor(param,"VALOR_MAXIMO");
    }
    /**
     * Devuelve un map con todos los datos asociados al parámetro
     * @param param Identificador de elemento
     * @return Mapa con todos los datos del parámetro
     */
    public Map getDatosParametro(String param)
    {
        return (Map)getParametrosFuncionales(param); 
    }
    /**
     * Este método realiza el tratamiento de un parámetro del proceso
     * @param param Parámetro a consultar
     * @param valor Tipo de dato (descripción, valor, valor_mínimo, valor_máximo)
     * @return <b>String</b> tratado según el parámetro pasado
     */
    private String getDatosParametroValor(String param,String valor)
    {
        Map ret=getDatosParametro(param);
        return ret==null?null:(String)ret.get(valor);
    }
    /**
     * Devuelve la información del ámbito geográfico asociado a un código
     * @param codigo Código a consultar
     * @param tipoCodigo Tipo de código
     * @param idiCod Código de idioma
     * @return Informaci\u00f3n asociada al código
     */
    public InterfaceAmbitoGeografico getInfoAmbito(String codigo,int tipoCodigo,int idiCod)
    {
        return (InterfaceAmbitoGeografico)getAmbitoGeografico(codigo,tipoCodigo,idiCod);
    }
    public InterfaceAmbitoGeografico getInfoAmbito(String codigo,int tipoCodigo)
    {
        // The system property "sicas.idioma.codigoOmision" must hold an integer, otherwise new
        // Integer throws NumberFormatException.
        return getInfoAmbito(codigo,tipoCodigo,new Integer(System.getProperty("sicas.idioma.codigoOmision")).intValue());
    }
    /**
     * Devuelve la información del ámbito geográfico asociado a un código, consultando primero los datos locales
     * @param codigo Código a consultar
     * @param tipoCodigo Tipo de código
     * @param idiCod Código de idioma
     * @return Informaci\u00f3n asociada al código
     */
    private Object getAmbitoGeografico(String codigo,int tipoCodigo,int idiCod)
    {
        if(codigo!=null)
        {
        	// The file name is codigo, tipoCodigo and idiCod concatenated: "28", 1 and 2 give
        	// "2812".
        	String nombreFic=codigo.concat(String.valueOf(tipoCodigo).concat(String.valueOf(idiCod)));
            // No checksum is kept for these files; once stored, they are read without asking the
            // server.
            Object o=UtilApplet.getFichero(ruta,nombreFic);
            if(o==null)
            {
                Map hm=new HashMap();
                hm.put("CODIGO",codigo);
                hm.put("TIP_CODIGO",new Integer(tipoCodigo));
                hm.put("IDI_COD",new Integer(idiCod));
                o= peticionServidor(hm,"AMBITOS_GEOGRAFICOS");
                UtilApplet.guardarFichero(ruta,nombreFic,o);
            }
            return o;
        }
        return null;
    }
    /**
     * Indica si una fecha es festiva
     */
    public Boolean esFestivo(String fecha)
    {
        return (Boolean)esFestivoFechaMunicipio(fecha);
    }
    /**
     * Indica si una fecha para una instalación es festiva
     */
    public Boolean esFestivoEtgInsDem(String fecha, HashMap infoDem)
    {
        if(Debug.isMensajeEnabled()) {
            Debug.mensaje(this,"TablasValor.java -> esFestivoEtgInsDem (String fecha, HashMap infoDem)");
        }
    	return (Boolean)getValorGenerico(fecha,"FECHA","RENOVACION",true,infoDem);
    }
    /**
     * Obtiene  los datos asociados a un código de disponibilidad
     * @param codDisp Código de disponibilidad
     * @return Disponibilidad
     */
    public Map getDisponibilidadEspecifica(String codDisp)
    {
        return (Map)getDisponibilidadesEspecificas(codDisp);
    }
    /**
     * Devuelve un map conteniendo los datos asociados al nombre de un campo
     * @param campo Nombre del campo
     * @return <b>HashMap</b> con las propiedades asociadas al campo
     */
    public Map getAtributosCampo(String campo)
    {
        return (Map)getAtrCampo(campo);
    }
    /**
     * Devuelve el identificador en local grabado de un defcod
     *  @param defcod Defcod
     *  @param clave Clave
     *  @return <b>String</b> identificador de un def_cod 
     */
    private String getIdentificadorDefcod(String defcod,Object clave)
    {
        // Sorting makes the identifier independent of list order. Defcod "D" with claves [B, A]
        // gives "D_CLVA_CLVB", with clave "X" gives "D_CLVX", and with null or "" gives "D". List
        // elements must be mutually Comparable, and a clave that is neither String nor List throws
        // ClassCastException.
        String cl="";
        if(clave==null)
        {
        	clave="";
        }
        if(clave instanceof String)
        {
        	if(!clave.equals(""))
        	{
        		cl=cl+"_CLV"+clave;
        	}
        }else
        {
        	Object[] arrayClaves=((List)clave).toArray();
	        Arrays.sort(arrayClaves);
	        for(int i=0;i<arrayClaves.length;i++)
	        {
	            cl=cl+"_CLV"+arrayClaves[i];
	        }
        }
        return defcod+cl;
    }
    /**
     * Permite recortar los valores que puede obtener un usuario de acuerdo con su CAM_ID
     * y con los valores que tiene asignados
     * @param todos Todos los elementos que puede ver el usuario
     * @param claves Códigos permitidos al usuario
     * @return <b>Map</b> con los valores accesibles por el usuario
     */
    private Map recorta(Map todos,List claves)
    {
        Hashlist l=new Hashlist(todos);
        return l.intersect(claves).toMap();
    }
    /**
     * Obtiene los códigos permitidos a un usuario
     * @param camId CAM_ID del usuario
     * @return <b>List</b> con todos los códigos que puede ver el usuario
     */
    private List codigosPermitidosUsuario(String camId)
    {
        // Returns null when camId is null, when ambitos is null, or when the camId has no entry;
        // callers treat null as no restriction.
        if(camId==null)
        	return null;
        List resultado=null;
        if (ambitos != null)
        {
        	resultado=(List)ambitos.get(camId);
        }
        return resultado;
    }
    /**
     * Permite recortar los valores que puede obtener un usuario de acuerdo con su CAM_ID
     * y con los valores que tiene asignados
     * @param datosDefcod Todos los elementos del defcod
     * @param camId CAM_ID del usuario
     * @return <b>Map</b> con los valores accesibles por el usuario
     */
    private Map recortarValores(Map datosDefcod,String camId)
    {
    	Map total=null;
        try
        {
            // A null list, because camId is null or has no entry in ambitos, returns the data
            // unchanged.
            List codigosVal=codigosPermitidosUsuario(camId);
            if(codigosVal==null)
            {
            	return datosDefcod;
            }
            if(Debug.isMensajeEnabled()) {
                Debug.mensaje(this,"Recortando valores defcod:",datosDefcod);
            }
            if(Debug.isMensajeEnabled()) { 
                Debug.mensaje(this,"Valores permitidos para "+camId+":",codigosVal);
            }
            // An empty permitted list or null data leaves total null, so the caller receives null
            // rather than the full table.
            if((datosDefcod!=null)&&(codigosVal.size()>0))
            {
                // Keeps only the codes present both in the table and in the permitted list.
                total=recorta(datosDefcod,codigosVal);
            }
            if(Debug.isMensajeEnabled()) {
                Debug.mensaje(this,"Elementos despu\u00e9s de filtrar:",total);
            }
        }catch(Exception ex)
        {
            if(Debug.isErrorEnabled()) {
                Debug.error(this,ex);
            }
        }
        return total;
    }
    /**
     * Función que  devuelve si el trato es dinámico
     * @param trato Trato del defcod
     * @return True si es dinámico y false en otro caso
     */
    private boolean esDinamico(String trato)
    {
        // Only tratos beginning with "E" or "XE" are cached locally. Every other trato, including
        // "" for an unknown defcod, is treated as dynamic and goes to the server each time.
        if((!trato.startsWith("XE"))&&(!trato.startsWith("E")))
        {
            return true;
        }else
        {
            return false;
        }
    }
    /**
     * Obtiene el tipo de dato asociado a un Def_cod
     * @param defCod Def cod a consultar el trato de datos
     * @return Tipo de datos del Def_cod
     */
    public String getTrato(String defCod)
    {
        String retorno=(String)SiThinlet.tratos.get(defCod);
        // Returns "" instead of null so callers can use equals and startsWith without a null
        // check.
        return retorno==null?"":retorno;
    }
    /**
     * Consulta si existe el def_cod
     * @param defCod Def cod
     * @return True si existe el def_cod
     */
    public boolean existeDefCod(String defCod)
    {
        return SiThinlet.tratos.containsKey(defCod);
    }
    /**
     * Obtiene los datos locales grabados de un defcod
     * @param defcod Def cod
     * @return <b>Map</b> con valores locales del defcod
     */
    private Map getDatosLocal(String defcod)
    {
        Map datosDefcod=(Map)UtilApplet.getFichero(ruta,defcod);
        // Never null: a missing file gives an empty map, whose CHECKSUM and DATOS are null.
        return datosDefcod==null?new HashMap():datosDefcod;
    }
    public Map getElementos2Filtros(String vista,String valFiltradoPor,String claveTrad,String filtro)
    {
        return null;
    }

	public Map getElementos(String nvista, String ncampok, String ncampov, String filtro, String camId) 
	{
		return (Map)getDefCod(nvista,ncampok,ncampov,filtro,camId);
	}
	public Map getElementos(String nvista, String ncampok, String ncampov, String filtro, String camId, String idi_cod) 
	{
		return (Map)getDefCod(nvista,ncampok,ncampov,filtro,camId,true,idi_cod);
	}
	public Map getEstadoComponentesOferta() 
	{
	    return (Map) peticionServidor(null, "VAL_ESTA_COMP_VISU_TPOF");
	}
	public Map getEstadoComponentesSoli() 
	{
	    return (Map) peticionServidor(null, "VAL_ESTA_COMP_VISU_SOLI_TPOF");
	}
}
