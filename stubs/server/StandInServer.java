// Stand-in for the game's servers (the LYN report and user-centre servers, and the SDKKit server
// under /sdkkit), which are not part of this project. Plain JDK, on 127.0.0.1:
//     java stubs/server/StandInServer.java [port [latest SDKKit version]]
// Its billing is a stand-in too: every order stays unpaid.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class StandInServer {

    static final String KEY = "lyn-standin-key";
    static final String LYN_SEPARATE = "[@*L_Y_N*@]";

    /** PUserID of each channel user, by channel and channel user id. */
    final Map<String, Integer> users = new HashMap<>();
    /** The SDKKit version that /sdkkit/version reports as the latest. */
    final String latestVersion;
    /** SDKKit user id of each login type. */
    final Map<String, Integer> kitUsers = new HashMap<>();
    /** SDKKit orders by order number: the game's order id, amount and product. */
    final Map<String, String[]> orders = new HashMap<>();
    /** Stats events and data records, in arrival order. */
    final List<Map<String, String>> records = new ArrayList<>();

    StandInServer(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        StandInServer state = new StandInServer(args.length > 1 ? args[1] : "3.1.0");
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
            case "/sdkkit/version":
                return kit(0, "", "{\"latest_version\":\"" + latestVersion + "\"}");
            case "/sdkkit/init":
                return present(params.get("gamekey")) ? kit(0, "", "{}") : kit(1, "no game key", "{}");
            case "/sdkkit/login":
                return kitLogin(params);
            case "/sdkkit/pay":
                return pay(params);
            case "/sdkkit/order/modify":
            case "/sdkkit/order/info":
                return order(params.get("orderid"));
            case "/sdkkit/stats":
            case "/sdkkit/data":
                records.add(params);
                return kit(0, "", "{\"records\":" + records.size() + "}");
            default:
                return null;
        }
    }

    /** A plain sign-in: one user a login type, a fresh token each time. */
    String kitLogin(Map<String, String> params) throws Exception {
        String type = params.get("type");
        if (!present(type)) {
            return kit(1, "no login type", "{}");
        }
        if (!kitUsers.containsKey(type)) {
            kitUsers.put(type, 20001 + kitUsers.size());
        }
        String userId = String.valueOf(kitUsers.get(type));
        return kit(0, "", "{\"userid\":\"" + userId + "\",\"username\":\"kit" + userId + "\",\"token\":\"" + UUID.randomUUID()
                + "\",\"openid\":\"" + md5(params.get("gamekey") + userId) + "\"}");
    }

    String pay(Map<String, String> params) {
        String amount = params.getOrDefault("amount", "");
        if (!amount.matches("[0-9]+") || Integer.parseInt(amount) <= 0) {
            return kit(1, "amount must be a positive whole number", "{}");
        }
        if (!present(params.get("product_id"))) {
            return kit(1, "no product", "{}");
        }
        String orderNumber = "SK" + (100001 + orders.size());
        String appOrderId = new String(Base64.getMimeDecoder().decode(params.getOrDefault("order_no", "")), StandardCharsets.UTF_8);
        orders.put(orderNumber, new String[]{appOrderId, amount, params.get("product_id")});
        return kit(0, "", "{\"order_number\":\"" + orderNumber + "\"}");
    }

    /** An order by its number or by the game's order id; a billing stand-in, so always unpaid. */
    String order(String id) {
        for (Map.Entry<String, String[]> order : orders.entrySet()) {
            if (order.getKey().equals(id) || order.getValue()[0].equals(id)) {
                return kit(0, "", "{\"order_number\":\"" + order.getKey() + "\",\"status\":\"0\",\"desc\":\"unpaid\"}");
            }
        }
        return kit(1, "unknown order " + id, "{}");
    }

    static boolean present(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    static String kit(int result, String error, String data) {
        return "{\"info\":{\"result\":" + result + ",\"errorinfo\":\"" + error.replace("\"", "'") + "\"},\"data\":" + data + "}";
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
