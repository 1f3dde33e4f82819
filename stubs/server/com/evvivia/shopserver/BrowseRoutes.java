package com.evvivia.shopserver;

/**
 * The shop server stand-in's calls for browsing: home tab destinations, category goods, search, shop pages, goods detail, VIP goods, news (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class BrowseRoutes {

    static void register(ShopServer s) {
    }
}
