/*
 * Wraps a nullable MemberPrechargeVO that combines member fields (avater, mid, mobile, nickName)
 * with payment data: a nullable pay string, a nullable PayInfo.wxPayInfo and an integer pay type.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.PayInfo

class RechargeResp(memberPrechargeVO: MemberPrechargeVO?) {

    class MemberPrechargeVO(avater: String,
                  mid: Long,
                  mobile: String,
                  nickName: String,
                  payString: String?,
                  wxBack: PayInfo.wxPayInfo?,
                  payType: Int){

        val avater = avater
        val mid = mid
        val mobile = mobile
        val nickName = nickName
        val payString = payString
        /**
         * The wxBack constructor parameter is exposed under the different name weixinBackVO.
         */
        val weixinBackVO = wxBack
        val payType = payType

    }

    val memberPrechargeVO = memberPrechargeVO
}
