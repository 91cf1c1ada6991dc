/*
 * Converts between bytes and Base64 text without line breaks, and writes decoded Base64 to a file.
 */
package gallery;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCodec {

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Write failures are only printed; malformed base64 throws IllegalArgumentException.
     */
    public static void saveBase64ToFile(String base64, String path) {
        // Opening the stream creates or truncates the file before decoding, so malformed input
        // leaves an empty file behind.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
