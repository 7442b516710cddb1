/*
 * Runs a text search over every page of a Foxit PDF document and returns each match as a
 * TWXPdfSearchItem holding the match's page index and sentence. search runs searchSync on the IO
 * dispatcher. It then hands either the result list or a PDFException to the listener on the Main
 * dispatcher.
 */
package com.allalin.pdflibrary.models

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.PDFDoc
import com.foxit.sdk.pdf.TextSearch
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TWXSearchPdf {
    interface SearchPdfListener {
        fun onListLoaded(twxPdfSearchItems: List<TWXPdfSearchItem>)
        fun onException(ex: PDFException)
    }

    /**
     * starts the search
     *
     * @param pdfDoc      the doc
     * @param listener    the listener for callback
     * @param searchstring the string to search for
     */
    fun search(pdfDoc: PDFDoc, listener: SearchPdfListener, searchstring: String) {
         // Each call creates a fresh scope, so nothing here cancels a running search.
         CoroutineScope(Dispatchers.IO).launch{
            try {
                val items = searchSync(pdfDoc, searchstring)
                withContext(Dispatchers.Main){
                    listener.onListLoaded(items)
                }

            } catch (e: PDFException) {
                // Like results, exceptions are delivered on Main.
                withContext(Dispatchers.Main){
                    listener.onException(e)
                }
            }
        }
    }

    @Throws(PDFException::class)
    fun searchSync(pdfDoc: PDFDoc, searchstring: String): List<TWXPdfSearchItem> {
        val searchList = ArrayList<TWXPdfSearchItem>()
        // Searches from page 0 through the last page. The native TextSearch object is released by
        // delete after matching ends.
        val search = TextSearch(pdfDoc, null)
        search.setStartPage(0)
        search.setEndPage(pdfDoc.getPageCount() - 1)
        search.setPattern(searchstring)

        if (!search.isEmpty) {

            // findNext advances to the next match and returns false when none remain, so each loop
            // pass records exactly one match.
            var hasNext = search.findNext()
            while (hasNext) {
                val item = TWXPdfSearchItem().apply{
                    setPageNumber(search.matchPageIndex)
                    matchSentence = search.matchSentence
                }
                searchList.add(item);
                hasNext = search.findNext()
            }
        }
        search.delete()
        return searchList
    }
}
