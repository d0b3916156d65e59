/*
 * Event with no data that marks a disconnection; INSTANCE is created once, in a static block.
 */
package app.scan.state;

public final class Disconnected extends Event {
    public static final Disconnected INSTANCE;

    public Disconnected() {}

    static {
        Disconnected instance = new Disconnected();
        INSTANCE = instance;
    }
}
