/*
 * Builder only stores its settings, and update() runs the check on its own OkHttpClient, where the
 * XUpdate library needs XUpdate.get().init(...) with an update HTTP service set first; the dialog
 * here is a plain AlertDialog that uses topResId only as its icon, not the library's own dialog
 * with that image across its top.
 */
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the XUpdate library (com.xuexiang.xupdate), written for this project from its
 * callers: fetches the update URL, whose JSON answer is
 * {"result":1,"msg":"","data":{"versionCode":..,"versionName":"..","downloadUrl":"..","updateContent":".."}},
 * and, when its versionCode is above the app's own, offers the download in a dialog. Failures are
 * only logged.
 */
public class XUpdate {

    private static final String TAG = "XUpdate";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private XUpdate() {
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private int themeColor;
        private int topResId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Colour of the dialog's buttons. */
        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** Image shown at the top (title) of the dialog. */
        public Builder topResId(int topResId) {
            this.topResId = topResId;
            return this;
        }

        /** Checks for a newer version in the background. */
        public void update() {
            Request request;
            try {
                request = new Request.Builder().url(updateUrl).get().build();
            } catch (Exception e) {
                Log.w(TAG, "bad update url " + updateUrl, e);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "update check failed", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            Log.w(TAG, "update check failed, response code is: " + response.code());
                            return;
                        }
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.getInt("result") != 1) {
                            Log.w(TAG, "update check answered: " + json.optString("msg"));
                            return;
                        }
                        JSONObject data = json.getJSONObject("data");
                        final int versionCode = data.getInt("versionCode");
                        final String versionName = data.getString("versionName");
                        final String downloadUrl = data.getString("downloadUrl");
                        final String updateContent = data.getString("updateContent");
                        int appVersionCode = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionCode;
                        if (versionCode <= appVersionCode) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(versionName, updateContent, downloadUrl);
                            }
                        });
                    } catch (Exception e) {
                        Log.w(TAG, "update check failed", e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void showDialog(String versionName, String updateContent, final String downloadUrl) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(versionName)
                        .setMessage(updateContent)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK hands downloadUrl to whatever app answers ACTION_VIEW,
                                // whereas the XUpdate library downloads the package inside the app
                                // and then starts its install.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                if (!(context instanceof android.app.Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                if (topResId != 0) {
                    builder.setIcon(topResId);
                }
                AlertDialog dialog = builder.show();
                if (themeColor != 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themeColor);
                }
            } catch (Exception e) {
                Log.w(TAG, "could not show the update dialog", e);
            }
        }
    }
}
