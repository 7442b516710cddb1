/*
 * Generates a random UUID as 32 hex characters without dashes.
 */
package com.allalin.articlelibrary.util.categories

import java.util.UUID

/**
 * UUID helper.
 *
 * @internal
 */
object TWXUUID {

    fun toUUIDString(): String {
        return UUID.randomUUID().toString().replace("-".toRegex(), "")
    }
}
