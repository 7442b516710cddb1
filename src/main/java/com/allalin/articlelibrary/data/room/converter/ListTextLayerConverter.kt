/*
 * Room converter that writes a list of TWXTextLayer as Gson JSON text and reads it back as a list.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.kits.TWXGsonKit

internal object ListTextLayerConverter {
    @TypeConverter
    @JvmStatic
    fun toJsonString(textLayers:List<TWXTextLayer>?):String{
        return TWXGsonKit.gson.toJson(textLayers)
    }

    @TypeConverter
    @JvmStatic
    fun toList(json:String?):List<TWXTextLayer>{
        // The TypeToken keeps the full generic type so Gson creates TWXTextLayer elements.
        val type = object: TypeToken<List<TWXTextLayer>>(){}.type


        // Both a NULL column and the text "null" from a null list give an empty list, so callers
        // never receive null.
        return  if(json  == null || json == "null") emptyList() else
            TWXGsonKit.gson.fromJson<List<TWXTextLayer>?>(json,type)!!


    }
}
