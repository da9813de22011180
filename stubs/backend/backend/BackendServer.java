// Stand-in for the app's server, used only by tests and the README's start example: answers the
// app's form posts from the made-up data in stubs/backend/seed.json, keeping state in memory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vellalor.driver.tools.WilddogController;
import com.wilddog.client.WilddogSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An in-memory HTTPS server for the app's endpoints. The app reaches it through the JVM's HTTPS
 * proxy properties: the proxy joins each CONNECT, whatever host it names, to this server, whose
 * certificate, made at the first start, names the app's hosts and is the JVM's trust store (as a
 * test device would trust a test CA). Each request is answered by the last two segments of
 * its path (e.g. "customersv2/login"). Every reply is a JSON object, status 200, or 404 for an
 * unknown path. An order it changes is merged whole into that order's record in the realtime store
 * (the Wilddog stand-in in this process), as the service keeps that record.
 */
public final class BackendServer {
    private static final int PAGE_SIZE = 10;
    /** The hosts the app's URLs name. */
    private static final String[] HOSTS = {"admin.example", "adminv3.example", "adminv3.driverapp.example", "api.example"};
    private static final String STORE_PASS = "backend";

    private final HttpsServer http;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final List<String> uploadedNames = new ArrayList<>();
    private final Map<String, byte[]> uploadedBytes = new LinkedHashMap<>();

    private final List<JSONObject> drivers = new ArrayList<>();
    private final List<JSONObject> announcements = new ArrayList<>();
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> customers = new ArrayList<>();
    private final Map<String, JSONObject> cards = new LinkedHashMap<>();
    private final JSONObject routeLines;

