/*
 * Sends a problem report with the user's email, report text and the current log to the
 * distribution API. The subject is the translated string prefixed with the full app name in
 * brackets.
 */
package com.allalin.articlelibrary.data.retrofit.calls

import android.content.Context
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.util.categories.TWXString

object ReportProblemCalls : TWXRetrofitBase() {

    /**
     * context!! runs outside any try, so a null context throws to the caller instead of reaching
     * the callback.
     */
    fun reportAProblem(context: Context?, project: TWXProject?, email: String?, reportText: String?, ticketId: String?, callback: TWXRetroCallback<Void>?) {
        val subject = TWXTranslationKit.translate(context!!, R.string.report_a_problem_email_subject)
        val supportEmail = project?.supportEmail ?: "supportlog@publisher.example"
        // With no project, the application id serves both as app_key and to pick the API; an empty
        // key is left out of the copied base parameters.
        val app_key = project?.id ?: TWXReaderSettings.applicationId()
        val parameters = getBaseValues(context).toMutableMap()
        if (app_key.isNotEmpty()) {
            parameters["app_key"] = app_key
        }
        getDistributionApi(context, app_key, true)!!.reportAProblem(
            parameters,
            supportEmail,
            TWXString.safeEmptyString(email),
            TWXString.safeEmptyString(reportText),
            TWXString.safeEmptyString(TWXLogger.logText),
            "1",
            ticketId,
            "[" + TWXReaderSettings.fullAppName(context) + "] " + subject
        )?.enqueue(
            TWXCallback(callback)
        )
    }
}
