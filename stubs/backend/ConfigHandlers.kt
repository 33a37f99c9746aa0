// Stand-in for the app's backend: app config, update check, uploads, feedback, live records and
// the member's messages (ApiService, CommentApi's live paths, MessageApi).
package com.obsabex.stubs.backend

internal fun configRoutes(s: Store): Map<String, Handler> {
    fun version(v: String) = v.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    fun newer(a: String, b: String): Boolean {
        val x = version(a); val y = version(b)
        for (i in 0 until maxOf(x.size, y.size)) { val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }; if (d != 0) return d > 0 }
        return false
    }
    val upload: Handler = { r ->
        val (name, bytes) = r.file ?: fail("CE-400", "缺少上传文件")
        val key = "${s.nextId()}-${name.replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }}"
        s.files[key] = bytes
        obj("path" to "${r.baseUrl}files/$key")
    }
    val types = listOf("system", "order", "member")
    fun msgs(r: Req) = s.t("messages").filter { it.l("mid") == r.mid || it.l("mid") == 0L }.sortedByDescending { it.l("createTime") }
    /** A message for everyone (mid 0) is read per member. */
    fun read(r: Req, m: J) = if (m.l("mid") == 0L) r.mid in m.nums("readBy") else m.l("isRead") == 1L
    fun msg(r: Req, m: J) = s.msg(m).also { it.remove("readBy"); it["isRead"] = if (read(r, m)) 1L else 0L }
    val record: Handler = { r -> s.add("records", obj("path" to r.path, "data" to r.data)); obj() }
    return mapOf(
        "doc/initapi/init.json" to { r ->
            obj("baseInfo" to s.one.getValue("config").copy().apply { if (s("cdnHost").isEmpty()) this["cdnHost"] = r.baseUrl
                this["bootScreenList"] = list("bootScreenList").map { b -> b.copy().also { it["jumpUrl"] = r.link(it["jumpUrl"]) } } }
                .strs("flagPrefix signKey").def("expireDate" to 30L * 86400, "maintainStatus" to false))
        },
        "doc/initapi/updateAndroid.json" to { r ->
            val u = s.one.getValue("update"); val has = newer(u.s("version"), r.str("version"))
            obj("hasUpdate" to has, "forceUpdate" to (has && u.b("forceUpdate")), "version" to u.s("version"),
                "installUrl" to r.link(u["installUrl"]), "updateDescription" to u.s("updateDescription"), "size" to u.l("size"))
        },
        "doc/api/common/customerServiceCenter/getVipGroupId.json" to { _ -> obj("vipGroupId" to s.one.getValue("config")["vipGroupId"]) },
        "doc/api/common/auth/memberFeedback/add.json" to { r ->
            s.add("feedback", obj("mid" to r.mid, "content" to r.str("content"), "classify" to r.opt("classify"),
                "picUrls" to r.opt("picUrls"), "mobile" to r.opt("mobile"))); obj()
        },
        "doc/api/common/upload.json" to upload,
        "doc/api/common/uploadVideo.json" to upload,
        "livebroadcast/noauth/live/addUserRecord" to record,
        "livebroadcast/auth/live/v1/sendNoticeMsg" to { r -> r.member; record(r) },
        "message/auth/queryMessageAndCountByType" to { r ->
            val all = msgs(r)
            val rows = types.map { type ->
                val mine = all.filter { it.s("msgType") == type }
                obj("messageDO" to mine.firstOrNull()?.let { msg(r, it) },
                    "messageCountVO" to obj("msgType" to type, "msgCount" to mine.count { !read(r, it) }))
            }
            pageOf(rows, 1, rows.size)
        },
        "message/auth/queryMessageByType" to { r ->
            pageOf(msgs(r).filter { !r.has("msgType") || it.s("msgType") == r.str("msgType") }.map { msg(r, it) }, r.page)
        },
        "message/auth/updateMessageRead" to { r ->
            val ids = obj("ids" to r.data["ids"]).nums("ids").ifEmpty { fail("CE-400", "缺少参数: ids") }
            val mine = msgs(r)
            ids.forEach { id -> (mine.firstOrNull { it.l("id") == id } ?: fail("CE-404", "消息不存在: $id")).let { m ->
                if (m.l("mid") == 0L) { if (!read(r, m)) m["readBy"] = m.nums("readBy") + r.mid } else m["isRead"] = 1L } }
            obj()
        },
        "message/auth/countUnreadMessageById" to { r -> obj("unReadCount" to msgs(r).count { !read(r, it) }) },
    )
}
