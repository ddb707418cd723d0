package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's backend: serves app-config and server-config from the JSON files beside
 * it, on this machine at the port of the app's base_url. Run alone: java stubs/backend/Backend.java
 */
public class Backend {

    public static final int PORT = 8089;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend up on http://127.0.0.1:" + PORT + "/");
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        for (String name : new String[] {"app-config", "server-config"}) {
            server.createContext("/" + name, exchange -> {
                byte[] body = Files.readAllBytes(Path.of("stubs/backend", name + ".json"));
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
