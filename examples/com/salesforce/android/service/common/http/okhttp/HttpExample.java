/*
 * Command-line client that builds one request with the OkHttp wrappers, runs it synchronously and
 * prints the method, URL, status, headers and body. For POST the file is read whole into memory
 * and sent as an octet-stream body, optionally wrapped in a multipart form, and a listener prints
 * upload progress.
 */
package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.RequestBody;
import com.salesforce.android.service.common.http.TransportClient;
import com.salesforce.android.service.common.http.TransportRequestBuilder;
import com.salesforce.android.service.common.http.TransportResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

/**
 * Sends one request through OkHttpClientWrapper and prints the response and the upload progress.
 * Usage: HttpExample GET|DELETE URL, or HttpExample POST URL FILE [multipart]
 */
public class HttpExample {
    public static void main(String[] args) throws Exception {
        // Only the read timeout is changed, so each call waits up to 30 seconds for data.
        TransportClient client = OkHttpClientWrapper.builder().readTimeout(30, TimeUnit.SECONDS).build();
        // args[1] is always the URL, so at least two arguments are needed, and three for POST.
        TransportRequestBuilder builder = OkHttpRequest.builder().url(args[1]);
        // Upper-casing lets get, Get and GET select the same branch. Any other method throws
        // before a request is sent.
        switch (args[0].toUpperCase()) {
            case "GET":
                builder.get();
                break;
            case "DELETE":
                builder.delete();
                break;
            case "POST":
                File file = new File(args[2]);
                byte[] content = Files.readAllBytes(file.toPath());
                // The whole array is the body, from offset 0 for content.length bytes.
                RequestBody body = OkHttpRequestBody.create(OkHttpMediaType.create("application/octet-stream"), content, 0, content.length);
                if (args.length > 3 && args[3].equals("multipart")) {
                    // The multipart body has a name field holding the file name and a file part
                    // that wraps the plain body.
                    body = new OkHttpMultipartBuilder()
                            .setType(OkHttpMediaType.create("multipart/form-data"))
                            .addFormDataPart("name", file.getName())
                            .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""), body)
                            .build();
                }
                // The listener is set on the outermost body, so with multipart the progress counts
                // the whole form.
                body.setListener((written, length) -> System.out.println("uploaded " + written + " of " + length));
                builder.post(body);
                break;
            default:
                throw new IllegalArgumentException("method must be GET, POST or DELETE: " + args[0]);
        }
        TransportResponse response = client.newCall(builder.build()).execute();
        System.out.println(response.request().method() + " " + response.request().url() + " -> " + response.code()
                + (response.isSuccessful() ? " (successful)" : ""));
        // Headers print as they format themselves, followed by a blank line before the body.
        System.out.print(response.headers());
        System.out.println();
        System.out.println(response.body().string());
        // Closed only after the body has been read as a string.
        response.close();
    }
}
