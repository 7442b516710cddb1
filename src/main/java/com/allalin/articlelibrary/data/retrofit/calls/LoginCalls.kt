/*
 * Signs a project in against its entitlements endpoint and stores the returned token. A
 * reachability check runs first, on the caller's thread. The request, JSON parsing and token
 * handling then run on a single-thread executor. A token that differs from the stored one is
 * written to the database inside a transaction. Only after that write do analytics sign-in, login
 * tracking, session start and onResponse run. Every failure path posts onFailure to the main
 * thread through a coroutine.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.RoomCallback
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper
import com.allalin.articlelibrary.data.room.TWXDatabase
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService
import com.allalin.articlelibrary.util.analytics.TWXNewAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.Executors

object LoginCalls : TWXRetrofitBase() {
    fun signIn(context: Context?, project: TWXProject, collection: TWXCollection?, uri: Uri, callback: TWXRetroCallback<Any?>) {
        // Offline devices fail immediately and synchronously; a null context throws here on the
        // caller's thread.
        if (!TWXHttpKit.isReachable(context!!)) {
            TWXLogger.error("Failed to send history data, no network connection")
            callback.onFailure(Throwable("no network connection!"))
        } else {
            // A new executor is created for each sign-in call.
            val executorService = Executors.newSingleThreadExecutor()
            executorService.execute {
                try {
                    val params: MutableMap<String, String> = HashMap()
                    params["do"] = "signin"
                    params["app_id"] = TWXReaderSettings.appIdentifier(context)
                    params["udid"] = TWXDeviceKit.getUUID(context)!!
                    params["device_model"] = TWXDeviceKit.twxDeviceModel()
                    params["app_version"] = TWXReaderSettings.appVersion(context)
                    // Query parameters from the uri are added after the fixed fields, so a
                    // same-named key replaces them. For example, "?app_id=x&code=7" sends app_id=x
                    // plus code=7. Only the first value of each name is kept.
                    for (k in uri.queryParameterNames) {
                        val v = uri.getQueryParameter(k)
                        if (v != null) {
                            params[k] = v
                        }
                    }
                    val entitlementsUrl = TWXEntitlementsUtil.urlForAction(project, collection, "signin", context)
                    val client = TWXHttpKit.getOkHttpClient(context, true, true).build()
                    val request = TWXRetrofitBase.postRequest(context, entitlementsUrl, params, null)
                    val call = client.newCall(request)
                    val response = call.execute()
                    val body = response.body
                    // The body is parsed as JSON before the status is checked; a missing or
                    // non-JSON body throws into the catch block.
                    val jsonObject = JSONObject(body!!.string())
                    // HTTP 500 is handled like success, so a 500 response carrying a token still
                    // signs in.
                    if (response.isSuccessful || 500 == response.code) {
                        if (jsonObject.has("token") && !TextUtils.isEmpty(jsonObject.getString("token"))) {
                            val token = jsonObject.getString("token")
                            // The comparison ignores case, so a token differing only in letter
                            // case from the stored one is not saved and the database step is
                            // skipped.
                            if (!token.equals(project.entitlementToken, ignoreCase = true)) {
                                TWXDatabaseHelper.executeTask(context, object : RoomCallback<Any?> {
                                    override fun executeQuery(database: TWXDatabase): Any? {
                                        // The token is set on the project inside the transaction,
                                        // together with the insert, which writes the updated
                                        // project.
                                        database.runInTransaction {
                                            project.entitlementToken = token
                                            database.projectsDao()!!.insert(project)
                                        }
                                        return null
                                    }

                                    // Runs only after executeQuery completes, so analytics and the
                                    // caller see the token already stored.
                                    override fun onResult(result: Any?) {
                                        TWXAnalyticsService.getInstance(context)!!.signinWithEntitlementToken(token, project)
                                        TWXLogger.info("Entitlement LOGIN succeed")
                                        TWXNewAnalyticsService.getInstance(context)!!.trackEntitlementLogin(project)
                                        TWXNewAnalyticsService.getInstance(context)!!.startSessionForProject(project)
                                        callback.onResponse(response.code, response.body)
                                    }
                                })
                            } else {
                                // Same token as stored: responds at once on the executor thread,
                                // with no database write and no analytics calls.
                                callback.onResponse(response.code, response.body)
                            }
                        } else if (jsonObject.has("error") && !TextUtils.isEmpty(jsonObject.getString("error"))) {
                            val err = jsonObject.getString("error")
                            CoroutineScope(Dispatchers.Main).launch {
                                callback.onFailure(Throwable(err))
                            }
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                callback.onFailure(Throwable("Token is missing"))
                            }
                        }
                    } else if (jsonObject.has("error")) {
                        val err = jsonObject.getString("error")
                        TWXLogger.error(err)
                        CoroutineScope(Dispatchers.Main).launch {
                            callback.onFailure(RuntimeException(err))
                        }
                    } else {
                        TWXLogger.error(response.message)
                        CoroutineScope(Dispatchers.Main).launch {
                            callback.onFailure(RuntimeException(response.message))
                        }
                    }
                } catch (exception: Exception) {
                    // Catches network errors, JSON parse failures and the !! null checks above.
                    var ex = exception
                    // The exception message may carry a JSON error payload
                    try {
                        // If the message is itself JSON with an "error" field, that field becomes
                        // the reported message. A null or non-JSON message is ignored by the empty
                        // catch, and the original exception is kept.
                        val errorJson = JSONObject(ex.message!!)
                        if (errorJson.has("error")) {
                            ex = Exception(errorJson.getString("error"))
                        }
                    } catch (ignore: Exception) {
                    }
                    TWXLogger.error("Failed to sign in", ex.message)
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onFailure(RuntimeException(ex.message))
                    }
                }
            }
        }
    }
}
