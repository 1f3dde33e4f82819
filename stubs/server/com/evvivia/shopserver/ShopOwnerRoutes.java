package com.evvivia.shopserver;

/**
 * The shop server stand-in's calls for shop owners: my shop, shop orders, shipping, scan verification, withdrawals (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class ShopOwnerRoutes {

    static void register(ShopServer s) {
    }
}
