/*
 * Stand-in for the okhttputils library's StringCallback (com.zhy.http.okhttp.callback), written for
 * this app from how it calls it: told, on the main thread, of the request before it goes, then of
 * a failure or of the reply body as a String.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
