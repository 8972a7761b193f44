// Stand-in for the ad backend server, which can't be had here. It listens on 127.0.0.1 at the port
// of ReleaseHostUrl in src/main/assets/urlConfig.json, keeps and prints each finished view that is
// posted to /v2/ad-notify/tran, and answers {"ret":0} when trans_id and appid are present.
// Start it from the project folder with: java stubs/com/galrodex/backend/AdNotifyServer.java
package com.galrodex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdNotifyServer {

    private static final String PATH = "/v2/ad-notify/tran";

    private final HttpServer server;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = configuredPort();
        new AdNotifyServer(port);
        System.out.println("ad backend stand-in listening on http://127.0.0.1:" + port + PATH);
    }

    /** The port of ReleaseHostUrl in src/main/assets/urlConfig.json, read from the project folder. */
    public static int configuredPort() throws IOException {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/urlConfig.json")),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"ReleaseHostUrl\"\\s*:\\s*\"[a-z]+://[^/:\"]+:(\\d+)").matcher(config);
        if (!m.find()) {
            throw new IOException("urlConfig.json gives ReleaseHostUrl no port");
        }
        return Integer.parseInt(m.group(1));
    }

    public AdNotifyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The reports received so far, each as its form fields. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, "{\"ret\":404,\"msg\":\"not found\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> report = new LinkedHashMap<>();
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                report.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        reports.add(report);
        System.out.println("ad-notify/tran " + report);
        if (isEmpty(report.get("trans_id")) || isEmpty(report.get("appid"))) {
            answer(exchange, 200, "{\"ret\":1,\"msg\":\"trans_id and appid are required\"}");
        } else {
            answer(exchange, 200, "{\"ret\":0}");
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
