/*
 * The result of TransportCall.execute: the status, headers, body and originating request; close
 * releases it.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Headers;

public interface TransportResponse {
    ResponseBody body();

    void close();

    int code();

    Headers headers();

    boolean isSuccessful();

    TransportRequest request();
}
