/*
 * Event with no data that requests or marks a reset; INSTANCE is one shared copy.
 */
package app.scan.state;

public final class Reset extends Event {
    public static final Reset INSTANCE;

    public Reset() {}

    static {
        Reset instance = new Reset();
        INSTANCE = instance;
    }
}
