/*
 * Supplies the one app-specific step of row binding: a parsed pubdate is shown in the user's
 * medium date format.
 */
package com.Player.Of.Videos.Downloader;

import android.content.Context;

import java.util.Date;

/**
 * This app's row binding: dates in the user's medium date format.
 */
public class ItemBindingUtils extends ItemBindingUtilsBase {

    @Override
    protected String formatDate(Context context, Date date) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
    }
}
