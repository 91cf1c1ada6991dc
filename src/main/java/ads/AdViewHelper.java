package ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Holds no state; the one shared instance serves every caller.
 */
public class AdViewHelper {
    public static final AdViewHelper INSTANCE = new AdViewHelper();

    public static AdViewHelper getInstance() {
        return INSTANCE;
    }

    public interface CloseCallback {
        void onStart();

        void onClose();
    }

    /**
     * onClose fires at most once, when the ad view leaves its window while the activity is still
     * alive and AdManager has not gone to the main screen, i.e. the ad went away without the
     * splash close path running.
     */
    public void attachCloseCallback(final Activity activity, CSJSplashAd ad, View view, final CloseCallback callback) {
        // Without a view nothing is attached, so neither callback ever fires.
        if (view == null) {
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener stays attached until onClose runs, so each reattach calls onStart
                // again.
                callback.onStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!activity.isFinishing() && !AdManager.getInstance().goMain) {
                    // Removed before onClose so a later detach cannot call it a second time.
                    v.removeOnAttachStateChangeListener(this);
                    callback.onClose();
                }
            }
        });
    }
}
