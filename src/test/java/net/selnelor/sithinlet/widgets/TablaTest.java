/*
 * Exercises the table widget AGR_TABLA of the pnlfotabla screen through a test client: filling,
 * reading back, modifying and deleting rows with their CAM_ESTADO state, paging, and sorting by
 * one or several columns, directly or through the sort dialog. Each test opens the screen fresh in
 * abrir and closes it in cerrar. Small helpers build row maps and read the painted cell text, so
 * assertions can compare what is painted with what recuperaTabla returns.
 */
package net.selnelor.sithinlet.widgets;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.selnelor.ini.Entorno;

/**
 * J16 tablas, J17 paginado y J18 ordenación.
 */
public class TablaTest
{
  /**
   * Both fields are reassigned by abrir before every test, so no client or table carries over from
   * one test to the next.
   */
  Entorno.ClientePrueba c;
  Object t;

  @Before
  public void abrir() throws Exception
  {
    c = Entorno.abrir("pnlfotabla");
    t = c.find("AGR_TABLA");
  }

  @After
  public void cerrar()
  {
    c.cerrarFrame();
  }

  /**
   * Builds one row keyed by column field; a null value is stored as given, as the second row of
   * the first test does for CAM_IDIOMA.
   */
  private static Map fila(String num, String fecha, String idioma, String texto)
  {
    Map m = new HashMap();
    m.put("CAM_NUM", num);
    m.put("CAM_FECHA", fecha);
    m.put("CAM_IDIOMA", idioma);
    m.put("CAM_TEXTO", texto);
    return m;
  }

  /** Texto de la celda col de la fila pintada i. */
  private String celda(int i, int col)
  {
    // Index i counts painted rows, which can differ from the rows recuperaTabla returns when a
    // page or deleted rows are not painted.
    return c.getString(c.getItem(c.getItem(t, "row", i), col), "text");
  }

  private String estado(List l, int i)
  {
    return (String)((Map)l.get(i)).get("CAM_ESTADO");
  }

  @Test
  public void rellenaModificaYBorraFilasConSuEstado()
  {
    List datos = new ArrayList();
    datos.add(fila("1", "01-02-2024 10:00", "1", "uno"));
    datos.add(fila("2", "03-02-2024", null, "dos"));
    // A cell value may be a map of cell properties instead of a string; this one replaces
    // CAM_IDIOMA of the second row.
    Map celda = new HashMap();
    celda.put("text", "9");
    celda.put("c_text", "0000ff");
    ((Map)datos.get(1)).put("CAM_IDIOMA", celda);
    c.rellenaTabla(t, datos);
    assertEquals(2, c.getCount(t, "row"));
    // The date with a time part is expected painted without it, and code 1 as code plus
    // description.
    assertEquals("01-02-2024", celda(0, 1));
    assertEquals("1 - Castellano", celda(0, 2));
    assertEquals("9 - Latín", celda(1, 2));
    assertEquals("ff0000", c.getString(c.getItem(c.getItem(t, "row", 1), 2), "c_text"));
    List r = c.recuperaTabla(t);
    assertEquals("0", estado(r, 0));
    ((Map)r.get(0)).put("CAM_TEXTO", "cambiado");
    // Editing the map returned by recuperaTabla must not change the table, since a second call
    // still yields "uno".
    assertEquals("uno", ((Map)c.recuperaTabla(t).get(0)).get("CAM_TEXTO"));
    c.addFilaTabla(t, fila("3", "", "2", "tres"));
    // A row added after filling reports state 3, while loaded rows report 0.
    assertEquals("3", estado(c.recuperaTabla(t), 2));
    // Modificar: 0 -> 1; una fila nueva sigue en 3.
    c.seleccionarTabla(t, "CAM_TEXTO", java.util.Arrays.asList(new String[] {"uno"}));
    Map cambio = new HashMap();
    cambio.put("CAM_TEXTO", "UNO");
    c.modificarFilaTabla(t, cambio);
    assertEquals("UNO", celda(0, 3));
    assertEquals("1", estado(c.recuperaTabla(t), 0));
    Map criterio = new HashMap();
    criterio.put("CAM_NUM", "3");
    c.seleccionarTabla(t, criterio);
    assertEquals("tres", ((Map)c.getElementoSeleccionado(t)).get("CAM_TEXTO"));
    cambio = new HashMap();
    cambio.put("CAM_TEXTO", "TRES");
    c.modificarFilaTabla(t, cambio);
    assertEquals("3", estado(c.recuperaTabla(t), 2));
    c.selectAll(t);
    List filas = new ArrayList();
    for (int i = 0; i < 3; i++)
      filas.add(new HashMap(criterio));
    // Three copies of the map holding only CAM_NUM=3 go to the three selected rows: loaded row 1
    // becomes state 1, new row 2 stays 3, and row 0 takes CAM_NUM 3.
    c.modificarFilasTabla(t, filas);
    r = c.recuperaTabla(t);
    assertEquals("1", estado(r, 1));
    assertEquals("3", estado(r, 2));
    assertEquals("3", ((Map)r.get(0)).get("CAM_NUM"));
    // Borrar: la fila nueva desaparece; la leída pasa a 2, no se pinta y se sigue recuperando.
    c.selectAll(t);
    c.borrarFilaTabla(t);
    r = c.recuperaTabla(t);
    assertEquals(2, r.size());
    assertEquals("2", estado(r, 0));
    assertEquals(0, c.getCount(t, "row"));
    // Con filas borradas sin pintar, la fila modificada sigue seleccionada.
    c.addFilaTabla(t, fila("4", "", "1", "cuatro"));
    c.selectAll(t);
    c.modificarFilasTabla(t, new ArrayList(java.util.Arrays.asList(new Object[] {cambio})));
    assertEquals("TRES", ((Map)c.getElementoSeleccionado(t)).get("CAM_TEXTO"));
    // Refilling with the two original rows replaces the content, so deleting by CAM_NUM=2 leaves a
    // single recovered row.
    c.rellenaTabla(t, datos);
    criterio.put("CAM_NUM", "2");
    c.borrarFilasTabla(t, criterio);
    assertEquals(1, c.recuperaTabla(t).size());
    c.selectAll(t);
    assertEquals("1", c.getElementoTabla(t));
    c.cambiarAnchoColum(t, "CAM_TEXTO", 33);
    assertEquals(33, c.getAnchoColum(t, "CAM_TEXTO"));
    c.cambiarAtributoColum(t, "CAM_TEXTO", "text", "Nuevo", "S");
    assertEquals("Nuevo", c.getString(c.findError(t, "CAM_TEXTO"), "text"));
    // Passing false is expected to switch the selection to single.
    c.canviarTipusSeleccio(c, t, false);
    assertEquals("single", c.getChoice(t, "selection"));
  }

