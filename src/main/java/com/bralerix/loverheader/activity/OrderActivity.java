/*
 * Lets the user pick a membership price and starts a WeChat payment for it. initData fills the
 * price list and a horizontal row of benefit tiles, tracks the tapped row in selectedIndex and
 * creates the WeChat API. On pay, the row is mapped to an amount and posted with the app and user
 * IDs to the pay server. A successful reply's fields are copied into a PayReq and sent to WeChat.
 * An analytics event with the amount is logged as soon as the request is queued.
 */
package com.bralerix.loverheader.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.adapter.VipHorAdapter;
import com.bralerix.loverheader.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.PriceAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import beans.PriceItem;
import beans.VipItem;

import helpers.SpUtil;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView vipRecyclerView;
    public ListView priceListView;
    public ImageView backButton;
    public TextView payButton;

    public PriceAdapter priceAdapter;

    /**
     * One client is shared by every pay request sent from this screen.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder().build();

    /**
     * Starts at row 1, the 180-day plan, with totalFee set to that plan's amount, so paying
     * without tapping a row requests that plan.
     */
    public int selectedIndex = 1; //选中的会员类型
    /**
     * Amount in hundredths of the shown sale price: ¥ 69.9 becomes 6990.
     */
    public String totalFee = "6990";

    public IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        payButton = findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        priceListView = findViewById(R.id.lv_price);
        List <PriceItem> priceList = new ArrayList<>();
        priceList.add(new PriceItem("30天", "¥ 25", "¥ 19.9"));
        priceList.add(new PriceItem("180天", "¥ 120", "¥ 69.9"));
        priceList.add(new PriceItem("365天", "¥ 216", "¥ 99.9"));
        priceList.add(new PriceItem("永久会员", "¥ 256", "¥ 129.9"));
        priceAdapter = new PriceAdapter(context, priceList);
        priceListView.setAdapter(priceAdapter);
        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row, 0 to 3 in the order the prices were added; onClick turns it
                // into an amount.
                priceAdapter.setSelected(position);
                selectedIndex = position;
            }
        });

        vipRecyclerView = findViewById(R.id.rv_vip);
        // Horizontal, non-reversed layout, so the six benefit tiles scroll sideways in the order
        // added.
        vipRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List <VipItem> vipList = new ArrayList<>();
        vipList.add(new VipItem(R.mipmap.ic_vip_download, "无限下载"));
        vipList.add(new VipItem(R.mipmap.ic_vip_no_ad, "去除广告"));
        vipList.add(new VipItem(R.mipmap.ic_vip_badge, "VIP标识"));
        vipList.add(new VipItem(R.mipmap.ic_vip_design, "头像设计"));
        vipList.add(new VipItem(R.mipmap.ic_vip_classes, "精选分类"));
        vipList.add(new VipItem(R.mipmap.ic_vip_exclusive, "专属头像"));
        VipHorAdapter vipHorAdapter = new VipHorAdapter(context, vipList);
        vipRecyclerView.setAdapter(vipHorAdapter);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_pay){
            // Maps row to amount at 100 times the sale price: 0 → 1990 (¥ 19.9), 1 → 6990, 2 →
            // 9990, any other index → 12990 (¥ 129.9).
            if(selectedIndex == 0){
                totalFee = "1990";
            } else if(selectedIndex == 1){
                totalFee = "6990";
            } else if(selectedIndex == 2){
                totalFee = "9990";
            } else{
                totalFee = "12990";
            }

            FormBody formBody = new FormBody.Builder()
                    .add("appId", "YOUR_WECHAT_APP_ID")
                    .add("userId", "sampleuser")
                    .add("totalFee", totalFee)
                    .build();
            // The host comes from the system property "pay.server" when set, else from the fixed
            // default; the fields go as a form body.
            Request request = new Request.Builder().url("http://" + System.getProperty("pay.server", "203.0.113.10:8080") + "/v1/weixin/apppay.json").post(formBody).build();
            Call call = httpClient.newCall(request);
            // enqueue returns at once, and both callbacks run later on an OkHttp worker thread,
            // not the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("devlog", "IOException = " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("devlog", "onResponse = " + response.toString());
                    // Runs for every response, including non-2xx ones, because it comes before
                    // isSuccessful is checked.
                    SpUtil.put(context, "header_data", "save_data", selectedIndex);
                    if(response.isSuccessful()){
                        try {
                            // The body must hold all eight fields; a missing one throws
                            // JSONException and no PayReq is sent.
                            JSONObject result = new JSONObject(response.body().string());
                            Log.e("devlog", result.toString());
                            //转化为PayReq对象供调用方法使用
                            String appId = result.getString("appid");
                            String partnerId = result.getString("partnerid");
                            String prepayId = result.getString("prepayid");
                            String packageValue = result.getString("package");
                            String nonceStr = result.getString("noncestr");
                            String timeStamp = result.getString("timestamp");
                            String extData = result.getString("extdata");
                            String sign = result.getString("sign");
                            PayReq payReq = new PayReq();
                            payReq.appId = appId;
                            payReq.partnerId = partnerId;
                            payReq.prepayId = prepayId;
                            payReq.packageValue = packageValue;
                            payReq.nonceStr  = nonceStr;
                            payReq.timeStamp = timeStamp;
                            payReq.extData = extData;
                            payReq.sign = sign;
                            // sendReq hands the request to the WeChat app; its boolean result is
                            // only logged here.
                            boolean res = wxApi.sendReq(payReq);
                            Log.e("devlog", "result = " + res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //友盟统计
            Map<String, Object> map = new HashMap<>();
            // Logged right after enqueue, before any reply, so it counts pay taps with their
            // amount rather than finished payments.
            map.put("prise", totalFee);
            MobclickAgent.onEventObject(this, "face_pay", map);
        } else if(id == R.id.iv_back){
            finish();
        }
    }
}
