/*
 * Starts the application class declared in the manifest, since no @Config replaces it, and checks
 * its startup effects: vector compat is enabled, and crash reporting is configured and enabled. It
 * then checks the activity transition timer. Once started, the timer must call back within five
 * seconds and set isWasInBackground. Stopped right after starting, it must call nothing and leave
 * the flag cleared.
 */
package com.allalin.articlelibrary.ui

import androidx.appcompat.app.AppCompatDelegate
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import org.robolectric.RuntimeEnvironment
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TWXReaderApplicationTest {

    @Test
    fun manifestApplicationStartsAndTimesTransitionsToBackground() {
        val app = RuntimeEnvironment.getApplication() as TWXReaderApplication
        assertTrue(AppCompatDelegate.isCompatVectorFromResourcesEnabled())
        assertTrue(AppCenter.isConfigured())
        assertTrue(Crashes.isEnabled().get())

        val wentToBackground = CountDownLatch(1)
        // Stopping first clears isWasInBackground, so the later true can only come from the timer.
        app.stopActivityTransitionTimer()
        assertFalse(app.isWasInBackground)
        app.startActivityTransitionTimer(TWXCallback { wentToBackground.countDown() })
        assertTrue(wentToBackground.await(5, TimeUnit.SECONDS))
        assertTrue(app.isWasInBackground)

        val stopped = CountDownLatch(1)
        app.startActivityTransitionTimer(TWXCallback { stopped.countDown() })
        app.stopActivityTransitionTimer()
        // Waits 2.5 seconds for a callback that must not come, since the timer was stopped right
        // after it was started.
        assertFalse(stopped.await(2500, TimeUnit.MILLISECONDS))
        assertFalse(app.isWasInBackground)
    }
}
