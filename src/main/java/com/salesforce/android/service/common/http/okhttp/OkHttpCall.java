package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportCall;
import com.salesforce.android.service.common.http.TransportResponse;

import java.io.IOException;

import okhttp3.Call;

/**
 * An OkHttp implementation of {@link TransportCall}
 */
public class OkHttpCall implements TransportCall {

    // The OkHttp call we are wrapping
    private final Call call;

    /* package */ OkHttpCall(Call call) {
        this.call = call;
    }

    /**
     * Create the wrapper.
     *
     * @param call The call to wrap for use with this API
     */
    public static TransportCall create(Call call) {
        return new OkHttpCall(call);
    }

    @Override
    public TransportResponse execute() throws IOException {
        // This blocks the calling thread until the response arrives. An OkHttp Call may be
        // executed only once, so a second execute on this wrapper fails.
        return OkHttpResponse.create(call.execute());
    }
}
