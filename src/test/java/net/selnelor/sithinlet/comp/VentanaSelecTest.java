/*
 * Drives the value selection dialogs (dlgventanaselec and dlgventanaselecesp) the way a user
 * would, on the test screen pnlvsprueba. Each test hands its steps to probar, which opens the
 * screen, stores the client in the static cl and runs the steps on the AWT event thread. Every
 * helper reads cl, so a helper only works after probar has set it. The helpers find components by
 * name and read or write their "text", "selected" and row properties. msj reads the popup message
 * and closes it, and the Cliente subclass records the focus events of CAM_MUN so the first test
 * can check their order.
 */
package net.selnelor.sithinlet.comp;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.selnelor.ini.Entorno;

/**
 * J25-J27: ventana de selección de valores (VentanaSelec, dlgventanaselec y dlgventanaselecesp).
 */
public class VentanaSelecTest
{
  /** Cliente de prueba que apunta la entrada y salida de foco de CAM_MUN. */
  public static class Cliente extends Entorno.ClientePrueba
  {
    /**
     * Each call to entra and sale adds its line here in call order, so after one pass through
     * CAM_MUN toString() gives "[entra CAM_MUN, sale CAM_MUN]".
     */
    List focos = new ArrayList();
    public void entra(Object c) { focos.add("entra " + getString(c, "name")); }
    public void sale(Object c) { focos.add("sale " + getString(c, "name")); }
  }

  /**
   * probar replaces this at the start of every test. A helper called before probar ever runs
   * dereferences null and throws NullPointerException.
   */
  static Cliente cl;

  /** Abre la pantalla de prueba y ejecuta los pasos en el hilo de eventos, como el usuario. */
  static void probar(Runnable pasos) throws Throwable
  {
    // Passing Cliente.class makes Entorno.abrir return a Cliente, and the cast relies on that so
    // the test can read focos.
    cl = (Cliente)Entorno.abrir("PRU.PRUEBA", Cliente.class, "pnlvsprueba");
    try
    {
      // invokeAndWait blocks the test thread until every step has run on the event dispatch
      // thread. An AssertionError thrown inside reaches the test wrapped in
      // InvocationTargetException.
      EventQueue.invokeAndWait(pasos);
    }
    catch (InvocationTargetException e)
    {
      // Rethrowing the cause lets JUnit report the failed assertion itself instead of the wrapper.
      throw e.getCause();
    }
  }

  /**
   * Returns null when no component has that name, so assertNull(f("dlgventanaselec")) checks that
   * the dialog is closed.
   */
  static Object f(String n) { return cl.find(n); }

  /**
   * Fires the component's "action" as if it had been pressed or chosen.
   */
  static void pulsar(String n) { cl.invoke(f(n), null, "action"); }

  static void texto(String n, String t) { cl.setString(f(n), "text", t); }

  static String texto(String n) { return cl.getString(f(n), "text"); }

  /** Escribe el texto en el buscador de la ventana y pulsa buscar. */
  static void buscar(String t)
  {
    // The text has to be in place before the button is pressed, because the search reads it.
    texto("txfBuscar", t);
    pulsar("btn_buscar_vent_selec");
  }

  /** Códigos de las filas visibles de la tabla, con * en las seleccionadas. */
  static String filas(String t)
  {
    // Builds one entry per visible row from the text of cell 0, with "*" added when the row is
    // selected, e.g. "08019,08101,08187*,08279". An empty table gives "".
    String s = "";
    Object[] r = cl.getItems(f(t), "row");
    for (int i = 0; i < r.length; i++)
      s += (i > 0 ? "," : "") + cl.getString(cl.getItem(r[i], 0), "text") + (cl.getBoolean(r[i], "selected") ? "*" : "");
    return s;
  }

