/*
 * Event with no data that marks resumption; INSTANCE is created at class load.
 */
package app.scan.state;

public final class Resumed extends Event {
    public static final Resumed INSTANCE;

    public Resumed() {}

    static {
        Resumed instance = new Resumed();
        INSTANCE = instance;
    }
}
