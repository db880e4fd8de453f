// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server (its real one can't be reached): HTTPS on 127.0.0.1:666 (REST routes)
 * and :443 (the index.php?r=ctrl/action routes of ui/), state in memory ({@link Db}, loaded from
 * stub-data.json), every answer computed from that state and the request. Routes live in the classes of this
 * package whose names end in "Routes" (each has a static register()). See the README's stand-in section.
 */
public final class StubServer {

    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A raw answer (pictures, pages): bytes with their content type. */
    public static final class Raw {
        public final String type;
        public final byte[] body;
        public final int status;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new TreeMap<>();
    private static boolean started;
    private static final List<HttpsServer> SERVERS = new ArrayList<>();

    private StubServer() {
    }

    /** Adds a route: "/ctrl/action" for the REST paths, "ctrl/action" for the index.php?r= routes. */
    public static void route(String key, Route h) {
        ROUTES.put(key, h);
    }

    /** Starts the server once per JVM (waits while another JVM holds the ports). */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            Db.load();
            registerAll();
            SSLContext ssl = sslContext();
            // Another Robolectric sandbox (class loader) of this JVM may run a copy of this class: the newest takes over.
            Object prev = System.getProperties().get("stubserver.servers");
            if (prev instanceof List) {
                for (Object s : (List<?>) prev) {
                    ((HttpsServer) s).stop(0);
                }
            }
            long deadline = System.currentTimeMillis() + 15 * 60_000L;
            boolean said = false;
            while (true) {
                try {
                    for (int port : new int[]{666, 443}) {
                        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                        SERVERS.add(s);
                        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                        s.createContext("/", StubServer::serve);
                        s.setExecutor(EXECUTOR);
                    }
                    break;
                } catch (BindException e) {
                    for (HttpsServer s : SERVERS) {
                        s.stop(0);
                    }
                    SERVERS.clear();
                    if (System.currentTimeMillis() > deadline) {
                        throw e;
                    }
                    if (!said) {
                        System.err.println("stub server: ports 666/443 busy (another JVM's stub server?), waiting");
                        said = true;
                    }
                    Thread.sleep(500 + (long) (Math.random() * 1000));
                }
            }
            for (HttpsServer s : SERVERS) {
                s.start();
            }
            System.getProperties().put("stubserver.servers", SERVERS);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** One thread serves every request, so handlers touch the state without locks. */
    private static final java.util.concurrent.ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Runs the server standalone until killed. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
        }
        ensureStarted();
        System.out.println("stub server on https://127.0.0.1:666 and :443, routes: " + ROUTES.keySet());
        Thread.currentThread().join();
    }

    private static void registerAll() throws Exception {
        List<String> names = new ArrayList<>();
        URL classFile = StubServer.class.getResource("StubServer.class");
        File[] files = new File(classFile.toURI()).getParentFile().listFiles();
        for (File f : files) {
            String n = f.getName();
            if (n.endsWith("Routes.class")) {
                names.add(n.substring(0, n.length() - 6));
            }
        }
        names.sort(null);
        for (String n : names) {
            try {
                Class.forName("stubserver." + n).getMethod("register").invoke(null);
            } catch (ReflectiveOperationException | LinkageError e) {
                System.err.println("stub server: " + n + ".register() failed, its routes are missing");
                e.printStackTrace();
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @SuppressWarnings("unchecked")
    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Object out;
            Route h = ROUTES.get(r.route);
            if (r.path.startsWith("/pic/") || r.path.startsWith("/upload/")) {
                out = picture(r.path);
            } else if (h == null) {
                out = new Raw(404, "application/json", GSON.toJson(fail(404, "no route " + r.route)).getBytes(StandardCharsets.UTF_8));
            } else {
                out = h.handle(r);
            }
            // a later page of a paged REST list with nothing on it: code 1, "nothing more"
            if (r.pagedItems == 0 && r.i("pageIndex", 0) > 0 && out instanceof Map && Integer.valueOf(200).equals(((Map<?, ?>) out).get("code"))) {
                ((Map<String, Object>) out).putAll(obj("code", 1, "resultDesc", "没有更多了"));
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            if (Boolean.getBoolean("stub.log")) {
                System.err.println("stub " + r.method + " " + ex.getRequestURI() + " -> " + raw.status + " "
                        + (raw.type.startsWith("application/json") ? new String(raw.body, StandardCharsets.UTF_8) : raw.body.length + " bytes"));
            }
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            ex.getResponseBody().write(raw.body);
        } catch (Throwable t) {
            System.err.println("stub server: " + ex.getRequestURI());
            t.printStackTrace();
            try {
                byte[] b = GSON.toJson(fail(500, String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
                // the answer is already under way
            }
        } finally {
            ex.close();
        }
    }

    // ---- answers -------------------------------------------------------------------------------------

    /** {code:200, resultDesc, data}. */
    public static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    /** {code, resultDesc} with no data (failures, "no more"). */
    public static Map<String, Object> fail(int code, String desc) {
        return reply(code, desc, null);
    }

    public static Map<String, Object> reply(int code, String desc, Object data) {
        Map<String, Object> m = obj("code", code, "resultDesc", desc);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** An ordered JSON object from key/value pairs: obj("a", 1, "b", list). Null values are left out. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** The page [pageIndex, pageIndex + pageCount) of a list (pageIndex is an item offset, pageCount 10 by default). */
    public static <T> List<T> page(List<T> all, Req r) {
        int from = Math.max(0, r.i("pageIndex", 0));
        int n = Math.max(0, r.i("pageCount", 10));
        List<T> l = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + n)));
        r.pagedItems = Math.max(0, r.pagedItems) + l.size();
        return l;
    }

    /** The ui/ paging: page_index from 1 (0 taken as 1), count items a page (20 by default). */
    public static <T> List<T> pageUi(List<T> all, Req r) {
        int n = Math.max(1, r.i("count", 20));
        int from = (Math.max(1, r.i("page_index", 1)) - 1) * n;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + n)));
    }

    // ---- pictures ------------------------------------------------------------------------------------

    /** Picture URL for a plain generated image: https://api.example:666/pic/W/H/RRGGBB.png (or AARRGGBB). */
    public static String pic(int w, int h, String colour) {
        return "https://api.example:666/pic/" + w + "/" + h + "/" + colour + ".png";
    }

    static final Map<String, byte[]> UPLOADS = new LinkedHashMap<>();

    /** Keeps uploaded bytes and gives the URL that serves them back. */
    public static String store(Req.Upload f) {
        String name = (UPLOADS.size() + 1) + (f.filename != null && f.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        UPLOADS.put(name, f.data);
        return "https://api.example:666/upload/" + name;
    }

    static Raw picture(String path) throws Exception {
        String[] p = path.split("/");
        if ("upload".equals(p[1])) {
            byte[] b = UPLOADS.get(p[2]);
            return b == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, p[2].endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        int w = Integer.parseInt(p[2]), h = Integer.parseInt(p[3]);
        String c = p[4].replace(".png", "");
        long v = Long.parseLong(c, 16);
        Color colour = new Color((int) v, c.length() == 8);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] row = new int[w];
        Arrays.fill(row, colour.getRGB());
        for (int y = 0; y < h; y++) {
            img.setRGB(0, y, w, 1, row, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }
}
