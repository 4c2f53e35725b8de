/*
 * Shows one row per cursor row. swapCursor replaces the data and redraws everything.
 * onCreateViewHolder inflates a row and wires its tap. onBindViewHolder moves the cursor to the
 * row's position and hands the holder and cursor to the activity's ItemBindingUtilsBase, which
 * fills the views and stores the video id in the holder. The click listener reads that id at tap
 * time, so a recycled row opens the video it shows now.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The feed list's rows over the loader's cursor (_id, title, video_id, description, pubdate,
 * thumb), bound through the activity's ItemBindingUtilsBase. A tap opens the row's video.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {

    /**
     * This must be an AndromoActivity, because onBindViewHolder casts it; it also starts the video
     * Intent.
     */
    private final Context context;
    /**
     * Passed on to bindThumbnail, which splits it as "w:h".
     */
    private final String aspectRatio;
    /**
     * The cursor's position is moved by every bind; null counts as zero rows.
     */
    private Cursor cursor;

    public FeedAdapter(Context context, String aspectRatio) {
        this.context = context;
        this.aspectRatio = aspectRatio;
    }

    /** Shows the rows of this cursor; null empties the list. */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        // Every row is rebound, since no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.videoId is read when the row is tapped, not when it is created, so it
                // follows each rebind.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + holder.videoId)));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bindFeedItem reads the current row, so the cursor has to be positioned first.
        cursor.moveToPosition(position);
        ((AndromoActivity) context).getItemBindingUtils().bindFeedItem(holder, cursor, aspectRatio);
    }

    /**
     * Caches the row's views; bindFeedItem sets videoId and the click listener reads it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements SelectiveDividerItemDecoration.DividerFilter {
        final TextView title;
        final TextView date;
        final TextView description;
        final ImageView thumbnail;
        String videoId;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            description = view.findViewById(R.id.description);
            thumbnail = view.findViewById(R.id.thumbnail);
        }

        @Override
        public boolean isDividerEnabled() {
            // Every feed row asks for a divider, yet the screen test shows the first row still
            // gets no offset.
            return true;
        }
    }
}
