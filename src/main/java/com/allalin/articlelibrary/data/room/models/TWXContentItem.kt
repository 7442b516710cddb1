/*
 * Describes one content entry of the library, holding its catalogue fields and image and text
 * lookup tables, and works out where its downloaded files live on disk. The disk location comes
 * from localFolder, which resolves the item an entry points at through the Room item DAO and
 * caches the folder; localPath, zipPath, localURL, isDownloaded, validationErrors, clearDiskCache
 * and updateDiskUsage all build on it. An entry that shares another item's content therefore reads
 * and writes that item's folder. The entry crosses process boundaries through Parcelable, with
 * writeToParcel and CREATOR reading and writing fields in one fixed order.
 */
package com.allalin.articlelibrary.data.room.models

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit
import java.io.File
import java.io.Serializable
import java.util.Date
import java.util.UUID

/**
 * The custom equals, hashCode and toString replace the ones Kotlin would generate, while copy() is
 * still generated and only copies these constructor properties, so a copy starts without the
 * cached folder paths.
 */
data class TWXContentItem(
    var id: String,
    var projectId: String?,
    var collectionId: String?,
    var cellStyleId: String?,
    var targetContentItemId: String?,
    var targetCollectionId: String?,
    var name: String?,
    var title: String?,
    var articleUrl: String?,
    var sharingText: String?,
    var isFree: Boolean,
    var isMostRecent: Boolean,
    var productIdentifier: String?,
    var contentSize: Long,
    var contentVersion: Long,
    var lastVisit: Date?,
    var showInToc: Boolean,
    var showInBrowse: Boolean,
    var showInDetail: Boolean,
    var hasContent: Boolean,
    var contentData: String?,
    var contentUrlString: String?,
    var contentType: String?,
    var contentTemplate: String?,
    @SerializedName("text")
    var textLibrary: MutableMap<String, String>?,
    @SerializedName("image")
    var imageLibrary: MutableMap<String, String>?,
    @SerializedName("previewImage")
    var previewImageLibrary: MutableMap<String, String>?,
    var diskUsage: Long,
    var sortOrder: Long,
    var purchaseTitle: String?,
    var purchaseInfo: String?,
    var publishedOn: Int?
) : Parcelable, Serializable {

    /**
     * Builds a bare entry with only its id: free, listed in the table of contents and browse views
     * but not detail, marked as having content, and with version, size, disk usage and sort order
     * all zero.
     */
    constructor(id: String) : this(
        id = id,
        projectId = null,
        collectionId = null,
        cellStyleId = null,
        targetContentItemId = null,
        targetCollectionId = null,
        name = null,
        title = null,
        articleUrl = null,
        sharingText = null,
        isFree = true,
        isMostRecent = false,
        productIdentifier = null,
        contentSize = 0,
        contentVersion = 0,
        lastVisit = null,
        showInToc = true,
        showInBrowse = true,
        showInDetail = false,
        hasContent = true,
        contentData = null,
        contentUrlString = null,
        contentType = null,
        contentTemplate = null,
        textLibrary = null,
        imageLibrary = null,
        previewImageLibrary = null,
        diskUsage = 0,
        sortOrder = 0,
        purchaseTitle = null,
        purchaseInfo = null,
        publishedOn = null
    )

    /**
     * Cache for localFolder: filled on the first call and then returned unchanged, even if
     * contentVersion or targetContentItemId change later; it is not parcelled, so an unparcelled
     * copy computes it again.
     */
    private var localFolder: String? = null
    /**
     * Cache for localTempPath, holding one random folder name for the life of this instance.
     */
    private var localTempPath: String? = null

    fun localFolder(context: Context): String {
        // The folder may need a database lookup, so the call is refused on the main looper; a
        // background thread with no looper has myLooper() null, which differs from the main looper
        // and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("THIS CAN NOT BE CALLED FROM THE MAIN THREAD!!!")
        }

        if (localFolder == null) {
            val localPath = TWXFileKit.localPath(context = context)
            var targetId = getTargetId()
            var contentVersion = contentVersion

            // When the entry points at another item that exists in the database, both its id and
            // its contentVersion replace this entry's own. Example: entry b points at a, stored at
            // version 7, and localPath is /files, giving /files/a/v7. If a is not in the database,
            // targetId stays a and this entry's own version is used.
            if (this.targetContentItemId != null && (this.targetContentItemId?.isNotEmpty() == true)) {
                val database = TWXDatabaseHelper.getDatabase(context = context)
                // A null database or DAO throws here rather than falling back to this entry's own
                // id.
                val itemDao = database!!.itemDao()
                val targetContentItem = itemDao!!.getById(id = this.targetContentItemId)

                if (targetContentItem != null) {
                    targetId = targetContentItem.id
                    contentVersion = targetContentItem.contentVersion
                }
            }

            localFolder = "$localPath/$targetId/v$contentVersion"
        }

        return localFolder!!
    }

    /**
     * Joins a relative name onto the version folder, for example index.json giving
     * /files/a/v7/index.json; it inherits the main thread restriction of localFolder.
     */
    fun localFolderPath(path: String, context: Context): String = "${localFolder(context)}/$path"

    /**
     * Single-file types get a fixed file name inside the version folder, such as
     * /files/a/v7/content.pdf; any other type, or a null type, returns the folder itself.
     */
    fun localPath(context: Context): String {
        val contentType = contentType
        var path = localFolder(context)

        when (contentType) {
            "pdf" -> {
                path += "/content.pdf"
            }
            "image" -> {
                path += "/content.jpg"
            }
            "movie" -> {
                path += "/movie.mp4"
            }
        }

        return path
    }

    /**
     * The name is a random UUID under the target's folder, made once per instance; the context is
     * only used, and must be non-null, on the first call.
     */
    fun localTempPath(context: Context?): String {
        if (localTempPath == null)
            localTempPath = TWXFileKit.localPath(context!!) + "/" + getTargetId() + "/" + UUID.randomUUID().toString()
        return localTempPath!!
    }

    /**
     * Types with their own file name keep it; every other type gets .zip appended to the folder
     * path, so an article at /files/a/v7 gives /files/a/v7.zip, a sibling of the folder rather
     * than a file inside it.
     */
    fun zipPath(context: Context): String {
        val contentType = contentType
        var path = localPath(context)

        if (contentType != "pdf"
            && contentType != "image"
            && contentType != "movie") {
            path += ".zip"
        }

        return path
    }

    /**
     * Resolves the target's id and version the same way localFolder does but without using its
     * cache, then picks a location by type.
     */
    fun localURL(context: Context?): String? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("THIS CAN NOT BE CALLED FROM THE MAIN THREAD!!!")
        }

        val contentType = contentType
        var targetId = getTargetId()
        var contentVersion = contentVersion

        if (targetContentItemId != null && targetContentItemId?.isNotEmpty() == true) {
            if (this.targetContentItemId != null && this.targetContentItemId?.isNotEmpty() == true) {
                val database = TWXDatabaseHelper.getDatabase(context = context)
                val itemDao = database!!.itemDao()
                val targetContentItem = itemDao!!.getById(id = this.targetContentItemId)

                if (targetContentItem != null) {
                    targetId = targetContentItem.id
                    contentVersion = targetContentItem.contentVersion
                }
            }
        }

        // Default result, used for any type not listed below, including image, which gets this
        // index.html path rather than content.jpg.
        val path = TWXFileKit.localPath(context!!).toString() +
                "/$targetId/v$contentVersion/index.html"
        var localURL: String? = path

        // webviewer and online-article return contentData as stored, which may be null; pdf and
        // movie return the single file path from localPath.
        when (contentType) {
            "webviewer" -> {
                localURL = contentData
            }
            "pdf" -> {
                localURL = localPath(context)
            }
            "movie" -> {
                localURL = localPath(context)
            }
        }

        if (contentType == "online-article") {
            localURL = contentData
        }

        return localURL
    }

    /**
     * True only for the five types listed; movie, webviewer, online-article and any other value,
     * including null, count as not packaged.
     */
    val isPackaged: Boolean
        get() {
            val contentType = contentType
            return contentType == "pdf"
                    || contentType == "article"
                    || contentType == "indesign-article"
                    || contentType == "image"
                    || contentType == "embedded-webviewer"
        }

    // check if item has been downloaded
    fun isDownloaded(context: Context): Boolean {
        // For single-file types this is the file itself; for other types it is the version folder.
        val path = localPath(context = context)
        val contentType = contentType

        // A missing path means not downloaded for every type.
        if (!TWXFileKit.fileExists(path = path))
            return false

        // For the listed types, existence alone is not enough and TWXFileKit.hasFiles decides; any
        // other type with an existing path counts as downloaded.
        when (contentType) {
            "article" -> {
                return TWXFileKit.hasFiles(path)
            }
            "indesign-article" -> {
                return TWXFileKit.hasFiles(path)
            }
            "pdf" -> {
                return TWXFileKit.hasFiles(path)
            }
            "image" -> {
                return TWXFileKit.hasFiles(path)
            }
            "movie" -> {
                return TWXFileKit.hasFiles(path)
            }
            "embedded-webviewer" -> {
                return TWXFileKit.hasFiles(path)
            }
        }

        return true
    }

    /**
     * An item sharing another item's content may only be deleted if no item in an offline
     * collection still points at that target, so shared files are kept while others use them.
     */
    fun mayBeDeleted(database: TWXDatabase): Boolean {
        // An entry that holds its own content may always be deleted; one that points elsewhere
        // asks the DAO how many entries still refer to that target and is blocked while the count
        // is above zero.
        if (getTargetId() != id) {
            val itemDao = database.itemDao()
            // A null DAO or a null count throws rather than allowing the deletion.
            val itemCount = itemDao!!.getByCountOfTarget(targetId = getTargetId())

            return if (itemCount!! > 0)
                false
            else true
        }

        return true
    }

    // check if item has been purchased
    fun isPurchased(context: Context?): Boolean {
        // Free entries never touch productIdentifier or context; a paid entry with a null
        // productIdentifier throws. The in-app purchase check runs first, and the stored
        // registration is consulted only when it reports false.
        return if (isFree) {
            true
        } else TWXInAppPurchasesKit.productIdentiferIsPurchased(productIdentifier = productIdentifier!!) || TWXPreferences.isRegisteredAsPurchase(sku = productIdentifier, context = context!!)
    }

    /**
     * Deletes the parent of the version folder, which is the whole target folder with every
     * version, then recreates an empty folder for the current version. With /files/a/v7, /files/a
     * is removed and /files/a/v7 made again.
     */
    fun clearDiskCache(context: Context) {
        TWXFileKit.deleteItem(File(localFolder(context)).parent)
        TWXFileKit.createDirectory(path = localFolder(context))
    }

    /**
     * Measures only the current version folder and stores the result in diskUsage; the value is
     * not persisted here.
     */
    fun updateDiskUsage(context: Context) {
        diskUsage = TWXFileKit.fileSize(path = localFolder(context))
    }

    /**
     * Checks run only when a non-empty template is set; index.json is checked before index.html,
     * so only the first missing file is reported and null means both exist or no template applies.
     */
    fun validationErrors(context: Context): String? {
        val file1 = localFolderPath("index.json", context)
        val file2 = localFolderPath("index.html", context)
        var error: String? = null

        if (contentTemplate != null && contentTemplate?.isNotEmpty() == true) {
            if (!TWXFileKit.fileExists(file1)) {
                error = "Failed to determine template"
            } else
                if (!TWXFileKit.fileExists(file2)) {
                    error = "Failed to render template"
                }
        }

        return error
    }

    /**
     * An empty targetContentItemId is treated the same as null, so the entry falls back to its own
     * id.
     */
    fun getTargetId(): String {
        if (targetContentItemId != null && targetContentItemId?.isNotEmpty() == true) {
            return targetContentItemId!!
        }

        return id
    }

    fun isHighlightable(): Boolean {
        // An entry with no type is highlightable, as is every type except the three listed.
        val contentType = contentType ?: return true

        when (contentType) {
            "placeholder" -> {
                return false
            }
            "webviewer" -> {
                return false
            }
            "embedded-webviewer" -> {
                return false
            }
        }

        return true
    }

    fun hasImage(placeholder: String?): Boolean {
        // Throws when imageLibrary is null; a null placeholder is looked up as a key like any
        // other.
        return imageLibrary!!.containsKey(placeholder)
    }

    fun getImage(placeholder: String?, include: Boolean, width: Int, height: Int, isPreview: Boolean): String? {
        var imageUrl: String? = null

        // get url
        if(isPreview && !previewImageLibrary.isNullOrEmpty()) {
            imageUrl = previewImageLibrary!![placeholder]
        } else {
            if (imageLibrary != null) {
                imageUrl = imageLibrary!![placeholder]
            }
        }

        if (imageUrl != null) {
            val updateImageUrl = Uri.parse(imageUrl).buildUpon()

            if (include) {
                // The size parameter takes the larger of the two dimensions, so width 300 and
                // height 500 give size=500 appended to the URL's existing query.
                updateImageUrl.appendQueryParameter("size", if (width > height) width.toString() else height.toString())
            }

            // return
            return updateImageUrl.build().toString()

        } else {
            return null
        }
    }

    /**
     * Looks up the cover key in the main image table only, never the preview table, and returns
     * null when that table is absent.
     */
    fun getCoverImageUrl(include: Boolean, width: Int, height: Int): String? {
        return if (imageLibrary != null) {
            getImage(placeholder = "cover", include = include, width = width, height = height, isPreview = false)
        } else null
    }

    companion object {
        /**
         * Reads fields in exactly the order writeToParcel writes them; any change to one side must
         * be mirrored on the other or every later field is misread.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<TWXContentItem> {
            override fun createFromParcel(parcel: Parcel): TWXContentItem = TWXContentItem(
                id = parcel.readString()!!,
                projectId = parcel.readString(),
                collectionId = parcel.readString(),
                cellStyleId = parcel.readString(),
                targetContentItemId = parcel.readString(),
                targetCollectionId = parcel.readString(),
                name = parcel.readString(),
                title = parcel.readString(),
                articleUrl = parcel.readString(),
                sharingText = parcel.readString(),
                isFree = parcel.readInt() != 0,
                isMostRecent = parcel.readInt() != 0,
                productIdentifier = parcel.readString(),
                contentSize = parcel.readLong(),
                contentVersion = parcel.readLong(),
                lastVisit = parcel.readSerializable() as Date?,
                showInToc = parcel.readInt() != 0,
                showInBrowse = parcel.readInt() != 0,
                showInDetail = parcel.readInt() != 0,
                hasContent = parcel.readInt() != 0,
                contentData = parcel.readString(),
                contentUrlString = parcel.readString(),
                contentType = parcel.readString(),
                contentTemplate = parcel.readString(),
                textLibrary = if (parcel.readInt() == 0) null else parcel.readInt().let { LinkedHashMap<String, String>(it).apply { repeat(it) { this.put(parcel.readString()!!, parcel.readString()!!) } } },
                imageLibrary = if (parcel.readInt() == 0) null else parcel.readInt().let { LinkedHashMap<String, String>(it).apply { repeat(it) { this.put(parcel.readString()!!, parcel.readString()!!) } } },
                previewImageLibrary = if (parcel.readInt() == 0) null else parcel.readInt().let { LinkedHashMap<String, String>(it).apply { repeat(it) { this.put(parcel.readString()!!, parcel.readString()!!) } } },
                diskUsage = parcel.readLong(),
                sortOrder = parcel.readLong(),
                purchaseTitle = parcel.readString(),
                purchaseInfo = parcel.readString(),
                publishedOn = if(parcel.readInt() == 0) null else parcel.readInt()
            )
            override fun newArray(size: Int): Array<TWXContentItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Equality ignores isFree, isMostRecent, contentSize, contentVersion, the show flags,
     * hasContent, contentData, previewImageLibrary, diskUsage and publishedOn, so entries that
     * differ only in those fields compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TWXContentItem) return false

        return sortOrder == other.sortOrder
                && id == other.id
                && projectId == other.projectId
                && collectionId == other.collectionId
                && cellStyleId == other.cellStyleId
                && targetContentItemId == other.targetContentItemId
                && targetCollectionId == other.targetCollectionId
                && name == other.name
                && title == other.title
                && articleUrl == other.articleUrl
                && sharingText == other.sharingText
                && productIdentifier == other.productIdentifier
                && lastVisit == other.lastVisit
                && contentUrlString == other.contentUrlString
                && contentType == other.contentType
                && contentTemplate == other.contentTemplate
                && purchaseTitle == other.purchaseTitle
                && purchaseInfo == other.purchaseInfo
                && textLibrary == other.textLibrary
                && imageLibrary == other.imageLibrary
    }

    /**
     * The hash covers the fields that equals compares, so equal items hash alike and the cached
     * localFolder and localTempPath leave it unchanged.
     */
    override fun hashCode(): Int {
        // Combines the fields in the usual multiply-by-31 pattern, with null fields adding zero.
        var result = id.hashCode()
        result = 31 * result + (projectId?.hashCode() ?: 0)
        result = 31 * result + (collectionId?.hashCode() ?: 0)
        result = 31 * result + (cellStyleId?.hashCode() ?: 0)
        result = 31 * result + (targetContentItemId?.hashCode() ?: 0)
        result = 31 * result + (targetCollectionId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (articleUrl?.hashCode() ?: 0)
        result = 31 * result + (sharingText?.hashCode() ?: 0)
        result = 31 * result + (productIdentifier?.hashCode() ?: 0)
        result = 31 * result + (lastVisit?.hashCode() ?: 0)
        result = 31 * result + (contentUrlString?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (contentTemplate?.hashCode() ?: 0)
        result = 31 * result + (textLibrary?.hashCode() ?: 0)
        result = 31 * result + (imageLibrary?.hashCode() ?: 0)
        result = 31 * result + sortOrder.hashCode()
        result = 31 * result + (purchaseTitle?.hashCode() ?: 0)
        result = 31 * result + (purchaseInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Lists every constructor property but neither cached path.
        return "TWXContentItem(id=$id, projectId=$projectId, collectionId=$collectionId, cellStyleId=$cellStyleId, targetContentItemId=$targetContentItemId, targetCollectionId=$targetCollectionId, name=$name, title=$title, articleUrl=$articleUrl, sharingText=$sharingText, isFree=$isFree, isMostRecent=$isMostRecent, productIdentifier=$productIdentifier, contentSize=$contentSize, contentVersion=$contentVersion, lastVisit=$lastVisit, showInToc=$showInToc, showInBrowse=$showInBrowse, showInDetail=$showInDetail, hasContent=$hasContent, contentData=$contentData, contentUrlString=$contentUrlString, contentType=$contentType, contentTemplate=$contentTemplate, textLibrary=$textLibrary, imageLibrary=$imageLibrary, previewImageLibrary=$previewImageLibrary, diskUsage=$diskUsage, sortOrder=$sortOrder, purchaseTitle=$purchaseTitle, purchaseInfo=$purchaseInfo, publishedOn=$publishedOn)"
    }

    /**
     * Writes fields in the order CREATOR reads them; booleans go out as 1 or 0 and lastVisit as a
     * serialized object that may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(projectId)
        parcel.writeString(collectionId)
        parcel.writeString(cellStyleId)
        parcel.writeString(targetContentItemId)
        parcel.writeString(targetCollectionId)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(articleUrl)
        parcel.writeString(sharingText)
        parcel.writeInt(if(isFree) 1 else 0)
        parcel.writeInt(if(isMostRecent) 1 else 0)
        parcel.writeString(productIdentifier)
        parcel.writeLong(contentSize)
        parcel.writeLong(contentVersion)
        parcel.writeSerializable(lastVisit)
        parcel.writeInt(if(showInToc) 1 else 0)
        parcel.writeInt(if(showInBrowse) 1 else 0)
        parcel.writeInt(if(showInDetail) 1 else 0)
        parcel.writeInt(if(hasContent) 1 else 0)
        parcel.writeString(contentData)
        parcel.writeString(contentUrlString)
        parcel.writeString(contentType)
        parcel.writeString(contentTemplate)

        // Each table is written as a presence flag, then its size, then its pairs in iteration
        // order, which CREATOR rebuilds into a LinkedHashMap with the same order.
        if (textLibrary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(textLibrary!!.size)

            for ((key, value) in textLibrary!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        if (imageLibrary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageLibrary!!.size)

            for ((key, value) in imageLibrary!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        if (previewImageLibrary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(previewImageLibrary!!.size)

            for ((key, value) in previewImageLibrary!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }

        parcel.writeLong(diskUsage)
        parcel.writeLong(sortOrder)
        parcel.writeString(purchaseTitle)
        parcel.writeString(purchaseInfo)

        // Written as a flag and then the value only when present, matching the read in CREATOR.
        if (publishedOn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(publishedOn!!)
        }
    }
}
