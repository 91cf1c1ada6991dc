package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Remote images given by full URL. The tag is not used.
 */
public class PicAdapter extends ImageAdapter {

    public interface PicItemClickListener {
        void onItemClick(View view, int position);
    }

    public PicItemClickListener listener;

    public PicAdapter(Context context, List<String> urls, String tag) {
        super(context, urls);
    }

    public void setOnItemClickListener(PicItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String path(int position) {
        return (String) list.get(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
