/*
 * Groups a content item with its styles and collections, and decides whether two such groups point
 * to the same item and first style.
 */
package com.allalin.articlelibrary.data.room.models.relation

import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle

class TWXContentItemWithRelation {
    var item: TWXContentItem? = null

    var itemStyle: MutableList<TWXItemStyle>? = null

    var collections: MutableList<TWXCollection>? = null
    /**
     * This overloads equals rather than overriding it, so == and collections still compare by
     * identity. It returns true only when the item ids match and either the other group has no
     * styles while this one has none, or both first styles share an id. It throws if either item
     * is null.
     */
    fun equals(item: TWXContentItemWithRelation): Boolean {
        val idMatches: Boolean = this.item!!.id.equals(item.item!!.id)
        if (item.itemStyle != null && !item.itemStyle!!.isEmpty() && this.itemStyle != null && !this.itemStyle!!.isEmpty()) {
            return idMatches && this.itemStyle!![0].id.equals(item.itemStyle!![0].id)
        } else if (this.itemStyle != null && !this.itemStyle!!.isEmpty()) {
            return false
        } else if (idMatches && (item.itemStyle == null || item.itemStyle!!.isEmpty())) {
            return true
        }
        return false
    }
}
