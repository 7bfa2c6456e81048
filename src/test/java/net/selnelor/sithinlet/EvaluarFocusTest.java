/*
 * Checks what the pnlvt test screen does when focus leaves a field: it validates length and data
 * type, looks up a code and its description, and marks expired codes. The escribir helper acts
 * like a user. It enters a field, types, moves to CAM_IDIOMA, reads the first error shown and then
 * closes the error dialog, so each call starts with no error dialog open. Each test assigns a new
 * client to c from Entorno.abrir.
 */
package net.selnelor.sithinlet;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.selnelor.ini.Entorno;
import net.selnelor.sithinlet.dao.TablasValoresTest;

/**
 * J11 evaluación de los campos al entrar y salir de ellos y J12 aviso de códigos caducados
 * (pantalla de prueba pnlvt).
 */
public class EvaluarFocusTest
{
  Entorno.ClientePrueba c;

  /** La persona entra en el campo, lo escribe y pasa a otro; devuelve el error que se le muestra */
  private String escribir(String campo, String texto)
  {
    // The text is set while the field has focus, so moving the focus to CAM_IDIOMA is what runs
    // the field's exit check.
    c.irA(c.find(campo));
    c.setString(c.find(campo), "text", texto);
    c.irA(c.find("CAM_IDIOMA"));
    Object err = c.find("lstErr");
    if (err == null)
      return null;
    // Row 0, column 2 of lstErr holds the text of the first error.
    String m = c.getString(c.getItem(c.getItem(err, 0), 2), "text");
    // Closing the dialog means a later call finds no lstErr unless a new error appears.
    c.cerrarDialogo("dlgmensajeserrores");
    return m;
  }

  @Test
  public void validaLongitudYTipoDeDatoAlSalirDelCampo() throws Exception
  {
    c = Entorno.abrir("pnlvt");
    // "abcdefg" has 7 characters and the limit is 5, so the error names 5 and the field is left
    // empty.
    assertEquals("ERR-VAL001 - " + c.getEtiquetaSistema("TXT_LONG_MAX") + " 5", escribir("CAM_TEXTO", "abcdefg"));
    assertEquals("", c.getString(c.find("CAM_TEXTO"), "text"));
    assertTrue(escribir("CAM_TEXTO", "a").endsWith(c.getEtiquetaSistema("TXT_LONG_MIN") + " 2"));
    assertNull(escribir("CAM_TEXTO", "abc"));
    // tipodato, vmax, texto escrito, error mostrado (clave del sistema o texto), texto que queda
    String[][] casos = {
      {"F", null, "2024-02-29", "TXT_ERR_FORMATO_FECHA", ""}, {"F", null, "29-02-2024", null, "29-02-2024"},
      {"FH", null, "29-02-2024 25:00", "TXT_ERR_FORMATO_FECHAHORA", ""}, {"FH", null, "29-02-2024 10:30", null, "29-02-2024 10:30"},
      {"H", null, "25:00", "TXT_ERR_FORMATO_HORA", ""}, {"H", null, "10:30", null, "10:30"},
      {"N", null, "12.5", "TXT_ERR_VAL_PTO", ""}, {"N", "100", "150", "El valor '150' debe de ser menor o igual a: 100", ""},
      {"N", null, "007", null, "7"}, {"N", null, "9876543210", null, "9876543210"},
      {"ND", null, "x", "TXT_ERR_VAL_DEC_NUM", ""}, {"ND", null, "3", null, "3.0"}, {"ND", null, "12345678.9", null, "12345678.9"},
      {"E", null, "ana@correo", "TXT_ERR_EML_PTO_ARR", ""}, {"E", null, "ana@correo.es", null, "ana@correo.es"},
      {"U", null, "www.correo.es", "TXT_ERR_URL", ""}, {"U", null, "http://www.correo.es", null, "http://www.correo.es"}};
    // Each case sets tipodato and vmax on CAM_DATO before typing, so one field covers every type
    // in the table.
    for (int i = 0; i < casos.length; i++)
    {
      c.setString(c.find("CAM_DATO"), "tipodato", casos[i][0]);
      c.setString(c.find("CAM_DATO"), "vmax", casos[i][1]);
      String error = escribir("CAM_DATO", casos[i][2]);
      // Expected keys starting with TXT_ are checked by containment of the system label. Other
      // expected errors must match exactly after the "ERR-VAL001 - " prefix, and null means no
      // error may be shown.
      if (casos[i][3] != null && casos[i][3].startsWith("TXT_"))
        assertTrue(casos[i][2] + error, error != null && error.contains(c.getEtiquetaSistema(casos[i][3])));
      else
        assertEquals(casos[i][2], casos[i][3] == null ? null : "ERR-VAL001 - " + casos[i][3], error);
      // Rejected input leaves the field empty, and accepted input may be reformatted: "007" as N
      // becomes "7", and "3" as ND becomes "3.0".
      assertEquals(casos[i][4], c.getString(c.find("CAM_DATO"), "text"));
    }
  }

