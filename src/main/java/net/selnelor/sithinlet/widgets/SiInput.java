package net.selnelor.sithinlet.widgets;

import java.util.ArrayList;
import java.util.List;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.intermediacion.clases.fecha.Fecha;

/**
 * Stateless singleton that reads and fills input components; callers reach it through
 * getInstancia.
 */
public class SiInput {
	/*
	 * Esta clase solo ofrece métodos públicos necesarios para todos los
	 * Widgets. Aquí deberíamos poner todas aquellas cosas relacionadas con la
	 * aplicación de forma genérica.
	 */

	/** La instancia de esta Clase para el singleton */
	private static SiInput sitabla = null;

	/**
	 * single-ton
	 * 
	 * @return la instancia de esta clase en singleton
	 */
	public synchronized static SiInput getInstancia() {
		if (sitabla == null)
			sitabla = new SiInput();
		return (sitabla);
	}

	/**
	 * Constructor por defecto. es private por singleton
	 */
	private SiInput() {
	}

	/**
	 * Recupera el valor de un objeto cualquiera
	 * 
	 * @param sithinlet
	 *            El thinlet en el que se encuentra el objeto buscado
	 * @param componente
	 *            El objeto o su nombre
	 * @return La cadena con el valor a recuperar. Si no hay ningún valor
	 *         devuelve null
	 */
	public String valorInput(SiThinlet sithinlet, Object componente) {
		// A String is taken as a component name and resolved through find; an unknown name becomes
		// null, and the method then returns null.
		if (componente instanceof String) {
			componente = sithinlet.find((String) componente);
		}
		if (componente == null)
			return (null);

		// Recuperamos el tipo de dato
		String tipodato = UtilesWidgets.getTipoDato(sithinlet, componente);
		// recuperamos el texto
		String retorno = sithinlet.getString(componente, "text", "").trim();
		// Si el texto es vacio, devuelvo nulo
		if (retorno.equals(""))
			return (null);
		// Ahora convertimos el valor segun su tipo de dato
		if (tipodato.equals("F")) {
			// If Fecha rejects the text, the trimmed raw text is returned unconverted; the failure
			// is only logged.
			try {
				retorno = new Fecha(retorno).getFechaCorta();
			} catch (Exception e) {
				if (Debug.isMensajeEnabled())
					Debug.mensaje(this, "Formato recuperado incorrecto.");
			}
		} else if (tipodato.equals("FH")) {
			try {
				retorno = new Fecha(retorno).fechaAString();
			} catch (Exception e) {
				if (Debug.isMensajeEnabled())
					Debug.mensaje(this, "Formato recuperado incorrecto.");
			}
		} else if (tipodato.equals("H")) {
			// Builds a date-time by taking the date part of fechaServidor, the text before its
			// first space, and appending the typed time. For example, server value "d t" and text
			// "12:30" give "d 12:30". While fechaServidor is null, only the bare time is returned.
			String hora = " " + retorno;
			String fecha = sithinlet.fechaServidor;
			// La fecha del servidor puede no estar informada todavia, asi que
			// controlo null
			if (fecha != null) {
				// With no space in the server value, the whole value is used as the date part.
				if (fecha.indexOf(' ') == -1)
					retorno = fecha + hora;
				else
					retorno = fecha.substring(0, fecha.indexOf(' ')) + hora;
			}
		}
		return (retorno);
	}

