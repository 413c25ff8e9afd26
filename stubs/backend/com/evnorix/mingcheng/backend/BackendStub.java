// Stand-in for the app's backend: an in-memory server on 127.0.0.1 that keeps the backend's state
// and answers the calls the app makes through OkHttp to the coded hosts (https://backend.example,
// http://app.example, the OCR host) once the setting points them here; beside it, on a plain socket, the OSS object
// store and the version's download, at the addresses its answers hand out. Read-only content comes from
// backend-data.json. Back-office steps go through /admin, payment-provider confirmations through /pay/notify.
// Plain stand-ins for outside services, not rebuilt: the ID-card OCR answer (whatever the image, the identity on
// record) and DescribeVerifyResult's default (passes as the identity on record unless the back office set another).
package com.evnorix.mingcheng.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    private static final int PAGE_SIZE = 10;
    private static final String[] AGENT_TYPES = {"", "工商代办", "代理记账", "整理旧账", "增值服务"};
    private static final String[] AGENT_LABEL_TYPES = {"", "8", "1", "9", "2,10"};
    private static final String[] USER_FIELDS = {"id", "create_time", "mobile", "nickname", "logo", "amount",
            "total_commission", "parent_id", "id_card_name", "id_card_number", "id_card_front", "id_card_back",
            "is_id_card_verify", "sex", "birthday", "province_id", "city_id", "is_ban"};
    private static final String[] ORDER_FIELDS = {"id", "type", "bank_name", "content", "user_name", "user_tel",
            "user_remark", "smeta", "price", "amount", "status", "order_id", "service_user_name", "service_user_tel",
            "create_time"};
    private static final String[] WITHDRAW_FIELDS = {"id", "order_id", "content", "bank_card_number", "bank_name",
            "bank_logo", "amount", "charge_rate", "charge_amount", "status", "reply_content", "reply_time", "create_time"};

    /** A record: string fields (plus lists for smeta), printed as JSON as is. */
    static final class Rec extends LinkedHashMap<String, Object> {
        String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        Rec with(Object... kv) { for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]); return this; }
        Rec pick(String... keys) { Rec r = new Rec(); for (String k : keys) r.put(k, containsKey(k) ? get(k) : ""); return r; }
        boolean is(String k, String v) { return s(k).equals(v); }
    }

    /** An ordinary failure (code 0) or a login failure (10001) or an unbound WeChat login (11002). */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static final class Reply {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final HttpServer server;
    private final ServerSocket store;    // the OSS endpoint of uploadPolicy: the bucket's own domain (CNAME style), PUT /<key>
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final JsonObject seed;
    private final Rec config, version, regions, identity, documents, files;
    private final List<Rec> banners, nav, labels, articles, sales;
    private final List<Rec> users = new ArrayList<>(), thirds = new ArrayList<>(), loginRecords = new ArrayList<>(),
            resources = new ArrayList<>(), orders = new ArrayList<>(), payments = new ArrayList<>(),
            commissions = new ArrayList<>(), cards = new ArrayList<>(), withdrawals = new ArrayList<>(),
            sessions = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> user id
    private final Map<String, Rec> codes = new HashMap<>();              // mobile/type -> code, time
    private final Map<String, Long> securityTokens = new HashMap<>();    // OSS STS token -> expiry (ms)
    private final Map<String, Rec> identities = new HashMap<>();         // user id -> what the identity check reports
    private final Map<String, Reply> objects = new HashMap<>();          // bucket/key -> stored object
    private int seq = 1000;

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        store = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json");
        seed = gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8).replace("{url}", url())
                .replace("{store}", "http://127.0.0.1:" + store.getLocalPort() + "/"), JsonObject.class);
        config = rec("config"); version = rec("version"); regions = rec("regions"); identity = rec("identity");
        documents = rec("documents"); files = rec("files");
        banners = list("banners"); nav = list("nav"); labels = list("labels"); articles = list("articles"); sales = list("sales");
        server.start();
        Thread accept = new Thread(this::serveStore, "oss-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a stand-in on 127.0.0.1 and an ephemeral port. */
    public static BackendStub start() {
        try { return new BackendStub(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        try { store.close(); } catch (IOException ignored) { }
    }

    /** The last SMS code sent to this mobile for this type ("" if none is pending). */
    public synchronized String lastCode(String mobile, String type) {
        Rec c = codes.get(mobile + "/" + type);
        return c == null ? "" : c.s("code");
    }

    private Rec rec(String name) { return gson.fromJson(seed.get(name), Rec.class); }

    private List<Rec> list(String name) { return gson.fromJson(seed.get(name), new TypeToken<List<Rec>>() { }.getType()); }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!path.startsWith("/rest/") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, p, ex.getRequestHeaders(), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(envelope(0, "服务器错误", new Rec()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    private Reply route(String method, String path, Map<String, String> p, Headers h, byte[] body) {
        String bucket = seed.get("bucket").getAsString();
        if (path.startsWith("/" + bucket + "/")) return object(method, path, h, body);
        if (path.startsWith("/files/")) return file(path.substring(7), h.getFirst("Range"));
        if (path.equals("/api/v1/articleInfo")) return new Reply(200, "text/html; charset=utf-8", page(p).getBytes(StandardCharsets.UTF_8));
        if (path.equals("/rest/160601/ocr/ocr_idcard.json")) return json(ocr(new String(body, StandardCharsets.UTF_8)));
        Rec answer;
        try {
            if (path.equals("/admin")) answer = admin(p);
            else if (path.equals("/pay/notify")) answer = payNotify(p.get("pay_id"));
            else answer = api(path.substring(path.lastIndexOf('/') + 1), p, tokenUser(h), h);
        } catch (Fail f) {
            answer = envelope(f.code, f.getMessage(), new Rec());
        }
        return json(answer);
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Rec envelope(int code, String msg, Object data) { return new Rec().with("code", code, "msg", msg, "data", data); }

    private static Rec ok(String msg, Object data) { return envelope(1, msg, data); }

    private static Rec ok(String msg) { return ok(msg, new Rec()); }

    private static void need(boolean condition, String msg) { if (!condition) throw new Fail(0, msg); }

    private static Rec login(Rec user) {
        if (user == null) throw new Fail(10001, "请先登录");
        return user;
    }

    private Rec tokenUser(Headers h) {
        String id = tokens.get(String.valueOf(h.getFirst("XX-TOKEN")));
        return id == null ? null : find(users, "id", id);
    }

    // ---------------------------------------------------------------- the app's endpoints

    private Rec api(String name, Map<String, String> p, Rec u, Headers h) {
        switch (name) {
            case "sms": return sms(p, u);
            case "smsVerify": {
                String type = p.getOrDefault("type", "");
                if (!type.equals("1") && !type.equals("2")) login(u);
                checkCode(p.get("mobile"), type, p.get("verify_code"), false);
                if (type.equals("4")) u.put("old_verified", System.currentTimeMillis());
                return ok("验证成功");
            }
            case "login": {
                String mobile = p.getOrDefault("mobile", "");
                checkCode(mobile, "1", p.get("verify_code"), true);
                Rec user = find(users, "mobile", mobile);
                if (user == null) user = newUser(mobile, find(users, "id", p.getOrDefault("from_user_id", "")));
                if ("1".equals(p.get("third_type"))) bindThird(user, "1", p);
                return ok("登录成功", token(user));
            }
            case "loginPassword": {
                Rec user = find(users, "mobile", p.getOrDefault("mobile", ""));
                need(user != null && !user.s("password").isEmpty() && user.is("password", hash(p.get("password"))), "账号或密码错误");
                return ok("登录成功", token(user));
            }
            case "loginThird": {
                Rec t = null;
                for (Rec r : thirds) {
                    if (r.is("type", p.getOrDefault("type", "")) && (r.is("openid", p.getOrDefault("openid", ""))
                            || !r.s("unionid").isEmpty() && r.is("unionid", p.getOrDefault("unionid", "")))) t = r;
                }
                if (t == null) throw new Fail(11002, "该微信未绑定手机号");
                return ok("登录成功", token(find(users, "id", t.s("user_id"))));
            }
            case "resetPassword": {
                String mobile = p.getOrDefault("mobile", "");
                Rec user = find(users, "mobile", mobile);
                need(user != null, "该手机号未注册");
                need(p.getOrDefault("password", "").length() >= 8, "密码不能少于8位");
                checkCode(mobile, "2", p.get("verify_code"), true);
                user.put("password", hash(p.get("password")));
                return ok("设置成功");
            }
            default:
        }
        return open(name, p, u, h);
    }

    /** Endpoints anyone may call; the rest need a login. */
    private Rec open(String name, Map<String, String> p, Rec u, Headers h) {
        switch (name) {
            case "configs": return ok("获取成功", config);
            case "banner": return ok("获取成功", paged(select(banners, p, "type"), p, "id", "title", "logo", "redirect_type", "redirect_url", "redirect_id"));
            case "nav": return ok("获取成功", paged(nav, p, "id", "type", "title", "logo", "url"));
            case "version": return ok("获取成功", version);
            case "noticeNum": {
                String t = p.getOrDefault("last_visited_time", "");
                long since = t.matches("\\d+") ? Long.parseLong(t) : 0;
                if (since < 100_000_000_000L) since *= 1000;
                int n = 0;
                for (Rec a : articles) if (a.is("type", "2") && time(a.s("create_time")) > since) n++;
                return ok("获取成功", new Rec().with("notice_num", n));
            }
            case "article": {
                List<Rec> found = select(articles, p, "type", "label_id");
                found.removeIf(a -> !a.s("title").contains(p.getOrDefault("title", "")));
                for (Rec a : found) a.put("url", url() + "api/v1/articleInfo?id=" + a.s("id"));
                return ok("获取成功", paged(found, p, "id", "title", "logo", "description", "create_time", "url"));
            }
            case "label": {
                String parent = p.getOrDefault("parent_id", "");
                List<Rec> out = new ArrayList<>();
                for (Rec l : labels) {
                    if (!l.is("type", p.getOrDefault("type", "")) || !l.is("parent_id", parent.isEmpty() ? "0" : parent)) continue;
                    List<Rec> children = new ArrayList<>();
                    for (Rec c : labels) if (c.is("parent_id", l.s("id"))) children.add(label(c, new ArrayList<Rec>()));
                    out.add(label(l, children));
                }
                return ok("获取成功", paged(out, p));
            }
            case "sale": return ok("获取成功", sales(p, u));
            case "saleInfo": {
                Rec s = find(sales, "id", p.getOrDefault("id", ""));
                need(s != null, "拍品不存在");
                if (u != null) {
                    resources.remove(resource(u, s, "3"));
                    resources.add(new Rec().with("record_id", id(), "user_id", u.s("id"), "sale_id", s.s("id"), "kind", "3"));
                }
                Rec d = sale(s, "id", "type", "title", "start_time", "logo", "smeta", "price", "content", "url", "file_url",
                        "contact_tel", "end_time");
                return ok("获取成功", d.with("is_collect", flag(u != null && resource(u, s, "2") != null),
                        "is_booking", flag(u != null && resource(u, s, "1") != null)));
            }
            default: return member(name, p, login(u), h);
        }
    }

    private Rec member(String name, Map<String, String> p, Rec u, Headers h) {
        switch (name) {
            case "userInfo": return ok("获取成功", userInfo(u));
            case "setPassword": {
                need(!u.s("password").isEmpty(), "请先设置登录密码");
                need(u.is("password", hash(p.get("old_password"))), "原密码错误");
                need(p.getOrDefault("password", "").length() >= 8, "密码不能少于8位");
                u.put("password", hash(p.get("password")));
                return ok("修改成功");
            }
            case "resetPayPass": {
                need(p.getOrDefault("password", "").matches("\\d{6}"), "支付密码须为6位数字");
                checkCode(u.s("mobile"), "3", p.get("verify_code"), true);
                u.put("pay_pass", hash(p.get("password")));
                return ok("设置成功");
            }
            case "checkPayPass": checkPayPass(u, p.get("password")); return ok("验证成功");
            case "setMobile": {
                String mobile = p.getOrDefault("mobile", "");
                Object old = u.get("old_verified");
                need(old != null && System.currentTimeMillis() - (Long) old < 30 * 60_000, "请先验证原手机号");
                Rec other = find(users, "mobile", mobile);
                need(other == null || other == u, "该手机号已被其他账号使用");
                checkCode(mobile, "5", p.get("verify_code"), true);
                u.put("mobile", mobile);
                u.remove("old_verified");
                return ok("修改成功");
            }
            case "setInfo": return setInfo(u, p);
            case "userThird": {
                List<Rec> mine = new ArrayList<>();
                for (Rec t : thirds) if (t.is("user_id", u.s("id"))) mine.add(t);
                return ok("获取成功", paged(mine, p, "id", "type", "nickname", "logo", "sex"));
            }
            case "userThirdAdd": bindThird(u, p.getOrDefault("type", ""), p); return ok("绑定成功");
            case "userThirdDelete": {
                need(thirds.removeIf(t -> t.is("user_id", u.s("id")) && t.is("type", p.getOrDefault("type", ""))), "未绑定该账号");
                return ok("解绑成功");
            }
            case "userLoginRecordAdd":
                loginRecords.add(new Rec().with("user_id", u.s("id"), "time", now(), "device_id", String.valueOf(h.getFirst("XX-DEVICEID")),
                        "version", String.valueOf(h.getFirst("XX-VERSION"))));
                return ok("记录成功");
            case "userResourceToggle": {
                need("2".equals(p.get("type")), "类型错误");
                Rec s = find(sales, "id", p.getOrDefault("source_id", ""));
                need(s != null, "拍品不存在");
                Rec r = resource(u, s, "2");
                if (r != null) resources.remove(r);
                else resources.add(new Rec().with("record_id", id(), "user_id", u.s("id"), "sale_id", s.s("id"), "kind", "2"));
                return ok(r == null ? "收藏成功" : "已取消收藏", new Rec().with("flag", flag(r == null)));
            }
            case "userResourceDelete": {
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                need(resources.removeIf(r -> r.is("user_id", u.s("id")) && ids.contains(r.s("record_id"))), "记录不存在");
                return ok("删除成功");
            }
            case "saleBooking": {
                Rec s = find(sales, "id", p.getOrDefault("sale_id", ""));
                need(s != null, "缺少拍卖信息");
                need(!ended(s), "拍卖已结束");
                need(!p.getOrDefault("user_name", "").isEmpty(), "输入真实姓名");
                need(!p.getOrDefault("user_tel", "").isEmpty(), "输入联系方式");
                need(resource(u, s, "1") == null, "已预约");
                resources.add(new Rec().with("record_id", id(), "user_id", u.s("id"), "sale_id", s.s("id"), "kind", "1",
                        "user_name", p.get("user_name"), "user_tel", p.get("user_tel"), "user_remark", p.getOrDefault("user_remark", "")));
                return ok("预约成功");
            }
            case "agentAdd": return ok("提交成功", payBean(newOrder(u, p, "agent"), new Rec(), ""));
            case "loanAdd": newOrder(u, p, "loan"); return ok("提交成功");
            case "agent": case "loan": {
                List<Rec> mine = new ArrayList<>();
                for (Rec o : orders) {
                    if (o.is("kind", name) && o.is("user_id", u.s("id"))
                            && (p.getOrDefault("status", "").isEmpty() || o.is("status", p.get("status")))) mine.add(0, o);
                }
                return ok("获取成功", paged(mine, p, ORDER_FIELDS));
            }
            case "agentInfo": case "loanInfo": return ok("获取成功", order(u, name.replace("Info", ""), p).pick(ORDER_FIELDS));
            case "agentDelete": case "loanDelete": {
                Rec o = order(u, name.replace("Delete", ""), p);
                need(!o.is("status", "3") && !o.is("status", "4"), "订单进行中，不能删除");
                boolean cancelled = o.is("status", "5");
                if (cancelled) orders.remove(o);
                else o.put("status", "5");
                return ok(cancelled ? "删除成功" : "已取消", paged(new ArrayList<Rec>(), p));
            }
            case "buyOrder": return buyOrder(u, p);
            case "commissionUserCount": return ok("获取成功", paged(promoters(u, p), p));
            case "commission": {
                List<Rec> mine = new ArrayList<>();
                for (Rec c : commissions) if (c.is("user_id", u.s("id"))) mine.add(0, c);
                return ok("获取成功", paged(mine, p, "id", "order_type", "order_amount", "amount", "commission_level",
                        "commission_rate", "content", "create_time"));
            }
            case "bankCard": {
                List<Rec> mine = new ArrayList<>();
                for (Rec c : cards) if (c.is("user_id", u.s("id"))) mine.add(c);
                return ok("获取成功", paged(mine, p, "id", "bank_card_name", "bank_card_tel", "bank_card_number", "bank_id",
                        "bank_name", "sub_bank_name", "bank_logo"));
            }
            case "bankCardAdd": return bankCardAdd(u, p);
            case "bankCardDelete": {
                Rec card = null;
                for (Rec c : cards) if (c.is("user_id", u.s("id")) && c.is("id", p.getOrDefault("id", ""))) card = c;
                need(card != null, "银行卡不存在");
                for (Rec w : withdrawals) need(!(w.is("card_id", card.s("id")) && w.is("status", "1")), "该银行卡有审核中的提现");
                cards.remove(card);
                return ok("删除成功");
            }
            case "withdraw": {
                List<Rec> mine = new ArrayList<>();
                for (Rec w : withdrawals) if (w.is("user_id", u.s("id"))) mine.add(0, w);
                return ok("获取成功", paged(mine, p, WITHDRAW_FIELDS));
            }
            case "withdrawAdd": return withdrawAdd(u, p);
            case "DescribeVerifyToken": {
                Rec s = new Rec().with("RequestId", uuid(), "VerifyToken", uuid(), "BizId", uuid(), "user_id", u.s("id"), "state", "pending");
                sessions.add(s);
                return ok("获取成功", s.pick("RequestId", "VerifyToken", "BizId"));
            }
            case "DescribeVerifyResult": {
                Rec s = null;
                for (Rec r : sessions) if (r.is("BizId", p.getOrDefault("biz_id", "")) && r.is("user_id", u.s("id"))) s = r;
                need(s != null && s.is("state", "pending"), "认证信息不存在");
                Rec who = identities.containsKey(u.s("id")) ? identities.get(u.s("id")) : copy(identity).with("pass", "1");
                s.put("state", who.is("pass", "1") ? "passed" : "failed");
                need(who.is("pass", "1"), "认证未通过");
                u.with("is_id_card_verify", "1", "id_card_name", who.s("name"), "id_card_number", who.s("number"));
                return ok("认证成功");
            }
            case "userVerify": {
                for (String k : new String[]{"id_card_name", "id_card_number", "id_card_front", "id_card_back"}) {
                    need(!p.getOrDefault(k, "").isEmpty(), "请完善认证信息");
                }
                need(p.get("id_card_number").matches("\\d{17}[\\dXx]"), "身份证号格式有误");
                for (String k : new String[]{"id_card_name", "id_card_number", "id_card_front", "id_card_back"}) u.put(k, p.get(k));
                u.put("is_id_card_verify", "1");
                return ok("认证成功");
            }
            case "uploadPolicy": {
                long expires = System.currentTimeMillis() + 3600_000L;
                String token = uuid();
                securityTokens.put(token, expires);
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                return ok("获取成功", new Rec().with("StatusCode", 200, "AccessKeyId", "STS." + uuid(), "AccessKeySecret", uuid(),
                        "Expiration", iso.format(new Date(expires)), "SecurityToken", token,
                        "Expiration_timestamp", String.valueOf(expires / 1000), "endpoint", "localhost:" + store.getLocalPort(),
                        "bucket", seed.get("bucket").getAsString()));
            }
            default: throw new Fail(0, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- users, codes, tokens

    private Rec sms(Map<String, String> p, Rec u) {
        String mobile = p.getOrDefault("mobile", ""), type = p.getOrDefault("type", "");
        need(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        Rec owner = find(users, "mobile", mobile);
        switch (type) {
            case "1": break;
            case "2": need(owner != null, "该手机号未注册"); break;
            case "3": case "4": need(login(u).is("mobile", mobile), "手机号与当前账号不符"); break;
            case "5": login(u); need(owner == null || owner == u, "该手机号已被其他账号使用"); break;
            default: throw new Fail(0, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile + "/" + type, new Rec().with("code", code, "time", System.currentTimeMillis()));
        System.out.println("[backend] SMS code for " + mobile + " (type " + type + "): " + code);
        return ok("发送成功");
    }

    /** Checks a code; a verified code (consume = false) stays for the step after it, which consumes it. */
    private void checkCode(String mobile, String type, String code, boolean consume) {
        Rec c = codes.get(mobile + "/" + type);
        need(c != null, "请先获取验证码");
        need(System.currentTimeMillis() - (Long) c.get("time") < 10 * 60_000, "验证码已过期");
        need(c.is("code", String.valueOf(code)), "验证码错误");
        if (consume) codes.remove(mobile + "/" + type);
    }

    private Rec newUser(String mobile, Rec inviter) {
        Rec u = new Rec().with("id", id(), "create_time", now(), "mobile", mobile,
                "nickname", mobile.substring(0, 3) + "****" + mobile.substring(7), "amount", "0.00",
                "total_commission", "0.00", "parent_id", inviter == null ? "0" : inviter.s("id"),
                "is_id_card_verify", "0", "sex", "0", "is_ban", "0");
        users.add(u);
        return u;
    }

    private Rec token(Rec user) {
        need(!user.is("is_ban", "1"), "账号已被禁用");
        String token = uuid();
        tokens.put(token, user.s("id"));
        return new Rec().with("id", user.s("id"), "token", token);
    }

    private Rec userInfo(Rec u) {
        Rec r = u.pick(USER_FIELDS);
        int agents = 0, loans = 0;
        for (Rec o : orders) {
            if (o.is("user_id", u.s("id"))) { if (o.is("kind", "agent")) agents++; else loans++; }
        }
        String area = (regions.s(u.s("province_id")) + " " + regions.s(u.s("city_id"))).trim();
        return r.with("area_merger_name", area, "agent_num", String.valueOf(agents), "loan_num", String.valueOf(loans),
                "is_set_pay_pass", flag(!u.s("pay_pass").isEmpty()), "is_set_user_pass", flag(!u.s("password").isEmpty()));
    }

    private Rec setInfo(Rec u, Map<String, String> p) {
        need(p.containsKey("nickname") || p.containsKey("logo") || p.containsKey("sex") || p.containsKey("birthday")
                || p.containsKey("province_id"), "没有要修改的信息");
        if (p.containsKey("nickname")) need(!p.get("nickname").trim().isEmpty(), "请输入昵称");
        if (p.containsKey("sex")) need(p.get("sex").matches("[12]"), "性别有误");
        if (p.containsKey("birthday")) {
            need(!u.is("is_id_card_verify", "1"), "已实名认证，不可修改");
            need(p.get("birthday").matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?"), "生日格式有误");
        }
        if (p.containsKey("province_id")) {
            need(regions.containsKey(p.get("province_id")) && regions.containsKey(p.getOrDefault("city_id", "")), "地区有误");
        }
        for (String k : new String[]{"nickname", "logo", "sex", "birthday", "province_id", "city_id"}) {
            if (p.containsKey(k)) u.put(k, p.get(k));
        }
        return ok("修改成功");
    }

    private void bindThird(Rec u, String type, Map<String, String> p) {
        String openid = p.getOrDefault("openid", "");
        need(type.equals("1") && !openid.isEmpty(), "缺失授权信息");
        for (Rec t : thirds) {
            need(!(t.is("type", type) && t.is("openid", openid) && !t.is("user_id", u.s("id"))), "该微信已绑定其他账号");
            if (t.is("type", type) && t.is("user_id", u.s("id"))) { need(t.is("openid", openid), "已绑定其他微信"); return; }
        }
        thirds.add(new Rec().with("id", id(), "user_id", u.s("id"), "type", type, "openid", openid,
                "unionid", p.getOrDefault("unionid", ""), "nickname", p.getOrDefault("nickname", ""),
                "logo", p.getOrDefault("logo", ""), "sex", "0"));
        if (!p.getOrDefault("logo", "").isEmpty() && u.s("logo").isEmpty()) u.put("logo", p.get("logo"));
    }

    private void checkPayPass(Rec u, String password) {
        need(!u.s("pay_pass").isEmpty(), "请先设置支付密码");
        need(u.is("pay_pass", hash(password)), "支付密码错误");
    }

    // ---------------------------------------------------------------- sales

    private Rec sales(Map<String, String> p, Rec u) {
        String flag = p.getOrDefault("record_flag", "");
        List<Rec> out = new ArrayList<>();
        if (!flag.isEmpty()) {
            login(u);
            for (Rec r : resources) {
                if (r.is("user_id", u.s("id")) && r.is("kind", flag)) out.add(0, item(find(sales, "id", r.s("sale_id"))).with("record_id", r.s("record_id")));
            }
            return paged(out, p);
        }
        long from = day(p.get("start_time")), to = day(p.get("end_time"));
        for (Rec s : select(sales, p, "type", "label_id", "province_id", "city_id", "is_recommend")) {
            if (!s.s("title").contains(p.getOrDefault("title", ""))) continue;
            if (from > 0 && time(s.s("end_time")) < from || to > 0 && time(s.s("start_time")) >= to + 86_400_000L) continue;
            out.add(item(s).with("record_id", ""));
        }
        return paged(out, p);
    }

    private Rec item(Rec s) { return sale(s, "id", "type", "title", "logo", "price", "end_time", "create_time"); }

    private Rec sale(Rec s, String... keys) {
        return s.pick(keys).with("is_end", flag(ended(s)),
                "end_time_name", ended(s) ? "已结束" : format("MM月dd日 HH:mm", time(s.s("end_time"))) + "结束");
    }

    private boolean ended(Rec s) { return time(s.s("end_time")) < System.currentTimeMillis(); }

    private Rec resource(Rec u, Rec s, String kind) {
        for (Rec r : resources) if (r.is("user_id", u.s("id")) && r.is("sale_id", s.s("id")) && r.is("kind", kind)) return r;
        return null;
    }

    // ---------------------------------------------------------------- orders, payments, commissions

    private Rec newOrder(Rec u, Map<String, String> p, String kind) {
        need(u.is("is_id_card_verify", "1"), "未实名认证,不能操作");
        Rec o = new Rec().with("id", id(), "kind", kind, "user_id", u.s("id"), "bank_id", "", "bank_name", "",
                "price", "0", "amount", "0", "status", "1", "create_time", now(), "smeta", new ArrayList<Rec>());
        Rec l = find(labels, "id", p.getOrDefault("label_id", ""));
        Rec sub = p.getOrDefault("sub_label_id", "").isEmpty() ? null : find(labels, "id", p.get("sub_label_id"));
        if (kind.equals("agent")) {
            String type = p.getOrDefault("type", "");
            need(type.matches("[1-4]"), "请选择类型");
            need(l != null && (sub == null) != type.equals("4"), type.equals("4") ? "请选择服务类型" : "请选择类型");
            String got = l.s("type") + (sub == null ? "" : "," + sub.s("type"));
            need(got.equals(AGENT_LABEL_TYPES[Integer.parseInt(type)]) || type.equals("4") && got.equals("10,2"), "请选择类型");
            need(!p.getOrDefault("user_name", "").isEmpty(), "请输入联系人");
            need(!p.getOrDefault("user_tel", "").isEmpty(), "请输入电话");
            o.with("type", type, "content", AGENT_TYPES[Integer.parseInt(type)] + " " + l.s("title") + (sub == null ? "" : " " + sub.s("title")));
        } else {
            need(!p.getOrDefault("amount", "").isEmpty(), "请输入贷款金额");
            need(!p.getOrDefault("user_tel", "").isEmpty(), "请输入联系人电话");
            need(!p.getOrDefault("user_name", "").isEmpty(), "请输入联系人");
            Rec bank = find(labels, "id", p.getOrDefault("bank_id", ""));
            need(bank != null && bank.is("type", "4"), "请选择贷款银行");
            need(l != null && l.is("type", "3") && (sub == null || sub.is("type", "3")), "请选择贷款类型");
            BigDecimal amount = money(p.get("amount"));
            need(amount != null && amount.signum() > 0, "请输入正确的贷款金额");
            List<Rec> smeta = new ArrayList<>();
            try {
                if (!p.getOrDefault("smeta", "").isEmpty()) for (Rec r : list(gson.fromJson(p.get("smeta"), com.google.gson.JsonArray.class))) smeta.add(r.pick("url"));
            } catch (RuntimeException e) {
                throw new Fail(0, "图片信息有误");
            }
            o.with("type", "", "bank_id", bank.s("id"), "bank_name", bank.s("title"), "amount", amount.toPlainString(), "smeta", smeta,
                    "content", "贷款 " + l.s("title") + (sub == null ? "" : " " + sub.s("title")));
        }
        o.with("order_id", format("yyyyMMddHHmmss", System.currentTimeMillis()) + id(), "label_id", p.getOrDefault("label_id", ""),
                "sub_label_id", p.getOrDefault("sub_label_id", ""), "user_name", p.get("user_name"), "user_tel", p.get("user_tel"),
                "user_remark", p.getOrDefault("user_remark", ""), "service_user_name", "", "service_user_tel", "", "pay_type", "", "paid_at", "");
        orders.add(o);
        return o;
    }

    private List<Rec> list(com.google.gson.JsonArray a) { return gson.fromJson(a, new TypeToken<List<Rec>>() { }.getType()); }

    private Rec order(Rec u, String kind, Map<String, String> p) {
        for (Rec o : orders) {
            if ((kind == null || o.is("kind", kind)) && o.is("order_id", p.getOrDefault("order_id", ""))
                    && (u == null || o.is("user_id", u.s("id")))) return o;
        }
        throw new Fail(0, "订单不存在");
    }

    private Rec buyOrder(Rec u, Map<String, String> p) {
        Rec o = order(u, null, p);
        need(o.is("status", "2") && Integer.parseInt(o.s("price")) > 0, "订单当前不可支付");
        String payType = p.getOrDefault("pay_type", "");
        need(payType.matches("[12]"), "请选择支付方式");
        String payId = "P" + format("yyyyMMddHHmmss", System.currentTimeMillis()) + id();
        payments.add(new Rec().with("pay_id", payId, "order_id", o.s("order_id"), "user_id", u.s("id"), "pay_type", payType,
                "amount", o.s("price"), "state", "pending"));
        String time = String.valueOf(System.currentTimeMillis() / 1000), nonce = uuid();
        Rec wechat = new Rec().with("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", payId, "timestamp", time,
                "noncestr", nonce, "sign", hash(payId + time + nonce));
        String alipay = "pay_id=" + payId + "&out_trade_no=" + o.s("order_id") + "&total_amount=" + o.s("price");
        return ok("下单成功", payBean(o, wechat, alipay).with("pay_type", payType));
    }

    private static Rec payBean(Rec o, Rec wechat, String alipay) {
        return new Rec().with("order_id", o.s("order_id"), "order_amount", o.s("price"), "status", o.s("status"),
                "create_time", o.s("create_time"), "pay_type", o.s("pay_type"), "alipay", alipay,
                "wechat", wechat.isEmpty() ? new Rec().pick("appid", "partnerid", "prepayid", "timestamp", "noncestr", "sign") : wechat);
    }

    /** The payment provider confirms a payment: the order moves on and the inviters get their commissions. */
    private Rec payNotify(String payId) {
        Rec pay = find(payments, "pay_id", String.valueOf(payId));
        need(pay != null && pay.is("state", "pending"), "支付单不存在");
        Rec o = order(null, null, Collections.singletonMap("order_id", pay.s("order_id")));
        need(o.is("status", "2"), "订单当前不可支付");
        pay.put("state", "paid");
        o.with("status", "3", "pay_type", pay.s("pay_type"), "paid_at", now());
        Rec payer = find(users, "id", o.s("user_id")), beneficiary = find(users, "id", payer.s("parent_id"));
        BigDecimal price = new BigDecimal(o.s("price"));
        for (int level = 1; level <= 2 && beneficiary != null; level++) {
            String rate = config.s("commission_rate" + level);
            String amount = price.multiply(new BigDecimal(rate)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
            commissions.add(new Rec().with("id", id(), "user_id", beneficiary.s("id"), "from_user_id", payer.s("id"),
                    "order_type", o.is("kind", "agent") ? "1" : "2", "order_id", o.s("order_id"), "order_amount", o.s("price"),
                    "amount", amount, "commission_level", String.valueOf(level), "commission_rate", rate,
                    "content", (level == 1 ? "一级" : "二级") + "推广员" + payer.s("nickname") + "的订单佣金", "create_time", now()));
            add(beneficiary, "amount", amount);
            add(beneficiary, "total_commission", amount);
            beneficiary = find(users, "id", beneficiary.s("parent_id"));
        }
        return ok("支付成功", o.pick(ORDER_FIELDS));
    }

    private List<Rec> promoters(Rec u, Map<String, String> p) {
        String parent = p.getOrDefault("parent_id", "");
        if (!parent.isEmpty()) {
            Rec x = find(users, "id", parent);
            need(x != null && x.is("parent_id", u.s("id")), "无权查看");
        }
        List<Rec> out = new ArrayList<>();
        for (Rec f : users) {
            Rec up = find(users, "id", f.s("parent_id"));
            boolean hit = !parent.isEmpty() ? f.is("parent_id", parent)
                    : "2".equals(p.get("level")) ? up != null && up.is("parent_id", u.s("id")) : f.is("parent_id", u.s("id"));
            if (!hit) continue;
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (Rec c : commissions) if (c.is("user_id", u.s("id")) && c.is("from_user_id", f.s("id"))) sum = sum.add(new BigDecimal(c.s("amount")));
            out.add(f.pick("id", "mobile", "nickname", "logo").with("user_total_commission", sum.toPlainString()));
        }
        return out;
    }

    // ---------------------------------------------------------------- bank cards, withdrawals

    private Rec bankCardAdd(Rec u, Map<String, String> p) {
        need(!p.getOrDefault("bank_card_name", "").isEmpty(), "请输入持卡人姓名");
        need(!p.getOrDefault("bank_card_tel", "").isEmpty(), "请输入银行预留手机号");
        need(p.getOrDefault("bank_card_number", "").matches("\\d{12,19}"), "请输入正确的银行卡号");
        Rec bank = find(labels, "id", p.getOrDefault("bank_id", ""));
        need(bank != null && bank.is("type", "7"), "请选择发卡银行");
        need(!p.getOrDefault("sub_bank_name", "").isEmpty(), "请输入开户行支行名称");
        for (Rec c : cards) need(!(c.is("user_id", u.s("id")) && c.is("bank_card_number", p.get("bank_card_number"))), "该银行卡已添加");
        cards.add(new Rec().with("id", id(), "user_id", u.s("id"), "bank_card_name", p.get("bank_card_name"),
                "bank_card_tel", p.get("bank_card_tel"), "bank_card_number", p.get("bank_card_number"), "bank_id", bank.s("id"),
                "bank_name", bank.s("title"), "sub_bank_name", p.get("sub_bank_name"), "bank_logo", bank.s("logo")));
        return ok("添加成功");
    }

    private Rec withdrawAdd(Rec u, Map<String, String> p) {
        checkPayPass(u, p.get("pay_pass"));
        Rec card = find(cards, "id", p.getOrDefault("bank_card_id", ""));
        need(card != null && card.is("user_id", u.s("id")), "请选择银行卡");
        BigDecimal amount = money(p.get("amount"));
        need(amount != null && amount.signum() > 0, "请输入提现金额");
        need(amount.compareTo(new BigDecimal(config.s("min_withdraw"))) >= 0, "不能低于最低提现金额");
        need(amount.compareTo(new BigDecimal(config.s("max_withdraw"))) <= 0, "不能高于最高提现金额");
        need(amount.compareTo(new BigDecimal(u.s("amount"))) <= 0, "可提现余额不足");
        String rate = config.s("charge_rate_withdraw"), number = card.s("bank_card_number");
        add(u, "amount", amount.negate().toPlainString());
        Rec w = new Rec().with("id", id(), "order_id", "W" + format("yyyyMMddHHmmss", System.currentTimeMillis()) + id(),
                "user_id", u.s("id"), "card_id", card.s("id"), "bank_card_number", number, "bank_name", card.s("bank_name"),
                "bank_logo", card.s("bank_logo"), "amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), "charge_rate", rate,
                "charge_amount", amount.multiply(new BigDecimal(rate)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString(),
                "content", "提现到" + card.s("bank_name") + "(" + number.substring(number.length() - 4) + ")",
                "status", "1", "reply_content", "", "reply_time", "", "create_time", now());
        withdrawals.add(w);
        return ok("提交成功", w.pick(WITHDRAW_FIELDS).with("status", 1));
    }

    // ---------------------------------------------------------------- back office, pages, OCR, object store

    /** Back-office steps: action=quote|serve|cancel (order_id), settle (withdrawal order_id, pass), identity (mobile). */
    private Rec admin(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("settle")) {
            Rec w = find(withdrawals, "order_id", p.getOrDefault("order_id", ""));
            need(w != null && w.is("status", "1"), "提现单不存在或已处理");
            boolean pass = !"0".equals(p.get("pass"));
            w.with("status", pass ? "2" : "3", "reply_content", p.getOrDefault("reply_content", pass ? "提现已到账" : "提现失败"), "reply_time", now());
            if (!pass) add(find(users, "id", w.s("user_id")), "amount", w.s("amount"));
            return ok("操作成功", w.pick(WITHDRAW_FIELDS));
        }
        if (action.equals("identity")) {
            Rec u = find(users, "mobile", p.getOrDefault("mobile", ""));
            need(u != null, "用户不存在");
            identities.put(u.s("id"), new Rec().with("name", p.getOrDefault("name", ""), "number", p.getOrDefault("number", ""),
                    "pass", p.getOrDefault("pass", "1")));
            return ok("操作成功");
        }
        Rec o = order(null, null, p);
        switch (action) {
            case "quote":
                need(o.is("status", "1"), "订单不是待回复状态");
                need(p.getOrDefault("price", "").matches("[1-9]\\d*"), "价格须为正整数");
                o.with("status", "2", "price", p.get("price"), "service_user_name", p.getOrDefault("service_user_name", ""),
                        "service_user_tel", p.getOrDefault("service_user_tel", ""));
                break;
            case "serve": need(o.is("status", "3"), "订单不是待服务状态"); o.put("status", "4"); break;
            case "cancel": need(o.is("status", "1") || o.is("status", "2"), "订单不能取消"); o.put("status", "5"); break;
            default: throw new Fail(0, "未知操作");
        }
        return ok("操作成功", o.pick(ORDER_FIELDS));
    }

    /** The web page of a document_type (1-6) or of an article id. */
    private String page(Map<String, String> p) {
        Rec a = find(articles, "id", p.getOrDefault("id", ""));
        String body = a != null ? "<h3>" + a.s("title") + "</h3><p>" + a.s("create_time") + "</p>" + a.s("content")
                : documents.s(p.getOrDefault("document_type", ""));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + (body.isEmpty() ? "<p>页面不存在</p>" : body) + "</body></html>";
    }

    /** X2: the ID-card OCR answer (no envelope); side face gives the holder, back the validity. */
    private Rec ocr(String body) {
        JsonObject in;
        try { in = gson.fromJson(body, JsonObject.class); } catch (RuntimeException e) { in = null; }
        boolean ok = in != null && in.has("image") && !in.get("image").getAsString().isEmpty();
        boolean face = ok && in.has("configure") && in.get("configure").getAsString().contains("face");
        Rec r = new Rec().pick("address", "config_str", "name", "nationality", "num", "sex", "birth", "start_date", "end_date", "issue");
        if (face) r.putAll(identity.pick("address", "name", "nationality", "sex", "birth").with("num", identity.s("number")));
        else if (ok) r.putAll(identity.pick("start_date", "end_date", "issue"));
        return r.with("config_str", ok ? in.get("configure").getAsString() : "", "success", ok);
    }

    /**
     * The OSS endpoint and the version's download, on a plain socket: the reply's header names keep their usual case
     * (ETag, Content-Length), which the OSS SDK and Aria look up by case, where HttpServer would send "Etag" and
     * "Content-length".
     */
    private void serveStore() {
        while (!store.isClosed()) {
            try {
                Socket socket = store.accept();
                new Thread(() -> storeConnection(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void storeConnection(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] request = line.split(" ");
                Headers h = new Headers();
                for (String l; !(l = readLine(in)).isEmpty(); ) h.add(l.substring(0, l.indexOf(':')), l.substring(l.indexOf(':') + 1).trim());
                if ("100-continue".equalsIgnoreCase(h.getFirst("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                byte[] body = new byte[Integer.parseInt(h.containsKey("Content-Length") ? h.getFirst("Content-Length") : "0")];
                new DataInputStream(in).readFully(body);
                Reply r;
                synchronized (this) {
                    r = request[1].startsWith("/files/") ? file(request[1].substring(7), h.getFirst("Range"))
                            : object(request[0], "/" + seed.get("bucket").getAsString() + request[1], h, body);
                }
                StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " \r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length + "\r\n");
                for (Map.Entry<String, String> e : r.headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(r.body);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; line.write(c)) if (c < 0) return line.size() == 0 ? null : line.toString("UTF-8");
        return line.toString("UTF-8").replace("\r", "");
    }

    /** A stored file; a Range request ("bytes=a-" or "bytes=a-b") gets that part: 206 with Content-Range. */
    private Reply file(String name, String range) {
        String file = files.s(name);
        if (file.isEmpty()) return new Reply(404, "text/plain", new byte[0]);
        byte[] all = Base64.getDecoder().decode(file);
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (!m.matches()) return new Reply(200, "application/octet-stream", all);
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
        Reply r = new Reply(206, "application/octet-stream", Arrays.copyOfRange(all, from, to + 1));
        r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        return r;
    }

    /** The OSS object store, path style (PUT /<key> at the store's endpoint): PUT /bucket/key with a security token from uploadPolicy, GET it back. */
    private Reply object(String method, String path, Headers h, byte[] body) {
        if (method.equals("GET")) return objects.containsKey(path) ? objects.get(path) : new Reply(404, "application/xml", new byte[0]);
        // A PUT is accepted on a known, unexpired security token alone and no request signature is
        // checked, unlike OSS, which rejects a request whose signature does not match.
        Long expires = securityTokens.get(String.valueOf(h.getFirst("x-oss-security-token")));
        if (!method.equals("PUT") || expires == null || expires < System.currentTimeMillis()) {
            return new Reply(403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
        String type = h.getFirst("Content-Type");
        objects.put(path, new Reply(200, type == null ? "application/octet-stream" : type, body));
        Reply r = new Reply(200, "application/xml", new byte[0]);
        r.headers.put("ETag", "\"" + hex("MD5", body).toUpperCase() + "\"");
        r.headers.put("x-oss-request-id", uuid());
        return r;
    }

    // ---------------------------------------------------------------- helpers

    /** Records whose given fields equal the non-empty request parameters of the same names. */
    private static List<Rec> select(List<Rec> all, Map<String, String> p, String... keys) {
        List<Rec> out = new ArrayList<>();
        Predicate<Rec> match = r -> {
            for (String k : keys) if (!p.getOrDefault(k, "").isEmpty() && !r.is(k, p.get(k))) return false;
            return true;
        };
        for (Rec r : all) if (match.test(r)) out.add(copy(r));
        return out;
    }

    private static Rec copy(Rec r) { Rec c = new Rec(); c.putAll(r); return c; }

    /** A list answer: {current_page, last_page, per_page, total, data}; pages of 10 when the request names a page. */
    private static Rec paged(List<Rec> all, Map<String, String> p, String... keys) {
        String asked = p.getOrDefault("page", "");
        int size = asked.isEmpty() ? Math.max(1, all.size()) : PAGE_SIZE;
        int last = Math.max(1, (all.size() + size - 1) / size);
        int page = asked.matches("\\d+") ? Math.max(1, Integer.parseInt(asked)) : 1;
        List<Rec> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(keys.length == 0 ? all.get(i) : all.get(i).pick(keys));
        return new Rec().with("current_page", String.valueOf(page), "last_page", String.valueOf(last),
                "per_page", String.valueOf(size), "total", String.valueOf(all.size()), "data", data);
    }

    private static Rec label(Rec l, List<Rec> children) {
        return l.pick("id", "type", "parent_id", "title", "logo").with("data", children);
    }

    private static Rec find(List<Rec> all, String key, String value) {
        for (Rec r : all) if (r.is(key, value)) return r;
        return null;
    }

    private static void add(Rec r, String key, String amount) {
        r.put(key, new BigDecimal(r.s(key)).add(new BigDecimal(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static BigDecimal money(String s) {
        return s != null && s.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(s) : null;
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private String id() { return String.valueOf(++seq); }

    private static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String hash(String s) { return hex("SHA-256", String.valueOf(s).getBytes(StandardCharsets.UTF_8)); }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat dates(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    private static String now() { return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()); }

    private static String format(String pattern, long time) { return dates(pattern).format(new Date(time)); }

    private static long time(String s) {
        try { return dates("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (ParseException e) { return 0; }
    }

    /** A filter date "y-m-d" (not zero-padded); 0 when empty or unreadable. */
    private static long day(String s) {
        try { return s == null || s.isEmpty() ? 0 : dates("y-M-d").parse(s).getTime(); } catch (ParseException e) { return 0; }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new Fail(0, "参数有误");
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
