/*
 * POSTs a form body with the token appended as an access_token query parameter, and returns the
 * reply decoded as UTF-8.
 */
package gallery;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import helpers.HttpUtil;

public class HttpUtil2 {

    public static String post(String url, String token, String param) throws IOException {
        return new String(HttpUtil.fetch(url + "?access_token=" + token, param), StandardCharsets.UTF_8);
    }
}
