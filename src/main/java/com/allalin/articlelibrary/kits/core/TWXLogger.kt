package com.allalin.articlelibrary.kits.core

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.IllegalFormatException
import java.util.Locale

/**
 * Logs to logcat and keeps the most recent lines in memory (logText), which crash reports and
 * report-a-problem send along. flush() writes them to a file in the cache directory, and the next
 * start reads that file back, so the lines before a crash are not lost.
 */
object TWXLogger {
    private const val TAG = "TWXLogger"
    private const val MAX_LOG_LENGTH = 100_000
    private const val LOG_FILE_NAME = "TWXLog.txt"

    /**
     * The buffer is touched only inside synchronized(buffer).
     */
    private val buffer = StringBuilder()
    private var logFile: File? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @get:JvmName("logTextValue")
    val logText: String
        get() = synchronized(buffer) { buffer.toString() }

    fun getLogText(): String = logText

    fun performStartupTasks(context: Context) {
        // Only the first call reads the file; later calls return at once.
        if (logFile != null) return
        val file = File(context.cacheDir, LOG_FILE_NAME)
        logFile = file
        try {
            if (file.exists()) {
                val previous = file.readText()
                synchronized(buffer) {
                    // Lines from the previous run go before anything logged so far in this run.
                    // The trim then drops the oldest of them first.
                    buffer.insert(0, previous)
                    trim()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Cannot read the log file", e)
        }
    }

    fun flush() {
        val file = logFile ?: return
        try {
            // Overwrites the file with the whole buffer, at most 100000 characters.
            file.writeText(logText)
        } catch (e: Exception) {
            Log.e(TAG, "Cannot write the log file", e)
        }
    }

    fun debug(msg: String?, vararg args: Any?) = log(Log.DEBUG, "DEBUG", msg, args)

    fun info(msg: String?, vararg args: Any?) = log(Log.INFO, "INFO", msg, args)

    fun warn(msg: String?, vararg args: Any?) = log(Log.WARN, "WARN", msg, args)

    /**
     * Passing t as an argument makes log append its stack trace.
     */
    fun error(t: Throwable?) = log(Log.ERROR, "ERROR", t?.toString(), arrayOf(t))

    fun error(msg: String?, vararg args: Any?) = log(Log.ERROR, "ERROR", msg, args)

    /**
     * For example, msg "Purchase failed" with code 7 logs "Purchase failed (billing response code
     * 7)" at error priority, labelled PAYWALL.
     */
    fun paywallLog(msg: String, responseCode: Int) =
        log(Log.ERROR, "PAYWALL", "%s (billing response code %d)", arrayOf<Any?>(msg, responseCode))

    private fun log(priority: Int, level: String, msg: String?, args: Array<out Any?>) {
        // A null msg is logged as "null", but any Throwable in args still adds its stack trace.
        val text = StringBuilder(format(msg, args))
        for (arg in args) {
            if (arg is Throwable) {
                text.append('\n').append(Log.getStackTraceString(arg))
            }
        }
        Log.println(priority, TAG, text.toString())
        // SimpleDateFormat is not thread-safe, so the shared instance is used under its own lock.
        val line = "${synchronized(dateFormat) { dateFormat.format(Date()) }} $level $text\n"
        synchronized(buffer) {
            buffer.append(line)
            trim()
        }
    }

    /**
     * Extra arguments beyond the format's placeholders (a Context, a Throwable) are ignored; a
     * message that does not format is kept as it is, followed by the arguments.
     */
    private fun format(msg: String?, args: Array<out Any?>): String {
        if (msg == null) return "null"
        if (args.isEmpty()) return msg
        return try {
            // Locale.US keeps digits and decimal separators the same on every device.
            String.format(Locale.US, msg, *args)
        } catch (e: IllegalFormatException) {
            // For example, "%s and %s" with one argument has a missing argument. It is logged as
            // the raw message, a space, then the argument.
            msg + " " + args.joinToString(" ")
        }
    }

    private fun trim() {
        // Keeps the last 100000 characters: at 100050, the first 50 go. The cut can fall in the
        // middle of a line.
        if (buffer.length > MAX_LOG_LENGTH) {
            buffer.delete(0, buffer.length - MAX_LOG_LENGTH)
        }
    }
}
