package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the update API: answers POST /api/general.php with the version listed for the body's resource= id,
 * or an empty reply. Reached as an HTTP proxy on 127.0.0.1.
 * Usage: java -cp stubs/target/bukkit-standin.jar standin.UpdateServer PORT RESOURCE=VERSION...
 */
public class UpdateServer {
	public static void main(String[] args) throws IOException {
		start(args);
	}

	public static HttpServer start(String[] args) throws IOException {
		final Map<String, String> versions = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			versions.put(args[i].split("=")[0], args[i].split("=")[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/api/general.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
				String version = null;
				for (String pair : String.valueOf(body).split("&")) {
					if (pair.startsWith("resource=")) {
						version = versions.get(pair.substring("resource=".length()));
					}
				}
				byte[] reply = version == null ? new byte[0] : version.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
