package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The random picks under FaceActivity's preview: bare names inside one asset folder, shown as
 * HeaderAdapter shows them.
 */
public class RandomAdapter extends HeaderAdapter {

    public interface RandomItemClickListener {
        void onItemClick(View v, int position);
    }

    public RandomAdapter(Context context, List<String> names, String folder) {
        super(context, names, folder);
    }

    /**
     * The listener must not be null: the wrapper is always set and calls it on every click. This
     * replaces any earlier listener.
     */
    public void setClickListener(final RandomItemClickListener listener) {
        setOnItemClickListener(new HeaderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }
}
