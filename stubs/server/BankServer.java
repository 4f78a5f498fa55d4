// Stand-in for the bank's backend (the app's server side, not part of this project): the JDK's own HTTP server on
// 127.0.0.1 answering the app's envelope at /gallatix-server/Encrycontroller.do (routed on requesthead.functionName),
// uploads at /gallatix-server/ImageServlet, the server look-up at /dns/loadServerInfoMap, the uploaded files, and the web
// pages its answers link to (/gallatix-server/web/, in web-page.html beside this file).
// What a real backend holds (menus, banks, products, fee rates, notices) comes from bank-data.json beside this file;
// what the app submits (users, sessions, security questions, cards, devices, orders, recharges, uploads) is kept in
// memory. Start: java -cp gson-2.8.5.jar stubs/server/BankServer.java [port, 0 = free port] [data file]
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BankServer {
    private final HttpServer http;
    private final Bank bank;
    private final String pageTemplate;

    public BankServer(int port, String dataPath) throws IOException {
        File dataFile = dataFile(dataPath);
        bank = new Bank(loadData(dataFile));
        // the activities' pictures lie beside the data file; they are served as the uploads are, under files/
        for (JsonElement e : Bank.arr(bank.data, "activities")) {
            String picture = Bank.str(e.getAsJsonObject(), "activeImage");
            if (picture != null && !picture.isEmpty()) bank.files.put(picture, beside(dataFile, picture));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/gallatix-server/Encrycontroller.do", ex -> send(ex, 200, bank.call(text(ex))));
        http.createContext("/gallatix-server/ImageServlet", this::upload);
        http.createContext("/gallatix-server/files/", this::file);
        http.createContext("/dns/loadServerInfoMap", ex -> send(ex, 200, bank.serverInfo()));
        http.createContext("/gallatix-server/pay", this::payPage);
        http.createContext("/gallatix-server/web/", this::webPage);
        pageTemplate = pageTemplate(dataPath);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bank-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        bank.baseUrl = "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base address the app's Contant.setSERVER_URL takes (it adds /gallatix-server itself). */
    public String baseUrl() {
        return bank.baseUrl;
    }

    /** The last SMS code sent to a mobile number (the stand-in's SMS gateway also logs it). */
    public String lastSmsCode(String mobile) {
        synchronized (bank) {
            return bank.smsCodes.get(mobile);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // port: the argument, else -Dserver.port, else the port of the app's setting gallatix.server (README), else 38080
        String setting = System.getProperty("gallatix.server", "http://127.0.0.1:38080");
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", setting.replaceAll(".*:(\\d+).*", "$1")));
        BankServer s = new BankServer(port, args.length > 1 ? args[1] : null);
        System.out.println("bank stand-in listening on " + s.baseUrl() + "/gallatix-server (look-up: " + s.baseUrl()
                + "/dns/loadServerInfoMap)");
    }

    /** The data file: the given path, else -Dserver.data, else stubs/server/bank-data.json under the working folder or a parent, else null (the class path's). */
    static File dataFile(String path) {
        if (path == null) path = System.getProperty("server.data");
        if (path == null) {
            for (File dir = new File("").getAbsoluteFile(); dir != null && path == null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/bank-data.json");
                if (f.isFile()) path = f.getPath();
            }
        }
        return path == null ? null : new File(path);
    }

    /** A file that lies beside the data file (on the class path if the data comes from there). */
    static byte[] beside(File dataFile, String name) throws IOException {
        InputStream in = dataFile != null ? Files.newInputStream(new File(dataFile.getParentFile(), name).toPath())
                : BankServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name + " not found beside bank-data.json");
        return readAll(in);
    }

    static JsonObject loadData(File file) throws IOException {
        byte[] b;
        if (file != null) {
            b = Files.readAllBytes(file.toPath());
        } else {
            InputStream in = BankServer.class.getResourceAsStream("bank-data.json");
            if (in == null) throw new IOException("bank-data.json not found; pass its path");
            b = readAll(in);
        }
        return new JsonParser().parse(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The page template (web-page.html) beside the data file, else stubs/server/ under the working folder or a parent, else the class path. */
    static String pageTemplate(String dataPath) throws IOException {
        if (dataPath == null) dataPath = System.getProperty("server.data");
        List<File> tries = new ArrayList<File>();
        if (dataPath != null) tries.add(new File(new File(dataPath).getAbsoluteFile().getParentFile(), "web-page.html"));
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) tries.add(new File(dir, "stubs/server/web-page.html"));
        for (File f : tries) if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = BankServer.class.getResourceAsStream("web-page.html");
        if (in == null) throw new IOException("web-page.html not found");
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    /** Multipart (or url-encoded) post with fields body (the envelope of uploadImage) and file (the image). */
    private void upload(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            parts = multipart(raw, type.substring(b + 9).replace("\"", "").trim());
        } else {
            for (String kv : new String(raw, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) parts.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                        URLDecoder.decode(kv.substring(i + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
            }
        }
        String body = parts.containsKey("body") ? new String(parts.get("body"), StandardCharsets.UTF_8) : "";
        String name = parts.containsKey("fileName") ? new String(parts.get("fileName"), StandardCharsets.UTF_8) : "upload";
        String ext = parts.containsKey("fileType") ? new String(parts.get("fileType"), StandardCharsets.UTF_8) : "png";
        send(ex, 200, bank.upload(body, parts.get("file"), name.replaceAll("[^A-Za-z0-9_]", "") + "." + ext.replaceAll("[^A-Za-z0-9]", "")));
    }

    /** The page a pay link or collection code opens: what is to be paid, to whom. */
    private void payPage(HttpExchange ex) throws IOException {
        String q = String.valueOf(ex.getRequestURI().getQuery());
        String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>"
                + bank.describe(q).replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        byte[] b = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    /** A page of webPages (bank-data.json) in the page template: the Zhima consent page, the web channels' and the web-mode functions' pages. */
    private void webPage(HttpExchange ex) throws IOException {
        String[] page = bank.page(ex.getRequestURI().getPath().substring("/gallatix-server/web/".length()), String.valueOf(ex.getRequestURI().getQuery()));
        if (page == null) {
            send(ex, 404, "{}");
            return;
        }
        byte[] b = pageTemplate.replace("{{title}}", page[0].replace("&", "&amp;").replace("<", "&lt;"))
                .replace("{{content}}", page[1].replace("&", "&amp;").replace("<", "&lt;")).replace("{{action}}", page[2]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/gallatix-server/files/".length());
        byte[] data;
        synchronized (bank) {
            data = bank.files.get(name);
        }
        if (data == null) {
            send(ex, 404, "{}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, byte[]> multipart(byte[] raw, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the boundary
                byte[] v = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(raw, headEnd + 4, v, 0, v.length);
                parts.put(name, v);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}

/** A refused request: respCode and respMsg go into the reply head. */
class Fail extends Exception {
    final String code;

    Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }
}

/** The backend's state and one handler per function. Every call runs under the Bank lock. */
class Bank {
    static final String OK = "200", FAIL = "201", TIMEOUT = "403";

    interface Handler {
        JsonObject run(Call c) throws Fail;
    }

    static class Session {
        final String id, pinKey, macKey;
        User user, last; // the user logged in now, and the last one (whose saved token may renew the login)
        long seen = System.currentTimeMillis();

        Session(String id, String pinKey, String macKey) {
            this.id = id;
            this.pinKey = pinKey;
            this.macKey = macKey;
        }
    }

    static class User {
        long memberCode;
        String loginID, pinHash, specialType = "0", specialHash, agreementNo;
        BigDecimal balance = BigDecimal.ZERO;
        int points;
        final JsonObject profile = new JsonObject();
        final JsonArray cards = new JsonArray(), devices = new JsonArray(), questions = new JsonArray(),
                orders = new JsonArray(), recharges = new JsonArray(), withdraws = new JsonArray(),
                cardHistory = new JsonArray(), feedback = new JsonArray(), notices = new JsonArray(), exp = new JsonArray();
        final Map<String, String> uploads = new LinkedHashMap<String, String>();
        final Map<String, JsonArray> records = new HashMap<String, JsonArray>();

        /** Records of one kind (receipts, transfers, repayments, red packets, loans, medals), oldest first. */
        JsonArray rec(String kind) {
            JsonArray a = records.get(kind);
            if (a == null) records.put(kind, a = new JsonArray());
            return a;
        }
    }

    /** One request: its function, body, security part, session and the session's user. */
    class Call {
        final String fn;
        final JsonObject body, sec;
        final Session session;
        User user;

        Call(String fn, JsonObject body, JsonObject sec, Session session) {
            this.fn = fn;
            this.body = body;
            this.sec = sec;
            this.session = session;
            this.user = session == null ? null : session.user;
        }

        String field(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A field the function cannot do without: missing or empty gives the app's generic failure. */
        String need(String key) throws Fail {
            String v = field(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(FAIL, "缺少必填项：" + key);
            return v.trim();
        }

        /** The password carried in a body field as a PIN block, in plain text again. */
        String pin(String key) throws Fail {
            String p = decryptPin(session, str(sec, "random"), need(key));
            if (p == null) throw new Fail(FAIL, "密码解析失败，请重新获取安全密钥");
            return p;
        }

        User me() throws Fail {
            if (user == null) throw new Fail(TIMEOUT, "登录超时，请重新登录");
            return user;
        }
    }

    final JsonObject data;
    final Map<String, Handler> handlers = new HashMap<String, Handler>();
    final Set<String> needLogin = new HashSet<String>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final SecureRandom random = new SecureRandom();
    long nextMemberCode = 100001, nextSerial = 1;
    String baseUrl = "";

    Bank(JsonObject data) {
        this.data = data;
        for (JsonElement e : arr(data, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(str(u, "mobile"), hash(str(u, "password")));
            for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                if (f.getKey().equals("balance")) user.balance = new BigDecimal(f.getValue().getAsString());
                else if (!f.getKey().equals("password")) user.profile.add(f.getKey(), f.getValue());
            }
        }
        startPath();
        userFunctions();
        moneyFunctions();
        tradeFunctions();
        payFunctions();
        violationFunctions();
        creditFunctions();
    }

    // ---- envelope ----

    synchronized String call(String raw) {
        JsonObject req;
        try {
            req = new JsonParser().parse(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(FAIL, "报文格式错误", "", new JsonObject());
        }
        JsonObject head = obj(req, "requesthead"), body = obj(req, "requestbody");
        String fn = str(head, "functionName");
        if (fn == null || fn.isEmpty()) fn = str(body, "functionName");
        Call c = new Call(fn == null ? "" : fn, body, obj(req, "requestsecurity"), live(str(head, "sessionId")));
        try {
            if (c.fn.isEmpty()) throw new Fail(FAIL, "缺少交易名");
            if (needLogin.contains(c.fn)) c.me();
            Handler h = handlers.get(c.fn);
            JsonObject out = h != null ? h.run(c) : catalog(c.fn);
            fillLists(c.fn, out);
            String replySid = out.has("_sessionId") ? out.remove("_sessionId").getAsString() : c.session == null ? "" : c.session.id;
            return envelope(OK, "交易成功", replySid, out);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), c.session == null ? "" : c.session.id, new JsonObject());
        } catch (RuntimeException e) {
            // a field of the wrong form (say a count that is no number): refused like a missing one, and logged
            System.out.println("[" + c.fn + "] " + e);
            return envelope(FAIL, "请求数据有误", c.session == null ? "" : c.session.id, new JsonObject());
        }
    }

    /** A session by id; a login left idle longer than the data file's sessionTimeoutMinutes has timed out (the user can renew it). */
    Session live(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (s.user != null && now - s.seen > data.get("sessionTimeoutMinutes").getAsLong() * 60000L) s.user = null;
        s.seen = now;
        return s;
    }

    static String envelope(String code, String msg, String sid, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("respCode", code);
        head.addProperty("respMsg", msg);
        head.addProperty("sessionId", sid);
        head.addProperty("activeStatus", "0");
        head.addProperty("serverTimeStamp", String.valueOf(System.currentTimeMillis())); // epoch milliseconds, as the ranking screen parses it
        JsonObject packet = new JsonObject();
        packet.add("responsehead", head);
        packet.add("responsebody", body);
        return packet.toString();
    }

    /** A function with no state of its own answers what the data file holds for it under "catalog". */
    JsonObject catalog(String fn) {
        JsonObject c = obj(data, "catalog");
        return c.has(fn) ? c.getAsJsonObject(fn).deepCopy() : new JsonObject();
    }

    /** Lists the app's InPacket body declares but the reply lacks are sent empty, since the screens iterate them. */
    static void fillLists(String fn, JsonObject out) {
        try {
            Class<?> entity = Class.forName("com.gallatix.bank.entity.transcode.ejyh" + fn.toLowerCase() + ".InPacket" + fn + "Entity");
            for (Class<?> k = entity; k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.getName().equals("responsebody") && f.getType() != Object.class) {
                        Type t = f.getGenericType();
                        fill(t instanceof Class ? (Class<?>) t : f.getType(), out);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
            // the app's classes are not on the class path when the server runs by itself
        }
    }

    private static void fill(Class<?> body, JsonObject out) {
        for (Class<?> k = body; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (out.has(f.getName()) || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                if (f.getType().isArray() || Collection.class.isAssignableFrom(f.getType())) out.add(f.getName(), new JsonArray());
            }
        }
    }

    /** Reply of the server look-up: this server as the one node. */
    synchronized String serverInfo() {
        JsonObject node = new JsonObject();
        String hostPort = baseUrl.substring(baseUrl.indexOf("//") + 2);
        node.addProperty("protocol", "http");
        node.addProperty("ip", hostPort.substring(0, hostPort.lastIndexOf(':')));
        node.addProperty("port", Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1)));
        JsonArray list = new JsonArray();
        list.add(node);
        JsonObject mpos = new JsonObject();
        mpos.add("nodeList", list);
        JsonObject body = new JsonObject();
        body.add("mposServer", mpos);
        return envelope(OK, "交易成功", "", body);
    }

    /** ImageServlet: the envelope of uploadImage in the body part, the image in the file part. */
    synchronized String upload(String envelopeText, byte[] file, String fileName) {
        JsonObject req;
        try {
            req = new JsonParser().parse(envelopeText).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(FAIL, "缺少上传报文", "", new JsonObject());
        }
        Session s = live(str(obj(req, "requesthead"), "sessionId"));
        Call c = new Call("uploadImage", obj(req, "requestbody"), obj(req, "requestsecurity"), s);
        try {
            User u = c.user != null ? c.user : users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (file == null || file.length == 0) throw new Fail(FAIL, "缺少上传文件");
            String type = c.field("imageType") == null ? "0" : c.field("imageType");
            String name = u.memberCode + "_" + type + "_" + (nextSerial++) + "_" + fileName;
            files.put(name, file);
            String url = baseUrl + "/gallatix-server/files/" + name;
            u.uploads.put(type, url);
            if ("1001".equals(type)) u.profile.addProperty("userHeadUrl", url);
            JsonObject out = new JsonObject();
            out.addProperty("userHeadUrl", url);
            return envelope(OK, "上传成功", s == null ? "" : s.id, out);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), s == null ? "" : s.id, new JsonObject());
        }
    }

    void on(String fn, boolean login, Handler h) {
        handlers.put(fn, h);
        if (login) needLogin.add(fn);
    }

    // ---- start path, login, register ----

    void startPath() {
        on("apkUpgrade", false, c -> {
            JsonObject up = obj(data, "upgrade"), out = new JsonObject();
            String v = c.field("version") == null ? "0" : c.field("version");
            String flag = compareVersions(v, str(up, "latestVersion")) >= 0 ? "3"
                    : compareVersions(v, str(up, "minVersion")) < 0 ? "1" : "2";
            out.addProperty("upgradeFlag", flag);
            if (!flag.equals("3")) {
                for (String k : new String[]{"apkSize", "apkTips"}) out.add(k, up.get(k));
                out.addProperty("apkVersion", str(up, "latestVersion"));
                out.addProperty("apkDownloadPath", baseUrl + str(up, "apkDownloadPath"));
            }
            return out;
        });
        on("appInit", false, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("functionConfigVersion", obj(data, "menu").get("version").getAsInt());
            out.add("functionArea", functionArea());
            out.add("adverList", arr(data, "adverList").deepCopy());
            out.add("personalConfig", obj(data, "personalConfig").deepCopy());
            JsonObject agreement = obj(data, "agreement").deepCopy();
            agreement.addProperty("isNewFlow", "0");
            out.add("agreement", agreement);
            JsonObject help = new JsonObject();
            help.add("helpList", arr(data, "helpList").deepCopy());
            out.add("appHelp", help);
            out.add("slotCardBlackList", obj(data, "slotCardBlackList").deepCopy());
            // the token is the session of the last login: valid while its login has not timed out, else "0" and
            // the splash renews it (loginBySpecialLoginWay type 3)
            Session s = live(c.field("token"));
            out.addProperty("tokenValid", s != null && s.user != null ? "1" : "0");
            out.addProperty("auth", s != null && s.user != null && "1".equals(str(s.user.profile, "certStatus")));
            out.addProperty("authChannel", "APP");
            return out;
        });
        on("getSecurity", false, c -> {
            Session s = new Session(hex(16), hex(16), hex(16));
            sessions.put(s.id, s);
            JsonObject out = new JsonObject();
            out.addProperty("macKey", s.macKey);
            out.addProperty("pinKey", s.pinKey);
            out.addProperty("_sessionId", s.id);
            return out;
        });
        on("getVerifyCode", false, c -> {
            String mobile = c.field("mobile") != null ? c.field("mobile") : c.need("loginID");
            String scene = c.field("scene") == null ? "" : c.field("scene");
            if (!mobile.matches("1\\d{10}")) throw new Fail(FAIL, "手机号码格式不正确");
            boolean known = users.containsKey(mobile);
            if (scene.equals("1001") && known) throw new Fail(FAIL, "该手机号已注册");
            if ((scene.equals("2001") || scene.equals("4001")) && !known) throw new Fail(FAIL, "用户不存在");
            if (!scene.matches("1001|2001|4001")) c.me(); // card and authentication codes are for a logged-in user
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            System.out.println("[sms] " + mobile + " scene " + scene + ": " + code);
            return new JsonObject();
        });
        on("register", false, c -> {
            String mobile = c.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(FAIL, "手机号码格式不正确");
            if (users.containsKey(mobile)) throw new Fail(FAIL, "该手机号已注册");
            checkSms(mobile, c.need("captchaCode"));
            String pin = c.pin("loginPwd");
            User u = newUser(mobile, hash(pin));
            u.agreementNo = c.field("agreementNo");
            u.profile.addProperty("sex", c.field("sex") == null ? "" : c.field("sex"));
            notice(u, "注册成功", "欢迎您注册成为会员。");
            return loggedIn(c, u);
        });
        on("login", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (!hash(c.pin("loginPwd")).equals(u.pinHash)) throw new Fail(FAIL, "登录密码错误");
            return loggedIn(c, u);
        });
        on("loginByVerifyCode", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            checkSms(u.loginID, c.need("verifyCode"));
            if (!hash(c.pin("loginPwd")).equals(u.pinHash)) throw new Fail(FAIL, "登录密码错误");
            return loggedIn(c, u);
        });
        on("loginBySpecialLoginWay", false, c -> {
            String type = c.need("type");
            User u = byMemberCode(c.field("memberCode"));
            if (u == null) u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (type.equals("3")) {
                // renewal of the saved token (the splash sends it when appInit says tokenValid "0"): the session
                // the app kept must be one this server gave to that user, and the check value PinManager's default
                if (c.session == null || c.session.last != u) throw new Fail(TIMEOUT, "登录已失效，请重新登录");
                if (!"000000".equals(c.pin("fingerPwd"))) throw new Fail(FAIL, "校验失败");
                return loggedIn(c, u);
            }
            if (u.specialHash == null || !u.specialType.equals(type)) throw new Fail(FAIL, "未开通该登录方式");
            if (!hash(c.pin("fingerPwd")).equals(u.specialHash)) throw new Fail(FAIL, "手势密码错误");
            return loggedIn(c, u);
        });
        on("loginVerify", true, c -> {
            if (!hash(c.pin("loginPwd")).equals(c.me().pinHash)) throw new Fail(FAIL, "登录密码错误");
            return new JsonObject();
        });
        on("refreshLoginInfo", true, c -> loginBody(c.me()));
        on("getUserInfo", false, c -> {
            User u = byMemberCode(c.need("memberCode"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            JsonObject out = new JsonObject();
            out.addProperty("special_type", u.specialType);
            return out;
        });
        on("logoutForDDF", false, c -> {
            if (c.session != null) c.session.user = c.session.last = null;
            return new JsonObject();
        });
        on("getNoticeList", false, c -> {
            JsonArray list = new JsonArray();
            boolean carousel = "1".equals(c.field("isCarousel"));
            for (JsonElement e : arr(data, "notices")) {
                if (!carousel || "1".equals(str(e.getAsJsonObject(), "carousel"))) list.add(notice(e.getAsJsonObject()));
            }
            User u = c.user != null && String.valueOf(c.user.memberCode).equals(c.field("memberCode")) ? c.user : null;
            if (u != null && !carousel) for (JsonElement e : u.notices) list.add(notice(e.getAsJsonObject()));
            JsonObject out = new JsonObject();
            out.add("noticeList", list);
            return out;
        });
        on("getNoticeDetails", false, c -> {
            String id = c.need("noticeId");
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (JsonElement e : arr(data, "notices")) all.add(e);
            if (c.user != null) for (JsonElement e : c.user.notices) all.add(e);
            for (JsonElement e : all) {
                if (id.equals(str(e.getAsJsonObject(), "noticeId"))) {
                    JsonObject out = new JsonObject();
                    for (String k : new String[]{"title", "time", "content"}) out.add(k, e.getAsJsonObject().get(k));
                    return out;
                }
            }
            throw new Fail(FAIL, "公告不存在");
        });
        on("getBankList", false, c -> {
            JsonObject banks = obj(data, "banks");
            String type = c.need("bankType");
            if (!banks.has(type)) throw new Fail(FAIL, "不支持的银行类型：" + type);
            JsonObject out = new JsonObject();
            out.add("bankList", banks.get(type).deepCopy());
            return out;
        });
        on("getAssistContent", false, c -> {
            // the app keeps its help texts and sends the stamp it has: an up-to-date stamp gets no list again
            JsonObject out = new JsonObject();
            String stamp = str(data, "helpTimestamp");
            out.add("helpList", stamp.equals(c.field("upTimestamp")) ? new JsonArray() : arr(data, "helpList").deepCopy());
            out.addProperty("upTimestamp", stamp);
            return out;
        });
        on("getActiveInfo", false, c -> {
            String section = c.field("section");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(data, "activities")) {
                if (section == null || section.equals(str(e.getAsJsonObject(), "section"))) list.add(activity(e));
            }
            JsonObject out = new JsonObject();
            out.add("activityList", list);
            out.add("completeLink", obj(data, "completeLink").deepCopy());
            return out;
        });
        on("getActiveInfoHistory", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(data, "activities")) list.add(activity(e));
            JsonObject out = new JsonObject();
            out.add("activityList", list);
            return out;
        });
        on("getProtocol", false, c -> {
            JsonObject a = obj(data, "agreement"), out = new JsonObject();
            for (String k : new String[]{"content", "pNo", "version"}) out.add(k, a.get(k));
            return out;
        });
        on("cfmProtocol", false, c -> {
            User u = c.user != null ? c.user : users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            u.agreementNo = c.field("pNo");
            return new JsonObject();
        });
        on("receiveAdvertisement", false, c -> new JsonObject());
    }

    // ---- the user's own data: security questions, passwords, cards, devices, shop, uploads ----

    void userFunctions() {
        on("queryQuestion", false, c -> {
            JsonObject out = new JsonObject();
            out.add("questionList", arr(data, "questions").deepCopy());
            return out;
        });
        on("setMemberQuestion", true, c -> setQuestions(c.me(), c.body.get("questionList")));
        on("setEmailAndPro", true, c -> {
            User u = c.me();
            u.profile.addProperty("email", c.need("email"));
            if (c.field("realName") != null) u.profile.addProperty("realName", c.field("realName"));
            setQuestions(u, c.body.get("questionList"));
            JsonObject out = new JsonObject();
            out.addProperty("result", "1");
            return out;
        });
        on("isExitQuestion", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            JsonArray list = new JsonArray();
            for (JsonElement e : u.questions) {
                JsonObject q = new JsonObject();
                q.add("questionID", e.getAsJsonObject().get("questionID"));
                q.add("questionName", e.getAsJsonObject().get("questionName"));
                list.add(q);
            }
            JsonObject out = new JsonObject();
            out.add("questionList", list);
            return out;
        });
        on("veryfyPwdQuestion", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (u.questions.size() == 0) throw new Fail(FAIL, "未设置安全问题");
            Map<String, String> given = new HashMap<String, String>();
            for (JsonElement e : arr(c.body, "questionList")) given.put(str(e.getAsJsonObject(), "questionID"), str(e.getAsJsonObject(), "answer"));
            for (JsonElement e : u.questions) {
                String a = given.get(str(e.getAsJsonObject(), "questionID"));
                if (a == null || !a.trim().equals(str(e.getAsJsonObject(), "answer"))) throw new Fail(FAIL, "安全问题答案错误");
            }
            resetAllowed.add(u.loginID);
            return new JsonObject();
        });
        on("findPwdByValidInit", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            return new JsonObject();
        });
        on("findPwdByValid", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            checkSms(u.loginID, c.need("verifyCode"));
            resetAllowed.add(u.loginID);
            return new JsonObject();
        });
        on("findPwdByEmail", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (!c.need("email").equalsIgnoreCase(str(u.profile, "email"))) throw new Fail(FAIL, "邮箱与注册信息不符");
            return new JsonObject();
        });
        on("resetMemberPwd", false, c -> {
            User u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (!resetAllowed.remove(u.loginID)) throw new Fail(FAIL, "请先完成身份验证");
            u.pinHash = hash(c.pin("pwd"));
            return new JsonObject();
        });
        on("modifyMemberPwd", true, c -> {
            User u = c.me();
            // old and new password come from one encryptTransaction (old = pin block, new = pin2), under the same random
            if (!hash(c.pin("oldPwd")).equals(u.pinHash)) throw new Fail(FAIL, "原密码错误");
            u.pinHash = hash(c.pin("pwd"));
            return new JsonObject();
        });
        on("resetSpecialLoginWay", true, c -> {
            User u = c.me();
            u.specialType = c.need("type");
            u.specialHash = hash(c.pin("fingerPwd"));
            return new JsonObject();
        });
        on("removeSpecialLoginWay", true, c -> {
            c.me().specialType = "0";
            c.user.specialHash = null;
            return new JsonObject();
        });
        on("setEmail", true, c -> {
            String email = c.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(FAIL, "邮箱格式不正确");
            c.me().profile.addProperty("email", email);
            return new JsonObject();
        });
        on("setShopName", true, c -> put(c, "storeName", "shopName"));
        on("setShopType", true, c -> put(c, "storeType", "shopType"));
        on("setShopAddress", true, c -> put(c, "storeAddr", "shopAddress"));
        on("shopOpen", true, c -> {
            c.me().profile.addProperty("ifHaveStore", "0"); // the app's flag: "0" has a store
            return new JsonObject();
        });
        on("feedBack", true, c -> {
            JsonObject f = new JsonObject();
            f.addProperty("content", c.field("content") != null ? c.field("content") : c.need("ideaDesc"));
            f.addProperty("ideaType", c.field("ideaType"));
            f.addProperty("time", now("yyyy-MM-dd HH:mm"));
            c.me().feedback.add(f);
            return new JsonObject();
        });
        on("addCertification", true, c -> {
            User u = c.me();
            String id = c.need("identyCode");
            if (!id.matches("\\d{17}[\\dXx]")) throw new Fail(FAIL, "身份证号码格式不正确");
            u.profile.addProperty("realName", c.need("realName"));
            u.profile.addProperty("identity", id);
            u.profile.addProperty("certStatus", "1");
            u.profile.addProperty("ifCertification", "1");
            return new JsonObject();
        });
        on("getAuditResult", true, c -> {
            User u = c.me();
            JsonObject out = new JsonObject();
            // the screens' audit codes: "0000" passed, "9999" refused, "0101" in process, "0011" not submitted
            out.addProperty("result", "1".equals(str(u.profile, "certStatus")) ? "0000" : "0011");
            out.addProperty("refuseMsg", "");
            out.addProperty("realName", str(u.profile, "realName"));
            return out;
        });
        on("superAuth", true, c -> {
            User u = c.me();
            if (!"1".equals(str(u.profile, "certStatus"))) throw new Fail(FAIL, "请先完成实名认证");
            u.profile.addProperty("superCertStatus", "1");
            u.profile.addProperty("ifSuperAuth", "1");
            return new JsonObject();
        });
        on("superAuthResult", true, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("result", "1".equals(str(c.me().profile, "superCertStatus")) ? "0000" : "0001");
            out.addProperty("refuseMsg", "");
            return out;
        });
        on("getUserOcrState", true, c -> {
            User u = c.me();
            JsonObject out = new JsonObject();
            out.addProperty("smrzStatus", "1".equals(str(u.profile, "certStatus")) ? "1" : "0");
            out.addProperty("xykStatus", "1".equals(str(u.profile, "superCertStatus")) ? "1" : "0");
            out.addProperty("psamStatus", u.devices.size() > 0 ? "1" : "0");
            out.addProperty("cxkStatus", u.cards.size() > 0 ? "1" : "0");
            return out;
        });
        on("getOwnerInfo", false, c -> {
            // userId is the user looked up, by mobile or shop id (the pay screens send their own loginID beside it)
            String id = c.field("userId") != null ? c.field("userId") : c.need("loginID");
            User u = users.get(id) != null ? users.get(id) : byMemberCode(id);
            if (u == null) throw new Fail(FAIL, "用户不存在");
            JsonObject p = loginBody(u), out = new JsonObject();
            out.addProperty("loginId", u.loginID);
            out.addProperty("shopId", String.valueOf(u.memberCode));
            out.add("shopName", p.get("storeName"));
            out.add("shopAddress", p.get("storeAddr"));
            out.add("shopType", p.get("storeType"));
            out.add("uName", p.get("realName"));
            out.add("mobile", p.get("mobile"));
            out.add("uLevel", p.get("userLevel"));
            out.add("expValue", p.get("nowLevelValue"));
            out.add("medals", p.get("userHaveMedal"));
            out.add("userHeadUrl", p.get("userHeadUrl"));
            return out;
        });
        on("queryExp", true, c -> {
            User u = c.me();
            int exp = exp(u), step = obj(data, "experience").get("pointsPerLevel").getAsInt();
            JsonObject out = new JsonObject();
            out.addProperty("exp", String.valueOf(exp));
            out.addProperty("nextExp", String.valueOf(step - exp % step)); // the screen shows the points still missing
            out.addProperty("percentage", String.valueOf(exp % step * 100 / step));
            out.add("expHisList", reversed(u.exp));
            return out;
        });
        on("queryLevel", true, c -> {
            JsonObject p = loginBody(c.me()), out = new JsonObject();
            out.add("level", p.get("userLevel"));
            out.add("percentage", p.get("nowLevelValue"));
            out.add("nextExp", p.get("nowLevelGapValue"));
            return out;
        });
        // devices (card readers) bound to the user
        on("addDevice", true, c -> {
            User u = c.me();
            String psam = c.need("psamCode");
            if (find(u.devices, "psamCode", psam) != null) throw new Fail(FAIL, "该设备已绑定");
            JsonObject d = new JsonObject();
            d.addProperty("psamCode", psam);
            d.addProperty("deviceModel", c.field("deviceModel"));
            d.addProperty("deviceType", c.field("deviceType"));
            d.addProperty("deviceName", c.field("deviceModel"));
            d.addProperty("defaultFlag", u.devices.size() == 0 ? "1" : "0");
            d.addProperty("showIndex", String.valueOf(u.devices.size() + 1));
            u.devices.add(d);
            return new JsonObject();
        });
        handlers.put("addDevicet", handlers.get("addDevice"));
        needLogin.add("addDevicet");
        on("getDeviceList", true, c -> {
            JsonArray list = c.me().devices.deepCopy();
            // the list's last row (by showIndex) is the entry the device screen opens the add-device screen from
            JsonObject add = new JsonObject();
            for (String k : new String[]{"psamCode", "deviceModel", "deviceType"}) add.addProperty(k, "");
            add.addProperty("deviceName", "添加设备");
            add.addProperty("defaultFlag", "0");
            add.addProperty("showIndex", String.valueOf(list.size() + 1));
            list.add(add);
            JsonObject out = new JsonObject();
            out.add("deviceList", list);
            return out;
        });
        on("setDefaultDevice", true, c -> {
            User u = c.me();
            String psam = c.need("psamCode");
            if (find(u.devices, "psamCode", psam) == null) throw new Fail(FAIL, "设备未绑定");
            for (JsonElement e : u.devices) e.getAsJsonObject().addProperty("defaultFlag", psam.equals(str(e.getAsJsonObject(), "psamCode")) ? "1" : "0");
            return new JsonObject();
        });
        // bank cards
        on("queryBankByCardNo", false, c -> {
            JsonObject bank = bankOf(c.need("cardNo")), out = new JsonObject();
            out.add("bankName", bank.get("bankName"));
            out.add("orgNo", bank.get("orgNo"));
            return out;
        });
        on("bankCardValid", true, c -> {
            String no = c.need("cardNo");
            JsonObject bank = bankOf(no), out = new JsonObject();
            out.add("orgNo", bank.get("orgNo"));
            out.add("bankName", bank.get("bankName"));
            out.addProperty("cardNo", no);
            out.addProperty("cardType", bank.get("cardType").getAsString());
            out.addProperty("typeDesc", "02".equals(str(bank, "cardType")) ? "信用卡" : "借记卡");
            out.addProperty("bindType", find(c.me().cards, "cardNo", no) != null ? "1" : "0");
            return out;
        });
        on("addBankCard", true, c -> {
            addCard(c, "01");
            JsonObject out = new JsonObject();
            out.addProperty("isSuper", "1".equals(str(c.user.profile, "superCertStatus")) ? "0" : "1"); // as the card list: "1" super certification still needed
            return out;
        });
        on("addCreditCard", true, c -> {
            JsonObject card = addCard(c, "02");
            JsonObject out = new JsonObject();
            out.add("cardSeq", card.get("cardSeq"));
            return out;
        });
        on("getBankCardList", true, c -> cardList(c.me(), c.field("scene")));
        on("userBankCardList", true, c -> cardList(c.me(), c.field("scene")));
        on("wkPayCardList", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().cards) {
                JsonObject card = e.getAsJsonObject(), t = new JsonObject();
                for (String k : new String[]{"bankName", "cardNo", "cardSeq", "orgNo"}) t.add(k, card.get(k));
                t.addProperty("cardTypeDesc", "02".equals(str(card, "cardType")) ? "信用卡" : "借记卡");
                list.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("bankCardList", list);
            return out;
        });
        on("delBankCard", true, c -> {
            User u = c.me();
            JsonObject card = find(u.cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "银行卡不存在");
            u.cards.remove(card);
            cardHistory(u, card, "解绑");
            return new JsonObject();
        });
        on("setBankCardUse", true, c -> {
            User u = c.me();
            JsonObject card = find(u.cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "银行卡不存在");
            String use = c.need("useType"); // the card screens' use types: "01" preferred withdrawal card, "02" preferred credit card, "00" neither
            if ("01".equals(use)) for (JsonElement e : u.cards) e.getAsJsonObject().addProperty("defaultFlg", "0");
            for (JsonElement e : u.cards) if (!"00".equals(use) && use.equals(str(e.getAsJsonObject(), "useType"))) e.getAsJsonObject().addProperty("useType", "00");
            card.addProperty("useType", use);
            card.addProperty("defaultFlg", "01".equals(use) ? "1" : str(card, "defaultFlg"));
            return new JsonObject();
        });
        on("queryBankCardHistory", true, c -> {
            JsonObject out = new JsonObject();
            out.add("cardHistoryList", c.me().cardHistory.deepCopy());
            return out;
        });
        on("getBankBranchList", false, c -> {
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            String org = c.field("bankId") != null ? c.field("bankId") : c.field("orgNo"); // the branch screen sends the bank's orgNo as bankId
            for (JsonElement e : arr(data, "bankBranches")) {
                if (org == null || org.equals(str(e.getAsJsonObject(), "orgNo"))) list.add(e.deepCopy());
            }
            out.add("bankBranchList", list);
            return out;
        });
        on("nearbyShop", false, c -> {
            JsonArray list = new JsonArray();
            for (User u : users.values()) {
                if (!"0".equals(str(u.profile, "ifHaveStore"))) continue;
                JsonObject s = new JsonObject();
                s.add("shopName", u.profile.get("storeName"));
                s.add("shopAddress", u.profile.get("storeAddr"));
                s.addProperty("mobile", u.loginID);
                s.addProperty("loginId", u.loginID);
                s.addProperty("shopId", String.valueOf(u.memberCode));
                s.add("shopCoord", u.profile.get("shopCoord"));
                list.add(s);
            }
            JsonObject out = new JsonObject();
            out.add("shopList", list);
            return out;
        });
        handlers.put("nearbyshop", handlers.get("nearbyShop"));
    }

    // ---- money: fee rates, orders, recharges, withdrawals ----

    void moneyFunctions() {
        on("withDrawInit", true, c -> {
            User u = c.me();
            JsonArray cards = new JsonArray();
            for (JsonElement e : u.cards) {
                JsonObject card = e.getAsJsonObject();
                if ("02".equals(str(card, "cardType"))) continue;
                JsonObject t = new JsonObject();
                for (String k : new String[]{"defaultFlg", "bankName", "cardNo", "cardSeq", "orgNo", "cardType"}) t.add(k, card.get(k));
                cards.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("bankCardList", cards);
            out.add("withDrawTypeList", arr(data, "withDrawTypes").deepCopy());
            // the withdraw screen reads this reply's amounts in fen (MoneyUtil.toShow), as the data file holds the limits
            out.addProperty("acctBalance", fen(u.balance));
            return out;
        });
        on("withDraw", true, c -> {
            User u = c.me();
            BigDecimal amount = amount(c.need("withDrawAmount")).movePointRight(2); // the screen sends yuan, the records are in fen
            JsonObject card = find(u.cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "银行卡不存在");
            checkPayPwd(c, u);
            if (amount.compareTo(u.balance) > 0) throw new Fail(FAIL, "余额不足");
            u.balance = u.balance.subtract(amount);
            JsonObject w = new JsonObject();
            w.addProperty("withDrawNo", serial("W"));
            w.addProperty("withDrawAmount", fen(amount));
            w.addProperty("withDrawType", c.field("withDrawType"));
            w.addProperty("typeTitle", "提现");
            w.addProperty("applyTime", now("yyyy-MM-dd HH:mm:ss"));
            w.addProperty("status", "1");
            w.addProperty("statusDesc", "处理中");
            w.add("orgNo", card.get("orgNo"));
            w.add("bankName", card.get("bankName"));
            w.addProperty("withDrawAccount", mask(str(card, "cardNo")));
            w.add("openName", card.get("cardHolder")); // the detail shows the card's holder and the order number (billNo)
            w.addProperty("billNo", serial("B"));
            u.withdraws.add(w);
            JsonObject out = new JsonObject();
            out.add("withDrawNo", w.get("withDrawNo"));
            return out;
        });
        on("withDrawList", true, c -> {
            JsonObject out = new JsonObject();
            out.add("withDrawList", c.me().withdraws.deepCopy());
            return out;
        });
        on("withDrawDetail", true, c -> {
            JsonObject w = find(c.me().withdraws, "withDrawNo", c.need("withDrawNo"));
            if (w == null) throw new Fail(FAIL, "提现记录不存在");
            JsonObject out = w.deepCopy();
            out.addProperty("realAmount", str(w, "withDrawAmount"));
            out.addProperty("fee", "0");
            return out;
        });
        on("appreciationInit", true, c -> {
            JsonObject goods = obj(data, "rechargeGoods"), out = new JsonObject();
            String type = c.need("transType");
            out.add("goodsList", goods.has(type) ? goods.get(type).deepCopy() : new JsonArray());
            return out;
        });
        on("appreciationSub", true, c -> {
            User u = c.me();
            JsonObject content = obj(c.body, "content");
            if (str(content, "amount") == null || str(content, "payee") == null) throw new Fail(FAIL, "缺少必填项：content");
            // the recharge screens send an empty amount and the chosen goods: the price is the goods' price
            JsonObject goods = str(content, "amount").isEmpty() ? find(arr(obj(data, "rechargeGoods"), str(content, "transType")),
                    "goodsId", str(arr(c.body, "goodsList").get(0).getAsJsonObject(), "goodsId")) : null;
            if (str(content, "amount").isEmpty() && goods == null) throw new Fail(FAIL, "充值商品不存在");
            JsonObject r = order(u, str(content, "transType"), amount(goods != null ? str(goods, "price") : str(content, "amount")),
                    str(content, "payAmount") == null || goods != null ? null : amount(str(content, "payAmount")), "充值 " + str(content, "payee"));
            JsonObject h = new JsonObject();
            h.addProperty("applyTime", str(r, "createTime"));
            h.add("payAmount", r.get("payAmount"));
            h.addProperty("status", "0");
            h.addProperty("summary", str(content, "payee"));
            h.addProperty("titleName", str(content, "payeeName") == null ? "充值" : str(content, "payeeName"));
            h.addProperty("transType", str(content, "transType"));
            u.recharges.add(h);
            return billReply(r);
        });
        on("queryAppreciation", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().recharges) {
                if (c.field("transType") == null || c.field("transType").equals(str(e.getAsJsonObject(), "transType"))) list.add(e.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.add("appreciationList", list);
            return out;
        });
        on("order", true, c -> {
            // collecting from another user (the gathering screens): the bill is the payer's to pay; its goods total may be
            // empty when no goods were picked, and the amount keyed in is what is asked
            User me = c.me(), payer = c.field("payer") == null || c.field("payer").equals(me.loginID) ? me : users.get(c.field("payer"));
            if (payer == null) throw new Fail(FAIL, "付款人不存在");
            // the ordering screens send the amounts in yuan, as shown
            BigDecimal pay = c.field("payAmount") == null ? null : amount(c.field("payAmount")).movePointRight(2);
            BigDecimal total = payer != me && pay != null && (c.field("totalAmount") == null || c.field("totalAmount").trim().isEmpty()) ? pay : amount(c.need("totalAmount")).movePointRight(2);
            JsonObject o = order(payer, c.field("transType"), total, pay, payer == me ? "订单" : "向您收款：" + me.loginID);
            User payee = users.get(c.field("payee") == null ? me.loginID : c.field("payee")); // the shop paid, or the user collecting
            if (payee != null && payee != payer) o.addProperty("payee", payee.loginID);
            return billReply(o);
        });
        on("getNewlyOrders", true, c -> {
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO, paid = BigDecimal.ZERO;
            for (JsonElement e : c.me().orders) {
                JsonObject o = e.getAsJsonObject(), d = new JsonObject();
                for (String k : new String[]{"billStatus", "createTime", "billNo"}) d.add(k, o.get(k));
                d.addProperty("orderAmount", yuan(new BigDecimal(str(o, "orderAmount")))); // the shop's bill list shows them as they come
                d.addProperty("payAmount", yuan(new BigDecimal(str(o, "payAmount"))));
                d.addProperty("payerName", c.user.loginID);
                d.addProperty("detailsCnt", "1");
                list.add(d);
                total = total.add(new BigDecimal(str(o, "orderAmount")));
                paid = paid.add(new BigDecimal(str(o, "payAmount")));
            }
            JsonObject out = new JsonObject();
            out.add("orderDetails", list);
            out.addProperty("totalCnt", String.valueOf(list.size()));
            out.addProperty("totalDetails", String.valueOf(list.size()));
            out.addProperty("totalAmount", yuan(total)); // the shop screen shows the totals as they come
            out.addProperty("totalPayAmount", yuan(paid));
            return out;
        });
        on("getBillQueryInfo", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().orders) {
                JsonObject o = e.getAsJsonObject(), d = new JsonObject();
                for (String k : new String[]{"orderAmount", "billStatusDesc", "orderDesc", "createTime", "billNo"}) d.add(k, o.get(k));
                d.addProperty("orderAmount", yuan(new BigDecimal(str(o, "orderAmount")))); // the bill list shows it as it comes
                list.add(d);
            }
            JsonObject out = new JsonObject();
            out.add("orderDetails", list);
            out.addProperty("totalPage", "1");
            return out;
        });
        on("delOrder", true, c -> {
            JsonObject o = find(c.me().orders, "billNo", c.need("billNo"));
            if (o == null) throw new Fail(FAIL, "订单不存在");
            c.user.orders.remove(o);
            JsonObject out = new JsonObject();
            out.addProperty("result", "1");
            return out;
        });
        on("acct", true, c -> {
            User u = c.me();
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : u.orders) {
                JsonObject o = e.getAsJsonObject(), d = new JsonObject();
                d.add("billNo", o.get("billNo"));
                d.add("payTime", o.get("createTime"));
                d.add("amount", o.get("payAmount"));
                d.add("desc", o.get("orderDesc"));
                d.addProperty("balance", fen(u.balance));
                d.addProperty("balanceType", "1");
                list.add(d);
                total = total.add(new BigDecimal(str(o, "payAmount")));
            }
            JsonObject out = new JsonObject();
            out.add("orderDetails", list);
            out.addProperty("totalCount", String.valueOf(list.size()));
            out.addProperty("totalAmount", fen(total));
            return out;
        });
        on("getUserTermFeeInfoForMcc", true, c -> {
            // each reader the user has bound, with the data file's signed rates per MCC
            JsonArray terms = new JsonArray();
            for (JsonElement e : c.me().devices) {
                JsonObject t = obj(data, "termFeeForMcc").deepCopy();
                t.add("termNo", e.getAsJsonObject().get("psamCode"));
                t.add("termType", e.getAsJsonObject().get("deviceType"));
                t.add("termVersion", e.getAsJsonObject().get("deviceModel"));
                terms.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("termList", terms);
            return out;
        });
        on("getUserTermFeeInfo", true, c -> {
            JsonObject out = obj(data, "termFee").deepCopy();
            JsonArray terms = new JsonArray();
            for (JsonElement e : c.me().devices) {
                JsonObject t = new JsonObject();
                t.add("termNo", e.getAsJsonObject().get("psamCode"));
                t.add("termType", e.getAsJsonObject().get("deviceType"));
                terms.add(t);
            }
            out.add("termList", terms);
            return out;
        });
        on("getVipValidityPeriod", true, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("memberCode", String.valueOf(c.me().memberCode));
            out.addProperty("vipEndTime", "1".equals(str(c.user.profile, "ifVIP")) ? str(c.user.profile, "vipEndTime") : "");
            return out;
        });
    }

    // ---- receipts, transfers, repayments, red packets, loans, medals ----

    void tradeFunctions() {
        on("quickReceiveInit", true, c -> {
            User u = c.me();
            JsonObject out = obj(data, "quickReceive").deepCopy();
            JsonObject card = defaultDebitCard(u);
            if (card != null) {
                JsonObject b = new JsonObject();
                for (String k : new String[]{"orgNo", "cardNo", "cardSeq", "cardHolder"}) b.add(k, card.get(k));
                out.add("bankCard", b);
            }
            return out;
        });
        on("quickReceiveSub", true, c -> {
            User u = c.me();
            JsonObject q = obj(data, "quickReceive");
            // the screens send the amount in fen, and read the limits and the records' amounts in fen, as the bill is
            BigDecimal fen = amount(c.need("transAmount")), min = new BigDecimal(str(q, "minTransAmount")), max = new BigDecimal(str(q, "maxTransAmount"));
            if (fen.compareTo(min) < 0 || fen.compareTo(max) > 0)
                throw new Fail(FAIL, "收款金额须在 " + min.movePointLeft(2).stripTrailingZeros().toPlainString() + " 至 " + max.movePointLeft(2).stripTrailingZeros().toPlainString() + " 元之间");
            JsonObject card = find(u.cards, "cardSeq", c.need("withDrawCardSeq"));
            if (card == null) throw new Fail(FAIL, "结算卡不存在");
            JsonObject o = order(u, c.field("transType") == null ? "QUICK_RECEIVE" : c.field("transType"), fen, null, "快速收款");
            o.addProperty("credit", "1");
            JsonObject mcc = find(arr(q, "mccList"), "mccId", c.field("mccId")); // the industry picked, which the cashier hands to the swipe
            if (mcc != null) for (String k : new String[]{"mccId", "mccName"}) o.add(k, mcc.get(k));
            JsonObject r = new JsonObject();
            r.add("billNo", o.get("billNo"));
            r.add("orderNo", o.get("orderNo"));
            r.addProperty("billDesc", "快速收款");
            r.addProperty("transAmount", fen.toPlainString());
            r.addProperty("payeeBankName", str(card, "bankName"));
            r.addProperty("payeeBankCard", mask(str(card, "cardNo")));
            r.addProperty("payerBankName", "");
            r.addProperty("payerBankCard", "");
            r.addProperty("transTime", str(o, "createTime"));
            r.addProperty("status", "01"); // the record list colours "00" done, "01" waiting, "99" failed
            r.addProperty("statusDesc", "待支付");
            r.addProperty("feeType", c.field("feeType"));
            u.rec("receipt").add(r);
            JsonObject out = new JsonObject();
            out.add("orderNo", o.get("orderNo"));
            return out;
        });
        on("quickTransQuery", true, c -> {
            JsonObject out = new JsonObject();
            out.add("receiveTransHtyList", reversed(c.me().rec("receipt")));
            return out;
        });
        on("quickTransDetail", true, c -> {
            JsonObject r = find(c.me().rec("receipt"), "billNo", c.need("billNo"));
            if (r == null) throw new Fail(FAIL, "交易不存在");
            JsonObject out = r.deepCopy();
            out.addProperty("predictAmount", str(r, "transAmount"));
            out.addProperty("predictTime", "T+1");
            out.addProperty("payerBankOrgNo", "");
            JsonArray bar = new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("progress", "1");
            step.addProperty("statusDesc", str(r, "statusDesc"));
            bar.add(step);
            out.add("progressBar", bar);
            return out;
        });
        // zero-fee collection: the user's orders under zeroFeeGatheringInit's transaction code, of today ("00"), the last
        // month ("01") or three months ("02")
        on("queryZeroFeeGathering", true, c -> {
            User u = c.me();
            long days = "00".equals(c.field("queryFlag")) ? 0 : "01".equals(c.field("queryFlag")) ? 30 : 90;
            JsonArray list = new JsonArray();
            for (JsonElement e : reversed(u.orders)) {
                JsonObject o = e.getAsJsonObject();
                if (zeroFeeCode().equals(str(o, "transType"))
                        && !java.time.LocalDate.parse(str(o, "createTime").substring(0, 10)).plusDays(days).isBefore(java.time.LocalDate.now())) list.add(zeroFee(u, o));
            }
            JsonObject out = new JsonObject();
            out.add("zefoFeeHistory", list);
            return out;
        });
        on("zeroFeeGatheringDetail", true, c -> {
            JsonObject o = find(c.me().orders, "billNo", c.need("billNo"));
            if (o == null || !zeroFeeCode().equals(str(o, "transType"))) throw new Fail(FAIL, "交易不存在");
            JsonObject out = zeroFee(c.user, o);
            boolean paid = "1".equals(str(o, "billStatus"));
            out.add("predictTime", obj(obj(data, "catalog"), "zeroFeeGatheringInit").get("accountingDate"));
            out.addProperty("reason", "");
            // the detail's steps: "01" submitted, "02" waiting, "03" done
            JsonArray bar = new JsonArray();
            for (String[] p : new String[][]{{"01", "订单提交"}, {paid ? "03" : "02", paid ? "收款成功" : "待支付"}}) {
                JsonObject step = new JsonObject();
                step.addProperty("progress", p[0]);
                step.addProperty("statusDesc", p[1]);
                bar.add(step);
            }
            out.add("progressBar", bar);
            return out;
        });
        // terminal collection: a bill for the data file's amount, collected through a reader the user has bound
        on("termReceiveTab", true, c -> {
            User u = c.me();
            String psam = c.need("psamId");
            if (find(u.devices, "psamCode", psam) == null) throw new Fail(FAIL, "该设备未绑定，请先添加设备");
            JsonObject t = obj(data, "termReceive");
            JsonObject o = order(u, str(t, "transType"), new BigDecimal(str(t, "amount")), null, "终端收款");
            o.addProperty("billType", "终端收款"); // the cashier sends the swipe with PAY_SCENE 8001 for this bill type
            o.addProperty("credit", "1");
            o.addProperty("psamId", psam);
            return billReply(o);
        });
        // centralised collection: the goods (fen) the platform collects for
        on("getGoodsList", true, c -> {
            c.me();
            JsonObject out = new JsonObject();
            out.add("goodsList", arr(data, "focusGoods").deepCopy());
            return out;
        });
        on("cashier", true, c -> {
            User u = c.me();
            JsonObject o = find(u.orders, "orderNo", c.need("orderNo"));
            if (o == null) o = find(u.orders, "billNo", c.need("orderNo")); // the recharge screens send the bill number
            if (o == null) throw new Fail(FAIL, "订单不存在");
            JsonObject out = obj(data, "cashier").deepCopy();
            for (String k : new String[]{"billNo", "transType", "createTime", "billType", "mccId", "mccName"}) if (o.has(k)) out.add(k, o.get(k));
            out.addProperty("billStatus", "1".equals(str(o, "billStatus")) ? "30" : "10"); // the cashier's codes: 10 to pay, 30 paid
            out.add("totalAmount", o.get("orderAmount"));
            out.add("payAmount", o.get("payAmount"));
            out.add("typeDesc", o.get("orderDesc"));
            User payee = users.get(str(o, "payee")) != null ? users.get(str(o, "payee")) : u; // another user the order pays, else its owner
            out.addProperty("payee", payee.loginID);
            out.add("payeeName", loginBody(payee).get("realName"));
            out.addProperty("payeeId", String.valueOf(payee.memberCode));
            out.addProperty("payeeMarker", str(payee.profile, "realName").isEmpty() ? payee.loginID : str(payee.profile, "realName"));
            JsonArray quick = new JsonArray(), draw = new JsonArray();
            for (JsonElement e : u.cards) {
                JsonObject card = e.getAsJsonObject(), t = new JsonObject();
                boolean credit = "02".equals(str(card, "cardType"));
                t.add("defFlag", card.get("defaultFlg"));
                t.addProperty(credit ? "payCardNo" : "drawCardNo", str(card, "cardNo"));
                t.add(credit ? "payBankName" : "drawBankName", card.get("bankName"));
                t.add(credit ? "payCardSeq" : "drawCardSeq", card.get("cardSeq"));
                (credit ? quick : draw).add(t);
            }
            out.add("quickPayCardList", quick);
            out.add("drawCardList", draw);
            return out;
        });
        on("transferAccount", true, c -> {
            User u = c.me();
            JsonObject content = obj(c.body, "content");
            if (str(content, "payee") == null || str(content, "amount") == null) throw new Fail(FAIL, "缺少必填项：content");
            BigDecimal amount = amount(str(content, "amount"));
            checkPayPwd(c, u);
            // the app opens the cashier with this bill: the remittance is paid there (balance, card or quick pay)
            JsonObject o = order(u, str(content, "transType"), amount, null, "转账给 " + str(content, "payee"));
            JsonObject r = new JsonObject();
            r.addProperty("applyTime", str(o, "createTime"));
            r.addProperty("payAmount", fen(amount));
            r.addProperty("status", "1");
            r.addProperty("titleName", str(content, "payeeName") == null ? "转账" : str(content, "payeeName"));
            r.addProperty("payee", str(content, "payee"));
            r.addProperty("transType", str(content, "transType"));
            u.rec("transfer").add(r);
            return billReply(o);
        });
        on("queryTransferAccount", true, c -> {
            JsonObject out = new JsonObject();
            out.add("remittanceList", reversed(c.me().rec("transfer")));
            return out;
        });
        on("walletAccount", true, c -> {
            User u = c.me();
            String target = c.field("userTarget") != null ? c.field("userTarget") : c.field("payee"); // the transfer screens send userTarget
            User payee = target == null ? null : users.get(target);
            JsonObject out = new JsonObject();
            out.addProperty("acctBalance", fen(u.balance));
            out.addProperty("limitAmount", "5000000");
            out.addProperty("limitCnt", "10");
            out.addProperty("targetStauts", payee == null ? "0" : str(payee.profile, "certStatus")); // "1": real-name certified
            out.addProperty("payeeName", payee == null ? "" : str(loginBody(payee), "realName"));
            out.addProperty("payeeAvatar", payee == null ? "" : str(loginBody(payee), "userHeadUrl"));
            return out;
        });
        on("creditRepaySub", true, c -> {
            User u = c.me();
            JsonObject card = find(u.cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "信用卡不存在");
            BigDecimal amount = amount(c.need("amount"));
            JsonObject o = order(u, "CREDIT_REPAY", amount, c.field("appAmount") == null ? null : amount(c.field("appAmount")), "信用卡还款");
            JsonObject r = new JsonObject();
            r.addProperty("amount", fen(amount));
            r.addProperty("status", "0");
            r.addProperty("statusDesc", "处理中");
            r.addProperty("cardNo", mask(str(card, "cardNo")));
            r.add("cardHolder", card.get("cardHolder"));
            r.addProperty("payTime", str(o, "createTime"));
            r.addProperty("remark", "");
            r.add("bankId", card.get("orgNo"));
            u.rec("repay").add(r);
            JsonObject out = new JsonObject();
            out.add("billNo", o.get("billNo"));
            return out;
        });
        on("queryCreditRepay", true, c -> {
            JsonObject out = new JsonObject();
            out.add("creditRepayList", reversed(c.me().rec("repay")));
            return out;
        });
        on("getBonusInit", true, c -> {
            JsonObject out = catalog(c.fn);
            out.addProperty("acctAmount", fen(c.me().balance)); // the screen checks the packets' total against the balance (fen)
            return out;
        });
        on("getBonusSub", true, c -> {
            User u = c.me();
            // the screen sends the packet's amount and totalAmount (count × amount) in fen, as the records are
            BigDecimal total = c.field("totalAmount") != null ? amount(c.field("totalAmount")) : amount(c.need("amount"));
            int count = Integer.parseInt(c.need("bonusCount"));
            if (count <= 0) throw new Fail(FAIL, "红包个数须大于零");
            checkPayPwd(c, u);
            if (total.compareTo(u.balance) > 0) throw new Fail(FAIL, "余额不足");
            u.balance = u.balance.subtract(total);
            JsonObject b = new JsonObject();
            b.addProperty("bonusId", serial("R"));
            b.addProperty("bonusPwd", String.format("%08d", random.nextInt(100000000)));
            b.addProperty("bonusAmount", fen(total));
            b.addProperty("bonusCount", String.valueOf(count));
            b.addProperty("notReceiveCount", String.valueOf(count));
            b.addProperty("notReceiveAmount", fen(total));
            b.addProperty("remark", c.field("remark") == null ? "恭喜发财" : c.field("remark"));
            b.addProperty("bonusTypeDesc", "1".equals(c.field("bonusType")) ? "拼手气红包" : "普通红包");
            b.addProperty("sendTime", now("yyyy-MM-dd HH:mm:ss"));
            b.addProperty("validTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
            b.addProperty("status", "0");
            b.addProperty("sender", u.loginID);
            b.add("bonusDetailList", new JsonArray());
            u.rec("bonusSent").add(b);
            JsonObject out = new JsonObject();
            out.add("bonusPwd", b.get("bonusPwd"));
            out.add("validTime", b.get("validTime"));
            return out;
        });
        on("grabBonusSub", true, c -> {
            User u = c.me();
            String pwd = c.need("bonusPwd");
            for (User sender : users.values()) {
                JsonObject b = find(sender.rec("bonusSent"), "bonusPwd", pwd);
                if (b == null) continue;
                int left = Integer.parseInt(str(b, "notReceiveCount"));
                if (left == 0) throw new Fail(FAIL, "红包已被领完");
                if (find(b.getAsJsonArray("bonusDetailList"), "loginID", u.loginID) != null) throw new Fail(FAIL, "您已领取过该红包");
                BigDecimal rest = new BigDecimal(str(b, "notReceiveAmount"));
                BigDecimal share = left == 1 ? rest : rest.divide(new BigDecimal(left), 0, java.math.RoundingMode.DOWN);
                b.addProperty("notReceiveCount", String.valueOf(left - 1));
                b.addProperty("notReceiveAmount", fen(rest.subtract(share)));
                if (left == 1) b.addProperty("status", "1");
                u.balance = u.balance.add(share);
                JsonObject d = new JsonObject();
                d.addProperty("loginID", u.loginID);
                d.addProperty("amount", fen(share));
                d.addProperty("receiveTime", now("yyyy-MM-dd HH:mm:ss"));
                b.getAsJsonArray("bonusDetailList").add(d);
                JsonObject got = d.deepCopy();
                got.add("bonusId", b.get("bonusId"));
                got.add("remark", b.get("remark"));
                got.addProperty("sender", sender.loginID);
                u.rec("bonusReceived").add(got);
                JsonObject out = new JsonObject();
                out.add("realName", loginBody(sender).get("realName"));
                out.addProperty("amount", fen(share));
                out.add("remark", b.get("remark"));
                out.add("payerAvatar", loginBody(sender).get("userHeadUrl"));
                return out;
            }
            throw new Fail(FAIL, "红包口令不存在");
        });
        on("queryBonus", true, c -> {
            JsonObject out = new JsonObject();
            out.add("bonusSendList", reversed(c.me().rec("bonusSent")));
            out.add("bonusReceiveList", reversed(c.user.rec("bonusReceived")));
            return out;
        });
        on("queryBonusDetail", true, c -> {
            JsonObject b = find(c.me().rec("bonusSent"), "bonusId", c.need("bonusId"));
            if (b == null) throw new Fail(FAIL, "红包不存在");
            return b.deepCopy();
        });
        on("productAppInit", false, c -> {
            JsonObject p = product(c.need("productNo")), out = new JsonObject();
            JsonObject content = p.deepCopy();
            content.addProperty("productAmount", str(p, "proMaxAmount"));
            content.addProperty("deadline", str(p, "repaymentDay"));
            content.addProperty("surplusDay", str(p, "surplusDate"));
            content.addProperty("specification", "日利率 " + str(p, "dayInterest"));
            content.add("applyLimit", applyLimit(c.user, p));
            out.add("content", content);
            JsonObject head = new JsonObject();
            head.addProperty("tips1", "");
            out.add("respHead", head);
            JsonObject foot = new JsonObject();
            JsonArray arrive = new JsonArray();
            JsonObject a = new JsonObject();
            a.addProperty("arriveType", "1");
            a.addProperty("arriveDesc", "到账至钱包余额");
            a.addProperty("arriveSeq", "1");
            arrive.add(a);
            foot.add("arriveList", arrive);
            out.add("tFoot", foot);
            return out;
        });
        on("applyProSub", true, c -> {
            User u = c.me();
            JsonObject p = product(c.need("productNo"));
            BigDecimal amount = amount(c.need("applyAmount"));
            if (amount.compareTo(new BigDecimal(str(p, "proMinAmount"))) < 0 || amount.compareTo(new BigDecimal(str(p, "proMaxAmount"))) > 0)
                throw new Fail(FAIL, "申请金额须在 " + yuan(new BigDecimal(str(p, "proMinAmount"))) + " 至 " + yuan(new BigDecimal(str(p, "proMaxAmount"))) + " 元之间"); // the products are in fen
            if (!hash(c.pin("acctPwd")).equals(u.pinHash)) throw new Fail(FAIL, "支付密码错误");
            JsonObject a = new JsonObject();
            a.addProperty("applyNo", serial("A"));
            a.add("productNo", p.get("productNo"));
            a.add("productName", p.get("productName"));
            a.addProperty("productAmount", fen(amount));
            a.add("dayInterest", p.get("dayInterest"));
            a.addProperty("applyTime", now("yyyy-MM-dd HH:mm:ss"));
            a.addProperty("repaymentDate", "");
            // the stand-in audits at once: the user confirms the loan (password + e-signature) before it is paid out
            a.addProperty("status", "01");
            a.addProperty("statusDesc", "审核通过，待确认");
            a.addProperty("remark", "");
            u.rec("loan").add(a);
            return new JsonObject();
        });
        on("loainHistory", true, c -> {
            JsonObject out = new JsonObject();
            out.add("applyHisList", reversed(c.me().rec("loan")));
            return out;
        });
        on("medalInit", true, c -> {
            User u = c.me();
            JsonArray got = new JsonArray(), not = new JsonArray();
            for (JsonElement e : arr(data, "medals")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                JsonObject applied = find(u.rec("medal"), "medalNo", str(m, "medalNo"));
                // the app's medal states: "0" in review, "1" got, "2" refused; a medal not applied for has none
                if (applied != null) m.add("status", applied.get("status"));
                m.addProperty("statusDesc", applied == null ? "未申请" : str(applied, "statusDesc"));
                if (applied != null) m.add("getTime", applied.get("applyTime"));
                (applied != null && "1".equals(str(applied, "status")) ? got : not).add(m);
            }
            JsonObject out = new JsonObject();
            out.addProperty("medalCount", String.valueOf(got.size()));
            out.addProperty("medalName", got.size() == 0 ? "" : str(got.get(got.size() - 1).getAsJsonObject(), "medalName"));
            out.add("medalList", got);
            out.add("notGetMedalList", not);
            return out;
        });
        on("applyMedalInit", true, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("tips", "请如实填写，审核通过后点亮勋章");
            out.add("educationList", arr(data, "educations").deepCopy());
            return out;
        });
        on("medalApply", true, c -> {
            User u = c.me();
            String no = c.need("medalNo");
            JsonObject m = find(arr(data, "medals"), "medalNo", no);
            if (m == null) throw new Fail(FAIL, "勋章不存在");
            if (find(u.rec("medal"), "medalNo", no) != null) throw new Fail(FAIL, "该勋章已申请");
            JsonObject a = new JsonObject();
            a.addProperty("medalNo", no);
            a.add("medalName", m.get("medalName"));
            a.addProperty("applyTime", now("yyyy-MM-dd HH:mm:ss"));
            // the stand-in grants the medal at once
            a.addProperty("status", "1");
            a.addProperty("statusDesc", "已获得");
            a.add("params", c.body.get("params"));
            u.rec("medal").add(a);
            u.profile.addProperty("userHaveMedal", String.valueOf(u.rec("medal").size()));
            JsonObject out = new JsonObject();
            out.addProperty("tips", "申请已提交");
            out.add("educationList", new JsonArray());
            return out;
        });
        on("applyQuery", true, c -> {
            JsonObject out = new JsonObject();
            out.add("applyHisList", reversed(c.me().rec("medal")));
            return out;
        });
    }

    // ---- paying orders, pay pages, authentications, limits, points, goods ----

    /** The POS key getMposKey gave each session's swipe screen: the PIN block of its mposPayment is made under it. */
    final Map<String, String> mposKeys = new HashMap<String, String>();

    /** The PIN in an mposXml, "" if it does not open: F035 (MposPacketBuilder) ends with the PIN block and its random R,
     *  then the packet's hash, MAC and MAC random; the block is 3DES under E(R)||E(~R) of the POS key, over the length +
     *  PIN padded with F XOR 0000 + the 12 PAN digits before the check digit (as the app's PinManager.getPosPin, which
     *  counts the hidden digits of the reader's masked PAN as 0). */
    static String mposPin(String xml, String key, String cardNo) {
        int a = xml.indexOf("<F035>"), b = xml.indexOf("</F035>");
        if (key == null || a < 0 || b < a + 6 + 64 || cardNo.length() < 13) return "";
        String tail = xml.substring(b - 64, b);
        byte[] k = Crypto.unhex(key), block = Crypto.unhex(tail.substring(0, 16)), r = Crypto.unhex(tail.substring(16, 32));
        if (block == null || r == null) return "";
        byte[] notR = new byte[8], tx = new byte[16];
        for (int i = 0; i < 8; i++) notR[i] = (byte) ~r[i];
        System.arraycopy(Crypto.des(k, r, true), 0, tx, 0, 8);
        System.arraycopy(Crypto.des(k, notR, true), 0, tx, 8, 8);
        byte[] plain = Crypto.des(tx, block, false);
        byte[] pan = Crypto.unhex("0000" + cardNo.substring(cardNo.length() - 13, cardNo.length() - 1).replaceAll("\\D", "0"));
        for (int i = 0; i < 8; i++) plain[i] ^= pan[i];
        String h = Crypto.hex(plain);
        int len = Integer.parseInt(h.substring(0, 2), 16);
        return len > 0 && len <= 14 ? h.substring(2, 2 + len) : "";
    }

    /** The PIN block of a swipe (mposXml) must hold the card's PIN (the card-reader setting card.pin). */
    void checkCardPin(Call c, String cardNo) throws Fail {
        if (!mposPin(c.need("mposXml"), mposKeys.get(c.session.id), cardNo).equals(System.getProperty("card.pin", "123456")))
            throw new Fail(FAIL, "持卡人密码错误");
    }

    /** A balance inquiry swiped on the reader: the PIN checked as a payment's, the card's balance (the card-reader setting
     *  card.balance, yuan) answered and kept for cardQueryInit. */
    JsonObject balanceInquiry(Call c) throws Fail {
        String cardNo = c.need("cardNo");
        checkCardPin(c, cardNo);
        BigDecimal fen = new BigDecimal(System.getProperty("card.balance", "8000.00")).movePointRight(2);
        JsonObject bin = null;
        for (JsonElement e : arr(data, "cardBins")) if (cardNo.startsWith(str(e.getAsJsonObject(), "bin"))) bin = e.getAsJsonObject();
        JsonObject q = new JsonObject();
        q.addProperty("bankName", bin == null ? "" : str(bin, "bankName"));
        q.addProperty("cardNo", mask(cardNo));
        q.addProperty("balance", fen(fen)); // the query list shows it in yuan (MoneyUtil)
        q.addProperty("queryTime", now("yyyy-MM-dd HH:mm:ss"));
        c.user.rec("cardQuery").add(q);
        JsonObject out = new JsonObject();
        out.addProperty("cardNo", mask(cardNo));
        out.addProperty("amount", yuan(fen));
        out.add("dateTime", q.get("queryTime"));
        return out;
    }

    void payFunctions() {
        on("accountPayment", true, c -> {
            User u = c.me();
            checkPayPwd(c, u);
            JsonObject o = payable(c.need("billNo"));
            BigDecimal amount = new BigDecimal(str(o, "payAmount"));
            if (amount.compareTo(u.balance) > 0) throw new Fail(FAIL, "余额不足");
            u.balance = u.balance.subtract(amount);
            return paid(o, "余额支付");
        });
        on("quickPayment", true, c -> {
            User u = c.me();
            checkPayPwd(c, u);
            JsonObject card = find(u.cards, "cardSeq", c.need("payCardSeq"));
            if (card == null) throw new Fail(FAIL, "支付卡不存在");
            return paid(payable(c.need("billNo")), "快捷支付 " + str(card, "bankName"));
        });
        on("cardQueryInit", true, c -> {
            JsonObject out = new JsonObject();
            out.add("newlyQueryList", reversed(c.me().rec("cardQuery")));
            return out;
        });
        on("getMposKey", true, c -> {
            // the swipe screen's POS key (F062), a fresh 3DES key for each swipe
            c.me();
            String key = hex(16);
            mposKeys.put(c.session.id, key);
            JsonObject out = new JsonObject();
            out.addProperty("outKeyXml", "<?xml version=\"1.0\"?><COMM><OUT><F062>" + key + "</F062></OUT></COMM>");
            out.addProperty("isSpecial", "0");
            return out;
        });
        on("mposPayment", true, c -> {
            // a card swiped on the reader pays the bill; the answer is the receipt the app shows (PayElcTicketPageResult)
            c.me();
            if (c.need("mposXml").contains("<F003>310000</F003>")) return balanceInquiry(c); // processing code 31: no bill
            JsonObject o = payable(c.need("orderNo"));
            String cardNo = c.need("cardNo");
            checkCardPin(c, cardNo);
            paid(o, "刷卡支付");
            JsonObject out = new JsonObject();
            out.add("orderNo", o.get("billNo"));
            out.addProperty("merchantName", "银铺商户");
            out.addProperty("merchantNo", "898000000000001");
            out.addProperty("terminalId", c.field("psamNo") == null ? "" : c.field("psamNo"));
            out.addProperty("cardNo", mask(cardNo));
            out.add("transType", o.get("transType"));
            out.addProperty("batchNo", "000001");
            out.addProperty("voucherNo", String.format("%06d", nextSerial++));
            out.addProperty("authNo", String.format("%06d", random.nextInt(1000000)));
            out.addProperty("referNo", String.format("%012d", nextSerial++));
            out.addProperty("dateTime", now("yyyy-MM-dd HH:mm:ss"));
            out.addProperty("amount", yuan(new BigDecimal(str(o, "payAmount")))); // the bills are in fen, the receipt shows yuan
            out.addProperty("cardHolderSignature", c.field("cardHolderSignature") == null ? "" : c.field("cardHolderSignature"));
            return out;
        });
        on("getVerifyCodeByCard", true, c -> {
            User u = c.me();
            payable(c.need("billNo"));
            String mobile = c.field("reservedMobile") != null ? c.field("reservedMobile") : u.loginID;
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            System.out.println("[sms] " + mobile + " card payment: " + code);
            JsonObject out = new JsonObject();
            out.addProperty("payNo", serial("P") + ":" + mobile);
            return out;
        });
        on("wkCardPay", true, c -> {
            String payNo = c.need("payNo");
            checkSms(payNo.substring(payNo.indexOf(':') + 1), c.need("authCode"));
            paid(payable(c.need("billNo")), "银联卡支付");
            JsonObject out = new JsonObject();
            out.addProperty("result", "1");
            out.addProperty("msg", "支付成功");
            return out;
        });
        Handler payPage = c -> {
            JsonObject o = payable(c.need("billNo")), out = new JsonObject();
            out.add("billNo", o.get("billNo"));
            out.addProperty("payNo", serial("P"));
            out.addProperty("payUrl", baseUrl + "/gallatix-server/pay?billNo=" + str(o, "billNo") + "&channel=" + c.fn);
            out.addProperty("tips", "请在 30 分钟内完成支付");
            out.addProperty("help", "");
            return out;
        };
        on("wkAlipayPay", true, payPage);
        on("wkWechatPay", true, payPage);
        on("wkTransRecord", true, c -> {
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : reversed(c.me().orders)) {
                JsonObject o = e.getAsJsonObject(), r = new JsonObject();
                r.add("billNo", o.get("billNo"));
                r.add("billDesc", o.get("orderDesc"));
                r.add("billAmount", o.get("orderAmount"));
                r.add("transTime", o.get("createTime"));
                r.add("billStatusDesc", o.get("billStatusDesc"));
                list.add(r);
                total = total.add(new BigDecimal(str(o, "orderAmount")));
            }
            JsonObject out = new JsonObject();
            out.add("transRecordList", list);
            out.addProperty("totalTransAmount", fen(total));
            out.addProperty("totalCount", String.valueOf(list.size()));
            out.addProperty("totalPage", "1");
            out.add("transTypeList", new JsonArray());
            return out;
        });
        on("wkReceiptTransDetail", true, c -> {
            JsonObject o = find(c.me().orders, "billNo", c.need("billNo"));
            if (o == null) throw new Fail(FAIL, "交易不存在");
            JsonObject out = new JsonObject();
            out.add("billNo", o.get("billNo"));
            out.add("billAmount", o.get("orderAmount"));
            out.add("onAcctAmount", o.get("payAmount"));
            out.addProperty("feeValue", fen(new BigDecimal(str(o, "orderAmount")).subtract(new BigDecimal(str(o, "payAmount"))).abs()));
            out.add("billStatus", o.get("billStatus"));
            out.add("billStatusDesc", o.get("billStatusDesc"));
            out.add("transTime", o.get("createTime"));
            out.addProperty("payTypeName", str(o, "payWay") == null ? "" : str(o, "payWay"));
            out.addProperty("payerName", c.user.loginID);
            out.addProperty("onAcctDate", "T+1");
            return out;
        });
        on("makeCollectionCode", true, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("linkUrl", baseUrl + "/gallatix-server/pay?payee=" + c.me().memberCode);
            return out;
        });
        on("confirmTransfer", true, c -> {
            User u = c.me();
            User payee = users.get(c.need("payee"));
            if (payee == null) throw new Fail(FAIL, "收款人不存在");
            BigDecimal amount = amount(c.need("amount"));
            if (amount.compareTo(u.balance) > 0) throw new Fail(FAIL, "余额不足");
            // the app opens the cashier with this bill: the money moves when it is paid there (paid())
            JsonObject o = order(u, "WALLET_TRANSFER", amount, null, c.field("desc") == null ? "钱包转账" : c.field("desc"));
            o.addProperty("payee", payee.loginID);
            JsonObject h = new JsonObject(); // the transfer history (queryAppreciation, type 60120)
            h.addProperty("applyTime", str(o, "createTime"));
            h.add("payAmount", o.get("payAmount"));
            h.addProperty("status", "0");
            h.addProperty("summary", payee.loginID);
            h.addProperty("titleName", "钱包转账");
            h.addProperty("transType", "60120");
            u.recharges.add(h);
            return billReply(o);
        });
        on("bonusRechargeSub", true, c -> {
            User u = c.me();
            BigDecimal amount = amount(c.need("amount"));
            JsonObject o = order(u, "BONUS_RECHARGE", amount, null, "红包账户充值");
            JsonObject r = new JsonObject();
            r.addProperty("titleName", "红包充值");
            r.addProperty("payAmount", fen(amount));
            r.addProperty("applyTime", str(o, "createTime"));
            r.addProperty("status", "0");
            r.addProperty("statusDesc", "待支付");
            r.addProperty("summary", str(o, "billNo"));
            u.rec("bonusRecharge").add(r);
            JsonObject out = new JsonObject();
            out.add("billNo", o.get("billNo"));
            return out;
        });
        on("queryBonusRecharge", true, c -> {
            JsonObject out = new JsonObject();
            out.add("bonusRechargeList", reversed(c.me().rec("bonusRecharge")));
            return out;
        });
        on("queryWithDrawList", true, c -> {
            User u = c.me();
            Map<String, JsonObject> months = new LinkedHashMap<String, JsonObject>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : reversed(u.withdraws)) {
                JsonObject w = e.getAsJsonObject();
                String month = str(w, "applyTime").substring(0, 7);
                JsonObject m = months.get(month);
                if (m == null) {
                    months.put(month, m = new JsonObject());
                    m.addProperty("monthTitle", month.replace('-', '年') + "月");
                    m.addProperty("monthTotalAmt", "0");
                    m.addProperty("monthTotalCount", "0");
                    m.addProperty("curCount", "1");
                    m.add("withDrawList", new JsonArray());
                }
                JsonObject item = w.deepCopy();
                item.add("cardName", w.get("bankName"));
                item.addProperty("fee", "0");
                item.add("realAmount", w.get("withDrawAmount"));
                item.add("updateTime", w.get("applyTime"));
                item.addProperty("predictTime", "T+1");
                m.getAsJsonArray("withDrawList").add(item);
                BigDecimal amt = new BigDecimal(str(w, "withDrawAmount"));
                m.addProperty("monthTotalAmt", fen(new BigDecimal(str(m, "monthTotalAmt")).add(amt)));
                m.addProperty("monthTotalCount", String.valueOf(m.getAsJsonArray("withDrawList").size()));
                total = total.add(amt);
            }
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject m : months.values()) list.add(m);
            out.addProperty("loginID", u.loginID);
            out.addProperty("pageNumber", c.field("pageNumber") == null ? "1" : c.field("pageNumber"));
            out.addProperty("totalAmount", fen(total));
            out.add("monthRecordList", list);
            return out;
        });
        on("bankCdFourEleAuthInit", true, c -> {
            JsonObject p = c.me().profile, out = new JsonObject();
            out.add("name", p.get("realName"));
            out.addProperty("identity", str(p, "identity") == null ? "" : str(p, "identity"));
            // the screens fill in the name and identity only for "20", a user whose real name is certified
            out.addProperty("status", "1".equals(str(p, "certStatus")) ? "20" : "00");
            return out;
        });
        on("bankCdFourEleAuth", true, c -> {
            User u = c.me();
            JsonObject bank = bankOf(c.need("creditCard"));
            if (!c.need("name").equals(str(u.profile, "realName"))) throw new Fail(FAIL, "姓名与实名信息不符");
            if (str(u.profile, "identity") != null && !c.need("identity").equalsIgnoreCase(str(u.profile, "identity")))
                throw new Fail(FAIL, "身份证号与实名信息不符");
            if (!"02".equals(str(bank, "cardType"))) throw new Fail(FAIL, "请使用信用卡认证");
            u.profile.addProperty("superCertStatus", "1");
            u.profile.addProperty("ifSuperAuth", "1");
            JsonObject out = new JsonObject();
            out.addProperty("result", "0000"); // the screens' codes: "0000" passed, "0101" in audit
            return out;
        });
        on("authCreditCard", true, c -> {
            JsonObject card = find(c.me().cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "信用卡不存在");
            if (!"02".equals(str(card, "cardType"))) throw new Fail(FAIL, "请选择信用卡");
            String mobile = c.field("mobile") != null ? c.field("mobile") : c.user.loginID;
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            card.addProperty("authMobile", mobile);
            System.out.println("[sms] " + mobile + " credit card auth: " + code);
            JsonObject out = new JsonObject();
            out.addProperty("tips1", "验证码已发送至 " + mobile);
            out.addProperty("tips2", "");
            return out;
        });
        on("authCreditPay", true, c -> {
            JsonObject card = find(c.me().cards, "cardSeq", c.need("cradSeq"));
            if (card == null) throw new Fail(FAIL, "信用卡不存在");
            checkSms(str(card, "authMobile") == null ? c.user.loginID : str(card, "authMobile"), c.need("authCode"));
            card.addProperty("isShortcut", "02"); // the card screens' codes: "00" not authenticated, "01" in review, "02" authenticated
            card.addProperty("cardStatusDesc", "已认证");
            return new JsonObject();
        });
        on("quickPayManInit", true, c -> {
            User u = c.me();
            JsonObject out = new JsonObject();
            out.addProperty("activeTitle1", "开通快捷支付");
            out.addProperty("activeTitle2", "");
            // the screen's flags: "1" activated, "2" not yet
            out.addProperty("activeFlag", u.rec("quickPay").size() > 0 ? "1" : "2");
            out.addProperty("activateCode", u.rec("quickPay").size() > 0 ? str(u.rec("quickPay").get(0).getAsJsonObject(), "activateCode") : "");
            out.add("shortcutMageList", u.rec("quickPay").deepCopy());
            return out;
        });
        on("activeQuickPay", true, c -> {
            User u = c.me();
            String code = c.need("activateCode");
            if (u.rec("quickPay").size() == 0) {
                // the data file's quick-pay rows (shortcutType: the screen's rows 901-903), limits in fen as the screen reads them
                for (JsonElement e : arr(data, "quickPay")) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.addProperty("activateCode", code);
                    q.add("restLimit", q.get("totalLimit"));
                    q.addProperty("payHold", "0");
                    u.rec("quickPay").add(q);
                }
            }
            u.profile.addProperty("enabledCode", "00"); // the app's code: "01" not activated, "00" activated
            JsonObject out = new JsonObject();
            out.addProperty("result", "0000"); // the screens take "0000" as done
            return out;
        });
        on("setQuickPay", true, c -> {
            User u = c.me();
            JsonObject q = find(u.rec("quickPay"), "shortcutType", c.need("shortcutType"));
            if (q == null) throw new Fail(FAIL, "快捷支付未开通");
            q.addProperty("payHold", c.need("payHold"));
            JsonObject out = new JsonObject();
            out.addProperty("result", "0000"); // the screens take "0000" as done
            return out;
        });
        on("applyLimitAmount", true, c -> {
            JsonObject out = new JsonObject();
            User u = c.me();
            JsonObject last = u.rec("limit").size() == 0 ? null : u.rec("limit").get(u.rec("limit").size() - 1).getAsJsonObject();
            out.addProperty("currentLimitAmount", last == null ? "5000000" : str(last, "amount")); // the limit screens read fen
            out.addProperty("applyLimitAmount", "10000000");
            out.addProperty("limitAmountAfter", "10000000");
            out.addProperty("endTime", "");
            out.addProperty("applyTips", "提额申请提交后一个工作日内审核");
            out.addProperty("balance", fen(u.balance));
            out.addProperty("feeValue", "0");
            return out;
        });
        on("limitAmountSub", true, c -> {
            User u = c.me();
            BigDecimal amount = amount(c.need("applyLimitAmount"));
            JsonObject h = new JsonObject();
            h.addProperty("operateType", "1");
            h.addProperty("limitType", c.field("limitType"));
            h.addProperty("limitName", "收款额度");
            h.addProperty("amount", fen(amount));
            h.addProperty("lastAmount", str(loginBody(u), "getMoneyLimit"));
            h.addProperty("amountType", "1");
            h.addProperty("applyDate", now("yyyy-MM-dd HH:mm:ss"));
            h.addProperty("applyStatus", "0");
            h.addProperty("applyStatusDesc", "审核中");
            h.addProperty("period", "");
            h.addProperty("remark", "");
            u.rec("limit").add(h);
            return new JsonObject();
        });
        on("limitAmountHistory", true, c -> {
            JsonObject out = new JsonObject();
            out.add("limitApplyHistoryList", reversed(c.me().rec("limit")));
            return out;
        });
        on("useLoanInit", true, c -> {
            JsonArray loans = c.me().rec("loan");
            JsonObject out = new JsonObject();
            // no loan (or the last one refused): an empty productNo, which the app shows as "no loan product"
            if (loans.size() == 0 || "02".equals(str(loans.get(loans.size() - 1).getAsJsonObject(), "status"))) return out;
            JsonObject last = loans.get(loans.size() - 1).getAsJsonObject();
            for (String k : new String[]{"productName", "productNo", "productAmount", "repaymentDate", "status", "statusDesc", "applyNo"}) out.add(k, last.get(k));
            out.add("surplusDay", loanContent(c.user, last).get("surplusDay"));
            out.addProperty("specification", "");
            if ("01".equals(str(last, "status"))) { // serverType "01": the app asks the user to confirm this loan now
                JsonObject dy = new JsonObject();
                dy.addProperty("serverType", "01");
                dy.add("serverNo", last.get("applyNo"));
                dy.addProperty("serverDesc", "您的借款申请已审核通过，请确认");
                out.add("dyPanel", dy);
            }
            return out;
        });
        on("confirmInit", true, c -> {
            JsonObject loan = find(c.me().rec("loan"), "applyNo", c.need("applyNo"));
            if (loan == null) throw new Fail(FAIL, "借款不存在");
            JsonObject out = new JsonObject(), head = new JsonObject(), foot = new JsonObject();
            out.add("content", loanContent(c.user, loan));
            head.addProperty("tips1", "确认后借款到账至钱包余额");
            out.add("respHead", head);
            for (String k : new String[]{"applyAmount", "auditAmount", "auditRealAmount", "realAmount"}) foot.add(k, loan.get("productAmount"));
            foot.addProperty("charge", "0.00");
            foot.addProperty("predictDate", now("yyyy-MM-dd"));
            out.add("tFoot", foot);
            return out;
        });
        on("applyConfirm", true, c -> {
            User u = c.me();
            JsonObject loan = find(u.rec("loan"), "applyNo", c.need("applyNo"));
            if (loan == null) throw new Fail(FAIL, "借款不存在");
            if (!"01".equals(str(loan, "status"))) throw new Fail(FAIL, "该借款无需确认");
            if (!hash(c.pin("acctPwd")).equals(u.pinHash)) throw new Fail(FAIL, "支付密码错误");
            if ("99".equals(c.need("oprFlag"))) {
                loan.addProperty("status", "02");
                loan.addProperty("statusDesc", "已拒绝");
                return new JsonObject();
            }
            c.need("signature"); // confirming takes the e-signature
            int days = Integer.parseInt(str(product(str(loan, "productNo")), "repaymentDay"));
            loan.addProperty("status", "12");
            loan.addProperty("statusDesc", "未逾期");
            loan.addProperty("confirmTime", System.currentTimeMillis());
            loan.addProperty("repaymentDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
            u.balance = u.balance.add(new BigDecimal(str(loan, "productAmount"))); // paid out to the wallet balance
            return new JsonObject();
        });
        on("useProductInit", true, c -> {
            JsonObject loan = find(c.me().rec("loan"), "applyNo", c.need("applyNo"));
            if (loan == null) throw new Fail(FAIL, "借款不存在");
            JsonObject out = new JsonObject(), head = new JsonObject(), foot = new JsonObject();
            out.add("content", loanContent(c.user, loan));
            head.addProperty("tips1", "请在还款日前还款，逾期将影响信用");
            out.add("respHead", head);
            foot.add("productAmount", loan.get("productAmount"));
            foot.add("status", loan.get("status"));
            foot.addProperty("debitInsterest", fen(loanInterest(loan)));
            foot.addProperty("repaymentAmount", fen(loanInterest(loan).add(new BigDecimal(str(loan, "productAmount")))));
            out.add("tFoot", foot);
            return out;
        });
        on("repayment", true, c -> {
            User u = c.me();
            JsonObject loan = find(u.rec("loan"), "applyNo", c.need("applyNo"));
            if (loan == null) throw new Fail(FAIL, "借款不存在");
            if (!"12".equals(str(loan, "status")) && !"13".equals(str(loan, "status"))) throw new Fail(FAIL, "该借款无需还款");
            BigDecimal due = loanInterest(loan).add(new BigDecimal(str(loan, "productAmount")));
            JsonObject o = order(u, "LOAN_REPAY", due, null, "还款 " + str(loan, "productName"));
            o.add("applyNo", loan.get("applyNo"));
            return billReply(o);
        });
        on("getYKHUserInf", true, c -> {
            User u = c.me();
            JsonObject out = new JsonObject();
            out.addProperty("loginId", u.loginID);
            out.addProperty("ykhId", "Y" + u.memberCode);
            out.addProperty("status", 1);
            out.addProperty("ykhUrl", "");
            out.addProperty("point", String.valueOf(u.points));
            return out;
        });
        on("exchangePoint", true, c -> {
            User u = c.me();
            int point;
            try {
                point = Integer.parseInt(c.need("point"));
            } catch (NumberFormatException e) {
                throw new Fail(FAIL, "积分格式不正确");
            }
            if (point <= 0 || point > u.points) throw new Fail(FAIL, "积分不足");
            u.points -= point;
            JsonObject out = new JsonObject();
            out.addProperty("status", "1");
            out.addProperty("point", String.valueOf(u.points));
            return out;
        });
        on("addGoodsDetails", true, c -> {
            User u = c.me();
            JsonArray goods = arr(c.body, "goodsList");
            if (goods.size() == 0) throw new Fail(FAIL, "缺少必填项：goodsList");
            // the screen sends the shop's whole list, each goods under the app's own goods code (goodId)
            while (u.rec("goods").size() > 0) u.rec("goods").remove(0);
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                if (str(g, "goodName") == null || str(g, "price") == null) throw new Fail(FAIL, "请填写商品名称和价格");
                amount(str(g, "price"));
                if (str(g, "goodId") == null) g.addProperty("goodId", serial("G"));
                u.rec("goods").add(g);
            }
            u.profile.addProperty("hasGoods", "01");
            return new JsonObject();
        });
        on("getShopGoodsDetails", false, c -> {
            User u = users.get(c.field("loginId") != null ? c.field("loginId") : c.me().loginID);
            if (u == null) throw new Fail(FAIL, "店铺不存在");
            JsonObject out = new JsonObject();
            out.add("goodsList", u.rec("goods").deepCopy());
            return out;
        });
        on("activityRanking", false, this::ranking);
        // pays for one of getGoodsList's goods: the amount entered (fen) within the goods' price range
        on("shopGoods", true, c -> {
            JsonObject g = find(arr(data, "focusGoods"), "goodsId", c.need("goodsId"));
            if (g == null) throw new Fail(FAIL, "商品不存在");
            BigDecimal fen = amount(c.need("totalPrice")), low = new BigDecimal(str(g, "priceLow")), high = new BigDecimal(str(g, "priceTall"));
            if (fen.compareTo(low) < 0 || fen.compareTo(high) > 0)
                throw new Fail(FAIL, str(g, "goodsName") + "金额须在 " + low.movePointLeft(2).stripTrailingZeros().toPlainString() + " 至 " + high.movePointLeft(2).stripTrailingZeros().toPlainString() + " 元之间");
            JsonObject o = order(c.me(), "SHOP_GOODS", fen, null, str(g, "goodsName"));
            o.addProperty("goodsId", str(g, "goodsId"));
            // the screen's 历史查询 lists these under transType 8002 (集中收款), amounts in fen
            JsonObject h = new JsonObject();
            h.addProperty("applyTime", str(o, "createTime"));
            h.add("payAmount", o.get("payAmount"));
            h.addProperty("status", "待支付");
            h.addProperty("summary", str(o, "billNo"));
            h.addProperty("titleName", str(g, "goodsName"));
            h.addProperty("transType", "8002");
            c.user.recharges.add(h);
            return billReply(o);
        });
    }

    /** Text of the pay page for billNo=... or payee=... */
    synchronized String describe(String query) {
        Map<String, String> q = new HashMap<String, String>();
        for (String kv : query.split("&")) if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        if (q.containsKey("payee")) {
            User u = byMemberCode(q.get("payee"));
            return u == null ? "收款人不存在" : "向 " + str(loginBody(u), "realName") + "（" + mask(u.loginID) + "）付款";
        }
        for (User u : users.values()) {
            JsonObject o = find(u.orders, "billNo", q.get("billNo"));
            if (o != null) return str(o, "orderDesc") + "：" + yuan(new BigDecimal(str(o, "payAmount"))) + " 元，" + str(o, "billStatusDesc");
        }
        return "订单不存在";
    }

    /** The ranking of an activity: users by the sum of their paid receipts. */
    JsonObject ranking(Call c) throws Fail {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (User u : users.values()) {
            BigDecimal sum = BigDecimal.ZERO;
            String last = "";
            for (JsonElement e : u.orders) {
                JsonObject o = e.getAsJsonObject();
                if ("1".equals(str(o, "credit")) && "1".equals(str(o, "billStatus"))) {
                    sum = sum.add(new BigDecimal(str(o, "orderAmount")));
                    last = str(o, "createTime");
                }
            }
            if (sum.signum() > 0) rows.add(new Object[]{u, sum, last});
        }
        rows.sort((x, y) -> ((BigDecimal) y[1]).compareTo((BigDecimal) x[1]));
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            User u = (User) rows.get(i)[0];
            JsonObject r = new JsonObject();
            r.addProperty("rankingNo", String.valueOf(i + 1));
            r.addProperty("memberCode", String.valueOf(u.memberCode));
            r.addProperty("userName", str(u.profile, "realName"));
            r.addProperty("mobile", mask(u.loginID));
            r.addProperty("transAmount", fen((BigDecimal) rows.get(i)[1]));
            r.addProperty("lastTransTime", (String) rows.get(i)[2]);
            r.addProperty("flag", i < 3 ? "1" : "0");
            r.addProperty("prizeStatus", "0");
            r.addProperty("statusDesc", i < 3 ? "待领奖" : "");
            list.add(r);
            if (u == c.user) mine = r.deepCopy();
        }
        JsonObject out = new JsonObject();
        out.addProperty("activityNo", c.field("activityNo"));
        out.addProperty("pageNo", "1");
        out.addProperty("totalPage", "1");
        out.addProperty("totalCount", String.valueOf(list.size()));
        out.add("rankingList", list);
        if (mine != null) out.add("myRanking", mine);
        return out;
    }

    /** An order of any user by its bill number, still to be paid. */
    JsonObject payable(String billNo) throws Fail {
        for (User u : users.values()) {
            JsonObject o = find(u.orders, "billNo", billNo);
            if (o == null) o = find(u.orders, "orderNo", billNo);
            if (o == null) continue;
            if ("1".equals(str(o, "billStatus"))) throw new Fail(FAIL, "订单已支付");
            return o;
        }
        throw new Fail(FAIL, "订单不存在");
    }

    /** Marks an order paid; a receipt order credits its owner, an order naming another user as payee credits that user, a
     *  loan's repayment bill repays the loan, and every paid yuan gives a point (and experience). */
    JsonObject paid(JsonObject o, String how) {
        o.addProperty("billStatus", "1");
        o.addProperty("billStatusDesc", "已支付");
        o.addProperty("payWay", how);
        for (User u : users.values()) {
            if (!u.orders.contains(o)) continue;
            BigDecimal amount = new BigDecimal(str(o, "orderAmount"));
            if ("1".equals(str(o, "credit"))) u.balance = u.balance.add(amount); // money received by the owner
            if (users.get(str(o, "payee")) != null) { // the payee the order names: a wallet transfer's, a shop paid, a user collecting
                users.get(str(o, "payee")).balance = users.get(str(o, "payee")).balance.add(new BigDecimal(str(o, "payAmount")));
            }
            u.points += amount.movePointLeft(2).intValue(); // amounts are in fen
            gainExp(u, o); // and experience by the stand-in's rule
            JsonObject loan = "LOAN_REPAY".equals(str(o, "transType")) ? find(u.rec("loan"), "applyNo", str(o, "applyNo")) : null;
            if (loan != null) {
                loan.addProperty("status", "14");
                loan.addProperty("statusDesc", "已还款");
            }
            JsonObject r = find(u.rec("receipt"), "billNo", str(o, "billNo"));
            if (r != null) {
                r.addProperty("status", "00");
                r.addProperty("statusDesc", "收款成功");
            }
            for (JsonElement e : u.recharges) { // the centralised collection's record (shopGoods)
                if ("8002".equals(str(e.getAsJsonObject(), "transType")) && str(o, "billNo").equals(str(e.getAsJsonObject(), "summary"))) e.getAsJsonObject().addProperty("status", "已支付");
            }
            for (JsonElement e : u.rec("bonusRecharge")) {
                if (str(o, "billNo").equals(str(e.getAsJsonObject(), "summary"))) {
                    e.getAsJsonObject().addProperty("status", "1");
                    e.getAsJsonObject().addProperty("statusDesc", "充值成功");
                    u.balance = u.balance.add(amount);
                }
            }
        }
        return billReply(o);
    }

    // ---- credit: Zhima consent, web channels, loan history, experience, ranking campaigns and qualification, partners ----

    /** Members who gave their consent on the Zhima page (web/zhima?...&agree=1). */
    final Set<String> zhimaAuthorized = new HashSet<String>();

    void creditFunctions() {
        on("zhimaAuthInfoAuthorize", true, c -> {
            User u = c.me();
            JsonObject out = new JsonObject();
            // the app's codes: "0" consent still needed, the app opens zmAuthURL; "1" given
            out.addProperty("isAuth", zhimaAuthorized.contains(u.loginID) ? "1" : "0");
            out.addProperty("zmAuthURL", baseUrl + "/gallatix-server/web/zhima?memberCode=" + u.memberCode);
            return out;
        });
        on("getWebChnlCfg", true, c -> {
            String page = str(obj(data, "webChannels"), c.need("channelId"));
            if (page == null) throw new Fail(FAIL, "渠道不存在");
            JsonObject out = new JsonObject();
            out.addProperty("linkUrl", baseUrl + "/gallatix-server/web/" + page + "?memberCode=" + c.me().memberCode);
            return out;
        });
        on("applyProHistory", true, c -> {
            User u = c.me();
            JsonObject loan = find(u.rec("loan"), "applyNo", c.need("applyNo"));
            if (loan == null) throw new Fail(FAIL, "借款不存在");
            // what the user did and what the bank did, from the loan and its repayment bills
            JsonArray mine = new JsonArray(), bank = new JsonArray();
            operation(mine, "提交借款申请", str(loan, "applyTime"));
            operation(bank, "审核通过", str(loan, "applyTime")); // the stand-in audits at once
            if (loan.has("confirmTime")) {
                String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loan.get("confirmTime").getAsLong()));
                operation(mine, "确认借款", t);
                operation(bank, "放款至钱包余额", t);
            }
            for (JsonElement e : u.orders) {
                JsonObject o = e.getAsJsonObject();
                if (!"LOAN_REPAY".equals(str(o, "transType")) || !str(loan, "applyNo").equals(str(o, "applyNo"))) continue;
                operation(mine, "申请还款", str(o, "createTime"));
                if ("1".equals(str(o, "billStatus"))) operation(bank, "还款成功", str(o, "createTime"));
            }
            JsonObject out = new JsonObject(), foot = new JsonObject();
            out.add("content", loanContent(u, loan));
            foot.add("userOperHis", mine);
            foot.add("sysOperHis", bank);
            out.add("tFoot", foot);
            return out;
        });
        on("entryActivity", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(obj(data, "campaigns"), "activityList")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String status = campaignStatus(a);
                a.addProperty("status", status);
                a.addProperty("statusDesc", status.equals("01") ? "未开始" : status.equals("02") ? "进行中" : "已结束");
                list.add(a);
            }
            JsonObject out = new JsonObject();
            out.addProperty("userType", userType(c.user));
            out.add("activityList", list);
            return out;
        });
        on("participationRecord", true, c -> {
            c.me();
            // the campaigns the user takes part in (has a place in the ranking), with the prize of that place
            JsonArray all = new JsonArray(), prizes = arr(catalog("activityDetail"), "prizeList");
            for (JsonElement e : arr(obj(data, "campaigns"), "activityList")) {
                JsonObject a = e.getAsJsonObject(), mine = obj(ranking(c), "myRanking");
                if (str(mine, "rankingNo") == null) continue;
                JsonObject prize = find(prizes, "ranking", str(mine, "rankingNo"));
                boolean ended = "03".equals(campaignStatus(a));
                JsonObject r = new JsonObject();
                r.add("activityNo", a.get("activityNo"));
                r.add("activityName", a.get("activityName"));
                r.add("rankingNo", mine.get("rankingNo"));
                r.add("transAmount", mine.get("transAmount"));
                // the record list's codes: prize "01" to be given, "02" none yet (running), "03" none; comment "01" to write, "02" none
                r.addProperty("prizeName", prize == null ? "" : str(prize, "prizeDesc"));
                r.addProperty("prizeStatus", prize != null ? "01" : ended ? "03" : "02");
                r.addProperty("prizeStatusDesc", prize != null ? "待发放" : ended ? "未获奖" : "进行中");
                r.addProperty("commentStatus", prize != null ? "01" : "02");
                r.addProperty("commentStatusDesc", prize != null ? "发表获奖感言" : "未获奖");
                if (!"01".equals(c.field("queryFlag")) || prize != null) all.add(r); // "01": the awarded ones
            }
            int size = 10, page = Math.max(1, c.field("pageNo") == null ? 1 : Integer.parseInt(c.field("pageNo")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
            JsonObject out = new JsonObject();
            out.add("recordList", list);
            out.addProperty("pageNo", String.valueOf(page));
            out.addProperty("totalPage", String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
            out.addProperty("totalCount", String.valueOf(all.size()));
            return out;
        });
        on("VKMemberBasic", true, c -> {
            User u = c.me();
            JsonObject campaigns = obj(data, "campaigns"), out = new JsonObject();
            int cards = u.rec("vkCard").size();
            // the qualification screen's codes: "00" opened, "01" no credit card yet, "02" cards bound, the fee to pay
            out.addProperty("certificationStatus", "02".equals(userType(u)) ? "00" : cards == 0 ? "01" : "02");
            out.add("certificationCosts", campaigns.get("certificationCosts"));
            out.addProperty("memberCardNum", String.valueOf(cards));
            out.add("creditNum", campaigns.get("creditNum"));
            out.addProperty("userType", userType(u));
            return out;
        });
        on("VKBankCardBind", true, c -> {
            User u = c.me();
            String no = c.need("creditCard");
            JsonObject bank = bankOf(no);
            if (!"02".equals(str(bank, "cardType"))) throw new Fail(FAIL, "请使用本人信用卡认证");
            if (find(u.rec("vkCard"), "cardNo", no) != null) throw new Fail(FAIL, "该信用卡已认证");
            JsonObject card = new JsonObject();
            card.add("orgNo", bank.get("orgNo"));
            card.addProperty("cardType", "02");
            card.addProperty("cardNo", no);
            card.addProperty("mobile", c.need("mobile"));
            card.addProperty("status", "00"); // the card list's code: "00" verified
            u.rec("vkCard").add(card);
            JsonObject out = new JsonObject();
            out.addProperty("code", "00"); // the screen's code: "00" bound
            out.addProperty("message", "认证成功");
            return out;
        });
        on("VKMemberCard", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().rec("vkCard")) {
                JsonObject card = e.getAsJsonObject(), t = new JsonObject();
                for (String k : new String[]{"orgNo", "cardType", "status"}) t.add(k, card.get(k));
                t.addProperty("cardNo", mask(str(card, "cardNo")));
                list.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("bankCardList", list);
            return out;
        });
        on("isProvider", true, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("branchFlag", provider(c.me()) != null ? "01" : "00"); // the app's flag: "01" a partner
            out.addProperty("webUrl", baseUrl + "/gallatix-server/web/partner");
            return out;
        });
        on("providerInit", true, c -> {
            JsonObject p = provider(c.me());
            if (p == null) throw new Fail(FAIL, "很抱歉您还不是合作伙伴");
            JsonObject out = new JsonObject();
            out.add("providerName", p.get("providerName"));
            out.add("providerCode", p.get("providerCode"));
            out.add("menuIdList", arr(data, "providerMenus").deepCopy());
            return out;
        });
    }

    static void operation(JsonArray list, String what, String when) {
        JsonObject op = new JsonObject();
        op.addProperty("oprContent", what);
        op.addProperty("oprDate", when);
        list.add(op);
    }

    /** A campaign's status in the app's codes, from its dates: "01" not started, "02" running, "03" ended. */
    static String campaignStatus(JsonObject a) {
        String now = now("yyyy-MM-dd HH:mm:ss");
        return now.compareTo(str(a, "beginDate") + " " + str(a, "beginTime")) < 0 ? "01"
                : now.compareTo(str(a, "endDate") + " " + str(a, "endTime")) > 0 ? "03" : "02";
    }

    /** The campaign's user type: "02" qualified (the qualification fee order, transType 1101, is paid), else "01". */
    static String userType(User u) {
        if (u != null) for (JsonElement e : u.orders) {
            if ("1101".equals(str(e.getAsJsonObject(), "transType")) && "1".equals(str(e.getAsJsonObject(), "billStatus"))) return "02";
        }
        return "01";
    }

    JsonObject provider(User u) {
        return find(arr(data, "providers"), "loginID", u.loginID);
    }

    /** What a product asks of an applicant (its applyLimit in the data file), the medals with the user's state: "01" got, "00" not. */
    JsonObject applyLimit(User u, JsonObject product) {
        JsonObject limit = obj(product, "applyLimit").deepCopy();
        JsonArray medals = new JsonArray();
        for (JsonElement e : arr(limit, "medals")) {
            JsonObject got = u == null ? null : find(u.rec("medal"), "medalNo", e.getAsString()), m = new JsonObject();
            m.addProperty("medalNo", e.getAsString());
            m.add("medalName", find(arr(data, "medals"), "medalNo", e.getAsString()).get("medalName"));
            m.addProperty("status", got != null && "1".equals(str(got, "status")) ? "01" : "00");
            medals.add(m);
        }
        limit.remove("medals");
        limit.add("medalList", medals);
        return limit;
    }

    static int exp(User u) {
        int exp = 0;
        for (JsonElement e : u.exp) exp += e.getAsJsonObject().get("exp").getAsInt();
        return exp;
    }

    /** Experience a paid order gives its owner by the data file's rule; the login body's level fields follow it. */
    void gainExp(User u, JsonObject order) {
        JsonObject rule = obj(data, "experience");
        int gain = new BigDecimal(str(order, "orderAmount")).intValue() / rule.get("fenPerPoint").getAsInt(), step = rule.get("pointsPerLevel").getAsInt();
        if (gain <= 0) return;
        JsonObject e = new JsonObject();
        e.addProperty("expFlag", "0"); // the list's code: "0" gained
        e.addProperty("exp", String.valueOf(gain));
        e.addProperty("desc", str(order, "orderDesc"));
        e.addProperty("serialNum", str(order, "billNo"));
        e.addProperty("getTime", now("yyyy-MM-dd HH:mm:ss"));
        u.exp.add(e);
        int exp = exp(u);
        u.profile.addProperty("nowLevelValue", String.valueOf(exp));
        u.profile.addProperty("nowLevelGapValue", String.valueOf(step - exp % step));
        u.profile.addProperty("userLevel", String.valueOf(exp / step + 1));
    }

    /** A page of webPages: its title, text and what it offers; the Zhima page takes the member's consent (agree=1). */
    synchronized String[] page(String name, String query) {
        JsonObject p = obj(obj(data, "webPages"), name);
        if (str(p, "title") == null) return null;
        Map<String, String> q = new HashMap<String, String>();
        for (String kv : query.split("&")) if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        String action = "";
        if (name.equals("zhima")) {
            User u = byMemberCode(q.get("memberCode"));
            if (u == null) {
                action = "<p>会员不存在</p>";
            } else if ("1".equals(q.get("agree"))) {
                zhimaAuthorized.add(u.loginID);
                action = "<p>授权成功，请返回继续操作。</p>";
            } else {
                action = "<p><a href=\"zhima?memberCode=" + u.memberCode + "&amp;agree=1\">同意授权</a></p>";
            }
        }
        return new String[]{str(p, "title"), str(p, "content"), action};
    }

    String zeroFeeCode() {
        return str(obj(obj(data, "catalog"), "zeroFeeGatheringInit"), "zeroFeeTransCode");
    }

    /** A zero-fee order as its record: the amount paid (fen), its state, and the card the shop settles to (else the wallet account). */
    JsonObject zeroFee(User u, JsonObject o) {
        JsonObject card = defaultDebitCard(u), r = new JsonObject();
        r.add("billNo", o.get("billNo"));
        r.add("billAmount", o.get("payAmount"));
        r.add("createTime", o.get("createTime"));
        r.add("frozenStatusDesc", o.get("billStatusDesc"));
        r.addProperty("typeName", "零手续费收款");
        r.addProperty("orgNo", card == null ? "" : str(card, "orgNo"));
        r.addProperty("bankName", card == null ? "钱包余额" : str(card, "bankName"));
        r.addProperty("cardNo", card == null ? u.loginID : mask(str(card, "cardNo")));
        return r;
    }

    JsonObject defaultDebitCard(User u) {
        JsonObject first = null;
        for (JsonElement e : u.cards) {
            JsonObject card = e.getAsJsonObject();
            if ("02".equals(str(card, "cardType"))) continue;
            if ("1".equals(str(card, "defaultFlg"))) return card;
            if (first == null) first = card;
        }
        return first;
    }

    JsonObject product(String productNo) throws Fail {
        JsonObject p = find(arr(obj(obj(data, "catalog"), "getProductList"), "borrowProList"), "productNo", productNo);
        if (p == null) throw new Fail(FAIL, "产品不存在");
        return p;
    }

    /** A loan as the loan screens show it: its product (with what it asks of the user), amount, repayment date and the days left. */
    JsonObject loanContent(User u, JsonObject loan) throws Fail {
        JsonObject out = product(str(loan, "productNo")).deepCopy();
        out.add("applyLimit", applyLimit(u, out));
        out.add("productAmount", loan.get("productAmount"));
        out.add("deadline", out.get("repaymentDay"));
        out.add("repaymentDate", loan.get("repaymentDate"));
        String due = str(loan, "repaymentDate");
        long left = due == null || due.isEmpty() ? num(str(out, "repaymentDay"))
                : (java.time.LocalDate.parse(due).toEpochDay() - java.time.LocalDate.now().toEpochDay());
        out.addProperty("surplusDay", "剩余" + left + "天");
        out.addProperty("specification", "日利率 " + str(out, "dayInterest"));
        return out;
    }

    /** Interest of a paid-out loan (amounts in fen): the day rate for each day since it was paid out (at least one). */
    static BigDecimal loanInterest(JsonObject loan) {
        if (!loan.has("confirmTime")) return BigDecimal.ZERO;
        long days = 1 + (System.currentTimeMillis() - loan.get("confirmTime").getAsLong()) / 86400000L;
        BigDecimal rate = new BigDecimal(str(loan, "dayInterest").replace("%", "")).movePointLeft(2);
        return new BigDecimal(str(loan, "productAmount")).multiply(rate).multiply(BigDecimal.valueOf(days)).setScale(0, java.math.RoundingMode.HALF_UP); // whole fen
    }

    static JsonArray reversed(JsonArray a) {
        JsonArray out = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) out.add(a.get(i).deepCopy());
        return out;
    }

    // ---- traffic fines (违章代缴): the user's cars, the violations of each plate, orders of picked violations ----

    void violationFunctions() {
        on("saveLicencePlateInf", true, c -> {
            User u = c.me();
            JsonArray cars = u.rec("car");
            JsonObject car = c.field("licencePlateId") == null || c.field("licencePlateId").isEmpty() ? null : find(cars, "licencePlateId", c.field("licencePlateId"));
            if (car == null && c.field("licencePlateId") != null && !c.field("licencePlateId").isEmpty()) throw new Fail(FAIL, "车辆不存在");
            if (car != null && "-10".equals(c.field("status"))) {
                cars.remove(car); // the edit screen's 删除
            } else {
                if (car == null) {
                    String plate = c.need("plateNumber");
                    if (find(cars, "plateNumber", plate) != null) throw new Fail(FAIL, "该车辆已添加");
                    car = new JsonObject();
                    car.addProperty("licencePlateId", serial(""));
                    car.addProperty("plateNumber", plate);
                    car.addProperty("vehicleId", c.field("vehicleId") == null ? "" : c.field("vehicleId"));
                    car.addProperty("engineNumber", c.field("engineNumber") == null ? "" : c.field("engineNumber"));
                }
                // the screen uploads the licence photos first (uploadImage 7000001 / 7000002) and sends empty keys
                String face = u.uploads.containsKey("7000001") ? u.uploads.get("7000001") : str(car, "dvlicenseFaceFileUrl");
                String side = u.uploads.containsKey("7000002") ? u.uploads.get("7000002") : str(car, "dvlicenseSideFileUrl");
                if (face == null) throw new Fail(FAIL, "请上传行驶证正本照片");
                if (side == null) throw new Fail(FAIL, "请上传行驶证副本照片");
                u.uploads.remove("7000001");
                u.uploads.remove("7000002");
                car.addProperty("dvlicenseFaceFileUrl", face);
                car.addProperty("dvlicenseSideFileUrl", side);
                car.addProperty("concatName", c.need("concatName"));
                car.addProperty("concatMobile", c.need("concatMobile"));
                if (!cars.contains(car)) cars.add(car);
            }
            JsonObject out = new JsonObject();
            out.add("licencePlateId", car.get("licencePlateId"));
            return out;
        });
        on("getPlateViolationStat", true, c -> {
            User u = c.me();
            JsonArray list = new JsonArray();
            for (JsonElement e : u.rec("car")) {
                JsonObject car = e.getAsJsonObject(), d = car.deepCopy();
                int count = 0, forfeit = 0, points = 0, open = 0;
                for (JsonElement v : violations(u, car)) {
                    JsonObject x = v.getAsJsonObject();
                    if (x.get("processStatus").getAsInt() != 0) continue;
                    count++;
                    forfeit += x.get("forfeit").getAsInt();
                    points += x.get("deductionPoints").getAsInt();
                    if (x.get("canAgencyProcess").getAsInt() == 1) open++;
                }
                car.addProperty("lastQryDate", now("yyyy-MM-dd HH:mm"));
                d.add("lastQryDate", car.get("lastQryDate"));
                d.addProperty("violationCount", String.valueOf(count));
                d.addProperty("forfeit", String.valueOf(forfeit));
                d.addProperty("deductionPoints", String.valueOf(points));
                d.addProperty("processFlag", open > 0 ? 1 : 0); // 可代办
                list.add(d);
            }
            JsonObject out = new JsonObject();
            out.addProperty("isFirstAppend", list.size() == 0 ? "1" : "0"); // no car yet: the app opens "add a car"
            out.addProperty("imageBaseUrl", ""); // the photos' urls are whole
            out.add("data", list);
            return out;
        });
        on("getViolationDetailList", true, c -> {
            JsonObject car = find(c.me().rec("car"), "plateNumber", c.need("plateNumber"));
            if (car == null) throw new Fail(FAIL, "车辆不存在");
            JsonObject out = new JsonObject();
            out.add("data", violations(c.user, car));
            return out;
        });
        on("genOrder", true, c -> {
            User u = c.me();
            JsonObject car = null;
            JsonArray picked = new JsonArray();
            int total = 0;
            for (String id : c.need("violationDetailIdStr").split(",")) {
                JsonObject v = null;
                for (JsonElement e : u.rec("car")) {
                    JsonObject x = find(violations(u, e.getAsJsonObject()), "violationDetailId", id.trim());
                    if (x != null && (car == null || car == e)) {
                        v = x;
                        car = e.getAsJsonObject();
                    }
                }
                if (v == null) throw new Fail(FAIL, "违章记录不存在：" + id);
                if (v.get("canAgencyProcess").getAsInt() != 1 || v.get("processStatus").getAsInt() != 0) throw new Fail(FAIL, "该违章不可代办或已在办理");
                total += v.get("forfeit").getAsInt() + v.get("lateFee").getAsInt() + v.get("serviceFee").getAsInt();
                picked.add(v);
            }
            JsonObject o = order(u, "VIOLATION_PAY", BigDecimal.valueOf(total).movePointRight(2), null, "违章代缴 " + str(car, "plateNumber"));
            o.addProperty("billNo", serial("")); // the order list reads the bill and order numbers as numbers
            o.addProperty("orderNo", serial(""));
            for (String k : new String[]{"plateNumber", "licencePlateId", "concatName", "concatMobile"}) o.add(k, car.get(k));
            o.add("violations", picked);
            JsonObject out = new JsonObject();
            out.addProperty("totalAmount", total); // yuan, as the order screens show it
            out.addProperty("itemCount", picked.size());
            out.addProperty("memberCode", String.valueOf(u.memberCode));
            for (String k : new String[]{"billNo", "plateNumber", "licencePlateId", "concatName", "concatMobile"}) out.add(k, o.get(k));
            return out;
        });
        // a paid order is with the agency (办理中) until it is done; orders still to be paid are not listed
        on("getOrderList", true, c -> {
            JsonArray process = new JsonArray();
            for (JsonElement e : c.me().orders) {
                JsonObject o = e.getAsJsonObject();
                if (!"VIOLATION_PAY".equals(str(o, "transType")) || !"1".equals(str(o, "billStatus"))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("totalAmount", new BigDecimal(str(o, "orderAmount")).movePointLeft(2).intValue());
                d.addProperty("itemCount", o.getAsJsonArray("violations").size());
                d.addProperty("billNo", str(o, "billNo"));
                d.add("plateNumber", o.get("plateNumber"));
                d.add("updateTime", o.get("createTime"));
                process.add(d);
            }
            JsonObject out = new JsonObject();
            out.add("processList", reversed(process));
            out.add("successList", new JsonArray());
            out.add("unSuccessList", new JsonArray());
            return out;
        });
        on("getOrderInf", true, c -> {
            User u = c.me();
            JsonObject o = find(u.orders, "billNo", c.need("billNo"));
            if (o == null || !"VIOLATION_PAY".equals(str(o, "transType"))) throw new Fail(FAIL, "订单不存在");
            boolean paid = "1".equals(str(o, "billStatus"));
            JsonObject out = new JsonObject();
            out.add("orderNo", o.get("orderNo"));
            out.addProperty("totalAmount", new BigDecimal(str(o, "orderAmount")).movePointLeft(2).intValue());
            out.add("createTime", o.get("createTime"));
            out.addProperty("finishDateDesc", paid ? "办理中" : "待支付");
            out.addProperty("orderStatus", paid ? 10 : 0);
            String name = str(loginBody(u), "realName");
            out.addProperty("payerDesc", paid ? (name == null || name.isEmpty() ? u.loginID : name) + "（" + str(o, "payWay") + "）" : "");
            out.addProperty("memberCode", String.valueOf(u.memberCode));
            out.addProperty("itemCount", o.getAsJsonArray("violations").size());
            for (String k : new String[]{"plateNumber", "licencePlateId", "concatName", "concatMobile"}) out.add(k, o.get(k));
            JsonArray details = new JsonArray();
            JsonObject car = find(u.rec("car"), "licencePlateId", str(o, "licencePlateId"));
            for (JsonElement e : o.getAsJsonArray("violations")) {
                JsonObject now = car == null ? null : find(violations(u, car), "violationDetailId", str(e.getAsJsonObject(), "violationDetailId"));
                details.add(now != null ? now : e.deepCopy());
            }
            out.add("detailList", details);
            return out;
        });
    }

    /**
     * The violations of a car from the data file's table (by plate), as the screens read them: fines in yuan; each in
     * a paid order of the user is being handled (processStatus 10), the others are new (0).
     */
    JsonArray violations(User u, JsonObject car) {
        Set<String> paid = new HashSet<String>();
        for (JsonElement e : u.orders) {
            JsonObject o = e.getAsJsonObject();
            if ("VIOLATION_PAY".equals(str(o, "transType")) && "1".equals(str(o, "billStatus"))) {
                for (JsonElement v : o.getAsJsonArray("violations")) paid.add(str(v.getAsJsonObject(), "violationDetailId"));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(obj(data, "violations"), str(car, "plateNumber"))) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"forfeit", "lateFee", "serviceFee", "cnlServiceFee"}) {
                v.addProperty(k, new BigDecimal(str(v, k)).movePointLeft(2).intValue()); // the table holds fen
            }
            v.add("licencePlateId", car.get("licencePlateId"));
            boolean handled = paid.contains(str(v, "violationDetailId"));
            v.addProperty("processStatus", handled ? 10 : 0);
            v.addProperty("processDesc", handled ? "办理中" : "");
            out.add(v);
        }
        return out;
    }

    // ---- helpers over state ----

    final Set<String> resetAllowed = new HashSet<String>();

    User newUser(String mobile, String pinHash) {
        User u = new User();
        u.memberCode = nextMemberCode++;
        u.loginID = mobile;
        u.pinHash = pinHash;
        for (Map.Entry<String, JsonElement> e : obj(data, "profileDefaults").entrySet()) u.profile.add(e.getKey(), e.getValue().deepCopy());
        u.profile.addProperty("mobile", mobile);
        users.put(mobile, u);
        return u;
    }

    User byMemberCode(String code) {
        if (code == null) return null;
        for (User u : users.values()) if (String.valueOf(u.memberCode).equals(code.trim())) return u;
        return null;
    }

    JsonObject loggedIn(Call c, User u) {
        if (c.session != null) c.session.user = c.session.last = u;
        c.user = u;
        JsonObject out = loginBody(u);
        out.add("adverList", arr(data, "adverList").deepCopy());
        return out;
    }

    /** The login body: the data file's defaults, what the user set, and what follows from the user's cards and orders. */
    JsonObject loginBody(User u) {
        JsonObject out = u.profile.deepCopy(); // the data file's profileDefaults, then what the user set
        out.addProperty("loginID", u.loginID);
        out.addProperty("memberCode", u.memberCode);
        out.addProperty("special_type", u.specialType);
        out.addProperty("isSecurity", u.questions.size() > 0 ? "1" : "0");
        out.addProperty("ifCertification", str(out, "certStatus"));
        if (str(out, "apkUrl").startsWith("/")) out.addProperty("apkUrl", baseUrl + str(out, "apkUrl")); // the app's download, on this stand-in
        out.addProperty("bindingBankCardNum", String.valueOf(u.cards.size()));
        out.addProperty("accBalance", yuan(u.balance)); // the wallet tab shows these as they come
        out.addProperty("acctTotalAmount", yuan(u.balance));
        int paid = 0;
        for (JsonElement e : u.orders) if ("1".equals(str(e.getAsJsonObject(), "billStatus"))) paid++;
        out.addProperty("threeMouthAllBillNum", String.valueOf(u.orders.size()));
        out.addProperty("threeMouthBillNum", String.valueOf(paid));
        out.addProperty("threeMouthNotPayNum", String.valueOf(u.orders.size() - paid));
        out.addProperty("shareCode", Long.toString(u.memberCode, 36).toUpperCase());
        out.addProperty("hasGoods", u.rec("goods").size() > 0 ? "01" : "00");
        out.add("mchtList", new JsonArray());
        out.remove("identity");
        return out;
    }

    JsonObject setQuestions(User u, JsonElement list) throws Fail {
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Fail(FAIL, "缺少必填项：questionList");
        JsonArray set = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "questionID"), answer = str(e.getAsJsonObject(), "answer");
            JsonObject q = find(arr(data, "questions"), "questionID", id);
            if (q == null) throw new Fail(FAIL, "安全问题不存在：" + id);
            if (answer == null || answer.trim().isEmpty()) throw new Fail(FAIL, "请填写安全问题答案");
            JsonObject held = q.deepCopy();
            held.addProperty("answer", answer.trim());
            set.add(held);
        }
        while (u.questions.size() > 0) u.questions.remove(0);
        u.questions.addAll(set);
        return new JsonObject();
    }

    JsonObject put(Call c, String profileKey, String bodyKey) throws Fail {
        User u = c.me();
        u.profile.addProperty(profileKey, c.need(bodyKey));
        if (bodyKey.equals("shopAddress") && c.field("shopCoord") != null) u.profile.addProperty("shopCoord", c.field("shopCoord"));
        return new JsonObject();
    }

    /** An activity as the app reads it: a picture the stand-in holds is given as its address. */
    JsonObject activity(JsonElement e) {
        JsonObject a = e.getAsJsonObject().deepCopy();
        if (files.containsKey(str(a, "activeImage"))) a.addProperty("activeImage", baseUrl + "/gallatix-server/files/" + str(a, "activeImage"));
        return a;
    }

    JsonObject bankOf(String cardNo) throws Fail {
        if (!cardNo.matches("\\d{12,19}")) throw new Fail(FAIL, "银行卡号格式不正确");
        for (JsonElement e : arr(data, "cardBins")) {
            JsonObject bin = e.getAsJsonObject();
            if (cardNo.startsWith(str(bin, "bin"))) return bin;
        }
        throw new Fail(FAIL, "暂不支持该银行卡");
    }

    JsonObject addCard(Call c, String defaultType) throws Fail {
        User u = c.me();
        String no = c.need("cardNo");
        JsonObject bank = bankOf(no);
        if (find(u.cards, "cardNo", no) != null) throw new Fail(FAIL, "该银行卡已绑定");
        String holder = c.field("cardHolder");
        String realName = str(u.profile, "realName");
        JsonObject card = new JsonObject();
        card.addProperty("cardSeq", serial("C"));
        card.addProperty("cardNo", no);
        card.addProperty("cardHolder", holder == null ? realName : holder);
        card.addProperty("isSelfCard", holder == null || holder.equals(realName) ? "1" : "0");
        card.add("orgNo", bank.get("orgNo"));
        card.add("bankName", bank.get("bankName"));
        // the app's card types: "01" debit (addBankCard sends it), "02" credit (addCreditCard); type is the kind of
        // credit card the credit screens send ("02", "05")
        card.addProperty("cardType", c.field("cardType") != null ? c.field("cardType") : defaultType);
        card.addProperty("type", c.field("type") != null ? c.field("type") : str(card, "cardType"));
        card.addProperty("mobile", c.field("mobile"));
        // the card screens' codes: isShortcut "00" not authenticated; useType "01" the preferred withdrawal card (the first
        // debit card), "00" none; cardStatus "00" bound, "01" in review
        boolean first = "01".equals(str(card, "cardType")) && defaultDebitCard(u) == null;
        card.addProperty("isShortcut", "00");
        card.addProperty("useType", first ? "01" : "00");
        card.addProperty("defaultFlg", first ? "1" : "0");
        card.addProperty("cardStatus", "00");
        card.addProperty("cardStatusDesc", "已绑定");
        u.cards.add(card);
        cardHistory(u, card, "绑定");
        return card;
    }

    void cardHistory(User u, JsonObject card, String what) {
        JsonObject h = new JsonObject();
        for (String k : new String[]{"orgNo", "cardType", "isSelfCard"}) h.add(k, card.get(k));
        h.addProperty("cardNo", mask(str(card, "cardNo")));
        h.add("cardholder", card.get("cardHolder"));
        h.addProperty("title", what + str(card, "bankName"));
        h.addProperty("status", "1");
        h.addProperty("statusDesc", what + "成功");
        h.addProperty("remark", "");
        h.addProperty("oprTime", now("yyyy-MM-dd HH:mm:ss"));
        u.cardHistory.add(h);
    }

    JsonObject cardList(User u, String scene) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : u.cards) list.add(e.deepCopy());
        out.add("bankCardList", list);
        out.add("auditBankCardList", new JsonArray());
        out.addProperty("authType", str(u.profile, "superCertStatus"));
        out.addProperty("isSuper", "1".equals(str(u.profile, "superCertStatus")) ? "0" : "1"); // the screens' code: "1" super certification still needed
        out.addProperty("openShortcutFlag", "0");
        return out;
    }

    JsonObject order(User u, String transType, BigDecimal total, BigDecimal pay, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("billNo", serial("B"));
        o.addProperty("orderNo", serial("O"));
        o.addProperty("transType", transType);
        o.addProperty("orderAmount", fen(total));
        o.addProperty("payAmount", fen(pay == null ? total : pay));
        o.addProperty("orderDesc", desc);
        o.addProperty("billStatus", "0");
        o.addProperty("billStatusDesc", "待支付");
        o.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        u.orders.add(o);
        return o;
    }

    static JsonObject billReply(JsonObject order) {
        JsonObject out = new JsonObject();
        out.add("billNo", order.get("billNo"));
        out.add("orderNo", order.get("orderNo"));
        return out;
    }

    /** A pay password, when the screen sends one, must be the login password (the app has no separate one). */
    void checkPayPwd(Call c, User u) throws Fail {
        if (c.field("payPwd") != null && !hash(c.pin("payPwd")).equals(u.pinHash)) throw new Fail(FAIL, "支付密码错误");
    }

    void checkSms(String mobile, String code) throws Fail {
        String sent = smsCodes.get(mobile);
        if (sent == null) throw new Fail(FAIL, "请先获取验证码");
        if (!sent.equals(code)) throw new Fail(FAIL, "验证码错误");
        smsCodes.remove(mobile);
    }

    void notice(User u, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("noticeId", serial("N"));
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("time", now("yyyy-MM-dd HH:mm"));
        u.notices.add(n);
    }

    static JsonObject notice(JsonObject n) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"noticeId", "title", "content", "time"}) out.add(k, n.get(k));
        return out;
    }

    JsonArray functionArea() {
        JsonObject menu = obj(data, "menu");
        Map<String, String> names = new LinkedHashMap<String, String>(), web = new HashMap<String, String>();
        for (JsonElement e : arr(menu, "functions")) {
            names.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
            if (e.getAsJsonArray().size() > 2) web.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(2).getAsString()); // a web page's path
        }
        JsonArray areas = new JsonArray();
        for (JsonElement e : arr(menu, "areas")) {
            JsonObject a = e.getAsJsonObject(), area = new JsonObject();
            area.add("page", a.get("page"));
            area.add("section", a.get("section"));
            area.add("sectionName", a.get("sectionName"));
            JsonArray list = new JsonArray();
            Collection<String> fids = a.has("fids") ? strings(a.getAsJsonArray("fids")) : names.keySet();
            int i = 0;
            for (String fid : fids) {
                JsonObject f = new JsonObject();
                f.addProperty("fid", fid);
                f.addProperty("name", names.get(fid));
                f.addProperty("displayName", names.get(fid));
                f.addProperty("isEnabled", 1);
                f.addProperty("defaultIndex", i++);
                f.addProperty("isDefault", true);
                f.addProperty("openMode", web.containsKey(fid) ? "2" : "1"); // the app opens "1" as its own screen, any other value as a web page
                f.addProperty("webviewUrl", web.containsKey(fid) ? baseUrl + web.get(fid) : "");
                f.addProperty("iconUrl", "");
                f.addProperty("isDeviceCheck", 0);
                f.addProperty("versionNum", menu.get("version").getAsString());
                f.addProperty("tips", "");
                list.add(f);
            }
            area.add("functionList", list);
            areas.add(area);
        }
        return areas;
    }

    String serial(String prefix) {
        return prefix + now("yyyyMMddHHmmss") + String.format("%04d", nextSerial++);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Crypto.hex(b);
    }

    // ---- PIN blocks: the app's gallatixJni stand-in makes them from the session's pinKey and the request's random ----

    static String decryptPin(Session s, String randomHex, String block) {
        if (s == null || randomHex == null) return null;
        byte[] r = Crypto.unhex(randomHex), key = Crypto.unhex(s.pinKey), data = Crypto.unhex(block);
        if (r == null || r.length != 8 || key == null || data == null || data.length == 0 || data.length % 8 != 0) return null;
        byte[] notR = new byte[8];
        for (int i = 0; i < 8; i++) notR[i] = (byte) ~r[i];
        byte[] left = Crypto.des(key, r, true), right = Crypto.des(key, notR, true);
        if (left == null || right == null) return null;
        byte[] tx = new byte[16];
        System.arraycopy(left, 0, tx, 0, 8);
        System.arraycopy(right, 0, tx, 8, 8);
        byte[] plain = Crypto.des(tx, data, false);
        if (plain == null) return null;
        String h = Crypto.hex(plain);
        int len = plain[0] & 0xFF;
        if (plain.length == 8 && len >= 4 && len <= 12 && h.substring(2, 2 + len).matches("\\d+")
                && h.substring(2 + len).matches("F*")) {
            return h.substring(2, 2 + len);
        }
        if (len == 0 || len > plain.length - 1) return null;
        return new String(plain, 1, len, StandardCharsets.UTF_8);
    }

    static String hash(String pin) {
        if (pin == null) return null;
        try {
            return Crypto.hex(MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers ----

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static BigDecimal amount(String s) throws Fail {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() <= 0) throw new Fail(FAIL, "金额必须大于零");
            return v;
        } catch (NumberFormatException e) {
            throw new Fail(FAIL, "金额格式不正确");
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount in whole fen, the unit the stand-in keeps balances, orders and records in. */
    static String fen(BigDecimal v) {
        return v.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** Fen as yuan with two places, for the few readers that show the text as it comes. */
    static String yuan(BigDecimal fen) {
        return money(fen.movePointLeft(2));
    }

    static String mask(String cardNo) {
        return cardNo == null || cardNo.length() < 8 ? cardNo : cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/** 3DES with 16-byte (K1 K2 K1) or 24-byte keys, as the app's gallatixJni stand-in uses. */
class Crypto {
    static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        byte[] k = key;
        if (key.length == 16) {
            k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
        } else if (key.length != 24) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        if (s == null || s.length() % 2 != 0) return null;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
