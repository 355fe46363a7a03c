package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: the user's bank cards. The first card is the default (isdefalut 0, the others 1);
 * deleting the default makes the oldest remaining card the default.
 */
final class BankCards {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api/bankCard";
        server.api(api + "/getBankCardList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            mine(c.state, c.user()).forEach(b -> rows.add(pick(b, "pkGlobalId", "accountNum", "accountName", "bankName", "isdefalut",
                    "createTime", "memberId")));
            return list(rows);
        });
        server.api(api + "/addBankCard", c -> {
            JsonObject user = c.user();
            JsonObject card = obj("pkGlobalId", c.state.id("bank"), "memberId", s(user, "member_id"), "createTime", now(),
                    "isdefalut", mine(c.state, user).isEmpty() ? 0 : 1);
            fill(c, user, card);
            c.state.bankCards.add(card);
            c.msg = "添加成功";
            return null;
        });
        server.api(api + "/changeBankCard", c -> {
            JsonObject user = c.user();
            fill(c, user, c.state.own(c.state.bankCards, "pkGlobalId", c.p("pk_global_id"), user, "memberId"));
            c.msg = "修改成功";
            return null;
        });
        server.api(api + "/delBankCard", c -> {
            JsonObject user = c.user();
            c.state.bankCards.remove(c.state.own(c.state.bankCards, "pkGlobalId", c.p("pk_global_id"), user, "memberId"));
            List<JsonObject> left = mine(c.state, user);
            if (!left.isEmpty() && first(left, b -> i(b, "isdefalut") == 0) == null) {
                left.get(0).addProperty("isdefalut", 0);
            }
            c.msg = "删除成功";
            return null;
        });
        server.api(api + "/defaultCard", c -> {
            JsonObject user = c.user();
            JsonObject card = c.state.own(c.state.bankCards, "pkGlobalId", c.p("pk_global_id"), user, "memberId");
            mine(c.state, user).forEach(b -> b.addProperty("isdefalut", b == card ? 0 : 1));
            c.msg = "设置成功";
            return null;
        });
    }

    private static List<JsonObject> mine(State state, JsonObject user) {
        return all(state.bankCards, b -> s(b, "memberId").equals(s(user, "member_id")));
    }

    private static void fill(StandInServer.Call c, JsonObject user, JsonObject card) {
        String number = c.need("card_no", "请输入银行卡号").replace(" ", "");
        if (!number.matches("\\d{12,19}")) {
            throw new StandInServer.Fail("银行卡号格式不正确");
        }
        if (first(mine(c.state, user), b -> b != card && s(b, "accountNum").equals(number)) != null) {
            throw new StandInServer.Fail("该银行卡已添加");
        }
        card.addProperty("accountNum", number);
        card.addProperty("accountName", c.need("name", "请输入持卡人"));
        card.addProperty("bankName", c.need("bank", "请输入开户银行"));
    }
}
