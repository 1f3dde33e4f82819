package com.evvivia.shopserver;

/**
 * The shop server stand-in's calls for exchange (points): exchange shops, their goods, exchange orders and their payment (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class ExchangeRoutes {

    static void register(ShopServer s) {
    }
}
