/*
 * Stand-in for the app's servers: one local HTTPS server (JDK HttpsServer on a loopback address) for every
 * host the app calls. The JVM reaches it through a hosts file and a trust store (see
 * stubs/gen-certs.sh), never through a change of the app's URLs. It speaks the app's transport
 * form: a POST body "data=" + Specification.encrypt("k=v&...&access_key=...") in, and
 * Specification.encrypt(json) out. Replies are computed by Api from stubs/data.json. Image paths
 * get a generated solid-colour PNG.
 *
 * System properties: stub.keystore (PKCS12, password changeit; required), stub.data (default
 * stubs/data.json), stub.ip (loopback address to bind, default 127.0.0.1), stub.port (default 443).
 */
package stubserver;

import com.bribezo.Specification;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StubServer {

    /** A reply computed from the decrypted form fields of one request. */
    public interface Endpoint {
        JSONObject reply(Map<String, String> form) throws Exception;
    }

    private static final String STARTED_PROPERTY = "stub.server.started";
    /** The running server, kept where every sandbox's class loader can find it. */
    private static final String SERVER_PROPERTY = "stub.server";

    private final Map<String, Endpoint> routes = new HashMap<>();

    private StubServer(Api api) {
        // "host/path" -> handler. Add new endpoints here.
        routes.put("app.catalog.example/phone-deals.php", api::dealsList);
        routes.put("app.mobiledeals.example/phone-deals.php", api::deal);
        routes.put("app.mobiledeals.example/check-for-update.php", api::dealUpdate);
        routes.put("api.devicecatalog.example/manufacturer.php", api::manufacturer);
        routes.put("app.catalog.example/phone-images.php", api::phoneImages);
        routes.put("app.catalog.example/phone-specs.php", api::phoneSpecs);
        routes.put("app.mobilenews.example/getNews.php", api::newsList);
        routes.put("app.mobilesite.example/news-search.php", api::newsSearch);
        routes.put("app.widgetnews.example/widget.php", api::widget);
        routes.put("app.helpdesk.example/contact-us.php", api::contactUs);
        routes.put("app.helpdesk.example/ask-us.php", api::askUs);
        routes.put("app.mobilenews.example/home.php", api::home);
    }

    /**
     * Starts the server once per JVM. Safe to call from every test: the "started" mark is a System
     * property (Robolectric sandboxes have their own class loaders), and a port already in use
     * counts as running.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty(STARTED_PROPERTY) != null) {
            return;
        }
        try {
            start();
        } catch (BindException alreadyRunning) {
            System.err.println("stub: port in use, assuming the stub server already runs");
        }
        System.setProperty(STARTED_PROPERTY, "true");
    }

    /** Takes the server down, so the app finds its hosts unreachable until ensureStarted. */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(SERVER_PROPERTY);
        if (server != null) {
            ((HttpsServer) server).stop(0);
        }
        System.clearProperty(STARTED_PROPERTY);
    }

    /** Answers each request to route ("host/path") with this raw text instead of its reply; null ends it. */
    public static void answerRaw(String route, String raw) {
        if (raw == null) {
            System.clearProperty("stub.raw." + route);
        } else {
            System.setProperty("stub.raw." + route, raw);
        }
    }

    /** The form fields of the last request to route ("host/path"), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastForm(String route) {
        return (Map<String, String>) System.getProperties().get("stub.form." + route);
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    private static void start() throws Exception {
        String keystorePath = System.getProperty("stub.keystore");
        if (keystorePath == null) {
            throw new IllegalStateException("set -Dstub.keystore to the server.p12 made by stubs/gen-certs.sh");
        }
        String dataPath = System.getProperty("stub.data", "stubs/data.json");
        int port = Integer.parseInt(System.getProperty("stub.port", "443"));
        String ip = System.getProperty("stub.ip", "127.0.0.1");

        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        StubServer stub = new StubServer(new Api(data));

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(SERVER_PROPERTY, server);
        System.err.println("stub: serving https on " + ip + ":" + port + " with " + dataPath);
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();

            String lower = path.toLowerCase(Locale.ROOT);
            if (method.equals("GET") && lower.matches(".*\\.(jpg|jpeg|png|gif)$")) {
                System.err.println("stub: " + method + " " + host + " " + path);
                // Not "image/png": the JDK's URLConnection.getContent() (ImageLoadTask) would give an
                // AWT image producer for that, where Android gives the stream.
                send(exchange, 200, "application/octet-stream", image(path));
                return;
            }

            String raw = System.getProperty("stub.raw." + host + path);
            if (raw != null) {
                System.err.println("stub: " + method + " " + host + " " + path + " -> raw " + raw);
                send(exchange, 200, "text/plain; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint endpoint = method.equals("POST") ? routes.get(host + path) : null;
            if (endpoint == null) {
                System.err.println("stub: " + method + " " + host + " " + path + " -> 404");
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }

            String plain;
            try {
                plain = Specification.decrypt(dataField(new String(body, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                System.err.println("stub: " + method + " " + host + " " + path + " undecryptable body -> 400");
                send(exchange, 400, "text/plain", "bad data".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(plain);
            System.getProperties().put("stub.form." + host + path, form);
            boolean allowed = form.containsKey("access_key");
            System.err.println("stub: " + method + " " + host + " " + path + " " + plain + (allowed ? "" : " -> 403"));
            if (!allowed) {
                send(exchange, 403, "text/plain", "no access_key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = endpoint.reply(form).toString();
            send(exchange, 200, "text/plain; charset=utf-8",
                    Specification.encrypt(json).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    /** The value of the form's "data" field, taken as is (the app does not URL-encode it). */
    private static String dataField(String body) {
        for (String pair : body.split("&")) {
            if (pair.startsWith("data=")) {
                return pair.substring(5);
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    /** Parses "k=v&k2=v2" whose values are URL-encoded where they may hold "&", "=" or "%". */
    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String piece : text.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (eq > 0) {
                form.put(piece.substring(0, eq), URLDecoder.decode(piece.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A 64x48 PNG in one colour taken from the path's hash. */
    private static byte[] image(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(path.hashCode() & 0xFFFFFF);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
