/*
 * Font server stand-in: the hosts that serve the downloadable fonts (cdn.example, files.example in
 * utils/TextFontDownloader) cannot be reached here. This small HTTP server on 127.0.0.1 answers as
 * the HTTP proxy (set http.proxyHost=127.0.0.1 and http.proxyPort=<port>): a GET of a .ttf URL
 * on those hosts gets a copy of a machine font (DejaVu Sans) with its Content-Length; anything
 * else gets 404. Started by a test with start(port), or by hand: java FontServer <port>.
 */
package com.daltetec.fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FontServer {
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    private static HttpServer server;

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        final byte[] font = Files.readAllBytes(Paths.get(FONT));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
                boolean known = host != null && (host.startsWith("cdn.example") || host.startsWith("files.example"));
                if ("GET".equals(exchange.getRequestMethod()) && known && uri.getPath().toLowerCase().endsWith(".ttf")) {
                    exchange.getResponseHeaders().set("Content-Type", "font/ttf");
                    exchange.sendResponseHeaders(200, font.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(font);
                    out.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("font server on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8099));
    }
}
