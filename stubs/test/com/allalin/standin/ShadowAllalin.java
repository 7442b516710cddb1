// Stand-in for the Go native library behind com.allalin.allalin.Allalin: a Robolectric shadow that answers its
// natives in plain Java and skips the static initializer that would load the native library.
package com.allalin.standin;

import com.allalin.allalin.Allalin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(Allalin.class)
public class ShadowAllalin {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Last element of the path (of a URL: of its path, without query and fragment); "." for an empty path. */
    @Implementation
    protected static String fileBaseName(String path) {
        String p = path == null ? "" : path;
        if (p.contains("://")) {
            p = p.replaceFirst("[?#].*$", "");
        }
        p = p.replaceAll("/+$", "");
        if (p.isEmpty()) {
            return path != null && path.startsWith("/") ? "/" : ".";
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    @Implementation
    protected static String fileBaseNameWithoutExtension(String path) {
        String name = fileBaseName(path);
        String ext = fileExt(name);
        return ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1);
    }

    @Implementation
    protected static String fileExt(String path) {
        String name = fileBaseName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    @Implementation
    protected static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        int unit = (int) (Math.log(size) / Math.log(1024)) - 1;
        return String.format(Locale.US, "%.1f %s", size / Math.pow(1024, unit + 1), units[unit]);
    }
}
