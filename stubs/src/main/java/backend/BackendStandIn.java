// Stand-in for the app's backend (WeddianService, GalleryService, backup), written for this project; not the real backend.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendData.copy;
import static backend.BackendData.distance;
import static backend.BackendData.list;
import static backend.BackendData.map;
import static backend.FolderSync.of;

/**
 * A small HTTP server on 127.0.0.1 that answers every call of WeddianService, GalleryService and
 * the backup screen from the data in resources/backend/ (filtering, sorting by distance, storing
 * what is posted) and does the folder sharing and the chat's server work through the database
 * stand-in (see FolderSync).
 * Paths: /api/... (Config.API_HTTPS_BASE_URL and the backup URL), /gallery/{topic}/images.json
 * (Config.GALLERY_BASE_URL), and a plain placeholder PNG for every *.png path (/images/...,
 * /gallery/...).
 */
public final class BackendStandIn {

    /** The system property that points the app's backend URLs (utils/Config.backendUrl) here. */
    public static final String PROPERTY = "hp24.backend";
    /** The header of the dress count that HEAD search/dresses answers (also sent with GET). */
    public static final String TOTAL_COUNT_HEADER = "X-Total-Count";

    static final Map<String, Object[]> BACKUPS = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> POSTED = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    private static BackendData data;
    private static HttpServer server;
    private static String base;

    private BackendStandIn() {
    }

    /**
     * Starts the server once per JVM (later calls return the same base), sets the system property
     * hp24.backend to its base "http://127.0.0.1:PORT" and (again) attaches its database watchers.
     * Call it before the app first touches utils/Config.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                data = new BackendData();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> handle(exchange));
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "backend-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, base);
        FolderSync.watch(data);
        return base;
    }

    /** What was posted to "v2/booking", "userInquiry" or "userReview", oldest first. */
    public static List<Map<String, Object>> posted(String endpoint) {
        List<Map<String, Object>> list = POSTED.get(endpoint);
        return list == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(list);
    }

    /** An answer: status, body (a JSON value, or raw bytes) and extra headers. */
    static final class Answer {
        final int status;
        final Object body;
        final Map<String, String> headers = new HashMap<>();

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Answer ok(Object body) {
            return new Answer(200, body);
        }

        static Answer error(int status, String message) {
            return new Answer(status, of("error", message));
        }

        Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** The parts of a request the handlers read. */
    private static final class Request {
        String method;
        List<String> path = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String host;
        HttpExchange exchange;
        byte[] body;

