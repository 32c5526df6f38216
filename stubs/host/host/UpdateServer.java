// The update host and its download host (updates.example, downloads.example) on this machine: a
// small HTTP server on loopback that serves the release document at /api/scholar/releases and the
// APK file at the path of the release's url. The JVM's https handler is replaced so that URLs on
// those two names reach this server; other https hosts are unknown here. With no release set the
// server is down, and the update host is unreachable.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateServer {
    private static final String PORT_PROPERTY = "host.updateServerPort";
    /** The requests the server answered ("GET /path 200"), in order, for the host to report. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static volatile byte[] document;
    private static volatile String filePath;
    private static volatile byte[] file;
    private static volatile long chunkDelayMs;

    private UpdateServer() {}

    /** Routes https on the two update names to the server; other hosts are unknown here. */
    public static void routeHosts() {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        System.setProperty(PORT_PROPERTY, "0");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().equals("updates.example") && !url.getHost().equals("downloads.example")) {
                    // Other hosts fail here; the JVM's own handler would resolve and connect.
                    throw new UnknownHostException(url.getHost());
                }
                int port = Integer.getInteger(PORT_PROPERTY, 0);
                if (port == 0) {
                    throw new ConnectException("Connection refused: the update server is down");
                }
                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile())
                    .openConnection(Proxy.NO_PROXY);
            }
        });
    }

    /**
     * Serves a release: {@code document} (served as written), or {@code version}, {@code url}
     * (default /scholar-desktop-beta-builds/app.apk), {@code size} and {@code sha256} (default:
     * the file's). {@code file} is the APK served at the url's path (default: this app's resource
     * APK); {@code chunkDelayMs} slows the download between 16 KiB chunks.
     */
    public static void release(JSONObject event) throws Exception {
        file = Files.readAllBytes(Paths.get(event.has("file") ? event.getString("file") : appApk()));
        chunkDelayMs = event.optLong("chunkDelayMs");
        String url = event.optString("url", "/scholar-desktop-beta-builds/app.apk");
        filePath = new URL(new URL("https://updates.example"), url).getPath();
        if (event.has("document")) {
            document = event.getString("document").getBytes(StandardCharsets.UTF_8);
        } else {
            JSONObject android = new JSONObject()
                .put("version", event.getString("version"))
                .put("url", url)
                .put("size", event.has("size") ? event.get("size") : file.length)
                .put("sha256", event.optString("sha256", sha256(file)));
            document = new JSONObject().put("platforms", new JSONObject().put("android", android))
                .toString().getBytes(StandardCharsets.UTF_8);
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", UpdateServer::answer);
            server.setExecutor(null);
            server.start();
            System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        }
    }

    /** The SHA-256 digest of bytes in lower-case hex, as a release document gives it. */
    public static String sha256(byte[] bytes) throws Exception {
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            sha.append(String.format("%02x", b));
        }
        return sha.toString();
    }

    /** Takes the server down: the update host is unreachable again. */
    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (System.getProperty(PORT_PROPERTY) != null) {
            System.setProperty(PORT_PROPERTY, "0");
        }
        REQUESTS.clear();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.equals("/api/scholar/releases") ? document : path.equals(filePath) ? file : null;
        REQUESTS.add(exchange.getRequestMethod() + " " + path + (body == null ? " 404" : " 200"));
        try (OutputStream out = exchange.getResponseBody()) {
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            for (int offset = 0; offset < body.length; offset += 16384) {
                out.write(body, offset, Math.min(16384, body.length - offset));
                out.flush();
                if (chunkDelayMs > 0 && body == file) {
                    AppHost.sleep(chunkDelayMs);
                }
            }
        } catch (IOException stoppedReading) {
            // The app closed the download (cancelled, or more bytes than declared).
        } finally {
            exchange.close();
        }
    }

    /** This app's APK as the build makes it (the resource APK Robolectric loads). */
    public static String appApk() throws IOException {
        Properties config = new Properties();
        try (InputStream in = UpdateServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return config.getProperty("android_resource_apk");
    }
}
