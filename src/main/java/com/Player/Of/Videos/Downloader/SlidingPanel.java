/*
 * A LinearLayout that fades out before it becomes GONE. The constructor loads R.anim.fade, gives
 * it the styled duration and attaches animationListener. Calling setVisibility(GONE) on a visible
 * panel sets animating and starts the fade. When the fade ends, the listener calls
 * setVisibility(GONE) again, and because animating is true this call takes the plain branch, which
 * really hides the view and clears the flag. Visibility is saved in SavedState and restored
 * without the fade.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    /**
     * The constructor overwrites this with the styled value.
     */
    private int duration = 300;
    /**
     * True from the start of the fade until the next setVisibility call, which then goes straight
     * to the superclass.
     */
    private boolean animating = false;
    private Animation fadeAnimation = null;

    /**
     * Hides the panel once the animation has ended.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public final void onAnimationEnd( final Animation animation ) {
            setVisibility( View.GONE );
        }

        @Override
        public final void onAnimationRepeat( final Animation animation ) {
            // Do nothing
        }

        @Override
        public final void onAnimationStart( final Animation animation ) {
            // Do nothing
        }
    };

    public SlidingPanel( final Context context, final AttributeSet attrs ) {
        super( context, attrs );

        final TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SlidingPanel, 0, 0);
        // When the duration attribute is absent, the duration falls back to 300 ms.
        duration = typedArray.getInt(R.styleable.SlidingPanel_duration, 300);
        typedArray.recycle();

        // Every fade uses this one shared Animation object, so its duration and listener are set
        // only here.
        fadeAnimation = AnimationUtils.loadAnimation( context, R.anim.fade );
        fadeAnimation.setDuration( duration );
        fadeAnimation.setAnimationListener( animationListener );
    }

    /**
     * Hiding a visible panel fades it out first; the listener's call at the fade's end hides it.
     */
    @Override
    public void setVisibility( final int visibility ) {
        // Any other visibility, or hiding a panel that is not visible, is applied at once with no
        // fade.
        if ( visibility == View.GONE && getVisibility() == View.VISIBLE && !animating ) {
            animating = true;
            startAnimation( fadeAnimation );
        } else {
            // This branch also ends a fade: the listener's GONE call lands here, and so does a
            // second GONE requested while the fade is still running.
            animating = false;
            super.setVisibility( visibility );
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState( super.onSaveInstanceState() );
        state.visibility = getVisibility();
        return state;
    }

    @Override
    protected void onRestoreInstanceState( final Parcelable state ) {
        // The cast assumes the state was produced by onSaveInstanceState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState( savedState.getSuperState() );
        // Calling super skips the fade, so a panel restored as GONE does not animate.
        super.setVisibility( savedState.visibility );
    }

    /**
     * Carries the panel's visibility along with the state of the superclass.
     */
    static class SavedState extends View.BaseSavedState {

        int visibility;

        SavedState( final Parcelable superState ) {
            super( superState );
        }

        /**
         * This must read fields in the same order that writeToParcel writes them: the superclass
         * state first, then visibility.
         */
        private SavedState( final Parcel in ) {
            super( in );
            visibility = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel destination, final int flags ) {
            super.writeToParcel( destination, flags );
            destination.writeInt( visibility );
        }

        /**
         * Parcelable requires a static CREATOR so that the system can rebuild SavedState from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel( final Parcel in ) {
                return new SavedState( in );
            }

            @Override
            public SavedState[] newArray( final int size ) {
                return new SavedState[size];
            }
        };
    }
}
