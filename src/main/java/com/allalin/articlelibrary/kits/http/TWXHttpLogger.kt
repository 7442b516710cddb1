/*
 * Intercepts each OkHttp request: it fails fast with an IOException when TWXHttpKit reports no
 * reachable network, replaces the User-Agent header, and, for requests that pass shouldLogRequest,
 * logs a curl command wrapped in a paw-scheme URL. It then proceeds down the chain, times the call
 * and logs the outcome by status class. A status outside 200..399 is always logged, along with the
 * request body with any password parameter removed, and then raised as an IOException carrying the
 * response body, so callers never get that response. The companion helpers hold no state.
 */
package com.allalin.articlelibrary.kits.http

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXHttpKit
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class TWXHttpLogger(context: Context) : Interceptor {

    companion object {
        /**
         * Writes the request body into an okio Buffer and reads it back as UTF-8; a request
         * without a body gives an empty string, and an IOException while writing gives the fixed
         * fallback text.
         */
        private fun bodyToString(request: Request): String {
            return try {
                val copy: Request = request.newBuilder().build()
                val buffer = Buffer()
                copy.body?.writeTo(buffer)
                buffer.readUtf8()
            } catch (e: IOException) {
                "did not work"
            }
        }

        /**
         * Stored in lowercase so that isSensitiveHeader can match "Cookie", "COOKIE" and "cookie"
         * alike after lowercasing with Locale.US.
         */
        private val SENSITIVE_HEADERS = setOf("authorization", "proxy-authorization", "cookie", "set-cookie")

        private fun isSensitiveHeader(name: String): Boolean {
            return SENSITIVE_HEADERS.contains(name.lowercase(Locale.US))
        }

        /**
         * Quotes a token when it has a quote, @, & or space, doubling inner quotes: `a b` becomes
         * `"a b"`, and `say "hi"` becomes `"say ""hi"""`; null is returned as is.
         */
        private fun escapeForCommandLine(s: String?): String? {
            return if (s == null) s else if (
                s.contains("\"") || s.contains("@") || s.contains("&") || s.contains(" ")
            ) {
                "\"" + s.replace("\"".toRegex(), "\"\"") + "\""
            } else {
                s
            }
        }
    }

    /**
     * Holds the application context rather than the context passed in, so the interceptor does not
     * reference a shorter-lived context.
     */
    private val appContext: Context = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!TWXHttpKit.isReachable(appContext)) {
            throw IOException(appContext.resources.getString(R.string.error_no_network_connection))
        }

        // Overwritten user agent
        val request = chain.request().newBuilder().run {
            // addHeader appends, so the old value must be removed first or the request would carry
            // two User-Agent headers.
            removeHeader("User-Agent")
            addHeader(
                "User-Agent",
                "com.allalin.articlelibrary/" +
                        TWXReaderSettings.twixlVersion() + " " +
                        "twixl/" + TWXReaderSettings.appVersion(appContext) + " " +
                        "android/" + Build.VERSION.SDK_INT
            )
            build()
        }

        val method = request.method.uppercase(Locale.getDefault())
        val url = request.url.toString()

        // Paw export function
        if (shouldLogRequest(request)) {
            // Builds the curl tokens that are later joined with spaces; a GET yields only `curl -X
            // GET <url>`, while other methods add every header and the body.
            with(arrayListOf<String?>()) {
                add("curl")
                add("-X")
                add(escapeForCommandLine(method))
                add(escapeForCommandLine(url))
                if (!method.equals("GET", ignoreCase = true)) {
                    for ((key, value1) in request.headers.toMultimap()) {
                        val sb = StringBuilder()
                        if (isSensitiveHeader(key)) {
                            sb.append("***")
                        } else {
                            // Several values of one header are joined with no separator.
                            for (value in value1) {
                                sb.append(value)
                            }
                        }
                        add(escapeForCommandLine("-H"))
                        add(escapeForCommandLine("$key:$sb"))
                    }
                    // This adds the default content type only to the logged command; the request
                    // that is sent is not changed.
                    if (request.header("Content-Type") == null) {
                        add(escapeForCommandLine("-H"))
                        add(escapeForCommandLine("Content-Type: application/x-www-form-urlencoded; charset=utf-8"))
                    }
                    add(escapeForCommandLine("-d"))
                    add(escapeForCommandLine(bodyToString(request)))
                }
                val text = TextUtils.join(" ", this)
                // Uri.Builder percent-encodes the whole joined command into the "text" query
                // parameter.
                val pawUrl = Uri.Builder()
                    .scheme("paw")
                    .authority("new.document")
                    .appendPath("open")
                    .appendQueryParameter("text", text)
                    .appendQueryParameter("importer", "com.luckymarmot.PawExtensions.cURLImporter")
                    .build()
                    .toString()
                // The check runs on the encoded paw URL, so a "password" anywhere in the command
                // suppresses it; the analytics and report paths are compared case-insensitively.
                if (
                    !pawUrl.contains("password") &&
                    !url.lowercase(Locale.getDefault()).endsWith("/reader/3/analytics-submit") &&
                    !url.lowercase(Locale.getDefault()).endsWith("/reader/3/report-a-problem")
                ) {
                    TWXLogger.info("\uD83D\uDC3E $pawUrl")
                }
                if (pawUrl.contains("password")) {
                    TWXLogger.info("\uD83D\uDC3E Open in Paw: " + " Not allowed. Request has username&password")
                }
            }
        }

        // The elapsed time covers the later interceptors and the network call, converted from
        // nanoseconds to whole milliseconds.
        val t1 = System.nanoTime()
        val response: Response = chain.proceed(request)
        val t2 = System.nanoTime()
        val executionTimeInMillis = TimeUnit.NANOSECONDS.toMillis(t2 - t1)
        val code = response.code
        // contentLength is -1 when the length is unknown, and that value goes to formattedFileSize
        // unchanged.
        val bytes = TWXFileKit.formattedFileSize(response.body!!.contentLength())

        // Only 2xx and 3xx responses are subject to shouldLogRequest; all other codes, including
        // 1xx, take the error branch.
        if (code in 200..299) {
            if (shouldLogRequest(request)) {
                TWXLogger.info("\u2705 $method $url > $code, $bytes [${executionTimeInMillis}ms]")
            }
        } else if (code in 300..399) {
            if (shouldLogRequest(request)) {
                TWXLogger.info("\u26A0\uFE0F $method $url > $code, $bytes [${executionTimeInMillis}ms]")
            }
        } else {
            // string() reads the whole body, which is fine here because this response is never
            // returned; newlines become "--" so the log entry stays on one line.
            val body = response.body?.string()
            TWXLogger.info(
                "\uD83D\uDCA5 $method $url > $code, $bytes [${executionTimeInMillis}ms] (${
                    body?.replace(
                        "\n",
                        "--"
                    )
                })"
            )
            // For a body "user=a&password=x&lang=en", f is "password=x&lang=en", end is 10, h is
            // "password=x&", and the logged body is "user=a&lang=en"; "password_value" takes
            // precedence when present.
            request.body?.let {
                var bodyString = bodyToString(request).replace("\n", "--")
                if (bodyString.contains("password_value") || bodyString.contains("password")) {
                    val password = if (bodyString.contains("password_value")) "password_value" else "password"
                    val f = bodyString.substring(bodyString.indexOf(password))
                    val end = f.indexOf("&")
                    // Without a following parameter the password runs to the end of the body
                    val h = if (end >= 0) f.substring(0, end + 1) else f

                    // remove password from request body
                    bodyString = bodyString.replace(h, "")
                    TWXLogger.info("\uD83D\uDCA5 REQUEST BODY:$bodyString")
                } else {
                    TWXLogger.info("\uD83D\uDCA5 REQUEST BODY:$bodyString")
                }
            }
            // The message is the response body text, which may be null.
            throw IOException(body)
        }
        return response
    }

    /**
     * Uses prefix checks on the encoded path, so "/reader/3/downloads/x" is also excluded.
     */
    private fun shouldLogRequest(request: Request): Boolean {
        var shouldLog = true
        val path = request.url.encodedPath

        if (path.startsWith("/reader/3/download")) {
            shouldLog = false
        }
        if (path.startsWith("/twixl-platform")) {
            shouldLog = false
        }

        return shouldLog
    }
}
