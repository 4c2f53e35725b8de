/*
 * Checks two custom views built from attribute sets, with no layout inflated. SlidingPanel turns
 * setVisibility(GONE) into a fade whose length comes from R.attr.duration, and becomes GONE only
 * once the fade has run. Its saved state restores that visibility with no animation.
 * TintableImageView turns its tint into an SRC_IN color filter that follows the drawable state and
 * disappears when the tint list is cleared.
 */
package com.Player.Of.Videos.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SlidingPanel and TintableImageView made from layout attributes. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A started plain Activity supplies the theme and resources both views need.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void panelFadesOverItsDurationThenHidesAndKeepsVisibilityAcrossRestore() {
        SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.duration, "500").build());

        // Hiding starts the fade but keeps the panel visible until the fade ends.
        panel.setVisibility(View.GONE);
        Animation fade = panel.getAnimation();
        assertEquals(500, fade.getDuration());
        assertEquals(View.VISIBLE, panel.getVisibility());
        long start = AnimationUtils.currentAnimationTimeMillis();
        // The first call starts the animation at start; the second lands 1 ms after the 500 ms
        // duration, so the animation ends and the panel is hidden.
        fade.getTransformation(start, new Transformation());
        fade.getTransformation(start + 501, new Transformation());
        assertEquals(View.GONE, panel.getVisibility());

        // Round-trips the state through a Parcel, rewinding to position 0 before reading it back.
        Parcel parcel = Parcel.obtain();
        panel.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Parcelable saved = SlidingPanel.SavedState.CREATOR.createFromParcel(parcel);
        // A panel built with no attributes shows that the restored visibility comes from the saved
        // state alone, without replaying the fade.
        SlidingPanel restored = new SlidingPanel(activity, null);
        restored.onRestoreInstanceState(saved);
        assertEquals(View.GONE, restored.getVisibility());
        assertNull(restored.getAnimation());
    }

    @Test
    public void imageTintFollowsItsStateAndCanBeCleared() {
        TintableImageView image = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "#ffff0000").build());
        // A single tint color gives an SRC_IN filter of that color.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        // The empty state set matches any state and acts as the default, so the tint is GREEN
        // until pressed and BLUE while pressed.
        image.setTintList(new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { Color.BLUE, Color.GREEN }), PorterDuff.Mode.SRC_IN);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), image.getColorFilter());
        image.setPressed(true);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        // Clearing the tint list removes the filter instead of keeping the last color.
        image.setTintList(null, PorterDuff.Mode.SRC_IN);
        assertNull(image.getColorFilter());
    }
}
