/*
 * Builds and sends the project's application request, starts the project's resource download
 * alongside it, and reports one combined result to the caller on the main thread. `application`
 * hands the work to an `ApplicationRunnable`, and `run` then starts two independent jobs. The
 * resource listener and the network callback each set their own ready flag and call
 * `appAndResourceReady`, which only fires the callback once both flags are set. `setProjectValues`
 * merges locally stored project fields into a freshly received project before it is saved, and the
 * two blocking calls fetch raw resource and download bodies.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.app.Activity
import android.content.Context
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.data.download.TWXDownloadManager
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener
import com.allalin.articlelibrary.data.purchase.TWXGetSubscriptionsInfo
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars
import com.allalin.articlelibrary.kits.core.TWXLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ApplicationCalls : TWXRetrofitBase() {

    /**
     * Helpers
     */

    fun setProjectValues(oldproject: TWXProject?, project: TWXProject, entitlementToken: String?): TWXProject {
        // A field is carried over from the stored project only when the new one lacks it. Colours
        // and owner win from the response when present. The URI, visit, reload time, etag and
        // token are always taken from the stored copy.
        oldproject?.let {
            project.owner = if (it.owner != null && project.owner == null) {
                it.owner
            } else project.owner
            project.lastRecievedUri = it.lastRecievedUri
            project.lastVisit = it.lastVisit
            project.nextFullReload = it.nextFullReload
            project.resourceEtag = it.resourceEtag
            project.navBarBackgroundColor = if (project.navBarBackgroundColor == null) {
                it.navBarBackgroundColor
            } else project.navBarBackgroundColor

            project.navBarTintColor = if (project.navBarTintColor == null) {
                it.navBarTintColor
            } else project.navBarTintColor

            project.navBarForegroundColor = if (project.navBarForegroundColor == null) {
                it.navBarForegroundColor
            } else project.navBarForegroundColor

            project.entitlementToken = it.entitlementToken
        }

        // Both owners null gives "me". For example, stored owner "x" and received null keeps "x".
        project.owner = if (project.owner == null) {
            "me"
        } else project.owner

        // A non-empty token replaces the stored one. A null or empty argument leaves the copied
        // stored token in place.
        entitlementToken?.let {
            if (it.isNotEmpty()) {
                project.entitlementToken = it
            }
        }

        return project
    }

    /**
     * Application calls
     */

    fun application(activity: Activity?, projectId: String?, entitlementsToken: String?, useCache: Boolean, callback: TWXRetroCallback<Void>?) {
        // `run` executes off the caller's thread, so the blocking subscription and database work
        // never run on the calling thread.
        val service: ExecutorService = Executors.newSingleThreadExecutor()
        service.execute(ApplicationRunnable(callback, activity, projectId, useCache, entitlementsToken))
    }

    /**
     * Runnable classes
     */

    class ApplicationRunnable(private val callback: TWXRetroCallback<Void>?, private val activity: Activity?, private val projectId: String?, private val useCache: Boolean, private val entitlementsToken: String?) : Runnable {
        /**
         * `code` is shared with the response handler, which writes the HTTP code here. A transport
         * failure sets it to 404.
         */
        var code: Int = 0
        var throwable: Throwable? = null

        var appHasLoaded = false
        private var resourceHasLoaded = false


        /**
         * This is called from both jobs, in any order. The callback is invoked only after both
         * flags are true, with `onFailure` if either job recorded an error.
         */
        fun appAndResourceReady() {
            CoroutineScope(Dispatchers.Main).launch {
                if (resourceHasLoaded && appHasLoaded) {
                    callback?.let {
                        if (throwable == null) callback.onResponse(code, null)
                        else callback.onFailure(throwable)
                    }
                }
            }
        }

        override fun run() {

            /**
             * Start resource job
             */

            val jobManager = TWXDownloadManager.getJobManager(activity!!)
            // Without a job manager, the resource side counts as finished, so only the application
            // request gates the callback.
            if (jobManager == null) resourceHasLoaded = true
            jobManager?.let {
                it.addResourceJob(projectId!!, object : IProjectResourcesDownloadListener {
                    override fun onError(responseCode: Int, e: Throwable?) {
                        // Only the first error is kept; later errors from either job do not
                        // overwrite it.
                        if (throwable == null) throwable = e
                        resourceHasLoaded = true
                        appAndResourceReady()
                    }

                    // Intermediate percentages are ignored, and only 100 marks the resources as
                    // loaded.
                    override fun onProgress(percentage: Int) {
                        if (percentage == 100) {
                            resourceHasLoaded = true
                            appAndResourceReady()
                        }
                    }

                    override fun onNothingChanged() {
                        resourceHasLoaded = true
                        appAndResourceReady()
                    }

                })
            }

            /**
             * Start application job
             */

            val map = TWXRetrofitBase.getBaseValues(activity) as HashMap<String, String?>

            // Each custom variable is sent with a "custom_" prefix, so key "theme" becomes
            // "custom_theme".
            for ((key, value) in TWXCustomVars.instance.all(activity, projectId!!)) {
                val keystring = "custom_$key"
                map[keystring] = value
            }

            // The application request is sent only after subscription info completes. An error
            // string is forwarded under "purchases", and no such key is added on success.
            TWXGetSubscriptionsInfo(object : TWXCallbackCompletion {
                override fun complete(error: String?) {
                    if (error != null) {
                        map["purchases"] = error
                    }

                    getDistributionApi(activity, projectId, useCache)!!.application(projectId, map, entitlementsToken, 1)?.enqueue(object : Callback<TWXProjectWithRelations> {

                        override fun onResponse(call: Call<TWXProjectWithRelations>, response: Response<TWXProjectWithRelations>) {
                            // Every HTTP response, including error statuses, goes to the database
                            // handler rather than straight to the callback.
                            val handler = ResponseRoomCallback(response, this@ApplicationRunnable, activity, projectId)
                            TWXDatabaseHelper.executeTask(activity, handler)
                        }

                        override fun onFailure(call: Call<TWXProjectWithRelations>, t: Throwable) {
                            TWXLogger.error(call.request().url.toString(), t)
                            code = 404
                            if (throwable == null) throwable = t
                            appHasLoaded = true
                            appAndResourceReady()
                        }
                    })


                }
            }, activity).start()
        }
    }

    /**
     * Non async calls
     */

    @Throws(IOException::class)
    fun resources(context: Context?, projectId: String?, parameters: Map<String, String?>?): Response<ResponseBody> {
        // Blocks the calling thread until the response arrives, so it must not run on Android's
        // main thread. Transport errors surface as IOException.
        return getDistributionBufferedApi(context, projectId!!).resources(projectId, parameters)!!.execute()
    }

    @Throws(IOException::class)
    fun uriForDownload(context: Context?, projectId: String?, contentItemId: String?, parameters: Map<String, String>): Response<ResponseBody> {
        return getDistributionBufferedApi(context, projectId!!).uriForDownload(projectId, contentItemId, parameters)!!.execute()
    }
}
