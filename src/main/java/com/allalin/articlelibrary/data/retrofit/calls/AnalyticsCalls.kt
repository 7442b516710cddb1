/*
 * Posts analytics payloads to two endpoints, each as a blocking OkHttp call on a newly started
 * background thread, so the caller returns at once. Both methods handle the response the same way.
 * A 2xx status calls onResponse with the status code and a placeholder object. An error status
 * with a body calls onFailure with the body's "error" field, or with the HTTP message if that
 * field is absent. Any exception thrown along the way also ends in onFailure. Callbacks run on
 * that background thread, not the caller's.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import org.json.JSONObject

object AnalyticsCalls : TWXRetrofitBase() {
    /**
     * Null appId or context triggers the !! checks inside the thread, so the NullPointerException
     * reaches onFailure rather than the caller.
     */
    fun analyticsCall(context: Context?, appId: String?, data: JSONObject?, callback: TWXRetroCallback<Any?>) {
        Thread(Runnable {
            try {
                val url = getApi(appId!!) + "analytics-submit"
                // Starts from the shared base values and then adds the payload, app key and device
                // UUID; a base entry with one of those keys is overwritten.
                val objectBody = JSONObject(getBaseValues(context))
                objectBody.put("analyticsData", data)
                objectBody.put("appKey", TWXReaderSettings.applicationId())
                objectBody.put("uuid", TWXDeviceKit.getUUID(context!!))
                val client = TWXHttpKit.getOkHttpClient(context, true, true).build()
                // The JSON is serialized with an indent of 4, so the body is pretty-printed.
                val request = TWXRetrofitBase.postRequest(context, url, null, objectBody.toString(4))
                val call = client.newCall(request)
                val response = call.execute()
                val body = response.body
                if (response.isSuccessful) {
                    callback.onResponse(response.code, Any())
                } else if (body != null) {
                    // The error body is parsed as JSON; a non-JSON body throws here and is
                    // reported through the catch block.
                    val errJsonObject = JSONObject(body.string())
                    if (errJsonObject.has("error")) {
                        TWXLogger.error(errJsonObject.getString("error"))
                        callback.onFailure(Throwable(errJsonObject.getString("error")))
                    } else {
                        TWXLogger.error(response.message)
                        callback.onFailure(Throwable(response.message))
                    }
                }
                // Closed on every path that reaches here, releasing the connection after
                // body.string() or when the body was never read.
                body?.close()
            } catch (e: Exception) {
                TWXLogger.error("Failed to send analytics", e)
                callback.onFailure(e)
            }
        }).start()
    }

    /**
     * Sends an already built byte payload instead of a JSON object; the data is passed unchanged
     * to postRequestGzip.
     */
    fun newAnalyticsCall(context: Context?, data: ByteArray, callback: TWXRetroCallback<Any?>) {
        Thread(Runnable {
            try {
                val url = getNewAnalyticsApi() + "submit"
                val client = TWXHttpKit.getOkHttpClient(context!!, false, true).build()
                val request = TWXRetrofitBase.postRequestGzip(url, data)
                val call = client.newCall(request)
                val response = call.execute()
                val body = response.body
                if (response.isSuccessful) {
                    callback.onResponse(response.code, Any())
                } else if (body != null) {
                    val errJsonObject = JSONObject(body.string())
                    if (errJsonObject.has("error")) {
                        TWXLogger.error(errJsonObject.getString("error"))
                        callback.onFailure(Throwable(errJsonObject.getString("error")))
                    } else {
                        TWXLogger.error(response.message)
                        callback.onFailure(Throwable(response.message))
                    }
                }
                body?.close()
            } catch (e: Exception) {
                TWXLogger.error("Failed to send analytics", e)
                callback.onFailure(e)
            }
        }).start()
    }
}
