/*
 * Registers this device with the distribution API, either as a push notification target or as a
 * test device for a project. Both calls enqueue asynchronously and wrap the callback in a
 * TWXCallback whose onResponse is overridden, so a reply counts as success only when its body
 * reports result "ok" in any letter case. Anything else is turned into a failure carrying the
 * server's error text or the HTTP status.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import retrofit2.Call
import retrofit2.Response

object RegisterCalls : TWXRetrofitBase() {

    /**
     * projectID!! throws straight to the caller, since nothing here is caught; the application id
     * fills both id slots of the request.
     */
    fun register(context: Context?, projectID: String?, token: String, callback: TWXRetroCallback<RegisterModel>?) {
        val appID = TWXReaderSettings.applicationId()
        getDistributionApi(context, projectID!!, true)!!.registerPushToken(
            getBaseValues(context),
            token,
            appID,
            appID
        )?.enqueue(
            object : TWXCallback<RegisterModel>(callback) {
                override fun onResponse(call: Call<RegisterModel>, response: Response<RegisterModel>) {
                    if (response.body() != null && "ok".equals(response.body()!!.result, ignoreCase = true)) {
                        // The token is stored only after the server accepts it, and before the
                        // wrapped callback hears of success.
                        TWXPreferences.setPushNotificationToken(token, context!!)
                        TWXLogger.info("Register succeeded: " + token)
                        super.onResponse(call, response)
                    } else {
                        // Prefers the server's error text; a 500 reply with no body becomes the
                        // message "HTTP 500".
                        val error = response.body()?.error ?: "HTTP " + response.code()
                        TWXLogger.error(error)
                        super.onFailure(call, RuntimeException(error))
                    }
                }
            }
        )
    }

    /**
     * Unlike register, nothing is stored locally on success.
     */
    fun registerTestDevice(context: Context?, project: TWXProject, callback: TWXRetroCallback<RegisterModel>?) {
        getDistributionApi(context, project.id, true)!!.registerTestDevice(
            getBaseValues(context),
            project.id
        )?.enqueue(
            object : TWXCallback<RegisterModel>(callback) {
                override fun onResponse(call: Call<RegisterModel>, response: Response<RegisterModel>) {
                    if (response.body() != null && "ok".equals(response.body()!!.result, ignoreCase = true)) {
                        super.onResponse(call, response)
                    } else {
                        val error = response.body()?.error ?: "HTTP " + response.code()
                        TWXLogger.error(error)
                        super.onFailure(call, RuntimeException(error))
                    }
                }
            }
        )
    }
}