  @Test
  public void codigoTecleadoConDescripcionDesconocidoOCaducadoYAvisoDeCaducados() throws Exception
  {
    c = Entorno.abrir("pnlvt");
    assertNull(escribir("CAM_MUNICIPIO", "08187"));
    assertEquals("Sabadell", c.getString(c.find("CAM_MUNICIPIO_DES"), "text"));
    // An unknown code shows TXT_ERR_CODIGO in a message and empties the field. Accepting the
    // message leaves the focus on CAM_MUNICIPIO.
    escribir("CAM_MUNICIPIO", "99999");
    assertEquals(c.getEtiquetaSistema("TXT_ERR_CODIGO"), TablasValoresTest.mensaje(c));
    assertEquals("", c.getString(c.find("CAM_MUNICIPIO"), "text"));
    TablasValoresTest.aceptar(c);
    assertEquals("CAM_MUNICIPIO", c.campoConFoco());
    assertFalse(c.existenCaducados("pnlvt"));
    // An expired code is kept as typed, but its text colour is set to ff0000.
    escribir("CAM_MUNI_ANT", "08999");
    assertEquals("08999", c.getString(c.find("CAM_MUNI_ANT"), "text"));
    assertEquals("ff0000", c.getString(c.find("CAM_MUNI_ANT"), "c_text"));
    c.irA(c.find("CAM_IDIOMA_CAD"));
    // Choosing index 3 in CAM_IDIOMA_CAD and leaving the combo marks it the same way as the
    // expired text code.
    c.setInteger(c.find("CAM_IDIOMA_CAD"), "selected", 3);
    c.irA(c.find("CAM_IDIOMA"));
    assertEquals("ff0000", c.getString(c.find("CAM_IDIOMA_CAD"), "c_text"));
    assertTrue(c.existenCaducados("pnlvt"));
    assertTrue(c.estaInformado("CAM_MUNI_ANT"));
    List lineas = new ArrayList();
    Thread t = Entorno.contestar(false, lineas);
    // With expired values present and the message cancelled, validaCaducados returns false. The
    // message carries TXT_MSJ_CADUCADOS, the label "Municipio anterior" for the text field and the
    // name CAM_IDIOMA_CAD for the combo.
    assertFalse(c.validaCaducados("pnlvt"));
    t.join();
    assertTrue(lineas.toString(), lineas.contains(c.getEtiquetaSistema("TXT_MSJ_CADUCADOS")));
    assertTrue(lineas.toString(), lineas.toString().contains("Municipio anterior"));
    assertTrue(lineas.toString(), lineas.toString().contains("CAM_IDIOMA_CAD"));
    lineas.clear();
    t = Entorno.contestar(true, lineas);
    // When the message is accepted, the same check returns true.
    assertTrue(c.validaCaducados("pnlvt", false));
    t.join();
    assertFalse(lineas.isEmpty());
    // Valid values in both fields bring the colour back to 000000, and validaCaducados then
    // passes.
    escribir("CAM_MUNI_ANT", "08019");
    c.irA(c.find("CAM_IDIOMA_CAD"));
    c.setInteger(c.find("CAM_IDIOMA_CAD"), "selected", 0);
    c.irA(c.find("CAM_IDIOMA"));
    assertEquals("000000", c.getString(c.find("CAM_MUNI_ANT"), "c_text"));
    assertTrue(c.validaCaducados("pnlvt"));
  }
}
