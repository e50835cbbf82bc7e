// Local stand-in of the vendor's HTTP service: one request, with its form and query fields.
package vendorservice;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    /** GET, POST, ... */
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The user id its "token" header stands for (routes that need a token), else null. */
    public String userId;
    /** The body as sent; its form fields are in params unless it is a file (not a form). */
    public final byte[] body;
    final String token;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        token = exchange.getRequestHeaders().getFirst("token");
        parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A field's value, "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** All fields as a JSON object, to store what the app sent. */
    public JsonObject paramsJson() {
        JsonObject json = new JsonObject();
        params.forEach(json::addProperty);
        return json;
    }
}
