/*
 * Turns a Picasso request for one PDF page into a placeholder bitmap with that page's proportions
 * and its 1-based number. `load` resolves the request to a document path, then, under this
 * object's lock, opens the document or reuses the cached one and reads the page size. It draws the
 * bitmap after the lock is released. `lastPath` and `lastContainer` form a one-entry cache that is
 * filled only after a document has fully loaded, and any `PDFException` empties it. Instances come
 * from `getInstance`, which keeps one handler per process.
 */
package com.allalin.pdflibrary.handler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.foxit.sdk.PDFException
import com.foxit.sdk.common.Progressive
import com.foxit.sdk.pdf.PDFDoc
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import com.allalin.pdflibrary.models.TWXPdfContainer

import java.io.File
import java.io.IOException

/**
 * Serves PDF page thumbnails to Picasso for URIs of the form `path?page=N&password=P`. The last opened document
 * is kept for the next page of the same file; an http(s) address, as the URI or as its path, is fetched through [downloader].
 */
class TWXPicassoHandler private constructor() : RequestHandler() {
    /**
     * Must be set before any remote path is loaded; while it is null, `document` throws an
     * `IOException` for http(s) paths.
     */
    var downloader: Downloader? = null
    /**
     * Set together with `lastContainer` after a complete load, and cleared together with it in
     * `destroyLast`; both are touched only while this object's lock is held.
     */
    private var lastPath: String? = null
    private var lastContainer: TWXPdfContainer? = null

    override fun canHandleRequest(data: Request): Boolean {
        val uri = data.uri ?: return false
        // Accepts a URI with no scheme, the file scheme, or an http(s) address, as long as it has
        // a path and an integer `page`: "/a.pdf?page=2" passes, while "/a.pdf?page=x" does not.
        return (uri.scheme == null || uri.scheme == "file" || isRemote(uri.toString())) && !uri.path.isNullOrEmpty() &&
            uri.getQueryParameter("page")?.toIntOrNull() != null
    }

    @Throws(IOException::class)
    override fun load(request: Request, networkPolicy: Int): Result {
        val path = if (isRemote(request.uri.toString())) request.uri.buildUpon().clearQuery().build().toString() else request.uri.path!!
        // The `!!` and `toInt` rely on `canHandleRequest` having already seen an integer `page`.
        val index = request.uri.getQueryParameter("page")!!.toInt()
        val password = request.uri.getQueryParameter("password") ?: ""
        val width: Float
        val height: Float
        // The cache check, the load and the page lookup run as one step, so another Picasso thread
        // cannot replace the cached document while its page is read.
        synchronized(this) {
            try {
                val page = document(path, password).getPage(index)
                width = page.width
                height = page.height
            } catch (e: PDFException) {
                // Empties the cache so the next request reopens the file instead of reusing a
                // document whose load or page lookup failed.
                destroyLast()
                throw IOException(e.message, e)
            }
        }
        val from = if (isRemote(path)) Picasso.LoadedFrom.NETWORK else Picasso.LoadedFrom.DISK
        return Result(pageBitmap(width, height, index, request), from)
    }

    @Synchronized
    fun destroyLast() {
        lastPath = null
        lastContainer = null
    }

    @Throws(IOException::class, PDFException::class)
    private fun document(path: String, password: String): PDFDoc {
        // A cache hit needs the exact same path string; the password is not compared.
        lastContainer?.let { if (path == lastPath) return it.doc }
        // Dropped before loading, so a load that throws leaves the cache empty.
        destroyLast()
        val bytes = if (isRemote(path)) {
            val loader = downloader ?: throw IOException("No downloader for $path")
            // `use` closes the response; any status outside 2xx throws before the body is read.
            loader.load(okhttp3.Request.Builder().url(path).build()).use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
                response.body!!.bytes()
            }
        } else {
            File(path).readBytes()
        }
        val container = TWXPdfContainer(bytes, path)
        val progressive = container.doc.startLoad(password.toByteArray(), false, null)
        // Resumes until the loader returns anything other than `e_ToBeContinued`.
        while (progressive.resume() == Progressive.e_ToBeContinued) {
            // the load runs to its end on this thread
        }
        lastContainer = container
        lastPath = path
        return container.doc
    }

    private fun isRemote(path: String) = path.startsWith("http://") || path.startsWith("https://")

    /**
     * The page drawn as a placeholder: a white sheet of the page's proportions, fitted into the requested size
     * (1 px per point without one), with its page number.
     */
    private fun pageBitmap(width: Float, height: Float, index: Int, request: Request): Bitmap {
        // Fits both targets, and a zero target drops out through `Float.MAX_VALUE`. For example, a
        // 600×800 pt page with a 300×300 target gives min(0.5, 0.375) = 0.375, which makes 225×300
        // px.
        val scale = if (request.hasSize()) {
            minOf(
                if (request.targetWidth > 0) request.targetWidth / width else Float.MAX_VALUE,
                if (request.targetHeight > 0) request.targetHeight / height else Float.MAX_VALUE
            )
        } else 1f
        val bitmap = Bitmap.createBitmap(
            maxOf(1, (width * scale).toInt()),
            maxOf(1, (height * scale).toInt()),
            request.config ?: Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = Color.LTGRAY
        // Inset by 1 px so the stroke on the right and bottom edges stays inside the bitmap.
        canvas.drawRect(0f, 0f, bitmap.width - 1f, bitmap.height - 1f, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.GRAY
        paint.textAlign = Paint.Align.CENTER
        // The text is a quarter of the width, so a 225 px bitmap gets 56.25 px text.
        paint.textSize = bitmap.width / 4f
        // The x position is centred through `Align.CENTER`, and the vertical centre is the text
        // baseline; page=0 is labelled "1".
        canvas.drawText("${index + 1}", bitmap.width / 2f, bitmap.height / 2f, paint)
        return bitmap
    }

    companion object {
        @Volatile
        private var instance: TWXPicassoHandler? = null

        fun getInstance(context: Context): TWXPicassoHandler? =
            instance ?: synchronized(this) { instance ?: TWXPicassoHandler().also { instance = it } }
    }
}
