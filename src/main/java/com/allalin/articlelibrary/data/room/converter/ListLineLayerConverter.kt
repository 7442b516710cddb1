/*
 * Room converter between a list of TWXLineLayer and Gson JSON text.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer
import com.allalin.articlelibrary.kits.TWXGsonKit

internal object ListLineLayerConverter {
    @TypeConverter
    @JvmStatic
    fun toJsonString(lineLayers:List<TWXLineLayer>?):String{
        return TWXGsonKit.gson.toJson(lineLayers)
    }

    @TypeConverter
    @JvmStatic
    fun toList(json:String?):List<TWXLineLayer>{
        // The TypeToken subclass carries List<TWXLineLayer> at runtime so Gson builds TWXLineLayer
        // elements.
        val type = object:com.google.gson.reflect.TypeToken<List<TWXLineLayer>>(){}.type


        // A NULL column and the text "null", which toJsonString writes for a null list, both give
        // an empty list.
        return  if(json  == null || json == "null") emptyList() else
            TWXGsonKit.gson.fromJson<List<TWXLineLayer>>(json,type)


    }
}
