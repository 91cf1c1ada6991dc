/*
 * Runs a launch screen's splash ad and keeps a reward video loaded, with all state held in public
 * fields of one shared instance. start stores the activity, context and splash code ID, makes a
 * fresh ad loader and calls loadSplash. loadSplash's listener shows the rendered ad in the given
 * layout or falls back to goMain. Each failure and close callback of the splash starts
 * MainActivity, empties the layout and finishes the activity. init starts the SDK through
 * AdSdkHelper and begins a reward load, whose callbacks update rewardVideoAd, rewardCached and
 * downloading. start must run before any splash callback fires, since they read activity from the
 * instance.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.loverheader.activity.MainActivity;

import ui.ScreenUtils;

public class AdManager {
    public AdManager() {
    }

    /**
     * Delegates to SingletonHolder, whose INSTANCE is created when that class is first
     * initialized, so the object is built lazily on the first call here.
     */
    public static final AdManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public abstract static class SingletonHolder
    {
        public static final AdManager INSTANCE = new AdManager();
        public static AdManager getInstance()
        {
            return INSTANCE;
        }
    }

    /**
     * Shared by splash and reward loads; start, loadRewardVideo and loadDefaultRewardVideo each
     * replace it, so loadSplash uses whichever loader was assigned last.
     */
    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Set false in onRewardVideoAdLoad and true in the no-argument onRewardVideoCached, so it only
     * turns true after the current ad has loaded and then been cached.
     */
    public boolean rewardCached = false;
    public boolean ready;
    /**
     * Turned true by the first onDownloadActive and back to false only by onIdle; pause, failure,
     * finish and install callbacks leave it as it was.
     */
    public boolean downloading = false;
    public Context context;
    /**
     * Set true when navigation to MainActivity begins, by goMain or by mainHandler;
     * SplashCloseCallback.onClose navigates without setting it.
     */
    public boolean goMain = false;
    /**
     * Assigned in start; the splash listeners read this field when their callbacks fire, not when
     * they are created.
     */
    public Activity activity;
    public String splashCodeId;

    /**
     * Any message sent here, whatever its what value, sets goMain and starts MainActivity from the
     * stored activity, but does not finish that activity.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goMain = true;
            Log.e("yanwei", "goMain = true");
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    };

    /**
     * Bound to one layout so every fallback and close path empties the same container the ad was
     * shown in.
     */
    private class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
        private final FrameLayout layout;

        public SplashLoadListener(FrameLayout layout) {
            this.layout = layout;
        }

        /**
         * Nothing is shown on load; the ad appears only after rendering succeeds in
         * onSplashRenderSuccess.
         */
        @Override
        public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

        }

        @Override
        public void onSplashLoadFail(CSJAdError csjAdError) {
            Log.d("ADManager", String.valueOf(csjAdError));
            // A failed load skips the ad and goes straight to MainActivity.
            goMain(layout, activity);
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
            Log.d("ADManager", "开屏广告加载超时");
            // A render failure ends the splash the same way as a load failure.
            goMain(layout, activity);
        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
            Log.d("ADManager", "开屏广告请求成功");

            // A null ad returns before any view, close callback or listener is attached, and no
            // navigation happens.
            if (csjSplashAd == null) {
                return;
            }

            // The ad is shown only into a non-null layout of an activity that is not finishing;
            // removeAllViews first makes the splash view the layout's only child.
            if (layout != null && !activity.isFinishing()) {
                layout.removeAllViews();
                csjSplashAd.showSplashView(layout);
            } else {
                goMain(layout, activity);
            }
            //监听
            View view = csjSplashAd.getSplashView();

            // The helper gets the splash view and a SplashCloseCallback that, on close, starts
            // MainActivity and finishes the activity like goMain, but without setting the goMain
            // flag.
            AdViewHelper.getInstance().attachCloseCallback(activity, csjSplashAd, view,
                    new SplashCloseCallback(this));
            // Close events raised by the ad itself go to SplashEventListener, which also ends in
            // goMain.
            csjSplashAd.setSplashAdListener(new SplashEventListener(this));
        }

        /**
         * Keeps the outer load listener so it can reach that listener's layout when the ad closes.
         */
        private class SplashEventListener implements CSJSplashAd.SplashAdListener {
            private final SplashLoadListener loadListener;

            public SplashEventListener(SplashLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // closeType only picks the log message; any value, including ones not listed,
                // reaches goMain below.
                if (closeType == 1) {
                    Log.d("ADManager", "开屏广告点击跳过 ");
                } else if (closeType == 2) {
                    Log.d("ADManager", "开屏广告点击倒计时结束");
                } else if (closeType == 3) {
                    Log.d("ADManager", "点击跳转");
                }
                goMain(loadListener.layout, activity);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }
        }

        /**
         * Used by AdViewHelper; onStart does nothing, and onClose does the navigation.
         */
        private class SplashCloseCallback implements AdViewHelper.CloseCallback {

            private final SplashLoadListener loadListener;

            SplashCloseCallback(SplashLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onClose() {
                // MainActivity is started before the layout is cleared and the activity finished,
                // the same order goMain uses.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                ViewGroup window = loadListener.layout;
                if (window != null) {
                    window.removeAllViews();
                }
                activity.finish();
            }
        }
    }
    
    /**
     * Needs activity, context, splashCodeId and adNative to have been set by start. The express
     * size is given in dp from ScreenUtils and the image size in pixels, both covering the whole
     * screen, and the request is marked as a preload.
     */
    public final void loadSplash(FrameLayout layout) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float expressViewWidth = ScreenUtils.getDpWidth(context);
        float expressViewHeight = ScreenUtils.getDpHeight(activity);
        //获取SplashCard广告信息和选染
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashCodeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(ScreenUtils.getPxWidth(context), ScreenUtils.getPxHeight(context))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        // The third argument, 5000, is the load timeout in milliseconds; results go to a new
        // SplashLoadListener bound to this layout.
        adNative.loadSplashAd(adSlot, new SplashLoadListener(layout), 5000);
    }

    /**
     * Common exit of the splash: the layout may be null, as SplashLoadListener allows, and the
     * activity passed in is the one finished, which callers take from the activity field.
     */
    public void goMain(FrameLayout layout, Activity activity) {
        Log.e("yanwei", "goMain = true");
        goMain = true;
        activity.startActivity(new Intent(activity, MainActivity.class));
        if (layout != null) {
            layout.removeAllViews();
        }
        activity.finish();
    }

    /**
     * AdSdkHelper.init must come first, because loadRewardVideo calls getAdManager, which throws
     * until the SDK is marked initialized.
     */
    public void init(Context context) {
        AdSdkHelper.init(context);
        loadRewardVideo("952190492", context);
    }

    /**
     * Replaces adNative with a loader for mContext and requests a reward video for codeId; the
     * result arrives asynchronously in the listener below.
     */
    public void loadRewardVideo(String codeId, Context mContext) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();

        adNative = AdSdkHelper.getAdManager().createAdNative(mContext);
        adNative.loadRewardVideoAd(
                adSlot,
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                        Log.e("ADManager", "Callback --> onRewardVideoAdLoad");
                        // A newly loaded ad counts as uncached until onRewardVideoCached fires for
                        // it.
                        rewardCached = false;
                        rewardVideoAd = ad;
                        // Only idle and active download events change the downloading field; the
                        // rest just log.
                        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                downloading = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                // The check makes only the first progress event of a download flip
                                // the flag; later ones find it already true.
                                if (!downloading) {
                                    downloading = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors are only logged; rewardVideoAd and rewardCached keep whatever
                        // earlier loads set.
                        Log.e("ADManager", "Callback --> onError: " + code + ", " + message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        Log.e("ADManager", "Callback --> onRewardVideoCached");
                        rewardCached = true;
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    }
                });

    }

    /**
     * Same request and callbacks as loadRewardVideo, with the code ID fixed to the one init
     * passes.
     */
    public void loadDefaultRewardVideo(Context mContext) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("952190492")
                .build();

        adNative = AdSdkHelper.getAdManager().createAdNative(mContext);
        adNative.loadRewardVideoAd(
                adSlot,
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                        Log.e("ADManager", "Callback --> onRewardVideoAdLoad");
                        // Clears the cached flag before storing the new ad, so rewardCached never
                        // describes the new ad until its cache callback.
                        rewardCached = false;
                        rewardVideoAd = ad;
                        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                downloading = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                if (!downloading) {
                                    downloading = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e("ADManager", "Callback --> onError: " + code + ", " + message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        Log.e("ADManager", "Callback --> onRewardVideoCached");
                        // Marks the ad stored by the latest onRewardVideoAdLoad as cached.
                        rewardCached = true;
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    }
                });

    }

    /**
     * layout must be non-null, since setVisibility is called on it directly. The fields are stored
     * before loadSplash so its listener callbacks can read them, and a fresh loader for mContext
     * replaces any set by a reward load.
     */
    public void start(Context mContext, String codeId, FrameLayout layout, Activity activity) {
        this.activity = activity;
        this.context = mContext;
        this.splashCodeId = codeId;
        layout.setVisibility(View.VISIBLE);

        adNative = AdSdkHelper.getAdManager().createAdNative(mContext);
        loadSplash(layout);
    }
}
