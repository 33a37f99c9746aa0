// Stand-in for the app's backend: members (SMS-code and WeChat login, token, profile, mobile,
// pay password, inviter), addresses and real-name records (MemberApi, OrderApi.loginMember).
package com.obsabex.stubs.backend

import kotlin.random.Random

internal fun memberRoutes(s: Store): Map<String, Handler> {
    fun login(m: J) = obj("member" to s.account(m))
    fun other(m: J?) = obj("member" to s.account(m ?: fail("CE-404", "用户不存在"), false))
    fun setDefault(rows: List<J>, key: String, chosen: J) { rows.forEach { it[key] = 0L }; chosen[key] = 1L }
    fun mine(r: Req, table: String, id: Long, what: String) =
        s.t(table).firstOrNull { it.l("id") == id && it.l("mid") == r.mid } ?: fail("CE-404", "${what}不存在: $id")
    return mapOf(
        "member/verification/getVerificationCode" to { r ->
            val mobile = normMobile(r.str("mobile"))
            if (mobile.length != 11) fail("CE-400", "手机号格式错误")
            s.smsCodes[mobile] = "%06d".format(Random.nextInt(1000000)); obj()
        },
        "member/login/loginByMobileAndVerificationCode" to { r ->
            val mobile = r.str("mobile"); s.checkCode(mobile, r.opt("code"))
            login(s.issueToken(s.byMobile(mobile) ?: s.newMember(obj("mobile" to normMobile(mobile)))))
        },
        "member/login/loginAPPByWxCode" to { r ->
            val code = r.str("code")
            login(s.issueToken(s.find("members", "wxCode", code) ?: s.newMember(obj("wxCode" to code))))
        },
        "member/auth/getUserInfoByToken" to { r -> login(r.member) },
        "member/login/logout" to { r -> r.memberOrNull?.remove("token"); obj() },
        "member/auth/resetPayPassword" to { r ->
            val m = r.member; val pwd = r.str("password")
            if (r.opt("confirm")?.let { it != pwd } == true) fail("CE-400", "两次输入的密码不一致")
            s.checkCode(r.opt("mobile") ?: m.s("mobile"), r.opt("code")); m["payPassword"] = pwd; obj()
        },
        "member/auth/update/frdInviteId" to { r ->
            val m = r.member; val key = r.str("frdInviteId")
            val inviter = s.find("members", "inviteCode", key) ?: s.member(key.toLongOrNull() ?: -1) ?: fail("CE-404", "邀请人不存在")
            if (inviter === m) fail("CE-400", "不能邀请自己")
            if (m.l("inviterId") != 0L) fail("CE-409", "已绑定邀请人")
            m["inviterId"] = inviter["userId"]; login(m)
        },
        "member/auth/updateMember" to { r ->
            val m = r.member
            val keys = listOf("nickName", "weiXin", "avatar").filter { r.has(it) }.ifEmpty { fail("CE-400", "缺少参数: nickName") }
            keys.forEach { m[it] = r.str(it) }; login(m)
        },
        "member/auth/setMobile" to { r ->
            val m = r.member; val mobile = r.str("mobile"); s.checkCode(mobile, r.opt("code"))
            if (s.byMobile(mobile)?.let { it !== m } == true) fail("CE-409", "该手机号已被绑定")
            m["mobile"] = normMobile(mobile); login(m)
        },
        "member/auth/updateMobile" to { r ->
            val m = r.member; val mobile = r.str("mobile")
            if (normMobile(r.str("oldMobile")) != normMobile(m.s("mobile"))) fail("CE-400", "原手机号不正确")
            s.checkCode(r.str("oldMobile"), r.opt("oldCode"), false); s.checkCode(mobile, r.opt("code"), false)
            if (s.byMobile(mobile) != null) fail("CE-409", "该手机号已被绑定")
            s.checkCode(r.str("oldMobile"), r.opt("oldCode")); s.checkCode(mobile, r.opt("code"))
            m["mobile"] = normMobile(mobile); login(m)
        },
        "member/login/getMemberById" to { r -> val k = r.str("memberId"); other(s.member(k.toLongOrNull() ?: -1) ?: s.find("members", "inviteCode", k)) },
        // an unknown id or phone is no error: the app's lookup clears its target when no member comes back
        "member/login/getMemberByIdOrMobile" to { r -> val k = r.str("idOrMobile")
            obj("member" to s.account(s.byMobile(k).takeIf { k.length >= 11 } ?: s.member(k.toLongOrNull() ?: -1), false)) },

        "member/auth/addOrUpdateMemberAddress" to { r ->
            val mid = r.mid
            val fields = listOf("name", "mobile", "province", "city", "area", "address").associateWith { if (it in listOf("province", "city", "area")) r.opt(it) ?: "" else r.str(it) }
            val id = r.optLong("id")?.takeIf { it > 0 }
            val a = if (id != null) mine(r, "addresses", id, "地址") else s.add("addresses", obj("mid" to mid))
            a.putAll(fields); a["type"] = r.optLong("type") ?: 2L; a["identityCard"] = r.opt("identityCard"); a["editTime"] = s.now
            if (r.int("defaultValue", 0) == 1 || s.addresses(mid).size == 1) setDefault(s.addresses(mid), "defaultValue", a)
            else a.def("defaultValue" to 0L)
            obj("memberAddress" to a.copy())
        },
        "member/auth/updateMemberDefaultAddress" to { r ->
            setDefault(s.addresses(r.mid), "defaultValue", mine(r, "addresses", r.anyId("memberAddressId", "addressId", "id"), "地址")); obj()
        },
        "member/auth/deleteMemberAddressById" to { r ->
            val a = mine(r, "addresses", r.anyId("addressId", "memberAddressId", "id"), "地址"); s.t("addresses").remove(a)
            if (a.l("defaultValue") == 1L) s.addresses(r.mid).firstOrNull()?.set("defaultValue", 1L); obj()
        },
        "member/auth/searchMemberAddressByMemberId" to { r ->
            obj("memberAddress" to s.addresses(r.mid).sortedByDescending { it.l("defaultValue") }.map { it.copy() })
        },
        "member/auth/verified/add" to { r ->
            val id = r.str("identityCard")
            if (!Regex("\\d{17}[\\dXx]").matches(id)) fail("CE-400", "身份证号码格式错误")
            val a = s.add("auths", obj("mid" to r.mid, "name" to r.str("name"), "identityCard" to id,
                "positiveUrl" to r.opt("positiveUrl"), "negativeUrl" to r.opt("negativeUrl"), "certificationStatus" to 1L, "defaultStatus" to 0L))
            if (s.auths(r.mid).size == 1) a["defaultStatus"] = 1L
            obj("memberVerifiedId" to a["id"])
        },
        "member/auth/verified/queryMemberVerified" to { r -> obj("list" to s.auths(r.mid).sortedByDescending { it.l("defaultStatus") }.map { s.auth(it) }) },
        "member/auth/verified/deleteMemberVerified" to { r ->
            val a = mine(r, "auths", r.anyId("memberVerifiedId", "id"), "实名信息"); s.t("auths").remove(a)
            if (a.l("defaultStatus") == 1L) s.auths(r.mid).firstOrNull()?.set("defaultStatus", 1L); obj()
        },
        "member/auth/verified/setMemberVerifiedDefaultStatus" to { r ->
            setDefault(s.auths(r.mid), "defaultStatus", mine(r, "auths", r.anyId("memberVerifiedId", "id"), "实名信息")); obj()
        },
    )
}
