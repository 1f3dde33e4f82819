package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), written for this project from its
 * callers (MAQuery, MCallback). Requests go through one shared okhttp3 client.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtils() {
    }

    /** Starts a form POST; it becomes multipart once a file is added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The client that every request call of this library runs on. */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
