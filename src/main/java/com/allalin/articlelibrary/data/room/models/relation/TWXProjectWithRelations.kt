/*
 * Bundles a project with its fonts, items, collections, styles, durations, entitlement token and
 * scripting maps in one mutable holder.
 */
package com.allalin.articlelibrary.data.room.models.relation

import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXCustomFont
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import java.util.HashMap
import java.util.Objects

class TWXProjectWithRelations {
    var project: TWXProject? = null

    var fonts: MutableList<TWXCustomFont>? = null

    var items: MutableList<TWXContentItem>? = null

    var collections: MutableList<TWXCollection>? = null

    var collectionStyles: MutableList<TWXCollectionStyle>? = null

    var itemStyles: MutableList<TWXItemStyle>? = null

    var durations: MutableList<TWXDuration>? = null

    var entitlements: Entitlement? = null

    var scripting: HashMap<String, HashMap<*, *>>? = null


    /**
     * For arguments that are not arrays, Objects.deepEquals falls back to Object.equals. This
     * class does not override that, so the result is true only when project is this same instance.
     */
    fun equals(project: TWXProjectWithRelations): Boolean {
        return Objects.deepEquals(this, project)
    }

    class Entitlement {
        var token: String? = null
    }
}
