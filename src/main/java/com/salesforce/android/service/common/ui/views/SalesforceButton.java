/*
 * A Button subclass with only the two inflation constructors; the second lets a style resource
 * supply the defaults.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the service UI.
 */
public class SalesforceButton extends Button {
    public SalesforceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param defStyleRes the style resource that gives the button's defaults
     */
    public SalesforceButton(Context context, AttributeSet attrs, int defStyleRes) {
        // Passing 0 as defStyleAttr means no theme attribute is consulted, so defStyleRes alone
        // supplies the defaults.
        super(context, attrs, 0, defStyleRes);
    }
}
