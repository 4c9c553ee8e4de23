/*
 * Answers the social-network APIs itself, from the files of the data folder and from memory, with
 * fewer checks than the real services: tokens and signatures are mostly taken as given, and ids
 * are counters or hashes rather than ones the services assign.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for every host the app calls, used by the start and the tests: the content hosts
 * (download.travelapp.example, content.tourapp.example with the licence server that always
 * refuses), POI ratings (reviews.example), prices and the purchase page (by.citywalks.example, the
 * billing stand-in that answers unpaid), statistics (citywalks.example), track upload
 * (moments.travelapp.example), push registration (apn.pushreg.example), Twitter's, Facebook's and
 * Foursquare's APIs (api.twitter.com, graph.facebook.com, api.foursquare.com and foursquare.com) and
 * the OSM tile hosts ([abc].tile.openstreetmap.org, plain placeholder tiles). A plain HTTP server on
 * 127.0.0.1 that the JVM uses as its HTTP proxy: it answers each request by its host and path, from
 * the files of its data folder, and writes what the app sends (posts, tweets, push registrations) to
 * the data folder's sent/. For https it answers CONNECT and speaks TLS with a certificate for the
 * https hosts.
 */
public class StandInServer {

    private static final String DOWNLOAD_HOST = "download.travelapp.example";
    private static final String CONTENT_HOST = "content.tourapp.example";
    private static final String REVIEWS_HOST = "reviews.example";
    private static final String BY_HOST = "by.citywalks.example";
    private static final String CITYWALKS_HOST = "citywalks.example";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");
    private ServerSocket proxy;
    private SSLContext tls;

    private StandInServer(File dataDir, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port) answering from dataDir. */
    public static StandInServer start(File dataDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer stub = new StandInServer(dataDir, http, executor);
        File[] sent = new File(dataDir, "sent").listFiles();
        for (File file : sent == null ? new File[0] : sent) {
            file.delete();
        }
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        stub.startProxy(port);
        return stub;
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        closeProxy();
        executor.shutdownNow();
    }

