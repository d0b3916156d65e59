/*
 * Event with no data for a connection in progress; a static block creates INSTANCE.
 */
package app.scan.state;

public final class Connecting extends Event {
    public static final Connecting INSTANCE;

    public Connecting() {}

    static {
        Connecting instance = new Connecting();
        INSTANCE = instance;
    }
}
