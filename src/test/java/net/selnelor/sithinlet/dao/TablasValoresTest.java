/*
 * Tests how screen components are filled from value tables, how code queries TablasValor, how the
 * disk cache of a table is refreshed, and how a component filtered by another reloads in cascade,
 * all on the test screen pnlvt. The cache test starts a second ServidorAplicacion on a temporary
 * data directory and points SiThinlet.web at it, then puts the original value back. The static
 * helpers render a component's items as text, read the popup message and accept it.
 */
package net.selnelor.sithinlet.dao;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

import net.selnelor.ini.Entorno;
import net.selnelor.servidor.ServidorAplicacion;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * J8 campos rellenados desde su tabla de valores, J9 consultas de tablas de valores y su cache en
 * disco, J10 campos filtrados en cascada (pantalla de prueba pnlvt).
 */
public class TablasValoresTest
{
  /** name=text de cada elemento del componente; "*" tras los caducados */
  public static String elementos(SiThinlet c, String nombre)
  {
    // Produces "code=text" pairs separated by spaces, with "*" after items whose "expired" is
    // true, e.g. "1=Castellano 2=Catalán 3=Inglés 9=Latín*".
    Object[] it = c.getItems(c.find(nombre));
    String r = "";
    for (int i = 0; i < it.length; i++)
      r += (i > 0 ? " " : "") + c.getString(it[i], "name") + "=" + c.getString(it[i], "text") + (c.getBoolean(it[i], "expired", false) ? "*" : "");
    return r;
  }

  public static String mensaje(SiThinlet c)
  {
    Object p = c.find("panelMsjEmergente");
    // Returns null when no popup is open, otherwise the text of its first child.
    return p == null ? null : c.getString(c.getItem(p, 0), "text");
  }

  public static void aceptar(SiThinlet c)
  {
    // Looks for b_aceptar inside the message dialog, not across the whole screen.
    c.invoke(c.find(c.find("dlgmsjemergente"), "b_aceptar"), null, "action");
  }

  @Test
  public void rellenaCombosListasTablasNodosYCodigosDesdeSuOrigenDeDatos() throws Exception
  {
    Entorno.ClientePrueba c = Entorno.abrir("pnlvt");
    assertEquals("1=Castellano 2=Catalán 3=Inglés", elementos(c, "CAM_IDIOMA"));
    // Only the _CAD combo also lists the expired code 9, and marks it with "*".
    assertEquals("1=Castellano 2=Catalán 3=Inglés 9=Latín*", elementos(c, "CAM_IDIOMA_CAD"));
    assertEquals(5, c.getCount(c.find("CAM_COLECTIVOS")));
    assertEquals("08=Barcelona 17=Girona 25=Lleida 43=Tarragona", elementos(c, "CAM_NODO"));
    Object fila = c.getItem(c.find("CAM_PROVINCIAS"), "row", 3);
    assertEquals("Tarragona", c.getString(c.getItem(fila, 1), "text"));
    assertEquals("08=Barcelona 17=Girona", elementos(c, "CAM_PROVINCIA_AMB"));
    c.cambiarOrigenDato(c.find("CAM_LIBRE"), "COLESSIC", true);
    assertEquals(5, c.getCount(c.find("CAM_LIBRE")));
    c.rellenaLista("CAM_COLECTIVOS", Arrays.asList(new String[] {"41", "08"}), "COLESSIC");
    assertEquals("08=Mayores de 45 años 41=Personas con discapacidad", elementos(c, "CAM_COLECTIVOS"));
    c.rellenaCombo("CAM_LIBRE", Arrays.asList(new String[] {"1", "9"}), "TBFIDIOM");
    // Only codes found in the given table are kept, so the expired 9 is dropped from CAM_LIBRE but
    // kept in CAM_IDIOMA_CAD, which already shows expired codes.
    assertEquals("1=Castellano", elementos(c, "CAM_LIBRE"));
    c.rellenaCombo("CAM_IDIOMA_CAD", Arrays.asList(new String[] {"1", "9"}), "TBFIDIOM");
    assertEquals("1=Castellano 9=Latín*", elementos(c, "CAM_IDIOMA_CAD"));
    // Filtrado por un combo: con la provincia, solo sus municipios; sin la provincia obligatoria no se toca.
    List munis = Arrays.asList(new String[] {"25120", "17155"});
    c.seleccionarCombo("CAM_PROVINCIA", "25");
    c.rellenaCombo("CAM_MUNI", munis, "TDPMUNIC");
    assertEquals("25120=Lleida", elementos(c, "CAM_MUNI"));
    // With the required province unselected, rellenaCombo leaves CAM_MUNI as it was, still
    // "25120=Lleida".
    c.setInteger(c.find("CAM_PROVINCIA"), "selected", -1);
    c.rellenaCombo("CAM_MUNI", munis, "TDPMUNIC");
    assertEquals("25120=Lleida", elementos(c, "CAM_MUNI"));
    c.setInteger(c.find("CAM_COMARCA"), "selected", 1);
    c.rellenaCombo("CAM_MUNI_COM", Arrays.asList(new String[] {"08187", "08999"}), "TDPMUNIC");
    // The expired 08999 comes first and keeps its "*".
    assertEquals("08999=Municipio antiguo* 08187=Sabadell", elementos(c, "CAM_MUNI_COM"));
    c.procesaComp(c.find("CAM_MUNICIPIO"), "", "08187");
    assertEquals("Sabadell", c.getString(c.find("CAM_MUNICIPIO_DES"), "text"));
  }

