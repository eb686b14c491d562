package com.salesforce.android.service.common.http.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Handles wrapping the given OkHttp {@link RequestBody} in a way that provides progress
 * updates for the upload.
 */
/* package */ abstract class ProgressRequestBody extends RequestBody {

    // The listener for when progress is made on the upload
    private CountingSink.Listener listener;

    /**
     * Set the upload progress listener.
     *
     * @param listener A listener to set
     */
    public void setListener(CountingSink.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The field is read once, so a listener set or cleared mid-write cannot change which sink
        // is used between the null check and the write.
        CountingSink.Listener currentListener = listener;
        if (currentListener == null) {
            writeBody(sink);
            return;
        }
        // Route the body through a counting sink so the listener sees every written chunk
        BufferedSink countingSink = Okio.buffer(new CountingSink(sink, currentListener));
        writeBody(countingSink);
        // The Okio buffer keeps bytes until it is flushed, so without this the tail of the body
        // may never reach the real sink or the listener.
        countingSink.flush();
    }

    /**
     * Wraps the provided body in a way that is easy to add progress listening.
     *
     * @param body A body to wrap
     * @return A new {@link ProgressRequestBody}
     */
    public static ProgressRequestBody wrap(final RequestBody body) {
        // Content type and length are taken from the given body, and only the write path gains
        // counting.
        return new ProgressRequestBody() {

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeBody(BufferedSink sink) throws IOException {
                body.writeTo(sink);
            }
        };
    }

    /**
     * Writes the content of the body to the given sink.
     *
     * @param sink The sink to write to
     * @throws IOException If anything goes wrong
     */
    public abstract void writeBody(BufferedSink sink) throws IOException;
}
