/*
 * Copies one cursor row into a FeedAdapter.ViewHolder: the video id for taps, title, description,
 * a date shown through the subclass's formatDate, and a thumbnail Picasso loads at the screen's
 * width. FeedAdapter calls bindFeedItem with the cursor already on the row.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Binds a feed row's views from the cursor; each app says how it shows a date.
 */
public abstract class ItemBindingUtilsBase {

    protected abstract String formatDate(Context context, Date date);

    public void bindFeedItem(FeedAdapter.ViewHolder holder, Cursor cursor, String aspectRatio) {
        Context context = holder.itemView.getContext();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must include every column read here.
        holder.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        holder.description.setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        String pubdate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        Date date = TimeUtils.parseDate(pubdate);
        // A pubdate TimeUtils can't parse is shown as stored rather than dropped.
        holder.date.setText(date == null ? pubdate : formatDate(context, date));
        bindThumbnail(holder.thumbnail, cursor.getString(cursor.getColumnIndexOrThrow("thumb")),
                aspectRatio);
    }

    /** Loads the image cropped to the screen's width at the ratio "w:h"; no URL loads nothing. */
    protected void bindThumbnail(ImageView view, String url, String aspectRatio) {
        Picasso picasso = Picasso.with(view.getContext());
        if (url == null || url.equals("")) {
            // A recycled row drops the image and any load of its previous video.
            picasso.cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        String[] ratio = aspectRatio.split(":");
        // For example, a 1080-pixel-wide screen with "16:9" asks for 1080 by 607, since 1080*9/16
        // rounds down in integer division.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = width * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]);
        // centerCrop trims the image to exactly that box instead of stretching it.
        picasso.load(url).resize(width, height).centerCrop().into(view);
    }
}
