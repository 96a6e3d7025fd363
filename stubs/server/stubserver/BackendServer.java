// Stands in for the app's backend (sign-in, VIP and billing that nothing pays, articles, video-to-text
// orders transcribed by pocketsphinx, feedback, CPS shop), on 127.0.0.1, for tests and the start example.
// Packages, articles and shop goods come from stubs/server/stubserver/backend.json (run from the project root).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Path dir;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer http;
    private int nextId = 1;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, Trade> trades = new HashMap<>();
    /** What reportFeedbackRecord and the CPS report call received, for tests to read. */
    public final List<Map<String, String>> feedback = new ArrayList<>(), cpsReports = new ArrayList<>();

    static class User {
        String appUserId, userName, nickName, avatar = "", startTime, nextTime, endTime;
        int sex, isVip, isPermanent, vipType;
        transient Resource res;
        transient Map<Integer, Order> orders = new LinkedHashMap<>();
    }

    static class Resource {
        int resResourceId = 1, startNum, addNum, useNum;
        String resResourceName = "视频转文字";
    }

    static class Order {
        int teleVideoOrderId, transferStatus = 1, downloadStatus;
        String createTime, content;
        transient Path pcm;
    }

    static class Trade {
        int payTradeId, amountTotalCent;
        double amountTotal;
        String description, createTime, expireTime;
        transient User user;
        transient boolean vip;
    }

    private BackendServer() throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/stubserver/backend.json"))).getAsJsonObject();
        dir = Files.createTempDirectory("backend");
    }

    /** Starts on 127.0.0.1 at the port, 0 for any free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() throws IOException {
        http.stop(0);
        pool.shutdownNow();
        try (var files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // Test-only calls. A user is a phone number, or "authType:uid" for a platform sign-in.

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void makeVip(String user) {
        User u = user(user);
        u.isVip = u.vipType = 1;
        u.startTime = time(0);
        u.nextTime = u.endTime = LocalDateTime.now().plusYears(1).format(TIME);
    }

    /** The payment provider's notice that the user's latest trade is paid: a VIP package makes the user VIP. */
    public synchronized void payTrade(String user) {
        Trade last = null;
        for (Trade t : trades.values()) if (t.user == users.get(user)) last = t;
        if (last != null && last.vip) makeVip(user);
    }

    public synchronized void addResources(String user, int count) {
        User u = user(user);
        if (u.res == null) u.res = new Resource();
        u.res.startNum += count;
    }

    private void serve(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "");
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (q >= 0) form(raw.substring(q + 1), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            });
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8), p);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        }
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String json;
        synchronized (this) {
            Map<String, Object> reply;
            try {
                reply = answer(path, p, files, auth.replaceFirst("^Bearer ", ""));
            } catch (RuntimeException | IOException e) {
                reply = reply(500, String.valueOf(e.getMessage()), null);
            }
            json = gson.toJson(reply);
        }
        byte[] out = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One exchange per connection: a kept-alive connection can outlive the server a test stopped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p, Map<String, byte[]> files, String token) throws IOException {
        User u = tokens.get(token);
        switch (path) {
            case "open/app/v1/tele/sendSmsCode": {
                String phone = p.get("phoneNumber");
                if (phone == null || !phone.matches("\\d{11}")) return reply(400, "手机号格式错误", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // A live backend would send the code by text message. This one only prints it and
                // keeps it for smsCode.
                System.out.println("BackendServer: SMS code for " + phone + " is " + code);
                return reply(200, "验证码已发送", null);
            }
            case "open/app/v1/tele/phoneLogin": {
                String phone = p.get("phoneNumber");
                if (phone == null || !Objects.equals(codes.get(phone), p.get("smsCode"))) return reply(400, "验证码错误", null);
                codes.remove(phone);
                return token(user(phone));
            }
            case "open/app/v1/tele/authLogin":
                if (p.get("data") == null || p.get("data").isEmpty()) return reply(400, "授权失败", null);
                return token(user(p.get("authType") + ":" + JsonParser.parseString(p.get("data")).getAsJsonObject().get("uid").getAsString()));
            case "user/logout":
                tokens.remove(token);
                return reply(200, "已退出登录", null);
            case "open/app/v1/tele/vip/getVipPackageList":
                return reply(200, "ok", data.get("vipPackages"));
            case "open/app/v1/tele/resource/getResourcePackageList":
                return reply(200, "ok", data.get("resourcePackages"));
            case "open/app/v1/tele/articleCategory/list":
                return reply(200, "ok", data.get("articleCategories"));
            case "open/app/v1/tele/article/list": {
                int category = number(p, "teleArticleCategoryId");
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    if (category == 0 || e.getAsJsonObject().get("teleArticleCategoryId").getAsInt() == category) rows.add(e);
                }
                return page(rows, p);
            }
            case "open/app/v1/feedback/reportFeedbackRecord":
                feedback.add(p);
                return reply(200, "提交成功", null);
            case "open/app/v1/cps/goods/list": {
                Map<String, Object> r = page(new ArrayList<>(data.getAsJsonArray("cpsGoods").asList()), p);
                r.put("jumpType", data.get("cpsJumpType"));
                return r;
            }
            case "open/app/v1/cps/goods/report":
                cpsReports.add(p);
                return reply(200, "ok", null);
        }
        if (u == null) return reply(401, "登录已失效，请重新登录", null);
        switch (path) {
            case "app/v1/tele/user/getUserInfo":
            case "app/v1/tele/vip/getVipInfo":
                return reply(200, "ok", u);
            case "app/v1/tele/user/deleteUser":
                if (p.get("confirmText") == null || p.get("confirmText").isEmpty()) return reply(400, "请确认注销", null);
                users.values().remove(u);
                tokens.values().removeIf(t -> t == u);
                return reply(200, "账号已注销", null);
            case "app/v1/tele/resource/getResourceList":
                return reply(200, "ok", u.res == null ? List.of() : List.of(u.res));
            case "app/v1/tele/vip/generatePrepaidPayTrade":
                return trade(u, "vipPackages", "resVipPackageId", p);
            case "app/v1/tele/resource/generatePrepaidPayTrade":
                return trade(u, "resourcePackages", "resResourcePackageId", p);
            case "app/v1/tele/payTrade/generatePayParam": {
                Trade t = trades.get(number(p, "payTradeId"));
                if (t == null || t.user != u) return reply(400, "订单不存在", null);
                Map<String, Object> pay = new LinkedHashMap<>();
                pay.put("appId", "backend-stand-in");
                pay.put("partnerId", "backend-stand-in");
                pay.put("prepayId", "prepay" + t.payTradeId);
                pay.put("nonceStr", Long.toHexString(random.nextLong()));
                pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                // Unlike a live backend, these pay parameters carry no merchant signature, and
                // WeChat Pay requires one.
                pay.put("sign", "unsigned");
                pay.put("orderInfo", "payTradeId=" + t.payTradeId + "&payPlatformType=" + p.get("payPlatformType") + "&amountTotal=" + t.amountTotal);
                return reply(200, "ok", pay);
            }
            case "app/v1/tele/videoOrder/list": {
                List<Order> list = new ArrayList<>(u.orders.values());
                Collections.reverse(list);
                return reply(200, "ok", list);
            }
            case "app/v1/tele/videoOrder/uploadVideo": {
                byte[] pcm = files.get("file");
                if (pcm == null) return reply(400, "没有上传文件", null);
                Order o = new Order();
                o.teleVideoOrderId = nextId++;
                o.createTime = time(0);
                o.pcm = Files.write(dir.resolve(o.teleVideoOrderId + ".pcm"), pcm);
                u.orders.put(o.teleVideoOrderId, o);
                return reply(200, "上传成功", o);
            }
            case "app/v1/tele/videoOrder/audioTrans": {
                Order o = order(u, p);
                if (o.transferStatus != 1) return reply(400, "订单已在转写", null);
                if (u.res == null || u.res.startNum + u.res.addNum <= u.res.useNum) return reply(10010, "剩余次数不足，请购买资源包", null);
                u.res.useNum++;
                o.transferStatus = 2;
                pool.execute(() -> transcribe(o));
                return reply(200, "ok", o);
            }
            case "app/v1/tele/videoOrder/updateDownloadStatus":
                order(u, p).downloadStatus = number(p, "downloadStatus");
                return reply(200, "ok", null);
            case "app/v1/tele/videoOrder/delTeleVideoOrder":
                Files.deleteIfExists(order(u, p).pcm);
                u.orders.remove(number(p, "teleVideoOrderId"));
                return reply(200, "删除成功", null);
        }
        return reply(404, "no such path: " + path, null);
    }

    /** Hands the order's 16 kHz mono s16le PCM to pocketsphinx; done (3) with what it prints, or failed (4). */
    private void transcribe(Order o) {
        String text = null;
        try {
            Process pr = new ProcessBuilder("pocketsphinx_continuous", "-infile", o.pcm.toString(), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(pr.getInputStream().readAllBytes(), UTF_8).trim();
            if (pr.waitFor() == 0) text = out;
        } catch (IOException | InterruptedException e) {
            System.out.println("BackendServer: transcription failed: " + e);
        }
        synchronized (this) {
            o.content = text;
            o.transferStatus = text == null ? 4 : 3;
        }
    }

    private Map<String, Object> trade(User u, String list, String idField, Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject pkg = e.getAsJsonObject();
            if (!pkg.get(idField).getAsString().equals(p.get(idField))) continue;
            Trade t = new Trade();
            t.payTradeId = nextId++;
            t.user = u;
            t.vip = list.equals("vipPackages");
            t.amountTotal = pkg.get("price").getAsDouble();
            t.amountTotalCent = (int) Math.round(t.amountTotal * 100);
            t.description = pkg.get("title").getAsString();
            t.createTime = time(0);
            t.expireTime = time(30);
            trades.put(t.payTradeId, t);
            return reply(200, "ok", t);
        }
        return reply(400, "套餐不存在", null);
    }

    private User user(String name) {
        return users.computeIfAbsent(name, n -> {
            User u = new User();
            u.appUserId = String.valueOf(10000 + users.size());
            u.userName = n;
            u.nickName = "用户" + n.substring(Math.max(0, n.length() - 4));
            return u;
        });
    }

    private Map<String, Object> token(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return reply(200, "登录成功", Map.of("token", token));
    }

    private Order order(User u, Map<String, String> p) {
        Order o = u.orders.get(number(p, "teleVideoOrderId"));
        if (o == null) throw new NoSuchElementException("订单不存在");
        return o;
    }

    private static Map<String, Object> page(List<JsonElement> all, Map<String, String> p) {
        int size = number(p, "pageSize") > 0 ? number(p, "pageSize") : 10;
        int from = Math.min(all.size(), (Math.max(number(p, "pageNum"), 1) - 1) * size);
        Map<String, Object> r = reply(200, "ok", null);
        r.put("rows", all.subList(from, Math.min(all.size(), from + size)));
        r.put("total", all.size());
        return r;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    private static int number(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static String time(int plusMinutes) {
        return LocalDateTime.now().plusMinutes(plusMinutes).format(TIME);
    }

    private static void form(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Form fields into p, file parts (those with a filename) into files, each by its part name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] sep = ("\r\n--" + boundary.replace("\"", "")).getBytes(ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        for (int at = indexOf(b, sep, 0); at >= 0; ) {
            int head = at + sep.length + 2, end = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), head);
            int next = end < 0 ? -1 : indexOf(b, sep, end + 4);
            if (next < 0) return;
            String headers = new String(b, head, end - head, UTF_8);
            Matcher m = NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) files.put(m.group(1), Arrays.copyOfRange(b, end + 4, next));
                else p.put(m.group(1), new String(b, end + 4, next - end - 4, UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }
}
