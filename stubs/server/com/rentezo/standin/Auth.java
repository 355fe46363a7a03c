package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: security questions (the bank of three lists, a user's answers, checking them)
 * and invite codes that join a user to an operator's one-card system.
 */
final class Auth {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/user/auth/getSystemAuth", c -> {
            c.user();
            return c.state.questions;
        });
        server.api(api + "/user/auth/getSelfAuth", c -> {
            List<JsonObject> rows = new ArrayList<>();
            answers(c.user()).forEach(a -> rows.add(pick(a, "authId", "pkGlobalId", "question")));
            return list(rows);
        });
        server.api(api + "/user/auth/setAuthInfo", c -> {
            JsonObject user = c.user();
            if (user.getAsJsonArray("auth").size() > 0 && !c.session(false).authChecked) {
                throw new StandInServer.Fail("请先验证原认证信息");
            }
            JsonArray auth = new JsonArray();
            for (int k = 1; k <= 3; k++) {
                String id = c.p("record_id" + k);
                JsonObject q = first(objects(c.state.questions, "qList" + k), x -> s(x, "pkGlobalId").equals(id));
                if (q == null) {
                    throw new StandInServer.Fail("请选择问题并设置答案");
                }
                auth.add(obj("authId", c.state.id("auth"), "pkGlobalId", id, "question", s(q, "question"),
                        "answer", c.need("answer" + k, "请回答每个问题")));
            }
            user.add("auth", auth);
            c.session(false).authChecked = false;
            return null;
        });
        server.api(api + "/user/auth/verify", c -> {
            List<JsonObject> answers = answers(c.user());
            if (answers.isEmpty()) {
                throw new StandInServer.Fail("您尚未设置认证信息");
            }
            for (int k = 1; k <= 3; k++) {
                String id = c.p("record_id" + k);
                String answer = c.p("answer" + k).trim();
                if (first(answers, a -> s(a, "pkGlobalId").equals(id) && s(a, "answer").equals(answer)) == null) {
                    throw new StandInServer.Fail("认证信息有误");
                }
            }
            c.session(false).authChecked = true;
            return null;
        });
        server.api(api + "/user/getInviteCodeList", c -> {
            JsonObject user = c.userOrNull(); // asked on every home resume, logged in or not
            return list(user == null ? new ArrayList<>() : pending(c.state, user));
        });
        server.api(api + "/invitecode/useCode", c -> {
            JsonObject user = c.user();
            JsonObject invite = first(pending(c.state, user), i -> s(i, "pkGlobalId").equals(c.p("codeId")));
            if (invite == null) {
                throw new StandInServer.Fail("邀请码无效或已使用");
            }
            use(c.state, user, first(c.state.invites, i -> s(i, "pkGlobalId").equals(c.p("codeId"))));
            return null;
        });
    }

    static List<JsonObject> answers(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("auth")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The unused invite codes addressed to the user's phone, as the app's CodeList reads them. */
    static List<JsonObject> pending(State state, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : all(state.invites, i -> s(i, "phone").equals(s(user, "phone")) && !i.has("used"))) {
            rows.add(pick(i, "code", "compShardingId", "opCompName", "pkGlobalId", "shardingId"));
        }
        return rows;
    }

    /** Uses an invite: the user joins its operator. */
    static void use(State state, JsonObject user, JsonObject invite) {
        invite.addProperty("used", s(user, "member_id"));
        state.join(user, state.operator(s(invite, "operate_id")), "");
    }
}
