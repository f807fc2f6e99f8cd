/*
 * Stand-in for the app's three content servers (the hosts in Constants, ApiUrls and PosterApiUrls):
 * a small HTTP server on 127.0.0.1 that the JVM reaches as its HTTP proxy (http.proxyHost and
 * http.proxyPort, which OkHttp, Glide and URL.openStream honour), so the base URLs stay as written.
 * Each answer is computed from the data folder (stubs/server/data, or the system property
 * server.data): the .php endpoints are Endpoint classes in this package, every other path under
 * /Poster/ is a file of the data folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReplacementServer {

    /** One computed answer: the request body in, the reply out (a null reply is a 404). */
    public interface Endpoint {
        Reply handle(File data, String method, byte[] body) throws Exception;
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static ReplacementServer running;

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final File data;
    private HttpServer http;

    public ReplacementServer(File data) {
        this.data = data;
        endpoints.put("background.php", new BackgroundEndpoint());
        endpoints.put("thumbnails.php", new ThumbnailsEndpoint());
        endpoints.put("templates.php", new TemplatesEndpoint());
    }

    /** Starts one server for this process (once) and makes it the JVM's HTTP proxy. */
    public static synchronized ReplacementServer startAsProxy() throws IOException {
        if (running == null) {
            ReplacementServer server = new ReplacementServer(
                    new File(System.getProperty("server.data", "stubs/server/data")));
            server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            running = server;
        }
        return running;
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public File getData() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            int poster = path.indexOf("/Poster/");
            String name = poster < 0 ? "" : path.substring(poster + "/Poster/".length());
            Endpoint endpoint = endpoints.get(name);
            if (endpoint != null) {
                reply = endpoint.handle(data, exchange.getRequestMethod(), readAll(exchange.getRequestBody()));
            } else {
                reply = file(name);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply file(String name) throws IOException {
        File file = new File(data, name).getCanonicalFile();
        if (name.isEmpty() || !file.getPath().startsWith(data.getCanonicalPath()) || !file.isFile()) {
            return null;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
