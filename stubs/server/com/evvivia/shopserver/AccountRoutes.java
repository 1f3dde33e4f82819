package com.evvivia.shopserver;

/**
 * The shop server stand-in's calls for the me tab and the account: profile, security, coupons by code, messages, settings, WeChat sign-in (part of ShopServer): each answer is computed from
 * the state in ShopServer.db and the request.
 */
class AccountRoutes {

    static void register(ShopServer s) {
    }
}
