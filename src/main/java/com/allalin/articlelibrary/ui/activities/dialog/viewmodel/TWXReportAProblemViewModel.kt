/*
 * Backs a report-a-problem form with data binding. The text watchers copy each input into its
 * observable field, and the error and loading fields flow back into the views through the binding
 * adapters. sendProblemReport validates the inputs, stores the email in preferences, then sends
 * the report through ReportProblemCalls with a callback that clears the loading flag either way. A
 * successful response shows a thank-you message whose close button finishes the activity. A
 * failure puts the throwable's message into callError.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.ReportProblemCalls
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXPreferences
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.TWXAlerter
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher

/**
 * activity and switcher are handed to the base class with !!, so both must be non-null or
 * construction throws.
 */
class TWXReportAProblemViewModel(
    project: TWXProject?,
    activity: Activity?,
    fragment: Fragment?,
    email: String,
    supportId: String?,
    description: String?,
    switcher: TWXFragmentSwitcher?,
) :
    TWXBaseFragmentViewModel<Fragment>(project, activity!!, fragment, switcher!!)
{
    val email = ObservableField<String>()
    val emailError = ObservableField<String?>()

    val supportId = ObservableField<String?>()
    val supportIdError = ObservableField<String?>()

    val description = ObservableField<String?>()
    val descriptionError = ObservableField<String?>()

    /**
     * Holds the message of a failed send; only onFailure sets it.
     */
    val callError = ObservableField<String?>()

    /**
     * True while a report request is in flight: it is set just before the call and cleared in both
     * callback paths.
     */
    val callLoading = ObservableBoolean(false)

    /**
     * Read by the three check methods to decide whether an empty or one-character field may go
     * without an error message.
     */
    private var isReportPressed: Boolean = true

    /**
     * Seeds the observable fields from the constructor arguments so the form opens prefilled; the
     * watchers overwrite them only once the user types.
     */
    init {
        this.email.set(email)
        this.supportId.set(supportId)
        this.description.set(description)
    }

    /**
     * Each read of this getter builds a new watcher. Its onTextChanged copies the whole current
     * text into email, so the field matches the view after each edit.
     */
    val emailListener: TextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                email.set(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        }

    /**
     * Same pattern as emailListener, writing into supportId.
     */
    val supportIdListener: TextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                supportId.set(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        }

    /**
     * Same pattern as emailListener, writing into description.
     */
    val descriptionListener: TextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {}

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                description.set(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        }

    fun sendProblemReport() {
        isReportPressed = true
        if (isReviewer) {
            // The non-short-circuit or runs every check, so each one sets its own error field. An
            // invalid email and a short description therefore show both errors at once, and the
            // later checks are not skipped. A reviewer must also give a valid support ID.
            if (!checkEmailInput() or !checkTickIdLayout() or !checkDescriptionInput()) return
        } else {
            if (!checkEmailInput() or !checkDescriptionInput()) return
        }
        TWXLogger.info("Reporting a problem: ${this.email.get()}")
        // The email is saved before the request is sent, so it is kept even when the send later
        // fails.
        TWXPreferences.setLastReportAProblemEmail(email.get()!!, activity)
        callLoading.set(true)
        ReportProblemCalls.reportAProblem(
            activity,
            project.get(),
            this.email.get(),
            this.description.get(),
            this.supportId.get(),
            object : TWXRetroCallback<Void>() {
                override fun onResponse(statusCode: Int, objectT: Void?) {
                    callLoading.set(false)
                    TWXAlerter.showMessage(
                        null,
                        getString(R.string.report_a_problem_thanks),
                        getString(R.string.close_button),
                        activity,
                        object : TWXCallback {
                            // Closing the thank-you message finishes the whole activity, not just
                            // the fragment.
                            override fun callback() {
                                activity.finish()
                            }
                        })
                    super.onResponse(statusCode, objectT)
                }

                // On failure callLoading is cleared and the error text is set.
                override fun onFailure(t: Throwable?) {
                    callLoading.set(false)
                    callError.set(t!!.message)
                    super.onFailure(t)
                }
            })
    }

    /**
     * Valid only when the support ID has at least four characters and all of them are digits.
     * "1234" passes, "123" fails on length, and "12a4" passes the length test but fails the digit
     * test. A null value sets the error and returns false.
     */
    private fun checkTickIdLayout(): Boolean {
        var correctEmail = false

        val supportId = this.supportId.get()
        if (supportId == null) {
            supportIdError.set(getString(R.string.report_a_problem_support_ticket_id))
        } else {
            if (supportId.length >= 4) correctEmail = true

            if (correctEmail) correctEmail = supportId.all { it in '0'..'9' }

            // No error while the field is (almost) empty and no report was attempted yet
            if (!isReportPressed && supportId.length <= 1 || correctEmail) supportIdError.set(null)
            else supportIdError.set(getString(R.string.report_a_problem_support_ticket_id))
        }
        return correctEmail
    }

    /**
     * Valid when the description has at least four characters, so "abc" fails and "abcd" passes;
     * whitespace counts too. A null value sets the error and returns false.
     */
    private fun checkDescriptionInput(): Boolean {
        var correctEmail = false

        val description = this.description.get()
        if (description == null) {
            descriptionError.set(getString(R.string.report_a_problem_error_description_empty))
        } else {
            correctEmail = description.length >= 4
            // No error while the field is (almost) empty and no report was attempted yet
            if (!isReportPressed && description.length <= 1 || correctEmail)
                descriptionError.set(null)
            else
                descriptionError.set(getString(R.string.report_a_problem_error_description_empty))

        }
        return correctEmail
    }

    private fun checkEmailInput(): Boolean {
        var correctEmail = true
        val emailString = email.get()
        if (emailString == null) {
            emailError.set(getString(R.string.report_a_problem_error_email_address_invalid))
        } else {
            correctEmail = Patterns.EMAIL_ADDRESS.matcher(emailString).matches()
            // No error while the field is (almost) empty and no report was attempted yet
            if (!isReportPressed && emailString.length <= 1 || correctEmail)
                emailError.set(null)
            else
                emailError.set(getString(R.string.report_a_problem_error_email_address_invalid))
        }
        return correctEmail
    }

    companion object {
        /**
         * Lets a layout attach one of the watcher properties to a TextInputEditText through an
         * inputListener attribute.
         */
        @BindingAdapter("inputListener")
        @JvmStatic
        fun setInputListener(editText: TextInputEditText, watcher: TextWatcher?) {
            editText.addTextChangedListener(watcher)
        }

        /**
         * Shows the message as the field's inline error; a null message clears it, which is how a
         * passing check removes its error.
         */
        @BindingAdapter("error")
        @JvmStatic
        fun setError(editText: TextInputEditText, errorMessage: String?) {
            editText.error = errorMessage
        }
    }
}
