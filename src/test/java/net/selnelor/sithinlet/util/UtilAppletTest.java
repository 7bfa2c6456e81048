package net.selnelor.sithinlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UtilAppletTest {

	private static List filas(String[][] valores) {
		List filas = new ArrayList();
		for (int i = 0; i < valores.length; i++) {
			Map fila = new HashMap();
			fila.put("A", valores[i][0]);
			fila.put("B", valores[i][1]);
			filas.add(fila);
		}
		return filas;
	}

	private static List columna(List filas, String col) {
		return UtilApplet.ListaMapasToLista(filas, col);
	}

	@Test
	public void ordenaFilasPorTipoDeDato() {
		List numeros = filas(new String[][] {{"10", ""}, {"2", ""}, {"33", ""}, {"1.5", ""}});
		assertEquals(Arrays.asList(new String[] {"1.5", "2", "10", "33"}),
			columna(UtilApplet.ordenaListMap(numeros, "A", "N", 0), "A"));
		assertEquals(Arrays.asList(new String[] {"33", "10", "2", "1.5"}),
			columna(UtilApplet.ordenaListMap(numeros, "A", "N", 1), "A"));

		List fechas = filas(new String[][] {{"05-01-2021", ""}, {"31-12-2020", ""}, {"10-01-2021", ""}});
		assertEquals(Arrays.asList(new String[] {"31-12-2020", "05-01-2021", "10-01-2021"}),
			columna(UtilApplet.ordenaListMap(fechas, "A", "F", 0), "A"));

		List textos = filas(new String[][] {{"beta", ""}, {"Gamma", ""}, {"alfa", ""}});
		assertEquals(Arrays.asList(new String[] {"alfa", "beta", "Gamma"}),
			columna(UtilApplet.ordenaListMap(textos, "A", "A", 0), "A"));
		// la lista original no cambia
		assertEquals("beta", ((Map) textos.get(0)).get("A"));
	}

	@Test
	public void ordenaFilasPorVariasColumnas() {
		List filas = filas(new String[][] {{"x", "10"}, {"Y", "1"}, {"x", "9"}, {"X", "2"}});
		List ordenadas = UtilApplet.ordenaMultipleListMap(filas, "A", "A", "B", "N", null, "A", 0);
		assertEquals(Arrays.asList(new String[] {"2", "9", "10", "1"}), columna(ordenadas, "B"));
	}

	/** Servidor de prueba: lee la petición comprimida y devuelve un mapa con lo recibido. */
	private static class Servlet implements HttpHandler {
		public void handle(HttpExchange ex) throws java.io.IOException {
			String ruta = ex.getRequestURI().getPath();
			if (ruta.endsWith("/error")) {
				ex.getResponseHeaders().set("Content-Type", "text/html");
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			Object recibido;
			try {
				recibido = new ObjectInputStream(new GZIPInputStream(ex.getRequestBody())).readObject();
			} catch (ClassNotFoundException e) {
				throw new java.io.IOException(e);
			}
			Map respuesta = new HashMap();
			respuesta.put("RECIBIDO", recibido);
			respuesta.put("RUTA", ruta);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean plano = ruta.endsWith("/plano");
			OutputStream os = plano ? (OutputStream) baos : new GZIPOutputStream(baos);
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(respuesta);
			oos.close();
			ex.getResponseHeaders().set("Content-Type",
				plano ? "application/x-java-serialized-object" : "application/octet-stream");
			ex.sendResponseHeaders(200, baos.size());
			ex.getResponseBody().write(baos.toByteArray());
			ex.close();
		}
	}

	@Test
	public void putGetObjectEnviaComprimidoYLeeLaRespuesta() throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", new Servlet());
		servidor.start();
		try {
			String base = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/sicas/";
			HashMap peticion = new HashMap();
			peticion.put("TIPO", "TABLAS_VALORES");

			Map plano = (Map) UtilApplet.putGetObject(peticion, new URL(base + "plano"), null);
			assertEquals(peticion, plano.get("RECIBIDO"));
			assertEquals("/sicas/plano", plano.get("RUTA"));

			Map comprimido = (Map) UtilApplet.putGetObject(peticion, new URL(base + "gzip"), null);
			assertEquals(peticion, comprimido.get("RECIBIDO"));
			assertEquals("/sicas/gzip", comprimido.get("RUTA"));

			assertNull(UtilApplet.putGetObject(peticion, new URL(base + "error"), null));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void filtraEtiquetasSustituyeDesdePropertiesYApariencia() throws Exception {
		Properties prop = new Properties();
		prop.setProperty("TXT_NOMBRE", "Nombre <b>");
		prop.setProperty("COMUN", "de pantalla");
		Properties apariencia = new Properties();
		apariencia.setProperty("COLOR_TEXTO", "ff0000");
		apariencia.setProperty("COMUN", "de apariencia");
		byte[] xml = "<label text=\"$$TXT_NOMBRE$\" c_text=\"$$COLOR_TEXTO$\" tooltip=\"$$COMUN$\"/> $$NO_EXISTE$"
			.getBytes("UTF-8");

		String salida = new String(UtilApplet.filtraEtiquetas(xml, prop, apariencia), "UTF-8");
		assertEquals("<label text=\"Nombre &lt;b&gt;\" c_text=\"ff0000\" tooltip=\"de pantalla\"/> $$NO_EXISTE$",
			salida);
	}
}
