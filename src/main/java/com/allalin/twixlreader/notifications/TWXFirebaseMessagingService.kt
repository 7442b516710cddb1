/*
 * Handles token refreshes and push messages from Firebase Cloud Messaging. A refreshed token is
 * sent to the registration endpoint. A message with a non-empty alert becomes a system
 * notification on one shared channel: it uses a big picture when the attachment downloads, or a
 * big text style for long descriptions. Tapping it opens the project activity with the link and
 * the message uuid. Any failure while building or posting the notification is logged and the
 * message is dropped.
 */
package com.allalin.twixlreader.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity

import java.util.Random

class TWXFirebaseMessagingService  : FirebaseMessagingService() {

    companion object {
        /**
         * Supplies the notification ids; a new id per message lets notifications coexist instead
         * of replacing one another.
         */
        private val rnd = Random()
        private const val CHANNEL_ID = "notification"
        private const val CHANNEL_NAME = "Notifications"
    }

    override fun onNewToken(s: String) {
        TWXLogger.info("Registering Firebase token:$s")
        // A refreshed token replaces the previous one, so it is registered again under the current
        // application id.
        RegisterCalls.register(baseContext, TWXReaderSettings.applicationId(), s, TWXRetroCallback())
    }

    override fun onMessageReceived(message: RemoteMessage) {
        TWXLogger.info("Handling Firebase notification: " + message.data)

        val notification = Notification(message)
        val title = notification.title
        // Messages without an alert produce no notification; missing fields read as empty strings,
        // so this also covers an absent key.
        if (TextUtils.isEmpty(title)) return

        val description = notification.description
        val attachment = notification.attachmentURL
        val link = notification.linkURL
        val context = baseContext

        try {
            // High message priority maps to high channel importance, anything else to default; an
            // existing channel keeps its first importance.
            val manager = getManager(if (message.priority == RemoteMessage.PRIORITY_HIGH)
                NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT)
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            // The app's own icon is rendered to a bitmap and used as an adaptive small icon.
            val icon = context.packageManager.getApplicationIcon(context.packageName).toBitmap()
            val smallIcon = IconCompat.createWithAdaptiveBitmap(icon)

            builder.setSmallIcon(smallIcon)
            builder.setContentTitle(title)
            builder.setContentText(description)
            builder.setSubText(getString(R.string.app_name))
            builder.setAutoCancel(true)

            // An attachment takes precedence over long text. If the download or decode throws, the
            // error is logged and the notification is still posted with plain title and text.
            if (!TextUtils.isEmpty(attachment)) {
                try {
                    val bitmap = notification.getAttachment(context)
                    val bigImageStyle = NotificationCompat.BigPictureStyle()
                    bigImageStyle.bigPicture(bitmap)
                    builder.setLargeIcon(bitmap)
                    builder.setStyle(bigImageStyle)
                } catch (e: Exception) {
                    TWXLogger.error(e)
                }

            } else if (description!!.length > 150) {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(description)
                builder.setStyle(bigTextStyle)
                builder.setSubText("")
            }

            // The link may be an empty string when the message had no link-url, and the uuid is
            // passed under the google.message_id key.
            val linkIntent = Intent(this, TWXProjectActivity::class.java)
            linkIntent.putExtra("project-id", TWXReaderSettings.applicationId())
            linkIntent.putExtra("link-url", link)
            linkIntent.putExtra("google.message_id", message.data["uuid"])

            // The request code matches the notification id, so each notification keeps its own
            // intent and FLAG_CANCEL_CURRENT does not affect earlier notifications.
            val notificationId = rnd.nextInt()
            val pendingIntent = PendingIntent.getActivity(this,
                    notificationId,
                    linkIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            builder.setContentIntent(pendingIntent)
            manager.notify(notificationId, builder.build())
        }
        catch (e: Exception) {
            TWXLogger.error(e)
        }
    }

    /**
     * Runs for every message; creating a channel with an id that already exists reuses it rather
     * than adding a second one.
     */
    private fun getManager(priority: Int): NotificationManager {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, priority))
        return manager
    }
}
