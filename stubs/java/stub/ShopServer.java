/*
 * Stand-in for the shop's server (it cannot be had here). A small HTTP server on 127.0.0.1:80 that
 * answers for the app's hosts (stubs/hosts points them here): api.example under /PolyProducts2.0/,
 * m.openshop.example, wx.shop.example and m.shop.example. Its state is kept in memory, seeded from
 * stubs/shop-data.json; every reply is computed from the request and that state. The SMS gateway's
 * stand-in writes each code it issues to this server's log (standard output), as a phone would show it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopServer implements HttpHandler {
    private static ShopServer running;

    /** The state: shopkeepers, brands, notices... as in the data file. Tests may read or change it. */
    public JSONObject data;
    /** What the server logged, SMS codes included. */
    public final List<String> log = new ArrayList<String>();
    /** Files uploaded to action/upload_upload, served back under img/. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final File dir;

    private ShopServer(File dir) throws IOException {
        this.dir = dir;
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", this);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once per process (stubs/ is found from the working folder) and returns it. */
    public static synchronized ShopServer start() throws IOException {
        if (running == null) {
            running = new ShopServer(new File(System.getProperty("stubs.dir", "stubs")));
        }
        return running;
    }

    /** Back to the data file's state, with no sessions and no codes. */
    public synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(dir, "shop-data.json").toPath()), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        sessions.clear();
        smsCodes.clear();
        uploads.clear();
        log.clear();
    }

    synchronized void log(String line) {
        log.add(line);
        System.out.println("[shop server] " + line);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.contains("/img/") || path.endsWith(".jpg") || path.endsWith(".png")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                File f = new File(dir, "img/" + name);
                byte[] uploaded = uploads.get(name);
                send(ex, 200, "image/png", uploaded != null ? uploaded : Files.readAllBytes((f.exists() ? f : new File(dir, "img/placeholder.png")).toPath()));
                return;
            }
            Request req = new Request(ex, body);
            Object reply;
            synchronized (this) {
                log(ex.getRequestMethod() + " " + req.host + path + " " + req.params);
                reply = Endpoints.answer(this, path.substring(path.lastIndexOf('/') + 1), req);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                boolean json = reply instanceof JSONObject;
                send(ex, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", reply.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- state helpers used by the endpoints

    /** A new token and sessionId pair for the shopkeeper. */
    JSONObject signIn(JSONObject keeper, JSONObject reply) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token + "/" + sessionId, keeper);
        reply.put("token", token);
        reply.put("sessionId", sessionId);
        return reply;
    }

    /**
     * The shopkeeper the request's token and sessionId (or its userId cookie) were issued to, or null.
     * A call that sends no sessionId at all (the customer remark) is known by its token.
     */
    JSONObject session(Request req) {
        String sessionId = req.get("sessionId") != null ? req.get("sessionId") : req.cookie("userId");
        for (Map.Entry<String, JSONObject> e : sessions.entrySet()) {
            String[] pair = e.getKey().split("/");
            if (pair[0].equals(req.get("token")) && (sessionId == null || pair[1].equals(sessionId))) {
                return e.getValue();
            }
        }
        return null;
    }

    String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        log("SMS to " + mobile + ": your verification code is " + code);
        return code;
    }

    /** True once for the code last issued to the mobile. */
    boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public JSONObject keeperBy(String key, Object value) throws JSONException {
        JSONArray keepers = data.getJSONArray("shopkeepers");
        for (int i = 0; i < keepers.length(); i++) {
            JSONObject k = keepers.getJSONObject(i);
            if (value != null && String.valueOf(value).equals(k.optString(key, null))) {
                return k;
            }
        }
        return null;
    }

    JSONObject brand(int brandId) throws JSONException {
        JSONArray brands = data.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (brands.getJSONObject(i).getInt("brandId") == brandId) {
                return brands.getJSONObject(i);
            }
        }
        return null;
    }

    String url(String path) {
        return "http://api.example/PolyProducts2.0/" + path;
    }

    /** The query, a form body or a JSON body, as one map. */
    static class Request {
        final String host;
        final Map<String, String> params = new HashMap<String, String>();
        final byte[] body;
        final String type;
        final String cookies;

        Request(HttpExchange ex, byte[] body) throws Exception {
            this.body = body;
            cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":.*", "");
            parse(ex.getRequestURI().getRawQuery());
            type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, "UTF-8").trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
                    String k = it.next();
                    params.put(k, json.get(k).toString());
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(text);
            }
        }

        private void parse(String query) throws Exception {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String get(String key) {
            return params.get(key);
        }

        String cookie(String name) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith(name + "=")) {
                    return c.substring(name.length() + 1);
                }
            }
            return null;
        }

        /** The first file of a multipart/form-data body, or null. */
        byte[] file() throws IOException {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return null;
            }
            byte[] boundary = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes("ISO-8859-1");
            String text = new String(body, "ISO-8859-1");
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
            if (start < 0) {
                return null;
            }
            int end = text.indexOf(new String(boundary, "ISO-8859-1"), start);
            return java.util.Arrays.copyOfRange(body, start + 4, end < 0 ? body.length : end);
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }
}
