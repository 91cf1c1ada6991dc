/*
 * Shows 33 remote images in a three-column grid and opens HeaderActivity with the URL of the
 * tapped one. onCreateView inflates fragment_wb, loadUrls builds headers from a numbered URL
 * pattern, and initRecyclerView hands headers and the "wb" key to a PicAdapter whose click
 * callback reads the URL from headers by position.
 */
package com.bralerix.loverheader.fragment.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.activity.HeaderActivity;
import com.bralerix.loverheader.adapter.PicAdapter;
import com.bralerix.loverheader.base.BaseFragment;
import com.bralerix.loverheader.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WbFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public PicAdapter adapter;
    public List<String> headers;

    public WbFragment() {
    }

    public final void loadUrls() {
        headers = new ArrayList<>();
        // i runs from 1 to 33, placing each number between a fixed prefix and suffix; i = 5 yields
        // a name ending "_5_.jpeg".
        for(int i=1;i<34;i++){
            headers.add("https://www.pictures.example/wp-content/uploads/2022/09/h_wb-_"+i+"_.jpeg");
        }
    }

    public final void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // 3 columns: 33 URLs fill exactly 11 rows.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10)); //添加分割线
        adapter = new PicAdapter(getContext(), headers,"wb");
        adapter.setOnItemClickListener(new PicAdapter.PicItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), HeaderActivity.class);
                // Passes only the URL, under "headerPath"; no folder key is sent.
                intent.putExtra("headerPath",headers.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_wb, container, false);

        // Must precede initRecyclerView so the adapter gets the filled list.
        loadUrls();
        initRecyclerView(view);

        return view;
    }
}
