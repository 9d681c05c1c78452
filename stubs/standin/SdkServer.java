// Stand-in for the analytics SDK's server (a JDK HTTP server and UDP listener on this machine); see the class comment.
package standin;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Stand-in for the analytics SDK's server (io.selvedex.sdk), an ad and analytics service that
 * can't be had here: a JDK HTTP server and a UDP listener on this machine. It reverses the
 * request body encoding (Base64, CryptoUtils.encrypt), keeps what it receives, and answers as the
 * SDK reads replies: the config (the UDP listener's address, and the banned events it is given), the event
 * batches, the deferred deeplink held for a device id (else {"deeplink":null}), the GDPR subject
 * requests. Statuses put in {@link #eventStatuses} answer the next event batches (e.g. 503, 400).
 */
public class SdkServer {
    public final List<JSONObject> batches = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> subjectRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> pings = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> deferredDeeplinks = new ConcurrentHashMap<>();
    /** The device ids that asked for their deferred deeplink. */
    public final List<String> platformDevices = Collections.synchronizedList(new ArrayList<>());
    public final Deque<Integer> eventStatuses = new ConcurrentLinkedDeque<>();
    public volatile JSONArray bannedEvents;
    private final HttpServer server;
    private final DatagramSocket udp;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread listener = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udp.receive(packet);
                    pings.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        listener.setDaemon(true);
        listener.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The UDP listener's address in the config's 17-digit form: four 3-digit octets, a 5-digit port. */
    public String pingAddress() {
        return String.format("127000000001%05d", udp.getLocalPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = TrackerServer.read(exchange.getRequestBody());
        int status = 200;
        String answer;
        try {
            if (path.endsWith("/config.json")) {
                JSONObject config = new JSONObject().put("beige", pingAddress());
                if (bannedEvents != null) config.put("white", bannedEvents);
                answer = config.toString();
            } else if (path.endsWith("/opengdpr_requests")) {
                JSONObject request = new JSONObject(body);
                subjectRequests.add(request);
                answer = new JSONObject().put("subject_request_id", request.optString("subject_request_id")).toString();
            } else if (path.endsWith("/events")) {
                Integer next = eventStatuses.poll();
                status = next == null ? 200 : next;
                if (status == 200) batches.add(decode(body));
                answer = new JSONObject().put("result", status == 200 ? "ok" : "refused").toString();
            } else if (path.endsWith("/deferred-deeplink")) {
                String deviceId = decode(body).optString("device_id");
                platformDevices.add(deviceId);
                String deeplink = deferredDeeplinks.get(deviceId);
                answer = new JSONObject().put("deeplink", deeplink == null ? JSONObject.NULL : deeplink).toString();
            } else {
                status = 404;
                answer = "{}";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject decode(String body) throws JSONException {
        return new JSONObject(new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
        udp.close();
    }
}
