package net.selnelor.sithinlet.thinlet;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Capa propia sobre el toolkit Thinlet: añade a su dtd los atributos de los formularios (origendato,
 * obligatorio, c_text, onlostfocus...) y les da comportamiento, y ofrece los accesos que usan
 * SiThinlet y los widgets.
 * Los componentes de Thinlet son arrays enlazados de pares clave-valor; sus accesos internos son
 * privados y se alcanzan por reflexión.
 */
public class Thinlet extends thinlet.Thinlet {

  /** Base de la aplicación web (con la barra final): new URL(web + url). */
  public static String web;

  /** Valor del campo al entrar en él; lo escribe EvaluarFocus. */
  public String valorAntes;

  /** Propiedad en la que se guarda el objeto asociado a cada componente. */
  private static final String OBJETO = "objeto";

  /** Evento propio y evento del toolkit que lo dispara (onlostfocus va por perderFoco). */
  private static final String[][] EVENTOS = {{"onsetfocus", "focusgained"}, {"action2click", "perform"}};

  /** dtd del toolkit: triples clase, superclase, atributos {tipo, nombre, parte, omisión}. */
  private static Object[] dtd;
  private static Method get;
  private static Method set;
  private static Method getDefinition;
  private static Method invocar;
  private static Method maquetar;
  private static Method desplazar;
  private static Field foco;

