/*
 * RecyclerView adapter that inflates item_vip for each VipItem and fills in its icon and name. The
 * Holder finds both views once, so each bind only sets values.
 */
package com.bralerix.loverheader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.R;

import java.util.List;

import beans.VipItem;

/**
 * The row of member benefits on OrderActivity.
 */
public class VipHorAdapter extends RecyclerView.Adapter<VipHorAdapter.Holder> {

    public Context context;
    /**
     * Held by reference, so after changing the list the owner must notify the adapter before the
     * rows redraw.
     */
    public List<VipItem> list;

    public VipHorAdapter(Context context, List<VipItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VipItem item = list.get(position);
        // The int from VipItem is used directly as a drawable resource id.
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        /**
         * The two lookups run once per inflated cell, not on every bind.
         */
        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_vip_icon);
            name = itemView.findViewById(R.id.tv_vip_name);
        }
    }
}
