/*
 * Checks UtilApplet.putGetObject against an HttpServer from the JDK running on the loopback
 * address, and checks how the label and content filters handle an over-long label. The handler
 * unzips and deserialises the request and answers with a map holding what it received and the
 * request path. Paths ending in "/plano" get an uncompressed serialized answer, "/error" gets a
 * 500 with no body, and every other path gets a gzipped answer.
 */
package net.selnelor.sithinlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UtilAppletTest {

	/** Servidor de prueba: lee la petición comprimida y devuelve un mapa con lo recibido. */
	private static class Servlet implements HttpHandler {
		public void handle(HttpExchange ex) throws java.io.IOException {
			String ruta = ex.getRequestURI().getPath();
			// Length -1 sends the 500 with no body, which putGetObject turns into null.
			if (ruta.endsWith("/error")) {
				ex.getResponseHeaders().set("Content-Type", "text/html");
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			Object recibido;
			try {
				// The body must be gzip-compressed Java serialization. ClassNotFoundException is
				// wrapped because handle may only throw IOException.
				recibido = new ObjectInputStream(new GZIPInputStream(ex.getRequestBody())).readObject();
			} catch (ClassNotFoundException e) {
				throw new java.io.IOException(e);
			}
			Map respuesta = new HashMap();
			respuesta.put("RECIBIDO", recibido);
			respuesta.put("RUTA", ruta);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean plano = ruta.endsWith("/plano");
			// "/plano" writes raw bytes, and every other path goes through gzip.
			OutputStream os = plano ? (OutputStream) baos : new GZIPOutputStream(baos);
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(respuesta);
			// Closing finishes the gzip trailer and flushes everything into baos before its size
			// is taken.
			oos.close();
			ex.getResponseHeaders().set("Content-Type",
				plano ? "application/x-java-serialized-object" : "application/octet-stream");
			// Sending the exact length means the client reads a fixed-length body.
			ex.sendResponseHeaders(200, baos.size());
			ex.getResponseBody().write(baos.toByteArray());
			ex.close();
		}
	}

	@Test
	public void putGetObjectEnviaComprimidoYLeeLaRespuesta() throws Exception {
		// Port 0 asks the system for a free port, which is read back for the URL.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", new Servlet());
		servidor.start();
		try {
			String base = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/sicas/";
			HashMap peticion = new HashMap();
			peticion.put("TIPO", "TABLAS_VALORES");

			// The same request map must come back under RECIBIDO whether or not the answer was
			// compressed.
			Map plano = (Map) UtilApplet.putGetObject(peticion, new URL(base + "plano"), null);
			assertEquals(peticion, plano.get("RECIBIDO"));
			assertEquals("/sicas/plano", plano.get("RUTA"));

			Map comprimido = (Map) UtilApplet.putGetObject(peticion, new URL(base + "gzip"), null);
			assertEquals(peticion, comprimido.get("RECIBIDO"));
			assertEquals("/sicas/gzip", comprimido.get("RUTA"));

			assertNull(UtilApplet.putGetObject(peticion, new URL(base + "error"), null));
		} finally {
			// stop(0) closes the server at once, even after a failed assertion.
			servidor.stop(0);
		}
	}

	@Test
	public void unaEtiquetaMasLargaQueElMaximoNoCortaElTexto() {
		// The label text is longer than the allowed maximum. filtraEtiquetas keeps the text ending
		// in "$ y sigue", and filtraContenido returns only "y sigue".
		String texto = "$$ETIQUETA_DE_MAS_DE_TREINTA_Y_CUATRO_LETRAS$ y sigue";
		assertTrue(new String(UtilApplet.filtraEtiquetas(texto.getBytes(), new Properties(), new Properties())).endsWith("$ y sigue"));
		assertEquals("y sigue", new String(UtilApplet.filtraContenido(texto.getBytes(), new HashMap())));
	}

}
