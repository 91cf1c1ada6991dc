/*
 * Initializes the ad SDK behind a static flag so repeated init calls do nothing after the first.
 * initSdk builds the config, initializes and starts the SDK, then sets initialized right after the
 * start call rather than in its callback. getAdManager throws a RuntimeException until that flag
 * is set, so every AdManager path that creates a loader depends on init having run first.
 */
package ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

public abstract class AdSdkHelper {

    public static boolean initialized = false;

    /**
     * The custom controller declines location and phone-state use, returning false for both checks
     * and null for location and device ID; multi-process support is turned off.
     */
    public static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
            .appId("YOUR_APP_ID")
            .appName("头像设计制作")
            .titleBarTheme(1)
            .allowShowNotify(true)
            .debug(true)
            .directDownloadNetworkType(4, 3, 5, 1)
            .supportMultiProcess(false)
            .customController(new TTCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    return false;
                }

                @Override
                public LocationProvider getTTLocation() {
                    return null;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getDevImei() {
                    return null;
                }
            })
            .build();
    }

    public static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            // Both start callbacks are empty, so initialized is set as soon as start is called
            // whatever its outcome.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String message) {
                }
            });
            initialized = true;
        }
    }

    /**
     * Guards every loader AdManager creates, which is why start and the reward loads fail with
     * this exception if init was never called.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

}
