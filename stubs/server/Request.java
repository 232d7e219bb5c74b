package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One request to the backend stand-in: path and query parameters, headers, body, multipart parts. */
public class Request {

    public final String method;
    public final String path;
    /** Path parameters ({name} in the route) and query parameters. */
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final byte[] body;
    private final String contentType;

    private Request(String method, String path, byte[] body, String contentType) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.contentType = contentType == null ? "" : contentType;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                BackendServer.readAll(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Content-Type"));
        BackendServer.parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
        exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        return r;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JSONObject json() throws JSONException {
        return new JSONObject(text());
    }

    public JSONArray jsonArray() throws JSONException {
        return new JSONArray(text());
    }

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * The parts of a multipart/form-data body (empty for any other body). When the content type
     * names no boundary (the app labels one upload image/jpg), the body's first line "--boundary" gives it.
     */
    public List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        int b = contentType.indexOf("boundary=");
        String boundary;
        if (contentType.startsWith("multipart/") && b >= 0) {
            boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        } else {
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (body.length < 2 || body[0] != '-' || body[1] != '-' || lineEnd < 0) return parts;
            boundary = new String(body, 2, lineEnd - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"), data));
            pos = next;
        }
        return parts;
    }

    public Part part(String name) {
        for (Part p : parts()) {
            if (p.name != null && p.name.equals(name)) return p;
        }
        return null;
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
