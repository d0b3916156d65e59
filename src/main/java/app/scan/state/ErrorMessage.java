package app.scan.state;

import org.braretro.util.g;

public final class ErrorMessage extends Event {

    /**
     * The message is the only field kept, whichever constructor is used.
     */
    public final String message;

    public ErrorMessage(String message, String errorCode, int mask) {
        g.d(message, "message");
        this.message = message;
    }

    public ErrorMessage(String message, String errorCode) {
        g.d(message, "message");
        this.message = message;
    }

    public ErrorMessage(String message) {
        this(message, null);
    }
}
