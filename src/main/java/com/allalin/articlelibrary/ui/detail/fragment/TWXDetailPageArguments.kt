/*
 * Stores a detail page's arguments in a new Bundle and sets it as the fragment's arguments,
 * returning the same page so a factory can build and configure it in one expression. The project,
 * collection and style go in as Parcelables; the item id, position and starting page number go in
 * under fixed keys.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.os.Bundle
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject

/** Gives a new detail page the arguments that TWXDetailPage reads, as the pager adapter hands them on. */
internal fun <T : TWXDetailPage> T.withPageArguments(position: Int, project: TWXProject?, collection: TWXCollection?, style: TWXCollectionStyle?, contentItemId: String?, initialPageNumber: Int, preloadContentItemIds: List<String>?): T {
    val args = Bundle()
    args.putParcelable("project", project)
    args.putParcelable("collection", collection)
    args.putParcelable("style", style)
    args.putString("contentItemId", contentItemId)
    args.putInt("position", position)
    args.putInt("page_number", initialPageNumber)
    // The list is copied into an ArrayList because putStringArrayList takes one; a null list
    // leaves the key out.
    preloadContentItemIds?.let { args.putStringArrayList("preloadContentItemIds", ArrayList(it)) }
    // Replaces any arguments the fragment had before.
    arguments = args
    return this
}
