package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the app's backend: one-cards (details, loss and activation), wallets and the low-balance alert,
 * park-card contracts, and payments. Every payment is an order created unpaid; the payment apps are stand-ins that
 * never pay, and {@link StandInServer#markPaid} (the provider's notification) settles what the order pays for:
 * the parking stay, the consumption, the wallet balance or the contract.
 */
final class OneCard {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/card/getCardList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject card : c.state.cardsOf(c.user())) {
                rows.add(obj("pkGlobalId", s(card, "pk_global_id"), "cardNum", s(card, "card_num"), "cardType", i(card, "card_type"),
                        "code", s(card, "code"), "opMemberId", s(card, "op_member_id"), "openTime", l(card, "open_time"),
                        "operateId", s(card, "operate_id"), "shardingId", 1, "status", i(card, "status"), "virtualId", s(card, "virtual_id")));
            }
            return list(rows);
        });
        server.api(api + "/card/getOpCardDetail", c -> {
            JsonObject card = c.state.card(c.user(), c.any("operateId", "operatorId"));
            return obj("cardInfo", obj("PkGlobalId", s(card, "pk_global_id"), "cardNum", s(card, "card_num"),
                    "openTime", l(card, "open_time"), "cardType", i(card, "card_type"), "code", s(card, "code"), "status", i(card, "status")));
        });
        server.api(api + "/card/repMissSys", c -> setStatus(c, 0, 1, "挂失成功"));
        server.api(api + "/card/activeSys", c -> setStatus(c, 1, 0, "激活成功"));
        server.api(api + "/card/getPayType", c -> {
            c.user();
            JsonObject op = Home.operator(c.state, c.any("operatorId", "operateId"));
            List<JsonObject> rows = new ArrayList<>();
            op.getAsJsonArray("payTypes").forEach(t -> rows.add(obj("type", t.getAsInt(), "op_comp_id", s(op, "fk_company_id"), "used", 1)));
            return list(rows);
        });
        server.api(api + "/wallet/getWallet", c -> list(wallets(c, "yktWalletId", "name", "balance", "warnMoney")));
        server.api(api + "/wallet/getLackWarn", c -> list(wallets(c, "yktWalletId", "warnMoney")));
        server.api(api + "/wallet/setLackWarn", c -> {
            JsonObject user = c.user();
            double money = Double.parseDouble(c.need("money", "请输入最低余额提醒值"));
            if (money < 0) {
                throw new StandInServer.Fail("提醒值不能为负");
            }
            for (String id : c.need("walletId", "请选择钱包").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject w = c.state.own(c.state.wallets, "yktWalletId", id.trim(), user, "member_id");
                w.addProperty("warnMoney", money);
                if (d(w, "balance") < money) {
                    c.state.message(user, 22, "低余额提醒", obj("message", "您的" + s(w, "name") + "余额"
                            + String.format("%.2f", d(w, "balance")) + "元,已低于提醒值" + String.format("%.2f", money) + "元"));
                }
            }
            return null;
        });
        server.api(api + "/parking/getPayInfo", c -> {
            JsonObject user = c.user();
            // FeeHomeActivity names the stay by its record_id; SearchPlateResultActivity by the operator and the attach.
            JsonObject stay = c.p("record_id").isEmpty() ? Parking.unpaid(c.state, c.p("operatorId"), c.p("attach").replace("plate=", ""))
                    : first(c.state.stays, st -> s(st, "record_id").equals(c.p("record_id")) && l(st, "paidAt") == 0);
            if (stay == null) {
                throw new StandInServer.Fail("没有需要支付的停车费");
            }
            return order(c, user, s(stay, "operate_id"), "park", s(stay, "record_id"), Parking.fee(c.state, stay),
                    "停车缴费 " + s(stay, "plate_no"), null);
        });
        server.api(api + "/consume/getPayInfo", c -> {
            JsonObject user = c.user();
            JsonObject item = c.state.own(c.state.consumptions, "record_id", c.p("record_id"), user, "member_id");
            if (l(item, "paidAt") != 0) {
                throw new StandInServer.Fail("该消费已支付");
            }
            return order(c, user, s(item, "operate_id"), "consume", s(item, "record_id"), d(item, "price"), s(item, "machine"), null);
        });
        server.api(api + "/charge/charge", c -> {
            JsonObject user = c.user();
            JsonObject w = c.state.own(c.state.wallets, "yktWalletId", c.p("record_id"), user, "member_id");
            double price = c.d("price");
            if (price <= 0) {
                throw new StandInServer.Fail("请输入充值金额");
            }
            if (d(w, "balance") + price > 3000) {
                throw new StandInServer.Fail("充值后余额不能超过3000元");
            }
            return order(c, user, s(w, "operate_id"), "charge", s(w, "yktWalletId"), price, s(w, "name") + "充值", null);
        });
        server.api(api + "/parking/getParkCardType", c -> {
            JsonObject user = c.user();
            JsonObject op = Home.operator(c.state, c.any("sys_id", "operatorId"));
            c.state.card(user, s(op, "operate_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject type : objects(op, "parkCardTypes")) {
                JsonObject row = type.deepCopy();
                row.addProperty("start_Date", Math.max(now(), contractEnd(c.state, user, s(op, "operate_id"))));
                rows.add(row);
            }
            return list(rows);
        });
        server.api(api + "/parking/getParkCardChargePrice", c -> {
            c.user();
            JsonObject quote = quote(c, c.p("ContFeeNo"), c.p("ChrgUnitNumber"), c.p("StartDate"));
            return obj("NeedFee", d(quote, "fee"), "giftDays", i(quote, "giftDays"), "end_time", format(l(quote, "end"), "yyyy-MM-dd"));
        });
        server.api(api + "/parking/cardCharge", c -> {
            JsonObject user = c.user();
            c.state.card(user, c.p("operator_id"));
            JsonObject quote = quote(c, c.p("contFeeNo"), c.p("chrgUnitNumber"), c.p("startDate"));
            if (d(quote, "fee") <= 0) {
                throw new StandInServer.Fail("请输入续费月数");
            }
            return order(c, user, c.p("operator_id"), "cardCharge", c.p("contFeeNo"), d(quote, "fee"), "停车月卡续费", quote);
        });
    }

    /** An unpaid consumption at a till, with the fee message (type 13) that leads to paying it. */
    static JsonObject consume(State state, JsonObject user, String operateId, String machine, double price) {
        JsonObject item = obj("record_id", state.id("cons"), "member_id", s(user, "member_id"), "operate_id", operateId,
                "machine", machine, "price", price, "date", time(now()), "paidAt", 0);
        state.consumptions.add(item);
        JsonObject detail = obj("machine", machine, "price", price, "record_id", s(item, "record_id"), "sys_id", operateId,
                "sys_name", s(state.operator(operateId), "company_name"), "date", s(item, "date"));
        state.message(user, 13, "消费待支付", obj("message", detail.toString()));
        return item;
    }

    /** Settles a paid order (the payment provider's notification) and messages the payer. */
    static void settle(State state, String orderId) {
        JsonObject order = first(state.orders, o -> s(o, "orderId").equals(orderId));
        if (order == null || order.get("paid").getAsBoolean()) {
            throw new IllegalArgumentException("no unpaid order " + orderId);
        }
        order.addProperty("paid", true);
        String ref = s(order, "ref");
        double amount = d(order, "amount");
        switch (s(order, "kind")) {
            case "park":
                first(state.stays, st -> s(st, "record_id").equals(ref)).addProperty("paidAt", now());
                break;
            case "consume":
                first(state.consumptions, x -> s(x, "record_id").equals(ref)).addProperty("paidAt", now());
                break;
            case "charge":
                JsonObject w = first(state.wallets, x -> s(x, "yktWalletId").equals(ref));
                w.addProperty("balance", d(w, "balance") + amount);
                break;
            default: // cardCharge
                JsonObject quote = order.getAsJsonObject("quote");
                JsonObject contract = first(state.contracts, k -> s(k, "member_id").equals(s(order, "member_id"))
                        && s(k, "operate_id").equals(s(order, "operate_id")));
                if (contract == null) {
                    contract = obj("member_id", s(order, "member_id"), "operate_id", s(order, "operate_id"), "start", l(quote, "start"));
                    state.contracts.add(contract);
                }
                contract.addProperty("contFee_No", ref);
                contract.addProperty("end", l(quote, "end"));
        }
        state.message(state.userById(s(order, "member_id")), 14, "支付成功", obj("message", obj("date", time(now()),
                "machine", s(order, "subject"), "sys_name", s(state.operator(s(order, "operate_id")), "company_name"),
                "paid_tran_id", orderId, "pay_status", "支付成功", "pay_type", i(order, "pay_type"), "price", amount)));
    }

    private static JsonObject setStatus(StandInServer.Call c, int from, int to, String done) {
        JsonObject card = c.state.own(c.state.cards, "pk_global_id", c.p("record_id"), c.user(), "member_id");
        if (i(card, "status") != from) {
            throw new StandInServer.Fail(from == 0 ? "一卡通不是正常状态,不能挂失" : "一卡通未挂失,无需激活");
        }
        card.addProperty("status", to);
        c.msg = done;
        return null;
    }

    private static List<JsonObject> wallets(StandInServer.Call c, String... keys) {
        JsonObject card = c.state.card(c.user(), c.any("sys_id", "operatorId"));
        List<JsonObject> rows = new ArrayList<>();
        all(c.state.wallets, w -> s(w, "card").equals(s(card, "pk_global_id"))).forEach(w -> rows.add(pick(w, keys)));
        return rows;
    }

    private static long contractEnd(State state, JsonObject user, String operateId) {
        JsonObject contract = first(state.contracts, k -> s(k, "member_id").equals(s(user, "member_id")) && s(k, "operate_id").equals(operateId));
        return contract == null ? 0 : l(contract, "end");
    }

    /** The price of a park-card renewal: months from the start date, with the operator's gift days. */
    private static JsonObject quote(StandInServer.Call c, String contFeeNo, String units, String startDate) {
        JsonObject op = c.state.operator(c.p("operator_id"));
        JsonObject type = op == null ? null : first(objects(op, "parkCardTypes"), t -> s(t, "contFee_No").equals(contFeeNo));
        int months = units.matches("\\d{1,2}") ? Integer.parseInt(units) : -1; // the app asks the price of 0 months after clearing the field
        long start = parse(startDate, -1);
        if (type == null || months < 0 || start < 0 || i(type, "change_Enable") == 0) {
            throw new StandInServer.Fail(1500, "系统错误，请稍后再试");
        }
        int gift = months >= i(type, "favoured_Count") ? i(type, "favoured_With") : 0;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, months);
        end.add(Calendar.DAY_OF_MONTH, gift);
        return obj("start", start, "end", end.getTimeInMillis(), "fee", d(type, "fee_Mount") * months, "giftDays", gift);
    }

    /** A new unpaid order, and what the chosen payment app needs to pay it. */
    private static JsonObject order(StandInServer.Call c, JsonObject user, String operateId, String kind, String ref,
                                    double amount, String subject, JsonObject quote) {
        int payType = c.i("pay_type", -1);
        JsonObject op = Home.operator(c.state, operateId);
        boolean offered = false;
        for (int k = 0; k < op.getAsJsonArray("payTypes").size(); k++) {
            offered |= op.getAsJsonArray("payTypes").get(k).getAsInt() == payType;
        }
        if (!offered || payType > 2) {
            throw new StandInServer.Fail("不支持该支付方式");
        }
        String id = c.state.id("order");
        c.state.orders.add(obj("orderId", id, "kind", kind, "ref", ref, "member_id", s(user, "member_id"), "operate_id", operateId,
                "amount", amount, "pay_type", payType, "subject", subject, "paid", false, "created", now(), "quote", quote));
        String price = String.format("%.2f", amount);
        JsonObject sign = obj("appid", "", "partnerid", s(op, "fk_company_id"), "prepayId", id,
                "noncestr", Long.toHexString(c.state.random.nextLong()), "timestamp", String.valueOf(now() / 1000), "sign", "");
        String payInfo = payType == 1 ? "out_trade_no=" + id + "&total_amount=" + price + "&subject=" + subject : id;
        return obj("orderId", id, "payInfo", payInfo, "signInfo", sign.toString());
    }
}