	/**
	 * Rellena un objeto cualquiera con el valor proporcionado
	 * 
	 * @param sithinlet
	 *            El thinlet en el que se encuentra el objeto buscado
	 * @param componente
	 *            El objeto o su nombre
	 * @param valor
	 *            El valor con el que queremos rellenarlo
	 */
	@SuppressWarnings("unchecked")
	public void rellenaInput(SiThinlet sithinlet, Object componente,
			String valor) {
		if (componente instanceof String) {
			componente = sithinlet.find((String) componente);
		}
		// -------------- Control de caducidad de datos --------------
		String clave = "";
		List clavel = new ArrayList();
		if (componente != null) {
			// Keeps the caller's raw value, because valor is replaced below by getValorComponente.
			String inValor = valor;
			valor = UtilesWidgets.getValorComponente(sithinlet, componente,
					valor);
			// While meta-information is being filled, a null input leaves the current text
			// untouched. procesaComp still runs either way.
			if (!sithinlet.rellenaMetaInfo || inValor != null)
				// si viene con null y estamos rellenando metainfo, dejamos
				// el texto como estaba
				sithinlet.setString(componente, "text", valor);
			// Programamos el componente rellenado
			sithinlet.procesaComp(componente, "", valor);

			// Si un campo que ya estaba a caducado lo rellenan con valor
			// vacio... lo gestionamos
			if (valor.equals("")) {
				// An empty value clears any earlier expired mark and skips the expiry check
				// entirely.
				if (sithinlet.getCamposCaducados().contains(componente)) {
					sithinlet.getCamposCaducados().remove(componente);
				}
				return;
			}

			// Si viene con texto.. se pasa por alto TODA la gestion
			// de caducidad de datos.
			String codigo = sithinlet.getString(componente, "text");
			// Text is read back from the component. The expiry check runs only when the component
			// is still empty although valor is not.
			if (codigo.length() == 0) {
				String origendato = sithinlet.getString(componente,
						"origendato");

				// When another field filters this one, its selected element is the lookup key and
				// its origendato is appended: "OD" and "ODF" give "OD-ODF". With nothing selected,
				// the key is "", but it is still added to the list.
				Object filtrado = UtilesWidgets.quienMeFiltra(sithinlet,
						componente);
				// el quien me filtra tiene padre
				if (filtrado != null) {
					clave = (String) sithinlet.getElementoSeleccionado(filtrado);
					if (clave != null) {
						String odf = sithinlet.getString(filtrado,
								"origendato", "");
						if (!odf.equals(""))
							origendato = origendato + "-" + odf;
					} else
						// si el filtrado no esta seleccionado no cogemos clave
						clave = "";
					clavel.add(clave);
				}

				// With no filtering field, null is passed instead of an empty list.
				if (clavel.isEmpty())
					clavel = null;

				String camId = sithinlet.getString(componente, "name");

				// Vemos si el codigo es caducado, si es caducado nos devuelve
				// el valor asociado al mantenimiento
				String descAnt = sithinlet.getTablasValores()
						.esCodigoCaducado(origendato, valor, clavel, camId);
				// Gestionamos la caducidad del dato
				if (descAnt != null) {
					// A non-null description means the code is expired. The field is shown in
					// COLOR_HEX_ERR, its cam_des field gets the old description in the same
					// colour, and the component is listed once in getCamposCaducados.
					if (Debug.isMensajeEnabled())
						Debug
								.mensaje(this, "El codigo es caducado: OD:"
										+ origendato + " COD:" + valor
										+ " CLAV:" + clavel);
					sithinlet.setString(componente, "text", valor);

					// coloreamos el campo
					String colorCaducado = sithinlet.apariencia
							.getProperty("COLOR_HEX_ERR");
					sithinlet.setString(componente, "c_text", colorCaducado);
					// Actualizando valor de la descripcion de documento
					// caducado
					String camDes = sithinlet.getString(componente, "cam_des",
							"");

					if (!camDes.equals("")) {
						sithinlet.setString(sithinlet.find(camDes), "c_text",
								colorCaducado);
						sithinlet.setString(sithinlet.find(camDes), "text",
								descAnt);
					}
					// Añadimos el componente la lista de campos caducados
					if (!sithinlet.getCamposCaducados().contains(componente)) {
						sithinlet.getCamposCaducados().add(componente);
					}
				}
			} else {
				// Si el campo a rellenar estaba caducado no ha de quedar
				// metido en la lista de caducados
				if (sithinlet.getCamposCaducados().contains(componente)) {
					// Text is already present, so any earlier expired mark is dropped.
					sithinlet.getCamposCaducados().remove(componente);
				}
			}
		}
	}
}
