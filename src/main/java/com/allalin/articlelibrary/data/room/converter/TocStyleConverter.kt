package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle
import com.allalin.articlelibrary.kits.TWXGsonKit

@Suppress("UNCHECKED_CAST")
internal object TocStyleConverter {
    @TypeConverter
    @JvmStatic
    fun toJsonString(tocStyle:TWXTocStyle?): String {
        return  (TWXGsonKit.gson.toJson(tocStyle))
    }
    @TypeConverter
    @JvmStatic
    fun toTocStyle(json:String?):  TWXTocStyle? {
        val type = object : TypeToken<TWXTocStyle>(){}.type
        // A NULL or "null" column gives no style, as the style was stored without one.
        return TWXGsonKit.gson.fromJson(json,type)
    }

}
