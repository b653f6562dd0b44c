/*
 * Answers every path on a loopback port with a JDK HTTP server. Each request's query and form body
 * are merged into one map, where body keys win, and the request is answered by host prefix, logged
 * as one line and sent with status 200, or 404 with the exception text when answering throws.
 * Hosts starting with analysis. get a code and, for a referrer, a channel pair; event. checks that
 * data is a JSON array; any other host reads stubs/tracker-params.json by ch or default.
 */
package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's tracker servers (analysis, event and parameter), which can't be had here. A JDK HTTP
 * server on a loopback port that the app reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the app's addresses stay as written. It works its answers out from each request
 * and prints a line for it. Run: TrackerServer PORT (from the project folder, which holds stubs/tracker-params.json).
 */
public class TrackerServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("tracker stand-in listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> params = parse(uri.getRawQuery());
                params.putAll(parse(body.hasNext() ? body.next() : null));

                int status = 200;
                String answer;
                try {
                    answer = answer(host, uri.getPath(), params);
                } catch (Exception e) {
                    status = 404;
                    answer = e.toString();
                }
                System.out.println("tracker: " + exchange.getRequestMethod() + " " + host + uri.getPath() + " "
                        + params + " -> " + status + " " + answer);
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String answer(String host, String path, Map<String, String> params) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        if (host.startsWith("analysis.")) {
            JSONObject answer = new JSONObject().put("timestamp", now);
            if (!params.containsKey("referrer"))
                return answer.put("code", params.containsKey("client_id") ? 0 : 1).toString();

            Map<String, String> referrer = parse(params.get("referrer"));
            String ch = "empty";
            String subCh = "empty";
            if (referrer.containsKey("channel")) {
                ch = referrer.get("channel");
                subCh = referrer.containsKey("sub_ch") ? referrer.get("sub_ch") : subCh;
            } else if (referrer.containsKey("utm_source")) {
                ch = referrer.get("utm_source");
                subCh = referrer.containsKey("utm_campaign") ? referrer.get("utm_campaign") : subCh;
            }
            return answer.put("code", 0).put("msg", new JSONObject().put("ch", ch).put("sub_ch", subCh)).toString();
        }
        if (host.startsWith("event.")) {
            int code = 1;
            try {
                new JSONArray(params.get("data"));
                code = 0;
            } catch (Exception notAnArray) {
            }
            return new JSONObject().put("status", new JSONObject().put("code", code).put("timestamp", now)).toString();
        }
        // The parameter server: path /param or /ad_priority, from the asking channel's entry or the default one.
        JSONObject entries = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs", "tracker-params.json")), StandardCharsets.UTF_8));
        JSONObject entry = entries.optJSONObject(params.get("ch"));
        return (entry != null ? entry : entries.getJSONObject("default")).getJSONObject(path.substring(1)).toString();
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String part : query.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0)
                    map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
