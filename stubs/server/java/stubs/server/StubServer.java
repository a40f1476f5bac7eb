package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's two back ends (the Yz shop API and the Byn API), which can't be had here.
 * It answers the routes that the app sends from its own state (members, SMS codes, tokens) and
 * from the plain data files in stubs/server/data. A code sent by SMS is printed to its log.
 *
 * Yz answers are {"result": 1 | 0, "msg": ..., "data": ...}; a request that needs a logged-in
 * member and has no valid yz_token gets HTTP 401.
 *
 * Start: java ... stubs.server.StubServer [port] [data folder]; defaults 8765, stubs/server/data.
 */
public class StubServer {
    /** The port that the app's address strings name. */
    public static final int PORT = 8765;
    private static final SecureRandom random = new SecureRandom();

    final Gson gson = new Gson();
    /** The folder of the data files, read again at each request that uses one. */
    public final Path data;
    final JsonObject settings;
    final Map<String, Member> members = new ConcurrentHashMap<>();
    /** token to member uid */
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** mobile + ":" + sms type to the last code sent */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Byn tokens (v2 and v3 apart) to member uid */
    final Map<String, Integer> bynTokens = new ConcurrentHashMap<>(), bynTokensV3 = new ConcurrentHashMap<>();
    /** image captcha key to its text */
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** uploaded file name to its bytes */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Map<String, Function<Request, Object>> yzRoutes = new HashMap<>();
    final Map<String, Function<Request, Object>> bynRoutes = new HashMap<>();
    private final Set<String> answered = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private int nextUid = 1;

    /** One member, kept as the Yz API sends it. */
    static class Member {
        int uid;
        String mobile;
        String password;
        String recommend_code;
        String nickname;
        String invite_code;
        String weixin_code;
        String xg_token;
        /** the extra form's data, kept as it was sent */
        JsonObject diy_form;
    }

    /** A failed request: its message goes back as the answer's msg. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(String message) {
            this(200, message);
        }

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One incoming request: the query and body parameters together. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        /** multipart files: field name to file name and bytes */
        final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();
        JsonObject json = new JsonObject();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String require(String name, String message) {
            if (get(name).isEmpty()) {
                throw new Refused(message);
            }
            return get(name);
        }
    }

    public StubServer(int port, Path data) throws IOException {
        this.data = data;
        settings = JsonParser.parseString(read("settings.json")).getAsJsonObject();
        for (Member member : gson.fromJson(read("members.json"), Member[].class)) {
            members.put(member.mobile, member);
            nextUid = Math.max(nextUid, member.uid + 1);
        }
        YzRoutes.register(this);
        BynRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api.php", exchange -> handle(exchange, yzRoutes, request -> request.get("route"), "result", 1, 0));
        http.createContext("/byn/", exchange -> handle(exchange, bynRoutes,
                request -> exchange.getRequestURI().getPath().substring("/byn/".length()), "code", 200, 400));
        http.createContext("/captcha.png", exchange -> send(exchange, 200, "image/png",
                Captcha.draw(captchas.getOrDefault(query(exchange).get("key"), ""))));
        http.createContext("/uploads/", exchange -> {
            byte[] file = uploads.get(exchange.getRequestURI().getPath().substring("/uploads/".length()));
            send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
        });
        http.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent by SMS to this number, as printed in the log. */
    public String sentCode(String mobile) {
        String code = null;
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getKey().startsWith(mobile + ":")) {
                code = entry.getValue();
            }
        }
        return code;
    }

    /** This server's address, where it serves captchas and uploads. */
    String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A data file's JSON, with {base} standing for this server's address. */
    JsonElement json(String name) {
        try {
            return JsonParser.parseString(read(name).replace("{base}", base()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extra form that was kept for the member of this number, as sent. */
    public String diyFormOf(String mobile) {
        return String.valueOf(members.get(mobile).diy_form);
    }

    /** Whether this route has been answered since the server started. */
    public boolean answered(String route) {
        return answered.contains(route);
    }

    /** The text of the captcha picture that this key names, as a person reads it. */
    public String captchaText(String key) {
        return captchas.get(key);
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    void log(String line) {
        System.out.println("[stub server] " + line);
    }

    synchronized Member newMember(String mobile) {
        Member member = new Member();
        member.uid = nextUid++;
        member.mobile = mobile;
        member.recommend_code = String.format("A%05d", member.uid);
        // A member without a number (WeChat login) is kept under its uid.
        members.put(mobile.isEmpty() ? "uid:" + member.uid : mobile, member);
        return member;
    }

    String newToken(Member member, Map<String, Integer> map) {
        String token = UUID.randomUUID().toString().replace("-", "");
        map.put(token, member.uid);
        return token;
    }

    Member memberByUid(int uid) {
        for (Member member : members.values()) {
            if (member.uid == uid) {
                return member;
            }
        }
        return null;
    }

    /** The member that the request's token names in one of the token maps, or HTTP 401. */
    @SafeVarargs
    final Member loggedIn(String token, Map<String, Integer>... maps) {
        Integer uid = null;
        for (Map<String, Integer> map : maps) {
            uid = uid == null ? map.get(token) : uid;
        }
        Member member = uid == null ? null : memberByUid(uid);
        if (member == null) {
            throw new Refused(401, "请先登录");
        }
        return member;
    }

    /** Sends a new six-digit code to the number for one purpose, and prints it to the log. */
    String sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile + ":" + purpose, code);
        log("SMS code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and uses up the code sent to the number for this purpose. */
    void checkCode(String mobile, String purpose, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile + ":" + purpose))) {
            throw new Refused("验证码错误");
        }
        codes.remove(mobile + ":" + purpose);
    }

    /**
     * Answers with the API's envelope: {codeName: ok | failed, "msg": ..., "data": ...}.
     */
    private void handle(HttpExchange exchange, Map<String, Function<Request, Object>> routes,
                        Function<Request, String> routeOf, String codeName, int ok, int failed) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        String name = null;
        try {
            Request request = parse(exchange);
            name = routeOf.apply(request);
            Function<Request, Object> route = routes.get(name);
            if (route == null) {
                throw new Refused(404, "no route " + name);
            }
            answer.add("data", gson.toJsonTree(route.apply(request)));
            answer.addProperty(codeName, ok);
            answer.addProperty("msg", "成功");
        } catch (Refused e) {
            status = e.status;
            answer.addProperty(codeName, failed);
            answer.addProperty("msg", e.getMessage());
            answer.add("data", new JsonArray());
        } catch (RuntimeException e) {
            status = 500;
            answer.addProperty(codeName, failed);
            answer.addProperty("msg", String.valueOf(e));
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + answer.get("msg"));
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        if (name != null) {
            answered.add(name);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Request request = new Request();
        addForm(request, exchange.getRequestURI().getRawQuery());
        return request.params;
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        addForm(request, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Read as ISO-8859-1 so that multipart bytes survive; text is decoded again below.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (type == null || !type.startsWith("multipart/")) {
            body = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : request.json.entrySet()) {
                JsonElement value = entry.getValue();
                request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(request, body);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(request, type, body.getBytes(StandardCharsets.ISO_8859_1));
        }
        return request;
    }

    static void addForm(Request request, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int at = pair.indexOf('=');
            String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
            String value = at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
            request.params.put(name, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
