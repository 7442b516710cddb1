/*
 * Contract for work run against the shared database, which may throw IOException.
 */
package com.allalin.articlelibrary.data.room

import java.io.IOException

interface RoomExecutor {
    @Throws(IOException::class)
    fun execute(database: TWXDatabase?)
}
