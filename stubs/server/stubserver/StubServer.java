// Stand-in for the app's server (app settings, Ideas catalogue, pictures) and the random-image service, on 127.0.0.1.
package stubserver;

import com.android.objects.ImageData;
import com.google.gson.Gson;
import com.pelvavex.photosuit.urls.StringDecoder;
import com.pelvavex.photosuit.urls.UrlBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the addresses the app builds with UrlBuilder over HTTP on port 80 and the random-image
 * address over HTTPS on port 443. Hosts, paths and parameter names are learnt at start() by calling
 * UrlBuilder and StringDecoder, and start() writes the hosts file the test JVM resolves names from.
 * Call start() from inside a test (Robolectric must have started first) and stop() after it; stop()
 * also puts the replies back to the defaults.
 */
public class StubServer {

    /** What the catalogue address answers. */
    public enum Catalogue { PAGES, EMPTY, NO_IMAGES, SERVER_ERROR, UNREADABLE, BAD_TOTAL, NO_SERVICE }

    /** settings.json, pictures/ (named by id) and moreapps/. */
    public static final File DATA = new File("stubs/server/data");
    /** The settings reply sent instead of settings.json when set; "{server}" becomes this server's address. */
    public static volatile String settingsOverride;
    public static volatile Catalogue catalogue = Catalogue.PAGES;

    private static final String SAMPLE_ID = "987654321";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Random random = new Random();

    private static HttpServer http;
    private static HttpsServer https;
    /** host + path of the settings and catalogue addresses, scheme + host of the server. */
    private static String settings, pages, server;
    /** host + path up to a picture id, and the length of what follows the id in its path segment. */
    private static final Map<String, Integer> pictures = new LinkedHashMap<>();
    private static String offsetName, countName;

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        StringDecoder decoder = new StringDecoder();
        offsetName = decoder.getLiteral10();
        countName = decoder.getLiteral11();
        URI settingsUri = URI.create(UrlBuilder.getUrlPrefix02(null));
        URI pagesUri = URI.create(UrlBuilder.getUrlPrefix03(null));
        settings = where(settingsUri.getHost(), settingsUri);
        pages = where(pagesUri.getHost(), pagesUri);
        server = settingsUri.getScheme() + "://" + settingsUri.getRawAuthority();
        Set<String> hosts = new LinkedHashSet<>(List.of(settingsUri.getHost(), pagesUri.getHost(), "unsplash.it", "localhost"));

        ImageData sample = new Gson().fromJson("{\"id\":\"" + SAMPLE_ID + "\"}", ImageData.class);
        pictures.clear();
        for (String url : new String[]{UrlBuilder.getWallpaperUrl(null, sample, 64, false), UrlBuilder.getPreviewUrl(null, sample, 64, 64)}) {
            URI uri = URI.create(url);
            String at = where(uri.getHost(), uri);
            int id = at.indexOf(SAMPLE_ID);
            pictures.put(at.substring(0, id), at.indexOf('/', id) - id - SAMPLE_ID.length());
            hosts.add(uri.getHost());
        }
        Files.write(new File("target/hosts").toPath(), ("127.0.0.1 " + String.join(" ", hosts) + "\n").getBytes(UTF_8));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServer::handle);
        http.start();

        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("target/stub-server.jks"), PASSWORD), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
        settingsOverride = null;
        catalogue = Catalogue.PAGES;
    }

    private static String where(String host, URI uri) {
        return host + uri.getRawPath();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        String at = where(host, exchange.getRequestURI());
        if (host.equals("unsplash.it")) {
            randomImage(exchange, path);
        } else if (at.equals(settings)) {
            String text = settingsOverride != null ? settingsOverride : new String(Files.readAllBytes(new File(DATA, "settings.json").toPath()), UTF_8);
            send(exchange, 200, text.replace("{server}", server).getBytes(UTF_8), "application/json");
        } else if (at.equals(pages)) {
            catalogue(exchange);
        } else if (path.startsWith("/moreapps/")) {
            sendFile(exchange, new File(DATA, path.substring(1)));
        } else {
            for (Map.Entry<String, Integer> picture : pictures.entrySet()) {
                if (at.startsWith(picture.getKey())) {
                    String segment = at.substring(picture.getKey().length()).split("/")[0];
                    sendFile(exchange, new File(DATA, "pictures/" + segment.substring(0, segment.length() - picture.getValue()) + ".png"));
                    return;
                }
            }
            send(exchange, 404, "Not found".getBytes(UTF_8), "text/plain");
        }
    }

    /** A page of the pictures from the asked offset and count, or the failure the test switched on. */
    private static void catalogue(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
        }
        File[] files = new File(DATA, "pictures").listFiles();
        Arrays.sort(files, Comparator.comparingInt(file -> Integer.parseInt(id(file))));
        int offset = Integer.parseInt(form.get(offsetName));
        int end = Math.min(files.length, offset + Integer.parseInt(form.get(countName)));
        List<String> items = new ArrayList<>();
        for (int i = offset; i < end; i++) {
            items.add("{\"id\":\"" + id(files[i]) + "\",\"file\":\"" + files[i].getName() + "\"}");
        }
        String reply;
        switch (catalogue) {
            case SERVER_ERROR:
                send(exchange, 500, "Server error".getBytes(UTF_8), "text/plain");
                return;
            case UNREADABLE:
                reply = "<html>Service unavailable</html>";
                break;
            case NO_SERVICE:
                reply = "{\"statuscode\":3}";
                break;
            case EMPTY:
                reply = "{\"statuscode\":0}";
                break;
            case NO_IMAGES:
                reply = "{\"statuscode\":1,\"total_count\":\"" + files.length + "\",\"imageData\":[]}";
                break;
            default:
                String total = catalogue == Catalogue.BAD_TOTAL ? "many" : "" + files.length;
                reply = items.isEmpty() ? "{\"statuscode\":0}"
                        : "{\"statuscode\":1,\"total_count\":\"" + total + "\",\"imageData\":[" + String.join(",", items) + "]}";
        }
        send(exchange, 200, reply.getBytes(UTF_8), "application/json");
    }

    private static String id(File picture) {
        return picture.getName().substring(0, picture.getName().lastIndexOf('.'));
    }

    /** A new JPEG of one random colour, as wide and high as the path's first two segments ask. */
    private static void randomImage(HttpExchange exchange, String path) throws IOException {
        String[] size = path.split("/");
        // Only the first two path segments are read, as width and height; the real service answers
        // with a photograph, while here every pixel gets the same colour.
        BufferedImage image = new BufferedImage(Integer.parseInt(size[1]), Integer.parseInt(size[2]), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), random.nextInt(0x1000000));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        send(exchange, 200, out.toByteArray(), "image/jpeg");
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
        } else {
            send(exchange, 404, "Not found".getBytes(UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
