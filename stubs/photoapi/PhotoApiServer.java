/*
 * Stand-in for the outside photo API (Unsplash) that the Wallpapers tab and the customize screen
 * call. Own code on the JDK's HTTP server (127.0.0.1), over stubs/photoapi/photos.json: GET /photos
 * (pages from 0, newest first) and /photos/{id}/download, both needing "Authorization: Client-ID
 * <id>", and the images they link to, /images/NAME.png. Run: photoapi.PhotoApiServer [port].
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

    private static final Pattern DOWNLOAD_PATH = Pattern.compile("/photos/([^/]+)/download");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([a-z0-9_-]+)\\.png");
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

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see getBaseUrl). */
    public static PhotoApiServer start(int port) throws IOException {
        PhotoApiServer api = new PhotoApiServer(Paths.get("stubs/photoapi"));
        api.listen(port);
        return api;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PhotoApiServer api = start(port);
        System.out.println("Photo API stand-in serving " + api.photos.size() + " photos at " + api.getBaseUrl());
        // The server's own dispatcher thread keeps the process alive until it is killed.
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
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher image = IMAGE_PATH.matcher(path);
            if (image.matches()) {
                serveImage(exchange, image.group(1));
                return;
            }
            Matcher download = DOWNLOAD_PATH.matcher(path);
            boolean isApiCall = path.equals("/photos") || download.matches();
            if (!isApiCall) {
                sendError(exchange, 404, "Not found");
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty id after Client-ID passes, whereas Unsplash answers an unknown access
            // key with 401; a client_id query parameter, which Unsplash also accepts, is not read
            // here.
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
        // Pages count from 0 here, whereas Unsplash numbers them from 1: page=0&per_page=10 gives
        // photos 0 to 9, and page=1 gives photos 10 to 19.
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", String.valueOf(DEFAULT_PER_PAGE)));
        JsonArray body = new JsonArray();
        // No order_by is read; the list is always newest first, which is Unsplash's default order.
        for (int i = page * perPage; i < photos.size() && i < (page + 1) * perPage; i++) {
            body.add(toApiPhoto(photos.get(i)));
        }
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

    /** A data-file photo in the API's shape, its links absolute URLs back to this server. */
    private JsonObject toApiPhoto(JsonObject data) {
        JsonObject photo = new JsonObject();
        // Only these fields are copied; the description, links and the other fields of an Unsplash
        // photo are absent.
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
            JsonObject user = new JsonObject();
            user.addProperty("name", dataUser.get("name").getAsString());
            JsonObject profileImage = new JsonObject();
            // The avatar is the photo's own image file, not a separate picture of the user as on
            // Unsplash.
            profileImage.addProperty("small", baseUrl + "images/" + data.get("image").getAsString() + ".png?size=avatar");
            user.add("profile_image", profileImage);
            JsonObject links = new JsonObject();
            // This profile link points back to this server, which has no /users route and answers
            // it with 404, unlike the Unsplash profile page.
            links.addProperty("html", baseUrl + "users/" + dataUser.get("username").getAsString());
            user.add("links", links);
            photo.add("user", user);
        }
        return photo;
    }

    private String imageUrl(JsonObject data, String size) {
        // serveImage ignores the size parameter, so every size is the same PNG file, while
        // Unsplash serves each size at its own dimensions.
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
