/*
 * Page-level helpers over a PDFDoc. loadPage fetches a page and drives its progressive parse until
 * it stops. getPageOrientation classifies a page by comparing its width and height.
 * getTextFromPdfPage relies on loadPage finishing the parse before it builds a TextPage and
 * returns the page's characters.
 */
package com.allalin.pdflibrary.models

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.PDFDoc
import com.foxit.sdk.pdf.PDFPage
import com.foxit.sdk.pdf.TextPage

object TWXPdfPageHelper {
    @Throws(PDFException::class)
    fun loadPage(doc: PDFDoc, index: Int, flag: Int): PDFPage? {
        var page: PDFPage? = null
        // Any exception is swallowed: the result is null if getPage failed, or the page as fetched
        // if parsing threw.
        try {
            page = doc.getPage(index)

            // Start page parse progressive
            if (!page.isParsed) {
                val progressive = page.startParse(flag, null, false)

                // 1 = to be continued, 0 = error
                var state = 1
                // Resumes until the state leaves 1; only state 0 yields null.
                while (state == 1) {
                    state = progressive.resume()
                }

                if (state == 0) { return null }
            }
        } catch (ex: Exception) {

        }

        return page
    }

    enum class TWXORIENTATION {
        PORTRAIT,
        LANDSCAPE,
        SQUARE
    }

    /**
     * A 612×792 page gives PORTRAIT; equal sides and a failed size read both give SQUARE.
     */
    fun getPageOrientation(page: PDFPage): TWXORIENTATION {
        try {
            if (page.width > page.height) {
                return TWXORIENTATION.LANDSCAPE
            } else if (page.height > page.width) {
                return TWXORIENTATION.PORTRAIT
            } else {
                return TWXORIENTATION.SQUARE
            }
        } catch (ex: PDFException) {
            ex.printStackTrace()
            return TWXORIENTATION.SQUARE
        }
    }

    fun getTextFromPdfPage(pdfDoc: PDFDoc, index: Int): String? {
        val page = loadPage(pdfDoc, index, PDFPage.e_ParsePageNormal)

        // Null when loading or parsing failed, or the page is empty.
        if (page == null || page.isEmpty) { return null }

        val textPage = TextPage(page, TextPage.e_ParseTextNormal)

        if (textPage.isEmpty) { return null }

        val charCount = textPage.charCount
        // Reads from index 0 across all charCount characters, giving the page's whole text.
        return textPage.getChars(0, charCount)
    }
}
