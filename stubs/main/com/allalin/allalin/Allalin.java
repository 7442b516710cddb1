// Stand-in for the gomobile binding class of the native Go library "allalin" (no registry serves
// it): the file-name helpers and touch() the app calls, done in plain Java.
package com.allalin.allalin;

import java.util.Locale;

public abstract class Allalin {
    private Allalin() {
    }

    /**
     * Loads the library; nothing to load here.
     */
    public static void touch() {
    }

    /**
     * Extension of the last path element without the dot ("a/b.pdf" gives "pdf"), "" when none.
     */
    public static String fileExt(String path) {
        String name = fileBaseName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Last element of a path or URL, without query or fragment.
     */
    public static String fileBaseName(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        int cut = p.indexOf('?');
        if (cut >= 0) p = p.substring(0, cut);
        cut = p.indexOf('#');
        if (cut >= 0) p = p.substring(0, cut);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static String fileBaseNameWithoutExtension(String path) {
        String name = fileBaseName(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * Size in bytes as text with 1024-based units, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
