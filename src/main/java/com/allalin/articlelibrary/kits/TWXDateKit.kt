/*
 * Small time helpers that read the device clock: compare a date with now, get the current calendar
 * year, and get seconds since the Unix epoch.
 */
package com.allalin.articlelibrary.kits

import java.util.Calendar
import java.util.Date

object TWXDateKit {

    fun isDatetimeGreaterThanCurrentDatetime(date: Date): Boolean {
        val calendar = Calendar.getInstance()
        return date.time > calendar.timeInMillis
    }

    fun getCurrentYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }

    fun getUnixTimestamp(): Long {
        // Integer division drops the milliseconds, so 1500 ms gives 1.
        return Date().time / 1000
    }
}
