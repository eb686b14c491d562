package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportCall;
import com.salesforce.android.service.common.http.TransportClient;
import com.salesforce.android.service.common.http.TransportClientBuilder;
import com.salesforce.android.service.common.http.TransportRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * An OkHttp Aware implementation for the TransportClient.
 *
 * @see TransportClient
 */
public class OkHttpClientWrapper implements TransportClient {

    // For performing OK Http interaction that we're wrapping
    protected final OkHttpClient client;

    /*package*/OkHttpClientWrapper(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Creates a builder for a new client.
     */
    public static TransportClientBuilder builder() {
        return new Builder();
    }

    /**
     * Builds the OkHttp client, for use in this wrapper.
     */
    public static class Builder implements TransportClientBuilder {

        // OkHttp client builder we are wrapping
        protected final OkHttpClient.Builder builder;

        /**
         * Create the builder, to wrap the OkHttp call.
         */
        public Builder() {
            builder = new OkHttpClient.Builder();
        }

        /**
         * @see TransportClientBuilder#readTimeout(long, TimeUnit)
         */
        @Override
        public TransportClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        protected Builder(OkHttpClientWrapper client) {
            // Starting from the existing client keeps its timeouts and interceptors and shares its
            // connection pool and dispatcher. The original client is left unchanged.
            builder = client.client.newBuilder();
        }

        @Override
        public TransportClientBuilder addInterceptor(Interceptor interceptor) {
            // Interceptors run in the order they were added.
            builder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Builds an OkHttpClient, and wraps it for use.
         *
         * @return The wrapped OkHttp Client
         */
        @Override
        public TransportClient build() {
            // Each call builds a new OkHttpClient, so this builder can be changed and built again.
            return new OkHttpClientWrapper(builder.build());
        }
    }

    /**
     * @see TransportClient#newCall(TransportRequest)
     */
    @Override
    public TransportCall newCall(TransportRequest request) {
        // The request must expose an OkHttp Request, and the returned call has not been executed
        // yet.
        return OkHttpCall.create(client.newCall(request.toOkHttpRequest()));
    }

    @Override
    public TransportClientBuilder newBuilder() {
        return new Builder(this);
    }
}
