/*
 * Registers the buying calls on the shared JSON tables in ShopServer.db, which the handlers change
 * in place and scope to the logged-in user's rows through mine. Placing an order splits the
 * requested goods into one order per shop under a shared totalOrder number, applies any coupon
 * across those orders, takes the goods off stock and clears them from the cart. The payment calls
 * then act on that totalOrder's unpaid orders, and the order lists and detail calls render orders
 * through view. doOrder moves orders from unpaid to cancelled or from shipped to received.
 */
package com.evvivia.shopserver;

import com.evvivia.shopserver.ShopServer.Data;
import com.evvivia.shopserver.ShopServer.Refused;
import com.evvivia.shopserver.ShopServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The shop server stand-in's calls for buying: cart changes, addresses, coupons, placing and paying orders, my orders (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request. Order buyerStatus: 0 unpaid, 7 paid, 1 shipped,
 * 5 received, 9 cancelled. A user's last address is the default one.
 */
class BuyRoutes {

    private static final Map<String, String> STATUS = new LinkedHashMap<>();

    static {
        String[] s = {"0", "待付款", "7", "待发货", "1", "待收货", "5", "待评价", "9", "已取消"};
        for (int i = 0; i < s.length; i += 2) {
            STATUS.put(s[i], s[i + 1]);
        }
    }

    static void register(ShopServer s) {
        JsonObject db = s.db;
        JsonArray cart = db.getAsJsonArray("cart"), addresses = db.getAsJsonArray("addresses");
        JsonArray tickets = db.getAsJsonArray("tickets"), orders = db.getAsJsonArray("orders");

        // ---- cart ----
        s.route("apiGoodsCar/updateGoodsCar", req -> {
            JsonObject row = mine(cart, req).stream().filter(r -> Data.str(r, "goodsId").equals(req.get("goodsId"))
                    && Data.str(r, "specsId").equals(req.get("specsId"))).findFirst().orElseThrow(() -> new Refused("购物车中没有该商品"));
            int num = Integer.parseInt(req.get("num"));
            if (num > goods(db, req.get("goodsId")).get("stock").getAsInt()) {
                throw new Refused("库存不足");
            }
            row.addProperty("num", num);
            return null;
        });
        s.route("apiGoodsCar/deleteBatchGoodsCar", req -> {
            List<String> ids = Arrays.asList(req.get("ids").split("!"));
            mine(cart, req).stream().filter(r -> ids.contains(Data.str(r, "id"))).forEach(cart::remove);
            return null;
        });

        // ---- addresses ----
        s.route("apiAddress/addresslist", req -> {
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            mine(addresses, req).forEach(list::add);
            out.add("list", list);
            return out;
        });
        s.route("apiAddress/addAddress", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("aid", "a" + UUID.randomUUID().toString().substring(0, 8));
            a.addProperty("userId", Data.str(req.user, "userId"));
            // a new address goes first, so that the default (the last one) stays unless it is the only one
            addresses.asList().add(0, fillAddress(a, req));
            return msg(req, "添加成功");
        });
        s.route("apiAddress/updateAddress", req -> {
            fillAddress(address(addresses, req, req.get("aid")), req);
            return msg(req, "修改成功");
        });
        s.route("apiAddress/deleteAddress", req -> {
            addresses.remove(address(addresses, req, req.get("aid")));
            return msg(req, "删除成功");
        });
        s.route("apiAddress/setDefaultAddress", req -> {
            JsonObject a = address(addresses, req, req.get("aid"));
            addresses.remove(a);
            addresses.add(a);
            return msg(req, "设置成功");
        });

