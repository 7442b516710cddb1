/*
 * Shows a full-screen error page built in code from intent extras: an error message, which may be
 * unwrapped from JSON, and one action button. SHOW_REPORT_A_PROBLEM chooses whether the button
 * opens the report-a-problem screen or goes back. Database errors reported to the activity appear
 * as an alert that uses the context captured in onCreate.
 */
package com.allalin.articlelibrary.ui.activities.error

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TWXErrorActivity : TWXBaseActivity() {

    private var context: Context? = null

    /**
     * Registered in a property initializer because AndroidX requires registerForActivityResult
     * before the activity is started. The result callback is empty, so the report screen's outcome
     * is ignored.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context: Context = this
        this.context = context

        hideNavigationTools()

        // Both flags default to true when the extra is absent, so a plain intent shows the report
        // button and unwraps JSON messages.
        val showReportAProblem = intent.getBooleanExtra(SHOW_REPORT_A_PROBLEM, true)
        val allowJSONErrorMessage = intent.getBooleanExtra(ALLOW_JSON_ERROR_MESSAGE, true)

        var errorMessage = intent.getStringExtra("errorMesssage")
        // For {"error":"Timeout"} the message becomes Timeout. A JSON array passes isJSONValid but
        // makes JSONObject throw. Both that case and an object without an error key leave the raw
        // text unchanged.
        if (allowJSONErrorMessage && errorMessage != null && isJSONValid(errorMessage)) {
            try {
                val json = JSONObject(errorMessage)
                if (json.has("error")) {
                    errorMessage = json.getString("error")
                }
            } catch (ignore: JSONException) {}
        }


        // The error view and the root layout share these parameters, so both fill the screen.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val mainView = RelativeLayout(context)
        mainView.setBackgroundColor(Color.WHITE)
        if (showReportAProblem) {
            val buttonView = TWXErrorWithButtonView(
                context,
                translate(R.string.error_view_title),
                errorMessage,
                translate(R.string.report_a_problem_report_button_title),
                object : TWXCallback {
                    override fun callback() {
                        TWXNavigator.navigateToReportAProblemForProject(null, null, null, this@TWXErrorActivity, launcher)
                    }
                }
            )
            mainView.addView(buttonView, lp)
        } else {
            val buttonView = TWXErrorWithButtonView(
                context,
                translate(R.string.error_view_title),
                errorMessage,
                translate(R.string.back_button),
                object : TWXCallback {
                    override fun callback() {
                        onBackDispatched()
                    }
                }
            )
            mainView.addView(buttonView, lp)
        }
        setContentView(mainView, lp)
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array; empty text
     * returns false without parsing.
     */
    private fun isJSONValid(test: String): Boolean {
        if (!TextUtils.isEmpty(test)) {
            try {
                JSONObject(test)
            } catch (ex: JSONException) {
                try {
                    JSONArray(test)
                } catch (ex1: JSONException) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }
    /**
     * Relies on the context field assigned in onCreate.
     */
    override fun onDatabaseError(exception: Exception?) {
        TWXAlerter.showError(exception!!.message, context!!)
    }

    companion object {
        /**
         * Intent extra keys read in onCreate. A caller sets them to false to show a back button
         * instead, or to keep JSON text as it is.
         */
        const val SHOW_REPORT_A_PROBLEM = "com.twixl.SHOW_REPORT_A_PROBLEM"
        const val ALLOW_JSON_ERROR_MESSAGE = "com.twixl.ALLOW_JSON_ERROR_MESSAGE"
    }
}
