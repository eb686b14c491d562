/*
 * A single-method wrapper over a blocking HTTP call; failures surface as IOException from execute.
 */
package com.salesforce.android.service.common.http;

import java.io.IOException;

/**
 * A request ready to run once.
 */
public interface TransportCall {
    TransportResponse execute() throws IOException;
}
