/*
 * Holds one article's download state: a tag, the content item, a mutable stage, and progress and
 * an error that callers set as the download moves on.
 */
package com.allalin.articlelibrary.data.download.models

import com.allalin.articlelibrary.data.room.models.TWXContentItem
import java.io.Serializable

class TWXArticleUpdate(val tag: String, val item: TWXContentItem, var stage: Int) : Serializable {

    var progress = 0
    var throwable: Throwable? = null

    /**
     * Values for stage; the class itself never checks that stage holds one of them.
     */
    companion object {

        const val STAGE_ARTICLE_CREATED = 0
        const val STAGE_ARTICLE_ADDED = 1
        const val STAGE_ARTICLE_PROGRESS = 2
        const val STAGE_ARTICLE_COMPLETED = 4
        const val STAGE_ARTICLE_CANCELED = 5
        const val STAGE_IMAGE_COMPLETED = 6
        const val STAGE_ARTICLE_ERROR = 112
    }

}
