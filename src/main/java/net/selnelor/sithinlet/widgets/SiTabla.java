package net.selnelor.sithinlet.widgets;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.SiComparador;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceGenericaEntidades;
import net.util.DeepClone;
import net.util.Hashlist;

/**
 * Esta clase es un interfaz para manejar las tablas en el applet.
 */
public class SiTabla implements InterfaceGenericaEntidades {

	private static SiTabla sitabla;

	/**
	 * Synchronized so concurrent first calls still create one single instance.
	 */
	public static synchronized SiTabla getInstancia() {
		if (sitabla == null) {
			sitabla = new SiTabla();
		}
		return sitabla;
	}

	private SiTabla() {
	}

	/**
	 * Recupera el contenido de una tabla en formato List de Maps
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla del que se quiere recuperar los datos
	 * @return ArrayList tabla con la información de la tabla
	 */
	public ArrayList recuperaTabla(SiThinlet sithinlet, Object tabla) {

		// Every method accepts the table either as a component or by name; a name is resolved with
		// find.
		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		ArrayList datos = (ArrayList) sithinlet.getObject(tabla);

		if (datos == null)
			datos = new ArrayList();

		// The result is a deep copy, so callers may edit it freely. With no stored data an empty
		// list is returned.
		return (ArrayList) DeepClone.clone(datos);

	}

	/**
	 * Añade una fila a una tabla
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se añadira la fila
	 * @param valores
	 *            Map valores de los campos de la fila en forma Hashmap de clave
	 *            valor
	 */
	public void addFilaTabla(SiThinlet sithinlet, Object tabla, Map valores) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		List listado = (List) sithinlet.getObject(tabla);

		if (listado == null)
			listado = new ArrayList();

		// Anotamos que este registro esta en estado 'ALTA'

		valores.put("CAM_ESTADO", "3");
		// The new row takes the index it will have once appended. The refill below renumbers
		// anyway.
		valores.put("posicion", new Integer(listado.size()));
		listado.add(valores);

