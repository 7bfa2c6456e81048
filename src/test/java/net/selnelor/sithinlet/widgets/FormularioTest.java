/*
 * Tests filling and reading the form screen pnlfoformulario by component name: whole panels from
 * maps, with nested maps for AGR_ groups and lists of maps for row groups, then inputs, labels,
 * checks, radio groups, combos and lists one by one. Each test gets a freshly opened screen and
 * closes it afterwards, so values do not carry over between tests.
 */
package net.selnelor.sithinlet.widgets;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.selnelor.ini.Entorno;

/**
 * J13 rellenar y recuperar el panel, J14 campos, etiquetas y checks, J15 combos y listas.
 */
public class FormularioTest
{
  Entorno.ClientePrueba c;

  @Before
  public void abrir() throws Exception
  {
    c = Entorno.abrir("pnlfoformulario");
  }

  @After
  public void cerrar()
  {
    // Closing the frame after each test keeps the screens of different tests apart.
    c.cerrarFrame();
  }

  private String texto(String nombre)
  {
    return c.getString(c.find(nombre), "text");
  }

  @Test
  public void rellenaYRecuperaElPanelPorSusNombres()
  {
    Map idiomas = new HashMap();
    idiomas.put("1", "Castellano");
    idiomas.put("2", "Catalán");
    c.rellenaCombo("CAM_IDIOMA", idiomas);
    Map dir = new HashMap();
    dir.put("CAM_CALLE", "Mayor 1");
    Map fila = new HashMap();
    fila.put("CAM_COD", "X");
    Map datos = new HashMap();
    datos.put("CAM_NOMBRE", "Ana");
    datos.put("CAM_IDIOMA", "2");
    datos.put("CAM_ACTIVO", "S");
    datos.put("CAM_SEXO_H", "M");
    datos.put("AGR_DIRECCION", dir);
    datos.put("AGR_FILAS", new ArrayList(Arrays.asList(new Object[] {fila})));
    // AGR_DIRECCION fills its group from a nested map and AGR_FILAS its rows from a list of maps.
    // CAM_SEXO_H = "M" ticks the M radio of that group.
    c.rellenaPanel("pnlfoformulario", datos);
    assertEquals("Ana", texto("CAM_NOMBRE"));
    assertEquals("Mayor 1", texto("CAM_CALLE"));
    assertTrue(c.activadoCheck("CAM_SEXO_M"));
    Map r = c.recuperaPanel("pnlfoformulario");
    assertEquals("Ana", r.get("CAM_NOMBRE"));
    assertEquals("2", r.get("CAM_IDIOMA"));
    assertEquals("S", r.get("CAM_ACTIVO"));
    // The radio group's value is read back under CAM_SEXO_M.
    assertEquals("M", r.get("CAM_SEXO_M"));
    assertEquals("Mayor 1", ((Map)r.get("AGR_DIRECCION")).get("CAM_CALLE"));
    // A field with no value in the group comes back as null.
    assertNull(((Map)r.get("AGR_DIRECCION")).get("CAM_CP"));
    assertEquals("X", ((Map)((List)r.get("AGR_FILAS")).get(0)).get("CAM_COD"));
    // rellenaPanelVO: los valores null dejan los actuales; rellenaPanel los borra.
    Map vo = new HashMap();
    vo.put("CAM_NOMBRE", null);
    vo.put("CAM_IDIOMA", null);
    vo.put("CAM_ACTIVO", null);
    vo.put("CAM_CP", "08001");
    // rellenaPanelVO skips null values, so name, combo and check keep their values while CAM_CP is
    // set.
    c.rellenaPanelVO("pnlfoformulario", vo);
    assertEquals("Ana", texto("CAM_NOMBRE"));
    assertEquals("2", c.recuperaCombo("CAM_IDIOMA"));
    assertEquals("S", c.recuperaCheck("CAM_ACTIVO"));
    assertEquals("08001", texto("CAM_CP"));
    // rellenaPanel applies nulls: the combo loses its selection and the check reads its unchecked
    // value "N".
    c.rellenaPanel("pnlfoformulario", vo);
    assertNull(c.recuperaCombo("CAM_IDIOMA"));
    assertEquals("N", c.recuperaCheck("CAM_ACTIVO"));
    // recuperaPanel(panel, datos) refresca solo las claves dadas; rellena/recupera por componente.
    c.rellena("CAM_NOMBRE", "Eva");
    HashMap solo = new HashMap();
    solo.put("CAM_NOMBRE", null);
    // Only keys already in the map are refreshed, so it still holds exactly one entry.
    c.recuperaPanel("pnlfoformulario", solo);
    assertEquals(1, solo.size());
    assertEquals("Eva", solo.get("CAM_NOMBRE"));
    c.rellena("AGR_DIRECCION", dir);
    // recupera of a group returns a map holding the group's map under the group's own name.
    Map agr = (Map)((Map)c.recupera("AGR_DIRECCION")).get("AGR_DIRECCION");
    assertEquals("Mayor 1", agr.get("CAM_CALLE"));
    assertEquals("Eva", c.recupera("CAM_NOMBRE"));
  }

