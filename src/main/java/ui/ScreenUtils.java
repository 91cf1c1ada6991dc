/*
 * Static helpers for status-bar styling and display sizes. setStatusBarColor chooses between a
 * translucent bar and a solid colored bar by a device check. That check first looks for a property
 * in the system build.prop and falls back to the brand string when the file cannot be read.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public abstract class ScreenUtils {

    public static void setStatusBarColor(Activity activity, int color){

        int version = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();

        // On matched devices below API 23, only a translucent bar is set, and the color is not
        // applied.
        if(isHuaweiDevice() && version < Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
        else {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(color);
            // Lets content lay out under the status bar while keeping insets stable;
            // getStatusBarHeight gives the height to offset by.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension by name; 0 is returned when the id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static float getDpWidth(Context context) {
        // Pixels divided by density. For example, 1080 px at density 3.0 gives 360 dp.
        return context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
    }

    public static float getDpHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density;
    }

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isHuaweiDevice() {
        try {
            BuildProperties build = BuildProperties.load();
            // Only the property's presence decides the result; its value is not read.
            if (null == build.getProperty("ro.build.version.emui", null)) {
                return false;
            }
        } catch (IOException e) {
            // fallback code
            String brand = Build.BRAND.toLowerCase();
            // Reached only when reading the file throws an IOException. A brand containing either
            // vendor substring then returns true.
            if (TextUtils.isEmpty(brand)) {
                return false;
            }
            if (brand.contains("huawei") || brand.contains("honor")) {
                return true;
            }
            return false;
        }
        return true;
    }


    public static class BuildProperties {
        public Properties properties;

        public BuildProperties() throws IOException {
            properties = new Properties();
            // Environment.getRootDirectory() is the system partition root, and try-with-resources
            // closes the stream even when load fails.
            try (FileInputStream in = new FileInputStream(new File(
                    Environment.getRootDirectory(), "build.prop"))) {
                properties.load(in);
            }
        }

        public static BuildProperties load() throws IOException {
            return new BuildProperties();
        }

        public String getProperty(String name, String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

    }
}
