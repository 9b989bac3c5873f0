/* Stand-in for the app's backend server (not available), on the JDK HTTP server. It answers the
 * paths of CommonUtil and http.ApiService on 127.0.0.1 (port 8089, the app's server_base_url),
 * decrypts the "params" form field and the "rcs" header with the AES key of util.EncryptUtil and
 * util.HeaderUtil, stores uploads and serves them, and serves the tour images. State and rules are
 * in Backend.
 * Run alone: mvn -o -q test-compile exec:java   (or: java -cp <test class path> ...server.StubServer [port])
 * In tests: StubServer s = new StubServer(); s.start(8089); ... s.stop(); */
package com.cyrenex.nimbledot2020.server;

import com.cyrenex.nimbledot2020.util.AESCipher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;
    /** The key the app's EncryptUtil and HeaderUtil encrypt with. */
    static final String AES_KEY = "YOUR_AES_KEY_16B";

    private final Backend backend = new Backend();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("Stub backend on http://127.0.0.1:" + port + "/ (users TW 0912345678 / 123456, HK 61234567 / 654321)");
        Thread.currentThread().join();
    }

    public Backend backend() {
        return backend;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path.substring(7)));
                return;
            }
            if (path.startsWith("/tour/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/upload")) {
                json(ex, upload(ex, body));
                return;
            }
            JsonObject params = params(body);
            String[] rcs = header(ex);
            String device = params.has("device") && !params.get("device").isJsonNull() ? params.get("device").getAsString()
                    : rcs != null && !rcs[0].isEmpty() ? rcs[0] : null;
            backend.settle();
            Map<String, Object> answer;
            switch (path) {
                case "/user/check": answer = backend.checkUser(params, device, rcs != null ? rcs[2] : ""); break;
                case "/user/countries": answer = backend.countries(); break;
                case "/user/login": answer = backend.login(params, device); break;
                case "/quiz/detail": answer = backend.quizDetail(params); break;
                case "/quiz/order": answer = backend.order(params); break;
                case "/quiz/orders": answer = backend.orderHistory(params); break;
                case "/quiz/draws": answer = backend.drawHistory(params); break;
                case "/task/sourceApps": answer = backend.sourceApps(); break;
                case "/task/firstDay": answer = backend.firstDay(params); break;
                case "/task/otherDay": answer = backend.otherDay(params); break;
                case "/task/uploadedApps": answer = backend.uploadedApps(params); break;
                case "/task/records": answer = backend.records(params, false); break;
                case "/task/oldRecords": answer = backend.records(params, true); break;
                case "/task/offerRecords": answer = backend.offerRecords(params); break;
                default:
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            json(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String decrypt(String base64) throws Exception {
        byte[] plain = AESCipher.aesDecryptBytes(Base64.getDecoder().decode(base64), AES_KEY.getBytes(StandardCharsets.UTF_8));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** The form field "params": AES-encrypted JSON. No field gives an empty object. */
    private static JsonObject params(byte[] body) throws Exception {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("params=")) {
                String value = URLDecoder.decode(pair.substring(7), "UTF-8");
                return JsonParser.parseString(decrypt(value)).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The "rcs" header: AES-encrypted imei_time_package, as {imei, time, package}; null when absent. */
    private static String[] header(HttpExchange ex) throws Exception {
        String rcs = ex.getRequestHeaders().getFirst("rcs");
        if (rcs == null) return null;
        String plain = decrypt(rcs);
        int last = plain.lastIndexOf('_');
        int middle = plain.lastIndexOf('_', last - 1);
        return new String[]{plain.substring(0, middle), plain.substring(middle + 1, last), plain.substring(last + 1)};
    }

    /** Stores every part named "files" and answers the URLs it is served at. */
    private synchronized Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return Backend.answer(0, "Not a multipart upload", null);
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.contains("name=\"files\"")) {
                String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = name.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
                String id = (files.size() + 1) + ext;
                byte[] content = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                files.put(id, content);
                urls.add("http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + id);
            }
            start = next;
        }
        if (urls.isEmpty()) return Backend.answer(0, "No files", null);
        Map<String, Object> data = new HashMap<>();
        data.put("fileUrls", urls);
        return Backend.answer(1, "ok", data);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A plain one-colour PNG for each tour image. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF000000 | path.hashCode() & 0x7F7F7F | 0x404040));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, Map<String, Object> answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
