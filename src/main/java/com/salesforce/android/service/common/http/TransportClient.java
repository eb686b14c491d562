/*
 * Clients come from TransportClientBuilder.build, and newBuilder returns such a builder so another
 * client can be derived.
 */
package com.salesforce.android.service.common.http;

/**
 * An HTTP client: makes calls and builders that start from its settings.
 */
public interface TransportClient {
    TransportCall newCall(TransportRequest request);

    TransportClientBuilder newBuilder();
}
