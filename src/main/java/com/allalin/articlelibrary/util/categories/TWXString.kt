/*
 * Independent string helpers for placeholder substitution, null-to-empty conversion, repeated
 * trimming, title casing and appending URL-encoded query parameters.
 */
package com.allalin.articlelibrary.util.categories

import android.text.TextUtils
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * @internal
 */
internal object TWXString {

    /**
     * Replaces each {key} with its mapped value. Null text gives "" and a null map returns the
     * text unchanged. Keys apply in map order, so a value that contains another {key} can be
     * replaced again.
     */
    fun remapString(text: String?, texts: MutableMap<String, String>?): String {
        var text = text ?: ""
        if (text == null) return ""
        if (texts == null) return text

        for (key in texts.keys) {
            val s = "{$key}"
            if (text.contains(s)) {
                text = text.replace("{$key}", texts[key]!!, false)
            }
        }

        return text
    }

    fun safeEmptyString(text: String?): String? {
        return if (TextUtils.isEmpty(text)) "" else text
    }

    /**
     * Strips repeated copies of trimBy from both ends. For example, "--a--" with "-" advances
     * begin to 2 and pulls end back to 3, giving "a".
     */
    fun trimStringByString(text: String, trimBy: String): String {
        var beginIndex = 0
        var endIndex = text.length

        while (text.substring(beginIndex, endIndex).startsWith(trimBy)) {
            beginIndex += trimBy.length
        }

        while (text.substring(beginIndex, endIndex).endsWith(trimBy)) {
            endIndex -= trimBy.length
        }

        return text.substring(beginIndex, endIndex)
    }

    /**
     * Uses form encoding with UTF-8, so a space becomes +. Returns "" if the charset is
     * unavailable.
     */
    private fun urlencode(value: String): String {
        try {
            return URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e(TWXString::class.java.name, e.message!!)
        }

        return ""
    }

    /**
     * Title-cases the first non-whitespace character of each word and lowercases the rest. For
     * example, "hELLO wORLD" becomes "Hello World".
     */
    fun toTitleCase(str: String?): String? {
        if (str == null) {
            return null
        }

        var space = true
        val builder = StringBuilder(str)
        val len = builder.length

        for (i in 0..<len) {
            val c = builder[i]
            if (space) {
                if (!Character.isWhitespace(c)) {
                    // Convert to title case and switch out of whitespace mode.
                    builder.setCharAt(i, Character.toTitleCase(c))
                    space = false
                }
            } else if (Character.isWhitespace(c)) {
                space = true
            } else {
                builder.setCharAt(i, Character.toLowerCase(c))
            }
        }

        return builder.toString()
    }

    /**
     * An existing ? means parameters are already present, so & is used. For example, ("a?x=1",
     * "q", "b c") gives "a?x=1&q=b+c".
     */
    fun addQueryParameter(url: String, key: String, value: Any): String {
        var value_urlEncoded = value.toString()
        val key_urlEncoded: String = urlencode(key)
        value_urlEncoded = urlencode(value_urlEncoded)

        return if (url.contains("?")) {
            url + "&" + key_urlEncoded + "=" + value_urlEncoded
        } else {
            "$url?$key_urlEncoded=$value_urlEncoded"
        }
    }
}
