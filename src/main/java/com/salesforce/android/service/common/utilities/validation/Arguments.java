/*
 * A static argument guard; checkNotNull hands back its input, so a check and an assignment fit in
 * one expression.
 */
package com.salesforce.android.service.common.utilities.validation;

public final class Arguments {
    private Arguments() {
    }

    /**
     * @throws NullPointerException when the object is null
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return object;
    }
}
