package net.selnelor.sithinlet.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.interfaces.InterfaceTV;
import net.util.DeepClone;
import net.util.MyObjectInputStream;
import net.util.sicasGzipOutputStream;

public class UtilApplet {
	
	/**devuelve la fecha actual, con formato: dd/mm/yyyy
	 * @return La fecha actual.
	 **/
	public static String getFechaSistema(String separador)
	{
		Calendar time = Calendar.getInstance( );//realiza el pedido de la instancia.
		int mes =time.get(Calendar.MONTH)+1; // mes;
		int dia =time.get(Calendar.DAY_OF_MONTH);   // dia
		int anyo =time.get(Calendar.YEAR);   // anyo
		return	getFormato(dia,2)+separador+getFormato(mes,2)+separador+anyo;         
	}
	
	/**Obtiene la hora actual en formato 00:00.
	 * @return 00:00
	 */
	public static String getHoraSistema(String separador)
	{
		Calendar time = Calendar.getInstance( );//realiza el pedido de la instancia.
		int hora =time.get(Calendar.HOUR_OF_DAY); 
		int minuto =time.get(Calendar.MINUTE);        
		return	getFormato(hora,2)+separador+getFormato(minuto,2);       
	}
	
	/**devuelve la fecha y hora actual
	 */
	public static String getFechaTotalSistema()
	{
		Calendar time = Calendar.getInstance( );//realiza el pedido de la instancia.
		int hora =time.get(Calendar.HOUR_OF_DAY);
		int minuto =time.get(Calendar.MINUTE);
		int segundos =time.get(Calendar.SECOND);
		return getFechaSistema("/")+"  "+getFormato(hora,2)+":"+getFormato(minuto,2)+":"+getFormato(segundos,2);
	}
	
	/**
	 * @param n Numero que se quiere formatear
	 * @param digitos Tamaño de salida, rellena con ceros a la izquierda si n es menor.
	 * @return String con el numero formateado.
	 */
	private static String getFormato(int n, int digitos) {
		String ceros = "";
		for (int i = 0; i <= digitos; i++)
		{
			ceros = ceros + "0";
		}
		String tmp = ceros + n;
		return tmp.substring(tmp.length() - digitos);
		
	}
	
	/**
	 * Obtiene un Array de bytes con el contenido del fichero recibido por parametro.
	 * @param is Fichero a recuperar.
	 * @return Array de bytes.
	 * @throws IOException Si se produce un error de read, close del InputStream.
	 */
	public static byte[] getTotalBytesFichero(InputStream is) throws IOException {
		int PAGE_SIZE = 10000;
		int off = 0;
		byte[] ret = new byte[PAGE_SIZE];
		try {
			while (true) {
				int got = is.read(ret, off, PAGE_SIZE - off);
				if (got == -1) {
					break;
				}
				off += got;
				if (off == PAGE_SIZE) {
					PAGE_SIZE *= 2;
					byte[] tmp = new byte[PAGE_SIZE];
					System.arraycopy(ret, 0, tmp, 0, off);
					ret = tmp;
				}
			}
		} finally {
			is.close();
		}
		if (off != PAGE_SIZE) {
			byte[] tmp = new byte[off];
			System.arraycopy(ret, 0, tmp, 0, off);
			ret = tmp;
		}
		return ret;
	}
	
