package server;

import java.io.File;
import java.nio.file.Files;

/**
 * Files the backend hands out by URL (pictures, PDFs): GET /media/{kind}/{name} answers what the
 * app uploaded under that name, else the shipped file stubs/server/media/{kind}/{name}.
 * Routes that store an upload keep it with Store.putFile(kind + "/" + name, bytes).
 */
final class MediaRoutes {

    static final File MEDIA_DIR = new File(Store.DATA_DIR.getParentFile(), "media");

    private MediaRoutes() {
    }

    static void register(BackendServer server) {
        server.route("GET", "/media/{kind}/{name}", request ->
                serve(server.store, request.param("kind") + "/" + request.param("name")));
    }

    /** The file kept under key ("kind/name"): the uploaded one, else the shipped one, else 404. */
    static Response serve(Store store, String key) throws java.io.IOException {
        byte[] data = store.file(key);
        File shipped = new File(MEDIA_DIR, key);
        if (data == null && shipped.isFile()) {
            data = Files.readAllBytes(shipped.toPath());
        }
        return data == null ? Response.status(404, "no file " + key) : Response.bytes(contentType(key), data);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
