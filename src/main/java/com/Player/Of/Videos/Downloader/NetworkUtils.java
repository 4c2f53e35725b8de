/*
 * Holds process-wide network state, plus a scheme test that lets local URLs bypass the connection
 * check.
 */
package com.Player.Of.Videos.Downloader;

import android.net.Uri;

/**
 * Network checks shared by the app's services.
 */
public final class NetworkUtils {

    /** Whether hasNetworkPermission holds the result of a check made in this process. */
    public static boolean permissionChecked = false;
    /**
     * Read this only once permissionChecked is true; until then false means unknown, not denied.
     */
    public static boolean hasNetworkPermission = false;

    private NetworkUtils() {
    }

    /** True only for a URL whose content is on this device, so needs no network. */
    public static boolean skipsConnectionCheck(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "file".equals(scheme) || "content".equals(scheme)
                || "android.resource".equals(scheme);
    }
}
