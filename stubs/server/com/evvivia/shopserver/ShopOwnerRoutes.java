package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.evvivia.shopserver.ShopServer.Req;
import com.evvivia.shopserver.ShopServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The shop server stand-in's calls for shop owners: my shop, shop orders, shipping, scan verification, withdrawals (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request. A user's shop is the "shops" row he owns (ownerId); its
 * auditStatus is the application's state (1 pending, 2 open, 5 refused). Orders of shops of types 1-2
 * are rows of "orders", those of exchange shops (3 supermarket, 4 food, 5 hotel, 6 department store)
 * rows of "excOrders"; a row's buyerStatus is 0 unpaid, 7 paid (to ship or to exchange), 1 shipped,
 * 5 received or exchanged, 6 settled.
 */
class ShopOwnerRoutes {

    private static final String[] TABLES = {"orders", "excOrders"};

    static void register(ShopServer s) {
        JsonObject db = s.db;
        s.route("apiShopUser/shopStatus", req -> {
            JsonObject shop = Data.byField(db.getAsJsonArray("shops"), "ownerId", Data.str(req.user, "userId"));
            JsonObject out = new JsonObject();
            out.addProperty("status", shop == null ? "0" : Data.str(shop, "auditStatus"));
            out.addProperty("shoptype", shop == null ? "" : Data.str(shop, "shoptype"));
            return out;
        });
        s.route("apiShopUser/balanceDistribute", req -> {
            JsonObject shop = myShop(db, req);
            double open = 0;
            for (String table : TABLES) {
                for (JsonObject o : Data.where(db.getAsJsonArray(table), "shop", Data.str(shop, "shopId"))) {
                    if ("7 1 5".contains(Data.str(o, "buyerStatus"))) {
                        open += Double.parseDouble(Data.str(o, "money"));
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("shopName", Data.str(shop, "shopname"));
            out.addProperty("shop", Data.str(shop, "shopId"));
            out.addProperty("balance", Data.str(shop, "balance"));
            out.addProperty("unliquidated", String.format("%.2f", open));
            out.addProperty("cost", Data.str(shop, "cost"));
            out.addProperty("minCash", Data.str(shop, "minCash"));
            return out;
        });
        s.route("apiShopUser/shopDel", req -> {
            JsonObject out = myShop(db, req).deepCopy();
            out.addProperty("shop", Data.str(out, "shopId"));
            out.addProperty("shopaddress", Data.str(out, "address"));
            return out;
        });

        // ---- orders ----
        s.route("apiShopUser/shopOrderList", req -> list(db, req, "orders", Data.str(myShop(db, req), "shopId")));
        String[] lists = {"supermarketOrderList", "fineFoodOrderList", "hotelOrderList", "departmentOrderList"};
        for (int i = 0; i < lists.length; i++) {
            String type = String.valueOf(i + 3);
            s.route("apiShopIntegral/" + lists[i], req -> {
                JsonObject shop = myShop(db, req);
                return list(db, req, "excOrders", type.equals(Data.str(shop, "shoptype")) ? Data.str(shop, "shopId") : "");
            });
        }
        asShop(s, "apiOrder/myOrderListDetail", "shop", req -> view(db, order(db, req, "orders", req.get("docno"))));
        for (String path : new String[]{"apiIntegralOrder/spuserOrderDetails", "apiIntegralOrder/foodOrderDetails",
                "apiIntegralOrder/hotelOrderDetails", "apiDepartmentIntegral/departmentOrderDetails"}) {
            asShop(s, path, "flag", req -> view(db, order(db, req, "excOrders", req.get("docno"))));
        }
        s.route("apiExpress/expresslist", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("expresses")) {
                if (Data.str(e.getAsJsonObject(), "name").contains(req.get("name"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.route("apiShopUser/deliverGoods", req -> ship(db, req, "orders"));
        s.route("apiShopUser/departmentdeliverGoods", req -> ship(db, req, "excOrders"));
        for (String api : new String[]{"apiCommoditiesIntegral", "apifoodIntegral", "apiHotelIntegral"}) {
            s.route(api + "/confirmOrder", req -> {
                // ouid: the order number the buyer's QR code carries
                JsonObject o = order(db, req, "excOrders", req.get("ouid"));
                if (!"7".equals(Data.str(o, "buyerStatus"))) {
                    throw new Refused("该订单已验证");
                }
                o.addProperty("buyerStatus", "5");
                req.top.addProperty("msg", "验证成功");
                return null;
            });
        }

        // ---- withdrawals ----
        s.route("apiShopUser/cash", req -> {
            JsonObject shop = myShop(db, req);
            if (!Data.str(req.user, "payPassword").equals(req.get("payPassword"))) {
                throw new Refused("支付密码错误");
            }
            double money = Double.parseDouble(req.get("money"));
            double balance = Double.parseDouble(Data.str(shop, "balance"));
            if (money > balance) {
                throw new Refused("提现金额超出可提现余额");
            }
            shop.addProperty("balance", String.format("%.2f", balance - money));
            JsonObject row = new JsonObject();
            row.addProperty("userId", Data.str(req.user, "userId"));
            row.addProperty("flag", req.get("flag"));
            row.addProperty("money", String.format("%.2f", money));
            row.addProperty("status", "1");
            row.addProperty("payType", "1");
            row.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.getAsJsonArray("cashes").add(row);
            req.top.addProperty("msg", "提现申请已提交");
            return null;
        });
        s.route("apiShopUser/cashList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Data.where(db.getAsJsonArray("cashes"), "userId", Data.str(req.user, "userId"))) {
                if (Data.str(c, "flag").equals(req.get("flag"))
                        && (req.get("status").isEmpty() || Data.str(c, "status").equals(req.get("status")))) {
                    rows.add(0, c);
                }
            }
            return Data.page(rows, req.page(), 15);
        });
    }

    /** The open shop the user owns. */
    private static JsonObject myShop(JsonObject db, Req req) {
        JsonObject shop = Data.byField(db.getAsJsonArray("shops"), "ownerId", Data.str(req.user, "userId"));
        if (shop == null || !"2".equals(Data.str(shop, "auditStatus"))) {
            throw new Refused("您还没有开通店铺");
        }
        return shop;
    }

    /** The row of table with that order number, if it is an order of the user's shop. */
    private static JsonObject order(JsonObject db, Req req, String table, String docno) {
        JsonObject o = Data.byField(db.getAsJsonArray(table), "docno", docno);
        if (o == null || !Data.str(o, "shop").equals(Data.str(myShop(db, req), "shopId"))) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    /** Ships the shop's paid order orderno of table with carrier expressId and waybill number. */
    private static JsonElement ship(JsonObject db, Req req, String table) {
        JsonObject o = order(db, req, table, req.get("orderno"));
        if (!"7".equals(Data.str(o, "buyerStatus"))) {
            throw new Refused("该订单不是待发货状态");
        }
        if (Data.byField(db.getAsJsonArray("expresses"), "codeType", req.get("expressId")) == null) {
            throw new Refused("请选择快递公司");
        }
        o.addProperty("buyerStatus", "1");
        o.addProperty("codeType", req.get("expressId"));
        o.addProperty("number", req.get("number"));
        req.top.addProperty("msg", "发货成功");
        return null;
    }

    /**
     * Registers the shop's side (viewer field "1") of a call shared with the buyers' side; other
     * requests go to the call registered before under that path.
     */
    private static void asShop(ShopServer s, String path, String viewer, Route shop) {
        Route[] buyer = new Route[1];
        buyer[0] = s.route(path, req -> {
            if ("1".equals(req.get(viewer))) {
                return shop.answer(req);
            }
            if (buyer[0] == null) {
                throw new Refused("接口不存在：" + path);
            }
            return buyer[0].answer(req);
        });
    }

    /** A page of the shop's paid orders in table, newest first, of the status asked for ("" all). */
    private static JsonElement list(JsonObject db, Req req, String table, String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Data.where(db.getAsJsonArray(table), "shop", shopId)) {
            String status = Data.str(o, "buyerStatus");
            if (!status.equals("0") && (req.get("status").isEmpty() || status.equals(req.get("status")))) {
                rows.add(view(db, o));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "creatTime")).reversed());
        JsonObject out = new JsonObject();
        out.add("list", Data.page(rows, req.page(), 15));
        return out;
    }

    /** An order row as the shop sees it: its status name, goods count, income and the actions open to it. */
    private static JsonObject view(JsonObject db, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonObject shop = Data.byField(db.getAsJsonArray("shops"), "shopId", Data.str(row, "shop"));
        String status = Data.str(row, "buyerStatus");
        boolean shipped = "1 2 6".contains(Data.str(shop, "shoptype"));
        String[] names = shipped ? new String[]{"待付款", "未发货", "已发货", "已收货", "已结算"}
                : new String[]{"待付款", "待兑换", "", "已兑换", "已结算"};
        int i = "07156".indexOf(status);
        out.addProperty("enable", i < 0 ? "" : names[i]);
        out.addProperty("shopname", Data.str(shop, "shopname"));
        out.addProperty("symoney", Data.str(row, "money"));
        if (row.has("goods")) {
            out.remove("goods");
            out.add("goodarray", BuyRoutes.goodarray(db, row));
        }
        int count = 0;
        for (JsonElement e : out.getAsJsonArray("goodarray")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject goods = Data.byField(db.getAsJsonArray("goods"), "goodsId", Data.str(item, "parent"));
            item.addProperty("shop", Data.str(row, "shop"));
            item.addProperty("status", goods != null && "1".equals(Data.str(goods, "status")) ? "Y" : "N");
            count += Integer.parseInt(Data.str(item, "num"));
        }
        out.addProperty("patNum", String.valueOf(count));
        JsonArray cando = new JsonArray();
        if (shipped && (status.equals("7") || status.equals("1"))) {
            JsonObject c = new JsonObject();
            c.addProperty("cando", status.equals("7") ? "deliverGoods" : "lookExp");
            c.addProperty("candoname", status.equals("7") ? "发货" : "查看物流");
            cando.add(c);
        }
        out.add("candoarray", cando);
        return out;
    }
}
