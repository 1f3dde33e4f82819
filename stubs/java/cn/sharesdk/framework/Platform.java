/*
 * Stand-in for the ShareSDK (Mob) SDK, written for this project from its callers; it contacts no
 * outside host.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A sign-in/share platform. showUser looks the user up through the platform's client
 * asynchronously (posted to the main looper) and reports to the listener: onComplete with the
 * user's details (the account is then authorized and held in getDb()), or onError with the
 * client's failure.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** The platform's name, e.g. Wechat.NAME. */
    public abstract String getName();

    /**
     * Signs the user in through the platform's client: stores the account in getDb() and answers
     * the user's details. Throws the client's failure when it cannot.
     */
    protected abstract HashMap<String, Object> requestUser(String account) throws Throwable;

    public PlatformDb getDb() {
        return db;
    }

    /** Whether an account is authorized (held in getDb()). */
    public boolean isAuthValid() {
        return db.isValid();
    }

    /** Forgets the authorized account. The stand-in keeps no cookies, so the flag changes nothing. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Looks up the user (account null = the signed-in user); the outcome goes to the listener. */
    public void showUser(final String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> res;
                try {
                    res = requestUser(account);
                } catch (Throwable t) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_USER_INFOR, t);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
