package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.evvivia.shopserver.ShopServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The shop server stand-in's calls for the me tab and the account: profile, security, coupons by
 * code, messages, settings, WeChat sign-in (part of ShopServer): each answer is computed from the
 * state in ShopServer.db and the request. No SMS leaves the machine: the code "sent" to a phone is
 * printed, with the phone, to the server's output and kept in db.smsCodes until it is used.
 */
class AccountRoutes {

    private static final Random RANDOM = new SecureRandom();

    static void register(ShopServer s) {
        JsonObject db = s.db;
        JsonArray users = db.getAsJsonArray("users");

        // ---- WeChat sign-in, registration, SMS codes ----
        s.open("apiUser/wxUserCheck", req -> {
            JsonObject user = Data.byField(users, "unionid", req.get("unionid"));
            JsonObject out = new JsonObject();
            if (user != null) {
                out.addProperty("status", "1");
                out.addProperty("phone", Data.str(user, "phone"));
                out.addProperty("password", Data.str(user, "password"));
            } else {
                // "2": a WeChat user the shop knows (a follower of its official account) binds a phone account
                boolean known = Data.byField(db.getAsJsonArray("wechatUsers"), "unionid", req.get("unionid")) != null;
                out.addProperty("status", known ? "2" : "0");
            }
            return out;
        });
        s.open("apiUser/sendSmsCode", req -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.getAsJsonObject("smsCodes").addProperty(req.get("phone"), code);
            System.out.println("SMS to " + req.get("phone") + ": code " + code);
            return done(req, "验证码已发送");
        });
        s.open("apiUser/register", req -> {
            if (Data.byField(users, "phone", req.get("phone")) != null) {
                throw new Refused("该手机号已注册");
            }
            useCode(db, req);
            String id = "u" + (1001 + users.size());
            JsonObject user = new JsonObject();
            String[] fields = {"userId", id, "phone", req.get("phone"), "password", req.get("password"), "payPassword", "",
                    "memname", req.get("memname"), "realname", "", "iconimg", req.get("icon"), "memtype", "1",
                    "memtypename", "普通会员", "ifShop", "0", "invitationCode", "A" + id.substring(1), "gradeImg", "",
                    "idcard", "", "blCertifica", "", "level", "1", "limit", "0.00", "points", "0", "balance", "0.00",
                    "unionid", req.get("unionid"), "openid", req.get("openid")};
            for (int i = 0; i < fields.length; i += 2) {
                user.addProperty(fields[i], fields[i + 1]);
            }
            users.add(user);
            return signIn(s, user);
        });
        s.open("apiUser/wxBind", req -> {
            JsonObject user = byPhone(users, req);
            useCode(db, req);
            user.addProperty("unionid", req.get("unionid"));
            user.addProperty("openid", req.get("openid"));
            if (Data.str(user, "iconimg").isEmpty()) {
                user.addProperty("iconimg", req.get("icon"));
            }
            return signIn(s, user);
        });
        s.open("apiUser/forgetPassword", req -> {
            JsonObject user = byPhone(users, req);
            useCode(db, req);
            user.addProperty("password", req.get("password"));
            return done(req, "密码已重置，请登录");
        });

