/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * The signed-in account a platform holds: user id, name, icon and any other value the platform
 * stored under its own key (WeChat keeps "unionid" here). Empty while no account is authorized.
 */
public class PlatformDb {

    private static final String KEY_USER_ID = "userID";
    private static final String KEY_USER_NAME = "nickname";
    private static final String KEY_USER_ICON = "icon";

    private final HashMap<String, String> values = new HashMap<>();

    /** The value stored under key, or null. */
    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return values.get(KEY_USER_ID);
    }

    public String getUserName() {
        return values.get(KEY_USER_NAME);
    }

    public String getUserIcon() {
        return values.get(KEY_USER_ICON);
    }

    /** Stores the basic identity of the authorized account. */
    public void putUser(String userId, String userName, String userIcon) {
        values.put(KEY_USER_ID, userId);
        values.put(KEY_USER_NAME, userName);
        values.put(KEY_USER_ICON, userIcon);
    }

    /** Whether an account is stored. */
    public boolean isValid() {
        return getUserId() != null;
    }

    /** Forgets the stored account. */
    public void removeAccount() {
        values.clear();
    }
}
