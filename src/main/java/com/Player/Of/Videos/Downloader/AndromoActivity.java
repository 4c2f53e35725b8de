/*
 * Gives the app's screens a shared start-up: a subclass supplies its layout and answers the flag
 * methods, and onCreate uses them to install the layout, adopt R.id.toolbar as the support action
 * bar, and show the Up arrow. FeedAdapter casts its context to this type to reach
 * getItemBindingUtils.
 */
package com.Player.Of.Videos.Downloader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: sets the screen's layout and makes its Toolbar the action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    public abstract ItemBindingUtilsBase getItemBindingUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findViewById, or the toolbar lookup
        // finds nothing.
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        // This is null when no toolbar was adopted and the theme has no action bar, so the Up
        // setting is skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Tells whether a screen has a parent screen to go up to.
     */
    public static class ParentChecker {
        public boolean isAllowed(Activity activity, String theme) {
            // The answer rests only on whether NavUtils finds a parent activity name, whatever
            // theme is passed.
            return NavUtils.getParentActivityName(activity) != null;
        }
    }
}
