// Stand-in for the app's backend: golden-age teams (create, quit, start PK and matching, tasks
// that add points, rankings, settled PK rounds) (GoldenAgeApi).
package com.obsabex.stubs.backend

internal fun goldenRoutes(s: Store): Map<String, Handler> {
    fun size() = maxOf(1L, s.one.getValue("config").l("gdTeamSize"))
    fun teamOf(mid: Long) = s.t("gdTeams").firstOrNull { mid in it.nums("members") }
    fun myTeam(r: Req, id: Long? = null): J {
        val t = teamOf(r.mid) ?: fail("CE-404", "您还没有战队")
        if (id != null && t.l("id") != id) fail("CE-404", "战队不存在: $id"); return t
    }
    fun done(mid: Long, taskId: Long) = s.t("gdDone").count { it.l("mid") == mid && it.l("taskId") == taskId }
    val day = 24 * 3600_000L
    /** A team waiting for a match (2) meets another waiting one, or waits; a PK lasts a day. */
    fun match(t: J) {
        val other = s.t("gdTeams").firstOrNull { it !== t && it.i("status") == 2 }
        if (other == null) t["status"] = 2L
        else listOf(t to other, other to t).forEach { (a, b) ->
            a.putAll(obj("status" to 3L, "opponentId" to b["id"], "pkStartTime" to s.now, "pkEndTime" to s.now + day, "points" to 0L))
        }
    }
    /** PKs whose end time has passed are settled: the higher score wins the team's bonus, equal scores draw. After
     *  config gdRoundCount rounds the team's PKs are over and it is ranked by points (5); before, the next round starts a day later. */
    fun settle() {
        s.t("gdTeams").filter { it.i("status") == 3 && it.l("pkEndTime") <= s.now }.forEach { t ->
            val other = s.find("gdTeams", "id", t.l("opponentId"))
            val draw = other != null && t.l("points") == other.l("points"); val win = !draw && (other == null || t.l("points") > other.l("points"))
            s.add("gdRounds", obj("teamId" to t["id"], "rounds" to t.s("rounds"), "score" to t.l("points"), "pkTime" to t.l("pkStartTime"),
                "victory" to win, "draw" to draw, "bonus" to if (win) t.l("bonus") else 0L))
            if (win) t["reward"] = t.l("reward") + t.l("bonus")
            val played = s.t("gdRounds").count { it.l("teamId") == t.l("id") }
            t["status"] = if (played >= s.one.getValue("config").l("gdRoundCount")) 5L else 4L
        }
        s.t("gdTeams").filter { it.i("status") == 4 && it.l("pkEndTime") + day <= s.now }.forEach { t -> t["rounds"] = "${t.s("rounds").toLongOrNull()?.plus(1) ?: 1}"; match(t) }
    }
    fun pkTeam(t: J, mid: Long) = obj("id" to t["id"], "bonus" to t.l("bonus"), "itemId" to t.l("itemId"), "rounds" to t.s("rounds"),
        "teamName" to t.s("teamName"), "userAvatarUrl" to t.s("avatarUrl"), "points" to t.l("points"), "reward" to t.l("reward"),
        "status" to t.l("status"), "owner" to (mid in t.nums("members")))
    /** The app reads a task's `enable` as "done for today" (action hidden): true once no tries are left. */
    fun tasks(r: Req) = s.t("gdTasks").map { it.copy().strs("taskName taskType").also { v -> v["taskUrl"] = r.link(it["taskUrl"])
        v["limitNum"] = maxOf(0L, it.l("limitNum") - done(r.mid, it.l("id"))); v["enable"] = v.l("limitNum") == 0L } }.let { pageOf(it, 1, it.size) }
    val g = "doc/api/common/auth/"
    return mapOf(
        "${g}goldenAgeTeam/getTeamInfo.json" to { r ->
            settle()
            obj("goldenAgeTeam" to teamOf(r.mid)?.let { t -> obj("id" to t["id"], "points" to t.l("points"), "reward" to t.l("reward"),
                "status" to t.l("status"), "teamName" to t.s("teamName"), "avatarUrl" to t["avatarUrl"],
                "member" to t.nums("members").mapNotNull { s.member(it) }.map { m -> obj("memberId" to m["userId"], "memberName" to m.s("nickName"),
                    "memberAvatarUrl" to m.s("avatar"), "memberPower" to s.t("gdDone").filter { it.l("mid") == m.l("userId") }.sumOf { it.l("score") }) }) })
        },
        "${g}goldenAgeTeam/createTeam.json" to { r ->
            val name = r.str("teamName")
            if (teamOf(r.mid) != null) fail("CE-409", "您已加入战队")
            if (s.find("gdTeams", "teamName", name) != null) fail("CE-409", "战队名称已存在")
            s.add("gdTeams", obj("teamName" to name, "members" to mutableListOf(r.mid), "avatarUrl" to r.member.s("avatar"), "points" to 0L,
                "reward" to 0L, "bonus" to s.one.getValue("config").l("gdBonus"), "rounds" to "1", "itemId" to 0L,
                "status" to if (size() <= 1) 1L else 0L)); obj()
        },
        "api/app/auth/golden_age_team/quit_team.json" to { r ->
            val t = myTeam(r, r.long("teamId"))
            if (t.i("status") > 1) fail("CE-409", "战队正在PK中，不能退出")
            @Suppress("UNCHECKED_CAST") (t["members"] as MutableList<Any?>).removeAll { it.toString().toDouble().toLong() == r.mid }
            if (t.nums("members").isEmpty()) s.t("gdTeams").remove(t) else t["status"] = if (t.nums("members").size >= size()) 1L else 0L
            obj()
        },
        "${g}goldenAgeTeam/startTeamPk.json" to { r ->
            val t = myTeam(r, r.long("teamId"))
            if (t.i("status") != 1) fail("CE-409", "战队未组建成功或已在PK中")
            match(t); obj()
        },
        "${g}goldenAgePk/queryTeamPkData.json" to { r ->
            settle()
            val t = s.get("gdTeams", r.long("teamId"), "战队"); val other = s.find("gdTeams", "id", t.l("opponentId"))
            // the app reads 0 win, 1 loss, 2 draw (-1: no settled round)
            val last = s.t("gdRounds").lastOrNull { it.l("teamId") == t.l("id") }
            val result = when { t.i("status") < 4 || last == null -> -1; last.b("draw") -> 2; last.b("victory") -> 0; else -> 1 }
            obj("list" to listOfNotNull(t, other).map { pkTeam(it, r.mid) }, "pkAmount" to "%.2f".format(t.l("bonus") / 100.0), "pkResult" to result,
                "pkStartTime" to t.l("pkStartTime"), "pkEndTime" to t.l("pkEndTime"), "pkRound" to t["rounds"], "teamStatus" to t.l("status"),
                "nextTrailerAmount" to "%.2f".format(t.l("bonus") / 100.0), "nextTrailerTime" to t.l("pkEndTime") + day)
        },
        "${g}goldenAgeTeam/getTopTeam.json" to { r -> settle(); obj("topTeam" to s.t("gdTeams").sortedByDescending { it.l("points") }.take(10).map { pkTeam(it, r.mid) }) },
        "${g}goldenAgeTask/findTask.json" to { r -> tasks(r) },
        "${g}goldenAgeTask/completeTask.json" to { r ->
            val t = myTeam(r); val task = s.get("gdTasks", r.long("taskId"), "任务")
            if (task["enable"] == false) fail("CE-409", "任务未开放")
            if (done(r.mid, task.l("id")) >= task.l("limitNum")) fail("CE-409", "今日任务次数已用完")
            s.add("gdDone", obj("mid" to r.mid, "taskId" to task["id"], "score" to task.l("score")))
            t["points"] = t.l("points") + task.l("score"); tasks(r)
        },
        "${g}goldenAgePkSettlement/findPkSettlement.json" to { r ->
            settle(); val t = myTeam(r); val rank = s.t("gdTeams").sortedByDescending { it.l("reward") }.indexOf(t) + 1
            val rounds = s.t("gdRounds").filter { it.l("teamId") == t.l("id") }
            obj("ranking" to "$rank", "allBonus" to rounds.sumOf { it.l("bonus") }, "list" to rounds)
        },
    )
}

/** Joins a member to a golden-age team (no app endpoint joins: members join through a shared link). */
internal fun joinTeam(s: Store, teamId: Long, mid: Long) {
    val t = s.get("gdTeams", teamId, "战队"); val size = maxOf(1L, s.one.getValue("config").l("gdTeamSize"))
    if (s.t("gdTeams").any { mid in it.nums("members") }) fail("CE-409", "已加入战队")
    if (t.i("status") > 1 || t.nums("members").size >= size) fail("CE-409", "战队已满")
    @Suppress("UNCHECKED_CAST") (t["members"] as MutableList<Any?>).add(mid)
    if (t.nums("members").size >= size) t["status"] = 1L
}
