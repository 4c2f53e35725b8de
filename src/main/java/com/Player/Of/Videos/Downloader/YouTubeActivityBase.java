/*
 * Base activity that shows the items of one YouTube feed in a RecyclerView and keeps that feed
 * fresh through YouTubeService. onCreate gets the URL from the subclass, sets up the list and
 * registers a receiver for the service's start broadcast. It then calls refreshFeed and starts
 * loader 1, whose cursor of the channel's items fills the adapter. refreshFeed inserts the feed
 * row and uses its last_update to decide whether a fetch is due. If one is due, it registers a
 * response receiver, clears last_update and starts the service. When the matching finished
 * broadcast arrives, that receiver hides progress, unregisters itself and stamps last_update.
 * onPause removes both receivers and stops the service, and onResume registers and refreshes
 * again.
 */
package com.Player.Of.Videos.Downloader;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends AndromoActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Index of this class in R.array.activity_000_classes, or -1 if it is not listed.
     */
    int activityIndex = -1;
    /**
     * Row id taken from the feed insert URI. It stays -1 until refreshFeed finds the row, and both
     * the loader's selection and the last_update writes use it.
     */
    private long channelId = -1;

    protected FeedAdapter adapter;

    /**
     * Set from getFeedUrl in onCreate. Both receivers compare broadcast URLs against it.
     */
    private String feedUrl;

    /**
     * Non-null while a fetch is in progress; refreshFeed returns early if it is set.
     */
    private YouTubeResponseReceiver responseReceiver;
    private YouTubeStartReceiver startReceiver;

    /**
     * Set when showProgress runs before the menu exists, so that onCreateOptionsMenu can show the
     * spinner later.
     */
    private boolean refreshPending;
    private MenuItem refreshItem;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * forced skips the five-minute check and the onFeedRefreshing callback.
     */
    public final void refreshFeed (boolean forced) {
        if (responseReceiver != null) {
            return;
        }

        if (feedUrl == null || feedUrl.equals("")) {
            return;
        }

        ContentResolver resolver = getContentResolver();

        final ContentValues initialValues = new ContentValues();
        initialValues.put("title", feedUrl);
        initialValues.put("link", feedUrl);

        // The URI returned by the insert is queried right away, and its id becomes channelId.
        Uri feedUri = resolver.insert(YouTubeFeedContract.FeedTable.CONTENT_URI, initialValues);
        String currentDate = TimeUtils.getCurrentDate();
        boolean feedNeedsFetching = false;

        Cursor channelCursor = resolver.query(feedUri, null, null, null, null);

        // If the row cannot be read, feedNeedsFetching stays false and no fetch starts.
        if (channelCursor != null && channelCursor.moveToFirst()) {
            channelId = ContentUris.parseId(feedUri);

            if (forced) {
                feedNeedsFetching = true;
            } else {
                // localUpdate comes from the database
                String localUpdate = channelCursor.getString(
                        channelCursor.getColumnIndexOrThrow("last_update"));
                if (localUpdate == null || localUpdate.equals("")) {
                    feedNeedsFetching = true;
                } else {

                    Date lastDate = TimeUtils.parseDate(localUpdate);
                    if (lastDate == null) {
                        feedNeedsFetching = true;
                    } else {
                        // Example: a last update at 10:00 allows the next fetch after 10:05. At
                        // 10:04 compareTo is positive, and at exactly 10:05 it is zero, so neither
                        // fetches; at 10:06 it is negative, so a fetch starts. If either date
                        // fails to parse, diff stays -1 and a fetch starts.
                        Calendar c = Calendar.getInstance();
                        c.setTime(lastDate);
                        c.add(Calendar.MINUTE, 5);
                        Date nextValidUpdate = c.getTime();
                        Date curDate = TimeUtils.parseDate(currentDate);
                        int diff = -1;
                        if (nextValidUpdate != null && curDate != null) {
                            diff = nextValidUpdate.compareTo(curDate);
                        }
                        if (diff < 0) {
                            feedNeedsFetching = true;
                        }
                    }
                }
            }
        }
        if (channelCursor != null) {
            channelCursor.close();
        }

        if (feedNeedsFetching) {
            if (!forced) {
                onFeedRefreshing();
            }

            // The receiver is registered before the service starts, so it is already listening
            // when the service broadcasts.
            IntentFilter intentFilter = new IntentFilter("com.Player.Of.Videos.Downloader.intent.action.FEED_PROCESSED");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            responseReceiver = new YouTubeResponseReceiver();
            registerReceiver(responseReceiver, intentFilter);

            // last_update is blanked first, so if the fetch never reports back, the next refresh
            // sees an empty value and fetches again.
            ContentValues values = new ContentValues();
            values.put("last_update", "");
            resolver.update(YouTubeFeedContract.FeedTable.CONTENT_URI, values,
                    "_id=?", new String[]{ "" + channelId });

            Intent intent = new Intent(this, YouTubeService.class);
            intent.putExtra("URL", feedUrl);
            intent.putExtra("CHANNEL_ID", channelId);
            intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
            startService(intent);
        } else {
            unregisterResponseReceiver();
        }
    }

    /**
     * Registers only once, so calling it from both onCreate and onResume does not add a second
     * receiver.
     */
    private void registerStartReceiver () {
        if (startReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.Player.Of.Videos.Downloader.intent.action.FEED_STARTING");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, intentFilter);
        }
    }

    protected abstract FeedAdapter createAdapter();

    protected abstract String getFeedUrl();

    protected abstract void stopLoadingUi();

    protected abstract void onFeedRefreshing();

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Swaps the refresh item for a spinner; if the menu has not been created yet, it only records
     * that a spinner is pending.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    /**
     * Also calls the subclass's stopLoadingUi and clears any pending spinner.
     */
    protected final void hideProgress() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, null);
        }
        stopLoadingUi();
        refreshPending = false;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedUrl = getFeedUrl();

        // Compares the full class name with the package prefix plus each entry; an entry "Foo"
        // matches the class "<package>.Foo".
        if (activityIndex == -1) {
            String[] listItems = getResources().getStringArray(R.array.activity_000_classes);
            String myName = this.getClass().getName();
            String packagePrefix = getPackageName() + ".";
            for (int i = 0, len = listItems.length; i < len; i++) {
                if (myName.equals(packagePrefix + listItems[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        // R.id.recycler must already be in the content view at this point.
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new SelectiveDividerItemDecoration(this, null, LinearLayoutManager.VERTICAL));
        adapter = createAdapter();
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        registerStartReceiver();
        // The refresh runs before the loader starts, so channelId is already set when
        // onCreateLoader builds its selection.
        refreshFeed(false);
        if (feedUrl != null && !feedUrl.equals("")) {
            getSupportLoaderManager().initLoader(1, null, this);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /**
     * Example: with channel id 7 and a stored date, the selection becomes "channel_id = ? AND
     * last_update >= ?" with arguments 7 and that date. Without a stored date, only the channel
     * filter is used.
     */
    @Override public android.support.v4.content.Loader<Cursor> onCreateLoader (int id, Bundle bundle) {
        String[] columns = new String[] {
                "_id",
                "title",
                "video_id",
                "description",
                "pubdate",
                "thumb",
        };
        String select = "channel_id = ?";
        String cid = Long.toString(channelId);
        String[] selectArgs = new String[] { cid };

        String lastUpdate = null;
        SharedPreferences prefs = getSharedPreferences("com.Player.Of.Videos.Downloader.YouTubeRefreshDates", Context.MODE_PRIVATE);
        if (prefs != null) {
            lastUpdate = prefs.getString(cid, null);
        }
        if (lastUpdate != null) {
            select += " AND last_update >= ?";
            selectArgs = new String[] { cid, lastUpdate };
        }

        return new android.support.v4.content.CursorLoader(this,
                YouTubeFeedContract.ItemTable.CONTENT_URI,
                columns,
                select,
                selectArgs,
                null);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        refreshItem = menu.findItem(R.id.refresh);
        // Shows the spinner that was requested before the menu existed.
        if (refreshPending) showProgress();
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only loader id 1 is used; its cursor replaces the one the adapter holds.
     */
    @Override public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor c = (Cursor) data;
        switch (loader.getId()) {
            case 1:
                adapter.swapCursor(c);
                break;
        }
    }

    @Override public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Swapping in null lets the adapter drop the cursor that the loader is about to release.
        adapter.swapCursor(null);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                refreshFeed(true);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes both receivers, clears the progress UI and stops the service, so any fetch still
     * running has no listener after this.
     */
    @Override protected void onPause() {
        super.onPause();

        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        unregisterResponseReceiver();
        hideProgress();

        stopService(new Intent(this, YouTubeService.class));
    }

    @Override protected void onResume() {
        super.onResume();

        registerStartReceiver();
        // After onCreate, this second refreshFeed returns early if a fetch is already in progress,
        // because responseReceiver is then set.
        refreshFeed(false);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Shows progress only when the broadcast URL equals this activity's feed URL.
     */
    public class YouTubeStartReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            if (url != null) {
                if (url.equals(feedUrl)) {
                    showProgress();
                }
            }
        }
    }

    public class YouTubeResponseReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("URL");
            // With STARTING true the broadcast marks the start of a fetch; when it is absent or
            // false, the broadcast marks the end.
            boolean starting = intent.getBooleanExtra("STARTING", false);

            if (intent.getAction().equals("com.Player.Of.Videos.Downloader.intent.action.FEED_STARTING")) {
                showProgress();
            } else if (url != null) {
                if (url.equals(feedUrl)) {
                    if (starting) {
                        showProgress();
                    }
                    else {
                        hideProgress();
                        unregisterResponseReceiver();

                        // Stamping the current time means any refreshFeed in the next five minutes
                        // will skip fetching unless it is forced.
                        String currentDate = TimeUtils.getCurrentDate();
                        ContentResolver resolver = getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("last_update", currentDate);
                        resolver.update(YouTubeFeedContract.FeedTable.CONTENT_URI, values,
                                "_id=?", new String[]{ "" + channelId });
                    }
                }
            }
        }
    }
}
