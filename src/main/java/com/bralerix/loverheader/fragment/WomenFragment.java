/*
 * Shows the file names from the assets folder women/ in a three-column grid through HeaderAdapter.
 * Tapping a cell opens FaceActivity with that file name and the folder name. loadImages must run
 * before initRecyclerView because the adapter receives the images list.
 */
package com.bralerix.loverheader.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;
import com.bralerix.loverheader.activity.FaceActivity;
import com.bralerix.loverheader.adapter.HeaderAdapter;
import com.bralerix.loverheader.base.BaseFragment;
import com.bralerix.loverheader.util.SpaceItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WomenFragment extends BaseFragment {

    public List<String> images;
    public RecyclerView recyclerView;
    public HeaderAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.D, container, false);
        loadImages();
        initRecyclerView(rootView);
        return rootView;
    }

    /**
     * AssetManager.list returns bare names without the folder prefix, so the folder "women" is
     * passed separately to the adapter and to FaceActivity.
     */
    public final void loadImages() {
        images = new ArrayList<>();
        //获取assets资源管理器
        AssetManager assetManager = getActivity().getAssets();
        //通过管理器的list（）获取所有的图片资源
        String[] imgFiles = null;
        try {
            imgFiles = assetManager.list("women/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String img : imgFiles) {
            images.add(img);
        }
    }

    public final void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.v);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a SpaceItemDecoration built with 10 between the grid cells.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        adapter = new HeaderAdapter(getContext(), images, "women");
        adapter.setOnItemClickListener(new HeaderAdapter.HeaderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), FaceActivity.class);
                // The position indexes the same list the adapter shows, so it maps straight to an
                // asset name. The fileName extra tells the receiver which assets folder the name
                // belongs to.
                intent.putExtra("headerPath", images.get(position));
                intent.putExtra("fileName", "women");
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
