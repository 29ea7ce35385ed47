/*
 * Contract for one HTTP call: onError gets the okhttp Request and exception, onResponse gets a
 * result code and body string.
 */
package com.veldalin.wholesale.http;

import java.io.IOException;

import okhttp3.Request;

public interface ResultCallBack {
    void onError(Request request, Exception e);
    void onResponse(int resultCode, String responseString) throws IOException;
}
