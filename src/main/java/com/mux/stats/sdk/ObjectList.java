/*
 * Thin wrapper over an ArrayList of untyped objects; get(i) throws IndexOutOfBoundsException when
 * i is outside 0..size()-1.
 */
package com.mux.stats.sdk;

import java.util.ArrayList;

public class ObjectList
{
    private final ArrayList<Object> items = new ArrayList<Object>();

    public int size()
    {
        return items.size();
    }

    public Object get(int i)
    {
        return items.get(i);
    }

    public void add(Object data)
    {
        items.add(data);
    }
}
