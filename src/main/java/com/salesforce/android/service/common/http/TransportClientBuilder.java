/*
 * Fluent client configuration: the read timeout and OkHttp interceptors can be set in any order
 * before build returns the client.
 */
package com.salesforce.android.service.common.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

public interface TransportClientBuilder {
    TransportClientBuilder readTimeout(long timeout, TimeUnit unit);

    TransportClientBuilder addInterceptor(Interceptor interceptor);

    TransportClient build();
}
