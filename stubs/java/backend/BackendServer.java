// Stands in for the app's backend, which can't be had: a small HTTP server (JDK only) that answers
// the app's API (settings, categories, live_wallpapers, hd_wallpapers) from the files in stubs/data
// and serves those files under /files/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final int DEFAULT_PORT = 8089;
    static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final ExecutorService pool;
    private final File data;
    private final String base;

    private BackendServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File("stubs/data"));
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        System.out.println(new BackendServer(port, data).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path) {
                case "/settings" -> send(ex, 200, "application/json; charset=UTF-8", json(settings()));
                case "/categories" -> send(ex, 200, "application/json; charset=UTF-8", json(categories()));
                case "/live_wallpapers" -> send(ex, 200, "application/json; charset=UTF-8", json(liveWallpapers(form)));
                case "/hd_wallpapers" -> send(ex, 200, "application/json; charset=UTF-8", json(hdWallpapers()));
                default -> send(ex, 404, "application/json; charset=UTF-8", json("{\"Success\":\"False\"}"));
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "application/json; charset=UTF-8", json("{\"Success\":\"False\",\"error\":\"" + esc(String.valueOf(e)) + "\"}"));
        } finally {
            ex.close();
        }
    }

    private String settings() throws IOException {
        String text = Files.readString(new File(data, "settings.json").toPath()).replace("${base}", base).trim();
        return "{\"Success\":\"True\",\"data\":" + text + "}";
    }

    private String categories() {
        List<String> items = new ArrayList<>();
        List<File> cats = sorted(new File(data, "live"), File::isDirectory);
        for (int i = 0; i < cats.size(); i++) {
            items.add("{\"cat_id\":\"" + (i + 1) + "\",\"cat_name\":\"" + esc(cats.get(i).getName()) + "\"}");
        }
        return "{\"Success\":\"True\",\"data\":[" + String.join(",", items) + "]}";
    }

    private String liveWallpapers(Map<String, String> form) throws IOException {
        int catId = toInt(form.get("cat_id"), -1);
        long recId = toInt(form.get("rec_id"), 0); // the page follows rec_id; count is not needed
        List<File> cats = sorted(new File(data, "live"), File::isDirectory);
        List<String> items = new ArrayList<>();
        boolean more = false;
        if (catId >= 1 && catId <= cats.size()) {
            File cat = cats.get(catId - 1);
            List<File> previews = sorted(cat, f -> f.getName().endsWith(".png") && gifOf(f).isFile());
            for (int i = 0; i < previews.size(); i++) {
                long id = catId * 100L + i + 1;
                if (id <= recId) continue;
                if (items.size() == PAGE_SIZE) { more = true; break; }
                File png = previews.get(i);
                String url = base + "files/live/" + cat.getName() + "/";
                items.add("{\"id\":\"" + id + "\",\"img\":\"" + esc(url + png.getName()) + "\",\"gif\":\""
                        + esc(url + gifOf(png).getName()) + "\",\"date\":\"" + day(png) + "\"}");
            }
        }
        if (items.isEmpty()) return "{\"status\":\"0\",\"Success\":\"False\"}";
        return "{\"status\":\"" + (more ? "1" : "0") + "\",\"Success\":\"True\",\"data\":[" + String.join(",", items) + "]}";
    }

    private String hdWallpapers() throws IOException {
        List<String> items = new ArrayList<>();
        List<File> images = sorted(new File(data, "hd"), f -> f.getName().endsWith(".png"));
        for (int i = 0; i < images.size(); i++) {
            File f = images.get(i);
            items.add("{\"id\":\"" + (i + 1) + "\",\"hdwall\":\"" + esc(base + "files/hd/" + f.getName())
                    + "\",\"datetime\":\"" + day(f) + "\"}");
        }
        return "{\"Success\":\"True\",\"data\":[" + String.join(",", items) + "]}";
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(data, rel);
        if (rel.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".gif") ? "image/gif"
                : rel.endsWith(".json") ? "application/json; charset=UTF-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static File gifOf(File png) {
        return new File(png.getParentFile(), png.getName().replaceAll("\\.png$", ".gif"));
    }

    private static List<File> sorted(File dir, java.io.FileFilter filter) {
        File[] files = dir.listFiles(filter);
        if (files == null) return new ArrayList<>();
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return new ArrayList<>(Arrays.asList(files));
    }

    private static String day(File f) throws IOException {
        return LocalDate.ofInstant(Files.getLastModifiedTime(f.toPath()).toInstant(), ZoneId.systemDefault()).toString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