  private List filas(int n)
  {
    List l = new ArrayList();
    for (int i = 1; i <= n; i++)
      l.add(fila("" + i, "", "1", "t" + i));
    return l;
  }

  @Test
  public void paginaDeDiezEnDiez()
  {
    // The test expects the smaller of the two numbers as page size: 10 and 25 give 10, and later
    // 20 and 12 give 12.
    c.canviarNumRegsPagina(t, 10, 25);
    assertEquals(10, c.getNumRegPag(t));
    c.rellenaTabla(t, filas(25));
    // Only the first page of 10 of the 25 rows is painted.
    assertEquals(10, c.getCount(t, "row"));
    c.paginado("AGR_TABLA", "pnl_pag_AGR_TABLA", null);
    Object[] botones = c.getItems(c.find("pnl_pag_AGR_TABLA"));
    // 25 rows at 10 per page need 3 buttons. The first one carries the current-page text colour,
    // and the tooltip of the second starts with its first record, 11.
    assertEquals(3, botones.length);
    assertEquals("3", c.getString(botones[2], "text"));
    assertEquals("0000ff", c.getString(botones[0], "c_text"));
    assertTrue(c.getString(botones[1], "tooltip").startsWith("Num: 11\n"));
    // Pulsar el botón de la página 3: se pintan las filas 21 a 25 y se marca.
    c.invoke(botones[2], null, "action");
    assertEquals(5, c.getCount(t, "row"));
    assertEquals("21", celda(0, 0));
    assertEquals("0000ff", c.getString(botones[2], "c_text"));
    assertEquals("000000", c.getString(botones[0], "c_text"));
    // Paging only changes what is painted; all 25 rows are still recovered.
    assertEquals(25, c.recuperaTabla(t).size());
    c.verpag("AGR_TABLA", "2");
    assertEquals("11", celda(0, 0));
    // Con una sola página no hay botones; con otro panel no se hace nada.
    c.paginado(t, "pnl_pag_AGR_TABLA", filas(8));
    assertEquals(0, c.getCount(c.find("pnl_pag_AGR_TABLA")));
    c.crearBotonesPaginado("AGR_TABLA", "pnl_pag_AGR_TABLA", "1", "3");
    assertEquals(3, c.getCount(c.find("pnl_pag_AGR_TABLA")));
    // Paging against another panel name leaves the 3 buttons of the existing panel.
    c.paginado(t, "pnlOtro", filas(8));
    assertEquals(3, c.getCount(c.find("pnl_pag_AGR_TABLA")));
    c.canviarNumRegsPagina(t, 20, 12);
    assertEquals(12, c.getNumRegPag(t));
  }

