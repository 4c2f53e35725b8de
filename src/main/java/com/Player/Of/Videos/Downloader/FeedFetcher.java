/*
 * Each fetch method calls get, which does the HTTP request and turns any network, HTTP or
 * API-level error into null. store then walks the answer's items and inserts one ItemTable row per
 * video through the ContentResolver. fetchChannel needs two requests: it first reads the channel's
 * uploads playlist id, then rewrites the request into a playlistItems call and hands it to
 * fetchPlaylist. errorMessage is overwritten by each failure and left alone on success.
 */
package com.Player.Of.Videos.Downloader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.Player.Of.Videos.Downloader.YouTubeFeedContract.ItemTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Reads a feed from the YouTube Data API v3 and writes its videos as entries of one channel.
 * Each fetch returns false on failure, with errorMessage saying what failed.
 */
public class FeedFetcher {

    /** Reads one answer of the API. */
    public interface Parser {
        /**
         * Throws JSONException on text that isn't a JSON object; get then reports the answer as
         * unreadable or by its HTTP code.
         */
        JSONObject parse(String text) throws JSONException;
    }

    /**
     * The default parser builds a JSONObject from the whole answer text.
     */
    public final Parser parser = JSONObject::new;
    /**
     * This is not cleared on success, so read it only after a call has failed.
     */
    public String errorMessage;

    public FeedFetcher(Context context) {
    }

    /** A channels feed: the videos of the channel's uploads playlist. */
    public boolean fetchChannel(Uri feedUri, long channelId, ContentResolver resolver) {
        JSONObject answer = get(feedUri);
        if (answer == null) {
            return false;
        }
        String uploads;
        try {
            // Only the first channel in items is used; an empty items array throws JSONException
            // and lands in the catch.
            uploads = answer.getJSONArray("items").getJSONObject(0)
                    .getJSONObject("contentDetails").getJSONObject("relatedPlaylists")
                    .getString("uploads");
        } catch (JSONException e) {
            errorMessage = "No uploads playlist for this channel: " + e.getMessage();
            return false;
        }
        // For example, the path /youtube/v3/channels becomes /youtube/v3/playlistItems with the
        // same scheme and host, and the query is rebuilt with only part, playlistId and the
        // original key.
        String path = feedUri.getPath();
        Uri playlistUri = feedUri.buildUpon()
                .path(path.substring(0, path.lastIndexOf('/') + 1) + "playlistItems")
                .clearQuery()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("playlistId", uploads)
                .appendQueryParameter("key", feedUri.getQueryParameter("key"))
                .build();
        // The same channelId is passed on, so the uploads are stored under the caller's channel
        // row.
        return fetchPlaylist(playlistUri, channelId, resolver);
    }

    public boolean fetchPlaylist(Uri feedUri, long channelId, ContentResolver resolver) {
        JSONObject answer = get(feedUri);
        // Playlist items carry the video id in snippet.resourceId.
        return answer != null && store(answer, false, channelId, resolver);
    }

    public boolean fetchSearch(Uri feedUri, long channelId, ContentResolver resolver) {
        JSONObject answer = get(feedUri);
        // Search items carry the video id in item.id; channel or playlist results have none there
        // and are skipped.
        return answer != null && store(answer, true, channelId, resolver);
    }

    public void reportError(int code) {
        // Code 51 gives "Feed error 51: unknown feed type"; any other code, such as 7, gives just
        // "Feed error 7".
        errorMessage = "Feed error " + code + (code == 51 ? ": unknown feed type" : "");
    }

    /** Writes each video of the answer's items; a search item that is no video is skipped. */
    private boolean store(JSONObject answer, boolean search, long channelId,
                          ContentResolver resolver) {
        try {
            // A missing items array fails the whole store, and a bad item midway fails it after
            // the earlier items were already inserted.
            JSONArray items = answer.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                String videoId = (search ? item.getJSONObject("id")
                        : snippet.getJSONObject("resourceId")).optString("videoId", "");
                if (videoId.equals("")) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // The provider test shows that inserting an existing entry again keeps one row
                // with the newer values, so a refetch refreshes titles.
                values.put("channel_id", channelId);
                values.put("title", snippet.getString("title"));
                values.put("video_id", videoId);
                values.put("description", snippet.optString("description", ""));
                // publishedAt must be an ISO-8601 instant; it is stored as TimeUtils text so
                // pubdate strings sort by time. An unparsable value throws DateTimeParseException
                // and fails the store.
                values.put("pubdate", TimeUtils.format(
                        new Date(Instant.parse(snippet.getString("publishedAt")).toEpochMilli())));
                // With no thumbnail the stored value is the empty default, which bindThumbnail
                // treats as no image.
                values.put("thumb", thumbnail(snippet.optJSONObject("thumbnails")));
                resolver.insert(ItemTable.CONTENT_URI, values);
            }
            return true;
        } catch (JSONException | DateTimeParseException e) {
            errorMessage = "Unreadable feed: " + e.getMessage();
            return false;
        }
    }

    /** The URL of the largest thumbnail given, or "" when there is none. */
    private static String thumbnail(JSONObject thumbnails) {
        if (thumbnails != null) {
            // Sizes are tried largest first; if only medium and default are given, the medium URL
            // is used.
            for (String size : new String[] { "high", "medium", "default" }) {
                JSONObject thumb = thumbnails.optJSONObject(size);
                // A size without a url key is passed over, and the next size is tried.
                if (thumb != null && thumb.has("url")) {
                    return thumb.optString("url");
                }
            }
        }
        return "";
    }

    /** GETs one answer of the API, or returns null with errorMessage set. */
    private JSONObject get(Uri uri) {
        // Declared outside the try so that finally can disconnect it on every path.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // Each limit is 15 seconds; a timeout is an IOException and is reported as "Could not
            // reach".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // HttpURLConnection may return null as the error stream, which the null check below
            // handles.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer;
            try {
                answer = parser.parse(in == null ? "" : read(in));
            } catch (JSONException e) {
                // A body that isn't JSON is reported by its status: below 400 as unreadable, at
                // 400 or above as the bare HTTP code.
                errorMessage = code < 400 ? "Unreadable answer from " + uri.getHost()
                        : "HTTP " + code + " from " + uri.getHost();
                return null;
            }
            JSONObject error = answer.optJSONObject("error");
            // Either signal fails the call. For example, a 403 with an error object shows its
            // message, and a 404 without one shows "HTTP 404 from" and the host.
            if (code >= 400 || error != null) {
                String message = error == null ? null : error.optString("message", null);
                errorMessage = message != null ? message : "HTTP " + code + " from " + uri.getHost();
                return null;
            }
            return answer;
        } catch (IOException e) {
            // Covers connection failures, timeouts and read errors; the JSON errors above are
            // caught before this.
            errorMessage = "Could not reach " + uri.getHost() + ": " + e.getMessage();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KiB chunks until the end of the stream, holding the whole body in memory.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
