package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Remote images given by full URL, as MovisAdapter shows them. The tag is not used.
 */
public class PicAdapter extends MovisAdapter {

    public interface PicItemClickListener {
        void onItemClick(View view, int position);
    }

    public PicAdapter(Context context, List<String> urls, String tag) {
        super(context, urls);
    }

    /**
     * The listener must not be null: the wrapper is always set and calls it on every click. This
     * replaces any earlier listener.
     */
    public void setOnItemClickListener(final PicItemClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }
}
