package com.evvivia.shopserver;

/**
 * The shop server stand-in's calls for buying: cart changes, addresses, coupons, placing and paying orders, my orders (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class BuyRoutes {

    static void register(ShopServer s) {
    }
}
