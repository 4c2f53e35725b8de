/*
 * Exercises YouTubeFeedProvider through the application's ContentResolver. Inserting a channel or
 * entry that already exists returns the same URI and keeps one row with the newer values. Unknown
 * paths, and inserts on a single-row URI, throw IllegalArgumentException. Creating the provider
 * prunes any channel holding more than 200 entries to its newest 100 and leaves smaller channels
 * untouched.
 */
package com.Player.Of.Videos.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.FeedTable;
import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** YouTubeFeedProvider as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insertEntry(long channelId, String videoId, String title, String pubdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("video_id", videoId);
        values.put("title", title);
        values.put("pubdate", pubdate);
        return resolver.insert(ItemTable.CONTENT_URI, values);
    }

    private Cursor entries(long channelId) {
        // entrieslist/ followed by a channel id lists that channel's entries, newest pubdate
        // first, as the cursor order in the pruning test shows.
        return resolver.query(Uri.parse("content://" + YouTubeFeedContract.AUTHORITY + "/entrieslist/"
                + channelId), new String[] { "title", "pubdate" }, null, null, null);
    }

    @Test
    public void insertingTheSameRowAgainKeepsOneRow() {
        ContentValues channel = new ContentValues();
        channel.put("title", "feed");
        channel.put("link", "http://feed");
        Uri first = resolver.insert(FeedTable.CONTENT_URI, channel);
        // Changing last_update alone still maps to the same channel row.
        channel.put("last_update", "later");
        assertEquals(first, resolver.insert(FeedTable.CONTENT_URI, channel));
        channel.put("title", "renamed feed");
        // Even a changed title returns the first URI, so the title is not what tells channels
        // apart.
        assertEquals(first, resolver.insert(FeedTable.CONTENT_URI, channel));
        try (Cursor c = resolver.query(FeedTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        Uri entry = insertEntry(1, "x", "one", "2026-01-01 00:00:00.000");
        // Only the title differs, and the query below returns "two", so a repeat insert replaces
        // the values instead of being ignored.
        assertEquals(entry, insertEntry(1, "x", "two", "2026-01-01 00:00:00.000"));
        try (Cursor c = entries(1)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("two", c.getString(0));
        }
        // The single-entry URI reports an item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.andromo.youtubefeed.entry", resolver.getType(entry));
    }

    @Test
    public void unknownUriThrows() {
        Uri unknown = Uri.parse("content://" + YouTubeFeedContract.AUTHORITY + "/videos");
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(Uri.withAppendedPath(FeedTable.CONTENT_URI, "1"), new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void startPrunesAChannelAbove200EntriesToItsNewest100() {
        ContentValues channel = new ContentValues();
        channel.put("title", "feed");
        channel.put("link", "http://feed");
        resolver.insert(FeedTable.CONTENT_URI, channel);
        // 201 entries one minute apart, with t200 the newest; 201 is the smallest count above 200.
        for (int i = 0; i < 201; i++) {
            insertEntry(1, "v" + i, "t" + i, TimeUtils.format(new Date(1_700_000_000_000L + i * 60_000L)));
        }
        // A second channel with one old entry checks that pruning is per channel.
        insertEntry(2, "w", "kept", "2000-01-01 00:00:00.000");

        // Creating a provider instance runs its start-up code, which prunes the rows already
        // stored.
        Robolectric.setupContentProvider(YouTubeFeedProvider.class, YouTubeFeedContract.AUTHORITY);

        try (Cursor c = entries(1)) {
            assertEquals(100, c.getCount());
            c.moveToFirst();
            // Newest first, t200 down to t101 are exactly the newest 100, so t0 through t100 were
            // deleted.
            assertEquals("t200", c.getString(0));
            c.moveToLast();
            assertEquals("t101", c.getString(0));
        }
        try (Cursor c = entries(2)) {
            assertEquals(1, c.getCount());
        }
    }
}
