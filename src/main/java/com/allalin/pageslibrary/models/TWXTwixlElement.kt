/*
 * Base for positioned elements: it passes an id and four edges to TWXLayoutData, makes each
 * subclass give an elevation for a parent holder, and offers a positive-size check and a web URL
 * check.
 */
package com.allalin.pageslibrary.models

import com.allalin.pageslibrary.layoutManager.TWXLayoutData
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL

/**
 * A null id throws here through !!.
 */
abstract class TWXTwixlElement protected constructor(elementID: String?, top: Double, bottom: Double, left: Double, right: Double, keepOnScreen: Boolean) : TWXLayoutData(elementID!!, top, bottom, left, right, keepOnScreen), Serializable {

    abstract fun getElevation(parent: TWXMediaHolder): Int

    fun isValidWidthHeight(): Boolean {
        return !(width <= 0 || height <= 0)
    }

    companion object {
        fun isValidWebUrl(urlAsString: String?): Boolean {
            if (urlAsString == null) return false
            try {
                // This one placeholder address, in any letter case, is rejected before parsing.
                if (urlAsString.equals("http://$$$/Dialog/Behaviors/GoToView/DefaultURL", ignoreCase = true)) {
                    return false
                }
                val url = URL(urlAsString)
                // Any other scheme that URL parses counts as valid with no host check.
                if (url.protocol != "http" && url.protocol != "https") {
                    return true
                }

                if (url.host == null) {
                    return false
                }
                val host = url.host
                // http and https need a non-empty host.
                return host.length != 0
            } catch (e: MalformedURLException) {
                return false
            }

        }
    }
}
