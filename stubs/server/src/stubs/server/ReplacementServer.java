/*
 * Stand-in for the app's own HTTP backend, which can't be had.
 * Serves every path the app calls with the envelope {msgCode, msgInfo, model, times}, keeps its
 * state in memory (users with cookie sessions, posts and log cards, comments, likes, collects,
 * follows, reading history, messages, tags, complaints, devices and their users, device logs,
 * run totals, feedback), reads its reference lists from one seed file (stubs/server/seed.json),
 * prints login codes on its console (in place of the SMS and e-mail gateway), takes uploads in
 * place of AliCloud OSS (PUT /<bucket>/<object>, path or virtual-host style) and serves uploaded
 * and seeded files. Start: stubs/server/run.sh [port] [seed], or ReplacementServer.start(port).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public final class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SID = "SID";
    private static final Set<Integer> POSTS = Set.of(1, 2);
    private static final Object A = List.of(), O = Map.of(), N = null;

    /** A stored record or a reply object: a JSON object with typed reads. */
    static final class Row extends LinkedHashMap<String, Object> {
        Row with(String k, Object v) { put(k, v); return this; }
        String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        int i(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : toInt(s(k), 0); }
        long l(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).longValue() : toLong(s(k), 0); }
    }

    /** A business error: HTTP 200 with this msgCode. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String info) { super(info); this.code = code; }
    }

    interface Route { Object run(Req r); }

    /** One API request: merged query and form parameters, and the session's user. */
    final class Req {
        final Map<String, String> p;
        final String sid, uid;
        String cookie;
        Req(Map<String, String> p, String sid) { this.p = p; this.sid = sid; this.uid = sid == null ? null : sessions.get(sid); }
        String get(String k) { String v = p.get(k); return v == null || v.equals("null") ? null : v; }
        String str(String k) { String v = get(k); return v == null ? "" : v; }
        String need(String k) {
            String v = get(k);
            if (v == null || v.isEmpty()) throw new Fail(300001, "parameter missing: " + k);
            return v;
        }
        int num(String k, int d) { return toInt(get(k), d); }
        Row me() {
            Row u = uid == null ? null : users.get(uid);
            if (u == null || u.i("deleted") == 1) throw new Fail(300110, "not logged in");
            return u;
        }
        String user(String k) { String v = get(k); return v == null || v.isEmpty() ? me().s("id") : v; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> emptyModel = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String lastCode;
    private long seq;
    private int accounts = 10000000;

    private final Map<String, Row> users = new LinkedHashMap<>(), cards = new LinkedHashMap<>(),
            reviews = new LinkedHashMap<>(), messages = new LinkedHashMap<>(), tags = new LinkedHashMap<>(),
            devices = new LinkedHashMap<>(), bindings = new LinkedHashMap<>(), logs = new LinkedHashMap<>(),
            reads = new LinkedHashMap<>(), codes = new HashMap<>(), nim = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> praises = new HashSet<>(), follows = new HashSet<>(), reviewPraises = new HashSet<>(),
            ossTokens = new HashSet<>();
    private final Map<String, Long> collects = new HashMap<>();
    private final Map<String, List<Row>> kept = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    // ---------------------------------------------------------------- API for tests and the start command

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed file stubs/server/seed.json of the working directory. */
    public static ReplacementServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("replacement.seed", "stubs/server/seed.json")));
    }

    public static ReplacementServer start(int port, Path seedFile) throws IOException {
        return new ReplacementServer(port, seedFile);
    }

    /** The address the app's Config hands out, ending in "/"; OSS endpoint is this without the "/". */
    public String baseUrl() { return base; }

    /** The code most recently sent to a phone number or e-mail address. */
    public String lastLoginCode() { return lastCode; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("[ReplacementServer] serving " + s.baseUrl() + " (OSS endpoint "
                + s.baseUrl().substring(0, s.baseUrl().length() - 1) + ")");
    }

    private ReplacementServer(int port, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        loadSeed();
        routes();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "replacement-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try { handle(ex); } catch (Throwable t) { t.printStackTrace(); } finally { ex.close(); }
        });
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String key = raw.startsWith("/") ? raw.substring(1) : raw;
        Route route = routes.get(key);
        if (route != null) { api(ex, key, route); return; }
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) { ossPut(ex, raw); return; }
        byte[] data;
        String path = dec(raw);
        synchronized (this) { data = files.get(path); }
        if (data == null && path.matches("/files/flag/[A-Z]{2}\\.png")) data = png(path.hashCode() & 0xffffff, 24, 16);
        if (data == null || !(method.equals("GET") || method.equals("HEAD"))) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
        } else send(ex, 200, type, data);
    }

    private void api(HttpExchange ex, String path, Route route) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p, false);
        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p, true);
        Row env = new Row();
        Req r;
        synchronized (this) {
            r = new Req(p, sid(ex.getRequestHeaders().getFirst("Cookie")));
            try {
                Object model = route.run(r);
                env.with("msgCode", 200).with("msgInfo", "success").with("model", model);
            } catch (Fail f) {
                env.with("msgCode", f.code).with("msgInfo", f.getMessage()).with("model", emptyModel.get(path));
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.with("msgCode", 500).with("msgInfo", "server error: " + e).with("model", emptyModel.get(path));
            }
        }
        env.with("times", System.currentTimeMillis());
        if (r.cookie != null) ex.getResponseHeaders().set("Set-Cookie", r.cookie);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** AliCloud OSS PutObject: needs the STS token handed out by aliyun/getOssToken. */
    private void ossPut(HttpExchange ex, String raw) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = dec(raw);
        if (!host.matches("[\\d.]+") && host.contains(".")) path = "/" + host.substring(0, host.indexOf('.')) + path;
        boolean ok;
        synchronized (this) {
            // The only check is the x-oss-security-token header against tokens this server issued.
            // Tokens never expire and no request signature is checked. Real OSS verifies the
            // Authorization signature against the access key secret and rejects expired STS
            // tokens.
            ok = token != null && ossTokens.contains(token) && path.length() > 1;
            if (ok) files.put(path, body);
        }
        ex.getResponseHeaders().set("x-oss-request-id", hex());
        if (!ok) {
            send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId"
                    + "</Code><Message>The security token is not valid.</Message></Error>").getBytes());
            return;
        }
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        } catch (Exception e) { throw new IOException(e); }
        ex.getResponseHeaders().set("Content-Length", "0");
        ex.sendResponseHeaders(200, -1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Form fields; '+' means a space only in a form body (the app's raw GET values keep theirs). */
    private static void form(String s, Map<String, String> into, boolean body) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            if (body) pair = pair.replace('+', ' ');
            int eq = pair.indexOf('=');
            into.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding that keeps '+' and stray '%' as they are (the app's GET values are not encoded). */
    private static String dec(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            int h = i + 2 < in.length && in[i] == '%' ? Character.digit(in[i + 1], 16) : -1;
            int l = h >= 0 ? Character.digit(in[i + 2], 16) : -1;
            if (l >= 0) { out.write(h * 16 + l); i += 2; } else out.write(in[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String sid(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SID)) return kv[1];
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    /** Registers a path; `empty` is the model sent with an error (the app's parsers need its type even then). */
    private void on(Object empty, Route r, String... paths) {
        for (String p : paths) { routes.put(p, r); emptyModel.put(p, empty); }
    }

    private void routes() {
        // users, login, social graph
        on(N, r -> {
            String key = codeKey(r);
            Row c = codes.computeIfAbsent(key, k -> new Row().with("sent", new ArrayList<Long>()));
            @SuppressWarnings("unchecked") List<Long> sent = (List<Long>) c.get("sent");
            long now = System.currentTimeMillis();
            sent.removeIf(t -> now - t > 3600_000);
            if (sent.size() >= 10) throw new Fail(300013, "too many verification codes");
            String code = String.format("%06d", random.nextInt(1_000_000));
            sent.add(now);
            c.with("code", code).with("time", now);
            lastCode = code;
            System.out.println("[ReplacementServer] login code for " + key.substring(key.indexOf(':') + 1) + ": " + code);
            return null;
        }, "user/sendAppLoginVerifyCode");
        on(N, r -> login(r, phoneUser(r)), "user/appPhoneLogin");
        on(N, r -> { if (r.sid != null) sessions.remove(r.sid); return null; }, "user/logout");
        on(N, r -> { Row u = r.me(); u.put("deleted", 1); sessions.values().removeIf(v -> v.equals(u.s("id")));
            return true; }, "user/logoff");
        on(O, r -> { r.me(); Row u = users.get(r.user("userId"));
            if (u == null) throw new Fail(404, "no such user");
            if (u.i("deleted") == 1) throw new Fail(300048, "account deleted");
            return profile(u, r.uid); }, "user/getUserById");
        on(O, r -> { Row u = users.get(r.user("userId"));
            if (u == null) throw new Fail(404, "no such user");
            String id = u.s("id");
            return new Row().with("userAttentionCount", followees(id).size()).with("userFansCount", fans(id).size())
                    .with("likeCount", cardsOf(id, null).stream().mapToInt(c -> c.i("praiseNum")).sum())
                    .with("cardCount", cardsOf(id, POSTS).size()).with("nickName", u.s("nickName")).with("imgUrl", u.s("imgUrl"));
        }, "user/getCount");
        on(N, r -> {
            Row u = r.me();
            for (String k : List.of("nickName", "imgUrl", "signature", "backgroundUrl", "oneDistrictName", "oneDistrictCode"))
                if (r.get(k) != null) u.put(k, r.get(k));
            if (r.get("birthday") != null) {
                if (!r.get("birthday").matches("(\\d{4}-\\d{2}-\\d{2})?")) throw new Fail(500, "birthday must be yyyy-MM-dd");
                u.put("birthday", r.get("birthday"));
            }
            if (r.get("sex") != null) {
                int sex = r.num("sex", -1);
                if (sex < 0 || sex > 2) throw new Fail(500, "sex must be 0, 1 or 2");
                u.put("sex", sex);
            }
            if (!r.str("oneDistrictCode").isEmpty()) nation(u, r.get("oneDistrictCode"));
            return null;
        }, "user/updateUser");
        on(N, r -> {
            String me = r.me().s("id"), other = r.need("collectUserId");
            if (!users.containsKey(other) || other.equals(me)) throw new Fail(404, "no such user");
            if (follows.add(me + "|" + other)) notify(other, me, 1, "关注了你", null, null);
            return null;
        }, "user/collectUser");
        on(N, r -> { follows.remove(r.me().s("id") + "|" + r.need("unCollectUserId")); return null; }, "user/unCollectUser");
        on(A, r -> page(userRows(followees(r.user("userId")), r.uid), r), "user/getUserAttention");
        on(A, r -> page(userRows(fans(r.user("userId")), r.uid), r), "user/getUserFans");
        on(A, r -> { String q = r.str("nickname").toLowerCase();
            return page(userRows(liveUsers(u -> u.s("nickName").toLowerCase().contains(q)), r.uid), r); }, "user/search");
        on(A, r -> { String me = r.me().s("id");
            return userRows(liveUsers(u -> !u.s("id").equals(me) && !follows.contains(me + "|" + u.s("id"))), me)
                    .stream().limit(10).collect(Collectors.toList()); }, "user/getUserByUnconcerned");
        on(A, r -> { String me = r.me().s("id");
            return page(userRows(liveUsers(u -> !u.s("id").equals(me)), me), r); }, "user/getUserNearby");
        on(N, r -> { keep("opinion", r); return null; }, "user/opinion");
        on(N, r -> { keep("phoneInfo", r); return null; }, "phoneInfo/addPhoneInfo");
        on(N, r -> login(r, openidUser("weixinOpenid", r.need("weixinOpenid"))), "winxinLogin/openidExist");
        on(N, r -> login(r, bind(phoneUser(r), "weixinOpenid", r.need("weixinOpenid"))), "winxinLogin/addOpenid");
        on(N, r -> login(r, openidUser("facebookOpenid", r.need("facebookOpenid"))), "winxinLogin/facebookOpenidExist");
        on(N, r -> login(r, bind(phoneUser(r), "facebookOpenid", r.need("facebookOpenid"))), "winxinLogin/addFacebookOpenid");
        on(O, r -> { String uid = r.need("uid");
            return nim.computeIfAbsent(uid, k -> new Row().with("accid", uid).with("token", hex())); }, "wyyx/getToken");

        // cards
        on(O, this::addCard, "card/add");
        on(A, r -> {
            Predicate<Row> f = c -> true;
            if (r.num("type", 1) == 2) { String me = r.me().s("id"); f = c -> follows.contains(me + "|" + c.s("userId")); }
            List<Row> list = posts(f);
            if (r.num("order", 1) == 2) list.sort(Comparator.comparingInt((Row c) -> c.i("praiseNum")).reversed());
            return cardViews(page(list, r), r.uid);
        }, "card/getCardsByChannelType");
        on(A, r -> {
            List<Row> list = posts(c -> true);
            Collections.shuffle(list, random);
            Row head = cards.get(r.str("cardId"));
            if (head != null && live(head)) { list.remove(head); list.add(0, head); }
            return cardViews(list.subList(0, Math.min(10, list.size())), r.uid);
        }, "card/getCardsByRand");
        on(A, r -> { String u = r.need("userId"); int t = r.num("type", 0);
            return cardViews(page(posts(c -> c.s("userId").equals(u) && (t == 0 || c.i("type") == t)), r), r.uid); }, "card/getCardsByUser");
        on(A, r -> { String tab = r.need("tab");
            return cardViews(page(posts(c -> tabsOf(c).stream().anyMatch(t -> t.s("id").equals(tab))), r), r.uid); }, "card/getCardsByTab");
        on(A, r -> { String q = r.str("textContent").toLowerCase(); int t = r.num("type", 0);
            return cardViews(page(posts(c -> (t == 0 || c.i("type") == t) && (c.s("textContent").toLowerCase().contains(q)
                    || c.s("title").toLowerCase().contains(q) || tabsOf(c).stream().anyMatch(x -> x.s("tabName").toLowerCase().contains(q)))), r), r.uid);
        }, "card/search");
        on(O, r -> cardView(card(r.need("cardId")), r.uid), "card/getCardById");
        on(A, r -> { String u = r.user("userId");   // posts only (types 1, 2), as the collection screens show
            List<Row> list = collects.entrySet().stream().filter(e -> e.getKey().startsWith(u + "|"))
                    .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                    .map(e -> cards.get(e.getKey().substring(u.length() + 1))).filter(c -> c != null && live(c) && POSTS.contains(c.i("type"))).collect(Collectors.toList());
            return cardViews(page(list, r), r.uid); }, "card/getCardCollect");
        on(N, r -> {
            String me = r.me().s("id"); Row c = card(r.need("cardId"));
            if (r.num("status", 1) == 1) {
                if (!praises.add(me + "|" + c.s("id"))) throw new Fail(700001, "already praised");
                c.put("praiseNum", c.i("praiseNum") + 1);
                notify(c.s("userId"), me, 2, "赞了你的作品", c, null);
            } else if (praises.remove(me + "|" + c.s("id"))) c.put("praiseNum", c.i("praiseNum") - 1);
            return null;
        }, "card/changePraiseNum");
        on(N, r -> {
            String me = r.me().s("id"); Row c = card(r.need("cardId"));
            if (r.num("status", 1) == 1) {
                if (collects.putIfAbsent(me + "|" + c.s("id"), ++seq) != null) throw new Fail(700005, "already collected");
                c.put("collectNum", c.i("collectNum") + 1);
            } else if (collects.remove(me + "|" + c.s("id")) != null) c.put("collectNum", c.i("collectNum") - 1);
            return c.i("collectNum");
        }, "card/changeCollectNum");
        on(N, r -> { Row c = own(r, card(r.need("cardId"))); deleteCard(c); return true; }, "card/delCard");
        on(A, r -> { String u = r.user("userId");
            return page(newest(cards.values(), c -> c.s("userId").equals(u) && c.i("type") >= 3 && logs.containsKey(c.s("deviceLogId"))), r)
                    .stream().map(c -> logItem(c, logs.get(c.s("deviceLogId")))).collect(Collectors.toList()); }, "card/getDeviceLogList");
        on(O, r -> logDetail(logCard(r.need("cardId")), r.uid), "card/getDeviceLogDetail");
        on(N, r -> { Row log = logs.get(r.need("deviceLogId"));
            if (log == null) throw new Fail(404, "no such log");
            if (log.s("userId").equals(r.me().s("id"))) log.put("logIsRead", 1);
            return ""; }, "card/updateDeviceLogListIsRead");
        on(N, r -> { Row c = own(r, logCard(r.need("cardId"))); surroundings(r, logs.get(c.s("deviceLogId"))); return ""; },
                "card/updateSurroundingsInfo");
        on(O, r -> new Row().with("cardsNum", posts(c -> r.get("userId") == null || c.s("userId").equals(r.get("userId"))).size()), "card/getCardsNum");
        on(O, r -> new Row().with("cardsNum", cardsOf(r.user("userId"), null).size()), "card/getCardsByUserCount");
        on(A, r -> { String u = r.user("userId");
            return page(newest(reads.values(), x -> x.s("userId").equals(u) && cards.containsKey(x.s("cardId"))), r).stream().map(x -> {
                Row c = cards.get(x.s("cardId"));
                return new Row().with("id", x.s("id")).with("cardId", c.s("id")).with("type", c.i("type"))
                        .with("thumbnailUrl", c.s("thumbnailUrl")).with("textContent", c.s("textContent")).with("readNum", c.i("readNum"))
                        .with("collectNum", c.i("collectNum")).with("praiseNum", c.i("praiseNum")).with("createTime", x.s("createTime"));
            }).collect(Collectors.toList()); }, "cardRead/getCardReadListByUserId");
        on(N, r -> { String me = r.me().s("id"); Set<String> ids = new HashSet<>(Arrays.asList(r.need("cardReadIds").split(",")));
            reads.values().removeIf(x -> x.s("userId").equals(me) && ids.contains(x.s("id"))); return ""; }, "cardRead/deleteCardRead");
        on(N, r -> { String me = r.me().s("id"); reads.values().removeIf(x -> x.s("userId").equals(me)); return ""; }, "cardRead/deleteAllCardRead");
        on(N, r -> {
            Row c = card(r.need("cardId"));
            c.put("readNum", c.i("readNum") + 1);
            String u = r.uid != null ? r.uid : r.str("userId");
            if (users.containsKey(u)) {
                reads.values().removeIf(x -> x.s("userId").equals(u) && x.s("cardId").equals(c.s("id")));
                String id = hex();
                reads.put(id, new Row().with("id", id).with("userId", u).with("cardId", c.s("id")).with("seq", ++seq).with("createTime", now()));
            }
            return null;
        }, "footprint/addFootprint");
        on(A, r -> list("keywords", e -> true).stream().map(e -> new Row().with("keywordContent", e.getAsString()))
                .collect(Collectors.toList()), "cardKeyword/getKeyword");

        // comments
        on(Map.of("cardReviewNum", "0", "reviewList", A), r -> { String cid = card(r.need("cardId")).s("id");
            List<Row> all = newest(reviews.values(), v -> v.s("cardId").equals(cid));
            return new Row().with("cardReviewNum", String.valueOf(all.size()))
                    .with("reviewList", page(all, r).stream().map(v -> reviewView(v, r.uid)).collect(Collectors.toList())); },
                "review/getReviewByCardId");
        on(N, r -> {
            String me = r.me().s("id"); Row c = card(r.need("cardId")); String text = r.need("content");
            Row parent = r.str("parentReviewId").isEmpty() ? null : reviews.get(r.get("parentReviewId"));
            if (!r.str("parentReviewId").isEmpty() && parent == null) throw new Fail(404, "no such comment");
            String id = hex();
            reviews.put(id, new Row().with("id", id).with("cardId", c.s("id")).with("userId", me).with("content", text)
                    .with("parentReviewId", parent == null ? "" : parent.s("id")).with("passiveReviewUserId", r.str("passiveReviewUserId"))
                    .with("praiseNum", 0).with("seq", ++seq).with("createTime", now()));
            c.put("reviewNum", c.i("reviewNum") + 1);
            if (parent != null) notify(r.str("passiveReviewUserId").isEmpty() ? parent.s("userId") : r.get("passiveReviewUserId"), me, 4, "回复了你的评论", c, text);
            else notify(c.s("userId"), me, 5, "评论了你的作品", c, text);
            return null;
        }, "review/addReview");
        on(N, r -> {
            String me = r.me().s("id"); Row v = reviews.get(r.need("reviewId"));
            if (v == null) throw new Fail(404, "no such comment");
            if (r.num("status", 1) == 1) {
                if (reviewPraises.add(me + "|" + v.s("id"))) {
                    v.put("praiseNum", v.i("praiseNum") + 1);
                    notify(v.s("userId"), me, 3, "赞了你的评论", cards.get(v.s("cardId")), v.s("content"));
                }
            } else if (reviewPraises.remove(me + "|" + v.s("id"))) v.put("praiseNum", v.i("praiseNum") - 1);
            return null;
        }, "review/changeReviewPraise");

        // tags
        on(A, r -> tagList(t -> true), "tab/getDefaultTab");
        on(A, r -> { String q = r.str("tabName").toLowerCase(); return tagList(t -> t.s("tabName").toLowerCase().contains(q)); }, "tab/selectTabs");
        on(O, r -> { r.me(); String name = r.need("tabName").trim();
            for (Row t : tags.values()) if (t.s("tabName").equalsIgnoreCase(name)) return t;
            return addTag(name, 1); }, "tab/add");

        // complaints
        on(A, r -> seed.getAsJsonArray("reasons"), "reason/getReasonList");
        on(N, r -> { r.me(); String reason = r.need("reasonId");
            if (list("reasons", e -> e.getAsJsonObject().get("id").getAsString().equals(reason)).isEmpty()) throw new Fail(404, "no such reason");
            keep("complaints", r); return null; }, "complaints/addComplaints");

        // messages and notices
        on(A, r -> { String me = r.me().s("id");
            return page(newest(messages.values(), m -> m.s("receiverId").equals(me)), r).stream().map(this::messageView)
                    .collect(Collectors.toList()); }, "message/getMessageList");
        on(N, r -> { Row m = messages.get(r.need("messageId"));
            if (m != null && m.s("receiverId").equals(r.me().s("id"))) m.put("isRead", 1); return null; }, "message/alreadyRead");
        on(N, r -> { String me = r.me().s("id");
            return (int) messages.values().stream().filter(m -> m.s("receiverId").equals(me) && m.i("isRead") == 0).count(); },
                "message/getMessageNotRead");
        on(N, r -> { String me = r.me().s("id");
            messages.values().stream().filter(m -> m.s("receiverId").equals(me)).forEach(m -> m.put("isRead", 1)); return true; },
                "message/allMessageAlreadyRead");
        on(A, r -> page(list("notices", e -> true).stream().sorted(Comparator.comparing(e -> e.getAsJsonObject().get("createTime").getAsString()))
                .collect(Collectors.toList()), r), "notice/getNoticeList");

        // app configuration, adverts, version, OSS credentials
        on(Map.of("carousel", A), r -> new Row().with("carousel", byLanguage("carousel", r)), "fieldConfig/getHomeFieldConfigList");
        on(A, r -> byLanguage("adverts", r), "fieldConfig/getAdvertisingFieldConfigList");
        on(N, r -> { JsonObject a = seed.getAsJsonObject("alerts"); JsonElement e = a.get(r.str("country").toUpperCase());
            return e != null ? e : a.get("default"); }, "alert/getAlert");
        on(N, r -> seed.getAsJsonObject("appVersion").get(r.get("type") == null ? "1" : r.get("type")), "appVersionUpgrade/getNewAppVersion");
        on(O, r -> {
            String token = hex() + hex();
            ossTokens.add(token);
            // The access key id and secret are random and never checked by ossPut. The expiration
            // is reported but not enforced, unlike real STS credentials, which OSS validates and
            // stops accepting once they expire.
            return new Row().with("accessKeyId", "STS." + hex().substring(0, 20)).with("accessKeySecret", hex())
                    .with("securityToken", token).with("requestId", hex()).with("expiration", Instant.now().plusSeconds(3600).toString());
        }, "aliyun/getOssToken");

        // devices
        on(N, r -> {
            Row d = deviceBy("stName", r.need("stName"));
            if (r.uid != null && users.containsKey(r.uid) && bindings.values().stream()
                    .noneMatch(b -> b.s("userId").equals(r.uid) && b.s("deviceId").equals(d.s("id")))) {
                String id = hex();
                bindings.put(id, new Row().with("id", id).with("userId", r.uid).with("deviceId", d.s("id")).with("seq", ++seq));
            }
            keep("connects", r);
            return updateInfo(d);
        }, "device/recordDeviceConnect");
        on(O, r -> deviceDetail(deviceBy("id", r.need("deviceId"))), "device/getDeviceInfo");
        on(N, r -> updateInfo(deviceBy("stName", r.need("stName"))), "device/deviceIsUpdate");
        on(N, r -> {
            Row d = deviceBy("id", r.need("deviceId")); int status = r.num("status", 0);
            d.put("updateStatus", status);
            if (status == 0 && !r.str("firmwareVersion").isEmpty()) d.put("sVersion", r.get("firmwareVersion"));
            return new Row().with("update", status);
        }, "device/updateStatus");
        on(N, r -> { Row d = deviceBy("id", r.need("deviceId"));
            for (String k : List.of("sVersion", "hVersion", "blVersion", "specialVersion", "otherFirmwareVersion", "otherSn"))
                if (!r.str(k).isEmpty()) d.put(k, r.get(k));
            return ""; }, "device/updateDeviceVersion");
        on(N, r -> { String sn = r.need("sn");
            return deviceDetail(devices.values().stream().filter(d -> sn.equals(d.s("sn")) || sn.equals(d.s("otherSn")) || sn.equals(d.s("machineSn")))
                    .findFirst().orElseThrow(() -> new Fail(200005, "device not found"))); }, "device/getDeviceInfoBySn");
        on(Map.of("devices", A), r -> { String me = r.me().s("id");
            return new Row().with("devices", page(newest(bindings.values(), b -> b.s("userId").equals(me) && devices.containsKey(b.s("deviceId"))), r)
                    .stream().map(b -> { Row d = devices.get(b.s("deviceId"));
                        return new Row().with("id", b.s("id")).with("deviceId", d.s("id")).with("deviceName", d.s("deviceName"))
                                .with("deviceTypeId", d.s("deviceTypeId")).with("stName", d.s("stName")).with("isUpdate", isUpdate(d)); })
                    .collect(Collectors.toList())); }, "device/getUserDevices");
        on(Map.of("deviceCount", 0), r -> { String me = r.me().s("id");
            return new Row().with("deviceCount", bindings.values().stream().filter(b -> b.s("userId").equals(me)).count()); }, "device/getUserDeviceCount");
        on(N, r -> { Row b = bindings.get(r.need("deviceUserId"));
            if (b == null || !b.s("userId").equals(r.me().s("id"))) throw new Fail(404, "no such binding");
            bindings.remove(b.s("id")); return null; }, "device/deleteDeviceUser");
        on(N, r -> {
            Row me = r.me(); String type = r.need("deviceTypeId"), sn = r.need("serialNumber");
            Row d = devices.values().stream().filter(x -> x.s("sn").equals(sn) && x.s("deviceTypeId").equals(type)).findFirst().orElse(null);
            boolean first = d == null;
            if (first) d = addDevice(new Row().with("stName", type + "-" + sn).with("deviceTypeId", type).with("stUuid", "")
                    .with("sn", sn).with("machineSn", sn).with("deviceName", type + " " + sn));
            for (String k : List.of("hVersion", "sVersion", "blVersion", "gps")) if (!r.str(k).isEmpty()) d.put(k, r.get(k));
            String did = d.s("id");
            if (bindings.values().stream().noneMatch(b -> b.s("userId").equals(me.s("id")) && b.s("deviceId").equals(did))) {
                String id = hex();
                bindings.put(id, new Row().with("id", id).with("userId", me.s("id")).with("deviceId", did).with("seq", ++seq));
            }
            return new Row().with("firstReg", first ? 1 : 0).with("deviceId", did).with("activationCode", d.s("machineSn"))
                    .with("isUsePermission", 1).with("userNickName", me.s("nickName")).with("deviceName", d.s("deviceName"));
        }, "device/regDevice");
        on(N, r -> { r.me(); Row d = deviceBy("id", r.need("deviceId"));
            d.put("deviceName", r.get("alias") != null ? r.get("alias") : r.need("deviceName")); return null; }, "device/modifyAlias");
        on(O, r -> { Row d = deviceBy("machineSn", r.need("machineSn"));
            Row owner = bindings.values().stream().filter(b -> b.s("deviceId").equals(d.s("id"))).map(b -> users.get(b.s("userId")))
                    .filter(Objects::nonNull).findFirst().orElse(null);
            return new Row().with("stUuid", d.s("stUuid")).with("stName", d.s("stName")).with("isUsePermission", 1)
                    .with("userNickName", owner == null ? "" : owner.s("nickName")); }, "device/getDeviceInfoByMachineSn");
        on(N, r -> { String mac = r.get("mac") != null ? r.get("mac") : r.need("stUuid");
            return updateInfo(devices.values().stream().filter(d -> d.s("stUuid").equalsIgnoreCase(mac)).findFirst()
                    .orElseThrow(() -> new Fail(200005, "device not found"))); }, "device/getUpadteByMac");
        on(A, r -> seed.getAsJsonArray("deviceTypes"), "deviceType/getDeviceTypeIdAndNameList");
        on(A, r -> seed.getAsJsonArray("productSeries"), "deviceType/getDeviceTypeIdAndNameListOfProductSeries");
        on(A, r -> { JsonElement e = seed.getAsJsonObject("breathingLights").get(r.str("deviceTypeId"));
            return e != null ? e : new JsonArray(); }, "breathingLight/getBreathingLightList");
        on(O, r -> { String type = r.need("deviceTypeId"); JsonObject fw = firmware(type);
            boolean newer = fw != null && compareVersions(fw.get("firmwareVersion").getAsString(), r.str("firmwareVersion")) > 0;
            return new Row().with("msg", newer ? 1 : 0).with("description", newer ? fw.get("description").getAsString() : "")
                    .with("firmwareVersion", newer ? fw.get("firmwareVersion").getAsString() : r.str("firmwareVersion"))
                    .with("url", newer ? fw.get("url").getAsString() : ""); }, "firmware/getFirmware");
        for (String path : List.of("deviceTotalRun/addDeviceTotalRun", "deviceTotalRunVapor/addDeviceTotalRunVapor")) {
            on(N, r -> { Row d = deviceBy("id", r.need("deviceId"));
                d.put("runTime", toLong(r.need("runTime"), 0)); d.put("firstBoot", toLong(r.str("firstBoot"), 0));
                keep("runTotals", r); return ""; }, path);
        }
        on(N, r -> { deviceBy("id", r.need("deviceId")); keep("repairLogs", r); return ""; }, "deviceRepairLogVapor/addDeviceRepairLogVapor");

        // device logs
        Map<String, Set<String>> families = new LinkedHashMap<>();
        families.put("deviceLogNavbowPro/addDeviceLogNavbowPro", Set.of("seabowPro"));
        families.put("deviceLogH1Pro/addDeviceLogH1Pro", Set.of("h1Pro"));
        families.put("deviceLogAltivs/addDeviceLogAltivs", Set.of("altivs"));
        families.put("deviceLogVapor/addDeviceLogVapor", Set.of("vapor", "titan"));
        families.put("DeviceLogVaporPro/addDeviceLogVaporp", Set.of("vaporP"));
        families.forEach((path, types) -> {
            on(N, r -> addLog(r, types), path);
            on(N, this::updateLog, path.substring(0, path.indexOf('/') + 1) + "updateDeviceLog");
        });
        on(A, r -> { String dev = r.need("deviceId");
            return logs.values().stream().filter(l -> l.s("deviceId").equals(dev)).sorted(Comparator.comparingLong(l -> l.l("logTimestamp")))
                    .map(l -> new Row().with("logTimestamp", l.l("logTimestamp")).with("deviceId", dev)).collect(Collectors.toList());
        }, "deviceLogNavbowPro/getTimeStamp", "deviceLogAltivs/getTimeStamp", "deviceLogVapor/getTimeStamp",
                "DeviceLogVaporPro/getTimeStamp", "deviceLogCommon/getTimeStamp");

        // help, manuals, videos, feedback
        on(A, r -> list("faqTypes", e -> matches(e, "deviceTypeId", r.str("deviceTypeId")) && matches(e, "type", String.valueOf(r.num("type", 2))))
                .stream().map(e -> new Row().with("id", e.getAsJsonObject().get("id").getAsString()).with("name", e.getAsJsonObject().get("name").getAsString()))
                .collect(Collectors.toList()), "faq/getFaqType");
        on(A, r -> list("faqs", e -> matches(e, "faqTypeId", r.need("faqTypeId"))), "faq/getFaqList");
        on(A, r -> list("manuals", e -> matches(e, "deviceTypeId", r.str("deviceTypeId"))), "userManual/getUserManual");
        on(A, r -> list("tutorials", e -> matches(e, "deviceTypeId", r.str("deviceTypeId")) && (r.get("firmwareVersion") == null
                || !e.getAsJsonObject().has("minFirmwareVersion")
                || compareVersions(r.get("firmwareVersion"), e.getAsJsonObject().get("minFirmwareVersion").getAsString()) >= 0)),
                "teachingVideo/getTeachingVideoList");
        on(N, r -> { r.need("mail"); r.need("description"); keep("feedback", r); return true; }, "feedback/addFeedback");
        on(N, r -> { r.need("mail"); r.need("description"); keep("suggestions", r); return true; }, "productSuggestion/addProductSuggestion");
    }

    // ---------------------------------------------------------------- users and sessions

    private String codeKey(Req r) {
        return "2".equals(r.get("type")) ? "mail:" + r.need("mail").toLowerCase() : "tel:+" + r.str("countryCode") + " " + r.need("telephone");
    }

    /** Checks the code sent to the phone number or mail address and finds or makes its user. */
    private Row phoneUser(Req r) {
        String key = codeKey(r);
        Row c = codes.get(key);
        if (c == null || !c.s("code").equals(r.str("verifyCode")) || System.currentTimeMillis() - c.l("time") > 600_000)
            throw new Fail(300004, "wrong verification code");
        c.remove("code");
        for (Row u : users.values()) if (u.s("loginKey").equals(key) && u.i("deleted") == 0) return u;
        String id = hex(), account = String.valueOf(++accounts);
        Row u = new Row().with("id", id).with("loginKey", key).with("accountNumber", account).with("nickName", "user" + account)
                .with("imgUrl", "").with("backgroundUrl", "").with("signature", "").with("sex", 0).with("birthday", "")
                .with("phoneNumber", key.startsWith("tel:") ? r.str("telephone") : "").with("mail", key.startsWith("mail:") ? r.str("mail") : "")
                .with("deleted", 0).with("seq", ++seq).with("createTime", now());
        nation(u, r.str("districtCode"));
        users.put(id, u);
        return u;
    }

    private Row openidUser(String field, String openid) {
        for (Row u : users.values()) if (u.s(field).equals(openid) && u.i("deleted") == 0) return u;
        throw new Fail(201, "not bound yet");
    }

    /** Binds a WeChat or Facebook id to this user only. */
    private Row bind(Row u, String field, String openid) {
        users.values().forEach(x -> { if (x.s(field).equals(openid)) x.remove(field); });
        return u.with(field, openid);
    }

    private String login(Req r, Row u) {
        String sid = hex();
        sessions.put(sid, u.s("id"));
        r.cookie = SID + "=" + sid + "; Path=/; HttpOnly";
        return u.s("id");
    }

    private void nation(Row u, String code) {
        code = code.toUpperCase();
        u.with("oneDistrictCode", code).with("userNationCode", code)
                .with("userNationImg", code.isEmpty() ? "" : base + "files/flag/" + code + ".png");
        if (!code.isEmpty() && u.s("oneDistrictName").isEmpty()) u.put("oneDistrictName", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
    }

    private Row profile(Row u, String viewer) {
        String id = u.s("id");
        Row p = new Row();
        for (String k : List.of("id", "accountNumber", "nickName", "imgUrl", "backgroundUrl", "signature", "phoneNumber", "mail",
                "birthday", "oneDistrictCode", "oneDistrictName", "userNationCode", "userNationImg"))
            p.put(k, id.equals(viewer) || !k.equals("phoneNumber") && !k.equals("mail") ? u.s(k) : "");
        return p.with("sex", u.i("sex")).with("userNationUrl", u.s("userNationImg")).with("userFollowYn", follows.contains(viewer + "|" + id) ? 1 : 0)
                .with("isBlacklist", 0).with("cardCount", cardsOf(id, POSTS).size()).with("imgCardCount", cardsOf(id, Set.of(1)).size())
                .with("videoCardCount", cardsOf(id, Set.of(2)).size()).with("deviceLogCount", cardsOf(id, Set.of(3, 4, 5, 6, 7)).size())
                .with("deviceLogH1Count", cardsOf(id, Set.of(4)).size()).with("deviceLogNavbowCount", cardsOf(id, Set.of(3)).size())
                .with("userGrade", 1);
    }

    private List<Row> followees(String id) {
        return follows.stream().filter(f -> f.startsWith(id + "|")).map(f -> users.get(f.substring(id.length() + 1)))
                .filter(u -> u != null && u.i("deleted") == 0).sorted(Comparator.comparingLong(u -> u.l("seq"))).collect(Collectors.toList());
    }

    private List<Row> fans(String id) {
        return follows.stream().filter(f -> f.endsWith("|" + id)).map(f -> users.get(f.substring(0, f.length() - id.length() - 1)))
                .filter(u -> u != null && u.i("deleted") == 0).sorted(Comparator.comparingLong(u -> u.l("seq"))).collect(Collectors.toList());
    }

    private List<Row> liveUsers(Predicate<Row> f) {
        return users.values().stream().filter(u -> u.i("deleted") == 0 && f.test(u)).collect(Collectors.toList());
    }

    private List<Row> userRows(List<Row> list, String viewer) {
        return list.stream().map(u -> new Row().with("id", u.s("id")).with("nickName", u.s("nickName")).with("imgUrl", u.s("imgUrl"))
                .with("accountNumber", u.s("accountNumber")).with("userFansCount", fans(u.s("id")).size())
                .with("userFollowYn", follows.contains(viewer + "|" + u.s("id")) ? 1 : 0)).collect(Collectors.toList());
    }

    private void notify(String to, String from, int type, String content, Row card, String text) {
        if (to == null || to.isEmpty() || to.equals(from) || !users.containsKey(to)) return;
        String id = hex();
        messages.put(id, new Row().with("messageId", id).with("receiverId", to).with("userId", from).with("type", type)
                .with("content", content).with("text", text == null ? "" : text).with("cardId", card == null ? "" : card.s("id"))
                .with("cardType", card == null ? 0 : card.i("type")).with("thumbnailUrl", card == null ? "" : card.s("thumbnailUrl"))
                .with("isRead", 0).with("seq", ++seq).with("createTime", now()));
    }

    private Row messageView(Row m) {
        Row from = users.getOrDefault(m.s("userId"), new Row()), to = users.getOrDefault(m.s("receiverId"), new Row());
        return new Row().with("messageId", m.s("messageId")).with("userId", m.s("userId")).with("nickName", from.s("nickName"))
                .with("imgUrl", from.s("imgUrl")).with("receiveNickName", to.s("nickName")).with("receiveImgUrl", to.s("imgUrl"))
                .with("content", m.s("content")).with("createTime", m.s("createTime")).with("isRead", m.i("isRead")).with("type", m.i("type"))
                .with("cardId", m.s("cardId")).with("cardType", m.i("cardType")).with("thumbnailUrl", m.s("thumbnailUrl"));
    }

    private void keep(String kind, Req r) {
        Row row = new Row().with("userId", r.uid == null ? "" : r.uid).with("createTime", now());
        row.putAll(r.p);
        kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
    }

    // ---------------------------------------------------------------- cards

    private Object addCard(Req r) {
        Row me = r.me();
        JsonObject d;
        try { d = JsonParser.parseString(r.need("data")).getAsJsonObject(); } catch (RuntimeException e) { throw new Fail(500, "data is not JSON"); }
        String id = js(d, "id").isEmpty() ? hex() : js(d, "id");
        if (cards.containsKey(id)) throw new Fail(501, "card exists");
        int type = toInt(js(d, "type"), 1);
        if (type < 1 || type > 7) throw new Fail(300001, "bad type");
        Row c = new Row().with("id", id).with("userId", me.s("id")).with("type", type).with("title", js(d, "title"))
                .with("textContent", js(d, "textContent")).with("deviceLogId", "").with("praiseNum", 0).with("collectNum", 0)
                .with("reviewNum", 0).with("readNum", 0).with("shareNum", 0).with("isPrivate", 0);
        List<Row> tabs = new ArrayList<>();
        if (d.has("tabs") && d.get("tabs").isJsonArray()) for (JsonElement e : d.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            Row known = tags.get(js(t, "id"));
            tabs.add(new Row().with("id", js(t, "id")).with("tabName", known != null ? known.s("tabName") : js(t, "tabName")));
        }
        c.put("tabs", tabs);
        if (d.has("location") && d.get("location").isJsonObject()) {
            JsonObject l = d.getAsJsonObject("location");
            c.put("location", new Row().with("name", js(l, "name")).with("latitude", js(l, "latitude")).with("longitude", js(l, "longitude")));
        } else c.put("location", null);
        setMedia(c, d);
        if (POSTS.contains(type) && ((List<?>) c.get("mediaUrl")).isEmpty()) throw new Fail(300001, "a post needs a picture or video");
        if (type >= 3) {
            Row log = logs.get(js(d, "deviceLogId"));
            if (log == null || !log.s("userId").equals(me.s("id"))) throw new Fail(200016, "no such device log");
            if (cards.containsKey(log.s("cardId"))) throw new Fail(501, "log already has a card");
            log.put("cardId", id);
            c.put("deviceLogId", log.s("id"));
        }
        cards.put(id, c.with("seq", ++seq).with("createTime", now()));
        return cardView(c, me.s("id"));
    }

    /** mediaInfo [{imgUrl (one URL or several joined by commas), width, height, videoTime, thumbnailUrl}] → mediaUrl. */
    private static void setMedia(Row c, JsonObject d) {
        List<Row> media = new ArrayList<>();
        String thumb = js(d, "thumbnailUrl");
        if (d.has("mediaInfo") && d.get("mediaInfo").isJsonArray()) for (JsonElement e : d.getAsJsonArray("mediaInfo")) {
            JsonObject m = e.getAsJsonObject();
            for (String url : js(m, "imgUrl").split(",")) if (!url.trim().isEmpty())
                media.add(new Row().with("img", url.trim()).with("x", toInt(js(m, "width"), 0)).with("y", toInt(js(m, "height"), 0))
                        .with("videoTime", toInt(js(m, "videoTime"), 0)));
            if (thumb.isEmpty()) thumb = js(m, "thumbnailUrl");
        }
        if (thumb.isEmpty() && !media.isEmpty() && c.i("type") != 2) thumb = media.get(0).s("img");
        c.with("mediaUrl", media).with("thumbnailUrl", thumb);
    }

    private boolean live(Row c) {
        Row u = users.get(c.s("userId"));
        return u != null && u.i("deleted") == 0;
    }

    private Row card(String id) {
        Row c = cards.get(id);
        if (c == null || !live(c)) throw new Fail(404, "no such card");
        return c;
    }

    private Row logCard(String id) {
        Row c = card(id);
        if (!logs.containsKey(c.s("deviceLogId"))) throw new Fail(404, "not a log card");
        return c;
    }

    private Row own(Req r, Row c) {
        if (!c.s("userId").equals(r.me().s("id"))) throw new Fail(300111, "not your card");
        return c;
    }

    private List<Row> newest(Collection<Row> rows, Predicate<Row> f) {
        return rows.stream().filter(f).sorted(Comparator.comparingLong((Row x) -> x.l("seq")).reversed()).collect(Collectors.toList());
    }

    private List<Row> posts(Predicate<Row> f) {
        return newest(cards.values(), c -> POSTS.contains(c.i("type")) && live(c) && f.test(c));
    }

    private List<Row> cardsOf(String userId, Set<Integer> types) {
        return newest(cards.values(), c -> c.s("userId").equals(userId) && live(c) && (types == null || types.contains(c.i("type"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Row> tabsOf(Row c) { return (List<Row>) c.get("tabs"); }

    private Row cardView(Row c, String viewer) {
        Row u = users.get(c.s("userId")), v = new Row();
        for (String k : List.of("id", "userId", "type", "title", "textContent", "thumbnailUrl", "mediaUrl", "tabs", "location",
                "createTime", "praiseNum", "collectNum", "reviewNum", "readNum", "shareNum", "deviceLogId", "isPrivate")) v.put(k, c.get(k));
        return v.with("userName", u.s("nickName")).with("userImgUrl", u.s("imgUrl")).with("userNationCode", u.s("userNationCode"))
                .with("userNationImg", u.s("userNationImg")).with("userCountryName", u.s("oneDistrictName"))
                .with("praiseYn", praises.contains(viewer + "|" + c.s("id")) ? 1 : 0)
                .with("collectYn", collects.containsKey(viewer + "|" + c.s("id")) ? 1 : 0)
                .with("userFollowYn", follows.contains(viewer + "|" + c.s("userId")) ? 1 : 0);
    }

    private List<Row> cardViews(List<Row> list, String viewer) {
        return list.stream().map(c -> cardView(c, viewer)).collect(Collectors.toList());
    }

    private void deleteCard(Row c) {
        String id = c.s("id");
        cards.remove(id);
        praises.removeIf(k -> k.endsWith("|" + id));
        collects.keySet().removeIf(k -> k.endsWith("|" + id));
        reads.values().removeIf(x -> x.s("cardId").equals(id));
        Set<String> gone = reviews.values().stream().filter(v -> v.s("cardId").equals(id)).map(v -> v.s("id")).collect(Collectors.toSet());
        reviews.keySet().removeAll(gone);
        reviewPraises.removeIf(k -> gone.contains(k.substring(k.indexOf('|') + 1)));
        messages.values().removeIf(m -> m.s("cardId").equals(id));
        logs.remove(c.s("deviceLogId"));
    }

    private Row reviewView(Row v, String viewer) {
        Row u = users.getOrDefault(v.s("userId"), new Row()), parent = reviews.get(v.s("parentReviewId"));
        return new Row().with("id", v.s("id")).with("content", v.s("content")).with("createTime", v.s("createTime"))
                .with("isPraise", reviewPraises.contains(viewer + "|" + v.s("id")) ? 1 : 0).with("praiseNum", v.i("praiseNum"))
                .with("reviewUserId", v.s("userId")).with("reviewUserName", u.s("nickName")).with("reviewUserImgUrl", u.s("imgUrl"))
                .with("parentReview", parent == null ? null : new Row().with("id", parent.s("id"))
                        .with("reviewUserName", users.getOrDefault(parent.s("userId"), new Row()).s("nickName")).with("content", parent.s("content")));
    }

    // ---------------------------------------------------------------- tags

    private Row addTag(String name, int type) {
        String id = hex();
        int order = tags.values().stream().mapToInt(t -> t.i("orderNumber")).max().orElse(0) + 1;
        Row t = new Row().with("id", id).with("tabName", name).with("orderNumber", order).with("type", type)
                .with("createTime", System.currentTimeMillis()).with("updateTime", now()).with("isEnable", 1);
        tags.put(id, t);
        return t;
    }

    private List<Row> tagList(Predicate<Row> f) {
        return tags.values().stream().filter(t -> t.i("isEnable") == 1 && f.test(t))
                .sorted(Comparator.comparingInt(t -> t.i("orderNumber"))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- devices and logs

    private Row deviceBy(String field, String value) {
        return devices.values().stream().filter(d -> d.s(field).equals(value)).findFirst()
                .orElseThrow(() -> new Fail(200005, "device not found"));
    }

    private Row addDevice(Row d) {
        String id = hex();
        devices.put(id, d.with("id", id).with("regTime", now()).with("serviceTime", LocalDateTime.now().plusYears(1).format(TIME)).with("updateStatus", 0));
        return d;
    }

    private JsonObject firmware(String type) {
        JsonElement e = seed.getAsJsonObject("firmware").get(type);
        return e == null ? null : e.getAsJsonObject();
    }

    private int isUpdate(Row d) {
        JsonObject fw = firmware(d.s("deviceTypeId"));
        if (fw == null || compareVersions(fw.get("firmwareVersion").getAsString(), d.s("sVersion")) <= 0) return 0;
        return fw.has("policy") ? fw.get("policy").getAsInt() : 1;
    }

    private Row updateInfo(Row d) {
        JsonObject fw = firmware(d.s("deviceTypeId"));
        int up = isUpdate(d);
        return new Row().with("deviceId", d.s("id")).with("stName", d.s("stName")).with("deviceTypeId", d.s("deviceTypeId"))
                .with("currentFirmwareVersion", d.s("sVersion")).with("currentHardwareVersion", d.s("hVersion"))
                .with("currentBlVersion", d.s("blVersion")).with("currentSpecialVersion", d.s("specialVersion"))
                .with("firmwareVersion", fw == null ? d.s("sVersion") : fw.get("firmwareVersion").getAsString())
                .with("description", fw == null ? "" : fw.get("description").getAsString()).with("url", fw == null ? "" : fw.get("url").getAsString())
                .with("updateStatus", d.i("updateStatus")).with("isupdate", up).with("msg", up > 0 ? 1 : 0)
                .with("deviceUsersave", 1).with("deviceConnectLogsave", 1);
    }

    private Row deviceDetail(Row d) {
        Row v = new Row().with("deviceId", d.s("id")).with("deviceTypeId", d.s("deviceTypeId"));
        for (String k : List.of("sn", "machineSn", "deviceName", "regTime", "serviceTime", "stUuid", "hVersion", "sVersion", "blVersion",
                "specialVersion", "stName")) v.put(k, d.s(k));
        return v.with("isUpdate", isUpdate(d));
    }

    private Object addLog(Req r, Set<String> types) {
        Row me = r.me();
        String type = r.need("deviceTypeId"), dev = r.str("deviceId");
        if (!types.contains(type)) throw new Fail(501, "wrong device type");
        if (!dev.isEmpty() || !type.equals("h1Pro")) {
            Row d = devices.get(dev);
            if (d == null) throw new Fail(200016, "device does not exist");
            if (!d.s("deviceTypeId").equals(type)) throw new Fail(501, "wrong device type");
        }
        long ts = toLong(r.need("logTimestamp"), 0);
        for (Row l : logs.values())
            if (l.s("userId").equals(me.s("id")) && l.s("deviceId").equals(dev) && l.s("deviceTypeId").equals(type) && l.l("logTimestamp") == ts)
                return l.s("id");
        String id = hex();
        Row l = new Row().with("id", id).with("userId", me.s("id")).with("deviceId", dev).with("deviceTypeId", type).with("logTimestamp", ts)
                .with("stName", r.str("stName")).with("cardId", "").with("logIsRead", 0).with("logType", 0);
        for (String k : List.of("maxDepth", "mixTemperature", "averageDepth", "averageTemperature", "depthInterval", "activity", "waterFlow", "animal", "weather"))
            l.put(k, r.str(k));
        l.with("depthList", r.get("depthList") == null ? "[]" : r.get("depthList"))
                .with("temperatureList", r.get("temperatureList") == null ? "[]" : r.get("temperatureList"))
                .with("temperatureInterval", r.num("temperatureInterval", 0)).with("activityTime", r.num("activityTime", 0));
        for (String k : List.of("yaw", "roll", "pitch")) l.put(k, numbers(r.str(k)));
        l.put("trajectory", strings(r.str("trajectory")));
        logs.put(id, l.with("seq", ++seq).with("createTime", now()));
        return id;
    }

    private Object updateLog(Req r) {
        Row c = own(r, logCard(r.need("cardId")));
        JsonObject d;
        try { d = JsonParser.parseString(r.need("data")).getAsJsonObject(); } catch (RuntimeException e) { throw new Fail(500, "data is not JSON"); }
        if (d.has("title")) c.put("title", js(d, "title"));
        if (d.has("textContent")) c.put("textContent", js(d, "textContent"));
        setMedia(c, d);
        Row log = logs.get(c.s("deviceLogId"));
        log.put("logType", r.num("logType", log.i("logType")));
        surroundings(r, log);
        return "";
    }

    private static void surroundings(Req r, Row log) {
        for (String k : List.of("activity", "waterFlow", "animal", "weather")) if (r.get(k) != null) log.put(k, r.get(k));
    }

    private Row logItem(Row c, Row l) {
        return new Row().with("id", l.s("id")).with("cardId", c.s("id")).with("userId", c.s("userId")).with("deviceTypeId", l.s("deviceTypeId"))
                .with("title", c.s("title")).with("logTimestamp", l.l("logTimestamp")).with("maxDepth", l.s("maxDepth"))
                .with("mixTemperature", l.s("mixTemperature")).with("activityTime", l.i("activityTime")).with("logIsRead", l.i("logIsRead"))
                .with("location", c.get("location"));
    }

    private Row logDetail(Row c, String viewer) {
        Row l = logs.get(c.s("deviceLogId")), v = cardView(c, viewer);
        for (String k : List.of("deviceId", "deviceTypeId", "logType", "maxDepth", "mixTemperature", "averageDepth", "averageTemperature",
                "depthList", "temperatureList", "depthInterval", "activityTime", "logTimestamp", "activity", "waterFlow", "animal", "weather",
                "yaw", "roll", "pitch", "trajectory")) v.put(k, l.get(k));
        v.with("deviceLogId", l.s("id")).with("temperatureInterval", l.i("temperatureInterval")).with("temperatureLnterval", l.i("temperatureInterval"));
        for (String k : List.of("one", "two", "three", "four")) v.with(k + "DistrictCode", "").with(k + "DistrictName", "");
        return v;
    }

    private static List<Double> numbers(String text) {
        List<Double> out = new ArrayList<>();
        for (String part : text.replaceAll("[\\[\\]\\s]", "").split(",")) {
            try { if (!part.isEmpty()) out.add(Double.parseDouble(part)); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    private static List<String> strings(String text) {
        List<String> out = new ArrayList<>();
        try { for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) out.add(e.getAsString()); } catch (RuntimeException ignored) { }
        return out;
    }

    // ---------------------------------------------------------------- seed and files

    private void loadSeed() throws IOException {
        for (JsonElement e : seed.getAsJsonArray("tags")) addTag(e.getAsString(), 0);
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            Row d = new Row();
            e.getAsJsonObject().entrySet().forEach(x -> d.put(x.getKey(), x.getValue().getAsString()));
            addDevice(d);
        }
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            String path = "/" + f.get("path").getAsString(), text = js(f, "text");
            int size = toInt(js(f, "size"), 4096);
            byte[] data;
            switch (js(f, "kind")) {
                case "png": data = png(Integer.parseInt(js(f, "color").replace("#", ""), 16), 64, 36); break;
                case "pdf": data = pdf(text); break;
                case "mp4": data = mp4(text); break;
                case "html": data = text.getBytes(StandardCharsets.UTF_8); break;
                case "gz": ByteArrayOutputStream b = new ByteArrayOutputStream();
                    try (GZIPOutputStream z = new GZIPOutputStream(b)) { z.write(pattern(size, path)); }
                    data = b.toByteArray(); break;
                default: data = pattern(size, path);
            }
            files.put(path, data);
        }
    }

    private List<JsonElement> list(String name, Predicate<JsonElement> f) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) if (f.test(e)) out.add(e);
        return out;
    }

    private static boolean matches(JsonElement e, String field, String value) {
        return e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value);
    }

    private JsonElement byLanguage(String name, Req r) {
        JsonObject o = seed.getAsJsonObject(name);
        return o.has(r.str("language")) ? o.get(r.str("language")) : o.get("en");
    }

    private static byte[] pattern(int size, String salt) {
        byte[] b = new byte[size];
        int h = salt.hashCode();
        for (int i = 0; i < size; i++) { h = h * 1103515245 + 12345; b[i] = (byte) (h >>> 16); }
        return b;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (int v : new int[]{data.length}) out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 760 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) { at[i] = s.length(); s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
        int xref = s.length();
        s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) s.append(String.format("%010d 00000 n \n", a));
        s.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An MP4 file-type box followed by a free box carrying the title (enough for downloads, not for playing). */
    static byte[] mp4(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        int n = t.length + 8;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 'f', 'r', 'e', 'e'});
        out.writeBytes(t);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private <T> List<T> page(List<T> all, Req r) {
        int size = r.num("pageSize", 10), from = (Math.max(1, r.num("currentPage", 1)) - 1) * (size <= 0 ? 10 : size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + (size <= 0 ? 10 : size))));
    }

    /** Compares dotted versions by their number groups ("V1.2.10" > "1.2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? toLong(x[i], 0) : 0, q = i < y.length ? toLong(y[i], 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static String js(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String s, int d) { return (int) toLong(s, d); }

    static long toLong(String s, long d) {
        if (s == null || s.trim().isEmpty()) return d;
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e2) { return d; }
        }
    }

    private String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String now() { return LocalDateTime.now().format(TIME); }
}
