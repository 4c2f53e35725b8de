/*
 * Lives in Picasso's own package so it can reach the instance's package-private memory cache.
 */
package com.squareup.picasso;

/**
 * Reaches what Picasso keeps package-private.
 */
public final class PicassoTools {

    private PicassoTools() {
    }

    /** Empties the memory cache of this Picasso instance. */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
