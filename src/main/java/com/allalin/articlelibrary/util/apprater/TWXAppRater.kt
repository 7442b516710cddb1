/*
 * Decides at start-up whether to show a rate-the-app dialog, and builds that dialog.
 * configureWithProject is the entry point and runs the launch check only when the project asks for
 * store ratings. The check keeps its state in the "apprater" SharedPreferences. Before the first
 * prompt it needs 10 days and 5 launches. After that it records each launch time and needs 90 days
 * since the last prompt plus 5 launches within 30 days. A prompt posts the dialog to the main
 * dispatcher and restarts the stored timer through the same editor.
 */
package com.allalin.articlelibrary.util.apprater

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

object TWXAppRater {

    /**
     * Set from resources and the package name each time appLaunched or showRateDialog runs;
     * replacePlaceholders and the store click handler read them.
     */
    private var APP_TITLE = ""
    private var APP_PNAME = ""

    fun configureWithProject(project: TWXProject?, context: Context) {
        if (project != null && project.promptForAppStoreRating) {
            TWXLogger.info("Project is configured to prompt for app store rating")
            appLaunched(context)
        } else {
            TWXLogger.info("Project is not configured to prompt for app store rating")
        }
    }

    private fun appLaunched(mContext: Context) {
        val prefs = mContext.getSharedPreferences("apprater", 0)

        APP_TITLE = mContext.resources.getString(R.string.app_name)
        APP_PNAME = mContext.packageName

        val daysUntilPrompt: Int = 10
        val launchesUntilPrompt: Int = 5

        val editor = prefs.edit()

        // 0 means no time is stored yet. Each prompt overwrites this key with the prompt time, so
        // in the reminder branch it measures days since the last prompt.
        var launchDate = prefs.getLong("date_firstlaunch", 0)
        if (launchDate == 0L) {
            launchDate = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", launchDate)
        }

        // False until the first prompt. Once set it is never cleared here, so every later launch
        // takes the reminder branch.
        val displayedNotice = prefs.getBoolean("launch_reminder", false)
        if (!displayedNotice) {
            // The count is incremented before the check, so the fifth launch itself qualifies: a
            // stored 4 becomes 5 and meets launchesUntilPrompt.
            var launchCount: Long = prefs.getLong("launch_count", 0)
            editor.putLong("launch_count", ++launchCount)
            if (haveDaysPassed(launchDate, daysUntilPrompt) && hasReachLaunchCount(launchCount, launchesUntilPrompt)) {
                editor.putBoolean("launch_reminder", true)
                editor.putLong("date_firstlaunch", System.currentTimeMillis())
                // The dialog is built on the UI thread. The preference writes are still applied at
                // the end of this method.
                CoroutineScope(Dispatchers.Main).launch {
                    showRateDialog(mContext, editor)
                }
            }
        } else { // after first prompt is shown, prompt every 90 days if app has been launched 5 times during last 30 days
            var launchCount: Long = 0
            // Every launch in this branch appends its timestamp, even before 90 days have passed.
            // The list is cleared only when a reminder is shown.
            val arr: JSONArray = JSONArray(prefs.getString("launch_dates", "[]"))
            val now: Date = Date()
            arr.put(now.time)
            editor.putString("launch_dates", arr.toString())
            if (haveDaysPassed(launchDate, 90)) {
                // Entries from the last 30 days are counted, this launch included. For example,
                // stamps 40, 20, 10, 5 and 2 days old plus this launch give 5, which meets the
                // threshold.
                for (i in 0 until arr.length()) {
                    val launchDateOldentries = arr.get(i).toString().toLong()
                    if (!olderThan30Days(launchDateOldentries)) {
                        launchCount++
                    }
                }
                if (hasReachLaunchCount(launchCount, launchesUntilPrompt)) {
                    editor.putBoolean("launch_reminder", true)
                    editor.putLong("date_firstlaunch", System.currentTimeMillis())
                    editor.putString("launch_dates", "[]")
                    CoroutineScope(Dispatchers.Main).launch {
                        showRateDialog(mContext, editor)
                    }
                }
            }
        }

        // A single apply writes the count, the timer, the flag and the launch list together.
        editor.apply()
    }

