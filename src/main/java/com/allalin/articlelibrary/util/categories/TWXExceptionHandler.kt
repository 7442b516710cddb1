/*
 * Installs a default uncaught-exception handler that logs the crash with a label, flushes the log,
 * then hands the crash on to the previous default handler.
 */
package com.allalin.articlelibrary.util.categories

import com.allalin.articlelibrary.kits.core.TWXLogger

/**
 * @internal
 */
internal class TWXExceptionHandler private constructor(private val thread: String) : Thread.UncaughtExceptionHandler {

    /**
     * This is read before init installs the new instance, so it holds the prior handler.
     */
    private val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()!!

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val message = "Uncaught exception. Thread:  ${this.thread} (${thread.name})"
        TWXLogger.error(message, ex)

        TWXLogger.flush()
        uncaughtExceptionHandler.uncaughtException(thread, ex)
    }

    companion object {

        fun init(threadName: String) =
            Thread.setDefaultUncaughtExceptionHandler(TWXExceptionHandler(threadName))
    }
}
