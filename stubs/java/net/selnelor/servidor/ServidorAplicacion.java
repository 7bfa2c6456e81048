package net.selnelor.servidor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.obj.InfoInit;
import net.obj.InfoProceso;

/**
 * STAND-IN (stubs/): sustituto pequeño del servidor de aplicaciones al que habla el cliente, que no
 * forma parte de este proyecto. Servidor HTTP del JDK escuchando en 127.0.0.1 con el protocolo del
 * cliente (UtilApplet.putGetObject): recibe por POST un objeto serializado y comprimido con gzip y
 * devuelve otro comprimido. Las pantallas se leen del classpath (RUTA_FIC + ".xml"/".properties") y
 * los usuarios, tablas de valores y procesos de los ficheros de la carpeta de datos (stubs/datos).
 * Un GET devuelve el fichero de datos/recursos con esa ruta (recursos y páginas); un HEAD, si existe.
 */
public class ServidorAplicacion implements HttpHandler
{
  /** Sesiones abiertas: identificador de sesión -> usuario */
  private Map sesiones = new HashMap();
  private File datos;
  private HttpServer servidor;

  public ServidorAplicacion(File datos)
  {
    this.datos = datos;
  }

  /**
   * Arranca el servidor en 127.0.0.1 y el puerto indicado (0 = uno libre).
   * @return el puerto en el que escucha
   */
  public int arrancar(int puerto) throws IOException
  {
    servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
    servidor.createContext("/", this);
    servidor.start();
    return servidor.getAddress().getPort();
  }

  public void parar()
  {
    servidor.stop(0);
  }