  @Test
  public void camposEtiquetasYChecks()
  {
    c.rellenaInput("CAM_NOMBRE", "  ana  ");
    // valorInput trims the text. toUpperCase changes case but keeps the spaces.
    assertEquals("ana", c.valorInput("CAM_NOMBRE"));
    c.toUpperCase("CAM_NOMBRE");
    assertEquals("  ANA  ", texto("CAM_NOMBRE"));
    c.rellenaInput("CAM_NOMBRE", "luis");
    c.setUpper("CAM_NOMBRE");
    assertEquals("LUIS", texto("CAM_NOMBRE"));
    c.rellenaInput("CAM_NOMBRE", "   ");
    // Text made only of spaces reads as null.
    assertNull(c.valorInput("CAM_NOMBRE"));
    c.rellenaInput("CAM_FECHA", "05-03-2024 10:30");
    // A date field keeps only the first 10 characters, whether filled with rellenaInput or by
    // setting "text" directly.
    assertEquals("05-03-2024", texto("CAM_FECHA"));
    c.setString(c.find("CAM_FECHA"), "text", "05-03-2024 10:30");
    assertEquals("05-03-2024", c.valorInput("CAM_FECHA"));
    c.rellenaInput("CAM_HORA", "09:05");
    // An hour-only field is read back with the server date in front, e.g. "dd-mm-yyyy 09:05".
    assertEquals(c.fechaServidor.substring(0, 10) + " 09:05", c.valorInput("CAM_HORA"));
    c.rellenaLabel("lbl0_CAM_NOMBRE", "Nombre completo");
    assertEquals("Nombre completo", texto("lbl0_CAM_NOMBRE"));
    // A null label text ends up as "".
    c.setTextoLabel("lbl0_CAM_NOMBRE", null);
    assertEquals("", texto("lbl0_CAM_NOMBRE"));
    // Checks con sus valores checked/nochecked.
    assertEquals("N", c.recuperaCheck("CAM_ACTIVO"));
    c.activaCheck("CAM_ACTIVO");
    assertTrue(c.activadoCheck("CAM_ACTIVO"));
    assertEquals("S", c.recuperaCheck("CAM_ACTIVO"));
    c.desactivaCheck("CAM_ACTIVO");
    assertFalse(c.activadoCheck("CAM_ACTIVO"));
    c.rellenaCheck("CAM_ACTIVO", "S");
    assertTrue(c.activadoCheck("CAM_ACTIVO"));
    // Any value other than the checked value, here "X", unchecks the box.
    c.rellenaCheck("CAM_ACTIVO", "X");
    assertFalse(c.activadoCheck("CAM_ACTIVO"));
    // Without configured values a check reads "false". inicializaCheck sets "1" as the checked
    // value and "0" as the unchecked one.
    assertEquals("false", c.recuperaCheck("chkSimple"));
    c.inicializaCheck("chkSimple", "1", "0");
    c.rellenaCheck("chkSimple", "1");
    assertEquals("1", c.recuperaCheck("chkSimple"));
    // Grupo de radios: se marca el que tiene el valor; sin ninguno, el nochecked.
    assertEquals("-", c.recuperaCheck("CAM_SEXO_H"));
    c.rellenaCheck("CAM_SEXO_H", "M");
    assertTrue(c.activadoCheck("CAM_SEXO_M"));
    assertFalse(c.activadoCheck("CAM_SEXO_H"));
    assertEquals("M", c.recuperaCheck("CAM_SEXO_H"));
    // Either radio's name can be used to set or read the whole group.
    c.rellenaCheck("CAM_SEXO_M", "H");
    assertEquals("H", c.recuperaCheck("CAM_SEXO_M"));
    c.rellenaCheck("CAM_SEXO_M", "M");
    assertFalse(c.activadoCheck("CAM_SEXO_H"));
  }

  private List nombres(String comp, String atr)
  {
    Object[] it = c.getItems(c.find(comp));
    List l = new ArrayList();
    for (int i = 0; i < it.length; i++)
      l.add(c.getString(it[i], atr));
    return l;
  }

