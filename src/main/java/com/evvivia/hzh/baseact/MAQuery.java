/*
 * Sends form-encoded POST requests through OkHttpUtils and hands each reply to the caller's
 * Callback. Four methods wrap that callback in MCallback, which parses the body as JSON, checks
 * its result field and closes the loading dialog when the call ends; ajax0withFile4Portrait
 * forwards the raw string instead. ajax and ajaxwithFile4Portrait add the current user's userId
 * and guid to the params when Global.user is set, while the ajax0 methods send params as given.
 * The static loadingDialog is shared by all of them and is replaced each time a request asks for a
 * dialog.
 */
package com.evvivia.hzh.baseact;

import android.content.Context;

import com.evvivia.hzh.ui.LoadingDialog;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MAQuery {

    /**
     * Holds the dialog of the most recent request that asked for one; showLoadingDialog dismisses
     * the previous dialog before replacing it.
     */
    private static LoadingDialog loadingDialog;


    /**
     * Posts params to url with the user's identity fields added and routes the reply through
     * MCallback. The caller's map is changed in place: userId and guid overwrite any entries with
     * those names. Example: {page=1} with a user set is sent as page, userId and guid.
     */
    public static void ajax(Context context,boolean showLoadingDialog,String url, Map<String, String> params, Callback callback) {
        MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            // The callback keeps its own reference to this dialog, so it can dismiss it when the
            // response or error arrives even after the static field points to a newer one.
            mCallback.setLoadingDialog(loadingDialog);
        }
        // This runs before the loop below so the user fields are sent with the form, also when
        // the caller has no params of its own.
        if (params == null) {
            params = new HashMap<>();
        }
        // Without a user, only the caller's params are sent.
        if (Global.user != null) {
            params.put("userId", Global.getUserInstance().getUserId());
            params.put("guid", Global.getUserInstance().getGuid());
        }
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        // execute returns at once; the result arrives later through mCallback.
        builder.build().execute(mCallback);
    }

    /**
     * Like ajax, but adds no user fields and leaves params untouched; a null map posts a form with
     * no fields.
     */
    public static void ajax0(Context context,boolean showLoadingDialog,String url, Map<String, String> params, Callback callback) {
        MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        if (params != null){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        builder.build().execute(mCallback);
    }


    /**
     * Sends at most one file, under the form field "file0", with fileName as its file name. A null
     * file sends only the params.
     */
    public static void ajax0withFile4Portrait(Context context, boolean showLoadingDialog, String url,
                                        Map<String, String> params, String fileName, File file, Callback callback){
        // No MCallback is created here, so no toast, login redirect or dialog dismissal follows
        // the reply.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        if (params != null){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            builder.addFile("file0", fileName, file);
        }
        // Raw string response is passed straight to the caller, without the JSON handling of MCallback
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(call,response,e,id);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response,id);
            }
        });
    }


    /**
     * Posts params plus each file under a field and file name of "file" followed by its array
     * index. Example: two files are sent as file0 and file1. No user fields are added.
     */
    public static void ajax0withFiles(Context context, boolean showLoadingDialog, String url,
                                      Map<String, String> params, File[] files, Callback callback) {
        MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        if (params != null){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                builder.addFile("file" + i, "file" + i, files[i]);
            }
        }
        builder.build().execute(mCallback);
    }


    /**
     * Same as ajax, including the in-place userId and guid entries, plus an optional file under
     * "file0" named fileName; a null file sends only the params.
     */
    public static void ajaxwithFile4Portrait(Context context, boolean showLoadingDialog, String url,
                                             Map<String, String> params, String fileName, File file, Callback callback){
        MCallback mCallback = new MCallback(callback);
        if (showLoadingDialog) {
            showLoadingDialog(context);
            mCallback.setLoadingDialog(loadingDialog);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (Global.user != null) {
            params.put("userId", Global.getUserInstance().getUserId());
            params.put("guid", Global.getUserInstance().getGuid());
        }
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        if (file != null) {
            builder.addFile("file0", fileName, file);
        }
        builder.build().execute(mCallback);
    }


    /**
     * Closes any dialog still held from an earlier request before it creates the new one.
     */
    private static void showLoadingDialog(Context context){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(context,R.style.loading_dialog);
        // An exception from show() is ignored so the request still goes out; MCallback checks
        // isShowing before it dismisses.
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
    }


}
