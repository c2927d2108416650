package cn.torbeRen.uc;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the update server: a small static file server on this machine,
 * at the address that update_server names, serving the files of one folder
 * with their Content-Length, and 404 for what is missing.
 */
public class UpdateServer {
	public static HttpServer start(Context context, final File folder) throws IOException {
		final URL url = new URL(context.getString(R.string.update_server));
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), (HttpExchange exchange) -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(url.getPath().length()));
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
