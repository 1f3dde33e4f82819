/*
 * Keeps the app-wide session in static state and wraps each shop-server request in a static
 * method. onCreate stores the Application in instance, which the session helpers need to reach
 * preferences and files. The logged-in User sits in user; keepLoginInfo stores the member id and
 * writeCachedUserInfo serializes the User to a file named after it, so getUserInstance can rebuild
 * the user after a restart and logout can remove it. Request methods build a string form with
 * params and hand it, with URL plus a path, to MAQuery, mostly through post.
 */
package com.evvivia.lifeonline;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvivia.hzh.baseact.MAQuery;
import com.evvivia.hzh.entities.User;
import com.evvivia.hzh.utils.MD5Util;
import com.evvivia.hzh.utils.SharedPreferencesUtils;
import com.mic.etoast2.Toast;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the session (the logged-in user, the context, login info kept between launches)
 * and the shop server's API, one method per call. Each call is a form POST through MAQuery to URL
 * plus the call's path; the answer is JSON with "result", "msg" and "data".
 */
public class Global extends Application {

    /** The shop server's address; the start and the tests point it at the replacement on 127.0.0.1. */
    public static String URL = "https://www.shopapp.example/";

    /**
     * Public, and written directly by setUserInstance and logout; null means no user in memory,
     * which getUserInstance treats as the cue to reload from the cached file.
     */
    public static User user;

