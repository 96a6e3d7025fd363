/*
 * Gives every RecyclerView item the same gap on all four sides; the size is read once from a
 * dimension resource and converted to whole pixels.
 */
package com.app.cpsshop;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An equal gap around every item.
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context, @DimenRes int spaceRes) {
        space = context.getResources().getDimensionPixelSize(spaceRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offsets of neighbouring items add up, so two adjacent items sit 2 × space apart
        // while the list edges get only space.
        outRect.set(space, space, space, space);
    }
}
