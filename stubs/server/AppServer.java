// Stands in for the app's own server at http://services.example/ (it cannot be reached here).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The addresses Glob names, served on 127.0.0.1; the JVM sends the app's plain-http requests to it
 * once useAsProxy() has set http.proxyHost/http.proxyPort. Answers from the data folder (stubs/data):
 * the sticker and pattern categories are built from the folders under stickers/ and patterns/, the
 * app list and ad settings are the files apps.json and ad_settings.json, and every PNG under the
 * data folder is served at http://services.example/images/<its path in the folder>.
 */
public class AppServer {
    static final String HOST = "http://services.example";

    HttpServer server;
    File dataDir;

    /** Starts the server on a free port of 127.0.0.1, answering from dataDir. */
    public static AppServer start(File dataDir) throws IOException {
        AppServer app = new AppServer();
        app.dataDir = dataDir;
        app.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        app.server.createContext("/", app::handle);
        app.server.start();
        return app;
    }

    /** Points the JVM's plain-http requests at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers one request by its path. */
    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file;
        if (path.equals("/collage_maker_pictmix/sticker_pictmix_material")) {
            sendJson(ex, categories("stickers"));
        } else if (path.equals("/collage_maker_pictmix/pictmix_pattern")) {
            sendJson(ex, categories("patterns"));
        } else if (path.equals("/GetData/get_app_list")) {
            send(ex, 200, "application/json", Files.readAllBytes(new File(dataDir, "apps.json").toPath()));
        } else if (path.equals("/app_add_id/real_ad_data/28")) {
            send(ex, 200, "application/json", Files.readAllBytes(new File(dataDir, "ad_settings.json").toPath()));
        } else if (path.equals("/privacy")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>Privacy policy</title></head><body>"
                    + "<h1>Privacy policy</h1><p>The replacement server's placeholder page.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/") && path.endsWith(".png")
                && (file = new File(dataDir, path.substring(8))).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Builds {"status":"1","data":[...]} from the folders under dataDir/kind: one category per
     * folder holding PNGs (its name, its first image as cover, its images as stickers), by name.
     */
    String categories(String kind) {
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"data\":[");
        File[] folders = new File(dataDir, kind).listFiles(File::isDirectory);
        if (folders == null) folders = new File[0];
        Arrays.sort(folders);
        boolean firstCategory = true;
        for (File folder : folders) {
            File[] images = folder.listFiles((dir, name) -> name.endsWith(".png"));
            if (images == null || images.length == 0) continue;
            Arrays.sort(images);
            String base = HOST + "/images/" + kind + "/" + folder.getName() + "/";
            sb.append(firstCategory ? "" : ",").append("{\"category_name\":").append(quote(folder.getName()))
                    .append(",\"category_img_url\":").append(quote(base + images[0].getName()))
                    .append(",\"stickers\":[");
            for (int i = 0; i < images.length; i++) {
                sb.append(i == 0 ? "" : ",").append("{\"sticker_img_url\":").append(quote(base + images[i].getName())).append("}");
            }
            sb.append("]}");
            firstCategory = false;
        }
        return sb.append("]}").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