        String q(String name) {
            String value = query.get(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        Double number(String name) {
            try {
                return q(name) == null ? null : Double.valueOf(q(name));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || path.size() != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (!segments[i].equals("*") && !segments[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        Request request = new Request();
        try {
            request.exchange = exchange;
            request.method = exchange.getRequestMethod();
            request.host = exchange.getRequestHeaders().getFirst("Host") != null ? "http://" + exchange.getRequestHeaders().getFirst("Host") : base;
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    request.path.add(decode(segment));
                }
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                request.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            request.body = readAll(exchange.getRequestBody());
            answer = route(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.error(500, String.valueOf(e));
        }
        send(exchange, request, answer);
    }

    private static Answer route(Request r) {
        String last = r.path.isEmpty() ? "" : r.path.get(r.path.size() - 1);
        if (r.method.equals("GET") && last.endsWith(".png")) {
            return image(last);
        }
        if (r.is("GET", "gallery", "*", "images.json")) {
            Object images = data.galleries.get(r.path.get(1));
            return images == null ? Answer.error(404, "Unbekannte Galerie") : Answer.ok(images);
        }
        if (r.path.isEmpty() || !r.path.get(0).equals("api")) {
            return Answer.error(404, "Unbekannter Pfad");
        }
        r.path.remove(0);
        String uid = FolderSync.uid(r.exchange.getRequestHeaders().getFirst("Authorization"));
        if (r.is("GET", "search", "serviceProvider")) {
            return search(r, false);
        } else if (r.is("GET", "search", "topServiceProvider")) {
            return search(r, true);
        } else if (r.is("GET", "v2", "serviceProvider", "*")) {
            return found(data.provider("id", r.path.get(2)));
        } else if (r.is("GET", "v2", "serviceProviderBySlug", "*")) {
            return found(data.provider("slug", r.path.get(2)));
        } else if (r.is("GET", "weddingFairs", "near")) {
            return fairs(r);
        } else if (r.is("GET", "feed", "blog") || r.is("GET", "feed", "guidebook")) {
            return feed(r.path.get(1), r.q("category"));
        } else if (r.is("GET", "feed", "item")) {
            return found(feedItem(r.q("id")));
        } else if (r.is("GET", "invitationCards", "categories")) {
            return Answer.ok(data.cards.get("categories"));
        } else if (r.is("GET", "invitationCards")) {
            return invitationCards(r.q("category"));
        } else if (r.is("GET", "search", "dresses") || r.is("HEAD", "search", "dresses")) {
            return dresses(r);
        } else if (r.is("GET", "dress", "filter")) {
            return dressFilter();
        } else if (r.is("GET", "version")) {
            return version(r);
        } else if (r.is("POST", "v2", "booking")) {
            return post(r, "v2/booking", "offerId", "serviceProviderId", "name", "email", "phone", "date", "street", "zip", "city");
        } else if (r.is("POST", "userInquiry")) {
            return post(r, "userInquiry", "serviceProviderId", "userId", "name", "inquiry");
        } else if (r.is("POST", "userReview")) {
            return post(r, "userReview", "serviceProviderId", "userId", "userName", "userCity", "review", "stars");
        } else if (r.is("POST", "sync", "token", "*")) {
            return FolderSync.shareLink(r.path.get(2), uid, r.host);
        } else if (r.is("GET", "sync", "folder", "*")) {
            return FolderSync.folderInfo(r.path.get(2), r.q("token"), uid);
        } else if (r.is("POST", "sync", "folder", "*", "user", "*")) {
            return FolderSync.connect(r.path.get(2), r.path.get(4), r.q("token"), uid);
        } else if (r.is("DELETE", "sync", "folder", "*", "user", "*")) {
            return FolderSync.disconnect(r.path.get(2), r.path.get(4), uid);
        } else if (r.is("GET", "backup", "check")) {
            Object[] backup = r.q("account") == null ? null : BACKUPS.get(r.q("account"));
            return backup == null ? Answer.error(404, "Keine Sicherung") : Answer.ok(of("lastBackup", backup[1]));
        } else if (r.is("GET", "backup")) {
            Object[] backup = r.q("account") == null ? null : BACKUPS.get(r.q("account"));
            return backup == null ? Answer.error(404, "Keine Sicherung") : Answer.ok(backup[0]);
        } else if (r.is("POST", "backup")) {
            return backup(r);
        }
        return Answer.error(404, "Unbekannter Pfad");
    }

    private static Answer found(Object value) {
        return value == null ? Answer.error(404, "Nicht gefunden") : Answer.ok(value);
    }

    /**
     * Providers by category (id or slug), query text and dress; sorted by distance when a location
     * is given, else paid entries first. The top search keeps the first three paid entries.
     */
    private static Answer search(Request r, boolean top) {
        String categoryKey = r.q("categoryId") != null ? r.q("categoryId") : r.q("categorySlug");
        Map<String, Object> category = categoryKey == null ? null : data.category(categoryKey);
        String text = r.q("query") == null ? null : r.q("query").toLowerCase(Locale.GERMAN);
        final Double lat = r.number("latitude");
        Double lng = r.number("longitude");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : data.providers) {
            String haystack = (p.get("name") + " " + p.get("description") + " " + p.get("addressLabel") + " " + p.get("categoriesNames")).toLowerCase(Locale.GERMAN);
            if ((categoryKey != null && (category == null || !list(p.get("categoryIds")).contains(category.get("id"))))
                    || (text != null && !haystack.contains(text))
                    || (r.q("dressId") != null && !list(p.get("dresses")).contains(r.q("dressId")))
                    || (top && p.get("entryType") == null)) {
                continue;
            }
            Map<String, Object> row = of("id", p.get("id"), "name", p.get("name"), "subtitle", p.get("addressLabel"), "description", p.get("description"),
                    "logo", map(p.get("logo")).get("url"), "entryType", p.get("entryType"), "socialNetworks", p.get("socialNetworks"),
                    "bookingData", p.get("bookingData"), "rating", rating(p));
            if (lat != null && lng != null) {
                row.put("distance", distance(lat, lng, p.get("geoPoint")));
            }
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byRank = rank(b) - rank(a);
                if (lat != null && a.containsKey("distance")) {
                    int byDistance = Double.compare((Double) a.get("distance"), (Double) b.get("distance"));
                    return top && byRank != 0 ? byRank : byDistance;
                }
                return byRank != 0 ? byRank : String.valueOf(a.get("name")).compareTo(String.valueOf(b.get("name")));
            }
        });
        if (top && rows.size() > 3) {
            rows = new ArrayList<>(rows.subList(0, 3));
        }
        String label = category == null ? null : (String) category.get("label");
        String title = top ? "Top " + (label != null ? label : "Dienstleister")
                : text != null ? "Suche nach \u201e" + r.q("query") + "\u201c" : label != null ? label : "Dienstleister";
        String subtitle = rows.size() + " Dienstleister" + (rows.size() > 0 && rows.get(0).containsKey("distance") ? " in deiner N\u00e4he" : "");
        return Answer.ok(of("meta", of("categoryLabel", label, "searchTitle", title, "searchSubtitle", subtitle), "data", rows));
    }

    private static int rank(Map<String, Object> row) {
        return "PREMIUMPLUS".equals(row.get("entryType")) ? 2 : "PREMIUM".equals(row.get("entryType")) ? 1 : 0;
    }

    /** The mean of the published reviews' stars, to 0.1, or null without reviews. */
    private static Double rating(Map<String, Object> provider) {
        List<Object> reviews = list(provider.get("reviewList"));
        if (reviews.isEmpty()) {
            return null;
        }
        double sum = 0;
        for (Object review : reviews) {
            sum += ((Number) map(review).get("stars")).doubleValue();
        }
        return Math.round(sum / reviews.size() * 10) / 10.0;
    }

    /** Every fair, nearest first when a location is given, else by its first day. */
    private static Answer fairs(Request r) {
        final Double lat = r.number("latitude");
        Double lng = r.number("longitude");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> fair : data.fairs) {
            rows.add(of("weddingFair", fair, "distance", lat != null && lng != null ? distance(lat, lng, fair.get("location")) : null));
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (lat != null && a.containsKey("distance")) {
                    return Double.compare((Double) a.get("distance"), (Double) b.get("distance"));
                }
                return Long.compare(firstDay(a), firstDay(b));
            }
        });
        return Answer.ok(rows);
    }