  @Test
  public void combosYListas()
  {
    Map idiomas = new HashMap();
    idiomas.put("3", "Inglés");
    idiomas.put("1", "Castellano");
    idiomas.put("2", "Catalán");
    c.rellenaCombo("CAM_IDIOMA", idiomas);
    // The items are shown sorted by description, whatever the map's order.
    assertEquals(Arrays.asList(new String[] {"Castellano", "Catalán", "Inglés"}), nombres("CAM_IDIOMA", "text"));
    assertNull(c.recuperaCombo("CAM_IDIOMA"));
    assertTrue(c.seleccionarCombo("CAM_IDIOMA", "3"));
    assertEquals("3", c.recuperaCombo("CAM_IDIOMA"));
    assertEquals("3", c.getElementoSeleccionado("CAM_IDIOMA"));
    assertEquals("Inglés", c.getDescripcion("CAM_IDIOMA"));
    // A code that is not in the combo returns false.
    assertFalse(c.seleccionarCombo("CAM_IDIOMA", "7"));
    // Con una lista de códigos se queda con los que ya tenía.
    c.rellenaCombo("CAM_IDIOMA", Arrays.asList(new String[] {"3", "1"}));
    // Only codes the combo already had are kept, ordered as they were ("1" before "3").
    assertEquals(Arrays.asList(new String[] {"1", "3"}), nombres("CAM_IDIOMA", "name"));
    // Un código caducado se añade al combo y se selecciona; la lista toma las descripciones de su tabla.
    assertTrue(c.seleccionarCombo("CAM_IDIOMA_OD", "9"));
    assertEquals("Latín", c.getDescripcion("CAM_IDIOMA_OD"));
    c.rellenaLista("lstIdiomas", Arrays.asList(new String[] {"3", "1", "7"}));
    // Code 7 is not in the table and is dropped. The rest are shown in description order.
    assertEquals(Arrays.asList(new String[] {"Castellano", "Inglés"}), nombres("lstIdiomas", "text"));
    c.rellenaInput("CAM_PROV", "08");
    assertEquals("Barcelona", c.getDescripcion("CAM_PROV"));
    c.vaciarCombo("CAM_IDIOMA");
    assertEquals(0, c.getCount(c.find("CAM_IDIOMA")));
    assertNull(c.recuperaCombo("CAM_IDIOMA"));
    // Listas
    c.rellenaLista("CAM_LISTA", idiomas);
    assertEquals(Arrays.asList(new String[] {"1", "2", "3"}), nombres("CAM_LISTA", "name"));
    c.seleccionarLista("CAM_LISTA", Arrays.asList(new String[] {"1", "3"}));
    assertEquals(Arrays.asList(new String[] {"1", "3"}), c.recuperaLista("CAM_LISTA"));
    assertEquals(Arrays.asList(new String[] {"1", "3"}), c.getElementosSeleccionados("CAM_LISTA"));
    assertEquals("Castellano", c.getDescripcion("CAM_LISTA"));
    c.rellenaListaSimple("lstDestino", new ArrayList(Arrays.asList(new String[] {"b", "a"})));
    assertEquals(Arrays.asList(new String[] {"b", "a"}), nombres("lstDestino", "text"));
    c.rellenaInput("txfValor", "c");
    // Appends the text field's value to the list, giving b,a,c.
    c.anyadirMultiple("txfValor", "lstDestino");
    assertEquals(Arrays.asList(new String[] {"b", "a", "c"}), nombres("lstDestino", "text"));
    c.anyadirMultiple("CAM_LISTA", "lstDestino");
    // Adding from CAM_LISTA takes lstDestino from 3 items to 5.
    assertEquals(5, c.getCount(c.find("lstDestino")));
    c.seleccionarLista("lstDestino", Arrays.asList(new String[] {"c"}));
    // Removes the selected "c" and clears the text field.
    c.eliminarMultiple("txfValor", "lstDestino");
    assertEquals(4, c.getCount(c.find("lstDestino")));
    assertNull(c.valorInput("txfValor"));
    // A second delete with nothing selected leaves the 4 items and shows TXT_MSJ_SEL_ELIM_LISTA.
    c.eliminarMultiple("txfValor", "lstDestino");
    assertEquals(4, c.getCount(c.find("lstDestino")));
    Object msj = c.getItem(c.find("panelMsjEmergente"), 0);
    assertEquals(c.getEtiquetaSistema("TXT_MSJ_SEL_ELIM_LISTA"), c.getString(msj, "text"));
  }
}
