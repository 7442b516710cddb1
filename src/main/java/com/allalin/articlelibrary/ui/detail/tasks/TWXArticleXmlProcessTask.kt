/*
 * Parses a publication XML for the first content item and keeps the article, publication settings
 * and article file for later delivery. call() resolves the item's paths, picks the device-specific
 * XML file (or publication.xml in preview mode), takes width and height strings from its name and
 * runs a namespace-aware SAX parse through TWXPublicationXmlHandler. Any exception goes to the
 * listener on the activity's UI thread. loadArticleAndPublication() hands over the stored results,
 * so it belongs after call() has returned true.
 */
package com.allalin.articlelibrary.ui.detail.tasks

import android.app.Activity

import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication
import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil
import com.allalin.articlelibrary.ui.detail.handler.TWXPublicationXmlHandler

import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

import org.xml.sax.InputSource
import org.xml.sax.XMLReader

class TWXArticleXmlProcessTask(
    activity: Activity?,
    private val listener: TWXArticleXmlProcessTaskListener?,
    vararg contentItems: TWXContentItem
) {

    /**
     * Held weakly so the task does not keep the activity alive; once it is collected, call() does
     * nothing and returns false.
     */
    private val context: WeakReference<Activity> = WeakReference(activity)
    private val contentItems: Array<out TWXContentItem> = contentItems

    private var publicationsettings: TWXPublication? = null
    private var article: com.allalin.pageslibrary.models.TWXArticle? = null
    private var articleFile: File? = null

    fun call(): Boolean {
        var success = false
        try {
            context.get()?.let { context ->
                val deviceType = TWXDeviceKit.twxDeviceType(context)

                val cachePath = this.contentItems[0].localPath(context)

                // In preview mode the article file points at the item's articleUrl, while the XML
                // is still read from the local cache path.
                var articlePath: String? = this.contentItems[0].localPath(context)
                if (TWXPreferences.isTwixlPreviewPublication(context)) {
                    articlePath = this.contentItems[0].articleUrl
                }

                this.articleFile = File(articlePath!!)

                val xmlFileName = TWXPublicationUtil.getXmlFileForDevice(articlePath, deviceType)

                // The resolution is encoded in the file name as "publication_<width>x<height>.xml"
                var resolutioninfo = arrayOf<String>()
                try {
                    // For example publication_1024x768.xml becomes ["1024", "768"]; a name without
                    // this pattern yields other parts, which the handler receives as they are.
                    resolutioninfo = xmlFileName
                        .replace("publication_", "")
                        .replace(".xml", "")
                        .split("x".toRegex()).toTypedArray()
                } catch (ignored: Exception) {
                }

                var articleXmlPath = cachePath + "/" + xmlFileName
                if (TWXPreferences.isTwixlPreviewPublication(context)) {
                    val publicationXmlPath = "publication.xml"
                    articleXmlPath = cachePath + "/" + publicationXmlPath
                }

                TWXLogger.info("Parsing XML: %s", articleXmlPath)

                val factory: SAXParserFactory = SAXParserFactory.newInstance()
                factory.isNamespaceAware = true
                val parser: SAXParser = factory.newSAXParser()
                val xmlReader: XMLReader = parser.xmlReader
                // A null listener throws here; the catch then finds no listener, so nothing is
                // reported and call() returns false.
                val handler = TWXPublicationXmlHandler(resolutioninfo, listener!!)

                xmlReader.contentHandler = handler
                val fis = FileInputStream(File(articleXmlPath))
                val `is` = InputSource(fis)
                `is`.encoding = "UTF-8"
                xmlReader.parse(`is`)

                // Only the first article is kept; if the handler produced none, the index throws
                // and the error path runs.
                article = handler.getArticle()[0]
                publicationsettings = handler.publicationSettings

                fis.close()

                success = true
            }
        } catch (ex: Exception) {
            context.get()?.let { context ->
                listener?.let { listener ->
                    context.runOnUiThread {
                        listener.onArticleAndPublicationError(ex)
                    }
                }
            }
        }

        return success
    }

    fun loadArticleAndPublication() {
        // Passes whatever call() stored, so without a successful call() the article and settings
        // arrive as null.
        listener!!.onArticleAndPublicationLoaded(article, publicationsettings, articleFile)
    }

    interface TWXArticleXmlProcessTaskListener {
        fun setDimensions(xmlWidth: Int, xmlHeight: Int)
        fun onArticleAndPublicationLoaded(
            article: com.allalin.pageslibrary.models.TWXArticle?,
            publication: TWXPublication?,
            articlefile: File?
        )

        fun onArticleAndPublicationError(e: Exception)
    }
}
