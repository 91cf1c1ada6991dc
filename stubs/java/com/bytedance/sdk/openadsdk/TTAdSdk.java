// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Does nothing here, while Pangle's init sets up the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** Answers success() on the main looper. */
    public static void start(final Callback callback) {
        StandInAdNative.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new StandInAdNative(context);
            }
        };
    }
}
