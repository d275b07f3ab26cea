package example.vendor.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the vendor's agreement API (POST /wap/getProcess with form fields game_id and
 * channel_id), which can't be had here. It answers {"agreement": link, "app_announce_status": n}
 * for each game and channel listed in a data file (lines "game_id channel_id status link"), and
 * 404 with a message for a game and channel it doesn't know. Start it from the project's root:
 * java stubs/java/example/vendor/api/AgreementServer.java [port, default 8089] [data file]
 */
public class AgreementServer {
    public static final String DATA = "stubs/java/example/vendor/api/agreements.txt";

    public static HttpServer start(int port, String dataFile) throws IOException {
        Map<String, String[]> rows = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(dataFile))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4 && !fields[0].startsWith("#")) rows.put(fields[0] + "/" + fields[1], fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wap/getProcess", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String[] row = rows.get(form.get("game_id") + "/" + form.get("channel_id"));
            String body = row == null
                    ? "unknown game " + form.get("game_id") + " on channel " + form.get("channel_id")
                    : "{\"agreement\":\"" + row[3] + "\",\"app_announce_status\":" + row[2] + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            System.out.println("agreement API: " + form + " -> " + body);
            exchange.sendResponseHeaders(row == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : DATA);
        System.out.println("agreement API on 127.0.0.1:" + server.getAddress().getPort());
    }
}
