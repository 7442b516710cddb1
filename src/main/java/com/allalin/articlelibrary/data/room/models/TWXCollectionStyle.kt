/*
 * Room entity for the collection_style table, one row per style with an index on projectId, that
 * can also travel through a Parcel. Its fields are written by writeToParcel and read back by the
 * nested Creator in the same order, and equals and hashCode both cover the same fifteen fields.
 */
package com.allalin.articlelibrary.data.room.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Objects

@Entity(tableName = "collection_style",
indices = [Index(value = arrayOf("projectId"))])
data class TWXCollectionStyle(
    @PrimaryKey
    var id: String,
    var projectId: String?,
    var numberOfColumns: Int,
    var allowSwipingInDetailView: Boolean,
    var showScrollbars: Boolean,
    var paddingTop: Float,
    var paddingRight: Float,
    var paddingBottom: Float,
    var paddingLeft: Float,
    var spacingHorizontal: Int,
    var spacingVertical: Int,
    var scrollDirection: String?,
    var backgroundColor: String?,
    var textColor: String?,
    var backgroundImage: String?
) : Parcelable {
    // Creates a style with only an id: projectId is an empty string rather than null,
    // numberOfColumns, paddings and spacings are zero, swiping and scrollbars are on, and the four
    // remaining string fields are null.
    constructor(id: String) :
            this(id, "", 0, true,
                true, 0f, 0f, 0f,
                0f, 0, 0, null,
                null, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as TWXCollectionStyle
        // Floats are compared with compareTo, so two NaN paddings count as equal while 0.0 and
        // -0.0 do not, which matches how the boxed Float values behave in hashCode.
        return !(numberOfColumns != other.numberOfColumns
                || allowSwipingInDetailView != other.allowSwipingInDetailView
                || showScrollbars != other.showScrollbars
                || other.paddingTop.compareTo(paddingTop) != 0
                || other.paddingRight.compareTo(paddingRight) != 0
                || other.paddingBottom.compareTo(paddingBottom) != 0
                || other.paddingLeft.compareTo(paddingLeft) != 0
                || spacingHorizontal != other.spacingHorizontal
                || spacingVertical != other.spacingVertical
                || id != other.id
                || projectId != other.projectId
                || scrollDirection != other.scrollDirection
                || backgroundColor != other.backgroundColor
                || textColor != other.textColor
                || backgroundImage != other.backgroundImage)
    }

    override fun hashCode(): Int {
        return Objects.hash(id, projectId, numberOfColumns, allowSwipingInDetailView, showScrollbars, paddingTop,
            paddingRight, paddingBottom, paddingLeft, spacingHorizontal, spacingVertical, scrollDirection,
            backgroundColor, textColor, backgroundImage)
    }

    // The write order here is the read order in Creator.createFromParcel; adding, removing or
    // reordering a field on one side only shifts every later value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(projectId)
        parcel.writeInt(numberOfColumns)
        // Booleans go in as 1 or 0 and are read back as "not zero".
        parcel.writeInt(if (allowSwipingInDetailView) 1 else 0)
        parcel.writeInt(if (showScrollbars) 1 else 0)
        parcel.writeFloat(paddingTop)
        parcel.writeFloat(paddingRight)
        parcel.writeFloat(paddingBottom)
        parcel.writeFloat(paddingLeft)
        parcel.writeInt(spacingHorizontal)
        parcel.writeInt(spacingVertical)
        parcel.writeString(scrollDirection)
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        parcel.writeString(backgroundImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TWXCollectionStyle> {
        override fun createFromParcel(parcel: Parcel) =
            TWXCollectionStyle(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<TWXCollectionStyle?> = arrayOfNulls(size)
    }

    // Parcelable lookup expects a static CREATOR field, which @JvmField exposes instead of a
    // getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TWXCollectionStyle> = Creator()
    }
}
