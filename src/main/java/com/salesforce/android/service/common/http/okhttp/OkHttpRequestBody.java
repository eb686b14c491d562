package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.RequestBody;
import com.salesforce.android.service.common.http.TransportMediaType;

import java.io.IOException;

/**
 * Abstracts an OkHttp Implementation of a {@link okhttp3.RequestBody}
 */
public class OkHttpRequestBody implements RequestBody, CountingSink.Listener {

    // The OkHttp body that this class wraps
    private final okhttp3.RequestBody body;

    // The bytes written to the stream
    private long bytesWritten;

    // The listener for when bytes are written
    private RequestBody.Listener listener;

    private OkHttpRequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    /**
     * Creates a OkHttpRequestBody wrapper for the given OkHttp body.
     */
    public static OkHttpRequestBody create(okhttp3.RequestBody body) {
        // The body is not wrapped here, so setListener reports progress only if the body is
        // already a ProgressRequestBody.
        return new OkHttpRequestBody(body);
    }

    /**
     * Creates a OkHttpRequestBody wrapper for the given body bytes.
     */
    public static OkHttpRequestBody create(TransportMediaType mediaType, byte[] content, int offset, int byteCount) {
        // Only the bytes from offset up to offset plus byteCount are sent, and OkHttp rejects a
        // range outside the array.
        return OkHttpRequestBody.create(ProgressRequestBody.wrap(okhttp3.RequestBody.create(mediaType.toOkHttpMediaType(), content, offset, byteCount)));
    }

    // Proxy
    @Override
    public okhttp3.RequestBody toOkHttpRequestBody() {
        return body;
    }

    public long contentLength() throws IOException {
        return body.contentLength();
    }

    // Only a progress-aware body can report the bytes it writes
    @Override
    public void setListener(RequestBody.Listener listener) {
        this.listener = listener;

        if (body instanceof ProgressRequestBody) {
            ((ProgressRequestBody) body).setListener(this);
        }
    }

    @Override
    public void onProgress(long bytes) throws IOException {
        // The total covers every write of this body and is never reset. For a 10000-byte body
        // written in chunks of 8192 and 1808, the listener gets 8192/10000 and then 10000/10000.
        this.bytesWritten += bytes;
        if (listener != null) {
            // The length is read again for every chunk, and it is -1 when the body does not know
            // its size.
            listener.onUploadProgress(bytesWritten, contentLength());
        }
    }
}
