// Stand-in for the pharmacies API server: GET /api/lekarnyandroid and /api/akce on 127.0.0.1, from stubs/data.
package pharmaciesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PharmaciesApiServer {
    private final File dataDir;
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private PharmaciesApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Serves pharmacies.json and actions.json of dataDir (read anew on every request) on a free port.
     */
    public static PharmaciesApiServer start(File dataDir) throws IOException {
        return new PharmaciesApiServer(dataDir);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /**
     * The request URIs received so far, path and query, oldest first.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Answers the items whose "changed" time (seconds) is strictly later than the timestamp
     * parameter (0 when absent): an item changed at exactly T was already had at T.
     */
    private void handle(HttpExchange exchange) throws IOException {
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        String path = exchange.getRequestURI().getPath();
        String file = path.equals("/api/lekarnyandroid") ? "pharmacies.json"
                : path.equals("/api/akce") ? "actions.json" : null;
        int status = 404;
        String body = "Not found";
        if (file != null && "GET".equals(exchange.getRequestMethod())) {
            try {
                String query = exchange.getRequestURI().getQuery();
                long since = query != null && query.startsWith("timestamp=") ? Long.parseLong(query.substring(10)) : 0;
                JSONArray items = new JSONArray(Files.readString(new File(dataDir, file).toPath()));
                JSONArray changed = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).getLong("changed") > since) changed.put(items.get(i));
                }
                status = 200;
                body = changed.toString();
            } catch (NumberFormatException e) {
                status = 400;
                body = "Bad timestamp";
            } catch (JSONException | IOException e) {
                status = 500;
                body = "Bad data: " + e.getMessage();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
