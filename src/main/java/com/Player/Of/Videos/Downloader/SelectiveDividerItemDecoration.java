/*
 * Draws a divider drawable between RecyclerView items and reserves room for it, and each view
 * holder can choose whether it gets one. The constructor reads the theme's list divider and checks
 * the orientation. getItemOffsets and onDraw both ask shouldDrawDivider, so the space they reserve
 * and the dividers they paint are decided the same way. Edge padding is added before the first
 * counted item and after the last one. Each divided item also gets the standard padding added to
 * its divider offset.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Answer for holders that do not implement DividerFilter; nothing in this class assigns it, so
     * it stays false.
     */
    private boolean defaultDividerEnabled;
    private Drawable divider;
    private int orientation;

    /**
     * Pixel size of R.dimen.material_padding, added to the leading offset of every item that gets
     * a divider.
     */
    private int padding;
    private int edgePadding;
    /**
     * When true, the start edge padding goes to position 1 instead of position 0; the constructor
     * sets it to true.
     */
    private boolean skipFirstItem;

    public SelectiveDividerItemDecoration(Context context, AttributeSet attrs,
                                          int orientation) {
        // The attribute set may be null, as YouTubeActivityBase passes, so the divider then comes
        // from the theme's listDivider.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = typedArray.getDrawable(0);
        typedArray.recycle();

        // Only the two LinearLayoutManager constants are accepted, because both offsets and
        // drawing branch on VERTICAL versus everything else.
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
        skipFirstItem = true;

        padding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        edgePadding = padding;
    }

    /**
     * The holder's own DividerFilter answer takes priority over the default.
     */
    private boolean shouldDrawDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof DividerFilter) {
            DividerFilter filter = (DividerFilter) holder;
            return filter.isDividerEnabled();
        }

        return defaultDividerEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Example, vertical, padding 16, divider height 2, five items: position 0 gets (0,0);
        // position 1 gets top 16+16+2=34; position 4 gets top 16+2=18 and bottom 16.
        int position = parent.getChildLayoutPosition(view);
        int startEdgePadding = 0;
        int endEdgePadding = 0;

        // The else-if means an item that is both the first counted item and the last (two items in
        // all) gets only the start edge padding.
        if (position == (skipFirstItem ? 1 : 0)) {
            startEdgePadding = edgePadding;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            endEdgePadding = edgePadding;
        }

        // Position 0 never gets a divider, whatever its holder says.
        if (position > 0 && shouldDrawDivider(view, parent)) {
            startEdgePadding += padding;
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, startEdgePadding + divider.getIntrinsicHeight(), 0, endEdgePadding);
            } else {
                outRect.set(startEdgePadding + divider.getIntrinsicWidth(), 0, endEdgePadding, 0);
            }
        } else {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, startEdgePadding, 0, endEdgePadding);
            } else {
                outRect.set(startEdgePadding, 0, endEdgePadding, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left;
        int right;
        int top;
        int bottom;

        // A vertical divider spans the list's width inside its horizontal padding and is as tall
        // as the drawable's intrinsic height.
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            int dividerHeight = divider.getIntrinsicHeight();
            // Starting at child index 1 skips the first attached child, which is the first visible
            // view and not necessarily adapter position 0.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The translation is rounded to the nearest pixel so the divider moves along
                    // with a child that is being animated.
                    int transY = (int) (child.getTranslationY() + 0.5f);
                    top = child.getTop() - params.topMargin + transY;
                    bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        } else { //horizontal
            // In horizontal mode, the same steps are applied with the axes swapped, using the
            // intrinsic width as the divider thickness.
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            int dividerWidth = divider.getIntrinsicWidth();
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int transX = (int) (child.getTranslationX() + 0.5f);
                    left = child.getLeft() - params.leftMargin + transX;
                    right = left + dividerWidth;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }
    }

    /**
     * View holders implement this to switch the divider on or off for their own item.
     */
    public interface DividerFilter {
        boolean isDividerEnabled();
    }
}
