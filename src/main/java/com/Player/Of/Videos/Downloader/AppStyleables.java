package com.Player.Of.Videos.Downloader;

/**
 * The styleable attribute arrays the custom views read; index 0 of each is its one attribute.
 */
final class AppStyleables {

    private AppStyleables() {
    }

    static final class SlidingPanelStyles {
        static final int[] SlidingPanel = R.styleable.SlidingPanel;
        static final int[] TintableImageView = R.styleable.TintableImageView;
    }
}
