package com.allalin.articlelibrary.data.room.models.style

import java.io.Serializable

/**
 * Table-of-contents texts of an item style: templates whose placeholders are remapped from the
 * item's text library, and the text transform ("titlecase", "lowercase", "uppercase") for each.
 */
data class TWXTocStyle(
    var id: String? = null,
    var tocTitleText: String? = null,
    var tocTitleTextTransform: String? = null,
    var tocSubtitleText: String? = null,
    var tocSubtitleTextTransform: String? = null
) : Serializable
