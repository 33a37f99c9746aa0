package com.obsabex.global.http.entity.bean

/**
 * Holds a user's invitation texts and code, point and count figures, ranking and evaluation count;
 * every field is mutable and non-null.
 */
class UserInfo(
    var invitationTitle : String,
    var invitationText : String,
    var applyCount : Int,
    var invitationCode : String,
    var point : Int,
    var total : Int,
    var remain : Int,
    var deliver : Int,
    var appraisal : Int,
    var isReject : Int,
    var homepageText : String,
    var myCurrentRanking : Int,
    var myEvaluationCount : Int
) {
}