    private BackendServer(JSONObject seed) throws IOException {
        for (Object o : seed.getJSONArray("drivers")) drivers.add((JSONObject) o);
        for (Object o : seed.getJSONArray("announcements")) announcements.add((JSONObject) o);
        // newest first
        announcements.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        JSONObject r = seed.getJSONObject("read");
        for (String d : r.keySet()) read.put(d, new HashSet<>(r.getJSONArray(d).toJavaList(String.class)));
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            Object price = order.get("price");
            if (!(price instanceof String)) order.put("price", JSON.toJSONString(price)); // a string holding JSON
            orders.put(order.getString("id"), order);
        }
        for (Object o : seed.getJSONArray("customers")) customers.add((JSONObject) o);
        for (Object o : seed.getJSONArray("cards")) cards.put(((JSONObject) o).getString("code"), (JSONObject) o);
        routeLines = seed.getJSONObject("route_lines");

        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server with fresh state from seed.json and points the JVM's HTTPS proxy at it. */
    public static BackendServer start() throws IOException {
        byte[] raw = Files.readAllBytes(new File("stubs/backend/seed.json").toPath());
        JSONObject seed = JSON.parseObject(new String(raw, StandardCharsets.UTF_8), Feature.OrderedField);
        BackendServer s = new BackendServer(seed);
        // the dispatcher thread inherits daemon-ness from the thread that starts the server, so
        // a forgotten stop() cannot keep the JVM alive
        try {
            daemon(s.http::start).join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        daemon(s::accept);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.proxy.getLocalPort()));
        return s;
    }

    /** Stops the server; clears the proxy properties if they still point at it. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        if (String.valueOf(proxy.getLocalPort()).equals(System.getProperty("https.proxyPort"))) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * The server's TLS keys: a self-signed certificate for HOSTS, made once per JVM with the JDK's
     * keytool and set as the JVM's trust store.
     */
    private static synchronized SSLContext tls() throws IOException {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || !path.endsWith("backend-tls.p12")) {
            path = new File(Files.createTempDirectory("backend").toFile(), "backend-tls.p12").getPath();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", "san=dns:" + String.join(",dns:", HOSTS),
                    "-storetype", "PKCS12", "-keystore", path, "-storepass", STORE_PASS)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try {
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
            System.setProperty("javax.net.ssl.trustStore", path);
        }
        try (InputStream in = Files.newInputStream(new File(path).toPath())) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Thread daemon(Runnable task) {
        Thread t = new Thread(task, "backend-stand-in");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The HTTPS proxy: takes connections until stop() closes it. */
    private void accept() {
        while (true) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the proxy request ("CONNECT host:443", headers, a blank line), then relays bytes both ways. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int matched = 0, b; matched < 4 && (b = in.read()) >= 0; ) {
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> relay(s, c));
            relay(c, s);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Form fields of the last request to e.g. "customersv1/submitOrder", or null if none. */
    public synchronized Map<String, String> lastForm(String path) {
        Map<String, String> f = lastForms.get(path);
        return f == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(f));
    }

    /** How many requests arrived on that path. */
    public synchronized int count(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** File names of the files kept by orders/upload_trace_file, in arrival order. */
    public synchronized List<String> uploadedFiles() {
        return new ArrayList<>(uploadedNames);
    }

    /** Bytes of the last file kept under that name, or null. */
    public synchronized byte[] uploadedBytes(String name) {
        byte[] b = uploadedBytes.get(name);
        return b == null ? null : b.clone();
    }

    /** A copy of the current state of an order, or null if there is none with that id. */
    public synchronized Map<String, Object> order(String id) {
        JSONObject o = orders.get(id);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        byte[] out;
        try {
            Form form = Form.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                    readAll(ex.getRequestBody()), ex.getRequestURI().getRawQuery());
            String path = key(ex.getRequestURI().getPath());
            synchronized (this) {
                counts.merge(path, 1, Integer::sum);
                lastForms.put(path, form.fields);
                reply = route(path, form.fields, form);
                if (reply == null) {
                    status = 404;
                    reply = obj("result", "fail", "msg", "unknown path " + path);
                }
                out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8); // before the state changes again
            }
        } catch (RuntimeException e) {
            status = 500;
            out = JSON.toJSONString(obj("result", "fail", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The last two segments of a path: "/a/customersv2/login" gives "customersv2/login". */
    private static String key(String path) {
        List<String> seg = new ArrayList<>();
        for (String s : (path == null ? "" : path).split("/")) if (!s.isEmpty()) seg.add(s);
        int n = seg.size();
        return n >= 2 ? seg.get(n - 2) + "/" + seg.get(n - 1) : n == 1 ? seg.get(0) : "";
    }

    private Map<String, Object> route(String path, Map<String, String> f, Form form) {
        String orderId = v(f, "order_id"), driverId = v(f, "driver_id");
        JSONObject order = orders.get(orderId);
        switch (path) {
            case "customersv2/login": {
                for (JSONObject d : drivers) {
                    if (d.getString("account").equals(v(f, "account")) && d.getString("password").equals(v(f, "password"))) {
                        JSONObject rec = new JSONObject(new LinkedHashMap<>(d));
                        rec.remove("password");
                        return obj("result", "pass", "driver", rec);
                    }
                }
                return obj("result", "fail", "message", "账号或密码错误");
            }
            case "customersv2/list_all_mobile": {
                int page;
                try {
                    page = Math.max(0, Integer.parseInt(v(f, "page_number").trim()));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                Set<String> seen = read.getOrDefault(driverId, Collections.emptySet());
                JSONArray list = new JSONArray();
                for (int i = page * PAGE_SIZE; i < Math.min(announcements.size(), (page + 1) * PAGE_SIZE); i++) {
                    JSONObject a = new JSONObject(new LinkedHashMap<>(announcements.get(i)));
                    a.put("is_readed", seen.contains(a.getString("id")) ? "1" : "0");
                    list.add(a);
                }
                return obj("result", "1", "annoucements", list.isEmpty() ? "" : list); // a page past the end: ""
            }
            case "customersv2/read_annoucement": {
                String id = v(f, "annoucement_id");
                for (JSONObject a : announcements) {
                    if (a.getString("id").equals(id)) {
                        read.computeIfAbsent(driverId, k -> new HashSet<>()).add(id);
                        return obj("result", "pass");
                    }
                }
                return obj("result", "fail", "msg", "公告不存在");
            }
            case "customersv1/my_undone_orders": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.getString("driver_id").equals(driverId) && !Arrays.asList("4", "9").contains(o.getString("status"))) list.add(o);
                }
                return obj("result", "pass", "data", list);
            }
            case "customersv2/get_order_by_id":
                return order == null ? obj("result", "fail", "message", "订单不存在") : obj("result", "pass", "order", order);
            case "customersv1/endOrder": {
                if (order == null) return obj("result", "0", "msg", "订单不存在");
                for (String k : Arrays.asList("driver_route_id", "driver_id", "distance", "driver_time", "subtotal",
                        "driving_charge", "waiting_time", "waiting_charge", "end_address", "end_latitude", "end_longitude")) {
                    if (f.containsKey(k)) order.put(k, f.get(k));
                }
                if (f.containsKey("driving_charge")) order.put("driver_charge", f.get("driving_charge"));
                if (f.containsKey("end_latitude")) order.put("end_lat", f.get("end_latitude"));
                if (f.containsKey("end_longitude")) order.put("end_lng", f.get("end_longitude"));
                order.put("status", "7");
                publish(order);
                return obj("result", "1", "msg", "结束成功", "vouchers", vouchers(order));
            }
            case "orders/fresh_undone_order": {
                if (order == null) return obj("result", "fail", "msg", "订单不存在");
                JSONArray vs = vouchers(order);
                return obj("result", "pass", "msg", vs.isEmpty() ? "没有可用的代驾券" : "刷新成功", "vouchers", vs);
            }
            case "drivers/verify_coupon": {
                JSONObject card = cards.get(v(f, "coupon_code"));
                if (card == null || !card.getString("secret").equals(v(f, "coupon_secret"))) {
                    return obj("result", "0", "message", "代金卡卡号或密码错误");
                }
                if ("1".equals(card.getString("used"))) return obj("result", "0", "message", "代金卡已使用");
                return obj("result", "1", "credits", card.getString("credit"));
            }
            case "customersv1/submitOrder": {
                if (order == null) return obj("result", "0", "msg", "订单不存在");
                for (Map.Entry<String, String> e : f.entrySet()) {
                    String k = e.getKey();
                    if (k.equals("order_id") || k.equals("appname") || k.equals("company")) continue;
                    // the app sends waiting_time as "00:15:00"; the order keeps seconds
                    if (k.equals("waiting_time") && !e.getValue().matches("\\d+")) k = "waiting_time_text";
                    order.put(k, e.getValue());
                }
                order.put("status", "9");
                publish(order);
                String voucherId = v(f, "voucher_id");
                for (JSONObject c : customers) {
                    for (Object o : c.getJSONArray("vouchers")) {
                        if (((JSONObject) o).getString("id").equals(voucherId)) ((JSONObject) o).put("used", "1");
                    }
                }
                for (String code : v(f, "coupons").split(",")) {
                    JSONObject card = cards.get(code.trim());
                    if (card != null) card.put("used", "1");
                }
                return obj("result", "1", "msg", "提交成功");
            }
            case "orders/upload_trace_file": {
                Form.FilePart part = null;
                for (Form.FilePart p : form.files) if (part == null || p.name.equals("userfile")) part = p;
                if (part == null) return obj("result", "fail", "msg", "没有文件");
                uploadedNames.add(part.filename);
                uploadedBytes.put(part.filename, part.bytes);
                return obj("result", "pass", "msg", "上传成功");
            }
            case "customersv2/get_route_line": {
                JSONArray lines = routeLines.getJSONArray(driverId);
                return obj("result", "pass", "route_lines", lines == null ? new JSONArray() : lines);
            }
            case "customersv1/start_on_site_waiting":
                return move(order, "3", "已开始等待", "2");
            case "customersv1/start_order":
                return move(order, "6", "已开始代驾", "2", "3");
            case "orders/driver_cancel_order":
                return move(order, "4", "订单已取消", "1", "2", "3");
            case "customersv2/driver_exchange_order": {
                Map<String, Object> r = move(order, "0", "订单已转出", "1", "2", "3");
                if ("pass".equals(r.get("result"))) {
                    order.put("driver_id", "");
                    publish(order);
                }
                return r;
            }
            default:
                return null;
        }
    }

    /** Order-details actions: moves the order to a new status if it is in one of the given ones. */
    private static Map<String, Object> move(JSONObject order, String to, String message, String... from) {
        if (order == null) return obj("result", "fail", "message", "订单不存在");
        if (!Arrays.asList(from).contains(order.getString("status"))) return obj("result", "fail", "message", "订单状态不正确");
        order.put("status", to);
        publish(order);
        return obj("result", "pass", "message", message);
    }

    /** Merges the order's fields into its realtime record, under the path WilddogController reads. */
    private static void publish(JSONObject order) {
        WilddogSync.getInstance().getReference(WilddogController.WilddogOrders + "/" + order.getString("id")).updateChildren(order);
    }

    /** The unused vouchers of the order's customer, as [{id, credit}]. */
    private JSONArray vouchers(JSONObject order) {
        JSONArray out = new JSONArray();
        for (JSONObject c : customers) {
            if (!c.getString("mobile").equals(order.getString("customer_phone"))) continue;
            for (Object o : c.getJSONArray("vouchers")) {
                JSONObject voucher = (JSONObject) o;
                if (!"1".equals(voucher.getString("used"))) out.add(obj("id", voucher.getString("id"), "credit", voucher.getString("credit")));
            }
        }
        return out;
    }

    private static String v(Map<String, String> f, String k) {
        String s = f.get(k);
        return s == null ? "" : s;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
