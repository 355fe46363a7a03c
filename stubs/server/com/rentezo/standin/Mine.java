package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.awt.Color;

/**
 * Stand-in for the app's backend: the "mine" tab's data (profile, avatar, regions, push settings, feedback) and the
 * pass code that the pass QR screen shows.
 */
final class Mine {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/user/getBasicInfo", c -> {
            JsonObject user = c.user();
            JsonObject info = pick(user, "nickName", "userSign", "areaName", "gender");
            // a user without an avatar gets the default one
            info.addProperty("headPic", c.base() + (user.has("headPic") ? s(user, "headPic") : "/ElnevoCloud/img/head/default.png"));
            return obj("member_info", info, "address", pick(user, "address"));
        });
        // the app calls this path with a doubled /user
        server.api(api + "/user/user/changeBaseInfo", c -> {
            JsonObject user = c.user();
            if (c.params.has("gender")) {
                user.addProperty("gender", c.i("gender", 0) == 1 ? 1 : 0);
            } else if (c.params.has("nickName")) {
                user.addProperty("nickName", c.need("nickName", "昵称不能为空"));
            } else if (c.params.has("sign")) {
                user.addProperty("userSign", c.p("sign").trim());
            } else if (c.params.has("area")) {
                int area = c.i("area", 0);
                JsonObject a = first(c.state.areas, x -> i(x, "areaId") == area);
                if (a == null) {
                    throw new StandInServer.Fail("地区不存在");
                }
                user.addProperty("area", area);
                user.addProperty("areaName", s(a, "localName"));
            } else {
                throw new StandInServer.Fail("没有要修改的资料");
            }
            c.msg = "修改成功";
            return null;
        });
        server.api(api + "/user/updateAddress", c -> {
            c.user().addProperty("address", c.need("address", "地址不能为空"));
            c.msg = "修改成功";
            return null;
        });
        server.api(api + "/user/updateHeadPic", c -> {
            JsonObject user = c.user();
            byte[] pic = c.files.get("headPic");
            if (pic == null || pic.length == 0) {
                throw new StandInServer.Fail("请选择头像图片");
            }
            String name = s(user, "member_id") + "-" + c.state.id("") + ".png";
            c.state.headPics.put(name, pic);
            user.addProperty("headPic", "/ElnevoCloud/img/head/" + name);
            return null;
        });
        server.api("/ElnevoCloud/img/head/*", c -> {
            byte[] pic = c.state.headPics.get(c.name());
            if (pic == null && c.name().equals("default.png")) {
                return StandInServer.png("头像", new Color(120, 144, 156), 150, 150);
            }
            if (pic == null) {
                throw new StandInServer.Fail("图片不存在");
            }
            return new StandInServer.Raw(pic.length > 1 && pic[0] == (byte) 0xFF ? "image/jpeg" : "image/png", pic);
        });
        server.api(api + "/area/getAreaList", c -> {
            c.user();
            int parent = c.i("parentId", 0);
            return list(all(c.state.areas, a -> i(a, "parentId") == parent));
        });
        server.api(api + "/user/setting/getSetting", c -> {
            JsonObject user = c.user();
            JsonObject settings = user.getAsJsonObject("settings").deepCopy();
            settings.addProperty("screen_secret", s(user, "secret"));
            return settings;
        });
        server.api(api + "/user/setting/setPush", c -> {
            JsonObject settings = c.user().getAsJsonObject("settings");
            String type = c.p("type");
            if (!settings.has(type)) {
                throw new StandInServer.Fail("推送类型不存在");
            }
            int on = c.i("is_on", 0) == 1 ? 1 : 0;
            settings.addProperty(type, on);
            c.msg = on == 1 ? "已开启" : "已关闭";
            return null;
        });
        server.api(api + "/opinions/submitOpinions", c -> {
            JsonObject user = c.user();
            c.state.feedback.add(obj("member_id", s(user, "member_id"), "suggest", c.need("suggest", "请输入您的意见"),
                    "operatorId", c.p("operatorId"), "time", now()));
            c.msg = "感谢您的反馈";
            return null;
        });
        server.api(api + "/card/getPassCard", c -> {
            JsonObject card = c.state.card(c.user(), c.any("operate_id", "operatorId"));
            if (i(card, "status") != 0) {
                throw new StandInServer.Fail("一卡通已挂失或注销");
            }
            // a one-use pass for this card, good for the minute it is refreshed in and the next
            String content = "PK" + s(card, "card_num") + String.format("%08d", c.state.random.nextInt(100000000));
            c.state.passes.add(obj("content", content, "card", s(card, "pk_global_id"), "expires", now() + 120_000));
            return obj("content", content);
        });
    }
}
