package com.belvonia.guriqbalsingh.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Replacement for the maker's media server, which can't be had here; it runs on 127.0.0.1.
 * X.php answers {"data":[...]} built from X.tsv in the data folder (moreapp.php, audio.php,
 * video.php): the first line names the keys, each further line is an item with the values it
 * has, and a value naming a file of the folder becomes that file's address here. With ?page=N it
 * answers the Nth page of PAGE_SIZE items. Any other name is served as the folder's file.
 */
public class MediaServer {

    static final int PAGE_SIZE = 10;

    private final File folder;
    private final HttpServer server;

    public MediaServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address that the app's server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(folder, name.endsWith(".php") ? name.replace(".php", ".tsv") : name);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        if (name.endsWith(".php")) {
            body = list(Files.readAllLines(file.toPath()), exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromName(name);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String list(List<String> lines, String query) {
        String[] keys = lines.get(0).split("\t");
        List<String> items = lines.subList(1, lines.size());
        if (query != null && query.startsWith("page=")) {
            int page = Integer.parseInt(query.substring(5));
            items = items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE));
        }
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String item : items) {
            String[] values = item.split("\t");
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (int i = 0; i < Math.min(keys.length, values.length); i++) {
                String value = new File(folder, values[i]).isFile() ? url() + values[i] : values[i];
                json.append(i == 0 ? "" : ",").append(quote(keys[i])).append(':').append(quote(value));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
