/*
 * Stand-in for the app's database update server (what UpdateCheckTask and DownloadTask ask for),
 * on the JDK's own HTTP server, bound to 127.0.0.1 only:
 *   GET /json/db_cpus.json  the release JSON: {"release":..,"version":11,"url":<the dump below>,"size":..}
 *   GET /db/cpus            the encrypted dump (tools/MakeDump.java format); 404 when the file is missing
 * By hand: java stubs/updateserver/UpdateServer.java <port> <dump-file> [release]
 * In tests: new UpdateServer(0, dump, release) takes a free port; checkUrl() is the update_url setting.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {
    /** A release newer than the bundled one (202006241). */
    public static final int RELEASE = 202007011;

    private final HttpServer server;
    private final Path dump;
    private final int release;

    public UpdateServer(int port, Path dump, int release) throws IOException {
        this.dump = dump;
        this.release = release;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/db_cpus.json", this::sendRelease);
        server.createContext("/db/cpus", this::sendDump);
        server.start();
    }

    public String checkUrl() {
        return base() + "/json/db_cpus.json";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void sendRelease(HttpExchange exchange) throws IOException {
        long size = Files.exists(dump) ? Files.size(dump) : 0;
        String json = "{\"release\":" + release + ",\"version\":11,\"url\":\"" + base() + "/db/cpus\",\"size\":" + size + "}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void sendDump(HttpExchange exchange) throws IOException {
        if (Files.exists(dump))
            send(exchange, 200, Files.readAllBytes(dump));
        else
            send(exchange, 404, new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Path.of(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : RELEASE);
        System.out.println("Update server: " + server.checkUrl());
    }
}
