/*
 * Holds a web viewer element's display flags and URL; reading url runs the stored text through
 * replacer and then URLDecoder, falling back to the stored text on a decode error. Elevation comes
 * from the parent holder's type, and validity from a positive size.
 */
package com.allalin.pageslibrary.models

import android.util.Log
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Always built with keepOnScreen set to true.
 */
class TWXWebviewer(elementID: String?, top: Double, bottom: Double, left: Double, right: Double) : TWXTwixlElement(elementID, top, bottom, left, right, true), Serializable {
    var isOpenLinksInline: Boolean = false
    var isScaleToFit: Boolean = false
    var isUserInteractionAllowed: Boolean = false
    var isShowScrollbars: Boolean = false
    var isTransparent: Boolean = false
    var isShowLoadingIndicator: Boolean = false
    var url: String? = null
        get() {
            try {
                val urlReplace = replacer(StringBuffer(field))
                // The replacer's result keeps its escapes, so this decode does the work, e.g.
                // "a%20b+c" reads as "a b c". A malformed escape such as "%zz" throws
                // IllegalArgumentException; that and the encoding error return the stored value.
                return URLDecoder.decode(urlReplace, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                return field
            } catch (e: IllegalArgumentException) {
                return field
            }

        }
    var isFirsttimeloadedcomplete: Boolean = false

    override fun getElevation(parent: TWXMediaHolder): Int {
        // 4 under a page, 18 under a TWXState, 10 under a TWXScrollable and 0 under any other
        // holder.
        return if (parent is TWXPage) 4 else if (parent is TWXState) 18 else if (parent is TWXScrollable) 10 else 0
    }

    val isValid: Boolean
        get() = this.isValidWidthHeight()

    companion object {

        // Decodes the text while keeping literal '%' and '+' characters
        private fun replacer(outBuffer: StringBuffer): String {
            var data = outBuffer.toString()
            try {
                val tempBuffer = StringBuffer()
                var i = 0
                val length = data.length
                while (i < length) {
                    val charAt = data[i]
                    // Every % and + becomes a marker, so the decode below finds no escapes and the
                    // markers turn back at the end: "a%20b+c" comes out unchanged.
                    if (charAt.toInt() == '%'.toInt()) {
                        tempBuffer.append("<percentage>")
                    } else if (charAt.toInt() == '+'.toInt()) {
                        tempBuffer.append("<plus>")
                    } else {
                        tempBuffer.append(charAt)
                    }
                    i++
                }
                data = tempBuffer.toString()
                data = URLDecoder.decode(data, "utf-8")
                // A literal "<percentage>" or "<plus>" already in the input also turns into % or
                // +.
                data = data.replace("<percentage>".toRegex(), "%")
                return data.replace("<plus>".toRegex(), "+")
            } catch (e: Exception) {
                // On failure the error is logged and data is returned as last assigned.
                Log.e(TWXWebviewer::class.java.name, e.message!!)
                return data
            }

        }
    }
}
