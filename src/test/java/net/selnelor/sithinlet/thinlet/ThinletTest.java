/*
 * Checks that the XML fragments built by XmlThinlet parse with SiThinlet.parseToThinlet and keep
 * their attributes (expired, posicion, estado, valor, colour, alignment, enabled). Before each
 * test a new SiThinlet gets a text colour and an error colour through its appearance properties.
 */
package net.selnelor.sithinlet.thinlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;

public class ThinletTest {

  private SiThinlet s;

  @Before
  public void crear() {
    s = new SiThinlet();
    Properties p = new Properties();
    // Colours are six-digit hex strings. The cell built with "ff0000" is later expected to read
    // back as Color.red.
    p.setProperty("COLOR_TEXTO", "000000");
    p.setProperty("COLOR_HEX_ERR", "ff0000");
    s.apariencia = p;
    s.setColores(p);
  }

  @Test
  public void losFragmentosGuardanSusAtributos() {
    // Passing Boolean.TRUE as the third argument marks the list item as expired.
    Object lista = s.parseToThinlet("<list>" + XmlThinlet.getXmlItemLista("1", "uno", Boolean.TRUE) + "</list>");
    assertTrue(s.getBoolean(s.getItem(lista, 0), "expired"));
    List celdas = Arrays.asList(new String[] {XmlThinlet.getXmlColoredCellTable("7", "siete", "ff0000", "right")});
    // The first row has state "1" and position 4. The second row is built as a disabled row with
    // position 5.
    Object tabla = s.parseToThinlet("<table><header><column/></header>" + XmlThinlet.getXmlRowTable(celdas, "1", 4)
      + XmlThinlet.getXmlRowDisabledTable(celdas, "0", 5) + "</table>");
    Object fila = s.getItem(tabla, "row", 0);
    assertEquals(4, s.getInteger(fila, "posicion"));
    assertEquals("1", s.getString(fila, "estado"));
    Object celda = s.getItem(fila, 0);
    assertEquals("7", s.getString(celda, "valor"));
    assertEquals(Color.red, s.getColor(celda, "foreground"));
    assertEquals("right", s.getString(celda, "alignment", "left"));
    // La fila desactivada se pinta gris: sus celdas quedan desactivadas.
    Object desactivada = s.getItem(tabla, "row", 1);
    assertFalse(s.getBoolean(desactivada, "enabled"));
    assertFalse(s.getBoolean(s.getItem(desactivada, 0), "enabled"));
    // A plain label fragment comes out with a white foreground.
    assertEquals(Color.white, s.getColor(s.parseToThinlet(XmlThinlet.getXmlLabel("hola")), "foreground"));
    String[] otros = {XmlThinlet.getXmlChoiceCombo("1", "uno", Boolean.FALSE), XmlThinlet.getXmlRowTable("1", "uno", 3),
      XmlThinlet.getXmlRowTableError("c", "n", "d"), XmlThinlet.getXmlNodeTree("n", "t"), XmlThinlet.getXmlNodeTree2("n", "t"),
      XmlThinlet.getXmlNodeFiltro("n", "t"), XmlThinlet.getXmlPanelTemporal(2, "x"), XmlThinlet.getXmlNodeT3("n", "t"),
      XmlThinlet.getXmlColoredDisabledCellTable("v", "d", "00ff00", "center"), XmlThinlet.getXmlCellTable("v", "d", "left"),
      XmlThinlet.getXmlButton("b", "t", "verErrores"), XmlThinlet.getXmlTextfield("f", "t"),
      XmlThinlet.getXmlLabelMsjEmergente("t", "n")};
    // The remaining builders are only checked to produce a non-null component. The fragment serves
    // as the assertion message, so a failure shows which one it was.
    for (int i = 0; i < otros.length; i++) {
      assertNotNull(otros[i], s.parseToThinlet(otros[i]));
    }
  }
}
