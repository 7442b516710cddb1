package com.allalin.articlelibrary.data.retrofit.model

/**
 * Answer of a server search: the ids of the matching content items, best first.
 */
class SearchModel {
    /**
     * Null, not empty, when the answer has no items field.
     */
    var items: MutableList<String>? = null
}
