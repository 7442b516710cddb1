package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its memory cache, which Picasso keeps package-private.
 */
public final class TWXPicassoTools {
    private TWXPicassoTools() {
    }

    /** Empties the memory cache of the Picasso instance in use, if one was made. */
    public static void clearCache() {
        // Null until a shared Picasso instance is first built or set.
        Picasso picasso = Picasso.singleton;
        if (picasso != null) {
            picasso.cache.clear();
        }
    }
}
