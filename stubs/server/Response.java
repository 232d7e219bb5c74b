package server;

import java.nio.charset.StandardCharsets;

/** What the backend stand-in answers: status, content type and body. */
public class Response {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON answer; value is a JSONObject or JSONArray. */
    public static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(String text) {
        return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] data) {
        return new Response(200, contentType, data);
    }

    public static Response status(int status, String message) {
        return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to a call whose X-USERID / X-KEY do not match a signed-in member. */
    public static Response unauthorized() {
        return status(401, "unauthorized");
    }
}
