/*
 * Room entity for the custom_fonts table, indexed on projectId, describing a font file under the
 * directory TWXFileKit.fontsPath returns, and able to pass through a Parcel. getFontPath builds
 * the file location from id and fontType, and getTypeface and isDownloaded both work from that
 * path.
 */
package com.allalin.articlelibrary.data.room.models

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXFontKit

@Entity(tableName = "custom_fonts",
        indices = [Index(value = arrayOf("projectId"))])
data class TWXCustomFont(
    @PrimaryKey
    var id: String,
    var fontType: String?,
    var checksum: String?,
    var projectId: String?
) : Parcelable {
    constructor(id: String) : this(id,
        null, null, null
    )

    // For id "abc" and fontType "ttf" the result is "<fontsPath>/abc.ttf"; a null context throws
    // before any path is built.
    fun getFontPath(context: Context?): String {
        return "${TWXFileKit.fontsPath(context!!)}/$id.$fontType"
    }

    fun getTypeface(context: Context?): Typeface? {
        return TWXFontKit.getFontFromPath(getFontPath(context))
    }

    // Only checks that the file exists; checksum is not consulted.
    fun isDownloaded(context: Context?): Boolean {
        val fontPath = getFontPath(context)
        return TWXFileKit.fileExists(fontPath)
    }

    // Combines the same four fields that equals compares, multiplying by 31 between steps and
    // counting each null as 0.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + (fontType?.hashCode() ?: 0)
        result = result * 31 + (checksum?.hashCode() ?: 0)
        result = result * 31 + (projectId?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?) = other is TWXCustomFont && id == other.id && fontType == other.fontType && checksum == other.checksum && projectId == other.projectId

    // Field order must match the reads in Creator.createFromParcel.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(fontType)
        dest.writeString(checksum)
        dest.writeString(projectId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TWXCustomFont> {
        override fun createFromParcel(source: Parcel): TWXCustomFont {
            return TWXCustomFont(source.readString()!!, source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<TWXCustomFont?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TWXCustomFont> = Creator()
    }
}
