// Stand-in for the bank's backend (the app's server side, not part of this project): the JDK's own HTTP server on
// 127.0.0.1 answering the app's envelope at /gallatix-server/Encrycontroller.do (routed on requesthead.functionName),
// uploads at /gallatix-server/ImageServlet, the server look-up at /dns/loadServerInfoMap, and the uploaded files.
// What a real backend holds (menus, banks, products, fee rates, notices) comes from bank-data.json beside this file;
// what the app submits (users, sessions, security questions, cards, devices, orders, recharges, uploads) is kept in
// memory. Start: java -cp gson-2.8.5.jar stubs/server/BankServer.java [port, 0 = free] [data file]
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
import java.lang.reflect.ParameterizedType;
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

    public BankServer(int port, String dataPath) throws IOException {
        bank = new Bank(loadData(dataPath));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/gallatix-server/Encrycontroller.do", ex -> send(ex, 200, bank.call(text(ex))));
        http.createContext("/gallatix-server/ImageServlet", this::upload);
        http.createContext("/gallatix-server/files/", this::file);
        http.createContext("/dns/loadServerInfoMap", ex -> send(ex, 200, bank.serverInfo()));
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
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "38080"));
        BankServer s = new BankServer(port, args.length > 1 ? args[1] : null);
        System.out.println("bank stand-in listening on " + s.baseUrl() + "/gallatix-server (look-up: " + s.baseUrl()
                + "/dns/loadServerInfoMap)");
    }

    /** The data file: the given path, else -Dserver.data, else stubs/server/bank-data.json under the working folder or a parent, else the class path. */
    static JsonObject loadData(String path) throws IOException {
        if (path == null) path = System.getProperty("server.data");
        if (path == null) {
            for (File dir = new File("").getAbsoluteFile(); dir != null && path == null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/bank-data.json");
                if (f.isFile()) path = f.getPath();
            }
        }
        byte[] b;
        if (path != null) {
            b = Files.readAllBytes(new File(path).toPath());
        } else {
            InputStream in = BankServer.class.getResourceAsStream("bank-data.json");
            if (in == null) throw new IOException("bank-data.json not found; pass its path");
            b = readAll(in);
        }
        return new JsonParser().parse(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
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
        User user;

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
        final JsonObject profile = new JsonObject();
        final JsonArray cards = new JsonArray(), devices = new JsonArray(), questions = new JsonArray(),
                orders = new JsonArray(), recharges = new JsonArray(), withdraws = new JsonArray(),
                cardHistory = new JsonArray(), feedback = new JsonArray(), notices = new JsonArray(), exp = new JsonArray();
        final Map<String, String> uploads = new LinkedHashMap<String, String>();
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

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A field the function cannot do without: missing or empty gives the app's generic failure. */
        String need(String key) throws Fail {
            String v = s(key);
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
        String sid = str(head, "sessionId");
        Call c = new Call(fn == null ? "" : fn, body, obj(req, "requestsecurity"), sid == null ? null : sessions.get(sid));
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
        }
    }

    static String envelope(String code, String msg, String sid, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("respCode", code);
        head.addProperty("respMsg", msg);
        head.addProperty("sessionId", sid);
        head.addProperty("activeStatus", "0");
        head.addProperty("serverTimeStamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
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
        Session s = sessions.get(str(obj(req, "requesthead"), "sessionId"));
        Call c = new Call("uploadImage", obj(req, "requestbody"), obj(req, "requestsecurity"), s);
        try {
            User u = c.user != null ? c.user : users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (file == null || file.length == 0) throw new Fail(FAIL, "缺少上传文件");
            String type = c.s("imageType") == null ? "0" : c.s("imageType");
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
            String v = c.s("version") == null ? "0" : c.s("version");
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
            // the token is the session of the last login: valid while this server still holds it with its user
            Session s = sessions.get(c.s("token"));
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
            String mobile = c.s("mobile") != null ? c.s("mobile") : c.need("loginID");
            String scene = c.s("scene") == null ? "" : c.s("scene");
            if (!mobile.matches("1\\d{10}")) throw new Fail(FAIL, "手机号码格式不正确");
            boolean known = users.containsKey(mobile);
            if (scene.equals("1001") && known) throw new Fail(FAIL, "该手机号已注册");
            if (!scene.equals("1001") && !known) throw new Fail(FAIL, "用户不存在");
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
            u.agreementNo = c.s("agreementNo");
            u.profile.addProperty("sex", c.s("sex") == null ? "" : c.s("sex"));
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
            User u = byMemberCode(c.s("memberCode"));
            if (u == null) u = users.get(c.need("loginID"));
            if (u == null) throw new Fail(FAIL, "用户不存在");
            if (u.specialHash == null || !u.specialType.equals(c.s("type"))) throw new Fail(FAIL, "未开通该登录方式");
            if (!hash(c.pin("fingerPwd")).equals(u.specialHash)) throw new Fail(FAIL, "密码错误");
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
            if (c.session != null) c.session.user = null;
            return new JsonObject();
        });
        on("getNoticeList", false, c -> {
            JsonArray list = new JsonArray();
            boolean carousel = "1".equals(c.s("isCarousel"));
            for (JsonElement e : arr(data, "notices")) {
                if (!carousel || "1".equals(str(e.getAsJsonObject(), "carousel"))) list.add(notice(e.getAsJsonObject()));
            }
            User u = byMemberCode(c.s("memberCode"));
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
            out.add("helpList", stamp.equals(c.s("upTimestamp")) ? new JsonArray() : arr(data, "helpList").deepCopy());
            out.addProperty("upTimestamp", stamp);
            return out;
        });
        on("getActiveInfo", false, c -> {
            String section = c.s("section");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(data, "activities")) {
                if (section == null || section.equals(str(e.getAsJsonObject(), "section"))) list.add(e.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.add("activityList", list);
            out.add("completeLink", obj(data, "completeLink").deepCopy());
            return out;
        });
        on("getActiveInfoHistory", false, c -> {
            JsonObject out = new JsonObject();
            out.add("activityList", arr(data, "activities").deepCopy());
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
            u.agreementNo = c.s("pNo");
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
            if (c.s("realName") != null) u.profile.addProperty("realName", c.s("realName"));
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
            if (c.session != null) c.session.user = null;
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
            c.me().profile.addProperty("ifHaveStore", "1");
            return new JsonObject();
        });
        on("feedBack", true, c -> {
            JsonObject f = new JsonObject();
            f.addProperty("content", c.s("content") != null ? c.s("content") : c.need("ideaDesc"));
            f.addProperty("ideaType", c.s("ideaType"));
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
            out.addProperty("result", str(u.profile, "certStatus"));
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
            out.addProperty("result", str(c.me().profile, "superCertStatus"));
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
            User u = users.get(c.s("loginID") != null ? c.s("loginID") : c.need("userId"));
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
            int exp = 0;
            for (JsonElement e : u.exp) exp += e.getAsJsonObject().get("exp").getAsInt();
            int next = (exp / 100 + 1) * 100;
            JsonObject out = new JsonObject();
            out.addProperty("exp", String.valueOf(exp));
            out.addProperty("nextExp", String.valueOf(next));
            out.addProperty("percentage", String.valueOf(exp % 100));
            out.add("expHisList", u.exp.deepCopy());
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
            d.addProperty("deviceModel", c.s("deviceModel"));
            d.addProperty("deviceType", c.s("deviceType"));
            d.addProperty("deviceName", c.s("deviceModel"));
            d.addProperty("defaultFlag", u.devices.size() == 0 ? "1" : "0");
            d.addProperty("showIndex", String.valueOf(u.devices.size() + 1));
            u.devices.add(d);
            return new JsonObject();
        });
        handlers.put("addDevicet", handlers.get("addDevice"));
        needLogin.add("addDevicet");
        on("getDeviceList", true, c -> {
            JsonObject out = new JsonObject();
            out.add("deviceList", c.me().devices.deepCopy());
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
            out.addProperty("typeDesc", "2".equals(str(bank, "cardType")) ? "信用卡" : "借记卡");
            out.addProperty("bindType", find(c.me().cards, "cardNo", no) != null ? "1" : "0");
            return out;
        });
        on("addBankCard", true, c -> {
            addCard(c, "1");
            JsonObject out = new JsonObject();
            out.addProperty("isSuper", str(c.user.profile, "superCertStatus"));
            return out;
        });
        on("addCreditCard", true, c -> {
            JsonObject card = addCard(c, "2");
            JsonObject out = new JsonObject();
            out.add("cardSeq", card.get("cardSeq"));
            return out;
        });
        on("getBankCardList", true, c -> cardList(c.me(), c.s("scene")));
        on("userBankCardList", true, c -> cardList(c.me(), c.s("scene")));
        on("wkPayCardList", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().cards) {
                JsonObject card = e.getAsJsonObject(), t = new JsonObject();
                for (String k : new String[]{"bankName", "cardNo", "cardSeq", "orgNo"}) t.add(k, card.get(k));
                t.addProperty("cardTypeDesc", "2".equals(str(card, "cardType")) ? "信用卡" : "借记卡");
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
            String use = c.need("useType");
            if ("1".equals(use)) for (JsonElement e : u.cards) e.getAsJsonObject().addProperty("defaultFlg", "0");
            card.addProperty("useType", use);
            card.addProperty("defaultFlg", "1".equals(use) ? "1" : str(card, "defaultFlg"));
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
            String org = c.s("orgNo");
            for (JsonElement e : arr(data, "bankBranches")) {
                if (org == null || org.equals(str(e.getAsJsonObject(), "orgNo"))) list.add(e.deepCopy());
            }
            out.add("bankBranchList", list);
            return out;
        });
        on("nearbyShop", false, c -> {
            JsonArray list = new JsonArray();
            for (User u : users.values()) {
                if (!"1".equals(str(u.profile, "ifHaveStore"))) continue;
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
                if ("2".equals(str(card, "cardType"))) continue;
                JsonObject t = new JsonObject();
                for (String k : new String[]{"defaultFlg", "bankName", "cardNo", "cardSeq", "orgNo", "cardType"}) t.add(k, card.get(k));
                cards.add(t);
            }
            JsonObject out = new JsonObject();
            out.add("bankCardList", cards);
            out.add("withDrawTypeList", arr(data, "withDrawTypes").deepCopy());
            out.addProperty("acctBalance", money(u.balance));
            return out;
        });
        on("withDraw", true, c -> {
            User u = c.me();
            BigDecimal amount = amount(c.need("withDrawAmount"));
            JsonObject card = find(u.cards, "cardSeq", c.need("cardSeq"));
            if (card == null) throw new Fail(FAIL, "银行卡不存在");
            checkPayPwd(c, u);
            if (amount.compareTo(u.balance) > 0) throw new Fail(FAIL, "余额不足");
            u.balance = u.balance.subtract(amount);
            JsonObject w = new JsonObject();
            w.addProperty("withDrawNo", serial("W"));
            w.addProperty("withDrawAmount", money(amount));
            w.addProperty("withDrawType", c.s("withDrawType"));
            w.addProperty("typeTitle", "提现");
            w.addProperty("applyTime", now("yyyy-MM-dd HH:mm:ss"));
            w.addProperty("status", "1");
            w.addProperty("statusDesc", "处理中");
            w.add("orgNo", card.get("orgNo"));
            w.add("bankName", card.get("bankName"));
            w.addProperty("withDrawAccount", mask(str(card, "cardNo")));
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
            out.addProperty("fee", "0.00");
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
            JsonObject r = order(u, str(content, "transType"), amount(str(content, "amount")),
                    str(content, "payAmount") == null ? null : amount(str(content, "payAmount")), "充值 " + str(content, "payee"));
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
                if (c.s("transType") == null || c.s("transType").equals(str(e.getAsJsonObject(), "transType"))) list.add(e.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.add("appreciationList", list);
            return out;
        });
        on("order", true, c -> {
            BigDecimal total = amount(c.need("totalAmount"));
            return billReply(order(c.me(), c.s("transType"), total, c.s("payAmount") == null ? null : amount(c.s("payAmount")), "订单"));
        });
        on("getNewlyOrders", true, c -> {
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO, paid = BigDecimal.ZERO;
            for (JsonElement e : c.me().orders) {
                JsonObject o = e.getAsJsonObject(), d = new JsonObject();
                for (String k : new String[]{"billStatus", "createTime", "billNo", "orderAmount", "payAmount"}) d.add(k, o.get(k));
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
            out.addProperty("totalAmount", money(total));
            out.addProperty("totalPayAmount", money(paid));
            return out;
        });
        on("getBillQueryInfo", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.me().orders) {
                JsonObject o = e.getAsJsonObject(), d = new JsonObject();
                for (String k : new String[]{"orderAmount", "billStatusDesc", "orderDesc", "createTime", "billNo"}) d.add(k, o.get(k));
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
                d.addProperty("balance", money(u.balance));
                d.addProperty("balanceType", "1");
                list.add(d);
                total = total.add(new BigDecimal(str(o, "payAmount")));
            }
            JsonObject out = new JsonObject();
            out.add("orderDetails", list);
            out.addProperty("totalCount", String.valueOf(list.size()));
            out.addProperty("totalAmount", money(total));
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

    // ---- helpers over state ----

    final Set<String> resetAllowed = new HashSet<String>();

    User newUser(String mobile, String pinHash) {
        User u = new User();
        u.memberCode = nextMemberCode++;
        u.loginID = mobile;
        u.pinHash = pinHash;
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
        if (c.session != null) c.session.user = u;
        c.user = u;
        JsonObject out = loginBody(u);
        out.add("adverList", arr(data, "adverList").deepCopy());
        return out;
    }

    /** The login body: the data file's defaults, what the user set, and what follows from the user's cards and orders. */
    JsonObject loginBody(User u) {
        JsonObject out = obj(data, "profileDefaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) out.add(e.getKey(), e.getValue());
        out.addProperty("loginID", u.loginID);
        out.addProperty("memberCode", u.memberCode);
        out.addProperty("special_type", u.specialType);
        out.addProperty("isSecurity", u.questions.size() > 0 ? "1" : "0");
        out.addProperty("ifCertification", str(out, "certStatus"));
        out.addProperty("bindingBankCardNum", String.valueOf(u.cards.size()));
        out.addProperty("accBalance", money(u.balance));
        out.addProperty("acctTotalAmount", money(u.balance));
        int paid = 0;
        for (JsonElement e : u.orders) if ("1".equals(str(e.getAsJsonObject(), "billStatus"))) paid++;
        out.addProperty("threeMouthAllBillNum", String.valueOf(u.orders.size()));
        out.addProperty("threeMouthBillNum", String.valueOf(paid));
        out.addProperty("threeMouthNotPayNum", String.valueOf(u.orders.size() - paid));
        out.addProperty("shareCode", Long.toString(u.memberCode, 36).toUpperCase());
        out.addProperty("hasGoods", "00");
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
        if (bodyKey.equals("shopAddress") && c.s("shopCoord") != null) u.profile.addProperty("shopCoord", c.s("shopCoord"));
        return new JsonObject();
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
        String holder = c.s("cardHolder");
        String realName = str(u.profile, "realName");
        JsonObject card = new JsonObject();
        card.addProperty("cardSeq", serial("C"));
        card.addProperty("cardNo", no);
        card.addProperty("cardHolder", holder == null ? realName : holder);
        card.addProperty("isSelfCard", holder == null || holder.equals(realName) ? "1" : "0");
        card.add("orgNo", bank.get("orgNo"));
        card.add("bankName", bank.get("bankName"));
        String type = c.s("cardType") != null ? c.s("cardType") : c.s("type") != null ? c.s("type") : str(bank, "cardType");
        card.addProperty("cardType", type == null ? defaultType : type);
        card.addProperty("type", str(card, "cardType"));
        card.addProperty("mobile", c.s("mobile"));
        card.addProperty("isShortcut", "0");
        card.addProperty("useType", "0");
        card.addProperty("defaultFlg", u.cards.size() == 0 ? "1" : "0");
        card.addProperty("cardStatus", "1");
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
        out.addProperty("isSuper", str(loginBody(u), "superCertStatus"));
        out.addProperty("openShortcutFlag", "0");
        return out;
    }

    JsonObject order(User u, String transType, BigDecimal total, BigDecimal pay, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("billNo", serial("B"));
        o.addProperty("orderNo", serial("O"));
        o.addProperty("transType", transType);
        o.addProperty("orderAmount", money(total));
        o.addProperty("payAmount", money(pay == null ? total : pay));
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
        if (c.s("payPwd") != null && !hash(c.pin("payPwd")).equals(u.pinHash)) throw new Fail(FAIL, "支付密码错误");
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
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (JsonElement e : arr(menu, "functions")) names.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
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
                f.addProperty("openMode", "0");
                f.addProperty("webviewUrl", "");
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
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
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
