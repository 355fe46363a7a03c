package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's backend: the user's messages, listed by page with the type and date filters, marked read
 * and deleted. The other areas create them (a visitor added, a door opened, a payment settled).
 */
final class Messages {

    /** The list filter's groups ("0" door … "6" fees) over messageType; "-1" is every type outside them. */
    private static final int[][] GROUPS = {{20, 21}, {6, 7, 8, 9, 10, 11}, {13, 14, 15}, {1, 2, 3, 4, 5}, {12}, {}, {16, 17, 18}};

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api/message";
        server.api(api + "/getMsgList", c -> {
            String member = s(c.user(), "member_id");
            String type = c.p("type");
            long from = parse(c.p("start_date"), Long.MIN_VALUE);
            long to = parse(c.p("end_date"), Long.MAX_VALUE);
            List<JsonObject> rows = all(c.state.messages, m -> s(m, "memberId").equals(member) && inGroup(type, i(m, "messageType"))
                    && l(m, "createTime") >= from && l(m, "createTime") <= to);
            rows.sort(Comparator.comparingLong((JsonObject m) -> l(m, "createTime")).reversed());
            return list(page(rows, c.i("row_index", 0), c.i("page_size", 10)));
        });
        server.api(api + "/readMsg", c -> {
            for (JsonObject m : mine(c)) {
                m.addProperty("readStatus", 1);
                m.addProperty("lastUpdateTime", now());
            }
            c.msg = "已标为已读";
            return null;
        });
        server.api(api + "/delMsg", c -> {
            c.state.messages.removeAll(mine(c));
            c.msg = "删除成功";
            return null;
        });
    }

    private static boolean inGroup(String type, int messageType) {
        if (type.isEmpty()) {
            return true;
        }
        int group = Integer.parseInt(type);
        if (group >= 0) {
            return Arrays.stream(GROUPS[group]).anyMatch(t -> t == messageType);
        }
        return Arrays.stream(GROUPS).flatMapToInt(Arrays::stream).noneMatch(t -> t == messageType);
    }

    /** The user's messages named by record_id ("id1,id2,…"). */
    private static List<JsonObject> mine(StandInServer.Call c) {
        String member = s(c.user(), "member_id");
        Set<String> ids = new HashSet<>(Arrays.asList(c.need("record_id", "请先选择消息").split(",")));
        List<JsonObject> found = all(c.state.messages, m -> s(m, "memberId").equals(member) && ids.contains(s(m, "pkGlobalId")));
        if (found.isEmpty()) {
            throw new StandInServer.Fail("消息不存在");
        }
        return found;
    }
}