    /**
     * Set only in onCreate; until then getContext returns null and cachedUserFile throws a
     * NullPointerException.
     */
    private static Global instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to run before the session helpers below are used, since they reach the app's files
        // and preferences through instance.
        instance = this;
    }

    public static Context getContext() {
        // Returns the Application itself, so the context lives as long as the process; FileUtils
        // uses it to find the cache directory.
        return instance;
    }

    /**
     * The logged-in user; after the process was restarted it is read back from the copy that
     * writeCachedUserInfo kept for the last logged-in user id.
     */
    public static User getUserInstance() {
        // Only a call that finds user null reads the file. Once user is set, the stored copy is
        // not read again, and a user set by setUserInstance wins. If nothing can be read, user
        // stays null and the next call tries again.
        if (user == null && instance != null) {
            user = readCachedUserInfo(SharedPreferencesUtils.readMemId(instance));
        }
        return user;
    }

    public static void setUserInstance(User newUser) {
        // Sets the in-memory user only; for it to survive a process restart the caller also needs
        // keepLoginInfo, for the id, and writeCachedUserInfo.
        user = newUser;
    }

    /** Keeps the phone, password digest and user id for the automatic login of later launches. */
    public static void keepLoginInfo(String userName, String password, String userId) {
        SharedPreferencesUtils.keepUser(instance, userName);
        SharedPreferencesUtils.keepPwd(instance, password);
        // The member id stored here is the key that getUserInstance and logout use to find the
        // cached user file, so it has to match the id given to writeCachedUserInfo.
        SharedPreferencesUtils.keepMemId(instance, userId);
    }

    public static void writeCachedUserInfo(String userId, User userInfo) {
        // Java serialization into user_<id> in the files directory, replacing any earlier copy, so
        // User must be Serializable. A failure is only printed, which leaves getUserInstance with
        // no copy to restore after a restart.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cachedUserFile(userId)))) {
            out.writeObject(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static User readCachedUserInfo(String userId) {
        File file = cachedUserFile(userId);
        // logout(true) stores an empty id, and an empty id means there is no one to restore. The
        // file object is built before this check, but it is not opened.
        if ("".equals(userId) || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A file written by an incompatible User class, or a truncated write, throws here and
            // counts as no cached user.
            return (User) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File cachedUserFile(String userId) {
        // One file per member id in the app's private files directory; for example, id 42 gives
        // user_42. Within this code, only logout(true) deletes it.
        return new File(instance.getFilesDir(), "user_" + userId);
    }

    /**
     * Ends the session. With forget the kept login (password digest and cached user) is dropped
     * too, so the next launch opens the login screen; the phone stays to fill in the login form.
     */
    public static void logout(boolean forget) {
        if (forget) {
            // The file is deleted while the member id is still stored. Clearing the id first would
            // point cachedUserFile at user_ instead of the user's file.
            cachedUserFile(SharedPreferencesUtils.readMemId(instance)).delete();
            SharedPreferencesUtils.keepPwd(instance, "");
            SharedPreferencesUtils.keepMemId(instance, "");
        }
        // Without forget, the id and the cached file stay, so the next getUserInstance call
        // rebuilds the same user from the file.
        user = null;
        // JPush delivery is stopped on every logout, with or without forget.
        JPushInterface.stopPush(instance);
    }

    /** Whether a network is connected; if not, says so in a toast. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // The message is already shown when false is returned, so callers can simply skip their
        // request.
        Toast.makeText(context, "网络连接失败，请检查网络设置。", 2000).show();
        return false;
    }

    /** Pairs of names and values as a form. */
    private static Map<String, String> params(String... kv) {
        // Values go in as given, nulls included; a name repeated later overwrites the earlier
        // value, and an odd argument count throws ArrayIndexOutOfBoundsException at the last name.
        // For example, params("aid", "7") gives {aid=7}, and params() gives an empty map.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }

    private static void post(Context context, boolean show, String path, Map<String, String> params, Callback callback) {
        // URL is read at each call, so changing it redirects all later requests; for example, path
        // "apiOrder/payWay" posts to URL + "apiOrder/payWay".
        MAQuery.ajax(context, show, URL + path, params, callback);
    }

    // ---- account ----

    public static void login(Context context, boolean show, String phone, String password, String openid,
                             String unionid, String icon, Callback callback) {
        // Calls MAQuery.ajax0 directly instead of post, as do the account calls down to
        // forgetPassword, so a change made in post does not reach them.
        MAQuery.ajax0(context, show, URL + "apiUser/login", params("phone", phone, "password", password,
                "openid", openid, "unionid", unionid, "icon", icon), callback);
    }

    public static void wxUserCheck(Context context, boolean show, String unionid, Callback callback) {
        MAQuery.ajax0(context, show, URL + "apiUser/wxUserCheck", params("unionid", unionid), callback);
    }

    public static void sendSmsCode(Context context, boolean show, String phone, Callback callback) {
        MAQuery.ajax0(context, show, URL + "apiUser/sendSmsCode", params("phone", phone), callback);
    }

    public static void register(Context context, boolean show, String phone, String code, String password, String userName,
                                String openid, String unionid, String icon, Callback callback) {
        // The user name is sent under the form name memname.
        MAQuery.ajax0(context, show, URL + "apiUser/register", params("phone", phone, "code", code, "password", password,
                "memname", userName, "openid", openid, "unionid", unionid, "icon", icon), callback);
    }

    public static void wxBind(Context context, boolean show, String phone, String code, String openid, String unionid,
                              String icon, Callback callback) {
        MAQuery.ajax0(context, show, URL + "apiUser/wxBind", params("phone", phone, "code", code, "openid", openid,
                "unionid", unionid, "icon", icon), callback);
    }

    public static void forgetPassword(Context context, boolean show, String phone, String code, String password, Callback callback) {
        MAQuery.ajax0(context, show, URL + "apiUser/forgetPassword", params("phone", phone, "code", code,
                "password", password), callback);
    }

    public static void setPayPassword(Context context, boolean show, String phone, String code, String payPassword, Callback callback) {
        // payPassword is sent exactly as passed, with no digest applied here, unlike
        // updatePayPassword.
        post(context, show, "apiUser/setPayPassword", params("phone", phone, "code", code, "payPassword", payPassword), callback);
    }

    /** Old and new password are typed plain; they are sent as MD5(MD5(plain)), like the login's. */
    public static void updatePassword(Context context, String phone, String oldPassword, String newPassword, Callback callback) {
        // Both passwords are digested here, so callers pass the typed text, not a digest.
        post(context, true, "apiUser/updatePassword", params("phone", phone, "oldPassword", digest(oldPassword),
                "newPassword", digest(newPassword)), callback);
    }

    /** Old and new pay password, typed plain and sent as MD5(MD5(plain)). */
    public static void updatePayPassword(Context context, String phone, String oldPayPassword, String newPayPassword, Callback callback) {
        // The server receives the old pay password under payPassword and the new one under
        // payPassword2.
        post(context, true, "apiUser/updatePayPassword", params("phone", phone, "payPassword", digest(oldPayPassword),
                "payPassword2", digest(newPayPassword)), callback);
    }

    private static String digest(String plain) {
        // The first MD5 result is hashed a second time; an already digested argument would be
        // hashed twice more and no longer match.
        return MD5Util.MD5(MD5Util.MD5(plain));
    }

    public static void ifSetPwd(Context context, Callback callback) {
        post(context, false, "apiUser/ifSetPwd", params(), callback);
    }

    public static void uploadPortrait(Context context, File file, String fileName, String memname, Callback callback) {
        // Uses MAQuery's file upload call instead of post, with show fixed to true; only memname
        // goes in the form, and the file is sent with fileName.
        MAQuery.ajaxwithFile4Portrait(context, true, URL + "apiUser/uploadPortrait", params("memname", memname), fileName, file, callback);
    }

    public static void getLevelName(Context context, Callback callback) {
        post(context, false, "apiUser/levelName", params(), callback);
    }

    public static void getLimit(Context context, Callback callback) {
        post(context, false, "apiUser/limit", params(), callback);
    }

    public static void getShareImg(Context context, boolean show, Callback callback) {
        post(context, show, "apiUser/shareImg", params(), callback);
    }

    public static void androidVersion(Context context, boolean show, Callback callback) {
        // The path is under apiShop, not apiUser like its neighbours.
        post(context, show, "apiShop/androidVersion", params(), callback);
    }

    // ---- home and browsing ----

    public static void getSplashAd(Context context, boolean show, Callback callback) {
        post(context, show, "apiShop/splashAd", params(), callback);
    }

    public static void storeSlideshow(Context context, boolean show, Callback callback) {
        post(context, show, "apiShop/storeSlideshow", params(), callback);
    }

    public static void newproducts(Context context, boolean show, Callback callback) {
        post(context, show, "apiShop/newproducts", params(), callback);
    }

    public static void shopMenu(Context context, String parentId, Callback callback) {
        post(context, false, "apiShop/shopMenu", params("parentId", parentId), callback);
    }

    public static void getGoodsList(Context context, boolean show, String shopId, String goodsType, String keyword,
                                    int page, Callback callback) {
        // page is sent as decimal text, so 2 becomes "2"; shopId, goodsType and keyword are sent
        // as passed.
        post(context, show, "apiGoods/goodsList", params("shopId", shopId, "goodsType", goodsType, "keyword", keyword,
                "page", String.valueOf(page)), callback);
    }

    public static void getSearchgoodslist(Context context, boolean show, String keyword, String sort, String lowPrice,
                                          String highPrice, int page, Callback callback) {
        // lowPrice and highPrice are text sent unchanged, so the caller formats the price range.
        post(context, show, "apiGoods/searchGoods", params("keyword", keyword, "sort", sort, "lowPrice", lowPrice,
                "highPrice", highPrice, "page", String.valueOf(page)), callback);
    }

    public static void getSearchlist(Context context, boolean show, String type, String keyword, int page, Callback callback) {
        post(context, show, "apiGoods/searchList", params("type", type, "keyword", keyword, "page", String.valueOf(page)), callback);
    }

    public static void getLevel(Context context, Callback callback) {
        post(context, false, "apiGoods/levelList", params(), callback);
    }

    public static void getVipGoodsList(Context context, boolean show, String parentId, int page, Callback callback) {
        post(context, show, "apiGoods/vipGoodsList", params("parentId", parentId, "page", String.valueOf(page)), callback);
    }

    public static void getNews(Context context, boolean show, int page, Callback callback) {
        post(context, show, "apiNews/newsList", params("page", String.valueOf(page)), callback);
    }

    // ---- cart, orders, coupons ----

    public static void goodsCarList(Context context, boolean show, int page, Callback callback) {
        post(context, show, "apiGoodsCar/goodsCarList", params("page", String.valueOf(page)), callback);
    }

    public static void updateGoodsCar(Context context, boolean show, String goodsId, int num, String specsId, Callback callback) {
        post(context, show, "apiGoodsCar/updateGoodsCar", params("goodsId", goodsId, "num", String.valueOf(num),
                "specsId", specsId), callback);
    }

    public static void deleteBatchGoodsCar(Context context, boolean show, String ids, Callback callback) {
        post(context, show, "apiGoodsCar/deleteBatchGoodsCar", params("ids", ids), callback);
    }

    public static void addresslist(Context context, boolean show, Callback callback) {
        post(context, show, "apiAddress/addresslist", params(), callback);
    }

    public static void addAddress(Context context, boolean show, String contact, String telno, String province, String city,
                                  String districtq, String address, Callback callback) {
        post(context, show, "apiAddress/addAddress", params("contact", contact, "telno", telno, "province", province,
                "city", city, "districtq", districtq, "address", address), callback);
    }

    public static void updateAddress(Context context, boolean show, String aid, String contact, String telno, String province,
                                     String city, String districtq, String address, Callback callback) {
        post(context, show, "apiAddress/updateAddress", params("aid", aid, "contact", contact, "telno", telno,
                "province", province, "city", city, "districtq", districtq, "address", address), callback);
    }

    public static void deleteAddress(Context context, boolean show, String aid, Callback callback) {
        post(context, show, "apiAddress/deleteAddress", params("aid", aid), callback);
    }

    public static void setDefaultAddress(Context context, boolean show, String aid, Callback callback) {
        post(context, show, "apiAddress/setDefaultAddress", params("aid", aid), callback);
    }

    public static void ticketList(Context context, boolean show, String status, String shopId, float money, String parttype,
                                  String shopGood, String coupontype, String usetype, int page, Callback callback) {
        // String.valueOf turns the float amount into text, so 12.5f gives "12.5" and 10f gives
        // "10.0"; the String overload then sends it.
        ticketList(context, show, status, shopId, String.valueOf(money), parttype, shopGood, coupontype, usetype, page, callback);
    }

    public static void ticketList(Context context, boolean show, String status, String shopId, String money, String parttype,
                                  String shopGood, String coupontype, String usetype, int page, Callback callback) {
        // Both overloads end here, with every filter passed straight into the form.
        post(context, show, "apiTicket/ticketList", params("status", status, "shopId", shopId, "money", money,
                "parttype", parttype, "shopGood", shopGood, "coupontype", coupontype, "usetype", usetype,
                "page", String.valueOf(page)), callback);
    }

    public static void entityCouponExchange(Context context, String code, Callback callback) {
        post(context, true, "apiTicket/entityCouponExchange", params("code", code), callback);
    }

    public static void makesureord(Context context, boolean show, String addressId, String ticketId, String goods,
                                   String type, String killId, Callback callback) {
        // goods is one text field that the caller builds; it is sent unchanged alongside the
        // address and ticket ids.
        post(context, show, "apiOrder/makesureord", params("addressId", addressId, "ticketId", ticketId, "goods", goods,
                "type", type, "killId", killId), callback);
    }

    public static void getPayWay(Context context, String type, String totalOrder, Callback callback) {
        post(context, true, "apiOrder/payWay", params("type", type, "totalOrder", totalOrder), callback);
    }

    public static void payTotalOrder(Context context, String totalOrder, String payType, String payPassword, Callback callback) {
        // The pay password is sent as passed, without the double digest that updatePayPassword
        // applies.
        post(context, true, "apiOrder/payTotalOrder", params("totalOrder", totalOrder, "payType", payType,
                "payPassword", payPassword), callback);
    }

    public static void myOrderList(Context context, boolean show, String status, int page, Callback callback) {
        post(context, show, "apiOrder/myOrderList", params("status", status, "page", String.valueOf(page)), callback);
    }

    public static void myOrderListDetail(Context context, boolean show, String docno, String shop, Callback callback) {
        post(context, show, "apiOrder/myOrderListDetail", params("docno", docno, "shop", shop), callback);
    }

    public static void noPayOrderList(Context context, boolean show, String docno, Callback callback) {
        post(context, show, "apiOrder/noPayOrderList", params("docno", docno), callback);
    }

    /** An action (cando) on an order: cancel, confirm receipt, ...; type tells which kind of order. */
    public static void doOrder(Context context, boolean show, String cando, String docno, String type, Callback callback) {
        post(context, show, "apiOrder/doOrder", params("cando", cando, "docno", docno, "type", type), callback);
    }

    // ---- messages ----

    public static void getMsgNum(Context context, Callback callback) {
        post(context, false, "apiMessage/msgNum", params(), callback);
    }

    public static void msgList(Context context, boolean show, String type, int page, Callback callback) {
        post(context, show, "apiMessage/msgList", params("type", type, "page", String.valueOf(page)), callback);
    }

    public static void readMessage(Context context, String msgid, Callback callback) {
        post(context, false, "apiMessage/readMessage", params("msgid", msgid), callback);
    }

    public static void deleteMsg(Context context, String msgid, Callback callback) {
        post(context, true, "apiMessage/deleteMsg", params("msgid", msgid), callback);
    }

    public static void allMsgRemove(Context context, Callback callback) {
        post(context, true, "apiMessage/allMsgRemove", params(), callback);
    }

    // ---- the user's shop ----

    public static void shopStatus(Context context, Callback callback) {
        post(context, false, "apiShopUser/shopStatus", params(), callback);
    }

    public static void shopBalanceDistribute(Context context, boolean show, Callback callback) {
        post(context, show, "apiShopUser/balanceDistribute", params(), callback);
    }

    public static void shopOrderList(Context context, boolean show, String status, int page, Callback callback) {
        post(context, show, "apiShopUser/shopOrderList", params("status", status, "page", String.valueOf(page)), callback);
    }

    /** The user's shop's details (its only caller, ShopInfoActivity, shows them). */
    public static void shopDetail(Context context, boolean show, Callback callback) {
        post(context, show, "apiShopUser/shopDel", params(), callback);
    }

    public static void shopUsersCash(Context context, String money, String payPassword, String flag, Callback callback) {
        // flag is also a form field of cashWithdrawalList.
        post(context, true, "apiShopUser/cash", params("money", money, "payPassword", payPassword, "flag", flag), callback);
    }

    public static void cashWithdrawalList(Context context, boolean show, String status, String flag, int page, Callback callback) {
        post(context, show, "apiShopUser/cashList", params("status", status, "flag", flag, "page", String.valueOf(page)), callback);
    }

    public static void expresslist(Context context, boolean show, String name, Callback callback) {
        post(context, show, "apiExpress/expresslist", params("name", name), callback);
    }

    /** Ships an order; method is the shop kind's call (deliverGoods or departmentdeliverGoods). */
    public static void sendGoods(Context context, boolean show, String orderno, String expressId, String number,
                                 String method, Callback callback) {
        // The path comes from method, so "deliverGoods" posts to URL + "apiShopUser/deliverGoods";
        // only calls under apiShopUser/ can be reached this way.
        post(context, show, "apiShopUser/" + method, params("orderno", orderno, "expressId", expressId,
                "number", number), callback);
    }

    public static void excShopOrderList(Context context, boolean show, String status, String flag, String api, int page,
                                        Callback callback) {
        // Only the last path segment comes from api, and it always sits under apiShopIntegral/.
        post(context, show, "apiShopIntegral/" + api, params("status", status, "flag", flag,
                "page", String.valueOf(page)), callback);
    }

    /** Confirms (verifies) an exchange order at the shop; api is the shop kind's integral API. */
    public static void confirmOrder(Context context, String ouid, String api, Callback callback) {
        // api is the path prefix without a trailing slash; for example, "apiHotelIntegral" gives
        // "apiHotelIntegral/confirmOrder".
        post(context, true, api + "/confirmOrder", params("ouid", ouid), callback);
    }

    // ---- exchange (points) ----

    public static void excShopList(Context context, boolean show, String longitude, String latitude, int page, Callback callback) {
        // The four exchange shop lists (this one, stores, food, hotels) send the same form and
        // differ only in path; longitude and latitude are text, sent as passed.
        post(context, show, "apiConvertedCommodities/convertedCommoditiesShopList", params("longitude", longitude,
                "latitude", latitude, "page", String.valueOf(page)), callback);
    }

    public static void excStoreList(Context context, boolean show, String longitude, String latitude, int page, Callback callback) {
        post(context, show, "apiConvertedDepartment/convertedDepartmentShopList", params("longitude", longitude,
                "latitude", latitude, "page", String.valueOf(page)), callback);
    }

    public static void excFoodList(Context context, boolean show, String longitude, String latitude, int page, Callback callback) {
        post(context, show, "apiConvertedFood/convertedFoodShopList", params("longitude", longitude,
                "latitude", latitude, "page", String.valueOf(page)), callback);
    }

    public static void excHotelList(Context context, boolean show, String longitude, String latitude, int page, Callback callback) {
        post(context, show, "apiConvertedHotelManagement/convertedHotelShopList", params("longitude", longitude,
                "latitude", latitude, "page", String.valueOf(page)), callback);
    }

    /** A shop's exchange goods; api is the shop kind's goods call. */
    public static void excShopGoods(Context context, boolean show, String shopId, int page, String api, Callback callback) {
        // Unlike excOrderDetail, api here is the whole path after URL with no prefix added, so
        // callers pass it including its first segment.
        post(context, show, api, params("shopId", shopId, "page", String.valueOf(page)), callback);
    }

    public static void excCollectlist(Context context, boolean show, String api, int page, Callback callback) {
        // api is appended to apiCollect/, so it names only the last segment.
        post(context, show, "apiCollect/" + api, params("page", String.valueOf(page)), callback);
    }

    public static void getExcSearchlist(Context context, boolean show, String type, String keyword, String shoptype,
                                        int page, Callback callback) {
        post(context, show, "apiConverted/searchList", params("type", type, "keyword", keyword, "shoptype", shoptype,
                "page", String.valueOf(page)), callback);
    }

    /** The exchange cart of a shop; api is the shop kind's cart call. */
    public static void excCart(Context context, boolean show, String shopId, String api, Callback callback) {
        post(context, show, api, params("shopId", shopId), callback);
    }

    /** Creates an exchange order; api is the shop kind's confirm call. */
    public static void excmakesureord(Context context, boolean show, String addressId, String ticketId, String goods,
                                      String remark, String api, String shopId, String longitude, String latitude,
                                      Callback callback) {
        post(context, show, api, params("addressId", addressId, "ticketId", ticketId, "goods", goods, "remark", remark,
                "shopId", shopId, "longitude", longitude, "latitude", latitude), callback);
    }

    public static void exchotelmakesureord(Context context, boolean show, String ticketId, String goodsId, String remark,
                                           String name, String phone, String starttime, String endtime, String arrTime,
                                           String num, String shopId, String longitude, String latitude, Callback callback) {
        // The only exchange order call with a fixed path; the stay dates, arrival time and count
        // all go into the form as text.
        post(context, show, "apiHotelIntegral/confirmHotelOrder", params("ticketId", ticketId, "goodsId", goodsId,
                "remark", remark, "name", name, "phone", phone, "starttime", starttime, "endtime", endtime,
                "arrTime", arrTime, "num", num, "shopId", shopId, "longitude", longitude, "latitude", latitude), callback);
    }

    /** Pays an exchange order with the pay password; api is the shop kind's pay call. */
    public static void payExcOrder(Context context, String totalOrder, String payPassword, String api, Callback callback) {
        // The pay password is sent as passed, and api is the full path after URL.
        post(context, true, api, params("totalOrder", totalOrder, "payPassword", payPassword), callback);
    }

    public static void myExcOrderList(Context context, boolean show, String api, int page, Callback callback) {
        // Only page goes in the form; the shop kind is chosen entirely by the api path.
        post(context, show, api, params("page", String.valueOf(page)), callback);
    }

    /** An exchange order's detail; api names the shop kind's detail call, flag "1" asks as the shop. */
    public static void excOrderDetail(Context context, boolean show, String docno, String api, String flag, Callback callback) {
        // api is appended to apiIntegralOrder/; departmentOrderDetail goes to
        // apiDepartmentIntegral instead and takes no api.
        post(context, show, "apiIntegralOrder/" + api, params("docno", docno, "flag", flag), callback);
    }

    /** A department-store exchange order's detail; flag "1" asks as the shop. */
    public static void departmentOrderDetail(Context context, boolean show, String docno, String flag, Callback callback) {
        post(context, show, "apiDepartmentIntegral/departmentOrderDetails", params("docno", docno, "flag", flag), callback);
    }

    /** An action (cando) on a department-store exchange order. */
    public static void doDepartmentOrder(Context context, boolean show, String cando, String docno, Callback callback) {
        // Unlike doOrder, no type is sent, only cando and docno.
        post(context, show, "apiDepartmentIntegral/doOrder", params("cando", cando, "docno", docno), callback);
    }
}
