// Stand-in for the mall's server (the real one can't be had): answers the app's posts from stubs/server/mall.json.
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the json/... sections, json/sp routes and images/ of one made-up mall on 127.0.0.1.
 * The path named by the system property mallserver.fail answers a server error, for the app's failure paths.
 */
public class MallServer {
	static final String DIR = "stubs/server/";

	private final HttpServer server;
	private final JSONObject data;
	private final RouteFinder routes;

	private MallServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try {
			String text = new String(Files.readAllBytes(new File(DIR + "mall.json").toPath()), StandardCharsets.UTF_8);
			data = (JSONObject) absolute(new JSONObject(text), "http://127.0.0.1:" + getPort() + "/");
			routes = new RouteFinder(data);
		} catch (JSONException e) {
			server.stop(0);
			throw new IOException("bad " + DIR + "mall.json", e);
		}
		server.createContext("/", this::handle);
	}

	public static MallServer start(int port) throws IOException {
		MallServer s = new MallServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The json/sp answer, without HTTP; IllegalArgumentException for an unknown place or no route. */
	public JSONObject route(int source, String type, int destination) throws JSONException {
		return routes.route(source, type, destination);
	}

	public static void main(String[] args) throws IOException {
		MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Mall server on http://127.0.0.1:" + s.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath().substring(1);
		if (path.startsWith("images/")) {
			File f = new File(DIR + path);
			if (path.indexOf('/', 7) < 0 && !path.contains("..") && f.isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
			return;
		}
		String json = "application/json; charset=utf-8";
		try {
			JSONObject answer = null;
			if (path.equals(System.getProperty("mallserver.fail"))) {
				send(ex, 500, json, error("server error"));
				return;
			}
			if (path.equals("json/sp")) {
				JSONObject req = new JSONObject(body);
				answer = route(req.getInt("source"), req.optString("type", "store"), req.getInt("destination"));
			} else if (path.startsWith("json/")) {
				answer = data.optJSONObject(path);
			}
			if (answer == null) {
				send(ex, 404, json, error("unknown path " + path));
			} else {
				send(ex, 200, json, answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			send(ex, 404, json, error(e.getMessage()));
		} catch (JSONException e) {
			send(ex, 400, json, error("bad request: " + e.getMessage()));
		}
	}

	private static byte[] error(String message) {
		try {
			return new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return "{}".getBytes();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Makes the data file's relative urls (images/..., videos/...) absolute on this server. */
	private static Object absolute(Object o, String base) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject obj = (JSONObject) o;
			JSONArray names = obj.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				obj.put(names.getString(i), absolute(obj.get(names.getString(i)), base));
			}
		} else if (o instanceof JSONArray) {
			JSONArray arr = (JSONArray) o;
			for (int i = 0; i < arr.length(); i++) {
				arr.put(i, absolute(arr.get(i), base));
			}
		} else if (o instanceof String && (((String) o).startsWith("images/") || ((String) o).startsWith("videos/"))) {
			return base + o;
		}
		return o;
	}
}