	/**
	 * Guarda el objeto en un fichero con la ruta y nombre con terminacion .ser indicados por parámetro.
	 * @param campo Nombre del fichero
	 * @param objeto Objeto a guardar en fichero de extension .ser
	 */
	public static void guardarFichero(String ruta, String campo, Object objeto) {
		FileOutputStream os = null;
		ObjectOutputStream objOut = null;
		
		try {
			File file = new File(ruta, campo + ".ser");
			os = new FileOutputStream(file);
			objOut = new ObjectOutputStream(os);
			objOut.writeObject(objeto);
		} catch (Exception e) {
			Debug.error(e,"Error al guardar el fichero '"+campo+"' en :"+ruta);
		} finally {
			try {
				if (null != objOut) {
					objOut.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (null != os) {
					os.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Borra del directorio ruta indicado el fichero con extension .ser cuyo nombre es campo
	 * @param ruta Ruta del fichero
	 * @param campo Nombre del fichero
	 */
	public static void borrarFichero(String ruta, String campo) {
		try {
			File file = new File(ruta, campo + ".ser");
			if (file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			Debug.error(e,"Al borrar fichero '"+campo+"' en:" + ruta);
		}
	}
	
	
	/**
	 * Recupera el contenido del fichero 'campo' (extension.ser), en el directorio 'ruta'
	 * @param campo Nombre del fichero
	 * @return Contenido del fichero
	 */
	public static Object getFichero(String ruta, String campo) {
		FileInputStream fis = null;
		ObjectInputStream objectinputstream = null;
		
		try {
			File file = new File(ruta, campo + ".ser");
			if (file.exists()){
				fis = new FileInputStream(file);
				objectinputstream = new ObjectInputStream(fis);
				return objectinputstream.readObject();
			}
		} catch (Exception e) {
			Debug.warning( "Error de lectura, fichero :"+ campo);
		}finally {
			try {
				if (null != objectinputstream) {
					objectinputstream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Guarda el fichero indicado en el directorio indicado
	 * @param retorno Array de bytes a guardar en un fichero
	 * @param directorio Directorio Donde se guarda el fichero
	 * @param fichero Nombre y extension del fichero
	 */
	public static void guardarFichero(byte[] retorno, String directorio, String fichero){
		ByteArrayOutputStream fos = null;
		FileOutputStream os = null;
		try {
			int iTmp = retorno.length;
			fos = new ByteArrayOutputStream(iTmp);
			fos.write(retorno, 0, iTmp);
			File file = new File(directorio,fichero);
			os = new FileOutputStream(file);
			fos.writeTo(os);
			
			fos.flush();
			os.close();
			fos.close();
		} catch (Exception e) {
			Debug.warning(e,"guardarFichero");
		}finally {
			try {
				if (null != os) {
					os.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Crea y gestiona el grupo de archivos pasados.
	 * <code>files</code> contiene archivos como nombre (representando la ruta
	 * virtual relativa dentro del archivo zip) e información de archivo como datos (array de bytes)
	 * @param files
	 * @param zos
	 * @throws IOException
	 */
	public static void zipFiles(Map files, ZipOutputStream zos) throws IOException {
		String currentFileName = null;
		byte[] currentFileContent = null;
		Iterator keysIterator = files.keySet().iterator();
		while (keysIterator.hasNext()) {
			currentFileName = (String) keysIterator.next();
			currentFileContent = (byte[]) files.get(currentFileName);
			if (Debug.isMensajeEnabled()) {
				Debug.mensaje("Añadiendo a ZipOutputStream: " + currentFileName);
			}
			try {
				zos.putNextEntry(new ZipEntry(currentFileName));
				zos.write(currentFileContent);
				zos.flush();
			} finally {
				zos.closeEntry();
			}
		}
	}
	
	/**
	 * Igual que zipFiles nos permite meter varios archivos o incluso directorios
	 * en un zip; los directorios se indican con contenido null.
	 * @param files
	 * @param zos
	 * @throws IOException
	 */
	public static void zipFilesYSubdirs(Map files, ZipOutputStream zos) throws IOException {
		String strCurrentRutaInternaFileOrDir = null;
		byte[] currentFileContent = null;
		Iterator keysIterator = files.keySet().iterator();
		while (keysIterator.hasNext()) {
			strCurrentRutaInternaFileOrDir = (String) keysIterator.next();
			// currentFileContent no es null sólo en comprimir archivos, para directorios
			// debe ser null
			currentFileContent = (byte[]) files.get(strCurrentRutaInternaFileOrDir);
			zipFileOrSudbir(strCurrentRutaInternaFileOrDir, currentFileContent, zos);
		}
	}
	
	private static void zipFileOrSudbir(String fileOrDirInsidePath, byte[] fileContent,
			ZipOutputStream zos) throws IOException {
		if (Debug.isMensajeEnabled()) {
			Debug.mensaje("Añadiendo a ZipOutputStream archivo/directorio: " + fileOrDirInsidePath);
		}
		try {
			zos.putNextEntry(new ZipEntry(fileOrDirInsidePath));
			// si es directorio no escribimos contenido
			if (fileContent != null) {
				zos.write(fileContent);
			}
			zos.flush();
		} finally {
			zos.closeEntry();
		}
	}
	
	/**
	 * Reemplaza para un stringBuffer todos las apariciones del string1 por el string2
	 * @param origen
	 * @param busc
	 * @param nuevo
	 * @param all Determina si se sustituyen todas las ocurrencias o sólo la primera
	 */
	public static void replace(StringBuffer origen, String busc, String nuevo,boolean all) {
		if (origen.equals("")) {
			return;
		}
		String s = origen.toString();
		origen.setLength(0);
		origen.append(replace(s, busc, nuevo,all));
	}
	
	/**
	 * Reeemplaza todas las ocurrencias del texto 'buscado' por el texto 'reemplazo' en el
	 * texto pasado como primer parámetro
	 */
	public static String replace(String texto, String buscado, String reemplazo, boolean all) {
		int inicio = 0;
		int pos = 0;
		StringBuffer result = new StringBuffer();
		while ( (pos = texto.indexOf(buscado,inicio)) >= 0 )
		{
			result.append( texto.substring( inicio, pos ) );
			result.append( reemplazo );
			inicio = pos + buscado.length();
			if (!all)
			{
				break;
			}
		}
		result.append( texto.substring( inicio ) );
		return result.toString();
	}
	
	
	/**
	 * Borra el directorio indicado.
	 * @param ruta Ruta
	 * @param directorio Directorio que se borra
	 * @param solocontenido Determina si se borra el ruta + directorio completo 
	 * o por el contrario sólo se borra su contenido
	 */
	public static void borraDirectorio(String ruta, String directorio, boolean solocontenido){
		try {
			if (ruta.equals("")){
				return;
			}
			if (directorio.equals("")){
				return;
			}
			
			if (! ruta.endsWith(File.separator))
			{
				ruta = ruta+ File.separator;
			}
			
			File file = new File(ruta + directorio);
			if (file.isDirectory()){
				String[] contents = file.list();
				for(int i=0; i<contents.length; i++){
					borraDirectorio(ruta + directorio,contents[i],false);
				}
				if (! solocontenido){
					file.delete();
				}
			} else {
				file.delete();
			}
		} catch (Exception e) {
			Debug.error(e,"Error al borrar directorio Local." + ruta+ directorio);
		}
	}
	
	
	/**
	 * Sustituye las etiquetas "$$[...]$" por su valor en el mapa y evita
	 * escribir blancos repetidos.
	 */
	public static byte[] filtraContenido(byte[] datos, HashMap valores) {
		byte[] salida = null;
		char c;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream( );
			int i = 0; // posicion sobre el Array Entrada
			int j = 0; // posicion sobre la etiqueta
			char anterior = ' ';
			while (i < datos.length) {
				if ( (c = (char)datos[i])  == '\r') {
					c = '\n';
				}
				if( c == '$' && i+2 < datos.length ){
					if(datos[i+1]==0x24){
						i+=2;
						char[] etiqueta = new char[34];
						//recupera etiqueta
						j=0;
						while ( i< datos.length ){
							c = (char)datos[i];
							if( c == '$'){
								String valor = (String)valores.get( new String(etiqueta).trim());
								if( valor == null) 	valor = "";
								byte[] sub =valor.getBytes();
								baos.write(sub,0,sub.length);
								if (sub.length > 0) anterior = (char)sub[sub.length-1];
								break;
							}
							if ( j < etiqueta.length) etiqueta[j]= c;
							j++;
							i++;
						}
						i++;
						continue;
					}
				}
				if( (anterior == ' ' || anterior == '\t') && (c == ' ' || c == '\t') ) {
					// evita escribir blancos en exceso
					i++;
				} else {
					anterior = c;
					baos.write(datos,i++,1);
				}
			}
			salida = baos.toByteArray( );
		} // end try
		finally {
			try {
				if (null != baos){
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return salida;
	}
	
	
	
	/**filtra el arreglo de entrada y por cada caracter decide si lo transcribe
	 * a la salida o si inserta el valor proporcionado por "prop" (o "colores") cuando encuentra
	 * "$$[...]$" donde [..] es el nombre de cualquier etiqueta.
	 */
	public static byte[] filtraEtiquetas(byte[] datos, Properties prop, Properties colores) {
		byte[] salida = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream( );
		try {
			
			baos = new ByteArrayOutputStream();
			
			int i = 0; // posicion sobre el Array Entrada
			int j = 0; // posicion sobre la etiqueta
			char c;
			char anterior = ' ';
			int tamMaxEtiqueta= 34;
			while (i < datos.length) {
				if ( (c = (char)datos[i])  == '\r') {
					c = '\n';
				}
				
				if( c == '$' && i+2 < datos.length ){
					if(datos[i+1]==0x24){
						i+=2;
						//recupera etiqueta
						j=0;
						char[] etiqueta = new char[tamMaxEtiqueta];
						while ( i< datos.length ){
							c = (char)datos[i];
							if( c == '$'){
								//encontrar etiqueta antes de escribir buffer salida
								String label= new String(etiqueta).trim();
								String valor = prop.getProperty(label);
								if (valor == null)
								{
									valor = colores.getProperty(label);
								}
								if (valor == null)
								{
									valor = "$$"+label+"$";
								}
								valor= filtraCadena(valor);
								byte[] sub =valor.getBytes();
								baos.write(sub,0,sub.length);
								if (sub.length > 0) anterior = (char)sub[sub.length-1];
								break;
							}
							if ( j == tamMaxEtiqueta)
							{
								Debug.warning("La definición de etiqueta supera el tamaño máximo: "+new String(etiqueta));
							}
							if ( j < tamMaxEtiqueta) etiqueta[j]= c;
							j++;
							i++;
						}
						i++;
						continue;
					}
				}
				if( (anterior == ' ' || anterior == '\t') && (c == ' ' || c == '\t') ) {
					// evita escribir blancos en exceso
					i++;
				} else {
					anterior = c;
					baos.write(datos,i++,1);
				}
			}
			
			salida = baos.toByteArray( );
			
		} finally {
			try {
				if (null != baos){
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return(salida);
	}
	
	private static String filtraCadena(String cadena){
		StringBuffer sb = new StringBuffer();
		for (int i =0; i < cadena.length(); i++)
		{
			char c = cadena.charAt(i);
			switch (c)
			{
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			break;
			}
		}
		
		return sb.toString();
	}
	
	
	
	/**
	 * Ordenación por Intercambio directo. QUICKSORT is a veficia fast sort
	 * algorithm that has an execution time proportional to n*ln(n), but worst
	 * case performance is not nearly as good as O(n*ln(n)).
	 * La comparación no distingue mayúsculas de minúsculas.
	 */
	public static void sort(String[] list) {
		quickSort(list, 0, list.length - 1);
	}
	
	private static void quickSort(String[] list, int left, int right) {
		if (right > left) {
			String s1 = list[right];
			int i = left - 1;
			int j = right;
			while (true) {
				i++;
				int comp = list[i].toLowerCase().compareTo(s1.toLowerCase());
				if (comp <0)
				{
					// SKIP
				} else {
					while (true) {
						if (j > 0) {
							j--;
						} else {
							break;
						}
						int comp2 =list[j].toLowerCase().compareTo(s1.toLowerCase());
						if(comp2>0) {
							// SKIP
						} else {
							break;
						}
					}
					if (i >= j)
						break;
					cambiar(list, i, j);
				}
				
			}
			cambiar(list, i, right);
			quickSort(list, left, i - 1);
			quickSort(list, i + 1, right);
		}
	}
	
	private static void cambiar(String[] list, int pos1, int pos2) {
		String tmp = list[pos1];
		list[pos1] = list[pos2];
		list[pos2] = tmp;
	}
	
	
	/**
	 * Permite enviar un objeto Serilizable por un uRL y recibir el retorno
	 * directamente como un objeto serializable
	 * 
	 * @param obj
	 *            Objeto a enviar
	 * @param url
	 *            URL sobre el que enviar
	 * @return Objeto devuelo por el serlet recibido convertido a Objeto por el
	 *         MyObjectStream, o null si se produce un error
	 */
	public static Object putGetObject(Serializable obj, URL url, InterfaceTV oTV) {
		ObjectOutputStream objOut = null;
		sicasGzipOutputStream sgos = null;
		InputStream entradaRespuesta = null;
		ObjectInputStream objIn = null;
		try {
			URLConnection uc = url.openConnection();
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			uc.setDefaultUseCaches(false);
			
			uc.setRequestProperty("Content-type", "application/octet-stream");
			
			sgos = new sicasGzipOutputStream(uc.getOutputStream());
			objOut = new ObjectOutputStream(sgos);
			
			objOut.writeObject(obj);
			objOut.flush();
			objOut.close();
			String content = uc.getContentType();
			if (content.equalsIgnoreCase("application/x-java-serialized-object")){
				Debug.mensaje("UtilApplet . Retorno serializado no comprimido");
				entradaRespuesta = uc.getInputStream();
			}else{
				Debug.mensaje("UtilApplet . Retorno en formato ZIP");
				entradaRespuesta = new GZIPInputStream(uc.getInputStream());
			}
			objIn = new MyObjectInputStream(entradaRespuesta, oTV);
			Object rob = objIn.readObject();
			objIn.close();
			
			return rob;
		} catch (Exception e) {
			Debug.error(e,"Exception putting object.");
			return null;
		}finally {
			try {
				if (null != objOut){
					objOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != sgos){
					sgos.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				if (null != entradaRespuesta){
					entradaRespuesta.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (null != objIn){
					objIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Método que permite obtener el tamaño del objeto serializable pasado.
	 * @param o Serializable
	 * @return Tamaño del objeto como array de bytes serilizado, -1 en caso de no poder serlizarlo.
	 */
	public static int getSizeObject(Object o){
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos  = null;
		
		try {
			baos = new ByteArrayOutputStream();
			oos= new ObjectOutputStream(baos);
			oos.writeObject(o);
			oos.close();
			int tam = baos.size();
			baos.flush();
			baos.close();
			
			return tam;
			
		} catch (Exception e) {
			Debug.error(e);
			return -1;
		}finally {
			try {
				if (null != oos){
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != baos){
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Retorna un ArrayList con el contenido de la columna buscada
	 * @param clave
	 * @return ArrayList<String>
	 */
	public static List ListaMapasToLista(List lista, String clave)
	{
		ArrayList ar=new ArrayList();
		String tmp;
		HashMap mapa;
		try
		{
			for (int i =0; i < lista.size(); i++)
			{
				mapa =(HashMap) lista.get(i);
				tmp=(String)mapa.get(clave);
				ar.add(tmp);
			}
		}
		catch (Exception e)
		{
			Debug.error(e);
		}
		
		return ar;
	}
	
	public static String arrayList2csv(List valores) {
		return arrayList2String(valores,",");
	}
	
	public static String arrayList2String(List valores, String separador) {
		String resultado = "";
		
		for (int i = 0; i < valores.size(); i++) {
			String valor = (String) valores.get(i);
			resultado = resultado + valor + separador;
		}
		
		if (resultado.length() > 0) {
			resultado = resultado.substring(0, resultado.length() - separador.length());
		}
		
		return resultado;
	}
	
	
	public static void crearDirectorio(final String ruta)
	{
		try
		{
			File file = new File(ruta);
			// crea directorio y todos sus padres.
			file.mkdirs();
		}
		catch (Exception e)
		{
			Debug.error(e);
		}
	}
	
	
	/**
	 * Retorna un Map cuya clave es el valor de col1 y cuyo valor es el de col2
	 * en cada Map de la lista recibida.
	 * @return Map clave-valor
	 */
	public static Map listaMapasToMapa(List lista, String col1, String col2)
	{
		Map m= new HashMap();
		HashMap mapa;
		if (lista==null) return m;
		String clave;String valor;
		for (int i =0; i <  lista.size(); i++)
		{
			mapa = (HashMap) lista.get(i);
			clave=(String)mapa.get(col1);
			valor=(String)mapa.get(col2);
			m.put(clave,valor);
		}
		return m;
	}
	
	public static byte[] objectToBytes(Object object) throws IOException {
		byte[] salida = null;
		ObjectOutputStream os = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			os = new ObjectOutputStream(baos);
			os.writeObject(object);
			salida = baos.toByteArray();
		} finally {
			if (null != os) {
				os.close();
			}
			if (null != baos) {
				baos.close();
			}
			
		}
		return salida;
	}
	
	public static Object bytesToObject(byte[] bytes) throws IOException, ClassNotFoundException {
		Object result = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream is = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			is = new ObjectInputStream(bais);
			result = is.readObject();
		} finally {
			if (null != bais) {
				bais.close();
			}
			if (null != is) {
				is.close();
			}
		}
		return result;
	}
	
	
	public static String decode(String texto){
		String minusculas = texto.toLowerCase();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<minusculas.length(); i++){
			char c = minusculas.charAt(i);
			switch(c){
			case 'é':
				sb.append('e');
				break;
			case 'è':
				sb.append('e');
				break;
			case 'ê':
				sb.append('e');
				break;
			case 'ë':
				sb.append('e');
				break;
				
			case 'í':
				sb.append('i');
				break;
			case 'ì':
				sb.append('i');
				break;
			case 'î':
				sb.append('i');
				break;
			case 'ï':
				sb.append('i');
				break;
				
			case 'á':
				sb.append('a');
				break;
			case 'à':
				sb.append('a');
				break;
			case 'â':
				sb.append('a');
				break;
			case 'ä':
				sb.append('a');
				break;
				
				
			case 'ó':
				sb.append('o');
				break;
			case 'ò':
				sb.append('o');
				break;
			case 'ô':
				sb.append('o');
				break;
			case 'ö':
				sb.append('o');
				break;
				
			case 'ú':
				sb.append('u');
				break;
			case 'ù':
				sb.append('u');
				break;
			case 'û':
				sb.append('u');
				break;
			case 'ü':
				sb.append('u');
				break;
			default:
				sb.append(c);
				break;
				
			}
		}
		return sb.toString();
	}
	
	public static List intersectList(List base,List secundaria){
		List retorno= new ArrayList(base);
		for(int i=0;i<secundaria.size();i++){
			Object actual=secundaria.get(i);
			if(retorno.contains(actual)){
				retorno.remove(actual);
			}
		}
		return retorno;
	}
	
	public static List ordenaMultipleListMap(List o,String col1, String tipDat1, String col2, String tipDat2,String col3, String tipDat3,int tipoorden){
		if(o==null)return null;
		SiComparador co =new SiComparador(tipDat1,tipDat2,tipDat3,col1,col2,col3);
		return ordenaListMap(o, tipoorden, co);
		
	}
	
	public static List ordenaListMap(List o,String columna, String tipodato,int tipoorden){
		if(o==null)return null;
		SiComparador co =new SiComparador(tipodato,columna);
		return ordenaListMap(o, tipoorden, co);
		
	}
	
	/**
	 * Ordena una copia de la lista con el comparador; si tipoorden no es 0 el orden es inverso.
	 */
	private static List ordenaListMap(List o , int tipoorden, SiComparador co) {
		ArrayList datos=(ArrayList)DeepClone.clone(o);
		Object[] arr = datos.toArray();
		Arrays.sort(arr,co);
		
		List resultado=new ArrayList();
		int cant=arr.length;if(tipoorden==0){
			for(int i=0;i<cant;i++){
				resultado.add(arr[i]);
			}
		}else{
			for(int i=cant-1;i>-1;i--){
				resultado.add(arr[i]);
			}
		}
		return resultado;
	}
	
	public static Map procesarMetaProceso(Map metaProc,Map metaPerfil) {	
		Map metaCampos= new HashMap();
		if (metaProc == null &&  metaPerfil != null) {
			metaCampos=metaPerfil;
		} else if (metaProc != null &&  metaPerfil == null) {
			metaCampos=metaProc;
		} else if (metaProc != null &&  metaPerfil != null) {
			Iterator iterator = metaPerfil.keySet().iterator();
			while(iterator.hasNext()){
				Object clave= iterator.next();
				if(metaProc.containsKey(clave)){
					Map metaFin=(Map) metaProc.get(clave);
					metaFin.putAll( (Map) metaPerfil.get(clave));;
				}
			}
			//procesos y campos al mismo tiempo
			metaCampos=metaProc;
		}
		return metaCampos;
	}
	
}
