/*
 * The read side of the transport layer: a body is read as bytes, characters or one string, and
 * close releases it.
 */
package com.salesforce.android.service.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public interface ResponseBody {
    InputStream byteStream();

    Reader charStream();

    void close();

    String string() throws IOException;
}
