/*
 * Stand-in for the outside photo API (Unsplash) that the Wallpapers tab and the customize screen
 * call, which no machine here can reach. Own code, on the JDK's HTTP server, bound to 127.0.0.1.
 *
 * It answers the two calls the app's PhotoService makes, over the photos in
 * stubs/photoapi/photos.json (the "photoapi.dir" system property can point elsewhere):
 *   GET /photos?page=P&per_page=N&order_by=latest  a JSON array, newest first (created_at); page 0
 *       is the first page (offset = page * per_page), a page past the end is []; per_page is
 *       10 when missing, at most 30;
 *   GET /photos/{id}/download  200 {"url": ...} for a known id, 404 for an unknown one.
 * Both need an "Authorization: Client-ID <id>" header (any non-empty id), else 401.
 * It also serves what the photos link to, without the header, like the API's image host:
 *   GET /images/NAME.png (small solid-colour PNGs from stubs/photoapi/images/, some dark, some
 *   light) and GET /users/USERNAME (a small profile page).
 *
 * Run: java -cp <classes>:<gson jar> photoapi.PhotoApiServer [port]   (default 8089)
 * Tests: PhotoApiServer server = PhotoApiServer.start(0); server.getBaseUrl(); ... server.stop();
 */
package photoapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhotoApiServer {

    public static final int DEFAULT_PORT = 8089;
    private static final int DEFAULT_PER_PAGE = 10;
    private static final int MAX_PER_PAGE = 30;

    private static final Pattern DOWNLOAD_PATH = Pattern.compile("/photos/([^/]+)/download");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([a-z0-9_-]+)\\.png");
    private static final Pattern USER_PATH = Pattern.compile("/users/([A-Za-z0-9_-]+)");
    private static final Pattern CLIENT_ID = Pattern.compile("Client-ID\\s+\\S+");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataDir;
    /** The data file's photos, newest first. */
    private final List<JsonObject> photos;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private volatile boolean failing;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private PhotoApiServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.photos = readPhotos(dataDir.resolve("photos.json"));
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see getPort / getBaseUrl). */
    public static PhotoApiServer start(int port) throws IOException {
        String dir = System.getProperty("photoapi.dir", "stubs/photoapi");
        PhotoApiServer api = new PhotoApiServer(Paths.get(dir));
        api.listen(port);
        return api;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PhotoApiServer api = start(port);
        System.out.println("Photo API stand-in serving " + api.photos.size() + " photos at " + api.getBaseUrl());
        // The server's own dispatcher thread keeps the process alive until it is killed.
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's Retrofit client, e.g. "http://127.0.0.1:8089/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** How many times the download of this photo id was reported. */
    public int getDownloadCount(String id) {
        Integer count = downloads.get(id);
        return count == null ? 0 : count;
    }

    /** While true, the API calls (/photos...) answer 500, as the real API does on a server error. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "photo-api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "Method not allowed");
                return;
            }
            Matcher image = IMAGE_PATH.matcher(path);
            Matcher user = USER_PATH.matcher(path);
            if (image.matches()) {
                serveImage(exchange, image.group(1));
                return;
            }
            if (user.matches()) {
                serveUserPage(exchange, user.group(1));
                return;
            }
            Matcher download = DOWNLOAD_PATH.matcher(path);
            boolean isApiCall = path.equals("/photos") || download.matches();
            if (!isApiCall) {
                sendError(exchange, 404, "Not found");
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !CLIENT_ID.matcher(authorization.trim()).matches()) {
                sendError(exchange, 401, "OAuth error: The access token is invalid");
                return;
            }
            if (failing) {
                sendError(exchange, 500, "Internal server error");
                return;
            }
            if (path.equals("/photos")) {
                servePage(exchange);
            } else {
                serveDownload(exchange, download.group(1));
            }
        } finally {
            exchange.close();
        }
    }

    private void servePage(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int page;
        int perPage;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "0"));
            perPage = Integer.parseInt(query.getOrDefault("per_page", String.valueOf(DEFAULT_PER_PAGE)));
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "page and per_page must be numbers");
            return;
        }
        if (page < 0 || perPage < 1) {
            sendError(exchange, 400, "page must be 0 or more and per_page 1 or more");
            return;
        }
        perPage = Math.min(perPage, MAX_PER_PAGE);
        String orderBy = query.getOrDefault("order_by", "latest");
        List<JsonObject> ordered = new ArrayList<>(photos);
        if (orderBy.equals("oldest")) {
            Collections.reverse(ordered);
        } else if (!orderBy.equals("latest")) {
            sendError(exchange, 400, "order_by must be latest or oldest");
            return;
        }
        JsonArray body = new JsonArray();
        long offset = (long) page * perPage;
        for (long i = offset; i < ordered.size() && i < offset + perPage; i++) {
            body.add(toApiPhoto(ordered.get((int) i)));
        }
        exchange.getResponseHeaders().set("X-Total", String.valueOf(photos.size()));
        exchange.getResponseHeaders().set("X-Per-Page", String.valueOf(perPage));
        sendJson(exchange, 200, body);
    }

    private void serveDownload(HttpExchange exchange, String id) throws IOException {
        for (JsonObject photo : photos) {
            if (photo.get("id").getAsString().equals(id)) {
                downloads.merge(id, 1, Integer::sum);
                JsonObject body = new JsonObject();
                body.addProperty("url", imageUrl(photo, "full"));
                sendJson(exchange, 200, body);
                return;
            }
        }
        sendError(exchange, 404, "Couldn't find Photo");
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir.resolve("images").resolve(name + ".png");
        if (!Files.isRegularFile(file)) {
            sendError(exchange, 404, "Not found");
            return;
        }
        byte[] png = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, png);
    }

    private void serveUserPage(HttpExchange exchange, String username) throws IOException {
        for (JsonObject photo : photos) {
            JsonObject user = photo.getAsJsonObject("user");
            if (user != null && user.get("username").getAsString().equals(username)) {
                String html = "<!DOCTYPE html><html><head><title>" + user.get("name").getAsString()
                        + "</title></head><body><h1>" + user.get("name").getAsString() + "</h1></body></html>";
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        sendError(exchange, 404, "Not found");
    }

    /** A data-file photo in the API's shape, its links absolute URLs back to this server. */
    private JsonObject toApiPhoto(JsonObject data) {
        JsonObject photo = new JsonObject();
        for (String key : new String[] {"id", "created_at", "width", "height", "color", "likes"}) {
            if (data.has(key)) {
                photo.add(key, data.get(key));
            }
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("regular", imageUrl(data, "regular"));
        urls.addProperty("small", imageUrl(data, "small"));
        urls.addProperty("thumb", imageUrl(data, "thumb"));
        photo.add("urls", urls);
        JsonObject dataUser = data.getAsJsonObject("user");
        if (dataUser != null) {
            String username = dataUser.get("username").getAsString();
            JsonObject user = new JsonObject();
            user.addProperty("username", username);
            user.addProperty("name", dataUser.get("name").getAsString());
            JsonObject profileImage = new JsonObject();
            profileImage.addProperty("small", baseUrl + "images/" + data.get("image").getAsString() + ".png?size=avatar");
            user.add("profile_image", profileImage);
            JsonObject links = new JsonObject();
            links.addProperty("html", baseUrl + "users/" + username);
            user.add("links", links);
            photo.add("user", user);
        }
        return photo;
    }

    private String imageUrl(JsonObject data, String size) {
        return baseUrl + "images/" + data.get("image").getAsString() + ".png?size=" + size;
    }

    private List<JsonObject> readPhotos(Path file) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement element : gson.fromJson(reader, JsonArray.class)) {
                list.add(element.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing(
                (JsonObject photo) -> OffsetDateTime.parse(photo.get("created_at").getAsString()).toInstant())
                .reversed());
        return list;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        body.add("errors", errors);
        sendJson(exchange, status, body);
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
