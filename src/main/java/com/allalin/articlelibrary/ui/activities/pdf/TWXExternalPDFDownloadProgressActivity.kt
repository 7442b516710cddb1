/*
 * Downloads a PDF named by the "url" intent extra into the app cache while showing a centered
 * progress bar, then opens it in the PDF viewer and closes itself. onCreate reads the project,
 * collection, content item and page number from intent extras. It then runs a database task that
 * looks up the collection style. Only that task's onResult builds the screen and starts the
 * download, so the download always follows the query. The download runs on a background thread and
 * checks isCancelled before navigating, and any result coming back through launcher finishes this
 * activity.
 */
package com.allalin.articlelibrary.ui.activities.pdf

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.databinding.LayoutLoadingCollectionBinding
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener
import com.allalin.pdflibrary.R
import com.allalin.allalin.Allalin
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink

class TWXExternalPDFDownloadProgressActivity : TWXBaseActivity(), TWXMenuItemsClickListener {

    /**
     * Holds the "cover.thumbnail" extra, which is null when the intent does not carry it.
     */
    private var coverThumbnail: String? = null
    /**
     * When true, downloadExternalPdf finishes or returns without opening the viewer, both before
     * and after downloading.
     */
    private var isCancelled: Boolean = false
    /**
     * Assigned to this at the start of onCreate, before the download thread, the navigator or
     * onDatabaseError read it.
     */
    private lateinit var context: Activity
    private lateinit var layoutLoadingCollectionBinding: LayoutLoadingCollectionBinding

