/*
 * Wraps an OkHttp HttpUrl behind TransportUrl, and exposes the username, password, path, query and
 * fragment in their encoded forms alongside the host, port and scheme. toBuilder copies each of
 * those parts into a new Builder, and the Builder writes them back through OkHttp's encoded
 * setters, so escaped text is not escaped a second time. Equality and hashing defer to HttpUrl, so
 * this wrapper equals any TransportUrl whose OkHttp form is an equal URL.
 */
package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportUrl;
import com.salesforce.android.service.common.http.TransportUrlBuilder;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Wrapper for the OkHttp {@link HttpUrl}.
 */
public class OkHttpUrl implements TransportUrl {

    // The HttpUrl we're wrapping
    private HttpUrl url;

    /**
     * Constructor for wrapping the given url.
     *
     * @param url A HttpUrl to wrap
     */
    protected OkHttpUrl(HttpUrl url) {
        this.url = url;
    }

    /**
     * Creates a wrapped HttpUrl.
     *
     * @param url URL to wrap
     */
    public static OkHttpUrl create(HttpUrl url) {
        return new OkHttpUrl(url);
    }

    // Proxies
    @Override
    public HttpUrl toOkHttpUrl() {
        return url;
    }

    public String fragment() {
        return url.encodedFragment();
    }

    public String password() {
        return url.encodedPassword();
    }

    public List<String> pathSegments() {
        return url.encodedPathSegments();
    }

    public String query() {
        return url.encodedQuery();
    }

    @Override
    public boolean equals(Object other) {
        // Compares against any TransportUrl implementation through its OkHttp form, not only
        // against other OkHttpUrl instances.
        return other instanceof TransportUrl && url.equals(((TransportUrl) other).toOkHttpUrl());
    }

    public String username() {
        return url.encodedUsername();
    }

    public String host() {
        return url.host();
    }

    public int port() {
        // OkHttp returns the scheme's default port when none was written, for example 443 for an
        // https URL without a port, so toBuilder always sets a concrete port.
        return url.port();
    }

    public String scheme() {
        return url.scheme();
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public Builder newBuilder(final String url) {
        // The string is resolved against this URL. An invalid one gives null (OkHttp answers null,
        // or throws IllegalArgumentException), so callers must check for null.
        try {
            HttpUrl.Builder builder = this.url.newBuilder(url);
            return builder == null ? null : new OkHttpUrl.Builder(builder);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.scheme(scheme());
        builder.username(username());
        builder.password(password());
        builder.host(host());
        builder.port(port());
        // Encoded segments go back through addEncodedPathSegment, so text already escaped, such as
        // %20, is kept as is instead of becoming %2520.
        builder.pathSegments(pathSegments());
        // Query and fragment are null when the URL has none, and passing null to the encoded
        // setters leaves them absent in the copy.
        builder.query(query());
        builder.fragment(fragment());
        return builder;
    }

    /**
     * Wraps the OkHttp URL builder.
     */
    public static class Builder implements TransportUrlBuilder {

        // The URL Builder we're wrapping
        private HttpUrl.Builder builder;

        /**
         * Create the builder to wrap the OkHttp implementation.
         */
        public Builder() {
            builder = new HttpUrl.Builder();
        }

        /* package */ Builder(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        @Override
        public TransportUrlBuilder parse(String url) {
            // Returns a separate builder filled from the parsed URL; the contents of this builder
            // are neither used nor changed.
            return OkHttpUrl.create(HttpUrl.parse(url)).toBuilder();
        }

        public TransportUrlBuilder addPathSegment(String pathSegment) {
            // The segment is taken as already encoded, unlike addQueryParameter, which encodes its
            // key and value itself.
            builder.addEncodedPathSegment(pathSegment);
            return this;
        }

        public TransportUrlBuilder pathSegments(List<String> pathSegments) {
            for (String pathSegment : pathSegments) {
                addPathSegment(pathSegment);
            }
            return this;
        }

        public TransportUrlBuilder fragment(String fragment) {
            builder.encodedFragment(fragment);
            return this;
        }

        public TransportUrlBuilder password(String password) {
            builder.encodedPassword(password);
            return this;
        }

        public TransportUrlBuilder query(String query) {
            builder.encodedQuery(query);
            return this;
        }

        @Override
        public TransportUrlBuilder addQueryParameter(String key, String value) {
            builder.addQueryParameter(key, value);
            return this;
        }

        public TransportUrlBuilder username(String username) {
            builder.encodedUsername(username);
            return this;
        }

        public TransportUrlBuilder host(String host) {
            // OkHttp accepts a hostname or IP literal here and throws IllegalArgumentException for
            // anything else.
            builder.host(host);
            return this;
        }

        public TransportUrlBuilder scheme(String scheme) {
            builder.scheme(scheme);
            return this;
        }

        public TransportUrlBuilder port(int port) {
            // OkHttp accepts only ports from 1 to 65535 and throws IllegalArgumentException for
            // others.
            builder.port(port);
            return this;
        }

        @Override
        public TransportUrl build() {
            // OkHttp needs both scheme and host to be set before build and throws
            // IllegalStateException if either is missing.
            return new OkHttpUrl(builder.build());
        }
    }
}
