package com.allalin.pdflibrary.handler

import android.content.Context

/**
 * Keeps the read position of each PDF, by its path.
 */
object TWXPdfPagesHandler {
    private const val PREFERENCES = "twx_pdf_read_positions"

    fun includePageStatus(path: String, page: Int, context: Context) {
        // Keyed by the path string, so one file reached by two paths keeps two positions.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(path, page).apply()
    }

    /**
     * The page to open at: a requested page above 0 wins; otherwise the saved position, if it is within the
     * document's pageCount.
     */
    fun startPage(path: String, requestedPage: Int, pageCount: Int, context: Context): Int {
        if (requestedPage > 0) return requestedPage
        val saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(path, 0)
        // Nothing saved reads as 0. A saved 12 with pageCount 10 falls back to requestedPage.
        return if (saved in 0 until pageCount) saved else requestedPage
    }
}
