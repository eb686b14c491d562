/*
 * Event carrying an int code and a message, both fixed at construction. It reports type
 * "internalerror" and isFatal returns true unconditionally. It extends TrackableBase directly
 * rather than PlayerEvent, so it holds no player model.
 */
package com.mux.stats.sdk;

public class InternalErrorEvent extends TrackableBase
{
    private final int code;
    private final String message;


    public InternalErrorEvent(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isFatal()
    {
        return true;
    }

    @Override
    public String getEventType()
    {
        return "internalerror";
    }
    
    public int getCode() {
    	return code;
    }
    
    public String getMessage() {
    	return message;
    }
}
