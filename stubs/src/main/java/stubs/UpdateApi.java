// Stand-in for the update API that the plug-in's Updater reads (stubs/): serves the plug-in jars of
// a folder on 127.0.0.1. /servermods/files lists them, whatever the project asked for, named from
// each jar's plugin.yml name and version, newest version last, each with the download URL that
// /download/<jar> serves.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateApi {
	/** Arguments: the folder of jars, and a port (any free one when left out). */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Serving the jars in " + args[0] + ": start the server with -Dplayertutorials.updateApi=http://127.0.0.1:" + server.getAddress().getPort() + "/servermods");
	}

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/servermods/files", exchange -> {
			List<String[]> files = new ArrayList<>();
			for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
				try (JarFile file = new JarFile(jar)) {
					PluginDescriptionFile description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
					files.add(new String[] { description.getVersion(), description.getName(), jar.getName() });
				}
			}
			files.sort((a, b) -> compareVersions(a[0], b[0]));
			JsonArray list = new JsonArray();
			for (String[] file : files) {
				JsonObject entry = new JsonObject();
				entry.addProperty("name", file[1] + " v" + file[0]);
				entry.addProperty("downloadUrl", base + "/download/" + file[2]);
				list.add(entry);
			}
			send(exchange, list.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/download/", exchange -> {
			File jar = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (jar.isFile()) {
				send(exchange, Files.readAllBytes(jar.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int difference = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (difference != 0)
				return difference;
		}
		return 0;
	}
}
