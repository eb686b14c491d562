/*
 * Fluent request builder: get, delete and post choose the method, url takes either a string or a
 * TransportUrl, and post accepts this package's body with its progress listener or a raw OkHttp
 * body.
 */
package com.salesforce.android.service.common.http;

public interface TransportRequestBuilder {
    TransportRequest build();

    TransportRequestBuilder get();

    TransportRequestBuilder addHeader(String name, String value);

    TransportRequestBuilder url(TransportUrl url);

    TransportRequestBuilder url(String url);

    TransportRequestBuilder delete();

    TransportRequestBuilder post(okhttp3.RequestBody body);

    TransportRequestBuilder post(RequestBody body);
}
