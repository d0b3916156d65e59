/*
 * Event with no data that marks failure; INSTANCE is set once at class load.
 */
package app.scan.state;

public final class Failed extends Event {
    public static final Failed INSTANCE;

    public Failed() {
    }

    static {
        Failed instance = new Failed();
        INSTANCE = instance;
    }
}
