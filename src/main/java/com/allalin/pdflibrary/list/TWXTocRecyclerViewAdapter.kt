/*
 * Lists the first level of the document's bookmark outline as rows. Each row shows a title, a
 * 1-based page number and a page thumbnail, and a tap on a row is passed to the listener. The
 * constructor walks the root bookmark's children once into mValues. Binding a row reads that
 * bookmark's destination page and builds a URI from the document path, page index and password,
 * which Picasso loads into the row image. Grandchild bookmarks are never visited.
 */
package com.allalin.pdflibrary.list

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.Bookmark
import com.squareup.picasso.Picasso
import com.allalin.pdflibrary.R
import com.allalin.pdflibrary.models.TWXPdfReaderOptions

/**
 * [RecyclerView.Adapter] that can display a [Bookmark] and makes a call to the
 * specified [TWXTocRecyclerViewAdapter.TocItemListener].
 */
class TWXTocRecyclerViewAdapter(
        context: Context,
        private val listener: TocItemListener,
        private val options: TWXPdfReaderOptions
) : RecyclerView.Adapter<TWXTocRecyclerViewAdapter.ViewHolder>() {
    interface TocItemListener {
        fun onTocItemListenerClicked(bookmark: Bookmark)
    }

    /**
     * Filled only in init, so getItemCount stays fixed for the adapter's lifetime.
     */
    private val mValues: MutableList<Bookmark> = mutableListOf()

    init {
        try {
            // Requires options to hold a document; a null here throws NullPointerException, which
            // the PDFException catch below does not handle.
            val pdfDoc = options.getDoc()!!
            val rootBookmark = pdfDoc.rootBookmark
            if (rootBookmark != null && !rootBookmark.isEmpty) {
                var baseBookmark = rootBookmark.firstChild
                if (baseBookmark != null && !baseBookmark.isEmpty) {
                    // The first child skips the title check applied to its siblings, so it is
                    // listed even with an empty title.
                    mValues.add(baseBookmark)

                    // With children A, B and C, A is added before the loop and B and C inside it,
                    // and the loop stops once C reports isLastChild.
                    do {
                        baseBookmark = baseBookmark.nextSibling

                        // Only siblings with a non-empty title are listed
                        try {
                            // A PDFException while reading one sibling's title only drops that
                            // sibling; the walk continues.
                            if (baseBookmark.title != null && baseBookmark.title.length > 0) {
                                mValues.add(baseBookmark)
                            }
                        } catch (ex: PDFException) {

                        }
                    } while (!(baseBookmark.isEmpty || baseBookmark.isLastChild))
                }
            }
        } catch (ex: PDFException) {
            // Any other failure keeps the bookmarks collected so far and goes to the optional
            // handler.
            options.handler?.onPDFException(ex, context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.toc_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mItem = mValues[position]

        var index = 0

        val bm = mValues.get(position)

        try {
            holder.mTitle.text = bm.title

            // The page index is resolved against the document of the bookmark's action.
            index = bm.destination.getPageIndex(bm.action.document)

            // The label is 1-based: index 4 appends "5" directly after the txt_page string.
            holder.mPage.text = holder.itemView.resources.getString(R.string.txt_page) + "${index + 1}"

            val builder = Uri.Builder()
            builder.path(options.path)
            builder.appendQueryParameter("page", "$index")
            builder.appendQueryParameter("password", options.password)
            val uri = builder.build()

            // RGB_565 uses 2 bytes per pixel instead of 4, and fit() defers loading until the
            // image view has a size.
            Picasso.get()
                    .load(uri)
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.ic_close)
                    .fit()
                    .centerInside()
                    .into(holder.mImage)

        } catch (exception: PDFException) {
            // After a failure, the row keeps whatever title or page text was set before it, and no
            // image load is started.
            exception.printStackTrace()
        }

        // Set outside the try, so a row stays clickable even when binding failed.
        holder.mView.setOnClickListener {
            listener.onTocItemListenerClicked(bm)
        }
    }

    override fun getItemCount(): Int = mValues.size

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mTitle: TextView = mView.findViewById(R.id.txt_title)
        val mPage: TextView = mView.findViewById(R.id.txt_page)
        val mImage: ImageView = mView.findViewById(R.id.img_page)

        var mItem: Bookmark? = null
    }
}