    private fun haveDaysPassed(dateFirstlaunch: Long, daysUntilPrompt: Int): Boolean {
        // The 24L keeps the product in Long: 90 days is 7,776,000,000 ms, which is beyond the Int
        // range.
        return System.currentTimeMillis() >= dateFirstlaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)
    }

    private fun olderThan30Days(givenDateTime: Long): Boolean {
        // The comparison is strict, so a stamp exactly at the cutoff still counts as recent.
        return givenDateTime < System.currentTimeMillis() - 2592000000L // 2592000000L is 30 days in milliseconds
    }


    /**
     * Refreshes APP_TITLE and APP_PNAME itself, so the placeholders and the store link work even
     * if it is called directly. The content is a vertical layout holding the message and three
     * buttons, and only the rate button does more than dismiss.
     */
    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {

        APP_TITLE = mContext.resources.getString(R.string.app_name)
        APP_PNAME = mContext.packageName

        val title = replacePlaceholders(mContext.resources.getString(R.string.apprating_message_title))
        val message = replacePlaceholders(mContext.resources.getString(R.string.apprating_message))

        val dialog = Dialog(mContext)
        dialog.setTitle(title)
        var optionContainer: LinearLayout
        var optionItem: TextView?
        var optionButton: Button
        optionContainer = LinearLayout(mContext)
        optionContainer!!.orientation = LinearLayout.VERTICAL
        TWXPixelKit.setScaledPadding(optionContainer, 8.0f, 8.0f, 8.0f, 8.0f, mContext)
        optionItem = TextView(mContext)
        optionItem!!.text = message
        optionItem!!.width = TWXPixelKit.scaledPixel(240.0f, mContext)
        TWXPixelKit.setScaledPadding(optionItem, 4.0f, 4.0f, 4.0f, 12.0f, mContext)
        optionContainer!!.addView(optionItem)

        optionButton = Button(mContext)
        optionButton!!.text = mContext.resources.getString(R.string.apprating_rate_button_title)
        optionButton!!.setOnClickListener(View.OnClickListener {
            try {
                // The market: scheme asks a store app to open this package. If nothing handles it,
                // the exception is logged and the dialog still closes.
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_PNAME")))
            } catch (e: ActivityNotFoundException) {
                TWXLogger.error(e)
            }
            dialog.dismiss()
        })
        optionContainer!!.addView(optionButton)

        // The variable is reassigned, but the previous button was already added and its listener
        // captures only dialog.
        optionButton = Button(mContext)
        optionButton!!.text = mContext.resources.getString(R.string.apprating_remindme_button_title)
        // Remind and cancel both only dismiss. appLaunched has already reset the timer and set the
        // flag, so neither button changes when the next prompt can appear.
        optionButton!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        optionContainer!!.addView(optionButton)

        optionButton = Button(mContext)
        optionButton!!.text = mContext.resources.getString(R.string.apprating_cancel_button_title)
        optionButton!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        optionContainer!!.addView(optionButton)


        dialog.setContentView(optionContainer)

        // A failure to show, for example when the context cannot host a window, is only logged.
        try {
            dialog.show()
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }

    /**
     * Three spellings of the placeholder all map to the app name. The patterns contain no regex
     * metacharacters, so they match literally.
     */
    private fun replacePlaceholders(message: String): String {
        var replacedPlaceholders = message.replace("%%APP_TITLE%%".toRegex(), APP_TITLE)
        replacedPlaceholders = replacedPlaceholders.replace("%%APPNAME%%".toRegex(), APP_TITLE)
        replacedPlaceholders = replacedPlaceholders.replace("%%APP_NAME%%".toRegex(), APP_TITLE)

        return replacedPlaceholders
    }

    private fun hasReachLaunchCount(launchCount: Long, launchesUntilPrompt: Int): Boolean {
        return launchCount >= launchesUntilPrompt
    }
}
