package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback, written for this project from its callers (MCallback,
 * MStringCallback, MAQuery). parseNetworkResponse runs on the okhttp worker thread; onError and
 * onResponse run on the main thread.
 */
public abstract class Callback<T> {

    /** Turns the (2xx) response into the value handed to onResponse; a thrown exception goes to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Network failure, non-2xx status (response is then non-null) or parse exception. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
