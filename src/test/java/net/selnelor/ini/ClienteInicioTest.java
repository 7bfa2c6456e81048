/*
 * Each test starts from the client prepared by Entorno and checks startup, opening another client
 * and sending requests to the server. The first test reads the startup screen, then rewrites the
 * disk copy of the start panel so that a second client can only show the changed control if it
 * loaded that copy, and finally points Thinlet.web at an unreachable address so startup fails.
 * Shared static state (Thinlet.web, the session system property) is changed inside try blocks and
 * restored in finally so that later tests see the original values.
 */
package net.selnelor.ini;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.obj.InfoProceso;
import net.selnelor.ejemplo.ClienteEjemplo;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.thinlet.Thinlet;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * J1 arranque, J3 apertura de otro cliente y J6 peticiones al servidor.
 */
public class ClienteInicioTest
{
  @Test
  public void arrancaConSuPantallaYLuegoLaTomaDeLaCacheDeDisco() throws Exception
  {
    ClienteInicio ci = Entorno.arrancar();
    assertTrue(ci.initOk());
    assertEquals("Inicio - Procesos", ((Frame)ci.getParent()).getTitle());
    assertEquals("Bienvenido/a, Ana Garcia (Oficina de Empleo Centro)", ci.getString(ci.find("lblBienvenida"), "text"));
    assertEquals("EJE.EJEMPLO", ci.getString(ci.getItem(ci.find("lstProcesos"), 0), "name"));
    // La copia en disco se usa si el servidor no devuelve la pantalla (mismo hashcode).
    String ruta = SiThinlet.getRutaTemporales() + "pantallas";
    Map copia = (Map)UtilApplet.getFichero(ruta, ClienteInicio.PNL_INICIO);
    String xml = (String)copia.get("CONT_FIC_XML");
    // Renaming the list in the cached XML makes the source visible: finding lstDeDisco on the
    // second client proves the panel came from disk, not from the server.
    copia.put("CONT_FIC_XML", xml.replace("lstProcesos", "lstDeDisco"));
    UtilApplet.guardarFichero(ruta, ClienteInicio.PNL_INICIO, copia);
    ClienteInicio segundo = new ClienteInicio();
    try
    {
      assertTrue(segundo.iniciar(Entorno.conf));
      assertNotNull(segundo.find("lstDeDisco"));
    }
    finally
    {
      // Restoring the original XML in finally keeps a failed assertion from leaving the altered
      // copy on disk for later runs.
      copia.put("CONT_FIC_XML", xml);
      UtilApplet.guardarFichero(ruta, ClienteInicio.PNL_INICIO, copia);
    }
    segundo.formatearPantalla("noexiste");
    assertEquals(4, segundo.getInicioCorrecto());
    // Sin servidor la descarga de las pantallas falla y el inicio no se da por bueno.
    ClienteInicio sinServidor = new ClienteInicio();
    sinServidor.misPaneles = new HashMap();
    sinServidor.misDialogos = new HashMap();
    String web = Thinlet.web;
    // Port 1 on the loopback address is expected to refuse the connection, so the screen download
    // fails without a real server.
    Thinlet.web = "http://127.0.0.1:1/";
    try
    {
      sinServidor.init();
    }
    finally
    {
      Thinlet.web = web;
    }
    assertFalse(sinServidor.initOk());
  }

  @Test
  public void abreElClienteDeEjemploConElIntercambioYAvisaDeUnaClaseQueNoExiste() throws Exception
  {
    ClienteInicio ci = Entorno.arrancar();
    Map datos = new HashMap();
    datos.put("CAM_NOMBRE", "Luis");
    ci.abrirClienteA("eje", "ejemplo", datos, false);
    SiThinlet ej = (SiThinlet)((Frame)SiThinlet.unicFrames.get(ClienteEjemplo.class.getName())).getComponent(0);
    assertEquals(datos, ej.getIntercambio("ENTRADA"));
    assertEquals(ClienteInicio.class.getName(), ej.getClienteOrigen().get("CL_CLASE"));
    assertEquals("Castellano", ej.getString(ej.getItem(ej.find("CAM_IDIOMA"), 0), "text"));
    ej.invoke(ej.find("btnOrdenar"), null, "action");
    assertEquals(2, ej.getCount(ej.find("cmb_seleccion_columna_1")));
    List lineas = new ArrayList();
    // The thread starts before the failing open and is joined after it, so lineas holds the
    // messages the client produced; the first one must be the process error label.
    Thread t = Entorno.contestar(true, lineas);
    // Mapping EJE.FALTA to a class that is not on the classpath forces the client-loading error
    // path.
    SiThinlet.propClientesJava.setProperty("EJE.FALTA", "net.selnelor.NoExiste");
    ci.abrirClienteA("EJE", "FALTA", null, false);
    t.join();
    assertEquals(ci.getEtiquetaSistema("TXT_MSJ_ERR_PRO"), lineas.get(0));
  }

  @Test
  public void enviaPeticionesSoloConAccesoYConSesionValida() throws Exception
  {
    ClienteEjemplo ej = (ClienteEjemplo)Entorno.abrir("EJE.EJEMPLO", ClienteEjemplo.class, null);
    InfoProceso ip = new InfoProceso();
    ip.setModulo("EJE");
    ip.setProceso("EJEMPLO");
    ip.setAccion("CONSULTAR");
    InfoProceso r = (InfoProceso)ej.procesarPeticion(ip, "Ejemplo");
    // The server date must look like dd-MM-yyyy HH:mm, and the client keeps the same value in
    // fechaServidor.
    assertTrue(r.getFechaServidor().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
    assertEquals(r.getFechaServidor(), ej.fechaServidor);
    Map meta = (Map)SiThinlet.cacheMeta.get("EJE.EJEMPLO.CONSULTAR");
    assertEquals("$fechaHoy", ((Map)meta.get("CAM_FECHA")).get("CAM_VAL_OMI"));
    ip.setModulo("OTRO");
    // Module OTRO has no granted actions, so the request is not sent and the result is null.
    assertNull(ej.procesarPeticion(ip, "Ejemplo"));
    String sesion = System.getProperty("sicas.usuario.id_sesion");
    // An invalid session id should make the client show the expired-session label as the first
    // item of panelMsjEmergente.
    System.setProperty("sicas.usuario.id_sesion", "caducada");
    try
    {
      ip.setModulo("EJE");
      ej.procesarPeticion(ip, "Ejemplo");
    }
    finally
    {
      System.setProperty("sicas.usuario.id_sesion", sesion);
    }
    Object mensaje = ej.getItem(ej.find("panelMsjEmergente"), 0);
    assertEquals(ej.getEtiquetaSistema("TXT_SESION_CADUCADA"), ej.getString(mensaje, "text"));
  }
}
