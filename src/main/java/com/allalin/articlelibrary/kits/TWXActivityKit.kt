/*
 * Closes screens by setting RESULT_OK with an intent that copies the screen's own intent and
 * carries an integer message under MESSAGE. Each overload adds its own extras: a request code, a
 * collection and item, an id, an error text, or a count of screens to close. Every finishing path
 * builds its intent with resultIntent and ends in finish, so the message reaches both the returned
 * intent and the activity's own intent. The object also hides or shows the action bar and system
 * bars, raises the keyboard, and dispatches the home, reload and settings menu items.
 */
package com.allalin.articlelibrary.kits

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.allalin.articlelibrary.data.room.models.TWXCollection
import com.allalin.articlelibrary.data.room.models.TWXContentItem
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.ui.TWXNavigator
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener

/**
 * Ends screens with the result protocol the collection screens read ("com.allalin.twixlreader.MESSAGE"
 * and its companions) and handles the shared action bar items.
 */
object TWXActivityKit {
    const val MESSAGE = "com.allalin.twixlreader.MESSAGE"
    const val MENU_ITEM_RELOAD = 101
    const val MENU_ITEM_SETTINGS = 103

    fun finishWithMessage(message: Int, context: Context) {
        // A context that is not an Activity returns here, and nothing is finished or set.
        val activity = context as? Activity ?: return
        finish(activity, resultIntent(activity, message))
    }

    fun finishWithMessage(message: Int, requestCode: Int, activity: Activity) {
        val data = resultIntent(activity, message)
        // The request code goes under a plain "REQUEST_CODE" key and replaces any value copied
        // from the activity's intent.
        data.putExtra("REQUEST_CODE", requestCode)
        finish(activity, data)
    }

    fun finishWithMessage(message: Int, activity: Activity, collection: TWXCollection?, contentItem: TWXContentItem?) {
        val data = resultIntent(activity, message)
        // The cast selects the Parcelable overload of putExtra; null values are stored as null
        // extras.
        data.putExtra("com.allalin.twixlreader.COLLECTION", collection as Parcelable?)
        data.putExtra("contentItem", contentItem as Parcelable?)
        finish(activity, data)
    }

    fun finishWithMessage(message: Int, activity: Activity, collectionOrContentItemId: String?) {
        val data = resultIntent(activity, message)
        data.putExtra("com.allalin.twixlreader.COLLECTION_ID", collectionOrContentItemId)
        finish(activity, data)
    }

    fun finishWithError(error: String?, activity: Activity) {
        // Message 2 marks an error. The result code is still RESULT_OK, so callers have to tell
        // outcomes apart by the message.
        val data = resultIntent(activity, 2)
        data.putExtra("error", error)
        finish(activity, data)
    }

    /**
     * Message 8: every collection screen below closes itself until count screens are gone.
     */
    fun finishWithNavigateUp(activity: Activity, count: Int) {
        val data = resultIntent(activity, 8)
        data.putExtra("com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK", count)
        finish(activity, data)
    }

    fun hideNavigationTools(activity: Activity) {
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
        // Without an insets controller only the action bar is hidden.
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView) ?: return
        // Hidden bars come back for a moment after a swipe from the edge instead of staying away.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun showNavigationTools(activity: Activity) {
        (activity as? AppCompatActivity)?.supportActionBar?.show()
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            ?.show(WindowInsetsCompat.Type.systemBars())
    }

    fun showKeyboard(activity: AppCompatActivity) {
        // When nothing has focus, the decor view is the target for the input method.
        val view: View = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun onOptionsItemSelected(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        listener: TWXMenuItemsClickListener,
        item: MenuItem,
        project: TWXProject?,
        collection: TWXCollection?,
        contentItem: TWXContentItem?
    ): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The action bar's home arrow behaves exactly like the back button.
                activity.onBackPressed()
                true
            }
            MENU_ITEM_RELOAD -> {
                listener.forceFullReloadWithHUD(launcher)
                true
            }
            // The result is whatever the navigator returns for settings; the item ids are the
            // MENU_ITEM constants, and any other id returns false so the activity's own handling
            // runs.
            MENU_ITEM_SETTINGS -> TWXNavigator.navigateToSettingsForProject(project, collection, contentItem, activity, launcher)
            else -> false
        }
    }

    /**
     * Starts from the activity's own intent so its extras (e.g. REQUEST_CODE) travel back to the caller.
     * The message also goes on that intent, where a screen's own finish() looks for a stored result.
     */
    private fun resultIntent(activity: Activity, message: Int): Intent {
        activity.intent?.putExtra(MESSAGE, message)
        // Without an activity intent, the result starts from an empty Intent.
        val data = Intent(activity.intent ?: Intent())
        data.putExtra(MESSAGE, message)
        return data
    }

    private fun finish(activity: Activity, data: Intent) {
        // setResult comes before finish so the result is in place when the screen closes.
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