    /**
     * Makes this server the JVM's HTTP and HTTPS proxy, so that the app's http:// and https:// URLs
     * arrive here, and makes the JVM trust the stand-in's certificate.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(getPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(tlsDir(), "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            host = host.toLowerCase();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> params = params(uri.getRawQuery());
            if (MOMENTS_HOST.equals(host)) {
                status = moments(exchange, path, params);
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    params.putAll(params(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)));
                }
            }
            status = answer(exchange, host, path, params);
            if (verbose) {
                System.err.println("stand-in " + status + " " + exchange.getRequestMethod() + " " + host + path);
            }
        } catch (RuntimeException | IOException e) {
            if (verbose) {
                e.printStackTrace();
            }
            reply(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private int answer(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (DOWNLOAD_HOST.equals(host)) {
            if (path.equals("/get_updates.php")) {
                return reply(exchange, 200, "text/plain; charset=utf-8", updateList(params));
            }
            if (path.startsWith("/docs/") && path.endsWith(".pdf")) {
                return document(exchange, path.substring("/docs/".length()));
            }
            String[] parts = path.split("/", 4);
            if (parts.length == 4 && (parts[1].equals("files") || parts[1].equals("walks"))) {
                String top = parts[1].equals("files") ? "sets" : "walks";
                File file = safeFile(new File(new File(dataDir, top), parts[2]), "files", parts[3]);
                if (file != null && file.isFile()) {
                    return reply(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
            }
        } else if (CONTENT_HOST.equals(host)) {
            if (path.equals("/unlock.php")) {
                return reply(exchange, 200, "text/plain; charset=utf-8", unlock(params.get("unlock_code")));
            }
            if (path.equals("/get.php")) {
                return reply(exchange, 403, null, null);
            }
        } else if (REVIEWS_HOST.equals(host)) {
            return reviews(exchange, path, params);
        } else if (BY_HOST.equals(host) && path.equals("/get_prices.php")) {
            return reply(exchange, 200, "text/plain; charset=utf-8", prices(params.get("set")));
        } else if (CITYWALKS_HOST.equals(host) && path.equals("/statistics")) {
            return reply(exchange, 200, "text/plain; charset=utf-8", statistics(params));
        } else if (BY_HOST.equals(host) && path.equals("/buy.php")) {
            return reply(exchange, 200, "text/html; charset=utf-8", purchasePage(params.get("walk_id")));
        } else if (TWITTER_HOST.equals(host)) {
            return twitter(exchange, path, params);
        } else if (FACEBOOK_HOST.equals(host)) {
            return facebook(exchange, path, params);
        } else if (FOURSQUARE_API_HOST.equals(host)) {
            return foursquareApi(exchange, path, params);
        } else if (FOURSQUARE_HOST.equals(host)) {
            return foursquareSite(exchange, path, params);
        } else if (TILE_HOST.matcher(host).matches()) {
            return tile(exchange, path);
        } else if (PUSH_HOST.equals(host) && path.equals("/register_for_apn.php")) {
            return pushRegistration(exchange, params);
        }
        return reply(exchange, 404, null, null);
    }

    /** The files to fetch for an event: lines "<url>#<target path>#<type code>". */
    private byte[] updateList(Map<String, String> params) throws IOException {
        String event = params.getOrDefault("event", "");
        File base;
        File listFile;
        String urlBase;
        if (event.equals("walk")) {
            String walk = params.getOrDefault("walk_id", "");
            base = safeFile(new File(dataDir, "walks"), walk);
            listFile = base == null ? null : new File(base, "walk.list");
            urlBase = "/walks/" + walk + "/";
        } else {
            String set = params.getOrDefault("set", "");
            base = safeFile(new File(dataDir, "sets"), set);
            listFile = base == null ? null : safeFile(base, event + ".list");
            urlBase = "/files/" + set + "/";
        }
        if (listFile == null || !listFile.isFile()) {
            return new byte[0];
        }
        StringBuilder out = new StringBuilder();
        String lang = params.get("lang");
        List<String> languages = lang == null || lang.isEmpty()
                ? lines(new File(base, "languages.txt")) : List.of(lang);
        for (String line : lines(listFile)) {
            String[] fields = line.split("\\s+", 2);
            if (fields.length < 2) {
                continue;
            }
            for (String code : fields[1].contains("{lang}") ? languages : List.of("")) {
                String target = fields[1].replace("{lang}", code);
                File file = safeFile(base, "files", target);
                if (file == null || !file.isFile()) {
                    continue;
                }
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(url(urlBase + target)).append('#').append(target).append('#').append(fields[0]);
            }
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A protected document of docs/: 401 unless the request carries the Basic credentials of a
     * "user:password" line of docs/users.txt.
     */
    private int document(HttpExchange exchange, String name) throws IOException {
        File file = safeFile(new File(dataDir, "docs"), name);
        if (file == null || !file.isFile()) {
            return reply(exchange, 404, null, null);
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String credentials = auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8) : "";
        if (!lines(new File(dataDir, "docs/users.txt")).contains(credentials)) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"docs\"");
            return reply(exchange, 401, null, null);
        }
        return reply(exchange, 200, "application/pdf", Files.readAllBytes(file.toPath()));
    }

    /** The ids an unlock code opens ("id1,id2"), or nothing for an unknown code. */
    private byte[] unlock(String code) throws IOException {
        String wanted = code == null ? "" : code.replace(" ", "");
        for (String line : lines(new File(dataDir, "unlock_codes.txt"))) {
            String[] fields = line.split("\\s+", 2);
            if (fields.length == 2 && !wanted.isEmpty() && fields[0].equals(wanted)) {
                return fields[1].trim().getBytes(StandardCharsets.UTF_8);
            }
        }
        return new byte[0];
    }

