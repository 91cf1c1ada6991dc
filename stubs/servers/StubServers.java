// Stands in for the servers the app calls that can't be had here: the avatar image hosts, WeChat's OAuth API
// (api.weixin.qq.com), Baidu's AI API (aip.baidubce.com) and the app's own pay backend. Answers are computed from
// what was asked (no state). Run: java stubs/servers/StubServers.java DIR
// HTTPS 127.0.0.1:443 (key DIR/server.p12, password changeit) dispatches on the Host header; HTTP 127.0.0.1:8080.
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServers {
    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(a[0], "server.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer x : new HttpServer[]{s, HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0)}) {
            x.createContext("/", StubServers::handle);
            x.setExecutor(Executors.newCachedThreadPool());
            x.start();
        }
        System.out.println("ready");
    }

    static void handle(HttpExchange e) {
        try {
            String h = Objects.toString(e.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d*$", "").toLowerCase();
            String path = e.getRequestURI().getPath(), m = e.getRequestMethod();
            System.out.println(m + " " + h + " " + path);
            boolean post = m.equals("POST");
            Map<String, String> q = form(e.getRequestURI().getRawQuery());
            q.putAll(form(new String(e.getRequestBody().readAllBytes(), UTF_8)));
            String r = null, o = q.getOrDefault("openid", ""), at = q.getOrDefault("access_token", "");
            String bad = json("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
            // A token counts as valid only when it equals "AT_" plus the openid. The real service
            // issues opaque tokens, so anything built on this format holds only here.
            boolean ok = !o.isEmpty() && at.equals("AT_" + o);
            int code = 200;
            if (!(e instanceof HttpsExchange)) {
                String app = q.getOrDefault("appId", ""), fee = q.getOrDefault("totalFee", "");
                if (post && path.equals("/v1/weixin/apppay.json")) {
                    if (fee.isEmpty()) { code = 400; r = json("error", "totalFee missing"); }
                    else {
                        String pre = "wx" + fee + "_" + hex(q.getOrDefault("userId", "")), n = hex(app + fee);
                        String ts = "" + System.currentTimeMillis() / 1000, p = "Sign=WXPay", pid = "1900000109";
                        r = json("appid", app, "partnerid", pid, "prepayid", pre, "package", p, "noncestr", n,
                            "timestamp", ts, "extdata", fee, "sign", hex("appid=" + app + "&noncestr=" + n
                            + "&package=" + p + "&partnerid=" + pid + "&prepayid=" + pre + "&timestamp=" + ts).toUpperCase());
                    }
                }
            } else if (h.equals("www.lover-images.example") || h.equals("www.pictures.example")) {
                BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
                int[] px = new int[200 * 200];
                Arrays.fill(px, path.hashCode() & 0xFFFFFF);
                img.setRGB(0, 0, 200, 200, px, 0, 200);
                send(e, 200, "image/jpeg", jpeg(img));
                return;
            } else if (h.equals("api.weixin.qq.com")) {
                String c = q.getOrDefault("code", ""), rt = q.getOrDefault("refresh_token", "");
                r = switch (path) {
                    // Any non-empty code is accepted, and may be used again: the same code always
                    // yields the same openid, unlike the real service, where a code works once.
                    case "/sns/oauth2/access_token" -> c.isEmpty() ? json("errcode", 40029, "errmsg", "invalid code")
                        : token("o" + hex(c).substring(0, 27));
                    // Any "RT_" token is refreshed without checking that it was ever issued.
                    case "/sns/oauth2/refresh_token" -> rt.startsWith("RT_") && rt.length() > 3 ? token(rt.substring(3))
                        : json("errcode", 40030, "errmsg", "invalid refresh_token");
                    case "/sns/auth" -> ok ? json("errcode", 0, "errmsg", "ok") : bad;
                    case "/sns/userinfo" -> ok ? json("openid", o, "nickname", "\u5fae\u4fe1\u7528\u6237"
                        + o.substring(Math.max(0, o.length() - 4)), "sex", 0,
                        "headimgurl", "https://www.lover-images.example/avatar/" + o + ".jpeg") : bad;
                    default -> null;
                };
            } else if (h.equals("aip.baidubce.com")) {
                String id = q.getOrDefault("client_id", ""), b64 = q.getOrDefault("image", "");
                // Any non-empty client_id gets a token, and the secret is not checked against any
                // registered app.
                if (path.equals("/oauth/2.0/token")) r = id.isEmpty() ? json("error", "invalid_client")
                    : json("access_token", "24." + hex(id + q.getOrDefault("client_secret", "")), "expires_in", 2592000);
                else if (post && path.equals("/rest/2.0/image-process/v1/selfie_anime")) {
                    BufferedImage in = null;
                    try { in = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64))); } catch (Exception x) { }
                    if (!at.startsWith("24.")) r = json("error_code", 110, "error_msg", "Access token invalid or no longer valid");
                    else if (in == null) r = json("error_code", 216201, "error_msg", "image format error");
                    else {
                        // The answer is a color-inverted copy of the input, not the anime-style
                        // portrait the real service returns.
                        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
                        for (int y = 0; y < in.getHeight(); y++)
                            for (int x = 0; x < in.getWidth(); x++) out.setRGB(x, y, ~in.getRGB(x, y) & 0xFFFFFF);
                        r = json("log_id", b64.hashCode() & 0x7FFFFFFFL, "image", Base64.getEncoder().encodeToString(jpeg(out)));
                    }
                }
            }
            if (r == null) send(e, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(e, code, "application/json; charset=UTF-8", r.getBytes(UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(e, 500, "text/plain", "error".getBytes(UTF_8)); } catch (Exception x) { }
        }
    }

    static String token(String o) {
        return json("access_token", "AT_" + o, "expires_in", 7200, "refresh_token", "RT_" + o, "openid", o,
            "scope", "snsapi_userinfo");
    }

    /** Builds a JSON object from key/value pairs; strings are quoted, other values written as they are. */
    static String json(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            b.append(i > 0 ? "," : "").append(str(kv[i])).append(':').append(kv[i + 1] instanceof String ? str(kv[i + 1]) : kv[i + 1]);
        return b.append('}').toString();
    }

    static String str(Object s) {
        return '"' + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    static String hex(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    static byte[] jpeg(BufferedImage img) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }

    static void send(HttpExchange e, int code, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, body.length);
        e.getResponseBody().write(body);
        e.close();
    }
}
