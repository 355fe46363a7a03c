package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: the user's cars, the parked cars of each car park (one stay each, unpaid until
 * an order settles it), finding a car with its space's guide image, and the fee of a stay by plate.
 */
final class Parking {

    static void register(StandInServer server) {
        String api = "/ElnevoCloud/api";
        server.api(api + "/car/getCarList", c -> {
            JsonObject user = c.user();
            String op = c.any("operator_id", "operatorId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject car : all(c.state.cars, x -> s(x, "member_id").equals(s(user, "member_id"))
                    && (op.isEmpty() || s(x, "operate_id").equals(op)))) {
                JsonObject row = pick(car, "pkGlobalId", "model", "color", "license", "cardId", "cardNum", "carType", "carCardType", "dataStatus");
                JsonObject contract = first(c.state.contracts, k -> s(k, "member_id").equals(s(user, "member_id"))
                        && s(k, "operate_id").equals(s(car, "operate_id")));
                row.addProperty("startTime", contract == null ? 0 : l(contract, "start"));
                row.addProperty("endTime", contract == null ? 0 : l(contract, "end"));
                StringBuilder inOut = new StringBuilder();
                for (JsonObject stay : all(c.state.stays, st -> s(st, "plate_no").equalsIgnoreCase(s(car, "license")))) {
                    inOut.append("入场 ").append(format(l(stay, "car_stop_date"), "yyyy-MM-dd HH:mm")).append(' ').append(s(stay, "car_position"));
                }
                row.addProperty("inOutList", inOut.toString());
                rows.add(row);
            }
            return list(rows);
        });
        server.api(api + "/car/addCar", c -> {
            JsonObject user = c.user();
            JsonObject car = obj("pkGlobalId", c.state.id("car"), "member_id", s(user, "member_id"), "carType", 0, "carCardType", 0, "dataStatus", 0);
            fill(c, user, car);
            c.state.cars.add(car);
            c.msg = "添加成功";
            return null;
        });
        server.api(api + "/car/changeCar", c -> {
            JsonObject user = c.user();
            fill(c, user, c.state.own(c.state.cars, "pkGlobalId", c.p("pkGlobalId"), user, "member_id"));
            c.msg = "修改成功";
            return null;
        });
        server.api(api + "/car/delCar", c -> {
            c.state.cars.remove(c.state.own(c.state.cars, "pkGlobalId", c.p("record_id"), c.user(), "member_id"));
            return null;
        });
        server.api(api + "/parking/findMycarList", Parking::find);
        server.api(api + "/parking/findMycarDetail", Parking::find);
        server.api("/ElnevoCloud/img/space/*", c -> StandInServer.png(c.name().replace(".png", ""), new Color(20, 120, 60), 480, 320));
        server.api(api + "/parking/getPrice", c -> {
            c.user();
            String plate = c.need("car_or_card_number", "请输入车牌号");
            JsonObject stay = first(c.state.stays, st -> s(st, "operate_id").equals(c.p("operatorId"))
                    && s(st, "plate_no").equalsIgnoreCase(plate) && l(st, "paidAt") == 0);
            if (stay == null) { // nothing due: the app shows its message when start and end are the same
                return obj("start_date", time(now()), "end_date", time(now()), "record_id", "", "attach", "", "price", 0);
            }
            return obj("start_date", time(l(stay, "car_stop_date")), "end_date", time(now()), "record_id", s(stay, "record_id"),
                    "attach", "plate=" + s(stay, "plate_no"), "price", fee(c.state, stay));
        });
    }

    /** A car enters a car park: a parked-car record with its unpaid stay. */
    static JsonObject park(State state, String operateId, String plate, String position, int minutesAgo) {
        JsonObject stay = obj("record_id", state.id("stay"), "car_id", state.id("pc"), "operate_id", operateId, "plate_no", plate,
                "car_position", position, "car_stop_date", now() - minutesAgo * 60_000L, "paidAt", 0);
        state.stays.add(stay);
        return stay;
    }

    /** The fee of a stay: the operator's hourly rate for each hour begun. */
    static double fee(State state, JsonObject stay) {
        long minutes = (now() - l(stay, "car_stop_date")) / 60_000;
        return Math.max(1, (minutes + 59) / 60) * d(state.operator(s(stay, "operate_id")), "parkRate");
    }

    /** Parked cars by scanned space code, else by period, else by space number, else by plate. */
    private static Object find(StandInServer.Call c) {
        c.user();
        long from = parse(c.p("stop_car_date_b"), Long.MIN_VALUE);
        long to = parse(c.p("stop_car_date_e"), Long.MAX_VALUE);
        String origin = c.p("origin").trim();
        boolean period = c.params.has("stop_car_date_b") && origin.isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : all(c.state.stays, st -> s(st, "operate_id").equals(c.p("operatorId")))) {
            boolean match;
            if (!origin.isEmpty()) {
                match = origin.equalsIgnoreCase(s(st, "car_position")) || origin.equals(s(st, "car_id"));
            } else if (period) {
                match = l(st, "car_stop_date") >= from && l(st, "car_stop_date") <= to;
            } else if (!c.p("car_id").trim().isEmpty()) {
                match = c.p("car_id").trim().equalsIgnoreCase(s(st, "car_position")) || c.p("car_id").equals(s(st, "car_id"));
            } else {
                match = !c.p("plate_no").trim().isEmpty() && s(st, "plate_no").toUpperCase().contains(c.p("plate_no").trim().toUpperCase());
            }
            if (match) {
                JsonObject row = pick(st, "car_id", "plate_no", "car_position", "car_stop_date");
                row.addProperty("stoptime", String.valueOf((now() - l(st, "car_stop_date")) / 60_000));
                row.addProperty("map_buffer", c.base() + "/ElnevoCloud/img/space/" + s(st, "car_position") + ".png");
                rows.add(row);
            }
        }
        return list(rows);
    }

    private static void fill(StandInServer.Call c, JsonObject user, JsonObject car) {
        String incomplete = "请输入完整的车辆信息";
        String model = c.need("model", incomplete);
        String color = c.need("color", incomplete);
        String plate = c.need("number", incomplete).toUpperCase();
        JsonObject card = c.state.own(c.state.cards, "pk_global_id", c.need("cart_id", incomplete), user, "member_id");
        if (first(c.state.cars, x -> x != car && s(x, "member_id").equals(s(user, "member_id")) && s(x, "license").equals(plate)) != null) {
            throw new StandInServer.Fail("该车牌已添加");
        }
        JsonObject form = obj("model", model, "color", color, "license", plate, "cardId", s(card, "pk_global_id"),
                "cardNum", s(card, "card_num"), "operate_id", s(card, "operate_id"));
        form.entrySet().forEach(e -> car.add(e.getKey(), e.getValue()));
    }
}
