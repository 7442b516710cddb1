/*
 * Wraps an archive object that lives on the Go side of a gomobile binding, addressed by an integer
 * reference number. Both constructors register that number with Seq so the Go object stays alive
 * while this proxy exists, and the archive operations are native calls. The public constructor
 * creates a new Go archive for a path, while equality, hashing and the string form depend only on
 * the path read through getPath.
 */
package com.allalin.allalin;

import go.Seq;

import java.util.Arrays;

/**
 * ZipArchive a archive on disk
 */
public final class ZipArchive implements go.Seq.Proxy {
    
    /**
     * Handle of the Go object that every native method here acts on.
     */
    private final int refnum;
    
    public ZipArchive(String path) {
        this.refnum = __NewZipArchive(path);
        Seq.trackGoRef(refnum, this);
    }
    
    /**
     * Wraps an existing Go reference rather than creating a new archive.
     */
    ZipArchive(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __NewZipArchive(String _Path);
    
    /**
     * Adds a Go-side reference before the handle is passed back to native code, then returns the
     * unchanged number.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * extractAll extract all files in archive in target path
     */
    public native void extractAll(String targetPath, boolean overwrite, String password, ZipArchiveDelegate delegate) throws Exception;
    public native boolean isEncrypted() throws Exception;
    /**
     * Path to current archive
     */
    public final native String getPath();
    /**
     * Path to current archive
     */
    public final native void setPath(String v);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ZipArchive)) {
            return false;
        }
        ZipArchive that = (ZipArchive)o;
        java.lang.String thisPath = getPath();
        java.lang.String thatPath = that.getPath();
        // Two proxies are equal when both paths are null or the paths match, even if their Go
        // objects differ.
        if (thisPath == null) {
            if (thatPath != null) {
                return false;
            }
        } else if (!thisPath.equals(thatPath)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes only the path, so equal archives always hash alike.
        return Arrays.hashCode(new Object[] {getPath()});
    }
    
    @Override
    public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ZipArchive").append("{");
        b.append("Path:").append(getPath()).append(",");
        return b.append("}").toString();
    }
    
    static {
        // Loading this class first loads the shared Allalin class.
        Allalin.touch();
    }
}
