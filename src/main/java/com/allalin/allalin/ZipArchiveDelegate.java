package com.allalin.allalin;

/**
 * ZipArchiveDelegate receives the extraction progress of a ZipArchive
 */
public interface ZipArchiveDelegate {
    /**
     * progress reports the percentage (0-100) extracted so far
     */
    public void progress(long percentage);
}
