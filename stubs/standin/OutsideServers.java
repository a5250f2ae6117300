// Stand-in for the outside servers the app talks to (SIGPAC/FEGA vector tiles, LayerInfo, boxes and
// lists; Catastro's Consulta_RCCOOR; IGN's PNOA WMTS; the Sentinel/NDVI services; notice images),
// which can't be reached from the test machines. A local HTTP proxy: start() points the JVM's
// http(s).proxyHost at it, it accepts CONNECT and answers over TLS as the named host with the
// certificate in standin.p12 (the same one the app trusts through its three asset .crt files), and
// every answer is computed from the request and the small data set in parcelas.json.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.IsoFields;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's requests for outside map, cadastre, orthophoto, satellite and image services
 * from a local proxy instead of the real hosts. start() loads parcelas.json and the TLS key, runs
 * a daemon accept loop and sets the JVM's proxy properties. serve() reads each request, turns a
 * CONNECT tunnel into TLS on the same socket, and passes method, path and body to answer(), which
 * picks a handler by path pattern. Unlike the real services, every reply is built from the one
 * provincia and municipio in parcelas.json, so codes for any other place give empty lists, empty
 * feature collections or no parcelaInfo. A handler that throws comes back as a 500 carrying the
 * exception text.
 */
public class OutsideServers {

    private static final double ORIGIN = 20037508.3427892;
    private static final Pattern TILE = Pattern.compile(".*/vectorsdg/vector/(parcela|recinto)@3857/(\\d+)\\.(\\d+)\\.(\\d+)\\.geojson");
    private static final Pattern BOX = Pattern.compile(".*/ServiciosVisorSigpac/query/(parcelabox|recintobox)/(.+)\\.geojson");
    private static final Pattern LIST = Pattern.compile(".*/ServiciosVisorSigpac/query/(municipios|poligonos|parcelas)/(.*)\\.json");
    private static final Pattern WEEKS = Pattern.compile(".*/sentinel/disponibilidad/([^/]+)");
    private static final Pattern SCENE = Pattern.compile(".*/sentinel/checkscene/([^/]+)/(\\d+)/(\\d+)");

    private static int port;
    private static SSLSocketFactory tls;
    private static JSONObject data;

