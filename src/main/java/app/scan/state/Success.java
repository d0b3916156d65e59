/*
 * Event with no data that marks success; INSTANCE is created once at class load.
 */
package app.scan.state;

public final class Success extends Event {
    public static final Success INSTANCE;

    public Success() {}

    static {
        Success instance = new Success();
        INSTANCE = instance;
    }
}
