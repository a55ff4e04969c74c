// Stand-in for the game's servers (the LYN report and user-centre servers), which are not part of
// this project. Plain JDK, on 127.0.0.1: java stubs/server/StandInServer.java [port]
// Requests are signed as lyn.com.sdklib.Report signs them, with KEY, the manifest's
// REPORT_SOURCE_KEY.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class StandInServer {

    static final String KEY = "lyn-standin-key";
    static final String LYN_SEPARATE = "[@*L_Y_N*@]";

    /** PUserID of each channel user, by channel and channel user id. */
    final Map<String, Integer> users = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        StandInServer state = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", state::serve);
        server.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + port);
    }

    void serve(HttpExchange exchange) {
        try {
            Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            params.putAll(decode(body.toString(StandardCharsets.UTF_8)));
            String reply;
            synchronized (this) {
                reply = handle(exchange.getRequestURI().getPath(), params);
            }
            System.out.println(exchange.getRequestURI().getPath() + " " + params + " -> " + reply);
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply for a path, or null for an unknown path. */
    String handle(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/report":
                if (!signed(params)) {
                    return lyn(1, "bad Sign");
                }
                return lyn(0, "report of " + params.get("cause") + " kept");
            case "/uc":
                return userCentre(params);
            default:
                return null;
        }
    }

    String userCentre(Map<String, String> params) throws Exception {
        if (!signed(params)) {
            return lyn(1, "bad Sign");
        }
        String loginInfo = params.getOrDefault("loginInfo", "");
        String[] fields = loginInfo.split(Pattern.quote(LYN_SEPARATE), -1);
        if (fields.length != 4 || fields[1].isEmpty() || fields[3].isEmpty()) {
            return lyn(2, "loginInfo needs platform, channel, user and token");
        }
        if (!fields[2].equals(params.get("uid"))) {
            return lyn(3, "channel user " + fields[2] + " is not uid " + params.get("uid"));
        }
        String user = fields[1] + "/" + fields[2];
        if (!users.containsKey(user)) {
            users.put(user, 10001 + users.size());
        }
        int id = users.get(user);
        return "{\"code\":0,\"PUserID\":\"" + id + "\",\"UserName\":\"player" + id + "\"}";
    }

    static String lyn(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}";
    }

    /** Report's rule: md5 of the decoded pairs other than Sign, sorted by key, as "a=1&b=2:KEY". */
    static boolean signed(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("Sign")) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        text.append(":").append(KEY);
        return md5(text.toString()).equals(params.get("Sign"));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Map<String, String> decode(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
