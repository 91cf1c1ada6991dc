/*
 * RecyclerView adapter over an untyped list. Each cell inflates item_pic, and Glide loads the
 * subclass's path into its ImageView behind a placeholder. A click calls the subclass's
 * onItemClick with the position the cell was bound to.
 */
package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of item_pic cells. Subclasses say where each image comes from and pass clicks on to their
 * own listener.
 */
public abstract class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public Context context;
    /**
     * A raw List, so subclasses can store names, URLs or PicItems. Each subclass's path casts or
     * formats its own element type.
     */
    public List list;

    public ImageAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /** The address Glide loads for this position. */
    public abstract String path(int position);

    public abstract void onItemClick(View view, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Runs on every bind, so a recycled cell's old image is replaced. The placeholder shows
        // until the new load finishes.
        Glide.with(context).load(path(position)).placeholder(R.mipmap.b).into(holder.image);
        // Replaces the listener from the cell's previous bind, so a click reports the position
        // this cell was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list directly, so a subclass that swaps the list must notify the adapter, as
        // PicGridAdapter.setData does.
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_pic);
        }
    }
}
