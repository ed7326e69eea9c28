// Stand-in for the school's web portal (https://www.schoolportal.example/...), which can't be had here.
// A com.sun.net.httpserver HTTPS server on 127.0.0.1 with a certificate for www.schoolportal.example
// that keytool makes once a run; the JVM's default SSL socket factory is set to trust it. Beside it a
// proxy that tunnels each CONNECT to it, and the JVM's https.proxyHost and https.proxyPort point at
// that proxy, so that the app's https:// requests reach it with the URLs in the code as they are.
// - app_escoles/register.php: records the fields of each POST and answers 200.
// - app_school/<list>.php?tel=<phone in Base64>: renders as XML the items given to it for that list
//   and that phone.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalStandIn {

	public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
	private final Map<String, List<Map<String, String>>> lists = new ConcurrentHashMap<>();
	private static SSLContext tls;
	private final HttpsServer server;
	private final ServerSocket proxy;

	public PortalStandIn() throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", this::handle);
		server.start();
		proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this::accept).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("portal", ".p12");
			store.delete();
			store.deleteOnExit();
			char[] password = "standin".toCharArray();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
					"-alias", "portal", "-dname", "CN=www.schoolportal.example", "-ext", "san=dns:www.schoolportal.example",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-validity", "2")
					.inheritIO().start().waitFor();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return tls;
	}

	// answers each CONNECT and then pipes the tunnel to the server both ways
	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				new Thread(() -> tunnel(client)).start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try (client; Socket portal = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int c, endOfHead = 0; endOfHead < 4 && (c = in.read()) >= 0; )
				endOfHead = c == '\r' || c == '\n' ? endOfHead + 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
			new Thread(() -> {
				try {
					in.transferTo(portal.getOutputStream());
					portal.shutdownOutput();
				} catch (IOException ended) {
				}
			}).start();
			portal.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException ended) {
		}
	}

	/** Gives the portal an item of a list ("comunicats.php", "agenda.php", ...) for the family with that phone. */
	public void add(String list, String phone, Map<String, String> item) {
		lists.computeIfAbsent(list + "?" + phone, k -> new CopyOnWriteArrayList<>()).add(item);
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException ignored) {
		}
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
