/*
 * Provides a blocking HTTP fetch plus an asynchronous wrapper that reports to a Handler. fetch
 * runs the request on the calling thread. get and downloadImage both go through send, which runs
 * fetch on a fresh thread. send then posts the body as a Message carrying the caller's what code,
 * under "result" as text or "imgdata" as bytes. A failed request never reaches the Handler.
 */
package helpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    /**
     * GET when postBody is null, else a form POST. A non-2xx answer throws IOException.
     */
    public static byte[] fetch(String url, String postBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 15 s, so a stalled server ends in SocketTimeoutException, which is
            // an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                // The body has to be written before getResponseCode, which completes the request.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 throws before getInputStream is reached; for example,
            // 404 becomes IOException "HTTP 404".
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                // The body is copied in 8 KB chunks until read returns -1, so the whole response
                // is held in memory.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            // The finally block runs after success and after every exception, releasing the
            // connection.
            conn.disconnect();
        }
    }

    /**
     * Sends Bundle "result" with the body decoded as UTF-8, the charset of the JSON answers.
     */
    public static void get(Handler handler, String url, int what) {
        send(handler, url, what, false);
    }

    /**
     * Sends Bundle "imgdata" with the raw body.
     */
    public static void downloadImage(Handler handler, String url, int what) {
        send(handler, url, what, true);
    }

    /**
     * Fetches on a new thread. On failure nothing is sent; the error is only logged.
     */
    static void send(final Handler handler, final String url, final int what, final boolean raw) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = fetch(url, null);
                    Bundle bundle = new Bundle();
                    if (raw) {
                        bundle.putByteArray("imgdata", body);
                    } else {
                        bundle.putString("result", new String(body, StandardCharsets.UTF_8));
                    }
                    // obtainMessage targets this handler, so sendMessage delivers the result on
                    // the handler's own looper thread, not on this worker thread.
                    Message msg = handler.obtainMessage(what);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Log.e("HttpUtil", "request failed", e);
                }
            }
        }).start();
    }
}
