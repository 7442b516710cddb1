/*
 * Shows search hits, one fragment_pdf_search row per TWXPdfSearchItem, with a page label and the
 * matched sentence, and forwards a tapped row's item to the listener. setData refills in place the
 * list given at construction, so rows and item count follow that list.
 */
package com.allalin.pdflibrary.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.allalin.pdflibrary.R
import com.allalin.pdflibrary.models.TWXPdfSearchItem

/**
 * [RecyclerView.Adapter] that shows the search hits (page and sentence) and reports a tapped hit to the
 * [TWXPdfSearchItemRecyclerViewAdapter.OnSearchItemListener].
 */
class TWXPdfSearchItemRecyclerViewAdapter(
        private val mValues: ArrayList<TWXPdfSearchItem>,
        private val listener: OnSearchItemListener?
) : RecyclerView.Adapter<TWXPdfSearchItemRecyclerViewAdapter.ViewHolder>() {
    interface OnSearchItemListener {
        fun onSearchItemClicked(item: TWXPdfSearchItem)
    }

    /**
     * Replaces the hits; the caller notifies the change.
     */
    fun setData(items: List<TWXPdfSearchItem>) {
        // The list instance passed at construction is refilled, so any other holder of it sees the
        // new hits too.
        mValues.clear()
        mValues.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_pdf_search, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // Page indices are zero-based; the label adds one.
        holder.mPage.text = holder.itemView.resources.getString(R.string.txt_page) + "${item.pageNumber + 1}"
        holder.mSentence.text = item.matchSentence
        // With a null listener the row still takes clicks, but nothing happens.
        holder.mView.setOnClickListener {
            listener?.onSearchItemClicked(item)
        }
    }

    override fun getItemCount(): Int = mValues.size

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mPage: TextView = mView.findViewById(R.id.txt_page)
        val mSentence: TextView = mView.findViewById(R.id.txt_title)
    }
}
