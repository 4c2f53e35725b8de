/*
 * Drives Youtube155324 under Robolectric against the real provider. Helpers write a channel row
 * for the configured feed URL with a chosen last_update age, and entries under it; then they open
 * the screen and pump the main looper while the loader fills the list. The tests cover
 * newest-first order and the tap Intent, and the refresh menu starting YouTubeService. They also
 * cover the two broadcasts toggling the refresh item's action view and stamping last_update, the
 * five-minute rule checked on resume, and the divider offsets.
 */
package com.Player.Of.Videos.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.FeedTable;
import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;

/** The feed screen, Youtube155324, over the provider. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

    /**
     * Each broadcast action is this prefix plus FEED_STARTING or FEED_PROCESSED.
     */
    private static final String PREFIX = "com.Player.Of.Videos.Downloader.intent.action.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Channel rows below use this URL as both title and link; the refresh test shows the screen
     * then refreshes that row's id.
     */
    private final String feedUrl = app.getString(R.string.Youtube155324_youtube_feed_url);

    /** The feed's channel row, last updated this many minutes ago. */
    private long channelUpdatedMinutesAgo(int minutes) {
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        // minutes * 60_000L is computed as a long, so large ages can't overflow int; 0 minutes
        // marks the feed as just refreshed.
        values.put("last_update", TimeUtils.format(new Date(System.currentTimeMillis() - minutes * 60_000L)));
        // parseId reads the new row's id from the returned content URI.
        return ContentUris.parseId(app.getContentResolver().insert(FeedTable.CONTENT_URI, values));
    }

    private void insertEntry(long channelId, String videoId, String pubdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("video_id", videoId);
        values.put("title", "Title " + videoId);
        values.put("description", "About " + videoId);
        values.put("pubdate", pubdate);
        app.getContentResolver().insert(ItemTable.CONTENT_URI, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen on a fresh feed with two entries and waits for both rows. */
    private RecyclerView openWithTwoEntries() throws InterruptedException {
        long channelId = channelUpdatedMinutesAgo(0);
        // pubdate uses TimeUtils text, so string order is time order and "newer" must be listed
        // first.
        insertEntry(channelId, "older", "2026-01-01 10:00:00.000");
        insertEntry(channelId, "newer", "2026-02-01 10:00:00.000");
        Youtube155324 activity = Robolectric.buildActivity(Youtube155324.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Up to 100 passes of 50 ms looper time plus a 50 ms real sleep, about ten seconds,
        // stopping once both rows are laid out.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFeedNewestFirstAndATapOpensTheVideo() throws Exception {
        RecyclerView list = openWithTwoEntries();
        // The list's context is the activity itself, so it can be cast back.
        Youtube155324 activity = (Youtube155324) list.getContext();

        assertEquals(app.getString(R.string.Youtube155324_activity_title),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("Title newer", text(list, 0, R.id.title));
        assertEquals("About newer", text(list, 0, R.id.description));
        // Only checked to be non-empty, since formatDate's output depends on the user's locale.
        assertNotEquals("", text(list, 0, R.id.date));
        assertEquals("Title older", text(list, 1, R.id.title));
        // A feed updated 0 minutes ago is fresh, so opening the screen starts no refresh.
        assertNull(shadowOf(app).getNextStartedService());

        // Row 1 holds the older entry, so the Intent must carry the video id "older".
        list.getChildAt(1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=older"), view.getData());
    }

    @Test
    public void refreshStartsTheServiceAndProcessedStampsTheFeed() {
        long channelId = channelUpdatedMinutesAgo(0);
        Youtube155324 activity = Robolectric.buildActivity(Youtube155324.class).setup().get();
        // Lets the loader and the freshness check settle before asserting that nothing started.
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(activity).clickMenuItem(R.id.refresh);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(YouTubeService.class.getName(), service.getComponent().getClassName());
        assertEquals(feedUrl, service.getStringExtra("URL"));
        assertEquals(channelId, service.getLongExtra("CHANNEL_ID", -1));
        // The refresh click clears last_update; the FEED_PROCESSED handling below writes it again.
        assertEquals("", lastUpdate(channelId));

        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        // Sent with CATEGORY_DEFAULT, the feed's URL and STARTING true; the screen answers by
        // giving the refresh item an action view.
        app.sendBroadcast(new Intent(PREFIX + "FEED_STARTING").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("URL", feedUrl).putExtra("STARTING", true));
        idle();
        assertNotNull(MenuItemCompat.getActionView(refresh));

        // FEED_PROCESSED removes that action view and writes a fresh last_update.
        app.sendBroadcast(new Intent(PREFIX + "FEED_PROCESSED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("URL", feedUrl).putExtra("STARTING", false));
        idle();
        assertNull(MenuItemCompat.getActionView(refresh));
        assertNotEquals("", lastUpdate(channelId));
    }

    private String lastUpdate(long channelId) {
        try (Cursor c = app.getContentResolver().query(
                ContentUris.withAppendedId(FeedTable.CONTENT_URI, channelId), null, null, null, null)) {
            // The channel row must exist; on an empty cursor, getString would throw.
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("last_update"));
        }
    }

    @Test
    public void refetchesOnlyFiveMinutesAfterTheLastUpdate() {
        // Four minutes is inside the five-minute window, so opening the screen starts no refresh.
        long channelId = channelUpdatedMinutesAgo(4);
        ActivityController<Youtube155324> screen = Robolectric.buildActivity(Youtube155324.class).setup();
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        ContentValues values = new ContentValues();
        // Six minutes puts the feed past the window; the screen sees this update only on its next
        // resume.
        values.put("last_update", TimeUtils.format(new Date(System.currentTimeMillis() - 6 * 60_000L)));
        app.getContentResolver().update(FeedTable.CONTENT_URI, values, "_id=?",
                new String[] { "" + channelId });
        // Pausing and resuming reruns the freshness check without recreating the activity.
        screen.pause().resume();
        assertEquals(feedUrl, shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void dividersGoBeforeEachRowAfterTheFirst() throws Exception {
        RecyclerView list = openWithTwoEntries();
        // The expected offset is the divider's thickness plus material_padding on each side of it.
        int padding = app.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        Drawable divider = list.getContext().obtainStyledAttributes(
                new int[] { android.R.attr.listDivider }).getDrawable(0);
        // Index 0 is the decoration the screen installed on its vertical list.
        RecyclerView.ItemDecoration vertical = list.getItemDecorationAt(0);
        RecyclerView.ItemDecoration horizontal = new SelectiveDividerItemDecoration(
                list.getContext(), null, LinearLayoutManager.HORIZONTAL);
        Rect first = new Rect();
        Rect second = new Rect();

        vertical.getItemOffsets(first, list.getChildAt(0), list, null);
        vertical.getItemOffsets(second, list.getChildAt(1), list, null);
        // The first row gets no offset, because dividers go only between rows.
        assertEquals(new Rect(), first);
        // For example, padding 16 and a 1-pixel divider give a top offset of 2*16+1 = 33 for the
        // second row.
        assertEquals(new Rect(0, 2 * padding + divider.getIntrinsicHeight(), 0, 0), second);

        horizontal.getItemOffsets(first, list.getChildAt(0), list, null);
        horizontal.getItemOffsets(second, list.getChildAt(1), list, null);
        assertEquals(new Rect(), first);
        assertEquals(new Rect(2 * padding + divider.getIntrinsicWidth(), 0, 0, 0), second);
    }
}
