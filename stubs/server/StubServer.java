/*
 * Stand-in for the app's own server, which cannot be had here. Start it from the project root:
 *   java stubs/server/StubServer.java [port] [folder]
 * (port 18080 and folder stubs/server by default). It answers
 *   GET  /version   the text of version.json in its folder;
 *   POST /upload    stores the multipart picture under uploads/, with its other fields in a .txt;
 *   POST /register  appends the registration it receives to registrations.txt.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Pattern;

public class StubServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/server");
		start(port, folder);
		System.out.println("stub server on port " + port + ", folder " + folder.getAbsolutePath());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/version", exchange -> answer(exchange, Files.readAllBytes(new File(folder, "version.json").toPath())));
		server.createContext("/upload", exchange -> upload(exchange, new File(folder, "uploads")));
		server.createContext("/register", exchange -> {
			byte[] line = (new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8);
			Files.write(new File(folder, "registrations.txt").toPath(), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			answer(exchange, "OK".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	private static void upload(HttpExchange exchange, File dir) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so the picture's bytes survive the split.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String stamp = String.valueOf(System.nanoTime());
		StringBuilder fields = new StringBuilder();
		dir.mkdirs();
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				Files.write(new File(dir, stamp + "-" + new File(quoted(head, "filename=\"")).getName()).toPath(), value);
			} else {
				fields.append(quoted(head, "name=\"")).append('=').append(new String(value, StandardCharsets.UTF_8)).append('\n');
			}
		}
		Files.write(new File(dir, stamp + ".txt").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
		answer(exchange, "OK".getBytes(StandardCharsets.UTF_8));
	}

	private static String quoted(String head, String key) {
		int start = head.indexOf(key) + key.length();
		return head.substring(start, head.indexOf('"', start));
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
