/*
 * Stand-in for the SDK's server, which is not ours: a small HTTP server on this machine that answers
 * the plug-in's two requests (form POSTs).
 *   /config/params    appId -> the config file <configDir>/<appId>.json; an unknown appId: HTTP 404
 *   /app/qrcode/info  -> {"data":{"qrCodeUrl":...}}, the URL-encoded form of a play URL built from
 *                     appId, pkgName and userName; a missing one: HTTP 400
 * Run: java stubs/server/stub/SdkServer.java <port> [configDir, default stubs/config]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/config"));
        System.out.println("SDK server stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path configDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config/params", exchange -> {
            String appId = form(exchange).getOrDefault("appId", "");
            Path file = configDir.resolve(appId + ".json");
            if (appId.matches("\\d+") && Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readString(file));
            } else {
                reply(exchange, 404, "unknown appId " + appId);
            }
        });
        server.createContext("/app/qrcode/info", exchange -> {
            Map<String, String> form = form(exchange);
            StringBuilder url = new StringBuilder("http://" + exchange.getRequestHeaders().getFirst("Host") + "/cloud/play");
            for (String key : new String[]{"appId", "pkgName", "userName"}) {
                String value = form.get(key);
                if (value == null || value.isEmpty()) {
                    reply(exchange, 400, "missing " + key);
                    return;
                }
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(URLEncoder.encode(value, UTF_8));
            }
            reply(exchange, 200, "{\"data\":{\"qrCodeUrl\":\"" + URLEncoder.encode(url.toString(), UTF_8) + "\"}}");
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
