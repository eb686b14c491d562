/*
 * Wraps an OkHttp Response behind TransportResponse. Status code, headers, success and close pass
 * straight through, while the body and the originating request are turned into new transport
 * wrappers on each call.
 */
package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportRequest;
import com.salesforce.android.service.common.http.TransportResponse;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Wrapps an OkHttp {@link Response}.
 */
public class OkHttpResponse implements TransportResponse {

    // The wrapped {@link Response}
    private final Response response;

    OkHttpResponse(Response response) {
        this.response = response;
    }

    /**
     * Creates an instance from the given {@link Response}.
     *
     * @param response A response to wrap
     */
    public static TransportResponse create(Response response) {
        return new OkHttpResponse(response);
    }

    // Proxies
    @Override
    public com.salesforce.android.service.common.http.ResponseBody body() {
        // Each call makes a new wrapper around the same OkHttp body, which can be read only once,
        // so reading through one wrapper consumes it for every other.
        return OkHttpResponseBody.create(response.body());
    }

    @Override
    public void close() {
        response.close();
    }

    @Override
    public int code() {
        return response.code();
    }

    @Override
    public Headers headers() {
        return response.headers();
    }

    @Override
    public boolean isSuccessful() {
        // True only for status codes from 200 to 299.
        return response.isSuccessful();
    }

    @Override
    public TransportRequest request() {
        return OkHttpRequest.create(response.request());
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
