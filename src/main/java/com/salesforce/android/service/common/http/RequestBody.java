/*
 * Bridges to OkHttp through toOkHttpRequestBody; the callback given to setListener receives the
 * bytes written so far and the total length.
 */
package com.salesforce.android.service.common.http;

/**
 * A request body that can report its upload progress.
 */
public interface RequestBody {
    okhttp3.RequestBody toOkHttpRequestBody();

    void setListener(Listener listener);

    interface Listener {
        void onUploadProgress(long bytesWritten, long contentLength);
    }
}
