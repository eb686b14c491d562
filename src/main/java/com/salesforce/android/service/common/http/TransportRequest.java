/*
 * A built request whose parts can be read back, with toOkHttpRequest converting it for OkHttp.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Headers;
import okhttp3.Request;

public interface TransportRequest {
    Request toOkHttpRequest();

    RequestBody body();

    Headers headers();

    TransportUrl url();

    String method();
}
