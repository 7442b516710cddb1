package com.allalin.articlelibrary.data.room

/**
 * A Context implementing this is told on the main thread when a TWXDatabaseHelper task fails.
 */
interface RoomExceptionListener {
    /**
     * The exception is nullable, so implementations must cope with none being given.
     */
    fun onDatabaseError(e: Exception?)
}
