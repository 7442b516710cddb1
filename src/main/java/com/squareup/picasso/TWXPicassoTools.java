package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach the image loader's memory cache, which Picasso keeps
 * package-private.
 */
public final class TWXPicassoTools {

    private TWXPicassoTools() {
    }

    /**
     * Empties the memory cache of the shared image loader, if one was set up.
     */
    public static void clearCache() {
        Picasso picasso = Picasso.singleton;
        if (picasso != null) {
            picasso.cache.clear();
        }
    }
}
