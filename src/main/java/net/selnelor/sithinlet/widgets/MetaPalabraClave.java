/*
 * Resolves meta keywords through a static table of integer codes: empty text, today's date in
 * short or full form from Fecha, or one of three user-related system properties. Text that is not
 * a keyword comes back unchanged, and so does a keyword whose evaluation throws.
 */
package net.selnelor.sithinlet.widgets;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.sithinlet.util.Debug;
import net.intermediacion.clases.fecha.Fecha;

/**
 * Wrapper que implementa metapalabras. Cada metapalabra se evalua a su valor
 * correspondiente mediante EvaluarClave.
 *
 */

public class MetaPalabraClave{

	public static String META_KW_VACIO        = "$vacio";   // Se evalua a ""
	public static String META_KW_FEC_HOY      = "$fechaHoy";
	public static String META_KW_FEC_HOR_HOY  = "$fechaHoraHoy";
	public static String META_KW_ETG_COD_USU  = "$etgCodUsu";
	public static String META_KW_ETG_ID_USU   = "$etgIdUsu";
	public static String META_KW_ID_USU   = "$idUsu";
	
	
	/**
	 * The integers only pick the branch in EvaluarClave, so a new keyword needs an entry here and
	 * a matching case there.
	 */
	private static Map mPalabrasClave = new HashMap();
	static {
		mPalabrasClave.put(META_KW_VACIO      , new Integer(1) );
		mPalabrasClave.put(META_KW_FEC_HOY    , new Integer(2) );
		mPalabrasClave.put(META_KW_FEC_HOR_HOY, new Integer(3) );
		mPalabrasClave.put(META_KW_ETG_COD_USU, new Integer(4) );
		mPalabrasClave.put(META_KW_ETG_ID_USU , new Integer(5) );
		mPalabrasClave.put(META_KW_ID_USU , new Integer(6) );
	}
	


	   /**
	    * Comprueba si la palabra clave dada esta definida
	    */
	    public static boolean esPalabraClave(String wKeyword){
	        // Matching is exact and case-sensitive, so "$VACIO" is not a keyword.
	        return mPalabrasClave.containsKey(wKeyword);
	    }




	public static String EvaluarClave(String valor) {
		
		Integer oKey = (Integer)mPalabrasClave.get( valor );
		
		try{
			
			// A null argument also lands here, since HashMap.get(null) returns null.
			if( oKey == null ) return valor;
			
			switch( oKey.intValue() ){
				
				case 1: return "";
				case 2: return  (new Fecha()).getFechaCorta();
				case 3: return  (new Fecha()).toString();
				// An unset property yields null rather than the keyword.
				case 4: return  (String)System.getProperties().get("sicas.usuario.entidadGestora");
				case 5: return  (String)System.getProperties().get("sicas.usuario.identificadorEntidadGestora");
				case 6: return  (String)System.getProperties().get("sicas.usuario.identificador");
				default: return valor;
			}
		}
		catch( Exception ex ){
			// Logs the failure and falls back to the raw keyword text.
			Debug.error(ex,"EvaluarPalabraClave:"+valor);
			return valor;
		}
	}


}