    /**
     * Whatever result the launched screen returns, this activity finishes, so leaving the viewer
     * does not return to the progress screen.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        val intent: Intent = intent
        // API 33 and later use the typed getParcelableExtra overload, and older versions use the
        // untyped one. Either way the result is null when the extra is missing.
        this.project = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (intent.getParcelableExtra(
                "project",
                TWXProject::class.java
            ))
        } else {
            (intent.getParcelableExtra("project"))
        }
        this.collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (intent.getParcelableExtra(
                "collection",
                TWXCollection::class.java
            ))
        } else {
            (intent.getParcelableExtra("collection"))
        }
        this.contentItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (intent.getParcelableExtra(
                "contentItem",
                TWXContentItem::class.java
            ))
        } else {
            (intent.getParcelableExtra("contentItem"))
        }

        val urlString = intent.getStringExtra("url")
        // Falls back to page 0 when the intent has no "page_number" extra.
        val pageNumber = intent.getIntExtra("page_number", 0)
        // Derived from the URL and passed to configureWithProject together with the project.
        val fileName: String? = Allalin.fileBaseName(urlString)
        this.coverThumbnail = intent.getStringExtra("cover.thumbnail")

        // Read before the layout is built so the progress bar can be tinted with it below.
        val navigationBarForegroundColor = TWXReaderSettings.navBarForegroundColor()
        configureWithProject(project, true, fileName)
        //region loading view

        val relativeLayout = RelativeLayout(this)
        val lParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        relativeLayout.setBackgroundColor(Color.WHITE)

        // Inflated without a parent because its root is added to relativeLayout later, inside
        // onResult, with centering params.
        layoutLoadingCollectionBinding = LayoutLoadingCollectionBinding.inflate(layoutInflater, null, false)

        layoutLoadingCollectionBinding.progressBar.progressTintList = ColorStateList.valueOf(navigationBarForegroundColor)

        // This task gates the whole screen: the layout and the download start only from onResult,
        // after the query has finished.
        TWXDatabaseHelper.executeTask(this, object : RoomCallback<Any> {
            var style: TWXCollectionStyle? = null
            override fun executeQuery(db: TWXDatabase): Any? {

                // Without a project or collection the query is skipped and style stays null, but
                // onResult still runs and the download still starts.
                project ?: return null
                collection ?: return null

                // The !! throws if the database returns no DAO.
                val dao: TWXCollectionStyleDao = db.collectionStyleDao()!!
                style = dao.getFromCollectionStyleId(project?.id, collection?.collectionStyleId)
                return null
            }

            override fun onResult(result: Any?) {

                style?.let {
                    TWXColorKit.parseColor(it.backgroundColor)
                }

                //-----------------------------------
                // create requirements for loading views
                //-----------------------------------
                val lParamsCentered = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // Centers the loading view inside the full-screen white RelativeLayout.
                lParamsCentered.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

                //-----------------------------------
                // add the loading view
                //-----------------------------------
                relativeLayout.addView(layoutLoadingCollectionBinding.root, lParamsCentered)

                // The activity shows no content until the style query returns.
                setContentView(relativeLayout, lParams)
                // Called on the callback's thread, so all blocking network and file work is moved
                // onto a Thread inside downloadExternalPdf.
                downloadExternalPdf(urlString, pageNumber)
            }
        })
    }

    //region HTTP Request loading
    private fun downloadExternalPdf(urlString: String?, pageNumber: Int) {
        if (urlString == null || urlString.startsWith("file://") || isCancelled) {
            if (urlString != null && !isCancelled) {
                // The project!! throws if the "project" extra was absent.
                TWXNavigator.navigateToPDFController(
                    urlString,
                    project!!,
                    collection,
                    context,
                    launcher,
                    contentItem,
                    project?.title,
                    pageNumber
                )
            }
            finish()
            return
        }

        // call.execute() blocks, so the request, the file writes and the progress loop all run on
        // this thread instead of the caller's.
        Thread {
            try {
                val okHttpClientBuilder = TWXHttpKit.getOkHttpClient(context, true, true).build()
                val baseValues = TWXRetrofitBase.getBaseValues(context)
                val getRequest = TWXRetrofitBase.getRequest(urlString, baseValues)
                val request = getRequest.build()

                val cachePath = TWXFileKit.cachePath(context)
                TWXFileKit.createDirectory(cachePath)

                // Every download goes to the same cache file name, so each run deletes and
                // replaces the previous file, and the delete lets createNewFile return true.
                val destination = "${TWXFileKit.cachePath(context)}/test.pdf"
                val file = File(destination)
                if (file.exists()) {
                    file.delete()
                }

                val fileCreated = file.createNewFile()
                // If the file cannot be created, the activity finishes without any message.
                if (!fileCreated) {
                    finish()
                    return@Thread
                }

                val call = okHttpClientBuilder.newCall(request)
                val executedCall = call.execute()
                // A response outside the 2xx range is closed, reported with a toast, and the
                // activity finishes without opening the viewer.
                if (!executedCall.isSuccessful) {
                    executedCall.close()
                    displayErrorMessage()
                    finish()
                    return@Thread
                }
                val responseBody: ResponseBody = executedCall.body!!

                // The length the response body reports, which is the denominator of the percentage
                // below.
                val totalBytes = responseBody.contentLength()
                val bufferedSource = responseBody.source()

                val bufferedSink: BufferedSink = file.sink().buffer()
                var totalBytesRead: Long = 0
                // Starting at -10 lets the first 0% reading count as a new step and update the
                // bar.
                var lastPercent = -10
                val bufferSize = DEFAULT_BUFFER_SIZE
                while (true) {
                    // Moves up to bufferSize bytes into the sink's buffer, and emit() writes them
                    // to the file, so memory use stays bounded. A return of -1 marks the end of
                    // the stream.
                    val bytesRead = bufferedSource.read(bufferedSink.buffer, bufferSize.toLong())
                    if (bytesRead == -1L) break
                    bufferedSink.emit()
                    totalBytesRead += bytesRead
                    val percent =
                        (totalBytesRead * 100 / totalBytes).toDouble()

                    // The bar moves only at multiples of 10, and at most once for each multiple,
                    // so 40 updates it once however many reads land on 40.
                    if (percent % 10 == 0.0 && lastPercent != percent.toInt()) {
                        lastPercent = percent.toInt()
                        layoutLoadingCollectionBinding.progressBar.setProgress(lastPercent, true)
                    }
                }

                // The file is flushed and closed before its path goes to the viewer, so the viewer
                // reads a complete file.
                bufferedSink.flush()
                bufferedSink.close()
                bufferedSource.close()
                responseBody.close()

                // When the download was cancelled, this thread ends without navigating and without
                // calling finish.
                if (!isCancelled) {
                    TWXNavigator.navigateToPDFController(
                        file.path,
                        project!!,
                        collection,
                        context,
                        launcher,
                        contentItem,
                        project?.title,
                        pageNumber
                    )
                    finish()
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                finish()
            } catch (e1: IOException) {
                e1.printStackTrace()
                displayErrorMessage()
                finish()
            }
        }.start()
    }
    private fun displayErrorMessage() {
        // The toast must be shown on the main thread, so the call is posted there from the
        // download thread through Dispatchers.Main.
        CoroutineScope(Dispatchers.Main).launch{
            Toast.makeText(
                this@TWXExternalPDFDownloadProgressActivity,
                R.string.pdf_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu handling is delegated to TWXActivityKit, which receives this activity as the
        // listener and the shared launcher.
        return TWXActivityKit.onOptionsItemSelected(this, launcher, this, item, null, null, null)
    }

    override fun forceFullReloadWithHUD(launcher: ActivityResultLauncher<Intent>) {
        // Not used by this activity.
    }

    override fun onDetailPageHideTOC() {
        // Not used by this activity.
    }

    override fun onDetailPageToggleTOC() {
        // Not used by this activity.
    }

    override fun onDatabaseError(exception: Exception?) {
        // The !! throws if the error arrives without an exception. Otherwise its message is shown
        // through context, which onCreate set.
        TWXAlerter.showError(exception!!.message, context)
    }
}
