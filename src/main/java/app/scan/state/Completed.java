/*
 * Event with no data that signals completion; its shared INSTANCE is made at class load.
 */
package app.scan.state;

public final class Completed extends Event {
    public static final Completed INSTANCE;

    public Completed() {}

    static {
        Completed instance = new Completed();
        INSTANCE = instance;
    }
}
