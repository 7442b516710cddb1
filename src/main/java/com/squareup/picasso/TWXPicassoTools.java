package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach the package-private memory cache of the app's Picasso
 * instance.
 */
public final class TWXPicassoTools {

    private TWXPicassoTools() {
    }

    /**
     * Empties the memory cache of the Picasso singleton; does nothing before one was set up.
     */
    public static void clearCache() {
        Picasso picasso = Picasso.singleton;
        if (picasso != null) {
            picasso.cache.clear();
        }
    }
}
