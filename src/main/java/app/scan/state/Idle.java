/*
 * Event with no data for an idle state; INSTANCE is one shared copy.
 */
package app.scan.state;

public final class Idle extends Event {
    public static final Idle INSTANCE;

    public Idle() {}

    static {
        Idle instance = new Idle();
        INSTANCE = instance;
    }
}
