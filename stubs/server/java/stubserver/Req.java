// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in server: its route, parameters (query, form, multipart) and files, and who asks. */
public final class Req {

    /** A file part of a multipart body. */
    public static final class Upload {
        public String name, filename, contentType;
        public byte[] data;
    }

    public final HttpExchange ex;
    public final String method, path;
    /** "/ctrl/action" for REST paths; the r= value ("ctrl/action") for .../index.php. */
    public final String route;
    /** Query, form and multipart text fields (a later one wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The caller: token header, else token or user_id parameter; null = anonymous. */
    public final Db.User user;
    /** Items that {@link StubServer#page} handed out for this request; -1 = not a paged list. */
    int pagedItems = -1;

    Req(HttpExchange ex) throws Exception {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
        route = path.endsWith("index.php") ? s("r", "") : path;
        String token = ex.getRequestHeaders().getFirst("token");
        Db.User u = token == null ? null : Db.byToken(token);
        if (u == null) {
            u = Db.byToken(s("token", ""));
        }
        if (u == null && i("user_id", 0) > 0) {
            u = Db.user(i("user_id", 0));
        }
        user = u;
    }

    /** The parameter, or null when absent. */
    public String s(String k) {
        return params.get(k);
    }

    /** The parameter, or def when absent. */
    public String s(String k, String def) {
        String v = params.get(k);
        return v == null ? def : v;
    }

    /** The parameter as an int, or def when absent or not a number. */
    public int i(String k, int def) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The caller's user id, 0 when anonymous. */
    public int uid() {
        return user == null ? 0 : user.id;
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            params.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            String head = all.substring(start, headEnd);
            byte[] data = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.name = name;
                u.filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                u.data = data;
                int ct = head.toLowerCase().indexOf("content-type:");
                u.contentType = ct < 0 ? null : head.substring(ct + 13).split("\r\n")[0].trim();
                files.put(name, u);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
