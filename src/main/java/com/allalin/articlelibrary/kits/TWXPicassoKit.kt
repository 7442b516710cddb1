/*
 * Installs the global Picasso singleton at startup. It uses an OkHttp downloader built from
 * TWXHttpKit's client and registers TWXPicassoHandler as an extra request handler. The same
 * downloader instance is also handed to that handler. Picasso throws IllegalStateException if a
 * singleton was already set. Both catch blocks only log, so a repeated call keeps the first
 * instance.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import com.squareup.picasso.Downloader
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.pdflibrary.handler.TWXPicassoHandler

object TWXPicassoKit {
    fun performStartupTasks(context: Context) {
        try {
            val okHttpClient = TWXHttpKit.getOkHttpClient(context, false, true).build()

            val downloader: Downloader = OkHttp3Downloader(okHttpClient)

            // Build the image loader
            val builder = Picasso.Builder(context)
            builder.downloader(downloader)
            // If getInstance returns null, the !! throws, the generic catch logs it, and no
            // singleton is set.
            builder.addRequestHandler(TWXPicassoHandler.getInstance(context)!!)

            val loader = TWXPicassoHandler.getInstance(context)!!
            loader.downloader = downloader

            // Set debug indicator if necessary
            if (TWXDebugKit.isDebugMode()) {
                builder.indicatorsEnabled(false)
            }

            Picasso.setSingletonInstance(builder.build())
        } catch (e: IllegalStateException) {
            TWXLogger.error(e)

        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }
}
