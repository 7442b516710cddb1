package com.allalin.pageslibrary.models.interfaces

/**
 * Receives the analytics events of page elements, e.g. "view-image-sequence" or
 * "view-slideshow-slide", with the element's analytics name as value.
 */
interface TWXCallbackAnalyticEvent {
    /**
     * Either argument may be null, e.g. when an element has no analytics name.
     */
    fun callback(eventName: String?, value: String?)
}
