/*
 * A replacement for the clinic's backend, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, keeping its state in memory (Clinic) and starting from the seed data
 * in stubs/server/seed.json on every start. For the tests, and for trying the app by hand (main).
 *
 * <base><Service>                   POST form fields with "command" (and "memid"): JSON {"result","msg","data"}
 * <base>filesmanager/upload/do?..&filename=<name>   multipart field "file": stores an avatar
 * <base>upload/<name>               an uploaded file
 * <base>img/<file>                  a PNG of src/main/res/drawable-nodpi (or drawable)
 * <base>page/<key>                  a small HTML page with the page's title
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ClinicServer {
	public static final String DEFAULT_URL = "http://127.0.0.1:18731/";
	private static final List<String> SERVICES = Arrays.asList("UserService", "HealthService", "OtherService",
			"ShopService", "NewsService", "ActivityService", "MsgService", "AboutService");
	private static final String[] IMAGE_DIRS = { "src/main/res/drawable-nodpi", "src/main/res/drawable" };
	private static final int MAX_UPLOAD = 1024 * 1024;

	private final String base;
	private final String path;
	private final Clinic clinic;
	private final HttpServer http;

	/** Starts on the port of the system property thm.url (default DEFAULT_URL), with fresh seed state. */
	public static ClinicServer start() {
		String url = System.getProperty("thm.url", DEFAULT_URL);
		try {
			return new ClinicServer(url.endsWith("/") ? url : url + "/");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ClinicServer(String url) throws IOException {
		base = url;
		URI uri = URI.create(url);
		path = uri.getPath();
		clinic = new Clinic(base, Paths.get(Clinic.SEED));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
		http.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					synchronized (clinic) {
						serve(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	public String base() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		ClinicServer server = start();
		System.out.println("Clinic server running at " + server.base() + " (stop it with Ctrl+C)");
	}

	private void serve(HttpExchange x) throws IOException {
		String rel = x.getRequestURI().getRawPath().substring(path.length());
		byte[] body = read(x.getRequestBody());
		String name = rel.substring(rel.indexOf('/') + 1);
		if (SERVICES.contains(rel)) {
			Map<String, String> params = form(x.getRequestURI().getRawQuery());
			if (!"GET".equals(x.getRequestMethod())) {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			json(x, clinic.call(rel, params));
		} else if ("filesmanager/upload/do".equals(rel)) {
			json(x, upload(form(x.getRequestURI().getRawQuery()).get("filename"),
					x.getRequestHeaders().getFirst("Content-Type"), body));
		} else if (rel.startsWith("img/") && name.matches("[\\w.-]+")) {
			for (String dir : IMAGE_DIRS) {
				Path file = Paths.get(dir, name);
				if (Files.isRegularFile(file)) {
					send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
					return;
				}
			}
			send(x, 404, "text/plain", new byte[0]);
		} else if (rel.startsWith("upload/") && clinic.uploads.containsKey(name)) {
			send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", clinic.uploads.get(name));
		} else if (rel.startsWith("page/") && clinic.page(name) != null) {
			String title = clinic.page(name);
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
					+ "<body><h1>" + title + "</h1></body></html>";
			send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(x, 404, "text/plain", new byte[0]);
		}
	}

	/** Stores the multipart field "file" under the given name. */
	private JsonObject upload(String name, String type, byte[] body) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", 0);
		String file = null;
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at >= 0) {
			String boundary = "--" + type.substring(at + 9).replace("\"", "");
			// ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head >= 0 && part.substring(0, head).matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
					file = part.substring(head + 4, part.length() - 2);
				}
			}
		}
		if (name == null || !name.matches("[\\w.-]+")) {
			reply.addProperty("msg", "文件名有误");
		} else if (file == null) {
			reply.addProperty("msg", "没有上传文件");
		} else if (file.length() > MAX_UPLOAD) {
			reply.addProperty("msg", "文件过大");
		} else {
			clinic.uploads.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
			reply.addProperty("result", 1);
			reply.addProperty("msg", "上传成功");
			reply.addProperty("data", name);
		}
		return reply;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void json(HttpExchange x, JsonObject reply) throws IOException {
		String text = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
		send(x, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
