package host;

import com.google.gson.Gson;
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
import java.util.Map;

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

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = readParams(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", route(exchange.getRequestURI().getPath(), params, answer));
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
            default:
                return 404;
        }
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
