/*
 * Stand-in for the servers the app talks to (api.example, wx.vendor.example, cdn.example), which
 * can't be had here. It serves a folder laid out as <folder>/<host>/<path> on a port of this
 * machine, and answers 404 for what the folder lacks. The JVM settings http.proxyHost and
 * http.proxyPort send the app's requests here; the URLs in the code stay as they are.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StaticFileServer {
    private final HttpServer server;

    /**
     * Starts serving folder at once; port 0 takes a free port.
     */
    public StaticFileServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            File file = new File(new File(folder, host), uri.getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
