package com.allalin.pageslibrary.viewholders

import android.app.Application
import android.os.Looper
import com.allalin.pageslibrary.PagesTestKit
import com.allalin.pageslibrary.RecordingListener
import com.allalin.pageslibrary.models.TWXImageSequence
import com.allalin.pageslibrary.models.TWXPage
import com.allalin.pageslibrary.viewholders.imageSequence.TWXImageSequenceViewHolder
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TWXImageSequenceViewHolderTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Binds an autoplaying sequence of three frames, one second apart, and plays it for five seconds. */
    private fun framesShown(reverse: Boolean, loop: Boolean): List<Int> {
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).build()) }
        val listener = RecordingListener()
        val sequence = TWXImageSequence("seq", 0.0, 90.0, 0.0, 90.0).apply {
            count = 3
            interval = 1f
            isAutoPlay = true
            isReverse = reverse
            isLoop = loop
        }
        val holder = TWXImageSequenceViewHolder(context, PagesTestKit.analytics, PagesTestKit.viewPager2Listener)
        holder.onBind(sequence, PagesTestKit.adapter(context, TWXPage("p", 0.0, 100.0, 0.0, 100.0), listener), false)
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        return listener.frames
    }

    @Test
    fun aLoopingSequenceStepsForwardAndWrapsToTheFirstFrame() {
        assertEquals(listOf(0, 1, 2, 0, 1, 2), framesShown(reverse = false, loop = true))
    }

    @Test
    fun aReversedSequenceWithoutLoopStartsAtTheLastFrameAndStopsAtTheFirst() {
        assertEquals(listOf(2, 1, 0), framesShown(reverse = true, loop = false))
    }
}
