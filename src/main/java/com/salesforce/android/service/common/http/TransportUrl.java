/*
 * Wraps an OkHttp HttpUrl; its builders turn back into this type through
 * TransportUrlBuilder.build.
 */
package com.salesforce.android.service.common.http;

import okhttp3.HttpUrl;

public interface TransportUrl {
    HttpUrl toOkHttpUrl();

    /**
     * A builder for the given reference resolved against this URL, or null when it is invalid.
     */
    TransportUrlBuilder newBuilder(String url);
}
