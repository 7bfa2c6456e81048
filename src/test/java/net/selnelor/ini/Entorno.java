package net.selnelor.ini;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.selnelor.servidor.ServidorAplicacion;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.compext.ClPopUp;
import net.selnelor.sithinlet.compext.PopUpConf;

/**
 * Entorno de las pruebas: arranca una vez por JVM el servidor de prueba (stubs/) en un puerto libre
 * y el cliente de inicio como lo hace ClienteInicio.main, y abre clientes como los abre la pantalla
 * de inicio.
 */
public class Entorno
{
  public static ServidorAplicacion servidor;
  public static ClienteInicio inicio;
  public static Properties conf = new Properties();

  /**
   * Cliente de prueba: muestra la pantalla cuyo nombre recibe como intercambio
   * (src/test/resources/pantallas/nombre.xml y .properties).
   */
  public static class ClientePrueba extends SiThinlet
  {
    public void init(Object pantalla)
    {
      misPaneles = new HashMap();
      misPaneles.put(pantalla, "pantallas/" + pantalla);
      misDialogos = new HashMap();
      init();
      formatearPantalla((String)pantalla);
    }
  }

  public static ClienteInicio arrancar() throws Exception
  {
    if (inicio == null)
    {
      servidor = new ServidorAplicacion(new File("stubs/datos"));
      conf.load(ClienteInicio.class.getResourceAsStream("/cliente.properties"));
      conf.setProperty("web", "http://127.0.0.1:" + servidor.arrancar(0) + "/");
      inicio = new ClienteInicio();
      if (!inicio.iniciar(conf))
        throw new IllegalStateException("sin sesion");
    }
    return inicio;
  }

  /**
   * Abre desde el inicio, en su ventana, un cliente de la clase dada con el intercambio dado.
   * @return el cliente, o null si no se abrió
   */
  public static SiThinlet abrir(String modproc, Class clase, Object intercambio) throws Exception
  {
    arrancar();
    Map mapa = new HashMap();
    mapa.put("intercambio", intercambio);
    if (!inicio.abrirComponente(modproc, clase.getName(), mapa, "", false))
      return null;
    return (SiThinlet)((Frame)SiThinlet.unicFrames.get(clase.getName())).getComponent(0);
  }

  /**
   * Abre un ClientePrueba con la pantalla de prueba indicada.
   */
  public static ClientePrueba abrir(String pantalla) throws Exception
  {
    return (ClientePrueba)abrir("PRU.PRUEBA", ClientePrueba.class, pantalla);
  }

  /**
   * Contesta desde otro hilo el próximo mensaje modal (PopUpConf): anota sus líneas en lineas y
   * pulsa aceptar o cancelar.
   */
  public static Thread contestar(final boolean aceptar, final List lineas)
  {
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          for (int i = 0; i < 200; i++)
          {
            Window[] w = Window.getWindows();
            for (int j = 0; j < w.length; j++)
            {
              if (w[j] instanceof PopUpConf && w[j].isShowing())
              {
                ClPopUp p = (ClPopUp)((PopUpConf)w[j]).getComponent(0);
                Object[] l = p.getItems(p.find("panelMsjConf"));
                for (int k = 0; k < l.length; k++)
                  lineas.add(p.getString(l[k], "text"));
                if (aceptar)
                  p.aceptar();
                else
                  p.cancelar();
                return;
              }
            }
            Thread.sleep(50);
          }
        }
        catch (InterruptedException e)
        {
        }
      }
    };
    t.start();
    return t;
  }
}
