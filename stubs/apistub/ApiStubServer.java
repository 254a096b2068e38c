/*
 * Stand-in for the app's web API (the travel guide / timeline server), which is not available. A small HTTP
 * server on 127.0.0.1 that answers the requests the app builds (GET /timeline, /article, /push, /ranking, /flight,
 * /tour and the image URLs) from a JSON data file, doing the filtering, ordering and paging itself, in the formats
 * the app's handlers parse (TimelineHandler, ArticleHtmlListHandler, ArticleListHandler, RankingHandler).
 *
 * Start: ApiStubServer.start(new File("stubs/api-sample.json"), 0) (0 = any free port), then point the app at
 * server.baseUrl() with the system property traveljp.api.base; stop(). Standalone:
 *   java -cp <classes>:<gson.jar> apistub.ApiStubServer stubs/api-sample.json 18089
 *
 * Data file (UTF-8 JSON object; all keys optional; texts are plain, not HTML):
 *   "timeline": [ {"title", "text", "image_url", "url", "delivery_date": "yyyy/MM/dd HH:mm:ss",
 *                  "end_of_sale": bool, "excluded": bool} ]       served newest delivery_date first
 *   "timeline_page_size": 10
 *   "articles": [ {"article_id", "title", "read_text", "thumbnail_image", "url", "region_id", "pref_id",
 *                  "area_id" (mid-area code), "category" (code such as "10000"), "article_kind" ("howto",
 *                  "matome" or ""), "article_type" ("dom" when absent), "approval_date" ("yyyy/MM/dd"),
 *                  "pv" (page views, ranking order), "user_name", "profile_image", "region_jp", "pref_jp",
 *                  "area_jp", "smallarea_jp", "display_area_jp", "terminal_area_jp"} ]
 *   "article_page_size": 30
 *   "push": [ article ids, in the order shown ]
 *   "ranking_date": "yyyy-MM-dd"
 *   "tours": [ {"tour_code", "company_code", "category", "title", "company_name", "departure_area" (tour area id
 *               such as "KANTO"), "departure_pref" (JIS code), "departure_place_name", "destination_area",
 *               "destination_pref", "destination_name", "departure_from", "departure_to" ("yyyy/MM/dd"),
 *               "trip_types": [1, 5], "days", "price" (yen), "description", "tour_type" (1 free plan, 2 with a tour
 *               conductor, 3 with local staff), "transportation" (1 air, 2 rail, 3 bus), "hotel_type": [codes: 1 hotel,
 *               2 ryokan, 3 guesthouse; [] for a day trip], "max_rooms" (rooms one booking may take, 0 = no stay),
 *               "people_per_room": [min, max], "pay_way": [1 card, 2 bank transfer, 3 convenience store],
 *               "chara", "trip_style", "meal", "room_feature", "pr": [codes of the condition-detail options, the
 *               position in the app's lists condition_chara, condition_trip_type, condition_meal, condition_room,
 *               condition_pr]} ]
 *   "flights": [ {"departure_airport", "destination_airport" (airport codes such as "HND"), "departure_date"
 *                 ("yyyy/MM/dd"), "departure_time", "arrival_time" ("HH:mm"), "air_company" (code such as "ANA"),
 *                 "air_company_name", "flight_no", "charge_type" (0-6), "charge_type_name", "price" (yen)} ]
 *   "errors": { "/article": {"status": 503, "body": "100"} }   answer a path with an error status and code
 * Image URLs in the data that start with "/" are served with the server's base URL in front. Any path under
 * /images/ answers a small PNG made in memory, its colour taken from the file name.
 *
 * Requests (unknown parameters are ignored; "keyword" is MS932 percent-encoded, as the app sends it):
 *   /timeline?page=N                        -> {"count": total, "timeline": [page N]}
 *   /article?[keyword=][area=|pref=|region=][category=C][whotel=1][article_type=T][page=N][limit=L]
 *                                           -> {"count": matches, "article": [page N]} newest approval_date first,
 *                                              title and read_text HTML-escaped; whotel=1 is category 40000;
 *                                              repeated category/article_type parameters must all match
 *   /push                                   -> {"count": n, "article": [the push articles]}
 *   /ranking?[keyword=][pref=P&ranking_target=all][limit=L][article_type=T]
 *                                           -> {"count": matches, "article": [top L by pv], "ranking_date"}
 *   /flight?departure_airport=A&destination_airport=B&departure_date=yyyy/MM/dd
 *                                           -> {"count": matches, "flight": [the flights from A to B on that date,
 *                                              in file order]}
 *   /tour?[departure_place_id=ID][destination_id=ID][departure_date=yyyy/MM/dd|yyyy/MM][trip_type=N][keyword=]
 *        [trip_days=N][tour_type=N][transportation=N][hotel_type=N][pay_way=N][room_count=R&people_per_room=P]
 *        [budget_min=YEN][budget_max=YEN][chara=C]*[trip_style=C]*[meal=C]*[room_feature=C]*[pr=C]*
 *                                           -> {"count": matches, "tour": [matches in data order]}; an ID matches the
 *                                              tour's area id or prefecture code (the _type parameters are not
 *                                              needed for that); a date matches inside the departure period, a month
 *                                              when the period touches it; trip_type 1, 2, 3 or 5 must be in
 *                                              trip_types (4 = all); every keyword word must be in the title,
 *                                              description or place names; trip_days 1 is days 1, 2 is days 2, 3 is
 *                                              days 2 or more, 4 is days 3 or more; tour_type and transportation
 *                                              must equal the field; R rooms of P people need R <= max_rooms and P
 *                                              in people_per_room; the price must lie within the budget; hotel_type,
 *                                              pay_way and each repeated detail code must be in the tour's array of
 *                                              that name
 * Anything else answers 404.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiStubServer {

    /** Fields of an article as the API sends them. */
    private static final String[] ARTICLE_FIELDS = {"article_id", "title", "thumbnail_image", "read_text", "url",
            "region_id", "pref_id", "user_name", "profile_image", "article_kind", "approval_date", "region_jp",
            "pref_jp", "area_jp", "smallarea_jp", "display_area_jp", "terminal_area_jp"};
    private static final String[] IMAGE_FIELDS = {"thumbnail_image", "profile_image", "image_url"};
    /** Tour fields that list codes; the /tour parameter of the same name asks for one of them. */
    private static final String[] TOUR_CODE_FIELDS = {"hotel_type", "pay_way", "chara", "trip_style", "meal",
            "room_feature", "pr"};

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
    /** Requests answered, newest last ("GET /article?..."); for tests and the log. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ApiStubServer(JsonObject data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Reads the data file and starts serving on 127.0.0.1:port (0 = any free port). */
    public static ApiStubServer start(File dataFile, int port) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        ApiStubServer stub = new ApiStubServer(JsonParser.parseString(text).getAsJsonObject(), port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18089/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiStubServer <data.json> [port (default 18089, 0 = any)]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18089;
        ApiStubServer stub = start(new File(args[0]), port);
        System.out.println("API stand-in serving " + args[0] + " at " + stub.baseUrl());
    }

    // ---- request handling

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, List<String>> query = parseQuery(rawQuery);
            JsonObject errors = obj(data, "errors");
            if (errors != null && errors.has(path)) {
                JsonObject error = errors.getAsJsonObject(path);
                send(exchange, error.get("status").getAsInt(), "text/plain", str(error, "body").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            JsonObject answer;
            switch (path) {
                case "/timeline":
                    answer = timeline(query);
                    break;
                case "/article":
                    answer = articles(query);
                    break;
                case "/push":
                    answer = push();
                    break;
                case "/ranking":
                    answer = ranking(query);
                    break;
                case "/flight":
                    answer = flights(query);
                    break;
                case "/tour":
                    answer = tours(query);
                    break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "001".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject timeline(Map<String, List<String>> query) {
        List<JsonObject> items = list(data, "timeline");
        // newest first; "yyyy/MM/dd HH:mm:ss" sorts as text
        Collections.sort(items, Comparator.comparing((JsonObject o) -> str(o, "delivery_date")).reversed());
        int pageSize = intOf(data, "timeline_page_size", 10);
        JsonArray page = new JsonArray();
        for (JsonObject item : page(items, intParam(query, "page", 1), pageSize)) {
            page.add(withImageBase(item));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.add("timeline", page);
        return answer;
    }

    private JsonObject articles(Map<String, List<String>> query) {
        List<JsonObject> matches = filter(query, true);
        // newest first, then by id
        Collections.sort(matches, Comparator.comparing((JsonObject o) -> str(o, "approval_date")).reversed()
                .thenComparing(o -> str(o, "article_id")));
        int pageSize = intParam(query, "limit", intOf(data, "article_page_size", 30));
        return articleAnswer(matches.size(), page(matches, intParam(query, "page", 1), pageSize), true);
    }

    private JsonObject push() {
        Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
        for (JsonObject article : list(data, "articles")) {
            byId.put(str(article, "article_id"), article);
        }
        List<JsonObject> pushed = new ArrayList<JsonObject>();
        JsonArray ids = data.has("push") ? data.getAsJsonArray("push") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject article = byId.get(id.getAsString());
            if (article != null) {
                pushed.add(article);
            }
        }
        return articleAnswer(pushed.size(), pushed, false);
    }

    private JsonObject ranking(Map<String, List<String>> query) {
        // ranking_target=all only goes with pref: rank over all articles of that prefecture
        List<JsonObject> matches = filter(query, false);
        Collections.sort(matches, Comparator.comparingLong((JsonObject o) -> longOf(o, "pv")).reversed()
                .thenComparing(o -> str(o, "article_id")));
        int limit = intParam(query, "limit", 0);
        List<JsonObject> top = limit > 0 && matches.size() > limit ? matches.subList(0, limit) : matches;
        JsonObject answer = articleAnswer(matches.size(), top, false);
        answer.addProperty("ranking_date", str(data, "ranking_date"));
        return answer;
    }

    /** Tours matching place, date, trip type and keyword. */
    private JsonObject tours(Map<String, List<String>> query) {
        String departure = first(query, "departure_place_id");
        String destination = first(query, "destination_id");
        String date = first(query, "departure_date");
        int tripType = intParam(query, "trip_type", 4);
        String keyword = first(query, "keyword");
        JsonArray matches = new JsonArray();
        for (JsonObject tour : list(data, "tours")) {
            if (departure != null && !departure.equals(str(tour, "departure_area")) && !departure.equals(str(tour, "departure_pref"))) {
                continue;
            }
            if (destination != null && !destination.equals(str(tour, "destination_area")) && !destination.equals(str(tour, "destination_pref"))) {
                continue;
            }
            // "yyyy/MM/dd" and "yyyy/MM" compare as text; a month is compared with the months of the period
            if (date != null && !date.isEmpty()) {
                int n = date.length();
                String from = str(tour, "departure_from");
                String to = str(tour, "departure_to");
                if (date.compareTo(from.substring(0, Math.min(n, from.length()))) < 0
                        || date.compareTo(to.substring(0, Math.min(n, to.length()))) > 0) {
                    continue;
                }
            }
            if (tripType != 4 && tripType != 0 && !contains(tour.getAsJsonArray("trip_types"), tripType)) {
                continue;
            }
            if (!matchesTripDays(intParam(query, "trip_days", 0), intOf(tour, "days", 0))
                    || !matchesParam(query, "tour_type", tour, "tour_type")
                    || !matchesParam(query, "transportation", tour, "transportation")
                    || !matchesRooms(query, tour) || !hasCodes(query, tour)) {
                continue;
            }
            long price = longOf(tour, "price");
            if (price < intParam(query, "budget_min", 0) || price > intParam(query, "budget_max", Integer.MAX_VALUE)) {
                continue;
            }
            if (keyword != null) {
                String haystack = (str(tour, "title") + " " + str(tour, "description") + " " + str(tour, "departure_place_name")
                        + " " + str(tour, "destination_name")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : keyword.trim().split("[\\s\u3000]+")) {
                    all &= word.isEmpty() || haystack.contains(word.toLowerCase(Locale.ROOT));
                }
                if (!all) {
                    continue;
                }
            }
            matches.add(tour);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", matches.size());
        answer.add("tour", matches);
        return answer;
    }

    /** trip_days 1: a day trip, 2: 2 days (one night), 3: with a night (2 days or more), 4: 3 days or more. */
    private static boolean matchesTripDays(int tripDays, int days) {
        switch (tripDays) {
            case 1:
                return days == 1;
            case 2:
                return days == 2;
            case 3:
                return days >= 2;
            case 4:
                return days >= 3;
            default:
                return true;
        }
    }

    /** room_count rooms: at most max_rooms, and people_per_room inside the tour's [min, max] (no rooms: no match). */
    private static boolean matchesRooms(Map<String, List<String>> query, JsonObject tour) {
        int rooms = intParam(query, "room_count", 0);
        int people = intParam(query, "people_per_room", 1);
        JsonArray range = tour.getAsJsonArray("people_per_room");
        return rooms == 0 || rooms <= intOf(tour, "max_rooms", 0) && range != null
                && people >= range.get(0).getAsInt() && people <= range.get(1).getAsInt();
    }

    /** Every value of each code parameter must be in the tour's array of that name. */
    private static boolean hasCodes(Map<String, List<String>> query, JsonObject tour) {
        for (String name : TOUR_CODE_FIELDS) {
            for (String value : query.getOrDefault(name, Collections.<String>emptyList())) {
                if (!contains(tour.getAsJsonArray(name), Integer.parseInt(value))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean contains(JsonArray values, int value) {
        if (values != null) {
            for (JsonElement element : values) {
                if (element.getAsInt() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Flights between two airports on a date (an absent parameter does not filter). */
    private JsonObject flights(Map<String, List<String>> query) {
        JsonArray array = new JsonArray();
        for (JsonObject flight : list(data, "flights")) {
            if (matchesParam(query, "departure_airport", flight, "departure_airport")
                    && matchesParam(query, "destination_airport", flight, "destination_airport")
                    && matchesParam(query, "departure_date", flight, "departure_date")) {
                array.add(flight);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", array.size());
        answer.add("flight", array);
        return answer;
    }

    /** Articles matching keyword, location, category and type parameters. */
    private List<JsonObject> filter(Map<String, List<String>> query, boolean withLocationAndCategory) {
        List<JsonObject> matches = new ArrayList<JsonObject>();
        String keyword = first(query, "keyword");
        for (JsonObject article : list(data, "articles")) {
            if (keyword != null && !matchesKeyword(article, keyword)) {
                continue;
            }
            if (!matchesParam(query, "pref", article, "pref_id")) {
                continue;
            }
            if (withLocationAndCategory) {
                if (!matchesParam(query, "area", article, "area_id") || !matchesParam(query, "region", article, "region_id")
                        || !matchesParam(query, "category", article, "category")) {
                    continue;
                }
                if ("1".equals(first(query, "whotel")) && !"40000".equals(str(article, "category"))) {
                    continue;
                }
            }
            if (!matchesType(query, article)) {
                continue;
            }
            matches.add(article);
        }
        return matches;
    }

    /** Every value of the parameter must equal the field (absent parameter: no filter). */
    private static boolean matchesParam(Map<String, List<String>> query, String param, JsonObject article, String field) {
        List<String> values = query.get(param);
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (!value.equals(str(article, field))) {
                return false;
            }
        }
        return true;
    }

    /** article_type "dom"/"int" is the article's market, any other value its kind (howto, matome). */
    private static boolean matchesType(Map<String, List<String>> query, JsonObject article) {
        List<String> values = query.get("article_type");
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if ("dom".equals(value) || "int".equals(value)) {
                String type = str(article, "article_type");
                if (!value.equals(type.isEmpty() ? "dom" : type)) {
                    return false;
                }
            } else if (!value.equals(str(article, "article_kind"))) {
                return false;
            }
        }
        return true;
    }

    /** Every word of the keyword (split on spaces) must appear in the title, text or area names. */
    private static boolean matchesKeyword(JsonObject article, String keyword) {
        String haystack = (str(article, "title") + " " + str(article, "read_text") + " " + str(article, "region_jp") + " "
                + str(article, "pref_jp") + " " + str(article, "area_jp") + " " + str(article, "smallarea_jp") + " "
                + str(article, "display_area_jp")).toLowerCase(Locale.ROOT);
        for (String word : keyword.trim().split("[\\s\u3000]+")) {
            if (!word.isEmpty() && !haystack.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** html: title and read_text go out HTML-escaped, as /article sends them (the other lists send plain text). */
    private JsonObject articleAnswer(int count, List<JsonObject> articles, boolean html) {
        JsonArray array = new JsonArray();
        for (JsonObject article : articles) {
            JsonObject out = new JsonObject();
            for (String field : ARTICLE_FIELDS) {
                if (article.has(field)) {
                    out.add(field, article.get(field));
                }
            }
            // the API sends approval_date with its time; the lists show the part before the first space
            if (out.has("approval_date") && !str(out, "approval_date").contains(" ")) {
                out.addProperty("approval_date", str(out, "approval_date") + " 00:00:00");
            }
            if (html && out.has("title")) {
                out.addProperty("title", escapeHtml(str(out, "title")));
            }
            if (html && out.has("read_text")) {
                out.addProperty("read_text", escapeHtml(str(out, "read_text")));
            }
            array.add(withImageBase(out));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        answer.add("article", array);
        return answer;
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject withImageBase(JsonObject item) {
        JsonObject out = item.deepCopy();
        for (String field : IMAGE_FIELDS) {
            String url = str(out, field);
            if (url.startsWith("/")) {
                out.addProperty(field, baseUrl() + url.substring(1));
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> items, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        if (page < 1 || pageSize <= 0 || from >= items.size()) {
            return new ArrayList<T>();
        }
        return items.subList(from, Math.min(items.size(), from + pageSize));
    }

    // ---- query parsing

    /** Decodes name=value pairs; values are percent-decoded as MS932, as the app encodes the keyword. */
    static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!name.isEmpty()) {
                query.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
        return query;
    }

    /**
     * Percent-decodes the whole value to bytes first and then reads them as MS932: a two-byte character may
     * be sent half escaped (URLEncoder leaves a second byte such as 's' as it is: "京都" is "%8B%9E%93s").
     */
    private static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), Charset.forName("MS932"));
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> query, String name, int fallback) {
        String value = first(query, name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- JSON helpers

    private static List<JsonObject> list(JsonObject json, String name) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (json.has(name) && json.get(name).isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray(name)) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject obj(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonObject() ? json.getAsJsonObject(name) : null;
    }

    private static String str(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int intOf(JsonObject json, String name, int fallback) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsInt();
    }

    private static long longOf(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? 0L : element.getAsLong();
    }

    // ---- response and images

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** A 32x24 PNG of one colour taken from the file name (the _L / _M suffixes share the colour). */
    private synchronized byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("_(thumbnail|L|M)(?=\\.)", "");
        byte[] png = images.get(name);
        if (png == null) {
            int rgb = name.hashCode() & 0xFFFFFF;
            png = solidPng(32, 24, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
            images.put(name, png);
        }
        return png;
    }

    static byte[] solidPng(int width, int height, int r, int g, int b) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", compressed.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
