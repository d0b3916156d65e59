/*
 * Checked exception whose toString prefixes "Crypt transforming exception: " to its message
 * through DeviceLookup.startMessage.
 */
package org.utils;

import app.util.DeviceLookup;

public class CryptTransformingException extends Exception {
    public CryptTransformingException() {
    }

    @Override
    public String toString() {
        return DeviceLookup.startMessage("Crypt transforming exception: ").append(getMessage()).toString();
    }

    public CryptTransformingException(String message) {
        super(message);
    }
}
