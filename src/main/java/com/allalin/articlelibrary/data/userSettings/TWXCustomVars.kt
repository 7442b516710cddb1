/*
 * Stores the query parameters of a URL as custom variables in a private SharedPreferences file per
 * project, and reads them back as a map. Each call to process replaces the project's previous set,
 * and all returns an empty map until process has stored something.
 */
package com.allalin.articlelibrary.data.userSettings

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.allalin.articlelibrary.kits.core.TWXLogger
import java.util.HashMap
import java.util.Locale

class TWXCustomVars {
    fun process(ctx: Context, uri: Uri, projectID: String) {
        TWXLogger.debug("\ud83d\udc23 Processing URL: " + uri + " projectId: " + projectID)
        val preferences: SharedPreferences = getPreferencesForProjectID(ctx, projectID)
        val editor: SharedPreferences.Editor = preferences.edit()
        // clear is applied before the puts in the same edit, so parameters missing from the new
        // URL are dropped while the new values remain.
        editor.clear()
        for (key: String in uri.getQueryParameterNames()) {
            // Keys are lowercased, so "Name" and "name" collide and the one written later wins.
            // For a repeated key, getQueryParameter gives its first value.
            val keyL: String = key.lowercase(Locale.getDefault())
            val value: String? = uri.getQueryParameter(key)
            editor.putString(keyL, value)
        }
        editor.apply()
    }

    fun all(ctx: Context, projectID: String): MutableMap<String, String> {
        val output: MutableMap<String, String> = HashMap()
        val preferences: SharedPreferences = getPreferencesForProjectID(ctx, projectID)
        for (e: MutableMap.MutableEntry<String?, *> in preferences.getAll().entries) {
            // The cast assumes every stored value is a String, which holds for values written by
            // process.
            output.put(e.key!!, e.value as String)
        }
        return output
    }

    companion object {
        private fun getPreferencesForProjectID(ctx: Context, projectID: String?): SharedPreferences {
            // A null projectID gives the file name "CustomVars_null".
            return ctx.getSharedPreferences("CustomVars_" + projectID, Context.MODE_PRIVATE)
        }

        /**
         * A new instance is created on every access. The class keeps no state, so any instance
         * gives the same results.
         */
        val instance: TWXCustomVars
            get() {
                return TWXCustomVars()
            }
    }
}