    private static long firstDay(Map<String, Object> row) {
        return ((Number) map(list(map(row.get("weddingFair")).get("events")).get(0)).get("eventDate")).longValue();
    }

    /** One feed ("blog" or "guidebook"), newest first, optionally of one category; without content. */
    private static Answer feed(String feed, String category) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : data.feed) {
            boolean inCategory = category == null;
            for (String name : String.valueOf(item.get("category")).split(",")) {
                inCategory |= name.trim().equalsIgnoreCase(category);
            }
            if (feed.equals(item.get("feed")) && inCategory) {
                Map<String, Object> row = map(copy(item));
                row.remove("content");
                items.add(row);
            }
        }
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(((Number) b.get("created")).longValue(), ((Number) a.get("created")).longValue());
            }
        });
        return Answer.ok(items);
    }

    private static Map<String, Object> feedItem(String id) {
        for (Map<String, Object> item : data.feed) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The cards of one category (named by its title), or all cards without a category. */
    private static Answer invitationCards(String category) {
        List<Object> cards = new ArrayList<>();
        for (Object card : list(data.cards.get("cards"))) {
            if (category == null || category.equalsIgnoreCase((String) map(card).get("category"))) {
                cards.add(card);
            }
        }
        return Answer.ok(cards);
    }

    /**
     * Dresses matching every filter of the query (an attribute of the dress: one of its types by
     * name, or its value), paged by offset and limit; the count of all matches goes in a header.
     */
    private static Answer dresses(Request r) {
        List<Object> matches = new ArrayList<>();
        for (Map<String, Object> dress : data.dresses) {
            boolean match = true;
            for (Map.Entry<String, String> filter : r.query.entrySet()) {
                Object value = dress.get(filter.getKey());
                if (value instanceof List) {
                    boolean any = false;
                    for (Object type : list(value)) {
                        any |= filter.getValue().equalsIgnoreCase(String.valueOf(map(type).get("name")));
                    }
                    match &= any;
                } else if (value != null) {
                    match &= filter.getValue().equalsIgnoreCase(String.valueOf(value));
                }
            }
            if (match) {
                matches.add(dress);
            }
        }
        int offset = r.number("offset") == null ? 0 : Math.min(matches.size(), Math.max(0, r.number("offset").intValue()));
        int limit = r.number("limit") == null ? matches.size() : Math.max(0, r.number("limit").intValue());
        List<Object> page = matches.subList(offset, Math.min(matches.size(), offset + limit));
        return Answer.ok(r.method.equals("HEAD") ? null : of("data", page)).header(TOTAL_COUNT_HEADER, String.valueOf(matches.size()));
    }

    /** The filter values of each dress attribute, as they occur in the dresses. */
    private static Answer dressFilter() {
        Map<String, Object> filter = new LinkedHashMap<>();
        for (String attribute : new String[]{"base", "holder", "decollete", "back"}) {
            TreeSet<String> names = new TreeSet<>();
            for (Map<String, Object> dress : data.dresses) {
                for (Object type : list(dress.get(attribute))) {
                    names.add(String.valueOf(map(type).get("name")));
                }
            }
            List<Object> types = new ArrayList<>();
            for (String name : names) {
                types.add(of("name", name));
            }
            filter.put(attribute, types);
        }
        return Answer.ok(filter);
    }

    /** The app version against the minimum (older is invalid) and the critical version (older is critical). */
    private static Answer version(Request r) {
        Map<String, Object> limits = map(data.version.get(r.q("os")));
        if (r.q("version") == null || limits.isEmpty()) {
            return Answer.error(400, "os und version fehlen");
        }
        boolean valid = compareVersions(r.q("version"), (String) limits.get("minVersion")) >= 0;
        boolean critical = compareVersions(r.q("version"), (String) limits.get("criticalVersion")) < 0;
        return Answer.ok(of("versionValid", valid, "versionCritical", critical, "message", valid ? null : limits.get("message")));
    }

    static int compareVersions(String a, String b) {
        String[] as = a.split("\\D+");
        String[] bs = b.split("\\D+");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length && !as[i].isEmpty() ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length && !bs[i].isEmpty() ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Keeps a posted booking, inquiry or review after checking its required fields; a booking must
     * name the provider's offer, a review 1 to 5 stars.
     */
    private static Answer post(Request r, String endpoint, String... required) {
        Map<String, Object> body;
        try {
            body = map(BackendData.JSON.readValue(r.body, Object.class));
        } catch (IOException e) {
            return Answer.error(400, "Kein JSON");
        }
        for (String field : required) {
            if (body.get(field) == null || String.valueOf(body.get(field)).trim().isEmpty()) {
                return Answer.error(400, "Pflichtfeld fehlt: " + field);
            }
        }
        if (endpoint.equals("v2/booking")) {
            Map<String, Object> provider = data.provider("id", String.valueOf(body.get("serviceProviderId")));
            if (provider == null || !body.get("offerId").equals(map(provider.get("bookingData")).get("offerId"))) {
                return Answer.error(400, "Unbekanntes Angebot");
            }
        }
        if (endpoint.equals("userReview") && !(body.get("stars") instanceof Number
                && ((Number) body.get("stars")).intValue() >= 1 && ((Number) body.get("stars")).intValue() <= 5)) {
            return Answer.error(400, "Sterne 1 bis 5");
        }
        body.put("received", System.currentTimeMillis());
        synchronized (POSTED) {
            if (!POSTED.containsKey(endpoint)) {
                POSTED.put(endpoint, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            }
        }
        POSTED.get(endpoint).add(body);
        return Answer.ok(null);
    }

    /** POST backup: the multipart form of the backup screen (account, email, data). */
    private static Answer backup(Request r) {
        Map<String, byte[]> parts = multipart(r.exchange.getRequestHeaders().getFirst("Content-Type"), r.body);
        if (parts.get("account") == null || parts.get("data") == null || parts.get("data").length == 0) {
            return Answer.error(400, "account und data fehlen");
        }
        long now = System.currentTimeMillis();
        BACKUPS.put(new String(parts.get("account"), StandardCharsets.UTF_8), new Object[]{parts.get("data"), now});
        return Answer.ok(of("lastBackup", now));
    }

    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, blankLine, headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Answer image(String name) {
        byte[] png = PNGS.get(name);
        if (png == null) {
            png = BackendData.png(name);
            PNGS.put(name, png);
        }
        return Answer.ok(png).header("Content-Type", "image/png");
    }

    private static void send(HttpExchange exchange, Request request, Answer answer) throws IOException {
        byte[] bytes;
        if (answer.body instanceof byte[]) {
            bytes = (byte[]) answer.body;
        } else if (answer.body != null) {
            bytes = BackendData.JSON.writeValueAsBytes(BackendData.withImageBase(answer.body, request.host));
        } else {
            bytes = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", answer.body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean noBody = "HEAD".equals(request.method) || bytes.length == 0;
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
