/*
 * Tests the client's dialogs, one-message popups and confirmations on the PVA.VALIDA test client
 * opened with pnlvameta. Each test opens a new client with the focus on CAM_NOMBRE, so every check
 * that focus comes back compares against that field. Modal popups are answered by a thread from
 * Entorno.contestar. The thread is started before the blocking call and joined after it, so the
 * recorded lines are complete before they are asserted.
 */
package net.selnelor.sithinlet;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import net.selnelor.ini.Entorno;

/**
 * J22 diálogos de la pantalla, J23 mensajes emergentes y J24 confirmaciones.
 */
public class DialogosTest
{
  static SiThinlet abrir() throws Exception
  {
    // Focus is placed on CAM_NOMBRE so the tests can check that closing a dialog or popup returns
    // it there.
    SiThinlet c = Entorno.abrir("PVA.VALIDA", ValidacionTest.ClienteVa.class, "pnlvameta");
    c.iraComponente("CAM_NOMBRE");
    return c;
  }

  static String texto(SiThinlet c, String nombre)
  {
    return c.getString(c.find(nombre), "text");
  }

  @Test
  public void abreYCierraLosDialogosDelClienteDevolviendoElFoco() throws Exception
  {
    SiThinlet c = abrir();
    assertEquals("Dato", c.getEtiquetaDialogo("pnlvadlg", "TXT_DATO"));
    // The label is changed while the dialog is closed, and lbl0_CAM_VADLG shows the new text once
    // it opens, so the edit is applied when the dialog is opened.
    c.setEtiquetaDialogo("pnlvadlg", "TXT_DATO", "Dato nuevo");
    c.abrirDialogo("pnlvadlg");
    assertEquals("Datos", texto(c, "pnlvadlg"));
    assertEquals("Dato nuevo", texto(c, "lbl0_CAM_VADLG"));
    c.iraComponente("CAM_VADLG");
    c.cambiarTituloDialogo("pnlvadlg", "Otro");
    assertEquals("Otro", texto(c, "pnlvadlg"));
    // Option 2 makes the title "Modificar" followed by the given suffix, which gives "Modificar
    // ficha".
    c.changeDialogName("pnlvadlg", 2, " ficha");
    assertEquals("Modificar ficha", texto(c, "pnlvadlg"));
    // Option 2 leaves actions 2 and 4 visible and hides actions 1 and 3.
    c.hideActionButtons("pnlvadlg", 2);
    assertFalse(c.isVisibleComp("bt_pnlvadlg_action_1") || c.isVisibleComp("bt_pnlvadlg_action_3"));
    assertTrue(c.isVisibleComp("bt_pnlvadlg_action_2") && c.isVisibleComp("bt_pnlvadlg_action_4"));
    c.invoke(c.find("b_cerrar"), null, "action");
    assertNull(c.find("pnlvadlg"));
    assertEquals("CAM_NOMBRE", c.campoConFoco());
    Properties p = new Properties();
    p.setProperty("TXT_TIT", "Nuevo");
    // The $$TXT_TIT$ marker in the XML is filled from the given properties, so the dialog title
    // becomes "Nuevo".
    c.setDialogo("pnlvanuevo", "<dialog name=\"pnlvanuevo\" text=\"$$TXT_TIT$\"/>", p);
    c.abrirDialogo("pnlvanuevo");
    assertEquals("Nuevo", texto(c, "pnlvanuevo"));
    c.cerrarDialogo("pnlvanuevo");
    assertNull(c.find("pnlvanuevo"));
  }

  @Test
  public void muestraLosMensajesUnaLineaPorEtiqueta() throws Exception
  {
    SiThinlet c = abrir();
    // The newline splits the text into two labels: "Primera" in lbl_0 and "Segunda" in lbl_1.
    c.verMsjEmergente("Primera\nSegunda");
    assertEquals("Primera", texto(c, "lbl_0"));
    assertEquals("Segunda", texto(c, "lbl_1"));
    assertEquals("b_aceptar", c.campoConFoco());
    c.invoke(c.find("b_aceptar"), null, "action");
    assertNull(c.find("dlgmsjemergente"));
    assertEquals("CAM_NOMBRE", c.campoConFoco());
    List lineas = new ArrayList();
    Thread t = Entorno.contestar(true, lineas);
    c.abrirMsjEmergente("Aviso", "Uno\nDos", "Vale", null);
    t.join();
    assertEquals(Arrays.asList(new String[] {"Uno", "Dos"}), lineas);
  }

  @Test
  public void confirmaOCancelaYEjecutaLasAccionesIndicadas() throws Exception
  {
    SiThinlet c = abrir();
    List lineas = new ArrayList();
    Thread t = Entorno.contestar(true, lineas);
    // The $$LISTA1$ marker is replaced by the list joined with a newline, so the popup's second
    // line reads "uno\ndos". The call returns true because the thread accepts.
    assertTrue(c.abrirDialogoConfirmacion("Borrar", "Se borran:\n$$LISTA1$", "S\u00ed", "No", null,
      Arrays.asList(new String[] {"uno", "dos"})));
    t.join();
    assertEquals(Arrays.asList(new String[] {"Se borran:", "uno\ndos"}), lineas);
    t = Entorno.contestar(false, new ArrayList());
    assertFalse(c.abrirDialogoConfirmacion("\u00bfSeguro?"));
    t.join();
    // Confirming runs the given action, after which CAM_NOMBRE holds "borrado", the value that
    // ClienteVa.borrar writes.
    c.verPopUpConfirmacion("\u00bfBorrar?", "setConfirmacion(btnvaborrar)");
    assertEquals("\u00bfBorrar?", texto(c, "lbl_0"));
    c.invoke(c.find("b_realizarConf"), null, "action");
    assertNull(c.find("dlgmsjconfirmar"));
    assertEquals("borrado", c.valorInput("CAM_NOMBRE"));
    c.rellenaInput("CAM_NOMBRE", "");
    // Cancelling skips the action, so the field that was emptied just before stays null and the
    // focus goes back to CAM_NOMBRE.
    c.verPopUpConfirmacion("\u00bfBorrar?", "borrar", "");
    c.invoke(c.find("b_cancelarConf"), null, "action");
    assertNull(c.find("dlgmsjconfirmar"));
    assertNull(c.valorInput("CAM_NOMBRE"));
    assertEquals("CAM_NOMBRE", c.campoConFoco());
  }
}
