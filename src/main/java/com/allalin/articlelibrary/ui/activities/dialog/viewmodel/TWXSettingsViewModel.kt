/*
 * Backs a settings screen: bindable getters decide which rows are shown and what text they carry,
 * and action methods react to taps by switching fragments through the switcher, starting
 * background work or sharing files. Building the view model reads the project's durations from the
 * database. If any product identifiers exist, it connects a BillingClient to look up matching
 * in-app and subscription products, and the results drive hasPurchases. isLoading is raised before
 * slow work and cleared in that work's completion callback. Export actions copy or zip files into
 * the app's external files directory and hand them to a share chooser through a FileProvider
 * content URI.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXDuration
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXCacheKit
import com.allalin.articlelibrary.kits.TWXDiskUsageKit
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * activity and switcher are force-unwrapped when passed to the base class, so a null for either
 * throws NullPointerException before any property here is initialized. collection and item are
 * only stored in the private fields below.
 */
class TWXSettingsViewModel(
    project: TWXProject?,
    collection: TWXCollection?,
    item: TWXContentItem?,
    activity: Activity?,
    fragment: TWXSettingsFragment?,
    switcher: TWXFragmentSwitcher?
) : TWXBaseFragmentViewModel<TWXSettingsFragment>(
    project,
    activity!!,
    fragment,
    switcher!!
), PurchasesUpdatedListener {

    /**
     * Has no backing field, so the getter re-reads the preference on every binding read. The
     * setter writes the preference and switches analytics collection on or off in the same step,
     * so the stored choice and the live service do not drift apart.
     */
    @get:Bindable
    var analyticsEnabled: Boolean
        set(value) {
            TWXPreferences.setSendAnalyticsData(value, activity)
            TWXAnalyticsService.getInstance(activity)!!.setAnalyticsCollectionEnabled(value)
        }
        get() = TWXPreferences.sendAnalyticsData(activity)

    /**
     * Reports true only when the project has purchasable products and the purchases kit says
     * simulation is on. A project without products therefore never shows simulation as active.
     */
    @Bindable
    fun getShouldSimulateAppPurchases(): Boolean {
        if (!this.hasPurchases.get()) {
            return false
        }
        return TWXInAppPurchasesKit.shouldSimulateInAppPurchases(activity)
    }

    /**
     * Starts false. It is set to true by shouldShowPurchases, and nothing in this class sets it
     * back to false.
     */
    var hasPurchases = ObservableBoolean(false)

    private val collection = collection
    private val item = item

    var isLoading = ObservableBoolean(false)

    /**
     * Kotlin runs property initializers and init blocks in textual order. This block must stay
     * below hasPurchases and isLoading, because shouldShowPurchases writes hasPurchases from its
     * callbacks.
     */
    init {
        this.shouldShowPurchases()
    }

    /**
     * Runs a Room task for the project's durations and builds product queries from their
     * identifiers. It then checks availability with the billing library: in-app products first,
     * then subscriptions, and it ends the connection after the last answer. It does nothing when
     * no project is loaded.
     */
    private fun shouldShowPurchases() {
        if (this.project.get() == null) {
            return
        }

        TWXDatabaseHelper.executeTask(
            this.activity,
            object : RoomCallback<List<TWXDuration>> {
                // The three lists grow together. For durations with identifiers "a" and "b", this
                // gives [a, b], the in-app list [a INAPP, b INAPP] and the subscription list [a
                // SUBS, b SUBS].
                var productIdentifierList: MutableList<String?> = ArrayList<String?>()
                var productInAppList: MutableList<QueryProductDetailsParams.Product> = mutableListOf<QueryProductDetailsParams.Product>()
                var productSubsList: MutableList<QueryProductDetailsParams.Product> = mutableListOf<QueryProductDetailsParams.Product>()

                override fun executeQuery(database: TWXDatabase): List<TWXDuration>? {
                    // Reads project again inside the background query and relies on the project
                    // null check made at the start of the method.
                    return database.durationDao()!!.getByProjectId(project.get()!!.id)
                }

                override fun onResult(result: List<TWXDuration>?) {
                    // The loop expects a non-null result list. Each identifier comes from the
                    // duration's fifth destructuring component, and a null identifier fails at
                    // setProductId's force-unwrap.
                    for (duration in result!!) {
                        val identifier = duration.component5()

                        // The same identifier is queried both as an in-app product and as a
                        // subscription, because the type of each product is not known here.
                        this.productIdentifierList.add(identifier)

                        val inAppProductParamsBuilder: QueryProductDetailsParams.Product =
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(identifier!!)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()

                        this.productInAppList.add(inAppProductParamsBuilder)

                        val subProductParamsBuilder: QueryProductDetailsParams.Product =
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(identifier)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()

                        this.productSubsList.add(subProductParamsBuilder)
                    }

                    // hasPurchases turns true as soon as the database lists at least one
                    // identifier. The billing answers that follow can only set it to true, never
                    // clear it.
                    if (this.productIdentifierList.size > 0) {
                        hasPurchases.set(true)
                    }

                    if (this.productIdentifierList.size > 0) {
                        try {

                            // The library requires enablePendingPurchases before build(). This
                            // view model is registered as the purchases listener, which is why the
                            // class implements PurchasesUpdatedListener.
                            val billingClient = BillingClient.newBuilder(activity)
                                .enablePendingPurchases()
                                .setListener(this@TWXSettingsViewModel)
                                .build()

                            // startConnection returns at once. Every query below runs only inside
                            // onBillingSetupFinished.
                            billingClient.startConnection(object : BillingClientStateListener {
                                override fun onBillingSetupFinished(billingResult: BillingResult) {
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        TWXLogger.info("Google In-app Billing is set up OK")

                                        val inAppQueryProductDetailsParams =
                                            QueryProductDetailsParams.newBuilder()
                                                .setProductList(productInAppList)
                                                .build()

                                        // The subscription query is started from inside the in-app
                                        // callback, so the two run one after the other on one
                                        // connection. The subscription query runs even when the
                                        // in-app query returns an error code.
                                        billingClient.queryProductDetailsAsync(
                                            inAppQueryProductDetailsParams
                                        ) { responseCode, productDetailList ->
                                            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && productDetailList != null) {
                                                TWXLogger.info(
                                                    "queryInventoryAsync result: %s",
                                                    productDetailList.toString()
                                                )
                                                // Compares every stored identifier with every
                                                // returned productId. A single match is enough to
                                                // set hasPurchases.
                                                for (identifier in productIdentifierList) {
                                                    for (detailItem in productDetailList) {
                                                        if (identifier == detailItem.productId) {
                                                            hasPurchases.set(true)
                                                        }
                                                    }
                                                }
                                            }

                                            val subProductParamsBuilder: QueryProductDetailsParams =
                                                QueryProductDetailsParams.newBuilder()
                                                    .setProductList(productSubsList)
                                                    .build()

                                            //Now check subscriptions
                                            billingClient.queryProductDetailsAsync(
                                                subProductParamsBuilder
                                            ) { responseCode, productDetailList ->
                                                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && productDetailList != null) {
                                                    TWXLogger.info(
                                                        "queryInventoryAsync result: %s",
                                                        productDetailList.toString()
                                                    )
                                                    for (identifier in productIdentifierList) {
                                                        for (detailItem in productDetailList) {
                                                            if (identifier == detailItem.productId) {
                                                                hasPurchases.set(true)
                                                            }
                                                        }
                                                    }
                                                }

                                                // The connection is closed only after the
                                                // subscription answer, which is the last use of the
                                                // client.
                                                billingClient.endConnection()
                                            }
                                        }
                                    } else {
                                        // A failed setup logs the response code and closes the
                                        // client. No product query is made in this case.
                                        TWXLogger.paywallLog(
                                            "Google In-app Billing setup failed (settings): ",
                                            billingResult.responseCode
                                        )
                                        billingClient.endConnection()
                                    }
                                }

                                // A disconnect is ignored: there is no reconnect and no retry of
                                // the queries.
                                override fun onBillingServiceDisconnected() {
                                }
                            })
                        } catch (ex: Exception) {
                            // Exceptions from building or connecting the client are logged and not
                            // rethrown. hasPurchases keeps whatever the database step already set.
                            TWXLogger.error(ex)
                        }
                    }
                }
            }
        )
    }

    /**
     * A non-reviewer with a loaded project gets the project's own privacy policy URL. Reviewers,
     * or a missing project, get the fixed fallback URL.
     */
    fun goToPrivacyPolicy() {
        val p = this.project.get()

        val extras = Bundle()
        try {
            if (this.isReviewer == false && p != null) {
                extras.putString("url.webview", p.getPrivacyPolicyUrl())
            } else {
                extras.putString("url.webview", "https://platform.acmepublishing.example/privacy?app=reader")
            }
        } catch (e: Exception) {
        }

        // Switch code 5 with "url.webview" in the extras is the same pattern goToSupportSite and
        // showAdvancedFilterLog use to open a web view.
        this.switcher.switchFragment(5, "to_webview", extras)
    }

    /**
     * Opens the paywall only when a project is loaded. It passes paywall_type 2 and hides the
     * paywall's own restore button. Any exception is swallowed, and no switch occurs in that case.
     */
    fun goToSubscriptions() {
        try {
            if (this.project.get() != null) {
                val extras = Bundle()
                extras.putInt("paywall_type", 2)
                extras.putBoolean("displayPaywallRestoreButton", false)
                this.switcher.switchFragment(4, "paywall", extras)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reviewer mode never contacts the restore repository; it shows the "no previous purchases"
     * message at once. Otherwise isLoading is raised, and the completion decides the outcome from
     * the returned value.
     */
    fun restorePreviousPurchases() {
        if (TWXReaderSettings.isReviewerMode() == false) {
            isLoading.set(true)

            val completion = object : TWXCallbackCompletion {
                override fun complete(value: String?) {
                    // isLoading is cleared on the caller's thread before any alert is shown.
                    isLoading.set(false)

                    // All alerts are launched on the main dispatcher, so they reach the UI no
                    // matter which thread calls complete.
                    CoroutineScope(Dispatchers.Main).launch {

                        // A null value means the restore succeeded. The exact phrase, compared
                        // without regard to case, means nothing was found. Any other value is
                        // parsed with toInt, so it has to be a decimal response code.
                        if (value != null) {
                            if (value.equals("No previous purchases were restored", true)) {
                                TWXAlerter.showMessage(
                                    R.string.restore_previous_purchases,
                                    R.string.no_previous_purchases,
                                    R.string.ok,
                                    activity,
                                    null
                                )
                            } else {
                                // For example, the value "3" is
                                // BillingResponseCode.BILLING_UNAVAILABLE and yields the
                                // billing-unavailable text wrapped in purchase_error.
                                val msg = getErrorMessage(value.toInt())
                                TWXLogger.error(msg)
                                TWXAlerter.showError(msg, activity, object : TWXCallback {
                                    override fun callback() {
                                        // The error path and the success path both finish the
                                        // activity with the same arguments once the alert is
                                        // dismissed. The "nothing restored" path leaves the
                                        // activity open.
                                        TWXActivityKit.finishWithMessage(1, 7, activity)
                                    }
                                })
                            }
                        } else {
                            TWXAlerter.showMessage(
                                R.string.restore_previous_purchases,
                                R.string.previous_purchases_restored,
                                R.string.ok,
                                activity,
                                object : TWXCallback {
                                    override fun callback() {
                                        TWXActivityKit.finishWithMessage(1, 7, activity)
                                    }
                                }
                            )
                        }
                    }
                }
            }

            // Needs a loaded project. The repository reports back only through the completion
            // above.
            val restoreRepo = TWXRestorePurchaseRepo(completion, project.get()!!, activity)
            restoreRepo.start()
        } else {
            TWXAlerter.showMessage(
                R.string.restore_previous_purchases,
                R.string.no_previous_purchases,
                R.string.ok,
                activity,
                null
            )
        }
    }

    /**
     * Opens the fixed help URL in the web view fragment. The try block can only guard the bundle
     * write.
     */
    fun goToSupportSite() {
        val extras = Bundle()
        try {
            extras.putString("url.webview", "https://api.acmepublishing.example/redirect/help")
        } catch (e: Exception) {
        }

        this.switcher.switchFragment(5, "to_support_site", extras)
    }

    /**
     * Uses switch code 1 and passes no extras.
     */
    fun goToReportAProblem() {
        this.switcher.switchFragment(1, "to_report_a_problem", null)
    }

    /**
     * Shows the loading state while the register call runs. The response handler shows a success
     * alert and clears loading. The failure handler clears loading first and then shows the
     * throwable's message, so the throwable must be non-null.
     */
    fun registerTestDevice() {
        this.isLoading.set(true)
        if (this.project.get() != null) {
            RegisterCalls.registerTestDevice(
                this.activity, project.get()!!,
                object : TWXRetroCallback<RegisterModel>() {
                    override fun onResponse(status: Int, objectT: RegisterModel) {
                        TWXAlerter.showMessage(
                            R.string.settings_register_test_device_title,
                            R.string.settings_register_test_device_success,
                            R.string.ok,
                            activity,
                            null
                        )

                        isLoading.set(false)
                    }

                    override fun onFailure(t: Throwable?) {
                        isLoading.set(false)
                        TWXAlerter.showError(t!!.message, activity)
                    }
                }
            )
        }
    }

    /**
     * Turns the project's filter log path into a file URL, such as a path /x/log.html becoming
     * file:/x/log.html. It opens that URL in the web view. Nothing happens without a project, and
     * on an error the exception is logged and no switch is made.
     */
    fun showAdvancedFilterLog() {
        val p = this.project.get()

        val extras = Bundle()
        if (p != null) {
            val advancedFilterLogPath = p.getAdvancedFilterLogPath(activity)

            try {
                extras.putString("url.webview", File(advancedFilterLogPath).toURI().toURL().toString())
                this.switcher.switchFragment(5, "to_webview", extras)
            } catch (e: Exception) {
                TWXLogger.error(e)
            }
        }
    }

    /**
     * The disk usage kit builds a text report. That report is shown as an untitled message once
     * loading is cleared.
     */
    fun calculateDiskUsage() {
        isLoading.set(true)

        TWXDiskUsageKit.diskUsageInfo(this.activity, object : TWXCallbackCompletion {
            override fun complete(value: String?) {
                isLoading.set(false)

                TWXAlerter.showMessage(
                    null,
                    value,
                    this@TWXSettingsViewModel.getString(R.string.ok),
                    activity,
                    null
                )
            }
        })
    }

    /**
     * Clears loading when the cache cleanup reports back. No message is shown to the user.
     */
    fun cleanUpCache() {
        isLoading.set(true)

        TWXCacheKit.fullCleanupCache(this.activity, object : TWXCallback {
            override fun callback() {
                isLoading.set(false)
            }
        })
    }

    /**
     * Throws an unchecked exception straight to the caller to produce a crash on purpose.
     */
    fun crashTheApp() {
        throw RuntimeException("This is a test crash")
    }

    /**
     * Exports the main database file through the shared export path, with a fixed subject line.
     */
    fun exportDatabase() {
        val dbFile = File(TWXDatabaseHelper.getDatabasePath(activity))
        exportADatabase(dbFile, "A regular database")
    }

    /**
     * Copies the database into temp.sqlite in the external files directory and shares that copy
     * rather than the live file. getExternalFilesDir returns null when that storage is
     * unavailable, and the force-unwrap then throws.
     */
    private fun exportADatabase(dbFile: File, dbTitle: String) {
        if (dbFile.exists()) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "application/x-sqlite3"

            val cachePath = this.activity.getExternalFilesDir(null)!!.getPath() + "/temp.sqlite"

            val zipTarget = File(cachePath)

            try {
                // Either branch leaves an empty file at the path before copy writes into it.
                if (zipTarget.exists()) {
                    zipTarget.delete()
                    zipTarget.createNewFile()
                } else {
                    zipTarget.createNewFile()
                }

                // Copy failures are only printed. The share still goes ahead with whatever the
                // target file holds.
                copy(dbFile, zipTarget)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, dbTitle)

            // trimIndent drops the blank first and last lines and the indentation. This leaves
            // "Here you have the database from <package>\n".
            var text = """
                Here you have the database from ${this.activity.applicationContext.packageName}
                
                """.trimIndent()

            val project = this.project.get()
            if (project != null) {
                // With project id 42 and title "News", the text gains "Last project Id:42\n" and
                // then "Last project Title:News\n".
                text += """
                    Last project Id:${project.id}
                    
                    """.trimIndent()
                text += """
                    Last project Title:${project.title}
                    
                    """.trimIndent()
            }
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text)

            // The authority must match a FileProvider declared under packageName + ".provider",
            // and the file must lie under one of that provider's configured paths. Otherwise
            // getUriForFile throws.
            val uriPath: Uri? = FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName + ".provider", zipTarget
            )

            sharingIntent.putExtra(Intent.EXTRA_STREAM, uriPath)
            // setFlags replaces all flags with NEW_TASK, and addFlags then adds read permission.
            // This lets the receiving app open the content URI.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.activity.startActivity(Intent.createChooser(sharingIntent, "Export Database"))
        } else {
            // The error names the missing path, so a wrong database location is visible to the
            // user.
            TWXAlerter.showError("Database does not exist $dbFile", activity)
        }
    }

    /**
     * The search database is looked up per project id. Nothing is exported when no project is
     * loaded.
     */
    fun exportSearchDatabase() {
        val project = this.project.get()

        if (project != null) {
            val searchDBPath = TWXDatabaseHelper.getSearchDBPath(activity, project.id)
            this.exportADatabase(searchDBPath, "The Search Database")
        }
    }

    /**
     * Zips the whole internal files directory into cache.zip in the external files directory and
     * shares it. An old archive is deleted first.
     */
    fun exportCache() {
        val cachePath = this.activity.getExternalFilesDir(null)!!.getPath() + "/cache.zip"

        val zipTarget = File(cachePath)

        if (zipTarget.exists()) {
            zipTarget.delete()
        }

        try {
            zipTarget.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The Boolean result of zipping is not checked, so the share intent is sent whether or not
        // the archive was written.
        zipFileAtPath(this.activity.getFilesDir().absolutePath, zipTarget.absolutePath)

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cache")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Zip zip")

        val uriPath: Uri? = FileProvider.getUriForFile(
            this.activity,
            this.activity.applicationContext.packageName + ".provider", zipTarget
        )

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uriPath)
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        this.activity.startActivity(Intent.createChooser(sharingIntent, "Export Cache"))
    }

    /**
     * A directory is zipped recursively, with entry names cut at the length of the parent's path,
     * so each name starts with the directory's own name. For a parent "/data/app", the file
     * "/data/app/files/a.txt" becomes the entry "/files/a.txt". A plain file becomes one entry
     * named by its last path component. The method returns false after printing any exception, and
     * true otherwise.
     */
    private fun zipFileAtPath(sourcePath: String, toLocation: String): Boolean {
        val BUFFER = 2048
        val sourceFile = File(sourcePath)
        try {
            var origin: BufferedInputStream? = null
            val dest: FileOutputStream = FileOutputStream(toLocation)
            val out: ZipOutputStream = ZipOutputStream(BufferedOutputStream(dest))
            if (sourceFile.isDirectory) {
                zipSubFolder(out, sourceFile, sourceFile.parent!!.length)
            } else {
                val buffer = ByteArray(BUFFER)
                val fi: FileInputStream = FileInputStream(sourcePath)
                origin = BufferedInputStream(fi, BUFFER)
                val entry: ZipEntry =
                    ZipEntry(getLastPathComponent(sourcePath))
                entry.time = sourceFile.lastModified()
                out.putNextEntry(entry)
                var count: Int
                // read returns -1 at end of stream. Each pass writes only the count actually read,
                // so the final partial chunk is not padded.
                while (origin.read(buffer, 0, BUFFER).also { count = it } != -1) {
                    out.write(buffer, 0, count)
                }
                origin.close()
            }

            // Closing the zip stream writes the archive's central directory. Without this close,
            // the file is not a valid zip.
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Walks the folder depth first. Only files get entries, so empty directories do not appear in
     * the archive. basePathLength is passed down unchanged, so all names stay relative to the same
     * root.
     */
    private fun zipSubFolder(
        out: ZipOutputStream,
        folder: File,
        basePathLength: Int
    ) {
        val BUFFER = 2048

        val fileList = folder.listFiles()
        for (file in fileList!!) {
            if (file.isDirectory) {
                zipSubFolder(
                    out,
                    file,
                    basePathLength
                )
            } else {
                val unmodifiedFilePath: String = file.path
                // Cuts the shared prefix off the absolute path to form the entry name. The
                // character at basePathLength is kept, so the name keeps its leading separator.
                val relativePath = unmodifiedFilePath.substring(basePathLength)
                val fi: FileInputStream = FileInputStream(unmodifiedFilePath)
                val origin: BufferedInputStream = BufferedInputStream(fi, BUFFER)
                val entry: ZipEntry = ZipEntry(relativePath)
                entry.time = file.lastModified()
                out.putNextEntry(entry)
                var count: Int
                val data = ByteArray(BUFFER)
                while (origin.read(data, 0, BUFFER).also { count = it } != -1) {
                    out.write(data, 0, count)
                }
                origin.close()
            }
        }
    }

    /**
     * Splits on "/" and keeps the last segment. "/a/b/c.db" gives "c.db", and a path with a
     * trailing slash gives "".
     */
    private fun getLastPathComponent(filePath: String): String {
        val segments: Array<String> =
            filePath.split("/").toTypedArray()
        if (segments.size == 0) return ""
        val lastPathComponent: String = segments[segments.size - 1]
        return lastPathComponent
    }

    /**
     * Always false for the "android-google-play" build type, compared without regard to case. For
     * other build types it is true once a non-empty push token has been stored.
     */
    @Bindable
    fun isNotificationEnabled(): Boolean {
        if (TWXReaderSettings.appBuildType().equals("android-google-play", true)) {
            return false
        } else {
            return !TextUtils.isEmpty(TWXPreferences.pushNotificationToken(this.activity))
        }
    }

    /**
     * Uses the same build type rule. For other build types it is true only when a project is
     * loaded and reports that a filter log exists.
     */
    @Bindable
    fun getHasAdvancedFilterLog(): Boolean {
        if (TWXReaderSettings.appBuildType().equals("android-google-play", true)) {
            return false
        } else {
            val p = this.project.get()
            return if (p != null) p.hasAdvancedFilterLog(activity) else false
        }
    }

    /**
     * Reviewers get the fixed string resource. Other users get the project's button title, or null
     * when no project is loaded.
     */
    @Bindable
    fun getPrivacyPolicyTitle(): String? {
        if (this.isReviewer) {
            return this.getString(R.string.settings_privacy_policy)
        }

        val p = this.project.get()

        return if (p != null) p.getPrivacyPolicyButtonTitle() else null
    }

    /**
     * Reviewers see the detailed version line from getTwixlVersion. Other users see the full app
     * name.
     */
    @Bindable
    fun getVersionInfo(): String {
        if (this.isReviewer) {
            return this.getTwixlVersion()
        } else {
            return TWXReaderSettings.fullAppName(this.activity)
        }
    }

    /**
     * Joins the three parts with fixed separators. The values "Reader", "7.1" and "300" give
     * "Reader 7.1 build 300".
     */
    @Bindable
    private fun getTwixlVersion(): String {
        return (TWXReaderSettings.appName(this.activity) + " "
                + TWXReaderSettings.twixlVersion() + " build "
                + TWXReaderSettings.twixlBuild())
    }

    /**
     * The end year is read from the device calendar on each call, so the text follows the device
     * clock.
     */
    @Bindable
    fun getCopyrightInfo(): String {
        val copyrightInfo: String =
            "© 2010-" + Calendar.getInstance().get(Calendar.YEAR) + " Acme Publishing Co."
        return copyrightInfo
    }

    /**
     * Returns null for OK, USER_CANCELED and ITEM_ALREADY_OWNED, and for SERVICE_DISCONNECTED in
     * reviewer mode. ERROR and DEVELOPER_ERROR share one text. An unlisted code such as 99 is
     * formatted directly into purchase_error.
     */
    fun getErrorMessage(responseCode: Int): String? {
        var message: String? = null
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {}
            BillingClient.BillingResponseCode.USER_CANCELED -> {}
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {}
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                message = getString(
                    R.string.purchase_error,
                    getString(R.string.purchase_error_billing_unavailable)
                )
            }
            BillingClient.BillingResponseCode.ERROR -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_error)
            )
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_error)
            )
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> if (isReviewer == false) {
                message = getString(
                    R.string.purchase_error,
                    getString(R.string.purchase_error_service_disconnected)
                )
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_service_unavailable)
            )
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_feature_not_supported)
            )
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_item_not_owned)
            )
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> message = getString(
                R.string.purchase_error,
                getString(R.string.purchase_error_item_unavailable)
            )
            else -> message = getString(R.string.purchase_error, responseCode)
        }

        return message
    }

    /**
     * Required by the listener interface because this view model is registered as the client's
     * listener. Purchase updates are ignored here.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    }

    companion object {
        @Throws(IOException::class)
        @JvmStatic private fun copy(src: File?, dst: File?) {
            val inStream = FileInputStream(src)
            inStream.use { input ->
                val outStream = FileOutputStream(dst)
                outStream.use { output ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    while ((input.read(buffer)).also { length = it } > 0) {
                        output.write(buffer, 0, length)
                    }
                }
            }
        }
    }
}
