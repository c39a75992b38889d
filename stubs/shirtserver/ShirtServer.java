// Stand-in for the T-shirt web service the app's UploadService and WebServiceConstants call, which
// cannot be had here. A program of its own, not part of the app:
//     java stubs/shirtserver/ShirtServer.java <port> <storeDir>
// It listens on this machine's loopback address only.
//   POST /upload      body: the picture in base64 (plain text). Stores it under a new id and
//                     answers 201 with the id as the body and Location: /image/<id>.
//   GET /image/<id>   the stored picture.
//   GET /shirt/<id>   the shirt page: a plain HTML page showing the picture on a shirt.
package shirtserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShirtServer {

	private static Path store;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/shirtserver/ShirtServer.java <port> <storeDir>");
			System.exit(2);
		}
		store = Paths.get(args[1]);
		Files.createDirectories(store);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/upload", ShirtServer::upload);
		server.createContext("/image/", ShirtServer::image);
		server.createContext("/shirt/", ShirtServer::shirt);
		server.start();
		System.out.println("Shirt server on http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/, storing in " + store.toAbsolutePath());
	}

	private static void upload(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			send(exchange, 405, "text/plain", "POST only\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] picture;
		try {
			// The MIME decoder skips the line breaks that Android's Base64.DEFAULT puts in.
			picture = Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes());
		} catch (IllegalArgumentException e) {
			picture = new byte[0];
		}
		if (picture.length == 0) {
			send(exchange, 400, "text/plain", "no base64 picture in the body\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		Files.write(store.resolve(id), picture);
		System.out.println("stored " + id + " (" + picture.length + " bytes)");
		exchange.getResponseHeaders().set("Location", "/image/" + id);
		send(exchange, 201, "text/plain", id.getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange exchange) throws IOException {
		Path file = stored(exchange, "/image/");
		if (file == null)
			return;
		byte[] picture = Files.readAllBytes(file);
		send(exchange, 200, contentType(picture), picture);
	}

	private static void shirt(HttpExchange exchange) throws IOException {
		Path file = stored(exchange, "/shirt/");
		if (file == null)
			return;
		String id = file.getFileName().toString();
		String page = "<!DOCTYPE html>\n<html><head><title>Your T-shirt</title></head>\n"
				+ "<body style=\"font-family: sans-serif; text-align: center\">\n<h1>Your T-shirt</h1>\n"
				+ "<div style=\"display: inline-block; background: #2e7dd7; padding: 80px 60px; border-radius: 40px 40px 8px 8px\">\n"
				+ "<img src=\"/image/" + id + "\" alt=\"your drawing\" style=\"max-width: 300px\">\n</div>\n</body></html>\n";
		send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** The stored file named by the id after the prefix, or null after answering 404. */
	private static Path stored(HttpExchange exchange, String prefix) throws IOException {
		String id = exchange.getRequestURI().getPath().substring(prefix.length());
		if (!exchange.getRequestMethod().equals("GET") || !id.matches("[0-9a-f]{32}")
				|| !Files.isRegularFile(store.resolve(id))) {
			send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			return null;
		}
		return store.resolve(id);
	}

	private static String contentType(byte[] picture) {
		if (picture.length > 3 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G')
			return "image/png";
		if (picture.length > 1 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8)
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