  /** Deja seleccionadas solo las filas con esos códigos. */
  static void marcar(String t, String cods)
  {
    // Every row is set explicitly, so rows not named lose their selection and the named set
    // replaces the previous one. Codes are matched as whole strings.
    List l = Arrays.asList(cods.split(","));
    Object[] r = cl.getItems(f(t), "row");
    for (int i = 0; i < r.length; i++)
      cl.setBoolean(r[i], "selected", l.contains(cl.getString(cl.getItem(r[i], 0), "text")));
  }

  /** Valores de las columnas dadas de cada fila de la tabla, separados por comas. */
  static String datos(String t, String cols)
  {
    String s = "";
    // Rows come back as maps from recuperaTabla. Values in a row are joined with spaces and rows
    // with commas, and a missing key prints as "null" by string concatenation, as in "10 null null
    // 0".
    List l = cl.recuperaTabla(t);
    for (int i = 0; i < l.size(); i++)
    {
      String[] c = cols.split(",");
      s += i > 0 ? "," : "";
      for (int j = 0; j < c.length; j++)
        s += (j > 0 ? " " : "") + ((Map)l.get(i)).get(c[j]);
    }
    return s;
  }

  /**
   * Lists each item's name and adds "*" when selected. The default false covers items without a
   * "selected" value.
   */
  static String items(String n)
  {
    String s = "";
    Object[] r = cl.getItems(f(n));
    for (int i = 0; i < r.length; i++)
      s += (i > 0 ? "," : "") + cl.getString(r[i], "name") + (cl.getBoolean(r[i], "selected", false) ? "*" : "");
    return s;
  }

  /** Texto del mensaje emergente (y lo cierra), o null si no hay. */
  static String msj()
  {
    // Returns null when no popup is open. Otherwise it takes the text of the panel's first child
    // and then closes the message dialog.
    Object p = f("panelMsjEmergente");
    if (p == null)
      return null;
    String s = cl.getString(cl.getItem(p, 0), "text");
    cl.cerrarDialogo("dlgmsjemergente");
    return s;
  }

  static String etq(String dlg, String k) { return cl.getEtiquetaDialogo(dlg, k); }

  /**
   * Turns "08 S,10 N" into two row maps, {CAM_DEM_COD_COL_ESP=08, CAM_PRES=S} and
   * {CAM_DEM_COD_COL_ESP=10, CAM_PRES=N}. A token without a space sets only the code.
   */
  static void rellenar(String t, String filas)
  {
    List l = new ArrayList();
    String[] fs = filas.split(",");
    for (int i = 0; i < fs.length; i++)
    {
      String[] v = fs[i].split(" ");
      Map m = new HashMap();
      m.put("CAM_DEM_COD_COL_ESP", v[0]);
      if (v.length > 1)
        m.put("CAM_PRES", v[1]);
      l.add(m);
    }
    cl.rellenaTabla(t, l);
  }

  @Test
  public void eligeUnMunicipioDeLaProvinciaYLoDevuelveAlCampo() throws Throwable
  {
    probar(() -> {
      cl.abrirVentana("CAM_MUN");
      // With no province chosen, the required-field message appears and no selection dialog opens.
      assertEquals(cl.getEtiquetaSistema("TXT_RELLENAR_OBL") + " Provincia", msj());
      assertNull(f("dlgventanaselec"));
      cl.seleccionarCombo(f("CAM_PROV"), "08");
      // The field's current value comes up already selected in the dialog (08187*).
      texto("CAM_MUN", "08187");
      cl.abrirVentana("CAM_MUN");
      assertEquals(etq("dlgventanaselec", "TXT_TIT_DIALOGO_BASE") + " - Municipios", cl.getString(f("dlgventanaselec"), "text"));
      assertEquals("08019,08101,08187*,08279", filas("tblVentanSelec"));
      // A search with no match shows the TXT_BUSCAR message instead of changing the rows.
      buscar("tarrasa");
      assertEquals(etq("dlgventanaselec", "TXT_BUSCAR"), msj());
      buscar("terr");
      assertEquals("08279", filas("tblVentanSelec"));
      // The search text with an accent still finds 08101, and 08101 is the row then sent back to
      // CAM_MUN and CAM_MUN_DES.
      buscar("hospitàlet");
      assertEquals("08101", filas("tblVentanSelec"));
      marcar("tblVentanSelec", "08101");
      pulsar("btnEnviarSelec");
      assertNull(f("dlgventanaselec"));
      assertEquals("08101", texto("CAM_MUN"));
      assertEquals("L'Hospitalet de Llobregat", texto("CAM_MUN_DES"));
      assertEquals("[entra CAM_MUN, sale CAM_MUN]", cl.focos.toString());
    });
  }

