/*
 * Answers the points-exchange calls from the JSON tables held in the server's db and from the
 * request's user object, and changes those tables in place. register builds, for each AREAS row,
 * the routes for the shop list, shop goods, collect list, payment, order list, order detail and,
 * except for hotels, the cart and confirm calls. It also adds hotel booking, search, order cancel
 * and store receipt routes. newOrder adds an order with buyerStatus 0, and can use up a coupon
 * from tickets. pay checks the double-MD5 pay password, then takes the price from the user's
 * points and limit and sets status 7; the doOrder routes set 8 (cancelled from 0) or 5 (received
 * from 1).
 */
package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.evvivia.shopserver.ShopServer.Req;
import com.evvivia.shopserver.ShopServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The shop server stand-in's calls for exchange (points): exchange shops, their goods, exchange orders and their payment (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request. Also the calls the exchange screens share with
 * buying and the account: pay password set, coupon list, address list, order cancel.
 */
class ExchangeRoutes {

    /**
     * The exchange areas: type, shop type, coupon use type, prefix of the shop/goods/cart calls,
     * confirm call, pay call, collect list, order list, order detail.
     */
    private static final String[][] AREAS = {
            {"market", "3", "1", "apiConvertedCommodities/convertedCommodities", "apiCommoditiesIntegral/confirmComOrder",
                    "apiCommoditiesIntegral/commoditiesPayOrder", "supermarketCollectList",
                    "apiConvertedCommoditiesOrder/convertedCommoditiesOrderShow", "apiIntegralOrder/spuserOrderDetails"},
            {"food", "4", "2", "apiConvertedFood/convertedFood", "apifoodIntegral/confirmfoodOrder",
                    "apifoodIntegral/foodPayOrder", "foodCollectList",
                    "apiConvertedFoodOrder/convertedFoodOrderShow", "apiIntegralOrder/foodOrderDetails"},
            {"hotel", "5", "3", "apiConvertedHotelManagement/convertedHotel", "apiHotelIntegral/confirmHotelOrder",
                    "apiHotelIntegral/foodPayOrder", "hotelCollectList",
                    "apiConvertedHotelOrder/convertedHotelOrderShow", "apiIntegralOrder/hotelOrderDetails"},
            {"store", "6", "4", "apiConvertedDepartment/convertedDepartment", "apiDepartmentIntegral/confirmComOrder",
                    "apiDepartmentIntegral/departmentPayOrder", "departmentCollectList",
                    "apiConvertedDepartmentOrder/convertedDepartmentOrderShow", "apiDepartmentIntegral/departmentOrderDetails"},
    };

