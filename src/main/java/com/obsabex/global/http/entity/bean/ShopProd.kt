/*
 * Represents a product that can be picked for a shop module, built either from a ProductionInfo or
 * from a Parcel. Only the six constructor fields go through the Parcel. isSelected, showController
 * and showMode are local state that reverts to its defaults on every object restored from a
 * Parcel.
 */
package com.obsabex.global.http.entity.bean

import android.os.Parcel
import android.os.Parcelable

class ShopProd(
    val itemId : Long,
    val itemName : String,
    val marketPrice : Long,
    val memberPrice : Long,
    val showPrice : Long,
    val picUrl : String,
) : Parcelable{

    var isSelected = false
    var showController = false
    var showMode: ShopMode? = null

    /**
     * The read order must match writeToParcel exactly: a long, a string, three longs, then a
     * string. A change on one side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(itemId)
        parcel.writeString(itemName)
        parcel.writeLong(marketPrice)
        parcel.writeLong(memberPrice)
        parcel.writeLong(showPrice)
        parcel.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopProd>{
        /**
         * Maps productionId to itemId and cover to picUrl; the name and the three prices copy
         * across unchanged.
         */
        fun fromProd(prod : ProductionInfo) : ShopProd{
            return ShopProd(prod.productionId,prod.name,prod.marketPrice,prod.memberPrice,prod.showPrice,prod.cover)
        }
        override fun createFromParcel(parcel: Parcel): ShopProd {
            return ShopProd(parcel)
        }

        override fun newArray(size: Int): Array<ShopProd?> {
            return arrayOfNulls(size)
        }
    }
}
