package com.allalin.articlelibrary.ui.detail.article.util

import android.net.Uri
import androidx.core.net.toUri
import java.io.File

object TWXFile {
    fun getWebviewUrl(url: String, rootFolder: File?): String {
        val tpUri: Uri = url.toUri()
        return if (tpUri.scheme != null && tpUri.scheme.equals("webresource", ignoreCase = true)) {
            val baseurlString: Array<String> =
                url.split("://".toRegex()).toTypedArray()
            // A webresource URL with no "://" part has nothing to resolve and is returned as is.
            if (baseurlString.size > 1) {
                val fileWithExtension: String = "WebResources/" + baseurlString[1]
                val path: File? = TWXFileLocator.getPathForUrl(fileWithExtension, rootFolder)
                val scheme: String? = Uri.fromFile(path).scheme
                scheme + "://" + path!!.absolutePath
            } else url

        } else url
    }
}
