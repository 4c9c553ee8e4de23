package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the content hosts the app calls (download.travelapp.example, content.tourapp.example),
 * used by the start and the tests. A plain HTTP server on 127.0.0.1 that the JVM uses as its HTTP
 * proxy: it answers each request by its host and path, from the files of its data folder.
 */
public class StandInServer {

    private static final String DOWNLOAD_HOST = "download.travelapp.example";
    private static final String CONTENT_HOST = "content.tourapp.example";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StandInServer(File dataDir, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port) answering from dataDir. */
    public static StandInServer start(File dataDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer stub = new StandInServer(dataDir, http, executor);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Makes this server the JVM's HTTP proxy, so that the app's http:// URLs arrive here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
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

    /** Runs the server on the port given (default 8089) with the data folder stubs/server/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer stub = start(new File("stubs/server/data"), port);
        System.out.println("Stand-in server on port " + stub.getPort());
    }
}
