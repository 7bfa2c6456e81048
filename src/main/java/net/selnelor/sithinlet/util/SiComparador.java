package net.selnelor.sithinlet.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;

/**
 * Comparador de elementos de listas y tablas por una o varias columnas.
 * Los elementos pueden ser Strings o Maps (filas); en una fila se compara el valor de la columna,
 * y si ese valor es a su vez un Map se compara su "text".
 * Según el tipo de dato de la columna se compara:
 * <li>"N", "ND": por su valor numérico.</li>
 * <li>"F", "FH", "H": por fecha y hora (dd-MM-yyyy, dd-MM-yyyy HH:mm, HH:mm).</li>
 * <li>Resto: como texto sin distinguir mayúsculas de minúsculas.</li>
 * Los valores que no son del tipo de la columna van detrás de los correctos y se comparan entre
 * sí como texto.
 */
public class SiComparador implements Comparator {
	
	private List tipos = new ArrayList();
	private List columnas = new ArrayList();
	
	/**
	 * Compara los elementos como texto.
	 */
	public SiComparador() {
		this("A", null);
	}
	
	/**
	 * @param tipodato Tipo de dato de la columna
	 * @param columna Columna de la fila a comparar
	 */
	public SiComparador(String tipodato, String columna) {
		tipos.add(tipodato);
		columnas.add(columna);
	}
	
	/**
	 * Compara por la primera columna y, a igualdad, por la segunda y la tercera.
	 * Una columna null no se tiene en cuenta.
	 */
	public SiComparador(String tip1, String tip2, String tip3, String col1, String col2, String col3) {
		this(tip1, col1);
		if (col2 != null) {
			tipos.add(tip2);
			columnas.add(col2);
		}
		if (col3 != null) {
			tipos.add(tip3);
			columnas.add(col3);
		}
	}
	
	public int compare(Object o1, Object o2) {
		for (int i = 0; i < columnas.size(); i++) {
			String columna = (String) columnas.get(i);
			int comp = comparaValores((String) tipos.get(i), valor(o1, columna), valor(o2, columna));
			if (comp != 0) {
				return comp;
			}
		}
		return 0;
	}
	
	private static String valor(Object o, String columna) {
		Object v = o;
		if (o instanceof Map && columna != null) {
			v = ((Map) o).get(columna);
		}
		if (v instanceof Map) {
			v = ((Map) v).get("text");
		}
		return v == null ? "" : v.toString();
	}
	
	private static int comparaValores(String tipodato, String v1, String v2) {
		if ("N".equals(tipodato) || "ND".equals(tipodato)) {
			Double d1 = numero(v1);
			Double d2 = numero(v2);
			if (d1 != null && d2 != null) {
				return d1.compareTo(d2);
			} else if (d1 != null || d2 != null) {
				return d1 != null ? -1 : 1;
			}
		} else if ("F".equals(tipodato) || "FH".equals(tipodato) || "H".equals(tipodato)) {
			Fecha f1 = fecha(v1);
			Fecha f2 = fecha(v2);
			if (f1 != null && f2 != null) {
				return f1.comparaFechas(f2, true);
			} else if (f1 != null || f2 != null) {
				return f1 != null ? -1 : 1;
			}
		}
		return v1.compareToIgnoreCase(v2);
	}
	
	private static Double numero(String v) {
		try {
			return Double.valueOf(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Una hora sola (HH:mm) se completa con una fecha fija para compararla con otras horas.
	 */
	private static Fecha fecha(String v) {
		try {
			if (v.length() == "HH:mm".length()) {
				v = "01-01-2000 " + v;
			}
			return new Fecha(v);
		} catch (FechaException e) {
			return null;
		}
	}
}
