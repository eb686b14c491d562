/*
 * Wraps an OkHttp MediaType; MultipartBuilder.setType takes this type.
 */
package com.salesforce.android.service.common.http;

import okhttp3.MediaType;

public interface TransportMediaType {
    MediaType toOkHttpMediaType();

    String subtype();
}
