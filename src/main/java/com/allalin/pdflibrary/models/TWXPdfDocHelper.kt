/*
 * Derives document-level display facts for the reader. The title comes from the Info dictionary's
 * Title entry, or else from the file name with ".pdf" removed. A view mode is taken from the
 * catalog's PageLayout if present, or else from the page count and the orientation of the pages,
 * which TWXPdfPageHelper reports.
 */
package com.allalin.pdflibrary.models

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.PDFDoc

import java.io.File

object TWXPdfDocHelper {
    @Throws(PDFException::class)
    fun getTitle(doc: PDFDoc, path: String?): String {
        if (doc.info != null) {
            val element = doc.info.getElement("Title")

            if (element != null) return element.string
        }

        val name = File(path).name
        // Every ".pdf" occurrence is removed, so "report.pdf" gives "report".
        return name.replace(".pdf", "")
    }

    const val VIEWMODE_TWO_UP = 1
    private const val VIEWMODE_SINGLE_PAGE = 2

    @Throws(PDFException::class)
    fun getOptimalViewMode(doc: PDFDoc): Int {
        val pageCount = doc.pageCount

        val dict = doc.catalog
        val el = dict?.getElement("PageLayout")

        if (el != null) {
            // Any layout containing "TwoPage", such as TwoPageLeft, gives two-up; every other
            // layout gives single page.
            return if (el.string.contains("TwoPage")) VIEWMODE_TWO_UP
            else VIEWMODE_SINGLE_PAGE
        }

        // Two-up needs an even count of at least 2: 5 pages give single page, 6 pages go on to the
        // orientation checks.
        if (pageCount < 2) return VIEWMODE_SINGLE_PAGE
        if (pageCount % 2 != 0) return VIEWMODE_SINGLE_PAGE

        val page = doc.getPage(doc.pageCount-1)

        var orientationPage = TWXPdfPageHelper.getPageOrientation(page)

        if (orientationPage != TWXPdfPageHelper.TWXORIENTATION.PORTRAIT) return VIEWMODE_SINGLE_PAGE

        // Checks indexes 0 to pageCount-3; for 6 pages that is 0–3, plus page 5 checked above.
        for (x in 0 until (doc.pageCount-2)) {
            val dbpage = doc.getPage (x)
            orientationPage = TWXPdfPageHelper.getPageOrientation(dbpage)

            if (orientationPage != TWXPdfPageHelper.TWXORIENTATION.PORTRAIT) return VIEWMODE_SINGLE_PAGE
        }

        return VIEWMODE_TWO_UP
    }
}
