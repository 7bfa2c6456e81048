/*
 * Tests screen display and replacement, local caches and folders, resource download, panel copies
 * and tab navigation. All tests use the Cliente subclass opened as PRU.PA on screen pnlpa. Cliente
 * registers pnlpa and the replacement panel pnlpa_b, and adds to salidas the name of each field
 * whose salir handler runs. The copy test uses that list to check that handlers survive a restore.
 * Tests that change system properties put them back in finally blocks, because the client reads
 * them and the other tests share the JVM through Entorno.
 */
package net.selnelor.sithinlet;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.util.*;

import org.junit.Test;

import net.selnelor.ini.ClienteInicio;
import net.selnelor.ini.Entorno;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * J2 pantallas, J4 caches y carpetas, J5 recursos, J28 copias y J29 pestañas y foco.
 */
public class PantallasTest
{
  /** Cliente con la pantalla pnlpa y el panel pnlpa_b; apunta los campos de los que sale el foco. */
  public static class Cliente extends SiThinlet
  {
    /**
     * Field names passed to salir, in call order. The copy test clears this list before it counts.
     */
    List salidas = new ArrayList();

    public void init(Object o)
    {
      misPaneles = new HashMap();
      misPaneles.put("pnlpa", "pantallas/pnlpa");
      misPaneles.put("pnlpa_b", "pantallas/pnlpa_b");
      misDialogos = new HashMap();
      init();
      formatearPantalla("pnlpa");
    }

    public void salir(Object campo)
    {
      // Only the component's name is kept.
      salidas.add(getString(campo, "name"));
    }
  }

  static Cliente abrir() throws Exception
  {
    return (Cliente)Entorno.abrir("PRU.PA", Cliente.class, null);
  }

  @Test
  public void muestraVaciaYSustituyeLaPantalla() throws Exception
  {
    Cliente c = abrir();
    Object saludo = c.find("lblpa_saludo");
    assertEquals("Hola Ana", c.getString(saludo, "text"));
    assertEquals(Color.red, c.getColor(saludo, "foreground"));
    assertEquals("Pruebas - Pantallas", ((Frame)c.getParent()).getTitle());
    // Sin nombre de usuario la pantalla se muestra igual, con el nombre vacío.
    String nombre = System.getProperty("sicas.usuario.nombre");
    // Clearing the user name and formatting again checks that the greeting loses the name instead
    // of failing. The old value is restored afterwards.
    System.clearProperty("sicas.usuario.nombre");
    try
    {
      c.formatearPantalla("pnlpa");
    }
    finally
    {
      System.setProperty("sicas.usuario.nombre", nombre);
    }
    assertEquals("Hola ", c.getString(c.find("lblpa_saludo"), "text"));
    // The header change updates both the frame title and the module and process labels.
    c.cambiarCabecera("pnlpa_b");
    assertEquals("Otro - Cabecera", ((Frame)c.getParent()).getTitle());
    assertEquals("Otro", c.getString(c.find("lblmodulocab"), "text"));
    assertEquals("Cabecera", c.getString(c.find("lblprocesocab"), "text"));
    // The parent and index are read first so the test can check that pnlpa_b takes the removed
    // panel's exact place.
    Object padre = c.getParent(c.find("pnlpa_sust"));
    int i = c.getIndex(c.find("pnlpa_sust"));
    c.sustituirPanel("pnlpa_sust", "pnlpa_b");
    assertNull(c.find("pnlpa_sust"));
    assertSame(c.find("pnlpa_b"), c.getItem(padre, i));
    assertEquals("Nuevo", c.getString(c.find("lblpa_b"), "text"));
    Object lista = c.find("lstpa");
    // Both items are inserted at index 0, so the later one comes first and "a" ends up ahead of
    // "b".
    c.addToThinlet(lista, "<item name='b' text='B'/>", 0);
    c.addToThinlet(lista, "<item name='a' text='A'/>", 0);
    assertEquals("a", c.getString(c.getItem(lista, 0), "name"));
    // Without a name, formatearPantalla removes pnlpa and shows pnlPrincipalSicas.
    c.formatearPantalla();
    assertNull(c.find("pnlpa"));
    assertNotNull(c.find("pnlPrincipalSicas"));
    assertTrue(c.initOk());
  }

