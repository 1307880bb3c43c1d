// Stands in for the app's web server (ApiImpl), Fitbit's weight log and Google Fit's body-weight data:
// one HTTP server on the server_url setting's address, all state in memory. App calls answer
// {"code","msg","data"}; all but register and login need a live token ("token" header), else code 105;
// a login that carries an expired token also answers 105. Fitbit and Google Fit need "Bearer" with a
// token from signin/token of that service, else HTTP 401.
package com.solbevio.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerStandIn {
    public static final String FITBIT = "/fitbit/1/user/-/body/log/weight.json";
    public static final String GOOGLE_FIT = "/fitness/weight";
    /** Lifetime of a new token in ms; a test lowers it (even below 0) to make tokens expire. */
    public volatile long tokenLife = 30L * 24 * 60 * 60 * 1000;
    /** Accounts by e-mail. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Fitbit weight log entries (weight, date, time) and Google Fit points, in arrival order. */
    public final List<Map<String, String>> fitbitLog = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> googleFitPoints = Collections.synchronizedList(new ArrayList<>());
    /** The app calls received, e.g. "user/login", in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> serviceTokens = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final URI base;
    private HttpServer server;

    public static class Account {
        public int id;
        public String email, password;
        public int incsync;
        public final JsonArray roles = new JsonArray();
        public JsonArray reminds;
        /** Stored weighings by role_id and weight_time. */
        public final Map<String, JsonObject> weights = new LinkedHashMap<>();
    }

    private static class Session {
        Account account;
        long expiry;
    }

    /** url: the app's server_url setting, e.g. http://127.0.0.1:8765/ */
    public ServerStandIn(String url) {
        base = URI.create(url);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String out;
        if (path.equals(FITBIT) || path.equals(GOOGLE_FIT)) {
            String service = path.equals(FITBIT) ? "fitbit" : "googlefit";
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any access token handed out by signin/token is accepted for its service for as long
            // as the stub runs. Real Fitbit and Google Fit access tokens expire.
            if (auth == null || !service.equals(serviceTokens.get(auth.replaceFirst("^Bearer ", "")))) {
                status = 401;
                out = "{\"errors\":[{\"errorType\":\"invalid_token\"}]}";
            } else if (service.equals("fitbit")) {
                Map<String, String> entry = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    entry.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                fitbitLog.add(entry);
                // The answer is 201 with a weightLog that holds only the posted form fields.
                // Fitbit's own answer to a new weight log also carries fields it adds itself, such
                // as logId and bmi, which this stub never sends.
                status = 201;
                out = "{\"weightLog\":" + new Gson().toJson(entry) + "}";
            } else {
                for (JsonElement p : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("point")) {
                    googleFitPoints.add(p.getAsJsonObject());
                }
                out = body;
            }
        } else if (path.startsWith(base.getPath())) {
            String call = path.substring(base.getPath().length());
            calls.add(call);
            JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            out = app(call, ex.getRequestHeaders().getFirst("token"), req).toString();
        } else {
            status = 404;
            out = "{}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject app(String call, String token, JsonObject req) {
        if (call.equals("user/register")) {
            String email = text(req, "email"), password = text(req, "password");
            if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                return answer(101, "Please enter a valid e-mail address", null);
            }
            if (!password.matches("[0-9a-f]{32}")) {
                return answer(102, "The password must be sent as MD5", null);
            }
            Account a = new Account();
            a.id = ids.incrementAndGet();
            a.email = email;
            a.password = password;
            JsonObject role = new JsonObject();
            role.addProperty("id", ids.incrementAndGet());
            role.addProperty("account_id", a.id);
            role.addProperty("nickname", email.substring(0, email.indexOf('@')));
            role.addProperty("sex", "男");
            role.addProperty("height", 170);
            role.addProperty("birthday", "1990-01-01");
            role.addProperty("create_time", now());
            a.roles.add(role);
            if (accounts.putIfAbsent(email, a) != null) {
                return answer(103, "This e-mail is already registered", null);
            }
            return login(a);
        }
        Session s = token == null ? null : sessions.get(token);
        boolean over = s == null || s.expiry <= System.currentTimeMillis();
        if (call.equals("user/login")) {
            if (s != null && over) {
                return answer(105, "Your session has expired, please log in again", null);
            }
            Account a = accounts.get(text(req, "email"));
            if (a == null) {
                return answer(104, "No account with this e-mail", null);
            }
            if (!a.password.equals(text(req, "password"))) {
                return answer(106, "Wrong password", null);
            }
            return login(a);
        }
        if (over) {
            return answer(105, "Please log in again", null);
        }
        Account a = s.account;
        synchronized (a) {
            switch (call) {
                case "sync/get":
                    JsonObject sync = new JsonObject();
                    sync.addProperty("incsync", a.incsync);
                    return answer(0, "", sync);
                case "sync/set":
                    a.incsync = req.get("incsync").getAsInt();
                    return answer(0, "", null);
                case "remind/update":
                    a.reminds = req.getAsJsonArray("reminds");
                    return answer(0, "", null);
                case "weight/upload":
                    JsonArray stored = new JsonArray();
                    for (JsonElement e : req.getAsJsonArray("weights")) {
                        JsonObject w = e.getAsJsonObject();
                        String key = text(w, "role_id") + " " + text(w, "weight_time");
                        JsonObject old = a.weights.get(key);
                        w.addProperty("id", old != null ? old.get("id").getAsInt() : ids.incrementAndGet());
                        w.addProperty("account_id", a.id);
                        w.addProperty("sync_time", now());
                        a.weights.put(key, w);
                        stored.add(w);
                    }
                    return answer(0, "", stored);
                case "signin/token":
                    String service = text(req, "service");
                    if (!service.equals("fitbit") && !service.equals("googlefit")) {
                        return answer(107, "Unknown service", null);
                    }
                    JsonObject tokens = new JsonObject();
                    tokens.addProperty("access_token", UUID.randomUUID().toString());
                    tokens.addProperty("refresh_token", UUID.randomUUID().toString());
                    serviceTokens.put(tokens.get("access_token").getAsString(), service);
                    return answer(0, "", tokens);
            }
        }
        return answer(404, "Unknown call " + call, null);
    }

    private JsonObject login(Account a) {
        Session s = new Session();
        s.account = a;
        s.expiry = System.currentTimeMillis() + tokenLife;
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        JsonObject account = new JsonObject();
        account.addProperty("id", a.id);
        account.addProperty("email", a.email);
        account.addProperty("last_login", now());
        JsonObject data = new JsonObject();
        data.add("account", account);
        data.addProperty("token", token);
        data.addProperty("token_expirytime", String.valueOf(s.expiry));
        data.add("roles", a.roles);
        data.add("reminds", a.reminds);
        return answer(0, "", data);
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
