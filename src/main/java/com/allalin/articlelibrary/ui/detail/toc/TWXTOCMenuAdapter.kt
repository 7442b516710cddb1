/*
 * Shows a paged table of contents for one collection of a project, where each row shows a styled
 * title, a subtitle and a cover image, and a tap is passed to a listener. updateCollection runs a
 * Room query through TWXDatabaseHelper and wraps the returned data source factory in a Pager. It
 * observes the resulting LiveData on the given owner and submits each PagingData on the main
 * dispatcher. The PagingDataAdapter base then diffs items with the id-based callback and binds
 * visible rows. The constructor's project, not the one passed to updateCollection, decides whether
 * cover images are requested online or offline.
 */
package com.allalin.articlelibrary.ui.detail.toc

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.liveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation
import com.allalin.articlelibrary.ui.base.TWXTopCropImageView
import com.allalin.articlelibrary.util.categories.TWXString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class TWXTOCMenuAdapter(
    private val context: Context,
    private val menuItemSelectedListener: MenuItemSelectedListener,
    private val project: TWXProject?) :
    PagingDataAdapter<TWXContentItemWithRelation, TWXTOCMenuAdapter.MenuViewHolder>(diffCallback) {

    companion object {
        /**
         * Both checks compare only the item id, so two relations with the same id also count as
         * having the same contents and are not rebound. A relation whose item is null makes either
         * check throw.
         */
        private val diffCallback =
            object : DiffUtil.ItemCallback<TWXContentItemWithRelation>() {
                override fun areItemsTheSame(
                    oldItem: TWXContentItemWithRelation,
                    newItem: TWXContentItemWithRelation
                ): Boolean {
                    return oldItem.item!!.id == newItem.item!!.id
                }

                override fun areContentsTheSame(
                    oldItem: TWXContentItemWithRelation,
                    newItem: TWXContentItemWithRelation
                ): Boolean {
                    return oldItem.item!!.id == newItem.item!!.id
                }
            }
    }

    interface MenuItemSelectedListener {
        fun menuItemSelected(contentItem: TWXContentItem)
    }

    /**
     * The query runs inside executeTask, and its LiveData is observed in onResult, so owner and
     * the result must both be non-null at that point or the !! throws.
     */
    fun updateCollection(owner: LifecycleOwner?, project: TWXProject, collection: TWXCollection) {
        TWXDatabaseHelper.executeTask(context,
            object : RoomCallback<LiveData<PagingData<TWXContentItemWithRelation>>> {
                override fun executeQuery(database: TWXDatabase): LiveData<PagingData<TWXContentItemWithRelation>> {
                    // Pages are requested 50 items at a time.
                    val config = PagingConfig(50)
                    val dataSourceFactory = database.itemDao()!!.getTocItemsDatasourceFromCollection(
                        project.id, collection.id
                    )!!
                    // The DataSource factory from the DAO is adapted into a PagingSource factory
                    // whose loads run on Dispatchers.IO; the null initial key makes paging start
                    // from the first page.
                    return Pager(config, null, dataSourceFactory.asPagingSourceFactory(Dispatchers.IO)).liveData
                }

                override fun onResult(result: LiveData<PagingData<TWXContentItemWithRelation>>?) {
                    // submitData is a suspend function, so each emitted PagingData is submitted
                    // from a coroutine on the main dispatcher, and a newer emission replaces the
                    // older one.
                    result!!.observe(owner!!) { contentItems ->
                        CoroutineScope(Dispatchers.Main).launch { submitData(contentItems) }
                    }
                }
            }
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MenuViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.menu_toc_item_cell, viewGroup, false)
        return MenuViewHolder(view)
    }

    /**
     * getItem returns null for a position that is not loaded yet, and then nothing is bound. The
     * style list must be non-null, and only its first entry is used; an empty list gives no style.
     */
    override fun onBindViewHolder(menuViewHolder: MenuViewHolder, position: Int) {
        getItem(position)?.let { it ->
            val contentItem = it.item
            val itemStyle: TWXItemStyle? = if (it.itemStyle!!.isNotEmpty()) it.itemStyle!![0] else null

            // This return comes before any view is touched, so a row with a null item keeps its
            // earlier click listener and texts.
            if (contentItem == null) return
            menuViewHolder.itemView.setOnClickListener {
                menuItemSelectedListener.menuItemSelected(
                    contentItem
                )
            }

            val tocStyle = itemStyle?.tocStyle ?: null
            // Without a TOC style, title, subtitle and content description are cleared so no values
            // from the cell's previous binding remain.
            if (tocStyle != null) {
                // The TOC title template is resolved against the item's text library and then
                // transformed; the transform must be non-null. The same result is used for the
                // accessibility label, prefixed with "item: ".
                val title = TWXString.remapString(
                    itemStyle!!.tocStyle!!.tocTitleText,
                    contentItem.textLibrary
                )
                val transformedTitle = itemStyle.transformString(
                    title,
                    itemStyle.tocStyle!!.tocTitleTextTransform!!
                )
                menuViewHolder.relLayout.contentDescription = "item: $transformedTitle"
                menuViewHolder.textView.text = transformedTitle

                menuViewHolder.subtitleView.text =
                    itemStyle.transformString(
                        TWXString.remapString(
                            itemStyle.tocStyle!!.tocSubtitleText,
                            contentItem.textLibrary
                        ), itemStyle.tocStyle!!.tocSubtitleTextTransform!!
                    )

            } else {
                menuViewHolder.relLayout.contentDescription = null
                menuViewHolder.textView.text = ""
                menuViewHolder.subtitleView.text = ""
            }

            // Posting delays the work until after layout, so the image view's measured width and
            // height are available to size the cover URL request.
            menuViewHolder.imageView.post {
                project?.let {
                    // The online flag passed is the inverse of the project's offlineMode. A null
                    // or empty URL skips loading, so the view keeps whatever image it last showed.
                    if (!TextUtils.isEmpty(contentItem.getCoverImageUrl(!it.offlineMode, menuViewHolder.imageView.width, menuViewHolder.imageView.height))) {
                        val coverImageUrl: String = contentItem.getCoverImageUrl(!it.offlineMode, menuViewHolder.imageView.width, menuViewHolder.imageView.height)!!
                        // Remote URLs are loaded directly, anything else is treated as a local file path
                        if (coverImageUrl.startsWith("http") || coverImageUrl.startsWith("https")) {
                            // fit() scales the image to the view's measured bounds, and
                            // centerInside keeps the whole image within them without cropping.
                            Picasso.get().load(coverImageUrl).fit().centerInside()
                                .into(menuViewHolder.imageView)
                        } else {
                            Picasso.get().load(File(coverImageUrl)).fit().centerInside()
                                .into(menuViewHolder.imageView)
                        }
                    }
                }
            }
        }
    }

    /**
     * The holder looks up its child views once when the cell is inflated, so later bindings reuse
     * those lookups.
     */
    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subtitleView: TextView = view.findViewById(R.id.menuSubtitleview)
        val relLayout: ConstraintLayout = view.findViewById(R.id.menuRelativeLayout)
        val imageView: TWXTopCropImageView = view.findViewById(R.id.menuImage)
        val textView: TextView = view.findViewById(R.id.menuTextview)
    }

}
