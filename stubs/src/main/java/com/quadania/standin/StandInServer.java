// Stands in for the SDK's game-platform backend (passport, channel convert, pay, SDK APIs, anti-addiction, data collection, Athena, plugin update, APM, crash report): a plain HTTP/1.1 server on 127.0.0.1.
package com.quadania.standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every path the SDK calls with the fields it reads, computed from the request: logins
 * get a uid, token and auth code (header Set-Authentication, sent in that exact case) derived from
 * the account; a wrong password, an empty account, an unknown SMS code or auth code is refused with {detail}
 * (an unknown auth code with 401 extra.clearopenid, a new SMS code while the last is unused with 403 lock_time;
 * after two wrong passwords of an account its next password login without ticket = randstr gets 403 captcha_required;
 * an account made without a password, by SMS, guest or third party, is refused every password);
 * an auth-code login answers the account's type (that of its last other login);
 * logins that ask for it (channel_login 1), binds and bind-idcard answer with the channel login (channel_info), a third-party
 * account's with the third party's profile (thrid_info); a pay code's QR state names its cashier order; a
 * cashier visit creates an unpaid order with an id; uploads are counted and acknowledged; a plugin
 * apk given to setPlugin is offered by the plugin-update query and served for download; SKU details, notices and
 * gift packs are the request's game's in games.properties (unknown products left out, notices of the asked type and zone,
 * gift codes derived from character, partition and pack).
 * Start: {@code StandInServer.start(18080)} or {@code java com.quadania.standin.StandInServer [port]}.
 */
public class StandInServer {

    private static final Pattern USER = Pattern.compile("/v2/platform/users/([^/]+)/(.+)");
    private static final Pattern PART = Pattern.compile("form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n");
    /** Each game's products, notices and gift packs, as its server holds them (games.properties beside this class). */
    private static final Properties GAMES = new Properties();

