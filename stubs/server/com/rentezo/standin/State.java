/*
 * Keeps every backend record as a Gson JsonObject in mutable lists and maps, filled once by load()
 * from a JSON seed file and then read and changed by handlers such as Visitors. load() has to run
 * in its order: areas and operators first, then users, then memberships, grants, parked cars,
 * consumptions and messages, because each later step looks up earlier records by phone or
 * operate_id. All record types share one id counter, so the first id() call gives prefix plus 1001
 * whatever the prefix. Verification codes are keyed by phone, "/" and useage, and a correct check
 * removes the code, while lastSms keeps only the newest code per phone. A membership that names
 * its own card_num gets no operator wallets from join, so the seed has to list them. s returns ""
 * for a missing key, a JSON null or a null object, but i, d and l throw on a missing key. page
 * clamps offset and size to the list, so five rows with offset 3 and size 10 give rows 3 and 4.
 */
package com.rentezo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the state it keeps in memory. Every record is a JsonObject whose keys are the
 * names the app reads, so a reply is a filtered copy of records. The seed (stubs/server/seed.json) fills it at start.
 */
public final class State {

    /** SMS "useage" values, in EnumSmsType's order. */
    static final int REGISTER = 1, LOGIN_PWD = 2, CHANGE_PHONE = 3, EMAIL = 4, AUTH = 5, DOOR_SECRET = 6, OPERATE_PWD = 7;

    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> operators = new ArrayList<>();
    /** One-card memberships: a user's card in an operator's system. */
    public final List<JsonObject> cards = new ArrayList<>();
    public final List<JsonObject> wallets = new ArrayList<>();
    public final List<JsonObject> invites = new ArrayList<>();
    public final List<JsonObject> areas = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> grants = new ArrayList<>();
    public final List<JsonObject> applications = new ArrayList<>();
    public final List<JsonObject> openings = new ArrayList<>();
    public final List<JsonObject> visits = new ArrayList<>();
    public final List<JsonObject> cars = new ArrayList<>();
    /** Parked cars, each a stay that is unpaid until an order settles it. */
    public final List<JsonObject> stays = new ArrayList<>();
    public final List<JsonObject> consumptions = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> contracts = new ArrayList<>();
    public final List<JsonObject> bankCards = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> crashReports = new ArrayList<>();
    public final List<JsonObject> passes = new ArrayList<>();
    public JsonObject questions = new JsonObject();
    public JsonObject version = new JsonObject();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, byte[]> headPics = new HashMap<>();
    String lastCaptcha;
    final Random random = new Random();
    private long seq = 1000;

    String id(String prefix) {
        return prefix + (++seq);
    }

    // ---------------------------------------------------------------- seed