    static void register(ShopServer s) {
        JsonObject db = s.db;
        for (String[] a : AREAS) {
            String type = a[0], shoptype = a[1];
            s.route(a[3] + "ShopList", req -> shopList(db, shoptype, !"store".equals(type), req));
            s.route(a[3] + "ProductShow", req -> shopGoods(db, req.get("shopId"), req.page()));
            s.route("apiCollect/" + a[6], req -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : mine(db, "excCollect", req)) {
                    JsonObject goods = Data.byField(db.getAsJsonArray("excGoods"), "goodsId", Data.str(c, "goodsId"));
                    if (shoptype.equals(Data.str(shop(db, Data.str(goods, "shop")), "shoptype"))) {
                        rows.add(goodsRow(db, goods));
                    }
                }
                return Data.page(rows, req.page(), 15);
            });
            s.route(a[5], req -> pay(db, type, req));
            s.route(a[7], req -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : mine(db, "excOrders", req)) {
                    if (type.equals(Data.str(o, "type"))) {
                        rows.add(0, orderRow(o));
                    }
                }
                JsonObject out = new JsonObject();
                out.add("list", Data.page(rows, req.page(), 15));
                return out;
            });
            s.route(a[8], req -> orderRow(order(db, req, "docno", req.get("docno"), type)));
            if (!"hotel".equals(type)) {
                s.route(a[3] + "ShoppingCarShow", req -> {
                    JsonArray out = new JsonArray();
                    for (JsonObject row : cart(db, req, req.get("shopId"))) {
                        JsonObject goods = goodsRow(db, Data.byField(db.getAsJsonArray("excGoods"), "goodsId", Data.str(row, "goodsId")));
                        goods.add("specsId", row.get("specsId"));
                        goods.add("remark", row.get("specsName"));
                        goods.add("num", row.get("num"));
                        out.add(goods);
                    }
                    return out;
                });
                s.route(a[4], req -> confirm(db, a, req));
            }
        }
        s.route("apiHotelIntegral/confirmHotelOrder", req -> {
            JsonObject room = Data.byField(db.getAsJsonArray("excGoods"), "goodsId", req.get("goodsId"));
            long days = days(req.get("starttime"), req.get("endtime"));
            if (room == null || days <= 0 || num(req.get("num")).signum() <= 0) {
                throw new Refused("请选择入住和离店日期及房间数");
            }
            JsonObject g = orderGoods(room, req.get("num"), Data.str(room, "remark"));
            for (String f : new String[]{"name", "phone", "arrTime"}) {
                g.addProperty(f, req.get(f));
            }
            g.addProperty("inTime", req.get("starttime"));
            g.addProperty("outTime", req.get("endtime"));
            JsonArray goods = new JsonArray();
            goods.add(g);
            BigDecimal total = num(Data.str(room, "integral")).multiply(num(req.get("num"))).multiply(BigDecimal.valueOf(days));
            return newOrder(db, AREAS[2], req, Data.str(room, "shop"), goods, total);
        });
        s.route("apiConverted/searchList", req -> {
            boolean byShop = "shopname".equals(req.get("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject shop : Data.where(db.getAsJsonArray("shops"), "shoptype", req.get("shoptype"))) {
                if (byShop && Data.str(shop, "shopname").contains(req.get("keyword"))) {
                    JsonObject row = new JsonObject();
                    row.add("shop", shop.get("shopId"));
                    row.add("shopname", shop.get("shopname"));
                    row.add("shopurl", shop.get("img"));
                    rows.add(row);
                }
                for (JsonObject g : Data.where(db.getAsJsonArray("excGoods"), "shop", Data.str(shop, "shopId"))) {
                    if (!byShop && Data.str(g, "goodsName").contains(req.get("keyword"))) {
                        JsonObject row = goodsRow(db, g);
                        row.add("price", g.get("integral"));
                        row.add("saleNum", g.get("num"));
                        row.add("imgurl", g.get("imgurl"));
                        rows.add(row);
                    }
                }
            }
            return Data.page(rows, req.page(), byShop ? 15 : 20);
        });
        Route[] buyer = new Route[1];
        buyer[0] = s.route("apiOrder/doOrder", req -> {
            String type = "";
            for (String[] a : AREAS) {
                type = a[1].equals(req.get("type")) ? a[0] : type;
            }
            if (type.isEmpty()) {
                return buyer[0].answer(req);
            }
            JsonObject o = order(db, req, "docno", req.get("docno"), type);
            if (!"cancellationOfOrder".equals(req.get("cando")) || !"0".equals(Data.str(o, "buyerStatus"))) {
                throw new Refused("该订单不能取消");
            }
            o.addProperty("buyerStatus", "8");
            return null;
        });
        s.route("apiDepartmentIntegral/doOrder", req -> {
            JsonObject o = order(db, req, "docno", req.get("docno"), "store");
            if (!"confirmReceipt".equals(req.get("cando")) || !"1".equals(Data.str(o, "buyerStatus"))) {
                throw new Refused("该订单不能确认收货");
            }
            o.addProperty("buyerStatus", "5");
            return null;
        });
    }

    /** The area's shops; near the request's place first, with their distance, where byPlace. */
    private static JsonArray shopList(JsonObject db, String shoptype, boolean byPlace, Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : Data.where(db.getAsJsonArray("shops"), "shoptype", shoptype)) {
            JsonObject row = new JsonObject();
            row.add("shop", shop.get("shopId"));
            row.add("shopname", shop.get("shopname"));
            row.add("shopaddress", shop.get("address"));
            row.add("uImageDir", shop.get("img"));
            if (byPlace) {
                double km = km(num(req.get("latitude")).doubleValue(), num(req.get("longitude")).doubleValue(),
                        num(Data.str(shop, "latitude")).doubleValue(), num(Data.str(shop, "longitude")).doubleValue());
                row.addProperty("km", km);
                row.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            }
            rows.add(row);
        }
        if (byPlace) {
            rows.sort(Comparator.comparingDouble(r -> r.get("km").getAsDouble()));
            rows.forEach(r -> r.remove("km"));
        }
        return Data.page(rows, req.page(), 20);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A shop's page: its name and picture and a page of its exchange goods. */
    private static JsonObject shopGoods(JsonObject db, String shopId, int page) {
        JsonObject shop = shop(db, shopId);
        if (shop == null) {
            throw new Refused("店铺不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Data.where(db.getAsJsonArray("excGoods"), "shop", shopId)) {
            JsonObject row = goodsRow(db, g);
            if ("5".equals(Data.str(shop, "shoptype"))) {
                row.add("hotelsId", g.get("goodsId"));
            }
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("shop", shop.get("shopId"));
        out.add("shopname", shop.get("shopname"));
        out.add("uImageDir", shop.get("img"));
        out.add("list", Data.page(rows, page, 20));
        return out;
    }

    private static JsonObject goodsRow(JsonObject db, JsonObject g) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"goodsId", "goodsName", "shop", "integral", "num", "imgurl"}) {
            row.add(f, g.get(f));
        }
        row.add("cfirstImageDir", g.get("imgurl"));
        row.add("shopname", shop(db, Data.str(g, "shop")).get("shopname"));
        return row;
    }

    /** Creates an exchange order of the user's exchange cart rows named by "specsId!num@...". */
    private static JsonElement confirm(JsonObject db, String[] area, Req req) {
        JsonObject address = null;
        if ("store".equals(area[0])) {
            address = Data.byField(toArray(mine(db, "addresses", req)), "aid", req.get("addressId"));
            if (address == null) {
                throw new Refused("请选择收货地址");
            }
        }
        JsonArray rows = toArray(cart(db, req, req.get("shopId")));
        List<JsonObject> used = new ArrayList<>();
        JsonArray goods = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (String item : req.get("goods").isEmpty() ? new String[0] : req.get("goods").split("@")) {
            String[] sn = item.split("!");
            JsonObject row = Data.byField(rows, "specsId", sn[0]);
            if (row == null || sn.length < 2 || num(sn[1]).signum() <= 0) {
                throw new Refused("商品不在兑换车中");
            }
            JsonObject g = Data.byField(db.getAsJsonArray("excGoods"), "goodsId", Data.str(row, "goodsId"));
            goods.add(orderGoods(g, sn[1], Data.str(row, "specsName")));
            total = total.add(num(Data.str(g, "integral")).multiply(num(sn[1])));
            used.add(row);
        }
        if (goods.size() == 0) {
            throw new Refused("无商品");
        }
        JsonElement out = newOrder(db, area, req, req.get("shopId"), goods, total);
        used.forEach(db.getAsJsonArray("excCart")::remove);
        if (address != null) {
            JsonObject o = order(db, req, "docno", out.getAsString(), "store");
            o.add("name", address.get("contact"));
            o.add("mobilephone", address.get("telno"));
            o.addProperty("address", Data.str(address, "province") + Data.str(address, "city")
                    + Data.str(address, "districtq") + Data.str(address, "address"));
        }
        return out;
    }

    private static JsonObject orderGoods(JsonObject g, String num, String spec) {
        JsonObject row = new JsonObject();
        row.add("parent", g.get("goodsId"));
        row.add("parentname", g.get("goodsName"));
        row.add("iamgeurl", g.get("imgurl"));
        row.add("price", g.get("integral"));
        row.add("shop", g.get("shop"));
        row.addProperty("num", num);
        row.addProperty("spRemark", spec);
        row.addProperty("remark", spec);
        return row;
    }

    /**
     * Adds the unpaid order of these goods worth total points, less the coupon "ticketId" (used up
     * by it); its number goes at the top of the answer as "totalOrder" and is the data.
     */
    private static JsonElement newOrder(JsonObject db, String[] area, Req req, String shopId, JsonArray goods, BigDecimal total) {
        BigDecimal pay = total;
        JsonObject ticket = null;
        if (!req.get("ticketId").isEmpty()) {
            ticket = Data.byField(toArray(mine(db, "tickets", req)), "ticketId", req.get("ticketId"));
            if (ticket == null || !"1".equals(Data.str(ticket, "status")) || !"2".equals(Data.str(ticket, "coupontype"))
                    || !matches(ticket, "usetype", area[2]) || total.compareTo(num(Data.str(ticket, "limitAmount"))) < 0) {
                throw new Refused("优惠券不可用");
            }
            BigDecimal value = num(Data.str(ticket, "value"));
            pay = "0".equals(Data.str(ticket, "exchangeType")) ? total.subtract(value) : total.multiply(value);
            pay = pay.max(new BigDecimal("0.01"));
            ticket.addProperty("status", "2");
        }
        JsonArray orders = db.getAsJsonArray("excOrders");
        String docno = "E" + (10001 + orders.size());
        JsonObject o = new JsonObject();
        o.addProperty("docno", docno);
        o.addProperty("totalOrder", docno);
        o.addProperty("userId", Data.str(req.user, "userId"));
        o.addProperty("type", area[0]);
        o.addProperty("shop", shopId);
        o.add("shopname", shop(db, shopId).get("shopname"));
        o.addProperty("buyerStatus", "0");
        o.addProperty("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("bz", req.get("remark"));
        o.addProperty("ticketId", req.get("ticketId"));
        o.addProperty("money", money(total));
        o.addProperty("discountAmount", money(total.subtract(pay)));
        o.addProperty("realityMoney", money(pay));
        o.add("goodarray", goods);
        orders.add(o);
        req.top.addProperty("totalOrder", docno);
        return Routes.str(docno);
    }

    /** Pays the user's unpaid order "totalOrder" of the area with points, after the pay password. */
    private static JsonElement pay(JsonObject db, String type, Req req) {
        JsonObject o = order(db, req, "totalOrder", req.get("totalOrder"), type);
        if (!"0".equals(Data.str(o, "buyerStatus"))) {
            throw new Refused("订单已支付或已取消");
        }
        String stored = Data.str(req.user, "payPassword");
        if (stored.isEmpty()) {
            throw new Refused("请先设置支付密码");
        }
        if (!md5(md5(req.get("payPassword"))).equals(stored)) {
            throw new Refused("支付密码错误");
        }
        BigDecimal price = num(Data.str(o, "realityMoney"));
        BigDecimal points = num(Data.str(req.user, "points")), limit = num(Data.str(req.user, "limit"));
        if (points.compareTo(price) < 0) {
            throw new Refused("积分不足");
        }
        if (limit.compareTo(price) < 0) {
            throw new Refused("兑换额度不足");
        }
        req.user.addProperty("points", points.subtract(price).stripTrailingZeros().toPlainString());
        req.user.addProperty("limit", money(limit.subtract(price)));
        o.addProperty("buyerStatus", "7");
        req.top.addProperty("msg", "兑换成功");
        return null;
    }

    /** An order as the lists and detail screens read it: its status name and what can be done. */
    private static JsonObject orderRow(JsonObject o) {
        JsonObject out = o.deepCopy();
        String status = Data.str(o, "buyerStatus");
        boolean store = "store".equals(Data.str(o, "type"));
        String name;
        JsonArray cando = new JsonArray();
        if ("0".equals(status)) {
            name = "待支付";
            cando.add(cando("payOrder", "去支付"));
            cando.add(cando("cancellationOfOrder", "取消订单"));
        } else if ("7".equals(status)) {
            name = store ? "待发货" : "待兑换";
        } else if ("1".equals(status)) {
            name = "待收货";
            cando.add(cando("lookExp", "查看物流"));
            cando.add(cando("confirmReceipt", "确认收货"));
        } else {
            name = "5 6".contains(status) ? (store ? "已完成" : "已兑换") : "已取消";
        }
        out.addProperty("enable", name);
        out.addProperty("enableName", name);
        out.add("candoarray", cando);
        out.add("totalMoney", o.get("realityMoney"));
        out.add("titles", o.get("shopname"));
        JsonArray images = new JsonArray();
        o.getAsJsonArray("goodarray").forEach(g -> images.add(g.getAsJsonObject().get("iamgeurl")));
        out.add("imageArray", images);
        out.add("image", images.get(0));
        return out;
    }

    private static JsonObject cando(String cando, String name) {
        JsonObject out = new JsonObject();
        out.addProperty("cando", cando);
        out.addProperty("candoname", name);
        return out;
    }

    /** The user's rows of a table. */
    private static List<JsonObject> mine(JsonObject db, String table, Req req) {
        return Data.where(db.getAsJsonArray(table), "userId", Data.str(req.user, "userId"));
    }

    /** The user's exchange cart rows of a shop. */
    private static List<JsonObject> cart(JsonObject db, Req req, String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : mine(db, "excCart", req)) {
            JsonObject g = Data.byField(db.getAsJsonArray("excGoods"), "goodsId", Data.str(row, "goodsId"));
            if (shopId.equals(Data.str(g, "shop"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject shop(JsonObject db, String shopId) {
        return Data.byField(db.getAsJsonArray("shops"), "shopId", shopId);
    }

    /** The user's exchange order of the type whose field is value; else refused. */
    private static JsonObject order(JsonObject db, Req req, String field, String value, String type) {
        JsonObject o = Data.byField(toArray(mine(db, "excOrders", req)), field, value);
        if (o == null || !type.equals(Data.str(o, "type"))) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    /** Whether a row's field is empty (any) or the asked value (or nothing is asked). */
    private static boolean matches(JsonObject row, String field, String asked) {
        return asked.isEmpty() || Data.str(row, field).isEmpty() || Data.str(row, field).equals(asked);
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whole days from start to end ("yyyy-MM-dd"), 0 if either is not a date. */
    private static long days(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return (f.parse(end).getTime() - f.parse(start).getTime()) / 86400000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Lowercase hex MD5, as the app's MD5Util. */
    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
