/*
 * Event with no data for a cleared state; a static initializer sets INSTANCE.
 */
package app.scan.state;

public final class Cleared extends Event {
    public static final Cleared INSTANCE;

    public Cleared() {}

    static {
        Cleared instance = new Cleared();
        INSTANCE = instance;
    }
}
