/*
 * Runs push setup at app startup. It initializes Firebase, subscribes the device to the news topic
 * and enables automatic token generation. Once the current token arrives asynchronously, it
 * registers the token with the backend under the application id. Only synchronous setup errors are
 * caught, and registration results are only logged.
 */
package com.allalin.twixlreader.shared.kits

import android.content.Context

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger

object TWXFirebaseKit {

    /**
     * Single startup entry point; it delegates to registerAppId.
     */
    fun performStartupTasks(context: Context) {
        registerAppId(context)
    }

    private fun registerAppId(context: Context) {
        try {
            FirebaseApp.initializeApp(context)
            FirebaseMessaging.getInstance().subscribeToTopic("news")
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            // The listener runs after this method has returned, so the surrounding try does not
            // catch exceptions thrown inside it.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                val token = task.result

                TWXLogger.info("FIREBASE INSTANCE TOKEN: $token")
                // A null token skips registration.
                token?.let { key ->
                    RegisterCalls.register(context, TWXReaderSettings.applicationId(), key, object : TWXRetroCallback<RegisterModel>() {
                        override fun onResponse(code: Int, objectT: RegisterModel?) {
                            TWXLogger.info("SUCCESSFULLY SEND THE NOTIFICATION TOKEN")
                        }
                        override fun onFailure(t: Throwable) {
                            TWXLogger.info("FAILED TO SEND THE NOTIFICATION TOKEN")
                        }
                    })
                }


            }
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }


}
