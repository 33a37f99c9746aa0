/*
 * Holds an optional promotion picture string alongside a nullable list of ProductionInfo.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProductionInfo

class RecruitResp(item399PromotionPic: String?,
                  list: List<ProductionInfo>?){

    val item399PromotionPic = item399PromotionPic
    val list = list
}
