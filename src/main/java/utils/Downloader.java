/*
 * Streams a URL to a file on a background thread and reports to a listener. download opens the
 * connection, checks the status and creates the directory. It then copies in 8 KB chunks,
 * reporting the percent done as it goes. Finally it calls onDownloadFailed or onDownloadSuccess,
 * never both. The shared INSTANCE holds no state, so downloads can overlap.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    public static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public interface DownloadListener {
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);

        void onDownloadSuccess(File file);
    }

    /**
     * Runs on a new thread, so the listener is called off the main thread. Progress is reported
     * when the percent changes, and stays 0 without a Content-Length. A failure deletes the
     * partial file.
     */
    public void download(final String url, final String dir, final String name, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is created before the try so that the catch can delete a partly written
                // file.
                File file = new File(dir, name);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getResponseCode connects the request; a non-2xx status throws before the
                    // output file is opened.
                    int code = conn.getResponseCode();
                    if (code < 200 || code > 299) {
                        throw new IOException("HTTP " + code);
                    }
                    // getContentLength is -1 when the length is unknown; the total > 0 test below
                    // keeps that case, and zero, from being used as a divisor.
                    long total = conn.getContentLength();
                    // mkdirs returns false when the directory already exists, and that result is
                    // ignored; if the directory cannot be made, FileOutputStream throws instead.
                    new File(dir).mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // The multiplication is done in long, so large files don't overflow:
                            // 512 KB of 2 MB gives 524288 * 100 / 2097152 = 25.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Because last starts at -1, the first chunk always reports, even when
                            // its percent is 0.
                            if (progress != last) {
                                last = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        }).start();
    }
}
