package com.allalin.articlelibrary.data.download.models;

/**
 * Hears one run of a project's resource or search-database download: progress 0 to 100, an
 * unchanged answer (304), or an error with its HTTP code.
 */
public interface IProjectResourcesDownloadListener {

    /**
     * responseCode is the HTTP status of the failed answer, and t is the cause.
     */
    void onError(int responseCode, Throwable t);

    void onProgress(int value);

    void onNothingChanged();
}
