// Stand-in for the publisher's backend server (distribution, search, analytics, entitlement and purchase
// services): a plain JDK HTTP server on 127.0.0.1 that serves the sample project in stubs/sample-project.
//
// Endpoints (BASE = http://127.0.0.1:<port>; "base values" = the app's common parameters, among them uuid;
// GET parameters in the query, POST parameters as a urlencoded form unless a body is named):
//
// METHOD    PATH                                      PARAMETERS                                   ANSWER
// GET       /reader/3/application/{projectId}         base values, custom_<key>..., purchases      200 application JSON: project, collections, items,
//                                                     (JSON), entitlement_token, scripting=1       collectionStyles, itemStyles, fonts, durations; entitlements
//                                                                                                   {token} when the token is valid, and then the collections of
//                                                                                                   its user and their items answered as free; scripting when
//                                                                                                   scripting=1.
//                                                                                                   404 {"error"} unknown project
// GET       /reader/3/resources/{projectId}           base values, installed_fonts (checksums,     200 zip: custom-fonts/<fontId>.<fontType> (less the installed
//                                                     comma-separated)                             ones), images/, content-templates/
// GET       /reader/3/download-url/{projectId}/{id}   base values, entitlement_token               200 {"url": BASE/reader/3/download/...}; 404 {"error"} unknown
//                                                                                                   item or no content; 403 {"error"} not free and no entitlement
//                                                                                                   (token, or the uuid of a device that signed in)
// GET       /reader/3/download/{projectId}/{id}/{f}   key (from the url above); header Range       200/206 zip (article, indesign-article, embedded-webviewer:
//                                                     bytes=N- or bytes=N-M                        publication.xml or index.html at the top) or the single file
//                                                                                                   (pdf, jpg, mp4); 403 bad key; 416 range past the end
// GET       /reader/3/image/{projectId}/{name}        size (longest side in px)                    200 image (the URLs in items' image/previewImage maps)
// POST      /reader/3/purchase/{projectId}            base values, purchases (JSON array of        200 {"result":"recorded","count":n}; 400 {"error"} bad JSON or
//                                                     {product_identifier, purchased_on, ...}),    unknown product. Records only; never grants anything.
//                                                     app_key
// POST      /reader/3/register-push-token/{appId}     base values, token, app_id                   200 {"result":"ok"} or {"error"}
// POST      /reader/3/register-test-device/{projectId} base values (uuid)                          200 {"result":"ok"} or {"error"}
// POST      /reader/3/report-a-problem                base values, app_key, support_email, email,  200 {"result":"ok","ticket_id"}; 400 {"error"} empty message
//                                                     message, log, include_log, ticket_id, subject
// POST      /reader/3/analytics-submit                body: JSON {base values..., analyticsData    200 {"result":"ok","views":n,"sessions":n}; 400 {"error"}
//                                                     {views[], sessions[]}, appKey, uuid}
// GET       /reader/3/search/{projectId}              q, device_type                               200 {"items":[content item ids]} (title and texts hold every word)
// GET       /reader/3/search-db/{projectId}           base values                                  200 SQLite file, FTS4 table search_index(ContentItemUUID, Title, Body)
// POST      /events/submit                            body: gzip of newline-delimited JSON events  200 {"result":"ok","events":n}; 400 {"error"}
//                                                     (each with event_type)
// GET/POST  /entitlements/{projectId}  (the project's entitlementsUrl, style "query"; /entitlements/{projectId}/{do} also works)
//           do=signin_form [token]                                                                 200 HTML sign-in form (GET form: do=signin, form_token, username,
//                                                                                                   password), or "signed in" page when token is valid
//           do=signin, form_token, username, password [+ app_id, udid, device_model, app_version]   200 {"token"}; 400 {"error"} expired form; 401 {"error"}
//           do=signin_succeeded [token] / do=signin_error [error]                                  200 HTML pages (tp-close:// and tp-entitlements-signin:// links)
// GET       /web/{file}                               -                                            200 web pages of the sample (about, privacy, widget)
//                                                                                                   and a PDF linked from the web (guide.pdf)
//
// JSON, zips, images and the search database carry an ETag; a matching If-None-Match answers 304 (send with
// Cache-Control: no-cache). Every request is recorded (requests()); what the app reports is also kept by kind
// (records(kind): application-purchases, purchase, push-token, test-device, report, analytics, event, signin).
package com.allalin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * handle reads the whole body and merges query parameters with a urlencoded form body, where form
 * values replace same-named query ones. It records the request and passes the path, split on
 * slashes, to route, which picks the endpoint from the third segment under reader/3 and from the
 * first segment otherwise; a runtime error becomes a 500 JSON error. Each form token works once. A
 * valid sign-in stores a token and, when a uuid is sent, the device, and mayDownload accepts
 * either. Download keys hash a per-instance secret, so links only work on the server that made
 * them, and baseUrl is null until start runs.
 */
