/*
 * Tests process messages, fields left empty, field state changes, and user permissions with field
 * metadata. ClienteVa is a client for module PVA and process VALIDA. It shows the screen named by
 * its exchange value and also registers the dialog pnlvadlg. Its borrar method fills CAM_NOMBRE
 * with "borrado", and DialogosTest checks for that value after a confirmation. The celda and ve
 * helpers read the text of a table cell and the visibility of a component.
 */
package net.selnelor.sithinlet;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import net.obj.InfoError;
import net.obj.InfoProceso;
import net.selnelor.ejemplo.ClienteEjemplo;
import net.selnelor.ini.Entorno;

/**
 * J7 mensajes del proceso, J19 campos sin rellenar, J20 estado de los campos y J21 permisos y
 * metainformación.
 */
public class ValidacionTest
{
  /** Cliente del proceso PVA.VALIDA con la pantalla recibida y el diálogo pnlvadlg. */
  public static class ClienteVa extends SiThinlet
  {
    public void init(Object pantalla)
    {
      moduloActual = "PVA";
      procesoActual = "VALIDA";
      misPaneles = new HashMap();
      misPaneles.put(pantalla, "pantallas/" + pantalla);
      misDialogos = new HashMap();
      // Unlike Entorno.ClientePrueba, this client registers pnlvadlg, so tests can open that
      // dialog by name.
      misDialogos.put("pnlvadlg", "pantallas/pnlvadlg");
      init();
      formatearPantalla((String)pantalla);
    }

    public void borrar()
    {
      rellenaInput("CAM_NOMBRE", "borrado");
    }
  }

  static String celda(SiThinlet c, String tabla, int fila, int col)
  {
    // Takes the row at index fila, then that row's cell at index col, and returns its text.
    return c.getString(c.getItem(c.getItem(c.find(tabla), "row", fila), col), "text");
  }

  static boolean ve(SiThinlet c, String nombre)
  {
    return c.isVisibleComp(nombre);
  }

  @Test
  public void muestraLosMensajesDelProcesoSegunSuGravedadYVaAlCampo() throws Exception
  {
    ClienteEjemplo c = (ClienteEjemplo)Entorno.abrir("EJE.EJEMPLO", ClienteEjemplo.class, null);
    Object btn = c.find("btnErrores");
    // Saving on the example client fills lstErr, lstAdv and lstInf with one message each, which
    // the lines below read.
    c.guardar();
    assertTrue(ve(c, "btnErrores"));
    assertEquals("Errores", c.getString(btn, "text"));
    // The icons are compared as the same object, so getIcon returns the same instance for the same
    // path.
    assertSame(c.getIcon("/img/errores.png", false), c.getIcon(btn, "icon"));
    assertEquals("Nombre", celda(c, "lstErr", 0, 1));
    assertEquals("Ejemplo - El nombre ya existe", celda(c, "lstErr", 0, 2));
    assertEquals("La fecha es anterior a hoy", celda(c, "lstAdv", 0, 2));
    assertEquals("Datos revisados", celda(c, "lstInf", 0, 2));
    c.setBoolean(c.getItem(c.find("lstAdv"), "row", 0), "selected", true);
    // Activating a selected warning row moves the focus to its field and turns that field's label
    // ff0000. Going to an error afterwards sets the earlier label back to 000000.
    c.invoke(c.find("lstAdv"), null, "action");
    assertEquals("CAM_FECHA", c.campoConFoco());
    assertEquals("ff0000", c.getString(c.find("lbl0_CAM_FECHA"), "c_text"));
    c.setBoolean(c.getItem(c.find("lstErr"), "row", 0), "selected", true);
    c.iraError(c.find("lstErr"));
    assertEquals("CAM_NOMBRE", c.campoConFoco());
    assertEquals("000000", c.getString(c.find("lbl0_CAM_FECHA"), "c_text"));
    // With only an information entry the button reads "Información". Adding a warning switches it
    // to "Advertencias" with the warnings icon.
    InfoProceso ip = new InfoProceso();
    ip.getMapaMsgInformativos().addAdv("CAM_IDIOMA", "Revisado");
    assertTrue(c.verBotonErrores(btn, ip, false));
    assertEquals("Informaci\u00f3n", c.getString(btn, "text"));
    ip.getMapaMsgAdvertencias().addAdv("CAM_FECHA", "Antigua");
    assertTrue(c.verBotonErrores("btnErrores", ip));
    assertEquals("Advertencias", c.getString(btn, "text"));
    assertSame(c.getIcon("/img/advertencias.png", false), c.getIcon(btn, "icon"));
    // Pressing the button hides lstErr and shows the new warning in lstAdv.
    c.invoke(btn, null, "action");
    assertFalse(ve(c, "lstErr"));
    assertEquals("Antigua", celda(c, "lstAdv", 0, 2));
    // An empty InfoProceso hides the button and returns false.
    assertFalse(c.verBotonErrores(btn, new InfoProceso()));
    assertFalse(ve(c, "btnErrores"));
    assertFalse(c.verAdvertencias(new InfoError(null), null));
  }

