/*
 * Shows pictures in a three-column grid and returns the tapped one to the caller. initView starts
 * PicLoader with a callback whose b method casts the loaded result to a picture list and hands it
 * to the grid adapter. initData builds the grid around the still empty list. A tap sends the
 * item's path back under "picPath" with result code 2, which MainActivity passes to its design
 * page.
 */
package com.bralerix.loverheader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.adapter.PicGridAdapter;
import com.bralerix.loverheader.base.BaseActivity;
import com.bralerix.loverheader.util.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import entity.PicItem;

import helpers.PicLoader;

import s0.g_2;

import v0.b_2;

public class PicListActivity extends BaseActivity implements View.OnClickListener, PicGridAdapter.GridItemClickListener {

    /**
     * Replaced when loading finishes; onItemClick reads paths from it by position, so it must be
     * the same list the adapter shows.
     */
    public List <PicItem> picList = new ArrayList<>();
    public RecyclerView picRecyclerView;
    public PicGridAdapter picGridAdapter;
    public ImageView backButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_list;
    }

    @Override
    public void initView() {
        PicLoader.with(this).load(new g_2() {
            @Override
            public void a() {

            }

            @Override
            public void b(Object obj) {
                // The cast is unchecked; a result of another type throws ClassCastException here.
                setPics((ArrayList<PicItem>) obj);
            }

            @Override
            public void d(b_2 listener) {
                addEventListener(listener);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            public void setPics(final ArrayList<PicItem> picItems) {
                // The field and the adapter get the same list, which keeps the grid positions
                // aligned with onItemClick.
                picList = picItems;
                picGridAdapter.setData(picItems);
            }
        });
    }

    @Override
    public void initData() {
        setFullHeightView(R.id.title_bar, 0);
        picRecyclerView = findViewById(R.id.rv_pic);
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setHasFixedSize(true);
        picRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        picGridAdapter = new PicGridAdapter(this, picList);
        picRecyclerView.setAdapter(picGridAdapter);
        picGridAdapter.setItemClickListener(this);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, PicItem picItem) {
        Intent intent = new Intent();
        // The path is read from picList by position, not from the picItem argument.
        intent.putExtra("picPath", picList.get(position).getPath());
        setResult(2, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }
    }
}