public class StandInServer {
    public static final String DEFAULT_DATA = "stubs/sample-project";

    /** A request as received: parameters from the query and a urlencoded form body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    private final SampleData data;
    private final String secret = UUID.randomUUID().toString();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private final Set<String> formTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Users by the uuid of the device they signed in on. */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    /** Content downloads wait until this is counted down (tests hold them to stop a download midway). */
    public volatile CountDownLatch holdDownloads = new CountDownLatch(0);

    public StandInServer(Path dataDir) throws IOException {
        this.data = new SampleData(dataDir);
    }

    public StandInServer() throws IOException {
        this(Paths.get(DEFAULT_DATA));
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    public String projectId() {
        return data.projectId();
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public List<JsonObject> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, Collections.emptyList()));
    }

    private void record(String kind, JsonObject value) {
        records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(value);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            requests.add(new Request(ex.getRequestMethod(), path, params, ex.getRequestHeaders(), body));
            try {
                route(ex, path.substring(1).split("/"), params, body);
            } catch (RuntimeException e) {
                json(ex, 500, error(String.valueOf(e)));
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String[] s, Map<String, String> p, byte[] body) throws IOException {
        String at = s.length > 2 && s[0].equals("reader") && s[1].equals("3") ? s[2]
                : Set.of("events", "entitlements", "web").contains(s[0]) ? "/" + s[0] : "";
        String id = s.length > 3 ? s[3] : null;
        boolean project = data.projectId().equals(id);
        switch (at) {
            case "application":
                if (!project) {
                    json(ex, 404, error("Unknown project"));
                    return;
                }
                JsonObject app = data.application(base);
                if (!"1".equals(p.get("scripting"))) {
                    app.remove("scripting");
                }
                JsonObject user = tokens.get(p.getOrDefault("entitlement_token", ""));
                if (user != null) {
                    JsonObject entitlements = new JsonObject();
                    entitlements.addProperty("token", p.get("entitlement_token"));
                    app.add("entitlements", entitlements);
                    JsonArray entitled = user.getAsJsonArray("collections");
                    SampleData.elements(app.getAsJsonArray("collections")).filter(c -> entitled.contains(c.get("id")))
                            .forEach(c -> c.addProperty("free", true));
                    SampleData.elements(app.getAsJsonArray("items")).filter(i -> entitled.contains(i.get("collectionId")))
                            .forEach(i -> i.addProperty("isFree", true));
                }
                if (p.containsKey("purchases")) {
                    record("application-purchases", fields(p));
                }
                send(ex, "application/json; charset=utf-8", app.toString().getBytes(StandardCharsets.UTF_8), false);
                return;
            case "resources":
                if (!project) {
                    json(ex, 404, error("Unknown project"));
                    return;
                }
                Set<String> installed = new HashSet<>(Arrays.asList(p.getOrDefault("installed_fonts", "").split(",")));
                send(ex, "application/zip", data.resources(base, installed), false);
                return;
            case "download-url":
                downloadUrl(ex, project, s.length > 4 ? s[4] : "", p);
                return;
            case "download":
                download(ex, s, p);
                return;
            case "image":
                Path image = s.length > 4 ? data.dir.resolve("images").resolve(s[4]) : null;
                Path file = image == null ? null : Files.exists(image) ? image : image.resolveSibling(s[4] + ".gen");
                if (file == null || !Files.exists(file) || s[4].contains("..")) {
                    json(ex, 404, error("Unknown image"));
                    return;
                }
                int size = Integer.parseInt(p.getOrDefault("size", "0"));
                send(ex, s[4].endsWith(".jpg") ? "image/jpeg" : "image/png", data.render(file, base, size), false);
                return;
            case "purchase":
                purchase(ex, project, p);
                return;
            case "register-push-token":
                p.putIfAbsent("app_id", id);
                register(ex, "push-token", p.getOrDefault("token", "").isEmpty() ? "Missing push token" : null, p);
                return;
            case "register-test-device":
                register(ex, "test-device", !project ? "Unknown project"
                        : p.getOrDefault("uuid", "").isEmpty() ? "Missing device uuid" : null, p);
                return;
            case "report-a-problem":
                if (p.getOrDefault("message", "").isBlank()) {
                    json(ex, 400, error("The report text is empty"));
                    return;
                }
                JsonObject report = fields(p);
                if (!report.has("ticket_id") || p.get("ticket_id").isEmpty()) {
                    report.addProperty("ticket_id", "T-" + (records("report").size() + 1));
                }
                record("report", report);
                JsonObject ticket = ok();
                ticket.add("ticket_id", report.get("ticket_id"));
                json(ex, 200, ticket);
                return;
            case "analytics-submit":
                analytics(ex, body);
                return;
            case "search":
                JsonObject found = new JsonObject();
                JsonArray items = new JsonArray();
                (project ? data.search(p.getOrDefault("q", "")) : List.<String>of()).forEach(items::add);
                found.add("items", items);
                json(ex, project ? 200 : 404, found);
                return;
            case "search-db":
                if (!project) {
                    json(ex, 404, error("Unknown project"));
                    return;
                }
                send(ex, "application/x-sqlite3", data.searchDatabase(), false);
                return;
            case "/events":
                if (s.length == 2 && s[1].equals("submit")) {
                    events(ex, body);
                } else {
                    json(ex, 404, error("Unknown endpoint"));
                }
                return;
            case "/entitlements":
                if (s.length > 1 && s[1].equals(data.projectId())) {
                    entitlements(ex, s, p);
                } else {
                    json(ex, 404, error("Unknown project"));
                }
                return;
            case "/web":
                Path page = s.length > 1 && !s[1].contains("..") ? data.dir.resolve("web").resolve(s[1]) : null;
                if (page != null && !Files.exists(page)) {
                    page = page.resolveSibling(s[1] + ".gen");
                }
                if (page == null || !Files.isRegularFile(page)) {
                    json(ex, 404, error("Unknown page"));
                    return;
                }
                send(ex, s[1].endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8", data.render(page, base, 0), false);
                return;
            default:
                json(ex, 404, error("Unknown endpoint"));
        }
    }

    /** Whether the item may be downloaded: free in a free collection, or in a collection of the user of the token or of the signed-in device. */
    private boolean mayDownload(JsonObject item, String token, String uuid) {
        JsonObject collection = data.find("collections", item.get("collectionId").getAsString());
        boolean free = item.get("isFree").getAsBoolean()
                && (collection == null || !collection.has("isFree") || collection.get("isFree").getAsBoolean());
        JsonObject user = tokens.getOrDefault(token == null ? "" : token,
                uuid == null || uuid.isEmpty() ? null : devices.get(uuid));
        return free || user != null && collection != null
                && user.getAsJsonArray("collections").contains(collection.get("id"));
    }

    private void downloadUrl(HttpExchange ex, boolean project, String itemId, Map<String, String> p) throws IOException {
        JsonObject item = project ? data.find("items", itemId) : null;
        if (item == null) {
            json(ex, 404, error("Unknown content item"));
        } else if (data.contentFolder(itemId) == null) {
            json(ex, 404, error("Content item has no content"));
        } else if (!mayDownload(item, p.get("entitlement_token"), p.get("uuid"))) {
            json(ex, 403, error("This content item requires a purchase"));
        } else {
            JsonObject url = new JsonObject();
            url.addProperty("url", base + "/reader/3/download/" + data.projectId() + "/" + itemId + "/"
                    + data.contentFileName(itemId) + "?key=" + SampleData.hex("SHA-1", (secret + itemId).getBytes(StandardCharsets.UTF_8)));
            json(ex, 200, url);
        }
    }

    private void download(HttpExchange ex, String[] s, Map<String, String> p) throws IOException {
        try {
            holdDownloads.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        String itemId = s.length > 4 ? s[4] : "";
        if (!SampleData.hex("SHA-1", (secret + itemId).getBytes(StandardCharsets.UTF_8)).equals(p.get("key"))
                || data.find("items", itemId) == null || data.contentFolder(itemId) == null) {
            json(ex, 403, error("Invalid download link"));
            return;
        }
        String name = data.contentFileName(itemId);
        String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        send(ex, type, data.content(itemId, base), true);
    }

    private void purchase(HttpExchange ex, boolean project, Map<String, String> p) throws IOException {
        JsonArray purchases;
        try {
            purchases = JsonParser.parseString(p.getOrDefault("purchases", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            json(ex, 400, error("purchases is not a JSON array"));
            return;
        }
        if (!project) {
            json(ex, 404, error("Unknown project"));
            return;
        }
        Set<String> known = data.productIds();
        for (JsonElement e : purchases) {
            JsonElement product = e.getAsJsonObject().get("product_identifier");
            if (product == null || !known.contains(product.getAsString())) {
                json(ex, 400, error("Unknown product identifier: " + (product == null ? "none" : product.getAsString())));
                return;
            }
        }
        for (JsonElement e : purchases) {
            record("purchase", e.getAsJsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", "recorded");
        result.addProperty("count", purchases.size());
        json(ex, 200, result);
    }

    private void register(HttpExchange ex, String kind, String problem, Map<String, String> p) throws IOException {
        if (problem != null) {
            json(ex, 200, error(problem));
        } else {
            record(kind, fields(p));
            json(ex, 200, ok());
        }
    }

    private void analytics(HttpExchange ex, byte[] body) throws IOException {
        try {
            JsonObject submit = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject analytics = submit.getAsJsonObject("analyticsData");
            if (analytics == null || !submit.has("appKey") || !submit.has("uuid")) {
                json(ex, 400, error("analyticsData, appKey and uuid are required"));
                return;
            }
            record("analytics", submit);
            JsonObject result = ok();
            result.addProperty("views", analytics.has("views") ? analytics.getAsJsonArray("views").size() : 0);
            result.addProperty("sessions", analytics.has("sessions") ? analytics.getAsJsonArray("sessions").size() : 0);
            json(ex, 200, result);
        } catch (RuntimeException e) {
            json(ex, 400, error("Body is not a JSON object"));
        }
    }

    private void events(HttpExchange ex, byte[] body) throws IOException {
        List<JsonObject> events = new ArrayList<>();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isBlank()) {
                    JsonObject event = JsonParser.parseString(line).getAsJsonObject();
                    if (!event.has("event_type")) {
                        json(ex, 400, error("An event has no event_type"));
                        return;
                    }
                    events.add(event);
                }
            }
        } catch (IOException | RuntimeException e) {
            json(ex, 400, error("Body is not gzip of newline-delimited JSON: " + e.getMessage()));
            return;
        }
        events.forEach(e -> record("event", e));
        JsonObject result = ok();
        result.addProperty("events", events.size());
        json(ex, 200, result);
    }

    private void entitlements(HttpExchange ex, String[] s, Map<String, String> p) throws IOException {
        String action = s.length > 2 ? s[2] : p.getOrDefault("do", "");
        String form = base + "/entitlements/" + data.projectId();
        JsonObject user = tokens.get(p.getOrDefault("token", ""));
        switch (action) {
            case "signin_form":
                if (user != null) {
                    html(ex, "Signed in", "<p>Signed in as " + escape(user.get("username").getAsString())
                            + ".</p><p><a href=\"tp-entitlements-clear-token://\">Sign out</a> <a href=\"tp-close://\">Close</a></p>");
                    return;
                }
                String formToken = UUID.randomUUID().toString();
                formTokens.add(formToken);
                html(ex, "Sign in", "<form method=\"get\" action=\"" + form + "\"><input type=\"hidden\" name=\"do\" value=\"signin\">"
                        + "<input type=\"hidden\" name=\"form_token\" value=\"" + formToken + "\">"
                        + "<input name=\"username\" type=\"email\"><input name=\"password\" type=\"password\">"
                        + "<button type=\"submit\">Sign in</button></form>");
                return;
            case "signin":
                if (!formTokens.remove(p.getOrDefault("form_token", ""))) {
                    json(ex, 400, error("The sign-in form has expired"));
                    return;
                }
                for (JsonElement e : data.users) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("username").getAsString().equals(p.get("username"))
                            && u.get("password").getAsString().equals(p.get("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u);
                        if (!p.getOrDefault("uuid", "").isEmpty()) {
                            devices.put(p.get("uuid"), u);
                        }
                        JsonObject signin = fields(p);
                        signin.remove("password");
                        signin.addProperty("token", token);
                        record("signin", signin);
                        JsonObject result = new JsonObject();
                        result.addProperty("token", token);
                        json(ex, 200, result);
                        return;
                    }
                }
                json(ex, 401, error("Invalid username or password"));
                return;
            case "signin_succeeded":
                html(ex, "Signed in", "<p>You are signed in.</p><p><a href=\"tp-close://\">Continue reading</a></p>");
                return;
            case "signin_error":
                html(ex, "Sign-in failed", "<p>" + escape(p.getOrDefault("error", "")) + "</p>"
                        + "<p><a href=\"tp-entitlements-signin://\">Try again</a></p>");
                return;
            default:
                json(ex, 400, error("Unknown entitlements action: " + action));
        }
    }

    /** Sends data with an ETag, answering 304 to a matching If-None-Match and, when ranges, 206/416 to a Range. */
    private static void send(HttpExchange ex, String type, byte[] data, boolean ranges) throws IOException {
        Headers h = ex.getResponseHeaders();
        String etag = "\"" + SampleData.hex("SHA-1", data) + "\"";
        h.set("ETag", etag);
        h.set("Cache-Control", "no-cache");
        String match = ex.getRequestHeaders().getFirst("If-None-Match");
        if (match != null && (match.contains(etag) || match.trim().equals("*"))) {
            ex.sendResponseHeaders(304, -1);
            return;
        }
        int code = 200;
        String range = ranges ? ex.getRequestHeaders().getFirst("Range") : null;
        if (ranges) {
            h.set("Accept-Ranges", "bytes");
        }
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", -1);
            long start = r[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(r[1])) : Long.parseLong(r[0]);
            long end = r[0].isEmpty() || r[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r[1]), data.length - 1);
            if (start >= data.length || start > end) {
                h.set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            data = Arrays.copyOfRange(data, (int) start, (int) end + 1);
            code = 206;
        }
        h.set("Content-Type", type);
        write(ex, code, data);
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(ex, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String title, String content) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        write(ex, 200, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject fields(Map<String, String> p) {
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        return o;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
