package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: doors. An operator's doors (seed) are open to all its members or granted one by
 * one; a member applies for the others; a granted door opens remotely within its daily hours and the opening is
 * recorded and messaged. Also the door operate password.
 */
final class Doors {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/entry/getMyEntryList", c -> {
            JsonObject user = c.user();
            JsonObject op = Home.operator(c.state, c.any("sys_id", "operatorId"));
            JsonObject card = c.state.card(user, s(op, "operate_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject door : search(c, op)) {
                if (status(c.state, user, door) == 2) {
                    JsonObject row = pick(door, "entry_no", "DoorName", "DoorMemo", "building", "entry_type", "long_distance",
                            "time_start", "time_end");
                    for (String key : new String[]{"pk_global_id", "door_id", "doorId", "record_id"}) {
                        row.addProperty(key, s(door, "doorId"));
                    }
                    row.addProperty("sys_id", s(op, "operate_id"));
                    row.addProperty("sys_name", s(op, "company_name"));
                    row.addProperty("useful_start", format(l(card, "open_time"), "yyyy-MM-dd"));
                    row.addProperty("useful_end", format(l(card, "endTime"), "yyyy-MM-dd"));
                    rows.add(row);
                }
            }
            return list(page(rows, c.i("row_index", 0), c.i("page_size", 10)));
        });
        server.api(api + "/entry/getSystemEntryList", c -> {
            JsonObject user = c.user();
            JsonObject op = Home.operator(c.state, c.any("sys_id", "operatorId"));
            c.state.card(user, s(op, "operate_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject door : search(c, op)) {
                rows.add(obj("doorId", s(door, "doorId"), "name", s(door, "DoorName"), "address", s(door, "building"),
                        "code", s(door, "code"), "type", s(door, "entry_type"), "opCompId", s(op, "operate_id"),
                        "dataStatus", status(c.state, user, door)));
            }
            return list(page(rows, c.i("row_index", 0), 10));
        });
        server.api(api + "/entry/applyOpen", c -> {
            JsonObject user = c.user();
            JsonObject op = Home.operator(c.state, c.any("sys_id", "operatorId"));
            c.state.card(user, s(op, "operate_id"));
            int applied = 0;
            if (c.params.get("list") != null && c.params.get("list").isJsonArray()) {
                for (JsonElement e : c.params.getAsJsonArray("list")) {
                    JsonObject door = door(op, s(e.getAsJsonObject(), "doorId"));
                    if (door != null && status(c.state, user, door) == 0) {
                        c.state.applications.add(obj("pk_global_id", c.state.id("app"), "member_id", s(user, "member_id"),
                                "operate_id", s(op, "operate_id"), "doorId", s(door, "doorId"), "reason", c.p("reason"),
                                "dataStatus", 1, "time", now()));
                        applied++;
                    }
                }
            }
            if (applied == 0) {
                throw new StandInServer.Fail("请选择要开通的门禁!");
            }
            return null;
        });
        server.api(api + "/entry/open", c -> {
            JsonObject user = c.user();
            JsonObject op = Home.operator(c.state, c.any("sys_id", "operatorId"));
            JsonObject card = c.state.card(user, s(op, "operate_id"));
            JsonObject door = door(op, c.p("record_id"));
            if (door == null || status(c.state, user, door) != 2) {
                throw new StandInServer.Fail("失败,您没有该门禁的权限");
            }
            if (i(card, "status") != 0) {
                throw new StandInServer.Fail("失败,一卡通已挂失或注销");
            }
            if (!op.getAsJsonObject("setting").getAsJsonObject("operatorConfig").get("enableRemoteOpenDoor").getAsBoolean()
                    || i(door, "long_distance") == 1) {
                throw new StandInServer.Fail("失败,该门禁不支持远程开门");
            }
            String hhmm = format(now(), "HH:mm");
            if (hhmm.compareTo(s(door, "time_start")) < 0 || hhmm.compareTo(s(door, "time_end")) > 0) {
                throw new StandInServer.Fail("失败,不在开门时段" + s(door, "time_start") + "-" + s(door, "time_end"));
            }
            c.state.openings.add(obj("member_id", s(user, "member_id"), "doorId", s(door, "doorId"), "time", now()));
            c.state.message(user, 20, "门禁消息", obj("message", obj("date", time(now()), "building", s(door, "building"),
                    "charge_name", s(op, "company_name"), "entry_type", 0, "entry_no", s(door, "entry_no"), "is_in", 1,
                    "sys_name", s(op, "company_name"), "other_msg", "远程开门", "card_id", s(card, "card_num"),
                    "person_name", s(user, "nickName"), "group_name", s(door, "DoorName"), "isopen", 0x10)));
            return null;
        });
        server.api(api + "/user/setting/changeSecPwd", c -> {
            c.user().addProperty("secret", c.p("secret"));
            return null;
        });
        server.api(api + "/entry/resetSecret", c -> {
            JsonObject user = c.user();
            c.state.checkCode(s(user, "phone"), c.i("useage", DOOR_SECRET), c.p("code"));
            user.addProperty("secret", "");
            c.msg = "操作密码已重置";
            return null;
        });
    }

    /** The operator's doors whose name and memo contain the searched texts. */
    private static List<JsonObject> search(StandInServer.Call c, JsonObject op) {
        return all(objects(op, "doors"), d -> s(d, "DoorName").contains(c.p("DoorName")) && s(d, "DoorMemo").contains(c.p("DoorMemo")));
    }

    private static JsonObject door(JsonObject op, String doorId) {
        return first(objects(op, "doors"), d -> s(d, "doorId").equals(doorId));
    }

    /** 2 granted (or open to every member), 1 applied for, 0 neither. */
    static int status(State state, JsonObject user, JsonObject door) {
        String member = s(user, "member_id");
        if (door.has("open") && door.get("open").getAsBoolean()
                || first(state.grants, g -> s(g, "member_id").equals(member) && s(g, "doorId").equals(s(door, "doorId"))) != null) {
            return 2;
        }
        return first(state.applications, a -> s(a, "member_id").equals(member) && s(a, "doorId").equals(s(door, "doorId"))) != null ? 1 : 0;
    }
}
