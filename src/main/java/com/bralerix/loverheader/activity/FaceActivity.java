/*
 * Shows one avatar image from the app's assets next to a grid of eight random picks from the same
 * asset folder. The user can pick another image, reroll the grid, or save or share the current
 * image. initData reads the folder and path from the launching intent and wires the views.
 * initView lists the folder and fills the grid, so it needs filenameStr to be set already.
 * Download and share both go through download(), which checks storage permission and, once a fixed
 * date has passed, runs the file work only after a reward dialog and video; mode and permissionStr
 * carry the requested action across those steps.
 */
package com.bralerix.loverheader.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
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
import com.bralerix.loverheader.adapter.RandomAdapter;
import com.bralerix.loverheader.base.BaseActivity;
import com.bralerix.loverheader.util.SpaceItemDecoration4;
import com.bumptech.glide.Glide;

import ads.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.DateUtil;
import utils.HeaderUtil;

import ui.StoragePermissionDialog;

public class FaceActivity extends BaseActivity implements View.OnClickListener {
    ImageView backBtn; // 返回按钮
    ImageView rechangeBtn; // 重新匹配按钮
    TextView downloadBtn; // 下载按钮
    TextView shareBtn; // 分享按钮
    ImageView headerIv; // 头像
    RecyclerView randomRv; // 随机头像列表
    /**
     * Path of the shown image relative to the asset folder. It may contain slashes, and it is what
     * gets saved and shared.
     */
    String headerPath;
    String headerName;
    /**
     * Asset folder name from the intent. It is prefixed to every asset path and passed to the
     * adapter.
     */
    String filenameStr;
    String assetStr = "file:///android_asset/";

    List<String> fileList;
    List<String> randomList;
    FrameLayout adContainer;
    RandomAdapter randomAdapter;
    AdManager adManager;
    boolean isAdPending = false;
    /**
     * 1 means save only; any other value (the share button sets 2) means save then share. It is
     * read either in download() or later in the reward close callback.
     */
    int mode = 1;
    /**
     * Message for the permission dialog; onClick overwrites it per button so the dialog names the
     * action actually requested.
     */
    String permissionStr = "下载头像需要存储权限，请您授予该权限";

    @Override
    public void initView() {
        fileList = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // Entries come back as names relative to the folder, which is why they can be appended
            // after filenameStr + "/".
            files = assetManager.list(filenameStr+"/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String filename : files) {
            fileList.add(filename);
        }
        // initRandom needs both lists ready and a non-empty fileList, so it runs last.
        randomList = new ArrayList<>();
        initRandom();
    }

