// Stand-in for the buzzad tracker's ad server (a JDK HTTP server on this machine); see the class comment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the buzzad tracker's ad server (com.zenvitec.buzzad.analytics), which can't be had
 * here: a JDK HTTP server on this machine. It records every request it receives, keeps the devices
 * (app id and advertising id) that sent an "open" event, and answers as BATracker reads replies:
 * a batch is answered with a "code"; an action report gets code "200" from a device that opened
 * the app, and no code from one that did not, so the client retries later. While {@link #failing}
 * is set it answers 500.
 */
public class TrackerServer {
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean failing;
    private final Set<String> openedDevices = Collections.synchronizedSet(new HashSet<>());
    private final HttpServer server;

    public TrackerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tracking/sdk/batch_event/", exchange -> handle(exchange, true));
        server.createContext("/action/pb/cpe/", exchange -> handle(exchange, false));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean batch) throws IOException {
        String body = read(exchange.getRequestBody());
        received.add(exchange.getRequestURI().getPath() + " " + body);
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            if (failing) {
                status = 500;
                reply.put("message", "server error");
            } else if (batch) {
                JSONObject batchJson = new JSONObject(body);
                JSONArray events = batchJson.getJSONArray("data");
                for (int i = 0; i < events.length(); i++) {
                    if ("open".equals(events.getJSONObject(i).optString("action"))) {
                        openedDevices.add(batchJson.getString("app_id") + "/" + batchJson.getString("ifa"));
                    }
                }
                reply.put("code", "200").put("count", events.length());
            } else {
                Map<String, String> form = parseForm(body);
                if (openedDevices.contains(form.get("app_id") + "/" + form.get("ifa"))) {
                    reply.put("code", "200");
                } else {
                    reply.put("message", "no launch from this device yet");
                }
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject(Collections.singletonMap("message", "bad request"));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }
}