  @Test
  public void rehaceComboListaYTablaConSeleccionMultiple() throws Throwable
  {
    probar(() -> {
      cl.seleccionarCombo(f("CAM_CMB"), "17");
      cl.abrirVentana("CAM_CMB");
      assertEquals("08,17*,25,43", filas("tblVentanSelec"));
      marcar("tblVentanSelec", "25,43");
      pulsar("btnEnviarSelec");
      // After sending 25 and 43, the combo holds only those codes, in the order shown, with
      // neither selected.
      assertEquals("43,25", items("CAM_CMB"));
      cl.abrirVentana("CAM_LST");
      assertEquals("08*,17*,25*,43*", filas("tblVentanSelec"));
      marcar("tblVentanSelec", "17,25");
      pulsar("btnEnviarSelec");
      assertEquals("25*,17*", items("CAM_LST"));
      cl.abrirVentana("CAM_LST");
      assertEquals("08,17*,25*,43", filas("tblVentanSelec"));
      pulsar("b_cancel");
      rellenar("AGR_COL", "08");
      cl.abrirVentana("AGR_COL");
      assertEquals(etq("dlgventanaselec", "TXT_TIT_DIALOGO_BASE") + " - Colectivos", cl.getString(f("dlgventanaselec"), "text"));
      assertEquals("10,08*,43,03,41", filas("tblVentanSelec"));
      assertEquals("08", filas("tblSelecMultiple"));
      // Sort option 0 together with the descending radio pressed gives 43,41,10,08,03.
      cl.setInteger(f("cmb_ordenar_vent_selec"), "selected", 0);
      cl.setBoolean(f("Asc_env"), "selected", false);
      cl.setBoolean(f("Des_env"), "selected", true);
      pulsar("Des_env");
      assertEquals("43,41,10,08,03", filas("tblVentanSelec"));
      buscar("VÍCTIMAS");
      assertEquals("43", filas("tblVentanSelec"));
      marcar("tblVentanSelec", "43");
      pulsar("btn_sele");
      assertEquals("08,43", filas("tblSelecMultiple"));
      buscar("");
      marcar("tblVentanSelec", "03");
      pulsar("btn_sele");
      // With two codes already in the multiple-selection table, adding 03 is refused with
      // TXT_NO_SELECC followed by " 2", and the table stays unchanged.
      assertEquals(etq("dlgventanaselec", "TXT_NO_SELECC") + " 2", msj());
      assertEquals("08,43", filas("tblSelecMultiple"));
      marcar("tblSelecMultiple", "08");
      pulsar("btn_deselec");
      assertEquals("43", filas("tblSelecMultiple"));
      pulsar("btnEnviarSelec");
      assertNull(f("dlgventanaselec"));
      // Each sent row carries a CAM_ESTADO: 2 for the pre-filled 08 and 3 for the added 43.
      assertEquals("08 2,43 3", datos("AGR_COL", "CAM_DEM_COD_COL_ESP,CAM_ESTADO"));
    });
  }

