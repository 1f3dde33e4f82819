package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop server stand-in's calls (part of ShopServer): each answer is computed from the state in
 * ShopServer.db and the request.
 */
class Routes {

    static void register(ShopServer s) {
        JsonObject db = s.db;
        JsonArray users = db.getAsJsonArray("users");
        BrowseRoutes.register(s);
        BuyRoutes.register(s);
        ExchangeRoutes.register(s);
        ShopOwnerRoutes.register(s);
        AccountRoutes.register(s);

        // ---- account ----
        s.open("apiUser/login", req -> {
            JsonObject user = Data.byField(users, "phone", req.get("phone"));
            if (user == null) {
                throw new Refused("该手机号尚未注册");
            }
            if (!Data.str(user, "password").equals(req.get("password"))) {
                throw new Refused("密码错误");
            }
            if (!req.get("unionid").isEmpty()) {
                user.addProperty("unionid", req.get("unionid"));
                user.addProperty("openid", req.get("openid"));
            }
            user.addProperty("guid", s.newSession(Data.str(user, "userId")));
            return publicUser(user);
        });
        s.route("apiUser/levelName", req -> {
            JsonObject level = Data.byField(db.getAsJsonArray("levels"), "id", Data.str(req.user, "level"));
            JsonObject out = new JsonObject();
            out.addProperty("gradeName", Data.str(level, "grade"));
            return out;
        });
        s.route("apiUser/limit", req -> {
            req.top.addProperty("surlimit", Data.str(req.user, "limit"));
            return null;
        });
        s.open("apiShop/androidVersion", req -> {
            JsonObject version = db.getAsJsonObject("version").deepCopy();
            // the settings screen reads the latest version code as "UpdateStatus"
            version.add("UpdateStatus", version.get("versionCode"));
            return version;
        });

        // ---- home ----
        s.route("apiShop/splashAd", req -> db.get("splashAd"));
        s.route("apiShop/storeSlideshow", req -> {
            JsonObject out = new JsonObject();
            out.add("imgList", db.get("slides"));
            return out;
        });
        s.route("apiShop/newproducts", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject goods : Data.where(db.getAsJsonArray("goods"), "isNew", "1")) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"shop", "price", "exchangePrice", "goodsName", "goodsId", "imgurl", "multiple"}) {
                    row.addProperty(f, Data.str(goods, f));
                }
                out.add(row);
            }
            return out;
        });
        s.route("apiShop/shopMenu", req -> {
            JsonArray out = new JsonArray();
            Data.where(db.getAsJsonArray("menus"), "parentId", req.get("parentId")).forEach(out::add);
            return out;
        });

        // ---- cart ----
        s.route("apiGoodsCar/goodsCarList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : Data.where(db.getAsJsonArray("cart"), "userId", Data.str(req.user, "userId"))) {
                rows.add(cartRow(db, row));
            }
            return Data.page(rows, req.page(), 15);
        });

        // ---- messages ----
        s.route("apiMessage/msgNum", req -> {
            int unread = 0;
            for (JsonObject m : Data.where(db.getAsJsonArray("messages"), "userId", Data.str(req.user, "userId"))) {
                if ("0".equals(Data.str(m, "blRead"))) {
                    unread++;
                }
            }
            return new JsonPrimitive(unread);
        });
    }

    /** The user as the app may see it: without the pay password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("payPassword");
        return out;
    }

    /** A cart row joined with its goods and shop, as the cart list shows it. */
    static JsonObject cartRow(JsonObject db, JsonObject row) {
        JsonObject goods = Data.byField(db.getAsJsonArray("goods"), "goodsId", Data.str(row, "goodsId"));
        JsonObject shop = Data.byField(db.getAsJsonArray("shops"), "shopId", Data.str(goods, "shop"));
        JsonObject out = new JsonObject();
        out.addProperty("id", Data.str(row, "id"));
        out.addProperty("parent", Data.str(goods, "goodsId"));
        out.addProperty("goodsId", Data.str(goods, "goodsId"));
        out.addProperty("goodsName", Data.str(goods, "goodsName"));
        out.addProperty("imgurl", Data.str(goods, "imgurl"));
        out.addProperty("price", Data.str(goods, "price"));
        out.addProperty("stock", Data.str(goods, "stock"));
        out.addProperty("status", cartStatus(goods));
        out.addProperty("parttype", Data.str(goods, "goodsType"));
        out.addProperty("shop", Data.str(goods, "shop"));
        out.addProperty("shopname", Data.str(shop, "shopname"));
        out.addProperty("specsId", Data.str(row, "specsId"));
        out.addProperty("remark", Data.str(row, "specsName"));
        out.add("num", row.get("num"));
        return out;
    }

    /** "Y" for goods on sale, "N" for goods taken off, as the cart and order screens read it. */
    static String cartStatus(JsonObject goods) {
        return "1".equals(Data.str(goods, "status")) ? "Y" : "N";
    }

    static JsonElement str(String value) {
        return new JsonPrimitive(value);
    }
}
