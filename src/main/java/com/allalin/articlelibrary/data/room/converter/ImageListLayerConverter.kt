/*
 * Room converter that stores a list of TWXImageLayer as Gson JSON text and parses it back into a
 * list.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer
import com.allalin.articlelibrary.kits.TWXGsonKit

internal object ImageListLayerConverter {

    @TypeConverter
    @JvmStatic
    fun toJsonString(imageLayers:List<TWXImageLayer>?):String{
        return TWXGsonKit.gson.toJson(imageLayers)
    }

    @TypeConverter
    @JvmStatic
    fun toList(json:String?):List<TWXImageLayer>{
       // The anonymous TypeToken keeps the element type, which erasure would otherwise lose.
       val type = object:TypeToken<List<TWXImageLayer>>(){}.type
       // Gson writes a null list as the text "null", so that and a NULL column both read back as
       // an empty list.
       return  if(json  == null || json == "null") emptyList() else
        TWXGsonKit.gson.fromJson<List<TWXImageLayer>>(json,type)


    }
}
