// Stand-in for the customer-service chat server (the in-house chat SDK's backend, not part of this project): the JDK's
// HTTP server on 127.0.0.1 for the chat API (form posts on /api/*, JSON envelope {"code":0,"message":"","data":...}, file
// upload at /api/upload and the uploaded files at /files/), and a small WebSocket endpoint on the next port (/im) for the
// message channel the app's com.pelnoren.connection code speaks: Message2 packets as JSON text frames ("a" ping/pong,
// M1_U message in -> N1_C ack + M1_C reply, ACK, MBR read receipt; C1 when the session is closed, T3 when it changes).
// It opens a session per visitor, keeps the messages it is sent, and hands them back (history, read marks, end of session).
// Start: java -cp gson-2.8.5.jar stubs/com/pelnoren/server/ChatServer.java [http port, default 18090; WebSocket = port + 1]
package com.pelnoren.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatServer {

    /** One visitor's conversation. */
    static class Session {
        int id;
        String chatSessionId;
        long customerId;
        long customerChannelId;
        String thirdId;
        int sessionType = 1;   // 1 robot, 2 human agent
        int status = 1;        // 1 open, 0 closed
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, Boolean> read = new HashMap<>();
        String evaluation;
        Channel channel;
    }

    static final long COMPANY_ID = 1001L;
    static final long CHANNEL_ID = 2001L;

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ServerSocket ws;
    private final Map<String, Session> byThirdId = new LinkedHashMap<>();
    private final Map<Long, Session> byChannelId = new LinkedHashMap<>();
    private final Map<String, Session> byChatSessionId = new LinkedHashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final File uploads;

    public ChatServer(int httpPort, int wsPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        uploads = Files.createTempDirectory("chat-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chat-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        ws = new ServerSocket(wsPort, 50, local);
        Thread accept = new Thread(this::acceptLoop, "chat-ws");
        accept.setDaemon(true);
        accept.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return ws.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            ws.close();
        } catch (IOException ignored) {
        }
    }

    /** Messages kept for a visitor (thirdId), oldest first. */
    public synchronized List<JsonObject> messagesOf(String thirdId) {
        Session s = byThirdId.get(thirdId);
        return s == null ? new ArrayList<>() : new ArrayList<>(s.messages);
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object data;
        try {
            if (path.equals("/api/upload")) {
                data = upload(ex);
            } else {
                data = call(path.substring("/api/".length()), form(read(ex.getRequestBody())));
            }
        } catch (IllegalArgumentException e) {
            send(ex, envelope(1, e.getMessage(), null));
            return;
        }
        send(ex, envelope(0, "", data));
    }

    synchronized Object call(String name, Map<String, String> p) {
        switch (name) {
            case "accountByThirdId": {
                JsonObject a = new JsonObject();
                a.addProperty("appId", "chat-app");
                a.addProperty("appKey", "chat-app");
                a.addProperty("appName", "在线客服");
                a.addProperty("themeColor", "#1E88E5");
                a.addProperty("transferEnabled", 1);
                a.addProperty("voiceEnabled", 0);
                a.addProperty("voiceBroadcast", 0);
                a.addProperty("companyId", COMPANY_ID);
                a.addProperty("channelId", CHANNEL_ID);
                return a;
            }
            case "registerCustomer":
            case "updateCustomer":
            case "createCustomerWithConsult":
            case "customerChannel":
                return sessionJson(open(p.get("thirdId")));
            case "listMessages":
            case "listSessionMessages": {
                Session s = find(p);
                return history(s, p.get("messageId"), p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : 10);
            }
            case "markRead": {
                Session s = find(p);
                for (JsonObject m : s.messages) {
                    s.read.put(m.get("messageId").getAsString(), true);
                }
                return true;
            }
            case "closeSession": {
                Session s = find(p);
                s.status = 0;
                push(s, "C1", null);
                return true;
            }
            case "transferToHuman": {
                Session s = find(p);
                s.sessionType = 2;
                push(s, "T3", gson.toJson(sessionJson(s)));
                return true;
            }
            case "submitEvaluation": {
                Session s = find(p);
                s.evaluation = p.get("evaluate") + "|" + p.get("tags") + "|" + p.get("remark");
                return true;
            }
            case "createServiceTicket": {
                JsonObject t = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) t.addProperty(e.getKey(), e.getValue());
                tickets.add(t);
                return true;
            }
            case "robot": {
                JsonObject r = new JsonObject();
                r.addProperty("id", 1);
                r.addProperty("name", "智能客服");
                return r;
            }
            case "channelConfig": {
                JsonObject c = new JsonObject();
                c.addProperty("channelId", CHANNEL_ID);
                c.addProperty("notice", "欢迎使用在线客服，工作时间 9:00-18:00");
                return c;
            }
            case "evaluateTags": {
                JsonObject c = new JsonObject();
                c.addProperty("switch", 1);
                JsonArray groups = new JsonArray();
                groups.add(tagGroup("回复及时", "态度很好", "问题已解决"));
                groups.add(tagGroup("回复一般", "部分解决"));
                groups.add(tagGroup("回复太慢", "没有解决问题", "态度不好"));
                c.add("groups", groups);
                return c;
            }
            case "checkCustomerChannel":
            case "updateContinuityTimes":
            case "updateSearchFlag":
                return true;
            default:
                throw new IllegalArgumentException("unknown api " + name);
        }
    }

    private JsonObject tagGroup(String... names) {
        JsonObject g = new JsonObject();
        JsonArray tags = new JsonArray();
        for (String n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("name", n);
            tags.add(t);
        }
        g.add("tags", tags);
        return g;
    }

    private Session open(String thirdId) {
        String key = thirdId == null ? "visitor" : thirdId;
        Session s = byThirdId.get(key);
        if (s == null || s.status == 0) {
            s = new Session();
            s.id = ids.getAndIncrement();
            s.chatSessionId = UUID.randomUUID().toString().replace("-", "");
            s.customerId = 5000 + s.id;
            s.customerChannelId = 7000 + s.id;
            s.thirdId = key;
            Session old = byThirdId.get(key);
            if (old != null) {
                s.messages.addAll(old.messages);
            }
            byThirdId.put(key, s);
            byChannelId.put(s.customerChannelId, s);
            byChatSessionId.put(s.chatSessionId, s);
        }
        return s;
    }

    private Session find(Map<String, String> p) {
        Session s = p.get("sessionId") != null ? byChatSessionId.get(p.get("sessionId")) : null;
        if (s == null && p.get("customerChannelId") != null) {
            s = byChannelId.get(Long.parseLong(p.get("customerChannelId")));
        }
        if (s == null) throw new IllegalArgumentException("no such session");
        return s;
    }

    private JsonObject sessionJson(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("sessionId", s.chatSessionId);
        o.addProperty("chatSessionId", s.chatSessionId);
        o.addProperty("sessionType", s.sessionType);
        o.addProperty("status", s.status);
        o.addProperty("channelId", CHANNEL_ID);
        o.addProperty("companyId", COMPANY_ID);
        o.addProperty("customerId", s.customerId);
        o.addProperty("customerChannelId", s.customerChannelId);
        o.addProperty("visitorId", s.thirdId);
        o.addProperty("userId", s.customerId);
        return o;
    }

    /** The rows messages before messageId (all when empty), newest first as the app inserts each at the top. */
    private JsonArray history(Session s, String beforeId, int rows) {
        int end = s.messages.size();
        if (beforeId != null && !beforeId.isEmpty()) {
            for (int i = 0; i < s.messages.size(); i++) {
                if (beforeId.equals(s.messages.get(i).get("messageId").getAsString())) end = i;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = end - 1; i >= 0 && i >= end - rows; i--) out.add(s.messages.get(i));
        return out;
    }

    private Object upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] body = read(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int f = text.indexOf("filename=\"");
        if (f < 0) throw new IllegalArgumentException("no file");
        String name = text.substring(f + 10, text.indexOf('"', f + 10));
        int start = text.indexOf("\r\n\r\n", f) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String stored = UUID.randomUUID().toString().replace("-", "") + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, stored).toPath(), java.util.Arrays.copyOfRange(body, start, end));
        JsonObject d = new JsonObject();
        // the app puts AppConfig.getBaseUrl() in front of the path
        d.addProperty("fullPath", "/files/" + stored);
        return d;
    }

    private void file(HttpExchange ex) throws IOException {
        File f = new File(uploads, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", gson.toJsonTree(data));
        }
        return gson.toJson(o);
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        String s = new String(body, StandardCharsets.UTF_8);
        if (s.isEmpty()) return p;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    // ---------------------------------------------------------------- WebSocket

    /** One open message channel. */
    class Channel {
        final Socket socket;
        final OutputStream out;
        Session session;

        Channel(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void sendText(String text) {
            try {
                byte[] b = text.getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                f.write(0x81);
                if (b.length < 126) {
                    f.write(b.length);
                } else if (b.length < 65536) {
                    f.write(126);
                    f.write(b.length >> 8);
                    f.write(b.length & 0xff);
                } else {
                    f.write(127);
                    for (int i = 7; i >= 0; i--) f.write((int) ((long) b.length >> (8 * i)) & 0xff);
                }
                f.write(b);
                out.write(f.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!ws.isClosed()) {
            try {
                Socket s = ws.accept();
                Thread t = new Thread(() -> serve(s), "chat-ws-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String request = readHeaders(in);
            String key = null;
            String target = request.substring(request.indexOf(' ') + 1, request.indexOf(' ', request.indexOf(' ') + 1));
            for (String line : request.split("\r\n")) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            Channel ch = new Channel(socket);
            ch.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            ch.out.flush();
            attach(ch, target);
            while (true) {
                String text = readFrame(in, ch);
                if (text == null) break;
                onText(ch, text);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized void attach(Channel ch, String target) throws IOException {
        Map<String, String> q = form(target.contains("?") ? target.substring(target.indexOf('?') + 1).getBytes(StandardCharsets.UTF_8) : new byte[0]);
        Session s = q.get("customerChannelId") != null && !"null".equals(q.get("customerChannelId"))
                ? byChannelId.get(Long.parseLong(q.get("customerChannelId"))) : null;
        ch.session = s;
        if (s != null) s.channel = ch;
    }

    /** One packet from the app. */
    synchronized void onText(Channel ch, String text) {
        if (text.equals("a")) {
            ch.sendText("a");
            return;
        }
        JsonObject packet = new JsonParser().parse(text).getAsJsonObject();
        String body = packet.get("body").getAsString();
        Session s = ch.session;
        if (body.equals("M1_U") && s != null) {
            JsonObject msg = new JsonParser().parse(packet.get("extra").getAsString()).getAsJsonObject();
            s.messages.add(msg);
            JsonObject ack = new JsonObject();
            ack.add("messageId", msg.get("messageId"));
            push(s, "N1_C", gson.toJson(ack));
            JsonObject reply = reply(s, msg);
            s.messages.add(reply);
            push(s, "M1_C", gson.toJson(reply));
        } else if (body.equals("MBR") && s != null) {
            JsonObject r = new JsonParser().parse(packet.get("extra").getAsString()).getAsJsonObject();
            s.read.put(r.get("messageId").getAsString(), true);
        }
        // ACK packets only confirm delivery
    }

    private JsonObject reply(Session s, JsonObject msg) {
        String question = msg.has("text") && !msg.get("text").isJsonNull() ? msg.get("text").getAsString()
                : msg.has("content") && !msg.get("content").isJsonNull() ? msg.get("content").getAsString() : "";
        JsonObject r = new JsonObject();
        r.addProperty("id", ids.getAndIncrement());
        r.addProperty("messageId", UUID.randomUUID().toString().replace("-", ""));
        r.addProperty("sessionId", s.chatSessionId);
        r.addProperty("chatSessionId", s.chatSessionId);
        r.addProperty("type", "S");
        r.addProperty("messageType", "T");
        r.addProperty("senderType", "U");
        r.addProperty("senderName", s.sessionType == 2 ? "人工客服" : "智能客服");
        String answer = s.sessionType == 2 ? "您好，人工客服已收到您的问题：" + question
                : "您好，我是智能客服。关于“" + question + "”，您可以在“更多”中转人工咨询。";
        r.addProperty("text", answer);
        r.addProperty("content", answer);
        r.addProperty("status", 10);
        r.addProperty("createTime", System.currentTimeMillis());
        return r;
    }

    private void push(Session s, String body, String extra) {
        if (s.channel == null) return;
        JsonObject p = new JsonObject();
        p.addProperty("messageId", System.currentTimeMillis() + "-" + UUID.randomUUID());
        p.addProperty("body", body);
        p.addProperty("needsId", body.equals("M1_C"));
        p.addProperty("timestamp", System.currentTimeMillis());
        if (extra != null) p.addProperty("extra", extra);
        s.channel.sendText(gson.toJson(p));
    }

    private static String readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c == -1) throw new IOException("closed");
            buf.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return buf.toString("ISO-8859-1");
    }

    /** Next text frame (pings answered, fragments not used by the client); null when the channel closes. */
    private static String readFrame(InputStream in, Channel ch) throws IOException {
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 == -1 || b1 == -1) return null;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) readFully(in, mask);
            byte[] data = new byte[(int) len];
            readFully(in, data);
            if ((b1 & 0x80) != 0) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
            int op = b0 & 0x0f;
            if (op == 8) {
                synchronized (ch) {
                    ch.out.write(new byte[]{(byte) 0x88, 0});
                    ch.out.flush();
                }
                return null;
            }
            if (op == 9) {
                synchronized (ch) {
                    ch.out.write(new byte[]{(byte) 0x8A, 0});
                    ch.out.flush();
                }
                continue;
            }
            if (op == 1) return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        for (int off = 0; off < b.length; ) {
            int n = in.read(b, off, b.length - off);
            if (n == -1) throw new IOException("closed");
            off += n;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(System.getProperty("chat.port", "18090"));
        ChatServer s = new ChatServer(port, port + 1);
        System.out.println("chat stand-in listening on http://127.0.0.1:" + s.httpPort() + "/api/ and ws://127.0.0.1:" + s.wsPort() + "/im");
    }
}