        // ---- coupons ----
        s.route("apiTicket/ticketList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : mine(tickets, req)) {
                boolean fits = req.get("money").isEmpty()
                        || money(req.get("money")).compareTo(money(Data.str(t, "limitAmount"))) >= 0;
                fits &= req.get("status").isEmpty() || req.get("status").equals(Data.str(t, "status"));
                // a coupon with no kind or use set fits every kind or use
                for (String f : new String[]{"coupontype", "usetype"}) {
                    fits &= req.get(f).isEmpty() || Data.str(t, f).isEmpty() || req.get(f).equals(Data.str(t, f));
                }
                if (fits) {
                    rows.add(t);
                }
            }
            return Data.page(rows, req.page(), 15);
        });

        // ---- orders ----
        s.route("apiOrder/makesureord", req -> {
            JsonObject a = address(addresses, req, req.get("addressId"));
            String total = "T" + (orders.size() + 1001);
            Map<String, JsonObject> byShop = new LinkedHashMap<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (String item : req.get("goods").split("@")) {
                String[] p = item.split("!", -1);
                JsonObject spec = Data.byField(db.getAsJsonArray("specs"), "specsId", p[0]);
                JsonObject g = goods(db, spec == null ? "" : Data.str(spec, "goodsId"));
                int num = Integer.parseInt(p[1]);
                if (num > g.get("stock").getAsInt()) {
                    throw new Refused(Data.str(g, "goodsName") + "库存不足");
                }
                JsonObject o = byShop.computeIfAbsent(Data.str(g, "shop"), shop -> newOrder(req, a, total, shop, orders));
                JsonObject line = new JsonObject();
                line.addProperty("goodsId", Data.str(g, "goodsId"));
                line.addProperty("specsId", p[0]);
                line.addProperty("remark", Data.str(spec, "specsName"));
                line.addProperty("price", Data.str(g, "price"));
                line.addProperty("num", num);
                o.getAsJsonArray("goods").add(line);
                if (!"null".equals(p[2])) {
                    o.addProperty("bz", p[2]);
                }
                BigDecimal m = money(Data.str(g, "price")).multiply(BigDecimal.valueOf(num));
                o.addProperty("money", fmt(money(Data.str(o, "money")).add(m)));
                sum = sum.add(m);
            }
            // the coupon's saving is shared among the shops' orders in proportion to their amounts
            BigDecimal pay = sum;
            JsonObject t = req.get("ticketId").isEmpty() ? null : first(mine(tickets, req), "ticketId", req.get("ticketId"));
            if (t != null) {
                if (!"1".equals(Data.str(t, "status")) || sum.compareTo(money(Data.str(t, "limitAmount"))) < 0) {
                    throw new Refused("该优惠券不可用");
                }
                pay = "0".equals(Data.str(t, "exchangeType")) ? sum.subtract(money(Data.str(t, "value")))
                        : sum.multiply(money(Data.str(t, "value")));
                pay = pay.max(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
                t.addProperty("status", "2");
            }
            BigDecimal left = sum.subtract(pay);
            int i = 0;
            for (JsonObject o : byShop.values()) {
                BigDecimal m = money(Data.str(o, "money"));
                BigDecimal off = ++i == byShop.size() ? left : sum.subtract(pay).multiply(m).divide(sum, 2, RoundingMode.HALF_UP);
                left = left.subtract(off);
                o.addProperty("discountAmount", fmt(off));
                o.addProperty("realityMoney", fmt(m.subtract(off)));
                o.addProperty("ticketId", req.get("ticketId"));
                for (JsonElement l : o.getAsJsonArray("goods")) {
                    JsonObject g = goods(db, Data.str(l.getAsJsonObject(), "goodsId"));
                    g.addProperty("stock", g.get("stock").getAsInt() - l.getAsJsonObject().get("num").getAsInt());
                    mine(cart, req).stream().filter(r -> Data.str(r, "specsId").equals(Data.str(l.getAsJsonObject(), "specsId")))
                            .forEach(cart::remove);
                }
                orders.add(o);
            }
            req.top.addProperty("totalOrder", total);
            return null;
        });
        s.route("apiOrder/payWay", req -> {
            unpaid(orders, req);
            return db.get("payWays");
        });
        s.route("apiOrder/payTotalOrder", req -> {
            List<JsonObject> rows = unpaid(orders, req);
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonObject o : rows) {
                amount = amount.add(money(Data.str(o, "realityMoney")));
            }
            String type = req.get("payType");
            JsonObject out = new JsonObject();
            if ("1".equals(type)) {
                BigDecimal balance = money(Data.str(req.user, "balance"));
                if (balance.compareTo(amount) < 0) {
                    throw new Refused("余额不足");
                }
                req.user.addProperty("balance", fmt(balance.subtract(amount)));
                rows.forEach(o -> o.addProperty("buyerStatus", "7"));
                return msg(req, "支付成功");
            } else if ("2".equals(type) || "4".equals(type)) {
                // a WeChat prepay order: the order stays unpaid until WeChat reports the payment
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String[] f = {"appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + req.get("totalOrder"),
                        "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"};
                for (int i = 0; i < f.length; i += 2) {
                    out.addProperty(f[i], f[i + 1]);
                }
                out.addProperty("sign", Integer.toHexString(out.toString().hashCode()).toUpperCase());
            } else if ("3".equals(type) || "5".equals(type)) {
                out.addProperty("orderStr", "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                        + "{\"out_trade_no\":\"" + req.get("totalOrder") + "\",\"total_amount\":\"" + fmt(amount) + "\"}");
            } else {
                throw new Refused("不支持该支付方式");
            }
            return out;
        });
        s.route("apiOrder/myOrderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : mine(orders, req)) {
                if (req.get("status").isEmpty() || req.get("status").equals(Data.str(o, "buyerStatus"))) {
                    rows.add(0, view(db, o));
                }
            }
            JsonObject out = new JsonObject();
            out.add("list", Data.page(rows, req.page(), 15));
            return out;
        });
        s.route("apiOrder/myOrderListDetail", req -> view(db, order(orders, req, req.get("docno"))));
        s.route("apiOrder/noPayOrderList", req -> {
            JsonArray sops = new JsonArray();
            JsonObject out = null;
            BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (JsonObject o : mine(orders, req)) {
                if (Data.str(o, "totalOrder").equals(req.get("docno"))) {
                    JsonObject v = view(db, o);
                    out = out == null ? v : out;
                    JsonObject sop = new JsonObject(), plist = new JsonObject();
                    plist.add("goodarray", v.get("goodarray"));
                    sop.add("pList", plist);
                    sop.add("bz", v.get("bz"));
                    sop.add("shopname", v.get("shopname"));
                    sops.add(sop);
                    String[] f = {"money", "discountAmount", "realityMoney"};
                    for (int i = 0; i < 3; i++) {
                        sums[i] = sums[i].add(money(Data.str(o, f[i])));
                        out.addProperty(f[i], fmt(sums[i]));
                    }
                }
            }
            if (out == null) {
                throw new Refused("订单不存在");
            }
            out.addProperty("docno", req.get("docno"));
            out.add("sopList", sops);
            return out;
        });
        s.route("apiOrder/doOrder", req -> {
            String cando = req.get("cando");
            String[] change = "cancellationOfOrder".equals(cando) ? new String[]{"0", "9"}
                    : "confirmReceipt".equals(cando) ? new String[]{"1", "5"} : null;
            if (change == null) {
                throw new Refused("不支持该操作");
            }
            int n = 0;
            for (JsonObject o : mine(orders, req)) {
                boolean named = req.get("docno").equals(Data.str(o, "docno")) || req.get("docno").equals(Data.str(o, "totalOrder"));
                if (named && change[0].equals(Data.str(o, "buyerStatus"))) {
                    o.addProperty("buyerStatus", change[1]);
                    n++;
                }
            }
            if (n == 0) {
                throw new Refused("订单状态已变化，请刷新");
            }
            return null;
        });
    }

    /** The rows of table that belong to the logged-in user. */
    private static List<JsonObject> mine(JsonArray table, Req req) {
        return Data.where(table, "userId", Data.str(req.user, "userId"));
    }

    private static JsonObject first(List<JsonObject> rows, String field, String value) {
        return rows.stream().filter(r -> Data.str(r, field).equals(value)).findFirst().orElse(null);
    }

    private static JsonObject goods(JsonObject db, String goodsId) {
        JsonObject g = Data.byField(db.getAsJsonArray("goods"), "goodsId", goodsId);
        if (g == null) {
            throw new Refused("商品不存在");
        }
        return g;
    }

    private static JsonObject address(JsonArray addresses, Req req, String aid) {
        JsonObject a = first(mine(addresses, req), "aid", aid);
        if (a == null) {
            throw new Refused("请选择收货地址");
        }
        return a;
    }

    private static JsonObject fillAddress(JsonObject a, Req req) {
        for (String f : new String[]{"contact", "telno", "province", "city", "districtq", "address"}) {
            a.addProperty(f, req.get(f));
        }
        return a;
    }

    private static JsonObject order(JsonArray orders, Req req, String docno) {
        JsonObject o = first(mine(orders, req), "docno", docno);
        if (o == null) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    /** The user's unpaid orders of the request's totalOrder; refused when there are none. */
    private static List<JsonObject> unpaid(JsonArray orders, Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(orders, req)) {
            if (Data.str(o, "totalOrder").equals(req.get("totalOrder")) && "0".equals(Data.str(o, "buyerStatus"))) {
                rows.add(o);
            }
        }
        if (rows.isEmpty()) {
            throw new Refused("订单不存在或已支付");
        }
        return rows;
    }

    private static JsonObject newOrder(Req req, JsonObject a, String total, String shop, JsonArray orders) {
        JsonObject o = new JsonObject();
        o.addProperty("docno", "D" + (orders.size() + 1001) + shop);
        o.addProperty("totalOrder", total);
        o.addProperty("userId", Data.str(req.user, "userId"));
        o.addProperty("shop", shop);
        o.addProperty("name", Data.str(a, "contact"));
        o.addProperty("mobilephone", Data.str(a, "telno"));
        o.addProperty("address", Data.str(a, "province") + Data.str(a, "city") + Data.str(a, "districtq") + Data.str(a, "address"));
        o.addProperty("bz", "");
        o.addProperty("money", "0");
        o.addProperty("buyerStatus", "0");
        o.addProperty("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("codeType", "");
        o.addProperty("number", "");
        o.add("goods", new JsonArray());
        return o;
    }

    /** An order's goods lines as the order screens read them. */
    static JsonArray goodarray(JsonObject db, JsonObject o) {
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject(), g = goods(db, Data.str(line, "goodsId")), out = new JsonObject();
            out.addProperty("iamgeurl", Data.str(g, "imgurl"));
            out.addProperty("num", Data.str(line, "num"));
            out.addProperty("parent", Data.str(g, "goodsId"));
            out.addProperty("parentname", Data.str(g, "goodsName"));
            out.addProperty("price", Data.str(line, "price"));
            out.addProperty("shop", Data.str(g, "shop"));
            out.addProperty("status", Routes.cartStatus(g));
            out.addProperty("spRemark", Data.str(line, "remark"));
            goods.add(out);
        }
        return goods;
    }

    /** An order as the order screens read it: status text, shop, goods and the actions it allows. */
    private static JsonObject view(JsonObject db, JsonObject o) {
        JsonObject v = o.deepCopy();
        String status = Data.str(o, "buyerStatus");
        v.remove("goods");
        v.addProperty("enable", STATUS.get(status));
        v.addProperty("shopname", Data.str(Data.byField(db.getAsJsonArray("shops"), "shopId", Data.str(o, "shop")), "shopname"));
        v.add("goodarray", goodarray(db, o));
        String[] can = "0".equals(status) ? new String[]{"payOrder", "去付款", "cancellationOfOrder", "取消订单"}
                : "1".equals(status) ? new String[]{"lookExp", "查看物流", "confirmReceipt", "确认收货"}
                : "5".equals(status) ? new String[]{"publishCom", "评价"} : new String[0];
        JsonArray candos = new JsonArray();
        for (int i = 0; i < can.length; i += 2) {
            JsonObject c = new JsonObject();
            c.addProperty("cando", can[i]);
            c.addProperty("candoname", can[i + 1]);
            candos.add(c);
        }
        v.add("candoarray", candos);
        return v;
    }

    private static JsonElement msg(Req req, String msg) {
        req.top.addProperty("msg", msg);
        return null;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s.isEmpty() ? "0" : s);
    }

    private static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
