/*
 * Stores a model's values by key in one JsonWrapper. get treats an empty value as absent, and
 * update merges another model into this one key by key.
 */
package com.mux.stats.sdk.core.model;

import com.mux.stats.sdk.JsonWrapper;
import com.mux.stats.sdk.ObjectList;

/**
 * A model's values, kept in a JsonWrapper under their keys.
 */
public class ModelBase
{
    protected final JsonWrapper data = new JsonWrapper();

    /**
     * Copies every value of the other model in, replacing values under the same keys.
     */
    public void update(ModelBase other)
    {
        if (other == null)
        {
            return;
        }
        // A null other leaves this model unchanged. Each value is read and written through the
        // string accessors, in the order of the other model's keys.
        ObjectList keys = other.data.getKeys();
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            data.putString(key, other.data.getString(key));
        }
    }

    public void put(String key, String value)
    {
        data.putString(key, value);
    }

    public String get(String key)
    {
        String value = data.getString(key);
        // An empty stored value reads back as null, so getLong and other callers cannot tell it
        // from a missing key.
        return value.isEmpty() ? null : value;
    }

    /**
     * Null when the key is missing.
     */
    protected Long getLong(String key)
    {
        // get runs first, so a missing or empty key yields null without calling data.getLong.
        return get(key) == null ? null : data.getLong(key);
    }

    public String getDebugString()
    {
        return getClass().getSimpleName() + " " + data.toJsonString();
    }

    @Override
    public String toString()
    {
        return data.toJsonString();
    }
}
