package com.rentezo.standin;

import static com.rentezo.standin.State.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the app's backend: the user's cars, the parked cars of each car park (one stay each, unpaid until
 * an order settles it), finding a car with its space's guide image, and the fee of a stay by plate, over HTTP and
 * over a websocket of its own port (text frames, RFC 6455).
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
            JsonObject stay = unpaid(c.state, c.p("operatorId"), plate);
            if (stay == null) { // nothing due: the app shows its message when start and end are the same
                return obj("start_date", time(now()), "end_date", time(now()), "record_id", "", "attach", "", "price", 0);
            }
            return obj("start_date", time(l(stay, "car_stop_date")), "end_date", time(now()), "record_id", s(stay, "record_id"),
                    "attach", "plate=" + s(stay, "plate_no"), "price", fee(c.state, stay));
        });
    }

    static JsonObject unpaid(State state, String operateId, String plate) {
        return first(state.stays, st -> s(st, "operate_id").equals(operateId) && s(st, "plate_no").equalsIgnoreCase(plate)
                && l(st, "paidAt") == 0);
    }

    /** The websocket: each PARKING_FEE text {operatorId, data: "{car_or_card_number}"} is answered with the fee due. */
    static ServerSocket websocket(StandInServer server) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(server, client), "stand-in-ws");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stand-in-ws");
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    private static void serve(StandInServer server, Socket client) {
        try (Socket s = client; DataInputStream in = new DataInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String key = "";
            for (String line = ""; !(line = line(in)).isEmpty(); ) {
                key = line.toLowerCase().startsWith("sec-websocket-key:") ? line.substring(18).trim() : key;
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            for (int op = 0; op != 8; ) { // 8 = close
                op = in.readUnsignedByte() & 0x0F;
                int len = in.readUnsignedByte() & 0x7F;
                byte[] mask = new byte[4];
                byte[] data = new byte[len == 126 ? in.readUnsignedShort() : len == 127 ? (int) in.readLong() : len];
                in.readFully(mask);
                in.readFully(data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                if (op == 1) {
                    String reply;
                    synchronized (server) {
                        reply = wsFee(server.state(), new String(data, StandardCharsets.UTF_8)).toString();
                    }
                    frame(out, 1, reply.getBytes(StandardCharsets.UTF_8));
                } else if (op == 8 || op == 9) {
                    frame(out, op == 8 ? 8 : 10, data);
                }
            }
        } catch (Exception e) {
            // the app went away
        }
    }

    private static JsonObject wsFee(State state, String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        String plate = s(JsonParser.parseString(s(msg, "data")).getAsJsonObject(), "car_or_card_number");
        JsonObject stay = unpaid(state, s(msg, "operatorId"), plate);
        if (stay == null) {
            return obj("result", false, "type", "PARKING_FEE", "msg", "没有需要支付的停车费");
        }
        JsonObject due = obj("entryTime", time(l(stay, "car_stop_date")), "unPayAmount", Math.round(fee(state, stay) * 100), "feeId", s(stay, "record_id"));
        return obj("result", true, "type", "PARKING_FEE", "msg", "", "data", due.toString());
    }

    private static String line(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; line.write(b)) {
            if (b < 0) {
                throw new IOException("closed");
            }
        }
        return line.toString("US-ASCII").trim();
    }

    /** One unmasked frame, as a server sends it. */
    private static void frame(OutputStream out, int op, byte[] data) throws IOException {
        out.write(0x80 | op);
        if (data.length < 126) {
            out.write(data.length);
        } else {
            out.write(new byte[]{126, (byte) (data.length >> 8), (byte) data.length});
        }
        out.write(data);
        out.flush();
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
        long to = parse(c.p("stop_car_date_e").replace(" 24:00", " 23:59"), Long.MAX_VALUE); // the last period tag ends at 24:00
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
