/*
 * Hosts one page of a detail pager: it reads project, collection, style and item id from its
 * arguments, loads the item from Room, then shows either the finished content or a shimmer loading
 * view while the article downloads. It registers itself with TWXDownloadSubscribe and turns added,
 * progress, completed, canceled and error updates for its own item into progress-bar changes,
 * completion or an error view with a report button. init() runs from onCreateView and must precede
 * onLoad, because it sets downloadTag, the pager wrapper and the delegate that later steps
 * dereference. Subclasses supply onBackPressed and the content views.
 */
package com.allalin.articlelibrary.ui.detail.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXItemStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars
import com.allalin.articlelibrary.databinding.LayoutLoadingCollectionBinding
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDebugKit
import com.allalin.articlelibrary.kits.TWXJavaScriptKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView
import com.allalin.articlelibrary.util.categories.TWXString
import com.allalin.pageslibrary.models.interfaces.TWXWebViewListener
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must implement onBackPressed; the subscriber interface is how TWXDownloadSubscribe
 * pushes article updates into this page.
 */
abstract class TWXDetailPage : Fragment(), TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /**
     * Set in onCreateView and again in onStart; until then it is null, and the download and
     * database steps that check it are skipped.
     */
    var activityContext: Context? = null
    /**
     * Copied from contentItemId in init, so download jobs are looked up, paused and started by the
     * item id.
     */
    private var downloadTag: String? = null
    private var contentItemId: String? = null
    /**
     * Ids of other items whose downloads init starts in the background when they are neither
     * downloaded nor already downloading.
     */
    internal var preloadContentItemIds: MutableList<String>? = null
    var pageNumber = 0
    /**
     * Taken from the collection style's textColor, or gray when no style was passed.
     */
    private var foregroundColor = 0

    var project: TWXProject? = null
    var collection: TWXCollection? = null

    private var collectionStyle: TWXCollectionStyle? = null
    var itemStyle: TWXItemStyle? = null

    var contentItem: TWXContentItem? = null
    private var pageDelegate: TWXDetailPageDelegate? = null

    var detailViewPager: TWXDetailViewPager? = null

    var errorLayout: TWXErrorWithButtonView? = null
    var loadingLayout: ConstraintLayout? = null

    private var inflater: LayoutInflater? = null
    protected var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Stays -1 when the arguments carry no "position"; init reports that in debug mode inside a
     * detail activity.
     */
    var position = 0
        private set

    var mainLayout: RelativeLayout? = null

    /**
     * Inflated at the end of onCreateView, after init; it is read only by the loading, progress
     * and colour steps.
     */
    private lateinit var layoutLoadingCollectionBinding: LayoutLoadingCollectionBinding
    var contentItemLocalFolder: String? = null
        private set

    /**
     * Registered at construction because the activity result API needs registration before the
     * fragment is created; the result is ignored and the launcher is only handed to the
     * report-a-problem navigation.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    /**
     * Lets web content read and write custom variables; each handler catches and logs any
     * exception, including one from project!! when no project is set.
     */
    private val twxWebViewListener: TWXWebViewListener = object : TWXWebViewListener {
        override fun onGetCustomVars(url: String, webView: WebView, context: Context) {
            try {
                val uri = Uri.parse(url)
                TWXJavaScriptKit.runGetCustomVars(context, uri, webView, project!!)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
        }

        override fun onSetCustomVars(url: String, context: Context) {
            try {
                val customVars = TWXCustomVars.instance
                val uri = Uri.parse(url)
                customVars.process(context, uri, project!!.id)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }

            // This reload runs outside the try, so the host activity reloads even when processing
            // the variables threw.
            if (context is TWXBrowseCollectionActivity) {
                context.forceFullReloadWithHUD()
            } else if (context is TWXDetailCollectionActivity) {
                (context as TWXDetailCollectionActivity).forceFullReloadWithHUD()
            }
        }
    }

    abstract fun onBackPressed(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps fields such as contentItem across configuration changes, so a
        // re-created view skips the database query in init and goes straight to onLoad.
        retainInstance = true
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
    }

    /**
     * Checks disk and job state off the main thread, then on Main picks one of three outcomes:
     * start a download, attach to a running one, or show the finished content.
     */
    open fun onLoad() {
        CoroutineScope(Dispatchers.IO).launch {
            if (contentItem != null && activityContext != null) {
                val isDownloaded = contentItem!!.isDownloaded(activityContext!!)
                val isDownloading = TWXDownloadManager.getJobManager(activityContext!!)!!
                    .isDownloadingArticle(downloadTag!!)

                withContext(Dispatchers.Main) {
                    // Trace: not downloaded, not downloading and not "online-article" shows the
                    // loader and subscribes; only if this page is the visible one does it lock
                    // orientation and start the download, so off-screen pages just wait.
                    if (!isDownloaded && !isDownloading && contentItem!!.contentType != "online-article") {
                        onCreateLoadView()
                        TWXDownloadSubscribe.subscribe(this@TWXDetailPage)

                        if (detailViewPager!!.isFragmentVisible(this@TWXDetailPage)) {
                            if (activityContext != null) {
                                // The lock keeps the page from being recreated mid-download;
                                // onContentItemCompleted releases it.
                                orientationManager(true)

                                TWXDownloadManager.getJobManager(activityContext!!)!!.downloadArticle(
                                    contentItem!!.id,
                                    project!!,
                                    collection!!,
                                    contentItem!!,
                                    false
                                )
                            }
                        }
                    } else if (!isDownloaded && contentItem!!.contentType != "online-article") {
                        // A job is already running, so the page only attaches to its updates and
                        // shows the loader without starting a second download.
                        TWXDownloadSubscribe.subscribe(this@TWXDetailPage)
                        onCreateLoadView()
                    } else {
                        // Downloaded items and online articles need no download and go straight to
                        // the completion path.
                        onContentItemCompleted()
                    }
                }
            }
        }

    }

    /**
     * Pauses this page's download by its tag; does nothing before activityContext is set.
     */
    open fun onUnload() {
        if (activityContext != null) {
            TWXDownloadManager.getJobManager(activityContext!!)!!
                .pauseArticle(downloadTag!!)
        }
    }

    /**
     * Reads arguments, wires the pager wrapper and delegate, then either loads the item from the
     * database or calls onLoad directly, and finally starts preloads.
     */
    private fun init() {
        arguments?.let {
            // API 33 and up use the typed getParcelable; older versions fall back to the
            // deprecated untyped call.
            project = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("project", TWXProject::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("project")
            }
            collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("collection", TWXCollection::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("collection")
            }
            collectionStyle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("style", TWXCollectionStyle::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("style")
            }
            contentItemId = it.getString("contentItemId")
            preloadContentItemIds = it.getStringArrayList("preloadContentItemIds")
            // -1 and 0 are the defaults when the keys are absent; -1 is checked just below as "no
            // position given".
            position = it.getInt("position", -1)
            pageNumber = it.getInt("page_number", 0)
        }

        if (activity != null) {
            detailViewPager = TWXDetailViewPager(context!!)
            // Expects the hosting activity's layout to contain R.id.my_viewpager; the wrapper uses
            // it to tell whether this fragment is the visible page.
            val viewPager = (activityContext as? Activity)!!.findViewById<ViewPager2>(R.id.my_viewpager)
            detailViewPager!!.setViewPager2(viewPager)
            detailViewPager!!.defaultPagingEnabled = collectionStyle!!.allowSwipingInDetailView
        }

        downloadTag = contentItemId

        // Navigation and URL callbacks are forwarded to the activity only when it implements
        // TWXDetailPageDelegate.
        if (activity is TWXDetailPageDelegate) {
            pageDelegate = activity as TWXDetailPageDelegate?
        }

        if (position == -1 && activity is TWXDetailCollectionActivity) {
            if (TWXDebugKit.isDebugMode()) {
                (activity as TWXDetailCollectionActivity).displayError("PLEASE GIVE POSITION IN ARGUMENTS")
            }
        }

        foregroundColor = if (collectionStyle != null) {
            TWXColorKit.parseColor(collectionStyle!!.textColor)
        } else {
            Color.GRAY
        }

        // Null on first creation; with the retained instance it stays set afterwards, so later
        // view creations skip the query.
        if (contentItem == null) {
            TWXDatabaseHelper
                .executeTask(activityContext, object :
                    RoomCallback<Any?> {

                    var isDownloading: Boolean = false

                    override fun executeQuery(database: TWXDatabase): Boolean {
                        // Loads the item, stamps lastVisit with the current time and passes it
                        // back to insert so the visit time is written.
                        contentItem = database.itemDao()!!.getById(contentItemId)

                        contentItem!!.lastVisit = Date()

                        database.itemDao()!!
                            .insert(contentItem!!)

                        // The item style is re-read for the item's cellStyleId only when itemStyle
                        // is already set.
                        if (itemStyle != null) {
                            itemStyle = database.itemStyleDao()!!
                                .getById(project!!.id, contentItem!!.cellStyleId)
                        }

                        if (activityContext != null) {
                            isDownloading = TWXDownloadManager.getJobManager(activityContext!!)!!
                                .isDownloadingArticle(downloadTag!!)
                            contentItemLocalFolder = contentItem!!.localFolder(activityContext!!)
                        }
                        // The returned downloaded flag goes to onResult, which ignores it; onLoad
                        // checks the download state again.
                        return contentItem!!.isDownloaded(activityContext!!)

                    }

                    // Loads the cover into the loading view's image at the image view's current
                    // size, with a default placeholder while it loads.
                    override fun onResult(result: Any?) {
                        Picasso.get()
                            .load(contentItem!!.getCoverImageUrl(!project!!.offlineMode, layoutLoadingCollectionBinding.imageView.width, layoutLoadingCollectionBinding.imageView.height))
                            .placeholder(R.drawable.default_image)
                            .into(layoutLoadingCollectionBinding.imageView)

                        // onLoad runs only once the item is loaded, because it does nothing while
                        // contentItem is null.
                        onLoad()

                        // Only the visible page changes the navigation tools: "indesign-article"
                        // and "image" items hide them, every other type shows them.
                        if (detailViewPager!!.isFragmentVisible(this@TWXDetailPage)) {
                            if (contentItem?.contentType.equals("indesign-article", true) ||
                                contentItem!!.contentType.equals("image", true)
                            ) {
                                onDetailPageHideNavigationTools()
                            } else {
                                onDetailPageShowNavigationTools()
                            }
                        }
                    }
                })
        } else {
            onLoad()
        }

        // Starts background downloads for the listed neighbour items so they are ready when the
        // user swipes to them.
        if (preloadContentItemIds != null && !preloadContentItemIds!!.isEmpty()) {
            CoroutineScope(Dispatchers.IO)
                .launch {
                    TWXDatabaseHelper.executeTask(activityContext, object :
                        RoomCallback<Any?> {
                        override fun executeQuery(database: TWXDatabase): Any? {
                            var contentItem: TWXContentItem?
                            for (itemId in preloadContentItemIds!!) {
                                contentItem = database.itemDao()!!
                                    .getById(itemId)
                                val isDownloading = TWXDownloadManager.getJobManager(activityContext!!)!!.isDownloadingArticle(itemId)
                                // Items already on disk or with a running job are skipped, so this
                                // loop starts no download that is already underway.
                                if (!contentItem?.isDownloaded(activityContext!!)!! && !isDownloading) {
                                    TWXDownloadManager.getJobManager(activityContext!!)!!
                                        .downloadArticle(
                                            itemId, project!!, collection!!, contentItem, false
                                        )
                                }
                            }
                            // No result is needed; onResult below is empty.
                            return null
                        }

                        override fun onResult(result: Any?) {
                        }
                    })
                }
        }
    }

    /**
     * Prefers the table-of-contents title from the item style, remapped through the item's text
     * library and then transformed; otherwise the item title; otherwise an empty string.
     */
    private fun getTitleText(): String {
        if (itemStyle != null) {
            if (itemStyle!!.tocStyle != null && contentItem != null) {
                var value = TWXString.remapString(
                    itemStyle!!.tocStyle!!.tocTitleText,
                    contentItem!!.textLibrary
                )

                value = itemStyle!!.transformString(
                    value,
                    itemStyle!!.tocStyle!!.tocTitleTextTransform!!
                )
                return value
            }
        }

        if (contentItem != null) {
            if (!TextUtils.isEmpty(contentItem!!.title)) {
                return contentItem!!.title!!
            }
        }
        return ""
    }

    /**
     * Clears the error view reference and shows the loading view; the guard keeps repeated calls,
     * from onLoad and from STAGE_ARTICLE_ADDED, from re-adding it.
     */
    open fun onCreateLoadView() {
        errorLayout = null

        if (loadingLayout == null && !layoutLoadingCollectionBinding.shimmerView.isShimmerStarted) {
            loadingLayout = layoutLoadingCollectionBinding.root

            loadingLayout!!.setOnClickListener {
                onDetailPageToggleNavigationTools()
            }

            // Replaces whatever the page showed with the loading view.
            mainLayout!!.removeAllViews()
            mainLayout!!.addView(loadingLayout)

            setColors()
            layoutLoadingCollectionBinding.progressBar.max = 100
            // Starting at 1 with the label "1 %" gives onContentItemProgress a number to parse and
            // compare against.
            layoutLoadingCollectionBinding.progressBar.setProgress(1, true)
            layoutLoadingCollectionBinding.textView.text = "1 %"

            layoutLoadingCollectionBinding.progressBar.visibility = View.GONE
            layoutLoadingCollectionBinding.textView.visibility = View.GONE

            // For the first 4000 ms only the shimmer shows; after that the shimmer stops and the
            // progress bar and percentage appear.
            Handler(Looper.getMainLooper()).postDelayed({
                layoutLoadingCollectionBinding.shimmerView.stopShimmer()
                layoutLoadingCollectionBinding.progressBar.visibility = View.VISIBLE
                layoutLoadingCollectionBinding.textView.visibility = View.VISIBLE
            }, 4000)
        }
    }

    internal fun orientationManager(lock: Boolean) {
        // Locks the screen to its current orientation, or releases the lock
        if (context != null) {
            val orientation =
                requireContext().resources.configuration.orientation
            if (lock) {
                // Example: a landscape screen becomes SENSOR_LANDSCAPE, so the device can flip
                // between the two landscape sides but not turn to portrait.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            } else {
                // UNSPECIFIED hands orientation back to the system.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Hides every part of the loading view; subclasses override this to show their content.
     */
    open fun onCreateContentCompleteView() {
        layoutLoadingCollectionBinding.shimmerView.stopShimmer()
        layoutLoadingCollectionBinding.shimmerView.hideShimmer()
        layoutLoadingCollectionBinding.progressBar.visibility = View.GONE
        layoutLoadingCollectionBinding.textView.visibility = View.GONE

    }

    override fun onStart() {
        // Refreshes the context in case the fragment was re-attached after onCreateView.
        activityContext = context
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_detail_page, container, false)
        mainLayout = view as RelativeLayout
        activityContext = context
        this.inflater = inflater
        // init runs before the binding exists; its binding use happens in callbacks and in
        // onLoad's Main step after the IO hop, after this method returns.
        init()

        try {
            layoutLoadingCollectionBinding = LayoutLoadingCollectionBinding.inflate(layoutInflater, mainLayout as ViewGroup?, false)
        } catch (e: ClassCastException) {
            // Ignore
        }
        return view
    }

    /**
     * Subclasses pass this listener to their web views so page scripts can reach the
     * custom-variable handlers.
     */
    fun getTwxWebViewListener(): TWXWebViewListener {
        return twxWebViewListener
    }

    /**
     * Needs activityContext, so it can only be used after onCreateView or onStart.
     */
    fun translate(messageId: Int): String {
        return TWXTranslationKit.translate(activityContext!!, messageId)
    }

    /**
     * These forwarders do nothing when the activity is not a TWXDetailPageDelegate.
     */
    fun onDetailPageShowNavigationTools() {
        if (pageDelegate != null) {
            pageDelegate!!.onDetailPageShowNavigationTools()
        }
    }

    fun onDetailPageHideNavigationTools() {
        if (pageDelegate != null) {
            pageDelegate!!.onDetailPageHideNavigationTools()
        }
    }

    fun onDetailPageToggleNavigationTools() {
        if (pageDelegate != null) {
            pageDelegate!!.onDetailPageToggleNavigationTools()
        }
    }

    /**
     * Returns false when there is no delegate, so the URL counts as not handled.
     */
    open fun onLoadURL(url: String?, extern: Boolean): Boolean {
        if (pageDelegate != null) {
            return pageDelegate!!.onLoadURL(url, contentItem, extern)
        }
        return false
    }

    fun onResetSwiping() {
        if (pageDelegate != null) {
            pageDelegate!!.onResetSwiping()
        }
    }

    /**
     * Releases the orientation lock, stops update delivery, then hides the loader; called for
     * completed downloads and for items that need none.
     */
    internal fun onContentItemCompleted() {
        orientationManager(false)
        TWXDownloadSubscribe.remove(this)
        onCreateContentCompleteView()
    }

    private fun onContentItemProgress(update: TWXArticleUpdate) {
        // Progress only moves forward: the current number is parsed from the label, so with "37 %"
        // shown an update of 35 is ignored and 40 sets both bar and label to 40.
        if (update.progress > layoutLoadingCollectionBinding.textView.text.toString().replace(" %", "").toInt()) {
            layoutLoadingCollectionBinding.progressBar.setProgress(update.progress, true)
            layoutLoadingCollectionBinding.textView.text = update.progress.toString() + " %"
        }
    }

    /**
     * Unsubscribes, logs the original message, and shows a generic could-not-open message instead
     * of the raw error.
     */
    private fun onContentItemError(update: TWXArticleUpdate) {
        val errorMessage = update.throwable!!.message
        TWXDownloadSubscribe.remove(this)

        if (context != null) {
            TWXLogger.error(errorMessage)
            onContentItemError(getString(R.string.error_could_not_open, "url"))
        }
    }

    /**
     * Toggles the error view: if one is already shown it is removed and nothing new appears;
     * otherwise a view with the title, message and a report button is added.
     */
    fun onContentItemError(errorMessage: String?) {
        if (context != null) {
            TWXLogger.error(errorMessage)

            if (errorLayout != null) {
                mainLayout!!.removeView(errorLayout)
                errorLayout = null
            } else {
                val titleText = getTitleText()
                val buttonTitle = activityContext!!.getString(R.string.report_a_problem_report_button_title)

                errorLayout = TWXErrorWithButtonView(activityContext,
                    titleText,
                    errorMessage,
                    buttonTitle) {
                    // The report button opens report-a-problem for this project, collection and
                    // item through the registered launcher.
                    TWXNavigator.navigateToReportAProblemForProject(project, collection, contentItem, activity!!, launcher)
                }
                errorLayout!!.configureWithCollection(project, collectionStyle)
                errorLayout!!.setButtonVisibility(View.VISIBLE)

                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Anchored below R.id.action_overview from the pdf library's resources, filling
                // the rest of the page.
                params.addRule(RelativeLayout.BELOW, com.allalin.pdflibrary.R.id.action_overview)
                mainLayout!!.addView(errorLayout, params)
            }
        }
    }


    private fun onContentItemAdded() {
        onCreateLoadView()
    }

    override fun onDestroy() {
        // Stops update delivery once the fragment is destroyed.
        TWXDownloadSubscribe.remove(this)
        super.onDestroy()
    }

    /**
     * Ignores updates for other items and dispatches by stage; any exception, including from a
     * null contentItem, is caught and logged.
     */
    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {
        try {
            if (activity != null) {
                if (update.item.id == contentItem!!.id) {
                    if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_ADDED) {
                        onContentItemAdded()
                    } else if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS) {
                        onContentItemProgress(update)
                    } else if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED) {
                        // Applies the final progress before switching to the completed view.
                        onContentItemProgress(update)
                        onContentItemCompleted()
                    } else if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) {
                        // A cancel without a throwable gets a fixed message; otherwise the
                        // throwable's message is shown.
                        if (update.throwable == null) {
                            onContentItemError("Job was cancelled")
                        } else {
                            onContentItemError(update.throwable!!.message)
                        }
                    } else if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_ERROR) {
                        // Errors are shown only in TWXBaseCollectionActivity hosts with a
                        // throwable, and invalid app key errors are not shown by this page.
                        if (activity is TWXBaseCollectionActivity && update.throwable != null) {
                            val activity = activity as TWXBaseCollectionActivity?
                            val isInvalidKey = activity!!.isInvalidAppKeyException(update.throwable!!.message)
                            if (!isInvalidKey) {
                                onContentItemError(update)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }

    /**
     * Offline completion and failure notifications are not acted on by this page.
     */
    override fun onDownloadOfflineComplete(downloadId: String) {
    }

    override fun onDownloadFailed(update: TWXArticleUpdate) {

    }

    /**
     * Colours the progress bar and label from the collection style, with the track from textColor
     * and a 0.1 argument to parseColor; without a style it falls back to black on white.
     */
    private fun setColors() {
        if (collectionStyle != null) {
            layoutLoadingCollectionBinding.progressBar.setIndicatorColor(TWXColorKit.parseColor(collectionStyle!!.textColor))
            layoutLoadingCollectionBinding.progressBar.backgroundTintList = ColorStateList.valueOf(TWXColorKit.parseColor(collectionStyle!!.backgroundColor))
            layoutLoadingCollectionBinding.progressBar.progressTintList = ColorStateList.valueOf(TWXColorKit.parseColor(collectionStyle!!.textColor))

            collectionStyle?.textColor?.let {
                layoutLoadingCollectionBinding.progressBar.setTrackColor(TWXColorKit.parseColor(it, 0.1))
            }

            layoutLoadingCollectionBinding.textView.setTextColor(TWXColorKit.parseColor(collectionStyle!!.textColor))
        } else {
            layoutLoadingCollectionBinding.progressBar.setIndicatorColor(Color.BLACK)
            layoutLoadingCollectionBinding.progressBar.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            layoutLoadingCollectionBinding.progressBar.progressTintList = TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK)
            layoutLoadingCollectionBinding.progressBar.setTrackColor(TWXColorKit.parseColor(Color.BLACK, 0.1))
            layoutLoadingCollectionBinding.textView.setTextColor(Color.BLACK)
        }
    }
}
