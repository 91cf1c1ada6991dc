/*
 * Displays the "jy" asset folder's files in a three-column grid and opens FaceActivity with the
 * chosen one. onCreateView inflates fragment_love, loadAssetList reads the folder listing into
 * headers, and initRecyclerView hands headers and the "jy" key to a HeaderAdapter whose tap
 * callback looks the entry up again in headers.
 */
package com.bralerix.loverheader.fragment.classes;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class LoveFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public HeaderAdapter adapter;
    public List<String> headers;

    public LoveFragment() {
    }

    /**
     * A new ArrayList each time keeps names from an earlier view out of this one.
     */
    public final void loadAssetList() {
        headers = new ArrayList<>();

        AssetManager mgr = getActivity().getAssets();
        String[] strs = null;
        try {
            strs = mgr.list("jy/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String str : strs) {
            headers.add(str);
        }
    }

    public final void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // With 3 columns, entry index 4 sits in row 1, column 1, counting from 0 (4 / 3 = 1, 4 % 3
        // = 1).
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10)); //添加分割线
        adapter = new HeaderAdapter(getContext(), headers,"jy");
        adapter.setOnItemClickListener(new HeaderAdapter.HeaderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), FaceActivity.class);
                // Both extras go together: the entry name from headers and, under "fileName", the
                // folder it was listed from.
                intent.putExtra("headerPath",headers.get(position));
                intent.putExtra("fileName","jy");
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_love, container, false);

        // Runs before initRecyclerView so the adapter sees a filled list.
        loadAssetList();
        initRecyclerView(view);

        return view;
    }
}