    @Override
    public void initData() {
        setFullHeightView(R.id.Y,0);
        adManager = AdManager.getInstance();
        rechangeBtn = findViewById(R.id.b0);
        backBtn = findViewById(R.id.e);
        downloadBtn = findViewById(R.id.C);
        shareBtn = findViewById(R.id.W);
        headerIv = findViewById(R.id.h);
        rechangeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        // 随机头像列表
        randomRv = findViewById(R.id.u);
        // Four columns, so the eight entries from initRandom fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4); // 4列
        randomRv.setLayoutManager(gridLayoutManager);
        randomRv.addItemDecoration(new SpaceItemDecoration4(10)); // 设置间距

        // Both extras are required: headerPath is split right away and filenameStr is used by
        // initView.
        headerPath = getIntent().getStringExtra("headerPath");
        filenameStr = getIntent().getStringExtra("fileName");
        // Takes the last path segment, e.g. "sub/p.png" gives "p.png".
        String[] strings = headerPath.split("/");
        headerName = strings[strings.length-1];
        Glide.with(context).load(assetStr+filenameStr+"/"+headerPath).placeholder(R.mipmap.b).into(headerIv);

        adContainer = findViewById(R.id.c);

    }


    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.e) {
            finish();
        } else if (id == R.id.C) {
            // Set before download() because the save may happen later in the reward close
            // callback, which reads these fields at that time.
            mode = 1;
            permissionStr = "下载头像需要存储权限，请您授予该权限";
            download();
        } else if (id == R.id.W) {
            mode = 2;
            permissionStr = "分享头像需要存储权限，请您授予该权限";
            download();
        } else if (id == R.id.b0) {
            initRandom();
        }
    }

    /**
     * Below API 33 it checks WRITE_EXTERNAL_STORAGE; if that is missing it shows a dialog whose
     * confirm requests the permission with code 10000, and nothing is saved in this call. With
     * permission, the current time decides between the reward dialog and an immediate save or
     * share.
     */
    private void download() {
        boolean isGranted = true;
        // 安卓版本低于13时，进行文件读写权限的判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above isGranted stays true, so no check or request happens.
            int readCheckPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isGranted = readCheckPermission == PackageManager.PERMISSION_GRANTED;
        }
        // 判断用户是否已拒绝过存储权限，如果拒绝过需要告知用户为什么要申请该权限
        if (!isGranted) {
            // Android returns true here only after the user has denied the permission before, so
            // the extra toast appears on repeat requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // 弹窗说明需要权限的原因，确认后申请权限
            StoragePermissionDialog permissionDialog = new StoragePermissionDialog(context, new StoragePermissionDialog.Listener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // 申请存储权限
                    ActivityCompat.requestPermissions(FaceActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                }
            });
            permissionDialog.setMessage(permissionStr);
            permissionDialog.show();
        } else {
            // 拥有存储权限，进行文件操作
            // 获取当前时间
            long currentTime = System.currentTimeMillis();
            // 将时间转换时间格式
            String format = "yyyy-MM-dd";
            String dateStr = "2024-11-20";
            // 将时间转换为时间戳
            long timestamp = DateUtil.parseDate(format, dateStr);
            // Multiplying by 1000 treats parseDate's result as seconds, so it can be compared with
            // currentTimeMillis.
            long second = timestamp * 1000;
            // Only strictly after that moment does the file work move into the reward flow; at or
            // before it, the save runs directly.
            if (currentTime > second) { // 当前时间超过该日期时，先展示激励弹窗
                showRewardDialog();
            } else {
                // Uses the first app-specific external files directory; mkdir creates only the
                // final "cartoon" level.
                File cartoonDir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath(), "cartoon");
                if (!cartoonDir.exists()) {
                    cartoonDir.mkdir();
                }
                if (mode == 1) {
                    // Copies the asset at folder/path into the directory; share then uses a path
                    // built from the same directory and headerPath.
                    HeaderUtil.saveHeader(context, headerPath, filenameStr + "/"+ headerPath, cartoonDir.getAbsolutePath());
                    Toast.makeText(context, "已保存至：" + cartoonDir.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } else {
                    HeaderUtil.saveHeader(context, headerPath, filenameStr + "/"+ headerPath, cartoonDir.getAbsolutePath());
                    HeaderUtil.shareHeader(context, cartoonDir.getAbsolutePath() + "/" + headerPath);
                }
            }
        }
    }

    /**
     * Plays the cached reward video only if AdManager holds one and reports it cached. Otherwise
     * it toasts and starts a load. The save or share for the recorded mode runs in onAdClose,
     * whatever the reward callbacks reported.
     */
    private void showRewardAd() {
        TTRewardVideoAd rewardVideoAd = adManager.rewardVideoAd;
        // 当获取到广告后需要显示广告
        if (rewardVideoAd != null && adManager.rewardCached) {
            // 设置广告的交互监听回调
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d(tag, "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(tag, "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d(tag, "Callback --> rewardVideoAd close");
                    // Starts loading the next video before the file work, since this one has been
                    // used.
                    adManager.loadDefaultRewardVideo(context);
                    File cartoonDir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath(), "cartoon");
                    if (!cartoonDir.exists()) {
                        cartoonDir.mkdir();
                    }
                    // Same save/share branch as in download(), using the mode recorded when the
                    // button was tapped.
                    if (mode == 1) {
                        HeaderUtil.saveHeader(context, headerPath, filenameStr + "/"+ headerPath, cartoonDir.getAbsolutePath());
                        Toast.makeText(context, "已保存至：" + cartoonDir.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    } else {
                        HeaderUtil.saveHeader(context, headerPath, filenameStr + "/"+ headerPath, cartoonDir.getAbsolutePath());
                        HeaderUtil.shareHeader(context, cartoonDir.getAbsolutePath() + "/" + headerPath);
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d(tag, "Callback --> rewardVideoAd complete");
                    // Also reloads on completion, so a video that is watched to the end and then
                    // closed triggers two loads.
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
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e(tag, "Callback --> " + logString);
                }
            });
            adManager.rewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clears the shared slot so this video object is not shown again; the next show needs
            // a fresh load.
            adManager.rewardVideoAd = null;
        } else {
            Toast.makeText(context, "请先加载广告", Toast.LENGTH_SHORT).show();
            // Nothing is saved on this path; the user has to tap download or share again once a
            // video is ready.
            adManager.loadDefaultRewardVideo(context);
        }
    }

    // 显示激励类型弹窗
    private void showRewardDialog() {
        // Touching outside does not close this dialog; only its confirm button leads on to the
        // video.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.k); // 设置弹窗布局文件
        dialog.setCanceledOnTouchOutside(false);
        TextView confirmBtn = dialog.findViewById(R.id.I);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then starts the video.
                dialog.dismiss();
                showRewardAd();
            }
        });
        dialog.show();
    }

    /**
     * Refills randomList in place with eight independent picks from fileList, so the grid can hold
     * duplicates and may include the shown image. nextInt throws IllegalArgumentException when
     * fileList is empty.
     */
    private void initRandom() {
        randomList.clear();
        int index1 = new Random().nextInt(fileList.size());
        int index2 = new Random().nextInt(fileList.size());
        int index3 = new Random().nextInt(fileList.size());
        int index4 = new Random().nextInt(fileList.size());
        int index5 = new Random().nextInt(fileList.size());
        int index6 = new Random().nextInt(fileList.size());
        int index7 = new Random().nextInt(fileList.size());
        int index8 = new Random().nextInt(fileList.size());
        randomList.add(fileList.get(index1));
        randomList.add(fileList.get(index2));
        randomList.add(fileList.get(index3));
        randomList.add(fileList.get(index4));
        randomList.add(fileList.get(index5));
        randomList.add(fileList.get(index6));
        randomList.add(fileList.get(index7));
        randomList.add(fileList.get(index8));

        // The adapter is created once with this list object; later calls clear and refill the same
        // object and only call notifyDataSetChanged.
        if (randomAdapter == null) {
            // 实例化随机头像列表适配器
            randomAdapter = new RandomAdapter(context, randomList, filenameStr);
            randomRv.setAdapter(randomAdapter);
        } else {
            randomAdapter.notifyDataSetChanged();
        }
        // Registered again on every refresh; the position is looked up in randomList at click
        // time, so it matches the current contents.
        randomAdapter.setClickListener(new RandomAdapter.RandomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Replacing headerPath makes later saves and shares use the tapped image.
                headerPath = randomList.get(position);
                String[] headerNames = headerPath.split("/");
                headerName = headerNames[headerNames.length-1];
                Log.e("xiaoming", " name = "+headerName);
                Glide.with(context).load(assetStr+filenameStr+"/"+headerPath).placeholder(R.mipmap.b).into(headerIv);
            }
        });
    }
}
