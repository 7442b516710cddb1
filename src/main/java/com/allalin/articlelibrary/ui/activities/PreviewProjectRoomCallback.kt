/*
 * Builds a preview library from a parsed XML article list. It first clears the item style,
 * collection style, item, collection and project tables. It then inserts one "Preview" project,
 * one collection style, one "PreviewCollection" collection, and an item style plus a content item
 * for each article. The new collection and project are read back into TWXProjectActivity's static
 * fields. If any step of the build throws, executeQuery returns false and onResult finishes the
 * activity; on true it opens the root collection.
 */
package com.allalin.articlelibrary.ui.activities

import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle
import com.allalin.articlelibrary.kits.core.TWXLogger

import java.io.File

import org.w3c.dom.Element
import org.w3c.dom.NodeList

class PreviewProjectRoomCallback(
    private val finalProjectTitle: String,
    private val articleLength: Int,
    private val articleList: NodeList,
    private val finalShowTOC: Boolean,
    private val appPath: String,
    private val activity: TWXProjectActivity
) : RoomCallback<Boolean> {
    override fun executeQuery(database: TWXDatabase): Boolean? {
        try {
            val db = database

            // All stored data is cleared, not only an earlier preview, so afterwards the database
            // holds just what this method inserts.
            db.itemStyleDao()!!.clearAll()
            db.collectionStyleDao()!!.clearAll()
            db.itemDao()!!.clearAll()
            db.collectionsDao()!!.clearAll()
            db.projectsDao()!!.clearAll()

            // The items below hard-code projectId "Preview", and the read-back looks it up by that
            // id, while the collection and its style take project.id.
            val project = TWXProject("Preview")
            project.title = finalProjectTitle
            project.titleFontSize = 1f
            project.keepAllDataOffline = true
            project.navBarBackgroundColor = "EEEEEE"
            project.navBarForegroundColor = "000000"
            project.navBarTintColor = "5F60D4"
            project.offlineMode = true
            db.projectsDao()!!.insert(project)

            // Key "0" ties this style to the collection through collectionStyleId.
            val keyCollectionStyle = "0"
            val collectionStyle = TWXCollectionStyle(keyCollectionStyle)

            collectionStyle.projectId = project.id
            collectionStyle.allowSwipingInDetailView = true

            db.collectionStyleDao()!!.insert(collectionStyle)
            val collection = TWXCollection("PreviewCollection")

            // The collection is stored with root false, yet it is read back by id into the
            // activity's rootCollection.
            collection.root = false
            collection.free = true
            collection.title = finalProjectTitle
            collection.openCollectionAs = "detail"
            collection.projectId = project.id
            collection.collectionStyleId = keyCollectionStyle
            db.collectionsDao()!!.insert(collection)

            // articleLength sets the loop count. Each node must be an Element, or the cast throws
            // and the build returns false.
            for (j in 0 until articleLength) {
                val element = articleList.item(j) as Element
                val tocStyle = TWXTocStyle()
                // Every article's TOC style shares the id "TOCStyle" and is stored only inside its
                // item style, not inserted on its own.
                tocStyle.id = "TOCStyle"

                //Get the TITLE
                if (element.getElementsByTagName("title")
                        .item(0) != null && element.getElementsByTagName("title")
                        .item(0).firstChild != null
                ) {
                    // Only the first title element's first child is read. A missing or empty title
                    // gives empty strings, and the same text fills both the plain and the
                    // transform field.
                    tocStyle.tocTitleText =
                        element.getElementsByTagName("title").item(0).firstChild.nodeValue
                    tocStyle.tocTitleTextTransform = element.getElementsByTagName("title")
                        .item(0).firstChild.nodeValue
                } else {
                    tocStyle.tocTitleText = ""
                    tocStyle.tocTitleTextTransform = ""
                }

                //Get the SUBTITLE/TAGLINE
                if (element.getElementsByTagName("tagline").item(0) != null &&
                    element.getElementsByTagName("tagline")
                        .item(0).firstChild != null
                ) {
                    // Same rule as the title, applied to the first tagline element.
                    tocStyle.tocSubtitleText =
                        element.getElementsByTagName("tagline").item(0).firstChild.nodeValue
                    tocStyle.tocSubtitleTextTransform = element.getElementsByTagName("tagline")
                        .item(0).firstChild.nodeValue
                } else {
                    tocStyle.tocSubtitleText = ""
                    tocStyle.tocSubtitleTextTransform = ""
                }

                val cellStyle = TWXItemStyle()
                // Item styles are keyed by loop index (ItemStyle0, ItemStyle1, and so on),
                // matching cellStyleId on the item below.
                cellStyle.id = "ItemStyle$j"
                cellStyle.tocStyle = tocStyle

                db.itemStyleDao()!!.insert(cellStyle)

                // Ids and sort order come from the loop index; for example, the third article gets
                // id "2" and sortOrder 2.
                val item = TWXContentItem(j.toString())
                // Unlike title and tagline, name and thumb are read without null checks, so an
                // article lacking them throws and the build returns false.
                item.name =
                    element.getElementsByTagName("name").item(0).firstChild.nodeValue
                item.sortOrder = j.toLong()
                item.contentSize = 1
                item.isFree = true
                item.showInDetail = true
                item.showInToc = finalShowTOC
                item.contentType = "indesign-article"
                val libraryImages: MutableMap<String, String> =
                    java.util.HashMap()
                // Joins appPath and the thumb text with the platform separator; for example,
                // "/data/p" and "a.jpg" give "/data/p/a.jpg" on Android.
                libraryImages["cover"] =
                    appPath + File.separator + element.getElementsByTagName("thumb")
                        .item(0).firstChild.nodeValue
                item.imageLibrary = libraryImages
                item.collectionId = "PreviewCollection"
                item.projectId = "Preview"
                item.cellStyleId = "ItemStyle$j"
                item.articleUrl = appPath

                db.itemDao()!!.insert(item)
            }
        } catch (e: Exception) {
            // Any failure while clearing or inserting is logged and ends the build with false.
            // Rows inserted before the failure are not removed here.
            TWXLogger.error(e)
            return false
        }

        // Read-back failures are ignored and true is still returned, and any field whose lookup
        // threw keeps its previous value.
        try {
            TWXProjectActivity.rootCollection = database.collectionsDao()!!.getById("PreviewCollection")
            TWXProjectActivity.project = database.projectsDao()!!.getProjectById("Preview")
        } catch (e: Exception) {
            //No impl
        }
        return true
    }

    override fun onResult(result: Boolean?) {
        if (result as Boolean) {
            activity.goToRootCollection(true)
        } else {
            activity.finish()
        }
    }
}
