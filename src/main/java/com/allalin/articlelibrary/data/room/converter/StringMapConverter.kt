/*
 * Room converter that stores a String-to-String map as JSON object text through org.json and
 * rebuilds a HashMap from it.
 */
package com.allalin.articlelibrary.data.room.converter

import androidx.room.TypeConverter
import com.allalin.articlelibrary.kits.core.TWXLogger
import org.json.JSONException
import org.json.JSONObject

internal object StringMapConverter {
    @TypeConverter
    @JvmStatic
    fun toMap(value:String): Map<String, String> {
        val result = HashMap<String, String>()


        // Parse errors are logged, not thrown, so unreadable text yields an empty map.
        try {
            val jsonObject = JSONObject(value)

            val keys = jsonObject.keys()

            keys?.forEach { key ->
                val  value = jsonObject.getString(key)
                result[key] = value

            }
        }catch (e: JSONException){
            TWXLogger.error(e)
        }


        return  result
    }

    @TypeConverter
    @JvmStatic
    fun toString(value:Map<String,String>?):String{

        return value?.let {
             // A null map is stored as "{}", which reads back as an empty map.
             return JSONObject(it).toString()
        }?: return JSONObject().toString()
    }
}
