package com.allalin.articlelibrary.data.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One event of the platform analytics, kept until it has been submitted. An id of 0 is given by
 * the database on insert.
 */
@Entity(tableName = "analytics_data")
class TWXAnalyticsData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var json: String? = null

    var provider: String? = null

    var event: String? = null

    /**
     * The provider and session_id columns must match analytics_data as created by
     * TWXMigration24To25.
     */
    @ColumnInfo(name = "session_id")
    var sessionId: String? = null
}
