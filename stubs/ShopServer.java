/*
 * Stand-in for the shop's api.php server and its image host, which can't be had here. It listens on
 * 127.0.0.1:80; stubs/hosts, given to the JVM as jdk.net.hosts.file, sends the app's own host names
 * there. POST /deco/api.php answers the app's form posts (Mode=Category, Search or Bookmark) from
 * stubs/products.json; GET serves the placeholder PNGs in stubs/images by file name.
 */
package com.nordatec.deco;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    private static HttpServer sServer = null;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        sServer.createContext("/deco/api.php", ShopServer::api);
        sServer.createContext("/", ShopServer::image);
        sServer.start();
    }

    public static synchronized void stop() {
        sServer.stop(0);
        sServer = null;
    }

    static void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String mode = form.get("Mode");
        String value = form.get("Value");
        String category = form.get("Category");

        JsonObject answer = new JsonObject();
        boolean known = "Category".equals(mode) || "Bookmark".equals(mode) || ("Search".equals(mode) && category != null);
        if (!known || value == null) {
            answer.addProperty("result", "1");
            answer.addProperty("message", "unknown Mode or missing field");
        } else {
            List<String> uids = Arrays.asList(value.split(","));
            JsonArray rows = new JsonArray();
            String data = new String(Files.readAllBytes(new File("stubs/products.json").toPath()), StandardCharsets.UTF_8);
            for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
                JsonObject product = element.getAsJsonObject();
                String productCategory = product.get("Category").getAsString();
                boolean match;
                if ("Category".equals(mode)) {
                    match = productCategory.equals(value);
                } else if ("Bookmark".equals(mode)) {
                    match = uids.contains(product.get("UID").getAsString());
                } else {
                    match = ("All".equals(category) || productCategory.equals(category))
                            && product.get("Title").getAsString().contains(value);
                }
                if (match) {
                    rows.add(product);
                }
            }
            answer.addProperty("result", "0");
            answer.addProperty("message", "OK");
            answer.add("rows", rows);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File("stubs/images", path.substring(path.lastIndexOf('/') + 1));
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
