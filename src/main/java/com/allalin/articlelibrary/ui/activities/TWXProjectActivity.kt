/*
 * Starts the reader: it shows the loading layout, reads the stored project, asks the server for a
 * fresh copy, reads the database again and then goes to sign-in, to an offline download or to the
 * root collection. The loaded project and root collection sit in companion fields that other code
 * can read as TWXProjectActivity.project and rootCollection. Control runs onCreate →
 * loadProjectFromDatabase (or loadPreview) → loadProject → readLoadedProject → navigation. Every
 * started screen answers through the one launcher, and pendingRequest tells onLaunchResult which
 * screen it was. An offline download subscribes to TWXDownloadSubscribe, shows progress from its
 * callbacks, and opens the collection through checkGoToCollectionOffline.
 */
package com.allalin.articlelibrary.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.TWXDownloadOfflineJob
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.LayoutProjectLoadingBinding
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.kits.core.TWXTasks
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.TWXUrlNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.util.TWXAppIntentExtra
import com.allalin.articlelibrary.util.apprater.TWXAppRater
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The start screen: shows the loading layout, loads the project from the server into the database
 * (with its resources and search database), and opens the root collection. Without the server the
 * stored project opens; with nothing stored the error screen shows.
 */
class TWXProjectActivity : TWXBaseActivity(), TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /**
     * Shared across the process: readLoadedProject fills both from the database and
     * goToRootCollection reads them, so before the first load they are null or still hold the
     * values of an earlier start.
     */
    companion object {
        var project: TWXProject? = null
        var rootCollection: TWXCollection? = null

        /**
         * All screens answer through one launcher, so pendingRequest keeps the code of the last
         * screen started; REQUEST_ROOT_COLLECTION has no branch in onLaunchResult and takes its
         * else branch.
         */
        private const val REQUEST_ROOT_COLLECTION = 10
        private const val REQUEST_ENTITLEMENTS = 8
        private const val REQUEST_SETTINGS = 9
    }

    var context: Context? = null
        private set
    var projectId: String? = null
        private set
    /**
     * Set before the close dialog shows, so further taps are ignored while it is open; no method
     * of this class sets it back to false.
     */
    var isCloseButtonClicked = false
    var needsEntitlementRecall = false
    /**
     * checkGoToCollectionOffline opens the collection only when this and isOfflineDownloadComplete
     * are both true.
     */
    var isSearchDatabaseDownloaded = false
    lateinit var layoutProjectLoadingBinding: LayoutProjectLoadingBinding

    /**
     * Handed to the server call; false when the intent asks for a reload.
     */
    private var useCache = true
    private var linkUrl: String? = null
    /**
     * Null when the intent carries no show-unpublished extra, and then the stored project's choice
     * stays as it is.
     */
    private var showUnpublished: Boolean? = null
    private var notificationId: String? = null
    private var pendingRequest = 0
    /**
     * Set by loadProject and cleared by the first answer that reaches readLoadedProject.
     */
    private var isAwaitingProject = false
    /**
     * The id returned by startDownloadingCollections; it stays non-null while this screen's
     * offline download runs, and the download callbacks compare against it.
     */
    private var offlineDownloadId: String? = null
    /**
     * Kept so stopDownloadingOffline can name the same collections it started.
     */
    private var offlineCollections: Array<TWXCollection>? = null
    private var isOfflineDownloadComplete = false

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onLaunchResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this

        layoutProjectLoadingBinding = LayoutProjectLoadingBinding.inflate(layoutInflater)
        setContentView(layoutProjectLoadingBinding.root)
        hideNavigationTools()
        layoutProjectLoadingBinding.shimmerView.startShimmer()

        // Without a project id in the intent, the app's own application id is loaded.
        projectId = intent.getStringExtra(TWXAppIntentExtra.TWX_PROJECT_ID_INTENT_EXTRA) ?: TWXReaderSettings.applicationId()
        useCache = !intent.getBooleanExtra(TWXAppIntentExtra.TWX_SHOULD_RELOAD_INTENT_EXTRA, false)
        // The last received URL wins over a notification link; the result is opened over the root
        // collection in goToRootCollection.
        linkUrl = intent.getStringExtra(TWXAppIntentExtra.TWX_LAST_RECIEVED_URL_INTENT_EXTRA)
            ?: intent.getStringExtra(TWXAppIntentExtra.TWX_PROJECT_NOTIFICATION_LINK)
        notificationId = intent.getStringExtra(TWXAppIntentExtra.TWX_PROJECT_NOTIFICATION_ID)
        // "true" in any case gives true, any other text gives false, and a missing extra gives
        // null.
        showUnpublished = intent.getStringExtra(TWXAppIntentExtra.TWX_SHOW_UNPUBLISHED_ARTICLES_INTENT_EXTRA)
            ?.equals("true", ignoreCase = true)

        // The project passed here is whatever the companion still holds, which is null on a fresh
        // process.
        TWXTasks.performStartupTasks(this, TWXProjectActivity.project)

        // A reviewer switches between projects, so only there can the start be left or configured.
        if (TWXReaderSettings.isReviewerMode) {
            layoutProjectLoadingBinding.btnClose.visibility = View.VISIBLE
            layoutProjectLoadingBinding.btnSettings.visibility = View.VISIBLE
        }
        layoutProjectLoadingBinding.btnClose.setOnClickListener { onCloseButtonClicked() }
        layoutProjectLoadingBinding.btnSettings.setOnClickListener {
            // Set before navigating so the settings screen's answer reloads from the database in
            // onLaunchResult.
            pendingRequest = REQUEST_SETTINGS
            TWXNavigator.navigateToSettingsForProject(TWXProjectActivity.project, null, null, this, launcher)
        }
        // Skipping the offline download opens the project online.
        layoutProjectLoadingBinding.downloadButton.setOnClickListener {
            stopDownloadingOffline()
            goToRootCollection(false)
        }

        // The preview flag is stored either way; collection screens read it in updateProject to
        // skip server reloads.
        if (intent.getStringExtra(TWXAppIntentExtra.TWX_APP_TYPE) == TWXAppIntentExtra.TWX_APP_TYPE_PREVIEW) {
            loadPreview()
        } else {
            TWXPreferences.setTwixlPreviewPublication(false, this)
            loadProjectFromDatabase()
        }
    }

    override fun onDestroy() {
        // Unsubscribes first so no download callback reaches a destroyed screen.
        TWXDownloadSubscribe.remove(this)
        layoutProjectLoadingBinding.shimmerView.stopShimmer()
        super.onDestroy()
    }

    /**
     * Reads the stored project and root collection; LoadProjectRoomCallback then calls loadProject.
     */
    fun loadProjectFromDatabase() {
        showLoading()
        TWXDatabaseHelper.executeTask(this, LoadProjectRoomCallback(this))
    }

    /**
     * Asks the server for the project (and its resources) with the stored entitlement token.
     */
    fun loadProject() {
        showLoading()
        isAwaitingProject = true
        // The body is ignored: the answer is stored in the database by the call, and
        // readLoadedProject reads it back. onResponse passes no error whatever its status code.
        ApplicationCalls.application(this, projectId, TWXProjectActivity.project?.entitlementToken, useCache, object : TWXRetroCallback<Void>() {
            override fun onResponse(code: Int, objectT: Void?) {
                readLoadedProject(null)
            }

            override fun onFailure(t: Throwable?) {
                TWXLogger.error("Loading project $projectId failed", t)
                readLoadedProject(t)
            }
        })
    }

    /**
     * After a failed load the stored project still opens; the error screen shows only when
     * nothing is stored.
     */
    private fun readLoadedProject(error: Throwable?) {
        // The server call may answer more than once (project and resources); the first answer counts.
        if (!isAwaitingProject) return
        isAwaitingProject = false
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<TWXProject?> {
            private var collections: List<TWXCollection>? = null

            override fun executeQuery(database: TWXDatabase): TWXProject? {
                // The root collection is read and stored before the project, and onResult needs
                // both.
                TWXProjectActivity.rootCollection = database.collectionsDao()!!.getRoot(projectId)
                val project = database.projectsDao()!!.getProjectById(projectId)
                // The link's show_unpublished choice is a local view setting kept with the project.
                if (project != null && showUnpublished != null && project.showUnpublished != showUnpublished) {
                    project.showUnpublished = showUnpublished!!
                    database.projectsDao()!!.insert(project)
                }
                TWXProjectActivity.project = project
                // Kept for downloadOffline, which needs every collection of the project.
                collections = database.collectionsDao()!!.getByProjectId(projectId)
                return project
            }

            override fun onResult(result: TWXProject?) {
                val root = TWXProjectActivity.rootCollection
                if (result == null || root == null) {
                    // A failed load shows the server's message; a load that succeeded but found
                    // nothing shows the generic message.
                    val message = error?.message ?: translate(R.string.error_no_content_available)
                    TWXNavigator.navigateToErrorView(this@TWXProjectActivity, message, true, true)
                    return
                }
                setProject(result)
                // The startup tasks ran before any project was loaded: the rater gets it here.
                TWXAppRater.configureWithProject(result, this@TWXProjectActivity)
                notificationId?.let {
                    TWXNewAnalyticsService.getInstance(this@TWXProjectActivity)?.trackNotificationOpen(result, it)
                    notificationId = null
                }
                if (error == null) {
                    // The search database is fetched only after a successful load, and its
                    // listener gets this activity.
                    TWXDownloadManager.getJobManager(this@TWXProjectActivity)?.addSearchDatabaseJob(result.id, SearchDatabaseDownloadListener(this@TWXProjectActivity))
                }
                // Sign-in comes first; an offline download needs both a successful load and
                // keepAllDataOffline. Example: a failed load of a project kept offline skips the
                // download and opens the stored root collection.
                if (needsSignIn(result, root)) {
                    navigateToEntitlements()
                } else if (error == null && result.keepAllDataOffline) {
                    downloadOffline(result, collections.orEmpty().toTypedArray())
                } else {
                    goToRootCollection(false)
                }
            }
        })
    }

    /**
     * A root collection that requires entitlements can only be read after signing in.
     */
    private fun needsSignIn(project: TWXProject, root: TWXCollection): Boolean {
        // Example: root requires entitlements, project supports them and has no token gives true;
        // once a token is stored it gives false.
        return root.requiresEntitlements && project.supportsEntitlements() && !project.hasEntitlementToken()
    }

    fun navigateToEntitlements() {
        // Without a project nothing happens and the loading screen stays.
        val project = TWXProjectActivity.project ?: return
        pendingRequest = REQUEST_ENTITLEMENTS
        TWXNavigator.navigateToEntitlementsForProject(project, TWXProjectActivity.rootCollection, null, false, this, launcher)
    }

    /**
     * Opens the root collection, then the link the app was started with (push notification or
     * another project's link).
     */
    fun goToRootCollection(showBackButton: Boolean) {
        val project = TWXProjectActivity.project
        val root = TWXProjectActivity.rootCollection
        if (project == null || root == null) {
            TWXNavigator.navigateToErrorView(this, translate(R.string.error_no_content_available), true, false)
            return
        }
        // The loaded project is passed to the base class so its onResume and onPause tasks run.
        setProject(project)
        // Set before navigating so the root collection's closing finishes this screen in
        // onLaunchResult.
        pendingRequest = REQUEST_ROOT_COLLECTION
        TWXNavigator.navigateToViewControllerForCollection(root, null, project, this, showBackButton, false, 0, launcher)
        linkUrl?.let {
            // Cleared before use so a second call opens the root collection without reopening the
            // link.
            linkUrl = null
            TWXUrlNavigator(it, this, launcher, project, root, null).start()
        }
    }

    private fun onLaunchResult(result: ActivityResult) {
        when (pendingRequest) {
            // The sign-in screen's result code decides the next step in LaunchResultRoomCallback.
            REQUEST_ENTITLEMENTS -> TWXDatabaseHelper.executeTask(this, LaunchResultRoomCallback(this, result.resultCode))
            // Settings may have changed the project or its options, so the whole load runs again
            // from the database.
            REQUEST_SETTINGS -> loadProjectFromDatabase()
            // The root collection closed: the app closes with it.
            else -> finish()
        }
    }

    private fun onCloseButtonClicked() {
        if (isCloseButtonClicked) return
        isCloseButtonClicked = true
        TWXAlerter.showOkCancel(
            translate(R.string.project_close_title),
            translate(R.string.project_close_message),
            this,
            translate(R.string.ok),
            translate(R.string.cancel),
            CloseButtonCompletion(this)
        )
    }

    /**
     * A project kept offline opens only once all its collections and the search database are on
     * the device.
     */
    private fun downloadOffline(project: TWXProject, collections: Array<TWXCollection>) {
        // Without a job manager the project opens without its offline download.
        val jobManager = TWXDownloadManager.getJobManager(this) ?: return goToRootCollection(false)
        offlineCollections = collections
        jobManager.isOfflineDownloaded(project, collections, object : com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult<Boolean> {
            override fun callback(result: Boolean?) {
                // The check answers through a callback, and views may only change on the UI
                // thread.
                runOnUiThread {
                    if (result == true) {
                        isOfflineDownloadComplete = true
                        checkGoToCollectionOffline()
                    } else {
                        // Shows 0% and subscribes before the download starts, so no progress or
                        // completion is missed.
                        showOfflineProgress(0)
                        TWXDownloadSubscribe.subscribe(this@TWXProjectActivity)
                        offlineDownloadId = jobManager.startDownloadingCollections(project, collections)
                    }
                }
            }
        })
    }

    fun checkGoToCollectionOffline() {
        if (isOfflineDownloadComplete && isSearchDatabaseDownloaded) {
            // Cleared before navigating so a later call with both flags set does not open the
            // collection twice.
            isOfflineDownloadComplete = false
            TWXDownloadSubscribe.remove(this)
            goToRootCollection(false)
        }
    }

    fun stopDownloadingOffline() {
        // Without a project or a started offline check it returns before unsubscribing.
        val project = TWXProjectActivity.project ?: return
        val collections = offlineCollections ?: return
        if (offlineDownloadId != null) {
            TWXDownloadManager.getJobManager(this)?.stopDownloadingCollections(project, collections)
            offlineDownloadId = null
        }
        TWXDownloadSubscribe.remove(this)
    }

    /**
     * Reads the progress map of this screen's download; it is empty or missing before any file has
     * reported.
     */
    override fun onDownloadArticleUpdate(update: TWXArticleUpdate) {
        val status = TWXDownloadManager.getJobManager(this)?.getDownloadStatus(offlineDownloadId) ?: return
        val files = status[TWXDownloadOfflineJob.OFFLINE_PROGRESS_ZIP_FILES] as? Map<*, *> ?: return
        if (files.isNotEmpty()) {
            // The average of the files' percentages, rounded down: files at 100 and 50 give 150 /
            // 2 = 75; values that are not Int count as 0.
            showOfflineProgress(files.values.sumOf { (it as? Int) ?: 0 } / files.size)
        }
    }

    override fun onDownloadFailed(update: TWXArticleUpdate) {
        // Only failures whose tag starts with this download's id count; other downloads are
        // ignored.
        if (!update.tag.startsWith("offline_$offlineDownloadId")) return
        stopDownloadingOffline()
        // After the error alert the project opens online through GoToRootCollectionCallback.
        TWXAlerter.showError(update.throwable?.message ?: translate(R.string.error_download_not_available), this, GoToRootCollectionCallback(this))
    }

    override fun onDownloadOfflineComplete(downloadId: String) {
        // Completions of other downloads are ignored.
        if (downloadId != offlineDownloadId) return
        offlineDownloadId = null
        isOfflineDownloadComplete = true
        checkGoToCollectionOffline()
    }

    private fun showLoading() {
        with(layoutProjectLoadingBinding) {
            progressBar.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            textView.setText(R.string.project_loading)
            downloadButton.visibility = View.GONE
            downloadTextView.visibility = View.GONE
            progressIndicatorHorizontal.visibility = View.GONE
        }
    }

    private fun showOfflineProgress(percentage: Int) {
        with(layoutProjectLoadingBinding) {
            downloadTextView.visibility = View.VISIBLE
            // The percentage is filled into the localized progress text.
            downloadTextView.text = getString(R.string.project_downloading_offline_progress, percentage)
            progressIndicatorHorizontal.visibility = View.VISIBLE
            progressIndicatorHorizontal.progress = percentage
            downloadButton.visibility = View.VISIBLE
        }
    }

    /**
     * Preview app: the publication XML on the device replaces the stored data (one project, one
     * collection, one item per article).
     */
    private fun loadPreview() {
        TWXPreferences.setTwixlPreviewPublication(true, this)
        // Defaults: the app's files folder as root, no app sub-folder, and publication.xml as file
        // name.
        val rootPath = intent.getStringExtra(TWXAppIntentExtra.TWX_PREVIEW_ROOT_PATH) ?: filesDir.path
        val appPath = intent.getStringExtra(TWXAppIntentExtra.TWX_PREVIEW_APP_PATH)
        val fileName = intent.getStringExtra(TWXAppIntentExtra.TWX_PREVIEW_FILENAME) ?: "publication.xml"
        val appDirectory = if (appPath.isNullOrEmpty()) File(rootPath) else File(rootPath, appPath)
        // Parsing and file writing run on the IO dispatcher; the database task and the error
        // screen switch back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(appDirectory, fileName))
                val publication = document.documentElement
                // A missing or empty name attribute gives the app's name as title.
                val title = publication.getAttribute("name").ifEmpty { getString(R.string.app_name) }
                val articles = publication.getElementsByTagName("article")
                // The table of contents shows unless showTOC is "false" in any case; a missing
                // attribute shows it.
                val showToc = !publication.getAttribute("showTOC").equals("false", ignoreCase = true)
                // An article page reads its XML from the item's local folder and its files from the
                // preview folder: each article is placed there as a publication of its own.
                val transformer = TransformerFactory.newInstance().newTransformer()
                for (j in 0 until articles.length) {
                    // Items are numbered by position: three articles give the folders of items
                    // "0", "1" and "2".
                    val folder = TWXContentItem(j.toString()).localFolder(this@TWXProjectActivity)
                    TWXFileKit.createDirectory(folder)
                    // A shallow clone of the root keeps its attributes and drops its children,
                    // then takes a deep copy of the one article.
                    val single = publication.cloneNode(false).apply { appendChild(articles.item(j).cloneNode(true)) }
                    transformer.transform(DOMSource(single), StreamResult(File(folder, "publication.xml")))
                }
                // The project rows are written only after every article file exists.
                withContext(Dispatchers.Main) {
                    TWXDatabaseHelper.executeTask(
                        this@TWXProjectActivity,
                        PreviewProjectRoomCallback(title, articles.length, articles, showToc, appDirectory.path, this@TWXProjectActivity)
                    )
                }
            } catch (e: Exception) {
                // Any failure in parsing or writing ends on the error screen with its message.
                TWXLogger.error(e)
                withContext(Dispatchers.Main) {
                    TWXNavigator.navigateToErrorView(this@TWXProjectActivity, e.message, false, false)
                }
            }
        }
    }

    override fun onDatabaseError(exception: Exception?) {
        TWXNavigator.navigateToErrorView(this, exception?.message, true, false)
    }
}
