/*
 * Room converter between TWXColor and Gson JSON text.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.allalin.articlelibrary.data.room.models.style.TWXColor
import com.allalin.articlelibrary.kits.TWXGsonKit

internal object ColorStyleConverter {
    @TypeConverter
    @JvmStatic
    fun toJsonString(color:TWXColor?):String{
        return TWXGsonKit.gson.toJson(color)
    }
    @TypeConverter
    @JvmStatic
    fun toTWXColor(json:String?):TWXColor{
        // A NULL column or the text "null" makes Gson return null, so a default TWXColor is
        // returned instead.
        return TWXGsonKit.gson.fromJson<TWXColor?>(json,TWXColor::class.java)?: TWXColor()
    }
}
