// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a fake ad service whose
// callbacks are all posted to the main looper, never run inside the calling method.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class StandInAdNative implements TTAdNative {
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Posts onSplashLoadSuccess(ad), then onSplashRenderSuccess(ad). */
    @Override
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        // The slot and timeout are ignored, and no load or render failure is ever posted, whereas
        // the real SDK requests an ad for the slot's code id and can report failure.
        final SplashAd ad = new SplashAd(context);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadSuccess(ad);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashRenderSuccess(ad);
            }
        }, 0);
    }

    /** Posts onRewardVideoAdLoad(ad), then onRewardVideoCached(). */
    @Override
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final RewardAd ad = new RewardAd();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached();
            }
        }, 0);
    }

    static class SplashAd implements CSJSplashAd {
        private final TextView view;
        private SplashAdListener listener;

        SplashAd(Context context) {
            view = new TextView(context);
            view.setText("广告");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF3366CC);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(40);
        }

        /**
         * Adds the view, posts onSplashAdShow, and 1500 ms later onSplashAdClose(ad, 2), each to the
         * listener set when it is delivered.
         */
        @Override
        public void showSplashView(ViewGroup container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShow(SplashAd.this);
                    }
                }
            }, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdClose(SplashAd.this, 2);
                    }
                }
            }, 1500);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }
    }

    static class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        /**
         * The download listener is dropped, so no download callback ever fires here.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Posts onAdShow, onVideoComplete, onRewardVerify(true, 1, "reward", 0, null) and onAdClose, in
         * that order, to the listener set at show time.
         */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
            // Every call reports a verified reward without playing a video or opening a screen,
            // and the activity and scenes are ignored. The real SDK plays a full-screen video
            // first.
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                final int step = i;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (step == 0) {
                            l.onAdShow();
                        } else if (step == 1) {
                            l.onVideoComplete();
                        } else if (step == 2) {
                            l.onRewardVerify(true, 1, "reward", 0, null);
                        } else {
                            l.onAdClose();
                        }
                    }
                }, 0);
            }
        }
    }
}
