/*
 * Pads every item by the same pixel count on all four sides, so two neighbouring items end up
 * twice that distance apart while the grid's outer edge gets it once.
 */
package com.prisanex.rose;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same spacing, in pixels, on every side of each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