  @Test
  public void avisaDeLosCamposSinRellenarPorSuEtiqueta() throws Exception
  {
    SiThinlet c = Entorno.abrir("pnlvacampos");
    String completo = c.getEtiquetaSistema("TXT_MSJ_COMPLETO");
    String informado = c.getEtiquetaSistema("TXT_MSJ_INFORMADO");
    // Missing fields are listed by label when they have one and by name otherwise, one per line
    // after a newline and "  - ".
    String lista = "\n  - Nombre\n  - Pa\u00eds\n  - Idiomas\n  - AGR_FILAS\n  - CAM_SEXO";
    assertFalse(c.estaCompleto("pnlvacampos"));
    assertEquals(completo + lista, c.getMensajeCompleto());
    c.verMensajeCompleto();
    assertEquals(completo, c.getString(c.find("lbl0_lstAdv"), "text"));
    // The five listed fields appear as five rows in lstAdv, while lstErr stays hidden.
    assertEquals(5, c.getCount(c.find("lstAdv"), "row"));
    assertFalse(ve(c, "lstErr"));
    assertFalse(c.estaInformado("pnlvacampos"));
    // The informed check uses the same list plus Notas and CAM_OCULTO.
    assertEquals(informado + lista + "\n  - Notas\n  - CAM_OCULTO", c.getMensajeInformado());
    c.rellenaInput("CAM_NOMBRE", "Ana");
    c.seleccionarCombo("CAM_PAIS", "ES");
    c.rellenaListaSimple("CAM_IDIOMAS", new ArrayList(Collections.singletonList("es")));
    c.activaCheck(c.find("CAM_SEXO"));
    List filas = new ArrayList();
    filas.add(new HashMap(Collections.singletonMap("CAM_A", "1")));
    c.rellenaTabla("AGR_FILAS", filas);
    // Filling the five listed fields makes the screen complete but not informed. The informed
    // message then holds only those two extra fields.
    assertTrue(c.estaCompleto("pnlvacampos"));
    assertFalse(c.estaInformado("pnlvacampos"));
    c.verMensajeInformado();
    assertEquals(informado, c.getString(c.find("lbl0_lstAdv"), "text"));
    assertEquals("Notas", celda(c, "lstAdv", 0, 2));
    assertEquals("CAM_OCULTO", celda(c, "lstAdv", 1, 2));
  }

  @Test
  public void cambiaElEstadoDeLosCampos() throws Exception
  {
    SiThinlet c = Entorno.abrir("pnlvacampos");
    Object etiqueta = c.find("lbl0_CAM_NOTAS");
    c.rellenaInput("CAM_NOTAS", "hola");
    // Disabling also hides the field's btn0 button, and limpiarEnableds keeps the value of the
    // disabled field.
    c.desactivar("CAM_NOTAS");
    assertFalse(c.isActivoComp("CAM_NOTAS"));
    assertFalse(ve(c, "btn0_CAM_NOTAS"));
    c.limpiarEnableds("pnlvacampos");
    assertEquals("hola", c.valorInput("CAM_NOTAS"));
    c.activar("CAM_NOTAS");
    assertTrue(c.isActivoComp("CAM_NOTAS") && ve(c, "btn0_CAM_NOTAS"));
    c.noEditar("CAM_NOTAS");
    assertFalse(c.isEditableComp("CAM_NOTAS"));
    // limpiar still empties a field that has been made non-editable.
    c.limpiar("pnlvacampos");
    assertNull(c.valorInput("CAM_NOTAS"));
    c.editar("CAM_NOTAS");
    c.obligar("CAM_NOTAS");
    assertTrue(c.isObligatorioComp("CAM_NOTAS"));
    // A mandatory field shows the obligatorio icon on its label. qsicas_on followed by opcional
    // leaves the qsicas icon, and qsicas_off removes all icons.
    assertSame(c.getIcon("/img/obligatorio.png", false), c.getIcon(etiqueta, "icon"));
    c.qsicas_on("CAM_NOTAS");
    c.opcional("CAM_NOTAS");
    assertSame(c.getIcon("/img/qsicas.png", false), c.getIcon(etiqueta, "icon"));
    c.qsicas_off("CAM_NOTAS");
    assertNull(c.getIcon(etiqueta, "icon"));
    Object panel = c.find("pnlvacampos");
    int posicion = c.getIndex(c.find("CAM_NOTAS"));
    // Hiding the field puts a placeholder tmp_CAM_NOTAS right after the field's old position, and
    // showing the field removes it.
    c.ocultarComp("CAM_NOTAS");
    assertFalse(ve(c, "CAM_NOTAS") || ve(c, "lbl0_CAM_NOTAS"));
    assertEquals("tmp_CAM_NOTAS", c.getString(c.getItem(panel, posicion + 1), "name"));
    c.mostrarComp("CAM_NOTAS");
    assertTrue(ve(c, "CAM_NOTAS") && ve(c, "lbl0_CAM_NOTAS"));
    assertFalse(c.existe("tmp_CAM_NOTAS"));
    c.rellenaInput("CAM_NOTAS", "x");
    c.activarObligar("CAM_NOTAS");
    // desactivarLimpiar empties the value and removes both the active and the mandatory state set
    // just before.
    c.desactivarLimpiar("CAM_NOTAS");
    assertNull(c.valorInput("CAM_NOTAS"));
    assertFalse(c.isActivoComp("CAM_NOTAS") || c.isObligatorioComp("CAM_NOTAS"));
    c.asignaTipoCampo("CAM_NOTAS", false, true, true);
    assertTrue(c.isActivoComp("lbl0_CAM_NOTAS") && c.isObligatorioComp("CAM_NOTAS"));
    assertSame(c.find("CAM_NOTAS"), c.buscarComp("pnlvacampos", "CAM_NOTAS"));
    assertNull(c.buscarComp("pnlvacampos", "NO_EXISTE"));
    c.cambiarToolTip("CAM_NOTAS", "Observaciones");
    assertEquals("Observaciones", c.getString(c.find("CAM_NOTAS"), "tooltip"));
  }

