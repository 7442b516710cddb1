/*
 * Shows a styled loading screen for one content item, then either starts that item's download or
 * opens it in the PDF viewer. onCreate reads the item, project and collection from the intent
 * extras and subscribes to download updates. It then loads the title and the collection style from
 * the database and calls reloadData. reloadData checks purchase and free status and opens the
 * paywall if access is denied; otherwise it starts the download or opens the PDF. Progress arrives
 * through onDownloadArticleUpdate, and results from the paywall, reload and PDF screens return
 * through launcher.
 */
package com.allalin.articlelibrary.ui.activities.pdf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult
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
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.LayoutLoadingCollectionBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener
import com.allalin.articlelibrary.util.categories.TWXString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TWXPDFDownloadProgressActivity : TWXBaseActivity(), TWXMenuItemsClickListener, TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /**
     * Inflated in onCreate before any database callback or reloadData touches it, so every later
     * use finds it set.
     */
    private lateinit var layoutLoadingCollectionBinding: LayoutLoadingCollectionBinding
    /**
     * True from onCreate until a completed, error or canceled update arrives;
     * onDownloadArticleUpdate ignores every update while it is false.
     */
    private var isSubscribed = false
    var isDownloaded = false
    /**
     * Shared guard for the two paths that open the PDF controller, reloadData and the completed
     * update, so the viewer is opened at most once.
     */
    var isStarted = false
    /**
     * Taken from the "page_number" extra (0 if absent) and passed unchanged to the PDF controller.
     */
    var pageNumber: Int = 0
    private var itemStyle: TWXItemStyle? = null
    private var coverThumbnail: String? = null
    private var isCanceled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is set before subscribing, so the first update delivered already passes the
        // guard in onDownloadArticleUpdate.
        isSubscribed = true
        TWXDownloadSubscribe.subscribe(this)

        val intent = intent
        val extras = intent.extras
        // API 33 and later use the typed getParcelable; older versions use the untyped form. The
        // extras!! means an intent without extras throws here.
        contentItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras!!.getParcelable("contentItem", TWXContentItem::class.java)
        } else {
            extras!!.getParcelable("contentItem")
        }

        project = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable("project", TWXProject::class.java)
        } else {
            extras.getParcelable("project")
        }

        collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable("collection", TWXCollection::class.java)
        } else {
            extras.getParcelable("collection")
        }

        pageNumber = intent.getIntExtra("page_number", 0)
        coverThumbnail = intent.getStringExtra("cover.thumbnail")

        // The title is resolved by a database task, so configureWithProject runs later, whenever
        // that task's onResult fires.
        getTitleText(object : TWXCallbackWithResult<String> {
            override fun callback(result: String) {
                configureWithProject(project, true, result)
            }
        })

        layoutLoadingCollectionBinding = LayoutLoadingCollectionBinding.inflate(layoutInflater)
        setContentView(layoutLoadingCollectionBinding.root)

        // executeQuery returns null, so the style travels from the background query to onResult
        // through the anonymous object's own style field.
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any> {

            var style: TWXCollectionStyle? = null

            override fun executeQuery(database: TWXDatabase): Any? {
                // Without both a project and a collection the query is skipped, style stays null,
                // and onResult uses the black-on-white defaults.
                if (project != null && collection != null) {
                    style = database.collectionStyleDao()!!.getFromCollectionStyleId(
                        project?.id,
                        collection?.collectionStyleId
                    )
                }
                return null
            }

            override fun onResult(result: Any?) {

                var backgroundColor = Color.WHITE

                if (style != null) {
                    backgroundColor = TWXColorKit.parseColor(style!!.backgroundColor)
                }

                // Calls the private onCreate(Int) overload, not the lifecycle method; it loads the
                // cover image and sets the container background.
                onCreate(backgroundColor)

                if (style != null) {
                    layoutLoadingCollectionBinding.progressBar.setIndicatorColor(
                        TWXColorKit.parseColor(style!!.textColor)
                    )
                    layoutLoadingCollectionBinding.progressBar.setBackgroundTintList(
                        ColorStateList.valueOf(TWXColorKit.parseColor(style!!.backgroundColor))
                    )
                    layoutLoadingCollectionBinding.progressBar.progressTintList = ColorStateList.valueOf(
                        TWXColorKit.parseColor(style!!.textColor)
                    )
                    // Same track treatment as the default branch: the text color passed with a 0.1
                    // factor, as black is below.
                    layoutLoadingCollectionBinding.progressBar.trackColor = TWXColorKit.parseColor(style!!.textColor!!, 0.1)
                    layoutLoadingCollectionBinding.textView.setTextColor(TWXColorKit.parseColor(style!!.textColor))
                } else {
                    // Defaults used when no collection style was found.
                    layoutLoadingCollectionBinding.progressBar.setIndicatorColor(Color.BLACK)
                    layoutLoadingCollectionBinding.progressBar.setBackgroundTintList(
                        ColorStateList.valueOf(Color.WHITE)
                    )
                    layoutLoadingCollectionBinding.progressBar.progressTintList = TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK)
                    layoutLoadingCollectionBinding.progressBar.trackColor = TWXColorKit.parseColor(Color.BLACK, 0.1)
                    layoutLoadingCollectionBinding.textView.setTextColor(Color.BLACK)
                }
            }

        })

        // Runs right away rather than after the style callback, so the download may start before
        // the colors are applied.
        reloadData()
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Every screen opened from here returns its result to this handler.
     */
    var launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val requestCode = result.data?.extras?.getInt("REQUEST_CODE")
        // Declared as var because the message-1 path below may replace it with a free paid
        // collection's id.
        var collectionId = result.data?.extras?.getString("com.allalin.twixlreader.COLLECTION_ID")
        val resultCode = result.resultCode
        val data = result.data

        // Only an OK result whose extras carry REQUEST_CODE 7 enters this branch; any other result
        // falls through to the else branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {

            // MESSAGE defaults to 2 when the extra is missing.
            val message = data!!.getIntExtra("com.allalin.twixlreader.MESSAGE", 2)

            // Message 1 re-reads project, collection and item from the database, then reloads the
            // project; that reload's result comes back through this same launcher.
            if (message == 1) {
                TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
                    override fun executeQuery(database: TWXDatabase): Void? {

                        project = database.projectsDao()!!.getProjectById(
                            project?.id
                        )

                        collection = database.collectionsDao()!!.getById(
                            collection?.id
                        )

                        // If the collection points to a paid collection and that collection is
                        // marked free, its id becomes collectionId.
                        if (!collection?.paidCollectionId.isNullOrEmpty()) {
                            val paid = database.collectionsDao()!!.getById(
                                collection?.paidCollectionId
                            )

                            if (paid?.isFree == true) {
                                collectionId = paid.id
                            }

                        }

                        // contentItem must be non-null here; unlike the other refresh path below,
                        // this one has no null guard.
                        contentItem = database.itemDao()!!.getById(
                            contentItem!!.id
                        )

                        return null
                    }

                    override fun onResult(result: Any?) {
                        reloadProject()
                        setReloadData(true)
                    }
                })

            } else {
                // Any message other than 1 closes the screen and passes the message, collection
                // and item to finishWithMessage.
                onBackDispatched()
                TWXActivityKit.finishWithMessage(message, this, collection, contentItem)
            }

        } else {

            // A returned collection id takes priority: it is handed back to the caller with
            // RESULT_OK and this screen closes.
            if (!collectionId.isNullOrEmpty()) {
                var intent = Intent()
                intent.putExtra("com.allalin.twixlreader.COLLECTION_ID", collectionId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (data != null) {
                TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
                    override fun executeQuery(database: TWXDatabase): Void? {

                        project = database.projectsDao()!!.getProjectById(
                            project?.id
                        )

                        collection = database.collectionsDao()!!.getById(
                            collection?.id
                        )

                        if (contentItem != null) {
                            contentItem = database.itemDao()!!.getById(
                                contentItem!!.id
                            )
                        }

                        return null
                    }

                    override fun onResult(result: Any?) {
                        val error = data.getStringExtra("error")
                        if (error != null) {
                            TWXActivityKit.finishWithError(error, this@TWXPDFDownloadProgressActivity)
                        } else {
                            reloadData()
                        }
                    }
                })
            } else {
                // No result data at all ends the screen with message 2.
                TWXActivityKit.finishWithMessage(2, this)
            }
        }
    }

    /**
     * Needs non-null contentItem and project. The cover URL is built from the image view's width
     * and height at call time, whatever the view measures then.
     */
    @SuppressLint("ResourceType")
    private fun onCreate(backgroundColor: Int) {
        Picasso.get()
            .load(
                contentItem!!.getCoverImageUrl(
                    !project!!.offlineMode,
                    layoutLoadingCollectionBinding.imageView.width,
                    layoutLoadingCollectionBinding.imageView.height
                )
            )
            .placeholder(R.drawable.default_image)
            .into(layoutLoadingCollectionBinding.imageView)

        layoutLoadingCollectionBinding.container.setBackgroundColor(backgroundColor)
        layoutLoadingCollectionBinding.imageView.setBackgroundColor(
            TWXColorKit.parseColor(
                com.allalin.pdflibrary.R.color.dark_gray, .05
            )
        )
    }

    /**
     * Title rule: the item's own title, or "" when there is no item. If the item's cell style has
     * a TOC style, the title becomes tocTitleText remapped with the item's textLibrary, then
     * transformed.
     */
    private fun getTitleText(titleCallback: TWXCallbackWithResult<String>) {

        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any?> {
            // The style is looked up by project id (null without a project) and the item's
            // cellStyleId; the result is passed to onResult.
            override fun executeQuery(database: TWXDatabase): TWXItemStyle? {
                var localItemStyle: TWXItemStyle? = null
                if (contentItem != null) {
                    localItemStyle = database.itemStyleDao()!!
                        .getById(if (project != null) project!!.id else null, contentItem!!.cellStyleId)
                }
                return localItemStyle
            }

            override fun onResult(result: Any?) {
                itemStyle = result as TWXItemStyle?
                var title = if (contentItem != null) contentItem!!.title else ""
                if (itemStyle != null && itemStyle!!.tocStyle != null && contentItem != null) {
                    title = TWXString.remapString(
                        itemStyle!!.tocStyle!!.tocTitleText,
                        contentItem!!.textLibrary
                    )
                    // tocTitleTextTransform must be non-null whenever tocStyle is set, or this
                    // line throws.
                    title =
                        itemStyle!!.transformString(title, itemStyle!!.tocStyle!!.tocTitleTextTransform!!)
                }

                titleCallback.callback(title)
            }
        })
    }

    /**
     * The reload goes through launcher, so its outcome returns to the result handler above.
     */
    fun reloadProject() {
        TWXNavigator.reloadProject(project, false, true, this, launcher)
    }

    fun reloadData() {

        // Starts true and each check ANDs into it; a missing item or collection simply skips its
        // checks. Example: a purchased item that is not free, outside reviewer mode, gives false
        // and opens the paywall.
        var allowed = true

        if (contentItem != null) {
            allowed = allowed && contentItem!!.isPurchased(this)
        }

        if (contentItem != null) {
            allowed = allowed && (contentItem!!.isFree || TWXReaderSettings.isReviewerMode)
        }

        if (collection != null) {
            allowed = allowed && collection!!.isPurchased(this)
        }

        if (collection != null) {
            // isFree is unwrapped with !!, so a collection whose isFree is null throws here.
            allowed = allowed && (collection!!.isFree!! || TWXReaderSettings.isReviewerMode)
        }

        if (allowed) {
            // Access allowed but no content item: nothing happens and the screen stays as it is.
            contentItem?.let {

                // Resets the display to 1 % and hides the bar and text behind the shimmer.
                layoutLoadingCollectionBinding.shimmerView.showShimmer(true)
                layoutLoadingCollectionBinding.progressBar.max = 100
                layoutLoadingCollectionBinding.progressBar.setProgress(1, true)
                layoutLoadingCollectionBinding.textView.text = "1 %"
                layoutLoadingCollectionBinding.progressBar.visibility = View.GONE
                layoutLoadingCollectionBinding.textView.visibility = View.GONE

                // After 4000 ms the shimmer stops and the bar and text appear, whatever the
                // download has reached by then.
                Handler(Looper.getMainLooper()).postDelayed({
                    layoutLoadingCollectionBinding.shimmerView.stopShimmer()
                    layoutLoadingCollectionBinding.progressBar.visibility = View.VISIBLE
                    layoutLoadingCollectionBinding.textView.visibility = View.VISIBLE
                }, 4000)

                // Checking download state and the job manager runs off the main thread; only the
                // decision below switches back to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        isDownloaded = contentItem!!.isDownloaded(this@TWXPDFDownloadProgressActivity)

                        val downloadingArticle =
                            TWXDownloadManager.getJobManager(this@TWXPDFDownloadProgressActivity)!!.isDownloadingArticle(
                                contentItem!!.id
                            )

                        // Start the download or open the PDF on the main thread
                        withContext(Dispatchers.Main) {
                            // Starts a download only when the item is neither on disk nor already
                            // downloading; progress then arrives through onDownloadArticleUpdate.
                            // Otherwise the PDF controller opens at once, even while a download is
                            // still running.
                            if (!isDownloaded && !downloadingArticle) {
                                TWXDownloadManager.getJobManager(this@TWXPDFDownloadProgressActivity)!!.downloadArticle(
                                    contentItem!!.id,
                                    project!!,
                                    collection!!,
                                    contentItem!!,
                                    false
                                )
                            } else {
                                if (!isStarted) {
                                    isStarted = true
                                    TWXNavigator.navigateToPDFControllerForContentItem(
                                        project!!,
                                        collection,
                                        contentItem,
                                        pageNumber,
                                        this@TWXPDFDownloadProgressActivity,
                                        launcher
                                    )
                                    // This path closes the loading screen; the completed-update
                                    // path does not.
                                    finish()

                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception from the checks, the download start or the navigation is
                        // only printed, and the screen stays as it is.
                        e.printStackTrace()
                    }
                }

            }
        } else {
            // The paywall result returns through launcher and is handled by the result handler
            // above.
            TWXNavigator.navigateToPayWall(
                1,
                project,
                collection,
                contentItem,
                false,
                this,
                launcher
            )
            // With no download to show, the loading indicators are cleared.
            layoutLoadingCollectionBinding.shimmerView.hideShimmer()
            layoutLoadingCollectionBinding.progressBar.visibility = View.GONE
            layoutLoadingCollectionBinding.textView.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Unsubscribes even when a terminal update already did, so remove may be called a second
        // time.
        TWXDownloadSubscribe.remove(this)
        super.onDestroy()
    }

    override fun forceFullReloadWithHUD(launcher: ActivityResultLauncher<Intent>) {
        // Uses the launcher passed in, not this activity's field.
        TWXNavigator.reloadProject(project, false, true, this, launcher)
        setReloadData(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu handling is delegated along with the current collection and item.
        return TWXActivityKit.onOptionsItemSelected(this, launcher, this, item, null, collection, contentItem)
    }

    /**
     * Requires a non-null contentItem; updates for any other item id are ignored.
     */
    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {

        if (!isSubscribed) {
            return
        }

        if (isCanceled) {
            return
        }

        if (update.item.id == contentItem!!.id) {

            // The bar and label follow the reported progress, for example 42 gives a label of "42
            // %".
            layoutLoadingCollectionBinding.progressBar.setProgress(update.progress, true)
            layoutLoadingCollectionBinding.textView.text = update.progress.toString() + " %"

            // On completion the subscription ends before navigating, so no later update can reach
            // this method again.
            if (update.stage == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED) {
                isSubscribed = false
                TWXDownloadSubscribe.remove(this)

                if (!isStarted) {
                    isStarted = true
                    TWXNavigator.navigateToPDFControllerForContentItem(
                        project!!,
                        collection,
                        contentItem,
                        pageNumber,
                        this@TWXPDFDownloadProgressActivity,
                        launcher
                    )
                    layoutLoadingCollectionBinding.shimmerView.stopShimmer()
                }
            } else if (
                update.stage == TWXArticleUpdate.STAGE_ARTICLE_ERROR
                || update.stage == TWXArticleUpdate.STAGE_ARTICLE_CANCELED
            ) {
                // Error or cancel also ends the subscription. The screen closes only if the update
                // carries a throwable with a message; otherwise it stays open with the last
                // progress shown.
                isSubscribed = false
                TWXDownloadSubscribe.remove(this)

                try {
                    if (update.throwable != null && update.throwable!!.message != null) {
                        TWXLogger.error(update.item.id + "ERROR", update.throwable)
                        finish()
                    }
                } catch (ex: Exception) {
                    TWXLogger.error(ex)
                }

            }
        }
    }

    override fun onDetailPageToggleTOC() {}
    override fun onDetailPageHideTOC() {}

    override fun onDownloadFailed(update: TWXArticleUpdate) {}
    override fun onDownloadOfflineComplete(downloadId: String) {}
    /**
     * throwable must be non-null; its message is shown as an error alert.
     */
    override fun onDatabaseError(throwable: java.lang.Exception?) {
        TWXAlerter.showError(throwable!!.message, this)
    }

}