  @Test
  public void buscaEnElServidorFiltraPorProvinciaYPagina() throws Throwable
  {
    probar(() -> {
      cl.abrirVentana("CAM_MUN2");
      assertTrue(cl.getBoolean(f("PNL_PROVINCIA"), "visible"));
      // The first opening starts with 8 rows and the province panel visible. Choosing province 17
      // narrows the rows to its two municipalities.
      assertEquals(8, cl.getCount(f("tblVentanSelec"), "row"));
      cl.seleccionarCombo(f("CAM_PROVINCIA"), "17");
      pulsar("CAM_PROVINCIA");
      assertEquals("17079,17155", filas("tblVentanSelec"));
      pulsar("b_cancel");
      // Opened with false, the province panel is hidden and the table stays empty until a search
      // runs.
      cl.abrirVentana(f("CAM_MUN2"), false);
      assertFalse(cl.getBoolean(f("PNL_PROVINCIA"), "visible"));
      assertEquals("", filas("tblVentanSelec"));
      buscar("sabadéll");
      assertEquals("08187", filas("tblVentanSelec"));
      buscar("antiguo");
      assertEquals(etq("dlgventanaselec", "TXT_BUSCAR"), msj());
      cl.seleccionarCombo(f("combo_selec_ventana"), "25");
      pulsar("combo_selec_ventana");
      marcar("tblVentanSelec", "25120");
      pulsar("btnEnviarSelec");
      assertEquals("25120", texto("CAM_MUN2"));
      assertEquals("Lleida", texto("CAM_MUN_DES"));
      // With these arguments the province combo is disabled and fixed on 43, so the search only
      // returns municipalities of that province.
      cl.abrirVentana(f("CAM_MUN3"), "true", "false");
      assertFalse(cl.getBoolean(f("combo_selec_ventana"), "enabled"));
      assertEquals("43", cl.recuperaCombo(f("combo_selec_ventana"), "name"));
      buscar("tàrr");
      assertEquals("43148", filas("tblVentanSelec"));
      pulsar("b_cancel");
      Map m = new HashMap();
      // Builds 185 entries, C100 to C284, for the map-backed dialog.
      for (int i = 100; i < 285; i++)
        m.put("C" + i, "Valor " + i);
      texto("CAM_MUN2", "C282");
      cl.abrirVentanaTabla("CAM_MUN2", m, "Mapa");
      assertEquals(etq("dlgventanaselec", "TXT_TIT_DIALOGO_BASE") + " - Mapa", cl.getString(f("dlgventanaselec"), "text"));
      // At 20 rows a page, pages 1 to 9 hold 180 entries and page 10 holds the last 5, C280 to
      // C284. C282 shows selected because it was the field's value.
      assertEquals(20, cl.getCount(f("tblVentanSelec"), "row"));
      cl.setString(cl.getItem(cl.getWidget(f("tblVentanSelec"), "header"), 1), "text", "Descripción");
      pulsar("btn_pag_sig");
      assertEquals("Val...", texto("btn_pag_10"));
      pulsar("btn_pag_10");
      assertEquals("C280,C281,C282*,C283,C284", filas("tblVentanSelec"));
    });
  }

  @Test
  public void escribePresenciaYAusenciaSinRepetirClaves() throws Throwable
  {
    probar(() -> {
      rellenar("AGR_PRES", "08 S,10 N");
      cl.abrirVentana("AGR_PRES", "CAM_PRES", "S");
      assertEquals("08", filas("tblSelecMultiple"));
      marcar("tblVentanSelec", "43");
      pulsar("btn_sele");
      pulsar("btnEnviarSelec");
      assertNull(f("dlgventanaselec"));
      // The new 43 gets the presence value the dialog was opened with (S), and the rows end up in
      // the order 08 S,43 S,10 N.
      assertEquals("08 S,43 S,10 N", datos("AGR_PRES", "CAM_DEM_COD_COL_ESP,CAM_PRES"));
      cl.abrirVentana("AGR_PRES", "CAM_PRES", "N");
      assertEquals("10", filas("tblSelecMultiple"));
      marcar("tblVentanSelec", "08");
      pulsar("btn_sele");
      pulsar("btnEnviarSelec");
      // Code 08 is already present with S, so sending it again with N is refused with
      // TXT_NO_REPETIR. The dialog stays open and the table keeps its rows.
      assertEquals(etq("dlgventanaselec", "TXT_NO_REPETIR"), msj());
      assertNotNull(f("dlgventanaselec"));
      assertEquals("08 S,43 S,10 N", datos("AGR_PRES", "CAM_DEM_COD_COL_ESP,CAM_PRES"));
    });
  }

