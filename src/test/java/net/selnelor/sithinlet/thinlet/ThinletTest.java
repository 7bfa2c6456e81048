package net.selnelor.sithinlet.thinlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;

public class ThinletTest {

  /** Pantalla de prueba: apunta los campos de los que sale el foco. */
  public static class Pantalla extends SiThinlet {
    List salidas = new ArrayList();

    public void salir(Object campo) {
      salidas.add(getString(campo, "name"));
    }
  }

  private Pantalla s;

  @Before
  public void crear() {
    s = new Pantalla();
    Properties p = new Properties();
    p.setProperty("COLOR_TEXTO", "000000");
    p.setProperty("COLOR_HEX_ERR", "ff0000");
    s.apariencia = p;
    s.setColores(p);
  }

  @Test
  public void losFragmentosGuardanSusAtributos() {
    Object lista = s.parseToThinlet("<list>" + XmlThinlet.getXmlItemLista("1", "uno", Boolean.TRUE) + "</list>");
    assertTrue(s.getBoolean(s.getItem(lista, 0), "expired"));
    List celdas = Arrays.asList(new String[] {XmlThinlet.getXmlColoredCellTable("7", "siete", "ff0000", "right")});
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
    assertEquals(Color.white, s.getColor(s.parseToThinlet(XmlThinlet.getXmlLabel("hola")), "foreground"));
    String[] otros = {XmlThinlet.getXmlChoiceCombo("1", "uno", Boolean.FALSE), XmlThinlet.getXmlRowTable("1", "uno", 3),
      XmlThinlet.getXmlRowTableError("c", "n", "d"), XmlThinlet.getXmlNodeTree("n", "t"), XmlThinlet.getXmlNodeTree2("n", "t"),
      XmlThinlet.getXmlNodeFiltro("n", "t"), XmlThinlet.getXmlPanelTemporal(2, "x"), XmlThinlet.getXmlNodeT3("n", "t"),
      XmlThinlet.getXmlColoredDisabledCellTable("v", "d", "00ff00", "center"), XmlThinlet.getXmlCellTable("v", "d", "left"),
      XmlThinlet.getXmlButton("b", "t", "verErrores"), XmlThinlet.getXmlTextfield("f", "t"),
      XmlThinlet.getXmlLabelMsjEmergente("t", "n")};
    for (int i = 0; i < otros.length; i++) {
      assertNotNull(otros[i], s.parseToThinlet(otros[i]));
    }
  }

  @Test
  public void sinValorSeLeeElDelLlamador() {
    Object campo = s.parseToThinlet("<textfield name='t' maxlength='5'/>");
    assertEquals(5, s.getInteger(campo, "maxlength", 0));
    assertEquals(9, s.getInteger(campo, "numregpag", 9));
    assertEquals("sin", s.getString(campo, "cam_des", "sin"));
    assertEquals("sin", s.getString(campo, "selection", "sin"));
    assertEquals("A", s.getTipoDato(campo));
  }

  @Test
  public void lasColumnasSonDeSuTabla() {
    Object tabla = s.parseToThinlet("<table><header><column name='CAM_A'/><column name='CAM_B'/></header></table>");
    Object[] columnas = s.getItems(tabla, "column");
    assertEquals(2, columnas.length);
    assertSame(tabla, s.getParent(columnas[1]));
    assertSame(columnas[1], s.findError(tabla, "CAM_B"));
    s.canviarTipusSeleccio(s, tabla, true);
    assertEquals("multiple", s.getChoice(tabla, "selection"));
  }

  @Test
  public void laCopiaDevuelveElPanelConSusDatos() {
    s.initCompComunes();
    s.generacionCarpetas("prueba");
    s.add(s.parseToThinlet("<panel name='pnl'><textfield name='t1'/>"
      + "<table name='tbl'><header><column name='CAM_A'/></header></table></panel>"));
    Map fila = new HashMap();
    fila.put("CAM_A", "1");
    List datos = new ArrayList();
    datos.add(fila);
    s.rellenaTabla("tbl", datos);
    s.rellenaInput("t1", "antes");
    String id = s.crearCopia("pnl");
    s.rellenaTabla("tbl", new ArrayList());
    s.rellenaInput("t1", "despues");
    s.recuperarCopia(id);
    assertEquals("antes", s.valorInput("t1"));
    assertEquals(1, s.getCount(s.find("tbl"), "row"));
    assertEquals("1", ((Map) s.recuperaTabla("tbl").get(0)).get("CAM_A"));
  }

  @Test
  public void alSalirDelCampoSeEjecutaSuOnlostfocus() {
    s.add(s.parseToThinlet("<panel><textfield name='t1' onlostfocus='salir(this)'/><textfield name='t2'/></panel>"));
    s.irA(s.find("t1"));
    s.irA(s.find("t2"));
    assertEquals(Arrays.asList(new String[] {"t1"}), s.salidas);
  }
}