    /**
     * Starts the stand-in once (later calls only return its port) and sends the JVM's http and
     * https traffic through it. Hosts in http.nonProxyHosts (localhost by default) stay direct.
     */
    public static synchronized int start() {
        if (port == 0) {
            try {
                System.setProperty("java.awt.headless", "true");
                data = new JSONObject(new String(read("parcelas.json"), StandardCharsets.UTF_8));
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(new java.io.ByteArrayInputStream(read("standin.p12")), "standin".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(ks, "standin".toCharArray());
                // The first provider's TLS: under Robolectric that is Conscrypt (the JDK's own TLS
                // then fails to start, as Conscrypt can't answer its EC parameter lookups).
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                ctx.createSSLEngine(); // sets up the provider's TLS classes now, before any other provider is added
                tls = ctx.getSocketFactory();
                // As on a device with the stand-in's certificate installed: connections with the
                // default trust (the maps stand-in's UrlTileProvider) accept it too.
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("standin", ks.getCertificate(ks.aliases().nextElement()));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                SSLContext client = SSLContext.getInstance("TLS");
                client.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
                final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                });
                pool.execute(() -> {
                    while (true) {
                        try {
                            final Socket s = server.accept();
                            pool.execute(() -> serve(s));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
                port = server.getLocalPort();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        return port;
    }

    /** Read from the classpath if the build copies stubs/standin there, else from the source tree. */
    private static byte[] read(String name) throws IOException {
        InputStream in = OutsideServers.class.getResourceAsStream(name);
        if (in == null) in = new FileInputStream(new File("stubs/standin", name));
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    // ---- HTTP proxy ----

    private static void serve(Socket s) {
        Socket conn = s;
        try {
            conn.setSoTimeout(30000);
            InputStream in = conn.getInputStream();
            OutputStream out = conn.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] req = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                if (req[0].equals("CONNECT")) {
                    // Unlike a real proxy, CONNECT opens no tunnel to the named host. The proxy
                    // ends TLS itself with its own certificate and then reads the decrypted
                    // requests on the same loop, so only clients that trust standin.p12 get
                    // through.
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.createSocket(conn, req[1].split(":")[0], conn.getPort(), true);
                    ssl.setUseClientMode(false);
                    conn = ssl;
                    in = ssl.getInputStream();
                    out = ssl.getOutputStream();
                    continue;
                }
                String target = req[1];
                if (target.startsWith("http://")) {
                    URI u = URI.create(target);
                    target = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
                }
                int len = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
                byte[] body = in.readNBytes(len);
                String head = "200 OK";
                String type;
                byte[] bytes;
                try {
                    Object[] a = answer(req[0], target, body);
                    type = (String) a[0];
                    bytes = (byte[]) a[1];
                } catch (Exception e) {
                    head = "500 Internal Server Error";
                    type = "text/plain";
                    bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                // Vector tiles come as gzip files, which the app unzips itself.
                head = "HTTP/1.1 " + head + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length + "\r\n"
                        + (target.contains("/vectorsdg/") && head.startsWith("200") ? "Content-Encoding: gzip\r\n" : "") + "\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) break;
            }
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                conn.close();
            } catch (IOException e) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    /** Returns {content type, body}. */
    private static Object[] answer(String method, String target, byte[] body) throws Exception {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> q = new HashMap<>();
        if (target.contains("?")) {
            for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(kv.substring(0, e).toLowerCase(Locale.ROOT), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }
        Matcher m;
        if ((m = TILE.matcher(path)).matches()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(tile(m.group(1).equals("recinto"), Integer.parseInt(m.group(2)), Long.parseLong(m.group(3)), Long.parseLong(m.group(4))).getBytes(StandardCharsets.UTF_8));
            gz.close();
            return new Object[] {"application/json", bos.toByteArray()};
        }
        if (path.endsWith("/ServiciosVisorSigpac/LayerInfo")) return json(layerInfo(q.get("layer"), q.get("id")));
        if ((m = BOX.matcher(path)).matches()) return json(box(m.group(1).equals("recintobox"), m.group(2)));
        if ((m = LIST.matcher(path)).matches()) return json(list(m.group(1), codes(m.group(2), "/")));
        if (path.endsWith("/Consulta_RCCOOR")) {
            return new Object[] {"text/xml; charset=utf-8", catastro(q.get("coordenada_x"), q.get("coordenada_y")).getBytes(StandardCharsets.UTF_8)};
        }
        if (path.endsWith("/wmts/pnoa-ma")) {
            return new Object[] {"image/jpeg", ortho(Integer.parseInt(q.get("tilematrix")), Long.parseLong(q.get("tilecol")), Long.parseLong(q.get("tilerow")))};
        }
        if ((m = WEEKS.matcher(path)).matches()) return json(new JSONObject().put("semanas", weeks(m.group(1))));
        if ((m = SCENE.matcher(path)).matches()) {
            boolean ok = scene(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            return json(new JSONObject().put("result", ok ? "OK" : "KO"));
        }
        if (method.equals("POST") && path.endsWith("/teledeteccionappvid")) {
            return json(ndvi(new JSONObject(new String(body, StandardCharsets.UTF_8))));
        }
        // Any path that no pattern matched gets a generated 320x200 PNG with status 200, whatever
        // the host or path. A real server would answer an unknown path with its own content or an
        // error, not with this image.
        return new Object[] {"image/png", noticeImage(target)};
    }

    private static Object[] json(Object o) {
        return new Object[] {"application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)};
    }

    // ---- the data set ----

    private static JSONArray parcelas() throws JSONException {
        return data.getJSONArray("parcelas");
    }

    private static double[][] ring(JSONObject o) throws JSONException {
        JSONArray a = o.getJSONArray("contorno");
        double[][] r = new double[a.length()][];
        for (int i = 0; i < r.length; i++) r[i] = new double[] {a.getJSONArray(i).getDouble(0), a.getJSONArray(i).getDouble(1)};
        return r;
    }

    /** {minX, minY, maxX, maxY} */
    private static double[] bbox(double[][] r) {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] p : r) {
            b[0] = Math.min(b[0], p[0]);
            b[1] = Math.min(b[1], p[1]);
            b[2] = Math.max(b[2], p[0]);
            b[3] = Math.max(b[3], p[1]);
        }
        return b;
    }

    private static double[] union(double[] a, double[] b) {
        return a == null ? b : new double[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3])};
    }

    /** Area in m² on the sphere, as the maps utilities' SphericalUtil.computeArea gives it. */
    private static double area(double[][] r) {
        double total = 0;
        double[] prev = r[r.length - 1];
        double prevTan = Math.tan((Math.PI / 2 - Math.toRadians(prev[1])) / 2), prevLng = Math.toRadians(prev[0]);
        for (double[] p : r) {
            double tan = Math.tan((Math.PI / 2 - Math.toRadians(p[1])) / 2), lng = Math.toRadians(p[0]);
            double t = tan * prevTan, d = lng - prevLng;
            total += 2 * Math.atan2(t * Math.sin(d), 1 + t * Math.cos(d));
            prevTan = tan;
            prevLng = lng;
        }
        return Math.abs(total * 6371009 * 6371009);
    }

    private static boolean inside(double[][] r, double x, double y) {
        boolean in = false;
        for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
            if ((r[i][1] > y) != (r[j][1] > y) && x < (r[j][0] - r[i][0]) * (y - r[i][1]) / (r[j][1] - r[i][1]) + r[i][0]) in = !in;
        }
        return in;
    }

    private static int[] codes(String s, String sep) {
        try {
            String[] parts = s.split(sep);
            int[] c = new int[parts.length];
            for (int i = 0; i < c.length; i++) c[i] = Integer.parseInt(parts[i].trim());
            return c;
        } catch (RuntimeException e) {
            return new int[0];
        }
    }

    private static boolean inMunicipio(int[] c) throws JSONException {
        return c.length >= 4 && c[0] == data.getInt("provincia") && c[1] == data.getInt("municipio") && c[2] == 0 && c[3] == 0;
    }

    /** The parcela of codes P,M,A,Z,POL,PAR[,...], or null. */
    private static JSONObject parcela(int[] c) throws JSONException {
        if (c.length < 6 || !inMunicipio(c)) return null;
        for (int i = 0; i < parcelas().length(); i++) {
            JSONObject p = parcelas().getJSONObject(i);
            if (p.getInt("poligono") == c[4] && p.getInt("parcela") == c[5]) return p;
        }
        return null;
    }

    private static JSONObject recinto(JSONObject p, int rec) throws JSONException {
        JSONArray rs = p.getJSONArray("recintos");
        for (int i = 0; i < rs.length(); i++) {
            if (rs.getJSONObject(i).getInt("recinto") == rec) return rs.getJSONObject(i);
        }
        return null;
    }

    private static String fmt(String f, double v) {
        return String.format(Locale.ROOT, f, v);
    }

    // ---- sigpac.mapama.gob.es vector tiles ----

    /** GeoJSON of the whole features whose EPSG:3857 bbox meets tile i,j (counted from the south-west). */
    private static String tile(boolean recintos, int level, long i, long j) throws JSONException {
        double size = 2 * ORIGIN / Math.pow(2, level);
        double tx = -ORIGIN + i * size, ty = -ORIGIN + j * size;
        StringBuilder sb = new StringBuilder("{\"type\":\"FeatureCollection\",\"features\":[");
        boolean first = true;
        for (int n = 0; n < parcelas().length(); n++) {
            JSONObject p = parcelas().getJSONObject(n);
            JSONArray fs = recintos ? p.getJSONArray("recintos") : new JSONArray().put(p);
            for (int k = 0; k < fs.length(); k++) {
                double[][] r = ring(fs.getJSONObject(k));
                double[][] merc = new double[r.length][];
                for (int v = 0; v < r.length; v++) {
                    merc[v] = new double[] {r[v][0] * ORIGIN / 180, Math.log(Math.tan((90 + r[v][1]) * Math.PI / 360)) * ORIGIN / Math.PI};
                }
                double[] b = bbox(merc);
                if (b[2] < tx || b[0] > tx + size || b[3] < ty || b[1] > ty + size) continue;
                String id = data.getInt("provincia") + "_" + data.getInt("municipio") + "_0_0_" + p.getInt("poligono") + "_" + p.getInt("parcela")
                        + (recintos ? "_" + fs.getJSONObject(k).getInt("recinto") : "");
                sb.append(first ? "" : ",").append("{\"type\":\"Feature\",\"id\":\"").append(id).append("\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");
                for (int v = 0; v <= merc.length; v++) {
                    double[] pt = merc[v % merc.length];
                    sb.append(v == 0 ? "" : ",").append('[').append(fmt("%.3f", pt[0])).append(',').append(fmt("%.3f", pt[1])).append(']');
                }
                sb.append("]]},\"properties\":{\"provincia\":").append(data.getInt("provincia")).append(",\"municipio\":").append(data.getInt("municipio"))
                        .append(",\"agregado\":0,\"zona\":0,\"poligono\":").append(p.getInt("poligono")).append(",\"parcela\":").append(p.getInt("parcela"));
                if (recintos) sb.append(",\"recinto\":").append(fs.getJSONObject(k).getInt("recinto"));
                sb.append(",\"dn_surface\":").append(fmt("%.2f", area(r))).append("}}");
                first = false;
            }
        }
        return sb.append("]}").toString();
    }

    // ---- sigpac.mapa.es ServiciosVisorSigpac ----

    private static JSONObject layerInfo(String layer, String id) throws JSONException {
        int[] c = codes(String.valueOf(id), ",");
        JSONObject p = parcela(c);
        JSONArray query = new JSONArray();
        if (p != null && "recinto".equals(layer)) {
            JSONObject r = c.length == 7 ? recinto(p, c[6]) : null;
            if (r != null) query.put(recintoRow(r));
            else p = null;
        } else if (p != null) {
            for (int i = 0; i < p.getJSONArray("recintos").length(); i++) query.put(recintoRow(p.getJSONArray("recintos").getJSONObject(i)));
        }
        JSONObject res = new JSONObject().put("query", query);
        // Not found: no parcelaInfo at all.
        if (p != null) {
            double surface = area(ring(p));
            res.put("parcelaInfo", new JSONObject().put("PROVINCIA", c[0]).put("MUNICIPIO", c[1]).put("AGREGADO", 0).put("ZONA", 0)
                    .put("POLIGONO", c[4]).put("PARCELA", c[5]).put("REFERENCIA_CAT", p.getString("referencia_cat"))
                    .put("SUPERFICIE", fmt("%.4f", surface / 10000)).put("DN_SURFACE", fmt("%.2f", surface)));
        }
        return res;
    }

    private static JSONObject recintoRow(JSONObject r) throws JSONException {
        return new JSONObject().put("RECINTO", r.getInt("recinto")).put("DN_SURFACE", fmt("%.2f", area(ring(r))))
                .put("PENDIENTE_MEDIA", r.getInt("pendiente")).put("USO_SIGPAC", r.getString("uso"))
                .put("ADMISIBILIDAD", r.getInt("admisibilidad")).put("REGION", r.getString("region"))
                .put("COEF_REGADIO", r.getInt("coef_regadio")).put("INCIDENCIAS", r.getString("incidencias"));
    }

    private static JSONObject box(boolean isRecinto, String id) throws JSONException {
        int[] c = codes(id, "/");
        JSONObject p = parcela(c);
        if (p != null && isRecinto) p = c.length == 7 ? recinto(p, c[6]) : null;
        JSONArray features = new JSONArray();
        if (p != null) {
            double[] b = bbox(ring(p));
            features.put(new JSONObject().put("type", "Feature")
                    .put("properties", new JSONObject().put("x1", b[0]).put("y1", b[1]).put("x2", b[2]).put("y2", b[3])));
        }
        return new JSONObject().put("type", "FeatureCollection").put("features", features);
    }

    /** municipios/P, poligonos/P/M/A/Z, parcelas/P/M/A/Z/POL: [{nombre, codigo, x1, y1, x2, y2}]. */
    private static JSONArray list(String kind, int[] c) throws JSONException {
        TreeMap<Integer, double[]> boxes = new TreeMap<>();
        boolean municipios = kind.equals("municipios");
        if (municipios ? c.length == 1 && c[0] == data.getInt("provincia") : inMunicipio(c)) {
            for (int i = 0; i < parcelas().length(); i++) {
                JSONObject p = parcelas().getJSONObject(i);
                int code = municipios ? data.getInt("municipio") : kind.equals("poligonos") ? p.getInt("poligono") : p.getInt("parcela");
                if (kind.equals("parcelas") && (c.length != 5 || p.getInt("poligono") != c[4])) continue;
                boxes.put(code, union(boxes.get(code), bbox(ring(p))));
            }
        }
        JSONArray res = new JSONArray();
        for (Map.Entry<Integer, double[]> e : boxes.entrySet()) {
            double[] b = e.getValue();
            res.put(new JSONObject().put("nombre", municipios ? data.getString("nombreMunicipio") : String.valueOf(e.getKey()))
                    .put("codigo", e.getKey()).put("x1", b[0]).put("y1", b[1]).put("x2", b[2]).put("y2", b[3]));
        }
        return res;
    }

    // ---- ovc.catastro.meh.es ----

    /** The cadastral reference of the parcela holding the point, or else the nearest one. */
    private static String catastro(String x, String y) throws JSONException {
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<consulta_coordenadas xmlns=\"http://www.catastro.meh.es/\">";
        double lon, lat;
        try {
            lon = Double.parseDouble(x);
            lat = Double.parseDouble(y);
        } catch (RuntimeException e) {
            return head + "<control><cucoor>0</cucoor><cuerr>1</cuerr></control><lerr><err><cod>4</cod><des>LA COORDENADA X O Y NO ES CORRECTA</des></err></lerr></consulta_coordenadas>";
        }
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < parcelas().length(); i++) {
            JSONObject p = parcelas().getJSONObject(i);
            double[] b = bbox(ring(p));
            double d = inside(ring(p), lon, lat) ? -1 : Math.hypot((b[0] + b[2]) / 2 - lon, (b[1] + b[3]) / 2 - lat);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        String rc = best.getString("referencia_cat");
        return head + "<control><cucoor>1</cucoor><cuerr>0</cuerr></control><coordenadas><coord><pc><pc1>" + rc.substring(0, 7)
                + "</pc1><pc2>" + rc.substring(7, 14) + "</pc2></pc><geo><xcen>" + x + "</xcen><ycen>" + y + "</ycen><srs>EPSG:4258</srs></geo><ldt>Polígono "
                + best.getInt("poligono") + " Parcela " + best.getInt("parcela") + ". " + data.getString("nombreMunicipio") + " ("
                + data.getString("nombreProvincia") + ")</ldt></coord></coordenadas></consulta_coordenadas>";
    }

    // ---- www.ign.es PNOA orthophoto ----

    /** A 256 px JPEG of tile x,y (from the north-west) at zoom z: field-coloured ground and the recintos. */
    private static byte[] ortho(int z, long x, long y) throws Exception {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int bx = 0; bx < 256; bx += 32) {
            for (int by = 0; by < 256; by += 32) {
                // The ground is flat colour in 32 px blocks, chosen from the tile and block
                // position, rather than the aerial photography the real PNOA layer serves. The
                // same x, y gives the same image at every zoom and on every call.
                int shade = (int) Math.floorMod(((x * 8 + bx / 32) * 73856093L) ^ ((y * 8 + by / 32) * 19349663L), 40L);
                g.setColor(new Color(150 + shade, 135 + shade / 2, 95));
                g.fillRect(bx, by, 32, 32);
            }
        }
        double world = 256 * Math.pow(2, z);
        for (int n = 0; n < parcelas().length(); n++) {
            JSONArray rs = parcelas().getJSONObject(n).getJSONArray("recintos");
            for (int k = 0; k < rs.length(); k++) {
                Path2D.Double path = new Path2D.Double();
                double[][] r = ring(rs.getJSONObject(k));
                for (int v = 0; v < r.length; v++) {
                    double lat = Math.toRadians(r[v][1]);
                    double px = (r[v][0] + 180) / 360 * world - x * 256;
                    double py = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world - y * 256;
                    if (v == 0) path.moveTo(px, py);
                    else path.lineTo(px, py);
                }
                path.closePath();
                String uso = rs.getJSONObject(k).getString("uso");
                g.setColor(uso.equals("TA") ? new Color(196, 170, 110) : uso.equals("VI") ? new Color(110, 120, 60) : new Color(90, 140, 70));
                g.fill(path);
                g.setColor(new Color(235, 230, 215));
                g.draw(path);
            }
        }
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", bos);
        return bos.toByteArray();
    }

    // ---- Sentinel / NDVI placeholders ----

    /** Cloud cover (%) of a Sentinel tile in an ISO week. */
    private static int clouds(String tile, int year, int week) {
        // Cloud cover is a hash of the tile, year and week rather than a measured value, so it is
        // the same on every run. For example, the same tile and week always pass or fail the 70 %
        // test in scene().
        long h = (tile + "_" + year + "_" + week).hashCode() * 2654435761L;
        return (int) Math.floorMod(h >> 8, 100L);
    }

    /** A scene exists for weeks before the current one with less than 70 % cloud. */
    private static boolean scene(String tile, int year, int week) {
        try {
            LocalDate monday = LocalDate.now().with(IsoFields.WEEK_BASED_YEAR, year).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week).with(ChronoField.DAY_OF_WEEK, 1);
            return monday.isBefore(LocalDate.now().with(DayOfWeek.MONDAY)) && clouds(tile, year, week) < 70;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** "YYYY_W" of the weeks with a scene among the last 26. */
    private static JSONArray weeks(String tile) {
        JSONArray res = new JSONArray();
        for (int k = 26; k >= 1; k--) {
            LocalDate d = LocalDate.now().minusWeeks(k);
            int year = d.get(IsoFields.WEEK_BASED_YEAR), week = d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            if (scene(tile, year, week)) res.put(year + "_" + week);
        }
        return res;
    }

    /** NDVI at a point in a week: a seasonal curve plus a field pattern of a few hundred metres. */
    private static double ndviAt(double lon, double lat, int week) {
        return 0.45 + 0.3 * Math.sin(2 * Math.PI * (week - 14) / 52.0) + 0.08 * Math.sin(lon * 2000) * Math.cos(lat * 2000);
    }

    /** {coords: [[lon, lat]...], tilesize, sceneid .../processing_gc/TILE/YEAR/WEEK/} */
    private static JSONObject ndvi(JSONObject req) throws Exception {
        JSONArray coords = req.getJSONArray("coords");
        double[][] r = ring(new JSONObject().put("contorno", coords));
        String[] scene = req.getString("sceneid").split("/");
        String tile = scene[scene.length - 3];
        int year = Integer.parseInt(scene[scene.length - 2]), week = Integer.parseInt(scene[scene.length - 1]);
        double[] b = bbox(r);
        JSONArray values = new JSONArray();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                double lon = b[0] + (i + 0.5) * (b[2] - b[0]) / 8, lat = b[1] + (j + 0.5) * (b[3] - b[1]) / 8;
                if (inside(r, lon, lat)) values.put(Math.round(ndviAt(lon, lat, week) * 1000) / 1000.0);
            }
        }
        if (values.length() == 0) values.put(Math.round(ndviAt((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, week) * 1000) / 1000.0);
        // The image size is clamped to 16 to 512 px. A missing tilesize gives 256, and a request
        // for 1024 gets 512.
        int size = Math.max(16, Math.min(512, req.optInt("tilesize", 256)));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < size; px++) {
            for (int py = 0; py < size; py++) {
                double lon = b[0] + (px + 0.5) * (b[2] - b[0]) / size, lat = b[3] - (py + 0.5) * (b[3] - b[1]) / size;
                if (!inside(r, lon, lat)) continue;
                double v = Math.max(0, Math.min(1, Math.round(ndviAt(lon, lat, week) * 20) / 20.0));
                img.setRGB(px, py, new Color(v < 0.5 ? 220 : (int) (440 * (1 - v)), v < 0.5 ? (int) (440 * v) : 220, 40).getRGB());
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new JSONObject().put("indicesNDVI", values)
                .put("imagedata", "data:image/png;base64," + Base64.getEncoder().encodeToString(bos.toByteArray()))
                .put("satellite", new JSONObject().put("satelite", "Sentinel-2").put("tile", tile).put("year", year).put("week", week)
                        .put("nubosidad", clouds(tile, year, week)));
    }

    // ---- anything else: notice images ----

    /** A 320x200 PNG whose colours come from the URL. */
    private static byte[] noticeImage(String url) throws IOException {
        int h = url.hashCode();
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.7f, 0.6f));
        g.fillOval(110, 50, 100, 100);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
