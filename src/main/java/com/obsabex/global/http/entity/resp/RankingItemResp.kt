/*
 * Pairs a RankingItem with a RankingSales; both are declared non-null, so neither can be passed as
 * null.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.RankingItem
import com.obsabex.global.http.entity.bean.RankingSales

class RankingItemResp(itemRankDTO: RankingItem,
                      memberSalesDTO: RankingSales) {

    val itemRankDTO = itemRankDTO
    val memberSalesDTO = memberSalesDTO
}
