/*
 * Fluent multipart body builder; each setter returns the builder for chaining, and build produces
 * this package's RequestBody.
 */
package com.salesforce.android.service.common.http;

import okhttp3.Headers;

public interface MultipartBuilder {
    MultipartBuilder setType(TransportMediaType type);

    MultipartBuilder addPart(Headers headers, RequestBody body);

    MultipartBuilder addFormDataPart(String name, String formData);

    RequestBody build();
}
