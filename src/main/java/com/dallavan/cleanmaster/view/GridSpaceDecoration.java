/*
 * Insets every item of a RecyclerView by the same number of pixels on all four sides. Neighbouring
 * items end up two insets apart, while items at the list's edges get one.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space, given as a dimension resource, around each item of a grid.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceDecoration(Context context, int dimenResource) {
        // Read once here and rounded to whole pixels.
        space = context.getResources().getDimensionPixelSize(dimenResource);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
