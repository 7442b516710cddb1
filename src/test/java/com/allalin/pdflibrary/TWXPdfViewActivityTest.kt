/*
 * Builds a three-page A4 PDF with PDFBox, with one text line per page, an outline entry pointing
 * at page 2 and a URI link on page 1. It opens the file in TWXPdfViewActivity with a recording
 * PageHandler. The main test follows the page counter, a tap on the link, the table of contents
 * and its jump to page 2, the saved read position and a text search. The other tests check
 * TWXPdfPagesHandler's read-position rule on its own, and that an unreadable file closes the
 * activity with the pdf_error toast.
 */
package com.allalin.pdflibrary

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.foxit.sdk.PDFException
import com.foxit.sdk.PDFViewCtrl
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.allalin.pdflibrary.handler.TWXPdfIHandler
import com.allalin.pdflibrary.handler.TWXPdfPagesHandler
import com.allalin.pdflibrary.handler.TWXPicassoHandler
import com.allalin.pdflibrary.models.TWXPdfReaderOptions
import com.allalin.pdflibrary.models.TWXSearchPdf
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXPdfViewActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Records page changes as previous-to-new pairs and clicked links; every other callback does
     * nothing.
     */
    class PageHandler : TWXPdfIHandler {
        val changes = mutableListOf<Pair<Int, Int>>()
        val links = mutableListOf<String?>()
        override fun onPageChanged(previousPage: Int, newPage: Int) { changes.add(previousPage to newPage) }
        override fun onCloseToolbar() = Unit
        override fun onOpenToolbar() = Unit
        override fun onPagePressed() = Unit
        override fun onBookmarkPressed() = Unit
        override fun onShareButtonClicked(context: Context?, pdfPath: String?) = Unit
        override fun onOverviewPressed() = Unit
        override fun onSearchTextUpdate() = Unit
        override fun onPDFException(exception: PDFException?, context: Context?) = Unit
        override fun onLinkClicked(link: String?, context: Context?, pdfViewCtrl: PDFViewCtrl?, launcher: ActivityResultLauncher<Intent>) { links.add(link) }
        override fun onAnalyticEvent(context: Context, collectionId: String, contentItemId: String, pageNumber: Int, firebaseAnalytics: FirebaseAnalytics?) = Unit
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    }

    private fun samplePdf(): File {
        // The file is written into the cache directory and replaced on every run.
        val file = File(context.cacheDir, "sample.pdf")
        PDDocument().use { doc ->
            val texts = listOf("Welcome aboard.", "The harbour opens at dawn. Boats return at dusk.", "The end.")
            for (text in texts) {
                // A4 measures 595.28 by 841.89 points, the sizes used to aim the tap below.
                val page = PDPage(PDRectangle.A4)
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    // Each line starts 72 points from the left, with its baseline 700 points above
                    // the bottom.
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, 12f); it.newLineAtOffset(72f, 700f)
                    it.showText(text); it.endText()
                }
            }
            val outline = PDDocumentOutline()
            doc.documentCatalog.documentOutline = outline
            // Page index 1 is the second page, listed as Page 2 in the table of contents.
            outline.addLast(PDOutlineItem().apply { title = "Harbour"; setDestination(doc.getPage(1)) })
            doc.getPage(0).annotations.add(PDAnnotationLink().apply {
                // The link box covers the start of page 1's text line.
                rectangle = PDRectangle(72f, 690f, 120f, 20f)
                action = PDActionURI().apply { uri = "https://example.com/a" }
            })
            doc.save(file)
        }
        return file
    }

    private fun open(path: String, handler: TWXPdfIHandler): TWXPdfViewActivity {
        val options = TWXPdfReaderOptions(context, path, null, "")
        options.handler = handler
        val intent = Intent(context, TWXPdfViewActivity::class.java)
            .putExtra(TWXPdfViewActivity.EXTRA_PDF_OPTIONS, options)
            .putExtra(TWXPdfViewActivity.EXTRA_SAVE_READ_POSITION, true)
        return Robolectric.buildActivity(TWXPdfViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensPdfWithTocAndSearchAndSavesReadPosition() {
        // Installs the library's request handler in the Picasso singleton; runCatching ignores an
        // already set singleton.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).addRequestHandler(TWXPicassoHandler.getInstance(context)!!).build()) }
        val pdf = samplePdf()
        val handler = PageHandler()
        val activity = open(pdf.path, handler)

        val numbering = activity.findViewById<TextView>(R.id.page_numbering)
        // Page 1 of 3 is shown at open.
        assertEquals("1 of 3", numbering.text.toString())

        // a tap on the URI link of page 1 (A4, link box 72..192 x 690..710 pt) reaches the handler
        val ctrl = activity.findViewById<ViewGroup>(R.id.pdfviewer).getChildAt(0)
        // The tap treats the page as fitted and centred: scale is the smaller ratio of control
        // size to page size in points.
        val scale = minOf(ctrl.width / 595.28f, ctrl.height / 841.89f)
        // The horizontal margin plus 100 points, inside the 72 to 192 point link box.
        val x = (ctrl.width - 595.28f * scale) / 2 + 100 * scale
        // PDF y counts up from the bottom, so 700 points up is 841.89 − 700 = 141.89 points from
        // the top, inside 690 to 710.
        val y = (ctrl.height - 841.89f * scale) / 2 + (841.89f - 700) * scale
        val now = SystemClock.uptimeMillis()
        ctrl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down and an up at the same point 50 ms apart form a tap.
        ctrl.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(listOf("https://example.com/a"), handler.links)

        shadowOf(activity).clickMenuItem(R.id.action_toc)
        // Idling lets the table of contents open and bind its row.
        shadowOf(Looper.getMainLooper()).idle()
        val toc = activity.findViewById<RecyclerView>(R.id.list)
        assertEquals(1, toc.adapter!!.itemCount)
        val row = toc.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Harbour", row.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("Page 2", row.findViewById<TextView>(R.id.txt_page).text.toString())

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pages are zero-based in the handler, so the jump to 2 of 3 is recorded as 0 to 1.
        assertEquals("2 of 3", numbering.text.toString())
        assertEquals(listOf(0 to 1), handler.changes)
        // The saved position wins over a requested page 0 out of 3.
        assertEquals(1, TWXPdfPagesHandler.startPage(pdf.path, 0, 3, context))

        // DUSK matches dusk, so the search ignores case. Only the matching sentence of page index
        // 1 is returned.
        val hits = TWXSearchPdf.searchSync(TWXPdfReaderOptions(context, pdf.path, null, "").getDoc()!!, "DUSK")
        assertEquals(1, hits.size)
        assertEquals(1, hits[0].pageNumber)
        assertEquals("Boats return at dusk.", hits[0].matchSentence)
    }

    @Test
    fun readPositionRule() {
        // Page 2 is saved for /a.pdf.
        TWXPdfPagesHandler.includePageStatus("/a.pdf", 2, context)
        // A requested page 0 falls back to the saved page 2.
        assertEquals(2, TWXPdfPagesHandler.startPage("/a.pdf", 0, 3, context))
        // A nonzero requested page is kept over the saved one.
        assertEquals(1, TWXPdfPagesHandler.startPage("/a.pdf", 1, 3, context))
        TWXPdfPagesHandler.includePageStatus("/a.pdf", 7, context)
        // A saved page 7 lies beyond three pages, so the start is 0.
        assertEquals(0, TWXPdfPagesHandler.startPage("/a.pdf", 0, 3, context))
    }

    @Test
    fun unreadablePdfClosesWithError() {
        val bad = File(context.cacheDir, "bad.pdf").apply { writeText("not a pdf") }
        val activity = open(bad.path, PageHandler())
        // The activity is already finishing right after setup.
        assertTrue(activity.isFinishing)
        assertEquals(context.getString(R.string.pdf_error), ShadowToast.getTextOfLatestToast())
    }
}
