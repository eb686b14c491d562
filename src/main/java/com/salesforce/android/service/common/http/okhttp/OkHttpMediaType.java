package com.salesforce.android.service.common.http.okhttp;

import com.salesforce.android.service.common.http.TransportMediaType;

import okhttp3.MediaType;

/**
 * Abstracts an OkHttp {@link MediaType}
 */
public class OkHttpMediaType implements TransportMediaType {

    // The media type that this class wraps
    private final MediaType mediaType;

    private OkHttpMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Create the wrapper for an OkHttp media type.
     */
    public static OkHttpMediaType create(MediaType media) {
        // A null type gives null instead of a wrapper, so every wrapper holds a non-null media
        // type.
        if (media == null) {
            return null;
        }
        return new OkHttpMediaType(media);
    }

    /**
     * Create the wrapper for an OkHttp media type, parsed from the string.
     */
    public static OkHttpMediaType create(String mediaType) {
        // MediaType.parse gives null for a string it cannot parse, so this also returns null then.
        return create(MediaType.parse(mediaType));
    }

    // Proxy
    @Override
    public MediaType toOkHttpMediaType() {
        return mediaType;
    }

    @Override
    public String subtype() {
        return mediaType.subtype();
    }

    @Override
    public boolean equals(Object other) {
        // Any TransportMediaType with an equal OkHttp type counts as equal, and hashCode matches
        // that rule.
        return other instanceof TransportMediaType
                && mediaType.equals(((TransportMediaType) other).toOkHttpMediaType());
    }

    @Override
    public int hashCode() {
        return mediaType.hashCode();
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
