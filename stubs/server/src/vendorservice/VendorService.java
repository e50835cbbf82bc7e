// Local stand-in of the vendor's HTTP service: the server (JDK HttpServer, gson, in-memory), routing, replies and tokens.
package vendorservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves http://127.0.0.1:PORT/HOST/PATH: a request is routed by the end of its path, so the
 * host and base (Constants.getHttpLine) in front do not matter. Every reply is JSON with HTTP 200,
 * the app reads "code" in it; an unknown path gets HTTP 404.
 */
public class VendorService {

    /** The areas; a new one is one more line here. */
    static final List<Area> AREAS = Arrays.asList(
            new Accounts(),
            new Adverts(),
            new Agreements(),
            new AppUpdates(),
            new Addresses(),
            new AfterSales(),
            new Trials(),
            new Market(),
            new FileServer(),
            new SocketNames(),
            new SensorHistory(),
            new Cameras(),
            new DeviceTimes(),
            new Messages(),
            new LeanCloud()
    );

    private static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> paths = new HashMap<>();
    private final Store store;
    private HttpServer server;

    private static class Route {
        final boolean token;
        final Function<Request, JsonElement> handler;

        Route(boolean token, Function<Request, JsonElement> handler) {
            this.token = token;
            this.handler = handler;
        }
    }

    /** Usage: VendorService [port] (default 8080), from the project's root. */
    public static void main(String[] args) throws IOException {
        VendorService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[vendor] serving http://127.0.0.1:" + service.port() + "/HOST/PATH");
    }

    /**
     * Starts on that port (0: a free one) with the shipped data. Endpoint paths come from the app's
     * strings_api.xml and data from stubs/server/data, both found from the working directory
     * (or the system properties vendor.res and vendor.data).
     */
    public static VendorService start(int port) throws IOException {
        VendorService service = new VendorService(
                new File(System.getProperty("vendor.res", "src/main/res/values/strings_api.xml")),
                new File(System.getProperty("vendor.data", "stubs/server/data")));
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    private VendorService(File strings, File dataDir) throws IOException {
        Matcher m = Pattern.compile("<string name=\"(\\w+)\"[^>]*>([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8));
        while (m.find()) paths.put(m.group(1), m.group(2));
        store = new Store(dataDir);
        for (Area area : AREAS) area.register(this);
        reset();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Drops all stored data and tokens and seeds the areas' shipped data again. */
    public synchronized void reset() {
        store.clear();
        for (Area area : AREAS) area.seed(store);
    }

    /**
     * Adds a route. name is the app's R.string name of the path (strings_api.xml), or a literal
     * path containing "/" (e.g. one the app writes in its code). With needsToken the request must
     * carry a "token" header the service handed out (else code 401), and Request.userId is its user.
     */
    public void route(String name, boolean needsToken, Function<Request, JsonElement> handler) {
        String path = name.contains("/") ? name : paths.get(name);
        if (path == null) throw new IllegalArgumentException("no path for " + name + " in strings_api.xml");
        routes.put(path, new Route(needsToken, handler));
    }

    /** A new token for that user. */
    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.table("tokens").put(token, obj("userid", userId));
        return token;
    }

    /** The user a token stands for, or null. */
    public String userOf(String token) {
        JsonObject entry = token == null ? null : store.table("tokens").get(token);
        return entry == null ? null : entry.get("userid").getAsString();
    }

    public void dropToken(String token) {
        store.table("tokens").remove(token);
    }

    /** A JSON object from key, value, key, value, ... */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return json;
    }

    /** The reply {code: 200, message, msg, data}. */
    public static JsonObject ok(Object data) {
        JsonObject reply = obj("code", 200, "message", "success", "msg", "success");
        reply.add("data", GSON.toJsonTree(data));
        return reply;
    }

    /**
     * One page of items as PageBean reads it, {list, hasNext}, by the request's pageSize and
     * pageNum (from 1); isAsc "false" gives the newest (last stored) first.
     */
    public static JsonObject page(List<JsonObject> items, Request r) {
        List<JsonObject> all = new ArrayList<>(items);
        if ("false".equals(r.param("isAsc"))) Collections.reverse(all);
        int size = Integer.parseInt(r.param("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(r.param("pageNum")) - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject page = new JsonObject();
        page.add("list", GSON.toJsonTree(all.subList(from, to)));
        page.addProperty("hasNext", to < all.size());
        return page;
    }

    /** The reply {code, message, msg} of a refusal (the app reads message or msg). */
    public static JsonObject fail(int code, String message) {
        return obj("code", code, "message", message, "msg", message);
    }

    private Route find(String path) {
        Route found = null;
        int length = -1;
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            String key = route.getKey();
            if ((path.endsWith("/" + key) || path.equals(key)) && key.length() > length) {
                found = route.getValue();
                length = key.length();
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            Request request = new Request(exchange);
            Route route = find(request.path);
            JsonObject file = route == null ? FileServer.find(store, request.path) : null;
            if (file != null) {
                send(exchange, 200, file.get("type").getAsString(), FileServer.bytes(file));
                return;
            } else if (route == null) {
                status = 404;
                reply = fail(404, "no such path");
            } else if (route.token && (request.userId = userOf(request.token)) == null) {
                reply = fail(401, "登录已过期，请重新登录");
            } else {
                reply = route.handler.apply(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = fail(500, String.valueOf(e));
        }
        System.out.println("[vendor] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + status + " " + (reply.isJsonObject() && reply.getAsJsonObject().has("code")
                ? reply.getAsJsonObject().get("code") : ""));
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
