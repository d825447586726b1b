package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real one): a small HTTP server on this machine that
 * answers the SDK's calls from the state it loads from server-data.json beside this file. Every
 * answer is HTTP 200 with a JSON body whose return_code is 200 on success. The SDK finds it
 * through the system property mpg.server.
 * Run alone: java -cp ... host.GameServer [port]   (default port 8080)
 */
public final class GameServer {

    public static final File DATA_FILE = new File("stubs/host/server-data.json");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Long> playTime = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, Integer> calls = new HashMap<>();

    public GameServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port and points the SDK at it. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer(0, DATA_FILE);
        System.setProperty("mpg.server", server.address());
        return server;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, DATA_FILE);
        System.out.println("game server stand-in at " + server.address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The seconds of play reported for the user so far. */
    public synchronized long playTime(String uid) {
        return playTime.getOrDefault(uid, 0L);
    }

    /** How many calls the path has had. */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.merge(path, 1, Integer::sum);
        if (path.startsWith("/img/")) {
            File image = new File(DATA_FILE.getParentFile(), path.substring("/img/".length()));
            exchange.sendResponseHeaders(image.isFile() ? 200 : 404, image.isFile() ? image.length() : -1);
            if (image.isFile()) {
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(image.toPath(), out);
                }
            }
            exchange.close();
            return;
        }
        Map<String, String> params = readParams(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", route(path, params, answer));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one call: puts its data into answer and returns its return_code. */
    private int route(String path, Map<String, String> params, JsonObject answer) {
        switch (path) {
            case "/app/verify": {
                JsonElement key = data.getAsJsonObject("apps").get(String.valueOf(params.get("pkg")));
                return key != null && key.getAsString().equals(params.get("key")) ? 200 : 401;
            }
            case "/user/check":
                return data.getAsJsonObject("users").has(String.valueOf(params.get("uid"))) ? 200 : 404;
            case "/playtime/report":
                playTime.merge(String.valueOf(params.get("uid")), Long.parseLong(params.get("secs")), Long::sum);
                return 200;
            case "/activity/list": {
                JsonArray events = data.getAsJsonArray("events").deepCopy();
                for (JsonElement event : events) {
                    JsonObject item = event.getAsJsonObject();
                    item.addProperty("activityImage", address() + item.get("activityImage").getAsString());
                }
                answer.add("data", events);
                return 200;
            }
            case "/voucher/list":
                answer.add("data", byStatus(data.getAsJsonArray("vouchers"), "received", "available", "locked"));
                return 200;
            case "/pack/list":
                answer.add("data", byStatus(data.getAsJsonArray("packs"), "received", "available"));
                return 200;
            case "/voucher/receive":
                return receive(data.getAsJsonArray("vouchers"), params.get("propId"), answer);
            case "/pack/receive":
                return receive(data.getAsJsonArray("packs"), params.get("propId"), answer);
            case "/order/create": {
                JsonObject item = find(params.get("propId"));
                if (item == null || item.get("obtainStatus").getAsInt() != 2 || item.get("price").getAsInt() <= 0) {
                    return 400;
                }
                orders.add(params.get("propId"));
                answer.addProperty("data", "out_trade_no=" + params.get("propId") + "-" + orders.size()
                        + "&total_amount=" + item.get("price").getAsInt() + "&subject=" + item.get("name").getAsString());
                return 200;
            }
            default:
                return 404;
        }
    }

    /** The items grouped by obtain status: 1 under the first name, 2 the second, 3 the third. */
    private static JsonObject byStatus(JsonArray items, String... names) {
        JsonObject groups = new JsonObject();
        for (String name : names) {
            groups.add(name, new JsonArray());
        }
        for (JsonElement item : items) {
            int status = item.getAsJsonObject().get("obtainStatus").getAsInt();
            if (status <= names.length) {
                groups.getAsJsonArray(names[status - 1]).add(item);
            }
        }
        return groups;
    }

    private JsonObject find(String propId) {
        for (String list : new String[]{"vouchers", "packs"}) {
            for (JsonElement item : data.getAsJsonArray(list)) {
                if (item.getAsJsonObject().get("propId").getAsString().equals(propId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Hands over an available item: a free one at once, a priced one after its order. */
    private int receive(JsonArray items, String propId, JsonObject answer) {
        JsonObject item = find(propId);
        if (item == null || !items.contains(item) || item.get("obtainStatus").getAsInt() != 2) {
            return 400;
        }
        if (item.get("price").getAsInt() > 0 && !orders.remove(propId)) {
            return 402;
        }
        item.addProperty("obtainStatus", 1);
        answer.add("data", item);
        return 200;
    }

    private static Map<String, String> readParams(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
