/*
 * Wraps an org.json object behind typed put and get methods, with ObjectList standing in for
 * arrays and key sets. putInt and putLong write numbers as strings, and getInteger and getLong
 * parse them back. Wrappers returned by getArray and getObject share the nested JSON objects, and
 * putArray needs a list of JsonWrapper such as getArray returns. JSONException and
 * NumberFormatException are caught and printed rather than thrown.
 */
package com.mux.stats.sdk;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper
{
    private JSONObject json;

    public JsonWrapper()
    {
        json = new JSONObject();
    }

    public ObjectList getArray(String key)
    {
        ObjectList list = new ObjectList();
        try
        {
            // A missing key or a non-array value gives null here, and so an empty list. If element
            // i is not an object, getJSONObject throws and the returned list holds only the
            // elements before it.
            JSONArray array = json.optJSONArray(key);
            if (array != null)
            {
                for (int i = 0; i < array.length(); i++)
                {

                    JsonWrapper wrapper = new JsonWrapper();
                    wrapper.json = array.getJSONObject(i);

                    list.add(wrapper);

                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }


    public String toJsonString()
    {
        return json.toString();
    }

    public void putInt(String key, int value)
    {
        try
        {
            // Stored as a string, so putInt("n", 5) serializes as "n":"5" rather than 5.
            json.put(key, String.valueOf(value));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    public void putLong(String key, long value)
    {
        try
        {
            json.put(key, String.valueOf(value));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public void putArray(String key,ObjectList list)
    {
        try
        {
            JSONArray array = new JSONArray();

            for (int i=0;i<list.size();i++)
            {
                // Each element must be a JsonWrapper; a String from getKeys would throw a
                // ClassCastException, which is not caught here.
                JsonWrapper wrapper = (JsonWrapper)list.get(i);
                array.put(wrapper.json);
            }

            json.put(key, array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
    public void putObject(String key,JsonWrapper value)
    {
        try
        {
            json.put(key, value.json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void putString(String key,String value)
    {
        try
        {
            // org.json removes the key when value is null instead of storing a JSON null.
            json.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public ObjectList getKeys()
    {
        @SuppressWarnings("unchecked")
        Iterator<String> iter = json.keys();
        ObjectList list = new ObjectList();
        while (iter.hasNext())
        {
            String  key = iter.next();
            list.add(key);
        }

        return list;

    }

    public JsonWrapper getObject(String key)
    {

        JSONObject retVal =  json.optJSONObject(key);

        if (retVal==null)
        {
            return null;
        }
        else
        {
            JsonWrapper object = new JsonWrapper();
            // The wrapper shares the nested object, so writes through it also change this
            // wrapper's content.
            object.json = retVal;
            return object;
        }

    }


    public Integer getInteger(String key)
    {

        // optString returns an empty string for a missing key, which parseInt rejects. A missing
        // key, "abc" or "3000000000" therefore each give null after a printed stack trace.
        String value = json.optString(key);

        if (value!=null)
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return null;

    }

    public Long getLong(String key)
    {

        String value = json.optString(key);

        if (value!=null)
        {
            try
            {
                return Long.parseLong(value);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return null;

    }



    public String getString(String key)
    {

        // A missing key gives an empty string, not null.
        return json.optString(key);

    }


}