  @Test
  public void altaDeColectivoEspecialConSusReglas() throws Throwable
  {
    probar(() -> {
      String d = "dlgventanaselecesp";
      rellenar("AGR_DEM_COL_ESP", "10");
      cl.abrirVentanaSimplificada("AGR_DEM_COL_ESP", "S");
      // The date starts at the server date (its first 10 characters) and is read-only until a code
      // that allows editing is chosen.
      assertEquals(cl.fechaServidor.substring(0, 10), texto("CAM_DEM_FEC_COL_ESP"));
      assertFalse(cl.getBoolean(f("CAM_DEM_FEC_COL_ESP"), "editable"));
      cl.seleccionarCombo(f("CAM_DEM_COD_COL_ESP"), "10");
      pulsar("btnEnviarSelec");
      assertEquals(etq(d, "TXT_COL_JA_ASSIGNAT"), msj());
      cl.seleccionarCombo(f("CAM_DEM_COD_COL_ESP"), "43");
      pulsar("CAM_DEM_COD_COL_ESP");
      assertTrue(cl.getBoolean(f("CAM_DEM_FEC_COL_ESP"), "editable"));
      texto("CAM_DEM_FEC_COL_ESP", "01-06-2023");
      cl.seleccionarCombo(f("CAM_DEM_COD_COL_ESP"), "41");
      // Switching to 41 puts the date back to the server date, discarding the typed 01-06-2023.
      pulsar("CAM_DEM_COD_COL_ESP");
      assertEquals(cl.fechaServidor.substring(0, 10), texto("CAM_DEM_FEC_COL_ESP"));
      cl.seleccionarCombo(f("CAM_DEM_COD_COL_ESP"), "43");
      pulsar("CAM_DEM_COD_COL_ESP");
      pulsar("btnEnviarSelec");
      // With 10 already in the table and "S" passed to the dialog, adding 43 on that date is
      // refused with TXT_COL_10_JA_ASSIGNAT. An earlier date is accepted next.
      assertEquals(etq(d, "TXT_COL_10_JA_ASSIGNAT"), msj());
      texto("CAM_DEM_FEC_COL_ESP", "01-01-2020");
      pulsar("btnEnviarSelec");
      assertNull(f(d));
      // The added row keeps the typed date, takes the full server timestamp as registration date
      // and gets state 3. The pre-filled 10 has null dates and state 0.
      assertEquals("10 null null 0,43 01-01-2020 " + cl.fechaServidor + " 3",
        datos("AGR_DEM_COL_ESP", "CAM_DEM_COD_COL_ESP,CAM_DEM_FEC_COL_ESP,CAM_DEM_FEC_REG_ESP,CAM_ESTADO"));
      rellenar("AGR_DEM_COL_ESP", "41");
      cl.abrirVentanaSimplificada("AGR_DEM_COL_ESP", "N");
      cl.seleccionarCombo(f("CAM_DEM_COD_COL_ESP"), "43");
      pulsar("CAM_DEM_COD_COL_ESP");
      assertFalse(cl.getBoolean(f("CAM_DEM_FEC_COL_ESP"), "editable"));
      pulsar("btnEnviarSelec");
      assertEquals(etq(d, "TXT_COL_43_JA_ASSIGNAT"), msj());
      rellenar("AGR_DEM_COL_ESP", "08");
      pulsar("btnEnviarSelec");
      assertEquals(etq(d, "TXT_COL_08_JA_ASSIGNAT"), msj());
    });
  }
}
