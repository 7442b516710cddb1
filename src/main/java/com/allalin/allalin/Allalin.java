package com.allalin.allalin;

import go.Seq;

public abstract class Allalin {
    static {
        // Loading the Seq class loads the native library.
        Seq.touch();
        // _init must run after Seq.touch has loaded the native library, or the native call cannot
        // link.
        _init();
    }

    /**
     * No instances; every member is static.
     */
    private Allalin() {}

    /**
     * touch is called from other bound classes to initialize this package
     */
    public static void touch() {}

    private static native void _init();

    /**
     * fileBaseName returns the last element of a path or URL
     */
    public static native String fileBaseName(String path);
    /**
     * fileBaseNameWithoutExtension returns the last element of a path without its extension
     */
    public static native String fileBaseNameWithoutExtension(String path);
    /**
     * fileExt returns the extension of a path without the dot, or "" when it has none
     */
    public static native String fileExt(String path);
    /**
     * formatFileSize returns a byte count as a human-readable size, e.g. "1.5 MB"
     */
    public static native String formatFileSize(long size);
}
