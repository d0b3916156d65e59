/*
 * Event with no data that marks a pause; a static block sets INSTANCE.
 */
package app.scan.state;

public final class Paused extends Event {
    public static final Paused INSTANCE;

    public Paused() {}

    static {
        Paused instance = new Paused();
        INSTANCE = instance;
    }
}
