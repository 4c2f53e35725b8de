/*
 * Runs YouTubeService and its fetching against a local HTTP server that imitates the YouTube Data
 * API, then reads the item table through the content provider to check what was stored. setUp
 * starts the server on a free port before each test, and tearDown stops it. refresh runs one feed
 * update synchronously, so each test can seed rows, refresh and then assert on rows, broadcasts
 * and the latest toast. The server's routing decides every outcome: API key check first, then
 * channels, the UU1 playlist and search, and 404 for the rest.
 */
package com.Player.Of.Videos.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** YouTubeService and FeedFetcher against a local API that answers from a few lines of data. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeServiceTest {

    /**
     * v1 is listed before v2 here, and the tests expect that same order back from videoIds.
     */
    private static final String PLAYLIST = "{\"items\":["
            + video("v1", "2026-01-02T10:00:00Z") + "," + video("v2", "2026-01-01T10:00:00Z") + "]}";

    private HttpServer server;
    private String api;
    private Application app;

    private static String video(String id, String published) {
        return "{\"id\":{\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"Title " + id
                + "\",\"description\":\"About " + id + "\",\"publishedAt\":\"" + published
                + "\",\"thumbnails\":{\"high\":{\"url\":\"http://thumbs/" + id + "\"}},"
                + "\"resourceId\":{\"videoId\":\"" + id + "\"}}}";
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into api once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers every path under this prefix, so the endpoint name alone picks the
        // reply.
        server.createContext("/youtube/v3/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            int code = 200;
            String body;
            // The key check comes before routing, so any endpoint without key=k gets the 403 error
            // body. Every URL in these tests has a query string, which this line needs.
            if (!query.contains("key=k")) {
                code = 403;
                body = "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}";
            } else if (path.endsWith("/channels")) {
                // A channels lookup always names UU1 as the uploads playlist, so the service must
                // follow it with a playlistItems request to get videos.
                body = "{\"items\":[{\"contentDetails\":{\"relatedPlaylists\":{\"uploads\":\"UU1\"}}}]}";
            } else if (path.endsWith("/playlistItems") && query.contains("playlistId=UU1")) {
                body = PLAYLIST;
            } else if (path.endsWith("/search")) {
                // The first search hit is a channel with no videoId; only s1 is expected to be
                // stored, so such hits must be skipped.
                body = "{\"items\":[{\"id\":{\"kind\":\"youtube#channel\"},\"snippet\":{}},"
                        + video("s1", "2026-01-03T10:00:00Z") + "]}";
            } else {
                code = 404;
                // The body is not JSON, and the expected toast names only the status and host.
                body = "not json";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client sees a fixed-length response.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
        app = RuntimeEnvironment.getApplication();
        // Granted so the service's network-state check can run under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Static state outlives a single test, so this flag is cleared before each one.
        NetworkUtils.permissionChecked = false;
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees its port before the next test.
        server.stop(0);
    }

    private void refresh(String url, long channelId) {
        // Every refresh asks for rows missing from the feed to be removed, which
        // playlistRefreshReplacesTheChannelsEntriesAndBroadcasts depends on.
        Intent intent = new Intent(app, YouTubeService.class).putExtra("URL", url)
                .putExtra("CHANNEL_ID", channelId).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
        // Calling onHandleIntent directly runs the fetch on the test thread, so it has finished
        // when this returns.
        Robolectric.buildService(YouTubeService.class, intent).create().get().onHandleIntent(intent);
        // Runs work the service posted to the main thread, such as toasts, before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> videoIds(long channelId) {
        List<String> ids = new ArrayList<>();
        // Sort order is null, so the list keeps the provider's default order.
        try (Cursor c = app.getContentResolver().query(ItemTable.CONTENT_URI,
                new String[] { "video_id" }, "channel_id=?", new String[] { "" + channelId }, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private void insertEntry(long channelId, String videoId, String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("video_id", videoId);
        values.put("last_update", lastUpdate);
        app.getContentResolver().insert(ItemTable.CONTENT_URI, values);
    }

    @Test
    public void playlistRefreshReplacesTheChannelsEntriesAndBroadcasts() {
        // The "gone" row of channel 7 is not in the feed and must be removed, while the row of
        // channel 9 shows the removal is limited to one channel.
        insertEntry(7, "gone", "2000-01-01 00:00:00.000");
        insertEntry(9, "other", "2000-01-01 00:00:00.000");
        String url = api + "playlistItems?part=snippet&playlistId=UU1&key=k";

        refresh(url, 7);

        assertEquals(Arrays.asList("v1", "v2"), videoIds(7));
        assertEquals(Arrays.asList("other"), videoIds(9));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.Player.Of.Videos.Downloader.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals("com.Player.Of.Videos.Downloader.intent.action.FEED_PROCESSED", sent.get(1).getAction());
        assertEquals(url, sent.get(0).getStringExtra("URL"));
        assertEquals(url, sent.get(1).getStringExtra("URL"));
        // A successful refresh shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelsFeedStoresItsUploadsPlaylist() {
        refresh(api + "channels?part=contentDetails&id=C1&key=k", 3);
        assertEquals(Arrays.asList("v1", "v2"), videoIds(3));
        try (Cursor c = app.getContentResolver().query(ItemTable.CONTENT_URI, null,
                "video_id='v1'", null, null)) {
            c.moveToFirst();
            assertEquals("Title v1", c.getString(c.getColumnIndexOrThrow("title")));
            assertEquals("About v1", c.getString(c.getColumnIndexOrThrow("description")));
            assertEquals("http://thumbs/v1", c.getString(c.getColumnIndexOrThrow("thumb")));
            // The API timestamp 2026-01-02T10:00:00Z is stored as 2026-01-02 10:00:00.000.
            assertEquals("2026-01-02 10:00:00.000", c.getString(c.getColumnIndexOrThrow("pubdate")));
        }
    }

    @Test
    public void searchFeedStoresTheVideosFound() {
        refresh(api + "search?part=snippet&q=x&key=k", 4);
        assertEquals(Arrays.asList("s1"), videoIds(4));
    }

    @Test
    public void failedFetchesShowTheFetchersError() {
        refresh(api + "videos?part=snippet&key=k", 5);
        assertEquals("Feed error 51: unknown feed type", ShadowToast.getTextOfLatestToast());

        refresh(api + "playlistItems?part=snippet&playlistId=UU1", 5);
        assertEquals("The request is missing a valid API key.", ShadowToast.getTextOfLatestToast());

        refresh(api + "playlistItems?part=snippet&playlistId=UU2&key=k", 5);
        assertEquals("HTTP 404 from 127.0.0.1", ShadowToast.getTextOfLatestToast());
        // None of the three failures stores a row for channel 5.
        assertEquals(new ArrayList<String>(), videoIds(5));
    }

    @Test
    public void noDataConnectionShowsItsMessage() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This row survives because a refresh with no connection removes nothing.
        insertEntry(6, "kept", "2000-01-01 00:00:00.000");
        refresh(api + "playlistItems?part=snippet&playlistId=UU1&key=k", 6);
        assertEquals(app.getString(R.string.no_data_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("kept"), videoIds(6));
    }

    @Test
    public void destroyingTheServiceEndsItsWorkerThread() throws InterruptedException {
        // Taking the thread set before create lets the loop find only the worker thread that this
        // service started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ServiceController<YouTubeService> service = Robolectric.buildService(YouTubeService.class).create();
        Thread worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().equals("IntentService[YouTubeService]")) {
                worker = thread;
            }
        }
        service.destroy();
        // Waits up to 5 seconds for the worker to stop after destroy.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
