/*
 * Pairs a display label with a value and makes the pair Parcelable, so it can travel in Android
 * intents and bundles.
 */
package com.obsabex.global.http.entity.bean

import android.os.Parcel
import android.os.Parcelable

class ShopPool(
    val display: String,
    val value : String
) : Parcelable {
    /**
     * Reads both strings in the order writeToParcel wrote them; a null string fails the !! check
     * with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, which is the static field Android looks up to rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<ShopPool> {
        override fun createFromParcel(parcel: Parcel): ShopPool {
            return ShopPool(parcel)
        }

        override fun newArray(size: Int): Array<ShopPool?> {
            return arrayOfNulls(size)
        }
    }


}
