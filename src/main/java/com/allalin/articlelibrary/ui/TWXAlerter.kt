/*
 * Shows modal AlertDialogs styled with TWXThemeKit.dialogTheme(): plain messages, error alerts and
 * OK/Cancel confirmations. The Int overloads translate resource ids through TWXTranslationKit and
 * delegate to the String or CharSequence versions, so each kind of dialog is built in one place.
 * Every dialog is made non-cancelable, which leaves its buttons as the only way to close it, and
 * button handlers run the caller's callback in a coroutine on the main dispatcher. Exceptions
 * while showing or styling are logged rather than thrown, so a dialog that fails to show never
 * calls back.
 */
package com.allalin.articlelibrary.ui

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion
import com.allalin.articlelibrary.kits.TWXThemeKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.pdflibrary.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TWXAlerter {

    fun showMessage(
        title: Int,
        message: Int,
        positiveButtonTextId: Int,
        context: Context,
        completionCallback: TWXCallback?
    ) {
        showMessage(
            TWXTranslationKit.translate(context, title),
            TWXTranslationKit.translate(context, message),
            TWXTranslationKit.translate(context, positiveButtonTextId),
            context,
            completionCallback
        )
    }

    /**
     * Null or empty title and message are left unset, so the dialog gets no empty header or body;
     * a null button label falls back to "OK".
     */
    fun showMessage(
        title: String?,
        message: String?,
        positiveButtonText: String?,
        context: Context,
        completionCallback: TWXCallback? = null
    ) {
        val dialogTheme = TWXThemeKit.dialogTheme()
        val alert = AlertDialog.Builder(context, dialogTheme)
        if (!title.isNullOrEmpty()) {
            alert.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            alert.setMessage(message)
        }
        // The callback is launched on Dispatchers.Main rather than called inline, so it runs after
        // the click handler returns; AlertDialog dismisses itself for this button.
        alert.setPositiveButton(positiveButtonText ?: "OK") { _, _ ->
            CoroutineScope(Dispatchers.Main).launch {
                completionCallback?.callback()
            }
        }

        val alertDialog = alert.create()

        try {
            // The buttons only exist once the dialog has been shown, which is why the text colour
            // is set after show(); the two flags then block both outside touches and the back key.
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
        } catch (exception: Exception) {
            TWXLogger.error(exception)
        }
    }

    fun showError(
        error: String?,
        context: Context
    ) {
        showError(error, context, null)
    }

    fun showError(
        errorMessageId: Int,
        context: Context
    ) {
        showError(TWXTranslationKit.translate(context, errorMessageId), context, null)
    }

    /**
     * The title always comes from the error_alert_title string and the button label is always
     * "OK"; only the body text varies.
     */
    fun showError(
        error: CharSequence?,
        context: Context,
        completionCallback: TWXCallback?
    ) {
        val dialogTheme = TWXThemeKit.dialogTheme()
        val alert = AlertDialog.Builder(context, dialogTheme)
        alert.setTitle(TWXTranslationKit.translate(context, com.allalin.articlelibrary.R.string.error_alert_title))
        alert.setMessage(error)
        alert.setPositiveButton("OK") { _, _ ->
            CoroutineScope(Dispatchers.Main).launch {
                completionCallback?.callback()
            }
        }

        val alertDialog = alert.create()
        try {
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
        } catch (exception: Exception) {
            TWXLogger.error(exception)
        }
    }

    /**
     * Reports the chosen button to completionCallback as the string "OK" or "CANCEL"; null button
     * labels are passed to the builder unchanged.
     */
    fun showOkCancel(
        title: String?,
        message: String?,
        context: Context,
        positiveButtonText: String?,
        negativeButtonText: String?,
        completionCallback: TWXCallbackCompletion?
    ) {
        val dialogTheme = TWXThemeKit.dialogTheme()
        val alert = AlertDialog.Builder(context, dialogTheme)
        alert.setTitle(title)
        alert.setMessage(message)
        alert.setPositiveButton(positiveButtonText) { dialog, _ ->
            CoroutineScope(Dispatchers.Main).launch {
                dialog?.dismiss()
                completionCallback?.complete("OK")
            }
        }
        val alertDialog = alert.setNegativeButton(negativeButtonText) { dialog, _ ->
            CoroutineScope(Dispatchers.Main).launch {
                dialog?.dismiss()
                completionCallback?.complete("CANCEL")
            }
        }.create()

        // The show listener styles both buttons once they exist. cancelButton is given the same
        // LayoutParams instance as okButton, so the 5 px left margin applies to both.
        alertDialog.setOnShowListener { _ ->
            val okColor = -0x10000 ///<-- RED
            val cancelColor = -0x1000000 //<-- BLACK
            val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            val params = okButton.layoutParams as LinearLayout.LayoutParams
            params.setMargins(5, 0, 0, 0)
            cancelButton.layoutParams = params
            cancelButton.setBackgroundColor(-0x1) //<-- WHITE
            cancelButton.setTextColor(cancelColor)
            okButton.setBackgroundColor(-0x1) //<-- WHITE
            okButton.setTextColor(okColor)
        }

        try {
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black))
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.black))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
        } catch (exception: Exception) {
            TWXLogger.error(exception)
        }
    }


}
