package com.salesforce.android.service.common.http.okhttp;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Counts the number of bytes thrown through it.
 */
/* package */ class CountingSink extends ForwardingSink {

    // The listener for when more bytes are written
    private final Listener listener;

    /**
     * Creates the counting sink instance.
     *
     * @param delegate A delegate by which to forward requests.
     * @param listener A listener for how many bytes are written
     */
    public CountingSink(Sink delegate, Listener listener) {
        super(delegate);
        this.listener = listener;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Bytes are forwarded first, so the listener hears only of chunks the delegate accepted;
        // if the delegate throws, no progress is reported.
        super.write(source, byteCount);
        // byteCount is the size of this chunk, not a running total; summing is left to the
        // listener.
        listener.onProgress(byteCount);
    }

    /**
     * Used for handling the count of bytes written.
     */
    interface Listener {

        /**
         * Handles the given byte count event.
         *
         * @param bytesWritten The number of bytes written
         * @throws IOException If anything goes wrong
         */
        public void onProgress(long bytesWritten) throws IOException;
    }
}
