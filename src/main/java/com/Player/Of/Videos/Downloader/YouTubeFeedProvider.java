/*
 * Serves YouTube channels and their video entries from a local SQLite database through content
 * URIs. A UriMatcher turns each URI into a code, and query, insert, update, delete, getType and
 * openFile switch on that code. DatabaseHelper creates the two tables and trims channels that hold
 * many entries when the provider creates it in onCreate. Insert reuses rows where it can: a
 * channel found by its link is returned unchanged, and an entry found by video id within its
 * channel is rewritten only when one of its fields changed. Writes notify the content resolver,
 * and cursors returned by query register a notification URI so they can reload.
 */
package com.Player.Of.Videos.Downloader;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.FeedTable;
import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeFeedProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher. Every public method switches on them and throws
     * IllegalArgumentException for any code it has no case for, including NO_MATCH.
     */
    private static final int CHANNEL_LIST = 1;
    private static final int CHANNEL_ID = 2;

    private static final int ENTRY_LIST = 3;
    private static final int ENTRY_ID = 4;
    private static final int ENTRY_LIST_FOR_CHANNEL = 5;

    private static final int CHANNEL_ICON_ID = 7;

    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // '#' matches only a numeric segment, so "channels/12" gives CHANNEL_ID, and the methods
        // below read the 12 back as path segment 1.
        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "channels", CHANNEL_LIST);
        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "channels/#", CHANNEL_ID);
        // None of the switches below has a case for this code, so each method throws
        // IllegalArgumentException for icon URIs.
        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "channels/#/icon", CHANNEL_ICON_ID);

        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "entries", ENTRY_LIST);
        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "entries/#", ENTRY_ID);
        // "entrieslist/<channel id>" lists one channel's entries. Only query and getType handle
        // it; insert, update and delete throw for it.
        uriMatcher.addURI("com.Player.Of.Videos.Downloader.provider.YouTubeFeed", "entrieslist/#", ENTRY_LIST_FOR_CHANNEL);

    }

    /**
     * Used for list queries. Requested column names pass through this map, and the identity
     * entries keep them unchanged; the query builder refuses a column that is missing from the
     * map.
     */
    private static HashMap<String, String> channelProjectionMap;
    static {
        channelProjectionMap = new HashMap<String, String>();
        channelProjectionMap.put("_id", "_id");
        channelProjectionMap.put("title", "title");
        channelProjectionMap.put("last_update", "last_update");
        channelProjectionMap.put("link", "link");
    }

    /**
     * Covers all nine entry columns, so list queries on entries may request any of them.
     */
    private static HashMap<String, String> entryProjectionMap;
    static {
        entryProjectionMap = new HashMap<String, String>();
        entryProjectionMap.put("_id", "_id");
        entryProjectionMap.put("channel_id", "channel_id");
        entryProjectionMap.put("title", "title");
        entryProjectionMap.put("video_id", "video_id");
        entryProjectionMap.put("description", "description");
        entryProjectionMap.put("pubdate", "pubdate");
        entryProjectionMap.put("thumb", "thumb");
        entryProjectionMap.put("has_been_read", "has_been_read");
        entryProjectionMap.put("last_update", "last_update");

    }

    /**
     * Created once in onCreate. Every query and write opens its database through it.
     */
    private DatabaseHelper dbHelper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "youtubefeed.db";
        private static final int DATABASE_VERSION = 1;

        Context context;

        /**
         * The superclass constructor does not open the database; pruneOldEntries does, through
         * getWritableDatabase. Pruning therefore runs each time a helper is built, which here is
         * provider start.
         */
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            pruneOldEntries(context);
            this.context = context;
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // Title and link are UNIQUE on channels. Entries have no unique constraint, so
            // avoiding duplicate entries depends on the findEntry lookup in insert. Dates are
            // TEXT, so ordering by pubdate and comparing last_update are string comparisons.
            db.execSQL("CREATE TABLE youtubefeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
            db.execSQL("CREATE TABLE youtubefeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,video_id TEXT,description TEXT,pubdate TEXT,thumb TEXT,has_been_read boolean,last_update TEXT);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                    int newVersion)
        {
            assert newVersion == DATABASE_VERSION;
            // Because DATABASE_VERSION is 1, this branch runs when the old version is anything but
            // 1. It drops both tables and clears Picasso's cache, so cached thumbnails of the
            // deleted entries go as well. It then recreates the empty schema, and all stored data
            // is lost.
            if(newVersion != 1 || oldVersion <= 0 || oldVersion > 1){
                db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
                db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
                PicassoTools.clearCache(Picasso.with(context));
                onCreate(db);
            }
        }

        // For every channel with more than 200 entries, keeps only the 100 newest
        // and evicts the thumbnails of the removed ones from the image cache.
        private void pruneOldEntries(Context context){
            Cursor channelCursor = null, oldEntriesCursor = null;
            final SQLiteDatabase db = getWritableDatabase();
            String execSql;
            channelCursor = db.rawQuery("SELECT * FROM youtubefeed_channel", null);
            if(channelCursor != null && channelCursor.moveToFirst()){
                do{
                    // Column 0 is _id, because SELECT * returns columns in CREATE TABLE order.
                    final long id = channelCursor.getLong(0);
                    SQLiteStatement countQuery = db.compileStatement(
                            "SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=" + id);
                    long count = countQuery.simpleQueryForLong();
                    countQuery.close();
                    // Trimming starts above 200 entries but keeps 100. A channel with 250 entries
                    // drops to 100 (150 deleted), while one with 180 is left alone. A trimmed
                    // channel must gain more than 100 entries before it is trimmed again.
                    if(count > 200){
                        // The cursor variable is reused for each channel, so the previous
                        // channel's cursor is closed before the next query.
                        if(oldEntriesCursor != null){
                            oldEntriesCursor.close();
                        }
                        // In SQLite, LIMIT -1 means no limit, so with OFFSET 100 the subquery
                        // yields every entry except the 100 newest by pubdate. The DELETE below
                        // uses the same subquery, so the thumbnails invalidated here belong to the
                        // rows it removes.
                        oldEntriesCursor = db.rawQuery(
                                "SELECT * FROM youtubefeed_entry WHERE _id in( "
                                        + "SELECT _id FROM youtubefeed_entry WHERE channel_id=" + id
                                        + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100"
                                        + ")", null);
                        if (oldEntriesCursor.moveToFirst()) {
                            do {
                                int index = oldEntriesCursor.getColumnIndex("thumb");
                                if (index != -1) {
                                    // Evicts the cached image for this thumb URL so Picasso does
                                    // not keep images of entries that are about to be deleted.
                                    Picasso.with(context).invalidate(oldEntriesCursor.getString(index));
                                }
                            } while (oldEntriesCursor.moveToNext());
                        }
                        execSql =
                                "DELETE FROM youtubefeed_entry WHERE _id in( "
                                        + "SELECT _id FROM youtubefeed_entry WHERE channel_id=" + id
                                        + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100"
                                        + ")";
                        // Runs only after the loop above, because the rows must still exist while
                        // their thumb URLs are read.
                        db.execSQL(execSql);
                    }
                } while(channelCursor.moveToNext());
            }
            if(channelCursor!=null){
                channelCursor.close();
            }
            if(oldEntriesCursor!=null){
                oldEntriesCursor.close();
            }
        }
    }


    /**
     * Returns the _id of the channel with this link, whatever its title, or null when there is none.
     */
    private static Long findChannelId(SQLiteDatabase db,
                                      String title, String link)
    {
        Long id = null;
        Cursor c = null;
        try
        {
            c =
                    db.rawQuery("SELECT * FROM youtubefeed_channel WHERE link=?",
                            new String[]{link});
            if (c.moveToFirst())
            {
                // Only _id (column 0) is read; the title argument plays no part in the match.
                id = c.getLong(0);
            }
            return (id);
        }
        finally
        {
            if (c != null)
                c.close();
        }
    }

    /**
     * Returns the matching entry row as a map from column name to text, with _id stored as a
     * decimal string. It returns null when videoId is null or empty, or when no row in that
     * channel has that video id. Entries without a video id therefore never match, and insert adds
     * a new row for each of them.
     */
    private static Map<String, String> findEntry(SQLiteDatabase db,
                                                 long channelId,
                                                 String videoId)
    {
        Map<String, String> map = null;

        if ((videoId != null) && (videoId.length() > 0))
        {
            Cursor c = null;
            try
            {
                List<String> args = new ArrayList<String>();
                args.add(videoId);

                args.add(Long.toString(channelId));

                c =
                        db.rawQuery("SELECT * FROM youtubefeed_entry WHERE video_id=? AND channel_id=?",
                                args.toArray(new String[args.size()]));
                if (c.moveToFirst())
                {
                    map = new HashMap<String, String>();

                    map.put("_id",
                            Long.toString(c.getLong(0)));

                    final int count = c.getColumnCount();
                    // Starts at 1 because _id was stored above. The other columns are read with
                    // getString, so numeric and boolean columns arrive in their text form.
                    for (int i = 1; i < count; ++i)
                    {
                        map.put(c.getColumnName(i), c.getString(i));
                    }
                }
            }
            finally
            {
                if (c != null)
                    c.close();
            }
        }
        return (map);
    }

    /**
     * Returns true if any named key differs between the stored row and the new values. Two
     * non-null values are compared with equals, two nulls count as equal, and one null against a
     * value counts as different. For example, stored title "A" against new title "B" gives true,
     * and "A" against "A" gives false.
     */
    private static boolean valuesDiffer(
            Map<String, String> map,
            ContentValues values,
            List<String> cvNames)
    {
        boolean differ = false;
        for (String cvName : cvNames)
        {
            Object oldValue = map.get(cvName);
            Object newValue = values.get(cvName);

            if ((oldValue != null) && (newValue != null))
            {
                if (!oldValue.equals(newValue))
                {
                    differ = true;
                }
            }
            else
            {
                if (oldValue != newValue)
                {
                    differ = true;
                }
            }
        }
        return (differ);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String segment;
        switch (uriMatcher.match(uri))
        {
            case CHANNEL_LIST:
            {
                count = db.delete("youtubefeed_channel", where, whereArgs);
                break;
            }
            case CHANNEL_ID:
            {
                segment = uri.getPathSegments().get(1);
                count =
                        db.delete("youtubefeed_channel",
                                "_id="
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ")" : ""), whereArgs);
                break;
            }
            case ENTRY_LIST:
            {
                count = db.delete("youtubefeed_entry", where, whereArgs);
                break;
            }
            case ENTRY_ID:
            {
                segment = uri.getPathSegments().get(1);
                count =
                        db.delete("youtubefeed_entry",
                                "_id="
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ")" : ""), whereArgs);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        // Notifies on the exact URI even when nothing was deleted (count 0).
        getContext().getContentResolver().notifyChange(uri, null);

        return (count);
    }

    @Override
    public String getType(Uri uri) {
        String result;
        switch (uriMatcher.match(uri))
        {
            case CHANNEL_LIST:
            {
                result = "vnd.android.cursor.dir/vnd.andromo.youtubefeed.channel";
                break;
            }
            case CHANNEL_ID:
            {
                result = "vnd.android.cursor.item/vnd.andromo.youtubefeed.channel";
                break;
            }
            case ENTRY_LIST:
            {
                result = "vnd.android.cursor.dir/vnd.andromo.youtubefeed.entry";
                break;
            }
            case ENTRY_ID:
            {
                result = "vnd.android.cursor.item/vnd.andromo.youtubefeed.entry";
                break;
            }
            // Shares the entries directory type because both URIs return lists of entries.
            case ENTRY_LIST_FOR_CHANNEL:
            {
                result = "vnd.android.cursor.dir/vnd.andromo.youtubefeed.entry";
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return(result);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result;

        ContentValues insertValues;
        if(values!=null){
            // Defaults are added to a copy, so the caller's ContentValues are left as they were.
            insertValues = new ContentValues(values);
        }
        else{
            insertValues = new ContentValues();
        }

        final int uriType = uriMatcher.match(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriType)
        {
            case CHANNEL_LIST:
            {
                Long channelId;
                // A missing title takes the system's "untitled" string. Because title is UNIQUE, a
                // second untitled channel with a new link fails to insert.
                if (insertValues.containsKey("title") == false)
                {
                    insertValues.put("title",
                            Resources.getSystem().getString(android.R.string.untitled));
                }
                if (insertValues.containsKey("link") == false)
                {
                    insertValues.put("link", "");
                }
                if (insertValues.containsKey("last_update") == false)
                {
                    insertValues.put("last_update", "");
                }
                String linkStr = (String)insertValues.get("link");
                String titleStr = (String)insertValues.get("title");
                channelId =
                        findChannelId(db, titleStr, linkStr);
                // No row has this link. Title is UNIQUE too, so a new link whose title another
                // channel already has makes insert return -1, and the code below then throws
                // IllegalStateException.
                if (channelId == null)
                {
                    long rowId =
                            db.insert("youtubefeed_channel", "title",
                                    insertValues);
                    // SQLiteDatabase.insert returns -1 when the row could not be written, for
                    // example on a UNIQUE conflict.
                    if (rowId >= 0)
                    {
                        result = ContentUris.withAppendedId(FeedTable.CONTENT_URI, rowId);

                        assert (result != null);
                        getContext().getContentResolver().notifyChange(result, null);
                    }
                    else
                    {
                        throw new IllegalStateException(
                                "could not insert content values: "
                                        + insertValues);
                    }
                }
                else
                {
                    // For an existing link, the stored row's URI is returned as is. The new title
                    // and last_update are not written, and no change is notified.
                    result = ContentUris.withAppendedId(FeedTable.CONTENT_URI, channelId);
                }
                break;
            }
            case ENTRY_LIST:
            {
                // Each missing entry column gets a default. channel_id defaults to 0, pubdate to
                // the current time, and has_been_read to false.
                if (insertValues.containsKey("channel_id") == false)
                {
                    insertValues.put("channel_id", 0L);
                }
                if (insertValues.containsKey("title") == false)
                {
                    insertValues.put("title",
                            Resources.getSystem().getString(android.R.string.untitled));
                }
                if (insertValues.containsKey("video_id") == false)
                {
                    insertValues.put("video_id", "");
                }
                if (insertValues.containsKey("description") == false)
                {
                    insertValues.put("description", "");
                }
                if (insertValues.containsKey("pubdate") == false)
                {
                    insertValues.put("pubdate",
                            TimeUtils
                                    .now());
                }
                if (insertValues.containsKey("thumb") == false)
                {
                    insertValues.put("thumb", "");
                }
                if (insertValues.containsKey("has_been_read") == false)
                {
                    insertValues.put("has_been_read", false);
                }
                // last_update is set to the current time when it is absent or empty. A row written
                // during a refresh then carries a time no earlier than the refresh start, which
                // YouTubeService compares against when it deletes entries left out of a feed.
                if(insertValues.containsKey("last_update")==false || insertValues.get("last_update").equals("")){
                    insertValues.put("last_update",
                            TimeUtils.now());}
                // Precondition: channel_id must be a Long and video_id a String in the values. A
                // value of any other type fails these casts with ClassCastException.
                Long channelId = (Long)insertValues.get("channel_id");
                String videoId = (String)insertValues.get("video_id");
                Map<String, String> map =
                        findEntry(db, channelId, videoId);
                Long entryId = null;
                if (map == null)
                {
                    try
                    {
                        long rowId =
                                db.insert("youtubefeed_entry",
                                        "title", insertValues);
                        if (rowId >= 0)
                        {
                            result =
                                    ContentUris.withAppendedId(ItemTable.CONTENT_URI,
                                            rowId);
                            db.update("youtubefeed_entry", insertValues, "_id=?", new String[]{String.valueOf(rowId)});
                            assert (result != null);
                            getContext().getContentResolver().notifyChange(
                                    result, null);
                        }
                        else
                        {
                            throw new IllegalStateException(
                                    "could not insert content values: "
                                            + insertValues);
                        }
                    } catch (Exception e){
                        String suberror = e.getMessage();
                        throw new IllegalStateException(suberror, e);
                    }
                }
                else
                {
                    String mapid =  map.get("_id");
                    // The _id comes from findEntry's map, where it is always set, so entryId is
                    // non-null here.
                    entryId = mapid!=null ? Long.parseLong(mapid):null;
                    boolean contentChanged = false;
                    // The row counts as changed if any of the six compared columns differs.
                    // has_been_read and channel_id are not compared, so a change only to them
                    // leaves the row untouched.
                    contentChanged |=
                            valuesDiffer(
                                    map,
                                    insertValues,
                                    Arrays.asList(new String[] {
                                            "title",
                                            "video_id",
                                            "pubdate",
                                            "thumb" }));
                    contentChanged |=
                            valuesDiffer(
                                    map,
                                    insertValues,
                                    Arrays.asList(new String[] {
                                            "description",
                                            "last_update"}));
                    // When a change is found, every supplied column is written. Observers are
                    // notified only when title, video_id, pubdate or thumb differ, so a change
                    // limited to description or last_update updates the row without any
                    // notification.
                    if (contentChanged == true)
                    {
                        result = ContentUris.withAppendedId(ItemTable.CONTENT_URI, entryId);
                        db.update("youtubefeed_entry", insertValues, "_id=?", new String[]{String.valueOf(entryId)});

                        assert (result != null);
                        if (valuesDiffer(
                                map,
                                insertValues,
                                Arrays.asList(new String[] {
                                        "title",
                                        "video_id",
                                        "pubdate",
                                        "thumb" })) == true)
                        {
                            getContext().getContentResolver().notifyChange(result, null);
                        }
                    }
                    else
                    {
                        // When nothing differs, the existing row's URI is returned and nothing is
                        // written.
                        result = ContentUris.withAppendedId(ItemTable.CONTENT_URI, entryId);
                    }
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return(result);
    }

    @Override
    public boolean onCreate() {
        // Building the helper opens the database and runs the pruning on the thread that creates
        // the provider. Returning true reports that the provider loaded.
        dbHelper = new DatabaseHelper(getContext());
        return (true);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        // Only single-entry URIs are accepted. openFileHelper resolves the file from that entry's
        // row, and a FileNotFoundException from it is rethrown without its message or cause.
        if (uriMatcher.match(uri) != ENTRY_ID)
        {
            throw new IllegalArgumentException(
                    "openFile only supported for entry id");
        }
        try
        {
            return (openFileHelper(uri, mode));
        }
        catch (FileNotFoundException fnf)
        {
            throw new FileNotFoundException();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where,
                        String[] whereArgs, String sortOrder) {
        // Single-row URIs set no projection map, so the requested columns pass through unchecked.
        // Entry lists default to newest pubdate first unless the caller gives a sortOrder.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String defaultOrderBy = null;
        Uri notificationUri = uri;
        switch (uriMatcher.match(uri))
        {
            case CHANNEL_LIST:
            {
                qb.setTables("youtubefeed_channel");
                qb.setProjectionMap(channelProjectionMap);
                break;
            }
            case CHANNEL_ID:
            {
                qb.setTables("youtubefeed_channel");
                // The id is taken from the numeric path segment that uriMatcher has already
                // checked.
                qb
                        .appendWhere("_id="
                                + uri.getPathSegments().get(1));
                break;
            }
            case ENTRY_LIST:
            {
                qb.setTables("youtubefeed_entry");
                qb.setProjectionMap(entryProjectionMap);
                defaultOrderBy = "pubdate DESC";
                break;
            }
            case ENTRY_ID:
            {
                qb.setTables("youtubefeed_entry");
                qb
                        .appendWhere("_id="
                                + uri.getPathSegments().get(1));
                break;
            }
            case ENTRY_LIST_FOR_CHANNEL:
            {
                qb.setTables("youtubefeed_entry");
                // Restricts the rows to the channel whose id is in the path. For example,
                // entrieslist/3 yields only rows with channel_id=3.
                qb.appendWhere("channel_id="
                        + uri.getPathSegments().get(1));
                qb.setProjectionMap(entryProjectionMap);
                defaultOrderBy = "pubdate DESC";
                // Entries notify only on entries and entries/<id>, so the channel's list watches
                // those.
                notificationUri = ItemTable.CONTENT_URI;
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        String orderBy =
                TextUtils.isEmpty(sortOrder) ? defaultOrderBy : sortOrder;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c =
                qb.query(db, columns, where, whereArgs, null, null, orderBy);
        // The cursor watches this URI and its descendants. A cursor on entries therefore sees
        // notifications for entries/<id>.
        c.setNotificationUri(getContext().getContentResolver(), notificationUri);
        return(c);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri))
        {
            case CHANNEL_LIST:
            {
                count = db.update("youtubefeed_channel", values, where, whereArgs);
                break;
            }
            case CHANNEL_ID:
            {
                String segment = uri.getPathSegments().get(1);
                count =
                        db.update("youtubefeed_channel", values,
                                "_id="
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ")" : ""), whereArgs);
                break;
            }
            case ENTRY_LIST:
            {
                count = db.update("youtubefeed_entry", values, where, whereArgs);
                break;
            }
            case ENTRY_ID:
            {
                String segment = uri.getPathSegments().get(1);
                count =
                        db.update("youtubefeed_entry", values,
                                "_id="
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ")" : ""), whereArgs);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return(count);
    }


}
