/*
 * Describes the layout and visual layers of a content item as a Gson-mapped, Java-serializable
 * object that implements TWXIStyle and overrides its span and height properties. Most fields map
 * to JSON keys of the same name. transformString applies a named case change to text, and equals
 * and hashCode use the same fields so that equal styles hash alike.
 */
package com.allalin.articlelibrary.data.room.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle
import com.allalin.articlelibrary.data.room.models.style.TWXColor
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer
import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle
import com.allalin.articlelibrary.util.categories.TWXString
import java.io.Serializable
import java.util.Locale
import java.util.Objects

class TWXItemStyle : TWXIStyle, Serializable {
    @SerializedName("id")
    @Expose
    var id: String = ""

    var projectId: String? = null


    @SerializedName("tocStyle")
    @Expose
    var tocStyle: TWXTocStyle? = null

    @SerializedName("colSpan")
    @Expose
    override var colSpan = 0.0

    @SerializedName("rowSpan")
    @Expose
    override var rowSpan = 0.0

    @SerializedName("rowHeight")
    @Expose
    override var rowHeight = 0.0

    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: TWXColor? = null

    @SerializedName("imageLayers")
    @Expose
    var imageLayers: MutableList<TWXImageLayer>? = null

    @SerializedName("textLayers")
    @Expose
    var textLayers: MutableList<TWXTextLayer>? = null

    @SerializedName("statusLayers")
    @Expose
    var statusLayers: MutableList<TWXTextLayer>? = null

    @SerializedName("lineLayers")
    @Expose
    var lineLayers: MutableList<TWXLineLayer>? = null
    /**
     * textTransform must match exactly, including case, so "UPPERCASE" or any unknown value
     * returns the input unchanged. For example, "uppercase" turns "abc" into "ABC". Casing follows
     * the device's default locale, and the titlecase branch throws if TWXString.toTitleCase
     * returns null.
     */
    fun transformString(remapString: String, textTransform: String): String {
        var remapStringS = remapString
        when (textTransform) {
            "titlecase" -> remapStringS = TWXString.toTitleCase(remapStringS)!!
            "lowercase" -> remapStringS = remapStringS.lowercase(Locale.getDefault())
            "uppercase" -> remapStringS = remapStringS.uppercase(Locale.getDefault())
        }
        return remapStringS
    }

    /**
     * The doubles are compared with Double.compare, so two NaN values count as equal while 0.0 and
     * -0.0 do not. tocStyle and statusLayers are left out, as they are in hashCode, so styles that
     * differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as TWXItemStyle
        return java.lang.Double.compare(colSpan, that.colSpan) == 0 && java.lang.Double.compare(
            rowSpan,
            that.rowSpan
        ) == 0 && java.lang.Double.compare(
            rowHeight,
            that.rowHeight
        ) == 0 && id == that.id && projectId == that.projectId && backgroundColor == that.backgroundColor && imageLayers == that.imageLayers && textLayers == that.textLayers && lineLayers == that.lineLayers
    }

    override fun hashCode(): Int {
        return Objects.hash(
            id,
            colSpan,
            projectId,
            rowSpan,
            rowHeight,
            backgroundColor,
            imageLayers,
            textLayers,
            lineLayers
        )
    }
}
