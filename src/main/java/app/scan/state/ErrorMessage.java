/*
 * Event carrying an error text. Each constructor checks the message for null and keeps it as the
 * event's only field. The one-argument form delegates with a null code.
 */
package app.scan.state;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMessage extends Event {

    public final String message;

    public ErrorMessage(String message, String errorCode, int mask) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    public ErrorMessage(String message, String errorCode) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    public ErrorMessage(String message) {
        this(message, null);
    }
}
