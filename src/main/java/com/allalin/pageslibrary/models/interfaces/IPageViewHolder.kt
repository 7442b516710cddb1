/*
 * The contract for a paged article view that a caller drives. It can move between pages, scroll
 * within the current page, ask which page is showing, and pass the pause, resume and reset
 * lifecycle on to the page's element holders.
 */
package com.allalin.pageslibrary.models.interfaces

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder

/**
 * A view that shows an article's pages one at a time.
 */
interface IPageViewHolder {
    fun setScale(scale: Double)
    fun setLayoutParams(params: RelativeLayout.LayoutParams?)
    fun getItemViewHolder(id: String?): TWXBaseViewHolder<*>?
    fun onReset(animated: Boolean, sender: Any?)
    fun areTheSamePages(pages: List<TWXPage?>?): Boolean
    /**
     * Lets several page views share recycled item views instead of each creating its own.
     */
    fun setRecycledViewPool(viewPool: RecyclerView.RecycledViewPool?)
    fun refreshPages(pages: List<TWXPage?>?)
    fun showNextPage(animate: Boolean)
    fun showPreviousPage(animate: Boolean)
    fun showPage(page: Int, animate: Boolean)
    val pagesCount: Int
    fun goToTopOfPage(animate: Boolean)
    fun goToBottomOfPage(animate: Boolean)
    fun isPageVisible(pageVisible: Int): Boolean
    fun getCurrentPage(): Int
    fun onResume()
    fun onPause()
}
