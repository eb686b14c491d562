/*
 * Fluent URL builder; each step returns the builder until build yields a TransportUrl.
 */
package com.salesforce.android.service.common.http;

public interface TransportUrlBuilder {
    TransportUrlBuilder parse(String url);

    TransportUrlBuilder addQueryParameter(String key, String value);

    TransportUrl build();
}
