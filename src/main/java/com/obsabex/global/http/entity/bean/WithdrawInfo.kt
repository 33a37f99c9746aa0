package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * @class describe 提现 Bean
 */
class WithdrawInfo(
    val name: String, // 姓名
    val mobile: String, // 电话
    val identityCard: String, // 身份证号码
    val bankCardNo: String,//银行卡号
    val bankName: String,//开户银行
    val province: String ,//省
    val city: String //市
) {
    /**
     * These fields are filled after construction and default to 0 or an empty string, so zero
     * cannot be told apart from unset.
     */
    var askTime: Long = 0 //: 申请时间
    var createTime: Long = 0 //: 创建时间
    var id: Long = 0 //编号id
    @ApiField("mid")
    var userId: Long = 0 //:用户id
    var withDrawalNum: Long = 0 //: 申请的提现金额
    var reviewerId: Long = 0 //: 审核人id
    var reviewer: String = "" //: 审核人姓名
    var reviewerTime: Long = 0 //: 审核时间
    var withDrawalStatus: Int = 0 //: 提现状态
    var remark: String = "" //: 备注
    var cashFlowNum: String = ""//: 流水号
    var updateTime: Long = 0 //: 更新时间
    var sign: String = "" //: 签名
}
