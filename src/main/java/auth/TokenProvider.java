package auth;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import helpers.HttpUtil;

public class TokenProvider {
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Blocks on the network, so it must not run on the main thread. Returns null on any failure.
     */
    public static String getToken() {
        try {
            // Both keys go into the query as they are, so they must hold no characters that need
            // URL encoding.
            byte[] body = HttpUtil.fetch("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id="
                    + API_KEY + "&client_secret=" + SECRET_KEY, null);
            // A reply without access_token throws here and the method returns null.
            return new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("access_token");
        } catch (Exception e) {
            return null;
        }
    }
}
