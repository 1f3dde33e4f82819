package com.evvivia.hzh.utils;

import com.evvivia.hzh.entities.Cash;
import com.evvivia.hzh.entities.Express;
import com.evvivia.hzh.entities.Good;
import com.evvivia.hzh.entities.Level;
import com.evvivia.hzh.entities.Message;
import com.evvivia.hzh.entities.MyAddress;
import com.evvivia.hzh.entities.NewGoods;
import com.evvivia.hzh.entities.News;
import com.evvivia.hzh.entities.Order;
import com.evvivia.hzh.entities.PayWay;
import com.evvivia.hzh.entities.Shop;
import com.evvivia.hzh.entities.ShopMenu;
import com.evvivia.hzh.entities.SlideShow;
import com.evvivia.hzh.entities.Ticket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Turns the JSON text of a server answer's node into entities with Gson: JSON keys map to the
 * entity fields of the same name. Each list parser takes the text of a JSON array; an empty node
 * ("" or null) gives an empty list.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /** One JSON object as an instance of clazz. */
    public static <T> T parse2Obj(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /** Goods (goods lists, cart, collections, order goods). */
    public static ArrayList<Good> parse2GoodList(String json) {
        return parse2List(json, Good.class);
    }

    /** Goods found by a search, as Shop.Partslist items. */
    public static ArrayList<Shop.Partslist> parse2GoodList2(String json) {
        return parse2List(json, Shop.Partslist.class);
    }

    public static ArrayList<Order> parse2OrderList(String json) {
        return parse2List(json, Order.class);
    }

    /** The home page banner images. */
    public static ArrayList<SlideShow> getSlideShow(String json) {
        return parse2List(json, SlideShow.class);
    }

    public static ArrayList<NewGoods> getNewGood(String json) {
        return parse2List(json, NewGoods.class);
    }

    /** The home page shop-type menu. */
    public static ArrayList<ShopMenu> getMenu(String json) {
        return parse2List(json, ShopMenu.class);
    }

    public static ArrayList<Message> getMessages(String json) {
        return parse2List(json, Message.class);
    }

    public static ArrayList<MyAddress> getMyAddress(String json) {
        return parse2List(json, MyAddress.class);
    }

    public static ArrayList<Ticket> getTicket(String json) {
        return parse2List(json, Ticket.class);
    }

    public static ArrayList<PayWay> getPayway(String json) {
        return parse2List(json, PayWay.class);
    }

    /** Shops of the exchange lists (VIP shops, stores, hotels). */
    public static ArrayList<Shop> getNewShop(String json) {
        return parse2List(json, Shop.class);
    }

    public static ArrayList<News> getNews(String json) {
        return parse2List(json, News.class);
    }

    /** Withdrawal records. */
    public static ArrayList<Cash> getCash(String json) {
        return parse2List(json, Cash.class);
    }

    /** Express companies. */
    public static ArrayList<Express> getExpresslist(String json) {
        return parse2List(json, Express.class);
    }

    /** Member levels. */
    public static ArrayList<Level> getLevellist(String json) {
        return parse2List(json, Level.class);
    }

    private static <T> ArrayList<T> parse2List(String json, Class<T> clazz) {
        ArrayList<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