        // ---- security ----
        s.route("apiUser/setPayPassword", req -> {
            useCode(db, req);
            req.user.addProperty("payPassword", req.get("payPassword"));
            return done(req, "支付密码设置成功");
        });
        s.route("apiUser/updatePassword", req -> change(req, "password", "oldPassword", "newPassword", "原密码错误"));
        s.route("apiUser/updatePayPassword", req -> change(req, "payPassword", "payPassword", "payPassword2", "原支付密码错误"));
        s.route("apiUser/ifSetPwd", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("status", Data.str(req.user, "payPassword").isEmpty() ? "0" : "1");
            return out;
        });

        // ---- profile and sharing ----
        s.route("apiUser/uploadPortrait", req -> {
            byte[] image = req.files.get("file0");
            if (image != null) {
                String name = Data.str(req.user, "userId") + "_" + req.get("file0");
                s.files.put(name, image);
                req.user.addProperty("iconimg", s.address() + "files/" + name);
            }
            req.user.addProperty("memname", req.get("memname"));
            req.top.addProperty("iconimg", Data.str(req.user, "iconimg"));
            req.top.addProperty("memname", req.get("memname"));
            return done(req, "资料已保存");
        });
        s.route("apiUser/shareImg", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("invitPosters", Data.str(db, "invitePoster") + "?inviteCode=" + Data.str(req.user, "invitationCode"));
            return out;
        });

        // ---- coupons ----
        s.route("apiTicket/entityCouponExchange", req -> {
            JsonObject code = Data.byField(db.getAsJsonArray("couponCodes"), "code", req.get("code"));
            if (code == null) {
                throw new Refused("兑换码不存在");
            }
            if (!Data.str(code, "userId").isEmpty()) {
                throw new Refused("兑换码已被使用");
            }
            JsonArray tickets = db.getAsJsonArray("tickets");
            JsonObject ticket = code.getAsJsonObject("ticket").deepCopy();
            ticket.addProperty("ticketId", "t" + (tickets.size() + 1));
            ticket.addProperty("userId", Data.str(req.user, "userId"));
            ticket.addProperty("status", "1");
            tickets.add(ticket);
            code.addProperty("userId", Data.str(req.user, "userId"));
            return done(req, "兑换成功");
        });

        // ---- messages ----
        JsonArray messages = db.getAsJsonArray("messages");
        s.route("apiMessage/msgList", req -> Data.page(mine(db, "messages", req, "type"), req.page(), 15));
        s.route("apiMessage/readMessage", req -> {
            message(messages, req).addProperty("blRead", "1");
            return null;
        });
        s.route("apiMessage/deleteMsg", req -> {
            messages.remove(message(messages, req));
            return done(req, "删除成功");
        });
        s.route("apiMessage/allMsgRemove", req -> {
            mine(db, "messages", req, "type").forEach(messages::remove);
            return done(req, "消息已清空");
        });
    }

    /** An answer without data, with msg as its message. */
    private static JsonObject done(Req req, String msg) {
        req.top.addProperty("msg", msg);
        return null;
    }

    /** A new session for the user, answered as the login does. */
    private static JsonObject signIn(ShopServer s, JsonObject user) {
        user.addProperty("guid", s.newSession(Data.str(user, "userId")));
        return Routes.publicUser(user);
    }

    private static JsonObject byPhone(JsonArray users, Req req) {
        JsonObject user = Data.byField(users, "phone", req.get("phone"));
        if (user == null) {
            throw new Refused("该手机号尚未注册");
        }
        return user;
    }

    /** Uses up the SMS code last sent to the request's phone; a wrong code is refused. */
    private static void useCode(JsonObject db, Req req) {
        JsonObject codes = db.getAsJsonObject("smsCodes");
        if (!codes.has(req.get("phone")) || !Data.str(codes, req.get("phone")).equals(req.get("code"))) {
            throw new Refused("验证码错误");
        }
        codes.remove(req.get("phone"));
    }

    /** Replaces the user's password field with the form's new one once the old one matches. */
    private static JsonObject change(Req req, String field, String oldParam, String newParam, String wrong) {
        if (!Data.str(req.user, field).equals(req.get(oldParam))) {
            throw new Refused(wrong);
        }
        req.user.addProperty(field, req.get(newParam));
        return done(req, "修改成功");
    }

    /** The user's rows of the table, newest first; of the fields, those the form gives must be equal. */
    private static List<JsonObject> mine(JsonObject db, String table, Req req, String... fields) {
        List<JsonObject> rows = Data.where(db.getAsJsonArray(table), "userId", Data.str(req.user, "userId"));
        for (String field : fields) {
            if (!req.get(field).isEmpty()) {
                rows.removeIf(row -> !Data.str(row, field).equals(req.get(field)));
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static JsonObject message(JsonArray messages, Req req) {
        for (JsonObject m : Data.where(messages, "userId", Data.str(req.user, "userId"))) {
            if (Data.str(m, "msgid").equals(req.get("msgid"))) {
                return m;
            }
        }
        throw new Refused("消息不存在");
    }
}
