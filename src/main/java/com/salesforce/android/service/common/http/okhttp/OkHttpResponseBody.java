package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Abstracts an OkHttp {@link okhttp3.ResponseBody}
 */
public class OkHttpResponseBody implements ResponseBody {
    // The OkHttp body that this class wraps
    private final okhttp3.ResponseBody body;

    /* package */ OkHttpResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /**
     * Creates a HttpResponseBody wrapper for the given body.
     */
    public static ResponseBody create(okhttp3.ResponseBody body) {
        return new OkHttpResponseBody(body);
    }

    // Proxy
    @Override
    public InputStream byteStream() {
        // Reading from the stream consumes the body, so nothing is left for string() or
        // charStream() afterwards.
        return body.byteStream();
    }

    @Override
    public Reader charStream() {
        return body.charStream();
    }

    @Override
    public void close() {
        body.close();
    }

    @Override
    public String string() throws IOException {
        // The whole body is read into memory and then closed, and it is decoded with the charset
        // from Content-Type or UTF-8.
        return body.string();
    }

}
