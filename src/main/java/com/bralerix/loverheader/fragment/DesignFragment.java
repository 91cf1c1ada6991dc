/*
 * Lets the user pick a photo, sends it to a remote image-processing endpoint, and saves and shows
 * the result. The generate button runs processImageAsync on a thread pool: it gets a token, posts
 * the base64 image through requestAnimeApi, and writes the returned base64 image to header/aN.jpg
 * under the app's external files directory. It then hands the saved path to handler, which updates
 * the preview and the system gallery. After a fixed cutoff time, users without a stored pay_result
 * flag must first confirm showAdPrompt and watch a rewarded ad; closing the ad starts the same
 * generation. The counter N is kept through SpUtil under header_data, so each result gets a new
 * file.
 */
package com.bralerix.loverheader.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.loverheader.R;
import com.bralerix.loverheader.activity.PicListActivity;
import com.bralerix.loverheader.base.BaseFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ads.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

import gallery.FileBytesReader;
import gallery.HttpUtil2;
import gallery.ImageCodec;
import gallery.NetworkUtil;

import ui.LoadingDialog2;
import ui.StoragePermissionDialog;

import auth.TokenProvider;

import helpers.SpUtil;

import utils.DateUtil;

public class DesignFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays empty until showImage sets it; every generate path checks isEmpty() first so
     * requestAnimeApi never reads a blank path.
     */
    public String imagePath = "";
    public String savedPath;
    public LoadingDialog2 loadingDialog;
    public int index;
    public TextView generateButton, pickButton;
    public ThreadPoolExecutor executor;
    public ImageView previewImage;
    public TextView hintText;
    public AdManager adManager;

    /**
     * Receives results from the worker thread. A message with what 1 carries the saved file path
     * in obj. A message with what 2 is sent when the response can't be parsed, which includes the
     * empty string requestAnimeApi returns after any exception. Both cases close the loading
     * dialog that the caller opened.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    String res = (String) msg.obj;
                    Glide.with(context).load(res).into(previewImage);
                    try {
                        // Copies the saved file into the system image store, using the file name
                        // (for example a3.jpg) as the title.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), res, new File(res).getName(), "ok");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "已保存系统相册", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    loadingDialog.dismiss();
                    Toast.makeText(context, "图片大小超出限制，最大为10M", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.r, container, false);
        setFullHeightView(rootView, R.id.Y, 0);
        loadingDialog = new LoadingDialog2(getContext(), R.style.a);
        // Keeps 20 core threads; extra threads up to 60 are created only once the 50-slot queue is
        // full, and idle extras end after 10 s. By ThreadPoolExecutor's default policy, a task
        // beyond 60 running plus 50 queued is rejected with an exception.
        executor = new ThreadPoolExecutor(20, 60,
                10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50));
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pool from taking new work; already queued jobs still run. A fresh pool is
        // built on the next onCreateView.
        executor.shutdown();
    }

    public final void bindViews(View rootView) {
        adManager = AdManager.getInstance();
        previewImage = rootView.findViewById(R.id.i);
        generateButton = rootView.findViewById(R.id.K);
        hintText = rootView.findViewById(R.id.V);
        pickButton = rootView.findViewById(R.id.d0);
        generateButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
    }

    /**
     * Records the path that later uploads read, and decodes the whole file at full size for the
     * preview.
     */
    public void showImage(String path) {
        imagePath = path;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // The parsed cutoff is treated as seconds and multiplied by 1000 so it can be compared
        // with currentTimeMillis.
        long ts = DateUtil.parseDate("yyyy-MM-dd", "2024-11-20") * 1000;
        boolean isPayment = (boolean) SpUtil.get(context, "header_data", "pay_result", false);
        int id = v.getId();
        if (id == R.id.K) {
            // Before the cutoff everyone may generate. After it, only a stored pay_result of true
            // skips the ad prompt.
            if (System.currentTimeMillis() > ts) {//失效且没有支付结果
                if (!isPayment) {
                    showAdPrompt();
                } else {
                    if (imagePath.isEmpty()) {
                        Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is opened before the network check so the offline branch can
                        // close it at once; in the online branch handler closes it on message 1 or
                        // 2.
                        loadingDialog.show();
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            processImageAsync();
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                if (imagePath.isEmpty()) {
                    Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.show();
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        processImageAsync();
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.d0) {
            // On API 33 and above the result is overridden to granted, so the picker opens without
            // any storage request.
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //Android 13 及以上不检查存储权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = PackageManager.PERMISSION_GRANTED;
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The extra toast appears only when the system reports that an explanation should
                // be shown, typically after an earlier denial.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }

                StoragePermissionDialog storagePermissionDialog = new StoragePermissionDialog(context, new StoragePermissionDialog.Listener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Request code 10000 identifies this request in the activity's permission
                        // result.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                    }
                });
                storagePermissionDialog.setMessage("上传图片需要存储权限，请您授予该权限");
                storagePermissionDialog.show();
            } else {
                hintText.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), PicListActivity.class);
                // Request code 1 identifies the picker's result.
                startActivityForResult(intent, 1);
            }
        }
    }

    public final void processImageAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //获取token
                String token = TokenProvider.getToken();
                // Logs only whether a non-empty token arrived, never the token itself.
                Log.e("debuglog", "token received = " + (token != null && !token.isEmpty()));
                //调用api
                String res = requestAnimeApi(token);
                try {
                    // A missing "image" key or an empty or non-JSON response throws JSONException
                    // here, which leads to message 2.
                    JSONObject jsonObject = new JSONObject(res);
                    String image = (String) jsonObject.get("image");
                    // The counter is read fresh for each job. For example, a stored 3 gives
                    // header/a3.jpg and then stores 4, so earlier results are not overwritten.
                    index = (int) SpUtil.get(context, "header_data", "index", 0);
                    savedPath = context.getExternalFilesDir(null) + File.separator + "header" + File.separator + "a" + index + ".jpg";
                    File file = new File(context.getExternalFilesDir(null), "header");
                    if (!file.exists()) {
                        // mkdir creates only the header level; its parent is the directory
                        // returned by getExternalFilesDir.
                        file.mkdir();
                    }
                    //保存结果
                    ImageCodec.saveBase64ToFile(image, savedPath);
                    // The path is handed to handler so that the view, gallery and toast work
                    // happens on the handler's thread, not the pool thread.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = savedPath;
                    handler.sendMessage(message);
                    index++;
                    SpUtil.put(context, "header_data", "index", index);

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Builds a form body "image=<url-encoded base64>" from the file at imagePath and posts it with
     * the token. Any failure is caught and turns the result into an empty string, which the caller
     * then reports through message 2.
     */
    public final String requestAnimeApi(String token) {
        String url = "https://aip.baidubce.com/rest/2.0/image-process/v1/selfie_anime";
        String result = "";
        try {
            byte[] imgData = FileBytesReader.readFileBytes(imagePath);
            String imgStr = ImageCodec.encodeBase64(imgData);
            //对base64可能出现字符+和/进行url编码
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            String param = "image=" + imgParam;
            result = HttpUtil2.post(url, token, param);
            Log.e("debuglog", "result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void showRewardAd() {
        // Shows the ad only if one is loaded and marked cached; otherwise the user is told to wait
        // and a load is started.
        if (adManager.rewardVideoAd != null && adManager.rewardCached) {
            adManager.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("ADManager", "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("ADManager", "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("ADManager", "Callback --> rewardVideoAd close");
                    // Starts loading the next ad, then runs the same generation steps as the
                    // generate button, so closing the ad counts as access.
                    adManager.loadDefaultRewardVideo(context);

                    if (imagePath.isEmpty()) {
                        Toast.makeText(context, "请先选择图片", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.show();
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            processImageAsync();
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d("ADManager", "Callback --> rewardVideoAd complete");
                    // Also starts preloading the next ad once playback finishes.
                    adManager.loadDefaultRewardVideo(context);
                }

                @Override
                public void onVideoError() {
                    Log.e("ADManager", "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("ADManager", "Callback --> " + logString);
                }

                @Override
                public void onSkippedVideo() {
                    Log.e("ADManager", "Callback --> rewardVideoAd has onSkippedVideo");
                }
            });

            adManager.rewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference makes the next call fail the null check until a new ad has
            // been loaded.
            adManager.rewardVideoAd = null;
        } else {
            Toast.makeText(context, "请先加载广告", Toast.LENGTH_SHORT).show();
            adManager.loadDefaultRewardVideo(context);
        }
    }

    /**
     * Builds the prompt that must be confirmed before a rewarded ad is shown. Touching outside
     * does not close it, and confirming closes it and then calls showRewardAd.
     */
    public final void showAdPrompt() {
        Dialog adPromptDialog = new Dialog(context);
        adPromptDialog.setContentView(R.layout.k);
        adPromptDialog.setCanceledOnTouchOutside(false);
        TextView confirmButton = adPromptDialog.findViewById(R.id.I);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPromptDialog.dismiss();
                showRewardAd();
            }
        });
        adPromptDialog.show();
    }
}
