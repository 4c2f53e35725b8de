/*
 * Runs the real feed screen under Robolectric from a plain main method and prints what it shows
 * instead of asserting. run grants permissions, listens for FEED_PROCESSED, and launches
 * Youtube155324 with a launcher Intent. If the screen started a refresh service, run does that
 * service's work on this thread. It then pumps the main looper until the refresh is reported and
 * rows appear, or about ten seconds pass, and prints the title, the rows and the latest toast.
 */
package com.Player.Of.Videos.Downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README's run (not a test): launches the feed screen as the launcher
 * does, runs the refresh service it starts, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenHost {

    public static void main(String[] args) {
        // Going through JUnit lets the Robolectric runner set up the Android environment; main
        // only reports the outcome.
        Result result = JUnitCore.runClasses(FeedScreenHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when run passed, so a calling script can detect failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An install grants the manifest's normal permissions.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A one-element array lets the receiver's callback set a flag that run can read.
        final boolean[] processed = { false };
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                processed[0] = true;
            }
        }, new IntentFilter("com.Player.Of.Videos.Downloader.intent.action.FEED_PROCESSED"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, Youtube155324.class);
        Youtube155324 activity = Robolectric.buildActivity(Youtube155324.class, launch).setup().get();
        // This is null when the screen started no refresh; then only the existing rows are waited
        // for.
        Intent refresh = shadowOf(app).getNextStartedService();
        if (refresh != null) {
            // onHandleIntent is called directly, so the fetch runs on this thread instead of a
            // worker.
            Robolectric.buildService(YouTubeService.class, refresh).create().get().onHandleIntent(refresh);
        }
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Then the loader reloads the list on its own thread.
        for (int i = 0; i < 100 && (refresh != null && !processed[0]
                || list.getChildCount() == 0); i++) {
            // Each pass advances the main looper by 50 ms and sleeps 50 ms of real time for the
            // loader thread. The loop ends once FEED_PROCESSED has arrived (if a refresh started)
            // and a row exists, or after 100 passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // Prints the title between == markers, then one "title | date | description" line per row.
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.date) + " | "
                    + text(row, R.id.description));
        }
        // This is printed only if some toast was shown during the run.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static CharSequence text(RecyclerView.ViewHolder row, int id) {
        // Each id must name a TextView in the row layout.
        return ((TextView) row.itemView.findViewById(id)).getText();
    }
}
