/*
 * Reserves size pixels to the right of and below each child in getItemOffsets. onDraw, which runs
 * before the children draw, fills those strips with a light-grey paint.
 */
package com.bralerix.loverheader.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 1 dp grey lines right of and below every cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    public int size;
    public Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        // Example: a density of 2.75 rounds to 3 px. A density below 0.5 would round to 0, so max
        // keeps the line at least 1 px wide.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip extends down to bottom + size, so it also fills the corner square
            // where the two strips meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
