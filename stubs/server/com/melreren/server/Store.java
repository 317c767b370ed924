/*
 * Stand-in for the app's backend, which can't be had: the in-memory data of the stub server,
 * seeded from stubs/server/seed.json, and the JSON shapes the app's beans read.
 */
package com.melreren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** 1x1 PNG served for the seed's image keys. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static class User {
        int id, sex, age, education, attr;
        String mobile = "", password = "", nickname = "", name = "", interest = "", company = "", position = "",
                school = "", introduce = "", avatar = "", photo = "", province = "", city = "", area = "";
        String thirdType = "", thirdId = "", jpush = "";
        JsonObject card;     // keeper application step 1 (type, name, number, front, back)
        String cardPhoto;    // keeper application step 2
    }

    static class Service {
        int id, configId, service, isMust, how;
        String name = "";
        long price;

        Service copy() {
            Service s = new Service();
            s.id = id; s.configId = configId; s.service = service; s.isMust = isMust; s.how = how;
            s.name = name; s.price = price;
            return s;
        }
    }

    static class Rule {
        int id;
        String name = "";
    }

    static class House {
        int id, keeper, country, city, area, type = 1, style, toilet, acreage, room, dwell;
        String place = "", street = "", estate = "", title = "", description = "", cover = "", createdAt = "";
        long price, pledge;
        List<String> images = new ArrayList<>();
        List<Integer> zones = new ArrayList<>(), facilities = new ArrayList<>();
        List<Rule> rules = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        TreeSet<String> inconvenient = new TreeSet<>();
        boolean removed;
    }

    static class Order {
        int id, house, guest, day, headcount, state, pay;
        String number = "", startAt = "", endAt = "", name = "", mobile = "", createdAt = "";
        long total;
        List<Service> services = new ArrayList<>();
        Comment comment;
    }

    static class Comment {
        int id, order, house, user, keeper, score;
        String content = "", createdAt = "";
    }

    static class Complaint {
        int id, order, user;
        String reason = "", remark = "", createdAt = "";
    }

    static class Thread {
        int id, house, guest, keeper;
    }

    static class Msg {
        int id, thread, user;
        String content = "", createdAt = "";
    }

    static class Card {
        int id, user, bank, type;
        String number = "", mobile = "";
    }

    static class Feedback {
        int user;
        String content = "", createdAt = "";
    }

    static class Session {
        int user;
        long expiresAt;
    }

    static class Code {
        String purpose, code;
        long at;
        boolean used;
    }

    // config, read-only
    JsonArray houseStyle, houseArea, houseFacility, houseZone, houseRule, stewardService, complainReasons;
    JsonObject version;
    final Map<Integer, JsonObject> places = new HashMap<>(), facilityById = new HashMap<>(),
            zoneById = new HashMap<>(), ruleById = new HashMap<>(), serviceById = new HashMap<>();

    // data
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, House> houses = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();
    final Map<Integer, Thread> threads = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<Integer, List<Integer>> favorites = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1000;

    /** Base URL of the running server, e.g. "http://127.0.0.1:8765/"; set by StubServer.start(). */
    String base = "http://127.0.0.1:8765/";

    int newId() {
        return ++nextId;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---------------------------------------------------------------- seed

    static Store load() {
        Store s = new Store();
        s.seed(readSeed());
        return s;
    }

    /** seed.json from stubs/server/ under the working dir (or a parent), beside the classes, or on the classpath. */
    static JsonObject readSeed() {
        try {
            String prop = System.getProperty("melreren.seed");
            List<File> tries = new ArrayList<>();
            if (prop != null) {
                tries.add(new File(prop));
            }
            for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
                tries.add(new File(d, "stubs/server/seed.json"));
                tries.add(new File(d, "main/stubs/server/seed.json"));
            }
            try {
                File cls = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (File d = cls; d != null; d = d.getParentFile()) {
                    tries.add(new File(d, "stubs/server/seed.json"));
                }
            } catch (Exception ignored) {
                // no code source: rely on the other places
            }
            for (File f : tries) {
                if (f.isFile()) {
                    return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                }
            }
            for (String res : new String[]{"/seed.json", "/com/melreren/server/seed.json", "/stubs/server/seed.json"}) {
                InputStream in = Store.class.getResourceAsStream(res);
                if (in != null) {
                    try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        return new JsonParser().parse(r).getAsJsonObject();
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable: " + e, e);
        }
        throw new IllegalStateException("seed.json not found (looked for stubs/server/seed.json)");
    }

    private void seed(JsonObject j) {
        version = j.getAsJsonObject("version");
        houseStyle = j.getAsJsonArray("houseStyle");
        houseArea = j.getAsJsonArray("houseArea");
        houseFacility = j.getAsJsonArray("houseFacility");
        houseZone = j.getAsJsonArray("houseZone");
        houseRule = j.getAsJsonArray("houseRule");
        stewardService = j.getAsJsonArray("stewardService");
        complainReasons = j.getAsJsonArray("complainReasons");
        index(houseArea);
        for (JsonElement e : houseFacility) {
            facilityById.put(gi(e, "id"), e.getAsJsonObject());
            placeholder(gs(e, "icon"));
        }
        for (JsonElement e : houseZone) {
            zoneById.put(gi(e, "id"), e.getAsJsonObject());
            placeholder(gs(e, "icon"));
        }
        for (JsonElement e : houseRule) {
            ruleById.put(gi(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : stewardService) {
            serviceById.put(gi(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : j.getAsJsonArray("users")) {
            User u = new User();
            u.id = gi(e, "id");
            u.mobile = gs(e, "mobile");
            u.password = gs(e, "password");
            u.nickname = gs(e, "nickname");
            u.name = gs(e, "name");
            u.sex = gi(e, "sex");
            u.age = gi(e, "age");
            u.avatar = gs(e, "avatar");
            u.photo = gs(e, "photo");
            u.province = gs(e, "province");
            u.city = gs(e, "city");
            u.area = gs(e, "area");
            u.interest = gs(e, "interest");
            u.company = gs(e, "company");
            u.position = gs(e, "position");
            u.school = gs(e, "school");
            u.education = gi(e, "education");
            u.introduce = gs(e, "introduce");
            u.attr = gi(e, "attr");
            placeholder(u.avatar);
            placeholder(u.photo);
            users.put(u.id, u);
        }
        for (JsonElement e : j.getAsJsonArray("houses")) {
            House h = new House();
            h.id = gi(e, "id");
            h.keeper = gi(e, "keeper");
            h.country = gi(e, "country");
            h.city = gi(e, "city");
            h.area = gi(e, "area");
            h.place = gs(e, "place");
            h.street = gs(e, "street");
            h.estate = gs(e, "estate");
            h.type = gi(e, "type");
            h.style = gi(e, "style");
            h.toilet = gi(e, "toilet");
            h.acreage = gi(e, "acreage");
            h.room = gi(e, "room");
            h.dwell = gi(e, "dwell");
            h.title = gs(e, "title");
            h.description = gs(e, "description");
            h.price = e.getAsJsonObject().get("price").getAsLong();
            h.pledge = e.getAsJsonObject().get("pledge").getAsLong();
            h.createdAt = gs(e, "createdAt");
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("images")) {
                h.images.add(x.getAsString());
                placeholder(x.getAsString());
            }
            h.cover = h.images.isEmpty() ? "" : h.images.get(0);
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("zones")) {
                h.zones.add(x.getAsInt());
            }
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("facilities")) {
                h.facilities.add(x.getAsInt());
            }
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("rules")) {
                h.rules.add(rule(gi(x, "id"), gs(x, "name")));
            }
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("services")) {
                h.services.add(service(h, gi(x, "id"), gs(x, "name"), gs(x, "price")));
            }
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("inconvenient")) {
                h.inconvenient.add(x.getAsString());
            }
            houses.put(h.id, h);
        }
        for (JsonElement e : j.getAsJsonArray("favorites")) {
            favorites.computeIfAbsent(gi(e, "user"), k -> new ArrayList<>()).add(0, gi(e, "house"));
        }
        for (JsonElement e : j.getAsJsonArray("orders")) {
            Order o = new Order();
            o.id = gi(e, "id");
            o.house = gi(e, "house");
            o.guest = gi(e, "guest");
            o.startAt = gs(e, "startAt");
            o.endAt = gs(e, "endAt");
            o.day = gi(e, "day");
            o.headcount = gi(e, "headcount");
            o.name = gs(e, "name");
            o.mobile = gs(e, "mobile");
            o.state = gi(e, "state");
            o.pay = gi(e, "pay");
            o.createdAt = gs(e, "createdAt");
            House h = houses.get(o.house);
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("services")) {
                Service s = findService(h, gi(x, "id")).copy();
                s.how = gi(x, "how");
                o.services.add(s);
            }
            o.number = orderNumber(o.createdAt, o.id);
            o.total = total(h, o.day, o.services);
            orders.put(o.id, o);
        }
        for (JsonElement e : j.getAsJsonArray("comments")) {
            Order o = orders.get(gi(e, "order"));
            Comment c = new Comment();
            c.id = newId();
            c.order = o.id;
            c.house = o.house;
            c.user = o.guest;
            c.keeper = houses.get(o.house).keeper;
            c.score = gi(e, "score");
            c.content = gs(e, "content");
            c.createdAt = gs(e, "createdAt");
            o.comment = c;
            comments.add(c);
        }
        for (JsonElement e : j.getAsJsonArray("threads")) {
            Thread t = new Thread();
            t.id = gi(e, "id");
            t.house = gi(e, "house");
            t.guest = gi(e, "guest");
            t.keeper = houses.get(t.house).keeper;
            threads.put(t.id, t);
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("messages")) {
                Msg m = new Msg();
                m.id = newId();
                m.thread = t.id;
                m.user = gi(x, "user");
                m.content = gs(x, "content");
                m.createdAt = gs(x, "createdAt");
                msgs.add(m);
            }
        }
        for (JsonElement e : j.getAsJsonArray("bankCards")) {
            Card c = new Card();
            c.id = newId();
            c.user = gi(e, "user");
            c.bank = gi(e, "bank");
            c.type = gi(e, "type");
            c.number = gs(e, "number");
            c.mobile = gs(e, "mobile");
            cards.put(c.id, c);
        }
        // the update check's download
        files.put("app.apk", new byte[]{'P', 'K', 3, 4, 'm', 'e', 'l', 'r', 'e', 'r', 'e', 'n'});
    }

    private void index(JsonArray tree) {
        for (JsonElement e : tree) {
            places.put(gi(e, "id"), e.getAsJsonObject());
            if (e.getAsJsonObject().has("places")) {
                index(e.getAsJsonObject().getAsJsonArray("places"));
            }
        }
    }

    private void placeholder(String key) {
        if (key != null && !key.isEmpty() && !key.startsWith("http")) {
            files.put(key, PNG);
        }
    }

    // ---------------------------------------------------------------- domain helpers

    /** A house rule: configured ids take the configured name; id 0 is the keeper's own text. */
    Rule rule(int id, String name) {
        Rule r = new Rule();
        r.id = id;
        r.name = id != 0 && ruleById.containsKey(id) ? gs(ruleById.get(id), "name") : name;
        return r;
    }

    /**
     * A house service. Configured services keep their config id, name and price and count as basic
     * (service 1); the keeper's own ones (config id 0) get a house-local id from 1001 up and count
     * as personal (service 0).
     */
    Service service(House h, int configId, String name, String priceFen) {
        Service s = new Service();
        s.configId = configId;
        if (configId != 0 && serviceById.containsKey(configId)) {
            JsonObject c = serviceById.get(configId);
            s.id = configId;
            s.name = gs(c, "name");
            s.price = parseLong(gs(c, "price"));
            s.isMust = gi(c, "isMust");
            s.service = 1;
        } else {
            int max = 1000;
            for (Service x : h.services) {
                max = Math.max(max, x.id);
            }
            s.id = max + 1;
            s.configId = 0;
            s.name = name;
            s.price = parseLong(priceFen);
            s.service = 0;
        }
        return s;
    }

    Service findService(House h, int id) {
        for (Service s : h.services) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    static long total(House h, int day, List<Service> services) {
        long sum = h.price * day + h.pledge;
        for (Service s : services) {
            sum += s.price * s.how;
        }
        return sum;
    }

    static String orderNumber(String createdAt, int id) {
        return "MR" + createdAt.replaceAll("[^0-9]", "") + String.format("%04d", id % 10000);
    }

    /** Days a guest can't book: the keeper's own days plus nights held by live orders (states 0-3). */
    TreeSet<String> blockedDays(House h) {
        TreeSet<String> days = new TreeSet<>(h.inconvenient);
        for (Order o : orders.values()) {
            if (o.house == h.id && o.state >= 0 && o.state <= 3) {
                days.addAll(nights(o.startAt, o.day));
            }
        }
        return days;
    }

    static List<String> nights(String start, int day) {
        List<String> list = new ArrayList<>();
        LocalDate d = parseDay(start);
        for (int i = 0; d != null && i < Math.max(1, day); i++) {
            list.add(d.plusDays(i).format(DAY));
        }
        return list;
    }

    /** Lenient date: yyyy-MM-dd, yyyy-M-d, yyyy/MM/dd, yyyyMMdd, yyyy年M月d日, optional time, or epoch ms/s. */
    static LocalDate parseDay(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim().replace("年", "-").replace("月", "-").replace("日", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            if (s.matches("\\d{10,13}")) {
                long v = Long.parseLong(s);
                return java.time.Instant.ofEpochMilli(s.length() == 13 ? v : v * 1000)
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            }
            if (s.matches("\\d{8}")) {
                return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
                        Integer.parseInt(s.substring(6, 8)));
            }
            String d = s.split("[ T]")[0];
            String[] p = d.split("[-/.]");
            if (p.length == 3) {
                return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            }
        } catch (RuntimeException ignored) {
            // not a date
        }
        return null;
    }

    static long parseLong(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Math.round(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String placeName(int id) {
        JsonObject p = places.get(id);
        return p == null ? "" : gs(p, "name");
    }

    String url(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return key.startsWith("http://") || key.startsWith("https://") ? key : base + "files/" + key;
    }

    // ---------------------------------------------------------------- JSON views

    /** The own Profile (LoginObj.profile, user/profile and every profile update). */
    JsonObject profile(User u) {
        JsonObject o = publicProfile(u);
        o.addProperty("mobile", u.mobile);
        o.addProperty("name", u.name);
        return o;
    }

    /** Profile fields shown to others (HouseOwnerObj.profile). */
    JsonObject publicProfile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("nickname", u.nickname);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("interest", u.interest);
        o.addProperty("company", u.company);
        o.addProperty("position", u.position);
        o.addProperty("school", u.school);
        o.addProperty("education", u.education);
        o.addProperty("introduce", u.introduce);
        o.addProperty("avatar", url(u.avatar));
        o.addProperty("photo", url(u.photo));
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("area", u.area);
        o.addProperty("attr", u.attr);
        return o;
    }

    /** A short user object inside lists: id, avatar, nickname, position, interest. */
    JsonObject userBrief(User u) {
        JsonObject o = new JsonObject();
        if (u == null) {
            return o;
        }
        o.addProperty("id", u.id);
        o.addProperty("avatar", url(u.avatar));
        o.addProperty("nickname", u.nickname);
        o.addProperty("position", u.position);
        o.addProperty("interest", u.interest);
        return o;
    }

    /** HouseBean / FindObj item: a house with place names and its keeper as "user". */
    JsonObject houseSummary(House h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("title", h.title);
        o.addProperty("cover", url(h.cover));
        o.addProperty("type", h.type);
        o.addProperty("style", h.style);
        o.addProperty("room", h.room);
        o.addProperty("toilet", h.toilet);
        o.addProperty("acreage", h.acreage);
        o.addProperty("dwell", h.dwell);
        o.addProperty("price", h.price);
        o.addProperty("pledge", h.pledge);
        o.addProperty("country", placeName(h.country));
        o.addProperty("city", placeName(h.city));
        o.addProperty("area", placeName(h.area));
        o.addProperty("place", h.place);
        o.addProperty("street", h.street);
        o.addProperty("estate", h.estate);
        o.add("user", userBrief(users.get(h.keeper)));
        return o;
    }

    /** FindDetailObj: the full house for guests. */
    JsonObject houseInfo(House h, Integer viewer) {
        JsonObject o = houseSummary(h);
        o.addProperty("description", h.description);
        o.addProperty("createdAt", h.createdAt);
        boolean fav = viewer != null && favorites.getOrDefault(viewer, new ArrayList<>()).contains(h.id);
        o.addProperty("isFavorite", fav ? 1 : 0);
        JsonArray gallery = new JsonArray();
        for (String img : h.images) {
            JsonObject g = new JsonObject();
            g.addProperty("image", url(img));
            gallery.add(g);
        }
        o.add("gallery", gallery);
        o.add("inconvenient", days(blockedDays(h)));
        List<Comment> cs = houseComments(h.id);
        JsonObject comment = new JsonObject();
        comment.addProperty("total", cs.size());
        comment.add("collections", comments(cs.subList(0, Math.min(3, cs.size()))));
        o.add("comment", comment);
        o.add("zone", articles(h.zones, zoneById));
        o.add("facility", articles(h.facilities, facilityById));
        JsonArray rules = new JsonArray();
        for (Rule r : h.rules) {
            JsonObject x = new JsonObject();
            x.addProperty("id", r.id);
            x.addProperty("name", r.name);
            rules.add(x);
        }
        o.add("rule", rules);
        o.add("service", services(h.services));
        return o;
    }

    private JsonArray articles(List<Integer> ids, Map<Integer, JsonObject> conf) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) {
            JsonObject c = conf.get(id);
            JsonObject x = new JsonObject();
            x.addProperty("id", id);
            x.addProperty("name", c == null ? "" : gs(c, "name"));
            x.addProperty("icon", c == null ? "" : url(gs(c, "icon")));
            a.add(x);
        }
        return a;
    }

    /** KeeperBean list: id, name, price (fen), service (1 basic / 0 personal), isMust, how. */
    JsonArray services(List<Service> list) {
        JsonArray a = new JsonArray();
        for (Service s : list) {
            JsonObject x = new JsonObject();
            x.addProperty("id", s.id);
            x.addProperty("name", s.name);
            x.addProperty("price", s.price);
            x.addProperty("service", s.service);
            x.addProperty("isMust", s.isMust);
            x.addProperty("how", s.how);
            a.add(x);
        }
        return a;
    }

    static JsonArray days(Iterable<String> days) {
        JsonArray a = new JsonArray();
        for (String d : days) {
            JsonObject x = new JsonObject();
            x.addProperty("notAt", d);
            a.add(x);
        }
        return a;
    }

    /** HouseSourceObj (keeper's released list item): ids and money as strings. */
    JsonObject houseSourceItem(House h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(h.id));
        o.addProperty("createdAt", h.createdAt);
        o.addProperty("country", String.valueOf(h.country));
        o.addProperty("city", String.valueOf(h.city));
        o.addProperty("area", String.valueOf(h.area));
        o.addProperty("place", h.place);
        o.addProperty("street", h.street);
        o.addProperty("estate", h.estate);
        o.addProperty("type", String.valueOf(h.type));
        o.addProperty("style", String.valueOf(h.style));
        o.addProperty("toilet", String.valueOf(h.toilet));
        o.addProperty("acreage", String.valueOf(h.acreage));
        o.addProperty("room", String.valueOf(h.room));
        o.addProperty("dwell", String.valueOf(h.dwell));
        o.addProperty("title", h.title);
        o.addProperty("price", String.valueOf(h.price));
        o.addProperty("pledge", String.valueOf(h.pledge));
        o.addProperty("cover", url(h.cover));
        return o;
    }

    /** HouseSourceDetailObj: everything the release wizard needs to edit the house; custom rules/services carry id "0". */
    JsonObject houseEditDetail(House h) {
        JsonObject o = houseSourceItem(h);
        o.addProperty("description", h.description);
        JsonArray zone = new JsonArray();
        for (Integer id : h.zones) {
            JsonObject x = new JsonObject();
            x.addProperty("id", String.valueOf(id));
            zone.add(x);
        }
        o.add("zone", zone);
        JsonArray facility = new JsonArray();
        for (Integer id : h.facilities) {
            JsonObject x = new JsonObject();
            x.addProperty("id", String.valueOf(id));
            facility.add(x);
        }
        o.add("facility", facility);
        JsonArray rule = new JsonArray();
        for (Rule r : h.rules) {
            JsonObject x = new JsonObject();
            x.addProperty("id", String.valueOf(r.id));
            x.addProperty("name", r.name);
            rule.add(x);
        }
        o.add("rule", rule);
        JsonArray service = new JsonArray();
        for (Service s : h.services) {
            JsonObject x = new JsonObject();
            x.addProperty("id", String.valueOf(s.configId));
            x.addProperty("name", s.name);
            x.addProperty("price", String.valueOf(s.price));
            service.add(x);
        }
        o.add("service", service);
        JsonArray gallery = new JsonArray();
        for (String img : h.images) {
            JsonObject x = new JsonObject();
            x.addProperty("image", url(img));
            x.addProperty("origin", img);
            gallery.add(x);
        }
        o.add("gallery", gallery);
        o.add("inconvenient", days(h.inconvenient));
        return o;
    }

    List<Comment> houseComments(int house) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).house == house) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    List<Comment> keeperComments(int keeper) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).keeper == keeper) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    JsonArray comments(List<Comment> list) {
        JsonArray a = new JsonArray();
        for (Comment c : list) {
            JsonObject x = new JsonObject();
            x.addProperty("id", c.id);
            x.addProperty("content", c.content);
            x.addProperty("score", c.score);
            x.addProperty("createdAt", c.createdAt);
            x.add("user", userBrief(users.get(c.user)));
            House h = houses.get(c.house);
            JsonObject hh = new JsonObject();
            hh.addProperty("id", c.house);
            hh.addProperty("title", h == null ? "" : h.title);
            x.add("house", hh);
            a.add(x);
        }
        return a;
    }

    /** OrderListObj item; "user" is the other side (keeper for the guest, guest for the keeper). */
    JsonObject orderItem(Order o, boolean forKeeper) {
        House h = houses.get(o.house);
        JsonObject x = new JsonObject();
        x.addProperty("id", o.id);
        x.addProperty("state", o.state);
        x.addProperty("number", o.number);
        x.add("house", houseSummary(h));
        x.addProperty("startAt", o.startAt);
        x.addProperty("endAt", o.endAt);
        x.addProperty("day", o.day);
        x.addProperty("headcount", o.headcount);
        x.addProperty("total", o.total);
        x.addProperty("pay", o.pay);
        x.addProperty("name", o.name);
        x.addProperty("mobile", o.mobile);
        x.addProperty("createdAt", o.createdAt);
        User other = users.get(forKeeper ? o.guest : h.keeper);
        JsonObject user = userBrief(other);
        // the keeper reaches the guest at the order's contact number
        user.addProperty("mobile", forKeeper && !o.mobile.isEmpty() ? o.mobile : other.mobile);
        x.add("user", user);
        x.add("service", services(o.services));
        return x;
    }

    /** OrderDetailObj / KeeperOrderDetailObj. */
    JsonObject orderDetail(Order o, boolean forKeeper, int viewer) {
        JsonObject x = orderItem(o, forKeeper);
        x.addProperty("canComment", !forKeeper && o.guest == viewer && o.state == 4 && o.comment == null);
        return x;
    }

    JsonObject msg(Msg m) {
        JsonObject x = new JsonObject();
        x.addProperty("id", m.id);
        x.addProperty("content", m.content);
        x.addProperty("createdAt", m.createdAt);
        x.add("user", userBrief(users.get(m.user)));
        return x;
    }

    JsonObject card(Card c) {
        JsonObject x = new JsonObject();
        x.addProperty("id", c.id);
        x.addProperty("bank", c.bank);
        x.addProperty("type", c.type);
        x.addProperty("number", c.number);
        return x;
    }

    // ---------------------------------------------------------------- small JSON readers

    static String gs(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int gi(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        if (v == null || v.isJsonNull()) {
            return 0;
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
            return v.getAsBoolean() ? 1 : 0;
        }
        try {
            return (int) Math.round(Double.parseDouble(v.getAsString().trim()));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