  @Test
  public void vaciaLasCachesLimpiaYGeneraLasCarpetas() throws Exception
  {
    Cliente c = abrir();
    String tmp = SiThinlet.getRutaTemporales();
    assertTrue(new File(tmp + "defcod", "TBFIDIOM.ser").exists());
    String usuario = System.getProperty("sicas.usuario.identificador");
    String copias = usuario + File.separator + "copias";
    c.crearCopia("pnlpa_datos");
    c.setIntercambio("DATO", "x");
    List lineas = new ArrayList();
    // Emptying the caches shows a popup, which this thread accepts. The popup's first line is
    // TXT_MSJ_CACHE_LOC_BOR.
    Thread t = Entorno.contestar(true, lineas);
    c.vaciarCaches();
    t.join();
    assertEquals(c.getEtiquetaSistema("TXT_MSJ_CACHE_LOC_BOR"), lineas.get(0));
    assertNull(c.getIntercambio("DATO"));
    assertTrue(SiThinlet.tmpDefcod.isEmpty());
    // After emptying, the defcod, pantallas and user copias folders hold no files, and both the
    // exchange value and tmpDefcod are cleared.
    String[] carpetas = {"defcod", "pantallas", copias};
    for (int i = 0; i < carpetas.length; i++)
      assertEquals(carpetas[i], 0, new File(tmp + carpetas[i]).list().length);
    String id = c.crearCopia("pnlpa_datos");
    // Cleaning removes a copy made after the caches were emptied but keeps static_data, whose
    // DATA_LAST_LOAD has the form dd-MM-yyyy HH:mm.
    c.limpiezaCarpetas();
    assertFalse(new File(tmp + copias, id + ".ser").exists());
    Map datos = (Map)UtilApplet.getFichero(tmp + "defcod", "static_data");
    assertTrue(((String)datos.get("DATA_LAST_LOAD")).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
    // Las carpetas se vuelven a crear y las copias anteriores del usuario se borran.
    UtilApplet.borraDirectorio(tmp, "pantallas", false);
    // The pantallas folder deleted just before is created again.
    c.generacionCarpetas();
    assertTrue(new File(tmp + "pantallas").isDirectory());
    id = c.crearCopia("pnlpa_datos");
    // Given the user identifier, folder generation also deletes that user's earlier copies.
    c.generacionCarpetas(usuario);
    assertFalse(new File(tmp + copias, id + ".ser").exists());
    // El siguiente arranque vuelve a descargar las pantallas y las guarda.
    assertTrue(new ClienteInicio().iniciar(Entorno.conf));
    // A new ClienteInicio started on the shared configuration downloads the screens again, so the
    // start screen file is back in pantallas.
    assertNotNull(UtilApplet.getFichero(tmp + "pantallas", ClienteInicio.PNL_INICIO));
  }

  @Test
  public void descargaLosRecursosEnLaCarpetaDeDestino() throws Exception
  {
    Cliente c = abrir();
    // El arranque define la carpeta de extensiones que la JVM no tiene.
    File destino = new File(SiThinlet.getRutaTemporales() + Entorno.conf.getProperty("extensiones"));
    // The original value is kept so the finally block can restore it.
    String antes = System.getProperty("java.ext.dirs");
    try
    {
      // Con varias carpetas en la propiedad se usa la primera.
      new File(destino, "recurso.txt").delete();
      System.setProperty("java.ext.dirs", antes + File.pathSeparator + antes + "2");
      // The downloaded file must match, as UTF-8 text, the one the test server serves from
      // stubs/datos/recursos.
      assertTrue(c.descargarRecursos(Arrays.asList(new String[] {"recurso.txt"})));
      File servido = new File("stubs/datos/recursos/recurso.txt");
      assertEquals(new String(UtilApplet.getTotalBytesFichero(new FileInputStream(servido)), "UTF-8"),
        new String(UtilApplet.getTotalBytesFichero(new FileInputStream(new File(destino, "recurso.txt"))), "UTF-8"));
      // An empty list succeeds because there is nothing to download.
      assertTrue(c.descargarRecursos(new ArrayList()));
      System.clearProperty("java.ext.dirs");
      // Without the property, the download reports false.
      assertFalse(c.descargarRecursos(Arrays.asList(new String[] {"recurso.txt"})));
    }
    finally
    {
      System.setProperty("java.ext.dirs", antes);
    }
  }

  @Test
  public void laCopiaVuelveASuSitioConSusDatosYManejadores() throws Exception
  {
    Cliente c = abrir();
    Map fila = new HashMap();
    fila.put("CAM_A", "1");
    c.rellenaTabla("AGR_PA", new ArrayList(Collections.singletonList(fila)));
    c.rellenaInput("CAM_PA_NOMBRE", "antes");
    c.seleccionarCombo("CAM_PA_IDIOMA", "2");
    // The index is taken before the copy so the test can check that the restored panel returns to
    // the same place, right after pnlpa_antes.
    int i = c.getIndex(c.find("pnlpa_datos"));
    String id = c.crearCopia("pnlpa_datos");
    // All three values are changed after the copy, so each value that comes back must come from
    // the copy and not from the screen.
    c.rellenaTabla("AGR_PA", new ArrayList());
    c.rellenaInput("CAM_PA_NOMBRE", "despues");
    c.seleccionarCombo("CAM_PA_IDIOMA", "3");
    c.recuperarCopia(id);
    Object datos = c.find("pnlpa_datos");
    assertEquals(i, c.getIndex(datos));
    assertSame(c.find("pnlpa_antes"), c.getItem(c.getParent(datos), i - 1));
    assertEquals("antes", c.valorInput("CAM_PA_NOMBRE"));
    // The combo value "2" selected before the copy has the text "Catalán".
    assertEquals("Catal\u00e1n", c.recuperaCombo("CAM_PA_IDIOMA", "text"));
    assertEquals("1", ((Map)c.recuperaTabla("AGR_PA").get(0)).get("CAM_A"));
    assertEquals(1, c.getCount(c.find("AGR_PA"), "row"));
    // Focus starts on CAM_PA_T0 and salidas is cleared. One round trip through CAM_PA_NOMBRE must
    // then record exactly one salir, which shows the restored fields still have their handlers.
    c.iraComponente("CAM_PA_T0");
    c.salidas.clear();
    c.iraComponente("CAM_PA_NOMBRE");
    c.iraComponente("CAM_PA_T0");
    assertEquals(Arrays.asList(new String[] {"CAM_PA_NOMBRE"}), c.salidas);
  }

  @Test(timeout = 60000)
  public void recorreLasPestanasVisiblesYLlevaElFoco() throws Exception
  {
    Cliente c = abrir();
    // The expected order skips tabpa2 and wraps from tabpa3 back to tabpa0.
    String[] siguientes = {"tabpa1", "tabpa3", "tabpa0"};
    for (int i = 0; i < siguientes.length; i++)
    {
      c.irTabSiguiente("tabpa");
      assertEquals(siguientes[i], c.getTabActivo("tabpa"));
    }
    c.irTabAnterior("tabpa");
    assertEquals("tabpa3", c.getTabActivo("tabpa"));
    // Moving to the previous tab also works when given the tab component itself instead of its
    // name.
    c.irTabAnterior(c.find("tabpa"));
    assertEquals("tabpa1", c.getTabActivo("tabpa"));
    // Con todas las pestañas ocultas se queda en la que estaba.
    for (int i = 0; i < 4; i++)
      c.ocultarComp("tabpa" + i);
    String activa = c.getTabActivo("tabpa");
    c.irTabSiguiente("tabpa");
    assertEquals(activa, c.getTabActivo("tabpa"));
    c.iraComponente("CAM_PA_NOMBRE");
    assertEquals("CAM_PA_NOMBRE", c.campoConFoco());
    Object lista = c.find("lstpa");
    // Thirty items are added, so the list has to scroll to show item 25.
    for (int i = 0; i < 30; i++)
      c.addToThinlet(lista, "<item name='i" + i + "' text='" + i + "'/>", i);
    c.setBoolean(c.getItem(lista, 25), "selected", true);
    // Item bounds can still be null before the list is laid out, so the loop waits up to 40 times
    // 50 ms, two seconds in all.
    for (int i = 0; i < 40 && c.getAtributo(c.getItem(lista, 25), "bounds") == null; i++)
      Thread.sleep(50);
    c.verElementoSeleccionado("lstpa");
    Rectangle vista = (Rectangle)c.getAtributo(lista, ":view");
    Rectangle elemento = (Rectangle)c.getAtributo(c.getItem(lista, 25), "bounds");
    int alto = ((Rectangle)c.getAtributo(lista, ":port")).height;
    // After verElementoSeleccionado the view has scrolled (its y is above 0), and item 25 lies
    // fully inside the port height measured from the view's top.
    assertTrue(vista.y > 0 && elemento.y >= vista.y && elemento.y + elemento.height <= vista.y + alto);
  }
}