    static {
        try (InputStream in = StandInServer.class.getResourceAsStream("games.properties")) {
            GAMES.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final ServerSocket server;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Integer> wrongPasswords = new ConcurrentHashMap<>();
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Map<String, Integer> types = new ConcurrentHashMap<>();
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> auths = new ConcurrentHashMap<>();
    private final Map<String, Long> sent = new ConcurrentHashMap<>();
    private final Map<String, Boolean> realNamed = new ConcurrentHashMap<>();
    private final Map<String, Boolean> minors = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> seen = new ConcurrentHashMap<>();
    private final Map<String, Integer> playMinutes = new ConcurrentHashMap<>();
    private final Map<String, String> thirdLogins = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile int pluginVersion;
    private volatile byte[] pluginApk;

    private StandInServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                        t.setDaemon(true);
                        t.start();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (Exception e) {
            // already closed
        }
    }

    /** How many requests reached this path (no query). */
    public int requests(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** Parameters (query + form fields, a JSON body as "@json", header "Authentication" as "@auth", body size as "@bytes") of each request to path. */
    public List<Map<String, String>> records(String path) {
        List<Map<String, String>> l = records.get(path);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    /** Registers an account with its password (unknown accounts register on their first password login). */
    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** The SMS (or mail) code last sent to this mobile, or null. */
    public String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Orders made at the cashier: id → pid, fee, uid, order3rd, paid. */
    public Map<String, Map<String, String>> orders() {
        return orders;
    }

    /** Marks an order paid (only a test does this); paid orders show in the paid list. */
    public void setPaid(String orderId) {
        orders.get(orderId).put("paid", "1");
    }

    /** Offers a plugin apk of this version at /sdk/current-plugin (none is offered until set). */
    public void setPlugin(int version, byte[] apk) {
        pluginApk = apk;
        pluginVersion = version;
    }

    private volatile String apmSwitch = "{}";

    /** A cloud-control switch the APM networking answer carries in strategyMap (none until a test sets one). */
    public void setApmSwitch(String feature, String value) {
        apmSwitch = obj(feature, value);
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] first = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) {
                    headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            String target = first[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = new LinkedHashMap<>();
            if (q >= 0) {
                form(target.substring(q + 1), p);
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("multipart")) {
                // the text fields of a form upload; a file field by its file name
                String text = new String(body, "ISO-8859-1");
                Matcher part = PART.matcher(text);
                while (part.find()) {
                    int end = text.indexOf("\r\n--", part.end());
                    p.put(part.group(1), part.group(2) != null ? part.group(2) : new String(body, part.end(), end - part.end(), "UTF-8"));
                }
            } else if (type != null && type.startsWith("application/json")) {
                p.put("@json", new String(body, "UTF-8"));
            } else {
                form(new String(body, "UTF-8"), p);
            }
            p.put("@bytes", String.valueOf(body.length));
            if (headers.containsKey("authentication")) {
                p.put("@auth", headers.get("authentication"));
            }
            synchronized (this) {
                counts.put(path, requests(path) + 1);
                if (!records.containsKey(path)) {
                    records.put(path, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
                }
            }
            records.get(path).add(p);
            Reply r = route(first[0], path, p);
            byte[] out = r.bytes != null ? r.bytes : r.body.getBytes("UTF-8");
            String h = "HTTP/1.1 " + r.status + (r.status < 300 ? " OK" : " Refused") + "\r\nContent-Type: "
                    + r.type + "\r\n" + (r.auth != null ? "Set-Authentication: " + r.auth + "\r\n" : "")
                    + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
            OutputStream os = socket.getOutputStream();
            os.write(h.getBytes("UTF-8"));
            if (!"HEAD".equals(first[0])) {
                os.write(out);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // gone
            }
        }
    }

    private Reply route(String method, String path, Map<String, String> p) throws Exception {
        String auth = p.get("@auth");
        Matcher user = USER.matcher(path);
        if (path.startsWith("/v2/platform/auth/")) {
            String kind = path.substring("/v2/platform/auth/".length());
            if (kind.equals("password") || kind.equals("mail-password")) {
                String account = kind.equals("password") ? p.get("account") : p.get("mail");
                if (account == null || account.isEmpty()) {
                    return refuse(400, "account is empty");
                }
                String known = passwords.get(account);
                // After two wrong passwords in a row the account needs the captcha answer (ticket = randstr, as the dialog hands them).
                if (wrongPasswords.getOrDefault(account, 0) >= 2 && (p.get("ticket") == null || !p.get("ticket").equals(p.get("randstr")))) {
                    return json(403, obj("captcha_required", raw("true"), "detail", "captcha required"));
                }
                // An account registered without a password (SMS, mail code, guest, third party) has none to match.
                String password = p.get("password");
                if (password == null || password.isEmpty() || (known == null ? uids.containsKey(account) : !known.equals(password))) {
                    wrongPasswords.merge(account, 1, Integer::sum);
                    return refuse(400, "wrong account or password");
                }
                wrongPasswords.remove(account);
                passwords.put(account, p.get("password"));
                return login(account, kind.equals("password") ? 1 : 3, p);
            } else if (kind.equals("mobile") || kind.equals("mail")) {
                String to = kind.equals("mobile") ? p.get("mobile") : p.get("mail");
                if (to == null || p.get("captcha") == null || !p.get("captcha").equals(codes.get(to))) {
                    return refuse(400, "wrong or unknown SMS code");
                }
                sent.remove(to);
                if (kind.equals("mobile")) {
                    mobiles.put(to, to);
                }
                return login(to, kind.equals("mobile") ? 2 : 3, p);
            } else if (kind.equals("guest")) {
                String account = p.containsKey("account") ? p.get("account") : "guest" + (uids.size() + 1);
                return login(account, 0, p);
            } else if (kind.equals("mobile-flash")) {
                if (p.get("isp_token") == null || p.get("app_id") == null) {
                    return refuse(400, "no carrier token");
                }
                String mobile = "13" + digits(p.get("isp_token"), 9);
                mobiles.put(mobile, mobile);
                return login(mobile, 2, p);
            } else if (kind.equals("third-login")) {
                if (p.get("login_data") == null) {
                    return refuse(400, "no login_data");
                }
                String account = "third" + p.get("type") + "-" + md5(p.get("login_data")).substring(0, 8);
                thirdLogins.put(account, p.get("login_data"));
                return login(account, 4, p);
            } else if (kind.equals("auth")) {
                String account = auth == null ? null : auths.get(auth);
                if (account == null) {
                    // An auth code this server did not issue: the client is told to clear the account it names.
                    String uid = auth != null && auth.startsWith("A") && auth.indexOf('-') > 1 ? auth.substring(1, auth.indexOf('-')) : null;
                    return json(401, obj("detail", "login expired", "extra", raw(uid == null ? "{}" : obj("clearopenid", uid))));
                }
                return login(account, -1, p);
            }
        } else if (path.endsWith("/sms-captchas") || path.endsWith("/mail-captchas") || path.endsWith("/change-mail-captchas")) {
            String to = p.containsKey("mobile") ? p.get("mobile") : p.containsKey("phone") ? p.get("phone")
                    : p.containsKey("mail") ? p.get("mail") : p.get("account");
            if (to == null && user.matches()) {
                to = user.group(1);
            }
            if (to == null) {
                return refuse(400, "no mobile");
            }
            // A new code is refused while the last one to this address is unused and younger than its lock time.
            Long last = sent.get(to);
            long wait = last == null ? 0 : 60 - (System.currentTimeMillis() - last) / 1000;
            if (wait > 0) {
                return json(403, obj("lock_time", wait, "detail", "code sent, wait " + wait + " s"));
            }
            sent.put(to, System.currentTimeMillis());
            codes.put(to, digits(to + "|" + p.get("type"), 4));
            return json(200, obj("lock_time", 60, "code", 0));
        } else if (path.equals("/v2/platform/accounts/mobile-query")) {
            StringBuilder sb = new StringBuilder("[");
            for (String account : uids.keySet()) {
                if (account.equals(mobiles.get(p.get("mobile")))) {
                    sb.append(sb.length() > 1 ? "," : "").append(account(account, 2));
                }
            }
            return json(200, sb.append("]").toString());
        } else if (path.equals("/v2/platform/authorize/state") || path.equals("/v2/platform/qrcode/state")
                || path.equals("/sdk-plugins/api/qrcode/state")) {
            if ((p.get("token") == null || p.get("token").isEmpty()) && (p.get("webcode") == null || p.get("webcode").isEmpty())) {
                return json(200, obj("code", 1, "msg", "no token"));
            }
            if ("2".equals(p.get("type"))) {
                // A pay code's token names an order made at the cashier: its product and account, and its cashier fields as extra.
                Map<String, String> o = orders.get(p.get("token"));
                if (o == null) {
                    return json(200, obj("code", 1, "msg", "no such order"));
                }
                StringBuilder extra = new StringBuilder("{");
                for (String k : new String[]{"appid", "pid", "timestamp", "notify", "uid", "fee", "order3rd", "viewtype", "v", "sign"}) {
                    extra.append(extra.length() > 1 ? "," : "").append(str(k)).append(':').append(str(o.get(k)));
                }
                return json(200, obj("code", 0, "msg", "ok", "type", "2", "order_id", p.get("token"), "product_id", o.get("pid"),
                        "openid", o.get("uid"), "extra", raw(extra.append("}").toString())));
            }
            return json(200, obj("code", 0, "msg", "ok", "state", p.get("state"), "type", p.get("type")));
        } else if (user.matches()) {
            String account = auth == null ? null : auths.get(auth);
            if (account == null || !uids.get(account).equals(user.group(1)) && !user.group(1).equals("{:uid}")) {
                return json(401, obj("detail", "not logged in", "extra", raw(user.group(1).equals("{:uid}") ? "{}" : obj("clearopenid", user.group(1)))));
            }
            String what = user.group(2);
            if (what.equals("password")) {
                if (!md5("stk|" + account).equals(p.get("stk"))) {
                    return refuse(403, "setting key does not match");
                }
                passwords.put(account, p.get("password"));
            } else if (what.equals("mobile-bindings")) {
                if (p.get("mobile") == null || !String.valueOf(p.get("captcha")).equals(codes.get(p.get("mobile")))) {
                    return refuse(400, "wrong or unknown SMS code");
                }
                mobiles.put(p.get("mobile"), account);
                sent.remove(p.get("mobile"));
            } else if (what.equals("mail-bindings")) {
                if (p.get("mail") == null || !String.valueOf(p.get("captcha")).equals(codes.get(p.get("mail")))) {
                    return refuse(400, "wrong or unknown mail code");
                }
                sent.remove(p.get("mail"));
            } else if (what.equals("third-relations")) {
                return json(200, obj("event_type", "0", "uid", uids.get(account)));
            } else if (what.equals("bindings")) {
                return json(200, obj("uid", uids.get(account), "account", account, "bindings", raw("[]")));
            } else if (what.equals("change-mail-keys")) {
                // The code sent by change-mail-captchas went to the account (kept under its uid).
                if (!String.valueOf(p.get("captcha")).equals(codes.get(user.group(1)))) {
                    return refuse(400, "wrong or unknown mail code");
                }
                return json(200, obj("change_mobile_key", md5("key|" + account + p.get("captcha"))));
            } else if (what.equals("mail-changes")) {
                if (!md5("key|" + account + codes.get(user.group(1))).equals(p.get("change_mobile_key"))
                        || p.get("mail") == null || !String.valueOf(p.get("captcha")).equals(codes.get(p.get("mail")))) {
                    return refuse(400, "wrong change key or mail code");
                }
                sent.remove(p.get("mail"));
            }
            Reply r = login(account, -1, p);
            r.body = r.body.substring(0, r.body.length() - 1) + ",\"optype\":\"bind\",\"authentication\":" + str(r.auth)
                    + ",\"channel_info\":" + channelInfo(account, p) + "}";
            return r;
        } else if (path.equals("/v2/channel/login")) {
            String account = accountOf(p.get("openid"));
            if (account == null || !token(account).equals(p.get("token"))) {
                return json(200, obj("code", 1, "detail", "token does not match openid"));
            }
            return json(200, channelInfo(account, p));
        } else if (path.equals("/sdk-plugins/api/startup")) {
            return json(200, obj("code", 0, "game_id", p.get("game_id"), "channel", p.get("channel"),
                    "first", p.get("first"), "extra", raw("{}"), "channel_config", raw(obj("qq_group_key", ""))));
        } else if (path.equals("/sdk-plugins/api/notice")) {
            // The game's notices of the asked type, for the asked zone (a notice without zone is for every zone).
            StringBuilder sb = new StringBuilder("[");
            for (Map.Entry<String, String> e : content(p.get("game_id"), "notice").entrySet()) {
                String[] n = e.getValue().split("\\|", 4);
                if ((empty(p.get("notice_type")) || n[0].equals(p.get("notice_type")))
                        && (empty(p.get("zone_id")) || n[1].isEmpty() || n[1].equals(p.get("zone_id")))) {
                    sb.append(sb.length() > 1 ? "," : "").append(obj("id", e.getKey(), "notice_type", n[0], "zone_id", n[1], "title", n[2], "content", n[3]));
                }
            }
            return json(200, obj("code", 0, "game_id", p.get("game_id"), "open_id", p.get("open_id"), "data", raw(sb.append("]").toString())));
        } else if (path.equals("/sdk-plugins/api/gift")) {
            // The game's gift packs, each with the code of this character in its partition.
            StringBuilder sb = new StringBuilder("[");
            for (Map.Entry<String, String> e : content(p.get("game_id"), "gift").entrySet()) {
                String code = md5("gift|" + p.get("game_id") + "|" + p.get("char_id") + "|" + p.get("partition") + "|" + e.getKey());
                sb.append(sb.length() > 1 ? "," : "").append(obj("gift_id", e.getKey(), "name", e.getValue(), "code", code.substring(0, 12).toUpperCase()));
            }
            return json(200, obj("code", 0, "uid", p.get("uid"), "char_id", p.get("char_id"), "data", raw(sb.append("]").toString())));
        } else if (path.equals("/sdk-plugins/api/chatter/add")) {
            return json(200, obj("code", 0, "data", raw(obj("app_link", "http://127.0.0.1:" + port() + "/chat/" + md5(String.valueOf(p.get("chat_data")))))));
        } else if (path.equals("/sdk-plugins/api/active/check")) {
            // Every account needs activation here.
            return json(200, obj("code", "0", "info", obj("status", "1", "url", "http://127.0.0.1:" + port() + "/active?uid=" + p.get("uid"))));
        } else if (path.equals("/sdk-plugins/api/active/activate")) {
            // A licence/activation server: it always refuses the key.
            return json(200, obj("code", "1", "info", "activation code invalid"));
        } else if (path.endsWith("/paid-list")) {
            StringBuilder sb = new StringBuilder("[");
            for (Map<String, String> o : orders.values()) {
                if ("1".equals(o.get("paid")) && o.get("uid") != null && o.get("uid").equals(p.get("openid"))) {
                    sb.append(sb.length() > 1 ? "," : "").append(str(o.get("pid")));
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : sb.append("]").toString().getBytes("UTF-8")) {
                hex.append(String.format("%02x", b));
            }
            return json(200, obj("data", hex.toString().replace('2', 's').replace('5', 'g').replace('7', 'u').replace('9', 'o')));
        } else if (path.endsWith("/sku-details")) {
            // /v4/{adapter}/{game}/sku-details: the game's products among those asked, with their prices.
            String[] parts = path.split("/");
            StringBuilder sb = new StringBuilder("[");
            for (String sku : String.valueOf(p.get("skus")).split(",")) {
                String price = GAMES.getProperty(parts[parts.length - 2] + ".sku." + sku);
                if (price != null) {
                    sb.append(sb.length() > 1 ? "," : "").append(obj("sku", sku, "productId", sku, "price", price));
                }
            }
            return json(200, obj("code", 0, "data", raw(sb.append("]").toString())));
        } else if (path.equals("/app") || path.equals("/app/oversea") || path.equals("/app/ztht")) {
            String id = "SO" + (100000 + orders.size() + 1);
            Map<String, String> o = new ConcurrentHashMap<>();
            for (String k : new String[]{"pid", "fee", "uid", "order3rd", "appid", "timestamp", "notify", "viewtype", "v", "sign",
                    "product_id", "openid", "order_id", "amount"}) {
                if (p.get(k) != null) {
                    o.put(k, p.get(k));
                }
            }
            if (!o.containsKey("pid") && o.containsKey("product_id")) {
                o.put("pid", o.get("product_id"));
            }
            if (!o.containsKey("uid") && o.containsKey("openid")) {
                o.put("uid", o.get("openid"));
            }
            o.put("paid", "0");
            orders.put(id, o);
            Reply r = new Reply(200, "<html><body><h1>Cashier</h1><p id=\"order\">" + id + "</p><p>" + p.get("fee")
                    + "</p><a href=\"pay://exit.mobpay.example/?order_id=" + id + "&result=check\">done</a></body></html>", null);
            r.type = "text/html; charset=utf-8";
            return r;
        } else if (path.equals("/app/paylist")) {
            Map<String, String> o = orders.get(String.valueOf(p.get("out_trade_no")));
            return json(200, obj("order_id", p.get("out_trade_no"), "paid", o == null ? "0" : o.get("paid")));
        } else if (path.equals("/game/fun/url")) {
            return json(200, obj("code", 0, "method", "1", "url", "http://127.0.0.1:" + port() + "/fun/" + p.get("action")
                    + "?game_id=" + p.get("game_id") + "&zone_id=" + p.get("zone_id")));
        } else if (path.equals("/service/game/destroy") || path.equals("/service/qrcode/channel-login")) {
            return json(200, obj("code", 0, "game_id", p.get("game_id")));
        } else if (path.equals("/service/bind-idcard")) {
            String id = p.get("idcard");
            if (p.get("auth_code") == null && (id == null || !id.matches("\\d{17}[\\dXx]") || p.get("name") == null || p.get("name").isEmpty())) {
                return json(200, obj("code", 1, "error", "ID card number or name invalid"));
            }
            String openid = entityOpenid(p.get("entity"));
            String account = accountOf(openid);
            if (account == null) {
                return json(200, obj("code", 1, "error", "unknown account"));
            }
            realNamed.put(openid, true);
            // an ID card whose birth date (digits 7-14) is under 18 years ago makes the account a minor
            if (id != null && java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                    .plusYears(18).isAfter(java.time.LocalDate.now())) {
                minors.put(openid, true);
            }
            // the answer is the account's channel login, as a login with this QR token or web authorize code gives it
            return json(200, channelInfo(account, p));
        } else if (path.equals("/service/3rd/info")) {
            return json(200, obj("code", 0, "login_type", p.get("login_type"), "nickname",
                    "user-" + md5(String.valueOf(p.get("login_data"))).substring(0, 6)));
        } else if (path.equals("/sdk-plugins/api/exception") && "record".equals(p.get("exceptions_type"))) {
            // The screen recorder's device lists: models it is refused on (android), Huawei models excluded from the
            // navigation-bar width cut (android_height). None here.
            return json(200, obj("code", 0, "data", raw(obj("record", raw(obj("android", raw("[]"), "android_height", raw("[]")))))));
        } else if (path.equals("/sdk-plugins/api/feedback")) {
            if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                return json(200, obj("code", 1, "msg", "content is empty"));
            }
            feedback.add(p);
            return json(200, obj("code", 0, "id", feedback.size()));
        } else if (path.equals("/sdk-plugins/api/exception")) {
            return json(200, obj("code", 0, "id", requests(path)));
        } else if (path.equals("/sdk-plugins/api/upload-file-token")) {
            // The upload goes to Qiniu's own hosts (the record code sets no zone), so this server signs no
            // Qiniu token: its token is one the Qiniu SDK refuses before it sends anything.
            if (p.get("file_name") == null || p.get("file_name").isEmpty()) {
                return json(200, obj("code", 400, "msg", "file_name required"));
            }
            String key = "screen/" + md5("key|" + p.get("file_name") + "|" + requests(path)) + ".mp4";
            return json(200, obj("code", 0, "token", "standin-" + md5("token|" + key), "key", key,
                    "share_url", "http://127.0.0.1:" + port() + "/" + key));
        } else if (path.equals("/sdk-plugins/api/push/reg")) {
            if (p.get("token") == null || p.get("token").isEmpty()) {
                return json(200, obj("code", 1, "msg", "no push token"));
            }
            return json(200, obj("code", 0, "token", p.get("token"), "count", requests(path)));
        } else if (path.equals("/sdk-plugins/api/push/recv")) {
            return json(200, obj("code", 0, "msg_id", p.get("msg_id"), "action", p.get("action"), "count", requests(path)));
        } else if (path.equals("/certification/active")) {
            // Each beat adds its timespan (minutes) to the account's play time. A minor stays on the play-time notice
            // (reject 3, as at its channel login) and, past the 60 minutes that login allows, is told to stop.
            String openid = String.valueOf(p.get("openid"));
            int played = playMinutes.merge(openid, Integer.parseInt(String.valueOf(p.get("timespan"))), Integer::sum);
            boolean minor = minors.containsKey(openid);
            return json(200, obj("code", 0, "data", raw(obj("stop", minor && played >= 60 ? 1 : 0, "reject", minor ? 3 : 0))));
        } else if (path.equals("/service/mobile-model")) {
            // The device's performance level from the memory it reports (MiB): 3 from 6 GiB, 2 from 3 GiB, else 1.
            long mem = String.valueOf(p.get("mem_total")).matches("\\d+") ? Long.parseLong(p.get("mem_total")) : 0;
            return json(200, obj("code", 0, "model", p.get("model"), "soc", p.get("soc"), "level", mem >= 6144 ? 3 : mem >= 3072 ? 2 : 1));
        } else if (path.equals("/crash/api/v3/crash") || path.equals("/crash/api/v3/bugly")) {
            // A crash report, or the crash SDKs' records (tombs): counted as received; an upload with none is refused.
            int n = path.endsWith("/crash") ? 1 : String.valueOf(p.get("@json")).split("\"filename\"", -1).length - 1;
            return n == 0 ? refuse(400, "no crash records") : json(200, obj("code", 0, "received", n));
        } else if (path.equals("/dm/collectV31") || path.equals("/dm/multiCollect")) {
            return json(200, obj("code", "0", "count", requests(path)));
        } else if (path.equals("/dataapi/loginSearchV31")) {
            boolean fresh = seen.put(String.valueOf(p.get("data")), true) == null;
            return json(200, obj("code", 0, "result", raw(obj("code", fresh ? 1 : 0))));
        } else if (path.equals("/dataapi/mpayRecommV31")) {
            return json(200, obj("code", 0, "result", raw(obj("back_pay_host", "", "recomm", requests(path)))));
        } else if (path.matches("/upload/prod/[^/]+/base_res/resources.json")) {
            String game = path.split("/")[3];
            return json(200, obj("data", raw(obj("list", raw("[" + obj("act_id", "act_" + game, "md5", md5(athenaPackage(game)),
                    "url", "http://127.0.0.1:" + port() + "/upload/prod/" + game + "/base_res/act.zip") + "]")))));
        } else if (path.matches("/upload/prod/[^/]+/base_res/act.zip")) {
            Reply r = new Reply(200, "", null);
            r.bytes = athenaPackage(path.split("/")[3]);
            r.type = "application/zip";
            return r;
        } else if (path.equals("/collect")) {
            return json(200, obj("code", 0, "error", ""));
        } else if (path.equals("/sdk/current-plugin")) {
            byte[] apk = pluginApk;
            if (apk == null) {
                return json(200, obj("code", -1, "plugin_version", p.get("plugin_version")));
            }
            return json(200, obj("code", 0, "data", raw(obj("download_url", "http://127.0.0.1:" + port() + "/plugins/zt_plg_"
                    + pluginVersion + ".apk", "current_version", pluginVersion, "plugin_hash", md5(apk), "sdk_base_version", p.get("sdk_version")))));
        } else if (path.equals("/plugins/zt_plg_" + pluginVersion + ".apk") && pluginApk != null) {
            Reply r = new Reply(200, "", null);
            r.bytes = pluginApk;
            r.type = "application/vnd.android.package-archive";
            return r;
        } else if (path.equals("/apmApi/android/networking")) {
            // The COS upload that follows goes over https to cosInfo.domain, which this server does not serve.
            String key = md5("cos|" + p.get("@bytes") + requests(path));
            return json(200, "{\"strategyMap\":" + apmSwitch + ",\"cosInfo\":" + obj("bucket", "apm-standin", "region", "local", "domain",
                    "127.0.0.1:" + port(), "tmpSecretId", key.substring(0, 16), "tmpSecretKey", key.substring(16), "sessionToken",
                    md5(key)) + ",\"flushTime\":60000}");
        } else if (path.startsWith("/apmApi/android/")) {
            return json(200, obj("code", 0, "count", requests(path)));
        }
        return refuse(404, "no such endpoint " + method + " " + path);
    }

    /** The data file's entries game.kind.name of this game: name to value, in name order. */
    private static Map<String, String> content(String game, String kind) {
        Map<String, String> m = new TreeMap<>();
        String prefix = game + "." + kind + ".";
        for (String k : GAMES.stringPropertyNames()) {
            if (k.startsWith(prefix)) {
                m.put(k.substring(prefix.length()), GAMES.getProperty(k));
            }
        }
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A game's Athena offline package: res_map.json (page address to file) and that page, fixed bytes. */
    private byte[] athenaPackage(String game) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        String[][] files = {{"res_map.json", obj("http://127.0.0.1:" + port() + "/athena/" + game + "/index.html", "index.html")},
                {"index.html", "<html><body><p>athena " + game + "</p></body></html>"}};
        for (String[] f : files) {
            java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(f[0]);
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(f[1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A passport login (type -1: the account's type, for an auth code); one that asks for the channel login (channel_login 1) or carries a scanned QR token or a web authorize code is also the channel login (channel_info). */
    private Reply login(String account, int type, Map<String, String> p) throws Exception {
        if (!uids.containsKey(account)) {
            uids.put(account, String.valueOf(10000000 + uids.size() + 1));
        }
        if (type < 0) {
            type = types.get(account);
        } else {
            types.put(account, type);
        }
        String auth = "A" + uids.get(account) + "-" + md5("auth|" + account);
        auths.put(auth, account);
        String body = obj("account", raw(account(account, type)), "token", token(account));
        if (p.get("qrcode") != null || p.get("webcode") != null || "1".equals(p.get("channel_login"))) {
            body = body.substring(0, body.length() - 1) + ",\"channel_info\":" + channelInfo(account, p) + "}";
        }
        return new Reply(200, body, auth);
    }

    /**
     * The channel login answer of an account: extra_data carries the QR token and, for a web authorize
     * code, the page to go back to, and for a third-party login (login_data, or the one that made the account) the
     * third party's profile (thrid_info); a web authorize login of an account with no ID card is refused to the real-name step
     * (realname.reject 2), a minor gets the play-time limit notice (reject 3), 60 minutes left, heartbeat every minute.
     */
    private String channelInfo(String account, Map<String, String> p) {
        String openid = uids.get(account);
        String t = md5("channel|" + openid + token(account));
        String web = p.get("webcode") == null || p.get("webcode").isEmpty() ? null : p.get("webcode");
        String extra = obj("qrcode", p.get("qrcode") == null ? "" : p.get("qrcode"), "web_redirect_uri",
                web == null ? "" : "http://127.0.0.1:" + port() + "/authorized?webcode=" + web);
        String loginData = p.get("login_data") != null ? p.get("login_data") : thirdLogins.get(account);
        if (loginData != null) {
            extra = extra.substring(0, extra.length() - 1) + ",\"thrid_info\":" + thirdInfo(account, loginData) + "}";
        }
        return obj("code", 0, "entity", raw(obj("openid", openid, "account", account)), "token", t, "sign", md5(openid + t),
                "extra_data", raw(extra), "realname", raw(web != null && !realNamed.containsKey(openid) ? obj("event_type", 1, "reject", 2)
                        : minors.containsKey(openid) ? obj("event_type", 0, "reject", 3, "duration", 60, "intval", 1) : obj("event_type", 0)));
    }

    /**
     * The third party's profile of a third-party login: the openid and access token login_data holds (QQ), or ones
     * derived from the authorization code it holds (WeChat); the nickname is the account made for it; sex, head image
     * and region are derived from the openid.
     */
    private String thirdInfo(String account, String loginData) {
        String code = field(loginData, "code");
        String openid = field(loginData, "openid") != null ? field(loginData, "openid") : "o" + md5("openid|" + code).substring(0, 27);
        String accessToken = field(loginData, "access_token") != null ? field(loginData, "access_token") : md5("access|" + code);
        String[][] regions = {{"Guangdong", "Shenzhen"}, {"Zhejiang", "Hangzhou"}, {"Sichuan", "Chengdu"}};
        int n = Integer.parseInt(md5(openid).substring(0, 2), 16);
        return obj("nickname", account, "sex", n % 3, "headimgurl", "http://127.0.0.1:" + port() + "/head/" + md5(openid) + ".png",
                "openid", openid, "access_token", accessToken, "province", regions[n % 3][0], "city", regions[n % 3][1]);
    }

    private String account(String account, int type) {
        String mobile = "";
        for (Map.Entry<String, String> e : mobiles.entrySet()) {
            if (e.getValue().equals(account)) {
                mobile = e.getKey();
            }
        }
        return obj("uid", uids.get(account), "view_name", account, "mobile", mobile, "account", account,
                "nationcode", "86", "type", type, "stk", md5("stk|" + account));
    }

    /** The account whose uid (openid) this is, or null. */
    private String accountOf(String openid) {
        for (Map.Entry<String, String> e : uids.entrySet()) {
            if (e.getValue().equals(openid)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String token(String account) {
        return md5("token|" + account);
    }

    private static String entityOpenid(String entity) {
        String openid = field(entity, "openid");
        return openid == null ? "" : openid;
    }

    /** A string field of a JSON text, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(String.valueOf(json));
        return m.find() ? m.group(1) : null;
    }

    private static Reply refuse(int status, String detail) {
        return json(status, obj("detail", detail));
    }

    private static Reply json(int status, String body) {
        return new Reply(status, body, null);
    }

    private static final class Reply {
        int status;
        String body;
        String auth;
        String type = "application/json";
        byte[] bytes;

        Reply(int status, String body, String auth) {
            this.status = status;
            this.body = body;
            this.auth = auth;
        }
    }

    private static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static Raw raw(String json) {
        return new Raw(json);
    }

    /** A JSON object from key, value pairs (strings quoted, numbers as they are, Raw as given). */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append(str((String) kv[i])).append(':').append(v == null ? "null"
                    : v instanceof Raw ? ((Raw) v).json : v instanceof Number ? v.toString() : str(v.toString()));
        }
        return sb.append('}').toString();
    }

    private static String str(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String md5(String s) {
        try {
            return md5(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** n decimal digits derived from s. */
    private static String digits(String s, int n) {
        String h = md5(s);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < n; i++) {
            sb.append(Character.digit(h.charAt(i % h.length()), 16) % 10);
        }
        return sb.toString();
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        for (String pair : s.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) {
                p.put(URLDecoder.decode(pair.substring(0, e), "UTF-8"), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
            }
        }
    }

    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        int state = 0;
        while (state < 4 && (c = in.read()) >= 0) {
            b.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return b.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in).trim();
                int n = Integer.parseInt(size.split(";")[0], 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                copy(in, b, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, b, Integer.parseInt(headers.get("content-length")));
        }
        return b.toByteArray();
    }

    private static String readLine(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws Exception {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                break;
            }
            b.write(buf, 0, r);
            n -= r;
        }
    }
}
