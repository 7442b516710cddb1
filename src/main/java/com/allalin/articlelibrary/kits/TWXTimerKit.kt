/*
 * Logs wall-clock time from the last startTimer call to each printElapsed call. A single shared
 * start time means a new start resets all running measurements. Calling printElapsed before
 * startTimer measures from time zero.
 */
package com.allalin.articlelibrary.kits

import com.allalin.articlelibrary.kits.core.TWXLogger
import java.util.Locale

object TWXTimerKit {
    private var startTime: Long = 0

    fun startTimer() {
        startTime = System.currentTimeMillis()
    }

    fun printElapsed(message: String) {
        val endTime: Long = System.currentTimeMillis()
        // For example, 1234 ms logs "[1.2340s] message". Locale.ENGLISH keeps the decimal point as
        // a dot.
        val elapsedMilliSeconds: Long = endTime - startTime
        val elapsedSeconds = elapsedMilliSeconds.toFloat() / 1000.0f

        // When debugging, show the elapsed amount of seconds
        TWXLogger.debug("[" + String.format(
            Locale.ENGLISH,
            "%.04f",
            elapsedSeconds
        ) + "s] " + message)
    }
}
