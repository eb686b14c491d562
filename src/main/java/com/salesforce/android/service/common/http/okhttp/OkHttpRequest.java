/*
 * Wraps an OkHttp Request behind TransportRequest, and builds one through a Builder that forwards
 * each call to an OkHttp Request.Builder. Headers, method and text are passed straight through,
 * while the body and URL are turned into new OkHttpRequestBody and OkHttpUrl wrappers on each
 * call. Builder.build hands the builder itself to the package constructor, which builds the OkHttp
 * request from the wrapped Request.Builder.
 */
package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportRequest;
import com.salesforce.android.service.common.http.TransportRequestBuilder;
import com.salesforce.android.service.common.http.TransportUrl;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A OkHttp specific wrapped implementation of @link {@link TransportRequest}
 *
 * @see {@link TransportRequest}
 */
public class OkHttpRequest implements TransportRequest {

    // The request we are wrapping
    protected Request request;

    /* package */ OkHttpRequest(Request request) {
        this.request = request;
    }

    public static TransportRequest create(Request request) {
        return new OkHttpRequest(request);
    }

    public static TransportRequestBuilder builder() {
        return new Builder();
    }

    // Proxy
    @Override
    public Request toOkHttpRequest() {
        return request;
    }

    @Override
    public com.salesforce.android.service.common.http.RequestBody body() {
        // A request without a body, such as a GET, gives a wrapper holding null. Progress reaches
        // a listener on this wrapper only if the stored OkHttp body is already a
        // ProgressRequestBody, as multipart bodies from OkHttpMultipartBuilder are.
        return OkHttpRequestBody.create(request.body());
    }

    @Override
    public Headers headers() {
        return request.headers();
    }

    @Override
    public TransportUrl url() {
        return OkHttpUrl.create(request.url());
    }

    @Override
    public String method() {
        return request.method();
    }

    @Override
    public String toString() {
        return request.toString();
    }

    /* package */ OkHttpRequest(Builder builder) {
        // OkHttp's Request.Builder.build throws IllegalStateException when no URL was set, so one
        // of the url methods must be called before build.
        this.request = builder.builder.build();
    }

    /**
     * Builder for an OkHttp request.
     *
     * @see TransportRequestBuilder
     */
    public static class Builder implements TransportRequestBuilder {

        /**
         * Builds an OkHttp instance of this compliance wrapper
         *
         * @see {@link TransportRequestBuilder#build()}
         */
        @Override
        public TransportRequest build() {
            return new OkHttpRequest(this);
        }

        // The builder we are wrapping
        protected final Request.Builder builder;

        /**
         * Create with the OkHttp builder
         */
        public Builder() {
            builder = new Request.Builder();
        }

        /**
         * @see {@link TransportRequestBuilder#get()}
         */
        @Override
        public TransportRequestBuilder get() {
            // OkHttp keeps only one method, so among get, delete and post the last call decides
            // the request method.
            builder.get();
            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#addHeader(String, String)}
         */
        @Override
        public TransportRequestBuilder addHeader(String name, String value) {
            // Adding a name that is already present keeps the earlier value too, so calling this
            // twice for one name sends both values.
            builder.addHeader(name, value);
            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#url(TransportUrl)}
         */
        @Override
        public TransportRequestBuilder url(TransportUrl url) {
            // The transport URL already holds a parsed HttpUrl, so no string parsing happens here.
            builder.url(url.toOkHttpUrl());

            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#url(String)}
         */
        @Override
        public TransportRequestBuilder url(String url) {
            // OkHttp parses the string here and throws IllegalArgumentException if it is not a
            // valid HTTP or HTTPS URL.
            builder.url(url);

            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#delete()}
         */
        @Override
        public TransportRequestBuilder delete() {
            builder.delete();
            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#post(RequestBody)}
         */
        @Override
        public TransportRequestBuilder post(RequestBody body) {
            builder.post(body);
            return this;
        }

        /**
         * @see {@link TransportRequestBuilder#post(com.salesforce.android.service.common.http.RequestBody)}
         */
        @Override
        public TransportRequestBuilder post(com.salesforce.android.service.common.http.RequestBody body) {
            // Unwrapping to the inner OkHttp body keeps any ProgressRequestBody in place, so
            // upload progress still reaches a listener on the transport body.
            builder.post(body.toOkHttpRequestBody());
            return this;
        }
    }
}
