/*
 * Stand-in for the vendor's HTTP API that the app calls (its server cannot be had): records the
 * install reports posted to /api/app/count, answers /api/app/lastUpdate with the newest version in
 * the JSON file it is given (an array of objects with the fields of vo.UpdateVO), and serves the
 * apk file that a version's app_url names, from the folder of that JSON file. The app's host name
 * reaches it through the run's hosts file (-Djdk.net.hosts.file), the URLs in the app stay.
 *
 * Run: java -cp <fastjson jar>:target/test-classes vendor.VendorApiServer [port] [versions.json]
 */
package vendor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorApiServer {
    private final HttpServer mServer;
    private final File mVersions;
    private final List<Map<String, String>> mReports = Collections.synchronizedList(new ArrayList<>());

    private VendorApiServer(int port, File versions) throws IOException {
        mVersions = versions;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/app/count", this::count);
        mServer.createContext("/api/app/lastUpdate", this::lastUpdate);
        mServer.createContext("/", this::download);
        mServer.start();
    }

    public static VendorApiServer start(int port, File versions) throws IOException {
        return new VendorApiServer(port, versions);
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The install reports received so far, each as its form fields.
     */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(mReports);
    }

    private void count(HttpExchange exchange) throws IOException {
        Map<String, String> report = form(exchange);
        JSONObject answer = new JSONObject();
        if (report.get("app_package") == null) {
            answer.put("status", 1);
            answer.put("msg", "app_package missing");
        } else {
            mReports.add(report);
            System.out.println("install report: " + report);
            answer.put("status", 0);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void lastUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(exchange);
        JSONObject newest = request.get("app_id") == null ? null : newest();
        JSONObject answer = new JSONObject();
        if (newest == null) {
            answer.put("status", 1);
            answer.put("msg", "no version");
        } else {
            answer.put("status", 0);
            answer.put("data", newest);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        JSONObject newest = newest();
        String path = exchange.getRequestURI().getPath();
        if (newest != null && path.equals(URI.create(newest.getString("app_url")).getPath())) {
            File apk = new File(mVersions.getAbsoluteFile().getParentFile(), new File(path).getName());
            if (apk.isFile()) {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private JSONObject newest() throws IOException {
        if (mVersions == null || !mVersions.isFile()) {
            return null;
        }
        JSONArray versions = JSON.parseArray(new String(Files.readAllBytes(mVersions.toPath()), StandardCharsets.UTF_8));
        JSONObject newest = null;
        for (int i = 0; i < versions.size(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (newest == null || version.getIntValue("app_version_number") > newest.getIntValue("app_version_number")) {
                newest = version;
            }
        }
        return newest;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File versions = args.length > 1 ? new File(args[1]) : null;
        start(port, versions);
        System.out.println("vendor API stand-in on 127.0.0.1:" + port);
    }
}