  @Test
  public void consultaLasTablasDeValoresDesdeElCodigo() throws Exception
  {
    Entorno.ClientePrueba c = Entorno.abrir("pnlvt");
    TablasValor tv = (TablasValor)c.getTablasValores();
    assertEquals("Sabadell", tv.getElemento("TDPMUNIC", "08187", null));
    assertNull(tv.getElemento("TDPMUNIC", "08999", null));
    assertEquals("Municipio antiguo", tv.esCodigoCaducado("TDPMUNIC", "08999", null));
    assertNull(tv.esCodigoCaducado("TDPMUNIC", "08187", null));
    // Copying into a TreeMap sorts the keys, so toString gives a fixed order to compare.
    assertEquals("{17079=Girona, 17155=Roses}", new TreeMap((Map)tv.getDefCod("TDPMUNIC-TDPPROVI", "17", "", null, null)).toString());
    assertEquals("{17079=Girona}", tv.buscaCadena("TDPMUNIC", "GIRONA", null).toString());
    assertEquals("17", tv.getValorElemento("TDPPROVI", "Girona", null));
    assertEquals("17", tv.getCodPadreElemento("TDPMUNIC-TDPPROVI", "17155", null));
    // R-A-B: municipios de la provincia 08 que están también en TDPMUNIC-TDPCOMAR
    assertEquals("[08187, 08279]", new TreeSet(tv.getElementos("TDPMUNIC-TDPCOMAR-TDPPROVI", "08", null).keySet()).toString());
    assertEquals("[08, 17]", new TreeSet(tv.getElementos("TDPPROVI", "CAM_PROVINCIA_AMB").keySet()).toString());
    assertEquals("[1, 2, 3, 9]", new TreeSet(tv.getElementos("TBFIDIOM", null, 1, "S").keySet()).toString());
    assertEquals("{1=Castellano, 2=Catalán}", new TreeMap(c.getIdiomasDisponibles()).toString());
  }

  private static void tabla(File dir, String texto) throws Exception
  {
    PrintWriter pw = new PrintWriter(new File(dir, "tablas.txt"), "UTF-8");
    // Overwrites tablas.txt with 600 rows of TPRUEBA, codes C0 to C599, each with the given text
    // and its number, e.g. "Valor 1" for C1.
    for (int i = 0; i < 600; i++)
      pw.println("TPRUEBA;;C" + i + ";" + texto + " " + i + ";N");
    pw.close();
  }

