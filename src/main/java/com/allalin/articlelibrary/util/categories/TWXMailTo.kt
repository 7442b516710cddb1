/*
 * Parses a mailto URL into a map keyed by lower-cased header name, merging the address before "?"
 * into "to"; the properties read that map.
 */
package com.allalin.articlelibrary.util.categories

import android.net.Uri
import java.util.Locale

/**
 * A mailto: link split into its recipient, cc, subject and body (RFC 6068), each decoded.
 */
class TWXMailTo private constructor(private val headers: Map<String, String>) {

    val to: String? get() = headers["to"]
    val cc: String? get() = headers["cc"]
    val subject: String? get() = headers["subject"]
    val body: String? get() = headers["body"]

    companion object {
        private const val MAILTO_SCHEME = "mailto:"

        fun parse(url: String): TWXMailTo {
            // The scheme check ignores case, so "MAILTO:" is accepted; any other input throws
            // IllegalArgumentException.
            if (!url.regionMatches(0, MAILTO_SCHEME, 0, MAILTO_SCHEME.length, ignoreCase = true)) {
                throw IllegalArgumentException("Not a mailto scheme")
            }
            val rest = url.substring(MAILTO_SCHEME.length)
            val query = rest.indexOf('?')
            val headers = HashMap<String, String>()
            if (query >= 0) {
                for (pair in rest.substring(query + 1).split('&')) {
                    if (pair.isEmpty()) continue
                    val eq = pair.indexOf('=')
                    // Names are lower-cased, so "Subject" and "subject" collide and a later
                    // duplicate replaces the earlier one, except for "to".
                    val name = Uri.decode(if (eq >= 0) pair.substring(0, eq) else pair).lowercase(Locale.ROOT)
                    // A pair without "=" gives an empty value.
                    val value = if (eq >= 0) Uri.decode(pair.substring(eq + 1)) else ""
                    // Recipients given in the query are added to those before the "?".
                    headers[name] = if (name == "to" && headers[name] != null) headers[name] + ", " + value else value
                }
            }
            val address = Uri.decode(if (query >= 0) rest.substring(0, query) else rest)
            if (address.isNotEmpty()) {
                headers["to"] = headers["to"]?.let { "$address, $it" } ?: address
            }
            return TWXMailTo(headers)
        }
    }
}