		rellenaTabla(sithinlet, tabla, listado);

	}

	/**
	 * Modifica los datos de una fila seleccionada en una tabla
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se modificará la fila
	 * @param valores
	 *            Hashmap con los datos nuevos de la fila a modificar
	 */
	public void modificarFilaTabla(SiThinlet sithinlet, Object tabla,
			Map valores) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		List listado = (List) sithinlet.getObject(tabla);

		if (listado == null)
			listado = new ArrayList();

		Object fila = sithinlet.getSelectedItem(tabla);

		String estadofila = sithinlet.getString(fila, "estado");

		// Only rows in state 0 or 1 become 1. A new row (3) keeps its state, because valores
		// carries no CAM_ESTADO unless the caller put one there.
		if (estadofila.equals("0") || estadofila.equals("1")) {
			// Si la fila tiene estado 0 (REGULAR) o 1 (MODIFICADO), se marcará
			// con este
			// estado
			sithinlet.setString(fila, "estado", "1");
			valores.put("CAM_ESTADO", "1");
		}

		// posicion is used directly as an index into the stored list. This holds because
		// rellenaTabla numbers rows by their list index.
		int posicion = sithinlet.getInteger(fila, "posicion");
		valores.put("posicion", new Integer(posicion));

		// The old row is cloned and then overwritten. Keys missing from valores keep their
		// previous values, and the row keeps its place in the list.
		Map mFinal = (Map) DeepClone.clone(listado.get(posicion));

		listado.remove(posicion);
		// Sobreescribimos los valores anteriores por los nuevos del MAP
		mFinal.putAll(valores);
		listado.add(posicion, mFinal);

		// The view index is read before repainting, because rellenaTabla removes every row and
		// with it the selection. The row at the same painted index is then selected again.
		int ind = sithinlet.getSelectedIndex(tabla);

		repintarTabla(sithinlet, tabla);

		Object fil = sithinlet.getItem(tabla, "row", ind);
		sithinlet.setBoolean(fil, "selected", true);
	}

	/**
	 * Borra todos los registros de una tabla. Esto porque ya se han borrado en
	 * la BBDD o porque el usuario va a borrar los datos.
	 *
	 * Si se indica borrado fisico, se vacíara la tabla.Si se indica borrado
	 * lógico, se marcarán los registros con tipo de estado '2' (BAJA)
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla cuyos registros se borrarán
	 * @param borradoFisico
	 *            boolean indica si hay que borrar los campos físicamente o
	 *            lógicamente
	 */
	protected void eliminarFilasTablas(SiThinlet sithinlet, Object tabla,
			boolean borradoFisico) {

		// A table name is not resolved here; the component itself is expected.
		List lista = (List) sithinlet.getObject(tabla);
		List nuevaLista = new ArrayList();

		// With physical deletion nuevaLista stays empty and the table is cleared. With logical
		// deletion new rows (3) are dropped and the rest are kept, marked 2. Every row needs a
		// CAM_ESTADO, which rellenaTabla always sets.
		if (!borradoFisico && lista != null) { // elminamos logicamente
			for (int i = 0; i < lista.size(); i++) {
				Map fila = (HashMap) lista.get(i);
				String est = (String) fila.get("CAM_ESTADO");

				// si es un ALTA, ya se ha indicado
				if (!est.equals("3")) {
					// indicamos que se desea dar de BAJA
					fila.put("CAM_ESTADO", "2");
					nuevaLista.add(fila);
				}
			}
		}

		rellenaTabla(sithinlet, tabla, nuevaLista);
	}

	/**
	 * Ordena la tabla según la columna especificada.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a ordenar
	 * @param tipoOrdenar
	 *            definido en la clase <code>{@link SiThinlet}</code>
	 * @param columna
	 *            ("ID1") nombre de la columna por la cual se quiere ordenar
	 */
	public void ordenaTabla(SiThinlet sithinlet, Object tabla, int tipoOrdenar,
			String columna) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		String tipodato = "A"; // Alfanumerica

		Object colum = sithinlet.findError(tabla, columna);
		tipodato = UtilesWidgets.getTipoDato(sithinlet, colum);

		List datos = (List) sithinlet.getObject(tabla);

		// The sorted list is refilled, so posicion follows the new order.
		rellenaTabla(sithinlet, tabla, UtilApplet.ordenaListMap(datos,
				columna, tipodato, tipoOrdenar));
	}

	/**
	 * Ordena la tabla múltiplemente según las columnas especificadas.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a ordenar
	 * @param tipoOrdenar
	 *            definido en la clase <code>{@link SiThinlet}</code>
	 * @param ncol1
	 *            ("ID1") nombre de la columna 1 por la cual se quiere ordenar
	 * @param ncol2
	 *            ("ID1") nombre de la columna 2 por la cual se quiere ordenar
	 * @param ncol3
	 *            ("ID1") nombre de la columna 3 por la cual se quiere ordenar
	 */
	public void ordenaMultipleTabla(SiThinlet sithinlet, Object tabla,
			int tipoOrdenar, String ncol1, String ncol2, String ncol3) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		String tipoDato = "A"; // Alfanumerica
		String tipoDato2 = "A"; // Alfanumerica
		String tipoDato3 = "A";

		Object objCol = sithinlet.findError(tabla, ncol1);

		tipoDato = UtilesWidgets.getTipoDato(sithinlet, objCol);

		objCol = sithinlet.findError(tabla, ncol2);
		tipoDato2 = UtilesWidgets.getTipoDato(sithinlet, objCol);

		// Only the third column is optional. When it is null its type stays "A".
		if (ncol3 != null) {
			objCol = sithinlet.findError(tabla, ncol3);
			tipoDato3 = UtilesWidgets.getTipoDato(sithinlet, objCol);
		}

		List datos = (List) sithinlet.getObject(tabla);

		rellenaTabla(
				sithinlet,
				tabla,
				UtilApplet.ordenaMultipleListMap(datos, ncol1, tipoDato,
						ncol2, tipoDato2, ncol3, tipoDato3, tipoOrdenar));

	}

	/**
	 * Repinta una tabla con su ArrayList que contiene los datos de tabla
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a repintar
	 */
	public void repintarTabla(SiThinlet sithinlet, Object tabla) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		List ar = (List) sithinlet.getObject(tabla);

		rellenaTabla(sithinlet, tabla, ar);
	}

	/**
	 * Rellena una tabla con sus datos.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a rellenar
	 * @param datos
	 *            ArrayList con todos los datos de la tabla considerando su
	 *            estado (CAM_ESTADO)
	 */
	public void rellenaTabla(SiThinlet sithinlet, Object tabla, List datos) {
		// The public fill always renumbers posicion from list order.
		rellenaTabla(sithinlet, tabla, datos, true);
	}

	/**
	 * Rellena una tabla con sus datos.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a rellenar
	 * @param datos
	 *            ArrayList con todos los datos de la tabla considerando su
	 *            estado (CAM_ESTADO)
	 * @param asignarPosiciones
	 *            indica si debe asignar las posiciones a cada uno de los
	 *            elementos
	 * 
	 */
	protected void rellenaTabla(SiThinlet sithinlet, Object tabla, List datos,
			boolean asignarPosiciones) {

		String descripcion = "";
		String szColor = null;
		String bgColor = null;
		boolean disabled = false;
		int cont = 0;
		boolean todosValidos = true;

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		// Rows and stored data are cleared first. With null or empty datos the table ends empty
		// and its stored object is null.
		sithinlet.removeAll(tabla, "row");
		sithinlet.setObject(tabla, null);

		if ((datos != null) && (datos.size() > 0)) {
			try {
				List objeto = null;

				// In module "OFE" the caller's own list becomes the table data, so later changes
				// to that list change what the table holds. In every other module a deep copy is
				// stored and the caller's list is independent.
				if (sithinlet.moduloActual.equals("OFE")) {
					objeto = datos;
				} else {

					objeto = (List) DeepClone.clone(datos);
				}

				sithinlet.setObject(tabla, objeto); // Datos sencillos

				// buscamos el número de elementos a recorrer
				int fin = sithinlet.getInteger(tabla, "numregpag",
						objeto.size());
				// numregpag limits how many list entries are visited for painting, and is capped
				// at the list size. Example: numregpag 20 with 5 rows gives fin 5. Hidden state-2
				// rows count toward fin, so a page can show fewer rows.
				if (fin > objeto.size()) {
					fin = objeto.size();
				}

				// marcaremos de que tipo son las filas que nos faltan por rellenar
				for (int i = 0; i < objeto.size(); i++) {
					// This first pass covers the whole list, not just the page. Every row gets a
					// state (missing means "0") and, when asignarPosiciones is set, a posicion
					// equal to its list index. Other methods rely on posicion being that index.
					Map fila = (Map) objeto.get(i);
					String estado = (String) fila.get("CAM_ESTADO");

					if (estado == null) {
						// siempre tendran estado anotado a excepción de
						// los elementos que han sido leidos de la BBDD
						estado = "0"; // por defecto --> REGULAR (leido de la
										// BBDD)
						fila.put("CAM_ESTADO", estado);
					}
					
					if(asignarPosiciones)
						fila.put("posicion", new Integer(i));
						
				}
				
				// pintamos las filas de la página
				for (int i = 0; i < fin; i++) {

					Map fila = (Map) objeto.get(i);
					String estado = (String) fila.get("CAM_ESTADO");
					Integer pos = (Integer) fila.get("posicion");

					// posicion can only be missing when positions were not assigned. In that case
					// the list index is used.
					int posi = (pos == null) ? i : pos.intValue();

					// Obtenemos el color de fila si la tiene
					if (fila.containsKey("CAM_COLOR_FILA")
							&& (fila.get("CAM_COLOR_FILA") != null)) {
						bgColor = (String) fila.get("CAM_COLOR_FILA");
					} else {
						bgColor = null;
					}

					// Desactivamos si la fila si viene con un s en este campo
					if (fila.containsKey("CAM_DESACTIVA_FILA")
							&& (fila.get("CAM_DESACTIVA_FILA") != null)
							&& "S".equalsIgnoreCase((String) fila
									.get("CAM_DESACTIVA_FILA"))) {
						disabled = true;
					} else {
						disabled = false;
					}

					if (estado == null) {
						// siempre tendran estado anotado a excepción de
						// los elementos que han sido leidos de la BBDD
						estado = "0"; // por defecto --> REGULAR (leido de la
										// BBDD)
						fila.put("CAM_ESTADO", estado);
					}

					// Only states 0, 3 and 1 get a painted row. Rows in state 2 stay in the stored
					// list but have no row, so a painted row's index can differ from its posicion.
					// That is why each row carries posi.
					if (estado.equals("0") || estado.equals("3")
							|| estado.equals("1")) {

						int num = sithinlet.getCount(tabla, "column");
						Object[] columnas = sithinlet.getItems(tabla, "column");

						List cells = new ArrayList();
						String prp_des = null;

						for (int j = 0; j < num; j++) {
							// Each cell starts again from the default text colour, so an earlier
							// cell's own colour or error colour does not carry over.
							szColor = sithinlet.apariencia
									.getProperty("COLOR_TEXTO");

							Object colum = columnas[j];
							String valor = null;

							// The value is looked up by column name. A Map cell supplies its text
							// under "text" and its own text colour under "c_text".
							Object celda = fila.get(sithinlet.getString(colum,
									"name", ""));

							// comprobamos si la celda tiene color
							// especificado
							if (celda instanceof String) {
								valor = (String) celda;
							} else if (celda instanceof Map) {
								valor = (String) ((Map) celda).get("text");
								szColor = (String) ((Map) celda)
										.get("c_text");
							}

							String tipodato = UtilesWidgets.getTipoDato(
									sithinlet, colum);
							String origendato = sithinlet.getString(colum,
									"origendato");

							valor = UtilesWidgets.getValorComponente(sithinlet,
									colum, valor);

							descripcion = valor;

							// Coded columns show "code - description". An unknown code is looked
							// up as an expired code. If one is found, the cell takes the error
							// colour and the table is flagged below.
							if (origendato != null) {

								sithinlet.procesaComp(colum, "", valor);
								HashMap codigos = (HashMap) sithinlet
										.getObject(colum);

								if (codigos != null) {
									descripcion = (String) codigos.get(valor);
									if (descripcion != null) {
										// Recuperamos la descripcion
										descripcion = valor + " - "
												+ descripcion;

									} else {
										// no ha encontrado la descripcion de
										// dicho cpdigo
										descripcion = "";

										// comprobamos si es un codigo
										// caducado

										String descAnt = sithinlet
												.getTablasValores()
												.esCodigoCaducado(
														origendato,
														valor,
														null,
														sithinlet.getString(colum, "name"));

										if (descAnt != null) {
											// hay un codigo caducado...
											Debug
													.mensaje(
															this,
															"El codigo es caducado: OD:"
																	+ origendato
																	+ " COD:"
																	+ valor
																	+ " desc_ant : "
																	+ descAnt);

											// lo indicaremos ofreciendo la
											// descripcion
											// anterior
											descripcion = valor + " - "
													+ descAnt;

											szColor = sithinlet.apariencia
													.getProperty("COLOR_HEX_ERR");
											todosValidos = false;

										} else {
											descripcion = "";
										}
									}
								}
							}

							// si es una fecha
							if (tipodato.equals("F")) {
								// A date value containing ':' after position 0 is cut to its first
								// 10 characters, dropping the time. Example: "dd/MM/yyyy HH:mm"
								// keeps "dd/MM/yyyy". Such a value needs at least 10 characters.
								if (descripcion.indexOf(':') > 0)
									descripcion = descripcion.substring(0, 10);
							}

							// componentes is a comma-separated list of field names, joined with
							// comp_separator. Example: "A, B" with A="1", B="2" and separator "/"
							// gives "1/2". If any field is missing, the whole cell is blank.
							if (tipodato.equals("COMP")) {
								// si el tipo es un campo compuesto cogemos el
								// separador y los campos que lo componen
								String componentes = sithinlet.getString(
										colum, "componentes");
								if (componentes != null) {
									String[] l = componentes.split(",");
									String val = "";
									for (int z = 0; z < l.length; z++) {
										String camName = l[z].trim();
										if (fila.get(camName) != null) {
											val += (String) fila.get(camName);
											if (z != (l.length - 1)) {
												val += sithinlet.getString(
														colum, "comp_separator");
											}
										} else {
											// si no tiene todos los campos
											// significa que no lo cargamos
											val = "";
											break;
										}
									}
									descripcion = val;
								}
							}

							String align = sithinlet.getString(columnas[j],
									"alignment", "left");

							// A row background colour replaces the text colour unless the cell is
							// showing the error colour. The comparison ignores case.
							if (!sithinlet.apariencia.getProperty(
									"COLOR_HEX_ERR").equalsIgnoreCase(szColor)) {
								if (bgColor != null) {
									szColor = bgColor;
								}
							}

							// Type "I" cells get no description and ignore the disabled flag.
							if (tipodato.equals("I")) {
								cells.add(XmlThinlet.getXmlColoredCellTable(
										valor, "", szColor, align, valor));

							} else {
								if (disabled) {
									cells
											.add(XmlThinlet
													.getXmlColoredDisabledCellTable(
															valor,
															descripcion,
															szColor, align));
								} else {
									cells.add(XmlThinlet
											.getXmlColoredCellTable(valor,
													descripcion, szColor, align));
								}
							}

						}

						
						
						String row = null;
						if (disabled) {
							row = XmlThinlet.getXmlRowDisabledTable(cells,
									estado, posi);
						} else {
							row = XmlThinlet.getXmlRowTable(cells, estado, posi);
						}

						// cont counts only painted rows, so each new row goes right after the
						// previous one.
						UtilesWidgets.addToThinlet(sithinlet, tabla, row, cont);

						cont++;
					}
				}

				// The table is added to camposCaducados at most once, and removed again when a
				// fill shows no expired code. This block runs only when there is data.
				if (!todosValidos) {
					if (!sithinlet.getCamposCaducados().contains(tabla))
						sithinlet.getCamposCaducados().add(tabla);
				} else {
					sithinlet.getCamposCaducados().remove(tabla);
				}
			} catch (Throwable th) {
				// Any failure while painting is logged and swallowed. The stored data is already
				// set at that point, and the rows may be only partly painted.
				Debug.error(this, th);
			}
		}
	}

	/**
	 * Rellena la tabla de errores con sus datos.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a rellenar
	 * @param hm
	 *            HashMap con todos los datos de la tabla
	 */
	public void rellenaTablaErrores(SiThinlet sithinlet, Object tabla, Map hm) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		int cont = 0;
		boolean datosCampo = false;

		try {
			Iterator iterador = hm.keySet().iterator();

			// Ahora pasamos a añadir los datos a la tabla
			while (iterador.hasNext()) {
				String camId = (String) iterador.next();

				// Los errores tiene que venir un el formato id-numerrror
				ArrayList des = (ArrayList) hm.get(camId);

				for (int i = 0; i < des.size(); i++) {

					Object obj = sithinlet.find("lbl0_" + camId);

					if (obj != null) {
						String desCampo = sithinlet.getString(obj, "text", "");
						if (!desCampo.equals("")) {
							datosCampo = true;

							UtilesWidgets
									.addToThinlet(
											sithinlet,
											tabla,
											XmlThinlet.getXmlRowTableError(
													camId, desCampo,
													(String) des.get(i)), cont);

							cont++;

						} else {
							UtilesWidgets.addToThinlet(sithinlet, tabla,
									XmlThinlet.getXmlRowTableError(camId, "",
											(String) des.get(i)), cont);
							cont++;

						}
					} else {
						UtilesWidgets.addToThinlet(sithinlet, tabla,
								XmlThinlet.getXmlRowTableError(camId, "",
										(String) des.get(i)), cont);
						cont++;
					}
				}
			}

			if (!datosCampo) {

				cambiarAtributoColum(sithinlet, tabla, "COL_CAMPO", "width",
						"0", "N");
			}

		} catch (Exception e) {
			Debug.error(this, e, "rellenaTablaErrores, datos:" + hm
					+ " tabla:" + tabla);
		}

	}

	/**
	 * Modifica los valores de muchas filas
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a repintar
	 * @param vFilas
	 *            List que contiene los hashmap con los valores de cada una de
	 *            las filas de la tabla ordenados segun estén seleccionadas
	 */
	public void modificarFilasTabla(SiThinlet sithinlet, Object tabla,
			List vFilas) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		List listado = (List) sithinlet.getObject(tabla);

		if (listado == null)
			listado = new ArrayList();

		Object[] filas = sithinlet.getSelectedItems(tabla);

		// Positions are captured first, because each modificarFilaTabla repaints the table and
		// clears the selection.
		List indices = new ArrayList();

		for (int i = 0; i < filas.length; i++) {

			int ind = sithinlet.getInteger(filas[i], "posicion");
			indices.add(new Integer(ind));
		}

		for (int i = 0; i < filas.length; i++) {

			// vFilas is matched to the selected rows by order, so it needs at least one entry per
			// selected row.
			Map valores = (Map) vFilas.get(i);

			Map valoresIni = (Map) listado.get(((Integer) indices.get(i))
					.intValue());

			SiComunes.getInstancia()
					.deSeleccionarComponente(sithinlet, tabla);

			// These keys are removed from the caller's maps so that modificarFilaTabla takes
			// position and state from the row.
			valores.remove("posicion");
			valores.remove("CAM_ESTADO");

			// The target row is selected alone, so modificarFilaTabla's getSelectedItem picks it.
			sithinlet.seleccionarTabla(tabla, valoresIni);
			modificarFilaTabla(sithinlet, tabla, valores);
		}

		// The painted rows carrying a saved posicion are selected again.
		Object[] pintadas = sithinlet.getItems(tabla);
		for (int j = 0; j < pintadas.length; j++) {

			if (indices.contains(new Integer(sithinlet.getInteger(pintadas[j], "posicion"))))
				sithinlet.setBoolean(pintadas[j], "selected", true);
		}

	}

	/**
	 * Borra las filas seleccionadas de una tabla.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se eliminará
	 * @param borradoFisico
	 *            boolean indica si hay que borrar los campos físicamente o
	 *            lógicamente
	 */
	public void borrarFilaTabla(SiThinlet sithinlet, Object tabla, 
			boolean borradoFisico) {
		

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		List listado = (ArrayList) sithinlet.getObject(tabla);
		List tmpEliminados = new ArrayList();

		if (listado == null)
			return;

		Object[] filas = sithinlet.getSelectedItems(tabla);

		for (int i = 0; i < filas.length; i++) {
			Object fila = filas[i];
			// A row without estado counts as "0".
			String estado = sithinlet.getString(fila, "estado", "0");

			int posicion = sithinlet.getInteger(fila, "posicion");

			// Logical deletion marks non-new rows as 2, both in the row and in the stored map, and
			// they stay in the list. New rows (3) are taken out like physical deletions.
			if (!borradoFisico) { // eliminamos  logicamente
				if (!estado.equals("3")) {
					// si es diferente de un ALTA

					sithinlet.setString(fila, "estado", "2");

					HashMap valores = (HashMap) listado.get(posicion);
					valores.put("CAM_ESTADO", "2");
				} else {
					tmpEliminados.add(listado.get(posicion));
				}
			} else {
				// eliminamos la fila físicamente

				tmpEliminados.add(listado.get(posicion));
			}
		}

		// The refill renumbers posicion for the rows that remain.
		rellenaTabla(sithinlet, tabla, UtilApplet.intersectList(listado,
				tmpEliminados));

	}

	/**
	 * Selecciona todos los registro de la tabla.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla
	 */
	public void selectAll(SiThinlet sithinlet, Object tabla) {
		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		Object[] items = sithinlet.getItems(tabla);

		for (int i = 0; i < items.length; i++) {
			Object item = items[i];

			sithinlet.setBoolean(item, "selected", true);
		}
	}

	/**
	 * Rellena la tabla con los datos de los hashmap.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla a rellenar
	 * @param hm
	 *            HashMap con todos los datos meter en dos columnas
	 * @param nomCol1
	 *            nombre de la columna 1
	 * @param nomCol2
	 *            nombre de la columna 2
	 */
	public void rellenaTablaMap(SiThinlet sithinlet, Object tabla, Map hm,
			String nomCol1, String nomCol2) {
		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		Hashlist hl = new Hashlist();

		hl.putAll(hm);

		// ordenamos
		SiComparador co = new SiComparador();

		hl.sort(co, true);

		int i = 0;
		List list = new ArrayList();
		Enumeration e = hl.keys();

		while (e.hasMoreElements()) {
			HashMap map = new HashMap();
			String k = (String) e.nextElement();
			String des = (String) hm.get(k);

			// i++ inside the call inserts the row at i before incrementing, so the stored posicion
			// is i - 1. Example: the first key goes in at 0 with posicion 0. Existing rows are not
			// removed, and the values must be Strings.
			sithinlet.addToThinlet(tabla, XmlThinlet
					.getXmlRowTable(k, des, i), i++);
			map.put(nomCol1, k);
			map.put(nomCol2, des);
			map.put("posicion", new Integer(i - 1));
			list.add(map);
		}

		sithinlet.setObject(tabla, list);

	}

	/**
	 * Modifica algún atributo de una columna de una tabla.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla
	 * @param columna
	 *            "ID1" nombre de la columna a actualizar
	 * @param atributo
	 *            "ID1" atributo de la columna a modificar
	 * @param valor
	 *            "ID1" nuevo valor del atributo
	 * @param tipodato
	 *            "ID1" tipo de dato del atributo (N=numerica, S=alfanumerica,
	 *            B=booleana)
	 */
	public void cambiarAtributoColum(SiThinlet sithinlet, Object tabla,
			String columna, String atributo, String valor, String tipodato) {
		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		int num = sithinlet.getCount(tabla, "column");
		Object[] columnas = sithinlet.getItems(tabla, "column");

		int j = 0;
		Object colum = null;
		String nombrecol = "";
		boolean salir = false;

		// The loop stops on the first matching name, and colum keeps that column.
		for (j = 0; j < num && !salir; j++) {
			colum = columnas[j];
			nombrecol = sithinlet.getString(colum, "name");

			if (columna.equals(nombrecol)) {
				salir = true;
			}
		}

		// Only types N, S and B change the attribute. With "N", valor must parse as an integer or
		// new Integer throws.
		if (salir) {
			if (tipodato.equals("N"))
				sithinlet.setInteger(colum, atributo, new Integer(valor));
			else if (tipodato.equals("S"))
				sithinlet.setString(colum, atributo, valor);
			else if (tipodato.equals("B"))
				sithinlet.setBoolean(colum, atributo, new Boolean(valor));

			sithinlet.repaint(tabla);
		}

	}

	/**
	 * Devuelve el ancho de la columna indicada.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla
	 * @param columna
	 *            componente columna
	 */
	public int getAnchoColum(SiThinlet sithinlet, Object tabla, Object columna) {
		int ancho = 0;

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		int num = sithinlet.getCount(tabla, "column");
		Object[] columnas = sithinlet.getItems(tabla, "column");

		Object colum = null;
		String sNombreColum = "";

		for (int j = 0; j < num; j++) {
			colum = columnas[j];
			sNombreColum = sithinlet.getString(colum, "name");

			// columna is compared by equals with the column name, so a name String is expected.
			// Returns 0 when no column matches.
			if (columna.equals(sNombreColum)) {
				ancho = sithinlet.getInteger(colum, "width");
				break;
			}
		}

		return ancho;
	}

	/**
	 * Selecciona la fila de la tabla en función de un campo.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se buscará
	 * @param columna
	 *            posición de la columna en que se buscará
	 * @param atributo
	 *            atributo de la columna en que se buscara
	 * @param valor
	 *            valor que se buscará
	 */
	public void selecFilaTabla(SiThinlet sithinlet, Object tabla, int columna,
			String atributo, String valor) {
		// ----------------------------
		// Selección de la fila mediante la búsqueda
		// de un campo concreto
		// ----------------------------
		for (int i = sithinlet.getCount(tabla) - 1; i >= 0; i--) {
			// Rows are added to the selection without clearing it first. columna is a cell index,
			// and a table name is not resolved here.
			Object row = sithinlet.getItem(tabla, i);
			Object item = sithinlet.getItem(row, columna);
			String retorno = "";
			// If the attribute cannot be read as a string, its raw property is used instead.
			try {
				retorno = sithinlet.getString(item, atributo);
			} catch (IllegalArgumentException e) {
				retorno = (String) sithinlet.getProperty(item, atributo);
			}
			if (valor != null && valor.equals(retorno)) {
				sithinlet.setBoolean(row, "selected", true);
			}
		}
	}

	/**
	 * Selecciona la fila de la tabla para unos valores definidos de un campo.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se buscará
	 * @param ncampo
	 *            nombre de la columna en que se buscará
	 * @param valores
	 *            lista de valores que se buscará
	 */
	public void selecFilasTabla(SiThinlet sithinlet, Object tabla,
			String ncampo, List valores) {
		// ----------------------------
		// Selección de la fila o filas mediante la búsqueda
		// de unos valores concretos de un campo
		// ----------------------------

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		// The selection is cleared even when valores is null.
		SiComunes.getInstancia().deSeleccionarComponente(sithinlet, tabla);

		int j = 0;

		int num = sithinlet.getCount(tabla, "column");
		Object[] columnas = sithinlet.getItems(tabla, "column");

		for (j = 0; j < num; j++) {
			Object colum = columnas[j];
			String nombrecol = sithinlet.getString(colum, "name");

			if (ncampo.equals(nombrecol)) {
				break;
			}
		}

		// ubicamos el puntero donde se halla
		// los datos

		if (valores == null) {
			return;
		}

		for (int i = 0; i < valores.size(); i++) {

			// If no column is named ncampo, j equals the column count at this point.
			selecFilaTabla(sithinlet, tabla, j, "text", (String) valores.get(i));
		}

		sithinlet.repaint(tabla);

	}

	/**
	 * Selecciona la fila de la tabla donde se cumplan los criterios y valores
	 * definidos.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se buscará
	 * @param criterios
	 *            MAP que contiene los valores que se tienen que buscar en la
	 *            fila
	 */
	public void selecFilasTabla(SiThinlet sithinlet, Object tabla, Map criterios) {
		// ----------------------------
		// Selección de la fila o filas mediante la búsqueda
		// de unos valores concretos de un campo
		// ----------------------------

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		// A null criteria map returns before the current selection is cleared.
		if (criterios == null) {
			return;
		}

		List pos = new ArrayList();
		// Deseleccionar todos los registros en el caso
		// que hubiera alguno seleccionado

		SiComunes.getInstancia().deSeleccionarComponente(sithinlet, tabla);

		List lista = recuperaTabla(sithinlet, tabla);

		for (int i = 0; i < lista.size(); i++) {
			Map fila = (Map) lista.get(i);
			boolean igual = true;
			Iterator iterador = criterios.keySet().iterator();

			while (iterador.hasNext()) {
				String colum = (String) iterador.next();
				Object val = criterios.get(colum);

				// A row matches when every criterion equals its value. A missing or null row value
				// counts as a match, and empty criteria match every row.
				if (fila.get(colum) != null && !fila.get(colum).equals(val)) {
					igual = false;
					break;
				}
			}

			if (igual) {
				// The list index is stored as text, for comparison with posicion in selecPosTabla.
				pos.add(new Integer(i).toString());
			}
		}

		selecPosTabla(sithinlet, tabla, pos);

	}

	/**
	 * Selecciona la fila de la tabla por su valor en posicion.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se buscará
	 * @param posiciones
	 *            List el listado de posiciones que se tienen que seleccionar
	 * 
	 */
	public void selecPosTabla(SiThinlet sithinlet, Object tabla,
			List posiciones) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		SiComunes.getInstancia().deSeleccionarComponente(sithinlet, tabla);
		int num = sithinlet.getCount(tabla);

		// At most ocurrencias + 1 rows are selected. Example: with the default 0, only the first
		// match is selected.
		int ocurrencias = sithinlet.getInteger(tabla, "ocurrencias", 0);
		int cont = 0;

		Object[] filas = sithinlet.getItems(tabla);

		for (int i = 0; i < posiciones.size(); i++) {
			String posi = (String) posiciones.get(i);

			for (int j = 0; j < num; j++) {
				Object fila = filas[j];

				int apos = sithinlet.getInteger(fila, "posicion");

				// Each position selects the first row carrying that posicion.
				if (posi.equals(Integer.toString(apos))
						&& (cont <= ocurrencias)) { // seleccionamos valores
					// entre la ocurrencias
					sithinlet.setBoolean(fila, "selected", true);
					cont++;
					break;
				}
			}
		}
		sithinlet.repaint(tabla);
	}

	/**
	 * Elimina las filas de la tabla donde se cumplan los criterios y valores
	 * definidos.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param tabla
	 *            componente tabla donde se buscará
	 * @param criterios
	 *            MAP que contiene los valores que se tienen que buscar en la
	 *            fila
	 */
	public void borrarFilasTabla(SiThinlet sithinlet, Object tabla,
			Map criterios) {

		if (tabla instanceof String)
			tabla = sithinlet.find((String) tabla);

		if (criterios == null) {
			return;
		}

		SiComunes.getInstancia().deSeleccionarComponente(sithinlet, tabla);

		ArrayList lista = (ArrayList) sithinlet.getObject(tabla);
		 
		ArrayList ls = recuperaTabla(sithinlet, tabla);

		// Iterating backwards keeps remove(i) from shifting rows not yet visited.
		for (int i = ls.size() - 1; i > -1; i--) {
			// Rows are read and removed from the stored list itself. The copy ls only supplies the
			// count.
			HashMap fila = (HashMap) lista.get(i);
			boolean igual = true;
			Iterator iterador = criterios.keySet().iterator();

			while (iterador.hasNext()) {
				String colum = (String) iterador.next();
				Object val = criterios.get(colum);

				if (fila.get(colum) != null && !fila.get(colum).equals(val)) {
					igual = false;
					break;
				}
			}

			if (igual) {
				lista.remove(i);

			}
		}

		repintarTabla(sithinlet, tabla);
	}

	/**
	 * Devuelve las filas seleccionadas de una tabla.
	 *
	 * @param sithinlet
	 *            SiThinlet
	 * @param table
	 *            Componente tabla
	 * @return List con las filas
	 */
	protected List getFilasSelecTabla(SiThinlet sithinlet, Object table) {

		if (table instanceof String)
			table = sithinlet.find((String) table);

		List arFilas = new ArrayList();
		Object[] items = sithinlet.getSelectedItems(table);

		// No selection gives an empty list, while no stored data gives null.
		if (items == null) {
			return arFilas;
		}

		List arTabla = (List) sithinlet.getObject(table);

		if (arTabla == null) {
			return null;
		}

		for (int i = 0; i <= items.length - 1; i++) {
			// desde aqui tenemos que vscra cada una de las filas y almacenarla
			int posicion = sithinlet.getInteger(items[i], "posicion");

			for (int j = 0; j < arTabla.size(); j++) {
				Map m = (Map) arTabla.get(j);

				int posi = ((Integer) m.get("posicion")).intValue();
				if (posi == posicion) {
					arFilas.add(m);
					break;
				}
			}
		}
		// Rows are matched by their posicion key and returned as a deep copy.
		return (List) DeepClone.clone(arFilas);
	}

	/**
	 * Devuelve el valor de un atributo del valor de una celda específica que
	 * pertenece a la fila seleccionada en una tabla
	 *
	 * @param sithinlet
	 *            SitThinlet Jfc/Thinlet
	 * @param o
	 *            ID1 identificador de la tabla
	 * @param columna
	 *            ID1 identificador de la columna
	 * @param atributo
	 *            ID1 atributo de la celda
	 */
	public String getElementoTabla(SiThinlet sithinlet, Object o, int columna,
			String atributo) {
		if (o instanceof String)
			o = sithinlet.find((String) o);
		String retorno = "";
		Object row = sithinlet.getSelectedItem(o);
		// Returns null when no row is selected. columna is a cell index within that row.
		if (row == null) {
			return null;
		}
		Object item = sithinlet.getItem(row, columna);
		try {
			retorno = sithinlet.getString(item, atributo);
		} catch (IllegalArgumentException e) {
			retorno = (String) sithinlet.getProperty(item, atributo);
		}

		return retorno;
	}

	/**
	 * Establece el numero de registros de una tabla al indiciado
	 * 
	 * @param sithinlet
	 *            SiThinlet Jfc/Thinlet
	 * @param taula
	 *            ID1 identificador de la tabla (o su objeto)
	 * @param atribut
	 *            propiedad que contiene el número ("numregpag")
	 * @param numRegsPag
	 *            ID1 número de fichas máx. por página (0=máximo posible)
	 */
	public void canviarNumRegsPagina(SiThinlet sithinlet, Object taula,
			String atribut, int numRegsPag) {

		if (taula instanceof String)
			taula = sithinlet.find((String) taula);

		// rellenaTabla reads this only when atribut is "numregpag", and it takes effect on the
		// next fill.
		sithinlet.setInteger(taula, atribut, numRegsPag);
	}

	/**
	 * Cambia la selección por defecto de una tabla
	 * 
	 * @param sithinlet
	 *            SiThinlet
	 * @param taula
	 *            ID1 identificador de la tabla
	 * @param multiple
	 *            ID1 true:selección múltiple false:selección simple
	 */
	public void canviarTipusSeleccio(SiThinlet sithinlet, Object taula,
			boolean multiple) {

		if (taula instanceof String)
			taula = sithinlet.find((String) taula);

		if (multiple) {
			sithinlet.setString(taula, "selection", "multiple");
		} else {
			sithinlet.setString(taula, "selection", "single");
		}
	}

}
