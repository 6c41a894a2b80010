// Stand-in for the promoted-apps server (the real one can't be had here).
// Serves the app list from apps.json and the icons from images/.
// Run from the project folder: java stubs/PromoServer.java [folder]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromoServer {

    private static final Pattern PACKAGE = Pattern.compile("\"package_name\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern IMAGE = Pattern.compile("/android_app/images/([A-Za-z0-9_-]+\\.png)");

    public static void main(String[] args) {
        Path dir = Path.of(args.length > 0 ? args[0] : "stubs");
        HttpServer server = null;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            System.err.println("PromoServer: cannot bind 127.0.0.1:80: " + e.getMessage());
            System.exit(1);
        }
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Matcher img = IMAGE.matcher(path);
            Path file = img.matches() ? dir.resolve("images").resolve(img.group(1)) : null;
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && path.equals("/android_app/all/app.php")) {
                send(ex, 200, "application/json", appList(dir, param(ex, "pid")));
            } else if (get && file != null && Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("PromoServer listening on 127.0.0.1:80");
        System.out.flush();
    }

    // Builds the answer from apps.json, one row object per line, leaving out the caller itself.
    private static byte[] appList(Path dir, String pid) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("apps.json"), StandardCharsets.UTF_8)) {
            String row = line.trim();
            if (row.endsWith(",")) row = row.substring(0, row.length() - 1);
            Matcher m = PACKAGE.matcher(row);
            if (row.startsWith("{") && m.find() && !m.group(1).equals(pid)) rows.add(row);
        }
        String body = "{\"status\":\"200\",\"data\":[" + String.join(",", rows) + "]}";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    // Returns the URL-decoded value of a query parameter, or null.
    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // Writes a whole answer with the given status and content type.
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
