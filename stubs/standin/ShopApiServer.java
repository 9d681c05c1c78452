// Stand-in for the shop's API server (a JDK HTTP server on this machine, with shop-data.json); see the class comment.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's API server, which can't be had here: a JDK HTTP server on this machine.
 * It loads a small data file (shop-data.json beside it), registers devices, keeps their push
 * views and agreements, and answers in the JSON the app's network/response classes read. While
 * {@link #failing} is set every answer is a 500.
 */
public class ShopApiServer {
    public final JsonObject data;
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    public final List<JsonObject> pushViews = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean failing;
    private final HttpServer server;

    public ShopApiServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = TrackerServer.parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
        String body = TrackerServer.read(exchange.getRequestBody());
        if (failing) {
            send(exchange, 500, "application/json", "{\"success\":\"false\",\"statusCode\":\"500\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement answer;
        if (path.equals("/system-message.json")) {
            answer = data.get("systemMessage");
        } else if (path.equals("/fo/cm/appmgnt/device")) {
            answer = ok(registerDevice(query));
        } else if (path.equals("/fo/cm/appmgnt/view-push-notification")) {
            pushViews.add(JsonParser.parseString(body).getAsJsonObject());
            answer = ok(null);
        } else if (path.equals("/fo/cu/mbrmgnt/app-agreement-assent")) {
            answer = ok(agree(JsonParser.parseString(body).getAsJsonObject()));
        } else if (path.equals("/fo/cm/appmgnt/recently-bskt-item")) {
            JsonElement items = data.getAsJsonObject("baskets").get(String.valueOf(query.get("sessnId")));
            answer = ok(items == null ? new JsonArray() : items);
        } else if (path.matches("/dp/(ds|fr|mf)/displaymgnt/display-comm-banner-info")) {
            answer = ok(banner(data.getAsJsonObject("banners").get(path.substring(4, 6)).getAsString()));
        } else if (path.equals("/intro.png")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        } else {
            send(exchange, 404, "application/json", "{\"success\":\"false\",\"statusCode\":\"404\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        answer.addProperty("statusCode", "200");
        answer.addProperty("statusMessage", "OK");
        if (payload != null) answer.add("data", payload);
        return answer;
    }

    /** Keeps the device (a new id when it sent none) and answers its registration data. */
    private JsonObject registerDevice(Map<String, String> query) {
        String id = query.get("dvcId");
        if (id == null || id.trim().isEmpty()) id = "DVC-" + UUID.randomUUID();
        JsonObject device = devices.computeIfAbsent(id, key -> new JsonObject());
        for (Map.Entry<String, String> field : query.entrySet()) device.addProperty(field.getKey(), field.getValue());
        device.addProperty("dvcId", id);

        String appVer = String.valueOf(query.get("appVer"));
        JsonObject answer = new JsonObject();
        answer.addProperty("dvcId", id);
        answer.addProperty("autoLoginYn", "N");
        answer.addProperty("pushAgrmAgrYn", device.has("pushAgrmAgrYn") ? device.get("pushAgrmAgrYn").getAsString() : "");
        answer.addProperty("appUpdYn", appVer.compareTo(data.get("latestAppVersion").getAsString()) < 0 ? "Y" : "N");
        answer.addProperty("frcUpdYn", appVer.compareTo(data.get("minimumAppVersion").getAsString()) < 0 ? "Y" : "N");
        answer.addProperty("appVer", data.get("latestAppVersion").getAsString());
        answer.addProperty("mallUrl", url());
        answer.addProperty("introImageUrl", url() + "intro.png");
        answer.addProperty("mallId", data.get("mallId").getAsString());
        answer.addProperty("storId", data.get("storId").getAsString());
        answer.add("permittedUrlScheme", data.get("permittedUrlScheme"));
        return answer;
    }

    /** Records the device's answer and echoes the agreement with its name and time. */
    private JsonArray agree(JsonObject request) {
        String code = request.get("appAgrmCd").getAsString();
        String answerYn = request.get("agrmAgrYn").getAsString();
        String id = request.get("dvcId").getAsString();
        devices.computeIfAbsent(id, key -> new JsonObject()).addProperty("pushAgrmAgrYn", answerYn);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        JsonObject agreement = new JsonObject();
        agreement.addProperty("appAgrmCd", code);
        agreement.addProperty("appAgrmNm", data.getAsJsonObject("agreements").get(code).getAsString());
        agreement.addProperty("agrmAgrYn", answerYn);
        agreement.addProperty("agrmAgrDt", now);
        agreement.addProperty("lastModUserId", request.get("lastModUserId").getAsString());
        agreement.addProperty("lastModDttm", now);
        JsonArray list = new JsonArray();
        list.add(agreement);
        return list;
    }

    private static JsonObject banner(String html) {
        JsonObject content = new JsonObject();
        content.addProperty("dspCnts", html);
        JsonObject subject = new JsonObject();
        subject.add("rdspCommConrCntInfo", single(content));
        JsonObject set = new JsonObject();
        set.add("rdspCommConrSbjInfo", single(subject));
        JsonObject corner = new JsonObject();
        corner.add("rdspCommConrSetInfo", single(set));
        JsonObject data = new JsonObject();
        data.add("rdspCommConrInfo", single(corner));
        return data;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
