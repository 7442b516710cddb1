package com.allalin.articlelibrary.data.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One event of the new analytics, kept until it has been submitted. An id of 0 is given by the
 * database on insert; its order is the events' order.
 */
@Entity(tableName = "analytics")
class TWXAnalytics {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var json: String? = null

    var event: String? = null

    /**
     * The column must stay session_id to match the analytics table created by TWXMigration24To25.
     */
    @ColumnInfo(name = "session_id")
    var sessionId: String? = null
}
