package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend: the account endpoints (captcha, SMS codes, register, login, logout, password,
 * email, bound phone), the version check and the update's file.
 */
final class Account {

    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api("/PeakeCloud/api/v2/code/getCaptcha", c -> {
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < 4; k++) {
                text.append(CAPTCHA_LETTERS.charAt(c.state.random.nextInt(CAPTCHA_LETTERS.length())));
            }
            c.session(true).captcha = text.toString();
            c.state.lastCaptcha = text.toString();
            return StandInServer.png(text.toString(), new Color(40, 70, 140), 120, 44);
        });
        server.api("/ElnevoCloud/code/getCode", c -> {
            StandInServer.Session session = c.session(true);
            boolean right = session.captcha != null && session.captcha.equalsIgnoreCase(c.p("captcha").trim());
            session.captcha = null; // one try per picture
            if (!right) {
                throw new StandInServer.Fail("图形验证码错误");
            }
            String phone = c.p("phone");
            int useage = c.i("useage", 0);
            if (!phone.matches("1\\d{10}")) {
                throw new StandInServer.Fail("手机号码格式不正确");
            }
            boolean known = c.state.userByPhone(phone) != null;
            if ((useage == REGISTER || useage == CHANGE_PHONE) && known) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            if ((useage == LOGIN_PWD || useage == EMAIL) && !known) {
                throw new StandInServer.Fail("该手机号未注册");
            }
            c.state.sendCode(phone, useage);
            return null;
        });
        server.api(api + "/code/getCodeWithOutPhone", c -> {
            c.state.sendCode(s(c.user(), "phone"), c.i("useage", 0));
            return null;
        });
        server.api(api + "/code/verifyCode", c -> {
            int useage = c.i("useage", 0);
            c.state.checkCode(s(c.user(), "phone"), useage, c.p("code"));
            c.session(false).authChecked |= useage == AUTH;
            return null;
        });
        server.api(api + "/user/register", c -> {
            String phone = c.need("phone", "请输入手机号");
            String nick = c.need("nick_name", "请输入昵称");
            String password = c.need("password", "请输入密码");
            if (c.state.userByPhone(phone) != null) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            String inviteCode = c.p("code").trim();
            JsonObject invite = inviteCode.isEmpty() ? null
                    : first(c.state.invites, i -> s(i, "code").equalsIgnoreCase(inviteCode) && s(i, "phone").equals(phone) && !i.has("used"));
            if (!inviteCode.isEmpty() && invite == null) {
                throw new StandInServer.Fail("邀请码无效");
            }
            c.state.checkCode(phone, REGISTER, c.p("verify_code"));
            JsonObject user = c.state.newUser(phone, password, nick, c.p("email"));
            if (invite != null) {
                Auth.use(c.state, user, invite);
            }
            c.msg = "注册成功";
            return null;
        });
        server.api(api + "/user/login", c -> {
            JsonObject user = c.state.userByPhone(c.p("phone"));
            if (user == null || !samePassword(user, c.p("password"))) {
                throw new StandInServer.Fail("账号或密码错误");
            }
            c.login(user);
            JsonArray codeList = new JsonArray();
            Auth.pending(c.state, user).forEach(codeList::add);
            String phone = s(user, "phone");
            c.msg = "登录成功";
            return obj("login_date", now(), "member_id", s(user, "member_id"), "session_id", c.setCookie,
                    "time_out", StandInServer.TIME_OUT_SECONDS, "virtual_id", s(user, "virtual_id"),
                    // shown masked, as ChangeAccountActivity compares it with the masked old phone
                    "phone", phone.substring(0, 3) + "****" + phone.substring(7), "codeList", codeList);
        });
        server.api(api + "/user/logout", c -> {
            c.logout();
            return null;
        });
        server.api(api + "/user/changePwd", c -> {
            JsonObject user = c.state.userByPhone(c.p("phone"));
            if (user == null) {
                throw new StandInServer.Fail("该手机号未注册");
            }
            String password = c.need("password", "请输入新密码");
            c.state.checkCode(c.p("phone"), LOGIN_PWD, c.p("code"));
            user.addProperty("password", password);
            user.remove("seeded");
            c.msg = "密码修改成功";
            return null;
        });
        server.api(api + "/user/changeEmail", c -> {
            JsonObject user = c.user();
            String email = c.need("email", "请输入邮箱");
            if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new StandInServer.Fail("邮箱格式不正确");
            }
            c.state.checkCode(s(user, "phone"), EMAIL, c.p("code"));
            user.addProperty("email", email);
            c.msg = "邮箱修改成功";
            return null;
        });
        server.api(api + "/user/changePhoneByInfo", c -> {
            JsonObject user = c.user();
            String phone = c.need("phone", "请输入新手机号");
            if (!c.p("old_phone").equals(s(user, "phone"))) {
                throw new StandInServer.Fail("原手机号不正确");
            }
            if (!samePassword(user, c.p("password"))) {
                throw new StandInServer.Fail("登录密码错误");
            }
            JsonObject answer = first(Auth.answers(user), a -> s(a, "pkGlobalId").equals(c.p("record_id")));
            if (answer == null || !s(answer, "answer").equals(c.p("answer").trim())) {
                throw new StandInServer.Fail("安全问题答案错误");
            }
            if (c.state.userByPhone(phone) != null) {
                throw new StandInServer.Fail("该手机号已注册");
            }
            c.state.checkCode(phone, CHANGE_PHONE, c.p("code"));
            user.addProperty("phone", phone);
            c.msg = "手机号变更成功";
            return null;
        });
        server.api(api + "/version/getVersion", c -> {
            JsonObject version = c.state.version.deepCopy();
            version.addProperty("file_url", c.base() + s(version, "file_url"));
            return version;
        });
        // The update's file that getVersion names: a small body of the stand-in's own, typed as an apk.
        server.api("/ElnevoCloud/download/*", c -> new StandInServer.Raw("application/vnd.android.package-archive",
                ("stand-in update " + s(c.state.version, "ver_code")).getBytes(StandardCharsets.UTF_8)));
    }

    /** Passwords arrive as MD5 hex and are kept as received; seeded hashes compare without case. */
    static boolean samePassword(JsonObject user, String md5) {
        String stored = s(user, "password");
        return user.has("seeded") ? stored.equalsIgnoreCase(md5) : stored.equals(md5);
    }
}
