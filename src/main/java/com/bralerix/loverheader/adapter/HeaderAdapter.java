/*
 * An ImageAdapter that turns each bare name into an asset URI under its folder. Cell clicks go to
 * an optional listener.
 */
package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Images of one asset folder; the list holds bare file names.
 */
public class HeaderAdapter extends ImageAdapter {

    public interface HeaderItemClickListener {
        void onItemClick(View view, int position);
    }

    public String folder;
    public HeaderItemClickListener listener;

    public HeaderAdapter(Context context, List names, String folder) {
        super(context, names);
        this.folder = folder;
    }

    public void setOnItemClickListener(HeaderItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String path(int position) {
        return "file:///android_asset/" + folder + "/" + list.get(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks that happen before a listener is set are dropped.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