    private static String url(String path) {
        try {
            return new URI("http", DOWNLOAD_HOST, path, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    /** The file at base/parts..., or null when a part is empty or climbs out with "..". */
    private static File safeFile(File base, String... parts) {
        File file = base;
        for (String part : parts) {
            for (String segment : part.split("/")) {
                if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.contains("\\")) {
                    return null;
                }
                file = new File(file, segment);
            }
        }
        return file;
    }

    /** The non-empty lines of a text file that are not "#" comments; none when it is missing. */
    private static List<String> lines(File file) throws IOException {
        List<String> result = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    result.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static String contentType(String name) {
        return name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static int reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    // ---- by.citywalks.example: tour prices ----

    /**
     * get_prices.php: "walk id,price" lines of the set's priced tours from data/prices.txt (lines
     * "set walk_id price"), joined by "<br/>\n"; tours without a line are free.
     */
    private byte[] prices(String set) throws IOException {
        StringBuilder answer = new StringBuilder();
        File file = new File(dataDir, "prices.txt");
        if (file.isFile()) {
            for (String line : lines(file)) {
                String[] f = line.split("\\s+", 3);
                if (f.length == 3 && f[0].equals(set)) {
                    answer.append(answer.length() > 0 ? "<br/>\n" : "").append(f[1]).append(',').append(f[2]);
                }
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Downloads counted by "type/tourId/language". */
    private final Map<String, Integer> downloads = new HashMap<>();

    /** statistics: counts one download of the tour and answers the new count. */
    private synchronized byte[] statistics(Map<String, String> params) {
        String key = params.get("type") + "/" + params.get("tourId") + "/" + params.get("language");
        downloads.merge(key, 1, Integer::sum);
        return String.valueOf(downloads.get(key)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * buy.php: the purchase page of a walk with its price from data/prices.txt; the billing
     * stand-in never takes a payment, so the page reports it unpaid and never leads to myapp://.
     */
    private byte[] purchasePage(String walk) throws IOException {
        String price = "0";
        for (String line : lines(new File(dataDir, "prices.txt"))) {
            String[] f = line.split("\\s+", 3);
            if (f.length == 3 && f[1].equals(walk)) {
                price = f[2];
            }
        }
        String page = "<html><body><h1>Walk " + walk + "</h1><p>Price: " + price + "</p>"
                + "<p id=\"state\">Payment not completed: unpaid.</p></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    // ---- reviews.example: POI ratings ----

    /** Review row id -> {POI id, rating}; read from data/ratings.txt on the first request. */
    private Map<Integer, int[]> ratings;

    private synchronized Map<Integer, int[]> ratings() throws IOException {
        if (ratings == null) {
            ratings = new java.util.LinkedHashMap<>();
            File file = new File(dataDir, "ratings.txt");
            if (file.isFile()) {
                for (String line : lines(file)) {
                    String[] f = line.split("\\s+");
                    ratings.put(Integer.parseInt(f[0]), new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
                }
            }
        }
        return ratings;
    }

    /**
     * get_poi_review: "rate,count" of a POI, the rounded mean of its ratings; write_review.html:
     * the rating form; save_review: stores (or, for a row of that POI, changes) a rating and
     * redirects to the app's scheme with close_review?rowid=N, or empty_review?message=... when
     * no rating was chosen.
     */
    private synchronized int reviews(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        int poi = parseInt(params.get("id"));
        if (path.equals("/get_poi_review")) {
            int sum = 0;
            int count = 0;
            for (int[] row : ratings().values()) {
                if (row[0] == poi) {
                    sum += row[1];
                    count++;
                }
            }
            int rate = count == 0 ? 0 : Math.round((float) sum / count);
            return reply(exchange, 200, "text/plain; charset=utf-8", (rate + "," + count).getBytes(StandardCharsets.UTF_8));
        }
        String scheme = params.getOrDefault("scheme", "guideathand");
        int rowId = parseInt(params.get("rowid"));
        if (path.equals("/write_review.html")) {
            StringBuilder form = new StringBuilder("<html><body><form action=\"http://reviews.example/save_review\">");
            for (int i = 1; i <= 5; i++) {
                form.append("<label><input type=\"radio\" name=\"rating\" value=\"").append(i).append("\">").append(i).append("</label> ");
            }
            form.append("<input type=\"hidden\" name=\"id\" value=\"").append(poi).append("\">")
                    .append("<input type=\"hidden\" name=\"rowid\" value=\"").append(rowId).append("\">")
                    .append("<input type=\"hidden\" name=\"scheme\" value=\"").append(scheme.replaceAll("[^a-z]", "")).append("\">")
                    .append("<input type=\"submit\" value=\"OK\"></form></body></html>");
            return reply(exchange, 200, "text/html; charset=utf-8", form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/save_review")) {
            int rating = parseInt(params.get("rating"));
            String target;
            if (rating < 1 || rating > 5) {
                target = scheme + "://empty_review?message=" + java.net.URLEncoder.encode("Please choose a rating.", "UTF-8");
            } else {
                int[] row = ratings().get(rowId);
                if (row == null || row[0] != poi) {
                    rowId = 1;
                    for (int id : ratings().keySet()) {
                        rowId = Math.max(rowId, id + 1);
                    }
                }
                ratings().put(rowId, new int[] {poi, rating});
                target = scheme + "://close_review?rowid=" + rowId;
            }
            exchange.getResponseHeaders().set("Location", target);
            return reply(exchange, 302, null, null);
        }
        return reply(exchange, 404, null, null);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- moments host: stores uploaded track zips, serves them at the URL it answers ----
    private static final String MOMENTS_HOST = "moments.travelapp.example";
    private File momentsDir;

    private int moments(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        synchronized (this) {
            if (momentsDir == null) {
                momentsDir = Files.createTempDirectory("standin-moments").toFile();
            }
        }
        if (path.equals("/upload.php") && "POST".equals(exchange.getRequestMethod())) {
            int trackId = parseInt(params.get("track_id"));
            byte[] zip;
            try (InputStream in = exchange.getRequestBody()) {
                zip = in.readAllBytes();
            }
            if (trackId <= 0 || zip.length == 0) {
                return reply(exchange, 400, null, null);
            }
            String name = java.util.UUID.randomUUID().toString() + ".zip";
            Files.write(new File(momentsDir, name).toPath(), zip);
            return reply(exchange, 200, "text/plain; charset=utf-8",
                    ("http://" + MOMENTS_HOST + "/tracks/" + name).getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/tracks/")) {
            File file = safeFile(momentsDir, path.substring("/tracks/".length()));
            if (file != null && file.isFile()) {
                return reply(exchange, 200, "application/zip", Files.readAllBytes(file.toPath()));
            }
        }
        return reply(exchange, 404, null, null);
    }

    // ---- OSM tile hosts: plain solid placeholder tiles ----

    private static final Pattern TILE_HOST = Pattern.compile("[abc]\\.tile\\.openstreetmap\\.org");
    private static final Pattern TILE_PATH = Pattern.compile("/(\\d{1,2})/(\\d+)/(\\d+)\\.png");

    /**
     * {@code /<z>/<x>/<y>.png}: a 256-pixel tile of one colour (lighter at higher zoom, alternating
     * like a chessboard), or 404 for a tile outside the zoom's grid.
     */
    private static int tile(HttpExchange exchange, String path) throws IOException {
        Matcher m = TILE_PATH.matcher(path);
        if (!m.matches()) {
            return reply(exchange, 404, null, null);
        }
        int zoom = Integer.parseInt(m.group(1));
        long x = Long.parseLong(m.group(2));
        long y = Long.parseLong(m.group(3));
        if (zoom > 19 || x >= (1L << zoom) || y >= (1L << zoom)) {
            return reply(exchange, 404, null, null);
        }
        int shade = 120 + zoom * 6;
        int rgb = (x + y) % 2 == 0 ? (shade << 16) | (shade << 8) | 160 : (160 << 16) | (shade << 8) | shade;
        return reply(exchange, 200, "image/png", solidPng(256, rgb));
    }

    /** A size x size PNG (8-bit RGB) filled with one colour. */
    private static byte[] solidPng(int size, int rgb) throws IOException {
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                int at = row * (1 + 3 * size) + 1 + 3 * col;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(png, "IHDR", header.array());
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(data)) {
            z.write(raw);
        }
        pngChunk(png, "IDAT", data.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(java.io.ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- HTTPS proxy: CONNECT, then TLS with the stand-in's certificate ----

    private static final String TWITTER_HOST = "api.twitter.com";
    private static final String FACEBOOK_HOST = "graph.facebook.com";
    private static final String FOURSQUARE_API_HOST = "api.foursquare.com";
    private static final String FOURSQUARE_HOST = "foursquare.com";
    /** The https hosts that the certificate names. */
    private static final String PUSH_HOST = "apn.pushreg.example";
    private static final String[] TLS_HOSTS = {TWITTER_HOST, FACEBOOK_HOST, FOURSQUARE_API_HOST, FOURSQUARE_HOST, PUSH_HOST};
    private static final String TLS_PASSWORD = "stand-in";

    /**
     * Listens on the server's port: a CONNECT request gets TLS, and the requests inside it and all
     * other connections are passed to the HTTP side, which answers them by their host. One port
     * serves both, as twitter4j sends its https requests to the http.proxyHost/Port it finds.
     */
    private void startProxy(int port) throws IOException {
        try {
            tls = tlsContext();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("Cannot make the stand-in's certificate", e);
        }
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    executor.execute(() -> serveProxyClient(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void closeProxy() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serveProxyClient(Socket client) {
        try (Socket c = client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            Socket inner = c;
            if (head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), true);
                secure.setUseClientMode(false);
                inner = secure;
            } else {
                plain.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket from = inner;
            executor.execute(() -> pump(from, plain));
            pump(plain, inner);
        } catch (IOException e) {
            if (verbose) {
                e.printStackTrace();
            }
        }
    }

    /** Copies until the end of the stream, then closes the other side. */
    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        } finally {
            try {
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The folder of this JVM's key store and trust store (one certificate for the JVM's life). */
    private static File tlsDir() {
        return new File(System.getProperty("java.io.tmpdir"), "stand-in-tls-" + ProcessHandle.current().pid());
    }

    /** The server's TLS context; the first call makes the key pair and certificate with keytool. */
    private static synchronized SSLContext tlsContext() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = tlsDir();
        File keys = new File(dir, "keys.p12");
        File trust = new File(dir, "trust.p12");
        if (!trust.isFile()) {
            dir.mkdirs();
            dir.deleteOnExit();
            keys.delete();
            StringBuilder names = new StringBuilder("SAN=");
            for (String host : TLS_HOSTS) {
                names.append(names.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + TLS_HOSTS[0], "-ext", names.toString(), "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", TLS_PASSWORD).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keys.deleteOnExit();
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", loadKeyStore(keys).getCertificate("stand-in"));
            File part = new File(dir, "trust.part");
            try (OutputStream out = new FileOutputStream(part)) {
                trusted.store(out, TLS_PASSWORD.toCharArray());
            }
            part.renameTo(trust);
            trust.deleteOnExit();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(loadKeyStore(keys), TLS_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore loadKeyStore(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file.toPath())) {
            store.load(in, TLS_PASSWORD.toCharArray());
        }
        return store;
    }

    // ---- Twitter stand-in (api.twitter.com, as twitter4j calls it) ----
    // OAuth 1.0a: the sign-in hands back tokens without checking signatures; statuses are kept in
    // memory.

    /** A request token's sign-in: the callback URL, then the verifier and user of the browser step. */
    private static final class SignIn {
        final String callback;
        volatile String verifier;
        volatile String user;

        SignIn(String callback) {
            this.callback = callback;
        }
    }

    private record Tweet(long id, String user, String text, Date createdAt) {
    }

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SignIn> requestTokens = new ConcurrentHashMap<>();
    /** Access token to screen name. */
    private final Map<String, String> twitterUsers = new ConcurrentHashMap<>();

    private int twitter(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
        String token = oauth.getOrDefault("oauth_token", "");
        switch (path) {
        case "/oauth/request_token": {
            // Any consumer key is accepted as long as the parameter is present, while
            // api.twitter.com also requires the key to be registered and the request to be signed
            // with its secret.
            if (!oauth.containsKey("oauth_consumer_key") || !params.containsKey("oauth_callback")) {
                return reply(exchange, 401, null, null);
            }
            String newToken = randomToken();
            requestTokens.put(newToken, new SignIn(params.get("oauth_callback")));
            return reply(exchange, 200, "text/plain; charset=utf-8", ("oauth_token=" + newToken + "&oauth_token_secret="
                    + randomToken() + "&oauth_callback_confirmed=true").getBytes(StandardCharsets.UTF_8));
        }
        case "/oauth/authenticate":
        case "/oauth/authorize": {
            // The browser step: a form asks for the screen name, then the callback URL gets the verifier.
            SignIn request = requestTokens.get(params.getOrDefault("oauth_token", ""));
            if (request == null) {
                return reply(exchange, 401, null, null);
            }
            String user = params.getOrDefault("screen_name", "").trim();
            // Twitter's sign-in page asks for account credentials, but this form asks only for a
            // screen name, and any non-empty name is accepted with no password and no existing
            // account.
            if (user.isEmpty()) {
                return reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><form method=\"get\" action=\""
                        + path + "\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + params.get("oauth_token")
                        + "\">Screen name: <input name=\"screen_name\"> <input type=\"submit\" value=\"Sign in\">"
                        + "</form></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            request.user = user;
            request.verifier = randomToken();
            exchange.getResponseHeaders().set("Location", request.callback + (request.callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + params.get("oauth_token") + "&oauth_verifier=" + request.verifier);
            return reply(exchange, 302, null, null);
        }
        case "/oauth/access_token": {
            SignIn request = requestTokens.get(token);
            String verifier = params.getOrDefault("oauth_verifier", oauth.get("oauth_verifier"));
            if (request == null || verifier == null || !verifier.equals(request.verifier)) {
                return reply(exchange, 401, null, null);
            }
            requestTokens.remove(token);
            String user = request.user;
            String access = randomToken();
            twitterUsers.put(access, user);
            // user_id is a hash of the lower-cased screen name, so "Alice" and "alice" get the
            // same id, whereas Twitter assigns each account its own id.
            return reply(exchange, 200, "text/plain; charset=utf-8", ("oauth_token=" + access + "&oauth_token_secret="
                    + randomToken() + "&user_id=" + userId(user) + "&screen_name=" + user).getBytes(StandardCharsets.UTF_8));
        }
        case "/1.1/statuses/update.json": {
            String user = twitterUsers.get(token);
            String text = params.get("status");
            if (user == null) {
                return reply(exchange, 401, "application/json", twitterError(89, "Invalid or expired token."));
            }
            // Length is counted here as at most 140 code points, and a text equal to an earlier
            // one is accepted. Twitter counts a weighted length with a 280 limit and rejects a
            // status that duplicates the account's previous one.
            if (text == null || text.isEmpty() || text.codePointCount(0, text.length()) > 140) {
                return reply(exchange, 403, "application/json", twitterError(186, "Status is over 140 characters."));
            }
            // The tweet id is the line number in sent/tweets.txt, so ids restart at 1 after each
            // start, unlike Twitter's ids, which are unique across the service.
            Tweet tweet = new Tweet(record("tweets.txt", Map.of("screen_name", user, "status", text)), user, text, new Date());
            return reply(exchange, 200, "application/json", tweetJson(tweet).getBytes(StandardCharsets.UTF_8));
        }
        default:
            return reply(exchange, 404, null, null);
        }
    }

    /** The oauth_* parameters of an "OAuth k="v", ..." Authorization header. */
    private static Map<String, String> oauthParams(String header) {
        Map<String, String> result = new HashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find()) {
                result.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private String randomToken() {
        return new BigInteger(130, random).toString(32);
    }

    private static long userId(String screenName) {
        return screenName.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffffL;
    }

    private static String tweetJson(Tweet tweet) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        return "{\"id\":" + tweet.id() + ",\"id_str\":\"" + tweet.id() + "\",\"text\":" + jsonString(tweet.text())
                + ",\"created_at\":\"" + format.format(tweet.createdAt()) + "\",\"user\":{\"id\":" + userId(tweet.user())
                + ",\"screen_name\":" + jsonString(tweet.user()) + "}}";
    }

    private static byte[] twitterError(int code, String message) {
        return ("{\"errors\":[{\"code\":" + code + ",\"message\":" + jsonString(message) + "}]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- Facebook stand-in (graph.facebook.com: link posts to the feed) ----

    private int facebook(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (!path.equals("/me/feed") || !"POST".equals(exchange.getRequestMethod())) {
            return reply(exchange, 404, null, null);
        }
        String token = params.getOrDefault("access_token", "");
        // Any non-empty access_token is accepted here, while the Graph API rejects a token it did
        // not issue or one that has expired.
        if (token.isEmpty()) {
            return reply(exchange, 400, "application/json", ("{\"error\":{\"message\":\"An active access token must be"
                    + " used to query information about the current user.\",\"type\":\"OAuthException\",\"code\":2500}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> fields = new HashMap<>(params);
        fields.remove("access_token");
        // The post id is the line number in sent/facebook_feed.txt, a plain count, while the Graph
        // API answers an id that joins the owner's id and the post's id.
        return reply(exchange, 200, "application/json", ("{\"id\":\"" + record("facebook_feed.txt", fields) + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a device's push token (POST with deviceId and deviceToken), the newest last. */
    private int pushRegistration(HttpExchange exchange, Map<String, String> params) throws IOException {
        String device = params.getOrDefault("deviceId", "");
        if (!"POST".equals(exchange.getRequestMethod()) || device.isEmpty() || params.getOrDefault("deviceToken", "").isEmpty()) {
            return reply(exchange, 400, null, null);
        }
        record("push_registrations.txt", params);
        return reply(exchange, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes what the app sent as a line of URL-encoded fields (sorted by name) at the end of
     * sent/&lt;name&gt; in the data folder (emptied at each start); returns the line's number.
     */
    private synchronized int record(String name, Map<String, String> fields) throws IOException {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            line.append(line.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        File file = new File(dataDir, "sent/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        return Files.readAllLines(file.toPath()).size();
    }

    private static String jsonString(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    // ---- Foursquare stand-in (api.foursquare.com API v2; foursquare.com sign-in and photos) ----
    // Venues, their photos and tips come from data/foursquare; added tips, check-ins and the
    // tokens that the sign-in handed out are kept in memory.

    private static final Pattern VENUE_PATH = Pattern.compile("/v2/venues/([^/]+)/(photos|tips)");
    private static final Pattern PHOTO_PATH = Pattern.compile("/img/general/(original|(\\d{1,4})x(\\d{1,4}))/([\\w.-]+\\.png)");

    private record Venue(String id, double lat, double lng, int checkins, String category, String name, List<String> photos) {
    }

    private record Tip(String text, int likes) {
    }

    private final Set<String> foursquareTokens = ConcurrentHashMap.newKeySet();
    /** Venue id to the tips added through the API, newest first. */
    private final Map<String, List<Tip>> addedTips = new ConcurrentHashMap<>();
    /** Venue id to the shouts of the check-ins made through the API ("" without a shout). */
    private final Map<String, List<String>> checkins = new ConcurrentHashMap<>();

    private int foursquareApi(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        Map<String, Venue> venues = venues();
        Matcher venuePath = VENUE_PATH.matcher(path);
        if (path.equals("/v2/venues/search")) {
            // No client_id, client_secret, oauth_token or version parameter is needed for a search
            // here, while the v2 API refuses a request that carries no credentials.
            String[] ll = params.getOrDefault("ll", "").split(",");
            if (ll.length != 2) {
                return foursquareError(exchange, 400, "param_error", "Must provide parameter ll");
            }
            double lat = Double.parseDouble(ll[0]);
            double lng = Double.parseDouble(ll[1]);
            int limit = Math.min(Integer.parseInt(params.getOrDefault("limit", "30")), 50);
            String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            List<Venue> found = new ArrayList<>();
            for (Venue venue : venues.values()) {
                if ((venue.name() + " " + venue.category()).toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(venue);
                }
            }
            found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
            StringBuilder out = new StringBuilder("{\"venues\":[");
            for (int i = 0; i < found.size() && i < limit; i++) {
                Venue venue = found.get(i);
                out.append(i > 0 ? "," : "").append("{\"id\":").append(jsonString(venue.id()))
                        .append(",\"name\":").append(jsonString(venue.name()))
                        .append(",\"categories\":[").append(venue.category().isEmpty() ? "" : "{\"name\":" + jsonString(venue.category()) + "}").append(']')
                        .append(",\"location\":{\"lat\":").append(venue.lat()).append(",\"lng\":").append(venue.lng())
                        .append(",\"distance\":").append(Math.round(distance(lat, lng, venue))).append('}')
                        .append(",\"stats\":{\"checkinsCount\":").append(venue.checkins() + checkins.getOrDefault(venue.id(), List.of()).size())
                        .append(",\"tipCount\":").append(tips(venue.id()).size()).append("}}");
            }
            return foursquareReply(exchange, out.append("]}").toString());
        }
        if (venuePath.matches() && venues.containsKey(venuePath.group(1))) {
            Venue venue = venues.get(venuePath.group(1));
            StringBuilder out = new StringBuilder();
            if (venuePath.group(2).equals("photos")) {
                int limit = Integer.parseInt(params.getOrDefault("limit", "100"));
                for (int i = 0; i < venue.photos().size() && i < limit; i++) {
                    out.append(i > 0 ? "," : "").append("{\"id\":\"").append(venue.id()).append('-').append(i)
                            .append("\",\"prefix\":\"https://foursquare.com/img/general/\",\"suffix\":\"/")
                            .append(venue.photos().get(i)).append("\"}");
                }
                return foursquareReply(exchange, "{\"photos\":{\"count\":" + venue.photos().size() + ",\"items\":[" + out + "]}}");
            }
            List<Tip> tips = tips(venue.id());
            for (int i = 0; i < tips.size(); i++) {
                out.append(i > 0 ? "," : "").append("{\"text\":").append(jsonString(tips.get(i).text()))
                        .append(",\"likes\":{\"count\":").append(tips.get(i).likes()).append("}}");
            }
            return foursquareReply(exchange, "{\"tips\":{\"count\":" + tips.size() + ",\"items\":[" + out + "]}}");
        }
        if ((path.equals("/v2/tips/add") || path.equals("/v2/checkins/add")) && "POST".equals(exchange.getRequestMethod())) {
            // Only tokens handed out by this server's sign-in are accepted, and they stay valid
            // until the JVM ends. None expires or can be revoked, unlike those of foursquare.com.
            if (!foursquareTokens.contains(params.getOrDefault("oauth_token", ""))) {
                return foursquareError(exchange, 401, "invalid_auth", "OAuth token invalid or revoked.");
            }
            String venueId = params.getOrDefault("venueId", "");
            if (!venues.containsKey(venueId)) {
                return foursquareError(exchange, 400, "param_error", "Value " + venueId + " is invalid for venue id");
            }
            if (path.equals("/v2/checkins/add")) {
                String shout = params.getOrDefault("shout", "");
                checkins.computeIfAbsent(venueId, k -> new CopyOnWriteArrayList<>()).add(shout);
                return foursquareReply(exchange, "{\"checkin\":{\"shout\":" + jsonString(shout) + ",\"venue\":{\"id\":"
                        + jsonString(venueId) + "}}}");
            }
            String text = params.getOrDefault("text", "").trim();
            if (text.isEmpty() || text.length() > 200) {
                return foursquareError(exchange, 400, "param_error", "A tip must have 1 to 200 characters");
            }
            addedTips.computeIfAbsent(venueId, k -> new CopyOnWriteArrayList<>()).add(0, new Tip(text, 0));
            return foursquareReply(exchange, "{\"tip\":{\"text\":" + jsonString(text) + ",\"likes\":{\"count\":0}}}");
        }
        return foursquareError(exchange, 404, "endpoint_error", "Endpoint not found");
    }

    /**
     * The sign-in (implicit grant): redirects to the redirect_uri with a new access token in the
     * fragment. The venue photos, scaled to the size asked for in their path.
     */
    private int foursquareSite(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        Matcher photo = PHOTO_PATH.matcher(path);
        if (path.equals("/oauth2/authenticate")) {
            String redirect = params.getOrDefault("redirect_uri", "");
            if (!"token".equals(params.get("response_type")) || !params.containsKey("client_id") || !redirect.startsWith("http")) {
                return reply(exchange, 400, "text/plain; charset=utf-8", "invalid_request".getBytes(StandardCharsets.UTF_8));
            }
            // The token is issued at once, with no login or consent page as on foursquare.com.
            // client_id is only required to be present, and its value is never checked.
            String token = randomToken();
            foursquareTokens.add(token);
            exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + token);
            return reply(exchange, 302, null, null);
        }
        File file = photo.matches() ? safeFile(new File(dataDir, "foursquare/photos"), photo.group(4)) : null;
        if (file == null || !file.isFile()) {
            return reply(exchange, 404, null, null);
        }
        if (photo.group(2) == null) {
            return reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
        int width = Math.max(1, Integer.parseInt(photo.group(2)));
        int height = Math.max(1, Integer.parseInt(photo.group(3)));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(ImageIO.read(file), 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return reply(exchange, 200, "image/png", out.toByteArray());
    }

    /** The venues of data/foursquare/venues.txt by id. */
    private Map<String, Venue> venues() throws IOException {
        Map<String, Venue> result = new LinkedHashMap<>();
        for (String line : lines(new File(dataDir, "foursquare/venues.txt"))) {
            String[] fields = line.split("\\s+", 5);
            String[] rest = fields[4].split("\\|", -1);
            List<String> photos = rest[2].isBlank() ? List.of() : List.of(rest[2].trim().split("\\s+"));
            result.put(fields[0], new Venue(fields[0], Double.parseDouble(fields[1]), Double.parseDouble(fields[2]),
                    Integer.parseInt(fields[3]), rest[0], rest[1], photos));
        }
        return result;
    }

    /** A venue's tips: the added ones, newest first, then those of data/foursquare/tips.txt. */
    private List<Tip> tips(String venueId) throws IOException {
        List<Tip> result = new ArrayList<>(addedTips.getOrDefault(venueId, List.of()));
        for (String line : lines(new File(dataDir, "foursquare/tips.txt"))) {
            String[] fields = line.split("\\s+", 3);
            if (fields[0].equals(venueId)) {
                result.add(new Tip(fields[2], Integer.parseInt(fields[1])));
            }
        }
        return result;
    }

    /** Metres between the point and the venue (haversine). */
    private static double distance(double lat, double lng, Venue venue) {
        double dLat = Math.toRadians(venue.lat() - lat);
        double dLng = Math.toRadians(venue.lng() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(venue.lat())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static int foursquareReply(HttpExchange exchange, String response) throws IOException {
        return reply(exchange, 200, "application/json; charset=utf-8",
                ("{\"meta\":{\"code\":200},\"response\":" + response + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static int foursquareError(HttpExchange exchange, int code, String type, String detail) throws IOException {
        return reply(exchange, code, "application/json; charset=utf-8", ("{\"meta\":{\"code\":" + code
                + ",\"errorType\":\"" + type + "\",\"errorDetail\":" + jsonString(detail) + "},\"response\":{}}")
                .getBytes(StandardCharsets.UTF_8));
    }
}
