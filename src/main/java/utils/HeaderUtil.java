/*
 * Copies bundled asset images to storage and shares a stored image through the system chooser. The
 * two methods are independent. A file saved by saveHeader into a directory covered by the
 * FileProvider paths can then be passed to shareHeader.
 */
package utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HeaderUtil {

    /**
     * Copies the asset to dir/name, overwriting it. dir must exist; failures are only printed.
     */
    public static void saveHeader(Context context, String name, String assetPath, String dir) {
        // A missing asset throws before the output file is opened. A failure partway through the
        // copy leaves a truncated file at dir/name.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file must lie under a path declared in xml/file_paths, or FileProvider throws.
     */
    public static void shareHeader(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(filePath)));
        // This flag grants the receiving app read access to the content URI; without it the share
        // target cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享头像");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
