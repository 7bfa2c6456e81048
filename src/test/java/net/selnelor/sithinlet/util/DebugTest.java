/*
 * Checks that a request shows one progress bar only while it runs, and that the log file receives
 * only the levels of the current debug mode. peticion builds the request (module, process EJEMPLO,
 * action CONSULTAR). log reads the whole log file so each test can compare what was added after a
 * call.
 */
package net.selnelor.sithinlet.util;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.obj.InfoProceso;
import net.selnelor.ejemplo.ClienteEjemplo;
import net.selnelor.ini.Entorno;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.compext.ProgressBar;

/**
 * J30 barra de progreso de las peticiones y fichero de log.
 */
public class DebugTest
{
  static InfoProceso peticion(String modulo)
  {
    InfoProceso ip = new InfoProceso();
    ip.setModulo(modulo);
    ip.setProceso("EJEMPLO");
    ip.setAccion("CONSULTAR");
    return ip;
  }

  @Test
  public void laBarraSeVeMientrasDuraLaPeticion() throws Exception
  {
    SiThinlet ej = Entorno.abrir("EJE.EJEMPLO", ClienteEjemplo.class, null);
    final List vistas = new ArrayList();
    // Polls every window until interrupted and records each ProgressBar that is showing, once
    // each. yield gives other threads a turn during the busy loop.
    Thread vigia = new Thread()
    {
      public void run()
      {
        while (!isInterrupted())
        {
          Window[] w = Window.getWindows();
          for (int i = 0; i < w.length; i++)
            if (w[i] instanceof ProgressBar && w[i].isShowing() && !vistas.contains(w[i]))
              vistas.add(w[i]);
          Thread.yield();
        }
      }
    };
    vigia.start();
    assertNotNull(ej.procesarPeticion(peticion("EJE"), "Ejemplo"));
    vigia.interrupt();
    // Interrupting and then joining ensures the watcher has stopped writing to the list before it
    // is read.
    vigia.join();
    // Exactly one bar was seen during the request, and it is hidden again once procesarPeticion
    // returns.
    assertEquals(1, vistas.size());
    Dialog barra = (Dialog)vistas.get(0);
    assertEquals(SiThinlet.propMsjSistema.getProperty("TXT_TIT_PROGRESS_BAR"), barra.getTitle());
    assertFalse(barra.isShowing());
  }

  static String log() throws Exception
  {
    File f = new File(SiThinlet.getRutaTemporales() + "logSicas", "logSicas.log");
    return new String(UtilApplet.getTotalBytesFichero(new FileInputStream(f)));
  }

  @Test
  public void elLogRecibeSoloLasTrazasDelModo() throws Exception
  {
    SiThinlet ej = Entorno.abrir("EJE.EJEMPLO", ClienteEjemplo.class, null);
    String antes = log();
    try
    {
      // With an empty mode, the failing request to module OTRO returns null and nothing is written
      // to the log.
      ej.establecerModoDebug("");
      assertNull(ej.procesarPeticion(peticion("OTRO"), "Ejemplo"));
      assertEquals(antes, log());
      ej.establecerModoDebug("e");
      ej.procesarPeticion(peticion("OTRO"), "Ejemplo");
      // Only the text added after antes is checked, which relies on the log growing by appending.
      String nuevo = log().substring(antes.length());
      // (?s) lets ".*" span line breaks. The line needs a date, a time, the [ERROR] level, the
      // class name and the error text.
      assertTrue(nuevo, nuevo.matches("(?s)\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d \\[ERROR\\] "
        + "net.selnelor.sithinlet.ProcesarPeticion: Error al enviar o recibir datos al servidor. "
        + "java.lang.Exception: ERADM0289.*"));
      assertFalse(nuevo.contains("OTRO:EJEMPLO"));
      antes = log();
      // In mode "MW" the request is logged as a [MENSAJE] line naming OTRO:EJEMPLO, and no error
      // line is written.
      ej.establecerModoDebug("MW");
      ej.procesarPeticion(peticion("OTRO"), "Ejemplo");
      nuevo = log().substring(antes.length());
      assertTrue(nuevo.contains("[MENSAJE] net.selnelor.sithinlet.ProcesarPeticion: Realizando petici"));
      assertTrue(nuevo.contains("OTRO:EJEMPLO"));
      assertFalse(nuevo.contains("ERADM0289"));
    }
    finally
    {
      // Puts the mode back to "WE" so other tests start with it.
      ej.establecerModoDebug("WE");
    }
  }
}
