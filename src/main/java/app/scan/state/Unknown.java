/*
 * Event with no data for an unknown state; INSTANCE holds one shared copy.
 */
package app.scan.state;

public final class Unknown extends Event {
    public static final Unknown INSTANCE;

    public Unknown() {}

    static {
        Unknown instance = new Unknown();
        INSTANCE = instance;
    }
}
