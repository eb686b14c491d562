/*
 * Exercises the OkHttp-backed transport wrappers against a MockWebServer bound to the loopback
 * address. Each test enqueues responses, makes synchronous calls through a client from
 * OkHttpClientWrapper, and reads what the server recorded. Every enqueue, call and takeRequest
 * must therefore line up in the same first-in, first-out order. Beyond plain calls, the tests
 * cover interceptor inheritance through newBuilder, URL parsing and resolution, media type
 * parsing, upload progress for byte ranges and multipart bodies, and three ways of reading a
 * response body.
 */
package com.salesforce.android.service.common.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.salesforce.android.service.common.http.RequestBody;
import com.salesforce.android.service.common.http.ResponseBody;
import com.salesforce.android.service.common.http.TransportClient;
import com.salesforce.android.service.common.http.TransportResponse;
import com.salesforce.android.service.common.http.TransportUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class OkHttpTransportTest {
    /**
     * Made fresh for every test in setUp and shut down in tearDown, so no queued response or
     * recorded request leaks between tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url then builds URLs with whatever
        // port was chosen.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private TransportClient client() {
        // The five-second read timeout makes a call that gets no response fail with a timeout
        // instead of waiting without end.
        return OkHttpClientWrapper.builder().readTimeout(5, TimeUnit.SECONDS).build();
    }

    @Test
    public void clientRunsInterceptorsAndNewBuilderKeepsThem() throws Exception {
        TransportClient client = OkHttpClientWrapper.builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-First", "1").build()))
                .build();
        // The derived client keeps the first interceptor and adds its own. The assertions check
        // that the original client did not gain the second one.
        TransportClient derived = client.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Second", "2").build()))
                .build();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Calls are synchronous and each response is closed, so the server records /a before /b
        // and the first takeRequest returns the original client's request.
        client.newCall(OkHttpRequest.builder().url(server.url("/a").toString()).get().build()).execute().close();
        derived.newCall(OkHttpRequest.builder().url(server.url("/b").toString()).get().build()).execute().close();
        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        assertEquals("1", first.getHeader("X-First"));
        assertNull(first.getHeader("X-Second"));
        assertEquals("1", second.getHeader("X-First"));
        assertEquals("2", second.getHeader("X-Second"));
    }

    @Test
    public void requestsCarryMethodHeadersAndBodyAndResponsesTellTheirResult() throws Exception {
        // Three responses serve three calls in order: a 201 with a header for the first POST, a
        // 404 for the DELETE, and an empty 200 for the second POST.
        server.enqueue(new MockResponse().setResponseCode(201).addHeader("X-Reply", "yes"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse());
        TransportUrl url = OkHttpUrl.create(server.url("/items"));
        // Adding the same header twice keeps both values rather than replacing the first. A raw
        // okhttp3.RequestBody is accepted here as well as the wrapper body used later.
        TransportResponse created = client().newCall(OkHttpRequest.builder().url(url)
                .addHeader("X-Tag", "a").addHeader("X-Tag", "b")
                .post(okhttp3.RequestBody.create(MediaType.parse("text/plain"), "hello")).build()).execute();
        assertEquals(201, created.code());
        assertTrue(created.isSuccessful());
        assertEquals("yes", created.headers().get("X-Reply"));
        assertEquals("POST", created.request().method());
        // The response's request hands back a URL equal to the TransportUrl that was passed in.
        assertEquals(url, created.request().url());
        assertEquals(Arrays.asList("a", "b"), created.request().headers().values("X-Tag"));
        created.close();
        RecordedRequest post = server.takeRequest();
        assertEquals("hello", post.getBody().readUtf8());
        assertEquals(Arrays.asList("a", "b"), post.getHeaders().values("X-Tag"));

        // A 404 arrives as a normal response, not an exception, and only isSuccessful tells it
        // apart.
        TransportResponse missing = client().newCall(OkHttpRequest.builder().url(server.url("/gone").toString()).delete().build()).execute();
        assertEquals(404, missing.code());
        assertFalse(missing.isSuccessful());
        missing.close();
        assertEquals("DELETE", server.takeRequest().getMethod());

        // Offset 0 and count 3 of the three-byte array send exactly abc.
        RequestBody wrapped = OkHttpRequestBody.create(OkHttpMediaType.create("text/plain"), "abc".getBytes(), 0, 3);
        client().newCall(OkHttpRequest.builder().url(url).post(wrapped).build()).execute().close();
        assertEquals("abc", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void urlsParseBuildAndResolve() {
        // The input carries user info, a port, an encoded path segment, a query and a fragment.
        // The added parameter's space is encoded as %20 and lands after x=1 but before the
        // fragment.
        OkHttpUrl url = (OkHttpUrl) new OkHttpUrl.Builder().parse("https://user:pw@example.com:8443/a/b%20c?x=1#frag")
                .addQueryParameter("q", "a b").build();
        assertEquals("https://user:pw@example.com:8443/a/b%20c?x=1&q=a%20b#frag", url.toString());
        // Path segments and the query come back still percent-encoded.
        assertEquals(Arrays.asList("a", "b%20c"), url.pathSegments());
        assertEquals("x=1&q=a%20b", url.query());
        // Rebuilding through toBuilder yields an equal URL with the same hash code.
        assertEquals(url, url.toBuilder().build());
        assertEquals(url.hashCode(), url.toBuilder().build().hashCode());
        // The relative link d replaces the last segment b%20c and drops the query and fragment,
        // while the scheme, user info, host and port stay.
        assertEquals("https://user:pw@example.com:8443/a/d", url.newBuilder("d").build().toString());
        // A link that cannot be resolved gives null rather than throwing.
        assertNull(url.newBuilder("http://[bad"));
        assertNotEquals(url, OkHttpUrl.create(okhttp3.HttpUrl.parse("https://example.com/")));
        // The builder is set piece by piece, and path segments are appended in call order, giving
        // v1 then x.
        OkHttpUrl.Builder builder = new OkHttpUrl.Builder();
        builder.scheme("http");
        builder.host("localhost");
        builder.port(8080);
        builder.addPathSegment("v1");
        builder.addPathSegment("x");
        assertEquals("http://localhost:8080/v1/x", builder.build().toString());
    }

    @Test
    public void mediaTypesParseOrGiveNull() {
        // The parameter after the semicolon does not enter the subtype. Wrapping the same string
        // or the parsed okhttp3.MediaType gives equal objects.
        OkHttpMediaType json = OkHttpMediaType.create("application/json; charset=utf-8");
        assertEquals("json", json.subtype());
        assertEquals(json, OkHttpMediaType.create(MediaType.parse("application/json; charset=utf-8")));
        assertNotEquals(json, OkHttpMediaType.create("application/xml"));
        // Text that does not parse, and a null MediaType, both give null instead of an exception.
        assertNull(OkHttpMediaType.create("not a type"));
        assertNull(OkHttpMediaType.create((MediaType) null));
    }

    @Test
    public void uploadProgressCountsUpToTheContentLength() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        byte[] content = new byte[20000];
        Arrays.fill(content, (byte) 'x');
        List<long[]> reports = new ArrayList<>();
        // Offset 5000 and count 10000 of the 20000-byte array send bytes 5000 to 14999, so the
        // server records exactly 10000 bytes.
        RequestBody range = OkHttpRequestBody.create(OkHttpMediaType.create("application/octet-stream"), content, 5000, 10000);
        range.setListener((written, length) -> reports.add(new long[] {written, length}));
        client().newCall(OkHttpRequest.builder().url(server.url("/up").toString()).post(range).build()).execute().close();
        assertEquals(10000, server.takeRequest().getBodySize());
        // More than one report shows that the body is written in chunks. The written count must
        // rise strictly from report to report, and the last report must reach 10000 on both
        // fields.
        assertTrue(reports.size() > 1);
        for (int i = 1; i < reports.size(); i++) {
            assertTrue(reports.get(i)[0] > reports.get(i - 1)[0]);
        }
        assertEquals(10000, reports.get(reports.size() - 1)[0]);
        assertEquals(10000, reports.get(reports.size() - 1)[1]);

        List<long[]> partReports = new ArrayList<>();
        // One text field plus a 100-byte file part, with the listener set on the whole multipart
        // body.
        RequestBody multipart = new OkHttpMultipartBuilder()
                .setType(OkHttpMediaType.create("multipart/form-data"))
                .addFormDataPart("name", "file.bin")
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\""),
                        OkHttpRequestBody.create(OkHttpMediaType.create("application/octet-stream"), content, 0, 100))
                .build();
        multipart.setListener((written, length) -> partReports.add(new long[] {written, length}));
        client().newCall(OkHttpRequest.builder().url(server.url("/form").toString()).post(multipart).build()).execute().close();
        RecordedRequest form = server.takeRequest();
        // The multipart type gets a generated boundary appended in the Content-Type header.
        assertTrue(form.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        long[] lastReport = partReports.get(partReports.size() - 1);
        // The last report equals the full recorded body size, which counts the boundaries and part
        // headers as well as the 100 content bytes.
        assertEquals(form.getBodySize(), lastReport[0]);
        assertEquals(form.getBodySize(), lastReport[1]);
    }

    @Test
    public void responseBodiesReadAsStringStreamOrReader() throws Exception {
        // MockResponse encodes the body as UTF-8, so the é checks that string decodes with that
        // charset.
        server.enqueue(new MockResponse().setBody("héllo"));
        server.enqueue(new MockResponse().setBody("bytes"));
        server.enqueue(new MockResponse().setBody("line one\nline two"));
        String url = server.url("/").toString();
        // string reads the whole body into one value.
        assertEquals("héllo", client().newCall(OkHttpRequest.builder().url(url).build()).execute().body().string());
        ResponseBody bytes = client().newCall(OkHttpRequest.builder().url(url).build()).execute().body();
        assertEquals("bytes", new String(bytes.byteStream().readAllBytes(), StandardCharsets.UTF_8));
        bytes.close();
        ResponseBody chars = client().newCall(OkHttpRequest.builder().url(url).build()).execute().body();
        // Only the first line is read, so the body is closed explicitly afterwards.
        assertEquals("line one", new BufferedReader(chars.charStream()).readLine());
        chars.close();
    }
}
