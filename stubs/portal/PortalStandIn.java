// Stand-in for the school's web portal (http://www.schoolportal.example/...), which can't be had here.
// A com.sun.net.httpserver server on 127.0.0.1; it points the JVM's http.proxyHost and http.proxyPort
// at itself, so that the app's http:// requests reach it with the URLs in the code as they are.
// - app_escoles/register.php: records the fields of each POST and answers 200.
// - app_school/<list>.php?tel=<phone in Base64>: renders as XML the items given to it for that list
//   and that phone.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalStandIn {

	public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
	private final Map<String, List<Map<String, String>>> lists = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PortalStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Gives the portal an item of a list ("comunicats.php", "agenda.php", ...) for the family with that phone. */
	public void add(String list, String phone, Map<String, String> item) {
		lists.computeIfAbsent(list + "?" + phone, k -> new CopyOnWriteArrayList<>()).add(item);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = "";
		int status = 200;
		if (path.equals("/app_escoles/register.php") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> fields = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] keyValue = pair.split("=", 2);
				fields.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
			}
			registrations.add(fields);
		} else if (path.startsWith("/app_school/") && query != null && query.startsWith("tel=")) {
			String phone = new String(Base64.getDecoder().decode(query.substring(4)), UTF_8);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>");
			for (Map<String, String> item : lists.getOrDefault(path.substring(12) + "?" + phone, List.of())) {
				xml.append("<item>");
				item.forEach((key, value) -> xml.append('<').append(key).append('>')
						.append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(key).append('>'));
				xml.append("</item>");
			}
			body = xml.append("</items>").toString();
		} else {
			status = 404;
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
