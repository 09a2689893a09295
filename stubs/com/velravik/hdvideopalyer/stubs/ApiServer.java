// Stand-in for the app's API server, which can't be had here: an HTTP server on 127.0.0.1 (JDK's
// com.sun.net.httpserver) that answers main_6/<appID> with the app list held in the data file
// <dataDir>/<appID>.json (404 when there is none), and keeps the tokens sent to app_token.
package com.velravik.hdvideopalyer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    private final HttpServer server;
    /** The app IDs whose list was asked for, in order. */
    public final List<String> listRequests = new CopyOnWriteArrayList<>();
    /** The decoded query of each token sent: "app_name=...&token=...". */
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    public ApiServer(final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/main_6/", exchange -> {
            String appId = exchange.getRequestURI().getPath().substring("/main_6/".length());
            listRequests.add(appId);
            File data = new File(dataDir, appId + ".json");
            if (data.isFile()) {
                respond(exchange, 200, Files.readAllBytes(data.toPath()));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/app_token", exchange -> {
            tokens.add(exchange.getRequestURI().getQuery());
            respond(exchange, 200, "{}".getBytes());
        });
        server.start();
    }

    /** The base URL to give Glob.API_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
