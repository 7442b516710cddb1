/*
 * Holds one article's title, name, page count, music playlist and its landscape and portrait page
 * lists, and is Serializable so it can be written out whole. A null page list reads as a new empty
 * list that is not stored back.
 */
package com.allalin.pageslibrary.models

import java.io.Serializable

class TWXArticle : Serializable {
    private var title: String? = null

    var pagescount: Int = 0

    private var name: String? = null
    var landscapePages: ArrayList<TWXPage>? = null
        get() {
            return field ?: ArrayList()
        }
    var portraitPages: ArrayList<TWXPage>? = null
        get() {
            return field ?: ArrayList()
        }
    var backgroundMusicPlaylist: String? = null

    fun getTitle(): String {
        return title ?: ""
    }

    fun setTitle(value: String?) {
        title = value
    }

    fun getName(): String? {
        return name
    }

    fun setName(value: String) {
        // Every space becomes a hyphen, so "My Article" is stored as "My-Article".
        name = value.replace(" ".toRegex(), "-")
    }

    override fun toString(): String {
        // Throws if no name was ever set.
        return name!!
    }

    val isValid: Boolean
        get() = name != ""

    fun hasLandscapePages(): Boolean = landscapePages != null && !landscapePages!!.isEmpty()

    fun hasPortraitPages(): Boolean = portraitPages != null && !portraitPages!!.isEmpty()
}
