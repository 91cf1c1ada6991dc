/*
 * Shows one header image chosen by the caller, lets the user save it or apply it, and offers a
 * grid of eight random alternatives drawn from a fixed list of 655 remote image URLs. initView
 * builds the URL list, initData wires the views and reads the starting URL from the intent, and
 * tapping a grid item changes headerUrl and fileName. Save and apply both go through
 * downloadHeader, which checks the storage permission and then either downloads at once or first
 * plays a reward video whose close callback starts the download. Download callbacks post messages
 * to downloadHandler, which drives the progress dialog and ends with a toast or with applying the
 * saved file, depending on downloadMode.
 */
package com.bralerix.loverheader.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.loverheader.R;
import com.bralerix.loverheader.adapter.MovisAdapter;
import com.bralerix.loverheader.base.BaseActivity;
import com.bralerix.loverheader.util.SpaceItemDecoration4;
import com.bumptech.glide.Glide;

import ads.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.DateUtil;
import utils.Downloader;
import utils.FileUtil;

import ui.StoragePermissionDialog;

public class HeaderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for downloadHandler: 1 and 2 end a successful download (toast versus apply), 3
     * reports a failure, and 9 carries a progress value in obj.
     */
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int AGAIN_SET_WALLPAPER = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private static final int JUST_PROGRESS = 9;

    public TextView refreshButton;

    public ImageView headerPreview;
    public RecyclerView recyclerView;
    public MovisAdapter adapter;

    public String headerUrl;
    public String fileName;
    public List<String> headerUrls;
    public List<String> randomUrls;
    public TextView saveButton;
    public TextView applyButton;
    public ImageView backButton;
    /**
     * Set by downloadImage before each download; the apply branch joins it with fileName, so it
     * must be set before AGAIN_SET_WALLPAPER arrives.
     */
    public String savePath;
    public ProgressDialog progressDialog;

    public FrameLayout adContainer;

    public AdManager adManager;
    public boolean rewardPending = false;
    /**
     * 1 means save only and 2 means save and then apply; onClick sets it before each download and
     * onDownloadSuccess reads it to pick the final message.
     */
    public int downloadMode = 1;

    @Override
    public int getLayoutId() {
        return R.layout.c;
    }

    @Override
    public void initView() {
        headerUrls = new ArrayList<>();

        // Each loop appends one numbered series with an exclusive bound, so this one adds numbers
        // 1 to 130; the eleven series add up to 655 URLs, the range refreshRandomHeaders draws its
        // indices from.
        for (int i = 1; i < 131; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_ns-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 72; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_ns-_" + i + "_-1.jpeg");
        }
        for (int i = 1; i < 63; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_ka-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 67; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_mh-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 51; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_mc-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 61; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_gx-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 13; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_kiss-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 40; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_ql-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 40; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_xy-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 94; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_mx-_" + i + "_.jpeg");
        }
        for (int i = 1; i < 34; i++) {
            headerUrls.add("https://www.lover-images.example/wp-content/uploads/2022/09/h_wb-_" + i + "_.jpeg");
        }

        // Must exist before refreshRandomHeaders, which clears and refills this same list
        // instance.
        randomUrls = new ArrayList<>();
        refreshRandomHeaders();

    }

    @Override
    public void initData() {
        setFullHeightView(R.id.Y, 0);


        adManager = AdManager.getInstance();

        refreshButton = findViewById(R.id.b0);

        backButton = findViewById(R.id.e);
        saveButton = findViewById(R.id.C);
        applyButton = findViewById(R.id.W);
        headerPreview = findViewById(R.id.h);

        //设置监听器
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Reused if it already exists; making it non-cancelable means the back key cannot close
        // it, so only the handler dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setCancelable(false);

        recyclerView = findViewById(R.id.u);
        // Four columns, so the eight random picks fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration4(10));

        // 获取参数
        Intent intent = getIntent();
        // headerPath must be present, since split on a null string throws; the last path segment
        // becomes fileName, e.g. a URL ending in /h_ka-_5_.jpeg gives h_ka-_5_.jpeg, which names
        // the downloaded file.
        headerUrl = intent.getStringExtra("headerPath");
        String[] split = headerUrl.split("/");
        fileName = split[split.length - 1];

        Glide.with(context)
                .load(headerUrl)
                .placeholder(R.mipmap.a)
                .into(headerPreview);

        adContainer = findViewById(R.id.c);
    }

    @Override
    public void onClick(View v) {

        // Save and apply share downloadHeader and differ only in downloadMode, which is set first
        // so the success callback can read it.
        int id = v.getId();

        if (id == R.id.e) {
            finish();
        } else if (id == R.id.C) {
            downloadMode = 1;
            downloadHeader();
        } else if (id == R.id.W) {
            downloadMode = 2;
            downloadHeader();
        } else if (id == R.id.b0) {
            refreshRandomHeaders();
        }
    }

    /**
     * Created during activity construction, so it is bound to that thread's looper; messages
     * posted from the download callbacks are handled there, where the dialog and toasts can be
     * used.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == DOWNLOAD_SUCCESS) {
                progressDialog.dismiss();
                Toast.makeText(context, "下载成功，已保存本地", Toast.LENGTH_SHORT).show();
            } else if (what == AGAIN_SET_WALLPAPER) {
                progressDialog.dismiss();
                // The path is rebuilt from savePath and the current fileName rather than taken
                // from the download callback's file.
                FileUtil.applyImage(context, savePath + File.separator + fileName);
            } else if (what == DOWNLOAD_FAILED) {
                progressDialog.dismiss();
                Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else if (what == JUST_PROGRESS) {
                // obj holds the progress value boxed as an Integer by onDownloading. The dialog
                // switches to horizontal style and is shown on the first progress message only;
                // it takes the value after show, as ProgressDialog drops one set before it starts.
                int progress = (Integer) msg.obj;
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("下载进度");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                progressDialog.setProgress(progress);
            }
        }
    };

    public final void downloadHeader() {
        int permission;
        // From API 33 onward the write permission is not checked and counts as granted; below
        // that, the runtime grant decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = PackageManager.PERMISSION_GRANTED;
        } else {
            permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }

            // The permission is requested only when the user confirms this dialog, with request
            // code 10000; nothing is downloaded on this path.
            StoragePermissionDialog dialog = new StoragePermissionDialog(context, new StoragePermissionDialog.Listener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    ActivityCompat.requestPermissions(HeaderActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                }
            });
            dialog.setMessage("下载壁纸需要存储权限，请您授予该权限");
            dialog.show();
        } else {
            // After the cutoff, downloads go through the reward dialog; parseDate's result is
            // multiplied by 1000 to compare with milliseconds, so it is treated as seconds.
            if (System.currentTimeMillis() > DateUtil.parseDate("yyyy-MM-dd", "2024-11-20") * 1000L) {
                //显示奖励广告弹窗
                showRewardDialog();
            } else {
                downloadImage(fileName, headerUrl);
            }
        }
    }

    public final void downloadImage(String name, String url) {

        // Files are saved in a header folder under the app-specific external files directory.
        savePath = getExternalFilesDir(null) + File.separator + "header";
        Downloader.getInstance().download(url, savePath, name, new Downloader.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.e("yanwei", "onDownloading");
                Message msg = new Message();
                msg.what = JUST_PROGRESS;
                // Boxed to an Integer here; the JUST_PROGRESS branch unboxes it.
                msg.obj = progress;
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.e("yanwei", "onDownloadFailed" + " = " + e.getMessage());
                downloadHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }

            @Override
            public void onDownloadSuccess(File file) {
                Log.e("yanwei", "onDownloadSuccess" + "  =  " + file.getAbsolutePath());
                try {
                    // Also inserts the file into the shared image store under its name; a
                    // FileNotFoundException is only printed, and the success message is still
                    // sent.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), name, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (downloadMode == 1) {
                    downloadHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                } else {
                    downloadHandler.sendEmptyMessage(AGAIN_SET_WALLPAPER);
                }
            }
        });
    }

    public final void refreshRandomHeaders() {
        randomUrls.clear();

        // Eight independent draws, each from 0 to size minus one (0 to 654 with the full list), so
        // the same URL can appear more than once; nextInt would throw if headerUrls were empty.
        int random1 = new Random().nextInt(headerUrls.size());
        int random2 = new Random().nextInt(headerUrls.size());
        int random3 = new Random().nextInt(headerUrls.size());
        int random4 = new Random().nextInt(headerUrls.size());
        int random5 = new Random().nextInt(headerUrls.size());
        int random6 = new Random().nextInt(headerUrls.size());
        int random7 = new Random().nextInt(headerUrls.size());
        int random8 = new Random().nextInt(headerUrls.size());
        randomUrls.add(headerUrls.get(random1));
        randomUrls.add(headerUrls.get(random2));
        randomUrls.add(headerUrls.get(random3));
        randomUrls.add(headerUrls.get(random4));
        randomUrls.add(headerUrls.get(random5));
        randomUrls.add(headerUrls.get(random6));
        randomUrls.add(headerUrls.get(random7));
        randomUrls.add(headerUrls.get(random8));
        // The first call creates the adapter on randomUrls and needs recyclerView already
        // assigned; later calls only notify, relying on the adapter to read the refilled list.
        if (adapter == null) {
            adapter = new MovisAdapter(context, randomUrls);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // 设置监听器
        adapter.setOnItemClickListener(new MovisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击后切换当前预览的头像
                // 可以通过position参数获取被点击的item在数据集中的位置
                headerUrl = randomUrls.get(position);
                String[] split = headerUrl.split("/");
                fileName = split[split.length - 1];
                Log.e("yanwei", " name = " + fileName);
                Glide.with(context)
                        .load(randomUrls.get(position))
                        .into(headerPreview);

            }
        });
    }

    public final void showRewardAd() {
        // An ad is shown only when it exists and is marked cached; otherwise a toast appears, a
        // reload starts, and no download happens on this call.
        if (adManager.rewardVideoAd != null && adManager.rewardCached) {
            //设置激励视频回调
            adManager.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(tag, "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(tag, "Callback --> rewardVideoAd bar click");

                }

                // Closing the ad starts the download whether or not the reward was verified, and
                // it also loads a fresh ad for next time.
                @Override
                public void onAdClose() {
                    Log.d(tag, "Callback --> rewardVideoAd close");
                    //广告关闭后，可以重新加载广告
                    adManager.loadDefaultRewardVideo(context);
                    downloadImage(fileName, headerUrl);
                }

                // A reload also runs here, so an ad that plays to the end and is then closed
                // triggers two loadDefaultRewardVideo calls.
                @Override
                public void onVideoComplete() {
                    Log.d(tag, "Callback --> rewardVideoAd complete");

                    //视频播放完成后，重新加载广告
                    adManager.loadDefaultRewardVideo(context);

                }

                @Override
                public void onVideoError() {
                    Log.e(tag, "Callback --> rewardVideoAd error");

                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }

                @Override
                public void onSkippedVideo() {
                    Log.e(tag, "Callback --> rewardVideoAd has onSkippedVideo");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString =
                            "verify:"
                                    + rewardVerify
                                    + " amount:"
                                    + rewardAmount
                                    + " name:"
                                    + rewardName
                                    + " errorCode:"
                                    + errorCode
                                    + " errorMsg:"
                                    + errorMsg;
                    Log.e(tag, "Callback --> " + logString);
                }
            });
            //展示广告，展示后广告不可再次使用
            adManager.rewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Cleared right after showing so the same ad object is never shown again; the next
            // call reaches the reload branch until a new ad is loaded.
            adManager.rewardVideoAd = null;
        } else {
            Toast.makeText(context, "请先加载广告", Toast.LENGTH_SHORT).show();
            //广告未就绪时，重新加载广告
            adManager.loadDefaultRewardVideo(context);
        }
    }

    public final void showRewardDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.k);
        // Outside taps do not close this dialog; its submit view dismisses it and then shows the
        // reward ad.
        dialog.setCanceledOnTouchOutside(false);
        TextView submit = dialog.findViewById(R.id.I);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardAd();
            }
        });
        dialog.show();
    }

}