  /**
   * Argumentos: puerto (por omisión la propiedad servidor.puerto o 8090) y carpeta de datos.
   */
  public static void main(String[] args) throws Exception
  {
    int puerto = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("servidor.puerto", "8090"));
    File dir = new File(args.length > 1 ? args[1] : "stubs/datos");
    new ServidorAplicacion(dir).arrancar(puerto);
    System.out.println("Servidor de aplicaciones en http://127.0.0.1:" + puerto + "/");
  }

  public void handle(HttpExchange ex) throws IOException
  {
    try
    {
      String ruta = ex.getRequestURI().getPath();
      // El cargador de recursos del cliente (URLClassLoader) pregunta antes con HEAD si existen.
      if (ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))
      {
        File f = new File(new File(datos, "recursos"), ruta);
        if (!f.isFile() || ex.getRequestMethod().equals("HEAD"))
        {
          ex.sendResponseHeaders(f.isFile() ? 200 : 404, -1);
          return;
        }
        ex.sendResponseHeaders(200, f.length());
        OutputStream os = ex.getResponseBody();
        Files.copy(f.toPath(), os);
        os.close();
        return;
      }
      Object peticion = new ObjectInputStream(new GZIPInputStream(ex.getRequestBody())).readObject();
      String servlet = ruta.substring(ruta.lastIndexOf('/') + 1);
      Object respuesta;
      if (servlet.equals("InicioSesion"))
        respuesta = inicioSesion((InfoInit)peticion);
      else if (servlet.equals("InicioClientes"))
        respuesta = inicioClientes((InfoInit)peticion);
      else if (servlet.equals("TablasValores"))
        respuesta = tablasValores((Map)peticion);
      else
        respuesta = proceso(servlet, (InfoProceso)peticion);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bos));
      oos.writeObject(respuesta);
      oos.close();
      ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
      ex.sendResponseHeaders(200, bos.size());
      OutputStream os = ex.getResponseBody();
      bos.writeTo(os);
      os.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ex.sendResponseHeaders(500, -1);
    }
    finally
    {
      ex.close();
    }
  }

  /**
   * Abre una sesión para un usuario conocido de usuarios.properties: datos del usuario, acciones,
   * ámbitos, permisos y los tratos de las tablas de valores. Un usuario desconocido recibe
   * errorProceso y ninguna fecha.
   */
  private InfoInit inicioSesion(InfoInit peticion) throws IOException
  {
    String usuario = (String)peticion.getInfo().get("user");
    Properties u = leer("usuarios.properties");
    InfoInit r = new InfoInit();
    if (u.getProperty(usuario + ".nombre") == null)
    {
      r.setErrorProceso(true);
      return r;
    }
    String sesion = Long.toHexString(System.nanoTime()) + usuario.hashCode();
    sesiones.put(sesion, usuario);
    Map info = new HashMap();
    info.put("ID_SESION", sesion);
    String[] campos = {"identificador", "login", "nombre", "apellido1", "entidad.nombre"};
    for (int i = 0; i < campos.length; i++)
      info.put(campos[i], u.getProperty(usuario + "." + campos[i]));
    Map acciones = new HashMap();
    Map ambitos = new HashMap();
    Map permCam = new HashMap();
    Map permAgr = new HashMap();
    for (Iterator it = u.keySet().iterator(); it.hasNext(); )
    {
      String clave = (String)it.next();
      if (!clave.startsWith(usuario + "."))
        continue;
      String resto = clave.substring(usuario.length() + 1);
      List valores = lista(u.getProperty(clave));
      if (resto.startsWith("acciones."))
      {
        Map m = new HashMap();
        for (int i = 0; i < valores.size(); i++)
          m.put(valores.get(i), "S");
        acciones.put(resto.substring(9), m);
      }
      else if (resto.startsWith("ambito."))
        ambitos.put(resto.substring(7), valores);
      else if (resto.startsWith("CAMPOS_"))
        permCam.put(resto, valores);
      else if (resto.startsWith("AGRUPACIONES_"))
        permAgr.put(resto, valores);
    }
    info.put("ACCIONES", acciones);
    info.put("AMBITOS", ambitos);
    info.put("PERM_CAM", permCam);
    info.put("PERM_AGR", permAgr);
    info.put("TRATOS", new HashMap(leer("tratos.properties")));
    r.setInfo(info);
    r.setFechaServidor(ahora());
    return r;
  }

  /**
   * Devuelve las pantallas pedidas con sus hashcodes; el contenido va a null cuando el cliente ya
   * tiene el mismo hashcode. Una pantalla que no existe no se devuelve.
   */
  private InfoInit inicioClientes(InfoInit peticion) throws IOException
  {
    InfoInit r = new InfoInit();
    r.setModulo(peticion.getModulo());
    r.setProceso(peticion.getProceso());
    r.setPaneles(pantallas(peticion.getPaneles()));
    r.setDialogos(pantallas(peticion.getDialogos()));
    r.setDialogosComunes(pantallas(peticion.getDialogosComunes()));
    r.setApariencia(leer("apariencia.properties"));
    r.setMetaProceso(metaProceso(peticion.getModulo(), peticion.getProceso()));
    r.setFechaServidor(ahora());
    return r;
  }

  private Map pantallas(Map pedidas) throws IOException
  {
    if (pedidas == null)
      return null;
    Map r = new HashMap();
    for (Iterator it = pedidas.keySet().iterator(); it.hasNext(); )
    {
      String nombre = (String)it.next();
      Map pedida = (Map)pedidas.get(nombre);
      String ruta = (String)pedida.get("RUTA_FIC");
      InputStream xml = getClass().getClassLoader().getResourceAsStream(ruta + ".xml");
      if (xml == null)
        continue;
      String contenido = new String(leerTodo(xml), "UTF-8");
      Properties prop = new Properties();
      InputStream ip = getClass().getClassLoader().getResourceAsStream(ruta + ".properties");
      if (ip != null)
      {
        prop.load(ip);
        ip.close();
      }
      String hashXml = String.valueOf(contenido.hashCode());
      String hashProp = String.valueOf(prop.hashCode());
      Map info = new HashMap();
      info.put("RUTA_FIC", ruta);
      info.put("HASHCODE_XML", hashXml);
      info.put("HASHCODE_PROP", hashProp);
      // El cliente envía "0" cuando no tiene copia en disco.
      boolean enDisco = !"0".equals(pedida.get("HASHCODE_XML"));
      info.put("CONT_FIC_XML", enDisco && hashXml.equals(pedida.get("HASHCODE_XML")) ? null : contenido);
      info.put("CONT_FIC_PROP", enDisco && hashProp.equals(pedida.get("HASHCODE_PROP")) ? null : prop);
      r.put(nombre, info);
    }
    return r;
  }

  /**
   * Metainformación del proceso leída de procesos.properties: MOD.PROC.meta.CAMPO.ATRIBUTO=valor.
   */
  private Map metaProceso(String modulo, String proceso) throws IOException
  {
    Map meta = new HashMap();
    meta.put("SERVER_NAME", "127.0.0.1");
    Properties p = leer("procesos.properties");
    String prefijo = modulo + "." + proceso + ".meta.";
    Map proc = new HashMap();
    for (Iterator it = p.keySet().iterator(); it.hasNext(); )
    {
      String clave = (String)it.next();
      if (!clave.startsWith(prefijo))
        continue;
      String resto = clave.substring(prefijo.length());
      int i = resto.lastIndexOf('.');
      Map campo = (Map)proc.get(resto.substring(0, i));
      if (campo == null)
        proc.put(resto.substring(0, i), campo = new HashMap());
      campo.put(resto.substring(i + 1), p.getProperty(clave));
    }
    if (!proc.isEmpty())
    {
      Map m = new HashMap();
      m.put("META_PROC", proc);
      meta.put("META_PROCESO", m);
    }
    return meta;
  }

  /**
   * Cualquier otro servlet: USUARIO_NO_VALIDO para una sesión desconocida; si no, la fecha, el
   * módulo y proceso, la metainformación y los mensajes que procesos.properties tenga para la
   * acción (MOD.PROC[.ACCION].error|adv|inf.CAMPO=texto).
   */
  private InfoProceso proceso(String servlet, InfoProceso peticion) throws IOException
  {
    InfoProceso r = new InfoProceso();
    r.setModulo(peticion.getModulo());
    r.setProceso(peticion.getProceso());
    Map meta = peticion.getMetainfo();
    if (meta == null || !sesiones.containsKey(meta.get("sicas.usuario.id_sesion")))
    {
      r.setAccion("USUARIO_NO_VALIDO");
      return r;
    }
    r.setAccion(peticion.getAccion());
    r.setFechaServidor(ahora());
    r.setMetainfo(metaProceso(peticion.getModulo(), peticion.getProceso()));
    Properties p = leer("procesos.properties");
    String prefijo = peticion.getModulo() + "." + peticion.getProceso()
      + (peticion.getAccion() == null ? "" : "." + peticion.getAccion()) + ".";
    for (Iterator it = p.keySet().iterator(); it.hasNext(); )
    {
      String clave = (String)it.next();
      if (!clave.startsWith(prefijo))
        continue;
      String[] partes = clave.substring(prefijo.length()).split("\\.", 2);
      if (partes.length < 2)
        continue;
      if (partes[0].equals("error"))
        r.getMapaMsgErrores().addError(partes[1], servlet, p.getProperty(clave));
      else if (partes[0].equals("adv"))
        r.getMapaMsgAdvertencias().addAdv(partes[1], p.getProperty(clave));
      else if (partes[0].equals("inf"))
        r.getMapaMsgInformativos().addAdv(partes[1], p.getProperty(clave));
    }
    return r;
  }

  /**
   * Tablas de valores de tablas.txt (DEFCOD;CLAVE;CODIGO;DESCRIPCION;S si está caducado).
   */
  private Object tablasValores(Map peticion) throws IOException
  {
    String tipo = (String)peticion.get("TIPO");
    Map d = (Map)peticion.get("DATOS");
    if (d == null)
      d = new HashMap();
    String defcod = (String)d.get("DEFCOD");
    String codigo = (String)d.get("CODIGO");
    List filas = filas(defcod, d.get("CLAVE"));
    if (tipo.equals("TABLAS_VALORES"))
    {
      String filtro = (String)d.get("FILTRO");
      HashMap datos = new HashMap();
      for (int i = 0; i < filas.size(); i++)
      {
        String[] f = (String[])filas.get(i);
        if (f[4].equals("S"))
          continue;
        if (filtro != null && !filtro.equals("") && codigo != null && !contiene(f[3], codigo))
          continue;
        datos.put(f[2], f[3]);
      }
      Map r = new HashMap();
      String checksum = String.valueOf(datos.hashCode());
      r.put("CHECKSUM", checksum);
      r.put("DATOS", checksum.equals(d.get("CHECKSUM")) ? null : datos);
      return r;
    }
    if (tipo.equals("BUSCA_CADENA"))
    {
      HashMap r = new HashMap();
      for (int i = 0; i < filas.size(); i++)
      {
        String[] f = (String[])filas.get(i);
        if (f[4].equals("N") && contiene(f[3], (String)d.get("CADENA")))
          r.put(f[2], f[3]);
      }
      return r;
    }
    if (tipo.equals("VAL_CAD") || tipo.equals("TABLAS_VALORES_VALOR") || tipo.equals("TABLAS_VALORES_PADRE"))
    {
      List padres = new ArrayList();
      for (int i = 0; i < filas.size(); i++)
      {
        String[] f = (String[])filas.get(i);
        if (tipo.equals("VAL_CAD") && f[2].equals(codigo) && f[4].equals("S"))
          return f[3];
        if (tipo.equals("TABLAS_VALORES_VALOR") && f[3].equals(codigo))
          return f[2];
        if (tipo.equals("TABLAS_VALORES_PADRE") && f[2].equals(codigo) && !f[1].equals(""))
          padres.add(f[1]);
      }
      return tipo.equals("TABLAS_VALORES_PADRE") ? padres : null;
    }
    if (tipo.equals("VAL_CAD_FILTRO") || tipo.equals("VAL_CAD_FILTRO_SOLO_CAD"))
    {
      HashMap datos = new HashMap();
      for (int i = 0; i < filas.size(); i++)
      {
        String[] f = (String[])filas.get(i);
        if ((codigo == null || f[2].equals(codigo)) && (tipo.equals("VAL_CAD_FILTRO") || f[4].equals("S")))
          datos.put(f[2], f[3]);
      }
      Map r = new HashMap();
      r.put("DATOS", datos);
      return r;
    }
    // Resto de tipos (PARAMETROS_FUNCIONALES, METAINFORMACION, ...): genericos.properties con
    // TIPO.valor.ATRIBUTO=texto, devuelto como mapa; TIPO.valor=S|N como Boolean.
    Properties p = leer("genericos.properties");
    String valor = "";
    for (Iterator it = d.keySet().iterator(); it.hasNext(); )
    {
      Object v = d.get(it.next());
      if (v instanceof String)
        valor = (String)v;
    }
    String prefijo = tipo + "." + valor;
    if (p.getProperty(prefijo) != null)
      return Boolean.valueOf(p.getProperty(prefijo).equals("S"));
    HashMap r = new HashMap();
    for (Iterator it = p.keySet().iterator(); it.hasNext(); )
    {
      String clave = (String)it.next();
      if (clave.startsWith(prefijo + "."))
        r.put(clave.substring(prefijo.length() + 1), p.getProperty(clave));
    }
    return r.isEmpty() ? null : r;
  }

  /**
   * Filas de un defcod cuya clave es la pedida (una clave, una lista de claves o ninguna).
   */
  private List filas(String defcod, Object clave) throws IOException
  {
    List r = new ArrayList();
    if (defcod == null)
      return r;
    List lineas = Files.readAllLines(new File(datos, "tablas.txt").toPath());
    for (int i = 0; i < lineas.size(); i++)
    {
      String[] f = ((String)lineas.get(i)).split(";", -1);
      if (f.length < 5 || !f[0].equals(defcod))
        continue;
      if (clave instanceof String && !clave.equals(f[1]))
        continue;
      if (clave instanceof List && !((List)clave).isEmpty() && !((List)clave).contains(f[1]))
        continue;
      r.add(f);
    }
    return r;
  }

  /** Busca el texto sin distinguir mayúsculas ni acentos */
  private static boolean contiene(String texto, String buscado)
  {
    return normalizar(texto).contains(normalizar(buscado));
  }

  private static String normalizar(String s)
  {
    return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
  }

  private static List lista(String valor)
  {
    return valor.equals("") ? new ArrayList() : new ArrayList(Arrays.asList(valor.split(",")));
  }

  private Properties leer(String fichero) throws IOException
  {
    Properties p = new Properties();
    File f = new File(datos, fichero);
    if (f.isFile())
    {
      InputStream is = new FileInputStream(f);
      p.load(is);
      is.close();
    }
    return p;
  }

  private static byte[] leerTodo(InputStream is) throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = is.read(b)) > 0; )
      bos.write(b, 0, n);
    is.close();
    return bos.toByteArray();
  }

  private static String ahora()
  {
    return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
  }
}
