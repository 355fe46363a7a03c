package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: the home screen's data (the user's one-card systems, banners, allowed functions,
 * operator settings), crash reports, the web pages under /ElnevoCloud/mobile and the banner images.
 */
final class Home {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/card/getSysList", c -> {
            JsonObject user = c.userOrNull(); // asked on every home resume, logged in or not
            List<JsonObject> cards = user == null ? new ArrayList<>() : c.state.cardsOf(user);
            if (cards.isEmpty()) {
                return null; // no system: the app turns to the invite codes
            }
            List<JsonObject> rows = new ArrayList<>();
            cards.forEach(card -> rows.add(pick(card, "base_per_id", "card_num", "card_type", "code", "company_name",
                    "op_member_id", "operate_id", "pk_global_id", "status", "open_time", "endTime", "virtual_id", "fk_company_id")));
            return list(rows);
        });
        server.api(api + "/ad/list", c -> {
            c.user();
            JsonObject op = c.state.operator(c.p("sys_id"));
            List<JsonObject> rows = new ArrayList<>();
            if (op != null) {
                List<JsonObject> banners = objects(op, "banners");
                for (int k = 0; k < banners.size(); k++) {
                    rows.add(obj("title", s(banners.get(k), "title"), "url", c.base() + s(banners.get(k), "url"),
                            "picPath", c.base() + "/ElnevoCloud/img/banner/" + s(op, "operate_id") + "-" + k + ".png"));
                }
            }
            return list(rows);
        });
        server.api(api + "/function/list", c -> {
            JsonObject user = c.user();
            String opId = c.p("operatorId");
            List<JsonObject> rows = new ArrayList<>();
            if (first(c.state.cardsOf(user), card -> s(card, "operate_id").equals(opId)) != null) {
                for (JsonElement code : c.state.operator(opId).getAsJsonArray("functions")) {
                    rows.add(obj("functionCode", code.getAsString()));
                }
            }
            return list(rows);
        });
        server.api(api + "/card/getYktSetting", c -> {
            c.user();
            return operator(c.state, c.any("operatorId", "operateId", "sys_id")).get("setting");
        });
        server.api(api + "/opinions/uploadLog", c -> {
            c.state.crashReports.add(obj("time", now(), "params", c.params, "files", c.files.keySet()));
            return null;
        });
        server.api("/ElnevoCloud/img/banner/*", c -> {
            String[] name = c.name().replace(".png", "").split("-"); // <operate_id>-<index>.png
            int k = Integer.parseInt(name[1]);
            JsonObject banner = objects(operator(c.state, name[0]), "banners").get(k);
            return StandInServer.png(s(banner, "title"), new Color(40 + 70 * k, 120, 160 - 40 * k), 360, 140);
        });
        server.api("/ElnevoCloud/mobile/other/aboutPike", c -> page("关于我们",
                "<p>社区一卡通 App：门禁、访客、停车、一卡通与支付。</p><p>服务器：本地替身服务器 " + c.base() + "</p>"));
        server.api("/ElnevoCloud/mobile/other/toHelp", c -> page("帮助中心",
                "<p>登录后在首页选择功能；没有一卡通系统时，请使用物业发给您手机号的邀请码加入。</p>"
                        + "<p>忘记密码：在登录页点“忘记密码”，通过短信验证码重设。</p>"));
        server.api("/ElnevoCloud/mobile/search/searchIndex", c -> {
            JsonObject op = c.state.operator(c.query.get("operatorId"));
            JsonObject user = c.session(false) == null ? null : c.state.userById(c.session(false).memberId);
            if (op == null || user == null) {
                return page("查询", "<p>请先登录并选择一卡通系统。</p><a href=\"/ElnevoCloud/mobile/toIndex\">返回</a>");
            }
            JsonObject card = first(c.state.cardsOf(user), x -> s(x, "operate_id").equals(s(op, "operate_id")));
            StringBuilder body = new StringBuilder("<p>卡号：" + s(card, "card_num") + "</p><ul>");
            for (JsonObject w : all(c.state.wallets, w -> s(w, "card").equals(s(card, "pk_global_id")))) {
                body.append("<li>").append(s(w, "name")).append("：").append(String.format("%.2f", d(w, "balance"))).append("元</li>");
            }
            return page(s(op, "company_name"), body + "</ul><a href=\"/ElnevoCloud/mobile/toIndex\">返回</a>");
        });
    }

    static JsonObject operator(State state, String operateId) {
        JsonObject op = state.operator(operateId);
        if (op == null) {
            throw new StandInServer.Fail("未找到一卡通系统");
        }
        return op;
    }

    static StandInServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