  @Test
  public void cacheEnDiscoComprobadaPorChecksumUnaVezPorSesionYTopesDeCombosYListas() throws Exception
  {
    Entorno.ClientePrueba c = Entorno.abrir("pnlvt");
    TablasValor tv = (TablasValor)c.getTablasValores();
    File dir = java.nio.file.Files.createTempDirectory("datos").toFile();
    tabla(dir, "Valor");
    ServidorAplicacion otro = new ServidorAplicacion(dir);
    String web = SiThinlet.web;
    // arrancar(0) returns the port it bound. SiThinlet.web is static, so it is put back in finally
    // for later tests.
    SiThinlet.web = "http://127.0.0.1:" + otro.arrancar(0) + "/";
    String ruta = SiThinlet.getRutaTemporales() + "defcod";
    try
    {
      // Removing both the disk file and the memory entry makes the first read fetch TPRUEBA from
      // the new server.
      new File(ruta, "TPRUEBA.ser").delete();
      SiThinlet.tmpDefcod.remove("TPRUEBA");
      assertEquals("Valor 1", tv.getElemento("TPRUEBA", "C1", null));
      assertTrue(new File(ruta, "TPRUEBA.ser").isFile());
      tabla(dir, "Nuevo");
      // The server content has changed, but the same session still answers "Valor 1".
      assertEquals("Valor 1", tv.getElemento("TPRUEBA", "C1", null));
      SiThinlet.tmpDefcod.clear();
      // Once the memory copy is cleared, the next read returns the server's new "Nuevo 1".
      assertEquals("Nuevo 1", tv.getElemento("TPRUEBA", "C1", null));
      Map copia = (Map)UtilApplet.getFichero(ruta, "TPRUEBA");
      ((Map)copia.get("DATOS")).put("C1", "En disco");
      UtilApplet.guardarFichero(ruta, "TPRUEBA", copia);
      SiThinlet.tmpDefcod.clear();
      // After the disk copy is edited directly and memory is cleared, the read returns the edited
      // "En disco" from the disk copy.
      assertEquals("En disco", tv.getElemento("TPRUEBA", "C1", null));
      c.cambiarOrigenDato(c.find("CAM_LIBRE"), "TPRUEBA", true);
      // Of the 600 rows, a combo takes 100 and a list takes 500.
      assertEquals(100, c.getCount(c.find("CAM_LIBRE")));
      c.cambiarOrigenDato(c.find("CAM_COLECTIVOS"), "TPRUEBA", true);
      assertEquals(500, c.getCount(c.find("CAM_COLECTIVOS")));
    }
    finally
    {
      SiThinlet.web = web;
      otro.parar();
    }
  }

  @Test
  public void elCampoFiltradoSeRecargaPorElValorDelFiltroYSeLimpiaAlCambiarlo() throws Exception
  {
    Entorno.ClientePrueba c = Entorno.abrir("pnlvt");
    c.irA(c.find("CAM_MUNI"));
    // Entering the filtered field before its filter has a value shows the required-field message,
    // and accepting it moves focus to the filter.
    assertEquals(c.getEtiquetaSistema("TXT_RELLENAR_OBL") + " CAM_PROVINCIA", mensaje(c));
    aceptar(c);
    assertEquals("CAM_PROVINCIA", c.campoConFoco());
    c.setInteger(c.find("CAM_PROVINCIA"), "selected", 1);
    c.irA(c.find("CAM_MUNI"));
    assertEquals("17079=Girona 17155=Roses", elementos(c, "CAM_MUNI"));
    c.setInteger(c.find("CAM_MUNI"), "selected", 1);
    c.irA(c.find("CAM_PROVINCIA"));
    // Changing the province clears the municipality selection when focus leaves, and the combo is
    // reloaded with 4 items.
    c.setInteger(c.find("CAM_PROVINCIA"), "selected", 0);
    c.irA(c.find("CAM_TEXTO"));
    assertNull(c.recuperaCombo("CAM_MUNI"));
    assertEquals(4, c.getCount(c.find("CAM_MUNI")));
  }
}
