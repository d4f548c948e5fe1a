/*
 * Serves its routes from one HttpServer whose single handler passes every request to respond.
 * respond splits the query by hand, serves files under stubs/data/images for any path containing
 * "/images/", and sends every other path to answer. answer handles the account, event and track
 * routes first. It then treats anything under /api/v2/news/ as an article url, a fixed list, or a
 * tag or author list, paging five items at a time except for highlights. All shared state sits in
 * static fields that are read and changed under the class lock.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the app's own news API, alert API and statistics hosts (R.string api_host,
 * alert_host and statistics_host): an HTTP server on localhost:18080 answering their paths from
 * stubs/data/articles.json and stubs/data/images, with view counts, subscriptions and the
 * statistics posts kept in memory.
 */
public class ApiServer {

    private static final String BASE = "http://localhost:18080";
    private static final String NEWS = "/api/v2/news/";
    private static final int PAGE_SIZE = 5;
    private static final String[] LIST_FIELDS = {"Id", "Url", "Title", "Image", "Date", "Author", "AuthorUrl", "Views", "TotalComments"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<JsonObject> subscriptions = new ArrayList<JsonObject>();
    private static final List<String> events = new ArrayList<String>();
    private static final List<String> tracks = new ArrayList<String>();
    private static JsonObject menu;
    /** Newest first. */
    private static List<JsonObject> articles;
    private static HttpServer server;

    /**
     * Binds once per JVM; later calls do nothing. Data is read from the working directory.
     */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/articles.json")), "UTF-8")).getAsJsonObject();
            menu = data.getAsJsonObject("Menu");
            articles = new ArrayList<JsonObject>();
            for (JsonElement article : data.getAsJsonArray("Articles"))
                articles.add(article.getAsJsonObject());
            Collections.sort(articles, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    // Dates are compared as strings, so newest-first holds only if the Date values
                    // sort lexically in time order.
                    return b.get("Date").getAsString().compareTo(a.get("Date").getAsString());
                }
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    respond(exchange);
                }
            });
            startAsDaemon(http);
            server = http;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    /**
     * Starts the server from a daemon thread: its dispatcher thread takes its daemon status from
     * that thread, so the server never keeps the JVM alive.
     */
    static void startAsDaemon(final HttpServer server) throws InterruptedException {
        Thread starter = new Thread() {
            @Override
            public void run() {
                server.start();
            }
        };
        starter.setDaemon(true);
        starter.start();
        // Joining makes start() return only after the server is listening.
        starter.join();
    }

    /**
     * Takes the server down, as when the device is offline; start() brings it back.
     */
    public static synchronized void stop() {
        // Stored subscriptions, events and tracks survive a stop, but the next start() rereads the
        // articles, so view counts go back to the file's values.
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The stored Subscribe objects (DeviceId, Endpoint, Token), in order of registration.
     */
    public static synchronized List<JsonObject> getSubscriptions() {
        return new ArrayList<JsonObject>(subscriptions);
    }

    /**
     * Raw JSON bodies posted to /api/v1/event, in order.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    /**
     * Raw JSON bodies posted to /api/v1/track, in order.
     */
    public static synchronized List<String> getTracks() {
        return new ArrayList<String>(tracks);
    }

    /**
     * Current views of the article with that url, -1 if there is none.
     */
    public static synchronized int getViews(String url) {
        for (JsonObject article : articles)
            if (article.get("Url").getAsString().equals(url))
                return views(article);
        return -1;
    }

    private static void respond(HttpExchange exchange) throws IOException {
        // Split by hand: URI would read the "//images/..." of the app's infographic thumbnail as a host.
        String[] target = exchange.getRequestURI().toString().split("\\?", 2);
        String path = target[0];
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (target.length > 1)
            for (String pair : target[1].split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        byte[] bytes = new byte[0];
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.contains("/images/")) {
            File file = new File("stubs/data/images", path.substring(path.lastIndexOf('/') + 1));
            type = path.endsWith(".gif") ? "image/gif" : "image/png";
            if (file.isFile())
                bytes = Files.readAllBytes(file.toPath());
            else
                status = 404;
        } else {
            JsonElement json = answer(path, params, body, "POST".equals(exchange.getRequestMethod()));
            if (json == null)
                status = 404;
            else if (!json.isJsonNull())
                bytes = GSON.toJson(json).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that no body follows.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The JSON answer of one request; JsonNull for an empty 200, null for 404.
     */
    private static synchronized JsonElement answer(String path, Map<String, String> params, String body, boolean post) throws IOException {
        JsonObject subscribe = post && body.startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : null;
        switch (path) {
            case "/api/v2/menu/android":
                return menu;
            case "/api/v1/accounts/subscribe/": {
                JsonArray found = new JsonArray();
                for (JsonObject stored : subscriptions)
                    if (Objects.equals(stored.get("DeviceId"), subscribe.get("DeviceId")))
                        found.add(stored);
                return found;
            }
            case "/api/v1/accounts/subscribe/tokenamazon/": {
                JsonObject stored = find(subscribe);
                if (stored != null)
                    stored.add("Token", subscribe.get("Token"));
                return new JsonPrimitive(stored != null);
            }
            case "/api/v1/accounts/register":
                subscriptions.remove(find(subscribe));
                subscriptions.add(subscribe);
                return JsonNull.INSTANCE;
            case "/api/v1/accounts/unregister/":
                subscriptions.remove(find(subscribe));
                return JsonNull.INSTANCE;
            case "/api/v1/event":
                events.add(body);
                return JsonNull.INSTANCE;
            case "/api/v1/track":
                tracks.add(body);
                return JsonNull.INSTANCE;
        }
        if (!path.startsWith(NEWS))
            return null;
        // {x} is a list name, a tag or author slug, or an article url encoded as one segment.
        String x = URLDecoder.decode(path.substring(NEWS.length()), "UTF-8");
        boolean fixed = x.equals("highlights") || x.equals("latest-news") || x.equals("top-views") || x.equals("search/");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject article : articles) {
            String url = article.get("Url").getAsString();
            if (url.equals(x)) {
                if (post) {
                    article.addProperty("Views", String.valueOf(views(article) + 1));
                    JsonObject counted = new JsonObject();
                    counted.add("Views", article.get("Views"));
                    return counted;
                }
                JsonObject details = article.deepCopy();
                details.remove("Highlight");
                if (!details.has("Sources"))
                    details.add("Sources", new JsonArray());
                if (!details.has("SourcesImages"))
                    details.add("SourcesImages", new JsonArray());
                return details;
            }
            if (listed(x, article, params))
                found.add(article);
        }
        // A POST to any list, or an unknown slug with no matching article, gives 404, while a
        // fixed list with no matches gives an empty page.
        if (post || (!fixed && found.isEmpty()))
            return null;
        if (x.equals("top-views"))
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return views(b) - views(a);
                }
            });
        int size = x.equals("highlights") ? found.size() : PAGE_SIZE;
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        // With 7 found and page 2, from is 5 and to is 7; since to equals the size, no Next link
        // is built, and page 3 would give an empty Data.
        int from = Math.min((page - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        JsonArray data = new JsonArray();
        for (JsonObject article : found.subList(from, to)) {
            JsonObject item = new JsonObject();
            for (String field : LIST_FIELDS)
                item.add(field, article.get(field));
            data.add(item);
        }
        // The app draws its "go to recents" row at the highlights' count, so that answer ends
        // with an empty entry holding the row's place.
        if (x.equals("highlights"))
            data.add(JsonNull.INSTANCE);
        StringBuilder next = new StringBuilder();
        if (to < found.size()) {
            next.append(BASE).append(path).append('?');
            for (Map.Entry<String, String> param : params.entrySet())
                if (!param.getKey().equals("page") && !param.getKey().equals("os"))
                    next.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8").replace("+", "%20")).append('&');
            next.append("page=").append(page + 1);
        }
        JsonObject list = new JsonObject();
        list.add("Data", data);
        list.addProperty("Next", next.toString());
        for (JsonElement item : menu.getAsJsonArray("Items"))
            if (!fixed && item.getAsJsonObject().get("Url").getAsString().equals(x))
                list.add("Tag", item.getAsJsonObject().get("Title"));
        return list;
    }

    /**
     * Whether the list x (a fixed list, or else a tag or author slug) holds the article.
     */
    private static boolean listed(String x, JsonObject article, Map<String, String> params) {
        boolean highlight = article.has("Highlight") && article.get("Highlight").getAsBoolean();
        switch (x) {
            case "highlights":
                return highlight;
            case "latest-news":
                return !(highlight && "true".equals(params.get("noHighlights")));
            case "top-views":
                return true;
            case "search/":
                String text = article.get("Title").getAsString() + " " + article.get("Body").getAsString().replaceAll("&lt;.*?&gt;", " ");
                return text.toLowerCase().contains(String.valueOf(params.get("q")).toLowerCase());
            default:
                return article.get("Url").getAsString().startsWith("/" + x + "/") || article.get("AuthorUrl").getAsString().equals(x);
        }
    }

    /**
     * The stored subscription with the DeviceId and Endpoint of the given one.
     */
    private static JsonObject find(JsonObject subscribe) {
        for (JsonObject stored : subscriptions)
            if (Objects.equals(stored.get("DeviceId"), subscribe.get("DeviceId")) && Objects.equals(stored.get("Endpoint"), subscribe.get("Endpoint")))
                return stored;
        return null;
    }

    private static int views(JsonObject article) {
        return Integer.parseInt(article.get("Views").getAsString());
    }
}
