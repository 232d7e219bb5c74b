package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's REST backend (not the real service): a small HTTP server on this machine
 * that answers the calls the app makes from its own store (the JSON files in stubs/server/data
 * plus what the app posts to it). The URL string resources point at http://localhost:PORT.
 * The same routes also answer HTTPS on port 443, for the chat pictures' address in the code
 * (https://files.example/..., which the tests' hosts file leads here), with the key the build makes
 * with keytool and the test JVM trusts (javax.net.ssl.trustStore).
 * Each area registers its routes in its own *Routes class.
 */
public class BackendServer {

    public static final int PORT = Integer.getInteger("backend.port", 8765);
    static final int HTTPS_PORT = 443;

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static BackendServer running;

    public final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        MainRoutes.register(this);
        ProfileRoutes.register(this);
        EventRoutes.register(this);
        JournalRoutes.register(this);
        SocietyRoutes.register(this);
        PatientRoutes.register(this);
        VideoRoutes.register(this);
        CaseRoutes.register(this);
        ChatRoutes.register(this);
        OldRoutes.register(this);
        MediaRoutes.register(this);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::serve);
        https.start();
    }

    /** TLS with the key in the store the test JVM trusts. */
    private static SSLContext sslContext() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server once per JVM with the shipped data; later calls reset the store to it. */
    public static synchronized BackendServer start() {
        try {
            if (running == null) {
                running = new BackendServer(new Store());
            }
            running.store.reset();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + PORT, e);
        }
    }

    /** The base URL the string resources use. */
    public static String base() {
        return "http://localhost:" + PORT;
    }

    /** A path on this server as a full URL; other text (a full URL, "") unchanged. */
    public static String absolute(String link) {
        return link.startsWith("/") ? base() + link : link;
    }

    /** Registers a route; {name} in the pattern matches one path segment, read by Request.param. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            response = Response.status(404, "no route for " + request.method + " " + request.path);
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(request.path);
                if ((route.method.equals(request.method) || route.method.equals("*")) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        request.params.put(route.names.get(i),
                                URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                    }
                    response = route.handler.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]*)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    /** Parameters of a query string, decoded. */
    static void parseQuery(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
    }
}
