/*
 * Stands in for the app's HTTP API server (the paths in com.zalremex.chejia.net.ApiService, and the VIN host's
 * /vin/vin2car and /vin/click). A small in-memory server on 127.0.0.1: each endpoint does its work from the
 * request's parameters; what one call stores, the next reads. Uploaded files are kept under a temp folder and
 * served back by URL. Replies have the BaseGsonBean shape: {"head":{"status":1|code,"msg":...},"data":...}.
 * Run on its own: java -cp <test class path> com.zalremex.server.ApiServer [port]
 */
package com.zalremex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** BaseGsonBean.CODE_TOKEN_EXPIRED */
    static final int CODE_TOKEN_EXPIRED = -2;
    static final int CODE_FAILED = 0;

    /** Told whenever the members of a chat group change, e.g. ChatServer.setGroupMembers(gid, uids). */
    public interface GroupMembersListener {
        void groupMembersChanged(int gid, List<Integer> uids);
    }

    interface Handler {
        Object handle(Request request);
    }

    /** A failed call: its code and message go into head. */
    static class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply that is not JSON (a web page or a served file). */
    static class RawReply {
        final String contentType;
        final byte[] body;

        RawReply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        static RawReply html(String title, String body) {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                    + escape(title) + "</h3>" + body + "</body></html>";
            return new RawReply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its parameters (query, form body or multipart parts), its file part and the caller. */
    static class Request {
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        byte[] file;
        String fileName;
        Store.User user;

        Request(String path) {
            this.path = path;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        String require(String name, String what) {
            String value = get(name);
            if (value.isEmpty()) {
                throw new ApiException(CODE_FAILED, "请填写" + what);
            }
            return value;
        }

        int getInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        double getDouble(String name, double defaultValue) {
            try {
                return Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        Store.User me() {
            return user;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static PrintStream log = System.out;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Handler> openRoutes = new HashMap<String, Handler>();
    private final Map<String, Handler> userRoutes = new HashMap<String, Handler>();
    final Store store;
    final File uploadDir;
    final CarLibrary carLibrary;

    private ApiServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("apiserver-uploads").toFile();
        uploadDir.deleteOnExit();
        File assets = new File(System.getProperty("apiserver.assets", "src/main/assets"));
        carLibrary = new CarLibrary(new File(assets, "series.db"), new File(assets, "city.db"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(this);
        new AccountApi(this).register();
        new MarketApi(this).register();
        new RateApi(this).register();
        new GroupApi(this).register();
        new PublishApi(this).register();
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        log.println("ApiServer listening on " + baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for ApiService.baseUrl (and the VIN host). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The code last sent by SMS to this phone (no phone exists: it is also printed in the log). */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.SmsCode code = store.smsCodes.get(phone);
            return code == null ? null : code.code;
        }
    }

    /** The platform's acts on a user (steps of the phone stand-in); each returns the user's id, null if none. */
    public Integer certify(String phone) {
        return act(phone, user -> user.isAccred = 1); // the appraiser application accepted
    }

    /** The user's session token stops being valid, as when it runs out on the real server. */
    public Integer expire(String phone) {
        return act(phone, user -> {
            store.tokens.remove(user.token);
            user.token = null;
        });
    }

    public Integer userId(String phone) {
        return act(phone, user -> { });
    }

    /** The invitation code the user can give to others (shown on the app's invite-code screen). */
    public String inviteCode(String phone) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            return user == null ? null : user.invCode;
        }
    }

    /** The help-sell and help-buy requests received, oldest first, as the log prints them. */
    public List<String> helpRequests() {
        synchronized (store) {
            List<String> list = new ArrayList<String>();
            for (Store.Request request : store.requests.values()) {
                list.add(request.toString());
            }
            return list;
        }
    }

    private Integer act(String phone, java.util.function.Consumer<Store.User> act) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            if (user == null) return null;
            act.accept(user);
            return user.id;
        }
    }

    public void setGroupMembersListener(GroupMembersListener listener) {
        store.groupListener = listener;
    }

    /** Told (user id, points) when the platform gives a user points unasked, e.g. ChatServer.resource(uid, points). */
    public void setScoreListener(java.util.function.BiConsumer<Integer, Integer> listener) {
        store.scoreListener = listener;
    }

    /**
     * A path anyone may call; a token, when sent and known, still names the caller. A path ending in '/' serves
     * the pages or files below it (a RawReply, or null when there is none).
     */
    void open(String path, Handler handler) {
        openRoutes.put(path, handler);
    }

    /** A path that needs a logged-in caller: an unknown or missing token gives CODE_TOKEN_EXPIRED. */
    void user(String path, Handler handler) {
        userRoutes.put(path, handler);
    }

    String url(String path) {
        return baseUrl() + path;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(path);
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, contentType, request);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Object reply;
            Handler handler;
            synchronized (store) {
                request.user = store.userByToken(request.get("token"));
                if ((handler = userRoutes.get(path)) != null) {
                    reply = request.user == null ? failure(CODE_TOKEN_EXPIRED, "登录已过期，请重新登录") : call(handler, request);
                } else if ((handler = openRoutes.get(path)) != null) {
                    reply = call(handler, request);
                } else if ((handler = openRoutes.get(path.substring(0, path.lastIndexOf('/') + 1))) != null) {
                    // a page or file under a folder path: nothing found there is a 404
                    Object page = handler.handle(request);
                    reply = page instanceof RawReply ? page : null;
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof RawReply) {
                send(exchange, 200, ((RawReply) reply).contentType, ((RawReply) reply).body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace(log);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object call(Handler handler, Request request) {
        try {
            Object data = handler.handle(request);
            if (data instanceof RawReply) {
                return data;
            }
            JsonObject reply = head(1, "成功");
            reply.add("data", GSON.toJsonTree(data));
            return reply;
        } catch (ApiException e) {
            return failure(e.code, e.getMessage());
        }
    }

    private static JsonObject failure(int code, String msg) {
        JsonObject reply = head(code, msg);
        reply.add("data", null);
        return reply;
    }

    private static JsonObject head(int status, String msg) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        head.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("head", head);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1;) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
