package com.bralerix.loverheader.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a 3-column grid: space px between columns (none at the outer edges) and below each
 * row. Every cell gives up the same width, so the columns stay equal.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;
    public int columns;

    public SpaceItemDecoration(int space) {
        this(space, 3);
    }

    protected SpaceItemDecoration(int space, int columns) {
        this.space = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1), seen during removal animations, is treated as column 0.
        int column = Math.max(parent.getChildAdapterPosition(view), 0) % columns;
        outRect.left = column * space / columns;
        // With space 30 and 3 columns, columns 0, 1 and 2 get left/right 0/20, 10/10 and 20/0, so
        // each gives up 20 px.
        outRect.right = space - (column + 1) * space / columns;
        outRect.bottom = space;
    }
}
