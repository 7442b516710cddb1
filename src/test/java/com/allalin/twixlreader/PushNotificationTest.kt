/*
 * Tests the app's Firebase messaging service, which is found through the manifest and fed messages
 * or a new token directly. Before each test a StandInServer is started and the server URL property
 * points at it; after each test the server stops and the property is cleared. The checks cover the
 * notification a message produces: its channel and importance, title, big-picture style and the
 * intent it opens. They also check that an earlier notification keeps its intent after a later
 * one, that a message without an alert posts nothing, and that a new token reaches the server.
 */
package com.allalin.twixlreader

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.standin.StandInServer
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServer()

    @Before
    fun start() {
        server.start(0)
        System.setProperty(TWXRetrofitBase.SERVER_URL_PROPERTY, server.baseUrl())
        // The launcher's icon, which the notification's small icon is made of.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.mipmap.ic_launcher))
    }

    @After
    fun stop() {
        server.stop()
        // Cleared so that tests run later in the same JVM do not inherit the address of a server
        // that has stopped.
        System.clearProperty(TWXRetrofitBase.SERVER_URL_PROPERTY)
    }

    /** The service the manifest names for Firebase's messaging events. */
    @Suppress("UNCHECKED_CAST")
    private fun messagingService(): FirebaseMessagingService {
        // setPackage limits the query to this app, so a service declared by a library for the same
        // action elsewhere is not picked.
        val events = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() fails the test if the manifest declares no service or more than one service for
        // the messaging event.
        val name = app.packageManager.queryIntentServices(events, 0).single().serviceInfo.name
        // The cast is unchecked, so a class of the wrong type would fail only when it is used.
        // create() runs the service's onCreate before it is handed out.
        return Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>).create().get()
    }

    @Test
    fun aMessageBecomesAPictureNotificationThatOpensTheProjectAtItsLink() {
        val link = "tp-collection://issue-2"
        val message = RemoteMessage.Builder("reader@fcm.googleapis.com")
            .addData("alert", "A new issue")
            .addData("description", "Read it now")
            .addData("attachment-url", "${server.baseUrl()}/reader/3/image/${server.projectId()}/cover-issue-2.png?size=64")
            .addData("link-url", link)
            .addData("uuid", "m-1")
            .build()

        messagingService().onMessageReceived(message)

        // single() also asserts that this one message posted exactly one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("notification", notification.channelId)
        // An ordinary message (priority unknown) must not create a blocked channel.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, app.getSystemService(NotificationManager::class.java).getNotificationChannel("notification").importance)
        assertEquals("A new issue", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Notification.BigPictureStyle::class.java.name, notification.extras.getString(Notification.EXTRA_TEMPLATE))
        // The shadow exposes the Intent wrapped inside the notification's PendingIntent.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.allalin.articlelibrary.ui.activities.TWXProjectActivity", app.packageManager.resolveActivity(opens, 0)!!.activityInfo.name)
        assertEquals(TWXReaderSettings.applicationId(), opens.getStringExtra("project-id"))
        assertEquals(link, opens.getStringExtra("link-url"))
        // The message's uuid is expected back as the google.message_id extra of the opening
        // intent.
        assertEquals("m-1", opens.getStringExtra("google.message_id"))
    }

    @Test
    fun anEarlierNotificationKeepsItsOwnLinkAfterANewerOne() {
        val service = messagingService()
        // Two messages arrive in a row. If both notifications shared one PendingIntent request
        // code, the second would either cancel the first's intent or overwrite its link extra,
        // which are exactly what the two assertions below check.
        for (n in 1..2) service.onMessageReceived(RemoteMessage.Builder("reader@fcm.googleapis.com")
            .addData("alert", "Issue $n").addData("link-url", "tp-collection://issue-$n").build())

        val first = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == "Issue 1" }
        assertFalse(shadowOf(first.contentIntent).isCanceled)
        assertEquals("tp-collection://issue-1", shadowOf(first.contentIntent).savedIntent.getStringExtra("link-url"))
    }

    @Test
    fun aMessageWithoutAlertShowsNothing() {
        // The message carries a link but no alert key, and no notification may be posted.
        messagingService().onMessageReceived(RemoteMessage.Builder("reader@fcm.googleapis.com").addData("link-url", "x").build())
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun aNewTokenIsRegisteredWithTheServer() {
        messagingService().onNewToken("token-1")

        // Polls every 50 ms for up to 10 seconds, because the registration reaches the server only
        // after onNewToken returns. Each record is then read as a JSON object and its token field
        // is compared.
        val end = System.currentTimeMillis() + 10_000
        while (server.records("push-token").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("token-1", server.records("push-token").single()["token"].asString)
    }
}
