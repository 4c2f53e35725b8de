/*
 * An ImageView that tints its drawable with a color state list through a color filter. Both
 * constructors set the blend mode to SRC_IN, then read the tint attribute and apply it. applyTint
 * picks the color that matches the current drawable state. drawableStateChanged reapplies it
 * whenever the list changes with state, so states such as pressed can change the tint. setTintList
 * replaces both the list and the mode from code.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintMode = PorterDuff.Mode.SRC_IN;
        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintMode = PorterDuff.Mode.SRC_IN;
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint() {
        if (tintList != null) {
            // When no state in the list matches, the color is 0, which is fully transparent.
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TintTypedArray attributes;

        // If a referenced resource is not found, loading stops and the view has no tint.
        try {
            if (context != null) {
                attributes = TintTypedArray.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.TintableImageView,
                        defStyleAttr, 0);

                // Prefer a referenced color resource, else read the color list directly
                int id = attributes.getResourceId(R.styleable.TintableImageView_tint, 0);

                // A non-zero id means the attribute points to a resource, which AppCompatResources
                // resolves as a color state list.
                if (id != 0) {
                    tintList = AppCompatResources.getColorStateList(context, id);
                } else {
                    tintList = attributes.getColorStateList(R.styleable.TintableImageView_tint);
                }

                attributes.recycle();
                applyTint();
            }
        }

        catch (Resources.NotFoundException e) {
            return;
        }
    }

    /**
     * Passing a null list removes the color filter; the mode is stored in either case and used by
     * later state changes.
     */
    public final void setTintList(ColorStateList tint, PorterDuff.Mode mode) {
        tintList = tint;
        tintMode = mode;

        if (tint != null) {
            super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
            invalidate();
        } else {
            super.clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list that is not stateful gives the same color in every state, so there is nothing to
        // reapply.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}
