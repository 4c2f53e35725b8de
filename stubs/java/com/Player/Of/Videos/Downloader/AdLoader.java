package com.Player.Of.Videos.Downloader;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad, and the ad area stays
 * empty.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