  @Test
  public void aplicaLosPermisosDelUsuarioYLaMetainformacionDeLosCampos() throws Exception
  {
    SiThinlet c = Entorno.abrir("PVA.VALIDA", ClienteVa.class, "pnlvameta");
    String hoy = new net.intermediacion.clases.fecha.Fecha().getFechaCorta();
    // Today's short date fills both CAM_VAHOY and CAM_VAKW as soon as the screen opens.
    assertEquals(hoy, c.valorInput("CAM_VAHOY"));
    assertEquals(hoy, c.valorInput("CAM_VAKW"));
    // Fields limited by permissions or metadata start disabled or hidden. CAM_VANUM gets vmin 1
    // and vmax 9, CAM_VACOL gets width 0, and btnVaBorrar is not present.
    assertFalse(c.isActivoComp("CAM_VALEC") || c.isActivoComp("CAM_VAPLEC"));
    assertFalse(ve(c, "CAM_VANO") || ve(c, "CAM_VAPNO") || ve(c, "AGR_VANO"));
    assertTrue(c.isObligatorioComp("CAM_VAOBL"));
    assertNotNull(c.getIcon(c.find("lbl0_CAM_VAOBL"), "icon"));
    assertTrue(c.isActivoComp("CAM_VACON"));
    assertEquals("1", c.getString(c.find("CAM_VANUM"), "vmin"));
    assertEquals("9", c.getString(c.find("CAM_VANUM"), "vmax"));
    assertEquals(0, c.getAnchoColum("AGR_VATABLA", "CAM_VACOL"));
    assertTrue(c.existe("btnVaVer"));
    assertFalse(c.existe("btnVaBorrar"));
    assertFalse(ve(c, "tabVaNo"));
    // After controlCampoAccion, activar and mostrarComp still do not enable or show the restricted
    // fields.
    c.controlCampoAccion(c.find("CAM_VAHOY"));
    c.activar("CAM_VALEC");
    c.activar("CAM_VAPLEC");
    c.mostrarComp("CAM_VANO");
    c.mostrarComp("CAM_VAPNO");
    assertFalse(c.isActivoComp("CAM_VALEC") || c.isActivoComp("CAM_VAPLEC"));
    assertFalse(ve(c, "CAM_VANO") || ve(c, "CAM_VAPNO"));
    // An empty module gives access, as with process "X".
    assertTrue(c.tieneAcceso("PVA", "VALIDA") && c.tieneAcceso("", "X"));
    assertFalse(c.tieneAcceso("PVA", "BORRAR"));
    assertTrue(c.verificaAccionUsu("PVA", "VER"));
    assertFalse(c.verificaAccionUsu("PVA", "BORRAR"));
    // filtrarModAcc keeps the allowed entries in their order and drops PVA.BORRAR and OTRO.X.
    assertEquals(Arrays.asList(new String[] {"PVA.VALIDA", "EJE.EJEMPLO"}),
      c.filtrarModAcc(Arrays.asList(new String[] {"PVA.VALIDA", "PVA.BORRAR", "OTRO.X", "EJE.EJEMPLO"})));
    c.abrirDialogo("pnlvadlg");
    // The dialog field gets its default "Omision" when the dialog opens.
    assertEquals("Omision", c.valorInput("CAM_VADLG"));
  }
}
