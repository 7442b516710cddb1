/*
 * Room converters storing a Date as epoch milliseconds and back; a null maps to null either way.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import java.util.Date

object DateTypeConverter {
    @TypeConverter
    @JvmStatic
    fun toLong(date: Date?): Long? = date?.time

    @TypeConverter
    @JvmStatic
    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }
}
