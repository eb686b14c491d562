/*
 * Adds nothing to TextView; only the XML inflation constructor exists, so creating one always
 * takes the two-argument form.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the service UI.
 */
public class SalesforceTextView extends TextView {
    public SalesforceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
