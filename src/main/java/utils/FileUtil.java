/*
 * Opens the system chooser for ACTION_ATTACH_DATA on a local image, exposing the file through the
 * app's FileProvider with read permission.
 */
package utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    /**
     * Offers the image to apps that can use it, e.g. as wallpaper or contact photo.
     */
    public static void applyImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The authority must match the provider declared as packageName + ".fileprovider", and the
        // file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(path)), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "设置为");
        // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as the
        // Application.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
