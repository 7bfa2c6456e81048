package net.selnelor.sithinlet.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Trazas del cliente. Comparte el estado (tipos activos y fichero de log) con net.util.Debug,
 * así que las trazas de las dos clases van al mismo sitio y se filtran igual.
 */
public class Debug extends net.util.Debug {
	
	public static boolean isErrorEnabled() {
		return errores;
	}
	
	public static void mensaje(String texto, Object valor) {
		mensaje(texto + " " + valor);
	}
	
	public static void mensaje(Object origen, String texto) {
		mensaje(nombre(origen) + texto);
	}
	
	public static void mensaje(Object origen, String texto, Object valor) {
		mensaje(nombre(origen) + texto + " " + valor);
	}
	
	public static void error(Throwable t) {
		if (errores) {
			escribir("ERROR", String.valueOf(t), t);
		}
	}
	
	public static void error(Throwable t, String texto) {
		if (errores) {
			escribir("ERROR", texto + " " + t, t);
		}
	}
	
	public static void error(Object origen, String texto) {
		if (errores) {
			escribir("ERROR", nombre(origen) + texto, null);
		}
	}
	
	public static void error(Object origen, Throwable t) {
		error(t, nombre(origen));
	}
	
	public static void error(Object origen, Throwable t, String texto) {
		error(t, nombre(origen) + texto);
	}
	
	public static void warning(String texto) {
		if (advertencias) {
			escribir("WARNING", texto, null);
		}
	}
	
	public static void warning(Throwable t, String texto) {
		if (advertencias) {
			escribir("WARNING", texto + " " + t, t);
		}
	}
	
	public static void warning(Object origen, String texto) {
		warning(nombre(origen) + texto);
	}
	
	/**
	 * Abre (añadiendo al final) el fichero de log, creando su carpeta si no existe. Si no se puede
	 * abrir las trazas siguen yendo sólo a la consola.
	 * @param directorio Carpeta del fichero
	 * @param fichero Nombre del fichero
	 */
	public static synchronized void abrir(String directorio, String fichero) {
		try {
			new File(directorio).mkdirs();
			PrintWriter nuevo = new PrintWriter(new FileWriter(new File(directorio, fichero), true));
			if (log != null) {
				log.close();
			}
			log = nuevo;
		} catch (IOException e) {
			error(e, "No se puede abrir el fichero de log " + fichero + " en " + directorio);
		}
	}
	
	/**
	 * Establece qué trazas se escriben según las letras que contiene el modo (sin distinguir
	 * mayúsculas): M mensajes, W advertencias (warnings), E errores. Por ejemplo "MWE" lo escribe
	 * todo, "E" sólo los errores y "" nada.
	 * @param modo Letras de los tipos de traza activos
	 */
	public static void establecerModoDebug(String modo) {
		String m = modo.toUpperCase();
		mensajes = m.indexOf('M') >= 0;
		advertencias = m.indexOf('W') >= 0;
		errores = m.indexOf('E') >= 0;
	}
	
	private static String nombre(Object origen) {
		return origen.getClass().getName() + ": ";
	}
}
