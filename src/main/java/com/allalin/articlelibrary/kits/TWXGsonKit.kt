package com.allalin.articlelibrary.kits

import com.google.gson.Gson

/**
 * Shared Gson instance used by the Allalin Library
 */

object TWXGsonKit {

    /**
     * One Gson instance is shared across the library; Gson is thread-safe.
     */
    val gson: Gson = Gson()
}
