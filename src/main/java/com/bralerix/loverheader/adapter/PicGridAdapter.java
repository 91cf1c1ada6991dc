/*
 * An ImageAdapter over PicItem objects that loads each item's file path. setData swaps in a new
 * list and redraws. Clicks hand the listener both the position and the item.
 */
package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import entity.PicItem;

/**
 * The device's pictures, loaded from each item's file path.
 */
public class PicGridAdapter extends ImageAdapter {

    public interface GridItemClickListener {
        void onItemClick(int position, PicItem picItem);
    }

    public GridItemClickListener listener;

    public PicGridAdapter(Context context, List<PicItem> items) {
        super(context, items);
    }

    public void setData(List<PicItem> items) {
        // Keeps the given list reference. notifyDataSetChanged then makes the RecyclerView rebind
        // every cell from it.
        list = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String path(int position) {
        return ((PicItem) list.get(position)).getPath();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            // The item is read from the current list at click time, so after setData it comes from
            // the new list.
            listener.onItemClick(position, (PicItem) list.get(position));
        }
    }
}
