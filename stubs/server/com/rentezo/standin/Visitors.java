/*
 * Registers the same visit handlers under two path prefixes, all reading and changing
 * State.visits. addVisit and changeVisit both go through fill, which checks the form and puts the
 * visit back to check_status 3 and modifiable 1; changeVisit and check refuse a visit already at
 * status 1 or 2. check accepts only status 1 or 2, and on 1 it names the requested groups or, when
 * none match, the operator's default groups. getVisitList pages the caller's visits for one
 * operator newest first, marks status 1 once end_date has passed, and sets has_more when offset
 * plus size is below the total. Only the owner can change, delete or remind, while any member of
 * the visit's operator can view or review it.
 */
package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: visitor appointments, under both /visit/ (old) and /visitor/ (new) as the app
 * calls them. A new visit waits for review (check_status 3); approved (1) it gets its door groups and a QR code,
 * rejected it is 2. Adding one messages the inviter; a reminder is "sent" to the visitor's phone via the log.
 */
final class Visitors {

    static void register(StandInServer server) {
        for (String api : new String[]{"/ElnevoCloud/api/visit", "/ElnevoCloud/api/visitor"}) {
            server.api(api + "/getVisitList", c -> {
                JsonObject user = c.user();
                JsonObject op = Home.operator(c.state, c.p("sys_id"));
                List<JsonObject> visits = all(c.state.visits, v -> s(v, "member_id").equals(s(user, "member_id"))
                        && s(v, "operate_id").equals(s(op, "operate_id")));
                visits.sort(Comparator.comparingLong((JsonObject v) -> l(v, "created")).reversed());
                int offset = c.i("row_index", 0);
                int size = c.i("page_size", 10);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject v : page(visits, offset, size)) {
                    JsonObject row = pick(v, "record_id", "card_id", "inviter", "visitor", "check_status", "modifiable");
                    row.addProperty("date", s(v, "start_date"));
                    row.addProperty("endTime", s(v, "end_date"));
                    row.addProperty("status", parse(s(v, "end_date"), 0) < now() ? 1 : 0);
                    rows.add(row);
                }
                JsonObject data = list(rows);
                data.addProperty("faceList", i(op.getAsJsonObject("setting"), "UseFaceVisitor"));
                data.addProperty("row_index", offset + rows.size());
                data.addProperty("has_more", offset + size < visits.size() ? 1 : 0);
                data.addProperty("sys_id", s(op, "operate_id"));
                return data;
            });
            server.api(api + "/addVisit", c -> {
                JsonObject user = c.user();
                JsonObject card = c.state.card(user, c.p("sys_id"));
                JsonObject visit = obj("record_id", c.state.id("visit"), "member_id", s(user, "member_id"),
                        "operate_id", c.p("sys_id"), "card_id", s(card, "pk_global_id"), "inviter", s(user, "nickName"),
                        "inviter_phone", s(user, "phone"), "created", now());
                fill(c, visit);
                c.state.visits.add(visit);
                c.state.message(user, 4, "访客预约", obj("message", obj("visiter", s(visit, "visitor"), "visitor", s(visit, "visitor"),
                        "date", time(now()), "idcard_no", s(visit, "idcard_no"), "inviter", s(user, "nickName"),
                        "inviter_phone", s(user, "phone"), "phone", s(visit, "phone"), "start_date", s(visit, "start_date"),
                        "end_date", s(visit, "end_date"), "reason", s(visit, "reason"),
                        "sys_name", s(c.state.operator(c.p("sys_id")), "company_name"))));
                c.msg = "预约成功";
                return null;
            });
            server.api(api + "/changeVisit", c -> {
                JsonObject visit = c.state.own(c.state.visits, "record_id", c.p("record_id"), c.user(), "member_id");
                if (i(visit, "check_status") == 1 || i(visit, "check_status") == 2 || i(visit, "modifiable") == 0) {
                    throw new StandInServer.Fail("该预约已审核,不能修改");
                }
                fill(c, visit);
                return null;
            });
            server.api(api + "/getVisitDetail", c -> {
                JsonObject visit = visit(c);
                return pick(visit, "record_id", "visitor", "phone", "card_type", "idcard_no", "start_date", "end_date", "reason",
                        "check_status", "permissionGroup", "qrcode_data", "inviter", "headPic");
            });
            server.api(api + "/delVisit", c -> {
                c.state.visits.remove(c.state.own(c.state.visits, "record_id", c.p("record_id"), c.user(), "member_id"));
                c.msg = "删除成功";
                return null;
            });
            server.api(api + "/check", c -> {
                JsonObject visit = visit(c);
                int status = c.i("check_status", 0);
                if (i(visit, "check_status") == 1 || i(visit, "check_status") == 2 || status != 1 && status != 2) {
                    throw new StandInServer.Fail("该预约已审核");
                }
                if (status == 1) {
                    JsonObject op = c.state.operator(s(visit, "operate_id"));
                    List<String> ids = Arrays.asList(c.p("authgroupids").split(","));
                    List<JsonObject> groups = all(objects(op, "groups"), g -> ids.contains(s(g, "groupId")));
                    if (groups.isEmpty()) {
                        groups = all(objects(op, "groups"), g -> s(g, "isDefault").equals("1"));
                    }
                    StringBuilder names = new StringBuilder();
                    groups.forEach(g -> names.append(names.length() == 0 ? "" : ",").append(s(g, "groupName")));
                    visit.addProperty("permissionGroup", names.toString());
                    visit.addProperty("qrcode_data", String.valueOf(10000000 + c.state.random.nextInt(90000000)));
                }
                visit.addProperty("check_status", status);
                visit.addProperty("modifiable", 0);
                c.msg = "操作成功";
                return null;
            });
        }
        server.api("/ElnevoCloud/api/visit/getPermissionGroup", c -> {
            c.user();
            return obj("resultList", objects(Home.operator(c.state, c.any("operateId", "sys_id")), "groups"));
        });
        server.api("/ElnevoCloud/api/visitor/reRemindVisitor", c -> {
            JsonObject visit = c.state.own(c.state.visits, "record_id", c.p("record_id"), c.user(), "member_id");
            if (i(visit, "check_status") != 1 || parse(s(visit, "end_date"), 0) < now()) {
                throw new StandInServer.Fail("该预约未通过审核或已过期");
            }
            System.out.println("SMS to " + s(visit, "phone") + ": " + s(visit, "inviter") + "邀请您来访,通行码 "
                    + s(visit, "qrcode_data") + ",有效期至 " + s(visit, "end_date"));
            c.msg = "发送成功";
            return null;
        });
    }

    /** A visit of an operator the user belongs to (the inviter and the reviewers see it). */
    private static JsonObject visit(StandInServer.Call c) {
        JsonObject user = c.user();
        JsonObject visit = first(c.state.visits, v -> s(v, "record_id").equals(c.p("record_id")));
        if (visit == null) {
            throw new StandInServer.Fail("记录不存在");
        }
        c.state.card(user, s(visit, "operate_id"));
        return visit;
    }

    /** Checks the form and writes it into the visit, which then waits for review. */
    private static void fill(StandInServer.Call c, JsonObject visit) {
        String incomplete = "请输入完整信息";
        String name = c.need("name", incomplete);
        String phone = c.need("phone", incomplete);
        String idcard = c.need("idcard_no", incomplete);
        String reason = c.need("reason", incomplete);
        if (!phone.matches("1\\d{10}")) {
            throw new StandInServer.Fail("请输入正确的手机号码");
        }
        long start = parse(c.p("start_date"), -1);
        long end = parse(c.p("end_date"), -1);
        if (start < 0 || end < start) {
            throw new StandInServer.Fail("来访时间不符");
        }
        if (end < now()) {
            throw new StandInServer.Fail("结束时间已过");
        }
        JsonObject form = obj("visitor", name, "phone", phone, "card_type", Math.max(1, c.i("card_type", 1)), "idcard_no", idcard,
                "reason", reason, "start_date", time(start), "end_date", time(end), "check_status", 3, "modifiable", 1,
                "permissionGroup", "", "qrcode_data", "");
        form.entrySet().forEach(e -> visit.add(e.getKey(), e.getValue()));
        if (!c.p("headPic").isEmpty()) {
            visit.addProperty("headPic", c.p("headPic"));
        }
    }
}
