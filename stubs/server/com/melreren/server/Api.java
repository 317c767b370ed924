/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the stub server, one
 * handler per HttpUrl path, working on the in-memory Store. Contract: /work/shared/api.md and the
 * app's callers.
 */
package com.melreren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreren.server.StubServer.ApiError;
import com.melreren.server.StubServer.Handler;
import com.melreren.server.StubServer.Raw;
import com.melreren.server.StubServer.Req;
import com.melreren.server.Store.Card;
import com.melreren.server.Store.Comment;
import com.melreren.server.Store.Complaint;
import com.melreren.server.Store.Feedback;
import com.melreren.server.Store.House;
import com.melreren.server.Store.Msg;
import com.melreren.server.Store.Order;
import com.melreren.server.Store.Service;
import com.melreren.server.Store.Session;
import com.melreren.server.Store.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.BiFunction;

/**
 * Builds the routing table of an in-memory HTTP server that answers the app's account, profile,
 * house, order, payment, message, config and upload paths. register() wraps every handler so it
 * reads srv.store when the request arrives, which lets a reset swap the whole data set under all
 * routes at once. Handlers get the caller through Req, look up and change Store records, throw
 * ApiError to refuse, and return Gson objects shaped by ok(), coll() and page(), ten items per
 * page. Orders change numbered state through move(). markPaid() sits outside the routes: it turns
 * an unpaid order (state 0) into state 1 and posts a keeper message into the guest's thread for
 * that house.
 */
final class Api {
    static final int PAGE_SIZE = 10;
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    static final long CODE_LIFE = 10L * 60 * 1000;
    static final SecureRandom RANDOM = new SecureRandom();

    private Api() {
    }

