/*
 * Holds one shipping address as mutable fields, with a field-by-field copy, a joined region string
 * and a check for the default flag.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

open class AddressInfo {

    /**
     * 用户id
     */
    @ApiField("mid")
    var userId: Long = 0

    /**
     * 类型
     */
    var type: Int = 2

    /**
     * 身份证号
     */
    var identityCard: String? = null

    /**
     * 地址编号
     */
    @ApiField("id")
    var addressId: Long? = null

    /**
     * 省
     */
    var province: String = ""

    /**
     * 市
     */
    var city: String = ""

    /**
     * 区
     */
    var area: String = ""

    /**
     * 详细地址
     */
    var address: String = ""

    /**
     * 购买人名
     */
    var name: String = ""

    /**
     * 电话
     */
    var mobile: String = ""

    /**
     * 是否默认地址 1 默认
     */
    var defaultValue: Int = 0

    /**
     * Builds a plain AddressInfo, so a subclass instance loses its type and any fields it adds;
     * the copy shares the same string values.
     */
    fun copy(): AddressInfo {
        val copy = AddressInfo()
        copy.userId = this.userId
        copy.type = this.type
        copy.addressId = this.addressId
        copy.province = this.province
        copy.city = this.city
        copy.area = this.area
        copy.address = this.address
        copy.name = this.name
        copy.mobile = this.mobile
        copy.identityCard = this.identityCard
        copy.defaultValue = this.defaultValue
        return copy
    }

    /**
     * Returns empty text only when all three parts are empty; otherwise it joins them with spaces,
     * so province "A" alone gives "A  " with two trailing spaces.
     */
    fun getCityStr() =
        if (province.isEmpty() && city.isEmpty() && area.isEmpty()) "" else "$province $city $area"

    fun isDefault() = defaultValue == 1
}
