/*
 * Room entity for the durations table, indexed on projectId, holding a title, summary and product
 * identifier, and made Parcelable by writing its five fields as strings and reading them back in
 * the same order in Creator.
 */
package com.allalin.articlelibrary.data.room.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "durations",
    indices = [Index(value = arrayOf("projectId"))])
data class TWXDuration(
    @PrimaryKey
    var id: String,
    var projectId: String?,
    var title: String?,
    var summary: String?,
    var productIdentifier: String?
) : Parcelable {
    // Same order as the reads in Creator; id comes first and is read back with !!, so it relies on
    // id never being null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(projectId)
        parcel.writeString(title)
        parcel.writeString(summary)
        parcel.writeString(productIdentifier)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TWXDuration> {
        override fun createFromParcel(parcel: Parcel) =
            TWXDuration(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<TWXDuration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TWXDuration> = Creator()
    }
}
