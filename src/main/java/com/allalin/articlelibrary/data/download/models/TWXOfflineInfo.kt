package com.allalin.articlelibrary.data.download.models

/**
 * Estimate for an offline download: [totalSize] is the content size of all items, [toDownload]
 * the part still missing; [fileSizes] maps missing item ids to their size, [imageSizes] missing
 * image URLs to a weight. [throwable] is set when the download cannot go ahead.
 */
class TWXOfflineInfo(
    val downloadId: String,
    val articleCount: Int,
    val toDownload: Long,
    val totalSize: Long,
    val freeSpace: Long,
    val fileSizes: HashMap<String, Long>,
    val imageSizes: HashMap<String, Int>
) {
    /**
     * A var so that it can be set after construction. A non-null value means the download cannot
     * go ahead.
     */
    var throwable: Throwable? = null

    val maxSize: Long
        get() = totalSize
}
