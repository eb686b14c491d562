/*
 * Collects multipart parts in an OkHttp MultipartBody builder, with each setter forwarding to it
 * and returning this for chaining; build wraps the finished body first in a ProgressRequestBody,
 * then in an OkHttpRequestBody.
 */
package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.MultipartBuilder;
import com.salesforce.android.service.common.http.RequestBody;
import com.salesforce.android.service.common.http.TransportMediaType;

import okhttp3.Headers;
import okhttp3.MultipartBody;

/**
 * Wrapping a OkHttp {@link MultipartBody.Builder}.
 */
public class OkHttpMultipartBuilder implements MultipartBuilder {

    private MultipartBody.Builder builder = new MultipartBody.Builder();

    @Override
    public OkHttpMultipartBuilder setType(TransportMediaType type) {
        builder.setType(type.toOkHttpMediaType());
        return this;
    }

    @Override
    public OkHttpMultipartBuilder addPart(Headers headers, RequestBody body) {
        builder.addPart(headers, body.toOkHttpRequestBody());
        return this;
    }

    @Override
    public OkHttpMultipartBuilder addFormDataPart(String name, String formData) {
        builder.addFormDataPart(name, formData);
        return this;
    }

    @Override
    public OkHttpRequestBody build() {
        // The ProgressRequestBody layer is what lets setListener on the returned body attach a
        // counting sink; a plain multipart body would report no upload progress.
        return OkHttpRequestBody.create(ProgressRequestBody.wrap(builder.build()));
    }

}
