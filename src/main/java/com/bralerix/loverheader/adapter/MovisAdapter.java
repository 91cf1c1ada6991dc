/*
 * An ImageAdapter whose list holds ready URL strings. path returns each element as it is, and
 * clicks go to an optional listener.
 */
package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * HeaderActivity's random picks, given by full URL.
 */
public class MovisAdapter extends ImageAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener listener;

    public MovisAdapter(Context context, List urls) {
        super(context, urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String path(int position) {
        // Casts the element to String, so an element of any other type throws ClassCastException
        // when the cell is bound.
        return (String) list.get(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click with no listener set does nothing.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