  /**
   * Se ejecuta una sola vez: añade los atributos propios a las clases raíz del dtd del toolkit
   * (component, choice, row, tab), con lo que parse, los accesos tipados, setMethod e invoke los
   * aceptan.
   */
  static {
    try {
      Class t = thinlet.Thinlet.class;
      Field campo = t.getDeclaredField("dtd");
      campo.setAccessible(true);
      dtd = (Object[]) campo.get(null);
      Integer cero = new Integer(0);
      anyadirAtributos("component", new Object[][] {
        {"string", "origendato", null, null}, {"string", "cam_des", null, null},
        {"string", "cam_cod", null, null}, {"string", "filtra_por", null, null},
        {"string", "filtra_a", null, null}, {"string", "tipodato", null, null},
        {"string", "vmin", null, null}, {"string", "vmax", null, null},
        {"string", "acc_nom", null, null}, {"string", "mod_nom", null, null},
        {"string", "checked", null, null}, {"string", "nochecked", null, null},
        {"string", "c_text", null, null},
        {"boolean", "obligatorio", null, Boolean.FALSE}, {"boolean", "qsicas", null, Boolean.FALSE},
        {"boolean", "filtro", null, Boolean.FALSE},
        {"integer", "maxlength", null, cero}, {"integer", "minlength", null, cero},
        {"integer", "numregpag", null, cero}, {"integer", "ocurrencias", null, cero},
        {"method", "onsetfocus"}, {"method", "onlostfocus"}, {"method", "action2click"}});
      anyadirAtributos("choice", new Object[][] {
        {"boolean", "expired", null, Boolean.FALSE},
        {"string", "valor", null, null}, {"string", "c_text", null, null},
        {"string", "origendato", null, null}, {"string", "tipodato", null, null},
        {"string", "componentes", null, null}, {"string", "comp_separator", null, null},
        {"string", "acc_nom", null, null}, {"string", "mod_nom", null, null}});
      anyadirAtributos("tab", new Object[][] {{"boolean", "visible", "parent", Boolean.TRUE}});
      anyadirAtributos("row", new Object[][] {
        {"integer", "posicion", null, cero}, {"string", "estado", null, null},
        {"boolean", "enabled", null, Boolean.TRUE}});

      get = t.getDeclaredMethod("get", new Class[] {Object.class, Object.class});
      set = t.getDeclaredMethod("set", new Class[] {Object.class, Object.class, Object.class});
      getDefinition = t.getDeclaredMethod("getDefinition", new Class[] {Object.class, String.class, String.class});
      invocar = t.getDeclaredMethod("invoke", new Class[] {Object.class, Object.class, String.class});
      maquetar = t.getDeclaredMethod("doLayout", new Class[] {Object.class});
      desplazar = t.getDeclaredMethod("scrollToVisible",
        new Class[] {Object.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
      foco = t.getDeclaredField("focusowner");
      Object[] accesos = {get, set, getDefinition, invocar, maquetar, desplazar, foco};
      for (int i = 0; i < accesos.length; i++) {
        ((AccessibleObject) accesos[i]).setAccessible(true);
      }
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** Apariencia recibida en setColores. */
  private Properties propApariencia;
  /** Nombre de cada icono cargado con getIcon, para volver a escribirlo en las copias. */
  private Map rutasIconos = new HashMap();
  /** Componente que tenía el foco al abrir un diálogo o mensaje. */
  private Object ultimoFoco;
  /** Componente cuyo onlostfocus se está ejecutando. */
  private Object saliendo;
  private URL codeBase;
  private AppletContext appletContext;

  /**
   * Añade las definiciones a las de la clase indicada del dtd (triples clase, superclase,
   * atributos).
   */
  private static void anyadirAtributos(String clase, Object[][] nuevos) {
    for (int i = 0; i < dtd.length; i += 3) {
      if (clase.equals(dtd[i])) {
        Object[][] viejos = (Object[][]) dtd[i + 2];
        int n = (viejos == null) ? 0 : viejos.length;
        Object[][] todos = new Object[n + nuevos.length][];
        if (n > 0) System.arraycopy(viejos, 0, todos, 0, n);
        System.arraycopy(nuevos, 0, todos, n, nuevos.length);
        dtd[i + 2] = todos;
      }
    }
  }

  /**
   * Llama a un método privado del toolkit.
   */
  private Object privado(Method m, Object[] args) {
    try {
      return m.invoke(this, args);
    } catch (InvocationTargetException e) {
      if (e.getTargetException() instanceof RuntimeException) throw (RuntimeException) e.getTargetException();
      throw new RuntimeException(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Valor guardado en el componente para la clave, o null. El toolkit compara las claves por
   * identidad, así que se usa la cadena interna.
   */
  private Object valor(Object c, String clave) {
    return privado(get, new Object[] {c, clave.intern()});
  }

  private void guardar(Object c, String clave, Object valor) {
    privado(set, new Object[] {c, clave, valor});
  }

  /**
   * Lee el documento y aplica a los componentes creados los atributos propios: color de texto,
   * eventos de foco y doble clic, y filas desactivadas.
   */
  public Object parse(InputStream is, Object handler) throws IOException {
    Object raiz = super.parse(is, handler);
    ajustar(raiz);
    return raiz;
  }

  private void ajustar(Object c) {
    String color = (String) valor(c, "c_text");
    if (color != null) setString(c, "c_text", color);
    for (int i = 0; i < EVENTOS.length; i++) {
      Object metodo = valor(c, EVENTOS[i][0]);
      if (metodo != null) guardar(c, EVENTOS[i][1], metodo);
    }
    if (valor(c, "onlostfocus") != null) super.setMethod(c, "focuslost", "perderFoco(this)", c, this);
    // Una fila desactivada se pinta gris: el toolkit pinta así las celdas desactivadas.
    boolean filaDesactivada = "row".equals(getClass(c)) && Boolean.FALSE.equals(valor(c, "enabled"));
    Object[] hijos = getItems(c);
    for (int i = 0; i < hijos.length; i++) {
      if (filaDesactivada) setBoolean(hijos[i], "enabled", false);
      ajustar(hijos[i]);
    }
    Object cabecera = valor(c, "header");
    if (cabecera != null) ajustar(cabecera);
  }

  /**
   * Como el del toolkit, y además: en un atributo de tipo choice (selection de una tabla) fija la
   * opción, y c_text (color hexadecimal sin '#', "ff0000") se pinta como color del texto.
   */
  public void setString(Object c, String clave, String valor) {
    Object[] definicion = (Object[]) privado(getDefinition, new Object[] {getClass(c), clave, null});
    if ("choice".equals(definicion[0])) {
      setChoice(c, clave, valor);
      return;
    }
    super.setString(c, clave, valor);
    if ("c_text".equals(clave)) {
      setColor(c, "foreground", (valor == null || valor.length() == 0) ? null : new Color(Integer.parseInt(valor, 16)));
    }
  }

  /**
   * También para los eventos propios (onsetfocus, onlostfocus, action2click), que se enlazan además
   * al evento del toolkit que los dispara. Sin raíz, los componentes de los argumentos se buscan en
   * todo el thinlet ("setConfirmacion(btnBorrar)").
   */
  public void setMethod(Object c, String clave, String valor, Object raiz, Object handler) {
    if (raiz == null) raiz = getDesktop();
    super.setMethod(c, clave, valor, raiz, handler);
    for (int i = 0; i < EVENTOS.length; i++) {
      if (EVENTOS[i][0].equals(clave)) super.setMethod(c, EVENTOS[i][1], valor, raiz, handler);
    }
    if ("onlostfocus".equals(clave)) super.setMethod(c, "focuslost", "perderFoco(this)", c, this);
  }

  /**
   * Evento focuslost de los componentes con onlostfocus: el toolkit ya ha quitado el foco, pero
   * mientras se ejecuta su método el componente sigue siendo el del foco (getFoco), así un mensaje
   * abierto al salir de él le devuelve el foco al cerrarse.
   */
  public void perderFoco(Object c) {
    saliendo = c;
    try {
      invoke(c, null, "onlostfocus");
    } finally {
      saliendo = null;
    }
  }

  /**
   * Valor de texto (o de opción) del atributo; def si no tiene valor o la clase no lo tiene.
   */
  public String getString(Object c, String clave, String def) {
    Object valor = valor(c, clave);
    return (valor instanceof String) ? (String) valor : def;
  }

  /**
   * Valor booleano del atributo; def si no tiene valor o la clase no lo tiene.
   */
  public boolean getBoolean(Object c, String clave, boolean def) {
    Object valor = valor(c, clave);
    return (valor instanceof Boolean) ? ((Boolean) valor).booleanValue() : def;
  }

  /**
   * Valor entero del atributo; def si no tiene valor o la clase no lo tiene.
   */
  public int getInteger(Object c, String clave, int def) {
    Object valor = valor(c, clave);
    return (valor instanceof Integer) ? ((Integer) valor).intValue() : def;
  }

  /** Valor guardado del atributo tal cual, o null. */
  public Object getAtributo(Object c, String clave) {
    return valor(c, clave);
  }

  /** Tipo de dato del componente ("A" si no tiene). */
  public String getTipoDato(Object c) {
    return getString(c, "tipodato", "A");
  }

  /**
   * Número de hijos; -1 si el componente no existe.
   */
  public int getCount(Object c) {
    return (c == null) ? -1 : super.getCount(c);
  }

  /**
   * Hijos de la clase indicada (nunca null). Las columnas de una tabla están en su cabecera.
   */
  public Object[] getItems(Object c, String clase) {
    Object padre = c;
    if ("column".equals(clase) && valor(c, "header") != null) padre = valor(c, "header");
    Object[] hijos = getItems(padre);
    List lista = new ArrayList();
    for (int i = 0; i < hijos.length; i++) {
      if (clase.equals(getClass(hijos[i]))) lista.add(hijos[i]);
    }
    return lista.toArray();
  }

  public int getCount(Object c, String clase) {
    return getItems(c, clase).length;
  }

  /** Hijo i de la clase indicada, o null. */
  public Object getItem(Object c, String clase, int i) {
    Object[] hijos = getItems(c, clase);
    return (i >= 0 && i < hijos.length) ? hijos[i] : null;
  }

  public void removeAll(Object c, String clase) {
    Object[] hijos = getItems(c, clase);
    for (int i = 0; i < hijos.length; i++) {
      remove(hijos[i]);
    }
  }

  /**
   * El padre de una columna es su tabla (no la cabecera).
   */
  public Object getParent(Object c) {
    Object padre = super.getParent(c);
    if ("header".equals(getClass(padre))) return super.getParent(padre);
    return padre;
  }

  /** Posición del componente entre los hijos de su padre, o -1. */
  public int getIndex(Object c) {
    Object[] hijos = getItems(getParent(c));
    for (int i = 0; i < hijos.length; i++) {
      if (hijos[i] == c) return i;
    }
    return -1;
  }

  /**
   * Vuelve a colocar los hijos del componente. Si aún no tiene medidas (no se ha pintado), el
   * toolkit los colocará al pintarlo.
   */
  public void doLayout(Object c) {
    if (valor(c, "bounds") != null) privado(maquetar, new Object[] {c});
  }

  /** Componente con ese nombre, o null. */
  public Object findError(String nombre) {
    return find(nombre);
  }

  /** Componente con ese nombre dentro del padre (una columna de una tabla), o null. */
  public Object findError(Object padre, String nombre) {
    if (padre instanceof String) padre = find((String) padre);
    return find(padre, nombre);
  }

  /** Objeto asociado al componente (los datos de una tabla, los códigos de una columna...). */
  public Object getObject(Object c) {
    return getProperty(c, OBJETO);
  }

  public void setObject(Object c, Object objeto) {
    putProperty(c, OBJETO, objeto);
  }

  public void setObject(String nombre, Object objeto) {
    setObject(find(nombre), objeto);
  }

  /**
   * Ejecuta el método enlazado al evento del componente como si el usuario hubiera entrado o salido
   * de él; sin método enlazado, ejecuta el indicado de este thinlet con el componente.
   */
  public void evaluarMetodo(Object c, String evento, String metodo) {
    if (!invoke(c, null, evento)) {
      try {
        getClass().getMethod(metodo, new Class[] {Object.class}).invoke(this, new Object[] {c});
      } catch (Exception e) {
        handleException(e);
      }
    }
  }

  /**
   * Ejecuta el método enlazado al evento; false si no tiene ninguno.
   */
  public boolean invoke(Object c, Object parte, String evento) {
    return ((Boolean) privado(invocar, new Object[] {c, parte, evento})).booleanValue();
  }

  /**
   * Copia del componente para guardarla en disco: COPIA_COMPONENTE (su nombre), COPIA_XML (el
   * documento que parse convierte en el mismo componente con su estado) y COPIA_OBJETOS (clase de
   * widget -> (nombre -> objeto asociado)).
   */
  public Object getCopiaComponente(Object c) {
    HashMap copia = new HashMap();
    StringBuffer xml = new StringBuffer();
    HashMap objetos = new HashMap();
    escribir(c, c, xml, objetos);
    copia.put("COPIA_COMPONENTE", getString(c, "name", null));
    copia.put("COPIA_XML", xml.toString());
    copia.put("COPIA_OBJETOS", objetos);
    return copia;
  }

  private void escribir(Object raiz, Object c, StringBuffer xml, Map objetos) {
    String clase = getClass(c);
    String nombre = getString(c, "name", null);
    if (nombre != null && getObject(c) != null) {
      Map porNombre = (Map) objetos.get(clase);
      if (porNombre == null) {
        porNombre = new HashMap();
        objetos.put(clase, porNombre);
      }
      porNombre.put(nombre, getObject(c));
    }
    xml.append('<').append(clase);
    List escritos = new ArrayList();
    for (String cl = clase; cl != null; cl = superclase(cl)) {
      Object[][] atributos = definiciones(cl);
      for (int i = 0; atributos != null && i < atributos.length; i++) {
        String atributo = (String) atributos[i][1];
        if (escritos.contains(atributo)) continue;
        escritos.add(atributo);
        String texto = texto(raiz, c, (String) atributos[i][0], valor(c, atributo));
        if (texto != null) xml.append(' ').append(atributo).append("=\"").append(escapar(texto)).append('"');
      }
    }
    xml.append('>');
    Object cabecera = valor(c, "header");
    if (cabecera != null) escribir(raiz, cabecera, xml, objetos);
    Object[] hijos = getItems(c);
    for (int i = 0; i < hijos.length; i++) {
      escribir(raiz, hijos[i], xml, objetos);
    }
    xml.append("</").append(clase).append('>');
  }

  /**
   * Valor del atributo como texto del documento; null si no tiene valor o no se puede escribir.
   */
  private String texto(Object raiz, Object c, String tipo, Object valor) {
    if (valor == null) return null;
    if ("string".equals(tipo) || "choice".equals(tipo) || "boolean".equals(tipo) || "integer".equals(tipo)) {
      return valor.toString();
    } else if ("icon".equals(tipo)) {
      return (String) rutasIconos.get(valor);
    } else if ("color".equals(tipo)) {
      return "#" + Integer.toHexString(((Color) valor).getRGB() & 0xffffff);
    } else if ("method".equals(tipo)) {
      return textoMetodo(raiz, c, (Object[]) valor);
    }
    return null;
  }

  /**
   * Vuelve a escribir la llamada enlazada ("guardar(this, txtNombre.text, 'A', 3)"). Solo los
   * métodos de este thinlet que usan componentes de la copia, los que parse puede volver a enlazar.
   */
  private String textoMetodo(Object raiz, Object c, Object[] datos) {
    if (datos[0] != this) return null;
    StringBuffer texto = new StringBuffer(((Method) datos[1]).getName()).append('(');
    for (int i = 2; i < datos.length; i += 3) {
      if (i > 2) texto.append(", ");
      Object argumento = datos[i];
      if ("constant".equals(argumento)) {
        Object constante = datos[i + 1];
        if (constante instanceof String) texto.append('\'').append(constante).append('\'');
        else if (constante instanceof Float) texto.append(constante).append('F');
        else if (constante instanceof Long) texto.append(constante).append('L');
        else texto.append(constante);
        continue;
      }
      if ("thinlet".equals(argumento) || "item".equals(argumento)) {
        texto.append(argumento);
      } else if (argumento == c) {
        texto.append("this");
      } else {
        Object padre = argumento;
        while (padre != null && padre != raiz) padre = getParent(padre);
        String nombre = getString(argumento, "name", null);
        if (padre == null || nombre == null) return null;
        texto.append(nombre);
      }
      if (datos[i + 1] != null) texto.append('.').append(datos[i + 1]);
    }
    return texto.append(')').toString();
  }

  private static String escapar(String texto) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < texto.length(); i++) {
      char ch = texto.charAt(i);
      if (ch == '&') sb.append("&amp;");
      else if (ch == '<') sb.append("&lt;");
      else if (ch == '>') sb.append("&gt;");
      else if (ch == '"') sb.append("&quot;");
      else sb.append(ch);
    }
    return sb.toString();
  }

  /** Atributos definidos en el dtd para la clase (sin los heredados). */
  private static Object[][] definiciones(String clase) {
    for (int i = 0; i < dtd.length; i += 3) {
      if (clase.equals(dtd[i])) return (Object[][]) dtd[i + 2];
    }
    return null;
  }

  private static String superclase(String clase) {
    for (int i = 0; i < dtd.length; i += 3) {
      if (clase.equals(dtd[i])) return (String) dtd[i + 1];
    }
    return null;
  }

  /**
   * Como el del toolkit; recuerda el nombre de cada icono para las copias.
   */
  public Image getIcon(String ruta, boolean preload) {
    Image icono = super.getIcon(ruta, preload);
    if (icono != null) rutasIconos.put(icono, ruta);
    return icono;
  }

  /**
   * Guarda la apariencia y aplica sus colores (claves c_bg, c_text, c_textbg, c_border, c_disable,
   * c_hover, c_press, c_focus y c_select, en hexadecimal sin '#'); los que falten quedan como en
   * el toolkit.
   */
  public void setColores(Properties p) {
    propApariencia = p;
    setColors(color(p, "c_bg", 0xe6e6e6), color(p, "c_text", 0x000000), color(p, "c_textbg", 0xffffff),
      color(p, "c_border", 0x909090), color(p, "c_disable", 0xb0b0b0), color(p, "c_hover", 0xededed),
      color(p, "c_press", 0xb9b9b9), color(p, "c_focus", 0x89899a), color(p, "c_select", 0xc5c5dd));
  }

  private static int color(Properties p, String clave, int def) {
    String valor = p.getProperty(clave);
    return (valor == null) ? def : Integer.parseInt(valor, 16);
  }

  public Properties getApariencia() {
    return propApariencia;
  }

  /** Color de la apariencia (hexadecimal sin '#'), o null. */
  public String getPropColor(String clave) {
    return (propApariencia == null) ? null : propApariencia.getProperty(clave);
  }

  /** Lleva el foco al componente. */
  public void irA(Object c) {
    if (c != null) requestFocus(c);
  }

  /** Componente que tiene el foco (o del que se está saliendo, mientras se evalúa su salida). */
  public Object getFoco() {
    try {
      Object f = foco.get(this);
      return (f == null) ? saliendo : f;
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void setUltimoFoco(Object c) {
    ultimoFoco = c;
  }

  /** Nombre del último componente con foco guardado, o null. */
  public String getUltimoFoco() {
    return getString(ultimoFoco, "name", null);
  }

  /**
   * Desplaza la lista o tabla hasta que se ve su elemento seleccionado.
   */
  public void scrollToVisible(Object c) {
    Object item = getSelectedItem(c);
    Rectangle r = (Rectangle) valor(item, "bounds");
    if (r != null) {
      privado(desplazar, new Object[] {c, new Integer(r.x), new Integer(r.y), new Integer(0), new Integer(r.height)});
      repaint(c);
    }
  }

  /**
   * Dirección de un servlet de la aplicación: web + app + "/" + servlet.
   */
  public URL getServlet(String app, String servlet) throws MalformedURLException {
    return new URL(web + app + "/" + servlet);
  }

  public URL getCodeBase() {
    return codeBase;
  }

  public void setCodeBase(URL url) {
    codeBase = url;
  }

  public AppletContext getAppletContext() {
    return appletContext;
  }

  public void setAppletContext(AppletContext contexto) {
    appletContext = contexto;
  }
}
