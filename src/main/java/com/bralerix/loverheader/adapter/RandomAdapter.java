package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The random picks under FaceActivity's preview: bare names inside one asset folder.
 */
public class RandomAdapter extends ImageAdapter {

    public interface RandomItemClickListener {
        void onItemClick(View v, int position);
    }

    public String folder;
    public RandomItemClickListener listener;

    public RandomAdapter(Context context, List<String> names, String folder) {
        super(context, names);
        this.folder = folder;
    }

    public void setClickListener(RandomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String path(int position) {
        return "file:///android_asset/" + folder + "/" + list.get(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