    void load() throws IOException {
        String path = System.getProperty("standin.seed", "stubs/server/seed.json");
        File file = new File(path);
        if (!file.exists()) {
            // started from elsewhere: find the project root from target/test-classes
            file = new File(new File(State.class.getProtectionDomain().getCodeSource().getLocation().getPath()),
                    "../../stubs/server/seed.json");
        }
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        version = seed.getAsJsonObject("version");
        questions = seed.getAsJsonObject("questions");
        objects(seed, "areas").forEach(areas::add);
        objects(seed, "operators").forEach(operators::add);
        for (JsonObject u : objects(seed, "users")) {
            JsonObject user = newUser(s(u, "phone"), s(u, "password"), s(u, "nickName"), s(u, "email"));
            user.addProperty("seeded", true);
        }
        for (JsonObject m : objects(seed, "memberships")) {
            JsonObject card = join(userByPhone(s(m, "phone")), operator(s(m, "operate_id")), s(m, "card_num"));
            for (JsonObject w : objects(m, "wallets")) {
                wallet(card, w).addProperty("balance", w.get("balance").getAsDouble());
            }
        }
        for (JsonObject i : objects(seed, "invites")) {
            JsonObject op = operator(s(i, "operate_id"));
            invites.add(obj("pkGlobalId", id("inv"), "code", s(i, "code"), "phone", s(i, "phone"),
                    "operate_id", s(op, "operate_id"), "opCompName", s(op, "company_name"), "compShardingId", 1, "shardingId", 1));
        }
        for (JsonObject g : objects(seed, "grants")) {
            grants.add(obj("pk_global_id", id("gr"), "member_id", s(userByPhone(s(g, "phone")), "member_id"),
                    "doorId", s(g, "doorId"), "time", now()));
        }
        for (JsonObject p : objects(seed, "parked")) {
            Parking.park(this, s(p, "operate_id"), s(p, "plate_no"), s(p, "car_position"), p.get("minutesAgo").getAsInt());
        }
        for (JsonObject c : objects(seed, "consumptions")) {
            OneCard.consume(this, userByPhone(s(c, "phone")), s(c, "operate_id"), s(c, "machine"), c.get("price").getAsDouble());
        }
        for (JsonObject m : objects(seed, "messages")) {
            message(userByPhone(s(m, "phone")), m.get("messageType").getAsInt(), s(m, "title"), m.getAsJsonObject("content"));
        }
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    // ---------------------------------------------------------------- records

    JsonObject newUser(String phone, String password, String nickName, String email) {
        String memberId = id("m");
        JsonObject user = obj("member_id", memberId, "virtual_id", "v" + memberId, "phone", phone, "password", password,
                "nickName", nickName, "email", email, "gender", 0, "userSign", "", "areaName", "", "address", "",
                "secret", "", "settings", obj("door", 1, "vistor", 1, "checking", 1, "disturb", 0, "park", 1, "consume", 1, "charge", 1),
                "auth", new JsonArray());
        users.add(user);
        return user;
    }

    /** Makes the user a member of the operator: a one-card with the operator's wallets. */
    JsonObject join(JsonObject user, JsonObject op, String cardNum) {
        JsonObject card = first(cards, c -> s(c, "member_id").equals(s(user, "member_id"))
                && s(c, "operate_id").equals(s(op, "operate_id")));
        if (card != null) {
            return card;
        }
        long now = now();
        card = obj("pk_global_id", id("card"), "member_id", s(user, "member_id"), "virtual_id", s(user, "virtual_id"),
                "operate_id", s(op, "operate_id"), "company_name", s(op, "company_name"), "fk_company_id", s(op, "fk_company_id"),
                "card_num", cardNum.isEmpty() ? String.format("%08X", random.nextInt() & 0x7fffffff) : cardNum,
                "card_type", 0, "code", String.format("%06d", random.nextInt(1000000)), "status", 0,
                "open_time", now, "endTime", now + 3L * 365 * 24 * 3600 * 1000,
                "base_per_id", id("per"), "op_member_id", id("opm"));
        cards.add(card);
        if (!cardNum.isEmpty()) {
            return card; // the seed lists this card's wallets itself
        }
        for (JsonElement name : op.getAsJsonArray("walletNames")) {
            wallet(card, obj("name", name.getAsString()));
        }
        return card;
    }

    private JsonObject wallet(JsonObject card, JsonObject w) {
        JsonObject wallet = obj("yktWalletId", id("w"), "card", s(card, "pk_global_id"), "member_id", s(card, "member_id"),
                "operate_id", s(card, "operate_id"), "name", s(w, "name"), "balance", 0.0, "warnMoney", 0.0);
        wallets.add(wallet);
        return wallet;
    }

    /** A message to the user; content is the JSON the app's message screens parse. */
    JsonObject message(JsonObject user, int type, String title, JsonObject content) {
        long now = now();
        JsonObject m = obj("pkGlobalId", id("msg"), "memberId", s(user, "member_id"), "virtualId", s(user, "virtual_id"),
                "messageType", type, "title", title, "content", content.toString(), "createTime", now,
                "lastUpdateTime", now, "readStatus", 0, "dataStatus", 0);
        messages.add(m);
        return m;
    }

    /** The stand-in SMS gateway: issues a code for phone and use, and "sends" it by writing it to the log. */
    String sendCode(String phone, int useage) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + useage, code);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code + " (useage " + useage + ")");
        return code;
    }

    /** Checks a code issued for phone and use; a right code is used up. */
    void checkCode(String phone, int useage, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "/" + useage))) {
            throw new StandInServer.Fail("验证码错误或已失效");
        }
        codes.remove(phone + "/" + useage);
    }

    // ---------------------------------------------------------------- look-ups

    public JsonObject userByPhone(String phone) {
        return first(users, u -> s(u, "phone").equals(phone));
    }

    JsonObject userById(String memberId) {
        return first(users, u -> s(u, "member_id").equals(memberId));
    }

    JsonObject operator(String operateId) {
        return first(operators, o -> s(o, "operate_id").equals(operateId));
    }

    List<JsonObject> cardsOf(JsonObject user) {
        return all(cards, c -> s(c, "member_id").equals(s(user, "member_id")));
    }

    /** The user's card in this operator, or the refusal. */
    JsonObject card(JsonObject user, String operateId) {
        JsonObject card = first(cardsOf(user), c -> s(c, "operate_id").equals(operateId));
        if (card == null) {
            throw new StandInServer.Fail("您尚未加入该一卡通系统");
        }
        return card;
    }

    /** The user's own record of a list by its id key, or the refusal. */
    JsonObject own(List<JsonObject> list, String idKey, String id, JsonObject user, String memberKey) {
        JsonObject o = first(list, x -> s(x, idKey).equals(id) && s(x, memberKey).equals(s(user, "member_id")));
        if (o == null) {
            throw new StandInServer.Fail("记录不存在");
        }
        return o;
    }

    static JsonObject first(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    static List<JsonObject> all(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    /** A page of a list: size rows from offset. */
    static List<JsonObject> page(List<JsonObject> list, int offset, int size) {
        return list.subList(Math.min(Math.max(offset, 0), list.size()), Math.min(Math.max(offset, 0) + Math.max(size, 0), list.size()));
    }

    // ---------------------------------------------------------------- JSON and time helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    static long l(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    /** A JsonObject from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], StandInServer.GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** A copy of o with only these keys. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                copy.add(k, o.get(k));
            }
        }
        return copy;
    }

    static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return obj("list", a);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    static String time(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** Parses the app's date texts ("yyyy-MM-dd HH:mm:ss", without seconds or time); otherwise when it is none of them. */
    static long parse(String text, long otherwise) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(text.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return otherwise;
    }
}