    static void register(StubServer srv, Map<String, Handler> routes) {
        // every handler reads the server's current store (reset() swaps it)
        class R {
            void add(String path, BiFunction<Store, Req, Object> f) {
                routes.put(path, r -> f.apply(srv.store, r));
            }
        }
        R a = new R();

        // account
        a.add("user/login", Api::login);
        a.add("user/register/code", (s, r) -> sendCode(s, r.need("mobile", "phone"), "register"));
        a.add("user/register", Api::register);
        a.add("user/password/code", (s, r) -> sendCode(s, r.need("mobile", "phone"), "reset"));
        a.add("user/password/reset", Api::resetPassword);
        a.add("user/bind/code", (s, r) -> sendCode(s, r.need("mobile", "phone"), "bind"));
        a.add("user/bind/phone", Api::bindPhone);

        // profile
        a.add("user/profile", (s, r) -> s.profile(me(s, r)));
        a.add("user/profile/sex", (s, r) -> update(s, r, u -> {
            int sex = r.i("sex", 0);
            if (sex != 1 && sex != 2) {
                throw new ApiError(400, "性别不正确");
            }
            u.sex = sex;
        }));
        a.add("user/profile/age", (s, r) -> update(s, r, u -> {
            int age = r.i("age", -1);
            if (age < 0 || age > 150) {
                throw new ApiError(400, "年龄不正确");
            }
            u.age = age;
        }));
        a.add("user/profile/nickname", (s, r) -> update(s, r, u -> u.nickname = r.need("nickname", "nickName", "name")));
        a.add("user/profile/company", (s, r) -> update(s, r, u -> {
            u.company = r.t("company");
            u.position = r.t("position");
        }));
        a.add("user/profile/school", (s, r) -> update(s, r, u -> {
            u.school = r.t("school");
            u.education = r.i("education", u.education);
        }));
        a.add("user/profile/interest", (s, r) -> update(s, r, u -> u.interest = r.t("interest", "content")));
        a.add("user/profile/introduce", (s, r) -> update(s, r, u -> u.introduce = r.t("introduce", "content")));
        a.add("user/profile/address", (s, r) -> update(s, r, u -> {
            u.province = r.t("province");
            u.city = r.t("city");
            u.area = r.t("area");
        }));
        a.add("user/profile/avatar", (s, r) -> update(s, r, u -> u.avatar = uploaded(s, r.need("avatar", "key").split(",")[0])));
        a.add("user/other", Api::otherProfile);
        a.add("user/jpush", (s, r) -> {
            me(s, r).jpush = r.t("jpush", "alias");
            return ok();
        });

        // keeper application
        a.add("steward/apply/card", Api::applyCard);
        a.add("steward/apply/photo", Api::applyPhoto);

        // houses (guest side)
        a.add("house/list", Api::houseList);
        a.add("house/info", (s, r) -> s.houseInfo(liveHouse(s, r.needInt("house")), r.user));
        a.add("favorite/create", (s, r) -> {
            House h = liveHouse(s, r.needInt("house"));
            List<Integer> favs = s.favorites.computeIfAbsent(r.user(), k -> new ArrayList<>());
            if (!favs.contains(h.id)) {
                favs.add(0, h.id);
            }
            return ok();
        });
        a.add("favorite/delete", (s, r) -> {
            int house = r.needInt("house");
            s.favorites.computeIfAbsent(r.user(), k -> new ArrayList<>()).remove(Integer.valueOf(house));
            return ok();
        });
        a.add("favorite/list", (s, r) -> {
            List<House> list = new ArrayList<>();
            for (Integer id : s.favorites.getOrDefault(r.user(), Collections.emptyList())) {
                House h = s.houses.get(id);
                if (h != null && !h.removed) {
                    list.add(h);
                }
            }
            JsonArray items = new JsonArray();
            for (House h : page(list, r.i("page", 1))) {
                items.add(s.houseSummary(h));
            }
            return coll(items);
        });
        a.add("house/comment/list", (s, r) -> commentPage(s, s.houseComments(house(s, r.needInt("house")).id), r));
        a.add("steward/comment/list", (s, r) -> {
            int keeper = r.t("user").isEmpty() ? r.user() : user(s, r.needInt("user")).id;
            return commentPage(s, s.keeperComments(keeper), r);
        });

        // keeper's houses
        a.add("steward/house/create", (s, r) -> {
            User u = keeper(s, r);
            House h = new House();
            h.id = s.newId();
            h.keeper = u.id;
            h.createdAt = Store.now();
            applyHouse(s, h, r, true);
            s.houses.put(h.id, h);
            JsonObject o = ok();
            o.addProperty("house", h.id);
            return o;
        });
        a.add("steward/house/update", (s, r) -> {
            applyHouse(s, ownHouse(s, r), r, false);
            return ok();
        });
        a.add("steward/house/list", (s, r) -> {
            JsonArray items = new JsonArray();
            for (House h : page(ownHouses(s, r.user()), r.i("page", 1))) {
                items.add(s.houseSourceItem(h));
            }
            return coll(items);
        });
        a.add("steward/house/detail", (s, r) -> s.houseEditDetail(ownHouse(s, r)));
        a.add("steward/house/remove", (s, r) -> {
            House h = ownHouse(s, r);
            for (Order o : s.orders.values()) {
                if (o.house == h.id && o.state >= 1 && o.state <= 3) {
                    throw new ApiError(1010, "该房源有进行中的订单，暂不能删除");
                }
            }
            h.removed = true;
            return ok();
        });
        a.add("steward/house/calendar", (s, r) -> {
            JsonArray items = new JsonArray();
            for (House h : ownHouses(s, r.user())) {
                JsonObject x = new JsonObject();
                x.addProperty("id", h.id);
                x.addProperty("title", h.title);
                x.addProperty("cover", s.url(h.cover));
                items.add(x);
            }
            return coll(items);
        });
        a.add("steward/house/inconvenient", (s, r) -> coll(Store.days(ownHouse(s, r).inconvenient)));
        a.add("steward/house/inconvenient/update", (s, r) -> {
            House h = ownHouse(s, r);
            h.inconvenient.clear();
            h.inconvenient.addAll(dayList(r.t("inconvenientSplit")));
            return ok();
        });
        a.add("config/zone", (s, r) -> coll(withIcons(s, s.houseZone)));
        a.add("config/facility", (s, r) -> coll(withIcons(s, s.houseFacility)));

        // orders and payment
        a.add("order/create", Api::createOrder);
        a.add("order/pay", Api::pay);
        a.add("order/list", (s, r) -> orderList(s, r, false));
        a.add("order/info", (s, r) -> s.orderDetail(guestOrder(s, r), false, r.user()));
        a.add("order/close", (s, r) -> {
            Order o = guestOrder(s, r);
            move(o, 10, 0);
            return ok();
        });
        a.add("order/cancel", (s, r) -> {
            Order o = guestOrder(s, r);
            move(o, 10, 1, 2);
            return ok();
        });
        a.add("order/comment", Api::commentOrder);
        a.add("order/complain", (s, r) -> {
            Order o = guestOrder(s, r);
            Complaint c = new Complaint();
            c.id = s.newId();
            c.order = o.id;
            c.user = o.guest;
            c.reason = r.need("reason");
            c.remark = r.t("remark");
            c.createdAt = Store.now();
            s.complaints.add(c);
            return ok();
        });

        // keeper's orders
        a.add("steward/order/list", (s, r) -> orderList(s, r, true));
        a.add("steward/order/info", (s, r) -> s.orderDetail(keeperOrder(s, r), true, r.user()));
        a.add("steward/order/confirm", (s, r) -> {
            move(keeperOrder(s, r), 2, 1);
            return ok();
        });
        a.add("steward/order/experience", (s, r) -> {
            move(keeperOrder(s, r), 3, 2);
            return ok();
        });
        a.add("steward/order/finish", (s, r) -> {
            move(keeperOrder(s, r), 4, 3);
            return ok();
        });

        // bank cards
        a.add("bankcard/list", (s, r) -> {
            int uid = r.user();
            JsonArray items = new JsonArray();
            for (Card c : s.cards.values()) {
                if (c.user == uid) {
                    items.add(s.card(c));
                }
            }
            return coll(items);
        });
        a.add("bankcard/code", (s, r) -> {
            r.user();
            return sendCode(s, r.need("mobile", "phone"), "bank");
        });
        a.add("bankcard/create", (s, r) -> {
            int uid = r.user();
            int bank = r.needInt("bank");
            int type = r.i("type", 1);
            String number = r.need("number").replace(" ", "");
            if (bank < 1 || (type != 1 && type != 2) || !number.matches("\\d{12,19}")) {
                throw new ApiError(400, "银行卡信息不正确");
            }
            String mobile = r.need("mobile", "phone");
            checkCode(s, mobile, "bank", r.need("captcha", "code"));
            Card c = new Card();
            c.id = s.newId();
            c.user = uid;
            c.bank = bank;
            c.type = type;
            c.number = number;
            c.mobile = mobile;
            s.cards.put(c.id, c);
            return s.card(c);
        });
        a.add("bankcard/delete", (s, r) -> {
            Card c = s.cards.get(r.needInt("bank"));
            if (c == null || c.user != r.user()) {
                throw new ApiError(404, "银行卡不存在");
            }
            s.cards.remove(c.id);
            return ok();
        });

        // messages
        a.add("message/house/list", Api::threadList);
        a.add("message/list", Api::messageList);
        a.add("message/create", (s, r) -> {
            Store.Thread t = thread(s, r);
            String content = r.t("content");
            if (content.isEmpty()) {
                throw new ApiError(400, "留言内容不能为空");
            }
            return s.msg(post(s, t, r.user(), content));
        });

        // config, version, pages, uploads
        a.add("config/house", (s, r) -> {
            JsonObject o = new JsonObject();
            o.add("houseStyle", s.houseStyle);
            o.add("houseArea", s.houseArea);
            o.add("houseFacility", withIcons(s, s.houseFacility));
            o.add("houseZone", withIcons(s, s.houseZone));
            o.add("houseRule", s.houseRule);
            o.add("stewardService", s.stewardService);
            return o;
        });
        a.add("config/complain", (s, r) -> coll(s.complainReasons));
        a.add("version", (s, r) -> {
            JsonObject o = new JsonObject();
            o.addProperty("needUpdate", Store.gi(s.version, "needUpdate"));
            String url = Store.gs(s.version, "updateUrl");
            o.addProperty("updateUrl", url.startsWith("http") ? url : s.base + url);
            return o;
        });
        a.add("suggest", (s, r) -> {
            Feedback f = new Feedback();
            f.user = r.user();
            f.content = r.need("content");
            f.createdAt = Store.now();
            s.feedback.add(f);
            return ok();
        });
        a.add("page/about", (s, r) -> html("关于美人人", "<p>美人人是一个短租民宿平台：房客在这里找到合心意的住处，管家在这里发布房源、照料每一位来客。</p>"
                + "<p>客服电话：400-000-0000</p>"));
        a.add("page/service", (s, r) -> html("服务条款", "<p>一、房客应按订单约定的日期入住和退房，并爱护房内设施。</p>"
                + "<p>二、管家应如实描述房源，按约定提供服务。</p><p>三、未入住的订单可按规则取消，押金在退房后退还。</p>"));
        a.add("page/agreement", (s, r) -> html("用户协议", "<p>欢迎使用美人人。注册即表示您同意遵守本协议。</p>"
                + "<p>您应妥善保管账号和密码；我们依法保护您的个人信息，不会向第三方出售。</p>"));
        a.add("upload/token", (s, r) -> {
            r.user();
            JsonObject o = new JsonObject();
            o.addProperty("token", upToken(System.currentTimeMillis() / 1000 + 3600));
            return o;
        });
        // Qiniu's form upload (multipart token, key, file), where MyApplication's setting
        // "melreren.qiniu.host" points the Qiniu SDK: the file is kept and served at files/<key>.
        a.add("", (s, r) -> {
            String[] t = r.t("token").split(":");
            JsonObject o = new JsonObject();
            if (t.length != 3 || !t[1].equals(upSign(t[2]))) {
                o.addProperty("error", "bad token");
                return qiniu(401, o);
            }
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                o.addProperty("error", "expired token");
                return qiniu(401, o);
            }
            if (r.file == null || r.file.length == 0) {
                o.addProperty("error", "file is empty");
                return qiniu(400, o);
            }
            String hash = etag(r.file);
            String key = r.s("key") == null ? hash : r.s("key");
            s.files.put(key, r.file);
            o.addProperty("hash", hash);
            o.addProperty("key", key);
            return qiniu(200, o);
        });
    }

    /**
     * Both keys are fixed strings, so upload tokens are signed and checked only against this
     * server's own pair. Qiniu signs with the account's secret key and verifies tokens on its own
     * servers.
     */
    static final String QINIU_AK = "stand-in-ak";
    static final byte[] QINIU_SK = "stand-in-sk".getBytes(StandardCharsets.UTF_8);

    /** A Qiniu upload token: accessKey:sign:policy, the policy {"scope","deadline"} in URL-safe Base64. */
    static String upToken(long deadline) {
        // The policy carries only scope and deadline. The upload handler reads only deadline and
        // never compares scope, whereas Qiniu refuses a token whose scope does not name the target
        // bucket.
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "melreren");
        policy.addProperty("deadline", deadline);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return QINIU_AK + ":" + upSign(encoded) + ":" + encoded;
    }

    static String upSign(String encodedPolicy) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(QINIU_SK, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag of a file under 4 MB: URL-safe Base64 of 0x16 and the SHA-1 of the data. */
    static String etag(byte[] data) {
        // This single-block form is applied to data of any size. For data over 4 MB, Qiniu's etag
        // instead uses the prefix 0x96 and the SHA-1 of the joined SHA-1s of each 4 MB block, so
        // hashes of large files differ from what Qiniu would report.
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] b = new byte[21];
            b[0] = 0x16;
            System.arraycopy(sha1, 0, b, 1, 20);
            return Base64.getUrlEncoder().encodeToString(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Raw qiniu(int status, JsonObject o) {
        return new Raw(status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- auth and codes

    /** The user behind "authorization: bearer <token>", or null. */
    static Integer caller(Store s, String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, "bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        Session ss = s.sessions.get(token);
        if (ss == null || ss.expiresAt <= System.currentTimeMillis() || !s.users.containsKey(ss.user)) {
            return null;
        }
        return ss.user;
    }

    static User me(Store s, Req r) {
        return s.users.get(r.user());
    }

    static JsonObject login(Store s, Req r) {
        String mode = r.t("mode");
        User u;
        if ("2".equals(mode)) {
            String type = r.t("type").isEmpty() ? "1" : r.t("type");
            String ident = r.need("identification");
            u = null;
            for (User x : s.users.values()) {
                if (type.equals(x.thirdType) && ident.equals(x.thirdId)) {
                    u = x;
                }
            }
            if (u == null) {
                u = new User();
                u.id = s.newId();
                u.thirdType = type;
                u.thirdId = ident;
                u.nickname = r.t("nickname").isEmpty() ? "用户" + u.id : r.t("nickname");
                u.avatar = r.t("avatar");
                u.sex = r.i("sex", 0);
                s.users.put(u.id, u);
            }
        } else {
            String mobile = r.need("mobile", "phone");
            String password = r.need("password", "pwd");
            u = byMobile(s, mobile);
            if (u == null || !password.equals(u.password)) {
                throw new ApiError(1001, "手机号或密码错误");
            }
        }
        String token = randomHex(20);
        Session ss = new Session();
        ss.user = u.id;
        ss.expiresAt = System.currentTimeMillis() + TOKEN_LIFE;
        s.sessions.put(token, ss);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expiresAt", ss.expiresAt);
        o.add("profile", s.profile(u));
        return o;
    }

    static User byMobile(Store s, String mobile) {
        for (User x : s.users.values()) {
            if (!x.mobile.isEmpty() && x.mobile.equals(mobile)) {
                return x;
            }
        }
        return null;
    }

    static JsonObject sendCode(Store s, String mobile, String purpose) {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        boolean known = byMobile(s, mobile) != null;
        if (known && (purpose.equals("register") || purpose.equals("bind"))) {
            throw new ApiError(1003, "该手机号已注册");
        }
        if (!known && purpose.equals("reset")) {
            throw new ApiError(1004, "该手机号未注册");
        }
        Store.Code c = new Store.Code();
        c.purpose = purpose;
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.at = System.currentTimeMillis();
        s.codes.put(mobile, c);
        System.out.println("[sms] " + mobile + " " + c.code);
        return ok();
    }

    static void checkCode(Store s, String mobile, String purpose, String code) {
        Store.Code c = s.codes.get(mobile);
        if (c == null || c.used || !c.purpose.equals(purpose) || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.at > CODE_LIFE) {
            throw new ApiError(1002, "验证码错误或已过期");
        }
        c.used = true;
    }

    static JsonObject register(Store s, Req r) {
        String mobile = r.need("mobile", "phone");
        String password = r.need("password", "pwd");
        String captcha = r.need("captcha", "code");
        if (byMobile(s, mobile) != null) {
            throw new ApiError(1003, "该手机号已注册");
        }
        checkCode(s, mobile, "register", captcha);
        User u = new User();
        u.id = s.newId();
        u.mobile = mobile;
        u.password = password;
        String nick = r.t("nickname", "nickName", "name");
        u.nickname = nick.isEmpty() ? "用户" + mobile.substring(7) : nick;
        s.users.put(u.id, u);
        return ok();
    }

    static JsonObject resetPassword(Store s, Req r) {
        String mobile = r.need("mobile", "phone");
        String password = r.need("password", "pwd");
        String captcha = r.need("captcha", "code");
        User u = byMobile(s, mobile);
        if (u == null) {
            throw new ApiError(1004, "该手机号未注册");
        }
        checkCode(s, mobile, "reset", captcha);
        u.password = password;
        return ok();
    }

    static JsonObject bindPhone(Store s, Req r) {
        User u = me(s, r);
        String mobile = r.need("mobile", "phone");
        String password = r.need("password", "pwd");
        String captcha = r.need("captcha", "code");
        User other = byMobile(s, mobile);
        if (other != null && other != u) {
            throw new ApiError(1003, "该手机号已注册");
        }
        checkCode(s, mobile, "bind", captcha);
        u.mobile = mobile;
        u.password = password;
        return s.profile(u);
    }

    // ---------------------------------------------------------------- profile

    static JsonObject update(Store s, Req r, Consumer<User> change) {
        User u = me(s, r);
        change.accept(u);
        return s.profile(u);
    }

    /** HouseOwnerObj: public profile, reviews received as keeper, and the user's houses. */
    static JsonObject otherProfile(Store s, Req r) {
        User u = user(s, r.needInt("user"));
        JsonObject o = new JsonObject();
        o.add("profile", s.publicProfile(u));
        List<Comment> cs = s.keeperComments(u.id);
        JsonObject comment = new JsonObject();
        comment.addProperty("total", cs.size());
        comment.add("collections", s.comments(cs.subList(0, Math.min(3, cs.size()))));
        o.add("comment", comment);
        JsonArray houses = new JsonArray();
        for (House h : ownHouses(s, u.id)) {
            houses.add(s.houseSummary(h));
        }
        o.add("house", houses);
        return o;
    }

    static JsonObject applyCard(Store s, Req r) {
        User u = me(s, r);
        int type = r.i("type", 1);
        if (type != 1 && type != 2) {
            throw new ApiError(400, "证件类型不正确");
        }
        JsonObject card = new JsonObject();
        card.addProperty("type", type);
        card.addProperty("name", r.need("name"));
        card.addProperty("number", r.need("number"));
        card.addProperty("front", uploaded(s, r.need("front")));
        card.addProperty("back", uploaded(s, r.need("back")));
        u.card = card;
        u.name = r.t("name");
        if (u.cardPhoto != null) {
            u.attr = 1;
        }
        return ok();
    }

    static JsonObject applyPhoto(Store s, Req r) {
        User u = me(s, r);
        u.cardPhoto = uploaded(s, r.need("photo"));
        u.photo = u.cardPhoto;
        if (u.card != null) {
            u.attr = 1;
        }
        return ok();
    }

    /** The key of an uploaded file (see key()); a key that no upload left is refused. */
    static String uploaded(Store s, String v) {
        String k = key(s, v);
        if (!s.files.containsKey(k)) {
            throw new ApiError(400, "图片不存在");
        }
        return k;
    }

    // ---------------------------------------------------------------- houses

    static House house(Store s, int id) {
        House h = s.houses.get(id);
        if (h == null) {
            throw new ApiError(404, "房源不存在");
        }
        return h;
    }

    static House liveHouse(Store s, int id) {
        House h = house(s, id);
        if (h.removed) {
            throw new ApiError(404, "房源已下架");
        }
        return h;
    }

    static User user(Store s, int id) {
        User u = s.users.get(id);
        if (u == null) {
            throw new ApiError(404, "用户不存在");
        }
        return u;
    }

    static User keeper(Store s, Req r) {
        User u = me(s, r);
        if (u.attr != 1) {
            throw new ApiError(403, "请先申请成为管家");
        }
        return u;
    }

    static House ownHouse(Store s, Req r) {
        int uid = r.user();
        House h = liveHouse(s, r.needInt("house"));
        if (h.keeper != uid) {
            throw new ApiError(403, "无权操作该房源");
        }
        return h;
    }

    static List<House> ownHouses(Store s, int uid) {
        List<House> list = new ArrayList<>();
        for (House h : s.houses.values()) {
            if (h.keeper == uid && !h.removed) {
                list.add(0, h);
            }
        }
        return list;
    }

    static JsonObject houseList(Store s, Req r) {
        int city = r.i("city", 0);
        int area = r.i("area", 0);
        List<Integer> types = ints(r.t("typeList"));
        List<Integer> facilities = ints(r.t("facilityList"));
        List<Integer> zones = ints(r.t("zoneList"));
        List<Integer> rules = ints(r.t("ruleList"));
        List<Integer> heads = ints(r.t("headcount"));
        List<String> wanted = new ArrayList<>();
        String[] section = r.t("dateSection").split(",");
        LocalDate from = Store.parseDay(section[0]);
        LocalDate to = section.length > 1 ? Store.parseDay(section[1]) : from;
        if (from != null) {
            long nights = to == null ? 1 : Math.max(1, ChronoUnit.DAYS.between(from, to));
            wanted = Store.nights(from.format(Store.DAY), (int) nights);
        }
        List<House> list = new ArrayList<>();
        for (House h : s.houses.values()) {
            if (h.removed || (city > 0 && h.city != city) || (area > 0 && h.area != area)
                    || (!types.isEmpty() && !types.contains(h.type))
                    || !h.facilities.containsAll(facilities) || !h.zones.containsAll(zones)
                    || (!heads.isEmpty() && h.dwell < Collections.min(heads))) {
                continue;
            }
            List<Integer> ruleIds = new ArrayList<>();
            for (Store.Rule x : h.rules) {
                ruleIds.add(x.id);
            }
            if (!ruleIds.containsAll(rules) || !Collections.disjoint(s.blockedDays(h), wanted)) {
                continue;
            }
            list.add(0, h);
        }
        JsonArray a = new JsonArray();
        for (House h : page(list, r.i("page", 1))) {
            a.add(s.houseSummary(h));
        }
        return coll(a);
    }

    /** Release (all fields) or edit (fields present) of a keeper's house. */
    static void applyHouse(Store s, House h, Req r, boolean create) {
        if (create) {
            for (String k : new String[]{"country", "city", "area", "title", "price"}) {
                if (r.t(k).isEmpty()) {
                    throw new ApiError(400, "请填写完整的房源信息");
                }
            }
        }
        if (r.s("country") != null) {
            h.country = r.i("country", 0);
        }
        if (r.s("city") != null) {
            h.city = r.i("city", 0);
        }
        if (r.s("area") != null) {
            h.area = r.i("area", 0);
        }
        JsonObject city = s.places.get(h.city);
        JsonObject area = s.places.get(h.area);
        if (city == null || area == null || Store.gi(city, "parent") != h.country || Store.gi(area, "parent") != h.city) {
            throw new ApiError(400, "所在地区不正确");
        }
        if (r.s("place") != null) {
            h.place = r.t("place");
        }
        if (r.s("street") != null) {
            h.street = r.t("street");
        }
        if (r.s("estate") != null) {
            h.estate = r.t("estate");
        }
        h.toilet = r.i("toilet", h.toilet);
        h.type = r.i("type", h.type);
        h.style = r.i("style", h.style);
        h.acreage = r.i("acreage", h.acreage);
        h.room = r.i("room", h.room);
        h.dwell = r.i("dwell", h.dwell);
        if (r.s("title") != null) {
            h.title = r.t("title");
        }
        if (r.s("description") != null) {
            h.description = r.s("description");
        }
        if (r.s("price") != null) {
            h.price = Store.parseLong(r.t("price"));
        }
        if (r.s("pledge") != null) {
            h.pledge = Store.parseLong(r.t("pledge"));
        }
        if (r.s("imageSplit") != null) {
            h.images.clear();
            for (String k : r.t("imageSplit").split(",")) {
                if (!k.trim().isEmpty()) {
                    h.images.add(key(s, k.trim()));
                }
            }
        }
        if (!r.t("cover").isEmpty()) {
            h.cover = key(s, r.t("cover"));
        } else if (h.cover.isEmpty() && !h.images.isEmpty()) {
            h.cover = h.images.get(0);
        }
        if (r.s("zones", "zoneSplit") != null) {
            h.zones = ints(r.t("zones", "zoneSplit"));
        }
        if (r.s("facilitys", "facilitySplit") != null) {
            h.facilities = ints(r.t("facilitys", "facilitySplit"));
        }
        if (r.s("ruleJson") != null) {
            h.rules = new ArrayList<>();
            for (JsonElement e : jsonArray(r.t("ruleJson"))) {
                JsonObject x = e.getAsJsonObject();
                if (!x.has("check") || Store.gi(x, "check") == 1) {
                    h.rules.add(s.rule(Store.gi(x, "id"), Store.gs(x, "name")));
                }
            }
        }
        if (r.s("serviceJson") != null) {
            h.services = new ArrayList<>();
            for (JsonElement e : jsonArray(r.t("serviceJson"))) {
                h.services.add(s.service(h, Store.gi(e, "id"), Store.gs(e, "name"), Store.gs(e, "price")));
            }
        }
        if (r.s("inconvenientSplit") != null) {
            h.inconvenient.clear();
            h.inconvenient.addAll(dayList(r.t("inconvenientSplit")));
        }
    }

    static JsonArray withIcons(Store s, JsonArray conf) {
        JsonArray a = new JsonArray();
        for (JsonElement e : conf) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("icon", s.url(Store.gs(e, "icon")));
            a.add(x);
        }
        return a;
    }

    static JsonObject commentPage(Store s, List<Comment> all, Req r) {
        JsonObject o = coll(s.comments(page(all, r.i("page", 1))));
        o.addProperty("total", all.size());
        int sum = 0;
        for (Comment c : all) {
            sum += c.score;
        }
        o.addProperty("score", all.isEmpty() ? 0 : Math.round(sum * 10f / all.size()) / 10f);
        return o;
    }

    // ---------------------------------------------------------------- orders

    static JsonObject createOrder(Store s, Req r) {
        int uid = r.user();
        House h = liveHouse(s, r.needInt("house"));
        if (h.keeper == uid) {
            throw new ApiError(1007, "不能预订自己的房源");
        }
        LocalDate start = Store.parseDay(r.need("startAt"));
        LocalDate end = Store.parseDay(r.t("endAt"));
        if (start == null) {
            throw new ApiError(400, "入住日期不正确");
        }
        int day = r.i("day", 0);
        if (day <= 0 && end != null) {
            day = (int) ChronoUnit.DAYS.between(start, end);
        }
        day = Math.max(1, day);
        int headcount = Math.max(1, r.i("headcount", 1));
        if (h.dwell > 0 && headcount > h.dwell) {
            throw new ApiError(1008, "入住人数超过房源可住人数");
        }
        List<String> nights = Store.nights(start.format(Store.DAY), day);
        if (!Collections.disjoint(s.blockedDays(h), nights)) {
            throw new ApiError(1006, "所选日期不可预订");
        }
        Order o = new Order();
        o.id = s.newId();
        o.house = h.id;
        o.guest = uid;
        o.startAt = start.format(Store.DAY);
        o.endAt = (end != null && end.isAfter(start) ? end : start.plusDays(day)).format(Store.DAY);
        o.day = day;
        o.headcount = headcount;
        o.name = r.t("name");
        o.mobile = r.t("mobile");
        o.createdAt = Store.now();
        o.number = Store.orderNumber(o.createdAt, o.id);
        for (JsonElement e : jsonArray(r.t("serviceJson").isEmpty() ? "[]" : r.t("serviceJson"))) {
            Service sv = s.findService(h, Store.gi(e, "id"));
            int how = Store.gi(e, "how");
            if (sv == null) {
                throw new ApiError(400, "所选服务不存在");
            }
            if (how > 0) {
                Service copy = sv.copy();
                copy.how = how;
                o.services.add(copy);
            }
        }
        o.total = Store.total(h, o.day, o.services);
        s.orders.put(o.id, o);
        JsonObject x = new JsonObject();
        x.addProperty("id", o.id);
        x.addProperty("number", o.number);
        x.addProperty("total", o.total);
        return x;
    }

    static JsonObject pay(Store s, Req r) {
        Order o = guestOrder(s, r);
        int pay = r.i("pay", 0);
        if (pay != 1 && pay != 2) {
            throw new ApiError(400, "不支持的支付方式");
        }
        if (o.state != 0) {
            throw new ApiError(1005, "订单已支付或已关闭");
        }
        o.pay = pay;
        House h = s.houses.get(o.house);
        JsonObject x = new JsonObject();
        x.addProperty("pay", pay);
        if (pay == 1) {
            String yuan = String.format("%d.%02d", o.total / 100, o.total % 100);
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.number);
            biz.addProperty("total_amount", yuan);
            biz.addProperty("subject", h.title);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The app_id is a fixed value, and the order string is built and answered entirely
            // here. With Alipay, the payment result would come back from Alipay's gateway, which
            // accepts only strings signed by the merchant.
            String unsigned = "app_id=2016000000000000&biz_content=" + enc(StubServer.GSON.toJson(biz))
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(Store.now())
                    + "&version=1.0";
            // sign_type says RSA2, which for Alipay means an SHA256withRSA signature made with the
            // merchant's private key. Here the sign is only the Base64 of a plain SHA-256 digest
            // of the string, which Alipay would not accept.
            String sign = Base64.getEncoder().encodeToString(sha256(unsigned));
            x.addProperty("token", unsigned + "&sign=" + enc(sign));
        } else {
            TreeMap<String, String> wx = new TreeMap<>();
            wx.put("appid", "wx0000000000000000");
            wx.put("partnerid", "1900000109");
            // WeChat Pay issues prepayid from its unified-order call. Here it is "wx" followed by
            // 28 random hex digits from randomHex(14), so WeChat holds no prepay order under this
            // id; appid and partnerid above are fixed values as well.
            wx.put("prepayid", "wx" + randomHex(14));
            wx.put("noncestr", randomHex(16));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : wx.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // WeChat Pay's sign is the MD5, upper-cased, of the key-sorted key=value string (the
            // TreeMap gives that order) ending in key= and the merchant's API key. Here the order
            // number takes the API key's place, so the sign matches only this server's own
            // computation.
            sb.append("key=").append(o.number);
            JsonObject token = new JsonObject();
            for (Map.Entry<String, String> e : wx.entrySet()) {
                token.addProperty(e.getKey(), e.getValue());
            }
            token.addProperty("sign", md5(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
            x.add("token", token);
        }
        return x;
    }

    /** See StubServer.markPaid. */
    static boolean markPaid(Store s, int orderId) {
        Order o = s.orders.get(orderId);
        if (o == null || o.state != 0) {
            return false;
        }
        o.state = 1;
        if (o.pay == 0) {
            o.pay = 1;
        }
        House h = s.houses.get(o.house);
        Store.Thread t = null;
        for (Store.Thread x : s.threads.values()) {
            if (x.house == h.id && x.guest == o.guest) {
                t = x;
            }
        }
        if (t == null) {
            t = new Store.Thread();
            t.id = s.newId();
            t.house = h.id;
            t.guest = o.guest;
            t.keeper = h.keeper;
            s.threads.put(t.id, t);
        }
        post(s, t, t.keeper, "您好，您预订的「" + h.title + "」（" + o.startAt + "入住，共" + o.day
                + "晚）已支付成功，管家确认后会尽快与您联系。");
        return true;
    }

    /** One step of an order's state: from one of the given states to the target. */
    static void move(Order o, int to, int... from) {
        for (int f : from) {
            if (o.state == f) {
                o.state = to;
                return;
            }
        }
        throw new ApiError(1005, "当前订单状态不能进行此操作");
    }

    static Order order(Store s, Req r) {
        Order o = s.orders.get(r.needInt("order"));
        if (o == null) {
            throw new ApiError(404, "订单不存在");
        }
        return o;
    }

    static Order guestOrder(Store s, Req r) {
        int uid = r.user();
        Order o = order(s, r);
        if (o.guest != uid) {
            throw new ApiError(403, "无权操作该订单");
        }
        return o;
    }

    static Order keeperOrder(Store s, Req r) {
        int uid = r.user();
        Order o = order(s, r);
        if (s.houses.get(o.house).keeper != uid) {
            throw new ApiError(403, "无权操作该订单");
        }
        return o;
    }

    static JsonObject orderList(Store s, Req r, boolean forKeeper) {
        int uid = r.user();
        Integer state = r.t("state").isEmpty() ? null : r.i("state", 0);
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders.values()) {
            boolean mine = forKeeper ? s.houses.get(o.house).keeper == uid : o.guest == uid;
            if (mine && (state == null || o.state == state)) {
                list.add(0, o);
            }
        }
        JsonArray a = new JsonArray();
        for (Order o : page(list, r.i("page", 1))) {
            a.add(s.orderItem(o, forKeeper));
        }
        return coll(a);
    }

    static JsonObject commentOrder(Store s, Req r) {
        Order o = guestOrder(s, r);
        int score = r.needInt("score");
        if (score < 0 || score > 10) {
            throw new ApiError(400, "评分应在0到10之间");
        }
        if (o.state != 4) {
            throw new ApiError(1005, "订单完成后才能评价");
        }
        if (o.comment != null) {
            throw new ApiError(1009, "该订单已评价");
        }
        Comment c = new Comment();
        c.id = s.newId();
        c.order = o.id;
        c.house = o.house;
        c.user = o.guest;
        c.keeper = s.houses.get(o.house).keeper;
        c.score = score;
        c.content = r.t("content");
        c.createdAt = Store.now();
        o.comment = c;
        s.comments.add(c);
        return ok();
    }

    // ---------------------------------------------------------------- messages

    static Store.Thread thread(Store s, Req r) {
        int uid = r.user();
        Store.Thread t = s.threads.get(r.needInt("message"));
        if (t == null) {
            throw new ApiError(404, "会话不存在");
        }
        if (t.guest != uid && t.keeper != uid) {
            throw new ApiError(403, "无权查看该会话");
        }
        return t;
    }

    static Msg post(Store s, Store.Thread t, int user, String content) {
        Msg m = new Msg();
        m.id = s.newId();
        m.thread = t.id;
        m.user = user;
        m.content = content;
        m.createdAt = Store.now();
        s.msgs.add(m);
        return m;
    }

    static JsonObject threadList(Store s, Req r) {
        int uid = r.user();
        List<Object[]> list = new ArrayList<>();
        for (Store.Thread t : s.threads.values()) {
            if (t.guest != uid && t.keeper != uid) {
                continue;
            }
            Msg newest = null;
            for (Msg m : s.msgs) {
                if (m.thread == t.id) {
                    newest = m;
                }
            }
            if (newest != null) {
                list.add(new Object[]{t, newest});
            }
        }
        list.sort((x, y) -> ((Msg) y[1]).createdAt.compareTo(((Msg) x[1]).createdAt) != 0
                ? ((Msg) y[1]).createdAt.compareTo(((Msg) x[1]).createdAt) : ((Msg) y[1]).id - ((Msg) x[1]).id);
        JsonArray a = new JsonArray();
        for (Object[] x : page(list, r.i("page", 1))) {
            Store.Thread t = (Store.Thread) x[0];
            House h = s.houses.get(t.house);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            JsonObject hh = new JsonObject();
            hh.addProperty("id", h.id);
            hh.addProperty("title", h.title);
            hh.addProperty("cover", s.url(h.cover));
            o.add("house", hh);
            o.add("newest", s.msg((Msg) x[1]));
            o.add("user", s.userBrief(s.users.get(t.guest == uid ? t.keeper : t.guest)));
            a.add(o);
        }
        return coll(a);
    }

    /** type 1: the latest messages; type 2: those older than createdAt. Oldest first, PAGE_SIZE at most. */
    static JsonObject messageList(Store s, Req r) {
        Store.Thread t = thread(s, r);
        String before = r.i("type", 1) == 2 ? r.t("createdAt") : "";
        List<Msg> list = new ArrayList<>();
        for (Msg m : s.msgs) {
            if (m.thread == t.id && (before.isEmpty() || m.createdAt.compareTo(before) < 0)) {
                list.add(m);
            }
        }
        JsonArray a = new JsonArray();
        for (Msg m : list.subList(Math.max(0, list.size() - PAGE_SIZE), list.size())) {
            a.add(s.msg(m));
        }
        return coll(a);
    }

    // ---------------------------------------------------------------- files and small helpers

    static Raw file(Store s, String key) {
        byte[] b = s.files.get(key);
        if (b == null) {
            return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String k = key.toLowerCase();
        String type = k.endsWith(".apk") ? "application/vnd.android.package-archive"
                : k.endsWith(".jpg") || k.endsWith(".jpeg") || (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) ? "image/jpeg"
                : k.endsWith(".png") || (b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') ? "image/png"
                : "application/octet-stream";
        return new Raw(200, type, b);
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** An upload key; a URL of this server's files/ is turned back into its key. */
    static String key(Store s, String v) {
        String prefix = s.base + "files/";
        return v.startsWith(prefix) ? v.substring(prefix.length()) : v;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject coll(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("collections", a);
        return o;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static List<Integer> ints(String csv) {
        List<Integer> list = new ArrayList<>();
        for (String p : csv.split(",")) {
            if (!p.trim().isEmpty()) {
                try {
                    list.add(Integer.parseInt(p.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "参数格式不正确");
                }
            }
        }
        return list;
    }

    static Set<String> dayList(String csv) {
        Set<String> days = new java.util.TreeSet<>();
        for (String p : csv.split(",")) {
            if (p.trim().isEmpty()) {
                continue;
            }
            LocalDate d = Store.parseDay(p);
            if (d == null) {
                throw new ApiError(400, "日期格式不正确");
            }
            days.add(d.format(Store.DAY));
        }
        return days;
    }

    static JsonArray jsonArray(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonArray()) {
                throw new ApiError(400, "参数格式不正确");
            }
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonObject()) {
                    throw new ApiError(400, "参数格式不正确");
                }
            }
            return e.getAsJsonArray();
        } catch (com.google.gson.JsonParseException ex) {
            throw new ApiError(400, "参数格式不正确");
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
