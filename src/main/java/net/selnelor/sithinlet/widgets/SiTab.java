package net.selnelor.sithinlet.widgets;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Utilidades para la navegación entre las pestañas de un tabbedpane.
 */
public class SiTab {
	/*
	 * Esta clase solo ofrece métodos públicos necesarios para todos los
	 * Widgets. Aquí deberíamos poner todas aquellas cosas relacionadas con la
	 * aplicación de forma genérica.
	 */

	/** La instancia de esta Clase para el singleton */
	private static SiTab sitabla = null;

	/**
	 * single-ton
	 * 
	 * @return la instancia de esta clase en singleton
	 */
	public synchronized static SiTab getInstancia() {
		if (sitabla == null)
			sitabla = new SiTab();
		return (sitabla);
	}

	/**
	 * Constructor por defecto. es private por singleton
	 */
	private SiTab() {
	}

	/**
	 * Realiza el cambio de pestaña.
	 * 
	 * @param sithinlet
	 *            El elemento SiThinlet donde se ubican los componentes.
	 * @param tabbedpane
	 *            El tabbedpane que contiene los tabs.
	 * @param lado
	 *            Lado a donde está el siguiente tab (0 es a la izquierda).
	 */
	public void iraTab(SiThinlet sithinlet, Object tabbedpane, int lado) {
		if (tabbedpane instanceof String)
			tabbedpane = sithinlet.find((String) tabbedpane);
		if (tabbedpane == null)
			return;
		// total is the last index: 4 tabs give 3.
		int total = sithinlet.getCount(tabbedpane, "tab") - 1;
		int sel = sithinlet.getInteger(tabbedpane, "selected", 0);
		// Obtenemos la selección final que deberemos
		int selecFinal = getSeleccionTab(sel, total, lado);
		// Vamos ejecutando las selecciones de tab hasta que encontremos una que
		// esté accesible (visible).
		boolean continuar = true;
		// The loop stops when it reaches a visible tab, or the current one again when no tab is
		// visible. The cycle passes through every index, the current one included.
		while (continuar) {
			Object tab = sithinlet.getItem(tabbedpane, "tab", selecFinal);
			if (!sithinlet.getBoolean(tab, "visible") && selecFinal != sel)
				// Tabulador no visible. Pasamos al siguiente tab.
				selecFinal = getSeleccionTab(selecFinal, total, lado);
			else
				// Una vez cambiamos ya no estamos obligados a continuar
				// buscando.
				continuar = false;
		}
		// Realizamos la selección del siguiente tabulador.
		sithinlet.setInteger(tabbedpane, "selected", selecFinal);
		sithinlet.repaint(tabbedpane);
	}

	/**
	 * Wraps at both ends. With 4 tabs (total 3), going left from 0 gives 3 and going right from 3
	 * gives 0. Any lado other than 0 moves right.
	 */
	private int getSeleccionTab(int actual, int total, int lado) {
		int selecFinal = 0;
		if (lado == 0) {
			// Calculamos la ubicación del tab anterior.
			if (actual == 0)
				selecFinal = total;
			else
				selecFinal = actual - 1;
		} else {
			// Calculamos la ubicación del siguiente tab.
			if (total > actual)
				selecFinal = actual + 1;
			else
				selecFinal = 0;
		}
		return (selecFinal);
	}

	/**
	 * Obtiene el tab que está en un primer plano en el panel que se ha recibido.
	 * 
	 * @param sithinlet
	 *            Objeto donde se ubican aquellos componentes que han de ser
	 *            cambiados.
	 * @param tabbedpane
	 *            Contenedor de tabs.
	 * @return El nombre del tab que está en primer plano.
	 */
	public String getTabActivo(SiThinlet sithinlet, Object tabbedpane) {
		if (tabbedpane instanceof String)
			tabbedpane = sithinlet.find((String) tabbedpane);
		int seleccionado = sithinlet.getInteger(tabbedpane, "selected");
		// Returns null when no item exists at the selected index.
		Object tab = sithinlet.getItem(tabbedpane, seleccionado);
		if (tab == null)
			return (null);
		else
			return (sithinlet.getString(tab, "name"));
	}
}
