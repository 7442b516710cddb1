/*
 * Reacts to the result of a test device registration request by showing a success alert on the
 * given activity, or, on failure, an error alert built from the throwable's message.
 */
package com.allalin.articlelibrary.ui

import android.app.Activity
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel

internal class RegisterTestDeviceCallback(private val context: Activity) :
    TWXRetroCallback<RegisterModel>() {
    /**
     * Neither the status code nor the model is read, so every response that reaches here shows the
     * same success message.
     */
    override fun onResponse(
        code: Int,
        model: RegisterModel?
    ) {
        TWXAlerter.showMessage(
            R.string.settings_register_test_device_title,
            R.string.settings_register_test_device_success,
            R.string.ok,
            context,
            null
        )
    }

    override fun onFailure(t: Throwable?) {
        TWXAlerter.showError(t!!.message, context)
    }
}
