// Stand-in for the app's own servers: a small local HTTP server that the JVM's proxy settings point at.
package com.selmezo.eat.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own servers (updates.example, service.example and the picture host
 * img.example). It listens on a free local port and becomes the JVM's HTTP proxy (http.proxyHost /
 * http.proxyPort), so requests keep their URLs and arrive as "GET http://host/path". Files are
 * served from a folder laid out by host and path (system property eat.stub.www, default
 * stubs/www), with Range; POST service.example/ctvweibo/regist.do records devices in memory.
 */
public class StandInServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private HttpServer mServer;
	private final Set<String> mDevices = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Binds 127.0.0.1 on a free port and points the JVM's HTTP proxy settings at it.
	 */
	public static StandInServer start() {
		StandInServer s = new StandInServer();
		try {
			s.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.mServer.createContext("/", s::handle);
		s.mServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		s.mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Stops the server and clears the proxy settings.
	 */
	public void stop() {
		mServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath();
			if ("POST".equals(ex.getRequestMethod()) && "service.example".equals(host)
					&& "/ctvweibo/regist.do".equals(path)) {
				regist(ex);
			} else {
				serveFile(ex, new File(System.getProperty("eat.stub.www", "stubs/www"), host + path));
			}
		} catch (IOException e) {
			// 客户端提前断开
		} finally {
			ex.close();
		}
	}

	/**
	 * 设备注册: status 0 for a new unid, 2 for a known one, 1 without unid.
	 */
	private void regist(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String unid = form.get("unid");
		String status;
		if (unid == null || unid.length() == 0)
			status = "1";
		else
			status = mDevices.add(unid) ? "0" : "2";
		byte[] body = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
			ex.getResponseBody().write(body);
			return;
		}
		long size = file.length();
		long from = 0, to = size - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0)
				to = Math.min(Long.parseLong(m.group(2)), size - 1);
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		long length = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, length);
		OutputStream out = ex.getResponseBody();
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			byte[] buf = new byte[8192];
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0)
					break;
				out.write(buf, 0, n);
				length -= n;
			}
		} finally {
			in.close();
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "json":
			return "application/json; charset=utf-8";
		case "html":
			return "text/html; charset=utf-8";
		case "png":
			return "image/png";
		case "apk":
			return "application/vnd.android.package-archive";
		default:
			return "application/octet-stream";
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}
}