  /**
   * Joins the first cell of each painted row with spaces, e.g. "9 10 12".
   */
  private String nums()
  {
    String r = "";
    for (int i = 0; i < c.getCount(t, "row"); i++)
      r += celda(i, 0) + " ";
    return r.trim();
  }

  @Test
  public void ordenaPorUnaOVariasColumnasYConElDialogo()
  {
    List datos = new ArrayList();
    datos.add(fila("10", "05-01-2024", "1", "b"));
    datos.add(fila("9", "20-12-2023", "2", "a"));
    datos.add(fila("12", "05-01-2024", "1", "a"));
    c.rellenaTabla(t, datos);
    // With 0 the numbers sort ascending as numbers, 9 10 12, not as text, which would give 10 12
    // 9.
    c.ordenaTabla(t, 0, "CAM_NUM");
    assertEquals("9 10 12", nums());
    c.ordenaTabla("AGR_TABLA", 1, "CAM_FECHA");
    assertEquals("9", celda(2, 0));
    c.seleccionarCombo("cmb_AGR_TABLA", "CAM_TEXTO");
    // With the check on, CAM_TEXTO sorts ascending and row 10 ("b") ends last; unchecking puts it
    // first.
    c.ordenar("AGR_TABLA");
    assertEquals("10", celda(2, 0));
    c.desactivaCheck("chk_AGR_TABLA");
    c.ordenar("AGR_TABLA");
    assertEquals("10", celda(0, 0));
    c.ordenaMultipleTabla(t, 0, java.util.Arrays.asList(new String[] {"CAM_TEXTO", "CAM_NUM"}));
    assertEquals("9 12 10", nums());
    c.ordenaMultipleTabla(t, 1, java.util.Arrays.asList(new String[] {"CAM_FECHA", "CAM_TEXTO", "CAM_NUM"}));
    // Descending dates as dates put both 2024 rows before 9. Between them, descending text puts
    // "b" (10) before "a" (12).
    assertEquals("10 12 9", nums());
    // Diálogo: ordena por las columnas elegidas (descendente: el check está desmarcado) y se cierra.
    c.invoke(c.find("btnOrdenar"), null, "action");
    assertNotNull(c.find("dlgordenaciontabla"));
    assertEquals(3, c.getCount(c.find("cmb_seleccion_columna_1")));
    c.seleccionarCombo("cmb_seleccion_columna_1", "CAM_NUM");
    c.invoke(c.find("b_aceptar_ord"), null, "action");
    assertNull(c.find("dlgordenaciontabla"));
    assertEquals("12 10 9", nums());
    // The column chosen in the dialog is copied back into the table's combo.
    assertEquals("CAM_NUM", c.recuperaCombo("cmb_AGR_TABLA"));
    c.activaCheck("chk_AGR_TABLA");
    c.abrirDialogoOrdenacion("AGR_TABLA", "cmb_AGR_TABLA", "chk_AGR_TABLA");
    c.seleccionarCombo("cmb_seleccion_columna_1", "CAM_FECHA");
    c.seleccionarCombo("cmb_seleccion_columna_2", "CAM_TEXTO");
    c.aceptarDialogoOrdenacion();
    // Ascending by date puts 9 (2023) first. The tie is then broken by text: 12 ("a") before 10
    // ("b").
    assertEquals("9 12 10", nums());
    assertEquals("CAM_FECHA", c.recuperaCombo("cmb_AGR_TABLA"));
    // Sin columna elegida solo se cierra.
    c.abrirDialogoOrdenacion("AGR_TABLA", "cmb_AGR_TABLA", "chk_AGR_TABLA");
    c.aceptarDialogoOrdenacion();
    assertNull(c.find("dlgordenaciontabla"));
    assertEquals("9 12 10", nums());
  }
}
