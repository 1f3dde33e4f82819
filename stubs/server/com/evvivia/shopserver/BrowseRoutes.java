package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The shop server stand-in's calls for browsing: home tab destinations, category goods, search, shop pages, goods detail, VIP goods, news (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class BrowseRoutes {

    static void register(ShopServer s) {
        JsonObject db = s.db;
        JsonArray goods = db.getAsJsonArray("goods");
        JsonArray shops = db.getAsJsonArray("shops");

        // the user's collected goods (the me tab's collect list)
        s.route("apiCollect/goodsCollectList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Data.where(db.getAsJsonArray("goodsCollect"), "userId", Data.str(req.user, "userId"))) {
                JsonObject g = Data.byField(goods, "goodsId", Data.str(c, "goodsId")).deepCopy();
                g.addProperty("shopname", Data.str(Data.byField(shops, "shopId", Data.str(g, "shop")), "shopname"));
                rows.add(g);
            }
            return Data.page(rows, req.page(), 15);
        });
        // A shop's goods (with the shop: data is the shop) or a category's / keyword's goods (data is the list).
        s.route("apiGoods/goodsList", req -> {
            String shopId = req.get("shopId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                if ((shopId.isEmpty() || shopId.equals(Data.str(g, "shop")))
                        && (req.get("goodsType").isEmpty() || req.get("goodsType").equals(Data.str(g, "goodsType")))
                        && Data.str(g, "goodsName").contains(req.get("keyword"))) {
                    rows.add(goodsRow(db, g));
                }
            }
            JsonArray page = Data.page(rows, req.page(), 20);
            if (shopId.isEmpty()) {
                return page;
            }
            JsonObject shop = Data.byField(shops, "shopId", shopId);
            if (shop == null) {
                throw new Refused("店铺不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("shopnamne", Data.str(shop, "shopname"));
            out.addProperty("shopImg", Data.str(shop, "shopImg"));
            out.add("list", page);
            return out;
        });

        // Goods whose name has the keyword, within the price range, in the chosen order.
        s.route("apiGoods/searchGoods", req -> {
            List<JsonObject> rows = findGoods(db, req.get("keyword"));
            rows.removeIf(r -> !req.get("lowPrice").isEmpty() && price(r) < Double.parseDouble(req.get("lowPrice"))
                    || !req.get("highPrice").isEmpty() && price(r) > Double.parseDouble(req.get("highPrice")));
            String sort = req.get("sort");
            if ("1".equals(sort)) {
                rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("num").getAsInt()).reversed());
            } else if ("2".equals(sort)) {
                rows.sort(Comparator.comparingDouble(BrowseRoutes::price).reversed());
            } else if ("3".equals(sort)) {
                rows.sort(Comparator.comparingDouble(BrowseRoutes::price));
            }
            return Data.page(rows, req.page(), 20);
        });

        // Goods ("name") or shops ("shopname") whose name has the keyword.
        s.route("apiGoods/searchList", req -> {
            if ("name".equals(req.get("type"))) {
                return Data.page(findGoods(db, req.get("keyword")), req.page(), 15);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : shops) {
                JsonObject shop = e.getAsJsonObject();
                if (Data.str(shop, "shopname").contains(req.get("keyword"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("shop", Data.str(shop, "shopId"));
                    row.addProperty("shopname", Data.str(shop, "shopname"));
                    row.addProperty("shopurl", Data.str(shop, "shopImg"));
                    rows.add(row);
                }
            }
            return Data.page(rows, req.page(), 15);
        });

        s.route("apiGoods/levelList", req -> db.get("levels"));

        // The panic-buy goods of a member level, at the level's price beside the usual one.
        s.route("apiGoods/vipGoodsList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject vip : Data.where(db.getAsJsonArray("vipGoods"), "level", req.get("parentId"))) {
                JsonObject row = goodsRow(db, Data.byField(goods, "goodsId", Data.str(vip, "goodsId")));
                row.addProperty("asprice", Data.str(row, "price"));
                row.addProperty("price", Data.str(vip, "price"));
                row.addProperty("killId", Data.str(vip, "killId"));
                rows.add(row);
            }
            return Data.page(rows, req.page(), 15);
        });

        s.route("apiNews/newsList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            db.getAsJsonArray("news").forEach(e -> rows.add(e.getAsJsonObject()));
            return Data.page(rows, req.page(), 20);
        });
    }

    /** Goods whose name has the keyword, as the lists show them. */
    static List<JsonObject> findGoods(JsonObject db, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("goods")) {
            if (Data.str(e.getAsJsonObject(), "goodsName").contains(keyword)) {
                rows.add(goodsRow(db, e.getAsJsonObject()));
            }
        }
        return rows;
    }

    /** A goods row with its shop's name and its sales (num, saleNum), as the goods lists read it. */
    static JsonObject goodsRow(JsonObject db, JsonObject g) {
        JsonObject shop = Data.byField(db.getAsJsonArray("shops"), "shopId", Data.str(g, "shop"));
        JsonObject out = new JsonObject();
        for (String f : new String[]{"goodsId", "goodsName", "shop", "price", "stock", "imgurl", "multiple"}) {
            out.addProperty(f, Data.str(g, f));
        }
        out.addProperty("shopname", Data.str(shop, "shopname"));
        out.add("num", g.get("sales"));
        out.addProperty("saleNum", Data.str(g, "sales"));
        return out;
    }

    static double price(JsonObject row) {
        return Double.parseDouble(Data.str(row, "price"));
    }
}
