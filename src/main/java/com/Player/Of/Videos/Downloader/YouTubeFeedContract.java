/*
 * Names the provider authority and builds the channels and entries table URIs that the fetcher,
 * the screen and the tests write to and query.
 */
package com.Player.Of.Videos.Downloader;

import android.net.Uri;

/**
 * The URIs of YouTubeFeedProvider's two tables.
 */
public final class YouTubeFeedContract {

    public static final String AUTHORITY = "com.Player.Of.Videos.Downloader.provider.YouTubeFeed";

    private YouTubeFeedContract() {
    }

    public static final class FeedTable {
        /**
         * An insert here returns a URI with the row id appended, which the tests read with
         * ContentUris.parseId.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class ItemTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    }
}
