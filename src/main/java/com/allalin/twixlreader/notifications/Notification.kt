/*
 * Wraps an incoming push message. On construction it reads four text fields from the message's
 * data map, and on request it downloads and decodes the image named by the attachment field. The
 * fields are fixed once built, and getAttachment makes a blocking network call.
 */
package com.allalin.twixlreader.notifications

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.firebase.messaging.RemoteMessage
import com.allalin.articlelibrary.kits.TWXHttpKit

import java.io.IOException

import okhttp3.Request

class Notification(message: RemoteMessage) {
    private val data: Map<String, String>?

    val title: String?
    val description: String?
    val attachmentURL: String?
    val linkURL: String?

    init {
        data = message.data
        title = getStringWithName("alert")
        description = getStringWithName("description")
        attachmentURL = getStringWithName("attachment-url")
        linkURL = getStringWithName("link-url")
    }

    /**
     * A missing key or a null map yields an empty string, so the nullable properties are never
     * null after init.
     */
    private fun getStringWithName(name: String): String {
        return data?.takeIf { it.containsKey(name) }?.get(name) ?: ""
    }

    @Throws(IOException::class)
    fun getAttachment(ctx: Context?): Bitmap {
        val client = TWXHttpKit.getOkHttpClient(ctx!!, true, true).build()
        val request = Request.Builder().url(attachmentURL!!).build()

        val response = client.newCall(request).execute()
        // decodeStream returns null for data it cannot decode, and the !! on return then throws a
        // NullPointerException, so callers see a failure as well as IOException.
        val bitmap = BitmapFactory.decodeStream(response.body!!.byteStream())
        response.body!!.close()
        return bitmap!!
    }
}
