// Stand-in for the app's backend server, which can't be had here.
// A small JDK-only HTTP server on 127.0.0.1 that answers the app's /andr/*.php calls
// from the data set in data.txt (shipped beside this class) and serves solid-colour JPEGs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
	public static final Map<String, Integer> flyerViews = new ConcurrentHashMap<>();
	public static final Map<String, Integer> offerViews = new ConcurrentHashMap<>();
	public static final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
	public static volatile String lastQuery;

	private static final List<String[]> rows = new ArrayList<>();
	private static String config = "0";
	private static byte[] jpeg;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("backend stand-in on http://127.0.0.1:" + port);
	}

	public static HttpServer start(int port) throws IOException {
		load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static synchronized void load() throws IOException {
		if (!rows.isEmpty()) {
			return;
		}
		try (InputStream in = BackendServer.class.getResourceAsStream("data.txt")) {
			if (in == null) {
				throw new IOException("data.txt not found beside BackendServer.class");
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				if (f[0].equals("config")) {
					config = f[1];
				} else {
					rows.add(f);
				}
			}
		}
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x3a7bd5));
		g.fillRect(0, 0, 60, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		jpeg = out.toByteArray();
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			if (path.endsWith(".jpg")) {
				send(ex, 200, "image/jpeg", jpeg);
				return;
			}
			lastQuery = ex.getRequestURI().getRawQuery();
			String reply = reply(path, q, ex);
			if (reply == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	private static String reply(String path, Map<String, String> q, HttpExchange ex) throws IOException {
		String cid = q.get("cid");
		switch (path) {
			case "/andr/config/config.php": return config;
			case "/andr/countries2.php": return list("country", null, ",", 1, 3);
			case "/andr/countries.php": return list("country", null, ",", 1, 2);
			case "/andr/companies.php": return list("company", cid, ",", 2, 3);
			case "/andr/flyers.php": return list("flyer", cid, ",", 2, 4);
			case "/andr/main_offers.php": return list("offer", cid, ",", 2, 5);
			case "/andr/areas.php": return list("area", cid, ",", 2, 3);
			case "/andr/sellers.php": return list("seller", cid, "#", 2, 4);
			case "/andr/selected_flyer.php": return count(flyerViews, "flyer", q.get("fd"));
			case "/andr/offviews.php": return count(offerViews, "offer", q.get("d"));
			case "/andr/register.php":
				byte[] body = ex.getRequestBody().readAllBytes();
				q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				String regId = q.get("regId");
				if (regId == null || regId.isEmpty()) {
					return "0";
				}
				tokens.add(regId);
				return "1";
			default: return null;
		}
	}

	/** "0" then fields from..to of every row of the type whose parent (field 1) is given, or of all rows when parent is null. */
	private static String list(String type, String parent, String sep, int from, int to) {
		StringBuilder sb = new StringBuilder("0");
		if (parent == null && !type.equals("country")) {
			return "0";
		}
		for (String[] f : rows) {
			if (!f[0].equals(type) || (parent != null && !f[1].equals(parent))) {
				continue;
			}
			for (int i = from; i <= to; i++) {
				sb.append(sep).append(f[i]);
			}
		}
		return sb.toString();
	}

	private static String count(Map<String, Integer> views, String type, String id) {
		for (String[] f : rows) {
			if (f[0].equals(type) && f[2].equals(id)) {
				return String.valueOf(views.merge(id, 1, Integer::sum));
			}
		}
		return "0";
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
