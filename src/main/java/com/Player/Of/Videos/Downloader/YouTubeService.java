/*
 * Refreshes one feed per intent on the IntentService worker thread. It broadcasts that a refresh
 * is starting, stores the refresh time for the channel, checks for a data connection, then hands
 * the URL to FeedFetcher according to the URL's last path segment. Failures are shown as toasts
 * posted through a Handler made in onCreate. After a successful fetch it can delete the channel's
 * entries that were not written during this refresh, and when the static runningCount is back at
 * zero it broadcasts that processing finished.
 */
package com.Player.Of.Videos.Downloader;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;

public class YouTubeService extends IntentService {

  /**
   * Static, so it is shared by every instance in the process. It is raised before the fetch and
   * lowered after it, and FEED_PROCESSED is sent only when it returns to zero.
   */
  private static int runningCount = 0;

  /**
   * Set anew from each intent's extras in onHandleIntent.
   */
  private long channelId = -1;
  private String feedUrl = "";
  private Handler handler = null;
  /**
   * Holds the application context rather than the service, and shows one short toast when run.
   */
  private static final class ToastRunnable implements Runnable {
    private final String message;
    private final Context appContext;

    public ToastRunnable(String message, Context context){
      this.message = message;
      appContext = context.getApplicationContext();
    }

    @Override
    public final void run() {
      if(appContext!=null){
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
      }
    }
  }

  public YouTubeService(){
    super("YouTubeService");
  }

  private void showToast(String message){
    if(handler != null){

      // onHandleIntent runs on a worker thread. The toast is therefore posted to this handler,
      // which onCreate binds to the thread it runs on, the service's main thread. Before onCreate,
      // handler is null and messages are dropped.
      handler.post(new ToastRunnable(message, getApplicationContext()));
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    handler = new Handler();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // An intent without extras does nothing and sends no broadcasts.
    Bundle extras = intent.getExtras();
    feedUrl = "";
    if(extras!=null){
      // getLong returns 0 when CHANNEL_ID is missing.
      channelId = extras.getLong("CHANNEL_ID");
      feedUrl = extras.getString("URL");
      Intent feedCheckStartingIntent = new Intent();
      feedCheckStartingIntent.setAction("com.Player.Of.Videos.Downloader.intent.action.FEED_STARTING");
      feedCheckStartingIntent.addCategory(Intent.CATEGORY_DEFAULT);
      feedCheckStartingIntent.putExtra("URL", feedUrl);
      feedCheckStartingIntent.putExtra("STARTING", true);
      sendBroadcast(feedCheckStartingIntent);

      runningCount = runningCount + 1;

      // Captured before fetching. Entries written during this run get a later last_update, so the
      // delete below removes only entries this refresh did not write, provided TimeUtils.now
      // strings sort in time order.
      String refreshStart = TimeUtils.now();
      String channelKey = String.valueOf(channelId);

      // Store last refresh time for channel
      SharedPreferences sharedPref = getSharedPreferences("com.Player.Of.Videos.Downloader.YouTubeRefreshDates", Context.MODE_PRIVATE);
      if (sharedPref != null) {
        SharedPreferences.Editor editor = sharedPref.edit();
        if (editor != null) {
          editor.putString(channelKey, refreshStart);
          editor.commit();
        }
      }

      ContentResolver contentResolver = getContentResolver();
      boolean hasDataConnection;
      boolean isSuccess = false;
      if (NetworkUtils.skipsConnectionCheck("http://www.youtube.com/") == false){
        // The permission is checked once per process, and the result is cached in static
        // NetworkUtils fields.
        if (NetworkUtils.permissionChecked == false) {
          NetworkUtils.hasNetworkPermission = getApplicationContext().checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
          NetworkUtils.permissionChecked = true;
        }
        if (NetworkUtils.hasNetworkPermission == true) {
          ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
          // No active network counts as no connection.
          hasDataConnection = currentNetworkInfo == null ? false : currentNetworkInfo.isConnected();
        } else {
          hasDataConnection = false;
        }
      } else {
        // When skipsConnectionCheck returns true, the fetch is attempted without checking the
        // network.
        hasDataConnection = true;
      }

     if(hasDataConnection == true){
       FeedFetcher fetcher = new FeedFetcher(this);

       if(feedUrl != null && !feedUrl.equals("")){
         if(fetcher.parser!=null) {
           Uri feedUri = Uri.parse(feedUrl);
           if (feedUri != null) {
             String feedType = feedUri.getLastPathSegment();
             // Chooses the fetch by the last path segment: "channels" gives 0, "playlistItems" 1,
             // "search" 2, and anything else or an empty segment gives -1. The query string is not
             // part of the segment.
             int feedTypeIndex = feedType != null && !feedType.equals("") ? feedType.equals("channels") ? 0 :
                     (feedType.equals("playlistItems") ? 1 : (feedType.equals("search") ? 2 : (-1))) :
                     (-1);
             switch (feedTypeIndex) {
               case 0: // channel
                 isSuccess = fetcher.fetchChannel(feedUri, channelId, contentResolver);
                 break;
               case 1: // playlist
                 isSuccess = fetcher.fetchPlaylist(feedUri, channelId, contentResolver);
                 break;
               case 2: // search
                 isSuccess = fetcher.fetchSearch(feedUri, channelId, contentResolver);
                 break;
               default:
                 // An unknown feed type is reported through the fetcher and leaves isSuccess
                 // false, so the fetcher's error message is toasted below.
                 fetcher.reportError(51);
             }
           }
         }
       }
       // Also reached when the URL is empty or the fetcher has no parser. The toast then shows
       // whatever errorMessage the fetcher holds.
       if(isSuccess==false){
         // If there was a problem, display it
         showToast(fetcher.errorMessage);
       }
      }
      else
      {
        showToast(getString(R.string.no_data_connection));
      }

      runningCount = runningCount - 1;

      // Runs only after a successful fetch, so a failed or offline refresh keeps the stored entries.
      boolean removeOld = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
      // Runs only after a successful fetch, so a failed or offline refresh keeps the stored
      // entries.
      if(removeOld && isSuccess) { // If we're cleaning out the DB of items that are not in the current feed
          // Remove all items of this channel not updated during this refresh
          String channelIdStr = String.valueOf(channelId);
          String[] selectionArgs = new String[]{channelIdStr, refreshStart};
          String where = "channel_id= ? AND last_update < ?";
          contentResolver.delete(ItemTable.CONTENT_URI, where, selectionArgs);

      }
      if(runningCount == 0){
        Intent feedCheckProcessedIntent = new Intent();
        feedCheckProcessedIntent.setAction("com.Player.Of.Videos.Downloader.intent.action.FEED_PROCESSED");
        feedCheckProcessedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        feedCheckProcessedIntent.putExtra("URL", feedUrl);
        feedCheckProcessedIntent.putExtra("STARTING", false);
        sendBroadcast(feedCheckProcessedIntent);
      }
    }
  }

}
