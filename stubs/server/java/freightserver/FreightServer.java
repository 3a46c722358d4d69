/*
 * Stand-in for the app's backend server (test classpath only): the JDK's HttpServer on 127.0.0.1.
 * POST (or GET) /<path> with form-urlencoded UTF-8 params (body and query string) runs the handler
 * of Freight named like the path (= util.HttpUtil's method name) and answers 200 with its body;
 * GET /weather?city=... answers the forecast XML that weather.WeatherHandler parses; GET
 * /UploadFiles/... answers an uploaded picture or the data files' cover picture; requests in proxy
 * form (absolute URI, for the picture hosts the app names) are answered by their path. Unknown path 404, bad request 400.
 * Tests: FreightServer s = FreightServer.start(port); ... s.stop(); by hand: main [port] (default 8089).
 */
package freightserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FreightServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Method> HANDLERS = new HashMap<>();

	static {
		for (Method m : Freight.class.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && m.getReturnType() == Object.class
					&& m.getParameterCount() == 1 && m.getParameterTypes()[0] == Map.class) {
				HANDLERS.put(m.getName(), m);
			}
		}
	}

	private final HttpServer http;
	/** The server's data and rules; tests may read it or change it (under its lock). */
	public final Freight data = new Freight();

	private FreightServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static FreightServer start(int port) {
		try {
			return new FreightServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		FreightServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("freight server stand-in on http://127.0.0.1:" + s.port() + "/");
		Thread.currentThread().join();
	}

	static Map<String, String> parse(String form, Map<String, String> into) {
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return into;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), new HashMap<>());
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			Method m = HANDLERS.get(path.substring(1));
			synchronized (data) {
				if (path.equals("/weather")) {
					type = "text/xml; charset=utf-8";
					out = data.weatherXml(Freight.s(p, "city")).getBytes(StandardCharsets.UTF_8);
				} else if (data.files.containsKey(path)) {
					type = "image/jpeg";
					out = data.files.get(path);
				} else if (path.equals(Freight.COVER)) {
					type = "image/jpeg";
					out = data.cover;
				} else if (data.replies.containsKey(path.substring(1))) {
					String r = data.replies.get(path.substring(1));
					status = r == null ? 500 : 200;
					out = (r == null ? "failed" : r).getBytes(StandardCharsets.UTF_8);
				} else if (m == null) {
					status = 404;
					out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					Object r = m.invoke(data, p);
					out = (r instanceof String ? (String) r : GSON.toJson(r)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (InvocationTargetException | IllegalAccessException | RuntimeException e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			status = cause instanceof IllegalArgumentException ? 400 : 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(cause).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
